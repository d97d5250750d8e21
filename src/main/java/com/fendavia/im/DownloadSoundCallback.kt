/*
 * Adapts the IM SDK's voice download callback into a single onResult lambda and logs each outcome
 * under the TencentIM tag; progress events are ignored.
 */
package com.fendavia.im

import com.fendavia.core.utils.LogUtils
import com.tencent.imsdk.v2.V2TIMDownloadCallback
import com.tencent.imsdk.v2.V2TIMElem

class DownloadSoundCallback(
    private val messageId: String,
    private val destPath: String,
    private val onResult: (path: String?, code: Int, desc: String?) -> Unit,
) : V2TIMDownloadCallback {
    override fun onProgress(progressInfo: V2TIMElem.V2ProgressInfo?) {
        // no-op
    }

    override fun onSuccess() {
        LogUtils.i(
            message = "IM 下载语音成功 messageId=$messageId path=$destPath",
            tag = "TencentIM",
        )
        // On success the callback passes the destPath it was built with, not a path supplied by
        // the SDK, together with code 0 and a null desc.
        onResult(destPath, 0, null)
    }

    override fun onError(code: Int, desc: String?) {
        LogUtils.e(
            message = "IM 下载语音失败 messageId=$messageId code=$code msg=$desc",
            tag = "TencentIM",
        )
        onResult(null, code, desc)
    }
}

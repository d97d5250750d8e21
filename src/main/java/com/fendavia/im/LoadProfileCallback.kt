/*
 * Reduces a user profile query to a nickname and an avatar URL for onResult, and logs success or
 * failure under the TencentIM tag.
 */
package com.fendavia.im

import com.fendavia.core.utils.LogUtils
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback

class LoadProfileCallback(
    private val userId: String,
    private val onResult: (nickName: String?, faceUrl: String?) -> Unit,
) : V2TIMValueCallback<List<V2TIMUserFullInfo>> {
    override fun onSuccess(list: List<V2TIMUserFullInfo>?) {
        // Only the first entry is used. A null or empty list gives null for both values, which is
        // the same result an error produces.
        val profile = list?.firstOrNull()
        LogUtils.i(
            message = "IM 拉取对方资料成功 userId=$userId nick=${profile?.nickName.orEmpty()} hasFace=${!profile?.faceUrl.isNullOrBlank()}",
            tag = "TencentIM",
        )
        onResult(profile?.nickName, profile?.faceUrl)
    }

    override fun onError(code: Int, desc: String?) {
        LogUtils.e(
            message = "IM 拉取对方资料失败 userId=$userId code=$code msg=$desc",
            tag = "TencentIM",
        )
        onResult(null, null)
    }
}

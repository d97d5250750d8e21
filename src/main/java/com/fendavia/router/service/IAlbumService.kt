package com.fendavia.router.service

import android.net.Uri

/**
 * 相册服务接口：上传相册选出的图片，可选送审；H5 的 uploadPicture 经它上传。
 */
interface IAlbumService {

    /**
     * 上传 [fileUri]。[checkContent] 为 true 时上传后送内容审核。
     * 进度 0..1 经 [onProgress]；上传完成经 [onReviewResult]（地址，是否通过审核）；失败经 [onFailure]。
     */
    fun uploadImage(
        fileUri: Uri,
        checkContent: Boolean,
        onProgress: (Float) -> Unit,
        onReviewResult: (url: String?, reviewPassed: Boolean) -> Unit,
        onFailure: (message: String) -> Unit,
    )
}

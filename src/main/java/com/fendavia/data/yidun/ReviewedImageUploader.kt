/*
 * Uploads an image from a Uri for a scene, then passes the returned URL to the review awaiter.
 * Each step's error maps to its own result case, so callers can tell upload failures from review
 * failures. Review runs only after a successful upload.
 */
package com.fendavia.data.yidun

import android.net.Uri
import com.fendavia.data.base.ApiResult
import com.fendavia.data.upload.ImageUploader
import com.fendavia.data.upload.UploadScene

class ReviewedImageUploader {

    private val reviewAwaiter by lazy { ImageReviewAwaiter() }

    suspend fun uploadAndReview(
        uri: Uri,
        scene: UploadScene,
        from: ImageCheckFrom
    ): ImageUploadReviewResult {
        return when (val uploaded = ImageUploader.uploadImage(uri, scene)) {
            is ApiResult.Error -> ImageUploadReviewResult.UploadFailed(uploaded)
            is ApiResult.Success -> when (val reviewed = reviewAwaiter.review(uploaded.data, from)) {
                is ApiResult.Error -> ImageUploadReviewResult.ReviewFailed(reviewed)
                is ApiResult.Success -> ImageUploadReviewResult.Approved(reviewed.data)
            }
        }
    }
}

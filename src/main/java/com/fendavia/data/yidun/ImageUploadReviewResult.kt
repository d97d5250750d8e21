/*
 * Three outcomes of uploading then reviewing an image, keeping upload errors apart from review
 * errors.
 */
package com.fendavia.data.yidun

import com.fendavia.data.base.ApiResult

sealed interface ImageUploadReviewResult {
    data class Approved(val image: ReviewedImage) : ImageUploadReviewResult
    data class UploadFailed(val error: ApiResult.Error) : ImageUploadReviewResult
    data class ReviewFailed(val error: ApiResult.Error) : ImageUploadReviewResult
}

package com.fendavia.ui.media

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContract

/**
 * 打开内置裁剪页 [ImageCropActivity]；结果为裁剪后的 `file://` Uri，用户返回时为 null。
 */
class ImageCropContract : ActivityResultContract<ImageCropContract.Request, Uri?>() {

    data class Request(
        val sourceUri: Uri,
        val outputWidth: Int,
        val outputHeight: Int,
        val shape: CropShape = CropShape.RECTANGLE,
    )

    override fun createIntent(context: Context, input: Request): Intent =
        ImageCropActivity.createIntent(context, input)

    override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
        if (resultCode != Activity.RESULT_OK) return null
        return intent?.getStringExtra(ImageCropActivity.EXTRA_RESULT_URI)?.let(Uri::parse)
    }
}

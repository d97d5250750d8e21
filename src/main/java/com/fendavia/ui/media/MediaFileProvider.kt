/*
 * Builds shareable content Uris for new JPEG files that the camera or the rescaled crop output
 * write into.
 */
package com.fendavia.ui.media

import android.content.Context
import android.net.Uri
import android.os.Environment

import androidx.core.content.FileProvider

import java.io.File

/** FileProvider 路径统一出口。拍照 / 输出压缩目标均需要实体文件。 */
object MediaFileProvider {
    /**
     * Must equal the authority declared for the app's FileProvider, or getUriForFile throws.
     */
    fun authority(context: Context): String = "${context.packageName}.fileprovider"

    /** 在 app 私有外部图片目录（不可用时用 cacheDir）下生成 .jpg 文件路径，并返回可共享 Uri */
    fun createImageUri(context: Context, prefix: String = "img"): Uri {
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.cacheDir
        // Only the path is built; the file is created when the camera or compress writes into it.
        val file = File(dir, "${prefix}_${System.currentTimeMillis()}.jpg")
        return FileProvider.getUriForFile(context, authority(context), file)
    }
}

/*
 * Lets the user crop an image given by Uri and returns the result as a JPEG file Uri. The caller
 * builds the launch Intent with createIntent, and readRequest parses those extras back. Both
 * initData and saveCroppedImage call readRequest and close the screen when it yields null.
 * initData decodes the source off the main thread in decodeSource, which reads the bounds, decodes
 * at a reduced size chosen by sampleSize and corrects orientation in applyOrientation, then hands
 * the bitmap to the crop view. Confirm crops at the requested output size, writes a file to
 * cacheDir on IO, and finishes with RESULT_OK and EXTRA_RESULT_URI.
 */
package com.fendavia.ui.media

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.lifecycleScope
import com.fendavia.core.base.BaseActivity
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.toast
import com.fendavia.core.utils.LogUtils
import com.fendavia.ui.R
import com.fendavia.ui.databinding.ActivityImageCropBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * 图片裁切页——
 * - [CropImageView] 手势裁切；
 * - [Dispatchers.IO] 子采样解码源图，按 EXIF orientation 归正；
 * - 输出到 `cacheDir` 的实文件 `file://` Uri；
 * - 用户返回时不设置结果（RESULT_CANCELED）。
 */
class ImageCropActivity : BaseActivity<ActivityImageCropBinding>() {

    companion object {
        const val EXTRA_RESULT_URI = "extra_crop_result_uri"

        /**
         * Launch extra keys written by createIntent and read back by readRequest; the shape
         * travels as its enum name.
         */
        const val EXTRA_SOURCE_URI = "extra_crop_source_uri"
        const val EXTRA_OUTPUT_WIDTH = "extra_crop_output_width"
        const val EXTRA_OUTPUT_HEIGHT = "extra_crop_output_height"
        const val EXTRA_SHAPE = "extra_crop_shape"

        /** 子采样解码的尺寸基准，见 [sampleSize]。 */
        private const val MAX_DECODE_DIM = 2048
        /**
         * JPEG compression quality, on the 0–100 scale, for the saved crop.
         */
        private const val JPEG_QUALITY = 90

        fun createIntent(context: Context, request: ImageCropContract.Request): Intent {
            val intent = Intent(context, ImageCropActivity::class.java)
                .putExtra(EXTRA_SOURCE_URI, request.sourceUri.toString())
                .putExtra(EXTRA_OUTPUT_WIDTH, request.outputWidth)
                .putExtra(EXTRA_OUTPUT_HEIGHT, request.outputHeight)
                .putExtra(EXTRA_SHAPE, request.shape.name)
            // Starting an activity from a non-Activity context, such as an application context,
            // requires FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            return intent
        }
    }

    override val fitSystemBars = false
    override val fitIme = false

    override fun createBinding(): ActivityImageCropBinding = ActivityImageCropBinding.inflate(layoutInflater)

    override fun initView() {
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true
        // Only the header's top padding is set, to the status-bar height, and the insets are
        // returned unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(binding.layoutHeader) { v, insets ->
            val top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            v.setPadding(v.paddingLeft, top, v.paddingRight, v.paddingBottom)
            insets
        }

        binding.ivBack.onClick { finish() }
        binding.btnConfirm.onClick { saveCroppedImage() }
    }

    override fun initData() {
        val request = readRequest()
        if (request == null) {
            finish()
            return
        }
        binding.cropImage.setShape(request.shape)
        val outputW = request.outputWidth
        val outputH = request.outputHeight
        // The ratio is width over height, so an 800x600 request gives about 1.333.
        binding.cropImage.setAspectRatio(outputW.toFloat() / outputH.coerceAtLeast(1))

        // Decoding runs on IO. Back on the main thread the activity may already be closing, and in
        // that case the bitmap is recycled instead of shown.
        lifecycleScope.launch {
            val sourceBitmap = withContext(Dispatchers.IO) { decodeSource(request.sourceUri) }
            if (isFinishing || isDestroyed) {
                sourceBitmap?.recycle()
                return@launch
            }
            if (sourceBitmap == null) {
                toast(R.string.ui_crop_failed)
                finish()
                return@launch
            }
            binding.cropImage.setImageBitmap(sourceBitmap)
        }
    }

    override fun onDestroy() {
        binding.cropImage.release()
        super.onDestroy()
    }

    private fun saveCroppedImage() {
        // The request is parsed from the Intent again rather than cached, and invalid extras close
        // the screen.
        val request = readRequest()
        if (request == null) {
            finish()
            return
        }
        // Cropping runs on the main thread. A null result shows an error but leaves the screen
        // open so the user can retry.
        val cropped = binding.cropImage.cropToBitmap(request.outputWidth, request.outputHeight)
        if (cropped == null) {
            toast(R.string.ui_crop_failed)
            return
        }
        lifecycleScope.launch {
            val output = withContext(Dispatchers.IO) {
                try {
                    // The name carries a timestamp, so repeated saves produce distinct files in
                    // cacheDir.
                    val file = File(cacheDir, "crop_${System.currentTimeMillis()}.jpg")
                    file.outputStream().use { out ->
                        cropped.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)
                    }
                    Uri.fromFile(file).toString()
                } catch (e: Exception) {
                    LogUtils.w("ImageCropActivity 保存裁切结果失败: ${e.message}")
                    null
                } finally {
                    // The cropped bitmap is recycled whether compress succeeded or threw, since
                    // nothing uses it after this block.
                    cropped.recycle()
                }
            }
            // A write failure shows an error and keeps the screen open without setting a result.
            if (output == null) {
                toast(R.string.ui_crop_failed)
                return@launch
            }
            setResult(RESULT_OK, Intent().putExtra(EXTRA_RESULT_URI, output))
            finish()
        }
    }

    private fun readRequest(): ImageCropContract.Request? {
        val sourceRaw = intent.getStringExtra(EXTRA_SOURCE_URI) ?: return null
        val outputW = intent.getIntExtra(EXTRA_OUTPUT_WIDTH, 0)
        val outputH = intent.getIntExtra(EXTRA_OUTPUT_HEIGHT, 0)
        // A missing source or a zero or negative output size makes the request invalid.
        if (outputW <= 0 || outputH <= 0) return null
        // A missing or unknown shape name makes valueOf throw, and runCatching then falls back to
        // RECTANGLE.
        val shape = runCatching {
            CropShape.valueOf(intent.getStringExtra(EXTRA_SHAPE) ?: CropShape.RECTANGLE.name)
        }.getOrDefault(CropShape.RECTANGLE)
        return ImageCropContract.Request(
            sourceUri = Uri.parse(sourceRaw),
            outputWidth = outputW,
            outputHeight = outputH,
            shape = shape,
        )
    }

    /** 子采样解码源图并按 EXIF 归正。 */
    private fun decodeSource(uri: Uri): Bitmap? {
        return try {
            // 第一遍：只读边界
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            // With inJustDecodeBounds only outWidth and outHeight are filled. A stream that cannot
            // be opened or data that cannot be decoded leaves them at zero, so the next line
            // returns null.
            contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null

            val decodeOpts = BitmapFactory.Options().apply {
                inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight)
            }
            // Each pass reopens the Uri because the previous stream was consumed and closed by
            // use.
            val raw = contentResolver.openInputStream(uri)?.use { input ->
                BitmapFactory.decodeStream(input, null, decodeOpts)
            } ?: return null

            // A missing stream or orientation tag defaults to ORIENTATION_NORMAL, which means no
            // transform.
            val orientation = contentResolver.openInputStream(uri)?.use { input ->
                ExifInterface(input).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL,
                )
            } ?: ExifInterface.ORIENTATION_NORMAL

            applyOrientation(raw, orientation)
        } catch (e: Exception) {
            LogUtils.w("ImageCropActivity 解码失败: ${e.message}")
            null
        } catch (e: OutOfMemoryError) {
            LogUtils.w("ImageCropActivity 解码 OOM")
            null
        }
    }

    /** 挑一个 2 的幂的采样率，使长边的一半低于 [MAX_DECODE_DIM]。 */
    private fun sampleSize(width: Int, height: Int): Int {
        var size = 1
        // Doubles the size until half the sampled long side falls below 2048, which keeps the
        // decoded long side under 4096. Example: for 6000x4000 at size 1, 6000/2 = 3000 ≥ 2048, so
        // size becomes 2; then 3000/2 = 1500 < 2048, so it decodes at about 3000x2000.
        while (maxOf(width / size, height / size) / 2 >= MAX_DECODE_DIM) {
            size *= 2
        }
        return size
    }

    private fun applyOrientation(bitmap: Bitmap, orientation: Int): Bitmap {
        // Maps each EXIF orientation to a rotation angle. The mirrored cases share an angle with a
        // plain rotation and add the flip computed below.
        val rotation = when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_180,
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> 180
            ExifInterface.ORIENTATION_TRANSPOSE,
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_TRANSVERSE,
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
        val needFlip = orientation in setOf(
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL,
            ExifInterface.ORIENTATION_TRANSPOSE,
            ExifInterface.ORIENTATION_FLIP_VERTICAL,
            ExifInterface.ORIENTATION_TRANSVERSE,
        )
        // NORMAL, UNDEFINED and any unrecognised value return the same bitmap untouched.
        if (rotation == 0 && !needFlip) return bitmap

        val matrix = Matrix().apply {
            // postScale after postRotate: the image is rotated first and then mirrored.
            // TRANSPOSE is 90 plus a mirror, TRANSVERSE 270 plus a mirror, and FLIP_VERTICAL
            // 180 plus a mirror.
            postRotate(rotation.toFloat())
            if (needFlip) postScale(-1f, 1f)
        }
        // The new bitmap is filtered. The source is recycled only when a different bitmap came
        // back, so the caller ends up holding exactly one bitmap.
        val out = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        if (out !== bitmap) {
            bitmap.recycle()
        }
        return out
    }
}

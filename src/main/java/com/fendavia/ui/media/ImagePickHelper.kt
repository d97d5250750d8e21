/*
 * Collects one image from the gallery or camera, checks its format and size, optionally crops it
 * and hands a content Uri to onSuccess. Every source converges on handlePicked, which reports
 * failures to onError or routes static images into either the canhub cropper or ImageCropContract.
 * Camera captures write into a FileProvider Uri that is held in cameraUri and saved with the
 * activity state, so the result callback can still find it after recreation. All launchers are
 * registered during construction, so the helper must be built before the activity reaches STARTED.
 */
package com.fendavia.ui.media

import android.Manifest
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.content.pm.PackageManager

import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf

import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions
import com.canhub.cropper.CropImageView
import com.fendavia.ui.widget.ImagePickSheet

/**
 * 通用图片采集助手：相册 / 拍照 + 裁剪（canhub 或内置）+ 输出规范化（默认 512×512 JPEG）。
 */
class ImagePickHelper(
    private val activity: ComponentActivity,
    private val onSuccess: (Uri) -> Unit,
    private val onError: (ImagePickError) -> Unit = {},
    private val config: Config = Config(),
    /** 相机权限被拒。默认空实现 */
    private val onCameraPermissionDenied: () -> Unit = {}
) {
    // maxBytes defaults to 5 MiB and is passed to the validator; outputSize drives both croppers
    // and the exact-size pass after a canhub crop.
    data class Config(
        val maxBytes: Long = 5 * 1024 * 1024,
        /** 是否启用裁剪 */
        val enableCrop: Boolean = true,
        /** 裁剪框是否圆形（false 走长方形） */
        val cropOval: Boolean = true,
        /** 输出固定尺寸；默认 512 */
        val outputSize: Int = 512,
        /** true = 用内置裁剪器（ImageCropContract）；false = 用 canhub 裁剪 */
        val useBuiltinCrop: Boolean = false
    )

    // One saved-state key per helper of the activity, in construction order, so a recreated
    // activity's helpers find their own.
    private val stateKey = generateSequence(0) { it + 1 }.map { "image_pick_camera_uri_$it" }
        .first { activity.savedStateRegistry.getSavedStateProvider(it) == null }

    // Shared by both camera launchers and written just before each launch. It is kept in the
    // activity's saved state, so a helper rebuilt while the camera is open still finds the photo;
    // it is read only from callbacks, after the activity has restored that state.
    private var cameraUri: Uri? = null
        get() = field ?: activity.savedStateRegistry.consumeRestoredStateForKey(stateKey)
            ?.let { BundleCompat.getParcelable(it, stateKey, Uri::class.java) }.also { field = it }

    init {
        // The saved bundle holds whatever the getter yields, which is null when no capture is
        // pending; registering a key twice throws, which is why stateKey skips keys already taken.
        activity.savedStateRegistry.registerSavedStateProvider(stateKey) { bundleOf(stateKey to cameraUri) }
    }

    // 相机权限（CAMERA）：单次 request，结果回调决定走拍照还是通知被拒
    private val cameraPermissionLauncher = activity.registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted -> if (granted) takePhoto() else onCameraPermissionDenied() }

    // A null Uri means the user backed out, and it is ignored without calling onError.
    private val galleryLauncher =
        activity.registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            if (uri != null) handlePicked(uri)
        }

    // TakePicture reports false on cancel; the photo then stays unused and no callback fires.
    private val cameraLauncher =
        activity.registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
            if (success) cameraUri?.let { handlePicked(it) }
        }

    // 前置摄像头拍照
    private val frontCameraLauncher =
        activity.registerForActivityResult(FrontCameraCaptureContract()) { success ->
            if (success) cameraUri?.let { handlePicked(it) }
        }

    // A failed or cancelled crop is dropped silently; on success the crop is rescaled, and if that
    // fails the unscaled crop Uri is delivered instead.
    private val cropLauncher =
        activity.registerForActivityResult(CropImageContract()) { result ->
            if (result.isSuccessful) {
                result.uriContent?.let { cropUri ->
                    onSuccess(enforceExactSize(cropUri) ?: cropUri)
                }
            }
        }

    // 内置裁剪器
    private val builtinCropLauncher = activity.registerForActivityResult(ImageCropContract()) { uri ->
        if (uri != null) onSuccess(uri)
    }

    /** 直接打开相册 */
    fun pickFromGallery() { galleryLauncher.launch("image/*") }

    /** 底部选择 sheet：拍照 / 从相册选择 */
    fun showPickerSheet() {
        // The sheet offers only the rear-camera path, which is gated by the permission check;
        // takePhotoFrontCamera is reachable only by a direct call.
        ImagePickSheet(
            activity,
            onTakePhoto = { takePhotoWithPermission() },
            onPickFromGallery = { pickFromGallery() }
        ).showSafely()
    }

    // When the permission is missing, the request runs first and takePhoto runs later from
    // cameraPermissionLauncher's callback.
    private fun takePhotoWithPermission() {
        val granted = ContextCompat.checkSelfPermission(
            activity, Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
        if (granted) takePhoto()
        else cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
    }

    /** 调起系统相机拍照 */
    fun takePhoto() {
        val uri = MediaFileProvider.createImageUri(activity)
        // Set before launching so both the result callback and the saved state see the target
        // file.
        cameraUri = uri
        cameraLauncher.launch(uri)
    }

    /** 调起前置摄像头拍照 */
    fun takePhotoFrontCamera() {
        val uri = MediaFileProvider.createImageUri(activity)
        // Both camera launchers share cameraUri, so a newer capture replaces the Uri of an older
        // one.
        cameraUri = uri
        frontCameraLauncher.launch(uri)
    }

    private fun handlePicked(sourceUri: Uri) {
        // Validation runs before cropping, so oversize or non-image input never reaches a cropper;
        // for example, a 6 MiB file with the default config maps to TooLarge.
        when (ImageFileValidator.validate(activity.contentResolver, sourceUri, config.maxBytes)) {
            ImageFileValidator.Result.InvalidFormat -> onError(ImagePickError.InvalidFormat)
            ImageFileValidator.Result.TooLarge -> onError(ImagePickError.TooLarge)
            ImageFileValidator.Result.Ok -> {
                // GIF 跳过裁剪；静态图走常规裁剪流程
                if (config.enableCrop && !isGif(sourceUri)) launchCrop(sourceUri)
                else onSuccess(sourceUri)
            }
        }
    }

    /** 粗判 GIF：用 MIME type 含 "gif" 即信任；无 type 时保守按非 GIF（走裁剪路径） */
    private fun isGif(uri: Uri): Boolean {
        // A provider that reports no MIME type is treated as a static image, so the image is
        // cropped.
        val type = activity.contentResolver.getType(uri) ?: return false
        return type.contains("gif", ignoreCase = true)
    }

    private fun launchCrop(sourceUri: Uri) {
        if (config.useBuiltinCrop) {
            // 内置裁剪（圆形/长方形，输出指定尺寸）
            val target = if (config.outputSize > 0) config.outputSize else 512
            val shape = if (config.cropOval) CropShape.CIRCLE
            else CropShape.RECTANGLE
            builtinCropLauncher.launch(
                ImageCropContract.Request(
                    sourceUri = sourceUri, outputWidth = target, outputHeight = target,
                    shape = shape
                )
            )
        } else {
            val shape = if (config.cropOval) CropImageView.CropShape.OVAL
            else CropImageView.CropShape.RECTANGLE
            // Source pickers are disabled because the image is already chosen; the ratio is locked
            // to 1:1 so the output is square.
            val options = CropImageOptions(
                imageSourceIncludeGallery = false,
                imageSourceIncludeCamera = false,
                cropShape = shape,
                guidelines = CropImageView.Guidelines.ON,
                fixAspectRatio = true,
                aspectRatioX = 1,
                aspectRatioY = 1,
                outputCompressFormat = Bitmap.CompressFormat.JPEG,
                outputRequestWidth = config.outputSize,
                outputRequestHeight = config.outputSize
            )
            cropLauncher.launch(
                CropImageContractOptions(uri = sourceUri, cropImageOptions = options)
            )
        }
    }

    /**
     * 把裁剪产物按目标尺寸二次压缩，输出固定 outputSize×outputSize JPEG；失败返回 null。
     */
    private fun enforceExactSize(source: Uri): Uri? {
        val target = config.outputSize
        // With outputSize 0 or below, no rescale is attempted and the crop is returned untouched.
        if (target <= 0) return source
        return try {
            // decodeStream yields null for undecodable data, and the function then returns null.
            val srcBitmap = activity.contentResolver.openInputStream(source)?.use {
                BitmapFactory.decodeStream(it)
            } ?: return null
            // A 1080×1080 crop becomes 512×512; the filter flag smooths the downscale.
            val scaled = Bitmap.createScaledBitmap(srcBitmap, target, target, true)
            val out = MediaFileProvider.createImageUri(activity, "crop")
            val saved = activity.contentResolver.openOutputStream(out)?.use { stream ->
                scaled.compress(Bitmap.CompressFormat.JPEG, 90, stream)
            } ?: false
            // createScaledBitmap can return the source itself when it is already the target size,
            // so the bitmap is recycled only once.
            if (scaled !== srcBitmap) scaled.recycle()
            srcBitmap.recycle()
            if (saved) out else null
        } catch (e: Exception) {
            // I/O and permission failures surface here as null, and cropLauncher then falls back
            // to the unscaled crop.
            null
        }
    }
}

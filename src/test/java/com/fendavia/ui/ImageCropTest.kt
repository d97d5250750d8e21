package com.fendavia.ui

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import androidx.exifinterface.media.ExifInterface
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.testing.idleUntil
import com.fendavia.ui.media.CropShape
import com.fendavia.ui.media.ImageCropActivity
import com.fendavia.ui.media.ImageCropContract
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The built-in crop screen opened on a photo file returns a cropped file of the asked size, the
 * photo turned upright by its EXIF orientation first.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageCropTest {

    @Test
    fun cropScreen_confirmReturnsFileOfRequestedSize() {
        val photo = File(app.cacheDir, "photo.png")
        halves().let { bm -> photo.outputStream().use { bm.compress(Bitmap.CompressFormat.PNG, 100, it) } }

        val out = crop(photo)
        assertEquals(128, out.width)
        assertEquals(128, out.height)
        // The centred square keeps both halves: red on the left, blue on the right.
        assertTrue(Color.red(out.getPixel(10, 64)) > 200 && Color.blue(out.getPixel(10, 64)) < 60)
        assertTrue(Color.blue(out.getPixel(117, 64)) > 200 && Color.red(out.getPixel(117, 64)) < 60)
    }

    @Test
    fun transposedPhoto_isTurnedUprightBeforeTheCrop() {
        // The same photo stored as a JPEG whose EXIF says TRANSPOSE: upright it is 300×400, red on top.
        val photo = File(app.cacheDir, "transposed.jpg")
        halves().let { bm -> photo.outputStream().use { bm.compress(Bitmap.CompressFormat.JPEG, 100, it) } }
        ExifInterface(photo).apply {
            setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_TRANSPOSE.toString())
            saveAttributes()
        }

        val out = crop(photo)
        assertTrue(Color.red(out.getPixel(64, 10)) > 200 && Color.blue(out.getPixel(64, 10)) < 60)
        assertTrue(Color.blue(out.getPixel(64, 117)) > 200 && Color.red(out.getPixel(64, 117)) < 60)
    }

    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    /** 400×300: left half red, right half blue. */
    private fun halves(): Bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).apply {
        eraseColor(Color.RED)
        for (x in 200 until 400) for (y in 0 until 300) setPixel(x, y, Color.BLUE)
    }

    /** Opens the crop screen on [photo] for a 128×128 circle, confirms, and reads the returned file. */
    private fun crop(photo: File): Bitmap {
        val contract = ImageCropContract()
        val request = ImageCropContract.Request(Uri.fromFile(photo), 128, 128, CropShape.CIRCLE)
        val activity = Robolectric.buildActivity(ImageCropActivity::class.java, contract.createIntent(app, request))
            .setup().get()
        assertTrue("photo never shown", idleUntil { activity.binding.cropImage.drawable != null })
        // Past the click debounce of the confirm button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        activity.binding.btnConfirm.performClick()
        assertTrue("crop never returned", idleUntil { activity.isFinishing })

        val shadow = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        return BitmapFactory.decodeFile(contract.parseResult(shadow.resultCode, shadow.resultIntent)!!.path)
    }
}

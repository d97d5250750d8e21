/*
 * A Robolectric test of ImagePickHelper's gallery path on a bare ComponentActivity. It makes a
 * gallery request, answers it with a file URI, and reads the helper's error and success callbacks.
 * A file over the size limit must give TooLarge. A small one must start the cropper activity and
 * not call onSuccess.
 */
package com.fendavia.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.ui.media.ImagePickError
import com.fendavia.ui.media.ImagePickHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.RandomAccessFile

/** A gallery pick goes through ImagePickHelper as the avatar and cover screens use it. */
@RunWith(AndroidJUnit4::class)
class ImagePickTest {

    @Test
    fun galleryPick_over5MbIsRejectedAsTooLarge_smallPhotoGoesOnToTheCropper() {
        // The helper registers its launchers, so it is built between create and start.
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).create()
        val activity = controller.get()
        val errors = mutableListOf<ImagePickError>()
        val picked = mutableListOf<Uri>()
        val helper = ImagePickHelper(activity, onSuccess = { picked += it }, onError = { errors += it })
        controller.start().resume()
        val shadow = shadowOf(activity)

        // Each pick starts a GET_CONTENT request for a result, then answers it with RESULT_OK and
        // the file's URI.
        fun pick(file: File) {
            helper.pickFromGallery()
            val request = shadow.nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
            shadow.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        }

        // 6L shl 20 is 6 × 1,048,576 = 6,291,456 bytes, set by length alone, so the file holds no
        // written content.
        val big = File(activity.cacheDir, "big.jpg").also { RandomAccessFile(it, "rw").use { f -> f.setLength(6L shl 20) } }
        pick(big)
        // Exactly one TooLarge error, and nothing reported as picked.
        assertEquals(listOf<ImagePickError>(ImagePickError.TooLarge), errors)

        // 100 × 1024 = 102,400 bytes, well under the limit.
        val small = File(activity.cacheDir, "small.jpg").also { it.writeBytes(ByteArray(100 * 1024)) }
        pick(small)
        // The size of one confirms that the small file added no error.
        assertEquals(1, errors.size)
        // onSuccess is not called on the pick itself; the file goes to the cropper first.
        assertTrue(picked.isEmpty())
        val crop = shadow.nextStartedActivityForResult.intent
        assertEquals("com.canhub.cropper.CropImageActivity", crop.component!!.className)
    }
}

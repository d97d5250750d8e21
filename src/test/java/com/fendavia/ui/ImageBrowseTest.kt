/*
 * A Robolectric test, with native graphics, of the full-screen image browser. It writes two small
 * solid-colour PNGs to the cache directory and opens the browser on their paths at index 1. It
 * then builds the activity from the started intent and checks the pager's page count and current
 * page.
 */
package com.fendavia.ui

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.testing.idleUntil
import com.fendavia.ui.imagebrowse.ImageBrowseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The full-screen browser opened on two local images pages through both. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageBrowseTest {

    @Test
    fun openWithTwoImagePaths_showsPagerWithTwoPages() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Each image is 60×40 and filled with one colour. PNG at quality 100 is written to
        // browse_0.png and browse_1.png.
        val items = listOf(Color.RED, Color.GREEN).mapIndexed { i, color ->
            val f = File(app.cacheDir, "browse_$i.png")
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
                .let { bm -> f.outputStream().use { bm.compress(Bitmap.CompressFormat.PNG, 100, it) } }
            ImageBrowseActivity.BrowseItem(previewUrl = f.absolutePath)
        }
        ImageBrowseActivity.open(app, items, index = 1)
        // open only records the intent under Robolectric, so the activity is built from it below.
        val intent = shadowOf(app).nextStartedActivity

        val activity = Robolectric.buildActivity(ImageBrowseActivity::class.java, intent).setup().get()
        val pager = activity.binding.viewPager
        assertEquals(2, pager.adapter!!.itemCount)
        // index = 1 in open must select the second page once the pager is laid out.
        assertTrue("second page never shown", idleUntil { pager.currentItem == 1 && pager.isShown })
    }
}

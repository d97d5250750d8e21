/*
 * Drives ChatAlbumPicker on a plain ComponentActivity, with both media read permissions granted
 * and a FakeAlbum installed before each test. The listener collects what the picker reports: the
 * confirmed picks, each item whose processing reached full progress, and a flag raised when
 * processing ends. Each test taps through the picker's own UI, waits for that flag, and then
 * checks the files written under the app cache. Views are found by walking the whole content tree,
 * and editor views from the library are matched by simple class name. Native graphics mode gives
 * real pixels, so the edited bitmap can be read back.
 */
package com.fendavia.media

import android.Manifest
import android.content.DialogInterface
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.testing.idleUntil
import com.fendavia.chat.testing.shownTexts
import com.fendavia.message.album.ChatAlbumPicker
import io.trtc.tuikit.atomicx.albumpicker.AlbumMedia
import io.trtc.tuikit.atomicx.albumpicker.AlbumMediaType
import io.trtc.tuikit.atomicx.albumpicker.AlbumPickerListener
import io.trtc.tuikit.atomicx.albumpicker.AlbumPickerView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

/** The chat's album picker over a seeded MediaStore, as ChatFragment opens it. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AlbumPickerTest {

    private lateinit var activity: ComponentActivity
    private lateinit var album: FakeAlbum
    /**
     * Filled by onPickConfirm with the items confirmed in the grid; JUnit creates a new test
     * instance for each test, so it starts empty every time.
     */
    private val picked = mutableListOf<AlbumMedia>()
    /**
     * Holds only items reported at progress 1f or more; lower progress reports add nothing.
     */
    private val ready = mutableListOf<AlbumMedia>()
    /**
     * Set by onMediaProcessed; the tests poll it with idleUntil before inspecting picked or ready.
     */
    private var processed = false

    private val listener = object : AlbumPickerListener {
        override fun onPickConfirm(pickedAlbumMedias: MutableList<AlbumMedia>, textMessage: String?) {
            picked += pickedAlbumMedias
        }

        override fun onMediaProcessing(albumMedia: AlbumMedia, progress: Float, error: Boolean) {
            if (progress >= 1f) ready += albumMedia
        }

        override fun onMediaProcessed() {
            processed = true
        }

        override fun onCancel() {}
    }

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // Permissions are granted on the shadow application, which Robolectric consults for
        // permission checks, before any picker opens.
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        // Installed after the activity exists because each test seeds files into that activity's
        // cacheDir.
        album = FakeAlbum.install()
    }

    /**
     * The content view is looked up on every access, so it also covers views the picker adds after
     * launch.
     */
    private val root: View get() = activity.findViewById(android.R.id.content)

    /**
     * Opens the picker and waits until the first RecyclerView in the tree has exactly the given
     * number of child views, capturing the grid inside the wait and returning it. Child views are
     * laid-out cells, so this expects every seeded item to be on screen.
     */
    private fun openPickerWith(count: Int): RecyclerView {
        ChatAlbumPicker.pickMedia(activity, listener)
        lateinit var grid: RecyclerView
        assertTrue(idleUntil { find<RecyclerView>(root)?.also { grid = it }?.childCount == count })
        return grid
    }

    /** Ticks (badge) or opens (picture) the grid cell at [position]. */
    private fun cell(grid: RecyclerView, position: Int, badge: Boolean) =
        (grid.getChildAt(position) as ViewGroup).getChildAt(if (badge) 1 else 0).performClick()

    /**
     * Waits for a shown TextView with exactly this text, then clicks it. On failure, the message
     * lists the texts that are shown.
     */
    private fun tap(text: String) {
        assertTrue("\"$text\" in ${shownTexts(root)}", idleUntil { findShown(root, text) != null })
        findShown(root, text)!!.performClick()
    }

    @Test
    fun tickedPhotoIsSentAsACopyInTheAppCache() {
        album.addImage(activity.cacheDir, "beach.png", Color.BLUE)
        val cat = album.addImage(activity.cacheDir, "cat.png", Color.RED)
        val grid = openPickerWith(2)

        // Newest first: the cat photo heads the grid.
        cell(grid, 0, badge = true)
        // Ticking one badge sets the count on both the preview button and the send button to 1.
        assertTrue(shownTexts(root).containsAll(listOf("Preview (1)", "Send (1)")))
        tap("Send (1)")

        assertTrue(idleUntil { processed })
        // Only the cat's id was picked, so cell 0 was the newest item.
        assertEquals(listOf(cat.id), picked.map { it.id })
        val sent = ready.single()
        assertEquals(AlbumMediaType.IMAGE, sent.mediaType)
        // The processed file is a copy under cacheDir/album_picker_cache, with the same bytes as
        // the album's original.
        assertTrue(sent.mediaPath!!.startsWith(File(activity.cacheDir, "album_picker_cache").path))
        assertArrayEquals(cat.file.readBytes(), File(sent.mediaPath!!).readBytes())
        // No AlbumPickerView remains in the tree once the picker has sent, so it has closed.
        assertEquals(null, find<AlbumPickerView>(root))
    }

    @Test
    fun photoEditedWithThePenIsSentWithTheStroke() {
        album.addImage(activity.cacheDir, "sky.png", Color.BLUE)
        val grid = openPickerWith(1)

        // With badge false, the picture itself is clicked, which opens it instead of ticking it.
        cell(grid, 0, badge = false)
        tap("Edit")
        tap("Draw")
        // A pen line across the middle, in the first palette colour (white).
        val doodle = findAll(root).first { it.javaClass.simpleName == "DoodleView" }
        assertTrue(idleUntil { doodle.width > 0 })
        val y = doodle.height / 2f
        val t = SystemClock.uptimeMillis()
        // Every event shares downTime t and advances 10 ms per step along one horizontal line at
        // mid height. The ten moves reach x = width·0.1 through width·1.0 at t+10 through t+100,
        // and the UP at t+120 ends at the right edge.
        doodle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0f, y, 0))
        for (x in 1..10) doodle.dispatchTouchEvent(MotionEvent.obtain(t, t + x * 10, MotionEvent.ACTION_MOVE, doodle.width * x / 10f, y, 0))
        doodle.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, doodle.width.toFloat(), y, 0))
        tap("Done")
        tap("Send (1)")

        assertTrue(idleUntil { processed })
        val edited = BitmapFactory.decodeFile(ready.single().mediaPath)
        // At width 200, pixel (100, 100) is expected on the mid-height stroke, while (10, 10)
        // stays off it.
        assertEquals(200, edited.width)
        val middle = edited.getPixel(100, 100)
        val corner = edited.getPixel(10, 10)
        // A white stroke pixel has red and green above 200; the corner must still be blue, with
        // blue above 200 and red below 60.
        assertTrue("stroke pixel ${Integer.toHexString(middle)}", Color.red(middle) > 200 && Color.green(middle) > 200)
        assertTrue(Color.blue(corner) > 200 && Color.red(corner) < 60)
    }

    @Test
    fun textPutOnThePhoto_isLaidOutOverIt() {
        album.addImage(activity.cacheDir, "sea.png", Color.BLUE)
        val grid = openPickerWith(1)

        cell(grid, 0, badge = false)
        tap("Edit")
        tap("Text")
        // The Text tool opens an alert dialog; its EditText is filled in and the positive button
        // confirms it.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        find<EditText>(dialog.window!!.decorView)!!.setText("Hi")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // The text's layer has its place over the picture, so it is drawn and can be dragged.
        assertTrue("text layer not laid out", idleUntil {
            // A layer with nonzero width and height has been laid out.
            findAll(root).any { it.javaClass.simpleName == "PasterLayer" && it.width > 0 && it.height > 0 }
        })
    }

    @Test
    fun pickedVideoIsProcessedIntoTheCache() {
        // 4,096 bytes counting 0 through 255 and wrapping around, so the content is not a
        // decodable video.
        val clip = album.addVideo(activity.cacheDir, "clip.mp4", ByteArray(4096) { it.toByte() })
        val grid = openPickerWith(1)

        cell(grid, 0, badge = true)
        tap("Send (1)")

        // The video is given a 20,000 ms limit, unlike the default waits used for the images.
        assertTrue(idleUntil(20_000) { processed })
        // last() takes the latest finished item, so more than one completion report for the video
        // does not fail the check.
        val sent = ready.last()
        assertEquals(AlbumMediaType.VIDEO, sent.mediaType)
        assertTrue(sent.mediaPath!!.startsWith(File(activity.cacheDir, "album_picker_cache").path))
        // Not decodable here, so the transcode falls back to a copy of the original bytes.
        assertArrayEquals(clip.file.readBytes(), File(sent.mediaPath!!).readBytes())
    }

    /**
     * Pre-order list of the view itself followed by all of its descendants.
     */
    private fun findAll(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { findAll(v.getChildAt(it)) } else emptyList()

    /**
     * The first view of type T in that pre-order walk, or null when there is none.
     */
    private inline fun <reified T : View> find(v: View): T? = findAll(v).filterIsInstance<T>().firstOrNull()

    /**
     * The first shown TextView whose text matches exactly, in pre-order, or null.
     */
    private fun findShown(v: View, text: String): View? =
        findAll(v).firstOrNull { it is TextView && it.isShown && it.text.toString() == text }
}

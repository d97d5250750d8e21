package com.fendavia.chat

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.testing.idleUntil
import com.fendavia.chat.testing.shownTexts
import com.fendavia.stubserver.StubServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowServiceManager
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command (`mvn -B test -Dtest=StartProgram`): the program started the way
 * Android would, under Robolectric. Starts the backend stand-in on the app's default address,
 * then the launcher activity of the manifest, follows each screen it opens, prints what the screen
 * shows and saves a PNG of it in target/screens/.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartProgram {

    @Test
    fun start() {
        // The app's own setting names the port (the tests' configuration points it at 18787).
        val appPort = java.net.URI(System.getProperty("api.baseUrl", "http://127.0.0.1:8787/")).port
        val server = StubServer.start(System.getProperty("stub.port", appPort.toString()).toInt())
        try {
            println("backend stand-in: ${server.url()}")
            // The host's framework credential service never answers: androidx.credentials then
            // takes the manifest's provider, the Google sign-in stand-in (-Dgoogle.account=...).
            ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false)
            var intent: Intent? = null
            var activity: Activity = Robolectric.buildActivity(
                Class.forName(launcherActivity()).asSubclass(Activity::class.java)
            ).setup().get()
            repeat(MAX_SCREENS) { step ->
                // The launcher screen (the splash) is saved as it opens, before it fades out.
                if (step > 0) idleUntil(1_000) { false }
                show(step, activity)
                if (!idleUntil { intent = shadowOf(activity).nextStartedActivity; intent != null }) return
                val next = Class.forName(intent!!.component!!.className).asSubclass(Activity::class.java)
                activity = Robolectric.buildActivity(next, intent).setup().get()
            }
        } finally {
            server.stop()
        }
    }

    private fun launcherActivity(): String {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return launch.component!!.className
    }

    private fun show(step: Int, activity: Activity) {
        val root = activity.window.decorView
        println("== screen ${step + 1}: ${activity.javaClass.simpleName}")
        shownTexts(root).forEach { println("   $it") }
        val file = File("target/screens/${step + 1}-${activity.javaClass.simpleName}.png")
        file.parentFile.mkdirs()
        file.outputStream().use { snapshot(root).compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   (saved ${file.path})")
    }

    private fun snapshot(view: View): Bitmap {
        val width = view.width.takeIf { it > 0 } ?: 1080
        val height = view.height.takeIf { it > 0 } ?: 1920
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
    }

    private companion object {
        const val MAX_SCREENS = 4
    }
}

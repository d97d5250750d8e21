package com.fendavia.infra

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.core.image.ImageUrlRegistry
import com.fendavia.data.config.SystemConfigManager
import com.fendavia.data.upload.CosConfig
import com.fendavia.stubserver.StubServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/**
 * At start the Application fetches the env config and the client static resources from the
 * server: server-relative images then load from the server's image domain, and the user tags
 * have their icons.
 */
@RunWith(AndroidJUnit4::class)
// The config is fetched once per process, so this start must be the first of its sandbox: a
// sandbox of its own (an instrumentation setting no other test has), which shares the JVM's
// backend port with the other sandboxes (see below).
@Config(instrumentedPackages = ["com.fendavia.infra"])
class ConfigRefreshTest {

    @Test
    fun appStart_fetchesEnvConfigAndStaticResources() {
        val base = "http://127.0.0.1:${TestBackend.PORT}"
        assertTrue("no env config", idleUntil { SystemConfigManager.imageDomain.value.isNotBlank() })
        assertEquals("$base/user/1/avatar/a.png", ImageUrlRegistry.provider!!.toAbsolute("/user/1/avatar/a.png"))
        assertEquals("stub-agora-app", SystemConfigManager.agoraAppid.value)
        assertTrue("no static resources", idleUntil { SystemConfigManager.userTagUrl(1) != null })
        assertEquals("$base/source/tag/user/official.png", SystemConfigManager.userTagUrl(1))

        // An image domain given with a trailing slash still joins paths with one slash.
        CosConfig.updateImageDomain("$base/")
        assertEquals("$base/user/1/avatar/a.png", CosConfig.absoluteUrl("/user/1/avatar/a.png"))
        CosConfig.updateImageDomain(base)
    }

    companion object {
        /** The stand-in this sandbox started, when no other sandbox of the JVM holds the port. */
        private var own: StubServer? = null

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            own = runCatching { StubServer.start(TestBackend.PORT) }.getOrNull()
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() {
            // Frees the port for the TestBackend of the other sandboxes.
            own?.stop()
        }
    }
}

package com.fendavia.chat.testing

import com.fendavia.stubserver.State
import com.fendavia.stubserver.StubServer
import java.net.HttpURLConnection
import java.net.URL

/**
 * The backend stand-in for the tests: one [StubServer] for the whole test JVM, started on first
 * use on the port that pom.xml gives the app (`api.baseUrl`, `im.relay`). Test classes call
 * [start] from `@BeforeClass`, which Robolectric runs before it creates the Application.
 *
 * Seed accounts (stubs/server-seed/seed/users.json): 10000001 / alice12345, 10000002 / bob1234567.
 */
object TestBackend {

    val PORT: Int = System.getProperty("stub.port", "18787").toInt()

    val server: StubServer by lazy {
        // The COS stand-in puts uploads into the stand-in's object store (cos/...).
        StubServer.start(PORT).also { System.setProperty("cos.endpoint", it.url() + "cos") }
    }

    /** Starts the stand-in if it is not running yet. */
    fun start(): StubServer = server

    /** The stand-in's state, e.g. `state().lastMailCode(mail)` for the code a mail login sends. */
    fun state(): State = server.state()

    /**
     * Calls [path] of the stand-in from [userId]'s own phone (a session of its own, not the app's):
     * a POST of [jsonBody], or a GET without one. Answers the HTTP status.
     */
    fun callAs(userId: Long, path: String, jsonBody: String? = null): Int {
        val call = URL("http://127.0.0.1:$PORT/$path").openConnection() as HttpURLConnection
        call.setRequestProperty("Authorization", "Bearer ${state().openSession(userId, "phone-$userId", "", "en").token}")
        if (jsonBody != null) {
            call.requestMethod = "POST"
            call.doOutput = true
            call.setRequestProperty("Content-Type", "application/json")
            call.outputStream.use { it.write(jsonBody.toByteArray()) }
        }
        return call.responseCode.also { call.inputStream.close() }
    }
}

package com.fendavia.room

import android.content.Context
import com.fendavia.chat.testing.TestBackend
import com.fendavia.data.base.ApiResult
import com.fendavia.login.data.repository.LoginRepository
import com.fendavia.login.service.LoginServiceImpl
import com.fendavia.room.service.RoomServiceImpl
import com.fendavia.router.service.ILoginService
import com.fendavia.router.service.IRoomService
import com.therouter.TheRouter
import com.therouter.flow.Digraph
import com.therouter.inject.Interceptor
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue

/**
 * What the room tests share: a signed-in account on the backend stand-in, and the login and room
 * services, registered the way TheRouter's generated provider registers them (that provider still
 * waits in pending/ for MessageServiceImpl).
 */
object RoomTestSupport {

    private val services = object : Interceptor {
        @Suppress("UNCHECKED_CAST")
        override fun <T> interception(clazz: Class<T>?, vararg params: Any?): T? = when (clazz) {
            ILoginService::class.java -> LoginServiceImpl() as T
            IRoomService::class.java -> RoomServiceImpl() as T
            else -> null
        }

        override fun initFlowTask(context: Context, digraph: Digraph) = Unit
    }
    private var installed = false

    fun installServices() {
        if (installed) return
        installed = true
        TheRouter.routerInject.addInterceptor(services)
    }

    /** Creates an account with [nickname] and signs the app in as it; returns its id. */
    fun signIn(nickname: String): Long {
        val account = TestBackend.state().createAccount("$nickname.${System.nanoTime()}@example.com").apply {
            password = "pass123456"
            this.nickname = nickname
            profileCompleted = true
        }
        assertTrue(runBlocking { LoginRepository().passwordLogin(account.id, "pass123456") } is ApiResult.Success)
        return account.id
    }
}

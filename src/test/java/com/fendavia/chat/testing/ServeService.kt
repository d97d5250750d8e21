package com.fendavia.chat.testing

import android.content.Context
import com.therouter.TheRouter
import com.therouter.flow.Digraph
import com.therouter.inject.Interceptor

/**
 * Does for one service what TheRouter's generated service provider does (it waits in pending/):
 * answers [type] with a fresh [create]() while the test runs. [stop] after the test.
 */
class ServeService<S>(private val type: Class<S>, private val create: () -> S) : Interceptor {
    @Volatile private var active = true

    init {
        TheRouter.routerInject.addInterceptor(this)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> interception(clazz: Class<T>?, vararg params: Any?): T? =
        if (active && clazz == type && params.isEmpty()) create() as T else null

    override fun initFlowTask(context: Context, digraph: Digraph) = Unit

    fun stop() {
        active = false
    }
}

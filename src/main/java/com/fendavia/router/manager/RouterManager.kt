package com.fendavia.router.manager

import android.app.Application
import android.content.Context
import com.fendavia.router.BuildConfig
import com.therouter.TheRouter
import com.therouter.router.Navigator
import java.lang.reflect.InvocationTargetException

object RouterManager {

    fun init(app: Application) {
        // The debug flag is set before init, so it already applies while initialization runs.
        TheRouter.setDebug(BuildConfig.DEBUG)
        TheRouter.init(app)
    }

    fun navigate(path: String) {
        TheRouter.build(path).navigation()
    }

    fun navigate(context: Context, path: String) {
        TheRouter.build(path).navigation(context)
    }

    fun build(path: String): Navigator = TheRouter.build(path)

    // ==================== Transparent Service ====================

    fun <T> getService(clazz: Class<T>): T? {
        // Returns null when no implementation of the interface is registered, so callers must
        // handle the missing service.
        return TheRouter.get(clazz)
    }

    /**
     * Injects routed parameters into the given object.
     */
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun inject(any: Any) {
        TheRouter.inject(any)
    }
}

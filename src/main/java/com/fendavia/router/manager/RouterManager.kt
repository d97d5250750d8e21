package com.fendavia.router.manager

import android.app.Application
import android.content.Context
import com.fendavia.router.BuildConfig
import com.therouter.TheRouter
import com.therouter.setContext
import com.therouter.inject.Interceptor
import com.therouter.router.Navigator
import java.lang.reflect.InvocationTargetException

object RouterManager {

    private const val SERVICE_PROVIDER = "app.router.ServiceProvider__TheRouter__1555634288"

    fun init(app: Application) {
        // The debug flag is set before init, so it already applies while initialization runs.
        TheRouter.isDebug = BuildConfig.DEBUG
        // TheRouter finds its generated service provider by class name in the dex. On the JVM there
        // is no dex to scan, so the provider is looked up here by that same name.
        runCatching { Class.forName(SERVICE_PROVIDER).getDeclaredConstructor().newInstance() as Interceptor }
            .onSuccess { TheRouter.routerInject.addInterceptor(it) }
        // TheRouter's own content provider, which hands it the context, comes with the library's
        // manifest; this build declares only the app's manifest, so the context is handed here.
        setContext(app)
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

    inline fun <reified T> getService(): T? = getService(T::class.java)

    /**
     * Injects routed parameters into the given object.
     */
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun inject(any: Any) {
        TheRouter.inject(any)
    }
}

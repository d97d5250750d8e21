/*
 * Holds the running Application in a companion so appContext is reachable anywhere, and runs
 * startup in a fixed order: logging, activity tracking, the watch service, key-value storage, then
 * the app language from the system tag and its locale. The subclass hook onInitialize runs last,
 * and the locale is reapplied on every configuration change.
 */
package com.fendavia.core.base

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import com.fendavia.core.config.AppConfig
import com.fendavia.core.locale.AppLocale
import com.fendavia.core.locale.SystemLanguage
import com.fendavia.core.log.LogStore
import com.fendavia.core.utils.AppManager
import com.fendavia.core.utils.KeyValueUtils
import com.fendavia.core.utils.TaskRemovalWatchService

abstract class BaseApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        // This must be set first, because reading appContext before onCreate makes the lateinit
        // throw.
        application = this
        LogStore.init(this)
        AppManager.register(this)
        TaskRemovalWatchService.ensureRunning(this)
        KeyValueUtils.init(this)
        AppConfig.initializeAppLanguage(SystemLanguage.languageTag())
        AppLocale.applyFromConfig("startup")
        onInitialize()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        AppLocale.applyFromConfig("configuration_changed")
    }

    protected open fun onInitialize() = Unit

    companion object {
        private lateinit var application: BaseApplication
        /**
         * The JvmName keeps the getter from clashing with getAppContext on the JVM.
         */
        val appContext: Context @JvmName("appContextValue") get() = application.applicationContext
        fun getAppContext(): Context = appContext
    }
}

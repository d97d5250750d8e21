package com.fendavia.chat

import android.app.Activity
import android.annotation.SuppressLint
import android.provider.Settings
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.fendavia.chat.crash.BuglyManager
import com.fendavia.chat.webview.AppWebViewCapabilities
import com.fendavia.chat.risk.YidunRiskManager
import com.fendavia.chat.task.TaskCompletePopupCoordinator
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.base.BaseApplication
import com.fendavia.core.config.CommonParams
import com.fendavia.core.config.DeviceTierManager
import com.fendavia.core.image.ImageUrlProvider
import com.fendavia.core.image.ImageUrlRegistry
import com.fendavia.core.loading.LoadingView
import com.fendavia.core.loading.LoadingViewProvider
import com.fendavia.core.loading.LoadingViewRegistry
import com.fendavia.core.risk.YdDeviceId
import com.fendavia.core.utils.LogUtils
import com.fendavia.core.webview.MiniWebViewFloatingManager
import com.fendavia.core.webview.WebViewCapabilitiesRegistry
import com.fendavia.data.appnormal.AppViewModel
import com.fendavia.data.config.SystemConfigManager
import com.fendavia.main.miniroom.MiniRoomSystemOverlay
import com.fendavia.main.payroll.PayrollFloatingManager
import com.fendavia.main.payroll.WithdrawalOrderPopup
import com.fendavia.message.banner.GlobalBannerManager
import com.fendavia.message.banner.InAppMessageBanner
import com.fendavia.message.global.GlobalMessageDispatcher
import com.fendavia.network.client.NetworkManager
import com.fendavia.network.config.ApiEncryptConfig
import com.fendavia.network.config.NetworkConfig
import com.fendavia.network.config.TokenProvider
import com.fendavia.network.monitor.NetworkMonitor
import com.fendavia.router.interceptor.LoginInterceptor
import com.fendavia.router.manager.RouterManager
import com.fendavia.router.service.ILoginService
import com.fendavia.rtc.RtcManager
import com.fendavia.ui.widget.LoadingDialog
import java.net.URI

/**
 * 应用入口：在 [BaseApplication] 备好存储与语言后，接好路由、网络、全局注册表与各 SDK。
 * 自身也是 [ViewModelStoreOwner]，承载应用级的 AppViewModel。
 */
class LivoApplication : BaseApplication(), ViewModelStoreOwner {

    override val viewModelStore: ViewModelStore = ViewModelStore()

    override fun onInitialize() {
        RouterManager.init(this)
        LoginInterceptor.register()
        initNetwork()
        // The app-scope view model (countries, flags) that profile pages read through getInstance.
        AppViewModel.install(this)
        NetworkMonitor.init(this)
        DeviceTierManager.init(this)
        initRegistries()
        SystemConfigManager.restoreCachedConfig()
        // The cached config serves until the server's env config and static resources arrive.
        AppViewModel.getInstance().refreshEnvConfig()
        AppViewModel.getInstance().refreshClientStaticResource()
        MiniRoomSystemOverlay.install(this)
        BuglyManager.install(this)
        YidunRiskManager.install(this)
        RtcManager.init(this)
        // Global popups of the payroll area: the order-center entry and withdrawal-order countdowns.
        PayrollFloatingManager.install(this)
        WithdrawalOrderPopup.install(this)
        // Room-less IM pushes (banners, review state, image checks, log requests, task popups).
        GlobalMessageDispatcher.install()
        GlobalBannerManager.install(this)
        // Peers' private messages: banner over the page in front, sound and vibration.
        InAppMessageBanner.install()
        TaskCompletePopupCoordinator.install(this)
        MiniWebViewFloatingManager.install(this)
    }

    @SuppressLint("HardwareIds")
    private fun initNetwork() {
        CommonParams.deviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID).orEmpty()
        // The ydDeviceId a login stored goes back into the common params of every request.
        YdDeviceId.refresh()
        val baseUrl = apiBaseUrl()
        // Only the real server holds the private key of the request encryption, so a server on this
        // machine (the backend stand-in) is spoken to in plain JSON.
        ApiEncryptConfig.enabled = !isLocalHost(baseUrl)
        NetworkManager.init(
            config = NetworkConfig(baseUrl = baseUrl, isDebug = BuildConfig.DEBUG),
            tokenProvider = object : TokenProvider {
                override val token: String get() = MmkvAccountStore.accessToken.orEmpty()
            },
            onTokenInvalid = { onTokenInvalid() },
        )
    }

    /** 登录态失效：清登录态并回到登录页。 */
    private fun onTokenInvalid() {
        LogUtils.w("token invalid, logout", TAG)
        RouterManager.getService<ILoginService>()?.logout()
        RouterManager.navigate("/login/main")
    }

    private fun initRegistries() {
        // Server-relative image paths get the image domain from the system config.
        ImageUrlRegistry.provider = object : ImageUrlProvider {
            override fun toAbsolute(url: String): String? =
                SystemConfigManager.imageDomain.value.takeIf { it.isNotBlank() }
                    ?.let { it.trimEnd('/') + url }
        }
        LoadingViewRegistry.provider = object : LoadingViewProvider {
            override fun create(activity: Activity): LoadingView = DialogLoadingView(activity)
        }
        // The H5 bridge's native capabilities (user info, Google Pay, navigation, uploads).
        WebViewCapabilitiesRegistry.capabilities = AppWebViewCapabilities(this) { onTokenInvalid() }
    }

    /** 以 [LoadingDialog] 实现的全局 loading 遮罩。 */
    private class DialogLoadingView(private val activity: Activity) : LoadingView {
        private var dialog: LoadingDialog? = null
        private var onCancel: (() -> Unit)? = null

        override fun show(message: String) {
            val current = dialog
            if (current != null) {
                current.setMessage(message)
                if (!current.isShowing) current.show()
                return
            }
            dialog = LoadingDialog.show(activity, message, onCancel)
        }

        override fun dismiss() {
            dialog?.dismissSafely()
        }

        override fun setOnCancel(listener: (() -> Unit)?) {
            onCancel = listener
        }
    }

    companion object {
        private const val TAG = "LivoApplication"

        /** 接口地址的设置项：系统属性 `api.baseUrl`，默认指向本机的后端替身。 */
        const val PROPERTY_API_BASE_URL = "api.baseUrl"

        fun apiBaseUrl(): String = System.getProperty(PROPERTY_API_BASE_URL) ?: BuildConfig.API_BASE_URL

        private fun isLocalHost(url: String): Boolean =
            runCatching { URI(url).host }.getOrNull() in setOf("127.0.0.1", "localhost")
    }
}

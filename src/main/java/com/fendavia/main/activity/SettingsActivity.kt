/*
 * Settings screen that opens other screens from account rows, shows and clears the cache size,
 * refreshes notification and visual-quality labels, and logs out after a confirm dialog. Cache
 * work goes through an ICacheService that is looked up on each call. It runs in lifecycleScope,
 * with disk access on Dispatchers.IO. The clear-cache row is disabled while a size calculation or
 * a clear is running and is enabled again when it ends. initData starts the first size
 * calculation, and a failed clear starts another.
 */
package com.fendavia.main.activity

import android.text.format.Formatter
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import com.fendavia.chat.databinding.ActivitySettingsBinding
import com.fendavia.core.R
import com.fendavia.core.base.BaseActivity
import com.fendavia.core.config.DeviceTierManager
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.toast
import com.fendavia.core.utils.AppManager
import com.fendavia.main.mine.data.MyInfoStore
import com.fendavia.main.setting.dialog.SettingLogoutDialog
import com.fendavia.main.setting.dialog.VisualQualityDialog
import com.fendavia.room.activity.RoomBlacklistLauncher
import com.fendavia.router.manager.RouterManager
import com.fendavia.router.service.ICacheService
import com.fendavia.router.service.ILoginService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 设置页。
 */
class SettingsActivity : BaseActivity<ActivitySettingsBinding>() {

    override fun createBinding() = ActivitySettingsBinding.inflate(layoutInflater)

    override val fitIme: Boolean = false

    override fun initView() {
        // Setting this to true asks for dark status-bar icons, for use over a light background.
        WindowCompat.getInsetsController(window, window.decorView)
            .isAppearanceLightStatusBars = true

        binding.ivBack.onClick { finish() }

        // === 账号 ===
        binding.rowAccountSecurity.onClick {
            RouterManager.navigate(this, "/mine/account_security")
        }
        binding.rowLanguage.onClick {
            RouterManager.navigate(this, "/mine/language_setting")
        }
        binding.rowPrivilege.onClick {
            RouterManager.navigate(this, "/mine/privilege_settings")
        }
        binding.rowBlacklist.onClick {
            // With no cached room id, 0 is passed to the blacklist launcher.
            val roomId = MyInfoStore.cachedRoomId() ?: 0L
            RoomBlacklistLauncher.open(this, roomId)
        }

        // === 辅助 ===
        binding.rowVisualQuality.onClick {
            // The callback updates the label at once with the chosen tier, and onResume reads
            // DeviceTierManager.tier again later.
            VisualQualityDialog(this) { tier ->
                binding.tvVisualQualityStatus.setText(VisualQualityDialog.labelRes(tier))
            }.showSafely()
        }
        binding.rowNotifications.onClick {
            NotificationSettingsLauncher.open(this)
        }
        binding.rowClearCache.onClick { clearCache() }
        binding.rowNetworkLine.onClick { toastComingSoon(R.string.setting_network_line) }

        // === 操作 ===
        binding.btnLogout.onClick {
            showLogoutConfirm()
        }
    }

    override fun observeData() = Unit

    /**
     * Both status labels are set here rather than in initView, so changes made on other screens
     * show on return.
     */
    override fun onResume() {
        super.onResume()
        // 通知状态跟随设置存储刷新。
        binding.tvNotificationsStatus.setText(
            if (com.fendavia.core.config.NotificationSettingsStore.inAppMessageBannerEnabled)
                com.fendavia.core.R.string.setting_notifications_opened
            else
                com.fendavia.core.R.string.setting_notifications_closed
        )
        binding.tvVisualQualityStatus.setText(
            VisualQualityDialog.labelRes(DeviceTierManager.tier)
        )
    }

    override fun initData() {
        refreshCacheSize()
    }

    // region cache

    private fun refreshCacheSize() {
        val cacheService = RouterManager.getService(ICacheService::class.java)
        // Without a registered cache service, the label reads unavailable and the row's enabled
        // state is left unchanged.
        if (cacheService == null) {
            binding.tvCacheSize.setText(R.string.setting_cache_size_unavailable)
            return
        }
        // Disabled before launching, so a tap during the calculation cannot start a clear at the
        // same time.
        binding.rowClearCache.isEnabled = false
        lifecycleScope.launch {
            binding.tvCacheSize.setText(R.string.setting_cache_calculating)
            val sizeBytes = withContext(Dispatchers.IO) {
                // runCatching turns any exception from the service into null, which the code below
                // shows as unavailable.
                runCatching { cacheService.calculateSizeBytes(applicationContext) }.getOrNull()
            }
            binding.tvCacheSize.text = if (sizeBytes == null) {
                getString(R.string.setting_cache_size_unavailable)
            } else {
                Formatter.formatFileSize(this@SettingsActivity, sizeBytes)
                    ?: getString(R.string.setting_cache_size_unavailable)
            }
            binding.rowClearCache.isEnabled = true
        }
    }

    private fun clearCache() {
        val cacheService = RouterManager.getService(ICacheService::class.java)
        if (cacheService == null) {
            toast(R.string.setting_cache_clear_failed)
            return
        }
        binding.rowClearCache.isEnabled = false
        lifecycleScope.launch {
            binding.tvCacheSize.setText(R.string.setting_cache_clearing)
            val cleared = withContext(Dispatchers.IO) {
                // An exception from the service is treated the same as a false result.
                runCatching { cacheService.clearDiskCache(applicationContext) }.getOrDefault(false)
            }
            // The main-thread cache is cleared back on the main dispatcher, whether or not the
            // disk clear succeeded.
            cacheService.clearMainThreadCache(applicationContext)
            binding.rowClearCache.isEnabled = true
            if (cleared) {
                // On success, the label shows a formatted zero instead of being measured again.
                binding.tvCacheSize.text = Formatter.formatFileSize(this@SettingsActivity, 0L)
                toast(R.string.setting_cache_cleared)
            } else {
                toast(R.string.setting_cache_clear_failed)
                // After a failure, the remaining size is measured again, which disables the row
                // until that finishes.
                refreshCacheSize()
            }
        }
    }

    // endregion

    // region toasts & dialogs

    private fun toastComingSoon(labelRes: Int) {
        // The row's label string fills the argument of the coming-soon format string.
        toast(getString(R.string.mine_entry_coming_soon, getString(labelRes)))
    }

    private fun showLogoutConfirm() {
        SettingLogoutDialog(this) {
            logout()
        }.showSafely()
    }

    // endregion

    private fun logout() {
        // If no login service is registered, the logout call is skipped, but all activities are
        // still finished and the login route is opened.
        RouterManager.getService(ILoginService::class.java)?.logout()
        // 关闭所有 Activity 后回到登录页
        AppManager.finishAll()
        // This activity is still used as the navigation context after finishAll has been called on
        // it.
        RouterManager.navigate(this, "/login/main")
    }
}

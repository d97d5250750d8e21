/*
 * Account security screen with rows that route to password screens and to account deletion. It
 * also shows the user's mail address with part of it hidden. The address is filled first from
 * MyInfoStore's cached header, then kept current by collecting the header flow while the screen is
 * started.
 */
package com.fendavia.main.activity

import androidx.core.view.WindowCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.fendavia.chat.databinding.ActivityAccountSecurityBinding
import com.fendavia.core.base.BaseActivity
import com.fendavia.core.ext.onClick
import com.fendavia.main.mine.data.MyInfoStore
import com.fendavia.router.manager.RouterManager
import kotlinx.coroutines.launch

class AccountSecurityActivity : BaseActivity<ActivityAccountSecurityBinding>() {

    override val fitIme: Boolean = false

    override fun createBinding() = ActivityAccountSecurityBinding.inflate(layoutInflater)

    override fun initView() {
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true
        binding.ivBack.onClick { finish() }
        binding.rowAccountPassword.onClick { RouterManager.navigate(this, "/login/set_password") }
        binding.rowSecurityPassword.onClick { RouterManager.navigate(this, "/login/verify_security_password") }
        // The cached value shows at once; the collector in observeData replaces it whenever the
        // header changes.
        binding.tvMailDesc.text = maskEmail(MyInfoStore.cachedHeader()?.mail)
        binding.btnDeleteAccount.onClick { RouterManager.navigate(this, "/mine/delete_account") }
    }

    override fun observeData() {
        lifecycleScope.launch {
            // Collection stops when the screen is stopped and restarts when it starts again, so
            // hidden views are not updated.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                MyInfoStore.header.collect { header ->
                    binding.tvMailDesc.text = maskEmail(header?.mail)
                }
            }
        }
    }

    override fun initData() = Unit

    fun maskEmail(mail: String?): String {
        val value = mail?.trim().orEmpty()
        val at = value.lastIndexOf('@')
        // Null, blank, no '@', '@' first or '@' last all return an empty string.
        if (at <= 0 || at == value.lastIndex) return ""
        val hiddenStart = minOf(3, at)
        val prefix = value.take(at - hiddenStart)
        val stars = "*".repeat(hiddenStart)
        val domain = value.substring(at)
        return "$prefix$stars$domain"
    }
}

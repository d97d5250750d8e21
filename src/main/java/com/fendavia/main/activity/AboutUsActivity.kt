/*
 * Shows the app version and rows that open policy and agreement pages in a web view. Each row
 * passes a route, which H5Config turns into a URL, and a title resource. The web view comes from a
 * service looked up through RouterManager. When no such service is registered, a coming-soon toast
 * naming the page is shown instead.
 */
package com.fendavia.main.activity

import androidx.core.view.WindowCompat
import com.fendavia.chat.databinding.ActivityAboutUsBinding
import com.fendavia.core.R
import com.fendavia.core.base.BaseActivity
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.toast
import com.fendavia.core.h5.H5Config
import com.fendavia.router.manager.RouterManager
import com.fendavia.router.service.IWebViewService

class AboutUsActivity : BaseActivity<ActivityAboutUsBinding>() {

    override val fitIme: Boolean = false

    override fun createBinding() = ActivityAboutUsBinding.inflate(layoutInflater)

    override fun initView() {
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true
        // If the version cannot be read, this shows an empty version rather than failing; see
        // appVersionName.
        binding.tvVersion.text = getString(R.string.about_version, appVersionName())
        binding.ivBack.onClick { finish() }
        binding.rowPrivacy.onClick { openH5("/privacy", R.string.about_privacy_policy) }
        binding.rowServiceTerms.onClick { openH5("/agreement", R.string.about_service_terms) }
        binding.rowChildSafety.onClick { openH5("/childPolicy", R.string.about_child_safety) }
        binding.rowRecharge.onClick {
            openH5("/rechargeAgreement", R.string.about_recharge_agreement)
        }
    }

    override fun observeData() = Unit

    override fun initData() = Unit

    private fun openH5(route: String, titleRes: Int) {
        val title = getString(titleRes)
        // The lookup can return null, so the toast branch is the fallback for a missing web view
        // service.
        val svc = RouterManager.getService(IWebViewService::class.java)
        if (svc != null) {
            svc.openWebView(this, H5Config.url(route), title, true)
        } else {
            toast(this, getString(R.string.mine_entry_coming_soon, title))
        }
    }

    /**
     * runCatching covers a failed package lookup, and orEmpty covers both that case and a null
     * versionName.
     */
    private fun appVersionName(): String =
        runCatching { packageManager.getPackageInfo(packageName, 0).versionName }.getOrNull().orEmpty()
}

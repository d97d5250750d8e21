/*
 * Hosts one WebViewFragment in a screen set up by Intent extras for url, title and fullscreen
 * mode. start or createIntent write the extras. initView then sets up the native header only when
 * not fullscreen, and initData attaches or reuses the fragment and registers this activity as its
 * page callback. The fragment reports title, right-button text and close requests back through the
 * WebViewPageCallback overrides, while header taps flow down to the fragment. isShowingH5Route
 * lets callers check whether a given H5 route is what the page now shows.
 */
package com.fendavia.core.webview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.core.view.WindowCompat

import com.fendavia.core.R
import com.fendavia.core.base.BaseActivity
import com.fendavia.core.databinding.ActivityWebViewBinding
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.orDefault
import com.fendavia.core.ext.visibleOrGone
import com.fendavia.core.h5.H5Config
import com.fendavia.core.utils.LogUtils

/**
 * 承载 [WebViewFragment] 的页面：按 fullscreen 参数决定是否显示原生 Header。
 */
open class WebViewActivity : BaseActivity<ActivityWebViewBinding>(), WebViewPageCallback {

    override val fitIme: Boolean = false

    /**
     * Read from the Intent on every access; a missing extra falls back through orDefault.
     */
    private val url: String
        get() = intent.getStringExtra(EXTRA_URL).orDefault()

    private val pageTitle: String
        get() = intent.getStringExtra(EXTRA_TITLE).orDefault()

    /**
     * Defaults to true, so an Intent without this extra hides the header.
     */
    private val fullscreen: Boolean
        get() = intent.getBooleanExtra(EXTRA_FULLSCREEN, true)

    /**
     * Only non-fullscreen pages fit the system bars.
     */
    override val fitSystemBars: Boolean
        get() = !fullscreen

    /** 当前承载的 WebViewFragment；通过 FragmentManager 查找。 */
    private val webFragment: WebViewFragment?
        get() = supportFragmentManager.findFragmentById(R.id.layoutFragmentContainer) as? WebViewFragment

    override fun createBinding() = ActivityWebViewBinding.inflate(layoutInflater)

    override fun initView() {
        LogUtils.i("WebViewActivity 打开 url=$url title=$pageTitle fullscreen=$fullscreen", "WebView")
        // 状态栏使用深色图标。
        WindowCompat.getInsetsController(window, window.decorView)
            .isAppearanceLightStatusBars = true
        // fullscreen 时隐藏原生 Header；否则显示并填入标题与按钮。
        binding.layoutHeader.visibleOrGone(!fullscreen)
        // Fullscreen stops here, so the title and click handlers are never bound and the header
        // stays gone.
        if (fullscreen) return
        binding.tvTitle.text = pageTitle
        binding.ivBack.onClick { onPageBack() }
        // Right-button taps go to the fragment; nothing happens if no fragment is attached.
        binding.tvRight.onClick { webFragment?.notifyRightButtonClicked() }
    }

    override fun initData() {
        // 仅在容器内尚无 Fragment 时创建，避免重建后重复添加。
        val frag = webFragment ?: WebViewFragment.newInstance(url).also {
            supportFragmentManager.beginTransaction()
                .replace(R.id.layoutFragmentContainer, it)
                .commitAllowingStateLoss()
        }
        // Called on both paths, so a restored fragment gets this new activity as its callback.
        frag.setPageCallback(this)
    }

    /** 返回：交给 Fragment 回退或关闭；没有 Fragment 时直接结束页面。 */
    open fun onPageBack() {
        // finish runs when no fragment is found; otherwise the fragment handles the back action.
        webFragment?.goBackOrClose() ?: finish()
    }

    /** 仅在显示 Header 时同步标题，空白标题忽略。 */
    override fun onTitleChanged(title: String) {
        // Ignored in fullscreen because the header is hidden.
        if (fullscreen) return
        if (title.isNotBlank()) binding.tvTitle.text = title
    }

    /** 仅非全屏时由 H5 设置右上角按钮文案，空白则隐藏按钮。 */
    override fun onRightButtonChanged(text: String) {
        if (fullscreen) return
        // The text is set even when blank; the visibility call then hides the button.
        binding.tvRight.text = text
        binding.tvRight.visibleOrGone(text.isNotBlank())
    }

    override fun onRequestClose() {
        // A close request ends the whole activity.
        finish()
    }

    fun isShowingH5Route(route: String): Boolean {
        // Uses the fragment's live URL, falling back to the launch URL when there is no fragment
        // or no current URL.
        val current = Uri.parse(webFragment?.currentUrl ?: url)
        val target = Uri.parse(H5Config.url(route))
        // Compares scheme, authority, path, and the hash fragment before any '?', ignoring
        // trailing slashes and the query. For example, path "/app/" with fragment "/wallet/?x=1"
        // matches a route with path "/app" and fragment "/wallet".
        return current.scheme == target.scheme &&
            current.authority == target.authority &&
            (current.path.orEmpty().trimEnd('/') == target.path.orEmpty().trimEnd('/')) &&
            (current.fragment.orEmpty().substringBefore('?').trimEnd('/') == target.fragment.orEmpty().substringBefore('?').trimEnd('/'))
    }

    companion object {
        private const val EXTRA_URL = "extra_url"
        private const val EXTRA_TITLE = "extra_title"
        private const val EXTRA_FULLSCREEN = "extra_fullscreen"

        /**
         * @param title 原生 Header 的标题，仅非全屏时显示。
         * @param fullscreen 为 true 时隐藏原生 Header，由 H5 全屏展示。
         */
        fun createIntent(
            context: Context,
            url: String,
            title: String = "",
            fullscreen: Boolean = true,
        ): Intent {
            // All three extras are always written, with title defaulting to "" and fullscreen to
            // true.
            return Intent(context, WebViewActivity::class.java)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_FULLSCREEN, fullscreen)
        }

        fun start(
            context: Context,
            url: String,
            title: String = "",
            fullscreen: Boolean = true,
        ) {
            val intent = createIntent(context, url, title, fullscreen)
            // A non-Activity context such as the application context has no task, so NEW_TASK is
            // added before starting.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}

package io.trtc.tuikit.atomicx.elnetia

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import io.trtc.tuikit.albumpickercore.api.ElneTiaCoreLanguage
import io.trtc.tuikit.albumpickercore.api.ElneTiaCoreTheme
import io.trtc.tuikit.albumpickercore.api.ElneTiaStore
import io.trtc.tuikit.albumpickercore.api.ElneTiaStoreConfig
import io.trtc.tuikit.atomicx.elnetia.view.likewechat.WeChatElneTiaMainView
import io.trtc.tuikit.atomicx.elnetia.view.likewechat.WeChatElneTiaPreviewView
import io.trtc.tuikit.atomicx.elnetia.view.likewhatsapp.WhatsAppElneTiaMainView
import io.trtc.tuikit.atomicx.elnetia.view.likewhatsapp.WhatsAppElneTiaPreviewView

class ElneTiaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context) {

    private var isInitialized = false

    /**
     * Only the first call has any effect. Later calls return at once, even if they pass a
     * different config, theme or listener.
     */
    fun initialize(config: ElneTiaConfig, theme: ElneTiaTheme, listener: ElneTiaListener?) {
        if (isInitialized) {
            return
        }
        isInitialized = true

        Log.i("ElneTia", "ElneTia version: 1.0.0.8")

        // 设置语言
        ElneTiaCoreLanguage.shared.current = config.language ?: ElneTiaCoreLanguage.Language.SYSTEM

        // 设置主题
        ElneTiaCoreTheme.getInstance(context).initialize(
            context = context,
            currentPrimaryColor = theme.currentPrimaryColor,
            backgroundColor = theme.backgroundColor,
            backgroundColorSecondary = theme.backgroundColorSecondary,
            textColor = theme.textColor,
            textColorSecondary = theme.textColorSecondary,
            smallRadius = theme.smallRadius,
            normalRadius = theme.normalRadius,
            bigRadius = theme.bigRadius,
            bigFontSize = theme.bigFontSize,
            normalFontSize = theme.normalFontSize,
            smallFontSize = theme.smallFontSize,
            confirmButtonIcon = theme.confirmButtonIcon
        )

        // 初始化 Store
        val store = ElneTiaStore(context)
        // A null maxSelectionCount becomes 9. The other limits are passed on unchanged, null
        // included.
        store.setConfig(
            ElneTiaStoreConfig(
                maxSelectionCount = config.maxSelectionCount ?: 9,
                maxVideoDurationInSeconds = config.maxVideoDurationInSeconds,
                maxOutputFileSizeInMB = config.maxOutputFileSizeInMB,
                compressQuality = config.compressQuality
            )
        )

        // 设置UI
        val previewView: View
        val mainView: View

        // Both vals are assigned in every branch, so this when must cover every ElneTiaStyle.
        // A new style needs its own branch here.
        when (config.style) {
            ElneTiaStyle.LIKE_WHATSAPP -> {
                // The preview view is built first because the main view takes it as a constructor
                // argument.
                val whatsAppPreviewView = WhatsAppElneTiaPreviewView(context, store)
                previewView = whatsAppPreviewView
                val whatsAppElneTiaMainView =
                    WhatsAppElneTiaMainView(context, store, whatsAppPreviewView, config, listener)
                whatsAppElneTiaMainView.setup()
                mainView = whatsAppElneTiaMainView
            }

            ElneTiaStyle.LIKE_WECHAT -> {
                val weChatPreviewView = WeChatElneTiaPreviewView(context, store)
                previewView = weChatPreviewView
                val weChatElneTiaMainView =
                    WeChatElneTiaMainView(context, store, weChatPreviewView, config, listener)
                weChatElneTiaMainView.setup()
                mainView = weChatElneTiaMainView
            }
        }

        // This reads the theme that was initialized above, so it must stay after that call.
        setBackgroundColor(ElneTiaCoreTheme.getInstance(context).backgroundColor)

        // 主内容视图
        addView(mainView)

        // 添加预览界面
        previewView.layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        // The preview starts hidden and fills the frame. Being added after the main view, it draws
        // on top once made visible.
        previewView.visibility = GONE
        addView(previewView)
    }
}

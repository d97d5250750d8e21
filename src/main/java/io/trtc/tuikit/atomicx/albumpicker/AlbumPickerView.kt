/*
 * Hosts an album picker inside a FrameLayout, built once by initialize from a config, a theme and
 * a listener. initialize sets the shared core language and theme, then creates one
 * AlbumPickerStore holding the selection and output limits. It then builds a preview view and a
 * main view of the chosen style, both sharing that store; the main view also receives the preview,
 * the config and the listener, and is set up before it is added. The preview is stacked on top of
 * the main view at full size and starts hidden.
 */
package io.trtc.tuikit.atomicx.albumpicker

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import io.trtc.tuikit.albumpickercore.api.AlbumPickerCoreLanguage
import io.trtc.tuikit.albumpickercore.api.AlbumPickerCoreTheme
import io.trtc.tuikit.albumpickercore.api.AlbumPickerStore
import io.trtc.tuikit.albumpickercore.api.AlbumPickerStoreConfig
import io.trtc.tuikit.atomicx.albumpicker.view.likewechat.WeChatAlbumPickerMainView
import io.trtc.tuikit.atomicx.albumpicker.view.likewechat.WeChatAlbumPickerPreviewView
import io.trtc.tuikit.atomicx.albumpicker.view.likewhatsapp.WhatsAppAlbumPickerMainView
import io.trtc.tuikit.atomicx.albumpicker.view.likewhatsapp.WhatsAppAlbumPickerPreviewView

class AlbumPickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context) {

    private var isInitialized = false

    fun initialize(config: AlbumPickerConfig, theme: AlbumPickerTheme, listener: AlbumPickerListener?) {
        // Later calls return here, so a second config, theme or listener is ignored and the views
        // are not added twice.
        if (isInitialized) {
            return
        }
        isInitialized = true

        Log.i("AlbumPicker", "AlbumPicker version: 1.0.0.8")

        // 设置语言
        AlbumPickerCoreLanguage.shared.current = config.language ?: AlbumPickerCoreLanguage.Language.SYSTEM

        // 设置主题
        AlbumPickerCoreTheme.getInstance(context).initialize(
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
        val store = AlbumPickerStore(context)
        // A null maxSelectionCount becomes 9 here; the other limits are passed on as given.
        store.setConfig(
            AlbumPickerStoreConfig(
                maxSelectionCount = config.maxSelectionCount ?: 9,
                maxVideoDurationInSeconds = config.maxVideoDurationInSeconds,
                maxOutputFileSizeInMB = config.maxOutputFileSizeInMB,
                compressQuality = config.compressQuality
            )
        )

        // 设置UI
        val previewView: View
        val mainView: View

        // Each branch builds its preview first because the main view takes it in its constructor,
        // and setup runs before the main view is added to this layout.
        when (config.style) {
            AlbumPickerStyle.LIKE_WHATSAPP -> {
                val whatsAppPreviewView = WhatsAppAlbumPickerPreviewView(context, store)
                previewView = whatsAppPreviewView
                val whatsAppAlbumPickerMainView =
                    WhatsAppAlbumPickerMainView(context, store, whatsAppPreviewView, config, listener)
                whatsAppAlbumPickerMainView.setup()
                mainView = whatsAppAlbumPickerMainView
            }

            AlbumPickerStyle.LIKE_WECHAT -> {
                val weChatPreviewView = WeChatAlbumPickerPreviewView(context, store)
                previewView = weChatPreviewView
                val weChatAlbumPickerMainView =
                    WeChatAlbumPickerMainView(context, store, weChatPreviewView, config, listener)
                weChatAlbumPickerMainView.setup()
                mainView = weChatAlbumPickerMainView
            }
        }

        // Read back from the core theme after its initialize call above, so the container matches
        // the theme's background.
        setBackgroundColor(AlbumPickerCoreTheme.getInstance(context).backgroundColor)

        // 主内容视图
        addView(mainView)

        // 添加预览界面
        previewView.layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Added after the main view, so it lies above it in the FrameLayout, and stays hidden
        // until its visibility changes.
        previewView.visibility = GONE
        addView(previewView)
    }
}

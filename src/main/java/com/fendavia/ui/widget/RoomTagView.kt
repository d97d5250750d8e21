/*
 * Image badge driven only by bind, whose visibility follows whether a tag drawable was found.
 */
package com.fendavia.ui.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.fendavia.data.config.SystemConfigManager

/**
 * 房间标签角标：[bind] 先向 [TagBadgeAssets] 同步取图，取不到才异步获取。
 * 异步回调用序号闸住：期间若已重新绑定，旧回调晚到时序号对不上即丢弃，
 * 避免旧标签图盖到新数据上。无图（含未启用）时隐藏本 View。
 */
class RoomTagView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /** 每次绑定递增；异步回调据此判断是否已过期。 */
    private var bindSerial = 0

    fun bind(tag: SystemConfigManager.RoomTag, enabled: Boolean) {
        bindSerial++
        val serial = bindSerial
        val source = if (enabled) TagBadgeAssets.Source.RoomTag(tag) else null
        // 能立即拿到图时同步显示
        val pooled = TagBadgeAssets.drawableNow(context, source)
        // Runs even when the result is null, so a previous tag's image is cleared and the view is
        // hidden while the async fetch is pending.
        showTag(pooled)
        // The async fetch only happens when the badge is enabled and no image was ready
        // synchronously.
        if (source == null || pooled != null) return
        TagBadgeAssets.obtain(context, source) { drawable ->
            if (serial != bindSerial) return@obtain  // 期间已重新绑定
            showTag(drawable)
        }
    }

    private fun showTag(drawable: Drawable?) {
        setImageDrawable(drawable)
        visibility = if (drawable != null) VISIBLE else GONE
    }
}

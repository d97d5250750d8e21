/*
 * Builds a view factory for a mini play icon. A blank URL yields no factory, and otherwise each
 * call inflates a fresh layout and loads the URL into it.
 */
package com.fendavia.room.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.fendavia.chat.R
import com.fendavia.ui.utils.GlideUtils

/**
 * mini 图标视图工厂。
 */
object PlayMiniIcon {

    /**
     * 构造 mini 图标视图工厂。url 为空 / blank 时返回 null，由调用方决定是否隐藏占位位。
     *
     * 工厂本身不缓存——每次调用产出新的 View 实例。
     */
    fun provider(iconUrl: String?): ((Context) -> View)? {
        if (iconUrl.isNullOrBlank()) return null
        return { context ->
            val v = LayoutInflater.from(context).inflate(R.layout.layout_play_mini_icon, null)
            GlideUtils.load(context, iconUrl, v.findViewById<ImageView>(R.id.ivPlay))
            v
        }
    }
}

/*
 * Shows album photo URLs as a horizontal row of rounded thumbnails. bind decodes the JSON,
 * rebuilds the row only when the list changed and sets visibility. Tapping a thumbnail opens the
 * image browser at that index.
 */
package com.fendavia.room.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import com.fendavia.core.ext.dp2px
import com.fendavia.core.ext.findActivity
import com.fendavia.core.ext.onClick
import com.fendavia.data.user.PhotoAlbumJson
import com.fendavia.ui.imagebrowse.ImageBrowseActivity
import com.fendavia.ui.utils.GlideUtils

/**
 * 资料卡图集横向滑动条。
 *
 * - 由 `photoAlbum`（JSON 的 [String] 列表）驱动。
 * - 空集合返回 `false` 并隐藏自身。
 * - 点击任一缩略图：通过 [ImageBrowseActivity.open] 全屏浏览。
 *
 * 缩略图边长 66dp、圆角 10dp、间距 6dp。
 */
class ProfileAlbumStripView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    /**
     * Sizes are in dp and converted to pixels on each render.
     */
    private companion object {
        const val ALBUM_SIZE_DP = 66
        const val ALBUM_GAP_DP = 6
        const val ALBUM_RADIUS_DP = 10
    }

    /**
     * The scroll view's only child, which holds the thumbnails.
     */
    private val row = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
    }

    /** 当前已渲染的图集原始数据；用于 [bind] 幂等校验 */
    private var photos: List<String> = emptyList()

    init {
        isHorizontalScrollBarEnabled = false
        overScrollMode = OVER_SCROLL_NEVER
        addView(row, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * 喂入 `photoAlbum` 字段；空集合隐藏并返回 `false`；否则填充缩略图并返回 `true`。
     */
    fun bind(photoAlbum: String?): Boolean {
        val list = PhotoAlbumJson.decode(photoAlbum)
        // The lists are compared by content, so rebinding the same album skips rebuilding and
        // reloading. Because photos starts empty, an empty first bind never renders.
        if (list != photos) {
            photos = list
            render()
        }
        val needStrip = list.isNotEmpty()
        // Visibility is set on every call, even when the list is unchanged.
        visibility = if (needStrip) VISIBLE else GONE
        return needStrip
    }

    private fun render() {
        // Every thumbnail is rebuilt from scratch.
        row.removeAllViews()
        val sizePx = ALBUM_SIZE_DP.dp2px()
        val radiusPx = ALBUM_RADIUS_DP.dp2px()
        val gapPx = ALBUM_GAP_DP.dp2px()
        photos.forEachIndexed { index, url ->
            val iv = ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                // The captured index lines up with photos, because render runs only after photos
                // is replaced.
                onClick { openBrowser(index) }
            }
            val lp = LinearLayout.LayoutParams(sizePx, sizePx).apply {
                // Every thumbnail, including the last, gets the 6dp end margin.
                marginEnd = gapPx
            }
            row.addView(iv, lp)
            GlideUtils.load(
                context, url, iv,
                radius = radiusPx
            )
        }
    }

    private fun openBrowser(position: Int) {
        if (photos.isEmpty()) return
        // Falls back to the view's own context when no Activity is found.
        val activity = context.findActivity() ?: context
        val items = photos.map { ImageBrowseActivity.BrowseItem(it) }
        ImageBrowseActivity.open(activity, items, position)
    }
}

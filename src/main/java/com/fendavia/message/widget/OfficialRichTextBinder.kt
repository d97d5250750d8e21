/*
 * Rebuilds a ConstraintLayout's children from a list of message blocks and stacks them vertically,
 * each one constrained below the previous. Text blocks become text views, Link blocks become
 * styled underlined text that passes the URL to onOpenLink, and Image blocks open the image
 * browser at their position among the images. Each bind tears down the old views and cancels their
 * image loads. clear does this by binding an empty list.
 */
package com.fendavia.message.widget

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import com.bumptech.glide.Glide
import com.fendavia.chat.databinding.ItemOfficialRichImageBinding
import com.fendavia.chat.databinding.ItemOfficialRichTextBinding
import com.fendavia.core.R
import com.fendavia.core.ext.dp2px
import com.fendavia.core.ext.onClick
import com.fendavia.message.model.OfficialMessageBlock
import com.fendavia.ui.imagebrowse.ImageBrowseActivity

class OfficialRichTextBinder(
    private val container: ConstraintLayout,
    private val onOpenLink: (String) -> Unit
) {

    private var currentBlocks: List<OfficialMessageBlock> = emptyList()

    fun bind(blocks: List<OfficialMessageBlock>) {
        // List equality, so an equal list leaves the current views untouched.
        if (blocks == currentBlocks) return
        currentBlocks = blocks
        // Cancels pending Glide loads on the old image views before they are removed.
        for (i in 0 until container.childCount) {
            (container.getChildAt(i) as? ImageView)?.let { Glide.with(it).clear(it) }
        }
        container.removeAllViews()
        val inflater = LayoutInflater.from(container.context)
        val imageBlocks = blocks.filterIsInstance<OfficialMessageBlock.Image>()
        // One shared list of image items for all image clicks. Example: for [Text, Image A, Link,
        // Image B], B opens at index 1 because only images are counted.
        val browseItems = imageBlocks.map { ImageBrowseActivity.BrowseItem(it.url) }
        var prevId = View.NO_ID
        var imageIndex = 0
        for (index in blocks.indices) {
            val block = blocks[index]
            val view: View = when (block) {
                is OfficialMessageBlock.Text -> {
                    ItemOfficialRichTextBinding.inflate(inflater, container, false).root.apply {
                        text = block.text
                    }
                }
                is OfficialMessageBlock.Image -> {
                    // Copies the counter, because the click lambda would otherwise see its final
                    // value.
                    val actualIndex = imageIndex
                    imageIndex++
                    ItemOfficialRichImageBinding.inflate(inflater, container, false).root.apply {
                        setUrl(block.url)
                        onClick {
                            ImageBrowseActivity.open(context, browseItems, actualIndex)
                        }
                    }
                }
                is OfficialMessageBlock.Link -> {
                    ItemOfficialRichTextBinding.inflate(inflater, container, false).root.apply {
                        // A string resource wins if set. Otherwise the block's text is used, or
                        // the URL when that text is blank.
                        val linkText = if (block.textRes != 0) context.getString(block.textRes)
                            else block.text.ifBlank { block.url }
                        text = context.getString(R.string.message_official_link, linkText)
                        setTextColor(ContextCompat.getColor(context, com.fendavia.chat.R.color.color_7C3CFF))
                        setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 12f)
                        typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
                        paintFlags = paintFlags or android.graphics.Paint.UNDERLINE_TEXT_FLAG
                        // Fixes the line height at 20dp so link rows match the styled text size.
                        TextViewCompat.setLineHeight(this, dp2px(context, 20f))
                        onClick { onOpenLink(block.url) }
                    }
                }
            }
            // A fresh id is needed so the next view can be constrained below this one.
            view.id = View.generateViewId()
            // Starts from the params set at inflation with the container as parent, keeping the
            // item's own size.
            val lp = ConstraintLayout.LayoutParams(view.layoutParams).apply {
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                if (view is TextView) {
                    // Text spans the full width with a width of 0 between both parent edges.
                    // Images keep their own width and sit at the start edge.
                    width = 0
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                }
                // The first view sits at the parent top. Each later one goes 10dp below the
                // previous view.
                if (prevId == View.NO_ID) topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                else {
                    topToBottom = prevId
                    topMargin = dp2px(container.context, 10f)
                }
                // Anchoring the last view to the bottom closes the vertical chain so the container
                // can wrap it.
                if (index == blocks.lastIndex) bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
            container.addView(view, lp)
            prevId = view.id
        }
    }

    fun clear() {
        bind(emptyList())
    }
}

/*
 * Shows a user's ID line: either a plain ID with a copy icon, or the pretty-number value from
 * UserIdRules with an optional goods image that replaces the text once it loads. Sizes for the
 * text, copy icon and image are read from XML attributes at construction. After that, init binds
 * with no user and no pretty number. Each bind sets copyValue, which the click handler copies to
 * the clipboard. Each bind also bumps requestVersion, so image callbacks from older binds are
 * dropped.
 */
package com.fendavia.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.fendavia.core.ext.copyToClipboard
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.toast
import com.fendavia.data.user.model.AvatarFrameResp
import com.fendavia.ui.R
import com.fendavia.ui.databinding.ViewUserIdBinding
import com.fendavia.ui.util.UserIdRules
import com.fendavia.ui.utils.GlideUtils

class UserIdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val binding = ViewUserIdBinding.inflate(LayoutInflater.from(context), this, true)
    private var copyValue: String? = null
    private var copyEnabled: Boolean = true
    // Incremented on every bind so that late image callbacks from an earlier bind are ignored.
    private var requestVersion: Int = 0

    private fun applyAttributes(attrs: AttributeSet?) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.UserIdView)
        
        // The default is the inflated size, so a missing attribute leaves the text unchanged. The
        // value is in pixels, which is why COMPLEX_UNIT_PX is used below.
        val textSize = a.getDimension(R.styleable.UserIdView_userIdTextSize, binding.tvId.textSize)
        binding.tvId.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        
        // The attribute sets the icon's content size, and the default removes the current padding
        // from the layout width. For example, a width of 24 with padding of 4 on each side gives
        // content 16; a new padding of 6 then makes the final width 28.
        val copyWidth = a.getDimensionPixelSize(
            R.styleable.UserIdView_userIdCopyIconWidth,
            binding.ivCopy.layoutParams.width - binding.ivCopy.paddingLeft - binding.ivCopy.paddingRight
        )
        val copyHeight = a.getDimensionPixelSize(
            R.styleable.UserIdView_userIdCopyIconHeight,
            binding.ivCopy.layoutParams.height - binding.ivCopy.paddingTop - binding.ivCopy.paddingBottom
        )
        // Padding is replaced only when the attribute is set, and negative values are clamped to
        // 0.
        if (a.hasValue(R.styleable.UserIdView_userIdCopyIconPadding)) {
            val padding = a.getDimensionPixelSize(R.styleable.UserIdView_userIdCopyIconPadding, 0).coerceAtLeast(0)
            binding.ivCopy.setPadding(padding, padding, padding, padding)
        }
        binding.ivCopy.layoutParams = binding.ivCopy.layoutParams.apply {
            width = copyWidth + binding.ivCopy.paddingLeft + binding.ivCopy.paddingRight
            height = copyHeight + binding.ivCopy.paddingTop + binding.ivCopy.paddingBottom
        }
        
        // getLayoutDimension also accepts match_parent and wrap_content, unlike the height read
        // below, which must be a concrete dimension.
        val prettyWidth = a.getLayoutDimension(
            R.styleable.UserIdView_userIdPrettyNumberWidth,
            binding.ivPrettyNumber.layoutParams.width
        )
        val prettyHeight = a.getDimensionPixelSize(
            R.styleable.UserIdView_userIdPrettyNumberHeight,
            binding.ivPrettyNumber.layoutParams.height
        )
        binding.ivPrettyNumber.layoutParams = binding.ivPrettyNumber.layoutParams.apply {
            width = prettyWidth
            height = prettyHeight
        }
        
        // The TypedArray must not be read after recycle.
        a.recycle()
    }

    init {
        copyEnabled = true
        applyAttributes(attrs)
        // The handler reads copyEnabled and copyValue at click time, so it always follows the
        // latest bind. The toast appears only when the copy succeeds.
        onClick {
            if (!copyEnabled) return@onClick
            val value = copyValue ?: return@onClick
            if (value.copyToClipboard("id")) context.toast(value)
        }
        // Starts the view in whatever state an absent ID produces.
        bind(userId = null, prettyNumber = null)
    }

    /**
     * Replaces all shown state, so call it again on every data change.
     */
    fun bind(userId: Long?, prettyNumber: AvatarFrameResp?, copyEnabled: Boolean = true) {
        this.copyEnabled = copyEnabled
        // Bumping the version first makes callbacks from the previous load mismatch. Clearing the
        // load and the drawable keeps a reused view from showing the old image.
        val version = ++requestVersion
        GlideUtils.clear(context, binding.ivPrettyNumber)
        binding.ivPrettyNumber.setImageDrawable(null)
        val prettyNumberGoods = UserIdRules.prettyNumber(prettyNumber)
        copyValue = UserIdRules.displayNumber(userId, prettyNumber)
        // With no display number there is nothing to show or copy, so the view is hidden, disabled
        // and not clickable.
        visibility = if (copyValue == null) View.GONE else View.VISIBLE
        isEnabled = copyValue != null
        isClickable = copyEnabled && copyValue != null
        // The pretty-number goods take precedence over the formatted plain ID.
        binding.tvId.text = prettyNumberGoods?.toString() ?: context.getString(R.string.ui_user_id, copyValue.orEmpty())
        binding.tvId.isVisible = true
        // The copy icon is shown only for a plain ID, and only when copying is allowed.
        binding.ivCopy.isVisible = copyEnabled && prettyNumberGoods == null && copyValue != null
        // The URL is used only when it is non-blank and goods exist.
        val coverUrl = prettyNumber?.goodsImage?.takeIf { it.isNotBlank() && prettyNumberGoods != null }
        binding.ivPrettyNumber.isVisible = coverUrl != null
        if (coverUrl != null) {
            GlideUtils.loadPreview(
                coverUrl,
                null,
                binding.ivPrettyNumber,
                true
            ) { loaded ->
                if (version == requestVersion) {
                    // On success the image replaces the text. On failure the image hides and the
                    // text stays.
                    binding.ivPrettyNumber.isVisible = loaded
                    binding.tvId.isVisible = !loaded
                }
            }
        }
    }
}

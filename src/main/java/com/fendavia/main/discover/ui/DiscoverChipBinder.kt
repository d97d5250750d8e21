/*
 * Builds discover filter chips inside a LinearLayout or FlowLayout and rebinds them, reusing
 * existing child views when the chip list has not changed. Binding state lives in the container's
 * tag. It is a ChipBindCache for bindHorizontal and bindFlow, or an ExpandableFlowBinding for
 * bindExpandableFlow. Comparing that tag with the incoming list decides between restyling the
 * existing children and rebuilding them all. Each chip view is built from one of three layouts,
 * and all three share applyChipSelected for styling and bindCircleFlag for flag images. The
 * expandable path inflates chips in batches across animation frames and hides the ones past the
 * collapsed count.
 */
package com.fendavia.main.discover.ui

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import com.fendavia.chat.R
import com.fendavia.core.ext.onClick
import com.fendavia.main.discover.model.FilterChip
import com.fendavia.main.discover.model.FilterType
import com.fendavia.ui.utils.GlideUtils
import com.fendavia.ui.widget.FlowLayout

object DiscoverChipBinder {

    /**
     * Stored in the container's tag. Data class equality compares the chip lists element by
     * element, plus the selected id and type, so an equal new list instance still counts as
     * unchanged.
     */
    private data class ChipBindCache(
        val chips: List<FilterChip>,
        val selectedId: String?,
        val selectedType: FilterType?,
    )

    fun bindHorizontal(
        container: LinearLayout,
        chips: List<FilterChip>,
        selectedId: String?,
        selectedType: FilterType?,
        onClick: (FilterChip) -> Unit,
    ) {
        /**
         * Returns early whenever the same list is already bound with a matching child count. A
         * selection change is restyled in place, so only a different list or count reaches the
         * rebuild below.
         */
        if (bindExistingOrSkip(container, chips, selectedId, selectedType)) return
        container.removeAllViews()
        val inflater = LayoutInflater.from(container.context)
        /**
         * An 8dp gap converted to pixels and truncated. For example, density 2.75 gives 22 px and
         * density 1.5 gives 12 px.
         */
        val gap = (8f * container.resources.displayMetrics.density).toInt()
        chips.forEach { chip ->
            val view = createChipView(inflater, container, chip, chip.matches(selectedId, selectedType), onClick)
            (view.layoutParams as ViewGroup.MarginLayoutParams).marginEnd = gap
            container.addView(view)
        }
        /**
         * The cache is written only after all children are added, so it describes the views now
         * present.
         */
        container.tag = ChipBindCache(chips, selectedId, selectedType)
    }

    fun bindFlow(
        container: FlowLayout,
        chips: List<FilterChip>,
        selectedId: String?,
        filterType: FilterType?,
        onChipSelected: (FilterChip) -> Unit,
    ) {
        // Same reuse rules as bindHorizontal, but no end margin is added between chips here.
        if (bindExistingOrSkip(container, chips, selectedId, filterType)) return
        container.removeAllViews()
        val inflater = LayoutInflater.from(container.context)
        chips.forEach { chip ->
            container.addView(createChipView(inflater, container, chip, chip.matches(selectedId, filterType), onChipSelected))
        }
        container.tag = ChipBindCache(chips, selectedId, filterType)
    }

    /**
     * Maximum number of chips inflated per call to prepareBatch, whether that call is the first
     * synchronous one or a later frame.
     */
    private const val FLOW_PREPARE_BATCH_SIZE = 8

    // Adds chip views in batches, posting the next batch on the following animation frame.
    private class ExpandableFlowBinding(
        private val container: FlowLayout,
        val chips: List<FilterChip>,
        var visibleCount: Int,
        var selectedId: String?,
        var onClick: (FilterChip) -> Unit,
    ) : Runnable {

        private val inflater = LayoutInflater.from(container.context)

        /**
         * Uses childCount as the cursor into chips, so each call resumes where the last one
         * stopped. With 20 chips the calls add indices 0–7, 8–15 and then 16–19, after which
         * nothing more is posted. Children must therefore be the chips prefix, in order.
         */
        fun prepareBatch() {
            val end = minOf(container.childCount + FLOW_PREPARE_BATCH_SIZE, chips.size)
            while (container.childCount < end) {
                val index = container.childCount
                val chip = chips[index]
                // Selection here compares ids only, unlike matches, which also checks the filter
                // type.
                val view = createChipView(
                    inflater = inflater,
                    parent = container,
                    chip = chip,
                    selected = chip.id == selectedId,
                    onClick = { onClick(it) },
                )
                // Chips past visibleCount are still inflated but hidden, so expanding later only
                // flips their visibility.
                view.isVisible = index < visibleCount
                container.addView(view)
            }
            if (container.childCount < chips.size) {
                container.postOnAnimation(this)
            }
        }

        override fun run() {
            // Drops stale callbacks: if the tag now holds another binding or a cache, or the view
            // is detached, batching stops until a later bind posts again.
            if (container.tag !== this || !container.isAttachedToWindow) return
            prepareBatch()
        }
    }

    fun bindExpandableFlow(
        container: FlowLayout,
        chips: List<FilterChip>,
        selectedId: String?,
        collapsedCount: Int,
        expanded: Boolean,
        onChipSelected: (FilterChip) -> Unit,
    ) {
        // For example, with collapsedCount 6 and 20 chips the result is 6 when collapsed and 20
        // when expanded. With only 4 chips it is 4 either way.
        val visibleCount = if (expanded) chips.size else minOf(collapsedCount, chips.size)
        val binding = container.tag as? ExpandableFlowBinding
        if (binding != null && binding.chips == chips) {
            // Computed before selectedId is overwritten, so restyling runs only when the selection
            // actually changed.
            val selectionChanged = binding.selectedId != selectedId
            binding.visibleCount = visibleCount
            binding.selectedId = selectedId
            binding.onClick = onChipSelected
            // Covers only the children built so far. Later batches read the updated visibleCount
            // and selectedId from the binding.
            for (i in 0 until container.childCount) {
                val child = container.getChildAt(i)
                child.isVisible = i < visibleCount
                if (selectionChanged) {
                    // Indexing is in range because childCount never exceeds chips.size.
                    applyChipSelected(child, chips[i], chips[i].id == selectedId)
                }
            }
            // Removing the pending post before reposting keeps at most one queued callback.
            // Reposting also resumes batching that stopped while the view was detached.
            container.removeCallbacks(binding)
            if (container.childCount < chips.size) {
                container.postOnAnimation(binding)
            }
            return
        }

        // Cancels the old binding's queued frame. The tag check in run would reject it anyway once
        // the tag is replaced.
        binding?.let { container.removeCallbacks(it) }
        container.removeAllViews()
        val newBinding = ExpandableFlowBinding(
            container = container,
            chips = chips,
            visibleCount = visibleCount,
            selectedId = selectedId,
            onClick = onChipSelected,
        )
        container.tag = newBinding
        // The first batch runs synchronously, so up to eight chips appear before the next frame.
        newBinding.prepareBatch()
    }

    // Returns true when the existing child views could be reused, updating their selection if needed.
    private fun bindExistingOrSkip(
        container: ViewGroup,
        chips: List<FilterChip>,
        selectedId: String?,
        selectedType: FilterType?,
    ): Boolean {
        // A tag holding an ExpandableFlowBinding fails this cast, which forces a full rebuild.
        val cache = container.tag as? ChipBindCache
        if (cache != null &&
            cache.chips == chips &&
            cache.selectedId == selectedId &&
            cache.selectedType == selectedType &&
            container.childCount == chips.size
        ) {
            return true
        }
        // Same list but a different selection: restyles each child in place and keeps the click
        // listeners attached when the chips were created.
        if (cache != null && cache.chips == chips && container.childCount == chips.size) {
            chips.forEachIndexed { index, chip ->
                applyChipSelected(
                    view = container.getChildAt(index),
                    chip = chip,
                    selected = chip.matches(selectedId, selectedType),
                )
            }
            container.tag = ChipBindCache(chips, selectedId, selectedType)
            return true
        }
        return false
    }

    private fun FilterChip.matches(selectedId: String?, selectedType: FilterType?): Boolean =
        id == selectedId && filterType == selectedType

    private fun applyChipSelected(view: View, chip: FilterChip, selected: Boolean) {
        // Works whether the given view is the rootChip itself or a wrapper that contains it, and
        // falls back to the view when neither holds.
        val root = if (view.id == R.id.rootChip) view else view.findViewById<View>(R.id.rootChip) ?: view
        val tvLabel = view.findViewById<TextView>(R.id.tvLabel)
        // Hot-region chips and all other chips use different selected and normal background pairs.
        val selectedBg = if (chip.isHotRegion) R.drawable.bg_discover_chip_selected else R.drawable.bg_discover_country_chip_selected
        val normalBg = if (chip.isHotRegion) R.drawable.bg_discover_chip_normal else R.drawable.bg_discover_country_chip_normal
        root.setBackgroundResource(if (selected) selectedBg else normalBg)
        tvLabel?.setTextColor(
            if (selected) Color.WHITE
            else ContextCompat.getColor(view.context, R.color.main_text_secondary),
        )
    }

    private fun createChipView(
        inflater: LayoutInflater,
        parent: ViewGroup,
        chip: FilterChip,
        selected: Boolean,
        onClick: (FilterChip) -> Unit,
    ): View = when {
        // Branch order matters: a hot-region chip that also has showFlag still gets the hot
        // layout.
        chip.isHotRegion -> createHotChipView(inflater, parent, chip, selected, onClick)
        chip.showFlag -> createCountryChipView(inflater, parent, chip, selected, onClick)
        else -> createLanguageChipView(inflater, parent, chip, selected, onClick)
    }

    private fun createLanguageChipView(
        inflater: LayoutInflater,
        parent: ViewGroup,
        chip: FilterChip,
        selected: Boolean,
        onClick: (FilterChip) -> Unit,
    ): View {
        val view = inflater.inflate(R.layout.item_discover_language_chip, parent, false)
        val root = view.findViewById<ViewGroup>(R.id.rootChip)
        val tvLabel = view.findViewById<TextView>(R.id.tvLabel)

        tvLabel.text = chip.label
        applyChipSelected(root, chip, selected)
        root.layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        root.onClick { onClick(chip) }

        return view
    }

    private fun createCountryChipView(
        inflater: LayoutInflater,
        parent: ViewGroup,
        chip: FilterChip,
        selected: Boolean,
        onClick: (FilterChip) -> Unit,
    ): View {
        val view = inflater.inflate(R.layout.item_discover_country_chip, parent, false)
        val root = view.findViewById<ViewGroup>(R.id.rootChip)
        val tvLabel = view.findViewById<TextView>(R.id.tvLabel)
        val ivFlag = view.findViewById<ImageView>(R.id.ivFlag)

        tvLabel.text = chip.label
        ivFlag.isVisible = chip.iconUrl != null
        // A null iconUrl cancels any pending Glide load and clears the image, so a recycled view
        // cannot show a stale flag.
        chip.iconUrl?.let { bindCircleFlag(ivFlag, it) } ?: run {
            GlideUtils.clear(parent.context, ivFlag)
            ivFlag.setImageDrawable(null)
        }

        applyChipSelected(root, chip, selected)
        root.layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        root.onClick { onClick(chip) }

        return view
    }

    private fun createHotChipView(
        inflater: LayoutInflater,
        parent: ViewGroup,
        chip: FilterChip,
        selected: Boolean,
        onClick: (FilterChip) -> Unit,
    ): View {
        val view = inflater.inflate(R.layout.item_discover_hot_chip, parent, false)
        val root = view.findViewById<ViewGroup>(R.id.rootChip)
        val tvLabel = view.findViewById<TextView>(R.id.tvLabel)
        val ivFire = view.findViewById<ImageView>(R.id.ivFire)
        val ivFlag = view.findViewById<ImageView>(R.id.ivFlag)
        val layoutFlags = view.findViewById<LinearLayout>(R.id.layoutFlags)
        val density = parent.resources.displayMetrics.density

        // Nulls are dropped before counting, so stacking needs at least two non-null URLs.
        val flagUrls = chip.flagIconUrls.filterNotNull()
        // iconUrl takes precedence over the first stacked URL for the single flag.
        val singleFlagUrl = chip.iconUrl ?: flagUrls.firstOrNull()
        val stackedFlags = flagUrls.size > 1

        ivFire.isVisible = chip.showFireIcon
        // The fire icon wins over a single flag, and neither is shown in stacked mode.
        ivFlag.isVisible = !chip.showFireIcon && !stackedFlags && singleFlagUrl != null
        layoutFlags.isVisible = stackedFlags
        tvLabel.isVisible = !stackedFlags

        if (stackedFlags) {
            bindStackedFlags(layoutFlags, flagUrls)
            // Stacked flags get 4dp of end padding, while the label variant below uses 8dp.
            root.setPadding(
                root.paddingLeft,
                root.paddingTop,
                (4f * density).toInt(),
                root.paddingBottom,
            )
        } else {
            layoutFlags.removeAllViews()
            tvLabel.text = chip.label
            root.setPadding(
                root.paddingLeft,
                root.paddingTop,
                (8f * density).toInt(),
                root.paddingBottom,
            )
            if (chip.showFireIcon || singleFlagUrl == null) {
                GlideUtils.clear(parent.context, ivFlag)
                ivFlag.setImageDrawable(null)
            } else {
                bindCircleFlag(ivFlag, singleFlagUrl)
            }
        }

        applyChipSelected(root, chip, selected)
        root.layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        root.onClick { onClick(chip) }
        return view
    }

    private fun bindStackedFlags(container: LinearLayout, urls: List<String?>) {
        container.removeAllViews()
        val density = container.resources.displayMetrics.density
        val flagSize = (16f * density).toInt()
        val overlap = (2f * density).toInt()
        // Kept at least 1 px, since at density 0.75 the value would otherwise truncate to 0.
        val ringPad = (1f * density).toInt().coerceAtLeast(1)

        urls.filterNotNull().forEachIndexed { index, url ->
            val iv = ImageView(container.context).apply {
                layoutParams = LinearLayout.LayoutParams(flagSize, flagSize).apply {
                    // A negative start margin slides each flag 2dp over the previous one. For
                    // example, three flags at density 2 are 32 px each with a 4 px overlap, 88 px
                    // wide in total.
                    if (index > 0) marginStart = -overlap
                }
                scaleType = ImageView.ScaleType.CENTER_CROP
                setBackgroundResource(R.drawable.bg_discover_flag_stroke)
                setPadding(ringPad, ringPad, ringPad, ringPad)
            }
            bindCircleFlag(iv, url)
            container.addView(iv)
        }
    }

    /**
     * A null or blank URL shows a tinted placeholder circle with no padding. Otherwise the flag
     * gets the stroke ring background, padding inside it and a circular Glide load.
     */
    private fun bindCircleFlag(imageView: ImageView, url: String?) {
        val ringPad = (1f * imageView.resources.displayMetrics.density).toInt().coerceAtLeast(1)
        if (url.isNullOrBlank()) {
            GlideUtils.clear(imageView.context, imageView)
            imageView.setImageDrawable(null)
            imageView.setPadding(0, 0, 0, 0)
            imageView.setBackgroundResource(R.drawable.bg_discover_avatar_circle)
            imageView.backgroundTintList = ColorStateList.valueOf(
                ContextCompat.getColor(imageView.context, R.color.discover_flag_placeholder),
            )
        } else {
            imageView.setBackgroundResource(R.drawable.bg_discover_flag_stroke)
            // Clears any placeholder tint left by an earlier blank bind, so the stroke ring keeps
            // its own colour.
            imageView.backgroundTintList = null
            imageView.setPadding(ringPad, ringPad, ringPad, ringPad)
            GlideUtils.load(imageView.context, url, imageView, isCircle = true)
        }
    }
}

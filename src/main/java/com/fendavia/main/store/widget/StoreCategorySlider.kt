/*
 * Keeps a horizontal category slider and a five-column grid of the same categories in step, with
 * the grid shown only while expanded. Every selection path goes through selectCategory: taps in
 * either list, setCategories and state restore. It updates both adapters, collapses the grid,
 * scrolls the slider and calls onCategorySelected only when the value actually changes. The
 * selection survives view recreation as the enum ordinal in SavedState.
 */
package com.fendavia.main.store.widget

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fendavia.chat.databinding.ViewStoreCategorySliderBinding
import com.fendavia.core.ext.onClick
import com.fendavia.main.store.adapter.StoreCategoryAdapter
import com.fendavia.main.store.model.StoreCategory

/**
 * Store category slider widget. Shows a horizontal row of categories that the menu button
 * expands into a grid of all categories; picking a category collapses it again.
 */
class StoreCategorySlider @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = ViewStoreCategorySliderBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Both adapters send taps to selectCategory, so a tap in either list marks the item in the
     * other list too and collapses the grid.
     */
    private val sliderAdapter = StoreCategoryAdapter(true) { selectCategory(it) }
    private val gridAdapter = StoreCategoryAdapter { selectCategory(it) }

    /**
     * Starts as every enum entry, so selection and restore work even if setCategories is never
     * called.
     */
    private var categories: List<StoreCategory> = StoreCategory.entries

    var selectedCategory: StoreCategory = StoreCategory.POPULAR
        private set
    var isExpanded: Boolean = false
        private set

    var onCategorySelected: (StoreCategory) -> Unit = {}
    var onExpandedChanged: (Boolean) -> Unit = {}

    init {
        binding.rvCategories.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding.rvCategories.adapter = sliderAdapter
        binding.rvCategories.itemAnimator = null

        binding.rvAllCategories.layoutManager = GridLayoutManager(context, 5)
        binding.rvAllCategories.adapter = gridAdapter
        binding.rvAllCategories.itemAnimator = null

        binding.ivMenu.onClick { setExpanded(!isExpanded) }
    }

    fun setCategories(items: List<StoreCategory>) {
        // An empty list throws IllegalArgumentException, because categories.first() here and in
        // restore needs at least one entry.
        require(items.isNotEmpty())
        // Duplicates are dropped, keeping first occurrence order, so indexOf maps each category to
        // one slider position.
        categories = items.distinct()
        // If POPULAR is selected but missing from the new list, the first item becomes selected
        // and onCategorySelected fires for it.
        val nextSelected = selectedCategory.takeIf { it in categories } ?: categories.first()
        sliderAdapter.setCategories(categories, nextSelected)
        gridAdapter.setCategories(categories, nextSelected)
        selectCategory(nextSelected)
    }

    private fun setExpanded(expanded: Boolean) {
        // The early return keeps onExpandedChanged from firing on no-op calls, such as collapse()
        // while already collapsed.
        if (isExpanded == expanded) return
        isExpanded = expanded
        binding.sliderRow.visibility = if (expanded) GONE else VISIBLE
        binding.rvAllCategories.visibility = if (expanded) VISIBLE else GONE
        onExpandedChanged(expanded)
    }

    fun selectCategory(category: StoreCategory) {
        // A category not in the current list is ignored: nothing changes and no callback runs.
        val index = categories.indexOf(category).takeIf { it >= 0 } ?: return
        // Compared before the assignment. Reselecting the current category still collapses and
        // scrolls but does not notify.
        val changed = selectedCategory != category
        selectedCategory = category
        sliderAdapter.select(category)
        gridAdapter.select(category)
        collapse()
        binding.rvCategories.smoothScrollToPosition(index)
        if (changed) onCategorySelected(category)
    }

    fun collapse() = setExpanded(false)

    override fun onSaveInstanceState(): Parcelable = SavedState(super.onSaveInstanceState()).apply {
        // Saving the ordinal ties the saved value to the enum's declaration order.
        categoryOrdinal = selectedCategory.ordinal
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        super.onRestoreInstanceState(state.superState)
        // An out-of-range ordinal, or a category no longer in the list, falls back to the first
        // category.
        val restored = StoreCategory.entries.getOrNull(state.categoryOrdinal)
            ?.takeIf { it in categories }
            ?: categories.first()
        selectCategory(restored)
    }

    /**
     * The fields are written after the super state and read back in the same order by the private
     * parcel constructor.
     */
    class SavedState : BaseSavedState {
        var categoryOrdinal: Int = 0

        constructor(superState: Parcelable?) : super(superState)
        private constructor(parcel: Parcel) : super(parcel) {
            categoryOrdinal = parcel.readInt()
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeInt(categoryOrdinal)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(source: Parcel): SavedState = SavedState(source)
                override fun newArray(size: Int): Array<SavedState?> = arrayOfNulls(size)
            }
        }
    }
}

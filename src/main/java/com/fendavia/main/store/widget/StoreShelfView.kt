/*
 * Shows one store shelf: a title, a more button, a two-column preview of at most four products,
 * and a status area for loading, empty and failed results. bind wires the title and callbacks.
 * render can be called repeatedly with each new StoreGoodsState and switches between the list and
 * the status area. Product taps go through a mutable field, so a later bind replaces the handler
 * without recreating the adapter.
 */
package com.fendavia.main.store.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.fendavia.chat.databinding.ViewStoreShelfBinding
import com.fendavia.core.R
import com.fendavia.core.ext.onClick
import com.fendavia.main.store.adapter.StoreProductAdapter
import com.fendavia.main.store.model.StoreGoodsState
import com.fendavia.main.store.model.StoreProductUi
import com.fendavia.main.store.model.StoreShelf

class StoreShelfView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = ViewStoreShelfBinding.inflate(LayoutInflater.from(context), this)
    private var onProductClick: (StoreProductUi) -> Unit = {}
    /**
     * The lambda reads the field when tapped, so a handler set later by bind applies to items
     * already shown.
     */
    private val adapter = StoreProductAdapter{ product ->
        onProductClick(product)
    }

    init {
        binding.rvProducts.layoutManager = GridLayoutManager(context, 2)
        binding.rvProducts.adapter = adapter
        binding.rvProducts.addItemDecoration(StoreProductSpacing())
        binding.rvProducts.itemAnimator = null
        // layoutDirection may not be resolved yet during init; onRtlPropertiesChanged sets the
        // final rotation.
        if (layoutDirection == LAYOUT_DIRECTION_RTL) {
            binding.ivMore.rotation = 180f
        }
    }

    override fun onRtlPropertiesChanged(layoutDirection: Int) {
        super.onRtlPropertiesChanged(layoutDirection)
        // Mirrors the more arrow once the layout direction is resolved.
        binding.ivMore.rotation = if (layoutDirection == LAYOUT_DIRECTION_RTL) 180f else 0f
    }

    fun bind(
        shelf: StoreShelf,
        onMore: () -> Unit = {},
        onRetry: () -> Unit = {},
        onProductClick: (StoreProductUi) -> Unit = {}
    ) {
        this.onProductClick = onProductClick
        binding.tvTitle.setText(shelf.titleRes)
        binding.moreButton.onClick { onMore() }
        binding.btnRetry.onClick { onRetry() }
    }

    fun render(state: StoreGoodsState) {
        adapter.submitList(state.products.take(PREVIEW_LIMIT))
        // Emptiness is tested on the full list, so existing products stay visible while a reload
        // is in progress.
        val empty = state.products.isEmpty()
        binding.rvProducts.visibility = if (empty) GONE else VISIBLE
        binding.statusHost.visibility = if (empty) VISIBLE else GONE
        binding.progressBar.visibility = if (empty && state.loading) VISIBLE else GONE
        binding.tvStatus.visibility = if (empty && !state.loading) VISIBLE else GONE
        // The text is set even while hidden. A failed state shows the load-failed message instead
        // of the no-products one.
        binding.tvStatus.setText(if (state.failed) R.string.store_load_failed else R.string.store_no_products)
        // The retry button shows only when a failure is not already being retried.
        binding.btnRetry.visibility = if (state.failed && !state.loading) VISIBLE else GONE
    }

    private companion object {
        const val PREVIEW_LIMIT = 4
    }
}

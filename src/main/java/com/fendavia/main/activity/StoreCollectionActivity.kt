/*
 * Shows one store shelf's products in a two-column grid, styled with that shelf's title,
 * background and header image. The shelf comes from an intent extra. Data flows one way: initData
 * asks StoreViewModel to load the shelf, observeData collects the view model's state map while
 * started and renders this shelf's entry, and onResume asks for a balance refresh. Product taps
 * open a preview dialog that the activity keeps until destroy.
 */
package com.fendavia.main.activity

import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import com.fendavia.chat.databinding.ActivityStoreCollectionBinding
import com.fendavia.core.R
import com.fendavia.core.base.BaseActivity
import com.fendavia.core.ext.onClick
import com.fendavia.main.store.adapter.StoreProductAdapter
import com.fendavia.main.store.dialog.StorePreviewDialog
import com.fendavia.main.store.model.StoreGoodsState
import com.fendavia.main.store.model.StoreShelf
import com.fendavia.main.store.viewmodel.StoreViewModel
import com.fendavia.main.store.widget.StoreProductSpacing
import kotlinx.coroutines.launch

/** Store category page with a two-column product grid. */
class StoreCollectionActivity : BaseActivity<ActivityStoreCollectionBinding>() {

    override val fitSystemBars = false
    override val fitIme = false

    val viewModel: StoreViewModel by viewModels()
    /**
     * A tap dismisses any open preview before showing the new one, so previewDialog tracks at most
     * one dialog.
     */
    private val adapter = StoreProductAdapter { product ->
        previewDialog?.dismissSafely()
        previewDialog = StorePreviewDialog(this, product).also { it.showSafely() }
    }
    private var previewDialog: StorePreviewDialog? = null
    /**
     * A missing or unknown tag falls back to MONTHLY_NEW. Being lazy, the intent is read only on
     * first use, from initView.
     */
    val shelf: StoreShelf by lazy {
        val tag = intent.getIntExtra("extra_store_shelf_tag", StoreShelf.MONTHLY_NEW.tag)
        StoreShelf.entries.firstOrNull { it.tag == tag } ?: StoreShelf.MONTHLY_NEW
    }

    override fun createBinding() = ActivityStoreCollectionBinding.inflate(layoutInflater)

    override fun initView() {
        setTitle(getString(shelf.titleRes))
        binding.root.setBackgroundColor(ContextCompat.getColor(this, shelf.backgroundRes))
        binding.ivHeader.setImageResource(shelf.headerRes)
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true
        // Size the spacer to the status bar height
        ViewCompat.setOnApplyWindowInsetsListener(binding.statusBarSpacer) { view, insets ->
            view.updateLayoutParams {
                // Only the top system-bar inset is used, so the spacer matches the status bar
                // height.
                height = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top
            }
            // Insets are returned unconsumed, so other views still receive them.
            insets
        }
        // Requests a dispatch so the listener runs even when no inset change follows.
        ViewCompat.requestApplyInsets(binding.root)
        binding.ivBack.onClick { finish() }
        binding.btnRetry.onClick { viewModel.load(shelf, true) }
        binding.rvProducts.layoutManager = GridLayoutManager(this, 2)
        binding.rvProducts.adapter = adapter
        binding.rvProducts.addItemDecoration(StoreProductSpacing())
        binding.rvProducts.itemAnimator = null
    }

    override fun observeData() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // getValue throws if the state map has no entry for this shelf, so the view model
                // must supply one for every shelf it emits.
                viewModel.states.collect { render(it.getValue(shelf)) }
            }
        }
    }

    override fun initData() {
        viewModel.load(shelf)
    }

    override fun onResume() {
        super.onResume()
        viewModel.refreshBalance()
    }

    /**
     * If products is non-empty, failed is true and loading is false, the grid and retry button
     * show while the progress bar and status text stay hidden.
     */
    fun render(state: StoreGoodsState) {
        adapter.submitList(state.products)
        val empty = state.products.isEmpty()
        binding.progressBar.visibility = if (empty && state.loading) View.VISIBLE else View.GONE
        binding.tvStatus.visibility = if (empty && !state.loading) View.VISIBLE else View.GONE
        binding.tvStatus.setText(
            if (state.failed) R.string.store_load_failed else R.string.store_no_products
        )
        binding.btnRetry.visibility = if (state.failed && !state.loading) View.VISIBLE else View.GONE
    }

    override fun onDestroy() {
        previewDialog?.dismissSafely()
        // Cleared so the destroyed activity holds no dialog reference.
        previewDialog = null
        super.onDestroy()
    }
}

/*
 * Shows the backpack's items in a two-column grid, filtered to the decoration category picked in a
 * slider, and lets the user toggle an item or open a preview of it. BackpackViewModel owns the
 * state: observeData collects it while the screen is started, and render redraws only the selected
 * category. A category change re-renders from the current state value. A back callback, enabled
 * only while the category menu is expanded, collapses the menu instead of finishing.
 */
package com.fendavia.main.activity

import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import com.fendavia.chat.databinding.ActivityBackpackBinding
import com.fendavia.core.R
import com.fendavia.core.base.BaseActivity
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.toast
import com.fendavia.main.store.adapter.BackpackAdapter
import com.fendavia.main.store.dialog.StorePreviewDialog
import com.fendavia.main.store.model.BackpackState
import com.fendavia.main.store.model.StoreCategory
import com.fendavia.main.store.viewmodel.BackpackViewModel
import com.fendavia.main.store.viewmodel.StoreViewModel
import com.fendavia.main.store.widget.StoreProductSpacing
import kotlinx.coroutines.launch

class BackpackActivity : BaseActivity<ActivityBackpackBinding>() {

    override val fitSystemBars = false
    override val fitIme = false

    private val viewModel: BackpackViewModel by viewModels()
    private val storeViewModel: StoreViewModel by viewModels()

    private var previewDialog: StorePreviewDialog? = null

    /**
     * The first callback toggles an item. The second dismisses any open preview before creating a
     * new one, so at most one preview is tracked, and it hands the dialog a callback that reloads
     * the backpack.
     */
    private val adapter = BackpackAdapter(
        { viewModel.toggle(it) },
        { item ->
            previewDialog?.dismissSafely()
            previewDialog = StorePreviewDialog(
                this,
                item.product,
                { viewModel.refresh() }
            ).also { it.showSafely() }
        }
    )

    override fun createBinding() = ActivityBackpackBinding.inflate(layoutInflater)

    override fun initView() {
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true
        // The spacer takes the height of the status bar
        ViewCompat.setOnApplyWindowInsetsListener(binding.statusBarSpacer) { view, insets ->
            view.updateLayoutParams<android.view.ViewGroup.LayoutParams> {
                height = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top
            }
            insets
        }
        // Asks for insets to be dispatched now, so the spacer listener runs on first layout.
        ViewCompat.requestApplyInsets(binding.root)

        binding.ivBack.onClick { finish() }
        binding.btnRetry.onClick { viewModel.refresh() }
        binding.rvProducts.layoutManager = GridLayoutManager(this, 2)
        binding.rvProducts.adapter = adapter
        binding.rvProducts.itemAnimator = null
        binding.rvProducts.addItemDecoration(
            StoreProductSpacing(0f)
        )
        // Uses the current state value, because picking a category produces no new emission from
        // the view model.
        binding.categorySlider.onCategorySelected = {
            render(viewModel.state.value)
            binding.rvProducts.scrollToPosition(0)
        }
        binding.menuScrim.onClick { binding.categorySlider.collapse() }
        // Back collapses the category menu while it is expanded
        val backCallback = object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() = binding.categorySlider.collapse()
        }
        // The callback starts disabled and is tied to this activity's lifecycle.
        onBackPressedDispatcher.addCallback(this, backCallback)
        binding.categorySlider.onExpandedChanged = { expanded ->
            binding.menuScrim.visibility = if (expanded) View.VISIBLE else View.GONE
            binding.categoryMenuBackground.visibility = if (expanded) View.VISIBLE else View.GONE
            backCallback.isEnabled = expanded
        }
        // Only categories with a decoration type are offered, since render returns early for any
        // category without one.
        binding.categorySlider.setCategories(StoreCategory.entries.filter { it.decorationType != null })
    }

    override fun observeData() {
        lifecycleScope.launch {
            // Collection stops when the activity stops and restarts on each start.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.state.collect { render(it) }
                }
                launch {
                    viewModel.messages.collect { message ->
                        toast(message.ifBlank { getString(R.string.backpack_operation_failed) })
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first, so the backpack and balance reload after
        // returning from other screens.
        viewModel.refresh()
        storeViewModel.refreshBalance()
    }

    private fun render(state: BackpackState) {
        // With no decoration type there is nothing to filter by, so the previous list stays on
        // screen.
        val selectedType = binding.categorySlider.selectedCategory.decorationType ?: return
        val failed = state.failedTypes.contains(selectedType)
        val currentItems = state.items.filter { it.product.decorationType == selectedType }
        // Set before submitting the list, so rows bind with the current busy flag.
        adapter.updating = state.updating || state.loading
        adapter.submitList(currentItems)
        // For an empty category: while loading only the spinner shows. After a failed load, the
        // status reads the load-failure text and the retry button appears. Otherwise the status
        // shows the empty-backpack text.
        binding.progressBar.isVisible = state.loading && currentItems.isEmpty()
        binding.tvStatus.isVisible = !state.loading && currentItems.isEmpty()
        binding.tvStatus.setText(if (failed) R.string.store_load_failed else R.string.backpack_empty)
        binding.btnRetry.isVisible = !state.loading && failed && currentItems.isEmpty()
    }

    override fun onDestroy() {
        // Dismissed before super.onDestroy so the dialog does not outlive its activity.
        previewDialog?.dismissSafely()
        previewDialog = null
        super.onDestroy()
    }
}

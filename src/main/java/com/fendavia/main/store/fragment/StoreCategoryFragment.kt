/*
 * Shows the product grid for one store category, using state held by the activity-wide
 * StoreViewModel. The category is rebuilt from the fragment's arguments. initView sets up a
 * two-column grid and the retry button, observeData renders this category's entry from the shared
 * state map while the view is started, and initData asks for the category to load. All three
 * return early if the category can't be resolved, so the view is never set up. Tapping a product
 * opens a preview dialog that replaces any open one.
 */
package com.fendavia.main.store.fragment

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import com.fendavia.chat.databinding.FragmentStoreCategoryBinding
import com.fendavia.core.R
import com.fendavia.core.base.BaseFragment
import com.fendavia.core.ext.onClick
import com.fendavia.main.store.adapter.StoreProductAdapter
import com.fendavia.main.store.dialog.StorePreviewDialog
import com.fendavia.main.store.model.StoreCategory
import com.fendavia.main.store.model.StoreDecorationType
import com.fendavia.main.store.model.StoreGoodsState
import com.fendavia.main.store.model.StoreProductUi
import com.fendavia.main.store.viewmodel.StoreViewModel
import com.fendavia.main.store.widget.StoreProductSpacing
import kotlinx.coroutines.launch

/**
 * 某一品类的商品列表。
 *
 * 状态由 Activity 级共享的 [StoreViewModel] 持有，本 Fragment 只负责把自己对应品类的状态渲染出来。
 */
class StoreCategoryFragment : BaseFragment<FragmentStoreCategoryBinding>() {

    companion object {
        private const val ARG_CATEGORY = "store_category"

        fun newInstance(category: StoreCategory): StoreCategoryFragment {
            return StoreCategoryFragment().apply {
                // The enum is stored by name, and the lookup below matches on that same name.
                arguments = bundleOf(ARG_CATEGORY to category.name)
            }
        }
    }

    // 用 activityViewModels 让同一 Activity 下的所有分页共享同一个 ViewModel 实例。
    private val viewModel: StoreViewModel by activityViewModels()

    // 本页对应的品类，从参数里还原出来。
    private val category: StoreCategory? by lazy {
        // This is null when arguments are missing or no entry has that name.
        StoreCategory.entries.firstOrNull { it.name == arguments?.getString(ARG_CATEGORY) }
    }

    /**
     * The adapter lives as long as the fragment, not the view, which is why onDestroyView detaches
     * it.
     */
    private val adapter = StoreProductAdapter(::showPreview)
    private var previewDialog: StorePreviewDialog? = null

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentStoreCategoryBinding {
        return FragmentStoreCategoryBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        val decorationType = category?.decorationType ?: return
        binding.rvProducts.isVisible = true
        binding.rvProducts.layoutManager = GridLayoutManager(requireContext(), 2)
        binding.rvProducts.adapter = adapter
        binding.rvProducts.addItemDecoration(StoreProductSpacing())
        binding.rvProducts.itemAnimator = null
        // 重试：重新请求本品类。
        binding.btnRetry.onClick { viewModel.loadCategory(decorationType, true) }
    }

    override fun observeData() {
        val decorationType = category?.decorationType ?: return
        // 每个分页只渲染自己品类的状态。
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // getValue requires the map to hold an entry for this decoration type, and throws
                // instead of rendering when it doesn't.
                viewModel.categoryStates.collect { states ->
                    render(states.getValue(decorationType))
                }
            }
        }
    }

    override fun initData() {
        val decorationType = category?.decorationType ?: return
        // This is the initial request; unlike the retry button, it passes no second argument.
        viewModel.loadCategory(decorationType)
    }

    private fun render(state: StoreGoodsState) {
        adapter.submitList(state.products)
        // 列表为空时隐藏列表，改由加载 / 状态占位接管。
        val showError = state.products.isEmpty()
        // Only an empty list swaps in placeholders. Empty and loading shows only the spinner,
        // empty and idle shows only the status text, and a non-empty list stays visible even if a
        // later load failed.
        binding.rvProducts.isVisible = !showError
        binding.progressBar.isVisible = showError && state.loading
        binding.tvStatus.isVisible = showError && !state.loading
        // The text is set even while hidden. failed picks the error message, otherwise the
        // no-products message.
        binding.tvStatus.setText(
            if (state.failed) R.string.store_load_failed else R.string.store_no_products
        )
        // 重试按钮只在等待完成且确实失败时出现。
        binding.btnRetry.isVisible = state.failed && !state.loading
    }

    private fun showPreview(product: StoreProductUi) {
        // Dismissing the old dialog first keeps at most one preview open.
        previewDialog?.dismissSafely()
        previewDialog = StorePreviewDialog(requireContext(), product).also { it.showSafely() }
    }

    override fun onDestroyView() {
        previewDialog?.dismissSafely()
        previewDialog = null
        // Clearing the adapter drops the RecyclerView's hold on it before the view is destroyed.
        binding.rvProducts.adapter = null
        super.onDestroyView()
    }
}

/*
 * Shows two product shelves, each wired to three callbacks: open the shelf's full collection,
 * reload the shelf, and preview a product. All data comes from a StoreViewModel shared with the
 * host activity. initData requests every shelf, and observeData renders the shelf states whenever
 * the view is started. At most one preview dialog is kept, and it is dismissed when the view is
 * destroyed.
 */
package com.fendavia.main.store.fragment

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.fendavia.chat.databinding.FragmentStoreRecommendationsBinding
import com.fendavia.core.base.BaseFragment
import com.fendavia.main.store.dialog.StorePreviewDialog
import com.fendavia.main.store.model.StoreProductUi
import com.fendavia.main.store.model.StoreShelf
import com.fendavia.main.store.viewmodel.StoreViewModel
import com.fendavia.router.manager.RouterManager
import kotlinx.coroutines.launch

/** Store home hosting the monthly-new and limited-return recommendation shelves. */
class StoreRecommendationsFragment : BaseFragment<FragmentStoreRecommendationsBinding>() {
    /**
     * Scoped to the activity, so this instance is shared with other fragments in the same
     * activity.
     */
    private val viewModel: StoreViewModel by activityViewModels()
    private var previewDialog: StorePreviewDialog? = null
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) = FragmentStoreRecommendationsBinding.inflate(inflater, container, false)

    override fun initView() {
        // The reload callback passes true to load, unlike the initial load in initData.
        binding.recommendations.monthlyShelf.bind(StoreShelf.MONTHLY_NEW, { openShelf(StoreShelf.MONTHLY_NEW) }, { viewModel.load(StoreShelf.MONTHLY_NEW, true) }, ::showPreview)
        // The limited-return shelf starts hidden.
        binding.recommendations.returnShelf.isGone = true
        binding.recommendations.returnShelf.bind(StoreShelf.LIMITED_RETURN, { openShelf(StoreShelf.LIMITED_RETURN) }, { viewModel.load(StoreShelf.LIMITED_RETURN, true) }, ::showPreview)
    }

    override fun observeData() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops below STARTED and restarts on return. getValue throws if the map
            // lacks either shelf key.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) { viewModel.states.collect { states ->
                binding.recommendations.monthlyShelf.render(states.getValue(StoreShelf.MONTHLY_NEW))
                binding.recommendations.returnShelf.render(states.getValue(StoreShelf.LIMITED_RETURN))
            } }
        }
    }

    override fun initData() = StoreShelf.entries.forEach { viewModel.load(it) }
    /**
     * Passes the shelf's int tag so the collection screen knows which shelf to show.
     */
    private fun openShelf(shelf: StoreShelf) { RouterManager.build("/main/store_collection").withInt("extra_store_shelf_tag", shelf.tag).navigation(requireContext()) }
    /**
     * Dismisses any open preview before creating the next one, so only one dialog is referenced.
     */
    private fun showPreview(product: StoreProductUi) { previewDialog?.dismissSafely(); previewDialog = StorePreviewDialog(requireContext(), product).also { it.showSafely() } }
    /**
     * Dismisses before super so the dialog does not outlive the view.
     */
    override fun onDestroyView() { previewDialog?.dismissSafely(); previewDialog = null; super.onDestroyView() }
}

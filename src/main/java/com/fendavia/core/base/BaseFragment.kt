/*
 * Inflates a subclass-supplied view binding and runs the hooks initView, observeData, initData in
 * that order. It then optionally ties a loading overlay to a view model's loading flow while the
 * view is at least STARTED. onDestroyView removes MyEvent callbacks registered under
 * lifecycleToken, dismisses the overlay and clears the binding.
 */
package com.fendavia.core.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewbinding.ViewBinding
import com.fendavia.core.event.MyEvent
import com.fendavia.core.loading.LoadingView
import com.fendavia.core.loading.LoadingViewRegistry
import kotlinx.coroutines.launch

abstract class BaseFragment<VB : ViewBinding> : Fragment() {
    private var _binding: VB? = null
    private var loadingView: LoadingView? = null
    /**
     * Class simple name plus identity hash; MyEvent callbacks registered with this token are
     * removed when the view is destroyed.
     */
    val lifecycleToken = "${javaClass.simpleName}${hashCode()}"

    protected open val loadingMessage: String = ""
    protected open fun provideViewModel(): BaseViewModel? = null

    /**
     * This throws if read before onCreateView or after onDestroyView.
     */
    val binding: VB
        get() = requireNotNull(_binding)

    protected abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): VB

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = createBinding(inflater, container)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        observeData()
        initData()
        provideViewModel()?.let { observeLoading(it) }
    }

    protected fun observeLoading(viewModel: BaseViewModel, message: String = loadingMessage) {
        val host = activity ?: return
        // An existing overlay is reused, and a new one is created only when the registry has a
        // provider; otherwise nothing is observed. Each call still launches its own collector.
        val overlay = loadingView
            ?: LoadingViewRegistry.provider?.create(host)?.also { loadingView = it }
            ?: return
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops below STARTED and restarts on return, so the latest loading value
            // is applied again.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The overlay is shown only while loading is true and the activity isn't
                // finishing; any other value dismisses it.
                viewModel.loading.collect { loading ->
                    if (loading && !host.isFinishing) overlay.show(message) else overlay.dismiss()
                }
            }
        }
    }

    protected open fun initView() = Unit
    protected open fun observeData() = Unit
    protected open fun initData() = Unit

    override fun onDestroyView() {
        MyEvent.removeCallbacksByToken(lifecycleToken)
        loadingView?.dismiss()
        loadingView = null
        super.onDestroyView()
        _binding = null
    }
}

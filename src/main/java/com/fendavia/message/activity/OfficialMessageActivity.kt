/*
 * Shows the list of official messages for an account and lets the user act on them. Opening the
 * screen asks the view model for the first page, and scrolling up near the top asks for more.
 * While the screen is at least started, three view-model flows are collected: the message list
 * goes to the adapter and drives the empty hint, order links are opened, and errors become toasts.
 * Taps in the adapter either open a link or forward a confirmation to the view model.
 */
package com.fendavia.message.activity

import android.net.Uri
import androidx.activity.viewModels
import androidx.core.view.WindowCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fendavia.chat.databinding.ActivityOfficialMessageBinding
import com.fendavia.core.R
import com.fendavia.core.base.BaseActivity
import com.fendavia.core.base.BaseViewModel
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.toast
import com.fendavia.message.adapter.OfficialMessageAdapter
import com.fendavia.message.viewmodel.OfficialMessageViewModel
import com.fendavia.router.manager.RouterManager
import com.fendavia.router.service.IWebViewService
import kotlinx.coroutines.launch

/**
 * 官方消息消息列表页。
 */
class OfficialMessageActivity : BaseActivity<ActivityOfficialMessageBinding>() {


    private val viewModel: OfficialMessageViewModel by viewModels()
    /**
     * Three callbacks in order: open a tapped link, confirm an order message by id, and answer a
     * withdrawal receipt with an accept flag.
     */
    private val messageAdapter = OfficialMessageAdapter(
        { url -> openLink(url) },
        { messageId -> viewModel.confirmOrderMessage(messageId) },
        { messageId, accept -> viewModel.confirmWithdrawalReceipt(messageId, accept) },
    )

    override val fitIme: Boolean = false

    override fun provideViewModel(): BaseViewModel = viewModel

    override fun createBinding() = ActivityOfficialMessageBinding.inflate(layoutInflater)

    override fun initView() {
        WindowCompat.getInsetsController(window, window.decorView)
            .isAppearanceLightStatusBars = true
        binding.tvTitle.setText(viewModel.account.titleRes)
        binding.ivBack.onClick { finish() }
        binding.rvMessages.layoutManager = LinearLayoutManager(this).apply {
            // Anchors content to the bottom, so reading older items means scrolling up toward
            // index 0.
            stackFromEnd = true
        }
        binding.rvMessages.adapter = messageAdapter
        binding.rvMessages.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Negative dy means scrolling toward the top; downward or zero movement is
                // ignored.
                if (dy >= 0) return
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val firstVisible = layoutManager.findFirstVisibleItemPosition()
                // Fires whenever the first visible index is 0, 1 or 2, so one scroll gesture can
                // call loadMore several times.
                if (firstVisible in 0..2) {
                    viewModel.loadMore()
                }
            }
        })
    }

    override fun observeData() {
        lifecycleScope.launch {
            // Collectors are cancelled below STARTED and relaunched on each return to STARTED.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.messages.collect { messages ->
                        messageAdapter.submitList(messages)
                        binding.tvEmpty.visibility = if (messages.isEmpty()) {
                            android.view.View.VISIBLE
                        } else {
                            android.view.View.GONE
                        }
                    }
                }
                launch {
                    viewModel.openOrderLink.collect { url ->
                        openLink(url, true)
                    }
                }
                launch {
                    viewModel.errorMessage.collect { message ->
                        if (message.isBlank()) {
                            toast(R.string.message_official_load_failed)
                        } else {
                            toast(message)
                        }
                    }
                }
            }
        }
    }

    override fun initData() {
        viewModel.loadInitial()
    }

    /**
     * 打开站内 / 外页链接，统一走 WebView 页面。
     */
    private fun openLink(url: String, fullscreen: Boolean = true) {
        val uri = Uri.parse(url)
        // Only http and https links are opened; other schemes, or a missing web view service, do
        // nothing.
        if (uri.scheme == "https" || uri.scheme == "http") {
            RouterManager.getService(IWebViewService::class.java)?.openWebView(this, url, fullscreen = fullscreen)
        }
    }

}

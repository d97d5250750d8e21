/*
 * Shows a bottom-anchored, full-width dialog that pages through red packet records from
 * RoomRepository into a RecyclerView. The first page loads once the dialog is shown, and scrolling
 * down near the end of the list appends further pages through the same loadPage path. The fields
 * loadedPages, hasMore and requesting are shared state that let only one request run at a time and
 * stop appends once the data runs out. Requests run in a main-thread scope that dismiss cancels.
 */
package com.fendavia.room.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fendavia.chat.R
import com.fendavia.chat.databinding.DialogRoomLuckyBagRecordBinding
import com.fendavia.core.ext.dp2px
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.toast
import com.fendavia.core.ext.visibleOrGone
import com.fendavia.data.base.ApiResult
import com.fendavia.room.adapter.RoomLuckyBagRecordAdapter
import com.fendavia.room.data.model.response.CoinRedPacketInfo
import com.fendavia.room.data.repository.RoomRepository
import com.fendavia.ui.widget.BaseDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class RoomLuckyBagRecordDialog(context: Context) : BaseDialog<DialogRoomLuckyBagRecordBinding>(context) {

    private companion object {
        const val LOAD_AHEAD = 3
        const val PAGE_SIZE = 20
        const val CONTENT_BOTTOM_PADDING_DP = 14
    }

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope. Main.immediate lets result
     * handling touch views directly.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val repository = RoomRepository()
    private val adapter = RoomLuckyBagRecordAdapter()
    /**
     * The accumulated list across all loaded pages. The whole list is resubmitted to the adapter
     * after each successful page.
     */
    private val rows = mutableListOf<CoinRedPacketInfo>()
    private var loadedPages = 0
    /**
     * This flag only blocks appends. A non-append load still runs even when it is false.
     */
    private var hasMore = true
    private var requesting = false

    override val widthRatio: Float? = null

    override fun createBinding(inflater: LayoutInflater) = DialogRoomLuckyBagRecordBinding.inflate(inflater)

    override fun initView() {
        binding.rvRecord.adapter = adapter
        initScrollLoadMore()
        binding.layoutBack.onClick { dismiss() }
        applyWindow()
        // The first load waits until the dialog is showing, so the isShowing check in setLoading
        // passes and the spinner appears.
        setOnShowListener {
            loadPage(false)
        }
    }

    private fun initScrollLoadMore() {
        binding.rvRecord.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy <= 0) return
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                // With 40 items, LOAD_AHEAD 3 makes last visible position 37 the trigger, because
                // 37 >= 40 - 3.
                if (layoutManager.findLastVisibleItemPosition() >= adapter.itemCount - LOAD_AHEAD) {
                    loadPage(true)
                }
            }
        })
    }

    private fun loadPage(append: Boolean) {
        // onScrolled fires many times per gesture, so the requesting flag stops a second fetch of
        // the same page while one is in flight.
        if (requesting || (append && !hasMore)) return

        requesting = true
        val targetPage = loadedPages + 1
        val firstPage = targetPage == 1
        if (!append) setLoading(true)

        scope.launch {
            try {
                when (val result = repository.redPacketMyPage(targetPage, PAGE_SIZE)) {
                    is ApiResult.Success -> {
                        val data = result.data
                        val pageRows = data.list.orEmpty()
                        loadedPages = targetPage
                        // rows.size is read before this page is added. With total 45, 40 rows and
                        // 5 new rows, 45 < 45 is false, so loading ends. Without a total, a full
                        // page of 20 is taken to mean more may follow.
                        hasMore = data.total?.let { total -> rows.size + pageRows.size < total } ?: (pageRows.size >= PAGE_SIZE)
                        if (append) {
                            rows.addAll(pageRows)
                        } else {
                            rows.clear()
                            rows.addAll(pageRows)
                        }
                        adapter.submit(rows)
                        binding.tvEmpty.visibleOrGone(rows.isEmpty())
                    }
                    is ApiResult.Error -> {
                        // Any error stops further appends. Only a first-page error shows a toast
                        // and the empty state; later-page errors stay silent.
                        hasMore = false
                        if (firstPage) {
                            context.toast(result.message)
                            binding.tvEmpty.visibleOrGone(rows.isEmpty())
                        }
                    }
                }
            } finally {
                // This runs in finally, so the flag and spinner reset on success, on error and on
                // coroutine cancellation.
                requesting = false
                setLoading(false)
            }
        }
    }

    private fun setLoading(loading: Boolean) {
        if (!isShowing) return
        binding.progressLoading.visibleOrGone(loading)
    }

    private fun applyWindow() {
        val win = window ?: return
        win.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        win.setDimAmount(0f)
        win.setGravity(Gravity.BOTTOM)
        win.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        win.setWindowAnimations(R.style.Animation_Room_LuckyBag)
        win.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
        // Content draws behind the system bars. The insets listener below then restores bottom
        // space for the navigation bar.
        WindowCompat.setDecorFitsSystemWindows(win, false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val params = win.attributes
            params.setFitInsetsTypes(0)
            params.setFitInsetsSides(0)
            params.setFitInsetsIgnoringVisibility(true)
            win.setAttributes(params)
        }

        ViewCompat.setOnApplyWindowInsetsListener(binding.layoutCard) { view, insets ->
            val bottomInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            // The navigation bar height plus 14dp becomes the card's bottom padding. For example,
            // a 48px bar at density 2 gives 48 + 28 = 76px.
            val bottomPadding = bottomInset + CONTENT_BOTTOM_PADDING_DP.dp2px()
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, bottomPadding)
            insets
        }
    }

    override fun dismiss() {
        // Once cancelled, the scope stays cancelled, so later loadPage calls launch nothing on
        // this dialog instance.
        scope.cancel()
        super.dismiss()
    }
}

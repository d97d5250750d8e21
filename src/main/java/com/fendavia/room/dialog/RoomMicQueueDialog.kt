/*
 * A bottom-sheet dialog that lists the seat applications for the current room. From it the host
 * can agree to or reject each row, or reject all of them at once. Every path (the first load, row
 * buttons, reject-all and pull-to-refresh) goes through the repository and then ends in fetchList.
 * fetchList replaces the records and resubmits them to the adapter, then rewrites the title count.
 * A single requesting flag keeps one request in flight at a time, and all work runs in one
 * main-thread scope that is cancelled on dismiss.
 */
package com.fendavia.room.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.fendavia.chat.R
import com.fendavia.chat.databinding.DialogRoomMicQueueBinding
import com.fendavia.core.ext.dp2px
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.toast
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.base.ApiResult
import com.fendavia.room.adapter.RoomMicQueueAdapter
import com.fendavia.room.data.model.response.ChatRoomSeatApplyResponse
import com.fendavia.room.data.repository.RoomRepository
import com.fendavia.room.manager.CurrentRoomManager
import com.fendavia.ui.widget.LoadingDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * 麦序申请底部弹层：申请列表，行级「同意/拒绝」操作，
 * 顶部「一键拦截」（待审批全拒）。
 */
class RoomMicQueueDialog(context: Context) {

    private val dialog = Dialog(context)
    private val binding = DialogRoomMicQueueBinding.inflate(LayoutInflater.from(context))
    /**
     * Null when the context is not an Activity, in which case showLoading never shows anything.
     */
    private val hostActivity = context as? Activity
    /**
     * SupervisorJob keeps one failed request from cancelling the others. Main.immediate keeps flag
     * and view updates on the main thread. Once the scope is cancelled, later launches from it do
     * not run.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val repository = RoomRepository()
    private val adapter = RoomMicQueueAdapter()
    /**
     * Holds the last successful list only, and is replaced wholesale on each fetch.
     */
    private val records = mutableListOf<ChatRoomSeatApplyResponse>()
    // 同一时刻只放一个请求，防连点
    private var requesting = false
    private var loading: LoadingDialog? = null

    init {
        binding.rvQueue.adapter = adapter
        adapter.onAgreeClickListener = { record -> handle(record, true) }
        adapter.onRejectClickListener = { record -> handle(record, false) }
        binding.ivBack.onClick { dismiss() }
        binding.tvRemoveAll.onClick { rejectAll() }
        binding.refreshLayout.setOnRefreshListener { refreshByPull() }
        dialog.setContentView(binding.root)
        // 关闭时取消协程并撤掉加载框
        dialog.setOnDismissListener {
            scope.cancel()
            hideLoading()
        }
        // The window is configured before show() is called. The title shows 0 until the first
        // response arrives, and loading starts at construction rather than at show().
        applyWindow()
        renderCount(0)
        loadList()
    }

    private fun loadList() {
        runExclusive { fetchList() }
    }

    private fun refreshByPull() {
        // Pull-to-refresh skips the loading dialog because the refresh spinner is already visible.
        // While busy, the pull is dropped and the spinner stopped.
        if (requesting) { binding.refreshLayout.isRefreshing = false; return }
        requesting = true
        scope.launch {
            // The finally block resets the flag even on cancellation or an exception, so later
            // taps are not blocked forever.
            try { fetchList() } finally {
                requesting = false
                binding.refreshLayout.isRefreshing = false
            }
        }
    }

    /** 行级同意/拒绝。recordId 缺失时提示并跳过请求。 */
    private fun handle(record: ChatRoomSeatApplyResponse, agree: Boolean) {
        val id = record.recordId
        LogUtils.i("MicQueue handle 进入 agree=$agree recordId=$id record=$record")
        if (id == null) {
            binding.root.context.toast("申请记录 id 缺失，无法处理（联调核对字段名）")
            return
        }
        runExclusive {
            // The list is refetched whatever the result, inside the same exclusive slot, so the
            // rows follow server state and the loading dialog stays up until the refetch ends.
            val result = repository.handleSeatApply(id, agree)
            LogUtils.i("MicQueue handleSeatApply 回包 recordId=$id result=$result")
            if (result is com.fendavia.data.base.ApiResult.Error) {
                binding.root.context.toast(result.message)
            }
            fetchList()
        }
    }

    private fun rejectAll() {
        val roomId = CurrentRoomManager.roomId
        // A roomId of 0 is treated as no room, and the method returns silently.
        if (roomId == 0L) return
        runExclusive {
            val result = repository.rejectAllSeatApply(roomId)
            if (result is com.fendavia.data.base.ApiResult.Error) {
                binding.root.context.toast(result.message)
            }
            fetchList()
        }
    }

    /** 串行执行：上一请求未结束时跳过，执行期间显示加载框。 */
    private fun runExclusive(block: suspend () -> Unit) {
        // For example, after a quick double tap on agree, the first tap sets requesting to true.
        // The second tap is logged and dropped here, not queued.
        if (requesting) {
            LogUtils.i("MicQueue runExclusive 跳过：上一请求还在途中")
            return
        }
        // The check and the set both happen synchronously on the main thread before launch, so two
        // clicks cannot both pass.
        requesting = true
        showLoading()
        scope.launch {
            try { block() } finally {
                requesting = false
                hideLoading()
                binding.refreshLayout.isRefreshing = false
            }
        }
    }

    private suspend fun fetchList() {
        val roomId = CurrentRoomManager.roomId
        // With no room, nothing is fetched and records stay as they were.
        if (roomId == 0L) return
        when (val result = repository.seatApplyList(roomId)) {
            is ApiResult.Success -> {
                LogUtils.i("MicQueue 列表回包 size=${result.data.size} 首条=${result.data.firstOrNull()}")
                // The same mutable list instance is passed to the adapter on every fetch.
                records.clear()
                records.addAll(result.data)
                adapter.submit(records)
                renderCount(records.size)
            }
            is ApiResult.Error -> binding.root.context.toast(result.message)
        }
    }

    private fun renderCount(count: Int) {
        binding.tvTitle.text = binding.root.context.getString(com.fendavia.core.R.string.room_mic_queue_title, count)
    }

    // ----- loading -----
    /**
     * 屏中心加载框：宿主 Activity 存在、未结束且当前未显示时弹出。
     */
    private fun showLoading() {
        val host = hostActivity ?: return
        // This guard stops loading dialogs from stacking or attaching to a finishing Activity.
        if (host.isFinishing || (loading?.isShowing == true)) return
        loading = LoadingDialog.show(host)
    }

    private fun hideLoading() {
        // Safe to call repeatedly. It runs both from the request's finally block and from the
        // dismiss listener.
        loading?.dismissSafely()
        loading = null
    }

    // ----- window / padding -----
    private fun applyWindow() {
        val window = dialog.window ?: return
        window.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        // 不压暗背景
        window.setDimAmount(0f)
        window.setGravity(Gravity.BOTTOM)
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window.setWindowAnimations(R.style.Animation_Room_MicQueue)
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
        // The window draws edge to edge. On API 30 and above, clearing fitInsetsTypes also stops
        // the window from padding for system bars itself.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // 窗口自身不处理任何 insets，交由面板自行留白
            window.attributes = window.attributes.apply {
                fitInsetsTypes = 0
                fitInsetsSides = 0
                isFitInsetsIgnoringVisibility = true
            }
        }
        // The bottom padding is replaced, not added, so repeated insets dispatches do not build
        // up. For example, with a 48px navigation bar and dp2px returning 60px for 20, the bottom
        // padding becomes 108px.
        ViewCompat.setOnApplyWindowInsetsListener(binding.layoutPanel) { view, insets ->
            val navBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            // 面板底部留白 = 导航栏高度 + 20dp
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, BOTTOM_PADDING_DP.dp2px() + navBottom)
            insets
        }
    }

    fun show() = dialog.show()
    fun dismiss() {
        // The scope is cancelled before the dialog closes. The dismiss listener cancels it again,
        // which has no further effect.
        scope.cancel()
        dialog.dismiss()
    }

    private companion object {
        // 面板底部在导航栏高度之外额外留白（dp）
        const val BOTTOM_PADDING_DP = 20
    }
}

/*
 * Shows a bottom sheet with a four-column grid of plays, pre-selects `selectedPlayId`, and hands
 * the chosen play to `onConfirm`. When the sheet appears, `loadPlays` first renders any cached hot
 * pool, read on the IO dispatcher. It then fetches from the repository and re-renders and
 * re-caches only when the result differs from the cache. The coroutine scope is cancelled when the
 * sheet is dismissed.
 */
package com.fendavia.room.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.fendavia.chat.databinding.BottomSheetRoomPlayBinding
import com.fendavia.core.R
import com.fendavia.core.ext.dp2px
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.toast
import com.fendavia.data.base.ApiResult
import com.fendavia.room.adapter.RoomPlayAdapter
import com.fendavia.room.data.cache.PlayPanelCache
import com.fendavia.room.data.model.response.PlayConfigResponse
import com.fendavia.room.data.repository.PlayRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** 选择玩法底面板：四列玩法列表 + 确认应用。 */
class RoomPlaySheet(
    context: Context,
    private val selectedPlayId: Long?,
    private val onConfirm: (PlayConfigResponse) -> Unit,
) {
    private val dialog = BottomSheetDialog(context)
    private val binding = BottomSheetRoomPlayBinding.inflate(LayoutInflater.from(context))
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val repository = PlayRepository()
    /**
     * The click lambda refers to `adapter` itself; this only works because the lambda runs on a
     * click, after the property is initialised.
     */
    private val adapter: RoomPlayAdapter = RoomPlayAdapter { index -> adapter.select(index) }
    /**
     * Stops a second load from starting while one is in flight, for example if the show listener
     * fires again.
     */
    private var requesting = false

    init {
        binding.rvPlays.layoutManager = GridLayoutManager(context, COLUMN_COUNT)
        binding.rvPlays.adapter = adapter
        binding.rvPlays.itemAnimator = null
        binding.rvPlays.addItemDecoration(GridSpacingDecoration(COLUMN_COUNT, CELL_GAP_DP.dp2px()))

        binding.ivHelp.onClick { RoomPlayNoticeDialog(context).showSafely() }
        binding.ivClose.onClick { dialog.dismiss() }
        binding.btnApply.onClick { apply() }

        dialog.setContentView(binding.root)
        binding.root.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            SHEET_HEIGHT_DP.dp2px(),
        )
        dialog.window?.setDimAmount(DIM_AMOUNT) // 底部 sheet 背景留半透明黑
        dialog.setOnShowListener {
            // Clears the Material sheet container's default background so the root layout's own
            // background and shape show through.
            dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
                ?.setBackgroundColor(Color.TRANSPARENT)
            loadPlays()
        }
        // Cancelling the scope also stops an in-flight fetch, which runs the `finally` block in
        // `loadPlays`.
        dialog.setOnDismissListener { scope.cancel() }
    }

    fun show() = dialog.show()

    private fun loadPlays() {
        if (requesting) return
        requesting = true
        scope.launch {
            val cached = withContext(Dispatchers.IO) { PlayPanelCache.hotPool() }
            // Cached data appears at once. The spinner shows only when there is no cache.
            if (cached != null) {
                render(cached)
            } else {
                setLoading(true)
            }
            try {
                when (val result = repository.hotPool()) {
                    is ApiResult.Success -> {
                        // List inequality compares element by element with `equals`, so an
                        // unchanged response causes no cache write and no redraw.
                        if (result.data != cached) {
                            withContext(Dispatchers.IO) { PlayPanelCache.saveHotPool(result.data) }
                            render(result.data)
                        } else if (cached == null) {
                            render(result.data)
                        }
                    }

                    is ApiResult.Error -> {
                        // When cached plays are already on screen, a failed fetch leaves them
                        // there and shows no toast.
                        if (cached == null) {
                            binding.root.context.toast(result.message)
                            render(emptyList())
                        }
                    }
                }
            } finally {
                requesting = false
                // `finally` also runs after cancellation on dismiss, so views are only touched
                // while the dialog is showing.
                if (dialog.isShowing) setLoading(false)
            }
        }
    }

    private fun render(plays: List<PlayConfigResponse>) {
        // Drops entries with a null `playId`, because `apply` rejects them anyway.
        val selectable = plays.filter { it.playId != null }
        binding.progressPlays.isVisible = false
        binding.tvEmpty.isVisible = selectable.isEmpty()
        binding.rvPlays.isVisible = selectable.isNotEmpty()
        adapter.submit(selectable, selectedPlayId)
    }

    private fun setLoading(loading: Boolean) {
        binding.progressPlays.isVisible = loading
        if (loading) {
            binding.tvEmpty.isVisible = false
            binding.rvPlays.isVisible = false
        }
    }

    private fun apply() {
        val play = adapter.selectedItem()
        // If nothing is selected, or the selection has no id, a toast is shown and the sheet stays
        // open.
        if (play?.playId == null) {
            binding.root.context.toast(R.string.room_play_required)
            return
        }
        dialog.dismiss()
        onConfirm(play)
    }

    private class GridSpacingDecoration(private val spanCount: Int, private val spacing: Int) :
        RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State,
        ) {
            val position = parent.getChildAdapterPosition(view)
            if (position == RecyclerView.NO_POSITION) return
            val column = position % spanCount
            // For 4 columns and 40px spacing, the left/right offsets are 0/30, 10/20, 20/10 and
            // 30/0. Each gap between neighbours totals 40, and the outer edges get none.
            outRect.left = spacing * column / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
            // The first row gets no top offset. Each later row is separated by the full spacing.
            if (position >= spanCount) outRect.top = spacing
        }
    }

    private companion object {
        const val COLUMN_COUNT = 4
        const val SHEET_HEIGHT_DP = 415
        const val CELL_GAP_DP = 13
        const val DIM_AMOUNT = 0.5f
    }
}

/*
 * Builds a bottom-sheet dialog for sending a room red packet: it reads the panel tiers from the
 * SystemConfigManager cache, renders them into three single-choice OptionRow rows (coins, count,
 * open delay), and takes a receive condition from a sub-dialog. initView must run first, since it
 * creates the rows that loading, the send label and currentDraft read. Loading renders any
 * parsable cache and refreshes it quietly; with no cache it falls back to a spinner and then a
 * retry prompt. Sending turns the current draft into a SendRedPacketRequest on the dialog's own
 * coroutine scope, and dismiss cancels that scope along with the spinner and the prompt.
 */
package com.fendavia.room.dialog

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.fendavia.chat.R
import com.fendavia.chat.databinding.DialogRoomLuckyBagBinding
import com.fendavia.chat.databinding.ItemRoomLuckyBagOptionBinding
import com.fendavia.core.R as CoreR
import com.fendavia.core.ext.dp2px
import com.fendavia.core.ext.findActivity
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.toMoneyStyle
import com.fendavia.core.ext.toast
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.base.ApiResult
import com.fendavia.data.config.SystemConfigManager
import com.fendavia.room.data.model.request.SendRedPacketRequest
import com.fendavia.room.data.repository.RoomRepository
import com.fendavia.room.manager.CurrentRoomManager
import com.fendavia.room.model.RoomLuckyBagCondition
import com.fendavia.room.model.RoomLuckyBagDraft
import com.fendavia.room.model.RoomLuckyBagOption
import com.fendavia.room.model.RoomRedPacketConfig
import com.fendavia.ui.widget.BaseDialog
import com.fendavia.ui.widget.ConfirmDialog
import com.fendavia.ui.widget.LoadingDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * 发送红包弹窗：
 * - 红包面板档位由服务端配置下发（读 [SystemConfigManager] 缓存），无缓存时主动拉取，失败可重试；
 * - 红包金币、个数、开红包时长 均为横向单选行；
 * - 领取条件 是一个入口项，点开条件弹窗选取；
 * - 发送时把"开红包时长(分钟)×60"作为 open_time 秒。
 */
class RoomLuckyBagDialog(context: Context) : BaseDialog<DialogRoomLuckyBagBinding>(context) {

    /**
     * The rows are lateinit and assigned only in initView, so refreshSendLabel or currentDraft
     * throws UninitializedPropertyAccessException if called before it.
     */
    private lateinit var coinRow: OptionRow
    private lateinit var countRow: OptionRow
    private lateinit var openTimeRow: OptionRow

    /**
     * Starts at ALL and changes only through the condition sub-dialog's callback; currentDraft
     * copies it into every draft.
     */
    private var condition: RoomLuckyBagCondition = RoomLuckyBagCondition.ALL
    private var loadingDialog: LoadingDialog? = null
    /**
     * Lets showConfigRetryDialog avoid stacking a second prompt and lets dismiss close it; both of
     * its buttons reset it to null.
     */
    private var retryConfirmDialog: ConfirmDialog? = null
    /**
     * Set before the send coroutine launches and cleared once a result arrives, so taps in between
     * are ignored.
     */
    private var sending = false
    /** 构造时取得的宿主 [Activity]，用来托管进度圈。 */
    private val hostActivity: Activity? = context.findActivity()
    override val widthRatio: Float? = null
    /**
     * Main.immediate resumes coroutines on the UI thread, so they can touch views directly;
     * SupervisorJob keeps one failed child from cancelling the others. After dismiss cancels this
     * scope, later launches on it do not run their blocks.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val repository = RoomRepository()

    override fun createBinding(inflater: LayoutInflater): DialogRoomLuckyBagBinding =
        DialogRoomLuckyBagBinding.inflate(inflater)

    override fun initView() {
        // Each row calls refreshSendLabel after a user pick, so the send button always shows the
        // selected coin total.
        coinRow = OptionRow(binding.layoutCoins, ::refreshSendLabel)
        countRow = OptionRow(binding.layoutCount, ::refreshSendLabel)
        openTimeRow = OptionRow(binding.layoutOpenTime, ::refreshSendLabel)

        // With Main.immediate on the main thread, the cache read and first render run
        // synchronously here, up to the first suspension inside the refresh.
        loadRedPacketConfig()

        binding.layoutSend.onClick {
            sendDraft()
        }

        // 领取条件入口项：点开条件列表，选中后回填。
        binding.layoutCondition.onClick {
            // The sub-dialog opens with the current condition; its callback stores the pick and
            // shows its label, and the pick takes effect at the next send.
            RoomLuckyBagConditionDialog(context, condition) { selected ->
                condition = selected
                binding.tvConditionValue.setText(selected.labelRes)
            }.showSafely()
        }
        binding.ivRule.onClick {
            dismiss()
        }
        binding.ivHistory.onClick {
            RoomLuckyBagRecordDialog(context).showSafely()
        }
        binding.ivClose.onClick {
            dismiss()
        }

        applyWindow()
    }

    /** 优先吃 [SystemConfigManager] 缓存（读到新值即渲染）；仅完全无缓存时才显示转圈兜底。 */
    private fun loadRedPacketConfig() {
        // With a parsable cache it renders at once and re-renders only when the refresh reports
        // success. Otherwise it shows the spinner, awaits one refresh and opens the retry prompt
        // if the cache still does not parse. Re-rendering unchanged tiers is cheap because
        // OptionRow.render skips lists equal to the current ones.
        scope.launch {
            if (applyConfigFromCache()) {
                // 有旧缓存先用：后台静默刷新，刷新成功再按新缓存重渲一次。
                if (SystemConfigManager.refreshRedPacketConfig()) applyConfigFromCache()
                return@launch
            }

            // 首次无缓存：显示转圈兜底，主动拉服务端配置。
            showLoading()
            // Its Boolean is ignored here; success is judged only by whether the cache parses
            // afterwards.
            SystemConfigManager.refreshRedPacketConfig()
            hideLoading()

            if (!applyConfigFromCache()) {
                // Confirming the prompt calls loadRedPacketConfig again, so failures can cycle
                // through spinner, refresh and prompt until the user cancels, which closes this
                // dialog.
                showConfigRetryDialog()
            }
        }
    }

    /** 读 manager 的红包面板配置缓存并展示；解析成功返回 true。 */
    private fun applyConfigFromCache(): Boolean {
        val parsed = RoomRedPacketConfig.parse(SystemConfigManager.redPacketConfig.value) ?: return false
        applyRedPacketConfig(parsed)
        return true
    }

    private fun applyRedPacketConfig(parsed: RoomRedPacketConfig) {
        LogUtils.i(
            "红包面板档位 coins=${parsed.coins} count=${parsed.count} " +
                "times=${parsed.times} noticeAll=${parsed.noticeAll}"
        )

        // Each render keeps the previously picked value when the new tiers still contain it, so a
        // background refresh does not reset the user's choice.
        coinRow.render(coinOptions(parsed.coins))
        countRow.render(countOptions(parsed.count))
        openTimeRow.render(openTimeOptions(parsed.times))
        // render never invokes onPicked, so the label must be refreshed explicitly after new tiers
        // arrive.
        refreshSendLabel()
    }

    private fun showConfigRetryDialog() {
        // Does nothing if this dialog was closed while the refresh ran, or if a prompt is already
        // up.
        if (!isShowing || retryConfirmDialog?.isShowing == true) return
        retryConfirmDialog = ConfirmDialog(
            context = context,
            message = context.getString(CoreR.string.room_lucky_bag_load_failed),
            confirmText = context.getString(CoreR.string.room_connect_retry),
            onConfirm = {
                retryConfirmDialog = null
                loadRedPacketConfig()
            },
            onCancel = {
                retryConfirmDialog = null
                dismiss()
            },
            cancelable = false,
            canceledOnTouchOutside = false
        ).also { it.showSafely() }
    }

    private fun sendDraft() {
        // Ignores taps while a send is in flight or when no room is current (roomId 0).
        if (sending) return
        val roomId = CurrentRoomManager.roomId
        if (roomId == 0L) return
        // The draft is captured before launching, so selection changes made while the request is
        // pending do not affect it.
        val draft = currentDraft()

        sending = true
        showLoading()
        scope.launch {
            // Example: a 5-minute delay gives openTiming 300 seconds and 0 minutes gives 0. type
            // is 1 only for FOLLOW_HOST and 0 for every other condition.
            val request = SendRedPacketRequest(
                roomId = roomId,
                totalCoins = draft.totalCoins,
                redCount = draft.bagCount,
                openTiming = draft.delayMinutes * 60,
                type = if (draft.condition == RoomLuckyBagCondition.FOLLOW_HOST) 1 else 0
            )
            // If dismiss cancels the scope during this call, the lines below never run.
            val result = repository.sendRedPacket(request)
            hideLoading()
            sending = false
            // On success the dialog closes. On error it stays open with its selections intact and
            // toasts the server message.
            when (result) {
                is ApiResult.Success -> dismiss()
                is ApiResult.Error -> toast(context, result.message)
            }
        }
    }

    /** 进度圈托管到构造时取得的 [hostActivity]；宿主缺失或已结束时不显示。 */
    private fun showLoading() {
        // The spinner is attached to the host activity, not to this dialog. With no host, or a
        // finishing one, no spinner appears and hideLoading has nothing to close.
        val host = hostActivity ?: return
        if (host.isFinishing) return
        if (loadingDialog?.isShowing == true) return
        loadingDialog = LoadingDialog.show(host)
    }

    private fun hideLoading() {
        loadingDialog?.dismissSafely()
        loadingDialog = null
    }

    /**
     * Child dialogs close first; then the scope is cancelled so pending load or send coroutines
     * stop touching views; then the window itself goes.
     */
    override fun dismiss() {
        hideLoading()
        retryConfirmDialog?.dismissSafely()
        retryConfirmDialog = null
        scope.cancel()
        super.dismiss()
    }

    internal fun refreshSendLabel() {
        val draft = currentDraft()
        // Before any tiers are rendered the coin row has no options, so the label shows a total of
        // 0.
        binding.tvSend.text = context.getString(CoreR.string.room_lucky_bag_send, draft.totalCoins.toMoneyStyle())
    }

    /**
     * Each field is the row's selected value, or 0 for an empty row; coins are widened to Long for
     * the request.
     */
    private fun currentDraft(): RoomLuckyBagDraft = RoomLuckyBagDraft(
        totalCoins = coinRow.selectedValue.toLong(),
        bagCount = countRow.selectedValue,
        delayMinutes = openTimeRow.selectedValue,
        condition = condition
    )

    /** 服务端档位 → 金币格选项。 */
    private fun coinOptions(coins: List<Int>): List<RoomLuckyBagOption> =
        coins.map { RoomLuckyBagOption(it, it.toString(), R.mipmap.ic_room_lucky_bag_coin) }

    /** 服务端档位 → 个数格选项。 */
    private fun countOptions(counts: List<Int>): List<RoomLuckyBagOption> =
        counts.map { RoomLuckyBagOption(it, it.toString(), R.mipmap.ic_room_lucky_bag_packet) }

    /** 服务端档位 → 开红包时长格选项（0 分钟 = 立即开奖）。 */
    private fun openTimeOptions(times: List<Int>): List<RoomLuckyBagOption> =
        times.map { minutes ->
            val label = if (minutes == 0) {
                context.getString(CoreR.string.room_lucky_bag_open_now)
            } else {
                context.getString(CoreR.string.room_lucky_bag_minutes, minutes)
            }
            RoomLuckyBagOption(minutes, label)
        }

    private fun renderOption(cell: ItemRoomLuckyBagOptionBinding, selected: Boolean) {
        val ctx = binding.root.context
        // Called by OptionRow.paint for every cell; selection only swaps the background, the
        // border and the label weight.
        val helper = cell.root.helper
        if (selected) {
            // 选中：金色渐变底(ffe691→f7ab2b) + 红色描边(e4050c)，名称加粗
            helper.setBackgroundColors(
                ContextCompat.getColor(ctx, R.color.color_FFE691),
                ContextCompat.getColor(ctx, R.color.color_F7AB2B)
            )
            helper.setBorderColor(ContextCompat.getColor(ctx, R.color.color_E4050C))
        } else {
            // 未选中：半透明黑底，无描边
            helper.setBackgroundColor(ContextCompat.getColor(ctx, R.color.color_17000000))
            helper.setBorderColor(null)
        }
        cell.tvLabel.updateTypeFace(isBold = selected)
    }

    /**
     * Produces a full-width, bottom-anchored, transparent, undimmed window with its own enter and
     * exit animation.
     */
    private fun applyWindow() {
        val dialogWindow = window ?: return
        dialogWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // 不显示系统遮罩。
        dialogWindow.setDimAmount(0f)
        dialogWindow.setGravity(Gravity.BOTTOM)
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        dialogWindow.setWindowAnimations(R.style.Animation_Room_LuckyBag)
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)

        // 窗口延伸到系统栏下方、不自动适配 inset，底部留白由内容区自行处理。
        WindowCompat.setDecorFitsSystemWindows(dialogWindow, false)
        // On API 30 and above the attributes also fit no inset types or sides, so the system does
        // not pad the window and the insets reach the content listener below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            dialogWindow.attributes = dialogWindow.attributes.apply {
                fitInsetsTypes = 0
                fitInsetsSides = 0
                isFitInsetsIgnoringVisibility = true
            }
        }

        // 内容区底部内边距 = 导航栏高度 + [CONTENT_BOTTOM_PADDING_DP]，其余边保持原值。
        ViewCompat.setOnApplyWindowInsetsListener(binding.layoutContent) { view, insets ->
            val navBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            // Example: navBottom 48 px at density 3 gives 34 dp = 102 px, so the bottom padding is
            // 150 px. The insets are returned unchanged to the caller.
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight,
                CONTENT_BOTTOM_PADDING_DP.dp2px() + navBottom)
            insets
        }
    }

    /**
     * 单选档位行：宽度不足时横向滚动，选中变更时滚到可见区内。
     */
    private inner class OptionRow(
        private val container: LinearLayout,
        private val onPicked: () -> Unit
    ) {
        private var options: List<RoomLuckyBagOption> = emptyList()
        private var selectedIndex = 0
        /**
         * Cells are kept index-aligned with options; select, revealSelected and paint all index
         * them with selectedIndex.
         */
        private val cells = mutableListOf<ItemRoomLuckyBagOptionBinding>()

        /** 当前选中的档位值；无选项时为 0。 */
        val selectedValue: Int
            get() = options.getOrNull(selectedIndex)?.value ?: 0

        fun render(options: List<RoomLuckyBagOption>) {
            // An empty list keeps the old cells. A list equal to the current one (element-wise
            // equals) keeps both the selection and the views.
            if (options.isEmpty() || options == this.options) return

            // 重新下发档位时按上次选中的值重新定位下标，找不到则选第一个。
            val keptValue = selectedValue
            this.options = options
            // Example: old tiers [100, 500] with 500 picked and new tiers [500, 1000] give index
            // 0, still 500. New tiers [200, 300] give -1, coerced to 0, the first tier.
            selectedIndex = options.indexOfFirst { it.value == keptValue }.coerceAtLeast(0)

            cells.clear()
            container.removeAllViews()
            val inflater = LayoutInflater.from(container.context)
            options.forEachIndexed { index, option ->
                val cell = ItemRoomLuckyBagOptionBinding.inflate(inflater, container, false)
                cell.tvLabel.text = option.label
                option.iconRes?.let { icon ->
                    cell.ivIcon.visibility = View.VISIBLE
                    cell.ivIcon.setImageResource(icon)
                }
                // 格间留 [OPTION_SPACING_DP] 细间隙：除首项外给 marginStart，末项给 marginEnd 留出尾部边距。
                (cell.root.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    // Example with three cells: the first gets no start margin, the second and
                    // third get 10 dp, and the third also gets an 8 dp end margin.
                    if (index > 0) marginStart = OPTION_SPACING_DP.dp2px()
                    if (index == options.lastIndex) marginEnd = REVEAL_EDGE_PADDING_DP.dp2px()
                }.also { cell.root.layoutParams = it }
                cell.root.onClick { select(index) }
                container.addView(cell.root)
                cells.add(cell)
            }
            paint()
        }

        private fun select(index: Int) {
            // Tapping the already selected cell neither repaints nor fires onPicked.
            if (index == selectedIndex || index !in options.indices) return
            selectedIndex = index
            paint()
            revealSelected()
            onPicked()
        }

        /** 选中格超出可见区时滚动横向滚动容器，保证选中格始终可见。 */
        private fun revealSelected() {
            // Scrolls only when the container's direct parent is a HorizontalScrollView.
            val scroll = container.parent as? HorizontalScrollView ?: return
            val cell = cells[selectedIndex].root
            // 左右各多留出 [REVEAL_EDGE_PADDING_DP] 边距，避免格子抵在屏幕边沿。
            val padding = REVEAL_EDGE_PADDING_DP.dp2px()
            val cellLeft = cell.left - padding
            val cellRight = cell.right + padding
            // Example: scrollX 0, width 300 and a cell spanning 280–360 with 24 px padding give a
            // right edge of 384 > 300, so the target is 84. A fully visible cell returns without
            // scrolling, and coerceAtLeast keeps the first cell's padded negative left at 0.
            val targetScroll = when {
                cellRight > scroll.scrollX + scroll.width -> cellRight - scroll.width
                cellLeft < scroll.scrollX -> cellLeft
                else -> return
            }
            scroll.smoothScrollTo(targetScroll.coerceAtLeast(0), 0)
        }

        private fun paint() {
            cells.forEachIndexed { index, cell -> renderOption(cell, index == selectedIndex) }
        }
    }

    private companion object {
        /** 内容区在导航栏之上额外保留的底部内边距(dp)。 */
        const val CONTENT_BOTTOM_PADDING_DP = 34
        /** 相邻选项格之间的细间隙(dp)，不影响只有 1 项的情况。 */
        const val OPTION_SPACING_DP = 10
        /** 选中格滚入可见区时，额外留出的左右边距(dp)，避免格子抵在屏幕边沿。 */
        const val REVEAL_EDGE_PADDING_DP = 8

        const val TYPE_OPEN = 0
        const val TYPE_FOLLOW_HOST = 1
    }
}

/*
 * Bottom sheet with year, month and day NumberPickers whose ranges stop at the current date.
 * setupPickers sets the year first, then derives the month range from the year and the day range
 * from the year and month. The value-change listeners repeat these steps in the same order, so a
 * year change cascades to month and then day. On confirm the three wheels are read, dates under 18
 * get a toast, and other dates go to onDateConfirmed. today is captured once at construction, so
 * the limits do not move while the sheet stays open.
 */
package com.fendavia.ui.widget

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.NumberPicker
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.toast
import com.fendavia.ui.R
import com.fendavia.ui.databinding.BottomSheetBirthdayPickerBinding
import com.fendavia.ui.util.BirthdayRules

/**
 * 生日选择器（底部弹窗）：年/月/日 三个滚轮。
 *
 * 分别限制 3 个滚轮的最大/最小值——月份在选中当前年份时，最大值为实际当前月份；
 * 日期则按所选年月的天数限制，选中当前年月时不可超过当前日期。
 * 未传入初始日期时使用 [BirthdayRules.defaultPickerDate]。
 * 点击确认时校验年龄满 18；不满则 toast 提示，否则回调所选日期。
 */
open class BirthdayPickerSheet(
    context: Context,
    private val initial: BirthdayRules.DateParts?,
    private val onConfirmed: (BirthdayRules.DateParts) -> Unit = {}
) : BaseDialog<BottomSheetBirthdayPickerBinding>(context) {

    override fun createBinding(inflater: LayoutInflater) = BottomSheetBirthdayPickerBinding.inflate(inflater)
    // null makes BaseDialog skip its width ratio; initView sets full width instead.
    override val widthRatio: Float? get() = null

    /** 选择器初始化时锁定的当前日期，作为各滚轮最大值及最高月日的限制 */
    private val today = BirthdayRules.today()

    override fun initView() {
        // Bottom gravity with match-parent width gives the sheet layout.
        window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        setupPickers()

        binding.btnConfirm.onClick { confirm() }
    }

    private fun setupPickers() {
        // The start date may lie outside the wheel ranges; every value below is clamped.
        val start = initial ?: BirthdayRules.defaultPickerDate()

        binding.npYear.apply {
            minValue = BirthdayRules.minYear()
            maxValue = today.year
            wrapSelectorWheel = false
            // Blocking descendant focus keeps the picker's text field from taking focus and being
            // edited directly.
            descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
            setFormatter { String.format("%04d", it) }
        }
        binding.npMonth.apply {
            minValue = 1
            wrapSelectorWheel = false
            descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
            setFormatter { String.format("%02d", it) }
        }
        binding.npDay.apply {
            minValue = 1
            wrapSelectorWheel = false
            descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
            setFormatter { String.format("%02d", it) }
        }

        // 先定年，再按所选年月收敛月/日的范围
        binding.npYear.value =
            start.year.coerceIn(binding.npYear.minValue, binding.npYear.maxValue)
        // Month bounds must come before day bounds, because applyDayBounds reads npMonth.value.
        applyMonthBounds(preferMonth = start.month)
        applyDayBounds(preferDay = start.day)

        // A year change can cut the month range, so month is re-clamped before the day range is
        // recomputed.
        binding.npYear.setOnValueChangedListener { _, _, _ ->
            applyMonthBounds()
            applyDayBounds()
        }
        binding.npMonth.setOnValueChangedListener { _, _, _ -> applyDayBounds() }
    }

    /**
     * 月份最大值：选中年份为当前年份时上限为当前月份，其余年份为 12。
     * 目标值（[preferMonth] 或当前值）钳到 1 与上限之间。
     */
    private fun applyMonthBounds(preferMonth: Int? = null) {
        val maxMonth = if (binding.npYear.value == today.year) today.month else 12
        val target = (preferMonth ?: binding.npMonth.value).coerceIn(1, maxMonth)
        // maxValue is set before value so the target is not clamped against the old maximum, such
        // as setting 12 while the maximum is still 5.
        binding.npMonth.maxValue = maxMonth
        binding.npMonth.value = target
    }

    /**
     * 日期最大值：按所选年月的天数，选中当前年月时不超过当前日期。
     * 目标值（[preferDay] 或当前值）钳到 1 与上限之间。
     */
    private fun applyDayBounds(preferDay: Int? = null) {
        val year = binding.npYear.value
        val month = binding.npMonth.value
        var maxDay = BirthdayRules.daysInMonth(year, month)
        if (year == today.year && month == today.month) {
            // For example, if the month has 31 days and today's day is 10, the cap becomes 10.
            maxDay = minOf(maxDay, today.day)
        }
        // Keeping the current day where possible means a 31 becomes 30 when the new month is
        // shorter.
        val target = (preferDay ?: binding.npDay.value).coerceIn(1, maxDay)
        binding.npDay.maxValue = maxDay
        binding.npDay.value = target
    }

    private fun confirm() {
        val parts = BirthdayRules.DateParts(
            binding.npYear.value, binding.npMonth.value, binding.npDay.value
        )
        // The wheels still allow underage dates; they are rejected only here, at confirm time.
        if (!BirthdayRules.isAtLeast18(parts.year, parts.month, parts.day)) {
            context.toast(R.string.ui_birthday_underage)
            return
        }
        onDateConfirmed(parts)
    }

    /** 日期通过校验后的回调：默认 dismiss 并交给 [onConfirmed]，子类可覆写 */
    protected open fun onDateConfirmed(parts: BirthdayRules.DateParts) {
        // parts was built from the wheels before dismissal, so the callback does not depend on
        // binding, which the dismiss listener clears.
        dismissSafely()
        onConfirmed(parts)
    }
}

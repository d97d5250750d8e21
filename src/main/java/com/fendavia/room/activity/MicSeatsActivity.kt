/*
 * Lets the user pick one entry from MicSeatOptions.all in a two-column grid and hands the chosen
 * index back. initData clamps the incoming index and seeds both pickedIndex and the adapter, and
 * adapter taps go through highlight. Save returns pickedIndex with RESULT_OK, while back finishes
 * without setting a result.
 */
package com.fendavia.room.activity

import android.app.Activity
import android.content.Intent
import androidx.core.view.WindowCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.fendavia.chat.databinding.ActivityMicSeatsBinding
import com.fendavia.core.base.BaseActivity
import com.fendavia.core.ext.onClick
import com.fendavia.room.adapter.MicSeatOptionAdapter
import com.fendavia.room.model.MicSeatOptions

/** 麦位选择：选座位索引，保存后回传给调用方 */
class MicSeatsActivity : BaseActivity<ActivityMicSeatsBinding>() {

    companion object {
        const val EXTRA_SEAT_INDEX = "extra_mic_seat_index"
        private const val SPAN_COUNT = 2
    }

    private var pickedIndex = 0

    private val seatAdapter = MicSeatOptionAdapter(MicSeatOptionAdapter.Style.GRID) { index ->
        highlight(index)
    }

    override fun createBinding() = ActivityMicSeatsBinding.inflate(layoutInflater)

    override fun initView() {
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true
        binding.rvMicSeats.layoutManager = GridLayoutManager(this, SPAN_COUNT)
        binding.rvMicSeats.adapter = seatAdapter
        binding.rvMicSeats.itemAnimator = null

        binding.ivBack.onClick { finish() }
        binding.btnSave.onClick { confirm() }
    }

    override fun initData() {
        // A missing extra defaults to 0, and an out-of-range one is clamped, so 7 with four
        // options becomes 3. coerceIn throws if MicSeatOptions.all is empty.
        val start = intent.getIntExtra(EXTRA_SEAT_INDEX, 0)
            .coerceIn(MicSeatOptions.all.indices)
        pickedIndex = start
        seatAdapter.selectedIndex = start
    }

    private fun highlight(index: Int) {
        // Indices outside the option list are ignored, which keeps the previous pick.
        if (index !in MicSeatOptions.all.indices) return
        pickedIndex = index
        seatAdapter.selectedIndex = index
    }

    private fun confirm() {
        setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_SEAT_INDEX, pickedIndex))
        finish()
    }
}

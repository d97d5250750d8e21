/*
 * Lets the user pick one of two device tiers from radio-style rows and commits the choice only on
 * save. The pending choice lives in selected, seeded from DeviceTierManager; row taps change it
 * and redraw both radio icons, while btnSave hands it to DeviceTierManager.selectManualTier, then
 * to onSaved, then closes the dialog.
 */
package com.fendavia.main.setting.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import com.fendavia.chat.R
import com.fendavia.chat.databinding.DialogVisualQualityBinding
import com.fendavia.core.config.DeviceTier
import com.fendavia.core.config.DeviceTierManager
import com.fendavia.core.ext.onClick
import com.fendavia.ui.widget.BaseDialog

class VisualQualityDialog(
    context: Context,
    private val onSaved: (DeviceTier) -> Unit = {}
) : BaseDialog<DialogVisualQualityBinding>(context) {
    // Read once when the dialog is constructed; closing without tapping save never reaches
    // selectManualTier, so the manager keeps its tier.
    private var selected = DeviceTierManager.getTier()

    override val widthRatio: Float = 0.8933333f

    override fun createBinding(inflater: LayoutInflater): DialogVisualQualityBinding =
        DialogVisualQualityBinding.inflate(inflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setDimAmount(0.5f)
    }

    override fun initView() {
        binding.rowStandard.onClick { select(DeviceTier.STANDARD) }
        binding.rowLite.onClick { select(DeviceTier.LITE) }
        binding.btnSave.onClick {
            // The manager is updated before onSaved runs, so the callback receives the tier that
            // was just stored.
            DeviceTierManager.selectManualTier(selected)
            onSaved(selected)
            dismissSafely()
        }
        // Draws the seeded tier before any row is tapped.
        renderSelection()
    }

    private fun select(tier: DeviceTier) {
        selected = tier
        renderSelection()
    }

    // Both icons are set on every call, so exactly one radio shows as on for either tier.
    private fun renderSelection() {
        binding.ivStandardRadio.setImageResource(
            radioRes(selected == DeviceTier.STANDARD)
        )
        binding.ivLiteRadio.setImageResource(radioRes(selected == DeviceTier.LITE))
    }

    private fun radioRes(selected: Boolean): Int {
        return if (selected) R.drawable.ic_language_radio_on else R.drawable.ic_language_radio_off
    }

    companion object {
        /**
         * The when has no else branch, so a new DeviceTier value stops this from compiling until
         * it gets a label.
         */
        fun labelRes(tier: DeviceTier): Int {
            return when (tier) {
                DeviceTier.STANDARD -> com.fendavia.core.R.string.setting_visual_quality_standard
                DeviceTier.LITE -> com.fendavia.core.R.string.setting_visual_quality_lite
            }
        }
    }
}

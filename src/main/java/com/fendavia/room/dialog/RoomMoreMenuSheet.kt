/*
 * Shows room actions in a bottom sheet, as a four-column grid grouped under section headers and
 * filtered by room permissions, host mic state, review mode and device tier. initView connects the
 * grid to RoomMoreAdapter, submits the rows from buildRows and sets up the window to draw edge to
 * edge. It then reports the panel's measured height through onPanelShown. Clicks go from the
 * adapter to entryClicked and then out through onEntryClick. refreshEntries rebuilds every row
 * from the current room state, and applySwitch changes one switch in place.
 */
package com.fendavia.room.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.doOnPreDraw
import androidx.recyclerview.widget.GridLayoutManager
import com.fendavia.chat.databinding.DialogRoomMoreBinding
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.config.DeviceTier
import com.fendavia.core.config.DeviceTierManager
import com.fendavia.core.ext.dp2px
import com.fendavia.room.adapter.RoomMoreAdapter
import com.fendavia.room.manager.CurrentRoomManager
import com.fendavia.room.model.RoomMoreEntry
import com.fendavia.room.model.RoomMoreRow
import com.fendavia.room.model.RoomMoreSection
import com.fendavia.ui.R
import com.fendavia.ui.widget.BaseDialog

/**
 * All callbacks default to no-ops, and isHostOnMic defaults to false, so host mic entries stay
 * hidden unless the caller supplies it.
 */
class RoomMoreMenuSheet(
    context: Context,
    private val isHostOnMic: () -> Boolean = { false },
    private val onPanelShown: (panelHeightPx: Int) -> Unit = {},
    private val onPanelDismissed: () -> Unit = {},
    private val onEntryClick: (RoomMoreEntry, switchOn: Boolean) -> Unit = { _, _ -> }
) : BaseDialog<DialogRoomMoreBinding>(context) {
    private companion object {
        const val SPAN_COUNT = 4
        const val BOTTOM_PADDING_DP = 20
    }

    private val adapter = RoomMoreAdapter(::entryClicked)

    override val widthRatio: Float? = null


    override fun createBinding(inflater: LayoutInflater): DialogRoomMoreBinding {
        return DialogRoomMoreBinding.inflate(inflater)
    }

    override fun initView() {
        binding.rvMore.apply {
            layoutManager = GridLayoutManager(this@RoomMoreMenuSheet.context, SPAN_COUNT).apply {
                // The adapter's span lookup decides how many of the four columns each row fills.
                spanSizeLookup = this@RoomMoreMenuSheet.adapter.spanSizeLookup
            }
            adapter = this@RoomMoreMenuSheet.adapter
        }
        adapter.submit(buildRows())
        // Called after binding exists, because the insets listener attaches to
        // binding.layoutPanel.
        applyWindow()
        if (DeviceTierManager.tier == DeviceTier.LITE) {
            binding.layoutPanel.setBackgroundColor(
                ContextCompat.getColor(context, R.color.black_80),
            )
        }
        // Right after show the root may not be laid out yet and report 0, which syncPanelHeight
        // ignores, so the height is read again before the first draw.
        setOnShowListener {
            syncPanelHeight()
            binding.root.doOnPreDraw { syncPanelHeight() }
        }
        // Later layouts, such as after refreshEntries or inset padding, report the height again,
        // even when it has not changed.
        binding.root.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            syncPanelHeight()
        }
    }

    /** Entries without a switch close the sheet before the click is reported. */
    private fun entryClicked(entry: RoomMoreEntry, switchOn: Boolean) {
        // Switchable entries keep the sheet open, showing their new state, so their switch can be
        // toggled again; any other entry closes it first.
        if (!entry.switchable) dismiss() else applySwitch(entry, switchOn)
        // Runs after dismiss, so onPanelDismissed fires before onEntryClick for entries without a
        // switch.
        onEntryClick(entry, switchOn)
    }
    // Changes only the displayed state and calls no callback.
    fun applySwitch(entry: RoomMoreEntry, on: Boolean) = adapter.applySwitch(entry, on)

    fun refreshEntries() = adapter.submit(buildRows())

    private fun buildRows(): List<RoomMoreRow> {
        val rows = mutableListOf<RoomMoreRow>()
        val canManageSeat = CurrentRoomManager.canManageSeat
        val isMyRoom = CurrentRoomManager.isMyRoom
        val showHostMicTools = isHostOnMic()
        val inReview = MmkvAccountStore.inReview
        val liteTier = DeviceTierManager.tier == DeviceTier.LITE
        // Sections follow enum order, and entries keep their enum order inside each section.
        for (section in RoomMoreSection.entries) {
            val entries = RoomMoreEntry.entries.filter { entry ->
                entry.section == section &&
                        (!entry.manageOnly || canManageSeat) &&
                        (!entry.ownerOnly || isMyRoom) &&
                        (!entry.hostMicOnly || showHostMicTools) &&
                        (!inReview || entry != RoomMoreEntry.PLAYS) &&
                        (!liteTier || entry != RoomMoreEntry.EFFECTS)
            }
            // A section whose entries are all filtered out gets no header.
            if (entries.isEmpty()) continue
            rows += RoomMoreRow.Header(section)
            entries.forEach { rows += RoomMoreRow.Entry(it, initialSwitchOn(it)) }
        }
        return rows
    }

    /** Initial switch state of an entry, read from the current room. */
    private fun initialSwitchOn(entry: RoomMoreEntry): Boolean = when (entry) {
        RoomMoreEntry.MIC_MODE -> CurrentRoomManager.needApplySeat
        RoomMoreEntry.MIC_HEAT -> CurrentRoomManager.micHeatEnabled
        // For VOICE the switch shows whether hearing is muted.
        RoomMoreEntry.VOICE -> CurrentRoomManager.hearMuted
        else -> false
    }

    private fun syncPanelHeight() {
        // Layout callbacks can come after the binding is gone, so a null binding skips the report.
        bindingOrNull?.root?.let { root ->
            val height = root.height
            if (height > 0) onPanelShown(height)
        }
    }


    private fun applyWindow() {
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // A transparent background with no dim keeps the room visible behind the sheet.
            setDimAmount(0f)
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setWindowAnimations(com.fendavia.chat.R.style.Animation_Room_More)
            addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
            // On API 30 and above, the window's own inset fitting is cleared as well, so only the
            // listener below pads for system bars.
            WindowCompat.setDecorFitsSystemWindows(this, false)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                attributes = attributes.apply {
                    setFitInsetsTypes(0)
                    setFitInsetsSides(0)
                    setFitInsetsIgnoringVisibility(true)
                }
            }
        }
        ViewCompat.setOnApplyWindowInsetsListener(binding.layoutPanel) { v, insets ->
            val navBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            // For example, if dp2px gives 60 px and the navigation bar is 48 px, the bottom
            // padding becomes 108 px.
            v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, BOTTOM_PADDING_DP.dp2px() + navBottom)
            // The insets are returned unconsumed, so child views still receive them.
            insets
        }
    }

    override fun dismiss() {
        // Fires on every dismiss call, including the one from entryClicked, before the window
        // closes.
        onPanelDismissed()
        super.dismiss()
    }
}

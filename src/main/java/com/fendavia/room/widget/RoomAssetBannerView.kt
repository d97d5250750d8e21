/*
 * Shows coin and play balances as pages of a banner that cannot be swiped, each balance held in
 * its own state flow. After one setup call, callers push values with updateBalance or zero them
 * with reset. While the owner is started, one coroutine per flow passes each new value to the
 * adapter, waiting 250 ms after each one. The adapter reports its content width, and the view
 * grows to fit it.
 */
package com.fendavia.room.widget

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.fendavia.room.adapter.RoomAssetBannerAdapter
import com.fendavia.room.model.RoomAsset
import com.fendavia.room.model.RoomAssetType
import com.youth.banner.Banner
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class RoomAssetBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : Banner<RoomAsset, RoomAssetBannerAdapter>(context, attrs, defStyleAttr) {

    /**
     * Insertion order, COIN then PLAY, fixes the page order; updates for any other type are
     * dropped by the null-safe assignment in updateBalance.
     */
    internal val balanceUpdates: LinkedHashMap<RoomAssetType, MutableStateFlow<Long>> =
        linkedMapOf(
            RoomAssetType.COIN to MutableStateFlow(0L),
            RoomAssetType.PLAY to MutableStateFlow(0L),
        )

    private var isSetup = false
    private var assetAdapter: RoomAssetBannerAdapter? = null
    private var showPlay: Boolean = true

    fun setup(
        owner: LifecycleOwner,
        onAssetClick: (RoomAssetType) -> Unit,
        showPlay: Boolean = true,
    ) {
        // Repeat calls return here, so the observer, listener and collectors attach once and a
        // later showPlay is ignored.
        if (isSetup) return
        isSetup = true
        this.showPlay = showPlay

        setUserInputEnabled(false)
        addBannerLifecycleObserver(owner)

        // Pages start from the current flow values, so balances set before setup show at once.
        val adapter = RoomAssetBannerAdapter(
            assetPages(),
            ::expandWidth,
        )
        assetAdapter = adapter
        setAdapter(adapter)

        setOnBannerListener { data, _ ->
            onAssetClick(data.type)
        }

        owner.lifecycleScope.launch {
            // Collectors stop at STOP and restart at START, and a StateFlow replays its latest
            // value, so pages catch up.
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                for ((type, flow) in balanceUpdates) {
                    launch { collectUpdates(flow, type) }
                }
            }
        }
    }

    fun updateBalance(type: RoomAssetType, balance: Long) {
        balanceUpdates[type]?.value = balance
    }

    fun reset() {
        for (flow in balanceUpdates.values) {
            flow.value = 0L
        }
    }

    private suspend fun collectUpdates(updates: StateFlow<Long>, type: RoomAssetType) {
        updates
            .collect { balance ->
                assetAdapter?.updateBalance(type, balance)
                // Throttle how often a single asset page is refreshed
                delay(ASSET_UPDATE_THROTTLE_MS)
            }
    }

    private fun expandWidth(contentWidthPx: Int) {
        // Width only grows and is checked again inside post; a negative MATCH_PARENT or
        // WRAP_CONTENT width is replaced too, while 300 against content 280 returns.
        if ((layoutParams?.width ?: 0) >= contentWidthPx) return
        post {
            if ((layoutParams?.width ?: 0) >= contentWidthPx) return@post
            val params = layoutParams
                ?: throw NullPointerException("null cannot be cast to non-null type android.view.ViewGroup.LayoutParams")
            params.width = contentWidthPx
            layoutParams = params
        }
    }

    private fun assetPages() = balanceUpdates
        .filter { (type, _) -> showPlay || type != RoomAssetType.PLAY }
        .map { (type, flow) -> RoomAsset(type, flow.value) }

    private companion object {
        const val ASSET_UPDATE_THROTTLE_MS = 250L
    }
}

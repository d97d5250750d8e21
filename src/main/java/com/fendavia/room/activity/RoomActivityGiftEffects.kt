package com.fendavia.room.activity

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.fendavia.chat.databinding.LayoutRoomEffectLayerBinding
import com.fendavia.room.data.local.RoomEffectPrefs
import com.fendavia.room.model.RoomAnimation
import com.fendavia.room.model.RoomGiftPush
import java.util.WeakHashMap

/**
 * Plays a gift's animation in the room's effect layer when the room's effect setting lets it
 * through ([RoomEffectPrefs.giftEffectModeEffective]); the layer is inflated from its stub on the
 * first effect and follows the page's resume and pause, as the big-gift view expects.
 */
internal fun RoomActivity.playGiftEffect(gift: RoomGiftPush.GiftInfo?) {
    val type = gift?.animType() ?: return
    if (!RoomEffectPrefs.giftEffectModeEffective.allows(gift.price)) return
    effectLayer().viewBigGift.add(RoomAnimation(gift.animation, type))
}

/** The room's effect layer (big gifts, ride entrances), inflated from its stub on first use. */
internal fun RoomActivity.effectLayer(): LayoutRoomEffectLayerBinding =
    effectLayers.getOrPut(this) {
        LayoutRoomEffectLayerBinding.bind(binding.stubEffectLayer.inflate()).also { layer ->
            // Inflated while the page shows, so it starts resumed.
            layer.viewBigGift.onActivityResume()
            lifecycle.addObserver(LifecycleEventObserver { _, event ->
                when (event) {
                    Lifecycle.Event.ON_RESUME -> layer.viewBigGift.onActivityResume()
                    Lifecycle.Event.ON_PAUSE -> layer.viewBigGift.onActivityPause()
                    Lifecycle.Event.ON_DESTROY -> { effectLayers.remove(this@effectLayer) }
                    else -> Unit
                }
            })
        }
    }

private val effectLayers = WeakHashMap<RoomActivity, LayoutRoomEffectLayerBinding>()

package com.fendavia.room.activity

import android.view.View
import com.fendavia.core.anim.EnumAnimationType
import com.fendavia.data.upload.CosConfig
import com.fendavia.room.data.local.RoomEffectPrefs
import com.fendavia.room.model.RoomCarPush
import com.fendavia.ui.utils.GlideUtils
import com.fendavia.ui.widget.decoration.DecorationMediaQueue
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * Plays a ride entrance in the effect layer's viewCar while the room's entry effects are on
 * ([RoomEffectPrefs.entryEffectEffective], the "Entry effects" switch), after the rides before it
 * ([DecorationMediaQueue]); an MP4 ride gets the rider's avatar and name for its slots
 * ([RoomCarFetchResource]), as the profile page's car does. The view hides once the queue is done.
 */
internal suspend fun RoomActivity.playCarEntry(push: RoomCarPush) {
    if (!RoomEffectPrefs.entryEffectEffective) return
    val animationUrl = push.animationUrl?.trim()?.takeIf { it.isNotEmpty() } ?: return
    val animationType = EnumAnimationType.fromUrl(animationUrl) ?: return
    // Only an MP4 ride has avatar and name slots; a missing avatar leaves its slot empty.
    val resource = if (animationType == EnumAnimationType.MP4) {
        val avatar = CosConfig.absoluteUrl(push.avatarUrl)?.let {
            GlideUtils.fetchBitmap(this, it, CAR_AVATAR_SIZE_PX, CAR_AVATAR_SIZE_PX, timeoutMs = CAR_AVATAR_TIMEOUT_MS)
        }
        RoomCarFetchResource(avatar, push.nickname)
    } else {
        null
    }
    val car = effectLayer().viewCar
    car.visibility = View.VISIBLE
    val queue = carQueues[this]?.get()
        ?: DecorationMediaQueue(car) { car.visibility = View.GONE }.also { carQueues[this] = WeakReference(it) }
    queue.add(animationUrl = animationUrl, fetchResource = resource)
}

private val carQueues = WeakHashMap<RoomActivity, WeakReference<DecorationMediaQueue>>()

private const val CAR_AVATAR_SIZE_PX = 512
private const val CAR_AVATAR_TIMEOUT_MS = 3_000L

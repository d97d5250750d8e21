/*
 * Pairs an optional animation URL with the type of animation it plays.
 */
package com.fendavia.room.model

import com.fendavia.core.anim.EnumAnimationType

data class RoomAnimation(
    val animUrl: String?,
    val animType: EnumAnimationType
)

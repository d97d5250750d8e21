package com.fendavia.room.activity

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Each call reads playInducementPageBlockers from the receiver, which must be a RoomActivity.
 */
internal class PlayInducementBlockersFunction(receiver: Any?) :
    FunctionReferenceImpl(
        0,
        receiver,
        RoomActivity::class.java,
        "getPlayInducementPageBlockers",
        "getPlayInducementPageBlockers()Ljava/util/List;",
        0
    ),
    () -> List<String> {
    override fun invoke(): List<String> {
        // Any other receiver type throws ClassCastException.
        return (this.receiver as RoomActivity).playInducementPageBlockers
    }
}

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
    // The reference base class is a raw Function (of Any?), so the function type must agree with
    // it; invoke still returns the list.
    () -> Any? {
    override fun invoke(): List<String> {
        // Any other receiver type throws ClassCastException.
        return (this.receiver as RoomActivity).playInducementPageBlockers
    }
}

/*
 * Picks the number to show for a user: a positive pretty number from the decoration first,
 * otherwise a positive user id, otherwise null.
 */
package com.fendavia.ui.util

import com.fendavia.data.user.model.AvatarFrameResp

object UserIdRules {
    fun prettyNumber(decoration: AvatarFrameResp?): Long? {
        val pretty = decoration?.prettyNumber
        return pretty?.takeIf { it > 0L }
    }

    fun displayNumber(userId: Long?, decoration: AvatarFrameResp?): String? {
        return (prettyNumber(decoration) ?: userId?.takeIf { it > 0L })?.toString()
    }
}

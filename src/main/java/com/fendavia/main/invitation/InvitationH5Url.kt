/*
 * Builds the H5 agency creation URL by encoding an invitation's fields and extra parameters as
 * query parameters.
 */
package com.fendavia.main.invitation

import android.net.Uri
import com.fendavia.core.h5.H5Config
import com.fendavia.data.invitation.Invitation

object InvitationH5Url {
    fun agencyCreation(invitation: Invitation): String {
        val rules = linkedMapOf(
            "id" to invitation.id.toString(),
            "type" to invitation.type.value.toString(),
            "name" to invitation.name,
            "avatar" to invitation.avatar,
            "official" to (invitation.official?.toString() ?: "")
        )
        // Extra parameters go in after the base fields, so a parameter named id or name replaces
        // that field's value while keeping its place in the linked map.
        rules.putAll(invitation.parameters)
        if (invitation.type == Invitation.Type.AGENCY) {
            rules["isSubAgency"] = "true"
        }
        // Null values become empty strings, and Uri.Builder percent-encodes each key and value.
        val query = Uri.Builder()
            .apply { rules.forEach { (key, value) -> appendQueryParameter(key, value ?: "") } }
            .build()
            .encodedQuery
            .orEmpty()
        return H5Config.url("/agencyCreate?$query")
    }
}

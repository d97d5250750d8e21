/*
 * Resolves an order message path to a URL: http(s) links pass through, other paths go through
 * H5Config.url, and blank input gives an empty string.
 */
package com.fendavia.message.mapper

import com.fendavia.core.h5.H5Config

object OrderMessageLinkMapper {
    fun toUrl(path: String): String {
        val normalized = path.trim()
        if (normalized.isBlank()) return ""
        return when {
            normalized.startsWith("https://") || normalized.startsWith("http://") -> normalized
            normalized.startsWith("h5/#/") -> H5Config.url(normalized.substringAfter('#'))
            // Any other colon before the query string yields an empty link.
            normalized.substringBefore('?').contains(':') -> ""
            else -> H5Config.url(normalized)
        }
    }
}

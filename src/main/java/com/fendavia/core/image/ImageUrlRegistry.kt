/*
 * Holds a global provider and rewrites image models that look like server-relative paths.
 */
package com.fendavia.core.image

import java.io.File

object ImageUrlRegistry {
    var provider: ImageUrlProvider? = null

    fun resolve(model: Any?): Any? {
        val path = model as? String ?: return model
        // Non-strings, paths without a leading slash, and existing local files pass through;
        // unresolved paths fall back to themselves.
        if (!isServerRelative(path)) return model
        return provider?.toAbsolute(path) ?: path
    }

    fun resolveUrl(url: String?): String? = resolve(url) as? String

    private fun isServerRelative(path: String): Boolean {
        if (!path.startsWith("/")) return false
        return try {
            // A thrown check counts as not server-relative.
            !File(path).isFile
        } catch (_: Throwable) {
            false
        }
    }
}

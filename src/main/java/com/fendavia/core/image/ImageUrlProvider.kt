/*
 * Contract for turning a server-relative image path into an absolute URL, with null meaning no
 * conversion.
 */
package com.fendavia.core.image

interface ImageUrlProvider {
    fun toAbsolute(url: String): String?
}

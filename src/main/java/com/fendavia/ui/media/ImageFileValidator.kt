/*
 * Checks whether a content URI points to an image of an allowed format and size. validate reads
 * the resolver's MIME type and the URI's extension and rejects on format first. Only then does it
 * open a descriptor to compare the file size against the byte limit.
 */
package com.fendavia.ui.media

import android.content.ContentResolver
import android.net.Uri
import android.webkit.MimeTypeMap
import java.util.Locale

object ImageFileValidator {
    const val DEFAULT_MAX_BYTES: Long = 5 * 1024 * 1024 // 5MB

    sealed interface Result {
        data object Ok : Result
        data object InvalidFormat : Result
        data object TooLarge : Result
    }

    fun validate(
        contentResolver: ContentResolver,
        uri: Uri,
        maxBytes: Long = DEFAULT_MAX_BYTES,
    ): Result {
        // Lowercased for case-insensitive checks; a null type becomes empty so the both-blank rule
        // can apply.
        val type = contentResolver.getType(uri)?.lowercase(Locale.ROOT).orEmpty()
        val extFromUri = MimeTypeMap.getFileExtensionFromUrl(uri.toString())?.lowercase(Locale.ROOT).orEmpty()
        val isAllowedByMime = type.isAllowedMime()
        val isAllowedByExt = extFromUri.isAllowedExtension()

        // Accept a match on either MIME type or extension; let it through when both are unknown.
        val ok = isAllowedByMime || isAllowedByExt || type.isBlank() && extFromUri.isBlank()
        if (!ok) return Result.InvalidFormat

        // If no descriptor opens, size falls back to -1, which stays under any non-negative limit,
        // so the file passes.
        val sizeBytes = contentResolver.openFileDescriptor(uri, "r")?.use { it.statSize } ?: -1L
        // A file of exactly maxBytes passes.
        if (sizeBytes > maxBytes) return Result.TooLarge

        return Result.Ok
    }

    /**
     * Substring match, so "image/jpeg" or "image/png" pass.
     */
    private fun String.isAllowedMime(): Boolean =
        contains("jpeg") ||
                contains("jpg") ||
                contains("png") ||
                contains("webp") ||
                contains("gif")

    private fun String.isAllowedExtension(): Boolean {
        return this in setOf("jpg", "jpeg", "png", "webp", "gif")
    }
}

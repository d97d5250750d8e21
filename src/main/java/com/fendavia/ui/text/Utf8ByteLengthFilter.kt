/*
 * Input filter that keeps a field's text within maxBytes UTF-8 bytes. It works out how many bytes
 * the text outside the replaced range leaves free, then accepts source characters in order until
 * the next one would not fit. It returns null to accept everything, or the truncated prefix.
 */
package com.fendavia.ui.text

import android.text.InputFilter
import android.text.Spanned

class Utf8ByteLengthFilter(
    private val maxBytes: Int,
) : InputFilter {
    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int,
    ): CharSequence? {
        // An empty source, such as a deletion, is always accepted.
        if (start == end) return null
        // The replaced range is left out because it is about to be removed. If dest is already
        // over the limit, available is negative and nothing is accepted.
        var available = maxBytes -
            byteLength(dest.subSequence(0, dstart)) -
            byteLength(dest.subSequence(dend, dest.length))
        var acceptedEnd = start
        while (acceptedEnd < end) {
            // Surrogate pairs are accepted or rejected as a whole.
            val charCount = if (
                source[acceptedEnd].isHighSurrogate() &&
                acceptedEnd + 1 < end &&
                source[acceptedEnd + 1].isLowSurrogate()
            ) {
                // A lone surrogate, including a high surrogate at end - 1, is measured as one
                // char.
                2
            } else {
                1
            }
            val charLength = byteLength(source.subSequence(acceptedEnd, acceptedEnd + charCount))
            // For example, with maxBytes 5, dest "ab" and source "é€": available is 3, "é" uses 2,
            // "€" needs 3 but only 1 is left, so "é" is returned.
            if (charLength > available) break
            available -= charLength
            acceptedEnd += charCount
        }
        return when (acceptedEnd) {
            end -> null
            // Returning the replaced slice of dest leaves the existing text unchanged when nothing
            // fits.
            start -> dest.subSequence(dstart, dend)
            else -> source.subSequence(start, acceptedEnd)
        }
    }

    companion object {
        fun byteLength(value: CharSequence): Int = value.toString().toByteArray(Charsets.UTF_8).size
    }
}

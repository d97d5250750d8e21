/*
 * Kinds of failure an image pick can report, matching the validator's two rejection results.
 */
package com.fendavia.ui.media

sealed interface ImagePickError {
    data object InvalidFormat : ImagePickError
    data object TooLarge : ImagePickError
}

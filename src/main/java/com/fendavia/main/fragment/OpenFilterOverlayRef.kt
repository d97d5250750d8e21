/*
 * No-argument callback that opens the fragment's filter overlay when invoked.
 */
package com.fendavia.main.fragment

class OpenFilterOverlayRef(private val fragment: DiscoverFragment) : Function0<Unit> {
    override fun invoke() = fragment.openFilterOverlay()
}

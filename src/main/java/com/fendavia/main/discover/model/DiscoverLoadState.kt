/*
 * Two-valued state carried by the list's LoadMore row: loading or no more.
 */
package com.fendavia.main.discover.model

enum class DiscoverLoadState {
    LOADING,
    NO_MORE
}

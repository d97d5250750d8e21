/*
 * Holds the globally registered loading view factory, which is null until something assigns it.
 */
package com.fendavia.core.loading

object LoadingViewRegistry {
    var provider: LoadingViewProvider? = null
}

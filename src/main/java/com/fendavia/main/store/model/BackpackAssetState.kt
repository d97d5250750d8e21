/*
 * BackpackMapper assigns these states from status codes 0, 1 and 2.
 */
package com.fendavia.main.store.model

enum class BackpackAssetState {
    IDLE,
    IN_USE,
    EXPIRED
}

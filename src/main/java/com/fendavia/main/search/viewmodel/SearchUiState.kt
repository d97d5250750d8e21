/*
 * Search result states: nothing searched yet, one chosen user, or no user found.
 */
package com.fendavia.main.search.viewmodel

import com.fendavia.data.user.model.UserInfoResp

sealed interface SearchUiState {
    data object Idle : SearchUiState

    data class Hit(val user: UserInfoResp) : SearchUiState

    data object Empty : SearchUiState
}

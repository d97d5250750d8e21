/*
 * Outcome of ILoginService.refreshSessionResult: success, a network failure or an auth failure.
 */
package com.fendavia.router.service

enum class SessionRefreshResult {
    SUCCESS,
    NETWORK_ERROR,
    AUTH_ERROR
}

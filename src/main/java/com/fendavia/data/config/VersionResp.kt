/*
 * Holds a version-check response with nullable fields. Only a forceUpdate of 1 means forced.
 */
package com.fendavia.data.config

data class VersionResp(
    val version: String?,
    val info: String?,
    val updateLink: String?,
    val channel: String?,
    val forceUpdate: Int?
) {
    /**
     * 强制更新判定：forceUpdate=1 时为强制更新。
     */
    val isForceUpdate: Boolean get() = forceUpdate == 1
}

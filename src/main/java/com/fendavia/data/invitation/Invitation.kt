/*
 * Holds one invitation's sender identity and kind, plus an optional official id and string
 * parameters.
 */
package com.fendavia.data.invitation

data class Invitation(
    val id: Long,
    val type: Type,
    val name: String,
    val avatar: String,
    val official: Long? = null,
    val parameters: Map<String, String> = emptyMap()
) {
    /**
     * Each kind has a fixed integer code, from 0 to 3.
     */
    enum class Type(val value: Int) {
        USER(0),
        HOST(1),
        AGENCY(2),
        OPERATOR(3)
    }
}

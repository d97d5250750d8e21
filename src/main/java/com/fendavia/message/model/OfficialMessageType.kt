/*
 * Maps the integer codes in use to named message kinds; the codes skip 8, 9 and 13 to 15.
 */
package com.fendavia.message.model

enum class OfficialMessageType(val value: Int) {
    GENERAL(0),
    LOGIN_VERIFICATION(1),
    WITHDRAWAL_REQUEST(2),
    SALARY_CREDITED(3),
    WITHDRAWAL_SUCCESS(4),
    WITHDRAWAL_FAILED(5),
    AGENCY_INVITATION(6),
    AGENT_APPLICATION(7),
    SELLER_WITHDRAWAL_REQUEST(10),
    WITHDRAWAL_UPDATE(11),
    PAYMENT_CONFIRMED(12),
    LEAVE_AGENCY_REQUEST(16),
    RICH_TEXT(17),
    UNKNOWN(-1);

    companion object {
        /**
         * A null or unlisted code, such as 8, yields UNKNOWN instead of throwing.
         */
        fun fromValue(value: Int?): OfficialMessageType {
            return entries.firstOrNull { it.value == value } ?: UNKNOWN
        }
    }
}

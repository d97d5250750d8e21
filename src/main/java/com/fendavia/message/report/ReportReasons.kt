package com.fendavia.message.report

import com.fendavia.core.R

/**
 * Reasons the report sheet offers, as string resources; the chosen one's text is what is sent.
 */
object ReportReasons {

    /** In the order the sheet shows them; "other" stays last as the catch-all. */
    val all: List<Int> = listOf(
        R.string.message_chat_report_reason_harassment,
        R.string.message_chat_report_reason_sexual,
        R.string.message_chat_report_reason_gift_scam,
        R.string.message_chat_report_reason_topup_scam,
        R.string.message_chat_report_reason_impersonation,
        R.string.message_chat_report_reason_multi_account,
        R.string.message_chat_report_reason_underage,
        R.string.message_chat_report_reason_external,
        R.string.message_chat_report_reason_other,
    )
}

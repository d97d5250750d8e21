/*
 * Builds a WithdrawalOrder from a push payload object. It formats the amount with its currency
 * sign and collects the non-empty detail rows. It also derives an expiry time and maps the status
 * and link. A missing amount or id, or any Gson conversion error inside runCatching, yields null
 * rather than a partial order.
 */
package com.fendavia.message.mapper

import com.google.gson.JsonObject
import com.fendavia.message.model.OrderMessageDetail
import com.fendavia.message.model.WithdrawalOrder
import com.fendavia.message.model.WithdrawalOrderStatus
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

object WithdrawalOrderMapper {
    fun fromPayload(payload: JsonObject): WithdrawalOrder? = runCatching {
        val amount = payload.get("amount")?.asBigDecimal ?: return null
        // A missing data field gives no details, but a data field that is not an array fails the
        // cast and makes the whole result null.
        val details = payload.getAsJsonArray("data")?.mapNotNull { element ->
            val item = element.takeIf { it.isJsonObject }?.asJsonObject ?: return@mapNotNull null
            val title = item.text("title")
            val value = item.text("value")
            if (title.isBlank() && value.isBlank()) null else OrderMessageDetail(title, value)
        }.orEmpty()
        // java.text.DecimalFormat 提供这里的分组和两位小数格式，并统一使用 US 格式。
        // currencySign 直接拼接在金额前面。
        WithdrawalOrder(
            id = payload.get("id")?.asLong ?: return null,
            amount = payload.text("currencySign") + DecimalFormat("#,##0.00", DecimalFormatSymbols(Locale.US)).format(amount),
            details = details,
            // The confirm window runs residueTime seconds from the application (the same push's
            // fields the payroll popup reads); without either there is no expiry.
            expiresAtMillis = (payload.primitiveText("applicationTime").toLongOrNull() ?: 0L).let { applied ->
                val residue = payload.primitiveText("residueTime").toLongOrNull() ?: 0L
                // Example: applicationTime 1000000 with residueTime 60 gives 1060000, so
                // applicationTime is taken as milliseconds while residueTime is scaled from
                // seconds.
                if (applied > 0L && residue > 0L) applied + residue * 1000L else 0L
            },
            status = WithdrawalOrderStatus.fromValue(payload.primitiveText("status")),
            pushType = payload.primitiveText("pushType").toIntOrNull(),
            detailsUrl = OrderMessageLinkMapper.toUrl(payload.text("h5Path")),
        )
    }.getOrNull()

    /**
     * Unlike text, this accepts numeric and boolean primitives too, so fields sent as numbers,
     * such as status, still come through.
     */
    private fun JsonObject.primitiveText(key: String): String {
        val element = get(key) ?: return ""
        return if (element.isJsonPrimitive) element.asString.trim() else ""
    }

    private fun JsonObject.text(key: String): String {
        val element = get(key) ?: return ""
        return if (element.isJsonPrimitive && element.asJsonPrimitive.isString) element.asString.trim() else ""
    }
}

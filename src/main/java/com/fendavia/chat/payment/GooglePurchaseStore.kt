/*
 * Keeps Google purchase receipts in memory, keyed by purchase token and kept in insertion order.
 * Saving with an existing token replaces that receipt, and remove logs whether a receipt was
 * there.
 */
package com.fendavia.chat.payment

import com.fendavia.core.utils.LogUtils

class GooglePurchaseStore {
    data class Receipt(
        val token: String,
        val productId: String,
        val orderNo: String,
        val googleOrderId: String,
        val userId: Long,
        val state: Int,
        val callbackPending: Boolean = false,
    )

    /**
     * As a LinkedHashMap, all() lists receipts in first-insertion order, and replacing a key keeps
     * its place.
     */
    private val receipts = LinkedHashMap<String, Receipt>()

    //根据购买令牌查找内存中的 Google 购买凭证
    fun get(token: String): Receipt? = receipts[token]

    //获取所有内存中的 Google 购买凭证
    fun all(): List<Receipt> = receipts.values.toList()

    //保存 Google 购买凭证到内存
    fun save(receipt: Receipt) {
        receipts[receipt.token] = receipt
        LogUtils.i("保存内存 Google 购买凭证成功：productId=${receipt.productId} callbackPending=${receipt.callbackPending}", "GooglePay")
    }

    //移除
    fun remove(token: String) {
        // Removing an absent token changes nothing and only logs a warning.
        val removed = receipts.remove(token)
        if (removed != null) LogUtils.i("删除内存 Google 购买凭证成功：productId=${removed.productId}", "GooglePay")
        else LogUtils.w("删除内存 Google 购买凭证失败：凭证不存在", "GooglePay")
    }
}

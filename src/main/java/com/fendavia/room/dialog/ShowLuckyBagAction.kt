/*
 * Wraps a GiftDialog as a function object; invoking it calls showLuckyBagDialog.
 */
package com.fendavia.room.dialog

/** 打开幸运背包弹窗的便捷 lambda，未在包外使用，保持 internal。 */
internal class ShowLuckyBagAction(private val dialog: GiftDialog) : () -> Unit {
    override fun invoke() {
        dialog.showLuckyBagDialog()
    }
}

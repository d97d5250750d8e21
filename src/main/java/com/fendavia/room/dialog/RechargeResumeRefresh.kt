/*
 * Reloads the dialog's coin balance through its refreshCoins.
 */
package com.fendavia.room.dialog

/** 充值页返回后刷新金币，未在包外调用，保持 internal。 */
internal suspend fun GiftDialog.refreshCoinsOnResume() {
    refreshCoins()
}

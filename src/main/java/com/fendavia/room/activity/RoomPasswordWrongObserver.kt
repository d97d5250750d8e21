/*
 * On each wrong-password signal, shows a password dialog unless the activity is closing or a
 * dialog is already open. Confirming stores the password and re-enters the room; cancelling exits
 * it.
 */
package com.fendavia.room.activity

import com.fendavia.room.dialog.RoomPasswordDialog

/**
 * 房间密码错误，弹出密码输入对话框。
 */
internal suspend fun RoomActivity.observeRoomPasswordWrong(): Nothing {
    viewModel.roomPasswordWrong.collect {
        if (isFinishing || isDestroyed) return@collect
        // This keeps repeated signals from stacking several dialogs.
        if (passwordDialog?.isShowing == true) return@collect
        passwordDialog = RoomPasswordDialog(
            context = this,
            onCancel = {
                passwordDialog = null
                if (!isFinishing) {
                    // Exiting is skipped if the activity is already finishing.
                    exitRoom()
                }
            },
            onConfirm = { password ->
                passwordDialog = null
                roomPassword = password
                enterRoom()
            }
        ).also { it.showSafely() }
    }
}

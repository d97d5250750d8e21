/*
 * Wires a room activity to its view model by refreshing the manage entries and then starting one
 * coroutine per data stream in the caller's scope. Most streams go to the observeDataPart
 * functions; the auto-open, forced-exit, loading and enter-retry streams are handled inline. Every
 * collector is a child of the given scope, so all of them run side by side and stop when that
 * scope is cancelled. invoke returns once the launches are made and does not wait for any
 * collector.
 */
package com.fendavia.room.activity

import com.fendavia.core.R
import com.fendavia.core.ext.toast
import com.fendavia.ui.widget.ConfirmDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ObserveDataBlock(private val activity: RoomActivity) {

    suspend operator fun invoke(scope: CoroutineScope) {
            // The refresh runs before any collector is launched.
            activity.refreshManageEntries()
            scope.launch { observeDataPart1(activity) }
            scope.launch { observeDataPart2(activity) }
            scope.launch { observeDataPart3(activity) }
            scope.launch { observeDataPart4(activity) }
            scope.launch { observeDataPart5(activity) }
            scope.launch {
                activity.viewModel.autoOpenPlay.collect { event ->
                    NumberLog.clickAction("AutoOpenPlay: ${event.name}")
                    // openPriority maps each event to exactly one branch, so an event is handled
                    // by one handler only.
                    when (activity.viewModel.openPriority(event)) {
                        PlayOpenPriority.SERVER_AUTO -> activity.handleServerChangeForType(event)
                        PlayOpenPriority.STAR_GUIDE_RECHARGE -> {
                            activity.collectStarGuideRechargeEvent(showOnto = true)
                        }
                        PlayOpenPriority.STAR_GUIDE_VOICE -> {
                            activity.collectStarGuideVoiceEvent(showOnto = true)
                        }
                        PlayOpenPriority.PLAY_INDUCEMENT -> {
                            activity.binding.playInducementHost.showAllowing(
                                trigger = event,
                                activity = activity,
                                observeInviteEvents = activity.viewModel::observePlayInducementInviteEvents,
                                pageBlockers = activity::getPlayInducementPageBlockers
                            )
                        }
                        PlayOpenPriority.ANIMATION -> {
                            // The animation is queued before the flush, so the flush can pick it
                            // up.
                            activity.viewModel.enqueueAnimationFromEvent(event)
                            activity.animationOrchestrator.flush()
                        }
                    }
                }
            }
            scope.launch {
                activity.viewModel.roomForcedExit.collect { message ->
                    activity.toast(message)
                    activity.exitRoom()
                }
            }
            scope.launch {
                activity.viewModel.loading.collect { loading ->
                    if (!loading) activity.dismissEnterExitConfirmDialog()
                }
            }
            scope.launch {
                activity.viewModel.roomEnterRetry.collect { message ->
                    if (activity.isFinishing || activity.isDestroyed) return@collect
                    // A repeat retry event while a dialog is on screen is ignored, so only one
                    // retry dialog shows at a time.
                    if (activity.enterRetryDialog?.isShowing == true) return@collect

                    // An empty or whitespace-only message falls back to the room_enter_failed
                    // string.
                    val showMessage = message.ifBlank {
                        activity.getString(R.string.room_enter_failed)
                    }
                    // The dialog is kept in enterRetryDialog for the check above. Both callbacks
                    // clear it before acting, so a later retry event can open a new dialog.
                    activity.enterRetryDialog = ConfirmDialog(
                        context = activity,
                        message = showMessage,
                        cancelText = activity.getString(R.string.room_exit_exit),
                        confirmText = activity.getString(R.string.room_enter_retry),
                        onCancel = {
                            activity.enterRetryDialog = null
                            activity.exitRoom()
                        },
                        onConfirm = {
                            activity.enterRetryDialog = null
                            if (!activity.isFinishing) {
                                // A retry is skipped if the activity started finishing while the
                                // dialog was open.
                                activity.enterRoom()
                            }
                        },
                        cancelable = false,
                        canceledOnTouchOutside = false
                    ).also { it.showSafely() }
                }
            }
            scope.launch { observeDataPart10(activity) }
            scope.launch { observeDataPart11(activity) }
            scope.launch { observeDataPart12(activity) }
            scope.launch { observeDataPart13(activity) }
            scope.launch { observeDataPart14(activity) }
            scope.launch { observeDataPart15(activity) }
            scope.launch { observeDataPart16(activity) }
            scope.launch { observeDataPart17(activity) }
            scope.launch { observeDataPart18(activity) }
            scope.launch { observeDataPart19(activity) }
            scope.launch { observeDataPart20(activity) }
            scope.launch { observeDataPart21(activity) }
            scope.launch { observeDataPart22(activity) }
            scope.launch { observeDataPart23(activity) }
            scope.launch { observeDataPart24(activity) }
            scope.launch { observeDataPart25(activity) }
            scope.launch { observeDataPart26(activity) }
            scope.launch { observeDataPart27(activity) }
            scope.launch { observeDataPart28(activity) }
            scope.launch { observeDataPart29(activity) }
            scope.launch { observeDataPart30(activity) }
            scope.launch { observeDataPart31(activity) }
            scope.launch { observeDataPart32(activity) }
            scope.launch { observeDataPart33(activity) }
            scope.launch { observeDataPart34(activity) }
    }
}

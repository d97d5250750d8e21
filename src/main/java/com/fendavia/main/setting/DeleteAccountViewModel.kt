/*
 * Submits an account cancellation through UserRepository inside launchWithLoading and reports the
 * outcome: success is published as a one-shot event on cancellationSuccess, and failure goes to
 * postError with the returned message.
 */
package com.fendavia.main.setting

import com.fendavia.core.base.BaseViewModel
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.base.ApiResult
import com.fendavia.data.user.UserRepository
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * 账号注销 ViewModel
 */
class DeleteAccountViewModel : BaseViewModel() {

    private companion object {
        const val TAG = "Setting"
    }

    /**
     * Created on first use, so the repository is only built once it is first accessed, which here
     * is when submitCancellation runs.
     */
    private val repository: UserRepository by lazy { UserRepository() }

    /**
     * No replay: a success emitted while nothing collects is lost, so the screen must already be
     * collecting before submitCancellation is called.
     */
    private val _cancellationSuccess = MutableSharedFlow<Unit>()
    /** 账号注销提交成功事件 */
    val cancellationSuccess: SharedFlow<Unit> = _cancellationSuccess.asSharedFlow()

    /** 提交账号注销申请 */
    fun submitCancellation() {
        LogUtils.i("账号注销提交", TAG)
        launchWithLoading {
            when (val result = repository.cancelAccount()) {
                is ApiResult.Success -> {
                    LogUtils.i("账号注销提交成功", TAG)
                    _cancellationSuccess.emit(Unit)
                }
                is ApiResult.Error -> {
                    LogUtils.w(
                        "账号注销提交失败 code=${result.code} msg=${result.message}",
                        TAG
                    )
                    postError(result.message)
                }
            }
        }
    }
}

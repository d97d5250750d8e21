/*
 * Drives a transfer screen where the user sends an amount to a peer, either as a plain user or as
 * a coin seller. All screen data lives in one immutable TransferUiState held in a StateFlow, and
 * every change goes through update or a fresh copy. load must run first: it resets the state, then
 * starts two independent coroutines that fetch the user's own seller balance and the peer's
 * identity. Digit input builds a string buffer, submit checks it and returns a Ready result, and
 * transfer sends that result to the seller repository and signals success through a SharedFlow
 * event.
 */
package com.fendavia.message.viewmodel

import androidx.lifecycle.viewModelScope
import com.fendavia.core.base.BaseViewModel
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.base.ApiResult
import com.fendavia.data.seller.SellerRepository
import com.fendavia.data.user.UserRepository
import com.fendavia.message.model.TransferSalesMethod
import com.fendavia.message.model.TransferSubmitResult
import com.fendavia.message.model.TransferUiState
import java.text.NumberFormat
import java.util.Locale
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * 转账：转给用户，或转给币商。
 */
class TransferViewModel : BaseViewModel() {

    private val userRepository: UserRepository by lazy { UserRepository() }
    private val sellerRepository: SellerRepository by lazy { SellerRepository() }

    private val _uiState = MutableStateFlow(TransferUiState())
    val uiState: StateFlow<TransferUiState> = _uiState.asStateFlow()

    /** 转账成功事件 */
    private val _transferSuccess = MutableSharedFlow<Unit>()
    val transferSuccess: SharedFlow<Unit> = _transferSuccess.asSharedFlow()

    /**
     * 加载转账页所需数据。
     *
     * @param peerUserId 对方用户 id。
     * @param nickname 可选预填昵称；为空时先显示 peerUserId。
     * @param avatarUrl 可选预填头像；为空时等对方资料返回。
     */
    fun load(peerUserId: String, nickname: String?, avatarUrl: String?) {
        LogUtils.i("转账页打开 userId=$peerUserId", TAG)
        // Replaces the whole state, so digits and a sales method chosen for an earlier peer are
        // dropped; a blank nickname falls back to the id string.
        _uiState.value = TransferUiState(
            nickname = nickname?.takeIf { it.isNotBlank() } ?: peerUserId,
            userId = peerUserId,
            avatarUrl = avatarUrl?.takeIf { it.isNotBlank() }
        )
        // Both fetches run at the same time, and each writes through update on a copy of the
        // current state, so whichever finishes last keeps the fields the other one set.
        refreshSellerBalance()
        loadPeerIdentity(peerUserId)
    }

    /**
     * 追加数字到实时输入缓冲区。
     *
     * - 忽略非数字输入
     * - 首位为 0 时忽略（避免 "01" 等前导零）
     * - 总数字长度上限 9 位
     */
    fun appendDigit(digit: Int) {
        if (digit !in 0..9) return
        _uiState.update { state ->
            when {
                // A leading zero is refused: on an empty buffer a 0 leaves the state unchanged,
                // while "1" followed by 0 gives "10".
                state.inputDigits.isEmpty() && digit == 0 -> state
                // The nine-digit cap keeps the typed value at most 999,999,999.
                state.inputDigits.length >= MAX_INPUT_DIGITS -> state
                else -> state.copy(inputDigits = state.inputDigits + digit)
            }
        }
    }

    /**
     * 删除最后一位数字（Backspace）。
     */
    fun deleteDigit() {
        _uiState.update { state ->
            if (state.inputDigits.isEmpty()) state
            else state.copy(inputDigits = state.inputDigits.dropLast(1))
        }
    }

    /**
     * 粘贴处理：过滤非数字 + 去掉首位 0 + 上限截断。
     */
    fun paste(raw: String) {
        // Example: "00a12b3" filters to "00123" and trims to "123", which then replaces the whole
        // buffer rather than appending to it.
        val digits = raw.filter { it.isDigit() }.trimStart('0')
        // Input that holds no nonzero digit keeps the current buffer.
        if (digits.isEmpty()) return
        _uiState.update { it.copy(inputDigits = digits.take(MAX_INPUT_DIGITS)) }
    }

    /**
     * 选择销售方式；若对方非币商则不允许选择币商。
     */
    fun selectSalesMethod(method: TransferSalesMethod) {
        _uiState.update { state ->
            if (method == TransferSalesMethod.COIN_SELLER && !state.peerIsCoinSeller) {
                state
            } else {
                state.copy(salesMethod = method)
            }
        }
    }

    /**
     * 校验转账表单，未通过时返回对应错误类型。
     *
     * @return [TransferSubmitResult.Ready] 校验通过，携带 actualAmount 和 toCoinSeller。
     *   其他错误类型表示校验失败，上层应根据类型显示提示。
     */
    fun submit(): TransferSubmitResult {
        val state = _uiState.value
        val amount = state.inputValue
        val actualAmount = state.actualAmount

        // The checks run in order, so a missing method is reported before a zero amount. The
        // balance test compares actualAmount, not the typed value, against the seller balance.
        return when {
            state.salesMethod == null -> TransferSubmitResult.NeedSalesMethod
            amount <= 0L -> TransferSubmitResult.NeedAmount
            actualAmount > state.balance -> TransferSubmitResult.InsufficientBalance
            else -> TransferSubmitResult.Ready(
                actualAmount = actualAmount,
                toCoinSeller = state.salesMethod == TransferSalesMethod.COIN_SELLER
            )
        }
    }

    /**
     * 调用后端转账接口。
     *
     * 成功后发射 [transferSuccess] 事件；失败时通过 postError 通知错误信息。
     */
    fun transfer(ready: TransferSubmitResult.Ready) {
        // A second tap while a request is in flight is dropped.
        if (loading.value) return
        // A peer id that is not numeric ends the call with no error message.
        val userId = _uiState.value.userId.toLongOrNull() ?: return
        // Backend type code: 1 sends to the peer as a coin seller, 0 sends as a user.
        val typeValue = if (ready.toCoinSeller) 1 else 0
        launchWithLoading {
            LogUtils.i("转账提交 userId=$userId type=$typeValue amount=${ready.actualAmount}", TAG)
            val result = sellerRepository.transfer(
                userId = userId,
                type = typeValue,
                amount = ready.actualAmount
            )
            when (result) {
                is ApiResult.Success -> {
                    LogUtils.i("转账成功 userId=$userId amount=${ready.actualAmount}", TAG)
                    // The SharedFlow keeps no replay, so a success emitted while no collector is
                    // active is lost.
                    _transferSuccess.emit(Unit)
                }
                is ApiResult.Error -> {
                    LogUtils.w("转账失败 userId=$userId amount=${ready.actualAmount} code=${result.code} msg=${result.message}", TAG)
                    postError(result.message)
                }
            }
        }
    }

    /** 加载币商余额。 */
    private fun refreshSellerBalance() {
        viewModelScope.launch {
            // A null sellerBalance is stored as 0. On error the balance keeps its current value,
            // and submit checks against that value.
            when (val result = sellerRepository.sellerInfo()) {
                is ApiResult.Success -> _uiState.update { it.copy(balance = result.data.sellerBalance ?: 0L) }
                is ApiResult.Error -> LogUtils.w("币商余额加载失败 code=${result.code} msg=${result.message}", TAG)
            }
        }
    }

    /** 加载对方身份，决定是否允许转给币商。 */
    private fun loadPeerIdentity(peerUserId: String) {
        // No request is made for a non-numeric id, so peerIsCoinSeller keeps its value from the
        // reset in load.
        val userId = peerUserId.toLongOrNull() ?: return
        viewModelScope.launch {
            when (val result = userRepository.userInfo(userId)) {
                is ApiResult.Success -> {
                    val peerIsCoinSeller = result.data.isCoinSeller
                    _uiState.update { state ->
                        val salesMethod = if (!peerIsCoinSeller && state.salesMethod == TransferSalesMethod.COIN_SELLER) {
                            null
                        } else {
                            state.salesMethod
                        }
                        // The remote nickname and avatar win only when they are non-blank;
                        // otherwise the values set in load stay.
                        state.copy(
                            peerIsCoinSeller = peerIsCoinSeller,
                            salesMethod = salesMethod,
                            nickname = result.data.userInfoRespVO?.nickname?.takeIf { it.isNotBlank() }
                                ?: state.nickname,
                            avatarUrl = result.data.userInfoRespVO?.avatar?.takeIf { it.isNotBlank() }
                                ?: state.avatarUrl
                        )
                    }
                }
                is ApiResult.Error -> {
                    LogUtils.w("对方身份加载失败 userId=$userId code=${result.code}", TAG)
                    // On failure the peer is treated as not a coin seller, which blocks
                    // COIN_SELLER in selectSalesMethod.
                    _uiState.update { it.copy(peerIsCoinSeller = false) }
                }
            }
        }
    }

    /** TransferViewModel 内部辅助工具。 */
    companion object {
        private const val MAX_INPUT_DIGITS = 9
        private const val TAG = "TencentIM"

        /** 以千分位格式化数字。 */
        fun formatAmount(value: Long): String {
            // Grouping uses the US locale whatever the device settings are, so 1234567 becomes
            // "1,234,567".
            return NumberFormat.getIntegerInstance(Locale.US).format(value)
        }
    }
}

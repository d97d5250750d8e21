package com.fendavia.room.viewmodel

import androidx.lifecycle.viewModelScope
import com.fendavia.core.base.BaseViewModel
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.base.ApiResult
import com.fendavia.room.data.repository.RoomRepository
import com.fendavia.rtc.RtcEngineObserver
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class RoomViewModel : BaseViewModel(), RtcEngineObserver {
    private val roomRepository = RoomRepository()
    /** 上麦成功事件，携带麦位号 */
    private val _micSeatTaken = MutableSharedFlow<Int>(extraBufferCapacity = 1)
    /** 锁麦/解锁成功事件（麦位号, 是否锁定） */
    private val _seatLockChanged = MutableSharedFlow<Pair<Int, Boolean>>(extraBufferCapacity = 1)
    /** 申请上麦成功事件 */
    private val _seatApplySent = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /**
     * 防止上一次麦位请求未返回时重复发起。
     */
    private var seatRequesting = false
    /**
     * Each of these flags guards only its own action, so applying, locking and confirming can run
     * alongside a take.
     */
    private var seatApplyRequesting = false
    private var seatLockRequesting = false
    private var seatConfirmRequesting = false
    fun takeSeat(seatNo: Int) {
        // Seat 0 is valid; only negative seat numbers and an unset room (0) are rejected.
        if (roomId == 0L || seatNo < 0) {
            LogUtils.i("上麦跳过：房间或麦位号非法 roomId=$roomId seatNo=$seatNo")
            return
        }
        if (seatRequesting) {
            LogUtils.i("上麦跳过：上一次请求还在途中 seatNo=$seatNo")
            return
        }
        seatRequesting = true
        launchWithLoading {
            LogUtils.i("上麦请求发出 roomId=$roomId seatNo=$seatNo")
            val r = roomRepository.intoSeat(roomId, seatNo)
            // Cleared before the result branch, so both success and error let the next takeSeat
            // through.
            seatRequesting = false
            when (r) {
                is ApiResult.Success -> _micSeatTaken.emit(seatNo)
                is ApiResult.Error -> postError(r.message)
            }
        }
    }

    /** 皇冠重占麦位：先 outSeat 结束原上麦关系，再 intoSeat 占用指定麦位。 */
    fun reseatForCrown(seatNo: Int) {
        if (roomId == 0L || seatNo < 0) {
            LogUtils.i("皇冠重占麦跳过：房间或麦位号非法 roomId=$roomId seatNo=$seatNo")
            return
        }
        // seatRequesting is shared with takeSeat, so a crown reseat and a plain take never run at
        // the same time.
        if (seatRequesting) {
            LogUtils.i("皇冠重占麦跳过：上一次麦位请求还在途中 seatNo=$seatNo")
            return
        }
        seatRequesting = true
        viewModelScope.launch {
            LogUtils.i("皇冠重占麦请求发出 roomId=$roomId seatNo=$seatNo")
            // The current seat is left first; if outSeat fails, intoSeat is never tried and the
            // flag is released here.
            val out = roomRepository.outSeat(roomId)
            if (out is ApiResult.Error) {
                seatRequesting = false
                postError(out.message)
                return@launch
            }
            // Reached only after outSeat succeeded, so an error here posts the message while the
            // user holds no seat.
            val taken = roomRepository.intoSeat(roomId, seatNo)
            seatRequesting = false
            when (taken) {
                is ApiResult.Success -> _micSeatTaken.emit(seatNo)
                is ApiResult.Error -> postError(taken.message)
            }
        }
    }

    /** 申请上麦 */
    fun applySeat(seatNo: Int) {
        if (roomId == 0L || seatNo < 0) {
            LogUtils.i("申请上麦跳过：房间或麦位号非法 roomId=$roomId seatNo=$seatNo")
            return
        }
        if (seatApplyRequesting) {
            LogUtils.i("申请上麦跳过：上一次请求还在途中 seatNo=$seatNo")
            return
        }
        seatApplyRequesting = true
        viewModelScope.launch {
            LogUtils.i("申请上麦请求发出 roomId=$roomId seatNo=$seatNo")
            val r = roomRepository.applySeat(roomId, seatNo)
            seatApplyRequesting = false
            when (r) {
                is ApiResult.Success -> _seatApplySent.emit(Unit)
                is ApiResult.Error -> postError(r.message)
            }
        }
    }

    /** 麦位锁定/解锁 */
    fun lockSeat(seatNo: Int, lock: Boolean) {
        // Rejected calls here return without logging.
        if (roomId == 0L || seatNo < 0 || seatLockRequesting) {
            return
        }
        seatLockRequesting = true
        viewModelScope.launch {
            val result = roomRepository.seatLock(roomId, seatNo, lock)
            seatLockRequesting = false
            when (result) {
                is ApiResult.Success -> {
                    _seatLockChanged.emit(seatNo to lock)
                }
                is ApiResult.Error -> {
                    postError(result.message)
                }
            }
        }
    }

    /** 确认上麦邀请，成功后发出上麦事件 */
    fun confirmSeatInvite(recordId: Long, seatNo: Int) {
        // recordId must be positive, while seat 0 is still accepted.
        if (recordId <= 0L || seatNo < 0 || seatConfirmRequesting) {
            return
        }
        seatConfirmRequesting = true
        viewModelScope.launch {
            val result = roomRepository.confirmSeat(recordId)
            seatConfirmRequesting = false
            when (result) {
                is ApiResult.Success -> {
                    // Reuses the takeSeat event, so observers cannot tell an accepted invite from
                    // a direct take.
                    _micSeatTaken.emit(seatNo)
                }
                is ApiResult.Error -> {
                    postError(result.message)
                }
            }
        }
    }

}

package com.fendavia.room.data.repository

import com.fendavia.data.base.ApiResult
import com.fendavia.data.base.BaseRepository
import com.fendavia.network.client.NetworkManager
import com.fendavia.room.data.api.GiftApi
import com.fendavia.room.data.model.request.GiftGiveRequest
import com.fendavia.room.data.model.response.BackpackGiftResponse
import com.fendavia.room.data.model.response.GiftGiveResponse
import com.fendavia.room.data.model.response.GiftLabelResponse
import com.fendavia.room.data.model.response.GiftResponse

/**
 * Wraps gift label list, gift list, backpack gift list and gift give APIs.
 */
class GiftRepository : BaseRepository() {

    /**
     * Built lazily, so the API client is created on the first gift call, not when the repository
     * is constructed.
     */
    private val api: GiftApi by lazy { NetworkManager.createApi(GiftApi::class.java) }

    suspend fun giftLabels(): ApiResult<List<GiftLabelResponse>> = safeCall {
        api.giftLabelList()
    }

    suspend fun gifts(labelId: Long): ApiResult<List<GiftResponse>> = safeCall {
        api.giftList(labelId)
    }

    suspend fun backpackGifts(): ApiResult<List<BackpackGiftResponse>> = safeCall {
        api.backpackGiftList()
    }

    /**
     * Gives the gift described by [request]; [comboTotal] is passed to the API alongside it.
     */
    suspend fun giveGift(
        request: GiftGiveRequest,
        comboTotal: Long? = null,
    ): ApiResult<GiftGiveResponse> = safeCall {
        // comboTotal goes first, ahead of the request, and stays null unless the caller supplies
        // one.
        api.giftGive(comboTotal, request)
    }
}

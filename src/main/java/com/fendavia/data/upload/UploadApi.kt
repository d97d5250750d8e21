/*
 * Retrofit endpoint that fetches temporary COS upload credentials, wrapped in BaseResponse.
 */
package com.fendavia.data.upload

import com.fendavia.data.upload.model.CosTempKey
import com.fendavia.network.model.BaseResponse
import retrofit2.http.GET

interface UploadApi {

    @GET("system/upload/tx/temp/key")
    suspend fun cosTempKey(): BaseResponse<CosTempKey>
}

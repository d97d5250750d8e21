/*
 * Exposes the temporary-credential request as a suspend call, passing it through safeCall to
 * return an ApiResult.
 */
package com.fendavia.data.upload

import com.fendavia.data.base.ApiResult
import com.fendavia.data.base.BaseRepository
import com.fendavia.data.upload.model.CosTempKey
import com.fendavia.network.client.NetworkManager

/**
 * 上传资源相关接口仓库。
 */
class UploadRepository : BaseRepository() {
    /**
     * The Retrofit proxy is created on first use.
     */
    private val api by lazy { NetworkManager.createApi(UploadApi::class.java) }

    /** 获取腾讯云 COS 临时密钥 */
    suspend fun cosTempKey(): ApiResult<CosTempKey> = safeCall { api.cosTempKey() }
}

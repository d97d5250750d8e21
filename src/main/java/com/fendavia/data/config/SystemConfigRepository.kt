/*
 * Fetches system config and version info from AppApi, with each request going through the
 * inherited safeCall to become an ApiResult. The raw-text variant rewrites only successful
 * payloads into JSON text and passes errors through as they are.
 */
package com.fendavia.data.config

import com.fendavia.core.base.BaseApplication
import com.fendavia.data.appnormal.api.AppApi
import com.fendavia.data.base.ApiResult
import com.fendavia.data.base.BaseRepository
import com.fendavia.data.base.toRawJsonText
import com.fendavia.network.client.NetworkManager

/**
 * 系统配置查询与版本检测仓库。
 */
class SystemConfigRepository : BaseRepository() {
    /**
     * Built on the first request, not when the repository is created.
     */
    private val api by lazy { NetworkManager.createApi(AppApi::class.java) }

    /**
     * 拉取系统配置。
     * 详细流程：通过 AppApi 读取配置，并由 safeCall 转换为 ApiResult。
     */
    suspend fun configDetail(configKey: String): ApiResult<SystemConfigDetail> =
        safeCall { api.configDetail(configKey) }

    /**
     * 拉取系统配置原始 JSON。
     * 详细流程：成功时将 `data` 转为原始 JSON 文本，失败结果原样返回。
     */
    suspend fun configDetailRawText(configKey: String): ApiResult<String> =
        when (val result = safeCall { api.configDetailRaw(configKey) }) {
            is ApiResult.Success -> ApiResult.Success(result.data.toRawJsonText())
            is ApiResult.Error -> result
        }

    /**
     * 查询最新版本信息，上传当前版本名。
     */
    suspend fun checkVersion(): ApiResult<VersionResp> =
        safeCall {
            // Only the version name varies between calls. The other two arguments are fixed, and
            // the last always evaluates to 0.
            api.version(
                currentVersionName(),
                "a-1-1",
                "0".toIntOrNull() ?: 0
            )
        }

    private fun currentVersionName(): String {
        val context = BaseApplication.appContext
        // A failed package lookup or a null versionName yields an empty string.
        return runCatching {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        }.getOrNull().orEmpty()
    }
}

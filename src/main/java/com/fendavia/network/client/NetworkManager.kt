/*
 * Builds one shared OkHttpClient and Retrofit from a NetworkConfig, then turns Retrofit service
 * interfaces into working implementations. init() stores the config, optional token source and
 * invalid-token callback, then builds the client and Retrofit in that order. createApi and config
 * read that shared state afterwards. Interceptors are added in a fixed order, and each one wraps
 * the calls of those added after it.
 */
package com.fendavia.network.client

import com.fendavia.network.config.NetworkConfig
import com.fendavia.network.config.TokenProvider
import com.fendavia.network.interceptor.AcceptLanguageInterceptor
import com.fendavia.network.interceptor.ApiEncryptInterceptor
import com.fendavia.network.interceptor.ApiFailureLogInterceptor
import com.fendavia.network.interceptor.ApiLogInterceptor
import com.fendavia.network.interceptor.ApiRawLogInterceptor
import com.fendavia.network.interceptor.CommonParamsInterceptor
import com.fendavia.network.interceptor.HeaderInterceptor
import com.fendavia.network.interceptor.TokenInterceptor
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** 网络层入口单例 */
object NetworkManager {

    private const val TAG_HTTP = "http接口"

    private lateinit var storedConfig: NetworkConfig
    private var tokenProvider: TokenProvider? = null
    /**
     * Defaults to a no-op, so a TokenInterceptor built without a supplied callback gets a handler
     * that does nothing.
     */
    private var onTokenInvalid: (String) -> Unit = {}
    private lateinit var okHttpClient: OkHttpClient
    private lateinit var retrofit: Retrofit

    fun init(
        config: NetworkConfig,
        tokenProvider: TokenProvider? = null,
        onTokenInvalid: (String) -> Unit = {}
    ) {
        // The fields are set first because buildOkHttpClient reads them, and the client must exist
        // before buildRetrofit hands it to Retrofit. Calling init again rebuilds both, but
        // services created earlier keep the old Retrofit.
        this.storedConfig = config
        this.tokenProvider = tokenProvider
        this.onTokenInvalid = onTokenInvalid
        this.okHttpClient = buildOkHttpClient()
        this.retrofit = buildRetrofit()
    }

    /**
     * This has no checkInitialized guard, so before init() the lateinit retrofit throws
     * UninitializedPropertyAccessException instead.
     */
    fun <T> createApi(serviceClass: Class<T>): T = retrofit.create(serviceClass)

    val config: NetworkConfig
        get() {
            checkInitialized()
            return storedConfig
        }

    private fun buildOkHttpClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .connectTimeout(storedConfig.connectTimeoutSeconds, TimeUnit.SECONDS)
            .readTimeout(storedConfig.readTimeoutSeconds, TimeUnit.SECONDS)
            .writeTimeout(storedConfig.writeTimeoutSeconds, TimeUnit.SECONDS)
            .addInterceptor(CommonParamsInterceptor())
            .addInterceptor(HeaderInterceptor(storedConfig.commonHeaders))
            .addInterceptor(AcceptLanguageInterceptor())

        // The token interceptor is added only when a provider was given. It follows the header
        // interceptors, so it sees the request after they have run.
        tokenProvider?.let { builder.addInterceptor(TokenInterceptor(it, onTokenInvalid)) }

        // ── 1. 失败汇总（始终开启）──────────────────────────────────────────────
        // 先于日志与加密拦截器链入，它的 proceed() 会包住后续所有拦截器。
        builder.addInterceptor(ApiFailureLogInterceptor())

        // ── 2. 接口日志（仅调试模式开启）────────────────────────────────────────
        //       ApiLogInterceptor 链在 ApiEncryptInterceptor 之前，位于加密拦截器外层。
        if (storedConfig.isDebug) {
            builder.addInterceptor(ApiLogInterceptor(TAG_HTTP))
        }

        // ── 3. 自定义加密 ────────────────────────────────────────────────────────
        builder.addInterceptor(ApiEncryptInterceptor())

        // ── 4. 原始日志（仅调试模式开启）────────────────────────────────────────
        //       ApiRawLogInterceptor 链在 ApiEncryptInterceptor 之后，位于加密拦截器内层。
        if (storedConfig.isDebug) {
            builder.addInterceptor(ApiRawLogInterceptor(TAG_HTTP))
        }

        return builder.build()
    }

    private fun buildRetrofit(): Retrofit {
        return Retrofit.Builder()
            .baseUrl(storedConfig.baseUrl)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    private fun checkInitialized() {
        // The isInitialized checks avoid the lateinit access exception and report the missing
        // init() as an IllegalStateException.
        if (!::storedConfig.isInitialized || !::retrofit.isInitialized) {
            throw IllegalStateException("NetworkManager 未初始化，请先调用 init()")
        }
    }
}

/*
 * Uploads images or files to Tencent COS and returns the object's URL as an ApiResult. Each upload
 * fetches a fresh temporary key from UploadRepository and turns it into a CosTicket holding a
 * credential, a bucket and a region. It then PUTs the file through a CosXmlService that is cached
 * per region. Images are first copied from their Uri into cacheDir and given a timestamped random
 * name, and that copy is deleted after the PUT; uploadFile sends the caller's file as it is.
 * Failures along the way, from the login check to SDK exceptions, end as ApiResult.Error.
 */
package com.fendavia.data.upload

import android.content.Context
import android.net.Uri
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.base.BaseApplication
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.BuildConfig
import com.fendavia.data.base.ApiResult
import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.CosXmlServiceConfig
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.model.`object`.PutObjectRequest
import com.tencent.qcloud.core.auth.SessionQCloudCredentials
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 图片上传到腾讯云COS的统一入口。
 *
 * 流程：
 *  1. [UploadRepository.cosTempKey] 拿临时密钥、桶与地域。
 *  2. 用 SDK [CosXmlService] + [SessionQCloudCredentials] 直传 COS，key = `user/{userId}/{scene.dir}/{name}`。
 *  3. 任一步失败统一返回 [ApiResult.Error]；调用方仅需处理成功/失败两态。
 *
 * - 上传产生的临时文件写到应用私有 `cacheDir`，上传结束后在 finally 中删除。
 */
object ImageUploader {

    private const val TAG = "ImageUploader"
    private val repository = UploadRepository()

    /** 单例 COS 服务；region 变化时重建。 */
    private var service: CosXmlService? = null
    /**
     * Region the cached service was built for; it is read together with service to decide whether
     * the client can be reused.
     */
    private var serviceRegion: String? = null

    private fun cosService(region: String): CosXmlService {
        // Reuses the client only when the region matches; a ticket with another region replaces
        // the cached client, so only one region is held at a time.
        service?.let { if (serviceRegion == region) return it }
        val config = CosXmlServiceConfig.Builder()
            .setRegion(region)
            .isHttps(true)
            .setDebuggable(BuildConfig.DEBUG)
            .builder()
        return CosXmlService(BaseApplication.appContext, config).also {
            service = it
            serviceRegion = region
        }
    }

    /**
     * 上传单张图片到 COS，成功返回其 URL。
     */
    suspend fun uploadImage(uri: Uri, scene: UploadScene): ApiResult<String> =
        withContext(Dispatchers.IO) {
            val context = BaseApplication.appContext
            val userId = MmkvAccountStore.getUserId()
            // A non-positive id is treated as logged out, before any file is copied or any key is
            // fetched.
            if (userId <= 0) return@withContext ApiResult.Error(-1, "登录状态已失效，请重新登录")

            // Any exception while copying, including a Uri that cannot be opened, is reported as a
            // read error before any network call.
            val file = try {
                copyToCache(context, uri, scene)
            } catch (ioe: Exception) {
                LogUtils.e("读取待上传图片失败：$uri", ioe, TAG)
                return@withContext ApiResult.Error(-1, "图片读取失败", ioe)
            }

            try {
                val name = buildName(file)
                putByKey(userId, scene, name, file)
            } finally {
                // Runs on success, error and exception alike, so the cache copy is removed
                // whatever putByKey does.
                file.delete()
            }
        }

    /** 上传通用文件；文件名由调用方指定。 */
    suspend fun uploadFile(file: File, scene: UploadScene, fileName: String): ApiResult<String> =
        withContext(Dispatchers.IO) {
            val userId = MmkvAccountStore.getUserId()
            if (userId <= 0) return@withContext ApiResult.Error(-1, "登录状态已失效，请重新登录")
            // The file is neither copied nor deleted here; the caller keeps ownership of it.
            putByKey(userId, scene, fileName, file)
        }

    /** 按指定 key 直传 COS，成功返回其 URL。 */
    private suspend fun putByKey(
        userId: Long,
        scene: UploadScene,
        name: String,
        file: File,
    ): ApiResult<String> {
        // For userId 42, a scene whose dir is "avatar" and the name "1700000000000_1a2b3c4d.png",
        // the key is "user/42/avatar/1700000000000_1a2b3c4d.png".
        val key = "user/$userId/${scene.dir}/$name"
        return when (val put = putWithTicket(key, file)) {
            is ApiResult.Success -> {
                // The URL uses the bucket and region of the ticket that was actually used, so it
                // points where the object was written.
                val url = CosConfig.urlOf(put.data.bucket, put.data.region, key)
                LogUtils.d("COS 上传成功 $url", TAG)
                ApiResult.Success(url)
            }
            is ApiResult.Error -> put
        }
    }

    // ────────── 内部：临时密钥 + PUT ──────────

    private data class CosTicket(
        val credential: SessionQCloudCredentials,
        val bucket: String,
        val region: String,
    )

    /**
     * Returns the ticket rather than Unit so that putByKey learns which bucket and region the
     * server supplied.
     */
    private suspend fun putWithTicket(key: String, file: File): ApiResult<CosTicket> {
        /**
         * A failure to get a key is passed straight back without attempting the PUT.
         */
        val ticket = when (val t = obtainTicket()) {
            is ApiResult.Success -> t.data
            is ApiResult.Error -> return t
        }

        return putObject(ticket, key, file)
    }

    private suspend fun putObject(
        ticket: CosTicket,
        key: String,
        file: File,
    ): ApiResult<CosTicket> = try {
        val request = PutObjectRequest(ticket.bucket, key, file.absolutePath).apply {
            setCredential(ticket.credential)
        }
        // Called synchronously; both public entry points run it on Dispatchers.IO.
        cosService(ticket.region).putObject(request)
        ApiResult.Success(ticket)
    } catch (e: CosXmlServiceException) {
        LogUtils.e(
            "COS 上传失败 code=${e.statusCode} ${e.errorCode} / ${e.errorMessage} requestId=${e.requestId}，key=$key, bucket=${ticket.bucket}",
            e,
            TAG,
        )
        // Keeps the HTTP status as the error code and prefers the service's message, using generic
        // text when that message is null or blank.
        ApiResult.Error(e.statusCode, e.errorMessage?.takeIf { it.isNotBlank() } ?: "上传失败", e)
    } catch (e: CosXmlClientException) {
        LogUtils.e("COS 上传失败（客户端）, key=$key, bucket=${ticket.bucket}", e, TAG)
        // Client-side exceptions carry no HTTP status, so -1 is used as the code.
        ApiResult.Error(-1, e.message?.takeIf { it.isNotBlank() } ?: "上传失败", e)
    }

    private suspend fun obtainTicket(): ApiResult<CosTicket> = when (val k = repository.cosTempKey()) {
        is ApiResult.Error -> k
        is ApiResult.Success -> {
            val dto = k.data
            val ak = dto.tmpSecretId
            val sk = dto.tmpSecretKey
            // A missing id or key stops here; sessionToken is passed on without a check.
            if (ak.isNullOrBlank() || sk.isNullOrBlank()) ApiResult.Error(-1, "临时密钥为空")
            else {
                // Start is in epoch seconds; with start 1700000000, the credential expires at
                // 1700001800.
                val start = System.currentTimeMillis() / 1000L
                // 临时凭证有效期 1800 秒
                val credential = SessionQCloudCredentials(
                    ak,
                    sk,
                    dto.sessionToken,
                    start,
                    1800L + start,
                )
                // A missing or blank bucket or region from the server falls back to the built-in
                // default.
                val bucket = dto.bucket?.takeIf { it.isNotBlank() } ?: "example-bucket-0000000000"
                val region = dto.region?.takeIf { it.isNotBlank() } ?: "ap-singapore"
                ApiResult.Success(CosTicket(credential, bucket, region))
            }
        }
    }

    // ────────── 内部：拷贝到缓存 ──────────

    /** 把 Uri 的字节流拷到 `cacheDir`，返回本地 File；扩展名依据 MIME。 */
    private fun copyToCache(context: Context, uri: Uri, scene: UploadScene): File {
        // For example, upload_avatar_1700000000000.png joins the lowercased scene name, the
        // current time and the MIME-based extension.
        val file = File(
            context.cacheDir,
            "upload_${scene.name.lowercase()}_${System.currentTimeMillis()}.${extensionOf(context, uri)}",
        )
        // A null stream from the resolver becomes an IllegalStateException, which uploadImage
        // reports as a read failure.
        context.contentResolver.openInputStream(uri)?.use { input ->
            file.outputStream().use { out -> input.copyTo(out) }
        } ?: throw IllegalStateException("无法打开图片：$uri")
        return file
    }

    /**
     * Unknown or null MIME types, including image/jpeg, map to jpg.
     */
    private fun extensionOf(context: Context, uri: Uri): String = when (
        context.contentResolver.getType(uri)
    ) {
        "image/png" -> "png"
        "image/webp" -> "webp"
        "image/gif" -> "gif"
        else -> "jpg"
    }

    /**
     * 生成对象名：`{timestamp}_{uuid8}.{ext}`。
     */
    private fun buildName(file: File): String {
        val timestamp = System.currentTimeMillis()
        // The first eight characters of a random UUID, such as 1a2b3c4d, make name collisions
        // within the same millisecond unlikely.
        val uuid = UUID.randomUUID().toString().take(8)
        // The extension comes from the cache file's name, so it follows the MIME mapping in
        // extensionOf.
        val ext = file.extension
        return "${timestamp}_$uuid.$ext"
    }
}

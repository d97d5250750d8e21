/*
 * Keeps app-wide system settings (IM and Agora app ids, image domain, common room, seat mic
 * default-muted flags, red packet JSON, and VIP entry and user/room tag image paths) as StateFlows
 * that are seeded from the key-value store when the object is first touched. refreshConfigDetail
 * fetches through SystemConfigRepository, writes the result to the store and then pushes it into
 * the flows and into CosConfig's image domain. Static resource maps come from a single
 * client_static_resource JSON. That JSON is fetched under a mutex that refreshClientStaticResource
 * shares with the await lookups, and lookups turn stored paths into full URLs through
 * CosConfig.absoluteUrl. restoreCachedConfig re-reads everything from the store without any
 * request.
 */
package com.fendavia.data.config

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.fendavia.core.utils.KeyValueStore
import com.fendavia.core.utils.KeyValueUtils
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.base.ApiResult
import com.fendavia.data.upload.CosConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

object SystemConfigManager {
    private const val TAG = "SystemConfigManager"

    private const val KEY_TX_IM_APP_ID = "system_config_tx_im_app_id"
    private const val KEY_AGORA_APP_ID = "system_config_agora_app_id"
    private const val KEY_IMAGE_DOMAIN = "system_config_image_domain"
    private const val KEY_TX_IM_COMMON_ROOM = "system_config_tx_im_common_room"
    private const val KEY_OWNER_MIC_DEFAULT_MUTED = "system_config_owner_mic_default_muted"
    private const val KEY_AUDIENCE_MIC_DEFAULT_MUTED = "system_config_audience_mic_default_muted"
    private const val KEY_CLIENT_STATIC_RESOURCE = "system_config_client_static_resource"

    /**
     * Created on first use, so only the refresh methods construct the repository.
     */
    private val repository by lazy { SystemConfigRepository() }
    /**
     * Declared above _imageDomain on purpose: property initializers run in order, and
     * loadImageDomains reads gson during object init, so moving this below would hit an
     * uninitialized delegate.
     */
    private val gson: Gson by lazy { Gson() }

    /**
     * A getter rather than a field, so every access re-reads KeyValueUtils.default instead of
     * holding one reference.
     */
    private val store: KeyValueStore get() = KeyValueUtils.default
    private val _txImAppid = MutableStateFlow(store.getString(KEY_TX_IM_APP_ID) ?: "")
    private val _agoraAppid = MutableStateFlow(store.getString(KEY_AGORA_APP_ID) ?: "")
    /**
     * One entry is picked at random from the stored JSON array; it falls back to an empty string
     * when nothing is stored or the stored value fails to parse.
     */
    private val _imageDomain = MutableStateFlow(loadImageDomains().randomOrNull() ?: "")
    /**
     * Unlike the app ids, this stays null when never saved, so collectors can tell "unset" from an
     * empty room.
     */
    private val _txImCommonRoom = MutableStateFlow(store.getString(KEY_TX_IM_COMMON_ROOM))
    /**
     * Both mic flags default to true when the key has never been written.
     */
    private val _ownerMicDefaultMuted = MutableStateFlow(
        store.getBoolean(KEY_OWNER_MIC_DEFAULT_MUTED, true)
    )
    private val _audienceMicDefaultMuted = MutableStateFlow(
        store.getBoolean(KEY_AUDIENCE_MIC_DEFAULT_MUTED, true)
    )

    val txImAppid: StateFlow<String> = _txImAppid.asStateFlow()
    val agoraAppid: StateFlow<String> = _agoraAppid.asStateFlow()
    val imageDomain: StateFlow<String> = _imageDomain.asStateFlow()
    val txImCommonRoom: StateFlow<String?> = _txImCommonRoom.asStateFlow()

    /**
     * Starts null and is filled from SystemConfigCache on the first refreshRedPacketConfig call,
     * not at init.
     */
    private val _redPacketConfig = MutableStateFlow<String?>(null)
    val redPacketConfig: StateFlow<String?> = _redPacketConfig.asStateFlow()

    /**
     * Built from the cached client_static_resource JSON; each map is empty when nothing is cached
     * or the JSON does not parse.
     */
    private val _vipEntryResources = MutableStateFlow(loadCachedVipEntryResources())
    private val _userTagResources = MutableStateFlow(loadCachedTagResources("userTags"))
    private val _roomTagResources = MutableStateFlow(loadCachedTagResources("roomTags"))
    /**
     * Read and written only while clientStaticResourceMutex is held; it is true from the start of
     * a request until that request fails.
     */
    private var clientStaticResourceRefreshed = false
    private val clientStaticResourceMutex = Mutex()

    /** 麦位是否默认静音：0 号位取房主设置，其余取观众设置（未拉取到时默认 true） */
    fun micDefaultMuted(seatNo: Int): Boolean =
        if (seatNo == 0) _ownerMicDefaultMuted.value else _audienceMicDefaultMuted.value

    /** 从本地缓存恢复系统配置，不触发网络请求 */
    fun restoreCachedConfig() {
        // The domain is picked once so the flow and CosConfig get the same value; a new random
        // pick may differ from the one chosen at init.
        val domain = loadImageDomains().randomOrNull()
        _txImAppid.value = store.getString(KEY_TX_IM_APP_ID) ?: ""
        _agoraAppid.value = store.getString(KEY_AGORA_APP_ID) ?: ""
        _imageDomain.value = domain ?: ""
        _txImCommonRoom.value = store.getString(KEY_TX_IM_COMMON_ROOM)
        _ownerMicDefaultMuted.value = store.getBoolean(KEY_OWNER_MIC_DEFAULT_MUTED, true)
        _audienceMicDefaultMuted.value = store.getBoolean(KEY_AUDIENCE_MIC_DEFAULT_MUTED, true)
        _vipEntryResources.value = loadCachedVipEntryResources()
        _userTagResources.value = loadCachedTagResources("userTags")
        _roomTagResources.value = loadCachedTagResources("roomTags")
        CosConfig.updateImageDomain(domain)
    }

    /** 从接口拉取系统配置，成功后更新内存和缓存，返回是否成功 */
    suspend fun refreshConfigDetail(configKey: String): Boolean {
        // saveConfig runs before applyConfig, so the store holds the full domain list while the
        // flow only gets one random pick from it.
        return when (val result = repository.configDetail(configKey)) {
            is ApiResult.Success -> {
                saveConfig(result.data)
                applyConfig(result.data)
                true
            }

            is ApiResult.Error -> {
                LogUtils.w("系统配置请求失败 code=${result.code} message=${result.message}", TAG)
                false
            }
        }
    }

    /**
     * Set before the request and never cleared, so only the first qualifying call per process
     * reaches the network, even if that call fails.
     */
    @Volatile
    private var envConfigRequested = false

    suspend fun refreshEnvConfigOnce(onlyIfMissing: Boolean = false): Boolean {
        if (envConfigRequested) return false
        // Returns false without setting the flag, so a later call with onlyIfMissing=false can
        // still fetch; a false result here means skipped, not failed.
        if (onlyIfMissing && _txImAppid.value.isNotBlank()) return false
        envConfigRequested = true
        return refreshConfigDetail("android_env_config")
    }

    /** 拉取红包配置并更新缓存，JSON 原样存储 */
    suspend fun refreshRedPacketConfig(): Boolean {
        val key = "red_packet_config"
        // Seeds the flow from the disk cache on first use, so subscribers see the last saved JSON
        // while the request is in flight.
        if (_redPacketConfig.value == null) {
            _redPacketConfig.value = withContext(Dispatchers.IO) { SystemConfigCache.get(key) }
        }
        return when (val result = repository.configDetailRawText(key)) {
            is ApiResult.Success -> {
                val changed = withContext(Dispatchers.IO) {
                    SystemConfigCache.save(key, result.data)
                }
                // The flow is updated only when the cache reports that the saved text differs from
                // what it held.
                if (changed) _redPacketConfig.value = result.data
                true
            }

            is ApiResult.Error -> {
                LogUtils.w("红包配置请求失败 code=${result.code} message=${result.message}", TAG)
                false
            }
        }
    }

    /**
     * Shares its lock with awaitUserTagUrl and awaitRoomTagUrl, so a refresh and a
     * lookup-triggered fetch never run at the same time.
     */
    suspend fun refreshClientStaticResource(): Boolean = clientStaticResourceMutex.withLock {
        refreshClientStaticResourceLocked()
    }

    private suspend fun refreshClientStaticResourceLocked(): Boolean {
        // The flag is set before the request and cleared again if it fails, so later calls retry
        // until one attempt succeeds; after that they return true without a request.
        if (clientStaticResourceRefreshed) return true
        clientStaticResourceRefreshed = true
        val key = "client_static_resource"
        return when (val result = repository.configDetailRawText(key)) {
            is ApiResult.Success -> {
                // An empty VIP map is ignored and the previous one kept; parseTagResources already
                // returns null for empty tag nodes, so those keep their old maps too.
                parseVipEntryResources(result.data)?.takeIf { it.isNotEmpty() }?.let {
                    _vipEntryResources.value = it
                }
                parseTagResources(result.data, "userTags")?.let { _userTagResources.value = it }
                parseTagResources(result.data, "roomTags")?.let { _roomTagResources.value = it }
                // The raw JSON is stored whole, so the next init or restoreCachedConfig parses the
                // same three maps from it.
                store.putString(KEY_CLIENT_STATIC_RESOURCE, result.data)
                true
            }

            is ApiResult.Error -> {
                LogUtils.w("$key 请求失败 code=${result.code} message=${result.message}", TAG)
                clientStaticResourceRefreshed = false
                false
            }
        }
    }

    /** 按 VIP 等级返回完整资源 URL；invalid 或无资源时返回 null */
    fun vipEntryUrl(vipLevel: Int): String? {
        // Levels of zero or below are rejected, matching the parser, which never stores a level
        // below 1.
        if (vipLevel <= 0) return null
        return _vipEntryResources.value[vipLevel]?.let(CosConfig::absoluteUrl)
    }

    /** 按平台管理员等级返回用户标签图完整 URL；非管理员或未命中返回 null */
    fun userTagUrl(adminLevel: Int?): String? {
        // For example, adminLevel 2 or 3 gives "cs", and null or 5 gives null before any map
        // lookup.
        val tagKey = adminLevel.userTagKeyOf() ?: return null
        return _userTagResources.value[tagKey]?.let(CosConfig::absoluteUrl)
    }

    /** 同 [userTagUrl]，但未命中时若静态资源尚未拉取，会先拉取一次再重试 */
    suspend fun awaitUserTagUrl(adminLevel: Int?): String? {
        val tagKey = adminLevel.userTagKeyOf() ?: return null
        // Fast path that takes no lock when the map already holds the tag.
        _userTagResources.value[tagKey]?.let { return CosConfig.absoluteUrl(it) }
        // The flag is checked again under the lock: after one successful fetch a missing tag
        // returns null without a request, while a failed earlier attempt left the flag false, so
        // this one retries.
        clientStaticResourceMutex.withLock {
            if (!clientStaticResourceRefreshed) refreshClientStaticResourceLocked()
        }
        return _userTagResources.value[tagKey]?.let(CosConfig::absoluteUrl)
    }

    /** 按房间 tag 返回标签图完整 URL；无标签或未命中返回 null */
    fun roomTagUrl(tag: RoomTag): String? {
        return _roomTagResources.value[tag.key]?.let(CosConfig::absoluteUrl)
    }

    /** 同 [roomTagUrl]，但未命中时若静态资源尚未拉取，会先拉取一次再重试 */
    suspend fun awaitRoomTagUrl(tag: RoomTag): String? {
        roomTagUrl(tag)?.let { return it }
        clientStaticResourceMutex.withLock {
            if (!clientStaticResourceRefreshed) refreshClientStaticResourceLocked()
        }
        return roomTagUrl(tag)
    }

    /**
     * 用户标签 key：平台管理员 official/cs、运营 bd。
     */
    private fun Int?.userTagKeyOf(): String? = when (this) {
        1 -> "official"
        2, 3 -> "cs"
        4 -> "bd"
        else -> null
    }

    private fun loadCachedVipEntryResources(): Map<Int, String> {
        return store.getString(KEY_CLIENT_STATIC_RESOURCE)
            ?.let(::parseVipEntryResources)
            .orEmpty()
    }

    private fun loadCachedTagResources(node: String): Map<String, String> {
        return store.getString(KEY_CLIENT_STATIC_RESOURCE)
            ?.let { parseTagResources(it, node) }
            .orEmpty()
    }

    /**
     * Returns null when the raw text is not a JSON object, or when the node is missing or not an
     * object. Otherwise non-string or blank values are dropped, e.g.
     * {"userTags":{"official":"a.png","bd":""}} with node "userTags" gives {official=a.png}, and
     * null is returned if nothing is left.
     */
    private fun parseTagResources(raw: String, node: String): Map<String, String>? {
        val tags = runCatching {
            JsonParser.parseString(raw).asJsonObject.getAsJsonObject(node)
        }.getOrNull() ?: return null
        return tags.entrySet()
            .mapNotNull { (key, element) ->
                element.runCatching { asString }.getOrNull()?.takeIf { it.isNotBlank() }?.let { key to it }
            }
            .toMap()
            .takeIf { it.isNotEmpty() }
    }

    /**
     * Keys are read after stripping an optional "VIP" prefix: "VIP3" gives 3 and "5" gives 5,
     * while "VIP0", "SVIP1" or nested nodes like "userTags" are dropped. An object with no matches
     * gives an empty map, not null.
     */
    private fun parseVipEntryResources(raw: String): Map<Int, String>? {
        val root = runCatching { JsonParser.parseString(raw).asJsonObject }.getOrNull() ?: return null
        return root.entrySet()
            .mapNotNull { (key, element) ->
                val level = key.removePrefix("VIP").toIntOrNull()?.takeIf { it > 0 } ?: return@mapNotNull null
                val path = element.runCatching { asString }.getOrNull()?.takeIf { it.isNotBlank() }
                    ?: return@mapNotNull null
                level to path
            }
            .toMap()
    }

    private fun applyConfig(config: SystemConfigDetail) {
        // A new random domain is chosen on every apply, and the same value goes to both the flow
        // and CosConfig.
        val domain = config.imageDomain.randomOrNull()
        _txImAppid.value = config.txImAppid ?: ""
        _agoraAppid.value = config.agoraAppid ?: ""
        _imageDomain.value = domain ?: ""
        _txImCommonRoom.value = config.txImCommonRoom
        _ownerMicDefaultMuted.value = config.ownerMicDefaultMuted
        _audienceMicDefaultMuted.value = config.audienceMicDefaultMuted
        CosConfig.updateImageDomain(domain)
        LogUtils.i(
            "系统配置应用 txImAppid=${config.txImAppid} agoraAppid=${config.agoraAppid} " +
                "imageDomain=$domain txImCommonRoom=${config.txImCommonRoom} " +
                "ownerMicDefaultMuted=${config.ownerMicDefaultMuted} " +
                "audienceMicDefaultMuted=${config.audienceMicDefaultMuted}",
            TAG
        )
    }

    private fun saveConfig(config: SystemConfigDetail) {
        // All six keys are written inside one store.transaction block.
        store.transaction {
            putString(KEY_TX_IM_APP_ID, config.txImAppid)
            putString(KEY_AGORA_APP_ID, config.agoraAppid)
            // The whole domain list is saved as a JSON array string, which loadImageDomains reads
            // back.
            putString(KEY_IMAGE_DOMAIN, gson.toJson(config.imageDomain))
            putString(KEY_TX_IM_COMMON_ROOM, config.txImCommonRoom)
            putBoolean(KEY_OWNER_MIC_DEFAULT_MUTED, config.ownerMicDefaultMuted)
            putBoolean(KEY_AUDIENCE_MIC_DEFAULT_MUTED, config.audienceMicDefaultMuted)
        }
    }

    /**
     * Missing, malformed or null-parsing values all yield an empty list, so callers never see an
     * exception.
     */
    private fun loadImageDomains(): List<String> {
        val raw = store.getString(KEY_IMAGE_DOMAIN) ?: return emptyList()
        return runCatching {
            gson.fromJson(raw, Array<String>::class.java)?.toList().orEmpty()
        }.getOrDefault(emptyList())
    }

    /** 房间标签；key 对应静态资源 roomTags 节点中的键 */
    enum class RoomTag(internal val key: String) {
        OFFICIAL("official"),
        COIN_DEALER("coinDealer"),
    }
}

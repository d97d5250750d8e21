/*
 * Sorts the device into a LITE or STANDARD tier and lets a manually chosen tier override the
 * automatic one. init reads the platform low-RAM flag and the total RAM from /proc/meminfo, then
 * picks the automatic tier. It keeps that tier in memory and also writes it to the key-value
 * store. getTier prefers the stored manual tier, then the automatic one, and falls back to
 * STANDARD when init has not run yet.
 */
package com.fendavia.core.config

import android.app.ActivityManager
import android.content.Context
import com.fendavia.core.utils.KeyValueUtils
import com.fendavia.core.utils.LogUtils
import java.io.File

/**
 * 设备分级：LITE 轻量 / STANDARD 标准；默认由总 RAM 阈值自动判定，可手动覆盖。
 */
object DeviceTierManager {
    private const val TAG = "DeviceTier"
    /**
     * LITE applies only when the total is above 0 and strictly below this value: 2048 MB gives
     * LITE, while 2800 MB gives STANDARD.
     */
    private const val LITE_MAX_TOTAL_RAM_MB = 2800

    /**
     * Volatile so that a tier set by init on one thread is visible to readers on other threads; it
     * stays null until init runs.
     */
    @Volatile
    var autoTier: DeviceTier? = null
        private set

    private val store by lazy { KeyValueUtils.of("livo_default") }

    /**
     * A stored name that matches no enum entry yields null, so getTier falls through to the
     * automatic tier.
     */
    fun getManualTier(): DeviceTier? = store.getString("device_tier_manual")
        ?.let { name -> DeviceTier.entries.firstOrNull { it.name == name } }

    fun setManualTier(value: DeviceTier?) {
        store.putString("device_tier_manual", value?.name)
    }

    /** 当前生效档位：手动优先，否则自动，兜底 STANDARD。 */
    fun getTier(): DeviceTier = getManualTier() ?: autoTier ?: DeviceTier.STANDARD
    /**
     * A val named tier would otherwise compile to a JVM getter with the same signature as
     * getTier(), hence the JvmName.
     */
    val tier: DeviceTier @JvmName("tierValue") get() = getTier()

    fun init(context: Context) {
        val am = context.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        // If querying the low-RAM flag throws, the device is treated as not low-RAM.
        val lowRam = try {
            am?.isLowRamDevice == true
        } catch (_: Throwable) {
            false
        }
        val totalRamMb = readTotalRamMb()
        // `1 until` excludes 0, so a failed meminfo read cannot force LITE by itself; only the
        // low-RAM flag can in that case.
        val auto = if (lowRam || (totalRamMb in 1 until LITE_MAX_TOTAL_RAM_MB)) {
            DeviceTier.LITE
        } else {
            DeviceTier.STANDARD
        }
        this.autoTier = auto
        // The automatic result goes under its own key, so writing it never replaces the manual
        // choice.
        store.putString("device_tier", auto.name)
        LogUtils.i(
            "设备分级 自动=$auto 手动=${getManualTier() ?: "无"} 生效=${getTier()}" +
                "：totalRam=${totalRamMb}MB 阈值=${LITE_MAX_TOTAL_RAM_MB}MB lowRamDevice=$lowRam",
            TAG
        )
    }

    /** 手动切换档位（写入 key 即可）。 */
    fun selectManualTier(value: DeviceTier) {
        setManualTier(value)
        LogUtils.i("设备分级手动切换：$value（自动判定 $autoTier）", TAG)
    }

    /** 从 /proc/meminfo 读取总内存（MB），失败返回 0。 */
    private fun readTotalRamMb(): Int {
        return try {
            File("/proc/meminfo").bufferedReader().useLines { lines ->
                lines.firstNotNullOfOrNull { line ->
                    if (line.startsWith("MemTotal")) {
                        // MemTotal is in kB: "MemTotal: 3867844 kB" keeps the digits 3867844, and
                        // 3867844 / 1024 gives 3777 MB.
                        line.filter { it.isDigit() }.toLongOrNull()?.let { (it / 1024L).toInt() }
                    } else {
                        null
                    }
                } ?: 0
            }
        } catch (_: Throwable) {
            // A read error or a missing MemTotal line both end as 0.
            0
        }
    }
}

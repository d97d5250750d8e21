/*
 * Fetches version info from SystemConfigRepository and, when the check succeeds with data, shows a
 * dialog that opens an update link or falls back to the app store. The companion's checkAndShow
 * launches the fetch on a shared main-thread scope, decides whether to show, and builds the
 * dialog. A static showing flag blocks overlapping checks. It is set on entry, cleared on every
 * path that does not show a dialog, and cleared again in dismiss once a shown dialog closes.
 */
package com.fendavia.main.update

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import com.fendavia.chat.databinding.DialogVersionUpdateBinding
import com.fendavia.core.R
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.toast
import com.fendavia.core.utils.KeyValueUtils
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.base.ApiResult
import com.fendavia.data.config.SystemConfigRepository
import com.fendavia.data.config.VersionResp
import com.fendavia.ui.widget.BaseDialog
import com.fendavia.ui.widget.LoadingDialog
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * 版本更新弹窗。
 *
 * [checkAndShow] 检查版本后决定是否弹窗：
 *  - 强制更新（forceUpdate）始终弹出；不可取消、单按钮；
 *  - 非强制更新：按日以提醒方式弹出（将本日 epochDay 存入 KeyValueUtils，
 *    同日重复检查不再弹）。
 *
 * 手动检查走 [checkAndShow] `manual = true`，不走按日节流，无更新时给出提示。
 */
class VersionUpdateDialog private constructor(
    context: Context,
    private val update: VersionResp,
) : BaseDialog<DialogVersionUpdateBinding>(context) {

    override val widthRatio: Float? = 0.85066664f
    override val cancelable get() = !update.isForceUpdate
    override val canceledOnTouchOutside get() = !update.isForceUpdate

    override fun createBinding(inflater: LayoutInflater) = DialogVersionUpdateBinding.inflate(inflater)

    override fun initView() {
        window?.setDimAmount(0.6f)
        val v = update.version ?: ""
        // Adds a "v" prefix only when it is missing: "1.2" becomes "v1.2", while "V1.2" stays as
        // is because the check ignores case.
        binding.tvVersion.text = if (v.startsWith("v", true)) v else "v$v"
        binding.tvInfo.text = update.info ?: ""

        // 强制更新隐藏"稍后再说"，让更新按钮占满整排
        binding.btnLater.isVisible = !update.isForceUpdate
        if (update.isForceUpdate) {
            // With the later button gone, the update button's start margin is removed so no gap is
            // left where that button used to be.
            binding.btnUpdate.updateLayoutParams<LinearLayout.LayoutParams> { marginStart = 0 }
        }

        binding.btnLater.onClick { dismissSafely() }
        binding.btnUpdate.onClick { openUpdateLink() }
    }

    /** 打开更新地址，无有效地址时打开应用商店；非强更弹窗随后关闭。 */
    private fun openUpdateLink() {
        // A blank link counts as no link. It and a link that fails to parse both fall back to the
        // store URI built from this app's package name.
        val link = update.updateLink?.takeIf { it.isNotBlank() }
        val uri = link?.let { runCatching { Uri.parse(it) }.getOrNull() }
            ?: Uri.parse("market://details?id=${context.packageName}")
        // startActivity can throw when no activity handles the URI, so runCatching turns that into
        // a false result instead of a crash.
        val opened = runCatching {
            context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }.isSuccess
        // On failure the dialog stays open, which leaves the user able to retry or dismiss it if
        // the update is optional.
        if (!opened) {
            LogUtils.w("更新链接无法打开: $link", "VersionUpdateDialog")
            return
        }
        if (!update.isForceUpdate) dismissSafely()
    }

    override fun dismiss() {
        // Clearing the flag here lets a later checkAndShow run once a shown dialog has closed.
        showing = false
        super.dismiss()
    }

    companion object {
        private const val TAG = "VersionUpdateDialog"

        private const val KEY_LAST_SHOWN_DAY = "version_update_last_shown_day"
        private const val MILLIS_PER_DAY = 24 * 60 * 60 * 1000L

        private val repository by lazy { SystemConfigRepository() }
        /**
         * SupervisorJob keeps one failed launch from cancelling the shared scope. Main.immediate
         * runs the launch body at once when the caller is already on the main thread.
         */
        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

        /**
         * Volatile makes writes from one thread visible to reads on another, but the check and set
         * at the top of checkAndShow are two separate steps.
         */
        @Volatile
        private var showing = false

        private fun todayEpochDay(): Long {
            // Shifts UTC millis by the local offset so the day boundary falls at local midnight.
            // With an offset of +8h, 20:00 UTC on day N becomes 04:00 local time, which gives day
            // N+1.
            val offset = TimeZone.getDefault().getOffset(System.currentTimeMillis())
            return (System.currentTimeMillis() + offset) / MILLIS_PER_DAY
        }

        /**
         * 检查并按需弹出版本更新弹窗。可重复调用，内含节流 / 防重入。
         *
         * @param manual true=手动检查，不节流，无更新时 toast 提示；
         *               false=自动检查，按日节流。
         */
        fun checkAndShow(activity: Activity, manual: Boolean = false) {
            // If a check is still running or a dialog is open, the call is ignored; the flag stays
            // true until one of the clearing paths below or dismiss runs.
            if (showing) return
            showing = true
            scope.launch {
                // 手动检查且 Activity 仍存活时，展示一个加载中指示
                val loading = if (manual && !activity.isFinishing && !activity.isDestroyed) {
                    LoadingDialog.show(activity)
                } else null
                try {
                    val result = repository.checkVersion()
                    val data = (result as? ApiResult.Success)?.data
                    if (data == null) {
                        // 接口返回错误码时记录日志；否则视为无更新，手动检查给一个"已是最新版本"反馈
                        if (result is ApiResult.Error && result.code != 0) {
                            LogUtils.w("版本更新检查失败 code=${result.code} msg=${result.message}", TAG)
                        } else if (manual) {
                            toast(activity, R.string.version_update_none)
                        }
                        showing = false
                        return@launch
                    }
                    LogUtils.i("发现新版本 version=${data.version} force=${data.isForceUpdate}", TAG)
                    // 非强制更新：仅"按日提醒"一次，同日重复检查不再弹；手动检查不节流
                    val throttled = !data.isForceUpdate && !manual &&
                        KeyValueUtils.default.getLong(KEY_LAST_SHOWN_DAY, -1L) == todayEpochDay()
                    if (throttled) { showing = false; return@launch }
                    // Checked after the network call because the activity may have finished while
                    // the request was running.
                    if (activity.isFinishing || activity.isDestroyed) { showing = false; return@launch }
                    VersionUpdateDialog(activity, data).showSafely()
                    // 仅非强更按日记录；强更每次都弹，无需落盘
                    if (!data.isForceUpdate) KeyValueUtils.default.putLong(KEY_LAST_SHOWN_DAY, todayEpochDay())
                } catch (e: Exception) {
                    // 检查失败不影响主流程，仅记录日志
                    showing = false
                    LogUtils.w("版本更新检查失败: ${e.message}", TAG)
                } finally {
                    // Runs on every path, including the early returns, so the loading indicator
                    // never outlives the check.
                    loading?.dismissSafely()
                }
            }
        }
    }
}

/*
 * Runs liveness detection through the AliveDetector SDK on the camera preview and passes the
 * resulting token back to the caller with setResult. initData checks for the camera and
 * phone-state permissions, plus storage on API 28 or lower. startDetect then sets up the shared
 * AliveDetector with the preview and the business id from the launching Intent, and starts it. The
 * listener shows tips in tvTip and finishes with RESULT_OK on a pass. On failure, error or timeout
 * it shows a retry hint, and tapping the root view calls startDetect again.
 */
package com.fendavia.main.activity

import android.Manifest
import android.content.Intent
import com.fendavia.chat.databinding.ActivityLiveDetectBinding
import com.fendavia.core.BuildConfig
import com.fendavia.core.R
import com.fendavia.core.base.BaseActivity
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.toast
import com.fendavia.core.utils.LogUtils
import com.netease.nis.alivedetected.ActionType
import com.netease.nis.alivedetected.AliveDetector
import com.netease.nis.alivedetected.DetectedListener

/**
 * 网易易盾活体检测页：检测通过后以 [EXTRA_TOKEN] 回传 token 给调用方。
 */
class LiveDetectActivity : BaseActivity<ActivityLiveDetectBinding>() {

    override val fitSystemBars: Boolean = false

    /**
     * Empty when the launching Intent lacks the extra; startDetect then shows a toast and finishes
     * instead of setting up the detector.
     */
    private val businessId: String by lazy {
        intent.getStringExtra(EXTRA_BUSINESS_ID).orEmpty()
    }

    private val aliveDetector by lazy {
        AliveDetector.getInstance()
    }

    /**
     * Becomes true only after startDetect has set up and started the detector, so onDestroy tears
     * down only a detector that was actually started.
     */
    private var started = false

    override fun createBinding(): ActivityLiveDetectBinding =
        ActivityLiveDetectBinding.inflate(layoutInflater)

    override fun initView() {
        binding.ivClose.onClick { finish() }
    }

    override fun initData() {
        ensurePermissionsThenStart()
    }

    /** 相机 + 读电话 + 低版本外部存储。 */
    private fun ensurePermissionsThenStart() {
        val perms = requiredPermissions()
        if (hasPermissions(*perms)) {
            startDetect()
        } else {
            // If any permission is refused the page closes without calling setResult, so the
            // caller receives no token.
            requestPermissions(*perms) { allGranted, _ ->
                if (allGranted) {
                    startDetect()
                } else {
                    toast(this@LiveDetectActivity.getString(R.string.live_detect_camera_permission_denied))
                    finish()
                }
            }
        }
    }

    private fun requiredPermissions(): Array<String> {
        val list = mutableListOf(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE
        )
        // SDK_INT 28 is Android 9; on newer versions the storage permission is not requested at
        // all.
        if (android.os.Build.VERSION.SDK_INT <= 28) {
            list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        return list.toTypedArray()
    }

    private fun startDetect() {
        if (businessId.isBlank()) {
            toast(this@LiveDetectActivity.getString(R.string.live_detect_business_id_missing))
            finish()
            return
        }
        // Clears the tap-to-retry handler that showRetryable installs, so taps during a running
        // detection do not restart it.
        binding.root.setOnClickListener(null)
        binding.tvTip.setText(this@LiveDetectActivity.getString(R.string.live_detect_tip_default))
        // Runs again on every retry, so init, debug mode, listener and start are all repeated each
        // time the user taps after a failure.
        aliveDetector.init(this, binding.preview, businessId)
        aliveDetector.setDebugMode(BuildConfig.DEBUG)
        aliveDetector.setDetectedListener(detectedListener)
        aliveDetector.startDetect()
        started = true
    }

    private val detectedListener = object : DetectedListener {
        override fun onReady(isReady: Boolean) {}

        // The text view is updated through runOnUiThread because this is an SDK callback; null or
        // blank tips leave the current text in place.
        override fun onStateTipChanged(actionType: ActionType, stateTip: String?, code: Int) {
            if (!stateTip.isNullOrBlank()) {
                runOnUiThread { binding.tvTip.setText(stateTip) }
            }
        }

        override fun onActionCommands(commands: Array<out ActionType>) {
        }

        override fun onCheck() {
        }

        override fun onPassed(isPassed: Boolean, token: String?) {
            // A pass without a usable token is treated as a failure, so the caller never gets
            // RESULT_OK with an empty token.
            if (isPassed && !token.isNullOrBlank()) {
                runOnUiThread {
                    setResult(
                        RESULT_OK,
                        Intent().putExtra(EXTRA_TOKEN, token)
                    )
                    finish()
                }
            } else {
                showRetryable(getString(R.string.live_detect_failed))
            }
        }

        override fun onError(code: Int, msg: String?, token: String?) {
            // The SDK's message is shown when it has text; a null or blank msg falls back to the
            // generic failure string.
            LogUtils.e("活体检测失败 code=$code msg=$msg", tag = TAG)
            val text = msg?.takeIf { it.isNotBlank() } ?: getString(R.string.live_detect_failed)
            showRetryable(text)
        }

        override fun onOverTime() {
            showRetryable(getString(R.string.live_detect_overtime))
        }
    }

    /**
     * Shared by the failure, error and timeout paths. It formats the message into the retry hint
     * and arms the root view so that one tap reruns startDetect, which clears this listener again.
     */
    private fun showRetryable(message: String) {
        runOnUiThread {
            binding.tvTip.setText(getString(R.string.live_detect_retry_hint, message))
            toast(message)
            // 失败页点击屏幕重新检测 / Tap to retry when failed
            binding.root.setOnClickListener { startDetect() }
        }
    }

    override fun onDestroy() {
        // 仅在用户退出本页时彻底释放
        if (isFinishing && started) {
            aliveDetector.stopDetect()
            aliveDetector.destroy()
            started = false
        }
        super.onDestroy()
    }

    companion object {
        private const val TAG = "LiveDetectActivity"
        /**
         * Intent extra keys: the business id is expected on launch and the token is returned in
         * the result Intent.
         */
        const val EXTRA_BUSINESS_ID = "extra_business_id"
        const val EXTRA_TOKEN = "extra_token"
    }
}

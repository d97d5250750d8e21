/*
 * Shows a settings screen with two on/off toggles saved to PrivilegeSettingsStore, and five rows
 * that report whether camera, photo/video, microphone, notification and overlay access is granted.
 * initView draws each toggle through bindToggle and updateToggle, and points each permission row
 * at a system settings screen through openSettings. refreshPermissionStates recomputes the status
 * texts in onResume, so changes the user makes in system settings appear on return. Each toggle
 * keeps its current state only in its track view's isSelected flag.
 */
package com.fendavia.main.activity

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import android.widget.TextView

import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat

import com.fendavia.chat.R
import com.fendavia.chat.databinding.ActivityPrivilegeSettingsBinding
import com.fendavia.core.R as CoreR
import com.fendavia.core.base.BaseActivity
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.config.PrivilegeSettingsStore
import com.fendavia.core.ext.dp2px
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.visibleOrGone
import com.fendavia.ui.widget.myviews.MyFrameLayout

class PrivilegeSettingsActivity : BaseActivity<ActivityPrivilegeSettingsBinding>() {
    override val fitIme: Boolean = false

    override fun createBinding() = ActivityPrivilegeSettingsBinding.inflate(layoutInflater)

    override fun initView() {
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true

        binding.ivBack.onClick { finish() }

        // The keep-play row is hidden when inReview is true, but its toggle is still bound below.
        binding.rowKeepPlay.visibleOrGone(!MmkvAccountStore.inReview)
        bindToggle(
            track = binding.switchKeepPlay,
            thumb = binding.thumbKeepPlay,
            initialValue = PrivilegeSettingsStore.keepPlayAfterLeavingRoom,
            onChanged = { PrivilegeSettingsStore.keepPlayAfterLeavingRoom = it }
        )
        bindToggle(
            track = binding.switchKeepAudio,
            thumb = binding.thumbKeepAudio,
            initialValue = PrivilegeSettingsStore.keepAudioPlayingInBackground,
            onChanged = { PrivilegeSettingsStore.keepAudioPlayingInBackground = it }
        )

        binding.rowCamera.onClick { openAppDetails() }
        binding.rowPhotosVideos.onClick { openAppDetails() }
        binding.rowMicrophone.onClick { openAppDetails() }
        binding.rowNotification.onClick { openNotificationSettings() }
        binding.rowOverlay.onClick { openOverlaySettings() }
    }

    override fun onResume() {
        super.onResume()
        // Running this in onResume rather than initView means the statuses are read again each
        // time the user comes back from a settings screen opened by a row.
        refreshPermissionStates()
    }

    /**
     * Paints the initial state without calling onChanged, so the store is only written when the
     * user taps.
     */
    private fun bindToggle(
        track: MyFrameLayout,
        thumb: View,
        initialValue: Boolean,
        onChanged: (Boolean) -> Unit
    ) {
        updateToggle(track, thumb, initialValue)
        track.onClick {
            // The next value comes from the view's own isSelected flag. For example, if it starts
            // false, a tap makes it true, and the next tap reads true and makes it false.
            val newValue = !track.isSelected
            updateToggle(track, thumb, newValue)
            onChanged(newValue)
        }
    }

    /**
     * Colour, thumb position and isSelected are all set here, so the three never disagree.
     */
    private fun updateToggle(track: MyFrameLayout, thumb: View, enabled: Boolean) {
        track.isSelected = enabled
        track.helper.setBackgroundColor(
            ContextCompat.getColor(
                this,
                if (enabled) R.color.main_color_7c3cff else R.color.main_color_d9d9d9
            )
        )
        // On moves the thumb 18 dp to the right; off returns it to its start.
        thumb.translationX = if (enabled) 18.dp2px().toFloat() else 0f
    }

    private fun refreshPermissionStates() {
        setPermissionState(binding.tvCameraStatus, hasPermissions(Manifest.permission.CAMERA))
        setPermissionState(binding.tvPhotosVideosStatus, hasPhotosAndVideosAccess())
        setPermissionState(binding.tvMicrophoneStatus, hasPermissions(Manifest.permission.RECORD_AUDIO))
        setPermissionState(
            binding.tvNotificationStatus,
            NotificationManagerCompat.from(this).areNotificationsEnabled()
        )
        setPermissionState(binding.tvOverlayStatus, Settings.canDrawOverlays(this))
    }

    // On API 34+ partial (user-selected) media access also counts as granted.
    private fun hasPhotosAndVideosAccess(): Boolean {
        // API 33 and above need both READ_MEDIA_IMAGES and READ_MEDIA_VIDEO; older versions check
        // READ_EXTERNAL_STORAGE instead.
        return when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE -> {
                hasPermissions(
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO
                ) || hasPermissions(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
            }

            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                hasPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
            }

            else -> hasPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
    }

    /**
     * Only two texts exist, on and off, so partial media access shows as on.
     */
    private fun setPermissionState(view: TextView, enabled: Boolean) {
        view.setText(if (enabled) CoreR.string.privilege_status_on else CoreR.string.privilege_status_off)
    }

    /**
     * The camera, photos/videos and microphone rows all open this app's details screen, which is
     * found through the package: URI.
     */
    private fun openAppDetails() {
        openSettings(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName"))
        )
    }

    private fun openNotificationSettings() {
        openSettings(
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
        )
    }

    private fun openOverlaySettings() {
        openSettings(
            Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName"))
        )
    }

    // Falls back to the app details screen when the requested settings screen can't be opened.
    private fun openSettings(intent: Intent) {
        // runCatching catches any exception from startActivity, for example
        // ActivityNotFoundException when no app handles the intent.
        runCatching { startActivity(intent) }
            .onFailure { openAppDetailsFallback() }
    }

    private fun openAppDetailsFallback() {
        startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName"))
        )
    }
}

/*
 * Shows three custom toggles for the in-app banner, sound and vibration, each backed by a property
 * of NotificationSettingsStore. initView makes the status bar icons dark, wires the back button
 * and calls bindToggle once per setting. bindToggle paints the initial state; on each click it
 * writes the flipped value through its callback and then repaints. Toggle state lives in the
 * track's isSelected flag, which updateToggle keeps in step with the track colour and the thumb
 * position.
 */
package com.fendavia.main.activity

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import com.fendavia.chat.R
import com.fendavia.chat.databinding.ActivityNotificationSettingsBinding
import com.fendavia.core.base.BaseActivity
import com.fendavia.core.config.NotificationSettingsStore
import com.fendavia.core.ext.onClick
import com.fendavia.core.utils.LogUtils
import com.fendavia.ui.widget.myviews.MyFrameLayout

class NotificationSettingsActivity : BaseActivity<ActivityNotificationSettingsBinding>() {

    override val fitIme: Boolean = false

    override fun createBinding(): ActivityNotificationSettingsBinding =
        ActivityNotificationSettingsBinding.inflate(layoutInflater)

    /**
     * 设置浅色状态栏、返回按钮，并把三个开关绑定到 [NotificationSettingsStore]。
     */
    override fun initView() {
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        // True asks for a light status bar appearance, so the system draws the status bar icons
        // dark.
        controller.isAppearanceLightStatusBars = true

        binding.ivBack.onClick {
            finish()
        }

        bindToggle(
            track = binding.switchBanner,
            thumb = binding.thumbBanner,
            initialValue = NotificationSettingsStore.inAppMessageBannerEnabled
        ) { enabled ->
            NotificationSettingsStore.inAppMessageBannerEnabled = enabled
            LogUtils.d("更新 inAppMessageBannerEnabled =${NotificationSettingsStore.inAppMessageBannerEnabled}")
        }

        bindToggle(
            track = binding.switchSound,
            thumb = binding.thumbSound,
            initialValue = NotificationSettingsStore.soundEnabled
        ) { enabled ->
            NotificationSettingsStore.soundEnabled = enabled
            LogUtils.d("更新 soundEnabled =${NotificationSettingsStore.soundEnabled}")
        }

        bindToggle(
            track = binding.switchVibration,
            thumb = binding.thumbVibration,
            initialValue = NotificationSettingsStore.vibrationEnabled
        ) { enabled ->
            NotificationSettingsStore.vibrationEnabled = enabled
            LogUtils.d("更新 vibrationEnabled =${NotificationSettingsStore.vibrationEnabled}")
        }
    }

    /**
     * The store is read only once, for initialValue; after that the current state comes from
     * track.isSelected, and the callback persists the new value before the view repaints.
     */
    private fun bindToggle(
        track: MyFrameLayout,
        thumb: View,
        initialValue: Boolean,
        onChanged: (Boolean) -> Unit
    ) {
        updateToggle(track, thumb, initialValue)
        track.onClick {
            val next = !track.isSelected
            onChanged(next)
            updateToggle(track, thumb, next)
        }
    }

    /**
     * Example: enabled=true sets isSelected, the main_color_7c3cff background and horizontalBias
     * 1f, which moves the thumb to the end side of its constraints. enabled=false gives
     * main_color_d9d9d9 and bias 0f, the start side.
     */
    private fun updateToggle(track: MyFrameLayout, thumb: View, enabled: Boolean) {
        track.isSelected = enabled
        track.helper.setBackgroundColor(
            ContextCompat.getColor(
                this,
                if (enabled) R.color.main_color_7c3cff else R.color.main_color_d9d9d9
            )
        )
        (thumb.layoutParams as ConstraintLayout.LayoutParams).apply {
            // The params are assigned back to the thumb so the view requests a new layout;
            // changing the bias field alone would not move it.
            horizontalBias = if (enabled) 1f else 0f
        }.also { thumb.layoutParams = it }
    }
}

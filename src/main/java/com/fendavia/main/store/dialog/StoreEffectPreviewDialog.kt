/*
 * Shows a product's decoration effect once in a full-screen, transparent, undimmed dialog.
 * initView sets up the window, registers a lifecycle observer on the host, and binds the media
 * view, whose state callback drives the spinner and closes the dialog. The dialog also closes on
 * any tap or when the host stops, and onStop unregisters the observer and releases the media.
 */
package com.fendavia.main.store.dialog

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.isVisible
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.fendavia.chat.R
import com.fendavia.chat.databinding.DialogStoreEffectPreviewBinding
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.toast
import com.fendavia.main.store.model.StoreDecorationType
import com.fendavia.main.store.model.StoreProductUi
import com.fendavia.ui.widget.BaseDialog
import com.fendavia.ui.widget.decoration.DecorationMediaView

class StoreEffectPreviewDialog(
    context: Context,
    private val product: StoreProductUi
) : BaseDialog<DialogStoreEffectPreviewBinding>(
    context,
    R.style.StoreEffectPreviewDialogTheme
) {

    /**
     * Null when the context is not a LifecycleOwner, and then the dialog is not closed when the
     * host stops.
     */
    private val owner: LifecycleOwner? = context as? LifecycleOwner
    private val observer = object : DefaultLifecycleObserver {
        // Closes the preview when the host screen stops, so playback does not outlive it.
        override fun onStop(owner: LifecycleOwner) {
            dismissSafely()
        }
    }

    override val widthRatio: Float? = null

    override fun createBinding(inflater: LayoutInflater) =
        DialogStoreEffectPreviewBinding.inflate(inflater)

    override fun initView() {
        window?.apply {
            // Draws edge to edge behind transparent system bars with no dim, so only the effect
            // sits over the host.
            WindowCompat.setDecorFitsSystemWindows(this, false)
            decorView.setPadding(0, 0, 0, 0)
            statusBarColor = Color.TRANSPARENT
            navigationBarColor = Color.TRANSPARENT
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            setDimAmount(0f)
        }
        owner?.lifecycle?.addObserver(observer)

        // Room themes get a black backdrop and fill the screen; other decorations play over the
        // clear window at their own size.
        val fullScreenTheme = product.decorationType == StoreDecorationType.ROOM_THEME
        if (fullScreenTheme) {
            binding.root.setBackgroundColor(ContextCompat.getColor(context, R.color.color_000000))
        }

        binding.root.onClick {
            dismissSafely()
        }

        // The spinner shows only during LOADING; other states hide it.
        binding.effectMedia.onStateChanged = { state ->
            binding.progressBar.isVisible = state == DecorationMediaView.State.LOADING
            when (state) {
                DecorationMediaView.State.FINISHED -> dismissSafely()
                DecorationMediaView.State.FAILED -> {
                    context.toast(com.fendavia.core.R.string.store_preview_failed)
                    dismissSafely()
                }
                else -> Unit
            }
        }

        binding.effectMedia.bind(
            animationUrl = product.animationUrl,
            imageUrl = product.imageUrl,
            repeat = false,
            autoplay = true,
            fill = fullScreenTheme
        )
    }

    override fun onStop() {
        // Removed here so the host lifecycle no longer holds this observer, and media is released
        // before the base onStop runs.
        owner?.lifecycle?.removeObserver(observer)
        binding.effectMedia.release()
        super.onStop()
    }
}

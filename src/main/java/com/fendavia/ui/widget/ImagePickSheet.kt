/*
 * Shows a full-width dialog pinned to the bottom of the window with three actions. Each photo
 * action closes the dialog first and then runs the matching callback supplied by the caller, while
 * cancel only closes it.
 */
package com.fendavia.ui.widget

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import com.fendavia.core.ext.onClick
import com.fendavia.ui.databinding.BottomSheetImagePickBinding

/**
 * 图片选择底部抽屉：拍照 / 从相册选取 / 取消。
 */
class ImagePickSheet(
    context: Context,
    private val onTakePhoto: () -> Unit,
    private val onPickFromGallery: () -> Unit,
    ) : BaseDialog<BottomSheetImagePickBinding>(context) {

    override val widthRatio = 1.0f

    override fun createBinding(inflater: LayoutInflater) = BottomSheetImagePickBinding.inflate(inflater)

    override fun initView() {
        window?.apply {
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(android.R.style.Animation_InputMethod)
        }
        with(binding) {
            // Dismissal runs before the callback, so any screen or dialog the callback opens
            // starts after this sheet begins closing.
            tvTakePhoto.onClick { dismissSafely(); onTakePhoto() }
            tvFromGallery.onClick { dismissSafely(); onPickFromGallery() }
            tvCancel.onClick { dismissSafely() }
        }
    }
}

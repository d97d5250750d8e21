/*
 * Shows a confirmation dialog after a store purchase or, when a friend is given, a gift. The
 * window size, artwork, title margin, title and description all switch on whether that friend is
 * present. initView also registers a lifecycle observer when the context is a LifecycleOwner, so
 * the dialog closes once the host stops. onStop removes that observer and clears the product image
 * load.
 */
package com.fendavia.main.store.dialog

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.fendavia.chat.R
import com.fendavia.chat.databinding.DialogStoreSuccessBinding
import com.fendavia.core.ext.dp2px
import com.fendavia.core.ext.onClick
import com.fendavia.main.store.model.StoreFriendUi
import com.fendavia.main.store.model.StoreProductUi
import com.fendavia.main.store.model.StoreSaleUi
import com.fendavia.ui.utils.GlideUtils
import com.fendavia.ui.widget.BaseDialog
import com.fendavia.core.R as CoreR

/**
 * 商店成功弹窗。
 */
abstract class StoreSuccessDialog(
    context: Context,
    private val product: StoreProductUi,
    private val sale: StoreSaleUi,
    private val friend: StoreFriendUi?
) : BaseDialog<DialogStoreSuccessBinding>(context) {

    /**
     * Null when the context is not a LifecycleOwner; no observer is then registered, and the
     * dialog closes only through its button or other dismissal.
     */
    private val owner = context as? LifecycleOwner

    private val observer = object : DefaultLifecycleObserver {
        // Dismisses the dialog when the hosting screen stops, so it does not stay attached to a
        // backgrounded host.
        override fun onStop(owner: LifecycleOwner) {
            dismissSafely()
        }
    }

    override fun initView() {
        val hasFriend = friend != null
        window?.apply {
            // For example, a gift gives 246×330 dp and a purchase gives 254×267 dp, with the title
            // top margin at 83 dp or 20 dp to match.
            setLayout(
                context.dp2px(if (hasFriend) 246f else 254f),
                context.dp2px(if (hasFriend) 330f else 267f)
            )
            setDimAmount(0.5f)
        }
        owner?.lifecycle?.addObserver(observer)
        binding.cardBackground.setImageResource(
            if (hasFriend) R.mipmap.ic_store_success_gift_bow else R.mipmap.bg_store_success_stars
        )
        binding.tvTitle.updateLayoutParams<ConstraintLayout.LayoutParams> {
            topMargin = context.dp2px(if (hasFriend) 83f else 20f)
        }
        binding.tvTitle.setText(
            if (friend == null) CoreR.string.store_purchase_success
            else CoreR.string.store_gift_success
        )
        binding.tvDescription.text = friend?.let {
            context.getString(CoreR.string.store_gift_success_description, it.nickname)
        } ?: context.getString(CoreR.string.store_purchase_success_description)

        val duration = context.getString(CoreR.string.store_product_days, sale.validityDays)
        // Names that are empty or only whitespace fall back to the unnamed label.
        val productName = product.name.ifBlank { context.getString(CoreR.string.store_product_unnamed) }
        val text = context.getString(CoreR.string.store_result_product_duration, productName, duration)
        binding.tvProductDetails.text = SpannableString(text).apply {
            // Colors the last occurrence of the duration inside the formatted line; if it is not
            // found (-1), the text stays uncolored.
            val start = text.lastIndexOf(duration)
            if (start >= 0) {
                setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_FFA70F)),
                    start,
                    start + duration.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        GlideUtils.load(context, product.imageUrl, binding.ivProduct, placeholder = 0)
        binding.btnGotIt.onClick { dismissSafely() }
    }

    override fun onStop() {
        // Removing the observer here stops the host lifecycle from keeping a reference to a closed
        // dialog, and clearing Glide cancels any pending load into ivProduct.
        owner?.lifecycle?.removeObserver(observer)
        GlideUtils.clear(context, binding.ivProduct)
        super.onStop()
    }

    override val widthRatio: Float? = null

    override fun createBinding(inflater: LayoutInflater) = DialogStoreSuccessBinding.inflate(inflater)
}

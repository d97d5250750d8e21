/*
 * Shows a bottom-sheet preview of one store decoration product with its sale packages, and lets
 * the user buy it for themselves or gift it to a chosen friend. initView sets up the preview media
 * for the decoration type and calls initPurchaseControls. initPurchaseControls wires the mode
 * toggles and the recharge and buy buttons, and redraws the buy button whenever the view model's
 * balance emits. A purchase runs in dialogScope and locks the controls through setPurchasing; on
 * success it dismisses this dialog and shows a success dialog. A lifecycle observer on the host
 * dismisses the dialog when the host stops, except while the recharge page opened from here is in
 * front, and onStop cancels the scope and releases child dialogs and media.
 */
package com.fendavia.main.store.dialog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.GridLayoutManager

import com.fendavia.chat.databinding.DialogStorePreviewBinding
import com.fendavia.core.R
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.anim.EnumAnimationType
import com.fendavia.core.event.MyEvent
import com.fendavia.core.ext.toast
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.toMoneyStyle
import com.fendavia.core.h5.H5Config
import com.fendavia.core.model.AvatarFrameChanged
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.base.ApiResult
import com.fendavia.data.goods.GoodsRepository
import com.fendavia.data.goods.model.GoodsPurchaseRequest
import com.fendavia.main.store.adapter.StoreSaleAdapter
import com.fendavia.main.store.model.StoreDecorationType
import com.fendavia.main.store.model.StoreFriendUi
import com.fendavia.main.store.model.StoreProductUi
import com.fendavia.main.store.model.StoreSaleUi
import com.fendavia.main.store.viewmodel.StoreViewModel
import com.fendavia.router.manager.RouterManager
import com.fendavia.router.service.ILoginService
import com.fendavia.router.service.IWebViewService
import com.fendavia.ui.utils.GlideUtils
import com.fendavia.ui.widget.BaseDialog
import com.fendavia.ui.widget.decoration.DecorationMediaView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The context doubles as the lifecycle and view-model owner; onPurchased runs only after a
 * successful purchase, once the success dialog has been shown.
 */
class StorePreviewDialog(
    context: Context,
    private val product: StoreProductUi,
    private val onPurchased: () -> Unit = {}
) : BaseDialog<DialogStorePreviewBinding>(context) {

    private companion object {
        const val TAG = "Store"
    }

    // Null when the context is not a LifecycleOwner; then no observer is registered, viewModel is
    // null and the balance reads as 0L everywhere, so any sale with a positive price routes to
    // recharge.
    private val owner = context as? LifecycleOwner
    // ViewModelProvider returns the StoreViewModel already held by the owner's store, so the
    // balance here is the one the hosting screen sees.
    private val viewModel: StoreViewModel? by lazy {
        (owner as? ViewModelStoreOwner)?.let { ViewModelProvider(it)[StoreViewModel::class.java] }
    }
    // SupervisorJob keeps a failing purchase from cancelling the balance collector, and
    // Main.immediate keeps all binding updates on the main thread; onStop cancels the whole scope.
    private val dialogScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val goodsRepository by lazy { GoodsRepository() }
    // Changing the selected sale changes whether a top-up is needed, so the buy button and balance
    // colour are redrawn on every selection.
    private val saleAdapter = StoreSaleAdapter(product.sales) {
        renderPurchaseAction()
    }
    // True from purchase submission until it finishes; every click handler and
    // openRecharge/openFriends return early while it is set.
    private var purchasing = false
    private var giftToFriend = false
    private var selectedFriend: StoreFriendUi? = null
    private var friendsDialog: StoreSelectFriendsDialog? = null
    private var effectDialog: StoreEffectPreviewDialog? = null
    // Set when the recharge page is opened and cleared when the host resumes; lifecycleObserver
    // reads it to skip dismissal when the host stops.
    private var recharging = false
    override val widthRatio: Float? = null

    override fun createBinding(inflater: LayoutInflater) = DialogStorePreviewBinding.inflate(inflater)

    override fun initView() {
        LogUtils.i(
            "商城弹窗打开 goodsId=${product.id} type=${product.decorationType} sales=${product.sales.size}",
            TAG
        )
        // Full width, content height, pinned to the bottom with a half-dark backdrop.
        window?.run {
            setGravity(Gravity.BOTTOM)
            setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
            setDimAmount(0.5f)
        }
        // Removed again in onStop so a closed dialog no longer reacts to host lifecycle events.
        owner?.lifecycle?.addObserver(lifecycleObserver)

        binding.tvProductName.text = product.name.ifBlank { context.getString(R.string.store_product_unnamed) }
        binding.rvSales.isVisible = product.sales.isNotEmpty()
        binding.rvSales.layoutManager = GridLayoutManager(binding.rvSales.context, 3)
        binding.rvSales.adapter = saleAdapter
        // With no item animator, selection changes redraw without the default change animation.
        binding.rvSales.itemAnimator = null
        binding.rvSales.addItemDecoration(StoreSaleAdapter.Spacing())
        initPurchaseControls()

        RouterManager.getService(ILoginService::class.java)
        // Prefers the big avatar URL and falls back to the current value of the avatar flow.
        val avatarUrl = MmkvAccountStore.avatarBigUrl ?: MmkvAccountStore.avatarUrlFlow.value

        // Profile frames render in the media view inside the profile card, so the standalone media
        // view is hidden for them.
        val previewMedia = if (
            product.decorationType == StoreDecorationType.PROFILE_FRAME
        ) {
            binding.previewMediaCard
        } else {
            binding.previewMedia
        }
        binding.previewMedia.isVisible = product.decorationType != StoreDecorationType.PROFILE_FRAME
        // Rides and room themes are never played inline; they open a separate
        // StoreEffectPreviewDialog.
        val clickToPlay = product.decorationType == StoreDecorationType.RIDE ||
            product.decorationType == StoreDecorationType.ROOM_THEME
        // Falls back to imageUrl when there is no animation URL; a non-null type means the URL is
        // recognised as an animation format.
        val isAnimation = EnumAnimationType.fromUrl(
            product.animationUrl ?: product.imageUrl
        ) != null
        when (product.decorationType) {
            StoreDecorationType.AVATAR_FRAME -> {
                binding.ivAvatar.isVisible = true
                GlideUtils.load(context, avatarUrl, binding.ivAvatar, isCircle = true)
            }

            StoreDecorationType.PROFILE_FRAME -> {
                binding.profileCard.isVisible = true
                binding.ivProfileAvatar.isVisible = true
                GlideUtils.load(context, avatarUrl, binding.ivProfileAvatar, isCircle = true)
            }

            StoreDecorationType.CHAT_BUBBLE -> {
                binding.tvBubbleText.isVisible = true
            }

            StoreDecorationType.SPECIAL_ID -> {
                // The plain number text appears only when the product has no media at all, and
                // stays hidden when prettyNumber is null.
                if (product.animationUrl == null && product.imageUrl.isNullOrBlank()) {
                    binding.tvSpecialId.text = product.prettyNumber?.toString().orEmpty()
                    binding.tvSpecialId.isVisible = product.prettyNumber != null
                }
            }

            else -> Unit
        }
        // Spinner while loading; the play icon appears only for click-to-play types once media is
        // ready, finished or failed; the error label shows only on failure.
        previewMedia.onStateChanged = { state ->
            binding.progressBar.isVisible = state == DecorationMediaView.State.LOADING
            binding.ivPlay.isVisible = clickToPlay && (
                state == DecorationMediaView.State.READY ||
                    state == DecorationMediaView.State.FINISHED ||
                    state == DecorationMediaView.State.FAILED
            )
            binding.tvPreviewError.isVisible = state == DecorationMediaView.State.FAILED
        }
        val playPreview = {
            if (clickToPlay) {
                // Any open effect dialog is dismissed first, so repeated taps never stack
                // previews.
                effectDialog?.dismissSafely()
                effectDialog = StoreEffectPreviewDialog(context, product).also { it.showSafely() }
            } else {
                previewMedia.play()
            }
        }
        binding.ivPlay.onClick { playPreview() }
        previewMedia.onClick { playPreview() }
        // The flags derive from the type: for a RIDE all four are false, for a ROOM_THEME the
        // first two are false and the last two true, and for inline types the fourth is true only
        // when the URL is an animation.
        previewMedia.bind(
            product.animationUrl,
            product.imageUrl,
            !clickToPlay,
            !clickToPlay && isAnimation,
            product.decorationType == StoreDecorationType.ROOM_THEME,
            product.decorationType == StoreDecorationType.ROOM_THEME
        )
    }

    private fun initPurchaseControls() {
        // Renders the initial mode and button state before any handler can fire.
        renderPurchaseMode()
        renderPurchaseAction()
        binding.tvBuyForMyself.onClick {
            if (purchasing) return@onClick
            giftToFriend = false
            renderPurchaseMode()
        }
        binding.tvGiftToFriend.onClick {
            if (purchasing) return@onClick
            giftToFriend = true
            renderPurchaseMode()
        }
        binding.ivRecharge.onClick { openRecharge() }
        binding.selectFriendButton.onClick { openFriends() }
        // Checks run in order: a sale must be selected, the balance must cover the price (price
        // 500 with balance 300 opens recharge), a gift needs a chosen friend (otherwise the picker
        // opens), then the request is sent.
        binding.btnBuy.onClick {
            if (purchasing) return@onClick
            val sale = saleAdapter.selectedSale ?: run {
                context.toast(R.string.store_no_purchase_packages)
                return@onClick
            }
            val balance = viewModel?.balance?.value ?: 0L
            if (sale.price > balance) {
                LogUtils.i(
                    "商城余额不足转充值 goodsId=${product.id} price=${sale.price} balance=${viewModel?.balance?.value ?: 0L}",
                    TAG
                )
                openRecharge()
                return@onClick
            }
            if (giftToFriend && selectedFriend == null) {
                openFriends()
                return@onClick
            }
            val friend = if (giftToFriend) selectedFriend else null
            // The validity days are sent only for gifts, as an Int, so values beyond Int.MAX_VALUE
            // are refused before toInt can wrap them.
            if (friend != null && sale.validityDays > Int.MAX_VALUE) {
                context.toast(R.string.store_no_purchase_packages)
                return@onClick
            }
            purchase(
                GoodsPurchaseRequest(
                    goodsId = product.id,
                    saleNo = sale.saleNo,
                    severalDays = if (friend != null) sale.validityDays.toInt() else null,
                    userId = friend?.userId
                ),
                sale,
                friend
            )
        }

        // Collects until dialogScope is cancelled, so the button follows balance changes such as
        // those after a recharge.
        viewModel?.let { model ->
            dialogScope.launch {
                model.balance.collect { renderPurchaseAction() }
            }
        }
    }

    // The label priority is purchasing, then top-up, then buy; with balance 300 and a selected
    // price of 500 the balance turns red and the label asks to top up. With no selection, a top-up
    // is never shown.
    private fun renderPurchaseAction() {
        val balance = viewModel?.balance?.value ?: 0L
        val selectedSale = saleAdapter.selectedSale
        val needRecharge = selectedSale != null && selectedSale.price > balance
        val balanceText = balance.toMoneyStyle()
        // The text is reassigned only when it differs, since this runs on every balance emission
        // and selection change.
        if (binding.tvBalance.text.toString() != balanceText) {
            binding.tvBalance.text = balanceText
        }
        binding.tvBalance.setTextColor(
            ContextCompat.getColor(
                context,
                if (needRecharge) com.fendavia.chat.R.color.color_FF2B5D else com.fendavia.chat.R.color.color_333333
            )
        )
        val text = context.getString(
            when {
                purchasing -> R.string.store_purchasing
                needRecharge -> R.string.store_top_up_now
                else -> R.string.store_buy
            }
        )
        if (binding.btnBuy.text.toString() != text) {
            binding.btnBuy.text = text
        }
    }

    private fun purchase(request: GoodsPurchaseRequest, sale: StoreSaleUi, friend: StoreFriendUi?) {
        setPurchasing(true)
        LogUtils.i(
            "商城购买提交 goodsId=${request.goodsId} saleNo=${request.saleNo} days=${request.severalDays} toUserId=${request.userId ?: 0L} price=${sale.price}",
            TAG
        )
        dialogScope.launch {
            try {
                when (val result = goodsRepository.purchase(request)) {
                    is ApiResult.Success -> {
                        LogUtils.i("商城购买成功 goodsId=${request.goodsId} toUserId=${request.userId ?: 0L}", TAG)
                        // Only a frame bought for oneself changes the user's own avatar, so gifts
                        // post no refresh event.
                        if (
                            friend == null &&
                            product.decorationType == StoreDecorationType.AVATAR_FRAME
                        ) {
                            MyEvent.post(
                                "global_refresh_my_info",
                                AvatarFrameChanged(
                                    animationUrl = product.animationUrl,
                                    imageUrl = product.imageUrl
                                )
                            )
                        }
                        viewModel?.refreshBalance()
                        val dialog: StoreSuccessDialog = if (friend == null) {
                            StorePurchaseSuccessDialog(context, product, sale)
                        } else {
                            StoreGiftSuccessDialog(context, product, sale, friend)
                        }
                        // This dialog closes before the success dialog opens; the rest of this
                        // block does not suspend, so it still runs even though closing cancels
                        // dialogScope.
                        dismissSafely()
                        dialog.showSafely()
                        onPurchased()
                    }

                    is ApiResult.Error -> {
                        LogUtils.w(
                            "商城购买失败 goodsId=${request.goodsId} code=${result.code} msg=${result.message}",
                            TAG
                        )
                        context.toast(
                            result.message.ifBlank { context.getString(R.string.store_purchase_failed) }
                        )
                    }
                }
            } catch (e: Exception) {
                LogUtils.e("商城购买异常 goodsId=${request.goodsId}", e, TAG)
                context.toast(R.string.store_purchase_failed)
            } finally {
                // Only a dialog still on screen is unlocked; after the success path has dismissed
                // it there is nothing to restore.
                if (isShowing) {
                    setPurchasing(false)
                }
            }
        }
    }

    // While locked, back and outside taps cannot close the dialog, sale selection is frozen and
    // every purchase control is disabled, with the buy button dimmed to 0.6.
    private fun setPurchasing(value: Boolean) {
        purchasing = value
        setCancelable(!value)
        setCanceledOnTouchOutside(!value)
        saleAdapter.selectionEnabled = !value
        binding.btnBuy.isEnabled = !value
        binding.btnBuy.alpha = if (value) 0.6f else 1f
        binding.tvBuyForMyself.isEnabled = !value
        binding.tvGiftToFriend.isEnabled = !value
        binding.selectFriendButton.isEnabled = !value
        binding.ivRecharge.isEnabled = !value
        renderPurchaseAction()
    }

    private fun openRecharge() {
        if (purchasing) return
        // Without a web view service nothing opens and recharging stays false, so a host stop
        // still dismisses the dialog.
        val service = RouterManager.getService(IWebViewService::class.java) ?: return
        recharging = true
        service.openWebView(
            context,
            H5Config.url("/recharge?balance=${viewModel?.balance?.value ?: 0L}"),
            context.getString(R.string.mine_recharge),
            true
        )
    }

    // The friend row is visible only in gift mode, but a previously chosen friend is kept when
    // switching back, so it reappears on returning to gift mode.
    private fun renderPurchaseMode() {
        binding.selectFriendButton.isVisible = giftToFriend
        binding.ivSelectedFriend.isVisible = selectedFriend != null
        binding.tvSelectedFriend.text = selectedFriend?.nickname
            ?: context.getString(R.string.store_select_friends)
        binding.tvSelectedFriend.setTextColor(
            ContextCompat.getColor(
                context,
                if (selectedFriend == null) com.fendavia.chat.R.color.color_B6B6B6 else com.fendavia.chat.R.color.color_333333
            )
        )
        GlideUtils.load(context, selectedFriend?.avatarUrl, binding.ivSelectedFriend, 0, true)
        binding.tvBuyForMyself.isSelected = !giftToFriend
        binding.tvGiftToFriend.isSelected = giftToFriend
        binding.tvBuyForMyself.setCompoundDrawablesRelativeWithIntrinsicBounds(
            if (giftToFriend) com.fendavia.chat.R.drawable.ic_store_purchase_unselected else com.fendavia.chat.R.drawable.ic_store_purchase_selected,
            0,
            0,
            0
        )
        binding.tvGiftToFriend.setCompoundDrawablesRelativeWithIntrinsicBounds(
            if (giftToFriend) com.fendavia.chat.R.drawable.ic_store_purchase_selected else com.fendavia.chat.R.drawable.ic_store_purchase_unselected,
            0,
            0,
            0
        )
    }

    private fun openFriends() {
        if (purchasing) return
        // A picker already on screen is replaced; the callback clears the reference, stores the
        // chosen friend and redraws the mode controls.
        friendsDialog?.dismissSafely()
        friendsDialog = StoreSelectFriendsDialog(context) { friend ->
            friendsDialog = null
            selectedFriend = friend
            renderPurchaseMode()
        }.also { it.showSafely() }
    }

    // Keeps the dialog open while the recharge page is in front, closes it otherwise.
    private val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onResume(owner: LifecycleOwner) {
            // Resuming means the recharge page, if any, has closed, so the next host stop
            // dismisses the dialog again.
            recharging = false
        }

        override fun onStop(owner: LifecycleOwner) {
            if (!recharging) dismissSafely()
        }

        override fun onDestroy(owner: LifecycleOwner) {
            // Always dismisses, even during a recharge, since the host is going away.
            dismissSafely()
        }
    }

    override fun onStop() {
        // Cancelling here ends the balance collector and any in-flight purchase coroutine; the
        // child dialogs, the host observer and both media views are released so nothing outlives
        // the dialog.
        dialogScope.cancel()
        friendsDialog?.dismissSafely()
        friendsDialog = null
        effectDialog?.dismissSafely()
        effectDialog = null
        owner?.lifecycle?.removeObserver(lifecycleObserver)
        binding.previewMedia.release()
        binding.previewMediaCard.release()
        super.onStop()
    }
}

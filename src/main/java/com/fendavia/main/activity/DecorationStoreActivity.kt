/*
 * Shows a decoration store screen with a category slider, a swipeable category pager, a blurred
 * asset bar and a balance readout. The pager and slider keep each other in sync through the enum
 * ordinal. An optional intent extra picks the starting category. While the slider menu is
 * expanded, swiping is off, a scrim shows, and back collapses the menu instead of leaving. The
 * balance comes from the view model, is refreshed on every resume, and is passed into the recharge
 * page URL.
 */
package com.fendavia.main.activity

import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.widget.ViewPager2
import com.fendavia.chat.databinding.ActivityDecorationStoreBinding
import com.fendavia.core.base.BaseActivity
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.toMoneyStyle
import com.fendavia.core.h5.H5Config
import com.fendavia.main.store.adapter.StoreCategoryPageAdapter
import com.fendavia.main.store.model.StoreCategory
import com.fendavia.main.store.viewmodel.StoreViewModel
import com.fendavia.router.manager.RouterManager
import com.fendavia.router.service.IWebViewService
import kotlinx.coroutines.launch

/** 装扮商城页面，承载分类滑杆与各分类分页。 */
class DecorationStoreActivity : BaseActivity<ActivityDecorationStoreBinding>() {

    override val fitIme: Boolean = false
    override val fitSystemBars: Boolean = false
    private val viewModel: StoreViewModel by viewModels()

    override fun createBinding(): ActivityDecorationStoreBinding {
        return ActivityDecorationStoreBinding.inflate(layoutInflater)
    }

    override fun initView() {
        // The bar blurs storeBlurTarget under a translucent white overlay, and auto update keeps
        // the blur current as the target redraws.
        binding.assetBarBlur
            .setupWith(binding.storeBlurTarget, 1f, false)
            .setFrameClearDrawable(window.decorView.background)
            .setBlurRadius(10f)
            .setOverlayColor(ContextCompat.getColor(this, com.fendavia.chat.R.color.color_CCFFFFFF))
            .setBlurAutoUpdate(true)

        binding.contentHost.adapter = StoreCategoryPageAdapter(this@DecorationStoreActivity)
        binding.contentHost.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // The page position is used directly as an index into StoreCategory.entries, so
                // the adapter's page count and order must match the enum.
                binding.categorySlider.selectCategory(StoreCategory.entries[position])
            }
        })
        binding.categorySlider.onCategorySelected = { category ->
            if (binding.contentHost.currentItem != category.ordinal) {
                binding.contentHost.setCurrentItem(category.ordinal, false)
            }
        }

        // The lookup is posted to run after the first layout pass. If the extra is absent or
        // matches no enum name, the default page stays.
        binding.root.post {
            StoreCategory.entries
                .firstOrNull { it.name == intent.getStringExtra("extra_store_category") }
                ?.let(binding.categorySlider::selectCategory)
        }

        WindowCompat.getInsetsController(window, window.decorView)
            .isAppearanceLightStatusBars = true
        // The spacer height follows the top system-bar inset. Returning the insets unchanged lets
        // other views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.statusBarSpacer) { view, insets ->
            view.updateLayoutParams<ViewGroup.LayoutParams> {
                height = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top
            }
            insets
        }
        // Forces an insets dispatch so the listener runs even if insets were already applied.
        ViewCompat.requestApplyInsets(binding.root)
        binding.ivBack.onClick { finish() }
        binding.ivRecharge.onClick { openRecharge() }
        binding.backpackButton.onClick {
            RouterManager.navigate(this@DecorationStoreActivity, "/main/backpack")
        }
        binding.menuScrim.onClick { binding.categorySlider.collapse() }

        // Starts disabled so back finishes the activity normally. onExpandedChanged enables it
        // only while the menu is open.
        val closeMenuOnBack = object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                binding.categorySlider.collapse()
            }
        }
        onBackPressedDispatcher.addCallback(this, closeMenuOnBack)
        binding.categorySlider.onExpandedChanged = { expanded ->
            binding.contentHost.isUserInputEnabled = !expanded
            binding.menuScrim.isVisible = expanded
            binding.categoryMenuBackground.isVisible = expanded
            closeMenuOnBack.isEnabled = expanded
        }
    }

    override fun observeData() {
        lifecycleScope.launch {
            // Collection stops below STARTED and restarts on start, so the balance text is not
            // touched while the screen is stopped.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.balance.collect { balance ->
                    binding.tvBalance.text = balance.toMoneyStyle()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, for example after coming back from the recharge page, so the shown
        // balance is refreshed.
        viewModel.refreshBalance()
    }

    /**
     * Does nothing if no web view service is registered. The balance value at the moment of the
     * tap is put into the URL query.
     */
    private fun openRecharge() {
        val service = RouterManager.getService(IWebViewService::class.java) ?: return
        service.openWebView(
            this,
            H5Config.url("/recharge?balance=${viewModel.balance.value}"),
            getString(com.fendavia.core.R.string.mine_recharge),
            true
        )
    }
}

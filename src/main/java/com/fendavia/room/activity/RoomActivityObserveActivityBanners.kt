package com.fendavia.room.activity

import com.fendavia.ui.R
import com.fendavia.ui.banner.CommonBannerBinder

/**
 * 直播间活动 Banner：随 ViewModel 数据更新重新绑定。
 */
internal suspend fun RoomActivity.observeActivityBanners() {
    // Each emitted list rebinds the swiper; collect returns only on flow completion or
    // cancellation.
    viewModel.activityBanners.collect { banners ->
        CommonBannerBinder.bind(
            banner = binding.bannerActivity,
            pages = banners,
            lifecycleOwner = this,
            cornerDp = 6f,
            // Written with verticalPadding = true, which the binder has no option for.
            placeholder = R.mipmap.ic_placeholder_60,
        )
    }
}

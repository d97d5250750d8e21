/*
 * Pushes each banner emission into the carousel and the fragment's state, skipping it when the
 * activity is finishing or destroyed or the fragment has no view.
 */
package com.fendavia.main.fragment

internal suspend fun DiscoverFragment.collectFeedBanners() {
    viewModel.feedBanners.collect { banners ->
        val activity = activity ?: return@collect
        if (activity.isFinishing || activity.isDestroyed) return@collect
        if (!isAdded || isDetached || view == null) return@collect
        currentBanners = banners
        binding.bannerCarousel.submitList(banners) {
            // Runs only after the diff is applied, and any scroll failure is swallowed.
            runCatching {
                binding.bannerCarousel.layoutManager?.scrollToPosition(0)
                binding.bannerCarousel.scheduleAutoScroll()
            }
        }
        if (canRenderHeavyContent()) {
            renderFeed(filterState.expanded, "banners")
        }
    }
}

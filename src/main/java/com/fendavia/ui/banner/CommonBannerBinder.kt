/*
 * Sets up a Banner to page through BannerItems, doing the full setup on the first call and only
 * swapping the data after that. An empty list hides the banner and stops its loop. With
 * waitImageReady, the banner keeps its layout space but stays invisible until the adapter reports
 * a page ready. The first setup ties the banner to the lifecycle owner, adds a white circle
 * indicator and loops every LOOP_MS milliseconds.
 */
package com.fendavia.ui.banner

import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import com.fendavia.data.banner.BannerClickHandler
import com.fendavia.data.banner.BannerItem
import com.fendavia.ui.R
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator

object CommonBannerBinder {
    private const val LOOP_MS = 3000L

    fun bind(
        banner: Banner<*, *>,
        pages: List<BannerItem>,
        lifecycleOwner: LifecycleOwner,
        onBannerClick: (BannerItem) -> Unit = { BannerClickHandler.handle(banner.context, it) },
        cornerDp: Float = 16f,
        waitImageReady: Boolean = false,
        placeholder: Int = R.drawable.ic_banner_placeholder,
    ) {
        @Suppress("UNCHECKED_CAST")
        val typed = banner as Banner<BannerItem, CommonBannerAdapter>

        // Gone rather than invisible, so an empty banner takes no space.
        if (pages.isEmpty()) {
            typed.isVisible = false
            typed.stop()
            return
        }

        // When waiting for the image, the banner stays invisible until the first image is ready
        val onImageReady: (() -> Unit)? = if (waitImageReady) {
            { banner.isVisible = true }
        } else {
            null
        }

        if (waitImageReady) {
            banner.isInvisible = true
        } else {
            typed.isVisible = true
        }

        // Later calls reach only setDatas, so the corner, placeholder, image callback and click
        // handler given here apply from the first call alone.
        if (typed.adapter == null) {
            typed.setAdapter(
                CommonBannerAdapter(
                    items = pages,
                    cornerRadiusDp = cornerDp,
                    onImageReady = onImageReady,
                    placeholderRes = placeholder,
                ),
            )
                .addBannerLifecycleObserver(lifecycleOwner)
                .setIndicator(CircleIndicator(typed.context))
                .setIndicatorSelectedColorRes(R.color.white)
                .setIndicatorNormalColorRes(R.color.white_40)
                .isAutoLoop(true)
                .setLoopTime(LOOP_MS)
                .setOnBannerListener { data, _ ->
                    (data as? BannerItem)?.let(onBannerClick)
                }
        } else {
            typed.setDatas(pages)
        }
    }
}

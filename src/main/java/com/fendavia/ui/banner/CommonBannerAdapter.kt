/*
 * Renders each banner page in one of two ways: a cover image loaded through GlideUtils with
 * rounded corners, or a color block with the title when the cover URL is null or blank. The
 * adapter passes its constructor settings into every holder it creates, and onBindView hands each
 * item to VH.bind. onImageReady goes to GlideUtils as the success hook, or is posted at once when
 * there is no image, so a caller can learn when a page has something to show.
 */
package com.fendavia.ui.banner

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.fendavia.data.banner.BannerItem
import com.fendavia.ui.R
import com.fendavia.ui.databinding.ItemCommonBannerBinding
import com.fendavia.ui.utils.GlideUtils
import com.youth.banner.adapter.BannerAdapter

class CommonBannerAdapter(
    items: List<BannerItem>,
    private val cornerRadiusDp: Float,
    private val onImageReady: (() -> Unit)? = null,
    private val placeholderRes: Int = R.drawable.ic_banner_placeholder,
) : BannerAdapter<BannerItem, CommonBannerAdapter.VH>(items) {

    class VH(
        private val binding: ItemCommonBannerBinding,
        private val cornerRadiusDp: Float,
        private val onImageReady: (() -> Unit)?,
        private val placeholderRes: Int,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: BannerItem) {
            val coverUrl = item.coverUrl
            // A cover of only whitespace counts as absent, so such items get the color block and
            // title instead.
            val hasCover = !coverUrl.isNullOrBlank()

            binding.ivBanner.isVisible = hasCover
            binding.bannerColor.isVisible = !hasCover
            // The title shows only without a cover and with non-blank text, so a blank title
            // leaves just the color block.
            binding.tvBannerTitle.isVisible = !hasCover && item.title.isNotBlank()

            if (hasCover) {
                // Converts dp to pixels and truncates the result, e.g. 12 dp at density 2.625
                // gives 31.5, which becomes 31 px.
                val radiusPx = (cornerRadiusDp * binding.root.resources.displayMetrics.density).toInt()
                GlideUtils.load(
                    context = binding.root.context,
                    model = coverUrl,
                    imageView = binding.ivBanner,
                    placeholder = placeholderRes,
                    radius = radiusPx,
                    onSuccess = onImageReady,
                )
            } else {
                GlideUtils.clear(binding.root.context, binding.ivBanner)
                binding.tvBannerTitle.text = item.title
                // No image to wait for, so report readiness right away
                binding.root.post { onImageReady?.invoke() }
            }
        }
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): VH {
        val binding = ItemCommonBannerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // Page roots must fill the banner's pager, so the inflated layout params are replaced with
        // match_parent in both directions.
        binding.root.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
        )
        return VH(binding, cornerRadiusDp, onImageReady, placeholderRes)
    }

    override fun onBindView(holder: VH, data: BannerItem, position: Int, size: Int) {
        holder.bind(data)
    }
}

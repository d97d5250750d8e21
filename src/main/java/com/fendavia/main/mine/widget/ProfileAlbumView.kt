/*
 * Shows a photo album as a ViewPager2 of full images, plus a horizontal RecyclerView strip of
 * thumbnails. bind decodes the album JSON, falls back to a single avatar URL, and keeps the shown
 * photo selected when it survives the update. Both adapters read the shared photos list, and the
 * thumbnail adapter also reads selectedPosition. Paging moves the selection border and scrolls the
 * strip, tapping a thumbnail pages to it, and tapping a full image opens ImageBrowseActivity at
 * that index.
 */
package com.fendavia.main.mine.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.fendavia.chat.databinding.ItemProfileAlbumThumbnailBinding
import com.fendavia.chat.databinding.ViewProfileAlbumBinding
import com.fendavia.core.ext.onClick
import com.fendavia.data.user.PhotoAlbumJson
import com.fendavia.ui.imagebrowse.ImageBrowseActivity
import com.fendavia.ui.utils.GlideUtils

class ProfileAlbumView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = ViewProfileAlbumBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Shared by both adapters and replaced only in bind, so item counts and positions stay in
     * step.
     */
    private var photos: List<String> = emptyList()
    /**
     * Index of the page whose thumbnail shows the border; set by the page callback and by bind.
     */
    private var selectedPosition: Int = 0

    private val imageAdapter = AlbumImageAdapter()
    private val thumbnailAdapter = ThumbnailAdapter()

    init {
        binding.albumPager.adapter = imageAdapter
        binding.albumThumbnails.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false).apply {
            // The strip is filled from its end rather than its start.
            stackFromEnd = true
        }
        binding.albumThumbnails.adapter = thumbnailAdapter
        // With no item animator, the notifyItemChanged calls for the selection swap the border
        // without a change animation.
        binding.albumThumbnails.itemAnimator = null
        binding.albumPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // For example, moving from page 0 to page 2 rebinds only thumbnails 0 and 2, which
                // hides the old border and shows the new one.
                val oldPosition = selectedPosition
                selectedPosition = position
                thumbnailAdapter.notifyItemChanged(oldPosition)
                thumbnailAdapter.notifyItemChanged(position)
                binding.albumThumbnails.smoothScrollToPosition(position)
            }
        })
    }

    fun bind(photoAlbum: String?, avatarBig: String?, avatar: String?) {
        val decodedPhotos = PhotoAlbumJson.decode(photoAlbum)
        val normalizedPhotos = when {
            // An empty album falls back to avatarBig if it is non-blank, otherwise to avatar if it
            // is non-blank, otherwise to an empty list.
            decodedPhotos.isEmpty() -> listOfNotNull(avatarBig?.takeIf { it.isNotBlank() } ?: avatar?.takeIf { it.isNotBlank() })
            else -> decodedPhotos
        }
        // An equal list returns early, so the pager keeps its position and nothing reloads.
        if (photos == normalizedPhotos) return
        // The URL on screen is read before photos is replaced. For example, with old [a, b, c]
        // showing b and new [b, d], the selection becomes 0; if the URL is gone, the selection
        // resets to 0.
        val currentPhoto = photos.getOrNull(binding.albumPager.currentItem)
        photos = normalizedPhotos
        selectedPosition = photos.indexOf(currentPhoto).takeIf { it >= 0 } ?: 0
        // Whole-list refreshes are used because the old and new lists may differ in any way.
        imageAdapter.notifyDataSetChanged()
        thumbnailAdapter.notifyDataSetChanged()
        // Jumping without animation avoids scrolling through intermediate pages.
        binding.albumPager.setCurrentItem(selectedPosition, false)
        // The strip is hidden only for an empty list; a single photo still shows one thumbnail.
        binding.albumThumbnails.visibility = if (photos.isEmpty()) GONE else VISIBLE
        binding.albumThumbnails.scrollToPosition(selectedPosition)
    }

    private inner class AlbumImageAdapter : RecyclerView.Adapter<ImageHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageHolder {
            val imageView = ImageView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
            val holder = ImageHolder(imageView)
            holder.image.onClick {
                // The position is read at click time so it reflects data changes since creation.
                // NO_POSITION, which occurs while a layout is pending, is ignored.
                val index = holder.bindingAdapterPosition
                if (index == RecyclerView.NO_POSITION) return@onClick
                ImageBrowseActivity.open(
                    context,
                    photos.map { ImageBrowseActivity.BrowseItem(it) },
                    index,
                )
            }
            return holder
        }

        override fun getItemCount(): Int = photos.size

        override fun onBindViewHolder(holder: ImageHolder, position: Int) {
            GlideUtils.load(context, photos[position], holder.image)
        }

        override fun onViewRecycled(holder: ImageHolder) {
            // Clearing the Glide request on recycle stops a reused holder from receiving an image
            // meant for its previous position.
            GlideUtils.clear(context, holder.image)
        }
    }

    private inner class ThumbnailAdapter : RecyclerView.Adapter<ThumbnailHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbnailHolder {
            val itemBinding = ItemProfileAlbumThumbnailBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            val holder = ThumbnailHolder(itemBinding)
            itemBinding.root.onClick {
                val index = holder.bindingAdapterPosition
                if (index != RecyclerView.NO_POSITION) {
                    // Paging here fires onPageSelected, which moves the border and scrolls the
                    // strip.
                    binding.albumPager.setCurrentItem(index, true)
                }
            }
            return holder
        }

        override fun getItemCount(): Int = photos.size

        override fun onBindViewHolder(holder: ThumbnailHolder, position: Int) {
            GlideUtils.load(context, photos[position], holder.item.thumbnailImage)
            // The border is shown only on the thumbnail matching selectedPosition.
            holder.item.selectionBorder.visibility = if (position == selectedPosition) VISIBLE else GONE
        }

        override fun onViewRecycled(holder: ThumbnailHolder) {
            GlideUtils.clear(context, holder.item.thumbnailImage)
        }
    }

    private class ImageHolder(val image: ImageView) : RecyclerView.ViewHolder(image)

    private class ThumbnailHolder(val item: ItemProfileAlbumThumbnailBinding) : RecyclerView.ViewHolder(item.root)
}

/*
 * Shows local songs as numbered rows, highlights the row whose path equals the current playing
 * path, and passes row taps and delete taps to the two constructor callbacks. submit replaces the
 * whole list and setPlayingPath moves the highlight. Both redraw every row, and bind reads the
 * list and the playing path at that moment, so these two fields are all the state the rows depend
 * on.
 */
package com.fendavia.room.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.fendavia.chat.R
import com.fendavia.chat.databinding.ItemRoomMusicBinding
import com.fendavia.core.ext.onClick
import com.fendavia.room.model.LocalMusic
import com.fendavia.room.utils.MusicScannerUtils

/**
 * 点歌列表 Adapter：高亮当前播放的歌曲，点击条目与删除按钮的事件透出。
 */
class RoomMusicPlaylistAdapter(
    private val onItemClick: (LocalMusic) -> Unit,
    private val onItemDelete: (LocalMusic) -> Unit
) : RecyclerView.Adapter<RoomMusicPlaylistAdapter.MusicViewHolder>() {

    private val musics = mutableListOf<LocalMusic>()
    /**
     * Null means no row is highlighted. Songs are matched by path equality, so two entries with
     * the same path would both be highlighted.
     */
    private var currentPlayingPath: String? = null

    fun submit(list: List<LocalMusic>) {
        musics.clear()
        musics.addAll(list)
        notifyDataSetChanged()
    }

    fun setPlayingPath(path: String?) {
        // Skips a full redraw when the same path is set again.
        if (currentPlayingPath == path) return
        currentPlayingPath = path
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MusicViewHolder {
        val binding = ItemRoomMusicBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MusicViewHolder(binding)
    }

    override fun onBindViewHolder(holder: MusicViewHolder, position: Int) {
        // The shown index is one-based: position 0 displays "1".
        holder.bind(musics[position], position + 1)
    }

    override fun getItemCount(): Int = musics.size

    inner class MusicViewHolder(private val binding: ItemRoomMusicBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(music: LocalMusic, index: Int) {
            val ctx = binding.root.context
            val playing = music.path == currentPlayingPath
            binding.tvIndex.text = index.toString()
            // INVISIBLE keeps the number's space in the layout while the playing icon is shown.
            binding.tvIndex.visibility = if (playing) View.INVISIBLE else View.VISIBLE
            binding.ivPlaying.visibility = if (playing) View.VISIBLE else View.GONE
            binding.tvTitle.text = music.title
            binding.tvTitle.setTextColor(
                ContextCompat.getColor(ctx, if (playing) R.color.color_7C3CFF else R.color.color_333333)
            )
            binding.tvDuration.text = MusicScannerUtils.formatDuration(music.duration)
            binding.layoutItem.setBackgroundResource(
                if (playing) R.drawable.bg_room_music_item_playing else R.drawable.bg_room_music_item
            )
            // Listeners are set again on every bind, so a recycled row reports the song it
            // currently shows.
            binding.root.onClick { onItemClick(music) }
            binding.ivDelete.onClick { onItemDelete(music) }
        }
    }
}

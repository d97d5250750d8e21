/*
 * Lists local music tracks, each with an add button. A track counts as already added when its path
 * is in existingPaths: its button shows a check, is disabled and dimmed. submit and
 * setExistingPaths each rebind every row, so a new set of paths refreshes all buttons at once.
 */
package com.fendavia.room.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fendavia.chat.databinding.ItemRoomMusicAddBinding
import com.fendavia.core.ext.onClick
import com.fendavia.room.model.LocalMusic
import com.fendavia.room.utils.MusicScannerUtils

class RoomMusicAddAdapter(
    private val onAddClick: (LocalMusic) -> Unit,
) : RecyclerView.Adapter<RoomMusicAddAdapter.AddViewHolder>() {

    private val musics = mutableListOf<LocalMusic>()
    /**
     * Paths of tracks already added; the set passed to setExistingPaths is held as given.
     */
    private var existingPaths: Set<String> = emptySet()

    fun submit(list: List<LocalMusic>) {
        musics.clear()
        musics.addAll(list)
        notifyDataSetChanged()
    }

    fun setExistingPaths(paths: Set<String>) {
        existingPaths = paths
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddViewHolder {
        val binding = ItemRoomMusicAddBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false,
        )
        return AddViewHolder(binding)
    }

    override fun onBindViewHolder(holder: AddViewHolder, position: Int) {
        holder.bind(musics[position])
    }

    override fun getItemCount(): Int = musics.size

    inner class AddViewHolder(
        private val binding: ItemRoomMusicAddBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(music: LocalMusic) {
            binding.tvTitle.text = music.title
            // The subtitle reads as the artist, a middle dot, then the duration formatted by
            // MusicScannerUtils.
            binding.tvSubtitle.text = "${music.artist} · ${MusicScannerUtils.formatDuration(music.duration)}"

            // A track counts as added only when its path matches exactly; the title and artist
            // play no part.
            val inList = music.path in existingPaths
            binding.tvAdd.text = if (inList) "✓" else "+"
            binding.tvAdd.isEnabled = !inList
            binding.tvAdd.alpha = if (inList) 0.4f else 1f

            binding.tvAdd.onClick {
                // The check reads existingPaths when the click happens, not the inList value from
                // binding, so a click made after the set has changed still cannot add a track
                // twice.
                if (music.path !in existingPaths) {
                    onAddClick(music)
                }
            }
        }
    }
}

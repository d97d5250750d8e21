/*
 * Shows a small floating music-player panel whose controls drive `MusicPlayerManager` and whose
 * icons and title follow its state. `initView` first restores the play mode and the saved volume,
 * then paints the mode, title and play/pause icon from the manager before it registers any
 * listeners. Every volume change goes through `setVolume`, which clamps it, saves it and applies
 * it to both the playout and publish volume. The listeners registered at the end of `initView` are
 * removed again in `dismiss`. The playlist button swaps this panel for `RoomMusicPlaylistDialog`.
 */
package com.fendavia.room.dialog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.SeekBar
import com.fendavia.chat.R
import com.fendavia.chat.databinding.DialogRoomMusicPlayerBinding
import com.fendavia.core.ext.onClick
import com.fendavia.room.data.cache.RoomMusicStorage
import com.fendavia.room.manager.MusicPlayerManager
import com.fendavia.room.manager.PlayMode
import com.fendavia.room.model.LocalMusic
import com.fendavia.ui.widget.BaseDialog

class RoomMusicPlayerDialog(context: Context) : BaseDialog<DialogRoomMusicPlayerBinding>(context) {

    private companion object {
        /**
         * Panel size in dp, turned into pixels in `applyWindow`; at density 3 this gives 585 × 315
         * px.
         */
        const val ISLAND_WIDTH_DP = 195f
        const val ISLAND_HEIGHT_DP = 105f
    }

    override val widthRatio: Float? = null

    override fun createBinding(inflater: LayoutInflater) =
        DialogRoomMusicPlayerBinding.inflate(inflater)

    override fun initView() {
        applyWindow()
        // Must run before `updateModeIcon` reads `playMode`, so the icon shows the restored mode.
        MusicPlayerManager.restorePlayMode()
        val volume = RoomMusicStorage.getVolume()
        binding.seekVolume.progress = volume
        // The stored volume goes to both outputs, so playout and publish start at the same level
        // as the seek bar.
        MusicPlayerManager.setPlayoutVolume(volume)
        MusicPlayerManager.setPublishVolume(volume)
        updateModeIcon(MusicPlayerManager.playMode)
        displayMusicInfo(MusicPlayerManager.currentMusic)
        updatePlayPauseIcon(MusicPlayerManager.isPlaying())

        binding.ivClose.onClick { dismiss() }
        binding.ivPlayPause.onClick { MusicPlayerManager.togglePlayPause() }
        binding.ivPrev.onClick { MusicPlayerManager.playPrevious() }
        binding.ivNext.onClick { MusicPlayerManager.playNext() }
        binding.ivMode.onClick { MusicPlayerManager.togglePlayMode() }
        binding.ivPlaylist.onClick {
            // Closes this panel before opening the playlist, so the two panels are not shown
            // together.
            dismiss()
            RoomMusicPlaylistDialog(context).show()
        }
        binding.ivVolumeMute.onClick { setVolume(0) }
        binding.ivVolumeUp.onClick { setVolume(100) }
        binding.seekVolume.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // `setVolume` sets `progress` itself, which fires this callback with `fromUser`
                // false, so the check stops the call from re-entering.
                if (fromUser) setVolume(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) = Unit

            override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
        })
        // Play-state uses add/remove with one stored lambda, while mode and music use single-slot
        // setters, so opening this panel replaces whatever listener was set there before.
        MusicPlayerManager.addOnPlayStateChangedListener(playStateListener)
        MusicPlayerManager.setOnPlayModeChangedListener { updateModeIcon(it) }
        MusicPlayerManager.setOnMusicChangedListener { displayMusicInfo(it) }
    }

    override fun dismiss() {
        // Passes the same lambda instance that was added, so removal can match it; the other two
        // slots are cleared with null.
        MusicPlayerManager.removeOnPlayStateChangedListener(playStateListener)
        MusicPlayerManager.setOnPlayModeChangedListener(null)
        MusicPlayerManager.setOnMusicChangedListener(null)
        super.dismiss()
    }

    /**
     * Kept in a field so that the add and remove calls receive the identical function object.
     */
    private val playStateListener: (Boolean) -> Unit = { updatePlayPauseIcon(it) }

    private fun setVolume(value: Int) {
        // Out-of-range input is clamped, so 130 becomes 100 and -5 becomes 0.
        val safe = value.coerceIn(0, 100)
        // Skips the write when the value came from the seek bar itself and already matches.
        if (binding.seekVolume.progress != safe) binding.seekVolume.progress = safe
        RoomMusicStorage.saveVolume(safe)
        MusicPlayerManager.setPlayoutVolume(safe)
        MusicPlayerManager.setPublishVolume(safe)
    }

    private fun displayMusicInfo(music: LocalMusic?) {
        // No track, or a track without a title, leaves the title empty.
        binding.tvTitle.text = music?.title.orEmpty()
    }

    private fun updatePlayPauseIcon(isPlaying: Boolean) {
        binding.ivPlayPause.setImageResource(
            if (isPlaying) R.drawable.ic_music_pause else R.drawable.ic_music_play
        )
    }

    private fun updateModeIcon(mode: PlayMode) {
        binding.ivMode.setImageResource(
            when (mode) {
                PlayMode.SINGLE_LOOP -> R.drawable.ic_music_mode_single
                PlayMode.RANDOM -> R.drawable.ic_music_mode_random
                PlayMode.LIST_LOOP -> R.drawable.ic_music_mode_list
            }
        )
    }

    /**
     * Shows the player as a small, undimmed floating panel at the end edge of the screen.
     */
    private fun applyWindow() {
        // If the dialog has no window, none of these settings are applied.
        window?.apply {
            setDimAmount(0f)
            // `END` puts the panel at the trailing edge in both LTR and RTL layouts.
            setGravity(Gravity.END or Gravity.CENTER_VERTICAL)
            val density = context.resources.displayMetrics.density
            setLayout(
                (ISLAND_WIDTH_DP * density).toInt(),
                (ISLAND_HEIGHT_DP * density).toInt()
            )
            setWindowAnimations(R.style.Animation_Room_Music)
        }
    }

}

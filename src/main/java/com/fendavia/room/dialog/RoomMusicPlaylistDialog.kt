/*
 * Shows the stored music list as a full-width bottom panel built on a plain `Dialog`. The
 * constructor wires the adapter callbacks and buttons, sets up the window, subscribes to the
 * `room_music_list_changed` event under a per-instance token, and fills the list. `refresh` reads
 * `RoomMusicStorage` again on each call and marks the currently playing path. A delete first asks
 * for confirmation, then rewrites the stored list, stops playback if that track was current, posts
 * the change event and refreshes. Tapping a track starts it and replaces this panel with the
 * player panel.
 */
package com.fendavia.room.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.fendavia.chat.databinding.DialogRoomMusicPlaylistBinding
import com.fendavia.core.R
import com.fendavia.core.event.MyEvent
import com.fendavia.core.ext.dp2px
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.visibleOrGone
import com.fendavia.room.activity.RoomMusicAddLauncher
import com.fendavia.room.adapter.RoomMusicPlaylistAdapter
import com.fendavia.room.data.cache.RoomMusicStorage
import com.fendavia.room.manager.MusicPlayerManager
import com.fendavia.room.model.LocalMusic
import com.fendavia.ui.widget.ConfirmDialog

class RoomMusicPlaylistDialog(context: Context) {

    private companion object {
        const val BOTTOM_PADDING_DP = 20
    }

    private val dialog = Dialog(context)
    private val binding = DialogRoomMusicPlaylistBinding.inflate(LayoutInflater.from(context))
    /**
     * Strings, the add launcher and the dialogs opened from here all use the inflated root's
     * context.
     */
    private val hostContext: Context = binding.root.context
    private val adapter = RoomMusicPlaylistAdapter(
        onItemClick = { playMusic(it) },
        onItemDelete = { confirmDelete(it) }
    )
    /**
     * A fresh identity object per instance, so `removeCallbacksByToken` drops only this panel's
     * observers.
     */
    private val eventToken = Any()

    init {
        binding.rvMusic.adapter = adapter
        // With no item animator, list updates from `refresh` redraw without change animations.
        binding.rvMusic.itemAnimator = null
        binding.ivBack.onClick { dismiss() }
        binding.tvAdd.onClick { openAdd() }
        binding.btnAddFromPhone.onClick { openAdd() }
        dialog.setContentView(binding.root)
        // Cleanup lives in the dismiss listener, so it runs however the dialog closes: back press,
        // outside touch or `dismiss()`.
        dialog.setOnDismissListener {
            MyEvent.removeCallbacksByToken(eventToken)
        }
        applyWindow()
        // Any post of this key, including the one from `delete`, runs `refresh` again while the
        // panel is open.
        MyEvent.key("room_music_list_changed").lifeToken(eventToken).observe { refresh() }
        // Fills the list before `show`, so the panel opens with content.
        refresh()
    }

    fun show() = dialog.show()
    fun dismiss() = dialog.dismiss()

    private fun refresh() {
        val list = RoomMusicStorage.getMusicList()
        adapter.submit(list)
        // Passes null when nothing is loaded.
        adapter.setPlayingPath(MusicPlayerManager.currentMusic?.path)
        // The title is formatted with the track count, e.g. 3 for a three-item list.
        binding.tvTitle.text = hostContext.getString(R.string.room_music_playlist_title, list.size)
        // Only one of the list and the empty layout is visible at a time.
        binding.rvMusic.visibleOrGone(list.isNotEmpty())
        binding.layoutEmpty.visibleOrGone(list.isEmpty())
    }

    private fun openAdd() {
        RoomMusicAddLauncher.open(hostContext)
    }

    private fun playMusic(music: LocalMusic) {
        // Playback starts before the player panel is created, so its `initView` reads the new
        // `currentMusic` and shows its title.
        MusicPlayerManager.play(music)
        dismiss()
        RoomMusicPlayerDialog(hostContext).show()
    }

    private fun confirmDelete(music: LocalMusic) {
        ConfirmDialog.show(
            hostContext,
            hostContext.getString(R.string.room_music_delete_confirm),
            confirmText = hostContext.getString(R.string.room_music_delete)
        ) { delete(music) }
    }

    private fun delete(music: LocalMusic) {
        val newList = RoomMusicStorage.getMusicList().toMutableList().apply {
            // Matches by path, so every entry with that path is removed, duplicates included.
            removeAll { it.path == music.path }
        }
        RoomMusicStorage.saveMusicList(newList)
        // Playback is stopped only when the deleted track is the one currently loaded.
        if (MusicPlayerManager.currentMusic?.path == music.path) {
            MusicPlayerManager.stop()
        }
        MyEvent.post("room_music_list_changed")
        refresh()
    }

    private fun applyWindow() {
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setDimAmount(0f)
            setGravity(Gravity.BOTTOM)
            // The height is fixed at 529 dp, converted to pixels, and the panel spans the full
            // width.
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, 529.dp2px())
            setWindowAnimations(com.fendavia.chat.R.style.Animation_Room_Music)
            addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
            // Lets the window draw under the system bars; on API 30+ the window's own inset
            // fitting is also cleared, so insets are handled only by the listener below.
            WindowCompat.setDecorFitsSystemWindows(this, false)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                attributes = attributes.apply {
                    fitInsetsTypes = 0
                    fitInsetsSides = 0
                    isFitInsetsIgnoringVisibility = true
                }
            }
            // Keep the panel content above the navigation bar.
            ViewCompat.setOnApplyWindowInsetsListener(binding.layoutPanel) { view, insets ->
                val navHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                // Bottom padding is the navigation bar height plus 20 dp; with a 48 px bar at
                // density 3 that is 48 + 60 = 108 px.
                view.setPadding(
                    view.paddingLeft,
                    view.paddingTop,
                    view.paddingRight,
                    navHeight + BOTTOM_PADDING_DP.dp2px()
                )
                // Returns the insets without consuming them, so child views still receive them.
                insets
            }
        }
    }
}

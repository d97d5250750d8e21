/*
 * Lets the user pick device audio files to add to the room's saved music list. On data load it
 * checks the audio-read permission and scans at once if it is held, or after a grant; a denial
 * shows a toast and closes the screen. Scan results fill the adapter, which also receives the
 * already-saved paths; tapping a song appends it to storage and notifies listeners.
 */
package com.fendavia.room.activity

import android.Manifest
import android.os.Build
import android.view.View
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import com.fendavia.chat.databinding.ActivityRoomMusicAddBinding
import com.fendavia.core.R
import com.fendavia.core.base.BaseActivity
import com.fendavia.core.event.MyEvent
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.toast
import com.fendavia.core.ext.visibleOrGone
import com.fendavia.room.adapter.RoomMusicAddAdapter
import com.fendavia.room.data.cache.RoomMusicStorage
import com.fendavia.room.model.LocalMusic
import com.fendavia.room.utils.MusicScannerUtils
import kotlinx.coroutines.launch

class RoomMusicAddActivity : BaseActivity<ActivityRoomMusicAddBinding>() {

    /**
     * Each item tap in the adapter is routed to addToList.
     */
    private val adapter = RoomMusicAddAdapter { music -> addToList(music) }

    override fun createBinding() = ActivityRoomMusicAddBinding.inflate(layoutInflater)

    override fun initView() {
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true
        binding.rvMusic.adapter = adapter
        binding.rvMusic.itemAnimator = null
        binding.ivBack.onClick { finish() }
    }

    override fun initData() {
        val perms = audioPermissions()
        if (hasPermissions(*perms)) {
            scanMusic()
        } else {
            requestPermissions(*perms) { granted, _ ->
                if (granted) scanMusic()
                else {
                    toast(getString(R.string.room_music_permission_denied))
                    finish()
                }
            }
        }
    }

    /**
     * Android 13 (TIRAMISU) and later use the audio-specific media permission; older versions need
     * READ_EXTERNAL_STORAGE.
     */
    private fun audioPermissions(): Array<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.READ_MEDIA_AUDIO)
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }

    private fun scanMusic() {
        // Launched in lifecycleScope, so the scan is cancelled if the activity is destroyed first.
        lifecycleScope.launch {
            val list = MusicScannerUtils.scanLocalMusic(this@RoomMusicAddActivity)
            adapter.submit(list)
            adapter.setExistingPaths(RoomMusicStorage.getMusicList().map { it.path }.toSet())
            // An empty scan shows the empty hint and hides the list; any result does the reverse.
            binding.tvEmpty.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
            binding.rvMusic.visibleOrGone(list.isNotEmpty())
        }
    }

    private fun addToList(music: LocalMusic) {
        val current = RoomMusicStorage.getMusicList().toMutableList()
        // Duplicates are matched by path alone, so tapping a saved song does nothing: no save,
        // event or toast.
        if (current.any { it.path == music.path }) return
        current.add(music)
        RoomMusicStorage.saveMusicList(current)
        // Rebuilds the saved-path set from the updated list so the adapter can mark the new song.
        adapter.setExistingPaths(current.map { it.path }.toSet())
        MyEvent.post("room_music_list_changed")
        toast(getString(R.string.room_music_added))
    }
}

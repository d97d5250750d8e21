package com.fendavia.room.play

import android.os.Looper
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.R
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.data.appnormal.AppViewModel
import com.fendavia.room.RoomTestSupport
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A user who has played no game is offered one after five quiet minutes in a room. */
@RunWith(AndroidJUnit4::class)
class RoomPlayInducementTest {

    @After
    fun logOut() = MmkvAccountStore.clear()

    @Test
    fun quietStay_offersAGame() {
        val roomId = RoomTestSupport.ownersRoom("Quiet room").second
        RoomTestSupport.openRoom(roomId, "Quiet room")
        assertTrue("no popup config", idleUntil { AppViewModel.getInstance().roomChatPopupConfig.value?.inactiveUser == true })

        // Four quiet minutes are not enough; five are (the stand-in's config: inRoom 300 s).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(240))
        assertNull(RoomTestSupport.dialogWith(R.id.btnTry))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62))
        assertTrue("no play prompt", idleUntil { RoomTestSupport.dialogWith(R.id.btnTry) != null })
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}

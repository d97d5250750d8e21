package com.fendavia.room.social

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.room.RoomTestSupport
import com.fendavia.room.model.RoomMessageChannel
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith

/** R16 VIP bullet screen: a member sends one and the day's free count goes down. */
@RunWith(AndroidJUnit4::class)
class RoomBulletScreenTest {

    @After
    fun logOut() = MmkvAccountStore.clear()

    @Test
    fun memberSendsABulletScreen_freeCountGoesDown() {
        val roomId = RoomTestSupport.ownersRoom("Bullet room").second
        RoomTestSupport.signIn("Fan")
        val room = RoomTestSupport.openRoom(roomId, "Bullet room")
        assertTrue("no counts", idleUntil { room.viewModel.bulletScreenInfo.value?.roomBulletScreenCount == 3L })

        room.viewModel.sendBulletScreen(RoomMessageChannel.ROOM, "Hello everyone")
        assertTrue("count unchanged", idleUntil { room.viewModel.bulletScreenInfo.value?.roomBulletScreenCount == 2L })
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}

package com.fendavia.main.activity

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.fendavia.chat.databinding.ActivityHomeBinding
import com.fendavia.chat.push.PushManager
import com.fendavia.core.base.BaseActivity
import com.fendavia.core.event.MyEvent
import com.fendavia.core.ext.onClick
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.config.SystemConfigManager
import com.fendavia.main.dialog.ReviewModeSwitchSheet
import com.fendavia.main.invitation.HomeInvitationController
import com.fendavia.main.invitation.InvitationViewModel
import com.fendavia.main.nav.MainTab
import com.fendavia.main.update.VersionUpdateDialog
import com.fendavia.router.manager.RouterManager
import com.fendavia.router.service.IMessageService
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Home shell (`/main/home`): one fragment per [MainTab] under a bottom bar, the message unread
 * badge, and what runs once the user is in: IM login and the common group, the version check,
 * pending invitations and the review-mode switch prompt.
 */
class HomeActivity : BaseActivity<ActivityHomeBinding>() {

    companion object {
        private const val TAG = "Home"
        private const val KEY_CURRENT_TAB = "current_tab"
        /** Posted by the global IM dispatcher when the server changes the user's status. */
        private const val EVENT_USER_STATUS_CHANGED = "global_user_status_changed"
        /** Badges above this count show as "99+". */
        private const val MAX_BADGE_COUNT = 99L
    }

    private val invitationViewModel: InvitationViewModel by viewModels()

    private var currentTab: MainTab = MainTab.HOME

    override fun createBinding() = ActivityHomeBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val restored = savedInstanceState?.getString(KEY_CURRENT_TAB)
            ?.let { tag -> MainTab.defaultTabs.firstOrNull { it.tag == tag } }
        selectTab(restored ?: MainTab.HOME)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_CURRENT_TAB, currentTab.tag)
    }

    override fun initView() {
        MainTab.defaultTabs.forEach { tab ->
            iconOf(tab).setImageResource(tab.iconRes)
            binding.bottomNav.root.findViewById<View>(tab.itemViewId)?.onClick { selectTab(tab) }
        }
        renderUnread(0L)
    }

    override fun initData() {
        val messageService = RouterManager.getService(IMessageService::class.java)
        // Without the message service there is no IM: no login, no badge, no common group.
        messageService?.loginImIfNeeded {
            LogUtils.w("首页 IM 登录准备失败", TAG)
        }
        VersionUpdateDialog.checkAndShow(this)
        HomeInvitationController(this, invitationViewModel).observe()
    }

    override fun observeData() {
        val messageService = RouterManager.getService(IMessageService::class.java)
        if (messageService != null) {
            // Push registration follows the first IM login of this screen.
            lifecycleScope.launch {
                messageService.imConnected().first { it }
                PushManager.registerAfterImLogin(applicationContext)
            }
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    launch { messageService.unreadCount().collect { renderUnread(it) } }
                    launch {
                        // Joins the broadcast group once IM is connected and the config names it.
                        messageService.imConnected()
                            .combine(SystemConfigManager.txImCommonRoom) { connected, group ->
                                group?.takeIf { connected && it.isNotBlank() }
                            }
                            .collect { group -> group?.let(messageService::joinCommonGroup) }
                    }
                }
            }
        }
        // The server lifted the review state: offer a restart so the full app shows.
        MyEvent.key(EVENT_USER_STATUS_CHANGED)
            .lifeToken(lifecycleToken)
            .observe { ReviewModeSwitchSheet.show(this) }
    }

    /** Shows or hides the bottom bar; the discover filter overlay hides it while open. */
    fun setBottomNavVisible(visible: Boolean) {
        binding.bottomNav.root.isVisible = visible
    }

    private fun selectTab(tab: MainTab) {
        currentTab = tab
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        MainTab.defaultTabs.forEach { other ->
            val existing: Fragment? = fm.findFragmentByTag(other.tag)
            when {
                other == tab && existing == null ->
                    transaction.add(binding.fragmentContainer.id, tab.createFragment(), tab.tag)
                other == tab -> transaction.show(existing!!)
                existing != null -> transaction.hide(existing)
            }
        }
        transaction.commitNowAllowingStateLoss()
        renderTabs()
    }

    private fun renderTabs() {
        val nav = binding.bottomNav
        nav.homeSelectedBg.isVisible = currentTab == MainTab.HOME
        nav.messageSelectedBg.isVisible = currentTab == MainTab.MESSAGE
        nav.mineSelectedBg.isVisible = currentTab == MainTab.MINE
        MainTab.defaultTabs.forEach { tab -> iconOf(tab).isSelected = tab == currentTab }
    }

    private fun renderUnread(count: Long) {
        val badge = binding.bottomNav.tvMessageBadge
        badge.isVisible = count > 0L
        badge.text = if (count > MAX_BADGE_COUNT) "$MAX_BADGE_COUNT+" else count.toString()
    }

    private fun iconOf(tab: MainTab) = when (tab) {
        MainTab.HOME -> binding.bottomNav.ivHome
        MainTab.MESSAGE -> binding.bottomNav.ivMessage
        MainTab.MINE -> binding.bottomNav.ivMine
    }
}

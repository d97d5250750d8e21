/*
 * Defines the three bottom-bar tabs. Each tab pairs a fixed tag with its bar item view id and
 * icon, and builds a new fragment each time createFragment is called.
 */
package com.fendavia.main.nav

import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import com.fendavia.chat.R
import com.fendavia.core.utils.LogUtils
import com.fendavia.main.fragment.HomeFragment
import com.fendavia.main.fragment.MineFragment
import com.fendavia.router.manager.RouterManager
import com.fendavia.router.service.IMessageService

/**
 * 主页底部 Tab 定义。
 *
 * - [tag]：Tab 的固定 tag
 * - [itemViewId]：底部栏中对应条目的 view id
 * - [iconRes]：本地 drawable 图标
 */
enum class MainTab(
    val tag: String,
    val itemViewId: Int,
    @DrawableRes val iconRes: Int
) {
    HOME("main_home", R.id.itemHome, R.drawable.ic_home_main),
    MESSAGE("main_message", R.id.itemMessage, R.drawable.ic_home_mess),
    MINE("main_mine", R.id.itemMine, R.drawable.ic_home_mine);

    fun createFragment(): Fragment = when (this) {
        HOME -> {
            LogUtils.d("创建 HomeFragment")
            HomeFragment()
        }
        MESSAGE -> {
            LogUtils.d("创建 MessageFragment")
            // The message fragment comes from a service looked up through RouterManager; if no
            // service or no fragment is returned, a blank Fragment is used so the tab still has
            // content.
            RouterManager.getService(IMessageService::class.java)
                ?.getMessageFragment()
                ?: Fragment()
        }
        MINE -> {
            LogUtils.d("创建 MineFragment")
            MineFragment()
        }
    }

    companion object {
        /**
         * Bar order matches declaration order: home, message, mine.
         */
        val defaultTabs: List<MainTab> = listOf(HOME, MESSAGE, MINE)
    }
}

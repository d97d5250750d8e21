package com.fendavia.main.mine.model

/**
 * 我的页菜单项配置。[iconRes] 为图标资源；[labelRes] 为文案资源。
 *
 * - [h5Route]：H5 路由；
 * - [nativePath]：客户端原生页路由。
 */
data class MineMenuItem(
    val iconRes: Int,
    val labelRes: Int,
    val h5Route: String? = null,
    val nativePath: String? = null,
)

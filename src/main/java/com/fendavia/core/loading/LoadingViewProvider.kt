/*
 * Factory contract that builds a loading view bound to a given Activity.
 */
package com.fendavia.core.loading

import android.app.Activity

/**
 * 为指定 Activity 创建 [LoadingView]，由外部注册到 [LoadingViewRegistry]。
 */
interface LoadingViewProvider {
    fun create(activity: Activity): LoadingView
}

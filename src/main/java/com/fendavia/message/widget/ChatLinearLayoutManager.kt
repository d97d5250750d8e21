/*
 * Wraps LinearLayoutManager so that any Throwable raised while laying out children is caught and
 * logged as a warning instead of propagating. The three constructors only forward to the matching
 * superclass constructors.
 */
package com.fendavia.message.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fendavia.core.utils.LogUtils

/**
 * 聊天列表专用 [LinearLayoutManager]：布局子项时捕获异常并记录日志，避免列表布局异常导致闪退。
 */
class ChatLinearLayoutManager : LinearLayoutManager {

    constructor(context: Context) : super(context)

    constructor(context: Context, orientation: Int, reverseLayout: Boolean) :
        super(context, orientation, reverseLayout)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Catching Throwable also covers Errors, not just exceptions, and the only trace left is the
     * warning log with the message.
     */
    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (t: Throwable) {
            // 防御式兜底：布局异常只记录警告，不再抛出。
            LogUtils.w("ChatLinearLayoutManager: ${t.localizedMessage}", TAG)
        }
    }

    private companion object {
        const val TAG = "TencentIM"
    }
}

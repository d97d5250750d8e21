package com.fendavia.room.adapter

/** 清单底部块：加载中 / 没有更多 / 隐藏 */
enum class FooterBlockState {
    /**
     * HIDDEN means neither the loading block nor the no-more block shows.
     */
    HIDDEN,
    LOADING,
    NO_MORE
}

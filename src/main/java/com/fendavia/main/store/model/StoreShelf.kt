/*
 * Lists the two store shelves, each tying an integer tag to its title string, header drawable and
 * background colour resource.
 */
package com.fendavia.main.store.model

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.fendavia.core.R

/**
 * The title resource comes from the core module's R, while header and background come from the
 * chat module's R.
 */
enum class StoreShelf(
    val tag: Int,
    @param:StringRes val titleRes: Int,
    @param:DrawableRes val headerRes: Int,
    @param:ColorRes val backgroundRes: Int,
) {
    /**
     * Tags 0 and 1 equal the entries' ordinals, but they are stored separately, so reordering the
     * entries leaves each tag unchanged.
     */
    MONTHLY_NEW(
        tag = 0,
        titleRes = R.string.store_monthly_new,
        headerRes = com.fendavia.chat.R.drawable.bg_store_monthly_header,
        backgroundRes = com.fendavia.chat.R.color.color_FFECF3,
    ),
    LIMITED_RETURN(
        tag = 1,
        titleRes = R.string.store_limited_return,
        headerRes = com.fendavia.chat.R.drawable.bg_store_return_header,
        backgroundRes = com.fendavia.chat.R.color.color_FFE9CD,
    ),
}

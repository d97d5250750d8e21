/*
 * Lists each row of the room's more panel as an enum constant tagged with its section, label,
 * icons, optional hint and permission flags. Settings entries default to a 38 dp square icon,
 * while every feature entry sets both dimensions to the 32 by 30 dp pair. An entry counts as
 * switchable only when it supplies a second, on-state icon. The permission flags are plain data
 * here and are only stored, not checked.
 */
package com.fendavia.room.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.fendavia.core.R

/** Settings row icon size (dp). */
private const val SETTINGS_ICON_DP = 38

/** Feature grid icon size (dp). */
private const val FEATURE_ICON_WIDTH_DP = 32
/**
 * Feature icons are not square, so the height is 2 dp less than the width.
 */
private const val FEATURE_ICON_HEIGHT_DP = 30

/**
 * Defaults describe a plain settings row: no on-state icon (0), switch shown, no hint (0), no
 * permission limits and a square settings icon, so each entry overrides only what differs.
 */
enum class RoomMoreEntry(
    val section: RoomMoreSection,
    @StringRes val labelRes: Int,
    @DrawableRes val iconRes: Int,
    @DrawableRes val iconOnRes: Int = 0,
    val showSwitch: Boolean = true,
    @StringRes val hintRes: Int = 0,
    val manageOnly: Boolean = false,
    /** True means owner-only permission. */
    val ownerOnly: Boolean = false,
    val hostMicOnly: Boolean = false,
    val iconWidthDp: Int = SETTINGS_ICON_DP,
    val iconHeightDp: Int = SETTINGS_ICON_DP
) {
    /**
     * VOICE has an on-state icon, so it is switchable, yet it hides the switch; switchable and
     * showSwitch vary independently.
     */
    VOICE(
        RoomMoreSection.SETTINGS,
        R.string.room_more_voice,
        com.fendavia.chat.R.drawable.ic_room_more_voice,
        com.fendavia.chat.R.drawable.ic_room_more_voice_mute,
        showSwitch = false
    ),
    /**
     * No permission flag and no on-state icon, so it is open to all and not switchable.
     */
    EFFECTS(RoomMoreSection.SETTINGS, R.string.room_more_effects, com.fendavia.chat.R.drawable.ic_room_more_effects),
    /**
     * No on-state icon is passed, so switchable is false although showSwitch keeps its true
     * default.
     */
    UNMUTE_ALL(
        RoomMoreSection.SETTINGS,
        R.string.room_more_unmute_all,
        com.fendavia.chat.R.drawable.ic_room_more_mic_unmute_all,
        ownerOnly = true
    ),
    MUTE_ALL(
        RoomMoreSection.SETTINGS,
        R.string.room_more_mute_all,
        com.fendavia.chat.R.drawable.ic_room_more_mic_mute_all,
        ownerOnly = true
    ),
    /**
     * MUSIC is the only entry that sets both ownerOnly and hostMicOnly.
     */
    MUSIC(RoomMoreSection.SETTINGS, R.string.room_more_music, com.fendavia.chat.R.drawable.ic_room_more_music, ownerOnly = true, hostMicOnly = true),
    ROOM_ADMINS(RoomMoreSection.SETTINGS, R.string.room_more_admins, com.fendavia.chat.R.drawable.ic_room_more_admin, ownerOnly = true),
    /**
     * MIC_MODE and MIC_HEAT pair an on-state icon with a hint string.
     */
    MIC_MODE(
        RoomMoreSection.SETTINGS,
        R.string.room_mic_mode,
        com.fendavia.chat.R.drawable.ic_room_more_mic_mode,
        com.fendavia.chat.R.drawable.ic_room_more_mic_mode_on,
        hintRes = R.string.room_more_mic_mode_hint,
        ownerOnly = true
    ),
    MIC_HEAT(
        RoomMoreSection.SETTINGS,
        R.string.room_more_mic_heat,
        com.fendavia.chat.R.drawable.ic_room_more_mic_heat,
        com.fendavia.chat.R.drawable.ic_room_more_mic_heat_on,
        hintRes = R.string.room_more_mic_heat_hint,
        ownerOnly = true
    ),
    /**
     * SHARE and REPORT carry no permission flags.
     */
    SHARE(RoomMoreSection.SETTINGS, R.string.room_more_share, com.fendavia.chat.R.drawable.ic_room_more_share),
    REPORT(RoomMoreSection.SETTINGS, R.string.room_more_report, com.fendavia.chat.R.drawable.ic_room_more_report),
    ROOM_SETTING(
        RoomMoreSection.SETTINGS,
        R.string.room_more_room_setting,
        com.fendavia.chat.R.drawable.ic_room_more_setting,
        ownerOnly = true
    ),

    /**
     * Feature entries use mipmap icons, leave every flag at its default and have no on-state icon.
     */
    RANKINGS(
        RoomMoreSection.FEATURES,
        R.string.room_more_rankings,
        com.fendavia.chat.R.mipmap.ic_room_feature_rankings,
        iconWidthDp = FEATURE_ICON_WIDTH_DP,
        iconHeightDp = FEATURE_ICON_HEIGHT_DP
    ),
    TASK(
        RoomMoreSection.FEATURES,
        R.string.room_more_task,
        com.fendavia.chat.R.mipmap.ic_room_feature_rewards,
        iconWidthDp = FEATURE_ICON_WIDTH_DP,
        iconHeightDp = FEATURE_ICON_HEIGHT_DP
    ),
    BAG(
        RoomMoreSection.FEATURES,
        R.string.room_more_bag,
        com.fendavia.chat.R.mipmap.ic_room_feature_bag,
        iconWidthDp = FEATURE_ICON_WIDTH_DP,
        iconHeightDp = FEATURE_ICON_HEIGHT_DP
    ),
    STORE(
        RoomMoreSection.FEATURES,
        R.string.room_more_store,
        com.fendavia.chat.R.mipmap.ic_room_feature_store,
        iconWidthDp = FEATURE_ICON_WIDTH_DP,
        iconHeightDp = FEATURE_ICON_HEIGHT_DP
    ),
    LUCKY_BAG(
        RoomMoreSection.FEATURES,
        R.string.room_more_lucky_bag,
        com.fendavia.chat.R.mipmap.ic_room_feature_lucky_bag,
        iconWidthDp = FEATURE_ICON_WIDTH_DP,
        iconHeightDp = FEATURE_ICON_HEIGHT_DP
    ),
    PLAYS(
        RoomMoreSection.FEATURES,
        R.string.room_more_plays,
        com.fendavia.chat.R.mipmap.ic_room_feature_plays,
        iconWidthDp = FEATURE_ICON_WIDTH_DP,
        iconHeightDp = FEATURE_ICON_HEIGHT_DP
    );

    /**
     * 0 marks an absent resource: MIC_HEAT supplies an on icon and gives true, SHARE keeps 0 and
     * gives false.
     */
    val switchable: Boolean get() = iconOnRes != 0
}

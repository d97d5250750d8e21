/*
 * Immutable profile-edit screen state; photos is decoded from the user's photo album string on
 * every read rather than stored.
 */
package com.fendavia.main.mine.viewmodel

import com.fendavia.data.user.PhotoAlbumJson
import com.fendavia.data.user.model.UserInfoResp

data class ProfileEditState(
    val user: UserInfoResp? = null,
    val countryName: String = "",
    val flagUrl: String = "",
    val saved: Boolean = false
) {
    val photos: List<String> get() = PhotoAlbumJson.decode(user?.photoAlbum)
}

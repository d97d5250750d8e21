/*
 * Request body for editing the profile; fields left null default to null.
 */
package com.fendavia.data.user.model

/**
 * photoAlbum is one string, which PhotoAlbumJson.encode can build from a URL list.
 */
data class EditUserInfoRequest(
    val nickname: String? = null,
    val avatar: String? = null,
    val avatarBig: String? = null,
    val photoAlbum: String? = null,
    val birthday: String? = null,
    val country: String? = null,
    val sign: String? = null
)

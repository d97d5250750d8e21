/*
 * Body for LoginApi.updatePassword: mail address, its emailed code, new password.
 */
package com.fendavia.login.data.model.request

data class UpdatePasswordRequest(
    val mail: String,
    val code: String,
    val password: String,
)

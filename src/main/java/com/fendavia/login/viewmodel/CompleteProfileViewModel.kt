package com.fendavia.login.viewmodel

/**
 * Top-level and private, so only code in this file can refer to it.
 */
private const val AVATAR_DEFAULT_YES = 1

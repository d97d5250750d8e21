package com.fendavia.login.activity

/** 邮箱验证码校验长度 */
private const val CODE_LENGTH = 6

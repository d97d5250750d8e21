package com.fendavia.login.viewmodel

/**
 * 邮箱登录结果
 */
sealed interface EmailLoginResult {

    /** 进入完善个人资料页 */
    data object GoCompleteProfile : EmailLoginResult

    /** 进入首页 */
    data object GoHome : EmailLoginResult
}

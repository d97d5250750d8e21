package com.fendavia.message.model

/** 消息筛选。 */
enum class MessageFilter { ALL, UNREAD }

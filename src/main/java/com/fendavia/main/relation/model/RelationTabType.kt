package com.fendavia.main.relation.model

/**
 * 关系页三个 tab 类型
 */
enum class RelationTabType { FRIENDS, FOLLOWING, FOLLOWERS }

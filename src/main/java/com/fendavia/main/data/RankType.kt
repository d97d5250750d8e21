/*
 * Integer codes for ranking types; WEEK is the only one defined.
 */
package com.fendavia.main.data

object RankType {
    const val WEEK = 1
}

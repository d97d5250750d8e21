/*
 * Three filter kinds, matching the hot, country and language chip lists.
 */
package com.fendavia.main.discover.model

enum class FilterType {
    HOT,
    COUNTRY,
    LANGUAGE
}

/*
 * Holds label data in which only id is required and non-null.
 */
package com.fendavia.room.data.model.response

data class LabelResponse (
   val id: Long,
   val title: String? = null,
   val image: String? = null,
   val color: String? = null
)

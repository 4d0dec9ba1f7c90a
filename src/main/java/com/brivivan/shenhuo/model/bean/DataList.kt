/*
 * Immutable grouping of a brand list with its parent id, title and image.
 */
package com.brivivan.shenhuo.model.bean

data class DataList(
    val brand_list: List<Brand>,
    val parent_id: Int,
    val title: String,
    val image: String,
)

/*
 * Holds a venue's name, address and the items listed there.
 */
package com.brivivan.shenhuo.model.bean.venue

data class SiteInfo(
    val address: String,
    val item_list: List<Item>,
    val venue_name: String
)

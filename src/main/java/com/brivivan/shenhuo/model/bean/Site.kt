/*
 * Immutable pair of an integer site_id and its site_name string.
 */
package com.brivivan.shenhuo.model.bean

data class Site(
    val site_id: Int,
    val site_name: String
)

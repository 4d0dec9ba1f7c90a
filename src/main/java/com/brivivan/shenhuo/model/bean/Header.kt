/*
 * Read-only id with title and subtitle; equality compares all three fields.
 */
package com.brivivan.shenhuo.model.bean

data class Header(
    val id: Int,
    val subtitle: String,
    val title: String
)

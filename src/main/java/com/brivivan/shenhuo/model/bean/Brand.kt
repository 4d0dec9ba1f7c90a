/*
 * Value holder for one brand entry; only type is not a String.
 */
package com.brivivan.shenhuo.model.bean

data class Brand(
    val icon: String,
    val link_url: String,
    val subtitle: String,
    val title: String,
    val type: Int
)

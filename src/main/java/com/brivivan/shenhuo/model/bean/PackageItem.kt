/*
 * Immutable data class of four String fields, with generated equality and copy.
 */
package com.brivivan.shenhuo.model.bean

data class PackageItem(
    val desc: String,
    val image: String,
    val name: String,
    val sku_code: String
)

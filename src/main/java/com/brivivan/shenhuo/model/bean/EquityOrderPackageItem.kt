/*
 * One package item in an order: name, desc, image and sku_code strings.
 */
package com.brivivan.shenhuo.model.bean

data class EquityOrderPackageItem(
    val desc: String,
    val image: String,
    val name: String,
    val sku_code: String
)

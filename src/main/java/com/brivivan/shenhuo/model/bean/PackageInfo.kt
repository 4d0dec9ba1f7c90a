/*
 * Immutable data class in which the two counts are Int and both price fields stay String.
 */
package com.brivivan.shenhuo.model.bean

data class PackageInfo(
    val buy_num: Int,
    val desc: String,
    val prompt: String,
    val detail: String,
    val image: String,
    val limit_num: Int,
    val market_price: String,
    val package_id: Int,
    val package_name: String,
    val price: String
)

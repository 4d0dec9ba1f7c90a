/*
 * Holds one package's id, name, icon, market and selling prices, and description, all as strings.
 */
package com.brivivan.shenhuo.model.bean

data class EquityPackageBean(
        val package_id: String,
        val package_name :String,
        val icon: String,
        val market_price :String,
        val price: String,
        val desc: String
)

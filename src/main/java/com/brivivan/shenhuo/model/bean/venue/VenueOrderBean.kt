/*
 * Models a venue order as nested mutable data classes: the order holds detail entries, and each
 * entry holds blocks with their own price, date and refund status.
 */
package com.brivivan.shenhuo.model.bean.venue

/**
 * Every property is nullable but defaults to an empty string or list; amounts are kept as strings.
 */
data class VenueOrderBean(
        var venue_name: String? = "",
        var trade_id: String? = "",
        var pay_status: String? = "",
        var status_title: String? = "",
        var total_amount: String? = "",
        var discount_price: String? = "",
        var pay_amount: String? = "",
        var detail: MutableList<VenueOrderListDetailBean>? = arrayListOf()
){
    data class VenueOrderListDetailBean(
            var sku_name: String? = "",
            var sports: String? = "",
            var time: String? = "",
            var block_list: MutableList<VenueOrderBlockBean>? = arrayListOf(),
            var ground_name: String? = ""
    )

    data class VenueOrderBlockBean(
            var ground_name: String? = "",
            var price: String? = "",
            var date: String? = "",
            var time: String? = "",
            var refund_status: String? = ""
    )
}

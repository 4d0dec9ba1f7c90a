/*
 * Pairs an order's OrderInfo with the SiteInfo of its venue.
 */
package com.brivivan.shenhuo.model.bean.venue

data class SSVenueOrderDetailsBean(
    val order_info: OrderInfo,
    val site_info: SiteInfo
)

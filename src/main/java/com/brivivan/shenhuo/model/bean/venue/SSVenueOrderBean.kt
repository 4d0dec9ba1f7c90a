/*
 * Holds one venue order: detail lines, status and title, total amount, trade id.
 */
package com.brivivan.shenhuo.model.bean.venue

data class SSVenueOrderBean(
    val detail: List<Detail>,
    val status: String,
    val status_title: String,
    val total_amount: String,
    val trade_id: String,
    val venue_name: String
)

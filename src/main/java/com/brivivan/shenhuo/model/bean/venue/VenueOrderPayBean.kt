/*
 * Carries a venue order's payment data: balance, serial number, pay-way config and channel id,
 * with only pay_config required at construction.
 */
package com.brivivan.shenhuo.model.bean.venue

import com.brivivan.shenhuo.model.bean.PayWayConfig

data class VenueOrderPayBean(
    var balance: String? = "",
    var serial_no: String? = "",
    var pay_config: PayWayConfig?,
    var channel_id: String? = ""
)

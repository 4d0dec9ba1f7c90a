/*
 * Order-creation result holding a pay amount and trade id, both nullable strings.
 */
package com.brivivan.shenhuo.model.bean.venue

class VenueCreateOrderBean(
    var pay_amount: String? = "",
    var trade_id: String? = ""
)

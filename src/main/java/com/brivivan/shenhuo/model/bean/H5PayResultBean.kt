/*
 * Holds a payment result: three strings default empty; pay_config is required.
 */
package com.brivivan.shenhuo.model.bean

data class H5PayResultBean(
    var balance: String ="",
    var serial_no: String ="",
    var redirect_url: String ="",
    var pay_config: PayWayConfig
)

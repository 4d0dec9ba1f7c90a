/*
 * Wraps a single PayWayConfig under pay_config and nests that config's text in its own.
 */
package com.brivivan.shenhuo.model.bean

data class PayWayOrderCreateBean(
    val pay_config: PayWayConfig
) {
    override fun toString(): String {
        return "PayWayOrderCreateBean(pay_config=$pay_config)"
    }
}

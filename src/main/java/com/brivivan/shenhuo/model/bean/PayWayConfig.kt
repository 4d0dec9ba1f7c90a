/*
 * Holds the parameters of one payment order as plain strings, including amounts such as order_amt
 * and benefit_amount, so no numeric parsing or validation happens here. PayWayOrderCreateBean
 * carries one instance under pay_config.
 */
package com.brivivan.shenhuo.model.bean

/**
 * Every property is a non-null String without a default, so each of the 26 values must be supplied
 * at construction.
 */
data class PayWayConfig(
    val accsplit_flag: String,
    val activity_no: String,
    val benefit_amount: String,
    val clear_cycle: String,
    val create_ip: String,
    val create_time: String,
    val expire_time: String,
    val extend: String,
    val extend_params: String,
    val goods_name: String,
    val jump_scheme: String,
    val limit_pay: String,
    val mer_key: String,
    val mer_no: String,
    val mer_order_no: String,
    val merch_extend_params: String,
    val meta_option: String,
    val notify_url: String,
    val order_amt: String,
    val pay_extra: String,
    val product_code: String,
    val return_url: String,
    val sign: String,
    val sign_type: String,
    val store_id: String,
    val version: String
) {
    /**
     * Lists all 26 properties in declaration order, in the same name=value form a data class would
     * generate.
     */
    override fun toString(): String {
        return "PayWayConfig(accsplit_flag=$accsplit_flag, activity_no=$activity_no, " +
            "benefit_amount=$benefit_amount, clear_cycle=$clear_cycle, create_ip=$create_ip, " +
            "create_time=$create_time, expire_time=$expire_time, extend=$extend, " +
            "extend_params=$extend_params, goods_name=$goods_name, jump_scheme=$jump_scheme, " +
            "limit_pay=$limit_pay, mer_key=$mer_key, mer_no=$mer_no, mer_order_no=$mer_order_no, " +
            "merch_extend_params=$merch_extend_params, meta_option=$meta_option, " +
            "notify_url=$notify_url, order_amt=$order_amt, pay_extra=$pay_extra, " +
            "product_code=$product_code, return_url=$return_url, sign=$sign, " +
            "sign_type=$sign_type, store_id=$store_id, version=$version)"
    }
}

package com.brivivan.shenhuo.model.bean

/**
 * Holds a result code and message plus a return code and message.
 */
data class WithHoldInfoBean(
    val result_code: String,
    val result_msg: ResultMsg,
    val return_code: String,
    val return_msg: String
)

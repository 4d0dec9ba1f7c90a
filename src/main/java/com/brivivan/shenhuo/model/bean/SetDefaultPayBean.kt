/*
 * Immutable holder pairing result and return codes with their messages, all as strings.
 */
package com.brivivan.shenhuo.model.bean

data class SetDefaultPayBean(
    val result_code: String,
    val result_msg: String,
    val return_code: String,
    val return_msg: String
)

/*
 * Immutable pair of return_code and return_msg strings; equality compares both.
 */
package com.brivivan.shenhuo.model.bean

data class BusCodeInit(
    val return_code: String,
    val return_msg: String
)

/*
 * Immutable pair of resultCode and resultMsg strings; equality compares both.
 */
package com.brivivan.shenhuo.model.bean

data class BusLoginBean(
    val resultCode: String,
    val resultMsg: String
)

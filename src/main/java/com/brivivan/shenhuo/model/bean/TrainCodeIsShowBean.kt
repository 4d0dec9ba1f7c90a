/*
 * Immutable value holder pairing balance and msg strings with an integer type.
 */
package com.brivivan.shenhuo.model.bean

data class TrainCodeIsShowBean(
    val balance: String,
    val msg: String,
    val type: Int
)

/*
 * Immutable value of four non-null strings, compared and hashed by all four.
 */
package com.brivivan.shenhuo.model.bean

data class PreOrderPayResultBean(
        val balance: String,
        val serial_no: String,
        val status: String,
        val msg: String
)

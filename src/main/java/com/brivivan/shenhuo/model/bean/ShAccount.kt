/*
 * Holds balance and pay as strings, and open and status as integers.
 */
package com.brivivan.shenhuo.model.bean

data class ShAccount(
    val balance: String,
    val open: Int,
    val pay: String,
    val status: Int
)

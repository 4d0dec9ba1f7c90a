/*
 * Pairs the current pay type string with a list of PayState entries.
 */
package com.brivivan.shenhuo.model.bean

data class ResultMsg(
    val nowPayType: String,
    val payState: List<PayState>
)

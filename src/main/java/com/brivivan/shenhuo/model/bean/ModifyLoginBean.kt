/*
 * Pairs a token string with a type string as an immutable value.
 */
package com.brivivan.shenhuo.model.bean

data class ModifyLoginBean(
    val token: String,
    val type: String
)

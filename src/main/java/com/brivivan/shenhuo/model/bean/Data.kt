/*
 * Groups auth type, token, user id and user state as immutable strings.
 */
package com.brivivan.shenhuo.model.bean

data class Data(
    val authtype: String,
    val token: String,
    val userId: String,
    val userstate: String
)

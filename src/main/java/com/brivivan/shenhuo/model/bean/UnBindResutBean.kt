/*
 * Holds the return code and message of an unbind result as strings.
 */
package com.brivivan.shenhuo.model.bean

data class UnBindResutBean(
    val return_code: String,
    val return_msg: String
)

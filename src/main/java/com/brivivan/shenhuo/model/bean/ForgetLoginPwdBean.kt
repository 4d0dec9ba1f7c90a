/*
 * Pairs a non-null token string with a non-null type string.
 */
package com.brivivan.shenhuo.model.bean

data class ForgetLoginPwdBean(
        val token: String,
        val type: String
)

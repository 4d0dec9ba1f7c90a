/*
 * Immutable data class of two String fields, where equality compares both.
 */
package com.brivivan.shenhuo.model.bean

data class PayCodeLimitBean(
    val use_auth_ocr: String,
    val use_sand_auth: String
)

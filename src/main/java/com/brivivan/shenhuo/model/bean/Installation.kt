/*
 * Pairs a required name with a type string; both read-only.
 */
package com.brivivan.shenhuo.model.bean

data class Installation(
    val name: String,
    val type: String
)

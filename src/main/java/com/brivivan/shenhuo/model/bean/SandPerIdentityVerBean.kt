/*
 * Immutable value holder with a single string field, return_url.
 */
package com.brivivan.shenhuo.model.bean

data class SandPerIdentityVerBean(
    val return_url: String
)

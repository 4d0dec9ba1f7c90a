/*
 * Wraps a single bind_amount string as an immutable value with generated equality.
 */
package com.brivivan.shenhuo.model.bean

data class CardBindBean(val bind_amount: String)

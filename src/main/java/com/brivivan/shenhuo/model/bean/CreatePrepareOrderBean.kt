/*
 * Wraps a single bank order number string as an immutable value.
 */
package com.brivivan.shenhuo.model.bean

data class CreatePrepareOrderBean(

    val bank_order_no: String
)

/*
 * Immutable value holding an out_order_no and a status, both non-null strings.
 */
package com.brivivan.shenhuo.model.bean

data class PreOrderPayCancelBean(val out_order_no: String, val status: String)

/*
 * An immutable pair of non-null code and message strings, with value-based equality.
 */
package com.brivivan.shenhuo.model.bean

data class BusSignBean(val return_code: String, val return_msg: String)

/*
 * An immutable code and message pair whose fields match BusSignBean, though the two types stay
 * distinct.
 */
package com.brivivan.shenhuo.model.bean

data class CancelUbindSignBean(val return_code: String, val return_msg: String)

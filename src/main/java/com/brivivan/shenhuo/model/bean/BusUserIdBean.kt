/*
 * Carries the same code and message pair as BusSignBean, plus a non-null userId string.
 */
package com.brivivan.shenhuo.model.bean

data class BusUserIdBean(val return_code: String, val return_msg: String, val userId: String)

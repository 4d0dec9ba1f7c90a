/*
 * Holds six strings, and only user_id is nullable, so callers must handle its absence.
 */
package com.brivivan.shenhuo.model.bean

data class CarCode(val access_token: String, val expire_time: String, val open: String, val register: String,val bus_pay_way:String, val user_id: String?)

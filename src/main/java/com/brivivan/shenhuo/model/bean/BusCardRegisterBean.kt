/*
 * Holds one DataList plus an Int resultCode and a String resultMsg, all non-null.
 */
package com.brivivan.shenhuo.model.bean

data class BusCardRegisterBean(
    val data: DataList,
    val resultCode: Int,
    val resultMsg: String
)

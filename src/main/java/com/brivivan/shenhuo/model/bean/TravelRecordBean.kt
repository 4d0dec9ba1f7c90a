/*
 * Immutable holder of a Resp list plus return_code and return_msg strings.
 */
package com.brivivan.shenhuo.model.bean

data class TravelRecordBean(

    val respList: List<Resp>,
    val return_code: String,
    val return_msg: String
)

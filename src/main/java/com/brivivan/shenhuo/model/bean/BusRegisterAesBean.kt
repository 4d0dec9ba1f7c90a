package com.brivivan.shenhuo.model.bean

/**
 * @Description 注册接口返回数据
 */
data class BusRegisterAesBean(
    val encdata: String,
    val return_code: String,
    val return_msg: String
)

package com.brivivan.shenhuo.model.bean

/**
 * @Description:预下单撤销查询
 */
data class PreRescindQueryBean(val status: Int)

package com.brivivan.shenhuo.model.bean

/**
 * 礼包详情
 */
data class EquityDetailBean(
    val package_info: PackageInfo,
    val package_items: List<PackageItem>
)

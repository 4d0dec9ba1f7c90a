package com.brivivan.shenhuo.model.bean.venue

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 场馆预订详情页面实体
 */
@Parcelize
data class VenueBookingDetailBean(
    var store_id: Int = 0,
    var store_name: String = "",
    var store_image: String = "",
    var price_range: String = "",
    var price_unit: String = "",
    var sport_list: List<VenueBookingTypeBean> = arrayListOf(),
    var venue_list: List<VenueBookingDetailItemBen> = arrayListOf(),
    var address: String? = "",//商家地址
    var distance: String? = "",//距离
    var latitude: String? = "",//纬度
    var longitude: String? = "",//经度
    var phone: String? = "" //电话
) : Parcelable

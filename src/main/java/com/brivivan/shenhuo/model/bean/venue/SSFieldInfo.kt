package com.brivivan.shenhuo.model.bean.venue

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 *   后台返回的轮次场地信息
 */
@Parcelize
data class SSFieldInfo(
    var date: String = "",//date	string	日期
    var end_time: String = "",//end_time	string
    var field_id: Int = 0,//场地id
    var site_name: String = "",
    var field_name: String = "",//场地名称
    var price: String = "",//价格
    var resource_id: String = "",
    var selectDate: String = "", // 用来选择的时间
    var start_time: String = "",//起始时间
    var status: String = ""// status	string	状态
) : Parcelable

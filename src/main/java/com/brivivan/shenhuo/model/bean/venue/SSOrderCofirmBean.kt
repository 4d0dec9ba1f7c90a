/*
 * Carries the confirmed order's pay total, an optional store, and the reserved user name and
 * phone, as a Parcelable.
 */
package com.brivivan.shenhuo.model.bean.venue

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SSOrderCofirmBean(
    var pay_amount: String = "",//支付总金额
    var store: Store? = null,//店铺对象
    var user_name: String = "",//用户预留姓名
    var user_phone: String = "",//用户预留电话
) : Parcelable

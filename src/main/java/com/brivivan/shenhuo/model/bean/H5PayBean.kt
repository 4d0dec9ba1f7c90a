/*
 * Holds order ids, amounts, an order-list url and a type as parcelable mutable strings defaulting
 * to empty.
 */
package com.brivivan.shenhuo.model.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class H5PayBean(
        var orderId: String = "",
        var transId: String = "",
        var orderMoney: String = "",
        var payMoney: String = "",
        var orderListUrl: String = "",
        var type: String = ""
) : Parcelable

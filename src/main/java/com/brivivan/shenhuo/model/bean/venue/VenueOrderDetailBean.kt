/*
 * Parcelable order detail split into three nullable sections: payment, venue and buyer. The venue
 * section lists each booked session with its own order id and optional QR code details. All
 * properties have defaults, so missing sections stay null and missing strings stay empty.
 */
package com.brivivan.shenhuo.model.bean.venue

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 包场订单详情: pay_status "1" awaiting payment, "2" refundable; wait_pay_time in seconds.
 */
@Parcelize
data class VenueOrderDetailBean(
    var pay_info: PayInfo? = null,
    var venue_info: VenueInfo? = null,
    var user_info: UserInfo? = null
) : Parcelable {

    @Parcelize
    data class PayInfo(
        var pay_amount: String = "",
        var pay_status: String = "",
        var status_title: String = "",
        var wait_pay_time: Int? = null
    ) : Parcelable

    @Parcelize
    data class VenueInfo(
        var venue_name: String = "",
        var address: String = "",
        var sport_name: String = "",
        var list: List<VenueListBean> = arrayListOf()
    ) : Parcelable

    @Parcelize
    data class UserInfo(
        var user_name: String = "",
        var user_phone: String = ""
    ) : Parcelable

    @Parcelize
    data class VenueListBean(
        var date: String = "",
        var time: String = "",
        var ground_name: String = "",
        var pay_amount: String = "",
        var order_id: String = "",
        var qcode_info: QcodeInfo? = null,
        // refund selection, local only
        var isSelect: Boolean = false
    ) : Parcelable

    /**
     * Repeats the buyer and session fields next to the QR code URL, so the code can be shown
     * without its parent objects.
     */
    @Parcelize
    data class QcodeInfo(
        var qcode_url: String = "",
        var user_name: String = "",
        var user_phone: String = "",
        var date: String = "",
        var time: String = "",
        var ground_name: String = ""
    ) : Parcelable
}

/*
 * Parcelable venue entry that can serve as a row in a multi-item adapter.
 */
package com.brivivan.shenhuo.model.bean.venue

import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import kotlinx.android.parcel.Parcelize

/**
 * 场馆预订详情页面的子项
 */
@Parcelize
data class VenueBookingDetailItemBen(
    var venue_id: Int = 0,
    var venue_name: String = "",
    var venue_image: String = "",
    var sport_name: String = ""
) : Parcelable, MultiItemEntity {

    /**
     * Constant 1 for every instance, so all these entries map to one layout.
     */
    override val itemType: Int
        get() = 1
}

/*
 * Parcelable name-and-type pair; name defaults to empty, type to 0.
 */
package com.brivivan.shenhuo.model.bean.venue

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class VenueBookingTypeBean(
    var name: String = "",
    var type: Int = 0
) : Parcelable

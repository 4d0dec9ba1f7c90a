/*
 * VenueBookingBean carries a venue's int store id, nine string fields and a list of
 * VenueBookingTypeBean, and is Parcelable. The Parcel constructor reads the int, the nine strings,
 * then a count followed by that many items, in exactly the order writeToParcel writes them. The
 * list is never null here, so unlike Store it has no presence flag.
 */
package com.brivivan.shenhuo.model.bean.venue

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class VenueBookingBean(
    var store_id: Int = 0,
    var store_name: String = "",
    var store_image: String = "",
    var address: String = "",
    var latitude: String = "",
    var longitude: String = "",
    var price_range: String = "",
    var price_unit: String = "",
    var distance: String = "",
    var channel_id: String = "",
    var sport_list: List<VenueBookingTypeBean> = listOf()
): Parcelable {
    /**
     * Every string is read with !!, which throws if a null string is read; writeToParcel only
     * writes these non-null properties.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        List(parcel.readInt()) { parcelableCreator<VenueBookingTypeBean>().createFromParcel(parcel) }) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(store_id)
        parcel.writeString(store_name)
        parcel.writeString(store_image)
        parcel.writeString(address)
        parcel.writeString(latitude)
        parcel.writeString(longitude)
        parcel.writeString(price_range)
        parcel.writeString(price_unit)
        parcel.writeString(distance)
        parcel.writeString(channel_id)

        // The size goes first so the reader's List(size) knows how many items to build: two sport
        // entries write 2, then two item blocks.
        parcel.writeInt(sport_list.size)
        sport_list.forEach {
            it.writeToParcel(parcel, 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VenueBookingBean> {
        override fun createFromParcel(parcel: Parcel): VenueBookingBean {
            return VenueBookingBean(parcel)
        }

        override fun newArray(size: Int): Array<VenueBookingBean?> {
            return arrayOfNulls(size)
        }
    }
}

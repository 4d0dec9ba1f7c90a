/*
 * Wraps a list of Spread entries and parcels it as a count followed by each entry, which
 * createFromParcel reads back with Spread's own creator.
 */
package com.brivivan.shenhuo.model.bean

import android.os.Parcel
import android.os.Parcelable

data class AdBean(
    val spread_list: List<Spread>
) : Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(spread_list.size)
        spread_list.forEach {
            it.writeToParcel(parcel,0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AdBean> {
        override fun createFromParcel(parcel: Parcel): AdBean {
            // Reads the count written first, and the loop then builds exactly that many Spread
            // entries, so a count of zero yields an empty list.
            var size = parcel.readInt()
            var list = ArrayList<Spread>(size)
            while (size!=0) {
                list.add(Spread.CREATOR.createFromParcel(parcel))
                size -= 1
            }
            return AdBean(list)
        }

        override fun newArray(size: Int): Array<AdBean?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Store holds an address, id, name and an optional list of SSFieldInfo, and can be written to and
 * rebuilt from an Android Parcel. writeToParcel and the Parcel constructor must use the same
 * order: address, list flag, count and items, id, then name. CREATOR is the hook Android calls to
 * rebuild it.
 */
package com.brivivan.shenhuo.model.bean.venue

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class Store(var address: String = "", var field_list: List<SSFieldInfo>? = null, var store_id: String = "", var store_name: String = ""):
    Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        // a leading flag tells whether the list is present
        if (parcel.readInt() != 0) List(parcel.readInt()) { parcelableCreator<SSFieldInfo>().createFromParcel(parcel) } else null,
        parcel.readString()!!,
        parcel.readString()!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(address)
        val list = field_list
        // A null list writes only flag 0, while an empty list writes 1 then count 0, so null and
        // empty stay distinct when read back.
        if (list != null) {
            parcel.writeInt(1)
            parcel.writeInt(list.size)
            list.forEach {
                // Each item is written inline, and the constructor reads it back through
                // SSFieldInfo's creator, so the two formats must match.
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(store_id)
        parcel.writeString(store_name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Store> {
        override fun createFromParcel(parcel: Parcel): Store {
            return Store(parcel)
        }

        override fun newArray(size: Int): Array<Store?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Makes a set of string and int fields Parcelable: writeToParcel writes all ten in declaration
 * order, and CREATOR rebuilds an instance through the private constructor, which reads them back
 * in that same order.
 */
package com.brivivan.shenhuo.model.bean

import android.os.Parcel
import android.os.Parcelable

data class Spread(
    val app_type:String,
    val apply_id:String,
    val image:String,
    val is_show:Int,
    var link_url:String,
    val need_token:String,
    val need_user:String,
    val show_time:Int,
    val title:String,
    val type:Int
): Parcelable {
    /**
     * The write order must match the read order in the private constructor, or values land
     * silently in the wrong properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(app_type)
        parcel.writeString(apply_id)
        parcel.writeString(image)
        parcel.writeInt(is_show)
        parcel.writeString(link_url)
        parcel.writeString(need_token)
        parcel.writeString(need_user)
        parcel.writeInt(show_time)
        parcel.writeString(title)
        parcel.writeInt(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Spread> {
        override fun createFromParcel(parcel: Parcel): Spread {
            return Spread(parcel)
        }

        override fun newArray(size: Int): Array<Spread?> {
            return arrayOfNulls(size)
        }
    }
    /**
     * Each readString result is asserted non-null with !!, so a parcel holding a null string
     * throws here.
     */
    private constructor(parcel: Parcel):this(
        app_type = parcel.readString()!!,
        apply_id = parcel.readString()!!,
        image = parcel.readString()!!,
        is_show = parcel.readInt(),
        link_url = parcel.readString()!!,
        need_token = parcel.readString()!!,
        need_user = parcel.readString()!!,
        show_time = parcel.readInt(),
        title = parcel.readString()!!,
        type = parcel.readInt(),
    )
}

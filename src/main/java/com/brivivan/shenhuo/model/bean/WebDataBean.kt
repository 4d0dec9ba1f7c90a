/*
 * Bundles a page title and web URL with optional type, key and flag strings so they can pass
 * between Android components as a Parcelable; writeToParcel and createFromParcel must keep the
 * same field order.
 */
package com.brivivan.shenhuo.model.bean

import android.os.Parcel
import android.os.Parcelable

data class WebDataBean(val title: String, var webUrl: String,var type:Int? = 2,var userkey:String? = "",var neerUser:String? = "2",var applyId:String? = "",var need_token:String? = ""):
    Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(webUrl)
        // A nullable type is written as a presence flag, followed by the value when present
        val type = this.type
        if (type != null) {
            parcel.writeInt(1)
            parcel.writeInt(type)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(userkey)
        parcel.writeString(neerUser)
        parcel.writeString(applyId)
        parcel.writeString(need_token)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WebDataBean> {
        override fun createFromParcel(parcel: Parcel): WebDataBean {
            return WebDataBean(
                parcel.readString()!!,
                parcel.readString()!!,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<WebDataBean?> {
            return arrayOfNulls(size)
        }
    }


}

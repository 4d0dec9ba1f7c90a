/*
 * Makes five non-null strings Parcelable by hand: writeToParcel writes them in declaration order
 * and the nested Creator, exposed as CREATOR, reads them back in that same order.
 */
package com.brivivan.shenhuo.model.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * @Description: qrcode Bean
 */
data class QrcodeInfo(
        val code_url: String,
        val expire_time: String,
        val msg_code: String,
        val sku_name: String,
        val rules: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code_url)
        parcel.writeString(expire_time)
        parcel.writeString(msg_code)
        parcel.writeString(sku_name)
        parcel.writeString(rules)
    }

    class Creator : Parcelable.Creator<QrcodeInfo> {
        override fun createFromParcel(parcel: Parcel): QrcodeInfo {
            // Reads must follow writeToParcel's order; any null string throws NullPointerException
            // here.
            return QrcodeInfo(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<QrcodeInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<QrcodeInfo> = Creator()
    }
}

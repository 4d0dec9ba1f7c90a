/*
 * An immutable card record that Android can pass through a Parcel. writeToParcel writes the four
 * strings in field order, and the nested Creator, published as CREATOR, reads them back.
 */
package com.brivivan.shenhuo.model.bean

import android.os.Parcel
import android.os.Parcelable

data class CardQueryBean(val card_amount: String, val card_no: String, val card_type: String,val status: String) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(card_amount)
        parcel.writeString(card_no)
        parcel.writeString(card_type)
        parcel.writeString(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<CardQueryBean> {
        /**
         * The reads must match the write order exactly, and each !! throws if null was read.
         */
        override fun createFromParcel(parcel: Parcel): CardQueryBean {
            return CardQueryBean(
                parcel.readString()!!,parcel.readString()!!,parcel.readString()!!,parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<CardQueryBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a plain static field, which is where the Parcelable
         * framework looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<CardQueryBean> = Creator()
    }

}

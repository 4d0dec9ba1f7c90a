/*
 * Carries an order query result, including a nested free config, across Android parcels.
 * writeToParcel writes the fields in a fixed sequence, and the companion creator must read them
 * back in that same sequence, so the two lists have to change together.
 */
package com.brivivan.shenhuo.model.bean

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class CreateOrderQueryBean(
    val bank_order_no: String,
    val out_order_no: String,
    val pay_type: Int,
    val refund_amount: String,
    val status: String,
    val subject: String,
    val total_amount: String,
    val free_config : FreeConfigBean = FreeConfigBean()
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bank_order_no)
        parcel.writeString(out_order_no)
        parcel.writeInt(pay_type)
        parcel.writeString(refund_amount)
        parcel.writeString(status)
        parcel.writeString(subject)
        parcel.writeString(total_amount)
        // The nested config is written inline with no null marker or class name. The reader
        // therefore has to rebuild it with FreeConfigBean's own creator at exactly this position.
        free_config.writeToParcel(parcel,0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CreateOrderQueryBean> {
        override fun createFromParcel(parcel: Parcel): CreateOrderQueryBean {
            // Reading is purely positional: seven values, then the config. Each !! throws if the
            // parcel holds a null string.
            return CreateOrderQueryBean(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcelableCreator<FreeConfigBean>().createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<CreateOrderQueryBean?> {
            return arrayOfNulls(size)
        }
    }
}

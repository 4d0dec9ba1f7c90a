/*
 * Holds one account record as thirteen string fields and lets Android pass it between components
 * as a Parcelable. writeToParcel writes the fields in declaration order, and
 * CREATOR.createFromParcel reads them back in that same order into the constructor.
 */
package com.brivivan.shenhuo.model.bean

import android.os.Parcel
import android.os.Parcelable

data class AccountIndexListBean(
    val app_name: String,
    val balance: String,
    val create_time: String,
    val order_amount: String,
    val order_no: String,
    val pay_amount: String,
    val status: String,
    val trade_type: String,
    val trade_desc: String,
    val pay_type: String,
    val pay_type_title: String,
    val order_time: String,//订单时间
    val deduct_price: String//抵扣费用
): Parcelable {

    /**
     * The write order here must match the constructor argument order read in createFromParcel, so
     * adding or reordering a field means changing both, or values land in the wrong properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(app_name)
        parcel.writeString(balance)
        parcel.writeString(create_time)
        parcel.writeString(order_amount)
        parcel.writeString(order_no)
        parcel.writeString(pay_amount)
        parcel.writeString(status)
        parcel.writeString(trade_type)
        parcel.writeString(trade_desc)
        parcel.writeString(pay_type)
        parcel.writeString(pay_type_title)
        parcel.writeString(order_time)
        parcel.writeString(deduct_price)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AccountIndexListBean> {
        override fun createFromParcel(parcel: Parcel): AccountIndexListBean {
            // Each readString() result is forced non-null with !!, so a parcel holding a null
            // string throws a NullPointerException instead of producing a record.
            return AccountIndexListBean(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<AccountIndexListBean?> {
            return arrayOfNulls(size)
        }
    }

}

/*
 * Holds mutable status and message strings, made parcelable through generated Parcelable code.
 */
package com.brivivan.shenhuo.model.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class FreeConfigBean(
        var status: String = "",
        var message: String = ""
) : Parcelable

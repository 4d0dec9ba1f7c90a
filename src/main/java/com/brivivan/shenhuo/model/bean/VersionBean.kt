package com.brivivan.shenhuo.model.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * App version check: update_sign "1" no update, "2" optional, "3" forced; descption is HTML.
 */
@Parcelize
data class VersionBean(
    var version_no: String = "",
    var descption: String = "",
    var update_sign: String = "",
    var publish_url: String = ""
) : Parcelable

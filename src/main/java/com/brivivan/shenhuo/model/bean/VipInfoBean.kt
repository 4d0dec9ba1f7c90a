package com.brivivan.shenhuo.model.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * The user's membership (UserInfoBean.vip_info), stored in MMKV as a Parcelable.
 */
@Parcelize
data class VipInfoBean(
    val isVip: Boolean,
    val level_name: String,
    val expire_time: String,
    val interest_list: List<String>,
    val icon: String
) : Parcelable

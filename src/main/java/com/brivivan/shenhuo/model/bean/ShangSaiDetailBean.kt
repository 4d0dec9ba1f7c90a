/*
 * Immutable holder for a store's name, image, address and ids, with lists of installations
 * (VenueGroundDetailBean's nested type) and Sport entries.
 */
package com.brivivan.shenhuo.model.bean

import com.brivivan.shenhuo.model.bean.venue.VenueGroundDetailBean

data class ShangSaiDetailBean(
    val address: String,
    val channel_id: String,
    val installation: List<VenueGroundDetailBean.VenueInstallationBean>,
    val sport_list: List<Sport>,
    val store_id: Int,
    val store_image: String,
    val store_name: String
)

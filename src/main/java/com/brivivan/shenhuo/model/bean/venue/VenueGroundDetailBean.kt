/*
 * Carries venue detail data as mostly nullable strings that default to empty, an image list, and
 * two lists of type-name pairs.
 */
package com.brivivan.shenhuo.model.bean.venue

/**
 * Description: 场馆详情对象
 */
data class VenueGroundDetailBean(
    var venue_id: String? = "",
    var venue_name: String? = "",
    var venue_image: String? = "",
    var plane_image: ArrayList<String>? = ArrayList(),
    var city: String? = "",
    var province: String? = "",
    var district: String? = "",
    var address: String? = "",
    var phone: String? = "",
    var introduce: String? = "",
    var price_range: String? = "",
    var price_unit: String? = "",
    var latitude: String? = "",
    var longitude: String? = "",
    var work_time: String? = "",
    var sport_name: String? = "",
    var installation: List<VenueInstallationBean>,
    var service_list: List<VenueInstallationBean>,
    ) {
    /**
     * Both installation and service_list use this type, and since those two lists have no
     * defaults, every constructor call must pass them.
     */
    data class VenueInstallationBean(
        var type: String,
        var name: String,
    )
}

/*
 * Bundles the home index lists and single items; all eight read-only properties must be passed.
 */
package com.brivivan.shenhuo.model.bean

data class HomeIndexBean(
    val top_list: List<TopExternalBean>,
    val brand_list: BrandList,
    val vajra_list: List<Vajra>,
    val slider_list: List<SliderBean>,
    val top_info: TopInfoBean,
    val top_external: TopExternalBean,
    val waist_list: List<WaistListBean>,
    val package_list: List<EquityPackageBean>
)

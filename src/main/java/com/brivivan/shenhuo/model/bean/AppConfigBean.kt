/*
 * Groups the app's custom configuration, bus code configuration and tab list into one bean.
 */
package com.brivivan.shenhuo.model.bean

data class AppConfigBean (
    val custome_config: CustomeConfig,

    val bus_code_config: BusCodeConfig,

    val tab_list: List<TabBusinessBean>)

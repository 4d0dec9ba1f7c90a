/*
 * Copies three fields of an AppConfigBean into storage through the App instance: the customer
 * service mobile number, the bus code title and the tab list, each under its own key.
 */
package com.brivivan.shenhuo.model.store

import com.brivivan.shenhuo.App
import com.brivivan.shenhuo.model.bean.AppConfigBean
import unnamed.putListValue
import unnamed.putSpValue

object AppConfigStore {

    /**
     * 保存应用配置
     */
    fun saveAppConfigData(config: AppConfigBean) {
        putSpValue(App.instance, "customer_service_phone", config.custome_config.mobile)
        putSpValue(App.instance, "bus_code_config", config.bus_code_config.title)
        putListValue(App.instance, "business_tab_list", config.tab_list)
    }

}

/*
 * Supplies ApiResult with the full BaseListBean<SSVenueOrderBean> type from a new
 * SSVenueOrderListTypeReference on each call.
 */
package com.brivivan.shenhuo.model.repository

import com.brivivan.shenhuo.model.api.ApiResult
import java.lang.reflect.Type

object SSVenueOrderListTypeCallBack : ApiResult.TypeCallBack {
    override fun getType(): Type {
        return SSVenueOrderListTypeReference().type
    }
}

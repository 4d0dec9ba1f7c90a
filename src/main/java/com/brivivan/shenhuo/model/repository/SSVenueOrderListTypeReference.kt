/*
 * Subclasses fastjson's TypeReference so that BaseListBean<SSVenueOrderBean> keeps its element
 * type at runtime.
 */
package com.brivivan.shenhuo.model.repository

import com.alibaba.fastjson.TypeReference
import com.brivivan.shenhuo.model.bean.BaseListBean
import com.brivivan.shenhuo.model.bean.venue.SSVenueOrderBean

class SSVenueOrderListTypeReference : TypeReference<BaseListBean<SSVenueOrderBean>>()

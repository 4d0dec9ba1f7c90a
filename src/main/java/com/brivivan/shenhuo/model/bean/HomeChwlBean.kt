package com.brivivan.shenhuo.model.bean

import com.chad.library.adapter.base.entity.JSectionEntity

data class HomeChwlBean(
    /**
     * isHeader is a constructor property, so changing it (setHeader) changes equals and hashCode.
     */
    override var isHeader: Boolean,
    var any: Any?
): JSectionEntity() {

}

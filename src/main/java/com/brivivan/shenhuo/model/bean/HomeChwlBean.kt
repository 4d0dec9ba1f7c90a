package com.brivivan.shenhuo.model.bean

import OooO0oO.OooO0o0.OooO00o.OooO00o.OooO00o.OooO0O0.OooO00o

data class HomeChwlBean(
    private var isHeader: Boolean,
    var any: Any?
): OooO00o() {

    override fun isHeader(): Boolean {
        return isHeader
    }

    /**
     * isHeader is a constructor property, so changing it changes equals and hashCode.
     */
    public fun setHeader(header:Boolean) {
        isHeader = header
    }

}

/*
 * Carries a key and a link URL as mutable fields with defaults, so it can be built without
 * arguments.
 */
package com.brivivan.shenhuo.model.bean

data class SandLifeH5KeyBean(
    var use_key: String = "",
    var link_url: String = ""
)

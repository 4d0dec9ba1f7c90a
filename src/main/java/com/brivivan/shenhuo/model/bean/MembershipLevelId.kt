/*
 * Wraps a single trade_id string, compared by value as a data class.
 */
package com.brivivan.shenhuo.model.bean

data class MembershipLevelId(
    val trade_id: String
)

/*
 * Describes one level with expiry time; level_id is Int here, unlike Level's String.
 */
package com.brivivan.shenhuo.model.bean

data class MembershipOpenBean(
    val desc: String,
    val expire_time: String,
    val icon: String,
    val interest_list: List<Interest>,
    val level_id: Int,
    val level_name: String
)

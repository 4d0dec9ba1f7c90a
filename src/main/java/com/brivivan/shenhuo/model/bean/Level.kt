/*
 * Holds one level's amount, descriptions, icon, ids, name, weight and its Interest list.
 */
package com.brivivan.shenhuo.model.bean

data class Level(
    val amount: String,
    val desc: String,
    val icon: String,
    val interest_list: List<Interest>,
    val level_id: String,
    val level_interest_id: Int,
    val name: String,
    val vip_desc: String,
    val weight: Int
)

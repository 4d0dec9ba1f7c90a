/*
 * Wraps a list of Level entries, each carrying its own Interest list.
 */
package com.brivivan.shenhuo.model.bean

data class MembershipNoOpenBean(
    val level_list: List<Level>
)

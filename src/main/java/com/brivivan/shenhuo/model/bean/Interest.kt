/*
 * Section entry for the adapter library; only isHeader lacks a default, so every construction must
 * pass it.
 */
package com.brivivan.shenhuo.model.bean

import com.chad.library.adapter.base.entity.SectionEntity

data class Interest(
    val desc: String = "",
    val icon: String = "",
    val id: Int = 0,
    val name: String = "",
    val interest_id: String = "",
    val sort: Int = 0,
    override val isHeader: Boolean
) : SectionEntity

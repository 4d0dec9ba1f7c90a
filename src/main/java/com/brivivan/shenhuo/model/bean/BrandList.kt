/*
 * Pairs non-null DataList rows with non-null Header entries, kept as separate lists.
 */
package com.brivivan.shenhuo.model.bean

data class BrandList(
    val data_list: List<DataList>,
    val header: List<Header>
)

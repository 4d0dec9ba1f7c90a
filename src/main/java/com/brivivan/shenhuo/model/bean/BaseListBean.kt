/*
 * Generic paged-list wrapper; every field is nullable, so callers must handle absent values.
 */
package com.brivivan.shenhuo.model.bean

data class BaseListBean<T>(
    val list: List<T>?,
    val page_index: Int?,
    val page_size: Int?,
    val total: Int?
)

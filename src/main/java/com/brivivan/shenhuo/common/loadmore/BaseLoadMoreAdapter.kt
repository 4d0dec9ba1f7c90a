/*
 * Base RecyclerView adapter that binds BaseQuickAdapter to a single item layout and mixes in
 * LoadMoreModule, so subclasses get load-more support.
 */
package com.brivivan.shenhuo.common.loadmore

import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseLoadMoreAdapter<T, VH : BaseViewHolder> @JvmOverloads constructor(@LayoutRes private val layoutResId: Int,
                                                            data: MutableList<T>? = null) : BaseQuickAdapter<T, VH>(layoutResId, data), LoadMoreModule

/*
 * Wraps a list of ChannelNoPwdOpenBean records under channel_list.
 */
package com.brivivan.shenhuo.model.bean

data class ChannelNoPwdQueryBean(
    val channel_list: List<ChannelNoPwdOpenBean>
)

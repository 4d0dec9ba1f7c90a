/*
 * Holds a response in which respCode and success are Strings, while respData and respInfo are
 * typed Any.
 */
package com.brivivan.shenhuo.model.bean

data class CloseTrainCodeBean(
    val respCode: String,
    val respData: Any,
    val respInfo: Any,
    val success: String
)

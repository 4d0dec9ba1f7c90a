/*
 * Keeps respCode and success as strings, while respData and respInfo are typed Any.
 */
package com.brivivan.shenhuo.model.bean

data class OpenTrainCodeBean(
    val respCode: String,
    val respData: Any,
    val respInfo: Any,
    val success: String
)

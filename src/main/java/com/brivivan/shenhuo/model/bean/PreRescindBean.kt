/*
 * Immutable value of three non-null strings with field-wise equality and copy().
 */
package com.brivivan.shenhuo.model.bean

data class PreRescindBean(val preReleaseOrderId:String,val return_code:String,val return_msg:String)

/*
 * An immutable holder of six non-null strings, with generated equals, hashCode and copy.
 */
package com.brivivan.shenhuo.model.bean

data class BusRegisterBean(val accessToken: String, val expireTime: String, val refreshToken: String, val respCode: String,val respMsg: String, val state: String)

/*
 * Holds access and refresh tokens; expires_time and pwd may be null.
 */
package com.brivivan.shenhuo.model.bean

data class LoginResutBean(
    var access_token:String,
    var refresh_token:String,
    var expires_time:String?,
    var pwd:String?
)

/*
 * Wraps one reassignable string; equality compares that string's value.
 */
package com.brivivan.shenhuo.model.bean

data class NoneBean(
    var string:String
)

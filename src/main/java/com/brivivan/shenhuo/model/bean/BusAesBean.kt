/*
 * Wraps one non-null String in a data class for value equality and copy.
 */
package com.brivivan.shenhuo.model.bean

data class BusAesBean(
    val string: String
)

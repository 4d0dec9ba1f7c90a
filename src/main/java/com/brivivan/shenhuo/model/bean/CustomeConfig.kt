/*
 * Immutable holder for one mobile string, with data-class equality and copy.
 */
package com.brivivan.shenhuo.model.bean

data class CustomeConfig(
    val mobile: String
)

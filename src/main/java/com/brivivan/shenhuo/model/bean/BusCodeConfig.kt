/*
 * Immutable holder for a single title string, compared by value.
 */
package com.brivivan.shenhuo.model.bean

data class BusCodeConfig(
    val title: String
)

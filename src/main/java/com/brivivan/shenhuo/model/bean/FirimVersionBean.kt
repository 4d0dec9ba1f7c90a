/*
 * Pairs a build string with a short version string, neither nullable.
 */
package com.brivivan.shenhuo.model.bean

data class FirimVersionBean (
        val build :String,
        val versionShort:String
)

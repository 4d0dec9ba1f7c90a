/*
 * Holds a code and message plus VersionData that may be null, so readers must handle its absence.
 */
package com.brivivan.shenhuo.model.bean

data class PgyerVersionBean(
    val code: Int,
    val message: String,
    val data: VersionData?
) {
    override fun toString(): String {
        return "PgyerVersionBean(code=$code, message=$message, data=$data)"
    }
}

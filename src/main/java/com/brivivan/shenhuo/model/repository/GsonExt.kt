package com.brivivan.shenhuo.model.repository

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Parses this JSON text with Gson into T.
 */
inline fun <reified T> String.fromJson(): T = Gson().fromJson(this, object : TypeToken<T>() {}.type)

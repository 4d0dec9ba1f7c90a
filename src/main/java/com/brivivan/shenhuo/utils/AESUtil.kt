package com.brivivan.shenhuo.utils

import com.brivivan.shenhuo.util.MD5Util

/**
 * Same helpers as util.AESUtil and util.MD5Util, for keys read straight from App.concurrentHashMap.
 */
object AESUtil {

    @JvmStatic
    fun decrypt(key: String?, data: String): String =
        com.brivivan.shenhuo.util.AESUtil.decrypt(key!!, data)

    @JvmStatic
    fun md5Sign(data: String, key: String?, salt: String): String = MD5Util.sign(data, key, salt)

    @JvmStatic
    fun getSign(data: String, key: String?, salt: String): String = MD5Util.sign(data, key, salt)
}

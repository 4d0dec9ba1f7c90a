/*
 * Forwards to MD5Util.sign, giving the same uppercase MD5 sign.
 */
package com.brivivan.shenhuo.utils

import com.brivivan.shenhuo.util.MD5Util

object SignUtil {

    @JvmStatic
    fun getSign(data: String, key: String?, salt: String): String = MD5Util.sign(data, key, salt)
}

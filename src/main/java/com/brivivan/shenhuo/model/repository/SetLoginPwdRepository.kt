/*
 * Submits set-login-password and set-pay-password requests and returns the decrypted response
 * text. Both methods share one flow: encrypt the map, require code "0000", decrypt non-null data
 * with the App.concurrentHashMap entry for result.seqId, and check result.sign only when the
 * decrypted text parses into a non-empty ArrayMap. Null data returns " ", and a non-empty object
 * with a wrong signature throws ApiException with a fixed message.
 */
package com.brivivan.shenhuo.model.repository

import android.util.ArrayMap
import com.brivivan.shenhuo.App
import com.brivivan.shenhuo.base.BaseRepository
import com.brivivan.shenhuo.model.api.ApiException
import com.brivivan.shenhuo.model.api.RetrofitClient
import timber.log.Timber
import app.util.ops.OpsUtil

class SetLoginPwdRepository : BaseRepository() {
    /**
     * Returns the verified text for a non-empty object, the unchecked text for an empty one and "
     * " for null data; a code such as "2001" throws ApiException with the server's code and
     * message.
     */
    suspend fun postSetLoginPwd(map: Map<String, Any>): String {
        val result = RetrofitClient.apiService.postSetLoginPwd(encryptRequest(map))
        if (result.code == "0000") {
            if (result.data != null) {
                val pwd = App.concurrentHashMap[result.seqId] as String?
                // Decrypts the response data with the key stored for this request's seqId
                val data = OpsUtil.decodeAndCheck(
                    result,
                    App.concurrentHashMap[result.seqId] as String?,
                    "AESUtil.decrypt(App.conc\u2026rentHashMap[seqId], data)"
                )
                val logMessage = OpsUtil.concat2("data  ", data)
                return if ((OpsUtil.formatAndParseJson(Timber.Forest, logMessage, arrayOf<Any>(), data, ArrayMap::class.java) as ArrayMap<*, *>).size > 0) {
                    // The signature is recomputed from the decrypted text, the seqId entry and a
                    // constant; a mismatch is reported with the fixed message rather than
                    // result.message.
                    val sign = OpsUtil.concatNormalized(data, pwd, "SIGN_SECRET_PLACEHOLDER")
                    if (sign == result.sign) {
                        //  签名成功
                        data
                    } else {
                        //  签名失败
                        throw ApiException(result.code, "数据异常")
                    }
                } else {
                    // An empty object bypasses the signature comparison and is returned as it is.
                    data
                }
            } else {
                // Callers receive a single space, not an empty string, when the server sends no
                // data.
                return " "
            }
        } else {
            throw ApiException(result.code, result.message)
        }
    }

    /**
     * Mirrors postSetLoginPwd step for step, calling apiService.postSetPayPwd instead.
     */
    suspend fun postSetPayPwd(map: Map<String, Any>): String {
        val result = RetrofitClient.apiService.postSetPayPwd(encryptRequest(map))
        if (result.code == "0000") {
            if (result.data != null) {
                val pwd = App.concurrentHashMap[result.seqId] as String?
                // Decrypts the response data with the key stored for this request's seqId
                val data = OpsUtil.decodeAndCheck(
                    result,
                    App.concurrentHashMap[result.seqId] as String?,
                    "AESUtil.decrypt(App.conc\u2026rentHashMap[seqId], data)"
                )
                val logMessage = OpsUtil.concat2("data  ", data)
                return if ((OpsUtil.formatAndParseJson(Timber.Forest, logMessage, arrayOf<Any>(), data, ArrayMap::class.java) as ArrayMap<*, *>).size > 0) {
                    val sign = OpsUtil.concatNormalized(data, pwd, "SIGN_SECRET_PLACEHOLDER")
                    if (sign == result.sign) {
                        //  签名成功
                        data
                    } else {
                        //  签名失败
                        throw ApiException(result.code, "数据异常")
                    }
                } else {
                    data
                }
            } else {
                return " "
            }
        } else {
            throw ApiException(result.code, result.message)
        }
    }
}

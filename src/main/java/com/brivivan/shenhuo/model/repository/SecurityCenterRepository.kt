/*
 * Sends forgot-login-password, forgot-pay-password and SMS requests through
 * RetrofitClient.apiService, passing each map through encryptRequest first. A response proceeds
 * only with code "0000"; any other code ends in an ApiException carrying the server's code and
 * message. With non-null data, the data is decrypted with the App.concurrentHashMap entry for
 * result.seqId, then parsed into an ArrayMap to test whether it is empty, and a non-empty object
 * is checked against result.sign before use. The two forget methods return a ForgetLoginPwdBean
 * parsed from the data, while postSendSms returns the decrypted text itself.
 */
package com.brivivan.shenhuo.model.repository

import android.util.ArrayMap
import com.brivivan.shenhuo.App
import com.brivivan.shenhuo.base.BaseRepository
import com.brivivan.shenhuo.model.api.ApiException
import com.brivivan.shenhuo.model.api.RetrofitClient
import com.brivivan.shenhuo.model.bean.ForgetLoginPwdBean
import timber.log.Timber
import app.util.ops.OpsUtil

class SecurityCenterRepository : BaseRepository() {
    /**
     * Any code other than "0000", such as "1001", reaches the outer else and throws
     * ApiException("1001", result.message).
     */
    suspend fun postForgetLoginPwd(map: Map<String, Any>): ForgetLoginPwdBean {
        val result = RetrofitClient.apiService.postForgetLoginPwd(encryptRequest(map))
        if (result.code == "0000") {
            if (result.data != null) {
                // The same App.concurrentHashMap entry is passed to the decryption call and later
                // to the signature, so both steps depend on one value per seqId.
                val pwd = App.concurrentHashMap[result.seqId] as String?
                // Decrypts the response data with the key stored for this request's seqId
                val data = OpsUtil.decodeAndCheck(
                    result,
                    App.concurrentHashMap[result.seqId] as String?,
                    "AESUtil.decrypt(App.conc\u2026rentHashMap[seqId], data)"
                )
                val logMessage = OpsUtil.concat2("data  ", data)
                // The decrypted text is parsed into an ArrayMap only to count its keys; for
                // example "{}" gives size 0 and takes the else branch.
                return if ((OpsUtil.formatAndParseJson(Timber.Forest, logMessage, arrayOf<Any>(), data, ArrayMap::class.java) as ArrayMap<*, *>).size > 0) {
                    // The expected signature is built from the decrypted text, the seqId entry and
                    // a fixed constant; a mismatch throws ApiException with the fixed message
                    // instead of result.message.
                    val sign = OpsUtil.concatNormalized(data, pwd, "SIGN_SECRET_PLACEHOLDER")
                    if (sign == result.sign) {
                        //  签名成功
                        OpsUtil.parseJson(data, ForgetLoginPwdBean::class.java) as ForgetLoginPwdBean
                    } else {
                        //  签名失败
                        throw ApiException(result.code, "数据异常")
                    }
                } else {
                    // An empty object carries no token, so the server's code and message are passed on.
                    throw ApiException(result.code, result.message)
                }
            } else {
                val blank: Any = " "
                return if (blank is ForgetLoginPwdBean) {
                    blank
                } else {
                    throw ApiException(result.code, result.message)
                }
            }
        } else {
            throw ApiException(result.code, result.message)
        }
    }

    /**
     * Follows postForgetLoginPwd step for step, but calls apiService.postForgetPayPwd; the
     * decrypt, emptiness and signature steps are the same in both methods.
     */
    suspend fun postForgetPayPwd(map: Map<String, Any>): ForgetLoginPwdBean {
        val result = RetrofitClient.apiService.postForgetPayPwd(encryptRequest(map))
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
                        OpsUtil.parseJson(data, ForgetLoginPwdBean::class.java) as ForgetLoginPwdBean
                    } else {
                        //  签名失败
                        throw ApiException(result.code, "数据异常")
                    }
                } else {
                    // An empty object carries no token, so the server's code and message are passed on.
                    throw ApiException(result.code, result.message)
                }
            } else {
                val blank: Any = " "
                return if (blank is ForgetLoginPwdBean) {
                    blank
                } else {
                    throw ApiException(result.code, result.message)
                }
            }
        } else {
            throw ApiException(result.code, result.message)
        }
    }

    /**
     * Unlike the forget methods, this returns a String: null data yields " ", and the decrypted
     * text is returned on success.
     */
    suspend fun postSendSms(map: Map<String, Any>): String {
        val result = RetrofitClient.apiService.postSendSms(encryptRequest(map))
        if (result.code == "0000") {
            return if (result.data != null) {
                val pwd = App.concurrentHashMap[result.seqId] as String?
                // Decrypts the response data with the key stored for this request's seqId
                val data = OpsUtil.decodeAndCheck(
                    result,
                    App.concurrentHashMap[result.seqId] as String?,
                    "AESUtil.decrypt(App.conc\u2026rentHashMap[seqId], data)"
                )
                val logMessage = OpsUtil.concat2("data  ", data)
                // Only a non-empty object goes through the signature check against result.sign.
                if ((OpsUtil.formatAndParseJson(Timber.Forest, logMessage, arrayOf<Any>(), data, ArrayMap::class.java) as ArrayMap<*, *>).size > 0) {
                    val sign = OpsUtil.concatNormalized(data, pwd, "SIGN_SECRET_PLACEHOLDER")
                    if (sign == result.sign) {
                        //  签名成功
                        data
                    } else {
                        //  签名失败
                        throw ApiException(result.code, "数据异常")
                    }
                } else {
                    // An empty object such as "{}" skips the signature check and is returned as it
                    // is, with no exception.
                    data
                }
            } else {
                " "
            }
        } else {
            throw ApiException(result.code, result.message)
        }
    }
}

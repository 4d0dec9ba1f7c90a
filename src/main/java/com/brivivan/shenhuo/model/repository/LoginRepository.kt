/*
 * Calls the password-login, user-info, registration, SMS-login and SMS-send endpoints, turning
 * each response into a result or an ApiException. Each method passes its map through
 * encryptRequest. On code "0000" it reads the value stored in App.concurrentHashMap under the
 * response seqId and hands it, with the response, to OpsUtil.decodeAndCheck. The decoded text is
 * then parsed as an ArrayMap. When that map has entries, OpsUtil.concatNormalized of the text, the
 * stored value and a fixed string must equal the response sign. A missing map entry reaches both
 * calls as null.
 */
package com.brivivan.shenhuo.model.repository

import android.util.ArrayMap
import app.util.ops.OpsUtil
import com.brivivan.shenhuo.App
import com.brivivan.shenhuo.base.BaseRepository
import com.brivivan.shenhuo.model.api.ApiException
import com.brivivan.shenhuo.model.api.RetrofitClient
import com.brivivan.shenhuo.model.bean.LoginResutBean
import com.brivivan.shenhuo.model.bean.UserInfoBean
import timber.log.Timber

/**
 * Inherits encryptRequest from BaseRepository and holds no state of its own, so each call depends
 * only on its map and the shared App.concurrentHashMap.
 */
class LoginRepository : BaseRepository() {

    /**
     * Example: code "0000" with data whose parsed map has two entries and a matching sign returns
     * the parsed bean. A mismatched sign throws ApiException(code, "数据异常"). Code "1001" throws
     * ApiException("1001", message).
     */
    suspend fun postLoginPwd(map: Map<String, Any>): LoginResutBean {
        val sign =
            RetrofitClient.apiService.postLoginPwd(encryptRequest(map))
        // Only the exact value "0000" counts as success; any other value goes to the else branch.
        return if (sign.code == "0000") {
            sign.data?.let {
                // Read here for the signature comparison; the same lookup is repeated below as the
                // decodeAndCheck argument.
                val aesKey = App.concurrentHashMap[sign.seqId] as String?
                val dataValue = OpsUtil.decodeAndCheck(
                    sign,
                    App.concurrentHashMap[sign.seqId] as String?,
                    "AESUtil.decrypt(App.conc\u2026rentHashMap[seqId], data)"
                )
                val logText = OpsUtil.concat2("data  ", dataValue)
                // The ArrayMap built here only decides whether the signature is compared, and the
                // returned bean is parsed separately from the same text. If the result is null or
                // not an ArrayMap, the cast throws.
                if ((OpsUtil.formatAndParseJson(Timber.Forest, logText, arrayOf<Any>(), dataValue, ArrayMap::class.java) as ArrayMap<*, *>).size > 0) {
                    // 校验返回数据的签名
                    if (OpsUtil.concatNormalized(dataValue, aesKey, "3847901652") != sign.sign) {
                        // Keeps the server code, so a signature mismatch surfaces as an exception
                        // whose code is still "0000".
                        throw ApiException(sign.code, "数据异常")
                    }
                    return OpsUtil.parseJson(dataValue, LoginResutBean::class.java)
                }
                // An empty parsed map reaches this parse with no signature comparison.
                return OpsUtil.parseJson(dataValue, LoginResutBean::class.java)
            } ?: throw ApiException(sign.code, sign.message)
        } else {
            // 返回码非"0000"的情况
            throw ApiException(sign.code, sign.message)
        }
    }

    /**
     * Same flow as postLoginPwd but parsing into UserInfoBean. Null data alongside code "0000"
     * throws ApiException with the server code and message.
     */
    suspend fun postGetUserInfo(map: Map<String, Any>): UserInfoBean {
        val sign =
            RetrofitClient.apiService.postGetUserInfo(encryptRequest(map))
        return if (sign.code == "0000") {
            sign.data?.let {
                val aesKey = App.concurrentHashMap[sign.seqId] as String?
                val dataValue = OpsUtil.decodeAndCheck(
                    sign,
                    App.concurrentHashMap[sign.seqId] as String?,
                    "AESUtil.decrypt(App.conc\u2026rentHashMap[seqId], data)"
                )
                val logText = OpsUtil.concat2("data  ", dataValue)
                if ((OpsUtil.formatAndParseJson(Timber.Forest, logText, arrayOf<Any>(), dataValue, ArrayMap::class.java) as ArrayMap<*, *>).size > 0) {
                    // 校验返回数据的签名
                    if (OpsUtil.concatNormalized(dataValue, aesKey, "3847901652") != sign.sign) {
                        throw ApiException(sign.code, "数据异常")
                    }
                    return OpsUtil.parseJson(dataValue, UserInfoBean::class.java)
                }
                return OpsUtil.parseJson(dataValue, UserInfoBean::class.java)
            } ?: throw ApiException(sign.code, sign.message)
        } else {
            // 返回码非"0000"的情况
            throw ApiException(sign.code, sign.message)
        }
    }

    /**
     * Same flow as postLoginPwd for the registration endpoint, returning LoginResutBean.
     */
    suspend fun postLoginRegister(map: Map<String, Any>): LoginResutBean {
        val sign =
            RetrofitClient.apiService.postLoginRegister(encryptRequest(map))
        return if (sign.code == "0000") {
            sign.data?.let {
                val aesKey = App.concurrentHashMap[sign.seqId] as String?
                val dataValue = OpsUtil.decodeAndCheck(
                    sign,
                    App.concurrentHashMap[sign.seqId] as String?,
                    "AESUtil.decrypt(App.conc\u2026rentHashMap[seqId], data)"
                )
                val logText = OpsUtil.concat2("data  ", dataValue)
                if ((OpsUtil.formatAndParseJson(Timber.Forest, logText, arrayOf<Any>(), dataValue, ArrayMap::class.java) as ArrayMap<*, *>).size > 0) {
                    // 校验返回数据的签名
                    if (OpsUtil.concatNormalized(dataValue, aesKey, "3847901652") != sign.sign) {
                        throw ApiException(sign.code, "数据异常")
                    }
                    return OpsUtil.parseJson(dataValue, LoginResutBean::class.java)
                }
                return OpsUtil.parseJson(dataValue, LoginResutBean::class.java)
            } ?: throw ApiException(sign.code, sign.message)
        } else {
            // 返回码非"0000"的情况
            throw ApiException(sign.code, sign.message)
        }
    }

    /**
     * Same flow as postLoginPwd for the SMS-login endpoint.
     */
    suspend fun postLoginSms(map: Map<String, Any>): LoginResutBean {
        val sign =
            RetrofitClient.apiService.postLoginSms(encryptRequest(map))
        return if (sign.code == "0000") {
            sign.data?.let {
                val aesKey = App.concurrentHashMap[sign.seqId] as String?
                val dataValue = OpsUtil.decodeAndCheck(
                    sign,
                    App.concurrentHashMap[sign.seqId] as String?,
                    "AESUtil.decrypt(App.conc\u2026rentHashMap[seqId], data)"
                )
                val logText = OpsUtil.concat2("data  ", dataValue)
                if ((OpsUtil.formatAndParseJson(Timber.Forest, logText, arrayOf<Any>(), dataValue, ArrayMap::class.java) as ArrayMap<*, *>).size > 0) {
                    // 校验返回数据的签名
                    if (OpsUtil.concatNormalized(dataValue, aesKey, "3847901652") != sign.sign) {
                        throw ApiException(sign.code, "数据异常")
                    }
                    return OpsUtil.parseJson(dataValue, LoginResutBean::class.java)
                }
                return OpsUtil.parseJson(dataValue, LoginResutBean::class.java)
            } ?: throw ApiException(sign.code, sign.message)
        } else {
            // 返回码非"0000"的情况
            throw ApiException(sign.code, sign.message)
        }
    }

    /**
     * Returns the decoded text itself rather than a bean, so callers receive the raw string
     * whatever its shape.
     */
    suspend fun postSendSms(map: Map<String, Any>): String {
        val sign =
            RetrofitClient.apiService.postSendSms(encryptRequest(map))
        return if (sign.code == "0000") {
            // Unlike the other methods, null data on "0000" makes this expression yield a
            // single-space string instead of throwing.
            sign.data?.let {
                val aesKey = App.concurrentHashMap[sign.seqId] as String?
                val dataValue = OpsUtil.decodeAndCheck(
                    sign,
                    App.concurrentHashMap[sign.seqId] as String?,
                    "AESUtil.decrypt(App.conc\u2026rentHashMap[seqId], data)"
                )
                val logText = OpsUtil.concat2("data  ", dataValue)
                // On a non-empty map with a matching signature, the payload is returned as it is.
                if ((OpsUtil.formatAndParseJson(Timber.Forest, logText, arrayOf<Any>(), dataValue, ArrayMap::class.java) as ArrayMap<*, *>).size > 0) {
                    // 校验返回数据的签名
                    if (OpsUtil.concatNormalized(dataValue, aesKey, "3847901652") != sign.sign) {
                        throw ApiException(sign.code, "数据异常")
                    }
                    // Both branches hand back the same decoded text; the check above can only
                    // throw, never change the result.
                    return dataValue
                }
                return dataValue
            } ?: " "
        } else {
            // 返回码非"0000"的情况
            throw ApiException(sign.code, sign.message)
        }
    }

}

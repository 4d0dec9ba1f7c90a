/*
 * Sends three encrypted requests through RetrofitClient.apiService and turns each response into a
 * UserInfoBean or a plain string. Each method runs the same path: the request map goes through the
 * inherited encryptRequest, only response code "0000" counts as success, a key is looked up in the
 * shared App.concurrentHashMap by the response's seqId, and that key is passed with the response
 * to OpsUtil.decodeAndCheck. When the decoded text yields a non-empty map, a value built from the
 * text and the key must equal response.sign. Any other code, or a mismatch, ends in ApiException.
 */
package com.brivivan.shenhuo.model.repository

import timber.log.Timber
import app.util.ops.OpsUtil
import android.util.ArrayMap
import com.brivivan.shenhuo.App
import com.brivivan.shenhuo.base.BaseRepository
import com.brivivan.shenhuo.model.api.ApiException
import com.brivivan.shenhuo.model.api.RetrofitClient
import com.brivivan.shenhuo.model.bean.UserInfoBean

/**
 * Declares no fields of its own; the key lookup uses App.concurrentHashMap and the client comes
 * from RetrofitClient.
 */
class MyInformationRepository : BaseRepository() {

    /**
     * Has no path that returns anything but a parsed UserInfoBean; every other outcome throws
     * ApiException.
     */
    suspend fun postGetUserInfo(map: Map<String, Any>): UserInfoBean {
        val apiService = RetrofitClient.apiService
        // The API method receives the encrypted form, not the raw map.
        val encrypted = encryptRequest(map)
        val response = apiService.postGetUserInfo(encrypted)

        return when (response.code) {
            "0000" -> {
                // The null check on data decides between decoding and the no-data branch.
                if (response.data != null) {
                    // 获取用于解密的 key
                    val des3Key = App.concurrentHashMap[response.seqId] as String?
                    // 解密数据
                    val decrypted = OpsUtil.decodeAndCheck(response,
                        App.concurrentHashMap[response.seqId] as String?, "AESUtil.decrypt(App.conc\u2026rentHashMap[seqId], data)")
                    val logMessage = OpsUtil.concat2("data  ", decrypted)
                    // The cast fails with ClassCastException if the parse result is not an
                    // ArrayMap, and only its size is used below.
                    val maps = OpsUtil.formatAndParseJson(Timber.Forest, logMessage, arrayOf<Any>(), decrypted, ArrayMap::class.java) as ArrayMap<*, *>
                    // Size 0 skips the signature comparison and parses directly, while size 1 or
                    // more first requires the computed value to equal response.sign.
                    if (maps.size > 0) {
                        // 校验签名
                        val signResponse = OpsUtil.concatNormalized(decrypted, des3Key, "SIGN_KEY_PLACEHOLDER")
                        if (!signResponse.equals(response.sign)) {
                            // Keeps the server's success code but replaces the server's message
                            // with a fixed one.
                            throw ApiException(response.code, "数据异常")
                        }

                        OpsUtil.parseJson(decrypted, UserInfoBean::class.java)
                    } else {
                        // 空对象数据直接解析返回
                        OpsUtil.parseJson(decrypted, UserInfoBean::class.java)
                    }
                } else {
                    // 无数据时仅当结果类型可接受空白字符串才返回空白
                    val blank: Any = " "
                    // A String is never a UserInfoBean, so this check always throws with the
                    // server's code and message.
                    if (blank !is UserInfoBean) {
                        throw ApiException(response.code, response.message)
                    }
                    blank
                }
            }
            else -> {
                // Any code other than "0000" throws without reading the key map or the data.
                throw ApiException(response.code, response.message)
            }
        }
    }

    /**
     * Unlike postGetUserInfo, returns the decoded text itself rather than a bean. When data is
     * null it returns a single space instead of throwing.
     */
    suspend fun postLogOut(map: Map<String, Any?>): String? {
        val apiService = RetrofitClient.apiService
        val encrypted = encryptRequest(map)
        val response = apiService.postLogOut(encrypted)

        return when (response.code) {
            "0000" -> {
                if (response.data != null) {
                    // 获取用于解密的 key
                    val des3Key = App.concurrentHashMap[response.seqId] as String?
                    // 解密数据
                    val decrypted = OpsUtil.decodeAndCheck(response,
                        App.concurrentHashMap[response.seqId] as String?, "AESUtil.decrypt(App.conc\u2026rentHashMap[seqId], data)")
                    val logMessage = OpsUtil.concat2("data  ", decrypted)
                    val maps = OpsUtil.formatAndParseJson(Timber.Forest, logMessage, arrayOf<Any>(), decrypted, ArrayMap::class.java) as ArrayMap<*, *>
                    if (maps.size > 0) {
                        // 校验签名
                        val signResponse = OpsUtil.concatNormalized(decrypted, des3Key, "SIGN_KEY_PLACEHOLDER")
                        if (!signResponse.equals(response.sign)) {
                            throw ApiException(response.code, "数据异常")
                        }

                        // Both branches return the same decoded text; the map size only decides
                        // whether the signature is checked first.
                        decrypted
                    } else {
                        decrypted
                    }
                } else {
                    " "
                }
            }
            else -> {
                throw ApiException(response.code, response.message)
            }
        }
    }


    /**
     * Follows the same path as postLogOut: decoded text on success with data, a single space
     * without data, and ApiException for any other code or a signature mismatch.
     */
    suspend fun postUserCertification(map: Map<String, Any>): String? {
        val apiService = RetrofitClient.apiService
        val encrypted = encryptRequest(map)
        val response = apiService.postUserCertification(encrypted)

        return when (response.code) {
            "0000" -> {
                if (response.data != null) {
                    // 获取用于解密的 key
                    val des3Key = App.concurrentHashMap[response.seqId] as String?
                    // 解密数据
                    val decrypted = OpsUtil.decodeAndCheck(response,
                        App.concurrentHashMap[response.seqId] as String?, "AESUtil.decrypt(App.conc\u2026rentHashMap[seqId], data)")
                    val logMessage = OpsUtil.concat2("data  ", decrypted)
                    // The cast throws ClassCastException if the parse result is not an ArrayMap.
                    val maps = OpsUtil.formatAndParseJson(Timber.Forest, logMessage, arrayOf<Any>(), decrypted, ArrayMap::class.java) as ArrayMap<*, *>
                    if (maps.size > 0) {
                        // 校验签名
                        val signResponse = OpsUtil.concatNormalized(decrypted, des3Key, "SIGN_KEY_PLACEHOLDER")
                        if (!signResponse.equals(response.sign)) {
                            throw ApiException(response.code, "数据异常")
                        }

                        decrypted
                    } else {
                        decrypted
                    }
                } else {
                    " "
                }
            }
            else -> {
                throw ApiException(response.code, response.message)
            }
        }
    }
}

/*
 * Sends three encrypted requests through RetrofitClient.apiService and turns each successful
 * response into a typed bean: ChannelNoPwdQueryBean, SmallFreeSecrectQueryBean or
 * PayNoPwdSetResutBean. The three methods share one sequence: encryptRequest on the input map, the
 * API call, a check for code "0000", then a key lookup in App.concurrentHashMap by the response's
 * seqId. That key goes to OpsUtil.decodeAndCheck together with the response. A non-empty decoded
 * map triggers a comparison between OpsUtil.concatNormalized of the text and key and response.sign
 * before the text is parsed into the bean. Every failure path throws ApiException, so no method
 * returns null.
 */
package com.brivivan.shenhuo.model.repository

import timber.log.Timber
import app.util.ops.OpsUtil
import android.util.ArrayMap
import com.brivivan.shenhuo.App
import com.brivivan.shenhuo.base.BaseRepository
import com.brivivan.shenhuo.model.api.ApiException
import com.brivivan.shenhuo.model.api.RetrofitClient
import com.brivivan.shenhuo.model.bean.ChannelNoPwdQueryBean
import com.brivivan.shenhuo.model.bean.PayNoPwdSetResutBean
import com.brivivan.shenhuo.model.bean.SmallFreeSecrectQueryBean

/**
 * Declares no fields; its state comes from App.concurrentHashMap and RetrofitClient.
 */
class NoPwdSettingRepository : BaseRepository() {

    /**
     * Accepts nullable map values, unlike postGetUserInfo in the profile repository; those values
     * go straight to encryptRequest.
     */
    suspend fun postChannelFreeSecretQuery(map: Map<String, Any?>): ChannelNoPwdQueryBean {
        val apiService = RetrofitClient.apiService
        val encrypted = encryptRequest(map)
        val response = apiService.postChannelFreeSecretQuery(encrypted)

        return when (response.code) {
            "0000" -> {
                if (response.data != null) {
                    // 获取用于解密的 key
                    val des3Key = App.concurrentHashMap[response.seqId] as String?
                    // 解密数据
                    val decrypted = OpsUtil.decodeAndCheck(response,
                        App.concurrentHashMap[response.seqId] as String?, "AESUtil.decrypt(App.conc\u2026rentHashMap[seqId], data)")
                    val logMessage = OpsUtil.concat2("data  ", decrypted)
                    // Only the size of this map is used, to choose whether the signature is
                    // compared.
                    val maps = OpsUtil.formatAndParseJson(Timber.Forest, logMessage, arrayOf<Any>(), decrypted, ArrayMap::class.java) as ArrayMap<*, *>
                    // For example, a map of size 0 goes straight to parsing, while a size of 2
                    // first needs the computed signature to equal response.sign.
                    if (maps.size > 0) {
                        // 校验签名
                        val signResponse = OpsUtil.concatNormalized(decrypted, des3Key, "SIGN_KEY_PLACEHOLDER")
                        if (!signResponse.equals(response.sign)) {
                            // On mismatch the exception carries code "0000" with a fixed message,
                            // so callers see a success code on a failed call.
                            throw ApiException(response.code, "数据异常")
                        }

                        OpsUtil.parseJson(decrypted, ChannelNoPwdQueryBean::class.java)
                    } else {
                        // 空对象按结果类型解析
                        OpsUtil.parseJson(decrypted, ChannelNoPwdQueryBean::class.java)
                    }
                } else {
                    // 无数据时仅当结果类型可接受空白字符串才返回空白
                    val blank: Any = " "
                    // A String can never be a ChannelNoPwdQueryBean, so success without data
                    // always throws with the server's code and message.
                    if (blank !is ChannelNoPwdQueryBean) {
                        throw ApiException(response.code, response.message)
                    }
                    blank
                }
            }
            else -> {
                // Any non-"0000" code throws before any key lookup or decoding.
                throw ApiException(response.code, response.message)
            }
        }
    }

    /**
     * Runs the same decode, check and parse sequence as postChannelFreeSecretQuery, producing a
     * SmallFreeSecrectQueryBean.
     */
    suspend fun postSmallFreeSecretQuery(map: Map<String, Any?>): SmallFreeSecrectQueryBean {
        val apiService = RetrofitClient.apiService
        val encrypted = encryptRequest(map)
        val response = apiService.postSmallFreeSecretQuery(encrypted)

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
                    // A non-empty map requires a matching signature. An empty one is parsed
                    // unchecked.
                    if (maps.size > 0) {
                        // 校验签名
                        val signResponse = OpsUtil.concatNormalized(decrypted, des3Key, "SIGN_KEY_PLACEHOLDER")
                        if (!signResponse.equals(response.sign)) {
                            throw ApiException(response.code, "数据异常")
                        }

                        OpsUtil.parseJson(decrypted, SmallFreeSecrectQueryBean::class.java)
                    } else {
                        // 空对象按结果类型解析
                        OpsUtil.parseJson(decrypted, SmallFreeSecrectQueryBean::class.java)
                    }
                } else {
                    // 无数据时仅当结果类型可接受空白字符串才返回空白
                    val blank: Any = " "
                    // A String is never a SmallFreeSecrectQueryBean, so this always throws.
                    if (blank !is SmallFreeSecrectQueryBean) {
                        throw ApiException(response.code, response.message)
                    }
                    blank
                }
            }
            else -> {
                throw ApiException(response.code, response.message)
            }
        }
    }

    /**
     * The only method here that submits a setting rather than a query. Its result is parsed into
     * PayNoPwdSetResutBean by the same sequence.
     */
    suspend fun postSmallFreeSecretSet(map: Map<String, Any?>): PayNoPwdSetResutBean {
        val apiService = RetrofitClient.apiService
        val encrypted = encryptRequest(map)
        val response = apiService.postSmallFreeSecretSet(encrypted)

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
                    // Size 0 skips the signature comparison. Any larger size requires the computed
                    // value to equal response.sign before parsing.
                    if (maps.size > 0) {
                        // 校验签名
                        val signResponse = OpsUtil.concatNormalized(decrypted, des3Key, "SIGN_KEY_PLACEHOLDER")
                        if (!signResponse.equals(response.sign)) {
                            throw ApiException(response.code, "数据异常")
                        }

                        OpsUtil.parseJson(decrypted, PayNoPwdSetResutBean::class.java)
                    } else {
                        // 空对象按结果类型解析
                        OpsUtil.parseJson(decrypted, PayNoPwdSetResutBean::class.java)
                    }
                } else {
                    // 无数据时仅当结果类型可接受空白字符串才返回空白
                    val blank: Any = " "
                    // A String is never a PayNoPwdSetResutBean, so success without data always
                    // ends in ApiException.
                    if (blank !is PayNoPwdSetResutBean) {
                        throw ApiException(response.code, response.message)
                    }
                    blank
                }
            }
            else -> {
                // Non-success codes pass the server's code and message through unchanged.
                throw ApiException(response.code, response.message)
            }
        }
    }
}

/*
 * Fetches five kinds of records from the remote API, each by sending an encrypted request map and
 * unpacking an encrypted, signed reply. Every method takes the same path: encryptRequest from the
 * base class wraps the map, RetrofitClient.apiService makes the suspend call, and only a "0000"
 * code leads to decoding. The decrypt key comes from App.concurrentHashMap under the reply's
 * seqId, so that entry must be present when the reply arrives. A non-empty decoded object must
 * pass an MD5 signature check before it is parsed into the return bean, while a failed check or a
 * non-"0000" code raises ApiException.
 */
package com.brivivan.shenhuo.model.repository

import android.util.ArrayMap
import com.brivivan.shenhuo.App
import com.brivivan.shenhuo.base.BaseRepository
import com.brivivan.shenhuo.model.api.ApiException
import com.brivivan.shenhuo.model.api.RetrofitClient
import com.brivivan.shenhuo.model.bean.BusCodeDataBean
import com.brivivan.shenhuo.model.bean.ExitEnterUnableBean
import com.brivivan.shenhuo.model.bean.PreRescindQueryBean
import com.brivivan.shenhuo.model.bean.TrainCodeIsShowBean
import com.brivivan.shenhuo.model.bean.UserInfoBean
import com.brivivan.shenhuo.utils.AESUtil
import timber.log.Timber

/**
 * Holds no fields of its own; the only shared state it reads is the key map on App, which is a
 * concurrent map that coroutines on several threads can read from.
 */
class BusFragmentRepository : BaseRepository() {

    /**
     * The map entries are the request fields and are handed whole to encryptRequest before the
     * call.
     */
    suspend fun postBusCodeApply(map: Map<String, Any?>): BusCodeDataBean {
        val response =
            RetrofitClient.apiService.postBusCodeApply(encryptRequest(map))
        // Only this code counts as success; any other code skips decoding and falls to the final
        // throw with the server's own code and message.
        if (response.code == "0000") {
            response.data?.let {
                // The same seqId lookup feeds both decryption and the signature, so both steps
                // depend on one stored key.
                val key = App.concurrentHashMap[response.seqId]
                // The payload is encrypted with the key stored for this request's seqId
                val strData: String = AESUtil.decrypt(App.concurrentHashMap[response.seqId], it)
                Timber.d("data  $strData")
                // The payload is parsed loosely into a map only to count its top-level entries:
                // "{}" gives size 0 and is returned without a signature check, while {"a":1} gives
                // size 1 and must match.
                val resultMap = strData.fromJson<ArrayMap<*, *>>()
                if (resultMap.size > 0) {
                    // Only trust the payload when its signature matches
                    val sign =
                        AESUtil.md5Sign(strData, key, "YOUR_SIGN_KEY")
                    if (sign == response.sign) {
                        // The type argument of fromJson is inferred from the declared return type,
                        // so the same text is parsed a second time, now into BusCodeDataBean.
                        return strData.fromJson()
                    } else {
                        // Keeps the response's code, which is "0000" here, and replaces only the
                        // message, so callers see a success code on a signature mismatch.
                        throw ApiException(response.code, "数据异常")
                    }
                } else {
                    return strData.fromJson()
                }
            }
            if (" " is BusCodeDataBean) {
                return " " as BusCodeDataBean
            }
        }
        // Reached for any non-"0000" code and for a success reply whose data is null.
        throw ApiException(response.code, response.message)
    }

    /**
     * Same pipeline as postBusCodeApply; only the endpoint and the bean it parses into differ.
     */
    suspend fun postExitEnterUrl(map: Map<String, Any?>): ExitEnterUnableBean {
        val response =
            RetrofitClient.apiService.postExitEnterUrl(encryptRequest(map))
        if (response.code == "0000") {
            response.data?.let {
                val key = App.concurrentHashMap[response.seqId]
                // The payload is encrypted with the key stored for this request's seqId
                val strData: String = AESUtil.decrypt(App.concurrentHashMap[response.seqId], it)
                Timber.d("data  $strData")
                val resultMap = strData.fromJson<ArrayMap<*, *>>()
                if (resultMap.size > 0) {
                    // Only trust the payload when its signature matches
                    val sign =
                        AESUtil.md5Sign(strData, key, "YOUR_SIGN_KEY")
                    if (sign == response.sign) {
                        return strData.fromJson()
                    } else {
                        // Carries the "0000" code with a fixed message, as in postBusCodeApply.
                        throw ApiException(response.code, "数据异常")
                    }
                } else {
                    return strData.fromJson()
                }
            }
            if (" " is ExitEnterUnableBean) {
                return " " as ExitEnterUnableBean
            }
        }
        throw ApiException(response.code, response.message)
    }

    /**
     * Same pipeline, parsing the verified plaintext into UserInfoBean.
     */
    suspend fun postGetUserInfo(map: Map<String, Any?>): UserInfoBean {
        val response =
            RetrofitClient.apiService.postGetUserInfo(encryptRequest(map))
        if (response.code == "0000") {
            response.data?.let {
                val key = App.concurrentHashMap[response.seqId]
                // The payload is encrypted with the key stored for this request's seqId
                val strData: String = AESUtil.decrypt(App.concurrentHashMap[response.seqId], it)
                Timber.d("data  $strData")
                // An empty object here returns a UserInfoBean without any signature check.
                val resultMap = strData.fromJson<ArrayMap<*, *>>()
                if (resultMap.size > 0) {
                    // Only trust the payload when its signature matches
                    val sign =
                        AESUtil.md5Sign(strData, key, "YOUR_SIGN_KEY")
                    if (sign == response.sign) {
                        return strData.fromJson()
                    } else {
                        throw ApiException(response.code, "数据异常")
                    }
                } else {
                    return strData.fromJson()
                }
            }
            if (" " is UserInfoBean) {
                return " " as UserInfoBean
            }
        }
        throw ApiException(response.code, response.message)
    }

    /**
     * Same pipeline, parsing the verified plaintext into PreRescindQueryBean.
     */
    suspend fun postPreRescindQuery(map: Map<String, Any?>): PreRescindQueryBean {
        val response =
            RetrofitClient.apiService.postPreRescindQuery(encryptRequest(map))
        if (response.code == "0000") {
            response.data?.let {
                val key = App.concurrentHashMap[response.seqId]
                // The payload is encrypted with the key stored for this request's seqId
                val strData: String = AESUtil.decrypt(App.concurrentHashMap[response.seqId], it)
                Timber.d("data  $strData")
                val resultMap = strData.fromJson<ArrayMap<*, *>>()
                if (resultMap.size > 0) {
                    // Only trust the payload when its signature matches
                    val sign =
                        AESUtil.md5Sign(strData, key, "YOUR_SIGN_KEY")
                    if (sign == response.sign) {
                        return strData.fromJson()
                    } else {
                        throw ApiException(response.code, "数据异常")
                    }
                } else {
                    return strData.fromJson()
                }
            }
            if (" " is PreRescindQueryBean) {
                return " " as PreRescindQueryBean
            }
        }
        // Error path for non-"0000" codes and null data.
        throw ApiException(response.code, response.message)
    }

    /**
     * Same pipeline, parsing the verified plaintext into TrainCodeIsShowBean.
     */
    suspend fun postVerifyUserAccount(map: Map<String, Any?>): TrainCodeIsShowBean {
        val response =
            RetrofitClient.apiService.postVerifyUserAccount(encryptRequest(map))
        if (response.code == "0000") {
            response.data?.let {
                val key = App.concurrentHashMap[response.seqId]
                // The payload is encrypted with the key stored for this request's seqId
                val strData: String = AESUtil.decrypt(App.concurrentHashMap[response.seqId], it)
                Timber.d("data  $strData")
                val resultMap = strData.fromJson<ArrayMap<*, *>>()
                if (resultMap.size > 0) {
                    // Only trust the payload when its signature matches
                    val sign =
                        AESUtil.md5Sign(strData, key, "YOUR_SIGN_KEY")
                    // Mismatch here throws below instead of returning the parsed bean.
                    if (sign == response.sign) {
                        return strData.fromJson()
                    } else {
                        throw ApiException(response.code, "数据异常")
                    }
                } else {
                    return strData.fromJson()
                }
            }
            if (" " is TrainCodeIsShowBean) {
                return " " as TrainCodeIsShowBean
            }
        }
        // Error path shared with the other four methods: the server's code and message are passed
        // through unchanged.
        throw ApiException(response.code, response.message)
    }
}

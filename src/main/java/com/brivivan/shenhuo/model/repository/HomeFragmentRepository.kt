/*
 * Loads four server results (user info, the pay-code limit check, the home index and a
 * SandLifeH5KeyBean), each through the same steps: the request map goes through encryptRequest
 * from BaseRepository and is sent with RetrofitClient.apiService, then the reply is checked,
 * decrypted, signature-compared and parsed into a bean. The class keeps no state of its own. Every
 * method reads App.concurrentHashMap, looking up a key by the seqId that the response carries. A
 * non-"0000" code, a signature mismatch or a null data field all end in an ApiException, so
 * callers must be ready to catch it.
 */
package com.brivivan.shenhuo.model.repository

import android.util.ArrayMap
import com.brivivan.shenhuo.App
import com.brivivan.shenhuo.base.BaseRepository
import com.brivivan.shenhuo.model.api.ApiException
import com.brivivan.shenhuo.model.api.RetrofitClient
import com.brivivan.shenhuo.model.bean.HomeIndexBean
import com.brivivan.shenhuo.model.bean.PayCodeLimitBean
import com.brivivan.shenhuo.model.bean.SandLifeH5KeyBean
import com.brivivan.shenhuo.model.bean.UserInfoBean
import timber.log.Timber
import app.util.ops.OpsUtil

class HomeFragmentRepository : BaseRepository() {

    /**
     * The map may hold null values. "0000" is the only code treated as success, and any other code
     * is thrown with the server's own message.
     */
    suspend fun postGetUserInfo(map: Map<String, Any?>): UserInfoBean {
        val data = RetrofitClient.apiService.postGetUserInfo(encryptRequest(map))
        if (data.code != "0000") {
            throw ApiException(data.code, data.message)
        }
        if (data.data != null) {
            val seqId = data.seqId
            // This is null when nothing is stored under this seqId. The same lookup is repeated
            // for the decode call just below, and this copy is kept for the signature check.
            val currentKey = App.concurrentHashMap[seqId] as String?
            val decryptData = OpsUtil.decodeAndCheck(
                data,
                App.concurrentHashMap[seqId] as String?,
                "AESUtil.decrypt(App.conc\u2026rentHashMap[seqId], data)"
            )
            // The decrypted text is parsed into a generic ArrayMap only to count its entries, with
            // logging through Timber under the "data  " tag. The Kotlin cast throws if the result
            // is not an ArrayMap.
            val jsonMap = OpsUtil.formatAndParseJson(
                Timber.Forest,
                "data  ",
                arrayOf<Any>(),
                decryptData,
                ArrayMap::class.java
            ) as ArrayMap<*, *>
            // a non-empty payload is accepted only when its signature matches
            if (jsonMap.size > 0) {
                // The expected signature is built from the decrypted text, the per-seqId key and a
                // fixed salt, then compared with data.sign through equals. A null data.sign
                // therefore never matches.
                if (!OpsUtil.concatNormalized(decryptData, currentKey, "<SIGN_SALT>").equals(data.sign)) {
                    // The message here is a fixed literal rather than the server's, while the
                    // server's code is kept.
                    throw ApiException(data.code, "\u6570\u636e\u5f02\u5e38")
                }
                return OpsUtil.parseJson(decryptData, UserInfoBean::class.java)
            }
            return OpsUtil.parseJson(decryptData, UserInfoBean::class.java)
        }
        // This is reached when the code is "0000" but data is null, so a success reply with no
        // payload is still treated as an error.
        throw ApiException(data.code, data.message)
    }

    /**
     * This follows the same steps as postGetUserInfo, but the map's values are non-null and the
     * decrypted text becomes a PayCodeLimitBean.
     */
    suspend fun postCheckOpenPayCodeLimit(map: Map<String, Any>): PayCodeLimitBean {
        val data = RetrofitClient.apiService.postCheckOpenPayCodeLimit(encryptRequest(map))
        if (data.code != "0000") {
            throw ApiException(data.code, data.message)
        }
        if (data.data != null) {
            val seqId = data.seqId
            val currentKey = App.concurrentHashMap[seqId] as String?
            val decryptData = OpsUtil.decodeAndCheck(
                data,
                App.concurrentHashMap[seqId] as String?,
                "AESUtil.decrypt(App.conc\u2026rentHashMap[seqId], data)"
            )
            val jsonMap = OpsUtil.formatAndParseJson(
                Timber.Forest,
                "data  ",
                arrayOf<Any>(),
                decryptData,
                ArrayMap::class.java
            ) as ArrayMap<*, *>
            // a non-empty payload is accepted only when its signature matches
            if (jsonMap.size > 0) {
                if (!OpsUtil.concatNormalized(decryptData, currentKey, "<SIGN_SALT>").equals(data.sign)) {
                    throw ApiException(data.code, "\u6570\u636e\u5f02\u5e38")
                }
                return OpsUtil.parseJson(decryptData, PayCodeLimitBean::class.java)
            }
            return OpsUtil.parseJson(decryptData, PayCodeLimitBean::class.java)
        }
        throw ApiException(data.code, data.message)
    }

    /**
     * This follows the same steps as postGetUserInfo, and the decrypted text becomes a
     * HomeIndexBean.
     */
    suspend fun postHomeIndex(map: Map<String, Any?>): HomeIndexBean {
        val data = RetrofitClient.apiService.postHomeIndex(encryptRequest(map))
        if (data.code != "0000") {
            throw ApiException(data.code, data.message)
        }
        if (data.data != null) {
            val seqId = data.seqId
            val currentKey = App.concurrentHashMap[seqId] as String?
            val decryptData = OpsUtil.decodeAndCheck(
                data,
                App.concurrentHashMap[seqId] as String?,
                "AESUtil.decrypt(App.conc\u2026rentHashMap[seqId], data)"
            )
            val jsonMap = OpsUtil.formatAndParseJson(
                Timber.Forest,
                "data  ",
                arrayOf<Any>(),
                decryptData,
                ArrayMap::class.java
            ) as ArrayMap<*, *>
            // a non-empty payload is accepted only when its signature matches
            if (jsonMap.size > 0) {
                if (!OpsUtil.concatNormalized(decryptData, currentKey, "<SIGN_SALT>").equals(data.sign)) {
                    throw ApiException(data.code, "\u6570\u636e\u5f02\u5e38")
                }
                return OpsUtil.parseJson(decryptData, HomeIndexBean::class.java)
            }
            return OpsUtil.parseJson(decryptData, HomeIndexBean::class.java)
        }
        throw ApiException(data.code, data.message)
    }

    /**
     * This follows the same steps as postGetUserInfo, and the decrypted text becomes a
     * SandLifeH5KeyBean.
     */
    suspend fun getLifeSandToken(map: Map<String, Any?>): SandLifeH5KeyBean {
        val data = RetrofitClient.apiService.getLifeSandToken(encryptRequest(map))
        if (data.code != "0000") {
            throw ApiException(data.code, data.message)
        }
        if (data.data != null) {
            val seqId = data.seqId
            val currentKey = App.concurrentHashMap[seqId] as String?
            val decryptData = OpsUtil.decodeAndCheck(
                data,
                App.concurrentHashMap[seqId] as String?,
                "AESUtil.decrypt(App.conc\u2026rentHashMap[seqId], data)"
            )
            val jsonMap = OpsUtil.formatAndParseJson(
                Timber.Forest,
                "data  ",
                arrayOf<Any>(),
                decryptData,
                ArrayMap::class.java
            ) as ArrayMap<*, *>
            // a non-empty payload is accepted only when its signature matches
            if (jsonMap.size > 0) {
                if (!OpsUtil.concatNormalized(decryptData, currentKey, "<SIGN_SALT>").equals(data.sign)) {
                    throw ApiException(data.code, "\u6570\u636e\u5f02\u5e38")
                }
                return OpsUtil.parseJson(decryptData, SandLifeH5KeyBean::class.java)
            }
            return OpsUtil.parseJson(decryptData, SandLifeH5KeyBean::class.java)
        }
        throw ApiException(data.code, data.message)
    }
}

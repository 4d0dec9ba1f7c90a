/*
 * Sends an SMS request and an account log-off request through the same encrypt, call, check,
 * decrypt and signature-compare steps as HomeFragmentRepository. Instead of parsing the result
 * into a bean, it returns the decrypted text itself. Both methods throw ApiException on a
 * non-"0000" code or a signature mismatch.
 */
package com.brivivan.shenhuo.model.repository

import android.util.ArrayMap
import com.brivivan.shenhuo.App
import com.brivivan.shenhuo.base.BaseRepository
import com.brivivan.shenhuo.model.api.ApiException
import com.brivivan.shenhuo.model.api.RetrofitClient
import timber.log.Timber
import app.util.ops.OpsUtil

class LogOffRepository : BaseRepository() {
    /**
     * The returned string is the raw decrypted JSON, so callers must parse it themselves.
     */
    suspend fun postSendSms(map: Map<String, Any>): String {
        val data = RetrofitClient.apiService.postSendSms(encryptRequest(map))
        if (data.code != "0000") {
            throw ApiException(data.code, data.message)
        }
        if (data.data != null) {
            val seqId = data.seqId
            // This key is read from App.concurrentHashMap by the response's seqId and is null if
            // none is stored.
            val currentKey = App.concurrentHashMap[seqId] as String?
            val decryptData = OpsUtil.decodeAndCheck(
                data,
                App.concurrentHashMap[seqId] as String?,
                "AESUtil.decrypt(App.conc\u2026rentHashMap[seqId], data)"
            )
            // This parse is used only for the entry count, which decides whether the signature
            // comparison runs.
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
                return decryptData
            }
            return decryptData
        }
        // A "0000" reply with null data returns a single space instead of throwing. A caller
        // testing isEmpty() will therefore see false, while isBlank() returns true.
        return " "
    }

    /**
     * This follows the same steps as postSendSms and gives the same single-space result when data
     * is null.
     */
    suspend fun postLogOff(map: Map<String, Any>): String {
        val data = RetrofitClient.apiService.postLogOff(encryptRequest(map))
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
                return decryptData
            }
            return decryptData
        }
        return " "
    }
}

package com.brivivan.shenhuo.model.repository

import android.util.ArrayMap
import com.brivivan.shenhuo.App
import com.brivivan.shenhuo.base.BaseRepository
import com.brivivan.shenhuo.model.api.ApiException
import com.brivivan.shenhuo.model.api.RetrofitClient
import json.parser.JsonParser2
import util.common.data.helper.ResponseHelper

class LogOffRepository : BaseRepository() {
    suspend fun postSendSms(map: Map<String, Any>): String {
        val data = RetrofitClient.apiService.postSendSms(encryptRequest(map))
        if (data.code != "0000") {
            throw ApiException(data.code, data.message)
        }
        if (data.data != null) {
            val seqId = data.seqId
            val currentKey = App.concurrentHashMap[seqId] as String?
            val decryptData = ResponseHelper.decryptResult(
                data,
                App.concurrentHashMap[seqId] as String?,
                "AESUtil.decrypt(App.conc\u2026rentHashMap[seqId], data)"
            )
            val jsonMap = ResponseHelper.logAndFromJson(
                JsonParser2.parser,
                "data  ",
                arrayOf<Any>(),
                decryptData,
                ArrayMap::class.java
            ) as ArrayMap<*, *>
            // a non-empty payload is accepted only when its signature matches
            if (jsonMap.size > 0) {
                if (!ResponseHelper.createSign(decryptData, currentKey, "<SIGN_SALT>").equals(data.sign)) {
                    throw ApiException(data.code, "\u6570\u636e\u5f02\u5e38")
                }
                return ResponseHelper.fromJson(decryptData, String::class.java)
            }
            return decryptData
        }
        return " "
    }

    suspend fun postLogOff(map: Map<String, Any>): String {
        val data = RetrofitClient.apiService.postLogOff(encryptRequest(map))
        if (data.code != "0000") {
            throw ApiException(data.code, data.message)
        }
        if (data.data != null) {
            val seqId = data.seqId
            val currentKey = App.concurrentHashMap[seqId] as String?
            val decryptData = ResponseHelper.decryptResult(
                data,
                App.concurrentHashMap[seqId] as String?,
                "AESUtil.decrypt(App.conc\u2026rentHashMap[seqId], data)"
            )
            val jsonMap = ResponseHelper.logAndFromJson(
                JsonParser2.parser,
                "data  ",
                arrayOf<Any>(),
                decryptData,
                ArrayMap::class.java
            ) as ArrayMap<*, *>
            // a non-empty payload is accepted only when its signature matches
            if (jsonMap.size > 0) {
                if (!ResponseHelper.createSign(decryptData, currentKey, "<SIGN_SALT>").equals(data.sign)) {
                    throw ApiException(data.code, "\u6570\u636e\u5f02\u5e38")
                }
                return ResponseHelper.fromJson(decryptData, String::class.java)
            }
            return decryptData
        }
        return " "
    }
}

/*
 * Sends card-binding and card-query requests and turns their encrypted, signed responses into
 * beans. Each method passes the request map through encryptRequest, calls the Retrofit service,
 * and rejects any code other than "0000" with an ApiException. It then decrypts data with the key
 * held in App.concurrentHashMap under the response's seqId, so that map must already hold a key
 * for that seqId. The decrypted JSON is checked against result.sign before it is parsed.
 */
package com.brivivan.shenhuo.model.repository

import android.util.ArrayMap
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.brivivan.shenhuo.App
import com.brivivan.shenhuo.base.BaseRepository
import com.brivivan.shenhuo.model.api.ApiException
import com.brivivan.shenhuo.model.api.RetrofitClient
import com.brivivan.shenhuo.model.bean.CardBindBean
import com.brivivan.shenhuo.model.bean.CardQueryBean
import com.brivivan.shenhuo.utils.AESUtil
import com.brivivan.shenhuo.util.MD5Util

class BindCardRechargeRepository : BaseRepository() {

    /**
     * Returns the parsed CardBindBean, or null when the decrypted JSON is an empty object, and
     * throws ApiException when the code is not "0000" or the signature does not match.
     */
    suspend fun postBindLifeCard(map: Map<String, Any?>): CardBindBean? {
        val result = RetrofitClient.apiService.postBindLifeCard(encryptRequest(map))
        if (result.code != "0000") throw ApiException(
            result.code,
            result.message
        ) else if (result.data != null) {
            // The key looked up by seqId here is the same key the signature check below uses.
            val data = AESUtil.decrypt(
                App.concurrentHashMap[result.seqId],
                result.data!!
            )
            Logger.d("data  $data")

            // Only top-level keys are counted, so "{}" gives size 0 and returns null without any
            // signature check.
            return if (Gson().fromJson(data, ArrayMap::class.java).size > 0
            ) {
                // The response signature covers the decrypted data, the request key and the salt
                if (MD5Util.sign(data, App.concurrentHashMap[result.seqId], "SIGN_SALT_PLACEHOLDER") == result.sign)
                    Gson().fromJson(data, CardBindBean::class.java)
                else throw ApiException(result.code, "数据异常")
            } else {
                // An empty object carries no result.
                null
            }
        }
        if (" " as? CardBindBean? != null)
            return " " as? CardBindBean?
        else throw ApiException(result.code, result.message)

    }

    /**
     * Follows the same steps as postBindLifeCard, but yields a CardQueryBean.
     */
    suspend fun postLifeCardInfoQuery(map: Map<String, Any?>): CardQueryBean? {
        val result = RetrofitClient.apiService.postLifeCardInfoQuery(encryptRequest(map))
        if (result.code != "0000") throw ApiException(
            result.code,
            result.message
        ) else if (result.data != null) {
            val data = AESUtil.decrypt(
                App.concurrentHashMap[result.seqId],
                result.data!!
            )
            Logger.d("data  $data")

            return if (Gson().fromJson(data, ArrayMap::class.java).size > 0
            ) {
                // The response signature covers the decrypted data, the request key and the salt
                if (MD5Util.sign(data, App.concurrentHashMap[result.seqId], "SIGN_SALT_PLACEHOLDER") == result.sign)
                    Gson().fromJson(data, CardQueryBean::class.java)
                else throw ApiException(result.code, "数据异常")
            } else {
                // An empty object carries no result.
                null
            }
        }
        if (" " as? CardQueryBean? != null)
            return " " as? CardQueryBean?
        else throw ApiException(result.code, result.message)

    }
}

/*
 * Fetches five kinds of server data (version, life H5 key, app config, user info and promotion
 * config) and turns each reply into its bean. Every method runs the same steps: encrypt the
 * request map, reject any reply whose code is not "0000", decrypt the data with the key stored in
 * App.concurrentHashMap under the reply's seqId, check the signature when the decrypted JSON
 * object has entries, then parse with Gson. The class keeps no state of its own; the key map in
 * App is the only shared state.
 */
package com.brivivan.shenhuo.model.repository

import android.util.ArrayMap
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.brivivan.shenhuo.App
import com.brivivan.shenhuo.base.BaseRepository
import com.brivivan.shenhuo.model.api.ApiException
import com.brivivan.shenhuo.model.api.RetrofitClient
import com.brivivan.shenhuo.model.bean.AdBean
import com.brivivan.shenhuo.model.bean.AppConfigBean
import com.brivivan.shenhuo.model.bean.SandLifeH5KeyBean
import com.brivivan.shenhuo.model.bean.UserInfoBean
import com.brivivan.shenhuo.model.bean.VersionBean
import com.brivivan.shenhuo.utils.AESUtil
import com.brivivan.shenhuo.utils.SignUtil

class MainActivityRepository : BaseRepository() {
    // 版本更新
    suspend fun benchmarkVersion(map: Map<String, Any?>): VersionBean {
        // The map goes through encryptRequest before the call, so callers pass plain values; null
        // values are allowed here but not in postGetAppConfig or postGetUserInfo.
        val response = RetrofitClient.apiService.benchmarkVersion(encryptRequest(map))
        // Only "0000" counts as success; any other code reaches the caller as an ApiException with
        // the server's code and message, before any decryption.
        if (response.code != "0000") {
            throw ApiException(response.code, response.message)
        }
        if (response.data != null) {
            // The key looked up by seqId both decrypts the data and signs it, so an entry for this
            // seqId must exist in App.concurrentHashMap when the reply arrives.
            val key = App.concurrentHashMap[response.seqId]
            val data: String = AESUtil.decrypt(App.concurrentHashMap[response.seqId], response.data)
            // Writes the whole decrypted payload to the debug log.
            Logger.d("data  $data")
            // 非空对象时校验签名后解析，否则直接返回解密数据
            if (Gson().fromJson(data, ArrayMap::class.java).size > 0) {
                // The top-level entry count picks the path: "{}" gives size 0 and is parsed with
                // no signature check, while {"a":1} gives size 1 and must match response.sign
                // first.
                val checkSign = SignUtil.getSign(data, key, "SIGN_SECRET_PLACEHOLDER")
                // The code in this exception is always "0000" here, so a caller can tell a
                // signature mismatch from a server error only by the message 数据异常.
                if (!checkSign.equals(response.sign)) throw ApiException(code = response.code, message = "数据异常")
                // A non-empty payload is only parsed after the signature matches, so one that fails
                // the check never becomes a bean.
                return Gson().fromJson(data, VersionBean::class.java)
            }
            return Gson().fromJson(data, VersionBean::class.java)
        } else {
            // With no data, the blank string is returned only if it passes the cast check against
            // VersionBean; otherwise the call throws with the reply's code and message.
            if ((" " as Any) !is VersionBean) {
                throw ApiException(code = response.code, message = response.message)
            }
            return " " as VersionBean
        }
    }

    // 生活 H5 key
    suspend fun getLifeSandToken(map: Map<String, Any?>): SandLifeH5KeyBean {
        val response = RetrofitClient.apiService.getLifeSandToken(encryptRequest(map))
        // The same success-code rule as benchmarkVersion applies to every endpoint here.
        if (response.code != "0000") {
            throw ApiException(response.code, response.message)
        }
        if (response.data != null) {
            // The same seqId key serves decryption and signing.
            val key = App.concurrentHashMap[response.seqId]
            val data: String = AESUtil.decrypt(App.concurrentHashMap[response.seqId], response.data)
            Logger.d("data  $data")
            // 非空对象时校验签名后解析，否则直接返回解密数据
            if (Gson().fromJson(data, ArrayMap::class.java).size > 0) {
                val checkSign = SignUtil.getSign(data, key, "SIGN_SECRET_PLACEHOLDER")
                // A signature mismatch stops the call before the payload becomes a
                // SandLifeH5KeyBean.
                if (!checkSign.equals(response.sign)) throw ApiException(code = response.code, message = "数据异常")
                return Gson().fromJson(data, SandLifeH5KeyBean::class.java)
            }
            return Gson().fromJson(data, SandLifeH5KeyBean::class.java)
        } else {
            if ((" " as Any) !is SandLifeH5KeyBean) {
                throw ApiException(code = response.code, message = response.message)
            }
            return " " as SandLifeH5KeyBean
        }
    }

    // 应用配置
    suspend fun postGetAppConfig(map: Map<String, Any>): AppConfigBean {
        // The map type takes no null values, unlike benchmarkVersion and postSpreadConfig.
        val response = RetrofitClient.apiService.postGetAppConfig(encryptRequest(map))
        if (response.code != "0000") {
            throw ApiException(response.code, response.message)
        }
        if (response.data != null) {
            val key = App.concurrentHashMap[response.seqId]
            val data: String = AESUtil.decrypt(App.concurrentHashMap[response.seqId], response.data)
            Logger.d("data  $data")
            // 非空对象时校验签名后解析，否则直接返回解密数据
            if (Gson().fromJson(data, ArrayMap::class.java).size > 0) {
                val checkSign = SignUtil.getSign(data, key, "SIGN_SECRET_PLACEHOLDER")
                // A payload with entries becomes an AppConfigBean only after its signature
                // matches.
                if (!checkSign.equals(response.sign)) throw ApiException(code = response.code, message = "数据异常")
                return Gson().fromJson(data, AppConfigBean::class.java)
            }
            return Gson().fromJson(data, AppConfigBean::class.java)
        } else {
            // Empty data ends in the same cast check as the other methods.
            if ((" " as Any) !is AppConfigBean) {
                throw ApiException(code = response.code, message = response.message)
            }
            return " " as AppConfigBean
        }
    }

    // 用户信息
    suspend fun postGetUserInfo(map: Map<String, Any>): UserInfoBean {
        // Same non-null map rule as postGetAppConfig.
        val response = RetrofitClient.apiService.postGetUserInfo(encryptRequest(map))
        if (response.code != "0000") {
            throw ApiException(response.code, response.message)
        }
        if (response.data != null) {
            val key = App.concurrentHashMap[response.seqId]
            val data: String = AESUtil.decrypt(App.concurrentHashMap[response.seqId], response.data)
            Logger.d("data  $data")
            // 非空对象时校验签名后解析，否则直接返回解密数据
            if (Gson().fromJson(data, ArrayMap::class.java).size > 0) {
                val checkSign = SignUtil.getSign(data, key, "SIGN_SECRET_PLACEHOLDER")
                // A UserInfoBean with fields is parsed only once the signature matches.
                if (!checkSign.equals(response.sign)) throw ApiException(code = response.code, message = "数据异常")
                return Gson().fromJson(data, UserInfoBean::class.java)
            }
            return Gson().fromJson(data, UserInfoBean::class.java)
        } else {
            if ((" " as Any) !is UserInfoBean) {
                throw ApiException(code = response.code, message = response.message)
            }
            return " " as UserInfoBean
        }
    }

    // 推广配置
    suspend fun postSpreadConfig(map: Map<String, Any?>): AdBean {
        // Nullable map values are allowed, as in benchmarkVersion.
        val response = RetrofitClient.apiService.postSpreadConfig(encryptRequest(map))
        if (response.code != "0000") {
            throw ApiException(response.code, response.message)
        }
        if (response.data != null) {
            val key = App.concurrentHashMap[response.seqId]
            val data: String = AESUtil.decrypt(App.concurrentHashMap[response.seqId], response.data)
            Logger.d("data  $data")
            // 非空对象时校验签名后解析，否则直接返回解密数据
            if (Gson().fromJson(data, ArrayMap::class.java).size > 0) {
                val checkSign = SignUtil.getSign(data, key, "SIGN_SECRET_PLACEHOLDER")
                if (!checkSign.equals(response.sign)) throw ApiException(code = response.code, message = "数据异常")
                return Gson().fromJson(data, AdBean::class.java)
            }
            // An empty object such as "{}" reaches this line unsigned and becomes an AdBean with
            // default field values.
            return Gson().fromJson(data, AdBean::class.java)
        } else {
            // No data: the blank string is returned only if it passes the cast check against
            // AdBean; otherwise the call throws with the reply's code and message.
            if ((" " as Any) !is AdBean) {
                throw ApiException(code = response.code, message = response.message)
            }
            return " " as AdBean
        }
    }

}

/*
 * Sends the password-change requests (SMS code, login and pay password confirmation, login and pay
 * password update) and checks each response before returning it. Each method passes its map
 * through encryptRequest, requires response code "0000", then decodes result.data with the key
 * that App.concurrentHashMap holds under the response seqId. When the decoded text parses to a
 * non-empty map, a signature is rebuilt and compared with result.sign. The three confirm/SMS
 * methods return the decoded text, and the two update methods parse it into ModifyLoginBean.
 */
package com.brivivan.shenhuo.model.repository

import timber.log.Timber
import android.util.ArrayMap
import app.util.ops.OpsUtil
import com.brivivan.shenhuo.App
import com.brivivan.shenhuo.base.BaseRepository
import com.brivivan.shenhuo.model.api.ApiException
import com.brivivan.shenhuo.model.api.RetrofitClient
import com.brivivan.shenhuo.model.bean.ModifyLoginBean

/**
 * Extends BaseRepository, which supplies encryptRequest, because no such method is declared in
 * this class.
 */
class ModifyPwdRepository : BaseRepository() {

    /**
     * Returns the decoded payload when code is "0000", or a single space (not null) when data is
     * null, so callers always receive a non-null String.
     */
    suspend fun postSendSms(map: Map<String, Any?>): String {
        val result = RetrofitClient.apiService.postSendSms(encryptRequest(map))
        if (result.code == "0000") {
            return if (result.data != null) {
                val seqId = result.seqId
                // One key, chosen by the response seqId, serves both the decode step and the
                // signature step, so both depend on the same map entry.
                val shaKey = App.concurrentHashMap[seqId]
                val decrypt = OpsUtil.decodeAndCheck(result, shaKey, "AESUtil.decrypt(App.conc\u2026rentHashMap[seqId], data)")
                val dataMessage = OpsUtil.concat2("data  ", decrypt)
                // The payload is parsed as an ArrayMap only to find out whether it has entries.
                // The "data  " text built above is passed alongside it with Timber.Forest.
                val parsedData = OpsUtil.formatAndParseJson(Timber.Forest, dataMessage, arrayOf<Any>(), decrypt, ArrayMap::class.java)
                // When the parsed map has no entries, the signature comparison is skipped and the
                // decoded text is returned unchanged.
                if (parsedData.size > 0) {
                    // the signature must match the decrypted payload
                    val sn = OpsUtil.concatNormalized(decrypt, shaKey, "SIGN_SALT_PLACEHOLDER")
                    // On a mismatch the ApiException still carries result.code, which is "0000" on
                    // this path, together with the fixed message rather than the server's message.
                    if (sn != result.sign) {
                        throw ApiException(result.code, "数据异常")
                    } else {
                        decrypt
                    }
                } else {
                    decrypt
                }
            } else {
                " "
            }
        } else {
            // Any code other than "0000" becomes an ApiException with the server's own code and
            // message.
            throw ApiException(result.code, result.message)
        }
    }

    /**
     * Same decode and signature flow as postSendSms, against the login password confirmation
     * endpoint.
     */
    suspend fun postLoginPwdConfirm(map: Map<String, Any?>): String {
        val result = RetrofitClient.apiService.postLoginPwdConfirm(encryptRequest(map))
        if (result.code == "0000") {
            return if (result.data != null) {
                val seqId = result.seqId
                val shaKey = App.concurrentHashMap[seqId]
                val decrypt = OpsUtil.decodeAndCheck(result, shaKey, "AESUtil.decrypt(App.conc\u2026rentHashMap[seqId], data)")
                val dataMessage = OpsUtil.concat2("data  ", decrypt)
                val parsedData = OpsUtil.formatAndParseJson(Timber.Forest, dataMessage, arrayOf<Any>(), decrypt, ArrayMap::class.java)
                if (parsedData.size > 0) {
                    // the signature must match the decrypted payload
                    val sn = OpsUtil.concatNormalized(decrypt, shaKey, "SIGN_SALT_PLACEHOLDER")
                    if (sn != result.sign) {
                        throw ApiException(result.code, "数据异常")
                    } else {
                        decrypt
                    }
                } else {
                    decrypt
                }
            } else {
                " "
            }
        } else {
            throw ApiException(result.code, result.message)
        }
    }

    /**
     * Same checks as the String methods, but the verified payload is parsed into ModifyLoginBean
     * instead of being returned as text.
     */
    suspend fun postUpdateLoginPwd(map: Map<String, Any?>): ModifyLoginBean {
        val result = RetrofitClient.apiService.postUpdateLoginPwd(encryptRequest(map))
        if (result.code == "0000") {
            return if (result.data != null) {
                val seqId = result.seqId
                val shaKey = App.concurrentHashMap[seqId]
                val decrypt = OpsUtil.decodeAndCheck(result, shaKey, "AESUtil.decrypt(App.conc\u2026rentHashMap[seqId], data)")
                val dataMessage = OpsUtil.concat2("data  ", decrypt)
                val parsedData = OpsUtil.formatAndParseJson(Timber.Forest, dataMessage, arrayOf<Any>(), decrypt, ArrayMap::class.java)
                if (parsedData.size > 0) {
                    // the signature must match the decrypted payload
                    val sn = OpsUtil.concatNormalized(decrypt, shaKey, "SIGN_SALT_PLACEHOLDER")
                    if (sn != result.sign) {
                        throw ApiException(result.code, "数据异常")
                    } else {
                        // The signature has already matched here, so parsing works on the same
                        // decoded text that was checked.
                        OpsUtil.parseJson(decrypt,
                            ModifyLoginBean::class.java)
                    }
                } else {
                    OpsUtil.parseJson(decrypt,
                        ModifyLoginBean::class.java)
                }
            } else {
                // " " is a String, so the ModifyLoginBean branch never matches. Null data
                // therefore throws ApiException with code "0000" and the server message, where the
                // String methods would return a single space.
                when (" " as Any) {
                    is ModifyLoginBean -> {
                        " " as ModifyLoginBean
                    }
                    else -> {
                        throw ApiException(result.code, result.message)
                    }
                }
            }
        } else {
            throw ApiException(result.code, result.message)
        }
    }

    /**
     * Same flow as postSendSms, against the pay confirmation endpoint, returning the decoded text.
     */
    suspend fun postLoginPayConfirm(map: Map<String, Any?>): String {
        val result = RetrofitClient.apiService.postLoginPayConfirm(encryptRequest(map))
        if (result.code == "0000") {
            return if (result.data != null) {
                val seqId = result.seqId
                val shaKey = App.concurrentHashMap[seqId]
                val decrypt = OpsUtil.decodeAndCheck(result, shaKey, "AESUtil.decrypt(App.conc\u2026rentHashMap[seqId], data)")
                val dataMessage = OpsUtil.concat2("data  ", decrypt)
                val parsedData = OpsUtil.formatAndParseJson(Timber.Forest, dataMessage, arrayOf<Any>(), decrypt, ArrayMap::class.java)
                if (parsedData.size > 0) {
                    // the signature must match the decrypted payload
                    val sn = OpsUtil.concatNormalized(decrypt, shaKey, "SIGN_SALT_PLACEHOLDER")
                    if (sn != result.sign) {
                        throw ApiException(result.code, "数据异常")
                    } else {
                        decrypt
                    }
                } else {
                    decrypt
                }
            } else {
                " "
            }
        } else {
            throw ApiException(result.code, result.message)
        }
    }

    /**
     * Mirrors postUpdateLoginPwd for the pay password endpoint, including the signature check and
     * parsing into ModifyLoginBean.
     */
    suspend fun postUpdatePayPwd(map: Map<String, Any?>): ModifyLoginBean {
        val result = RetrofitClient.apiService.postUpdatePayPwd(encryptRequest(map))
        if (result.code == "0000") {
            return if (result.data != null) {
                val seqId = result.seqId
                val shaKey = App.concurrentHashMap[seqId]
                val decrypt = OpsUtil.decodeAndCheck(result, shaKey, "AESUtil.decrypt(App.conc\u2026rentHashMap[seqId], data)")
                val dataMessage = OpsUtil.concat2("data  ", decrypt)
                val parsedData = OpsUtil.formatAndParseJson(Timber.Forest, dataMessage, arrayOf<Any>(), decrypt, ArrayMap::class.java)
                if (parsedData.size > 0) {
                    // the signature must match the decrypted payload
                    val sn = OpsUtil.concatNormalized(decrypt, shaKey, "SIGN_SALT_PLACEHOLDER")
                    if (sn != result.sign) {
                        throw ApiException(result.code, "数据异常")
                    } else {
                        OpsUtil.parseJson(decrypt,
                            ModifyLoginBean::class.java)
                    }
                } else {
                    OpsUtil.parseJson(decrypt,
                        ModifyLoginBean::class.java)
                }
            } else {
                // As in postUpdateLoginPwd, the cast check fails for the String " ", so null data
                // on a "0000" response ends in the else branch and throws.
                when(" " as Any) {
                    is ModifyLoginBean -> {
                        " " as ModifyLoginBean
                    }
                    else -> {
                        throw ApiException(result.code, result.message)
                    }
                }
            }
        } else {
            throw ApiException(result.code, result.message)
        }
    }
}

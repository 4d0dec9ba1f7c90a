/*
 * Server response envelope whose data field holds AES-encrypted text. Each reader first rejects
 * any code other than "0000" with ApiException. It then decrypts with the key stored in
 * App.concurrentHashMap under this seqId, and compares an uppercase MD5 of the plaintext, that key
 * and a salt against sign. apiListData turns the plaintext into a BaseListBean using the Type
 * supplied by a TypeCallBack, because T is erased at runtime.
 */
package com.brivivan.shenhuo.model.api

import com.brivivan.shenhuo.util.MD5Util

import android.util.ArrayMap
import androidx.annotation.Keep
import com.google.gson.Gson
import com.brivivan.shenhuo.App
import com.brivivan.shenhuo.model.bean.BaseListBean
import com.brivivan.shenhuo.util.AESUtil
import core.view.touch.focus.TouchFocusUtil
import timber.log.Timber
import java.lang.reflect.Type

/**
 * 返回实体
 */

@Keep
data class ApiResult(
    val data: String?,
    val message: String,
    val seqId: String,
    val code: String,
    val sign: String
) {


    fun <T> apiDataDecrypt(): T {
        if (code != "0000") {
            throw ApiException(code, message)
        }
        if (data == null) {
            throw  NullPointerException()
        } else {
            //token+seqID
            val tokenSeqId = App.concurrentHashMap[seqId] as String
            val decrypt = AESUtil.decrypt(App.concurrentHashMap[seqId] as String, data)
            Timber.e("data  $decrypt")
            // signature is the MD5 of the decrypted data, the token and the salt
            val MD5Data = TouchFocusUtil.md5ToUpperCase(decrypt + tokenSeqId + MD5Util.salt("YOUR_SIGN_SALT"))
            if (Gson().fromJson(decrypt, ArrayMap::class.java).size>0){
                if (MD5Data != sign) {
                    throw  NullPointerException()
                } else {
                    Gson()
                    throw  NullPointerException()
                }
            }



        }
        throw  NullPointerException()
    }


    fun <T> apiListData(callback: TypeCallBack): BaseListBean<T> {
        if (code != "0000") {
            throw ApiException(code, message)
        }
        return if (data == null) {
            throw  NullPointerException()
        } else {
            //token+seqID
            val tokenSeqId = App.concurrentHashMap[seqId] as String
            val decrypt = AESUtil.decrypt(App.concurrentHashMap[seqId] as String, data)
            Timber.e("data  $decrypt")
            // signature is the MD5 of the decrypted data, the token and the salt
            val MD5Data = TouchFocusUtil.md5ToUpperCase(decrypt + tokenSeqId + MD5Util.salt("YOUR_SIGN_SALT"))
            // Parsing to a map only tests for a non-empty JSON object. For example, "{}" gives
            // size 0, so the signature is skipped and a BaseListBean with all four fields null is
            // returned.
            if (Gson().fromJson(decrypt, ArrayMap::class.java).size > 0) {
                // The comparison is an exact string match, so sign must also be uppercase hex; a
                // mismatch throws NullPointerException.
                if (MD5Data != sign) {
                    throw  NullPointerException()
                } else {
                    Gson().fromJson<BaseListBean<T>>(decrypt, callback.getType())

                }

            } else {
                BaseListBean(null, null, null, null)
            }
        }
    }


    /**
     * Lets callers pass the full generic type as a lambda, such as a Gson TypeToken type for
     * BaseListBean<Foo>.
     */
    fun interface TypeCallBack {
        fun getType(): Type
    }


}

/*
 * Builds request bodies for the API layer. encryptRequest wraps params in an AES-encrypted, signed
 * JSON envelope and stores its per-request work key in App.concurrentHashMap under a seqId.
 * postRefreshToken later looks that key up by the seqId echoed in the response, to decrypt the
 * reply and check its sign. encryptionRequest yields an RSA-encrypted MD5 of the sorted params,
 * and the other helpers just wrap JSON strings, maps, lists or files as OkHttp bodies.
 */
package com.brivivan.shenhuo.base

import core.view.touch.focus.TouchFocusUtil

import android.util.ArrayMap
import android.util.Base64

import com.google.gson.Gson
import com.brivivan.shenhuo.App
import com.brivivan.shenhuo.model.api.ApiException
import com.brivivan.shenhuo.model.api.RetrofitClient
import com.brivivan.shenhuo.model.bean.LoginResutBean
import com.brivivan.shenhuo.util.AESUtil
import com.brivivan.shenhuo.util.MD5Util
import com.brivivan.shenhuo.util.RSAUtil

import java.io.File
import java.security.SecureRandom
import java.util.TreeMap
import java.util.UUID

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import timber.log.Timber

/**
 * 仓库基类
 */
open class BaseRepository {
    /**
     * Returns JSON with data (Base64 AES ciphertext), encryptKey (the work key under RSA), sign
     * and seqId; the seqId mapping must stay in the shared map so the response can be decrypted.
     */
    fun encryptRequest(map: Map<String, Any?>): RequestBody {
        var data: String? = null
        // A dash-free UUID of 32 hex characters, sent as seqId and used as the lookup key for this
        // request's work key.
        val key: String = UUID.randomUUID().toString().replace("-", "")
        var workKey: String?
        try {
            val random = SecureRandom.getInstance("SHA1PRNG")
            val rand_key = ByteArray(20)
            random.nextBytes(rand_key)
            val sb = StringBuffer(40)
            // Each of the 20 random bytes becomes two hex digits, for example byte 0xA3 gives
            // "A3", making 40 characters before truncation.
            for (b in rand_key) {
                sb.append("0123456789ABCDEF"[(b.toInt() shr 4) and 0xf])
                sb.append("0123456789ABCDEF"[b.toInt() and 0xf])
            }
            // 32 ASCII hex characters give a 32-byte key, so the cipher below runs as AES-256.
            workKey = sb.toString().substring(0, 32)

        } catch (ex: Exception) {
            ex.printStackTrace()
            workKey = null
        }
        // Registered before encryption so postRefreshToken can find it by the seqId the server
        // returns.
        App.concurrentHashMap[key] = workKey!!
        val jsonStr = Gson().toJson(map)
        Timber.e("传递参数string  ${jsonStr}")
        try {
            val raw = workKey.toByteArray()
            val skeySpec = SecretKeySpec(raw, "AES")
            //算法/模式/补码方式
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            val iv: IvParameterSpec = IvParameterSpec("nl19H4mNYQwoi0Y0".toByteArray())
            //使用CBC模式，需要一个向量iv，可增加加密算法的强度
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv)
            val encrypted = cipher.doFinal(jsonStr.toByteArray())
            //BASE64编码
            val benc = Base64.encodeToString(encrypted, Base64.DEFAULT)
            // 去除换行符
            data = benc.replace(System.getProperty("line.separator")!!.toRegex(), "")
        } catch (e: Exception) {
            e.printStackTrace();
        }
        // The sign covers the plaintext params JSON, not the ciphertext, followed by the work key
        // and the app key, hashed to uppercase MD5.
        val signString = Gson().toJson(map,)+ workKey +"YOUR_APP_KEY"
        val sign = TouchFocusUtil.md5ToUpperCase(signString,)
        val newMap = ArrayMap<String,Any?>()
        newMap["data"] = data
        newMap["encryptKey"] = RSAUtil.encrypt(workKey)
        newMap["sign"] = sign
        newMap["seqId"] = key
        val json = Gson().toJson(newMap)
        return json.toRequestBody(
            "application/json".toMediaTypeOrNull()
        )
    }

    /**
     * 加密请求新
     */
    @Throws(Exception::class)
    fun encryptionRequest(map: Map<String, Any>): String {
        // TreeMap sorts keys alphabetically, so the signed string does not depend on the caller's
        // map order; accountId and accountKey stay empty unless map supplies them.
        val sortedMap = TreeMap<String, Any>()
        sortedMap["accountId"] = ""
        sortedMap["accountKey"] = ""
        for (e in map.entries) {
            sortedMap[e.key] = e.value
        }
        for (e in sortedMap.entries) {
        }
        val p = StringBuilder()
        for (e in sortedMap.entries) {
            // For input {b=2, a=1} this builds "a=1&accountId=&accountKey=&b=2&", and the next
            // step cuts the trailing ampersand.
            p.append(e.key).append("=").append(e.value).append("&")
        }
        p.replace(p.length - 1, p.length, "")

        Timber.e("拼接后的字符串  ${p}")
        p.append("YOUR_APP_KEY")
        // The hashed text ends with the app key twice: once from the append above and once from
        // this concatenation.
        val text = MD5Util.MD5Encode(p.toString() + "YOUR_APP_KEY", "")
        return RSAUtil.encrypt(text)
    }

    /**
     * arrayList转变成RequestBody
     */
    fun arrayToRequestBody(
        array: ArrayList<ArrayMap<String, String>>,
    ): RequestBody {
        val jsonStr = Gson().toJson(array)
        return jsonStr.toRequestBody(
            "application/json".toMediaTypeOrNull()
        )
    }

    /**
     * jsonString转变成RequestBody
     */
    fun jsonStringToRequestBody(
        json: String,
    ): RequestBody {
        return json.toRequestBody(
            "application/json".toMediaTypeOrNull()
        )
    }
    /**
     * Map转变成RequestBody
     */
    fun mapToRequestBody(
        map: Map<String, Any?>,
    ): RequestBody {
        val json = Gson().toJson(map)
        return json.toRequestBody(
            "application/json".toMediaTypeOrNull()
        )
    }

    /**
     * File转变成Part
     */
    fun fileToMultipartBody(
        file: File
    ): MultipartBody.Part {
        val requestFile: RequestBody =
            file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
        // The form field name is fixed to photo, and the file's own name is sent as the filename.
        return MultipartBody.Part.createFormData("photo", file.name, requestFile)
    }

    /**
     * Encrypts the params with encryptRequest and posts them; on code "0000" it decrypts data with
     * the work key stored under the response's seqId.
     */
    suspend fun postRefreshToken(map: Map<String, Any>): LoginResutBean {
        val paramsSecondRequestBody = encryptRequest(map)
        val resultSecond = RetrofitClient.apiService.postRefreshToken(paramsSecondRequestBody)
        return if (resultSecond.code == "0000") {
            if (resultSecond.data != null) {
                val keys:String = App.concurrentHashMap[resultSecond.seqId] as String
                val data = AESUtil.decrypt(App.concurrentHashMap[resultSecond.seqId] as String, resultSecond.data)
                Timber.e("data  $data")
                // Parsing into a map first separates object replies from plain-string ones. Only a
                // non-empty object is verified, against the uppercase MD5 of the decrypted text
                // plus work key plus app key, and a mismatch raises ApiException.
                val dataMap = Gson().fromJson(data, ArrayMap::class.java)
                // map.size为0是直接返回的string
                if (dataMap.size>0){
                    val signString = data+keys +"YOUR_APP_KEY"
                    val sign = TouchFocusUtil.md5ToUpperCase(signString,)
                    if (sign!=resultSecond.sign){
                        throw ApiException(resultSecond.code, "数据异常")
                    }
                    //解析数据
                    Gson().fromJson(data, LoginResutBean::class.java)
                }else{
                    Gson().fromJson(data, LoginResutBean::class.java)
                }
            } else { //没有返回值时
                " " as? LoginResutBean ?: throw ApiException(resultSecond.code, resultSecond.message)
            }
        } else {
            // Any code other than "0000" is surfaced as ApiException with the server's code and
            // message.
            throw ApiException(resultSecond.code, resultSecond.message)
        }

    }



}

/*
 * Provides RSA helpers for a client that uses two keys: a client private key that decrypts
 * incoming Base64 text and signs request parameters, and a server public key that encrypts
 * outgoing text and verifies server signatures. Each operation rebuilds its key from a Base64
 * string on every call, so no cipher or key state is kept between calls. Encryption and decryption
 * split the data into fixed-size chunks and join the results. Signing first flattens a parameter
 * map into a sorted key=value string through sortParameter and buildKeyValue.
 */
package com.brivivan.shenhuo.util

import android.util.ArrayMap
import android.util.Base64
import java.io.ByteArrayOutputStream
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.security.KeyFactory
import java.security.Signature
import java.security.interfaces.RSAPublicKey
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import java.util.Collections
import javax.crypto.Cipher

object RSAUtil {


    /**
     * Produces a single key=value pair; with isEncode the value is URL-encoded as UTF-8, e.g. the
     * value "a b" becomes "a+b".
     */
    private fun buildKeyValue(key: String, value: String, isEncode: Boolean): String {
        val sb = StringBuilder()
        sb.append(key)
        sb.append("=")
        if (isEncode) {
            try {
                sb.append(URLEncoder.encode(value, "UTF-8"))
            } catch (e: UnsupportedEncodingException) {
                // Java platforms must support UTF-8, so in practice this fallback to the raw value
                // is not reached.
                sb.append(value)
            }

        } else {
            sb.append(value)
        }
        return sb.toString()
    }

    /**
     * 解密
     *
     * @throws Exception 解密过程中的异常信息
     */
    @Throws(Exception::class)
    fun decrypt(data: String?): String {
        // 对密钥解密
        val keyBytes = Base64.decode(client_private_key, Base64.DEFAULT)

        // 取得私钥
        val pkcs8KeySpec = PKCS8EncodedKeySpec(keyBytes)
        val keyFactory = KeyFactory.getInstance(KEY_ALGORITHM)
        val privateK = keyFactory.generatePrivate(pkcs8KeySpec)

        // 对数据解密
        val cipher = Cipher.getInstance(CIPHER_ALGORITHM)
        cipher.init(Cipher.DECRYPT_MODE, privateK)

        // The input is decoded from Base64 before the loop, so the offsets count raw ciphertext
        // bytes.
        val encryptedData = Base64.decode(data, Base64.DEFAULT)
        val inputLen = encryptedData.size
        val out = ByteArrayOutputStream()
        var offSet = 0
        var i = 0
        // 对数据分段解密
        while (inputLen - offSet > 0) {
            val cache: ByteArray

            // Each doFinal must receive one whole RSA block, so the ciphertext is cut every 0x100
            // bytes; e.g. 512 bytes are decrypted as two blocks at offsets 0 and 256. This only
            // matches keys whose block size is 0x100 bytes, and a shorter trailing piece makes
            // doFinal throw.
            cache = if (inputLen - offSet > 0x100) {
                // doFinal returns the cipher to its initialised state, which lets the same
                // instance handle the next block.
                cipher.doFinal(encryptedData, offSet, 0x100)
            } else {
                cipher.doFinal(encryptedData, offSet, inputLen - offSet)
            }
            out.write(cache, 0, cache.size)
            // The offset is recomputed from the block counter, giving 0, 256, 512 and so on.
            i++
            offSet = i * 0x100
        }
        out.close()
        val decryptedData = out.toByteArray()
        // The bytes are read as UTF-8, which is the charset Kotlin's String(ByteArray) uses,
        // matching the toByteArray call in encrypt.
        return String(decryptedData)

    }

    /**
     * 加密
     */
    @Throws(Exception::class)
    fun encrypt(data: String): String {

        // 对公钥解密
        val keyBytes = Base64.decode(server_public_key, Base64.DEFAULT)

        // 取得公钥
        val x509KeySpec = X509EncodedKeySpec(keyBytes)
        val keyFactory = KeyFactory.getInstance(KEY_ALGORITHM)
        val key = keyFactory.generatePublic(x509KeySpec)

        val rsaPublicKey = key as RSAPublicKey

        // 对数据加密
        val cipher = Cipher.getInstance(CIPHER_ALGORITHM)

        cipher.init(Cipher.ENCRYPT_MODE, rsaPublicKey)

        // The plaintext is taken as UTF-8 bytes.
        val bytes = data.toByteArray()

        val inputLen = bytes.size
        val out = ByteArrayOutputStream()
        var offSet = 0
        var i = 0
        // 对数据分段加密
        while (inputLen - offSet > 0) {
            val cache: ByteArray

            // The plaintext is cut into pieces of at most 0xf4 bytes because PKCS#1 padding adds
            // at least 11 bytes and each piece must fit in one block. For example, 600 bytes
            // become pieces of 244, 244 and 112, and each piece yields one full-length ciphertext
            // block that decrypt later splits on.
            cache = if (inputLen - offSet > 0xf4) {
                cipher.doFinal(bytes, offSet, 0xf4)
            } else {
                cipher.doFinal(bytes, offSet, inputLen - offSet)
            }
            out.write(cache, 0, cache.size)
            i++
            offSet = i * 0xf4
        }
        out.close()

        val encryptedData = out.toByteArray()

        // Base64.DEFAULT inserts line breaks into long output, and decrypt's Base64.decode accepts
        // them.
        return Base64.encodeToString(encryptedData, Base64.DEFAULT)
    }

    @Throws(Exception::class)
    fun sign(data: ArrayMap<String, String>): String {
        // The map is flattened first, so the signature covers the sorted string with unencoded
        // values.
        val content = sortParameter(data)

        // 对密钥解密
        val keyBytes = Base64.decode(client_private_key, Base64.DEFAULT)

        // 取得私钥
        val pkcs8KeySpec = PKCS8EncodedKeySpec(keyBytes)
        val keyFactory = KeyFactory.getInstance(KEY_ALGORITHM)
        val privateK = keyFactory.generatePrivate(pkcs8KeySpec)


        //构造签名, 编码方式
        val signature = Signature.getInstance(SIGNATURE_ALGORITHM)
        signature.initSign(privateK)
        signature.update(content.toByteArray())
        // Under DEFAULT flags the Base64 text of the signature ends with a line break.
        return String(Base64.encode(signature.sign(), Base64.DEFAULT))


    }

    /**
     * Joins the map into a query-style string ordered by key and leaves out null or empty values;
     * e.g. {b=2, a=1, c=} gives "a=1&b=2".
     */
    fun sortParameter(map: ArrayMap<String, String>): String {
        val keys = ArrayList(map.keys)
        // Keys are ordered by String natural order, which is case-sensitive, so uppercase keys
        // sort before lowercase ones.
        Collections.sort(keys)
        val builder = StringBuilder()
        for (i in 0 until keys.size) {
            val key = keys[i]
            val value = map[key]
            if (value != null && value.isNotEmpty()) {
                builder.append(buildKeyValue(key, value, false))
                builder.append("&")
            }
        }
        // Drops the trailing '&'. If no pair was appended, the length is 0 and substring(0, -1)
        // throws.
        val preStr = builder.substring(0, builder.length - 1)
        return preStr
    }


    //验证签名
    fun verifySign(data: String, sign: String?): Boolean {
        // This flag starts false, so any failure inside the try, such as a malformed key or
        // signature, yields false instead of throwing. The key bytes are decoded outside the try
        // and can still throw.
        var verify = false
        val keyBytes = Base64.decode(server_public_key, Base64.DEFAULT)
        val x509KeySpec = X509EncodedKeySpec(keyBytes)

        try {
            val keyFactory = KeyFactory.getInstance(KEY_ALGORITHM)
            val key = keyFactory.generatePublic(x509KeySpec)
            val signature = Signature.getInstance(SIGNATURE_ALGORITHM)
            signature.initVerify(key)
            // The data is hashed as UTF-8 bytes, the same encoding that sign uses.
            signature.update(data.toByteArray())
            verify = signature.verify(Base64.decode(sign, Base64.DEFAULT))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return verify
    }

    /**
     * Runs the same SHA256withRSA check against the server public key as verifySign and returns
     * false on failure in the same way.
     */
    fun verifySignWithRSA(data: String, sign: String?): Boolean {
        var verify = false
        val keyBytes = Base64.decode(server_public_key, Base64.DEFAULT)
        val x509KeySpec = X509EncodedKeySpec(keyBytes)

        try {
            val keyFactory = KeyFactory.getInstance(KEY_ALGORITHM)
            val key = keyFactory.generatePublic(x509KeySpec)
            val signature = Signature.getInstance(SIGNATURE_ALGORITHM)
            signature.initVerify(key)
            signature.update(data.toByteArray())
            verify = signature.verify(Base64.decode(sign, Base64.DEFAULT))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return verify
    }


    /**
     * 客户端私钥
     */
    private val client_private_key = "CLIENT_PRIVATE_KEY_PLACEHOLDER"

    /**
     * 服务端公钥
     */
    private val server_public_key get() = System.getProperty("shenhuo.serverPublicKey") ?: "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEApg68DxDzIX3aad8oDq80/" +
            "+c0LLGp1bSyEJj24CAFLW4BrqjOsZPUT0g0azEjbOQlWTujkhXOX48kuX2LjCrG8NX" +
            "/OpLqsieJVB6OtyBfXfawqt7cYmmx71RTAsyfWqmC" +
            "/sSoWK09a+KbtSSdFEYRGJuKKOxqPXh3EaLRJUIgY9UOTBm204p+wkQxSJUn7pfEZ" +
            "mms96wD8Y/YoTky3R2RJ6ROgWq4e7bP79Y+QPJOs8q8Ifa44FxunY3QRuvjd" +
            "/lAc+7ghLBOU5ikAnucU748YTihJw6+mw" +
            "/FYa/9F6Guj7HTGECiBwjKsDmICT5wchlmefbWw1NK2H9nar9K49UlWQIDAQAB"


    /**
     * This SHA-256-with-RSA signature algorithm is used by sign and by both verify methods.
     */
    private val SIGNATURE_ALGORITHM = "SHA256withRSA"

    /**
     * 非对称密钥算法
     */
    private val KEY_ALGORITHM = "RSA"

    /**
     * 加密算法RSA
     */
    private val CIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding"

}

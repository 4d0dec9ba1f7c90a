package com.brivivan.shenhuo.util

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AESUtil {

    /**
     * Reverses BaseRepository.encryptRequest: AES/CBC/PKCS5Padding with the work key's UTF-8
     * bytes and the fixed IV, over Base64 text; returns the UTF-8 plaintext.
     */
    @JvmStatic
    fun decrypt(key: String, data: String): String {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(
            Cipher.DECRYPT_MODE,
            SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES"),
            IvParameterSpec("nl19H4mNYQwoi0Y0".toByteArray())
        )
        return String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), Charsets.UTF_8)
    }
}

package com.brivivan.shenhuo.util

import java.nio.charset.Charset
import java.security.MessageDigest

object MD5Util {

    /**
     * MD5 of origin as lowercase hex; an empty charsetName uses the platform default charset.
     */
    @JvmStatic
    fun MD5Encode(origin: String, charsetName: String?): String {
        val bytes = if (charsetName.isNullOrEmpty()) origin.toByteArray(Charset.defaultCharset())
        else origin.toByteArray(Charset.forName(charsetName))
        return MessageDigest.getInstance("MD5").digest(bytes)
            .joinToString("") { "%02x".format(it.toInt() and 0xff) }
    }

    /**
     * Sign of a server reply (and of a request): UPPERCASE hex MD5 of data + key + salt. The salt
     * is the Java system property "shenhuo.signSalt" when it is set, else the one passed.
     */
    @JvmStatic
    fun sign(data: String, key: String?, salt: String): String =
        MD5Encode(data + (key ?: "") + salt(salt), "UTF-8").uppercase()

    /** The reply-sign salt: the Java system property "shenhuo.signSalt" when it is set, else the one passed. */
    @JvmStatic
    fun salt(salt: String): String = System.getProperty("shenhuo.signSalt") ?: salt
}

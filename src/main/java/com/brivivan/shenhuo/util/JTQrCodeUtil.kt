package com.brivivan.shenhuo.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import unnamed.BUS_CODE_DATA
import unnamed.BUS_HAVE_GEN_TIMES
import unnamed.getMkvIntValue
import unnamed.getMkvStrValue
import unnamed.putMkvIntValue

/**
 * Ride QR code drawn from the code data BusCodeUtil stored.
 */
class JTQrCodeUtil {

    /**
     * Bytes of the stored code data, or null when none is stored. Each call counts one
     * generation (BUS_HAVE_GEN_TIMES).
     */
    fun GetJTQrCodeBytes(): ByteArray? {
        val codeData = getMkvStrValue(BUS_CODE_DATA)
        if (codeData.isEmpty()) return null
        putMkvIntValue(BUS_HAVE_GEN_TIMES, getMkvIntValue(BUS_HAVE_GEN_TIMES) + 1)
        return codeData.toByteArray(Charsets.UTF_8)
    }

    /**
     * QR code of the bytes (byte mode) as a width x height bitmap; null on failure.
     */
    fun getQrCodeBitmap(bytes: ByteArray?, width: Int, height: Int, context: Context): Bitmap? {
        if (bytes == null || bytes.isEmpty()) return null
        return try {
            val hints = mapOf(
                EncodeHintType.CHARACTER_SET to "ISO-8859-1",
                EncodeHintType.MARGIN to 0
            )
            val matrix = QRCodeWriter().encode(
                String(bytes, Charsets.ISO_8859_1), BarcodeFormat.QR_CODE, width, height, hints
            )
            val pixels = IntArray(width * height) { i ->
                if (matrix.get(i % width, i / width)) Color.BLACK else Color.WHITE
            }
            Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}

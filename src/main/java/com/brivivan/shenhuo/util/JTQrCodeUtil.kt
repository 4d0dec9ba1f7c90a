package com.brivivan.shenhuo.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import app.crypto.EccContext
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import java.math.BigInteger
import java.text.SimpleDateFormat
import java.util.Locale
import org.bouncycastle.crypto.digests.SM3Digest
import org.bouncycastle.crypto.params.ECPrivateKeyParameters
import org.bouncycastle.crypto.signers.PlainDSAEncoding
import org.bouncycastle.crypto.signers.SM2Signer
import unnamed.BUS_CODE_DATA
import unnamed.BUS_CODE_PRIVATE_KEY
import unnamed.BUS_DIFF_SEC
import unnamed.BUS_HAVE_GEN_TIMES
import unnamed.getMkvIntValue
import unnamed.getMkvStrValue
import unnamed.putMkvIntValue

/**
 * Ride QR code drawn from the code data BusCodeUtil stored.
 */
class JTQrCodeUtil {

    /**
     * A fresh generation of the stored code data, or null when none is stored: the data, the
     * generation time ("yyyyMMddHHmmss", this device's clock corrected by the stored diff_sec),
     * then the 64-byte SM2 signature (r, s) of both with the stored private key (hex). Each call
     * counts one generation (BUS_HAVE_GEN_TIMES).
     */
    fun GetJTQrCodeBytes(): ByteArray? {
        val codeData = getMkvStrValue(BUS_CODE_DATA)
        if (codeData.isEmpty()) return null
        putMkvIntValue(BUS_HAVE_GEN_TIMES, getMkvIntValue(BUS_HAVE_GEN_TIMES) + 1)
        val time = System.currentTimeMillis() + getMkvIntValue(BUS_DIFF_SEC) * 1000L
        val block = (codeData + SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(time)).toByteArray(Charsets.UTF_8)
        val signer = SM2Signer(PlainDSAEncoding.INSTANCE, SM3Digest())
        signer.init(true, ECPrivateKeyParameters(BigInteger(getMkvStrValue(BUS_CODE_PRIVATE_KEY), 16), EccContext().signer))
        signer.update(block, 0, block.size)
        return block + signer.generateSignature()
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

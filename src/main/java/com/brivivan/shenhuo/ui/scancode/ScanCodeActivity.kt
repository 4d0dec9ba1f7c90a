package com.brivivan.shenhuo.ui.scancode

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.huawei.hms.ml.scan.HmsScan
import com.huawei.hms.ml.scan.HmsScanBase
import com.brivivan.shenhuo.R
import com.brivivan.shenhuo.base.BaseActivity

/**
 * 扫一扫. The callers start it for a result and read the extra "scanResult" (an HmsScan) when it
 * ends with RESULT_OK. There is no camera here: the code is read from the image the intent carries
 * (its data Uri, or EXTRA_STREAM); without an image, or when no code is found in it, it ends
 * with RESULT_CANCELED.
 */
class ScanCodeActivity : BaseActivity() {

    override fun layoutRes(): Int = R.layout.activity_scan_code

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val uri = intent.data ?: intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
        val hmsScan = uri?.let { decode(it) }
        if (hmsScan == null) {
            setResult(Activity.RESULT_CANCELED)
        } else {
            setResult(Activity.RESULT_OK, Intent().putExtra("scanResult", hmsScan))
        }
        finish()
    }

    /**
     * The code found in the image, or null when the data is no image or holds no code.
     */
    private fun decode(uri: Uri): HmsScan? {
        val bitmap = contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } ?: return null
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        val result = try {
            MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source)))
        } catch (e: ReaderException) {
            return null
        }
        return HmsScan(result.text, scanTypeOf(result.barcodeFormat))
    }

    private fun scanTypeOf(format: BarcodeFormat): Int = when (format) {
        BarcodeFormat.QR_CODE -> HmsScanBase.QRCODE_SCAN_TYPE
        BarcodeFormat.AZTEC -> HmsScanBase.AZTEC_SCAN_TYPE
        BarcodeFormat.DATA_MATRIX -> HmsScanBase.DATAMATRIX_SCAN_TYPE
        BarcodeFormat.PDF_417 -> HmsScanBase.PDF417_SCAN_TYPE
        BarcodeFormat.CODE_39 -> HmsScanBase.CODE39_SCAN_TYPE
        BarcodeFormat.CODE_93 -> HmsScanBase.CODE93_SCAN_TYPE
        BarcodeFormat.CODE_128 -> HmsScanBase.CODE128_SCAN_TYPE
        BarcodeFormat.EAN_13 -> HmsScanBase.EAN13_SCAN_TYPE
        BarcodeFormat.EAN_8 -> HmsScanBase.EAN8_SCAN_TYPE
        BarcodeFormat.ITF -> HmsScanBase.ITF14_SCAN_TYPE
        BarcodeFormat.UPC_A -> HmsScanBase.UPCCODE_A_SCAN_TYPE
        BarcodeFormat.UPC_E -> HmsScanBase.UPCCODE_E_SCAN_TYPE
        BarcodeFormat.CODABAR -> HmsScanBase.CODABAR_SCAN_TYPE
        // MAXICODE, RSS_14, RSS_EXPANDED, UPC_EAN_EXTENSION: no scan kit type
        else -> 0
    }
}

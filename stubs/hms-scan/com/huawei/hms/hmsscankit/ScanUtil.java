// Stand-in for Huawei Scan Kit's com.huawei.hms.hmsscankit.ScanUtil (the SDK is not served):
// buildBitmap really encodes the content with ZXing (com.google.zxing:core) in the format that the
// HmsScanBase type names, and draws it with the colours, margin and logo of the options.
package com.huawei.hms.hmsscankit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.huawei.hms.ml.scan.HmsBuildBitmapOption;
import com.huawei.hms.ml.scan.HmsScanBase;

import java.util.EnumMap;
import java.util.Map;

public class ScanUtil {

    /**
     * Draws {@code content} as a code of the given HmsScanBase type, {@code width} x {@code height}
     * pixels. A null {@code options} draws black on white with a margin of 1.
     *
     * @throws IllegalArgumentException if the type is unknown or the content can't be encoded
     *         in that format (for example empty content, or letters in an EAN-13).
     */
    public static Bitmap buildBitmap(String content, int type, int width, int height,
                                     HmsBuildBitmapOption options) {
        if (options == null) {
            options = new HmsBuildBitmapOption.Creator().create();
        }
        BarcodeFormat format = formatOf(type);
        Bitmap logo = format == BarcodeFormat.QR_CODE ? options.getQRLogoBitmap() : null;

        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.MARGIN, options.getBitmapMargin());
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        if (format == BarcodeFormat.QR_CODE) {
            // a logo hides the middle of the code: keep enough redundancy to read it anyway
            hints.put(EncodeHintType.ERROR_CORRECTION,
                    logo != null ? ErrorCorrectionLevel.H : ErrorCorrectionLevel.M);
        }

        BitMatrix matrix;
        try {
            matrix = new MultiFormatWriter().encode(content, format, width, height, hints);
        } catch (WriterException e) {
            throw new IllegalArgumentException("cannot encode as " + format + ": " + e.getMessage(), e);
        }

        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        int dark = options.getBitmapColor();
        int light = options.getBitmapBackgroundColor();
        for (int y = 0; y < h; y++) {
            int row = y * w;
            for (int x = 0; x < w; x++) {
                pixels[row + x] = matrix.get(x, y) ? dark : light;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        if (w != width || h != height) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        }

        if (logo != null) {
            if (!bitmap.isMutable()) {
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            float side = Math.min(width, height) / 5f;
            float left = (width - side) / 2f;
            float top = (height - side) / 2f;
            new Canvas(bitmap).drawBitmap(logo, null, new RectF(left, top, left + side, top + side), null);
        }
        return bitmap;
    }

    static BarcodeFormat formatOf(int type) {
        switch (type) {
            case HmsScanBase.QRCODE_SCAN_TYPE: return BarcodeFormat.QR_CODE;
            case HmsScanBase.AZTEC_SCAN_TYPE: return BarcodeFormat.AZTEC;
            case HmsScanBase.DATAMATRIX_SCAN_TYPE: return BarcodeFormat.DATA_MATRIX;
            case HmsScanBase.PDF417_SCAN_TYPE: return BarcodeFormat.PDF_417;
            case HmsScanBase.CODE39_SCAN_TYPE: return BarcodeFormat.CODE_39;
            case HmsScanBase.CODE93_SCAN_TYPE: return BarcodeFormat.CODE_93;
            case HmsScanBase.CODE128_SCAN_TYPE: return BarcodeFormat.CODE_128;
            case HmsScanBase.EAN13_SCAN_TYPE: return BarcodeFormat.EAN_13;
            case HmsScanBase.EAN8_SCAN_TYPE: return BarcodeFormat.EAN_8;
            case HmsScanBase.ITF14_SCAN_TYPE: return BarcodeFormat.ITF;
            case HmsScanBase.UPCCODE_A_SCAN_TYPE: return BarcodeFormat.UPC_A;
            case HmsScanBase.UPCCODE_E_SCAN_TYPE: return BarcodeFormat.UPC_E;
            case HmsScanBase.CODABAR_SCAN_TYPE: return BarcodeFormat.CODABAR;
            default: throw new IllegalArgumentException("unknown scan type " + type);
        }
    }
}

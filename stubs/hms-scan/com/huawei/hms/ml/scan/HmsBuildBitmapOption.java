// Stand-in for Huawei Scan Kit's com.huawei.hms.ml.scan.HmsBuildBitmapOption (the SDK is not
// served): how ScanUtil.buildBitmap draws a code (quiet-zone margin, bar colour, background colour,
// an optional logo in the middle of a QR code), built with the nested Creator.
package com.huawei.hms.ml.scan;

import android.graphics.Bitmap;
import android.graphics.Color;

public class HmsBuildBitmapOption {
    private final int bitmapMargin;
    private final int bitmapColor;
    private final int bitmapBackgroundColor;
    private final Bitmap qrLogoBitmap;

    private HmsBuildBitmapOption(Creator creator) {
        this.bitmapMargin = creator.bitmapMargin;
        this.bitmapColor = creator.bitmapColor;
        this.bitmapBackgroundColor = creator.bitmapBackgroundColor;
        this.qrLogoBitmap = creator.qrLogoBitmap;
    }

    public int getBitmapMargin() {
        return bitmapMargin;
    }

    public int getBitmapColor() {
        return bitmapColor;
    }

    public int getBitmapBackgroundColor() {
        return bitmapBackgroundColor;
    }

    public Bitmap getQRLogoBitmap() {
        return qrLogoBitmap;
    }

    public static class Creator {
        private int bitmapMargin = 1;
        private int bitmapColor = Color.BLACK;
        private int bitmapBackgroundColor = Color.WHITE;
        private Bitmap qrLogoBitmap;

        /** Quiet zone around the code, in modules for 2D codes and in pixels for barcodes. */
        public Creator setBitmapMargin(int margin) {
            this.bitmapMargin = margin;
            return this;
        }

        /** Colour of the dark modules / bars. */
        public Creator setBitmapColor(int color) {
            this.bitmapColor = color;
            return this;
        }

        /** Colour of the light modules and the margin. */
        public Creator setBitmapBackgroundColor(int color) {
            this.bitmapBackgroundColor = color;
            return this;
        }

        /** Logo drawn in the centre of a QR code (the code is then built with high error correction). */
        public Creator setQRLogoBitmap(Bitmap logo) {
            this.qrLogoBitmap = logo;
            return this;
        }

        public HmsBuildBitmapOption create() {
            return new HmsBuildBitmapOption(this);
        }
    }
}

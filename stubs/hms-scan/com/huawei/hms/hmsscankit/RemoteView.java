// Stand-in for Huawei Scan Kit's com.huawei.hms.hmsscankit.RemoteView (the SDK is not served): the camera
// view of a scanner screen of the app's own, built with the nested Builder and told of its activity's
// lifecycle. The camera is a plain stand-in: what it sees is the image file named by the system property
// shenhuo.cameraImage. When the view resumes, the image is read with ZXing (all formats) and the code found
// is handed to the OnResultCallback; with no image, or no code in it, nothing is found and nothing is called.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;

public class RemoteView extends FrameLayout {
    private final Runnable frame = this::scanFrame;
    private OnResultCallback callback;

    private RemoteView(Activity context) {
        super(context);
    }

    public void setOnResultCallback(OnResultCallback callback) {
        this.callback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    /** The camera opens and looks at what is in front of it. */
    public void onResume() {
        post(frame);
    }

    /** The camera closes. */
    public void onPause() {
        removeCallbacks(frame);
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    private void scanFrame() {
        String path = System.getProperty("shenhuo.cameraImage");
        Bitmap image = path == null ? null : BitmapFactory.decodeFile(path);
        if (image == null) return;
        int w = image.getWidth(), h = image.getHeight();
        int[] pixels = new int[w * h];
        image.getPixels(pixels, 0, w, 0, 0, w, h);
        Result code;
        try {
            code = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))));
        } catch (NotFoundException e) {
            return;
        }
        callback.onResult(new HmsScan[] {new HmsScan(code.getText(), scanTypeOf(code.getBarcodeFormat()))});
    }

    /** The HmsScanBase type of the format; 0 for the formats that Scan Kit doesn't name (MAXICODE, RSS...). */
    private static int scanTypeOf(BarcodeFormat format) {
        for (int type = HmsScanBase.QRCODE_SCAN_TYPE; type <= HmsScanBase.CODABAR_SCAN_TYPE; type <<= 1) {
            if (ScanUtil.formatOf(type) == format) return type;
        }
        return 0;
    }

    public static class Builder {
        private Activity context;

        public Builder setContext(Activity context) {
            this.context = context;
            return this;
        }

        public RemoteView build() {
            return new RemoteView(context);
        }
    }
}

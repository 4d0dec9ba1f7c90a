// Stand-in for the resource class com.huawei.hms.scankit.R of Huawei Scan Kit (the SDK is not
// served). The app reads only R.color.transparent, which is the framework's transparent colour.
package com.huawei.hms.scankit;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static final int transparent = android.R.color.transparent;
    }
}

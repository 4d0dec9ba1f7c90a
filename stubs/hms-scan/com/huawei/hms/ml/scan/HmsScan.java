// Stand-in for Huawei Scan Kit's com.huawei.hms.ml.scan.HmsScan (the SDK is not served): one scan
// result, the code's format and its decoded text, passed between activities as a Parcelable
// (intent extra "scanResult").
package com.huawei.hms.ml.scan;

import android.os.Parcel;
import android.os.Parcelable;

public class HmsScan extends HmsScanBase implements Parcelable {
    private final String originalValue;
    private final int scanType;

    public HmsScan(String originalValue, int scanType) {
        this.originalValue = originalValue;
        this.scanType = scanType;
    }

    /** One of the HmsScanBase *_SCAN_TYPE constants. */
    public int getScanType() {
        return scanType;
    }

    /** The decoded content of the code. */
    public String getOriginalValue() {
        return originalValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(originalValue);
        dest.writeInt(scanType);
    }

    public static final Creator<HmsScan> CREATOR = new Creator<HmsScan>() {
        @Override
        public HmsScan createFromParcel(Parcel in) {
            String value = in.readString();
            return new HmsScan(value, in.readInt());
        }

        @Override
        public HmsScan[] newArray(int size) {
            return new HmsScan[size];
        }
    };
}

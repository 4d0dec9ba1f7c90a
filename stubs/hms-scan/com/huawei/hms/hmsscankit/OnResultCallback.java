// Stand-in for Huawei Scan Kit's com.huawei.hms.hmsscankit.OnResultCallback (the SDK is not served):
// what a RemoteView hands the codes its camera found to.
package com.huawei.hms.hmsscankit;

import com.huawei.hms.ml.scan.HmsScan;

public interface OnResultCallback {
    void onResult(HmsScan[] result);
}

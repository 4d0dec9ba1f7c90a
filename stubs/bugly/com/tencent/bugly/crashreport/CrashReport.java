// Stand-in for Tencent Bugly's com.tencent.bugly.crashreport.CrashReport (the real AAR has native
// code and reports to an outside crash service, neither of which is to be had here).
// initCrashReport sends nothing anywhere: it only notes in the log that crash reporting is off;
// uncaught exceptions go on to the handler that was already installed.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        Log.i("CrashReport", "crash reporting is not available here; app id " + appId
                + (isDebug ? " (debug)" : "") + " is not registered");
    }
}

// Stand-in for the Sandbao "spsdock" pay SDK's client (a vendor AAR not served here). It hands the
// trade number to the installed Sandbao app and waits for the app's result broadcast; it never
// reports a payment the app did not report.
package lib.sandpay.sps.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.brivivan.sandbao.spsdock.broadcast.SpsPayBroadcastReceiver;

import spsdock.pay.callback.proxy.MessageCallbackProxy;

public class SandPayClient {

    private static final String SANDBAO_PACKAGE = "com.brivivan.sandbao";
    private static final String RESULT_ACTION = "com.brivivan.sandbao.sps.broadcast";

    private final Context context;

    public SandPayClient(Context context) {
        this.context = context;
    }

    /**
     * Opens the Sandbao app with the trade number; its result broadcast reaches listener through
     * SpsPayBroadcastReceiver and MessageCallbackProxy. Without the app, listener gets "0002" (the
     * pay flow cannot go on).
     */
    public void startPay(String tn, SpsReturnListener listener) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(SANDBAO_PACKAGE);
        if (launch == null) {
            listener.spsReturn(tn, "0002");
            return;
        }
        MessageCallbackProxy.instance.setListener(listener);
        SpsPayBroadcastReceiver receiver = new SpsPayBroadcastReceiver();
        IntentFilter filter = new IntentFilter(RESULT_ACTION);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        launch.putExtra("tn", tn);
        if (!(context instanceof Activity)) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(launch);
    }
}

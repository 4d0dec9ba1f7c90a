// Stand-in for the MSA OAID SDK helper (the vendor's device-id SDK, an AAR not served here). The
// JVM has no OAID provider, so the id reported is the empty string that the SDK gives on a device
// without OAID support.
package device.oaid.sdk.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class OaidHelper {

    /** Receives the device id once the lookup is done. */
    public interface IdsListener {
        void onIdsValid(String ids);
    }

    private final IdsListener listener;

    public OaidHelper(IdsListener listener) {
        this.listener = listener;
    }

    /** Looks the ids up asynchronously and reports the OAID to the listener. */
    public void requestIds(Context context, boolean isGetOAID, boolean isGetVAID, boolean isGetAAID) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onIdsValid(""));
    }
}

package core.view.touch.focus;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.brivivan.shenhuo.util.AESUtil;
import com.brivivan.shenhuo.util.MD5Util;

/**
 * The app's common helpers in one place: response signing and decoding, URL query parameters,
 * touch and focus checks for hiding keyboards, dp conversion and installed-app checks.
 */
public class TouchFocusUtil {

    /** MD5 of the text as upper-case hex (the response sign). */
    public static String md5ToUpperCase(String text) {
        return MD5Util.MD5Encode(text, "UTF-8").toUpperCase();
    }

    /** Decrypts response data with the work key. */
    public static String decode(String key, String data) {
        return AESUtil.decrypt(key, data);
    }

    /** Replaces the value of the query parameter name in url; a url without it comes back as is. */
    public static String changeParam(String url, String name, String value) {
        if (url == null || name == null) {
            return url;
        }
        int start = -1;
        for (String prefix : new String[]{"?", "&"}) {
            int i = url.indexOf(prefix + name + "=");
            if (i != -1 && (start == -1 || i < start)) {
                start = i;
            }
        }
        if (start == -1) {
            return url;
        }
        int valueStart = start + 1 + name.length() + 1;
        int end = url.indexOf('&', valueStart);
        return url.substring(0, valueStart) + value + (end == -1 ? "" : url.substring(end));
    }

    /** Whether the event's screen position falls inside one of the views. */
    public static boolean isTouchInViews(View[] views, MotionEvent ev) {
        if (views == null || ev == null) {
            return false;
        }
        int[] location = new int[2];
        for (View view : views) {
            if (view == null) {
                continue;
            }
            view.getLocationOnScreen(location);
            float x = ev.getRawX();
            float y = ev.getRawY();
            if (x >= location[0] && x <= location[0] + view.getWidth()
                    && y >= location[1] && y <= location[1] + view.getHeight()) {
                return true;
            }
        }
        return false;
    }

    /** Whether the focused view is one of the views. */
    public static boolean isFocusInViews(View focusView, View[] views) {
        if (focusView == null || views == null) {
            return false;
        }
        for (View view : views) {
            if (view == focusView) {
                return true;
            }
        }
        return false;
    }

    /** Hides the system keyboard shown for the view. */
    public static void hideSoftInput(Activity activity, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

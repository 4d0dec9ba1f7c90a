/*
 * Shows a full-screen tip popup on an Activity, with a title, a message and one or two buttons.
 * The popup is kept in a static field so it can be replaced or closed later. showTip first
 * dismisses any popup still held there, inflates the layout and sets up the buttons for the mode.
 * It then hands the buttons to the caller's ButtonBinder and finally shows the popup over the
 * activity's decor view. The context must be an Activity.
 */
package app.popup;

import app.util.ops.OpsUtil;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivivan.shenhuo.R;

public class TipPopup {
    public static final String TAG = "TipPopup";
    /**
     * Shared by all calls. Each showTip overwrites it with the newest popup.
     */
    public static PopupWindow popupWindow;

    /**
     * In mode 1 the cancel argument is null.
     */
    public interface ButtonBinder {
        void bindButtons(TextView cancelButton, TextView confirmButton);
    }

    public static void showTip(Context context, String title, String message, int buttonMode,
                               ButtonBinder buttonBinder) {
        try {
            // A non-Activity context fails this cast. The catch below absorbs the failure, and
            // nothing is shown.
            if (context == null || ((Activity) context).isFinishing()) {
                return;
            }
            // Runs before popupWindow is reassigned. Otherwise the old popup would lose its only
            // reference while still on screen.
            dismissPopup(context);
            View popupView = LayoutInflater.from(context).inflate(R.layout.tip_pop, null);
            TextView titleTextView = popupView.findViewById(R.id.title);
            titleTextView.setText(title);
            TextView contentTextView = popupView.findViewById(R.id.content);
            contentTextView.setText(message);
            TextView confirmButton = popupView.findViewById(R.id.commitBt);
            TextView cancelButton = popupView.findViewById(R.id.cancelBt);
            View divider = popupView.findViewById(R.id.line3);
            // Mode 1 hides the cancel button and its divider, and the confirm button gets a
            // different background.
            if (buttonMode == 1) {
                confirmButton.setBackgroundResource(R.drawable.round_rectangle_bottom_white_selector);
                cancelButton.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }
            // MATCH_PARENT in both directions makes the popup cover the whole window.
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(R.style.popWindow_animation);
            // Mode 1 ignores outside taps and mode 2 allows them. Any other mode calls no binder.
            // A null binder in mode 1 or 2 throws before showAtLocation runs, so nothing is shown.
            if (buttonMode == 1) {
                popupWindow.setOutsideTouchable(false);
                buttonBinder.bindButtons(null, confirmButton);
            } else if (buttonMode == 2) {
                popupWindow.setOutsideTouchable(true);
                buttonBinder.bindButtons(cancelButton, confirmButton);
            }
            View anchorView = ((Activity) context).getWindow().getDecorView();
            popupWindow.showAtLocation(anchorView, Gravity.CENTER_HORIZONTAL, 0, 0);
        } catch (Exception exception) {
            Log.e(TAG, OpsUtil.newBuilder("exception:").append(exception.getMessage()).toString());
            exception.printStackTrace();
        }
    }

    /**
     * Does nothing unless the stored popup is showing. Errors from dismiss are only logged.
     */
    public static void dismissPopup(Context context) {
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        try {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } catch (Exception exception) {
            Log.e(TAG, OpsUtil.newBuilder("关闭mypopWindown异常：").append(exception.getMessage()).toString());
        }
    }
}

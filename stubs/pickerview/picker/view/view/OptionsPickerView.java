// Stand-in for Android-PickerView's OptionsPickerView (the library is not served here): the custom
// layout with its wheels, shown over the bottom of the activity or as a dialog.
package picker.view.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import picker.view.configure.PickerOptions;

public class OptionsPickerView<T> {

    public PickerOptions mPickerOptions;
    public WheelOptions<T> wheelOptions;

    private final FrameLayout rootView;
    private Dialog dialog;

    public OptionsPickerView(PickerOptions options) {
        mPickerOptions = options;
        rootView = new FrameLayout(options.context);
        rootView.setBackgroundColor(Color.parseColor("#60000000"));
        View content = LayoutInflater.from(options.context).inflate(options.layoutRes, rootView, false);
        rootView.addView(content, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        content.setClickable(true);
        if (options.customListener != null) {
            options.customListener.customLayout(content);
        }
        int wheelsId = options.context.getResources().getIdentifier("optionspicker", "id", options.context.getPackageName());
        wheelOptions = new WheelOptions<>((LinearLayout) content.findViewById(wheelsId));
        rootView.setOnClickListener(v -> {
            if (mPickerOptions.cancelable) {
                dismiss();
            }
        });
    }

    /** Reports the selected indices to the options select listener. */
    public void returnData() {
        if (mPickerOptions.optionsSelectListener != null) {
            int[] items = wheelOptions.getCurrentItems();
            mPickerOptions.optionsSelectListener.onOptionsSelect(items[0], items[1], items[2], rootView);
        }
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        if (mPickerOptions.isDialog) {
            dialog = new Dialog(mPickerOptions.context);
            dialog.setCancelable(mPickerOptions.cancelable);
            dialog.setContentView(rootView);
            dialog.show();
        } else {
            ViewGroup decor = (ViewGroup) ((Activity) mPickerOptions.context).getWindow().getDecorView();
            // The picker appears at once, without the slide-in animation that the library's picker
            // plays when shown.
            decor.addView(rootView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private boolean isShowing() {
        return dialog != null ? dialog.isShowing() : rootView.getParent() != null;
    }

    /**
     * Removes the picker at once, while the library's picker first plays its exit animation.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }
}

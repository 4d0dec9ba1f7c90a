// Stand-in for Android-PickerView's PickerOptions (the library is not served here): the settings an
// OptionsPickerView is built from.
package picker.view.configure;

import android.content.Context;

import picker.view.listener.CustomListener;
import picker.view.listener.OnOptionsSelectListener;

public class PickerOptions {
    public final int type;
    public Context context;
    public OnOptionsSelectListener optionsSelectListener;
    /** The custom layout; it holds a LinearLayout with the id optionspicker for the wheels. */
    public int layoutRes;
    public CustomListener customListener;
    /** The item first selected on the first wheel. */
    public int option1;
    /** Shown as a dialog rather than over the bottom of the activity. */
    public boolean isDialog;
    /** A touch outside the picker dismisses it. */
    public boolean cancelable = true;

    public PickerOptions(int type) {
        this.type = type;
    }
}

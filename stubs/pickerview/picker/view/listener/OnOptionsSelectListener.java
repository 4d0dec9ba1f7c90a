// Stand-in for Android-PickerView's OnOptionsSelectListener (the library is not served here).
package picker.view.listener;

import android.view.View;

/** Receives the selected index of each wheel when the picker returns its data. */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}

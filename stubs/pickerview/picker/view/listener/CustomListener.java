// Stand-in for Android-PickerView's CustomListener (the library is not served here).
package picker.view.listener;

import android.view.View;

/** Binds the views of the picker's custom layout once it is inflated. */
public interface CustomListener {
    void customLayout(View v);
}

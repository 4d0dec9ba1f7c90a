// Stand-in for Android-PickerView's wheel OnItemSelectedListener (the library is not served here).
package picker.view.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}

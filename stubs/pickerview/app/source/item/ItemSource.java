// Stand-in for Android-PickerView's wheel adapter interface (WheelAdapter; the library is not
// served here). app.util.wrap.ListWrapper is the adapter the picker uses.
package app.source.item;

/** The items a wheel shows. */
public interface ItemSource {
    Object getItem(int index);

    int getSize();
}

// Stand-in for Android-PickerView's item interface (IPickerViewData; the library is not served
// here): an item that gives the text a wheel shows for it.
package picker.view.interfaces;

public interface PickerViewItem {
    String getPickerViewText();
}

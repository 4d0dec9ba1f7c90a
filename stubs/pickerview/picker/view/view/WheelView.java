// Stand-in for Android-PickerView's WheelView (the library is not served here), built on the
// platform NumberPicker.
package picker.view.view;

import android.content.Context;
import android.widget.NumberPicker;

import app.source.item.ItemSource;
import picker.view.interfaces.PickerViewItem;
import picker.view.listener.OnItemSelectedListener;

public class WheelView extends NumberPicker {

    private ItemSource adapter;
    private boolean isOptions;

    public WheelView(Context context) {
        super(context);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
    }

    public ItemSource getAdapter() {
        return adapter;
    }

    public void setAdapter(ItemSource adapter) {
        this.adapter = adapter;
        int size = adapter.getSize();
        String[] texts = new String[Math.max(size, 1)];
        texts[0] = "";
        for (int i = 0; i < size; i++) {
            Object item = adapter.getItem(i);
            texts[i] = item instanceof PickerViewItem ? ((PickerViewItem) item).getPickerViewText() : String.valueOf(item);
        }
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(texts.length - 1);
        setDisplayedValues(texts);
        setValue(0);
    }

    public int getCurrentItem() {
        return getValue();
    }

    public void setCurrentItem(int currentItem) {
        setValue(currentItem);
    }

    /** Marks the wheel as part of an options picker (as opposed to a time picker). */
    public void setIsOptions(boolean options) {
        isOptions = options;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        // The listener runs for each value NumberPicker passes while scrolling, not once when the
        // wheel settles as in the library's WheelView.
        setOnValueChangedListener((picker, oldVal, newVal) -> listener.onItemSelected(newVal));
    }
}

// Stand-in for Android-PickerView's WheelOptions (the library is not served here): the three linked
// wheels of an options picker and their item lists.
package picker.view.view;

import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import app.util.wrap.ListWrapper;
import picker.view.listener.OnItemSelectedListener;

public class WheelOptions<T> {

    public WheelView wv_option1;
    public WheelView wv_option2;
    public WheelView wv_option3;

    public List<T> mOptions1Items;
    public List<List<T>> mOptions2Items;
    public List<List<List<T>>> mOptions3Items;

    public OnItemSelectedListener wheelListener_option1;
    public OnItemSelectedListener wheelListener_option2;

    public WheelOptions(LinearLayout container) {
        wv_option1 = new WheelView(container.getContext());
        wv_option2 = new WheelView(container.getContext());
        wv_option3 = new WheelView(container.getContext());
        for (WheelView wheel : new WheelView[]{wv_option1, wv_option2, wv_option3}) {
            container.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
    }

    /** The selected index of each wheel; a hidden wheel counts as 0. */
    public int[] getCurrentItems() {
        return new int[]{
                wv_option1.getCurrentItem(),
                wv_option2.getVisibility() == View.VISIBLE ? wv_option2.getCurrentItem() : 0,
                wv_option3.getVisibility() == View.VISIBLE ? wv_option3.getCurrentItem() : 0};
    }

    /** On a new first-wheel item, the second wheel shows that item's list. */
    public static class FirstWheelListener implements OnItemSelectedListener {
        private final WheelOptions<?> options;

        public FirstWheelListener(WheelOptions<?> options) {
            this.options = options;
        }

        @Override
        public void onItemSelected(int index) {
            if (options.mOptions2Items != null) {
                options.wv_option2.setAdapter(new ListWrapper<>(options.mOptions2Items.get(index)));
                options.wv_option2.setCurrentItem(0);
                if (options.wheelListener_option2 != null) {
                    options.wheelListener_option2.onItemSelected(0);
                }
            }
        }
    }

    /** On a new second-wheel item, the third wheel shows that item's list. */
    public static class SecondWheelListener implements OnItemSelectedListener {
        private final WheelOptions<?> options;

        public SecondWheelListener(WheelOptions<?> options) {
            this.options = options;
        }

        @Override
        public void onItemSelected(int index) {
            if (options.mOptions3Items != null) {
                int first = options.wv_option1.getCurrentItem();
                options.wv_option3.setAdapter(new ListWrapper<>(options.mOptions3Items.get(first).get(index)));
                options.wv_option3.setCurrentItem(0);
            }
        }
    }
}

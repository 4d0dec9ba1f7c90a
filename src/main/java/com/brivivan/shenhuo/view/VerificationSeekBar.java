/*
 * A seek bar that rejects a drag unless the touch starts within 20 px to the right of startOffset.
 * A down event past that point is consumed, and move events are swallowed until the next down.
 */
package com.brivivan.shenhuo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

public class VerificationSeekBar extends AppCompatSeekBar {
    public int startOffset = 150;
    public boolean interactive = true;

    public VerificationSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            interactive = true;
            // Example: with startOffset 150, x = 171 gives 21 > 20 and is rejected, while x = 170
            // is accepted. Any x left of startOffset passes.
            if (x - startOffset > 20) {
                interactive = false;
                return true;
            }
        }
        // Only move events are blocked. Up and cancel events still reach the seek bar.
        if (event.getAction() == MotionEvent.ACTION_MOVE && interactive == false) {
            return true;
        } else {
            return super.dispatchTouchEvent(event);
        }
    }
}

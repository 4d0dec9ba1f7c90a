// Stand-in for the BannerViewPager library's com.zhpan.bannerview.BannerViewPager (not served),
// with the obfuscated member names the app uses. A View (used in XML): a ViewPager2 banner that
// loops through its pages, turns to the next page every interval, pauses while touched and while
// its lifecycle owner is paused, reports page taps, and shows a dot indicator (its own at the
// bottom centre, or an IndicatorView of the layout). Members, as the calls use them:
//   OooOO0o(int) page-turn duration (ms)        OooOO0O(int) interval between turns (ms)
//   OooO0oo(int) gap between dots (px)          OooO(int) dot size (px)
//   OooOO0(int) margin between pages (px)       OooO0o(int) width of the neighbour pages shown (px)
//   OooO0oO(int, int) dot colours (normal, checked)
//   OooO0O0() create        OooO0Oo(List) refresh the data
//   fields: OooOO0O adapter, OooO0o0 page-click listener, OooO0OO use the IndicatorView in OooO0o,
//   OooO0o that IndicatorView, OooO manager whose options (OooO00o()) hold the corner radius.
package com.zhpan.bannerview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Outline;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.zhpan.bannerview.manager.BannerManager;
import com.zhpan.indicator.IndicatorView;

import java.util.List;

public class BannerViewPager<T> extends RelativeLayout implements LifecycleEventObserver {

    public interface OnPageClickListener {
        void onPageClick(View clickedView, int position);
    }

    /** The adapter that makes the pages. */
    public BaseBannerAdapter<T> OooOO0O;
    /** Told which page was tapped. */
    public OnPageClickListener OooO0o0;
    /** true: the dots are drawn by the IndicatorView in OooO0o instead of the banner's own. */
    public boolean OooO0OO;
    /** An IndicatorView of the layout, used when OooO0OO is true. */
    public IndicatorView OooO0o;
    /** Holds the options (corner radius). */
    public final BannerManager OooO = new BannerManager();

    private final ViewPager2 pager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IndicatorView indicator;
    private List<? extends T> pendingData;
    private int scrollDuration = 800;
    private int interval = 3000;
    private int indicatorGap = -1;
    private int indicatorWidth = -1;
    private int pageMargin;
    private int revealWidth;
    private int normalColor;
    private int checkedColor;
    private boolean colorsSet;
    private boolean looping;
    private boolean created;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (OooOO0O != null && OooOO0O.getListSize() > 1) {
                smoothScrollTo(pager.getCurrentItem() + 1);
            }
            handler.postDelayed(this, interval);
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pager = new ViewPager2(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (indicator != null && OooOO0O != null) {
                    indicator.onPageSelected(OooOO0O.realPosition(position));
                }
            }
        });
    }

    public BannerViewPager<T> OooOO0o(int duration) { scrollDuration = duration; return this; }

    public BannerViewPager<T> OooOO0O(int interval) { this.interval = interval; return this; }

    public BannerViewPager<T> OooO0oo(int gap) { indicatorGap = gap; return this; }

    public BannerViewPager<T> OooO(int width) { indicatorWidth = width; return this; }

    public BannerViewPager<T> OooOO0(int margin) { pageMargin = margin; return this; }

    public BannerViewPager<T> OooO0o(int width) { revealWidth = width; return this; }

    public BannerViewPager<T> OooO0oO(int normalColor, int checkedColor) {
        this.normalColor = normalColor;
        this.checkedColor = checkedColor;
        colorsSet = true;
        return this;
    }

    /** Builds the banner from the settings (create). */
    public void OooO0O0() {
        if (OooOO0O == null) {
            throw new IllegalArgumentException("You must set adapter for BannerViewPager");
        }
        created = true;
        OooOO0O.pageClickListener = OooO0o0;

        pager.setPageTransformer(new MarginPageTransformer(Math.max(0, pageMargin)));
        RecyclerView inner = (RecyclerView) pager.getChildAt(0);
        int side = revealWidth > 0 ? revealWidth + pageMargin : 0;
        inner.setPadding(side, 0, side, 0);
        inner.setClipToPadding(side == 0);

        final int radius = OooO.OooO00o().OooOO0O;
        if (radius > 0) {
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            });
            setClipToOutline(true);
        }

        if (indicator != null && indicator.getParent() == this) {
            removeView(indicator);
        }
        if (OooO0OO && OooO0o != null) {
            indicator = OooO0o;
        } else {
            indicator = new IndicatorView(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(ALIGN_PARENT_BOTTOM);
            lp.addRule(CENTER_HORIZONTAL);
            lp.bottomMargin = Math.round(10 * getResources().getDisplayMetrics().density);
            addView(indicator, lp);
        }
        if (indicatorGap >= 0) {
            indicator.setSliderGap(indicatorGap);
        }
        if (indicatorWidth >= 0) {
            indicator.setSliderWidth(indicatorWidth);
        }
        if (colorsSet) {
            indicator.setSliderColor(normalColor, checkedColor);
        }

        pager.setAdapter(OooOO0O);
        List<? extends T> data = pendingData;
        pendingData = null;
        OooO0Oo(data == null ? OooOO0O.getData() : data);
    }

    /** Shows a new list of pages (refreshData). */
    public void OooO0Oo(List<? extends T> list) {
        if (!created || OooOO0O == null) {
            pendingData = list;
            return;
        }
        stopLoop();
        OooOO0O.setData(list == null ? null : new java.util.ArrayList<T>(list));
        int size = OooOO0O.getListSize();
        indicator.setPageSize(size);
        indicator.setVisibility(size > 1 ? VISIBLE : GONE);
        int start = 0;
        if (OooOO0O.looping()) {
            int middle = BaseBannerAdapter.LOOP_COUNT / 2;
            start = middle - middle % size;
        }
        pager.setCurrentItem(start, false);
        indicator.onPageSelected(0);
        startLoop();
    }

    private void startLoop() {
        if (looping || !created || OooOO0O == null || OooOO0O.getListSize() <= 1 || interval <= 0) {
            return;
        }
        looping = true;
        handler.postDelayed(turnPage, interval);
    }

    private void stopLoop() {
        looping = false;
        handler.removeCallbacks(turnPage);
    }

    /** Turns to {@code item} in {@code scrollDuration} ms by dragging the pager. */
    private void smoothScrollTo(int item) {
        int distance = pager.getWidth() - pager.getPaddingLeft() - pager.getPaddingRight();
        if (scrollDuration <= 0 || distance <= 0 || pager.isFakeDragging()) {
            pager.setCurrentItem(item, true);
            return;
        }
        final int[] done = {0};
        ValueAnimator animator = ValueAnimator.ofInt(0, distance);
        animator.setDuration(scrollDuration);
        animator.addUpdateListener(a -> {
            int value = (int) a.getAnimatedValue();
            if (pager.isFakeDragging()) {
                pager.fakeDragBy(-(value - done[0]));
            }
            done[0] = value;
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (pager.isFakeDragging()) {
                    pager.endFakeDrag();
                }
            }
        });
        if (pager.beginFakeDrag()) {
            animator.start();
        } else {
            pager.setCurrentItem(item, true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            stopLoop();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startLoop();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startLoop();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLoop();
        super.onDetachedFromWindow();
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            startLoop();
        } else if (event == Lifecycle.Event.ON_PAUSE || event == Lifecycle.Event.ON_DESTROY) {
            stopLoop();
        }
    }
}

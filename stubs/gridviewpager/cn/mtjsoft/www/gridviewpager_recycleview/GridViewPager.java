// Stand-in for the GridViewPager library's cn.mtjsoft.www.gridviewpager_recycleview.GridViewPager
// (not served), with the obfuscated member names the app uses. A View (used in XML): a paged grid
// of cells, each an image over a title (and an optional second line), filled by the app's loaders,
// in a ViewPager2, with a row of page dots below. Sizes set through the methods are in dp, text
// sizes in sp. What each member means was taken from the calls:
//   OooOoo  item count          OooOoO  rows per page     OooOoOO  columns per page
//   OooOOO  page top padding    OooO0o0 page bottom padding  OooO0Oo  gap between rows
//   OooO0OO image width         OooO0O0 image height      OooOO0O(int) gap between image and title
//   OooOo0  title colour        OooOOO0(int) title size   Oooo00O  show the title
//   OooOo0O second-line colour  OooOO0o(int) second-line size  Oooo00o  show the second line
//   Oooo0   background colour of the pages (0: none, the view's own background shows)
//   OooOOO0 (boolean) show the page dots   OooOO0(int) gap between grid and dots
//   OooO    gap below the dots  OooO0oo dot width  OooO0o dot height  OooO0oO gap between dots
//   OooOO0o (boolean) round dots   OooOO0 (int field) current-page dot colour
//   OooOO0O (int field) other dots' colour
//   Oooo000 kept as set (every caller sets false; its meaning can't be told from the calls)
//   Oooo0OO image+title loader, Oooo0o0 second-line loader, Oooo0O0 click listener
//   OooOOOO() builds the grid from the settings (show).
package cn.mtjsoft.www.gridviewpager_recycleview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

public class GridViewPager extends LinearLayout {

    /** Fills one cell: its image and its title. */
    public interface ImageTextLoaderInterface {
        void displayImageText(ImageView imageView, TextView textView, int position);
    }

    /** The same loader under its other name. */
    public interface OooO0o_2 extends ImageTextLoaderInterface {
    }

    /** Fills the second text line of one cell. */
    public interface OooO_2 {
        void displayTextSecond(TextView textView, int position);
    }

    /** Told the position of a tapped cell. */
    public interface GridItemClickListener {
        void click(int position);
    }

    /** The same listener under its other name. */
    public interface OooO0OO_2 extends GridItemClickListener {
    }

    // ---- settings set as fields
    public int OooOoo;
    public int OooOoO = 2;
    public int OooOoOO = 4;
    public int OooOo0 = Color.BLACK;
    public int OooOo0O = Color.GRAY;
    public int Oooo0;
    public int OooOO0 = Color.DKGRAY;
    public int OooOO0O = Color.LTGRAY;
    public boolean Oooo00O = true;
    public boolean Oooo00o;
    public boolean Oooo000;
    public boolean OooOOO0 = true;
    public boolean OooOO0o = true;
    public ImageTextLoaderInterface Oooo0OO;
    public OooO_2 Oooo0o0;
    public GridItemClickListener Oooo0O0;

    // ---- settings set through methods (dp / sp)
    private int pageMarginTop = 10;
    private int pageMarginBottom = 10;
    private int rowSpacing = 10;
    private int imageWidth = 50;
    private int imageHeight = 50;
    private int textImageMargin = 5;
    private int textSize = 12;
    private int secondTextSize = 10;
    private int pointMarginPage;
    private int pointMarginBottom = 10;
    private int pointWidth = 6;
    private int pointHeight = 6;
    private int pointMargin = 8;

    private final ViewPager2 pager;
    private final LinearLayout points;
    /** An unattached copy of the first page, measured to give the pager its height. */
    private View measurePage;

    public GridViewPager(Context context) {
        this(context, null);
    }

    public GridViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        pager = new ViewPager2(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        points = new LinearLayout(context);
        points.setOrientation(HORIZONTAL);
        points.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(points, lp);
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                selectPoint(position);
            }
        });
    }

    public GridViewPager OooOOO(int dp) { pageMarginTop = dp; return this; }

    public GridViewPager OooO0o0(int dp) { pageMarginBottom = dp; return this; }

    public GridViewPager OooO0Oo(int dp) { rowSpacing = dp; return this; }

    public GridViewPager OooO0OO(int dp) { imageWidth = dp; return this; }

    public GridViewPager OooO0O0(int dp) { imageHeight = dp; return this; }

    public GridViewPager OooOO0O(int dp) { textImageMargin = dp; return this; }

    public GridViewPager OooOOO0(int sp) { textSize = sp; return this; }

    public GridViewPager OooOO0o(int sp) { secondTextSize = sp; return this; }

    public GridViewPager OooOO0(int dp) { pointMarginPage = dp; return this; }

    public GridViewPager OooO(int dp) { pointMarginBottom = dp; return this; }

    public GridViewPager OooO0oo(int dp) { pointWidth = dp; return this; }

    public GridViewPager OooO0o(int dp) { pointHeight = dp; return this; }

    public GridViewPager OooO0oO(int dp) { pointMargin = dp; return this; }

    /** Builds (or rebuilds) the pages and dots from the current settings. */
    public void OooOOOO() {
        final int perPage = Math.max(1, Math.max(1, OooOoO) * Math.max(1, OooOoOO));
        final int count = Math.max(0, OooOoo);
        final int pageCount = (count + perPage - 1) / perPage;

        pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                FrameLayout frame = new FrameLayout(parent.getContext());
                frame.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return new RecyclerView.ViewHolder(frame) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                FrameLayout frame = (FrameLayout) holder.itemView;
                frame.removeAllViews();
                frame.addView(buildPage(position, perPage, count), new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            }

            @Override
            public int getItemCount() {
                return pageCount;
            }
        });
        measurePage = pageCount > 0 ? buildPage(0, perPage, count) : null;

        points.removeAllViews();
        LayoutParams plp = (LayoutParams) points.getLayoutParams();
        plp.topMargin = dp(pointMarginPage);
        plp.bottomMargin = dp(pointMarginBottom);
        points.setLayoutParams(plp);
        for (int i = 0; i < pageCount; i++) {
            View point = new View(getContext());
            LayoutParams lp = new LayoutParams(dp(pointWidth), dp(pointHeight));
            lp.leftMargin = dp(pointMargin) / 2;
            lp.rightMargin = dp(pointMargin) / 2;
            points.addView(point, lp);
        }
        points.setVisibility(OooOOO0 && pageCount > 1 ? VISIBLE : GONE);
        selectPoint(pager.getCurrentItem());
        requestLayout();
    }

    private View buildPage(int page, int perPage, int count) {
        Context context = getContext();
        LinearLayout pageView = new LinearLayout(context);
        pageView.setOrientation(VERTICAL);
        pageView.setBackgroundColor(Oooo0);
        pageView.setPadding(0, dp(pageMarginTop), 0, dp(pageMarginBottom));
        int columns = Math.max(1, OooOoOO);
        int first = page * perPage;
        int last = Math.min(count, first + perPage);
        for (int rowStart = first; rowStart < last; rowStart += columns) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            LayoutParams rowLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            if (rowStart > first) {
                rowLp.topMargin = dp(rowSpacing);
            }
            for (int c = 0; c < columns; c++) {
                int position = rowStart + c;
                View cell = position < last ? buildCell(position) : new View(context);
                row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
            pageView.addView(row, rowLp);
        }
        return pageView;
    }

    private View buildCell(final int position) {
        Context context = getContext();
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);

        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        cell.addView(image, new LayoutParams(dp(imageWidth), dp(imageHeight)));

        TextView title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        title.setTextColor(OooOo0);
        title.setGravity(Gravity.CENTER);
        title.setSingleLine(true);
        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLp.topMargin = dp(textImageMargin);
        title.setVisibility(Oooo00O ? VISIBLE : GONE);
        cell.addView(title, titleLp);

        if (Oooo0OO != null) {
            Oooo0OO.displayImageText(image, title, position);
        }

        if (Oooo00o) {
            TextView second = new TextView(context);
            second.setTextSize(TypedValue.COMPLEX_UNIT_SP, secondTextSize);
            second.setTextColor(OooOo0O);
            second.setGravity(Gravity.CENTER);
            second.setSingleLine(true);
            cell.addView(second, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            if (Oooo0o0 != null) {
                Oooo0o0.displayTextSecond(second, position);
            }
        }

        cell.setOnClickListener(v -> {
            if (Oooo0O0 != null) {
                Oooo0O0.click(position);
            }
        });
        return cell;
    }

    private void selectPoint(int page) {
        for (int i = 0; i < points.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(OooOO0o ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
            dot.setColor(i == page ? OooOO0 : OooOO0O);
            points.getChildAt(i).setBackground(dot);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LayoutParams lp = (LayoutParams) pager.getLayoutParams();
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            // a fixed height: the pages take what the dots leave
            lp.height = 0;
            lp.weight = 1f;
        } else {
            int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            int height = 0;
            if (measurePage != null) {
                measurePage.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                measurePage.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = measurePage.getMeasuredHeight();
            }
            lp.height = height;
            lp.weight = 0f;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}

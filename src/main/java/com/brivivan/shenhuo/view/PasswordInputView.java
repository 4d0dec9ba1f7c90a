/*
 * Draws a fixed-length PIN entry as a row of maxLength boxes or underlines over an EditText whose
 * background, cursor and own text are not drawn. Each filled slot is marked with a dot, one mask
 * character, or the real character. The constructor reads styled attributes and caps input with a
 * LengthFilter. onSizeChanged clamps spacing and radius and derives itemWidth, which onDraw uses
 * to place every slot. onTextChanged keeps filledCount equal to the text length, redraws, and
 * notifies the listener when the text reaches maxLength. Setters store a value and redraw,
 * re-clamping geometry only once the view has a width.
 */
package com.brivivan.shenhuo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatEditText;

import com.brivivan.shenhuo.R;

public class PasswordInputView extends AppCompatEditText
{
    /**
     * Three segments of x1,y1,x2,y2: top, right, bottom. The left side is omitted so that, with
     * zero spacing, the previous box's right stroke serves as the shared border.
     */
    public float[] linePoints = new float[12];
    public float[] cornerRadii = new float[8]; // x/y radius pairs: top-left, top-right, bottom-right, bottom-left

    public int borderStyle;
    public String asterisk;
    public int borderColor;
    public int pwdStyle;
    public int pwdColor;
    public int activeColor;
    public int radius;
    public int spacing;
    public int maxLength;
    public float strokeWidth;
    public float itemWidth;

    public Paint paint;
    public Paint.FontMetrics fontMetrics;
    public Path path;
    public RectF rect;
    public Xfermode xfermode;

    /**
     * Mirrors the current text length. Slots with index below it are drawn as filled.
     */
    public int filledCount = 0;
    public PasswordInputView.InputCompleteListener inputListener;

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.editTextStyle);

        // Attributes are read by styleable index. strokeWidth falls back to 2 px and maxLength to
        // 6.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PasswordInputView);
        this.maxLength = a.getInt(4, 6);
        this.borderColor = a.getColor(1, -7829368);
        this.pwdColor = a.getColor(5, -7829368);
        this.activeColor = a.getColor(3, this.borderColor);

        this.asterisk = a.getString(0);
        // Only the first character of the mask string is kept. A missing or empty value becomes
        // "*".
        if (asterisk == null || asterisk.length() == 0) {
            asterisk = "*";
        } else {
            if (asterisk.length() > 1) {
                asterisk = asterisk.substring(0, 1);
            }
        }

        this.radius = a.getDimensionPixelSize(7, 0);
        this.strokeWidth = a.getDimensionPixelSize(9, 2);
        this.spacing = a.getDimensionPixelSize(8, 0);
        this.borderStyle = a.getInt(2, 0);
        this.pwdStyle = a.getInt(6, 0);
        a.recycle();

        // itemWidth stays 0 until onSizeChanged runs clampRadius, so nothing visible is drawn
        // before layout.
        filledCount = getText() == null ? 0 : getText().length();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getTextSize());
        fontMetrics = paint.getFontMetrics();

        path = new Path();
        rect = new RectF();
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        setBackground(null);
        setCursorVisible(false);
        // setFilters replaces every existing filter, including any length limit set from XML.
        setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
    }

    // compute itemWidth and clamp radius to min(height / 2, itemWidth / 2).
    public final void clampRadius(int usefulWidth, int usefulHeight) {
        // Example: usefulWidth 600, maxLength 6, spacing 12 gives itemWidth (600 - 60) / 6 = 90.
        // With height 80 the limit is min(40, 45) = 40, so a radius of 50 becomes 40.
        itemWidth = (usefulWidth - (maxLength - 1.0F) * spacing) / maxLength;
        float max = Math.min(usefulHeight / 2.0F, itemWidth / 2.0F);
        if (this.radius > max) {
            Log.d("PasswordInputView", "radius is too large, reset it");
            this.radius = (int) max;
        } else if (this.radius < 0) {
            this.radius = 0;
        }
    }

    // reset spacing to zero when negative or too large.
    public final void clampSpacing(int usefulWidth) {
        // Example: maxLength 6 on 600 px with spacing 120 gives 5 × 120 = 600, which is >= 600, so
        // spacing resets to 0.
        if (spacing < 0 || (maxLength - 1) * spacing >= usefulWidth) {
            Log.d("PasswordInputView", "spacing is too large, reset it to zero");
            this.spacing = 0;
        }
    }

    public final void buildRectLines() {
        linePoints[0] = rect.left;
        linePoints[1] = rect.top;
        linePoints[2] = rect.right;
        linePoints[3] = rect.top;

        linePoints[4] = rect.right;
        linePoints[5] = rect.top;
        linePoints[6] = rect.right;
        linePoints[7] = rect.bottom;

        linePoints[8] = rect.right;
        linePoints[9] = rect.bottom;
        linePoints[10] = rect.left;
        linePoints[11] = rect.bottom;
    }

    public final void setEdgeRadii(boolean left) {
        if (left) {
            cornerRadii[0] = radius;
            cornerRadii[1] = radius;
            cornerRadii[2] = 0F;
            cornerRadii[3] = 0F;
            cornerRadii[4] = 0F;
            cornerRadii[5] = 0F;
            cornerRadii[6] = radius;
            cornerRadii[7] = radius;
        } else {
            cornerRadii[0] = 0F;
            cornerRadii[1] = 0F;
            cornerRadii[2] = radius;
            cornerRadii[3] = radius;
            cornerRadii[4] = radius;
            cornerRadii[5] = radius;
            cornerRadii[6] = 0F;
            cornerRadii[7] = 0F;
        }
    }

    /**
     * Does not call super, so the EditText's own text never appears. Box i starts at left +
     * (itemWidth + spacing) × i.
     */
    @Override
    public void onDraw(Canvas canvas) {
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        int left = getPaddingLeft();

        for (int i = 0; i < maxLength; i++) {
            rect.set(left + (itemWidth + spacing) * i, top, left + (itemWidth + spacing) * i + itemWidth, bottom);
            paint.setColor(i < filledCount ? activeColor : borderColor);
            paint.setStyle(Paint.Style.STROKE);
            switch (borderStyle) {
                case 0:
                    // `itemWidth` is always no less than `radius * 2`.
                    if (radius == 0) {
                        // no radius
                        if (this.spacing == 0) {
                            // no spacing
                            if (i == 0) {
                                // left edge
                                canvas.drawRect(rect, paint);
                            } else {
                                // middle
                                buildRectLines();
                                // Middle boxes with zero spacing draw only their top, right and
                                // bottom sides, so the shared edge is not stroked twice.
                                canvas.drawLines(linePoints, paint);
                            }
                        } else {
                            // has spacing
                            canvas.drawRect(rect, paint);
                        }
                    } else {
                        // has radius
                        if (this.spacing == 0) {
                            // no spacing
                            if (i == 0) {
                                // left edge
                                setEdgeRadii(true);
                                path.reset();
                                path.addRoundRect(rect, cornerRadii, Path.Direction.CCW);
                                canvas.drawPath(path, paint);
                            } else if (i == maxLength - 1) {
                                // right edge
                                int layer = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
                                setEdgeRadii(false);
                                path.reset();
                                path.addRoundRect(rect, cornerRadii, Path.Direction.CCW);
                                canvas.drawPath(path, paint);

                                // DST_OUT erases where this line is drawn. Because it runs inside
                                // the layer saved before setEdgeRadii, it removes only this box's
                                // left stroke, which the previous box's right stroke already
                                // covers, and leaves the earlier boxes untouched. restoreToCount
                                // then composites the layer.
                                paint.setXfermode(xfermode);
                                canvas.drawLine(rect.left, rect.top, rect.left, rect.bottom, paint);
                                paint.setXfermode(null);

                                canvas.restoreToCount(layer);
                            } else {
                                // middle
                                buildRectLines();
                                canvas.drawLines(linePoints, paint);
                            }
                        } else {
                            // has spacing
                            path.reset();
                            // With spacing, every box is separate and gets all four corners
                            // rounded.
                            path.addRoundRect(rect, radius, radius, Path.Direction.CCW);
                            canvas.drawPath(path, paint);
                        }
                    }
                    break;
                case 1:
                    // Style 1 draws only the bottom line of each slot. Other borderStyle values
                    // draw no border.
                    canvas.drawLine(rect.left, rect.bottom, rect.right, rect.bottom, paint);
                    break;
            }
            if (i < filledCount) {
                paint.setColor(pwdColor);
                paint.setStyle(Paint.Style.FILL);
                switch (pwdStyle) {
                    case 0:
                        // The dot has a fixed radius of 8 px, whatever the text size.
                        canvas.drawCircle((rect.left + rect.right) / 2.0F, (rect.top + rect.bottom) / 2.0F, 8.0F, paint);
                        break;
                    case 1:
                        // Baseline centring: with top 0, bottom 100, ascent -30 and descent 8, the
                        // baseline is (100 + 30 - 8) / 2 = 61, so the glyph's vertical middle sits
                        // at 50.
                        canvas.drawText(asterisk, (rect.left + rect.right) / 2.0F, (rect.top + rect.bottom - fontMetrics.ascent - fontMetrics.descent) / 2.0F, paint);
                        break;
                    case 2:
                        // charAt(i) stays in range because i < filledCount and filledCount equals
                        // the text length.
                        canvas.drawText(String.valueOf(getText().charAt(i)), (rect.left + rect.right) / 2.0F, (rect.top + rect.bottom - fontMetrics.ascent - fontMetrics.descent) / 2.0F, paint);
                        break;
                }
            }
        }
    }

    /**
     * Any collapsed caret is moved to the end, so characters can only be added or removed at the
     * end. A range selection is left unchanged.
     */
    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (selStart == selEnd) {
            int length = getText() == null ? 0 : getText().length();
            setSelection(length);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int usefulWidth = w - getPaddingLeft() - getPaddingRight();
        int usefulHeight = h - getPaddingTop() - getPaddingBottom();

        // Spacing is clamped first because itemWidth, and therefore the radius limit, depends on
        // it.
        clampSpacing(usefulWidth);
        clampRadius(usefulWidth, usefulHeight);
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        filledCount = text.toString().length();
        invalidate();
        // The listener fires each time the length reaches maxLength, for example again after
        // deleting and retyping the last digit.
        if (filledCount == maxLength && inputListener != null) {
            inputListener.onInputCompleted(text.toString());
        }
    }

    /**
     * Null or empty input is ignored and the current mask is kept. Longer strings are cut to their
     * first character.
     */
    public void setAsterisk(String asterisk) {
        if (asterisk == null || asterisk.length() == 0) {
            return;
        }

        if (asterisk.length() > 1) {
            this.asterisk = asterisk.substring(0, 1);
        } else {
            this.asterisk = asterisk;
        }

        invalidate();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public void setBorderStyle(int borderStyle) {
        this.borderStyle = borderStyle;
        invalidate();
    }

    public void setInputListener(PasswordInputView.InputCompleteListener listener) {
        this.inputListener = listener;
    }

    public void setMaxLength(int maxLength) {
        int usefulWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int usefulHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        this.maxLength = maxLength;
        setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
        // Before the first layout, clamping is skipped and onSizeChanged does it later. itemWidth
        // is recomputed only here or there.
        if (getWidth() > 0) {
            clampSpacing(usefulWidth);
            clampRadius(usefulWidth, usefulHeight);
        }
        invalidate();
    }

    public void setPwdColor(int pwdColor) {
        this.pwdColor = pwdColor;
        invalidate();
    }

    public void setPwdStyle(int pwdStyle) {
        this.pwdStyle = pwdStyle;
        invalidate();
    }

    public void setRadius(int radius) {
        int usefulWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int usefulHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        this.radius = radius;
        if (getWidth() > 0) {
            // Re-clamped against the current itemWidth and height, so a radius above half of
            // either is reduced.
            clampRadius(usefulWidth, usefulHeight);
        }
        invalidate();
    }

    public void setSpacing(int spacing) {
        int usefulWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int usefulHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        this.spacing = spacing;
        if (getWidth() > 0) {
            // Spacing is clamped before the radius because clampRadius recomputes itemWidth from
            // it.
            clampSpacing(usefulWidth);
            clampRadius(usefulWidth, usefulHeight);
        }
        invalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        // The Paint holds the stroke width that onDraw uses, so it must be updated along with the
        // field.
        paint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    /**
     * Receives the full text once its length equals maxLength.
     */
    public interface InputCompleteListener {
        void onInputCompleted(String content);
    }
}

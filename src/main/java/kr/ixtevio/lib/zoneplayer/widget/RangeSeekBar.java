/*
 * Draws a horizontal seek bar whose thumb sits at a current value inside an absolute range. Values
 * and touch x positions map linearly between the padded ends of the bar, each end inset by the
 * thumb radius. setRangeValues must come first: until then both bounds are 0, so touches are not
 * consumed and every value draws at the left end. The optional repeat section is kept as two
 * doubles that are NaN while unset, and its end can only be set after its start. Touches move the
 * current value and report to the listener during the drag and on release, with values converted
 * back to the Number type that setRangeValues was given.
 */
package kr.ixtevio.lib.zoneplayer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The players' seek bar: a thumb at the current value between the range values, which the user
 * drags to seek, plus the repeat section (a start mark, then the start..end band) that
 * setRepeatRange sets step by step.
 */
public class RangeSeekBar<T extends Number> extends View {
    // results of setRepeatRange
    private static final int REPEAT_CLEARED = 1001;
    private static final int REPEAT_START_SET = 1002;
    private static final int REPEAT_END_SET = 1003;
    /**
     * The negative codes leave the start mark in place, so the next press tries the end again.
     */
    private static final int REPEAT_TOO_SHORT = -1;
    private static final int REPEAT_INVALID = -2;
    // shortest repeat section, in the bar's unit (the players use ms)
    private static final double MIN_REPEAT_RANGE = 3000;

    /**
     * These are ARGB colours; the track line has 0x80 alpha, which makes it half-transparent
     * white.
     */
    private static final int COLOR_LINE = 0x80FFFFFF;
    private static final int COLOR_PROGRESS = 0xFF2196F3;
    private static final int COLOR_REPEAT = 0xFFFFC107;
    private static final int COLOR_THUMB = 0xFFFFFFFF;

    public interface OnRangeSeekBarChangeListener<T> {
        // while the thumb is dragged; the values are the repeat section (the whole range if none)
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);

        // the thumb was let go at value
        void onStopTrackingTouch(RangeSeekBar<?> bar, T value);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mDensity;
    /**
     * Both sizes are in pixels, taken from dp in init. The radius also insets the track ends, so
     * the thumb stays fully inside at the minimum and the maximum.
     */
    private float mThumbRadius;
    private float mLineHeight;

    /**
     * This field is kept only so that toValue can tell which Number subclass to hand back.
     */
    private T mAbsoluteMinValue;
    private double mAbsoluteMin;
    private double mAbsoluteMax;
    private double mCurrentValue;
    /**
     * NaN means unset. A start without an end draws only the start mark, and the end is only ever
     * set while the start is set.
     */
    private double mSelectedMin = Double.NaN;
    private double mSelectedMax = Double.NaN;
    private OnRangeSeekBarChangeListener<T> mListener;

    public RangeSeekBar(Context context) {
        super(context);
        init();
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Converts dp to pixels: at density 2 the thumb radius is 14 px and the line is 6 px high.
     */
    private void init() {
        mDensity = getResources().getDisplayMetrics().density;
        mThumbRadius = 7 * mDensity;
        mLineHeight = 3 * mDensity;
        setFocusable(true);
    }

    /**
     * The bounds are not checked for order. If max is not above min, touches are ignored and every
     * value draws at the left end.
     */
    public void setRangeValues(T minValue, T maxValue) {
        mAbsoluteMinValue = minValue;
        mAbsoluteMin = minValue.doubleValue();
        mAbsoluteMax = maxValue.doubleValue();
        invalidate();
    }

    /**
     * The value is not clamped here; valueToX clamps it when the thumb is drawn.
     */
    public void setCurrentValue(T value) {
        mCurrentValue = value.doubleValue();
        invalidate();
    }

    // clears the repeat section
    public void resetSelectedValues() {
        mSelectedMin = Double.NaN;
        mSelectedMax = Double.NaN;
        invalidate();
    }

    public void setOnRangeSeekBarListener(OnRangeSeekBarChangeListener<T> listener) {
        mListener = listener;
    }

    /**
     * One step of the repeat button at value: with a whole section set, clears it (1001);
     * with none, sets its start (1002); with a start, sets its end (1003), unless value is not
     * after the start (-2) or closer to it than MIN_REPEAT_RANGE (-1).
     */
    public int setRepeatRange(T value) {
        double v = value.doubleValue();
        // A full section is checked first, so a press after the end is set always clears, whatever
        // the value.
        if (!Double.isNaN(mSelectedMax)) {
            resetSelectedValues();
            return REPEAT_CLEARED;
        }
        if (Double.isNaN(mSelectedMin)) {
            mSelectedMin = v;
            invalidate();
            return REPEAT_START_SET;
        }
        if (v <= mSelectedMin) {
            return REPEAT_INVALID;
        }
        // For example, with a start of 10000, a value of 12000 is only 2000 after it and returns
        // -1, while 13000 sets the end.
        if (v - mSelectedMin < MIN_REPEAT_RANGE) {
            return REPEAT_TOO_SHORT;
        }
        mSelectedMax = v;
        invalidate();
        return REPEAT_END_SET;
    }

    /**
     * Long and the fallback type are rounded, so 1234.6 becomes 1235. Any type other than Long,
     * Double or Float comes back as an Integer.
     */
    @SuppressWarnings("unchecked")
    private T toValue(double value) {
        Number number;
        if (mAbsoluteMinValue instanceof Long) {
            number = Math.round(value);
        } else if (mAbsoluteMinValue instanceof Double) {
            number = value;
        } else if (mAbsoluteMinValue instanceof Float) {
            number = (float) value;
        } else {
            number = (int) Math.round(value);
        }
        return (T) number;
    }

    /**
     * left and right are the outermost positions of the thumb's centre, not the view's edges.
     */
    private float left() {
        return getPaddingLeft() + mThumbRadius;
    }

    private float right() {
        return getWidth() - getPaddingRight() - mThumbRadius;
    }

    /**
     * For example, with a range of 0..60000, left 14 and right 514, the value 15000 gives a ratio
     * of 0.25 and an x of 139. Out-of-range values stick to the ends.
     */
    private float valueToX(double value) {
        if (mAbsoluteMax <= mAbsoluteMin) {
            return left();
        }
        double ratio = (value - mAbsoluteMin) / (mAbsoluteMax - mAbsoluteMin);
        ratio = Math.max(0, Math.min(1, ratio));
        return (float) (left() + ratio * (right() - left()));
    }

    /**
     * This is the inverse of valueToX, clamped the same way. Before layout the width is not
     * positive, so the minimum is returned.
     */
    private double xToValue(float x) {
        float width = right() - left();
        if (width <= 0) {
            return mAbsoluteMin;
        }
        double ratio = Math.max(0, Math.min(1, (x - left()) / width));
        return mAbsoluteMin + ratio * (mAbsoluteMax - mAbsoluteMin);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (200 * mDensity), widthMeasureSpec);
        int height = resolveSize((int) (3 * mThumbRadius) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float currentX = valueToX(mCurrentValue);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(COLOR_LINE);
        // Drawing order is track, progress up to the thumb, repeat marks, then the thumb last so
        // it sits on top.
        canvas.drawRect(left(), centerY - mLineHeight / 2, right(), centerY + mLineHeight / 2, mPaint);
        mPaint.setColor(COLOR_PROGRESS);
        canvas.drawRect(left(), centerY - mLineHeight / 2, currentX, centerY + mLineHeight / 2, mPaint);

        if (!Double.isNaN(mSelectedMin)) {
            mPaint.setColor(COLOR_REPEAT);
            float startX = valueToX(mSelectedMin);
            // The start mark is 2 dp wide and as tall as the thumb's diameter.
            canvas.drawRect(startX - mDensity, centerY - mThumbRadius, startX + mDensity, centerY + mThumbRadius, mPaint);
            if (!Double.isNaN(mSelectedMax)) {
                float endX = valueToX(mSelectedMax);
                // The band is twice the line height, so it stands out over the progress.
                canvas.drawRect(startX, centerY - mLineHeight, endX, centerY + mLineHeight, mPaint);
                canvas.drawRect(endX - mDensity, centerY - mThumbRadius, endX + mDensity, centerY + mThumbRadius, mPaint);
            }
        }

        mPaint.setColor(COLOR_THUMB);
        // The thumb grows by 30% while pressed.
        canvas.drawCircle(currentX, centerY, isPressed() ? mThumbRadius * 1.3f : mThumbRadius, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no usable range, returning false leaves the gesture to other views.
        if (!isEnabled() || mAbsoluteMax <= mAbsoluteMin) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                if (getParent() != null) {
                    // Stops a scrolling or sliding parent from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                trackTouch(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event.getX());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // UP takes the release position. CANCEL keeps the last tracked value. Both report
                // the stop.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mCurrentValue = xToValue(event.getX());
                }
                setPressed(false);
                invalidate();
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this, toValue(mCurrentValue));
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The listener receives the repeat bounds, or the whole range, not the thumb's value; the
     * thumb's value only reaches it on release.
     */
    private void trackTouch(float x) {
        mCurrentValue = xToValue(x);
        invalidate();
        if (mListener != null) {
            mListener.onRangeSeekBarValuesChanged(this,
                    toValue(Double.isNaN(mSelectedMin) ? mAbsoluteMin : mSelectedMin),
                    toValue(Double.isNaN(mSelectedMax) ? mAbsoluteMax : mSelectedMax));
        }
    }
}

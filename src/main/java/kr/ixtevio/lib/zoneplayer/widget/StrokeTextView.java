package kr.ixtevio.lib.zoneplayer.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that draws its text with an outline (subtitles, time and info labels over the video):
 * the text is drawn once stroked in the outline colour, then filled over it.
 */
public class StrokeTextView extends TextView {
    private static final int STROKE_COLOR = Color.BLACK;
    private static final float STROKE_WIDTH_DP = 2f;

    private float mStrokeWidth;
    private boolean mDrawingStroke;

    public StrokeTextView(Context context) {
        super(context);
        init();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mStrokeWidth = STROKE_WIDTH_DP * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = getPaint();
        ColorStateList textColors = getTextColors();

        // setTextColor would invalidate and draw again: mDrawingStroke holds that back
        mDrawingStroke = true;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(mStrokeWidth);
        setTextColor(STROKE_COLOR);
        super.onDraw(canvas);

        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        setTextColor(textColors);
        mDrawingStroke = false;
        super.onDraw(canvas);
    }

    @Override
    public void invalidate() {
        if (!mDrawingStroke) {
            super.invalidate();
        }
    }
}

/*
 * Paints the latest subtitle string in white with a dark shadow over a gray fill, on a SurfaceView
 * that is told to run its own onDraw.
 */
package kr.ixtevio.lib.zoneplayer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.TextView;

public class SubtitleView extends SurfaceView {

	private TextView textView;
    private String text = new String();
    
	public SubtitleView(Context context) {
		super(context);
    }

	public SubtitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SubtitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * A null argument keeps the previous text, and setWillNotDraw(false) is needed because
	 * SurfaceView skips onDraw by default; invalidate then requests the repaint.
	 */
	public void setText(String text) {
        if(text!= null)
            this.text = new String(text);
        setWillNotDraw(false);
        invalidate();
	}
	
	private void init(Context context)
	{
		textView = new TextView(context);
	}

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.GRAY);

        // Draw Text
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setTextSize(12);
        paint.setStrokeWidth(2);
        paint.setShadowLayer(5, 10, 10, Color.BLACK);

        // Drawn at a fixed baseline 100 pixels down from the left edge, so long strings are not
        // wrapped to fit the view.
        canvas.drawText(text, 0f, 100f, paint);
    }	
}

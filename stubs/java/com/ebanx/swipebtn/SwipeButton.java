// Stand-in for com.ebanx:swipe-button (not served by any registry): only what the app uses.
package com.ebanx.swipebtn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/** A plain view that reports onStateChange(true) once a touch drag crosses most of its width. */
public class SwipeButton extends TextView {
    private OnStateChangeListener onStateChangeListener;
    private float downX;
    private boolean reported;

    public SwipeButton(Context context) {
        super(context);
    }

    public SwipeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        this.onStateChangeListener = onStateChangeListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                reported = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!reported && event.getX() - downX > getWidth() * 0.7f) {
                    reported = true;
                    if (onStateChangeListener != null) {
                        // Only true is ever sent here, once per touch; the library's button also
                        // reports false when it collapses back from its active state.
                        onStateChangeListener.onStateChange(true);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}

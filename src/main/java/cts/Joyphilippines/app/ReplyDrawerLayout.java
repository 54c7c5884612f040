/*
 * A DrawerLayout that keeps each incoming measure size but replaces its mode with EXACTLY before
 * delegating, so the base class always measures against exact dimensions.
 */
package cts.Joyphilippines.app;

import android.content.Context;
import android.util.AttributeSet;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * @Comment : 측정 시 가로/세로 크기를 항상 EXACTLY 모드로 지정하는 DrawerLayout
 */

public class ReplyDrawerLayout extends DrawerLayout {

    public ReplyDrawerLayout(Context context) {
        super(context);
    }

    public ReplyDrawerLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ReplyDrawerLayout(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the mode changes: an AT_MOST spec of 800 px becomes EXACTLY 800 px, and whatever
        // size an UNSPECIFIED spec carries, even 0, is used as is.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}

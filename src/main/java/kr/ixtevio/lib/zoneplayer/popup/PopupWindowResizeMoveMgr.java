/*
 * Keeps a floating overlay window positioned and sized from touch gestures: one finger drags it,
 * and two fingers pinch it larger or smaller. The owner forwards each touch phase to touchDown,
 * touchPointerDown, touchMove, touchPointerUp and touchUp, and adds parentView to the
 * WindowManager with the params from getLayoutParam. The popup is held as a center point plus
 * width and height. After a change, checkMovingRange clamps it to the screen or checkZoomOutRange
 * raises it to the default size. CenterPointToParamsRect then turns it into a top-left rectangle,
 * which is pushed with updateViewLayout. The default width is half the longer screen side, with
 * height from the video aspect ratio.
 */
package kr.ixtevio.lib.zoneplayer.popup;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import kr.ixtevio.lib.zoneplayer.util.Lib;

public class PopupWindowResizeMoveMgr {
    private ResizeMoveMgrListener mListener;
    private Context mParentContext;
    private android.view.WindowManager.LayoutParams mParams;
    private View parentView;

    /**
     * Raw screen position of the last touch seen during a drag; each move adds only the motion
     * since this point.
     */
    private double startX = 0;
    private double startY = 0;
    /**
     * Finger spacing at the last applied pinch step and at the latest move; both are 1 until a
     * second pointer goes down.
     */
    private double oldDist = 1;
    private double newDist = 1;
    /**
     * Popup center in screen pixels; stays null when no display could be read, and the drag and
     * clamp code expect it to be set.
     */
    private Point rectCenterPoint = null;
    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * Cached default size, 0 until first computed; once positive it is returned unchanged.
     */
    private int defaultWidth = 0;
    private int defaultHeight = 0;

    final int NONE = 0;
    final int DRAG = 1;
    final int ZOOM = 2;

    private int mode = NONE;
    private boolean mMove = false;

    /**
     * Video size used for the default aspect ratio; 0 with the first constructor, which falls back
     * to 0.56 height per unit of width.
     */
    int videoWidth;
    int videoHeight;

    /**
     * Called once per touchUp with the final touch, the mode active at release and the popup size.
     */
    public interface ResizeMoveMgrListener{
        void onEvent(MotionEvent event, int mode, int width, int height);
    }

    public PopupWindowResizeMoveMgr(View view, ResizeMoveMgrListener listener){
        mListener = listener;
        mParentContext = null;
        parentView = view;
        mParentContext = view.getContext();

        // Android O and later require TYPE_APPLICATION_OVERLAY for windows drawn over other apps;
        // FLAG_NOT_FOCUSABLE leaves key input with the window below.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            mParams = new android.view.WindowManager.LayoutParams(
                    android.view.WindowManager.LayoutParams.WRAP_CONTENT,
                    android.view.WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSPARENT);
        }else{
            mParams = new android.view.WindowManager.LayoutParams(
                    android.view.WindowManager.LayoutParams.WRAP_CONTENT,
                    android.view.WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSPARENT);
        }


        // Top-left gravity makes x and y offsets from the screen's top-left corner, matching how
        // CenterPointToParamsRect converts the center.
        mParams.gravity = Gravity.LEFT | Gravity.TOP;

        defaultPopupSize();
    }

    public PopupWindowResizeMoveMgr(View view, int videoWidth, int videoHeight, ResizeMoveMgrListener listener){
        mListener = listener;
        mParentContext = null;
        parentView = view;
        mParentContext = view.getContext();

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            mParams = new android.view.WindowManager.LayoutParams(
                    android.view.WindowManager.LayoutParams.WRAP_CONTENT,
                    android.view.WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSPARENT);
        }else{
            mParams = new android.view.WindowManager.LayoutParams(
                    android.view.WindowManager.LayoutParams.WRAP_CONTENT,
                    android.view.WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSPARENT);
        }


        mParams.gravity = Gravity.LEFT | Gravity.TOP;

        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;

        defaultPopupSize();
    }

    public android.view.WindowManager.LayoutParams getLayoutParam(){
        return mParams;
    }

    private int getDefaultWidth() {
        if(defaultWidth>0) return defaultWidth;

        // Uses the longer side, so the default width is the same in portrait and landscape: a
        // 1080x2340 display gives 2340 / 2 = 1170. With no display it stays 0 and is recomputed on
        // the next call.
        int screenWidth = Math.max(getScreenWidth(), getScreenHeight());

        if(screenWidth>0) {
            if ((screenWidth / 2) > defaultWidth) {
                defaultWidth = screenWidth / 2;
            }
        }

        return defaultWidth;
    }

    private int getDefaultHeight() {
        if(defaultHeight>0) return defaultHeight;

        if(videoWidth>0 && videoHeight>0) {
            // Keeps the video aspect ratio: 1170 wide with a 1920x1080 video gives 1170 * 0.5625 =
            // 658. Without a video size, 1170 * 0.56 = 655.2, truncated to 655.
            defaultHeight = (int) (getDefaultWidth() * ((float)videoHeight / (float)videoWidth));
        }else{
            defaultHeight = (int) (getDefaultWidth() * 0.56f);
        }

        return defaultHeight;
    }

    private void defaultPopupSize(){
        mWidth = getDefaultWidth();
        mHeight = getDefaultHeight();

        mParams.width = mWidth;
        mParams.height = mHeight;

        Point point = getDisplaySize();
        if(point!=null) {
            // Starts centered on the display; when the display size is unknown the center stays
            // null and no layout update is made.
            rectCenterPoint = new Point(point.x / 2, point.y / 2);

            resizePopupPlayView();
        }
    }

    private Context getContext() {
        return mParentContext;
    }

    private Display getDisplay() {
        Context mContext = getContext();
        if (mContext == null) return null;

        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null){
            return windowManager.getDefaultDisplay();
        }

        return null;
    }

    private Point getDisplaySize() {
        Display display = getDisplay();

        if (display == null) return null;

        Point size = new Point();
        display.getSize(size);

        return size;
    }

    private int getScreenWidth() {
        Point point = getDisplaySize();
        if(point==null) return 0;

        return point.x;
    }

    private int getScreenHeight() {
        Point point = getDisplaySize();
        if(point==null) return 0;

        return point.y;
    }

    public void touchDown(MotionEvent event){
        Lib.log("touchDown");

        startX = event.getRawX();
        startY = event.getRawY();
        mode = DRAG;
    }

    public void touchPointerDown(MotionEvent event){
        Lib.log("touchPointerDown");
        mode = ZOOM;
        // Both distances start equal, so the first move is compared against the spacing at the
        // moment the second finger landed.
        newDist = spacing(event);
        oldDist = spacing(event);
    }

    public void touchPointerUp(MotionEvent event){
        Lib.log("touchPointerUp");
        // Ending the pinch stops resizing; the remaining finger does not drag until a new
        // touchDown sets DRAG again.
        mode = NONE;
    }

    public void touchUp(MotionEvent event){
        Lib.log("touchUp");

        if(mListener!=null){
            // Reports the mode still active at release, before it is reset to NONE.
            mListener.onEvent(event, mode, mWidth, mHeight);
        }

        mode = NONE;
        mMove = false;
    }

    public void touchMove(MotionEvent event){
        Lib.log("touchMove");

        if (DRAG == mode) {
            double moveX = event.getRawX() - startX;
            double moveY = event.getRawY() - startY;

            // Copy of the center before the move, compared afterwards to record that the popup
            // really moved.
            Point point = new Point(rectCenterPoint);

            rectCenterPoint.x += (int) moveX;
            rectCenterPoint.y += (int) moveY;

            if(!rectCenterPoint.equals(point)){
                mMove = true;
            }

            // Resetting the anchor keeps deltas incremental; without it each move would re-add the
            // whole distance since touchDown.
            startX = event.getRawX();
            startY = event.getRawY();

            checkMovingRange();

            resizePopupPlayView();

        } else if (ZOOM == mode) {
            newDist = spacing(event);

            // A 3 px dead zone filters finger jitter; oldDist only advances when a step is
            // applied, so a slow pinch accumulates until it passes the threshold.
            if (newDist - oldDist > 3) {
                if(!isLimitWidth(mWidth) && !isLimitHeight(mHeight)){
                    // Growth factor is 1 plus the spacing change divided by the popup diagonal.
                    // For 1000x560 (diagonal about 1146) and a 115 px spread, scale is about 1.1,
                    // giving 1100x616. No growth happens once either side reaches the screen size.
                    double scale = Math.sqrt(((newDist - oldDist) * (newDist - oldDist) / (mHeight * mHeight + mWidth * mWidth))) + 1;

                    double height = (double) mHeight;
                    double width = (double) mWidth;

                    oldDist = newDist;
                    mHeight = (int) (height * scale);
                    mWidth = (int) (width * scale);

                    checkMovingRange();
                    resizePopupPlayView();
                }
            } else if (oldDist - newDist > 3) {
                {
                    // Shrink factor mirrors growth: 1 minus the spacing change over the diagonal.
                    double scale = 0 - Math.sqrt(((newDist - oldDist) * (newDist - oldDist) / (mHeight * mHeight + mWidth * mWidth))) + 1;

                    double height = (double) mHeight;
                    double width = (double) mWidth;

                    oldDist = newDist;
                    mHeight = (int) (height * scale);
                    mWidth = (int) (width * scale);

                    checkZoomOutRange();
                    resizePopupPlayView();
                }
            }
        }
    }

    public void checkZoomOutRange() {
        // Each side is compared with its own default, so a side already at or below the default is
        // set back to exactly that value.
        if (getDefaultWidth() >= mWidth) mWidth = getDefaultWidth();
        if (getDefaultHeight() >= mHeight) mHeight = getDefaultHeight();
    }

    public void checkMovingRange() {
        int screenWidth = getScreenWidth();
        int screenHeight = getScreenHeight();
        int mHalfWidth = mWidth / 2;
        int mHalfHeight = mHeight / 2;
        // Edges are taken from the size on entry, before the caps below change it.
        int y1 = rectCenterPoint.y - mHalfHeight;
        int x1 = rectCenterPoint.x - mHalfWidth;
        int x2 = rectCenterPoint.x + mHalfWidth;
        int y2 = rectCenterPoint.y + mHalfHeight;

        // A side that reaches the screen is capped to it, and the other side is recomputed from
        // the default aspect ratio so the popup keeps that ratio.
        if (isLimitWidth(mWidth)) {
            mWidth = screenWidth;
            mHeight = (int) ((double) screenWidth * ((double) getDefaultHeight() / (double) getDefaultWidth()));
        }

        if (isLimitHeight(mHeight)) {
            mHeight = screenHeight;
            mWidth = (int) ((double) screenHeight * ((double) getDefaultWidth() / (double) getDefaultHeight()));
        }

        // Shifts the center so the rectangle's edges stay between 0 and the screen size; left and
        // top are checked before right and bottom.
        if (x1 < 0) rectCenterPoint.x = mHalfWidth;
        if (y1 < 0) rectCenterPoint.y = mHalfHeight;
        if (x2 > screenWidth) rectCenterPoint.x = screenWidth - mHalfWidth;
        if (y2 > screenHeight) rectCenterPoint.y = screenHeight - mHalfHeight;
    }

    public void CenterPointToParamsRect() {
        // Skips the update while either size is 0, leaving the previous params in place.
        if(mWidth>0 && mHeight>0) {
            mParams.x = rectCenterPoint.x - (mWidth / 2);
            mParams.y = rectCenterPoint.y - (mHeight / 2);
            mParams.width = mWidth;
            mParams.height = mHeight;
        }
    }

    public boolean isLimitWidth(int width) {
        // With no display the screen width reads 0, so any non-negative width counts as at the
        // limit.
        return getScreenWidth() <= width;
    }

    public boolean isLimitHeight(int height) {
        return getScreenHeight() <= height;
    }

    public void resizePopupPlayView() {
        try {
            // Any exception, such as the view not yet being attached to the window manager, is
            // caught and printed rather than thrown to the touch handler.
            WindowManager containerView = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            if (containerView != null) {
                CenterPointToParamsRect();
                containerView.updateViewLayout(parentView, mParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private double spacing(MotionEvent event) {
        // Distance between pointer indices 0 and 1 in view coordinates; the event must contain at
        // least two pointers.
        double x = event.getX(0) - event.getX(1);
        double y = event.getY(0) - event.getY(1);

        return Math.sqrt(x * x + y * y);
    }
}

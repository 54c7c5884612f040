/*
 * Runs a full-screen video player that plays through android.media.MediaPlayer into a SurfaceView.
 * Playback state lives in fields that the helpers share: the player, the paused and buffering
 * flags, the repeat range and the zoom scale. Two Handlers carry deferred work:
 * mMediaPlayerHandler gets timed messages (hide the info text, check the repeat end, subtitle and
 * alert events), and mAsyncTaskHandler gets posted view updates. Touch gestures feed the seek, pan
 * and pinch-zoom helpers, which either call seekTo or rescale the surface size that
 * changeSurfaceSize computed. The overlay controls, the lock state and the system bars are shown
 * or hidden together.
 */
package kr.ixtevio.lib.zoneplayer.gui.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRouter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import kr.ixtevio.lib.zoneplayer.IMGApplication;
import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.data.BaseInterface;
import kr.ixtevio.lib.zoneplayer.data.IntentDataDefine;
import kr.ixtevio.lib.zoneplayer.data.IntentDataParserListener;
import kr.ixtevio.lib.zoneplayer.interfaces.BaseDialogListener;
import kr.ixtevio.lib.zoneplayer.util.ConfigurationManager;
import kr.ixtevio.lib.zoneplayer.util.Lib;
import kr.ixtevio.lib.zoneplayer.util.StringUtil;
import kr.ixtevio.lib.zoneplayer.widget.MediaButtonIntentReceiver;
import kr.ixtevio.lib.zoneplayer.widget.RangeSeekBar;
import kr.ixtevio.lib.zoneplayer.widget.StrokeTextView;

/**
 * The activity is its own dialog, intent-parser and headset-event listener, so callbacks from all
 * those sources arrive here and act on the same fields.
 */
public class MediaPlayerActivity extends AppCompatActivity implements BaseDialogListener,
        IntentDataParserListener, BaseInterface, IntentDataDefine, MediaButtonIntentReceiver.HeadsetEventListener {

    /**
     * Target for posted Runnables that change views: the play/pause icon and the subtitle
     * visibility.
     */
    private Handler mAsyncTaskHandler;

    /**
     * Gates both the closed-caption toggle in the header and all subtitle message scheduling.
     */
    private boolean mExistSubtitles;

    /**
     * If either dimension is zero, changeSurfaceSize logs and leaves the layout unchanged.
     */
    private int mVideoWidth;
    private int mVideoHeight;

    /**
     * Chooses the sizing rule in changeSurfaceSize: 0 fits the video's own aspect ratio, 1, 2, 4,
     * 5 and 6 have their own cases, and any other value keeps the full window size.
     */
    private int mCurrentSize = 0;

    /**
     * Message codes posted to mMediaPlayerHandler; each is removed before it is re-sent so that at
     * most one of each is pending.
     */
    private static final int HIDE_INFO = 4;
    private static final int REPEAT = 10;
    private static final int HIDE_SUBTITLE = 13;
    private static final int PLAY_ALERT = 14;

    /**
     * Being final, it is assigned once when the activity is constructed and is used for every
     * delayed message here.
     */
    private final Handler mMediaPlayerHandler;

    /**
     * Divisor in doSeekTouch: a swipe across the full screen width moves the target by 80 seconds.
     */
    private int mScreenWidth;

    private Animation mFadeOut;
    private Animation mLeftEnter;

    private View mOverlayController;

    private View mMore;
    private View mRotation;
    private ImageView mRatio;
    private ImageView mRepeat;
    private View mZoom;

    private View mClosedCaptionToggle;

    private FrameLayout surfaceFrame;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private MediaPlayer player;
    private boolean mBuffering;
    private TextView mInfo;
    private ProgressBar mLoading;
    private View mOverlayProgress;
    private ImageView mPlayPause;
    private RangeSeekBar<Integer> mSeekBar;

    private ImageView mLock;
    private ImageView mFinish;

    private StrokeTextView mTitle;
    private StrokeTextView mTime;
    private StrokeTextView mDuration;
    private StrokeTextView mZoomText;

    /**
     * While true, canShowProgress reports false, so progress updates do not fight the user's drag.
     */
    private boolean mDragging;
    private boolean mShowing;
    /**
     * When true, setOverlayProgress returns 0 without touching the seek bar or the time labels.
     */
    private boolean mPaused;
    /**
     * Switches the duration label between total length and "- remaining".
     */
    private boolean mDisplayRemainingTime;

    /**
     * While locked, updateOverlayPausePlay leaves the play/pause icon alone.
     */
    private boolean mLocked;
    /**
     * Exempts exactly one seekTo call from the 10-second step back near the end; seekTo clears it.
     */
    private boolean mReturnToPopup;
    /**
     * Touch origin that doPanTouch subtracts from the raw pointer position.
     */
    private float mTouchX;
    private float mTouchY;

    /**
     * Base surface size from changeSurfaceSize; changeSurfaceScale multiplies it by resizeScale.
     */
    private double resizeWidth;
    private double resizeHeight;
    /**
     * Pinch-zoom factor, kept by doResizeScale from growing once it passes 2.0 or shrinking once
     * it falls below 0.5.
     */
    private float resizeScale;

    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener;

    /**
     * Its density divides the pinch step, so each zoom step is smaller on denser screens.
     */
    private DisplayMetrics mScreen;

    private int mCurrentPosition;

    private StrokeTextView mSubtitlesView;

    /**
     * Repeat range in milliseconds; both are -1 after a clear, the start is set first and then the
     * end.
     */
    private long mRepeatStart;
    private long mRepeatEnd;
    private boolean mRepeatMode;

    /**
     * Finger distances of the previous and current two-pointer events; a zero value skips the zoom
     * step.
     */
    private float oldDist;
    private float newDist;

    /**
     * Upper seek limit that is enforced only when mUseMaxTime is true.
     */
    private long mMaxTime;
    private boolean mUseMaxTime;

    /**
     * Set once a pinch changes the scale; the zoom indicator helpers check it.
     */
    private boolean isViewScale = false;
    private boolean isViewClosedCaption = false;

    private boolean mPlaying;
    /**
     * Resume request from preparePlayBack, with the position already converted to milliseconds.
     */
    private boolean mPlaySeek;
    private long mPlaySeekPosition;

    private MediaRouter mMediaRouter;
    private MediaRouter.SimpleCallback mMediaRouterCallback;

    /**
     * Non-null means registered; startNetworkStateReceiver checks this to avoid a second
     * registration.
     */
    private NetworkStateReceiver netStateReceiver;

    /**
     * Gives every header control except the lock the same animation and visibility. The caption
     * toggle is skipped when there are no subtitles, so it never appears in that case.
     */
    private void showHeaderWithoutLock(Animation animaion, int visibleState) {
        mFinish.startAnimation(animaion);
        mFinish.setVisibility(visibleState);
        mTitle.startAnimation(animaion);
        mTitle.setVisibility(visibleState);
        mMore.startAnimation(animaion);
        mMore.setVisibility(visibleState);
        mRatio.startAnimation(animaion);
        mRatio.setVisibility(visibleState);
        mRotation.startAnimation(animaion);
        mRotation.setVisibility(visibleState);
        mRepeat.startAnimation(animaion);
        mRepeat.setVisibility(visibleState);
        if (mExistSubtitles) {
            mClosedCaptionToggle.startAnimation(animaion);
            mClosedCaptionToggle.setVisibility(visibleState);
        }
    }

    /**
     * true hides the system bars and false brings them back. On releases older than Jelly Bean
     * both calls end up applying nothing.
     */
    private void dimStatusBarEx(boolean dim) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ||
                Lib.hasNavBar()) {
            if (dim) {
                hideSystemUI();
            } else {
                showSystemUI();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @SuppressWarnings("deprecation")
    private void hideSystemUI() {
        // Below Jelly Bean, flags stays 0 and nothing is applied.
        int flags = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            flags = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Sticky immersive mode lets a swipe reveal the bars briefly, after which they hide
            // again by themselves.
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @SuppressWarnings("deprecation")
    private void showSystemUI() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Keeps the layout flags that hideSystemUI uses but drops HIDE_NAVIGATION and
            // FULLSCREEN, so the bars show again while the content stays laid out behind them and
            // is not resized.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
        }
    }

    /**
     * Returns early with no player or while locked. The icon is chosen from player.isPlaying()
     * when the posted Runnable runs, not when it is posted.
     */
    private void updateOverlayPausePlay() {
        if (player == null) {
            return;
        } else if (mLocked) {
            return;
        }

        mAsyncTaskHandler.post(new Runnable() {
            @Override
            public void run() {
                mPlayPause.setImageResource(player.isPlaying() ?
                        R.drawable.vector_pause : R.drawable.vector_play);
            }
        });
    }

    /**
     * Returns 0 and changes no views when there is no player, playback is paused or a seek is
     * still buffering. Otherwise it syncs the seek bar and labels. For example, duration 600000
     * and position 150000 show "- " plus the text for 450000 in remaining mode.
     */
    private int setOverlayProgress() {
        int position = 0;
        if (player == null || mPaused) {
            return position;
        } else if (mBuffering) {
            return position;
        }

        mCurrentPosition = player.getCurrentPosition();
        int duration = player.getDuration();

        mSeekBar.setCurrentValue(mCurrentPosition);

        position = mCurrentPosition;

        if (position >= 0) {
            mTime.setText(Lib.millisToString(position));
        }

        if (duration >= 0) {
            // The duration > 0 check keeps a zero-length stream showing its plain duration instead
            // of a "- " label.
            mDuration.setText(mDisplayRemainingTime && duration > 0 ?
                    "- " + Lib.millisToString(duration - position) :
                    Lib.millisToString(duration));
        }

        return position;
    }

    /**
     * Progress is drawn only while the overlay is visible, playback is running and the user is not
     * dragging.
     */
    private boolean canShowProgress() {
        return player != null && !mDragging && mShowing && player.isPlaying();
    }

    /**
     * Ignores blank text. Any pending HIDE_INFO is dropped and a new one is scheduled, so the most
     * recent call's duration wins.
     */
    private void showInfo(String text, int duration) {
        if (StringUtil.isBlank(text)) {
            return;
        }
        mInfo.setVisibility(View.VISIBLE);
        mInfo.setText(text);
        mMediaPlayerHandler.removeMessages(HIDE_INFO);
        mMediaPlayerHandler.sendEmptyMessageDelayed(HIDE_INFO, duration);
    }

    /**
     * Same as the String version, but takes a resource id and skips the blank check.
     */
    private void showInfo(int textId, int duration) {
        mInfo.setVisibility(View.VISIBLE);
        mInfo.setText(textId);
        mMediaPlayerHandler.removeMessages(HIDE_INFO);
        mMediaPlayerHandler.sendEmptyMessageDelayed(HIDE_INFO, duration);
    }

    /**
     * Removes any pending hide and schedules no new one, so the text stays until hideInfo is
     * called.
     */
    private void showInfo(String text) {
        mInfo.setVisibility(View.VISIBLE);
        mInfo.setText(text);
        mMediaPlayerHandler.removeMessages(HIDE_INFO);
    }

    /**
     * Removes nothing, so an earlier pending HIDE_INFO can still fire before this one.
     */
    private void hideInfo(int delay) {
        mMediaPlayerHandler.sendEmptyMessageDelayed(HIDE_INFO, delay);
    }

    private void hideInfo() {
        hideInfo(0);
    }

    /**
     * Closes the brightness, volume and progress dialogs even when the info text is already
     * hidden.
     */
    private void fadeOutInfo() {
        if (mInfo.getVisibility() == View.VISIBLE) {
            mInfo.startAnimation(mFadeOut);
            mInfo.setVisibility(View.INVISIBLE);
        }
        dismissBrightnessDialog();
        dismissVolumeDialog();
        dismissProgressDialog();
    }

    /**
     * The visible controls are animated out only if the overlay is showing; hideOverlay runs in
     * both cases.
     */
    private void lockScreen() {
        showInfo(R.string.locked, 1000);
        mLock.setImageResource(R.drawable.vector_lock_close);
        if (mShowing) {
            showHeaderWithoutLock(mFadeOut, View.INVISIBLE);
            mLock.startAnimation(mFadeOut);
            mLock.setVisibility(View.INVISIBLE);
            mOverlayController.startAnimation(mFadeOut);
            mOverlayController.setVisibility(View.INVISIBLE);
            mOverlayProgress.startAnimation(mFadeOut);
            mOverlayProgress.setVisibility(View.INVISIBLE);
        }
        hideOverlay();
    }

    /**
     * mShowing is cleared before showOverlay, so the overlay starts again from the hidden state
     * after the lock.
     */
    private void unlockScreen() {
        showInfo(R.string.unlocked, 1000);
        mLock.setImageResource(R.drawable.vector_lock_open);
        mShowing = false;
        showOverlay();
    }

    /**
     * From API 18, the current orientation is locked directly. Older releases request the sensor
     * variant of the current orientation, which still allows a 180-degree flip, and any other
     * orientation value leaves the request unchanged.
     */
    @SuppressWarnings("deprecation")
    private void lockScreenOrientation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        } else {
            switch (getResources().getConfiguration().orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    break;
            }
        }
    }

    private void unlockScreenOrientation() {
        // Hands orientation back to the user's system preference.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }

    /**
     * The pending REPEAT is removed first so only one check is queued. Example: start 30000, end
     * 45000, position 45200 seeks back to 30000, though seekTo may move that 10 seconds earlier
     * near the end of the video.
     */
    private void monitorRepeatEnd() {
        mMediaPlayerHandler.removeMessages(REPEAT);

        if (player != null && mRepeatMode) {
            long currentTime = player.getCurrentPosition();

            if (currentTime > mRepeatEnd) {
                seekTo((int) mRepeatStart);
            }
        }
    }

    /**
     * Requires a non-null player, because the current position is read before any check. Each
     * result code sets the repeat fields and the button icon to match.
     */
    private void setRepeatSection() {
        final int currentTime = player.getCurrentPosition();

        if (mSeekBar != null) {
            // Result codes of RangeSeekBar.setRepeatRange
            switch (mSeekBar.setRepeatRange(currentTime)) {
                case -2:
                    toast(getResources().getString(R.string.toast_invalid_repeat));
                    break;
                case -1:
                    toast(getResources().getString(R.string.toast_too_short_repeat));
                    break;
                case 1001:
                    // Repeat cleared
                    mRepeatMode = false;
                    mRepeatEnd = -1;
                    mRepeatStart = -1;
                    mRepeat.setImageResource(R.drawable.ic_repeat_01);
                    break;
                case 1002:
                    // Start point set
                    mRepeatStart = currentTime;
                    mRepeat.setImageResource(R.drawable.ic_repeat_03);
                    break;
                case 1003:
                    // End point set, repeat starts
                    mRepeatMode = true;
                    mRepeatEnd = currentTime;
                    // Sent with no delay so that checking for the end point begins at once.
                    mMediaPlayerHandler.sendEmptyMessage(REPEAT);
                    mRepeat.setImageResource(R.drawable.ic_repeat_02);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Applies only up to API 25; on newer releases it returns without requesting or abandoning
     * focus.
     */
    private void changeAudioFocus(boolean acquire) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1)
            return;

        // Created once and reused, because abandonAudioFocus matches the listener instance that
        // was passed to requestAudioFocus.
        if (mAudioFocusListener == null) {
            mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    // Focus changes are ignored.
                }
            };
        }

        final AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            if (acquire) {
                am.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
            } else {
                am.abandonAudioFocus(mAudioFocusListener);
            }
        }
    }

    /**
     * Shows or hides the subtitle view according to the stored preference and records the choice
     * in isViewClosedCaption. It then replaces any pending HIDE_SUBTITLE with one due at once,
     * which still runs after messages already queued.
     */
    private void scheduleSubtitleListener() {
        if (mExistSubtitles) {
            if (ConfigurationManager.getUseSubtitles(getApplicationContext())) {
                isViewClosedCaption = true;
                mAsyncTaskHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mSubtitlesView.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                isViewClosedCaption = false;
                mAsyncTaskHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mSubtitlesView.setVisibility(View.GONE);

                    }
                });
            }

            mMediaPlayerHandler.removeMessages(HIDE_SUBTITLE);
            mMediaPlayerHandler.sendEmptyMessageDelayed(HIDE_SUBTITLE, 0);
        }
    }

    /**
     * Does nothing when there are no subtitles, because nothing was ever scheduled.
     */
    private void cancelScheduleSubtitle() {
        if (mExistSubtitles) {
            mMediaPlayerHandler.removeMessages(HIDE_SUBTITLE);
        }
    }

    /**
     * PLAY_ALERT is only relevant when a maximum play time is in use.
     */
    private void cancelSchedulePlayAlert() {
        if (mUseMaxTime) {
            mMediaPlayerHandler.removeMessages(PLAY_ALERT);
        }
    }

    /**
     * The indicator slides in only while no pinch scale has been applied yet.
     */
    private void showZoomMode() {
        if (!isViewScale) {
            mZoom.startAnimation(mLeftEnter);
            mZoom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The indicator fades out only after a pinch has set isViewScale.
     */
    private void hideZoomMode() {
        if (isViewScale) {
            mZoom.startAnimation(mFadeOut);
            mZoom.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * position is a count of seconds as text. Unparseable, zero or negative values start from the
     * beginning; for example "90" requests a seek to 90000 ms. setPlayReady then receives the
     * media location.
     */
    private void preparePlayBack(String mrl, String position) {
        long currentPosition = 0L;
        try {
            currentPosition = Long.parseLong(position);
        } catch (NumberFormatException nfe) {
        }

        if (currentPosition > 0) {
            mPlaySeek = true;
            mPlaySeekPosition = currentPosition * 1000L;
        } else {
            mPlaySeek = false;
            mPlaySeekPosition = 0L;
        }

        setPlayReady(mrl);
    }

    /**
     * The flags are set even when player is null.
     */
    private void startPlayBack() {
        mPlaying = true;
        mPaused = false;

        if (player != null) {
            player.start();
        }
    }

    /**
     * Shows the loading spinner before seeking, even with no player. mBuffering is set so
     * setOverlayProgress stops updating until buffering is cleared.
     */
    private void seekTo(long position) {
        startLoadingAnimation();

        if (player != null) {
            // Within the last 10 seconds, step back 10 seconds unless returning from the popup player.
            position = position > player.getDuration() - 10 * 1000 && !mReturnToPopup ? position - 10 * 1000 : position;

            mBuffering = true;
            mReturnToPopup = false;

            player.seekTo((int) position);
        }
    }

    /* Multi Touch Logic */
    private void doResizeScale(MotionEvent event) {
        if (event.getPointerCount() == 2) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            newDist = (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));

            if (newDist > 0 && oldDist > 0) {
                if (newDist > oldDist) {
                    if (resizeScale < 2.0f) {
                        // Each move event changes the scale by 0.08 divided by density; at density
                        // 2.0, 1.00 becomes 1.04.
                        resizeScale = Lib.formatFloat(resizeScale + 0.08f / mScreen.density);

                        // Once the scale passes 2.0, the surface is not rescaled and only "200%"
                        // is shown; the guard above then blocks further growth.
                        if (resizeScale > 2.0f) {
                            showInfo("200%", 1000);
                            mZoomText.setText("200%");
                        } else {
                            changeSurfaceScale();
                            showInfo((int) (resizeScale * 100) + "%", 1000);
                            mZoomText.setText((int) (resizeScale * 100) + "%");
                        }

                        isViewScale = true;
                    }
                } else {
                    if (resizeScale > 0.5f) {
                        resizeScale = Lib.formatFloat(resizeScale - 0.08f / mScreen.density);
                        // Mirrors the upper limit: when the scale falls below 0.5, only "50%" is
                        // shown and no rescale happens.
                        if (resizeScale < 0.5f) {
                            showInfo("50%", 1000);
                            mZoomText.setText("50%");
                        } else {
                            changeSurfaceScale();
                            showInfo((int) (resizeScale * 100) + "%", 1000);
                            mZoomText.setText((int) (resizeScale * 100) + "%");
                        }

                        isViewScale = true;
                    }
                }
            }

            // Each event is compared with the one before it, not with where the gesture started.
            oldDist = newDist;
        }
    }

    /**
     * delta is the horizontal movement in pixels. Example: width 1080 and delta 270 give a target
     * 20000 ms ahead. The target is clamped to [0, length].
     */
    private void doSeekTouch(final float delta, final boolean isMoveEnd) {
        final long length = player.getDuration();
        final long time = player.getCurrentPosition();
        long target = (long) (time + 80000.0f * delta / mScreenWidth);

        if (target > length) {
            target = length;
        } else if (target < 0) {
            target = 0;
        }

        // Seeks only when the gesture ends and the duration is known; with a time limit, the
        // target is capped at mMaxTime and a toast is shown.
        if (isMoveEnd && length > 0) {
            if (mUseMaxTime) {
                if (target > mMaxTime) {
                    seekTo((int) mMaxTime);
                    toast(getResources().getString(R.string.toast_cannot_over_max_time));
                } else {
                    seekTo((int) target);
                }
            } else {
                seekTo((int) target);
            }
        }

        // Streams that report a length of zero or less only show the un-seekable message.
        if (length > 0) {
            showProgressDialog(delta,
                    Lib.millisToStringWithoutHour(target), (target - time >= 0 ? "+" : "") +
                            Lib.millisToStringWithoutHour(target - time), 100);
        } else {
            showInfo(R.string.un_seek_able_stream, 1000);
        }
    }

    /**
     * Moves the surface by the pointer's raw displacement from mTouchX/mTouchY, keeping the buffer
     * at the video resolution.
     */
    private void doPanTouch(MotionEvent event) {
        float xDisp = event.getRawX() - mTouchX;
        float yDisp = event.getRawY() - mTouchY;
        SurfaceView videoView = surfaceView;
        SurfaceHolder videoHolder = videoView.getHolder();

        videoHolder.setFixedSize(mVideoWidth, mVideoHeight);
        videoView.setX(xDisp);
        videoView.setY(yDisp);

        videoView.invalidate();
    }

    /* Let it resizable */
    private void changeSurfaceSize() {
        // Get media player size
        int playerWidth = getWindow().getDecorView().getWidth();
        int playerHeight = getWindow().getDecorView().getHeight();
        // Fits the surface to the decor view according to mCurrentSize, and stores the result as
        // the base size for pinch scaling.
        double dw = playerWidth, dh = playerHeight;

        // Get the real size
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // Swaps the sides when the measured size disagrees with the configured orientation; for
        // example, 1920x1080 reported while the configuration says portrait becomes 1080x1920.
        if (playerWidth > playerHeight && isPortrait || playerWidth < playerHeight && !isPortrait) {
            dw = playerHeight;
            dh = playerWidth;
        }
        // Stops before any ratio can divide by zero.
        if ((dw * dh == 0) || (mVideoWidth * mVideoHeight == 0)) {
            Lib.log("Invalid surface size");
            return;
        }

        // Get video ratio
        double resizeHorizontal = mVideoWidth;
        double resizeVertical = mVideoHeight;
        double videoRatio = resizeHorizontal / resizeVertical;

        // Get media player ratio
        double playerRatio = dw / dh;

        switch (mCurrentSize) {
            case 0:
                /* Matching ratio of video and window resolutions */
                if (playerRatio < videoRatio) {
                    dh = dw / videoRatio;
                } else {
                    dw = dh * videoRatio;
                }
                break;
            case 1:
                /* Fit to width */
                dh = dw / videoRatio;
                break;
            case 2:
                /* Fit to height */
                dw = dh * videoRatio;
                break;
            case 4:
                // Forces 16:9 whatever the video's own ratio is; the 4:3 case works the same way.
                if (playerRatio < (double) 16 / 9) {
                    dh = dw / ((double) 16 / 9);
                } else {
                    dw = dh * ((double) 16 / 9);
                }
                break;
            case 5:
                if (playerRatio < (double) 4 / 3) {
                    dh = dw / ((double) 4 / 3);
                } else {
                    dw = dh * ((double) 4 / 3);
                }
                break;
            case 6:
                /* Original video size */
                dw = resizeHorizontal;
                dh = resizeVertical;
                break;
            default:
                break;
        }

        SurfaceView videoView = surfaceView;
        SurfaceHolder videoHolder = surfaceHolder;
        FrameLayout videoLayout = surfaceFrame;
        // Kept unscaled so that changeSurfaceScale always multiplies from this size.
        resizeWidth = dw;
        resizeHeight = dh;

        // The buffer stays at the video resolution; only the view size scales it.
        videoHolder.setFixedSize(mVideoWidth, mVideoHeight);

        ViewGroup.LayoutParams videoParams = videoView.getLayoutParams();
        // Rounding up prevents a one-pixel gap from truncation.
        videoParams.width = (int) Math.ceil(dw);
        videoParams.height = (int) Math.ceil(dh);
        videoView.setLayoutParams(videoParams);

        ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
        // The frame wraps the surface here, unlike changeSurfaceScale, which sets it to
        // MATCH_PARENT.
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        videoLayout.setLayoutParams(layoutParams);

        videoView.invalidate();
        videoLayout.invalidate();
    }

    private void changeSurfaceScale() {
        // The locals shadow the fields, so repeated pinches scale from the stored base and do not
        // compound. Example: base 1440x1080 at scale 1.5 gives 2160x1620.
        double resizeWidth = this.resizeWidth * resizeScale;
        double resizeHeight = this.resizeHeight * resizeScale;

        SurfaceView videoView = surfaceView;
        SurfaceHolder videoHolder = videoView.getHolder();
        FrameLayout videoLayout = surfaceFrame;

        videoHolder.setFixedSize(mVideoWidth, mVideoHeight);

        ViewGroup.LayoutParams videoParams = videoView.getLayoutParams();
        videoParams.width = (int) Math.ceil(resizeWidth);
        videoParams.height = (int) Math.ceil(resizeHeight);
        videoView.setLayoutParams(videoParams);

        ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        videoLayout.setLayoutParams(layoutParams);

        videoView.invalidate();
        videoLayout.invalidate();
    }

    private void startLoadingAnimation() {
        if (mLoading != null) {
            mLoading.setVisibility(View.VISIBLE);
        }
    }

    private void stopLoadingAnimation() {
        if (mLoading != null) {
            mLoading.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Requires API 17 and an existing router. Only live-video route events are observed, and the
     * add and remove calls use the same callback object.
     */
    private void mediaRouterAddCallback(boolean addCallback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
                || mMediaRouter == null) {
            return;
        }

        if (addCallback) {
            mMediaRouter.addCallback(MediaRouter.ROUTE_TYPE_LIVE_VIDEO,
                    mMediaRouterCallback);
        } else {
            mMediaRouter.removeCallback(mMediaRouterCallback);
        }
    }

    /**
     * Registers once at most, and only when data-network playback is not allowed and the playback
     * is not a download. It listens for connectivity changes, Wi-Fi state changes and Wi-Fi
     * signal-strength changes.
     */
    private void startNetworkStateReceiver() {
        if (netStateReceiver != null) {
            return;
        }

        if (ConfigurationManager.getAllowDataNetwork(IMGApplication.context)) {
            return;
        }

        if (isDownloadPlay()) {
            return;
        }

        IntentFilter ntwkIntentFilter = new IntentFilter(ConnectivityManager
                .CONNECTIVITY_ACTION);
        ntwkIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        ntwkIntentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        netStateReceiver = new NetworkStateReceiver();
        registerReceiver(netStateReceiver, ntwkIntentFilter);
    }
}

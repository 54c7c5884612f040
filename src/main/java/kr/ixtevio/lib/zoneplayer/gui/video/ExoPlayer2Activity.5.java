/*
 * Drives a full-screen video player screen built on ExoPlayer's SimpleExoPlayer: it shows and
 * hides the control overlay with fade animations, toggles immersive system UI, locks the screen
 * and its orientation, and manages an A-B repeat section, audio focus and subtitle visibility. It
 * also turns touch gestures into seeking, pinch zoom and panning, and sizes the SurfaceView for
 * the chosen aspect mode. Timed work goes through numbered messages on mMediaPlayerHandler, and
 * view updates for play/pause and subtitles are posted to mAsyncTaskHandler. mShowing, mLocked and
 * mExistSubtitles are shared flags that most overlay methods consult. changeSurfaceSize must run
 * before changeSurfaceScale, because it stores the fitted size that pinch zoom multiplies.
 */
package kr.ixtevio.lib.zoneplayer.gui.video;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Animatable;
import android.media.AudioManager;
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
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.exoplayer2.SimpleExoPlayer;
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
 * Player activity whose fields hold the overlay, lock, repeat, zoom and surface state that the
 * methods below share; it also acts as the listener for dialogs, intent parsing and headset button
 * events.
 */
public class ExoPlayer2Activity extends AppCompatActivity implements BaseDialogListener,
        IntentDataParserListener, BaseInterface, IntentDataDefine,
        MediaButtonIntentReceiver.HeadsetEventListener {

    private View mOverlayController, mOverlayControllerRight, mOverlayProgress, mBackgroundLayout;
    private RangeSeekBar<Integer> mSeekBar;
    /**
     * Most methods null-check player before use, but setRepeatSection and doSeekTouch call it
     * directly, so they need a live player.
     */
    SimpleExoPlayer player;
    /** Overlay */
    private StrokeTextView mTime;
    private StrokeTextView mTitle;
    private StrokeTextView mDuration;
    private StrokeTextView mSubtitlesView;
    /**
     * Set by scheduleSubtitleListener from the stored subtitle preference each time it runs.
     */
    private boolean isViewClosedCaption;
    private TextView mInfo;
    private PopupWindow mPwMoreMenu;
    private ImageView mPlayPause;
    private ImageView mLock;
    private ProgressBar mLoading;
    /**
     * mFadeOut is used for every hide in this class; mLeftEnter only when the zoom indicator first
     * appears.
     */
    private Animation mFadeOut, mLeftEnter;
    /** Subtitle */
    private boolean mExistSubtitles;
    private View mMore;
    private ImageView mRatio;
    private ImageView mRepeat;
    /**
     * Sizing mode read by changeSurfaceSize: 0 best fit, 1 fit horizontal, 2 fit vertical, 4 16:9,
     * 5 4:3, 6 original; 3 or any other value falls to the default branch and keeps the full
     * screen size.
     */
    private int mCurrentSize = 0;
    private View mRotation;
    private View mClosedCaptionToggle;
    /** Zoom */
    private boolean isViewScale;
    private View mZoom;
    private StrokeTextView mZoomText;
    /**
     * Pixel distance between the two fingers on the previous pinch event; while it is 0 the next
     * event only records a distance and does not resize.
     */
    private float oldDist;
    private float newDist;
    /**
     * Multiplier that changeSurfaceScale applies to resizeWidth and resizeHeight, the base size
     * stored by changeSurfaceSize.
     */
    private float resizeScale;
    private double resizeWidth;
    private double resizeHeight;
    private ImageView mFinish;
    private boolean mLocked;
    private boolean mUseMaxTime;
    /**
     * Upper bound in milliseconds for drag seeking, consulted only while mUseMaxTime is true.
     */
    private long mMaxTime;
    private boolean mDragging;
    private boolean mPaused;
    private boolean mBuffering;
    private boolean mPlaying;
    private boolean mPlaySeek;
    private boolean mReturnToPopup;
    /**
     * Start position in milliseconds derived by preparePlayBack from a value given in seconds.
     */
    private long mPlaySeekPosition;
    private boolean mRepeatMode;
    /**
     * Repeat bounds in milliseconds; both are reset to -1 when the seek bar reports the range
     * cleared.
     */
    private long mRepeatStart;
    private long mRepeatEnd;
    private boolean mShowing;
    private boolean mDisplayRemainingTime;
    /**
     * Playback position in milliseconds as an int, so it holds positions up to Integer.MAX_VALUE
     * ms, about 24.8 days.
     */
    private int mCurrentPosition;
    /* All the stuff for moving the video */
    private float mTouchX;
    private float mTouchY;
    private DisplayMetrics mScreen;
    /**
     * Pixel width that doSeekTouch divides the drag amount by, so one full-width drag maps to a
     * fixed 80 second jump.
     */
    private int mScreenWidth;
    private int mVideoWidth;
    private int mVideoHeight;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private FrameLayout surfaceFrame;
    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener;
    /**
     * Receives the Runnables that change the play/pause icon and the subtitle visibility.
     */
    private Handler mAsyncTaskHandler;
    /**
     * Carries numbered timed messages: 2 is cleared on hide, 4 is the info-text timer, 10 the
     * repeat check, 13 the subtitle update and 14 the play alert.
     */
    private final Handler mMediaPlayerHandler;

    /**
     * The subtitle view is pinned to the bottom before anything else, even when the overlay is
     * already hidden; the rest only runs while mShowing is true, so repeated calls do nothing
     * further.
     */
    private void hideOverlay() {
        if (mExistSubtitles) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSubtitlesView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            mSubtitlesView.setLayoutParams(layoutParams);
        }
        if (mShowing) {
            mMediaPlayerHandler.removeMessages(2);
            // While locked the controls were already faded by lockScreen, so only the background
            // and the lock icon are hidden here.
            if (!mLocked) {
                showHeaderWithoutLock(mFadeOut, View.INVISIBLE);
                mOverlayControllerRight.startAnimation(mFadeOut);
                mOverlayControllerRight.setVisibility(View.INVISIBLE);
                mOverlayController.startAnimation(mFadeOut);
                mOverlayController.setVisibility(View.INVISIBLE);
                mOverlayProgress.startAnimation(mFadeOut);
                mOverlayProgress.setVisibility(View.INVISIBLE);
                if (isViewScale) {
                    mZoom.startAnimation(mFadeOut);
                    mZoom.setVisibility(View.INVISIBLE);
                }
            }
            mBackgroundLayout.startAnimation(mFadeOut);
            mBackgroundLayout.setVisibility(View.GONE);
            mLock.startAnimation(mFadeOut);
            mLock.setVisibility(View.INVISIBLE);
            mShowing = false;
            // The more-menu popup is dismissed so it cannot remain on screen over a hidden
            // overlay.
            if (mPwMoreMenu != null && mPwMoreMenu.isShowing()) {
                mPwMoreMenu.dismiss();
            }
        }
    }

    /**
     * Gives every header control except the lock icon the same animation and visibility; the
     * closed-caption toggle is touched only when subtitles exist, so otherwise it keeps its
     * current state.
     */
    private void showHeaderWithoutLock(Animation inAndroid, int gone) {
        mFinish.startAnimation(inAndroid);
        mFinish.setVisibility(gone);
        mTitle.startAnimation(inAndroid);
        mTitle.setVisibility(gone);
        mMore.startAnimation(inAndroid);
        mMore.setVisibility(gone);
        mRatio.startAnimation(inAndroid);
        mRatio.setVisibility(gone);
        mRotation.startAnimation(inAndroid);
        mRotation.setVisibility(gone);
        mRepeat.startAnimation(inAndroid);
        mRepeat.setVisibility(gone);
        if (mExistSubtitles) {
            mClosedCaptionToggle.startAnimation(inAndroid);
            mClosedCaptionToggle.setVisibility(gone);
        }
    }

    private void dimStatusBarEx(boolean dim) {
        // Below JELLY_BEAN the condition can still pass through Lib.hasNavBar(), but hideSystemUI
        // and showSystemUI change nothing on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                || Lib.hasNavBar()) {
            if (dim) {
                hideSystemUI();
            } else {
                showSystemUI();
            }
        }
    }

    private void hideSystemUI() {
        // On JELLY_BEAN and later this hides the status and navigation bars while laying content
        // out as if they were absent.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION : 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // IMMERSIVE_STICKY keeps the bars hidden after a swipe reveals them for a moment.
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }

    /**
     * Keeps the LAYOUT flags and clears only FULLSCREEN and HIDE_NAVIGATION, so the content stays
     * laid out full screen and does not shift when the bars return.
     */
    private void showSystemUI() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
        }
    }

    private void updateOverlayPausePlay() {
        // Skipped while locked, because lockScreen hides the controls this icon belongs to.
        if (player == null) return;
        if (mLocked) return;
        mAsyncTaskHandler.post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On M and later the icon is an animated vector drawable that is started right
                    // after it is set; the Animatable cast depends on those drawables being
                    // animated.
                    mPlayPause.setImageResource(player.getPlayWhenReady() ?
                            R.drawable.avd_morph_pause_play :
                            R.drawable.avd_morph_play_pause);
                    ((Animatable) mPlayPause.getDrawable()).start();
                } else {
                    mPlayPause.setImageResource(player.getPlayWhenReady() ?
                            R.drawable.vector_play : R.drawable.vector_pause);
                }
            }
        });
    }

    /**
     * update the overlay
     */
    private int setOverlayProgress() {
        if (player == null || mPaused) {
            return 0;
        }
        if (mBuffering) {
            return 0;
        }
        mCurrentPosition = (int) player.getCurrentPosition();
        int duration = (int) player.getDuration();

        mSeekBar.setCurrentValue(mCurrentPosition);
        // Update all view elements
        if (mCurrentPosition >= 0) {
            mTime.setText(Lib.millisToString(mCurrentPosition));
        }
        if (duration >= 0) {
            // With duration 600000 and position 150000 in remaining-time mode, the label shows "-
            // " plus the text for 450000 ms; a duration of 0 always shows the plain duration.
            mDuration.setText(mDisplayRemainingTime && duration > 0 ?
                    "- " + Lib.millisToString(duration - mCurrentPosition) : Lib.millisToString(duration));
        }
        return mCurrentPosition;
    }

    /**
     * Check if the progress can be displayed on the overlay.
     */
    private boolean canShowProgress() {
        // Progress is refreshed only while the overlay is visible, the user is not dragging and
        // the player is set to play.
        return (player != null) && !mDragging && mShowing
                && player.getPlayWhenReady();
    }

    private void showInfo(String text, int duration) {
        // Blank text is ignored; any pending message 4 is replaced, so the latest call's duration
        // decides when the text goes.
        if (StringUtil.isBlank(text)) return;
        mInfo.setVisibility(View.VISIBLE);
        mInfo.setText(text);
        mMediaPlayerHandler.removeMessages(4);
        mMediaPlayerHandler.sendEmptyMessageDelayed(4, duration);
    }

    /**
     * Same timer handling as the String overload, without the blank check.
     */
    private void showInfo(int textid, int duration) {
        mInfo.setVisibility(View.VISIBLE);
        mInfo.setText(textid);
        mMediaPlayerHandler.removeMessages(4);
        mMediaPlayerHandler.sendEmptyMessageDelayed(4, duration);
    }

    /**
     * Show a string on the screen center info TextView until next hideInfo() is
     * called.
     */
    private void showInfo(String text) {
        // Unlike the timed overloads, this one only cancels the pending message 4 and schedules
        // none.
        mInfo.setVisibility(View.VISIBLE);
        mInfo.setText(text);
        mMediaPlayerHandler.removeMessages(4);
    }

    /**
     * Adds a message 4 without clearing earlier ones, so an older, shorter timer can still fire
     * first.
     */
    private void hideInfo(int later) {
        mMediaPlayerHandler.sendEmptyMessageDelayed(4, later);
    }

    private void hideInfo() {
        hideInfo(0);
    }

    /**
     * The info text fades only if visible; the brightness, volume and progress dialogs are closed
     * in every case.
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
     * Does not change mLocked itself; when the overlay is showing, all controls including the lock
     * icon fade here, then hideOverlay hides the background and clears mShowing.
     */
    private void lockScreen() {
        showInfo(R.string.locked, 1000);
        mLock.setImageResource(R.drawable.vector_lock_close);
        if (mShowing) {
            showHeaderWithoutLock(mFadeOut, View.INVISIBLE);
            mLock.startAnimation(mFadeOut);
            mLock.setVisibility(View.INVISIBLE);
            mOverlayControllerRight.startAnimation(mFadeOut);
            mOverlayControllerRight.setVisibility(View.INVISIBLE);
            mOverlayController.startAnimation(mFadeOut);
            mOverlayController.setVisibility(View.INVISIBLE);
            mOverlayProgress.startAnimation(mFadeOut);
            mOverlayProgress.setVisibility(View.INVISIBLE);
        }
        hideOverlay();
    }

    private void unlockScreen() {
        showInfo(R.string.unlocked, 1000);
        mLock.setImageResource(R.drawable.vector_lock_open);
        // mShowing is reset to false before showOverlay, so the overlay is treated as hidden when
        // showOverlay runs.
        mShowing = false;
        showOverlay();
    }

    /**
     * From JELLY_BEAN_MR2, SCREEN_ORIENTATION_LOCKED holds the current rotation; older versions
     * map to sensor portrait or landscape, which still allows 180-degree flips, and any other
     * orientation leaves the request unchanged.
     */
    private void lockScreenOrientation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        } else {
            switch (getResources().getConfiguration().orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    break;
            }
        }
    }

    private void unlockScreenOrientation() {
        // SCREEN_ORIENTATION_USER lets rotation follow the user's device setting again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }

    /**
     * Clears pending message 10 first so at most one check is queued; this method does not queue
     * another one. With start 30000 and end 45000, a position of 45200 seeks back to 30000 through
     * seekTo, including its near-end pullback.
     */
    private void monitorRepeatEnd() {
        mMediaPlayerHandler.removeMessages(10);
        if (player == null || !mRepeatMode) return;
        if (player.getCurrentPosition() > mRepeatEnd) {
            seekTo((int) mRepeatStart);
        }
    }

    /**
     * Each tap passes the current position to the seek bar, which decides whether it clears the
     * range, sets the start or sets the end; the end case sends message 10 at once to begin
     * checking.
     */
    private void setRepeatSection() {
        long currentPosition = player.getCurrentPosition();
        if (mSeekBar != null) {
            int mode = mSeekBar.setRepeatRange((int) currentPosition);
            switch (mode) {
                case 1001: // range cleared
                    mRepeatMode = false;
                    mRepeatEnd = -1;
                    mRepeatStart = -1;
                    mRepeat.setImageResource(R.drawable.ic_repeat_01);
                    break;
                case 1002: // range start set
                    mRepeatStart = currentPosition;
                    mRepeat.setImageResource(R.drawable.ic_repeat_03);
                    break;
                case 1003: // range end set
                    mRepeatMode = true;
                    mRepeatEnd = currentPosition;
                    mMediaPlayerHandler.sendEmptyMessage(10);
                    mRepeat.setImageResource(R.drawable.ic_repeat_02);
                    break;
                // Error codes only show a toast and leave the repeat fields and icon unchanged.
                case -1:
                    toast(getResources().getString(R.string.toast_too_short_repeat));
                    break;
                case -2:
                    toast(getResources().getString(R.string.toast_invalid_repeat));
                    break;
                default:
                    break;
            }
        }
    }

    private void changeAudioFocus(boolean acquire) {
        // The listener is created once and reused, because abandonAudioFocus must receive the same
        // instance used in requestAudioFocus; it ignores focus changes.
        if (mAudioFocusListener == null) {
            mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                }
            };
        }
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // A null AudioManager makes the call a no-op in both directions.
        if (audioManager == null) return;
        if (acquire) {
            audioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        } else {
            audioManager.abandonAudioFocus(mAudioFocusListener);
        }
    }

    /**
     * Does nothing without subtitles; otherwise the stored preference is read on every call, the
     * visibility change is posted to mAsyncTaskHandler, and message 13 is replaced and sent with
     * zero delay.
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
            mMediaPlayerHandler.removeMessages(13);
            mMediaPlayerHandler.sendEmptyMessageDelayed(13, 0);
        }
    }

    /**
     * Message 13 is only removed when subtitles exist, matching when scheduleSubtitleListener
     * queues it.
     */
    private void cancelScheduleSubtitle() {
        if (mExistSubtitles) {
            mMediaPlayerHandler.removeMessages(13);
        }
    }

    /**
     * Message 14 is only removed while a maximum play time is in use.
     */
    private void cancelSchedulePlayAlert() {
        if (mUseMaxTime) {
            mMediaPlayerHandler.removeMessages(14);
        }
    }

    /**
     * Slides the indicator in only while no pinch zoom has happened yet; hideZoomMode acts only
     * after one has.
     */
    private void showZoomMode() {
        if (!isViewScale) {
            mZoom.startAnimation(mLeftEnter);
            mZoom.setVisibility(View.VISIBLE);
        }
    }

    private void hideZoomMode() {
        if (isViewScale) {
            mZoom.startAnimation(mFadeOut);
            mZoom.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Parse the start position (in seconds) and prepare playback.
     */
    private void preparePlayBack(String path, String position) {
        // "90" gives a 90000 ms start with mPlaySeek true; null, non-numeric, zero or negative
        // input gives 0 and no start seek, because Long.parseLong throws NumberFormatException on
        // null too.
        long playback = 0;
        try {
            playback = Long.parseLong(position);
        } catch (NumberFormatException e) {
            playback = 0;
        }
        if (playback > 0) {
            mPlaySeek = true;
            mPlaySeekPosition = playback * 1000;
        } else {
            mPlaySeek = false;
            mPlaySeekPosition = 0;
        }
        setPlayReady(path, mPlaySeekPosition);
    }

    /**
     * Sets the flags that setOverlayProgress checks even when there is no player yet.
     */
    private void startPlayBack() {
        mPlaying = true;
        mPaused = false;
        if (player != null) player.setPlayWhenReady(true);
    }

    private void seekTo(long position) {
        // The spinner is shown and mBuffering is set, so setOverlayProgress stops updating until
        // mBuffering is cleared elsewhere.
        startLoadingAnimation();
        long seekTo = position;
        if (player != null) {
            long duration = player.getDuration();
            // Targets within the last 10 seconds are pulled back 10 seconds unless mReturnToPopup
            // is set: with duration 600000, 595000 becomes 585000; the flag is cleared after one
            // use.
            if (seekTo > (duration - 10000) && !mReturnToPopup) {
                seekTo = (position - 10000);
            }
            mBuffering = true;
            mReturnToPopup = false;
            player.seekTo((int) seekTo);
        }
    }

    /**
     * Pinch to zoom the video surface.
     */
    private void doResizeScale(MotionEvent event) {
        // Only two-finger events count; each event scales by 0.08 divided by the screen density,
        // so density 2.0 gives steps of 0.04 before Lib.formatFloat.
        if (event.getPointerCount() == 2) {
            float x = (event.getX(0) - event.getX(1));
            float y = (event.getY(0) - event.getY(1));
            newDist = (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
            if (newDist > 0f && oldDist > 0f) {
                if (newDist > oldDist) {
                    if (resizeScale < 2.0f) {
                        resizeScale = Lib.formatFloat(resizeScale + 0.08f / mScreen.density);
                        // When a step overshoots, for example 1.98 plus 0.04 reaching 2.02, only
                        // the label reads 200% and the surface keeps its last size; resizeScale
                        // stays above 2.0, so further spreads are ignored.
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
                        // Below 0.5 the label reads 50% and the surface keeps its last size;
                        // resizeScale stays below 0.5, so further pinches inward are ignored.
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
            // The distance is stored even when no step happened, so the next event compares
            // against this one.
            oldDist = newDist;
        }
    }

    /**
     * handle changes of the seek position
     */
    private void doSeekTouch(float coef, boolean seek) {
        // A drag of 540 with mScreenWidth 1080 jumps 80000 * 540 / 1080 = 40000 ms; the target is
        // clamped to 0 and the duration.
        long length = player.getDuration();
        long time = player.getCurrentPosition();
        long target = (long) (time + 80000f * coef / mScreenWidth);
        if (target > length) {
            target = length;
        } else if (target < 0) {
            target = 0;
        }

        // With seek false only the preview is shown; with a cap of 300000 a target of 320000 seeks
        // to 300000 and shows a toast.
        if (seek && length > 0) {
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

        // A duration of 0 or less, such as an unknown length, shows the unseekable message instead
        // of the jump preview.
        if (length > 0) {
            // Show the jump's size
            showProgressDialog(coef, Lib.millisToStringWithoutHour(target),
                    (target - time >= 0 ? "+" : "") + Lib.millisToStringWithoutHour(target - time), 100);
        } else {
            showInfo(R.string.un_seek_able_stream, 1000);
        }
    }

    /**
     * Pan the video.
     */
    private void doPanTouch(MotionEvent event) {
        float x = event.getRawX() - mTouchX;
        float y = event.getRawY() - mTouchY;
        SurfaceView surface = surfaceView;
        surface.getHolder().setFixedSize(mVideoWidth, mVideoHeight);
        surface.setX(x);
        surface.setY(y);
        surface.invalidate();
    }

    private void changeSurfaceSize() {
        int screen_width = getWindow().getDecorView().getWidth();
        int screen_height = getWindow().getDecorView().getHeight();

        // Sanity check
        if (screen_width * screen_height == 0 || mVideoWidth * mVideoHeight == 0) {
            Lib.log("Invalid surface size");
            return;
        }
        boolean isPortrait =
                getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // When the decor's longer side disagrees with the configured orientation, the sides are
        // swapped, so a 1080x1920 decor in landscape is treated as 1920x1080.
        if ((screen_width < screen_height && !isPortrait) || (screen_width > screen_height && isPortrait)) {
            double d = screen_width;
            screen_width = screen_height;
            screen_height = (int) d;
        }

        // Compute the aspect ratio
        double aspect_ratio = (double) mVideoWidth / (double) mVideoHeight;
        double display_aspect_ratio = (double) screen_width / (double) screen_height;
        double visible_width = screen_width;
        double visible_height = screen_height;

        switch (mCurrentSize) {
            case 0: // best fit
                // Best fit on a 1920x1080 screen with 640x480 video: the display ratio 1.78 is not
                // below 1.33, so the width becomes 1080 * 1.33 = 1440 and the height stays 1080.
                if (display_aspect_ratio < aspect_ratio) {
                    visible_height = screen_width / aspect_ratio;
                } else {
                    visible_width = screen_height * aspect_ratio;
                }
                break;
            case 1: // fit horizontal
                // Fit horizontal fills the width even if the height then exceeds the screen, for
                // example 1920 / 1.33 = 1440 for 4:3 video.
                visible_height = screen_width / aspect_ratio;
                break;
            case 2: // fit vertical
                visible_width = screen_height * aspect_ratio;
                break;
            case 4: // "16:9"
                aspect_ratio = 16.0 / 9.0;
                if (display_aspect_ratio < aspect_ratio) {
                    visible_height = screen_width / aspect_ratio;
                } else {
                    visible_width = screen_height * aspect_ratio;
                }
                break;
            case 5: // "4:3"
                aspect_ratio = 4.0 / 3.0;
                if (display_aspect_ratio < aspect_ratio) {
                    visible_height = screen_width / aspect_ratio;
                } else {
                    visible_width = screen_height * aspect_ratio;
                }
                break;
            case 6: // original size
                visible_width = mVideoWidth;
                visible_height = mVideoHeight;
                break;
            default: // fill the screen
                break;
        }
        // Assign the new sizes
        SurfaceView sv = surfaceView;
        SurfaceHolder sh = surfaceHolder;
        FrameLayout fl = surfaceFrame;
        // Stored as the base that changeSurfaceScale multiplies by resizeScale for pinch zoom.
        resizeWidth = visible_width;
        resizeHeight = visible_height;

        sh.setFixedSize(mVideoWidth, mVideoHeight);

        ViewGroup.LayoutParams lp = sv.getLayoutParams();
        lp.width = (int) Math.ceil(visible_width);
        lp.height = (int) Math.ceil(visible_height);
        sv.setLayoutParams(lp);

        lp = fl.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The frame wraps the surface so it takes the computed size.
        fl.setLayoutParams(lp);
        sv.invalidate();
        fl.invalidate();
    }

    private void changeSurfaceScale() {
        // Requires changeSurfaceSize to have run first; a base of 1440x1080 at scale 1.5 becomes
        // 2160x1620.
        double visible_width = resizeWidth * resizeScale;
        double visible_height = resizeHeight * resizeScale;

        // Assign the new sizes
        SurfaceView sv = surfaceView;
        SurfaceHolder sh = sv.getHolder();
        FrameLayout fl = surfaceFrame;

        sh.setFixedSize(mVideoWidth, mVideoHeight);

        ViewGroup.LayoutParams lp = sv.getLayoutParams();
        lp.width = (int) Math.ceil(visible_width);
        lp.height = (int) Math.ceil(visible_height);
        sv.setLayoutParams(lp);

        lp = fl.getLayoutParams();
        // Unlike changeSurfaceSize, the frame fills its parent here.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        fl.setLayoutParams(lp);
        sv.invalidate();
        fl.invalidate();
    }

    private void startLoadingAnimation() {
        // Null-checked so it can be called before the spinner view is assigned.
        if (mLoading != null) mLoading.setVisibility(View.VISIBLE);
    }

    private void stopLoadingAnimation() {
        if (mLoading != null) mLoading.setVisibility(View.INVISIBLE);
    }
}

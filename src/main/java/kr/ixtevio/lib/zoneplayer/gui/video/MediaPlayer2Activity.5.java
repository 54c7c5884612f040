package kr.ixtevio.lib.zoneplayer.gui.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Animatable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRouter;
import android.media.PlaybackParams;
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

public class MediaPlayer2Activity extends AppCompatActivity implements BaseDialogListener, IntentDataParserListener,
        BaseInterface, IntentDataDefine, MediaButtonIntentReceiver.HeadsetEventListener {

    private MediaPlayer player;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private FrameLayout surfaceFrame;

    private int mCurrentSize = 0;

    private float resizeScale;
    private double resizeWidth;
    private double resizeHeight;

    private int mVideoHeight;
    private int mVideoWidth;

    private long mMaxTime;

    private boolean mShowing;
    private boolean mPaused;
    private boolean mLocked;
    private boolean isViewScale;
    private boolean isViewClosedCaption;
    private boolean mReturnToPopup;
    private boolean mRepeatMode;

    private long mRepeatStart;
    private long mRepeatEnd;
    private boolean mExistSubtitles;
    private boolean mUseMaxTime;

    private boolean mBuffering;
    private boolean mPlaying;

    private float mCurrentPlayRate;
    private float mCurrentRateMax;

    private boolean mDisplayRemainingTime;
    private int mCurrentPosition;

    private boolean mDragging;

    private boolean mPlaySeek;
    private long mPlaySeekPosition;

    private float oldDist;
    private float newDist;

    private View mOverlayProgress;
    private View mOverlayController;
    private View mOverlayControllerRight;

    private ImageView mFinish;
    private StrokeTextView mTitle;
    private View mMore;

    private ImageView mRatio;
    private View mRotation;
    private TextView mInfo;

    private RangeSeekBar<Integer> mSeekBar;
    private View mZoom;

    private StrokeTextView mDuration;
    private StrokeTextView mTime;
    private ImageView mPlayPause;
    private ImageView mRepeat;

    private TextView mRate;
    private View mClosedCaptionToggle;
    private StrokeTextView mSubtitlesView;
    private ImageView mLock;
    private ProgressBar mLoading;
    private StrokeTextView mZoomText;

    private Animation mFadeOut;
    private Animation mLeftEnter;

    private float mTouchX, mTouchY;
    private MediaRouter mMediaRouter;
    private MediaRouter.SimpleCallback mMediaRouterCallback;
    private DisplayMetrics mScreen;

    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener;

    private Handler mAsyncTaskHandler;
    private int mScreenWidth;

    // Message codes: 4 hides the info text, 10 checks the repeat end,
    // 13 updates the subtitle, 14 is the play time alert.
    private final Handler mMediaPlayerHandler;

    private void showHeaderWithoutLock(Animation anim, int type) {
        mFinish.startAnimation(anim);
        mFinish.setVisibility(type);
        mTitle.startAnimation(anim);
        mTitle.setVisibility(type);
        mMore.startAnimation(anim);
        mMore.setVisibility(type);
        mRatio.startAnimation(anim);
        mRatio.setVisibility(type);
        mRotation.startAnimation(anim);
        mRotation.setVisibility(type);
        mRepeat.startAnimation(anim);
        mRepeat.setVisibility(type);
        if (mExistSubtitles) {
            mClosedCaptionToggle.startAnimation(anim);
            mClosedCaptionToggle.setVisibility(type);
        }
    }

    private void dimStatusBarEx(boolean dim) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN && !Lib.hasNavBar()) return;
        if (dim) hideSystemUI();
        else showSystemUI();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @SuppressWarnings("deprecation")
    private void hideSystemUI() {
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                : 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @SuppressWarnings("deprecation")
    private void showSystemUI() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    private void updateOverlayPausePlay() {
        if (player == null) return;
        if (mLocked) return;
        mAsyncTaskHandler.post(() -> {
            mPlayPause.setImageResource(player.isPlaying() ? R.drawable.avd_morph_pause_play : R.drawable.avd_morph_play_pause);
            ((Animatable) mPlayPause.getDrawable()).start();
        });
    }

    private int setOverlayProgress() {
        if (player == null || mPaused) return 0;
        if (mBuffering) return 0;

        mCurrentPosition = player.getCurrentPosition();
        int duration = player.getDuration();
        mSeekBar.setCurrentValue(mCurrentPosition);

        if (mCurrentPosition >= 0) {
            mTime.setText(Lib.millisToString(mCurrentPosition));
        }

        if (duration >= 0) {
            mDuration.setText(
                    mDisplayRemainingTime && duration > 0 ? "- " + Lib.millisToString(duration - mCurrentPosition) : Lib.millisToString(duration));
        }

        return mCurrentPosition;
    }

    private boolean canShowProgress() {
        return !(player == null || mDragging || !mShowing || !player.isPlaying());
    }

    private void showInfo(String text, int duration) {
        if (StringUtil.isBlank(text)) return;
        mInfo.setVisibility(View.VISIBLE);
        mInfo.setText(text);
        mMediaPlayerHandler.removeMessages(4);
        mMediaPlayerHandler.sendEmptyMessageDelayed(4, duration);
    }

    private void showInfo(int text, int duration) {
        mInfo.setVisibility(View.VISIBLE);
        mInfo.setText(text);
        mMediaPlayerHandler.removeMessages(4);
        mMediaPlayerHandler.sendEmptyMessageDelayed(4, duration);
    }

    private void showInfo(String text) {
        mInfo.setVisibility(View.VISIBLE);
        mInfo.setText(text);
        mMediaPlayerHandler.removeMessages(4);
    }

    private void hideInfo(int duration) {
        mMediaPlayerHandler.sendEmptyMessageDelayed(4, duration);
    }

    private void hideInfo() {
        hideInfo(0);
    }

    private void fadeOutInfo() {
        if (mInfo.getVisibility() == View.VISIBLE) {
            mInfo.startAnimation(mFadeOut);
            mInfo.setVisibility(View.INVISIBLE);
        }
        dismissBrightnessDialog();
        dismissVolumeDialog();
        dismissProgressDialog();
    }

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
        mShowing = false;
        showOverlay();
    }

    private void lockScreenOrientation() {
        if (Build.VERSION.SDK_INT >= 18) {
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
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }

    private void monitorRepeatEnd() {
        mMediaPlayerHandler.removeMessages(10);
        if (player == null || !mRepeatMode) return;
        if (player.getCurrentPosition() > mRepeatEnd) {
            seekTo((int) mRepeatStart);
        }
    }

    private void setRepeatSection() {
        final int time = player.getCurrentPosition();
        if (mSeekBar != null) {
            int result = mSeekBar.setRepeatRange(time);
            switch (result) {
                case 1001: // repeat cleared
                    mRepeatMode = false;
                    mRepeatStart = -1;
                    mRepeatEnd = -1;
                    mRepeat.setImageResource(R.drawable.ic_repeat_01);
                    break;
                case 1002: // start point set
                    mRepeatStart = time;
                    mRepeat.setImageResource(R.drawable.ic_repeat_03);
                    break;
                case 1003: // end point set
                    mRepeatMode = true;
                    mRepeatEnd = time;
                    mMediaPlayerHandler.sendEmptyMessage(10);
                    mRepeat.setImageResource(R.drawable.ic_repeat_02);
                    break;
                case -1:
                    toast(getResources().getString(R.string.toast_too_short_repeat));
                    break;
                case -2:
                    toast(getResources().getString(R.string.toast_invalid_repeat));
                    break;
            }
        }
    }

    private void changeAudioFocus(boolean acquire) {
        if (Build.VERSION.SDK_INT >= 26) {
            return;
        }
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
                am.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            } else {
                am.abandonAudioFocus(mAudioFocusListener);
            }
        }
    }

    private void scheduleSubtitleListener() {
        if (!mExistSubtitles) return;
        if (ConfigurationManager.getUseSubtitles(getApplicationContext())) {
            isViewClosedCaption = true;
            mAsyncTaskHandler.post(() -> mSubtitlesView.setVisibility(View.VISIBLE));
        } else {
            isViewClosedCaption = false;
            mAsyncTaskHandler.post(() -> mSubtitlesView.setVisibility(View.GONE));
        }
        mMediaPlayerHandler.removeMessages(13);
        mMediaPlayerHandler.sendEmptyMessageDelayed(13, 0L);
    }

    private void cancelScheduleSubtitle() {
        if (!mExistSubtitles) return;
        mMediaPlayerHandler.removeMessages(13);
    }

    private void cancelSchedulePlayAlert() {
        if (!mUseMaxTime) return;
        mMediaPlayerHandler.removeMessages(14);
    }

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

    private void preparePlayBack(String mrl, String startTime) {
        long st = 0;
        try {
            st = Long.parseLong(startTime);
        } catch (NumberFormatException e) {
            // Not a number: start from the beginning.
        }
        if (st > 0) {
            mPlaySeek = true;
            mPlaySeekPosition = st * 1000L;
        } else {
            mPlaySeek = false;
            mPlaySeekPosition = 0L;
        }
        setPlayReady(mrl);
    }

    private void startPlayBack() {
        mPlaying = true;
        mPaused = false;
        if(player != null) player.start();
    }

    private void seekTo(long seekTo) {
        startLoadingAnimation();
        if (player == null) return;
        if (seekTo > player.getDuration() - 10000L && !mReturnToPopup) seekTo -= 10000L;
        mBuffering = true;
        mReturnToPopup = false;
        player.seekTo((int) seekTo);
    }

    private void doResizeScale(MotionEvent event) {
        if (event.getPointerCount() == 2) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            newDist = (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
            if (newDist > 0 && oldDist > 0) {
                if (newDist > oldDist) {
                    if (resizeScale < 2.0f) {
                        resizeScale = Lib.formatFloat(resizeScale + (float) 0.08 / mScreen.density);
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
                        resizeScale = Lib.formatFloat(resizeScale - (float) 0.08 / mScreen.density);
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
            oldDist = newDist;
        }
    }

    private void doSeekTouch(float delta, boolean seek) {
        long length = player.getDuration();
        long current = player.getCurrentPosition();
        long target = (long) (current + 80000 * delta / mScreenWidth);
        if (target > length) target = length;
        else if (target < 0) target = 0;
        if (seek && length > 0) {
            if (mUseMaxTime && target > mMaxTime) {
                seekTo((int) mMaxTime);
                toast(getResources().getString(R.string.toast_cannot_over_max_time));
            } else {
                seekTo((int) target);
            }
        }
        if (length > 0) {
            String display = Lib.millisToStringWithoutHour(target);
            long delta2 = target - current;
            String deltaDisplay = (delta2 >= 0 ? "+" : "") + Lib.millisToStringWithoutHour(delta2);
            showProgressDialog(delta, display, deltaDisplay, 100);
        } else {
            showInfo(R.string.un_seek_able_stream, 1000);
        }
    }

    private void doPanTouch(MotionEvent event) {
        float x = event.getRawX() - mTouchX;
        float y = event.getRawY() - mTouchY;
        SurfaceView mView = surfaceView;
        mView.getHolder().setFixedSize(mVideoWidth, mVideoHeight);
        mView.setX(x);
        mView.setY(y);
        mView.invalidate();
    }

    private void changeSurfaceSize() {
        final int screenW = getWindow().getDecorView().getWidth();
        final int screenH = getWindow().getDecorView().getHeight();

        double dw = screenW, dh = screenH;
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        if (screenW > screenH && isPortrait || screenW < screenH && !isPortrait) {
            dw = screenH;
            dh = screenW;
        }
        if (dw * dh == 0) {
            Lib.log("Invalid surface size");
            return;
        }

        if (mVideoWidth * mVideoHeight == 0) {
            Lib.log("Invalid surface size");
            return;
        }

        double ar = (double) mVideoWidth / (double) mVideoHeight;
        double dar = dw / dh;

        // Any other size mode keeps the whole screen size.
        switch (mCurrentSize) {
            case 0: // best fit
                if (dar < ar) dh = dw / ar;
                else dw = dh * ar;
                break;
            case 1: // fit the width
                dh = dw / ar;
                break;
            case 2: // fit the height
                dw = dh * ar;
                break;
            case 4: // 16:9
                ar = 16.0 / 9.0;
                if (dar < ar) dh = dw / ar;
                else dw = dh * ar;
                break;
            case 5: // 4:3
                ar = 4.0 / 3.0;
                if (dar < ar) dh = dw / ar;
                else dw = dh * ar;
                break;
            case 6: // original video size
                dh = mVideoHeight;
                dw = mVideoWidth;
                break;
        }

        SurfaceView surface = surfaceView;
        SurfaceHolder holder = surfaceHolder;
        FrameLayout frame = surfaceFrame;

        resizeWidth = dw;
        resizeHeight = dh;
        holder.setFixedSize(mVideoWidth, mVideoHeight);
        ViewGroup.LayoutParams lp = surface.getLayoutParams();
        lp.width = (int) Math.ceil(resizeWidth);
        lp.height = (int) Math.ceil(resizeHeight);
        surface.setLayoutParams(lp);

        lp = frame.getLayoutParams();
        lp.width = -2;
        lp.height = -2;
        frame.setLayoutParams(lp);

        surface.invalidate();
        frame.invalidate();
    }

    private void changeSurfaceScale() {
        double vw = resizeWidth * resizeScale;
        double vh = resizeHeight * resizeScale;
        SurfaceView surface = surfaceView;
        SurfaceHolder holder = surface.getHolder();
        FrameLayout frame = surfaceFrame;

        holder.setFixedSize(mVideoWidth, mVideoHeight);
        ViewGroup.LayoutParams lp = surface.getLayoutParams();
        lp.width = (int) Math.ceil(vw);
        lp.height = (int) Math.ceil(vh);
        surface.setLayoutParams(lp);

        lp = frame.getLayoutParams();
        lp.width = -1;
        lp.height = -1;
        frame.setLayoutParams(lp);

        surface.invalidate();
        frame.invalidate();
    }

    private void startLoadingAnimation() {
        if (mLoading != null) mLoading.setVisibility(View.VISIBLE);
    }

    private void stopLoadingAnimation() {
        if (mLoading != null) mLoading.setVisibility(View.INVISIBLE);
    }

    private void setRateDelta(boolean isUp) {
        if (isUp) mCurrentPlayRate += 0.1F;
        else mCurrentPlayRate -= 0.1F;

        mCurrentPlayRate = Float.parseFloat(Lib.formatRateString(mCurrentPlayRate));

        if (0.5f <= mCurrentPlayRate && mCurrentRateMax >= mCurrentPlayRate) {
            try {
                PlaybackParams param = player.getPlaybackParams();
                param.setSpeed(mCurrentPlayRate);
                player.setPlaybackParams(param);
                mRate.setText("X" + " " + String.format("%s", mCurrentPlayRate));
            } catch (Exception e) {
                e.printStackTrace();
                toast(getString(R.string.toast_speed_fail));
            }
        } else {
            if (isUp) {
                mCurrentPlayRate -= 0.1F;
            } else {
                mCurrentPlayRate += 0.1F;
            }
        }
    }

    private void resetRate() {
        try {
            mCurrentPlayRate = 1.00f;
            PlaybackParams param = player.getPlaybackParams();
            param.setSpeed(mCurrentPlayRate);
            player.setPlaybackParams(param);
            mRate.setText("X 1.0");
        } catch (Exception e) {
            e.printStackTrace();
            toast(getString(R.string.toast_speed_fail));
        }
    }

    private void mediaRouterAddCallback(boolean add) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mMediaRouter != null) {
            if (add) mMediaRouter.addCallback(MediaRouter.ROUTE_TYPE_LIVE_VIDEO, mMediaRouterCallback);
            else mMediaRouter.removeCallback(mMediaRouterCallback);
        }
    }
}

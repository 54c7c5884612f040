/*
 * Plays media through an Android MediaPlayer that draws on a SurfaceView, with touch gestures,
 * seek bars and overlay buttons that control playback. The player is created only once the surface
 * exists, and its callbacks record state in fields, then post numbered messages to
 * mMediaPlayerHandler for the follow-up work. Gestures seek, set volume or brightness, and zoom or
 * pan the surface; buttons skip content, set bookmarks, change the aspect mode, lock the screen
 * and open menus. Settings chosen in dialogs are saved through ConfigurationManager, and the
 * static data object carries content and subtitle state between this screen, next-content requests
 * and the popup player service.
 */
package kr.ixtevio.lib.zoneplayer.gui.video;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.data.BaseInterface;
import kr.ixtevio.lib.zoneplayer.data.BookmarkData;
import kr.ixtevio.lib.zoneplayer.data.BookmarkSimpleList;
import kr.ixtevio.lib.zoneplayer.data.IndexData;
import kr.ixtevio.lib.zoneplayer.data.IntentDataDefine;
import kr.ixtevio.lib.zoneplayer.data.IntentDataParserListener;
import kr.ixtevio.lib.zoneplayer.data.ZonePlayerData;
import kr.ixtevio.lib.zoneplayer.interfaces.BaseDialogListener;
import kr.ixtevio.lib.zoneplayer.interfaces.BookmarkDeleteListener;
import kr.ixtevio.lib.zoneplayer.interfaces.BookmarkSelectListener;
import kr.ixtevio.lib.zoneplayer.interfaces.BottomSheetListener;
import kr.ixtevio.lib.zoneplayer.interfaces.EditTextDialogListener;
import kr.ixtevio.lib.zoneplayer.interfaces.IndexSelectListener;
import kr.ixtevio.lib.zoneplayer.interfaces.SingleChoiceDialogListener;
import kr.ixtevio.lib.zoneplayer.interfaces.SubtitlesLangSelectListener;
import kr.ixtevio.lib.zoneplayer.popup.PopupPlayerService;
import kr.ixtevio.lib.zoneplayer.subtitles.MultiSmiTrack;
import kr.ixtevio.lib.zoneplayer.subtitles.SubtitlesFileManager;
import kr.ixtevio.lib.zoneplayer.subtitles2.model.MediaTimeTrack;
import kr.ixtevio.lib.zoneplayer.util.ConfigurationManager;
import kr.ixtevio.lib.zoneplayer.util.Lib;
import kr.ixtevio.lib.zoneplayer.util.StringUtil;
import kr.ixtevio.lib.zoneplayer.widget.MediaButtonIntentReceiver;
import kr.ixtevio.lib.zoneplayer.widget.MoreBottomSheet;
import kr.ixtevio.lib.zoneplayer.widget.RangeSeekBar;
import kr.ixtevio.lib.zoneplayer.widget.StrokeTextView;

public class MediaPlayerActivity extends AppCompatActivity implements BaseDialogListener, IntentDataParserListener,
        BaseInterface, IntentDataDefine, MediaButtonIntentReceiver.HeadsetEventListener {

    /**
     * Static, so it is shared by every instance and stays alive after the activity finishes; the
     * popup-player button creates it if it is still null before filling it.
     */
    private static ZonePlayerData data;
    private boolean isMultiTouch;
    private boolean isViewClosedCaption;
    private boolean isViewScale;
    private AudioManager mAudioManager;
    private BookmarkSimpleList mBookmarkSimpleList;
    private boolean mChangeBrightness;
    private boolean mChangePosition;
    private boolean mChangeVolume;
    /**
     * Playback position in milliseconds; the popup handoff divides it by 1000 to store whole
     * seconds.
     */
    private int mCurrentPosition;
    private String mCurrentSourceURL;
    private boolean mDisplayRemainingTime;
    private boolean mDragging;
    private boolean mExistSubtitles;
    /**
     * Brightness when a brightness drag began, on a 0–255 scale, taken from the window setting or
     * the system setting.
     */
    private float mGestureDownBrightness;
    /**
     * Music-stream volume when a volume drag began; each move step is added to this base, not to
     * the previous step.
     */
    private int mGestureDownVolume;
    private boolean mLocked;
    /**
     * Upper seek limit in milliseconds, enforced by both seek bars when mUseMaxTime is set.
     */
    private long mMaxTime;
    private View mMore;
    private ImageView mPlayPause;
    private boolean mPlaySeek;
    private boolean mPlaying;
    private boolean mPrepared;
    private PopupWindow mPwBookmark;
    private PopupWindow mPwMoreMenu;
    private PopupWindow mPwSubtitles;
    private ImageView mRatio;
    private int mScreenHeight;
    private int mScreenWidth;
    private boolean mShowing;
    /**
     * Skip length in seconds; the skip dialog only stores values from 5 to 60.
     */
    private int mSkipTime;
    private long mStudyTime;
    private StrokeTextView mSubtitlesView;
    private StrokeTextView mTime;
    private float mTouchX;
    private float mTouchY;
    private TextView mTvRotation;
    private TextView mTvSkipTime;
    private boolean mUseMaxTime;
    private int mVideoHeight;
    private int mVideoWidth;
    private MediaPlayer player;
    /**
     * Window brightness last set by a gesture, always between 0.01 and 1.0.
     */
    float playerBrightness;
    private SurfaceView surfaceView;
    /**
     * Aspect mode index, cycled 0 to 6 by the ratio button and wrapped back to 0 after 6.
     */
    private int mCurrentSize = 0;
    final float SCALE_MIN = 0.5F;
    final float SCALE_MAX = 2.0F;
    private int mUiVisibility = -1;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * runnables posted here run on that thread.
     */
    private Handler mAsyncTaskHandler = new Handler();
    private PlayerMediaTimeProvider mMediaTimeProvider = new PlayerMediaTimeProvider();
    private MultiSmiTrack mSmiTrack = new MultiSmiTrack();
    private PlayerMediaTimeProvider2 mediaTimeProvider2 = new PlayerMediaTimeProvider2();
    private MediaTimeTrack mediaTimeTrack = new MediaTimeTrack();
    private SubtitlesFileManager mSubtitlesFileMgr = new SubtitlesFileManager(this);
    /**
     * Receives the numbered messages that the player callbacks and seek bar listeners post.
     */
    private final Handler mMediaPlayerHandler = new MediaPlayerHandler(this);

    /**
     * Handles gestures on the player: a tap toggles the overlay, a horizontal drag seeks,
     * a vertical drag changes the brightness on the left half and the volume on the right half,
     * and two fingers zoom.
     */
    private View.OnTouchListener mOnTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Only touches on the player layout are handled; touches on any other view are
            // consumed and ignored.
            if (view.getId() != R.id.layout_player) {
                return true;
            }

            // While the screen is locked, a finger lift only toggles the overlay, and every other
            // event is consumed so no gesture can seek, zoom or change volume.
            if (mLocked) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!mShowing) {
                        showOverlay(8000);
                    } else {
                        hideOverlay();
                    }
                }
                return true;
            }

            // Once a second pointer appears, the gesture stays in multi-touch mode until the lift,
            // so it never falls back to seeking or volume partway through.
            if (event.getPointerCount() == 2) {
                isMultiTouch = true;
            }

            float x = event.getX();
            float y = event.getY();
            // Deltas are measured from the point stored on ACTION_DOWN, so they give the total
            // drag so far, not the change since the last move.
            float deltaX = x - mTouchX;
            float deltaY = y - mTouchY;
            float absDeltaX = Math.abs(deltaX);
            float absDeltaY = Math.abs(deltaY);

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    dismissBrightnessDialog();
                    dismissVolumeDialog();
                    dismissProgressDialog();
                    mTouchX = x;
                    mTouchY = y;
                    mChangePosition = false;
                    mChangeVolume = false;
                    mChangeBrightness = false;
                    // While zoomed, the touch point is stored relative to the surface view's
                    // current position rather than relative to the screen.
                    if (isViewScale) {
                        mTouchX -= surfaceView.getX();
                        mTouchY -= surfaceView.getY();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // The end of a multi-touch gesture only clears the flag; it neither toggles
                    // the overlay nor commits a seek.
                    if (isMultiTouch) {
                        isMultiTouch = false;
                    } else {
                        // A lift with no drag chosen counts as a tap and toggles the overlay,
                        // which stays for 8000 ms when shown.
                        if (!mChangePosition && !mChangeVolume && !mChangeBrightness) {
                            if (!mShowing) {
                                showOverlay(8000);
                            } else {
                                hideOverlay();
                            }
                        }
                        // During moves, doSeekTouch gets false; on release it gets true with the
                        // final delta, and this does not happen while zoomed.
                        if (mChangePosition && !isViewScale) {
                            doSeekTouch(deltaX, true);
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (isMultiTouch) {
                        showZoomMode();
                        doResizeScale(event);
                    } else if (isViewScale) {
                        doPanTouch(event);
                    } else {
                        // decide once per gesture what the drag changes; the top and bottom edges are ignored
                        if (!mChangePosition && !mChangeVolume && !mChangeBrightness
                                && (absDeltaX > 80.0F || absDeltaY > 80.0F)) {
                            if (absDeltaX >= 80.0F) {
                                if (mTouchY > 40.0F && mTouchY < mScreenHeight - 40) {
                                    mChangePosition = true;
                                }
                            } else if (mTouchX < mScreenWidth * 0.5F) {
                                if (mTouchY > 40.0F && mTouchY < mScreenHeight - 40) {
                                    mChangeBrightness = true;
                                    WindowManager.LayoutParams attributes = getWindow().getAttributes();
                                    // A negative window brightness means the window follows the
                                    // system setting, so the starting level is read from the
                                    // system brightness instead.
                                    if (attributes.screenBrightness < 0.0F) {
                                        try {
                                            mGestureDownBrightness = Settings.System.getInt(getContentResolver(),
                                                    Settings.System.SCREEN_BRIGHTNESS);
                                        } catch (Settings.SettingNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // A window brightness from 0.0 to 1.0 is scaled to 0–255
                                        // so that it matches the scale of the system setting.
                                        mGestureDownBrightness = attributes.screenBrightness * 255.0F;
                                    }
                                }
                            } else if (mTouchY > 40.0F && mTouchY < mScreenHeight - 40) {
                                mChangeVolume = true;
                                mGestureDownVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            }
                        }

                        if (mChangePosition) {
                            doSeekTouch(deltaX, false);
                        } else if (mChangeVolume) {
                            // Y grows downward, so the delta is negated to make an upward drag
                            // raise the level.
                            float deltaUp = -deltaY;
                            int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                            // A full-screen-height drag changes the volume by 1.5 times its range.
                            // Example: max 15, height 1000, start 5, drag up 200 px gives 5 +
                            // (int)4.5 = 9, then it is clamped to 0..max.
                            int volume = mGestureDownVolume + (int) (maxVolume * deltaUp * 1.5 / mScreenHeight);
                            if (volume > maxVolume) {
                                volume = maxVolume;
                            } else if (volume < 0) {
                                volume = 0;
                            }
                            // The percentage shown in the dialog is computed apart from the stored
                            // volume; with the same numbers it is 500/15=33 (integer division)
                            // plus 30, so 63.
                            int volumePercent = (int) (mGestureDownVolume * 100 / maxVolume
                                    + deltaUp * 1.5 * 100.0 / mScreenHeight);
                            if (volumePercent > 100) {
                                volumePercent = 100;
                            } else if (volumePercent < 0) {
                                volumePercent = 0;
                            }
                            showVolumeDialog(volumePercent, 100);
                            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                        } else if (mChangeBrightness) {
                            float deltaUp = -deltaY;
                            WindowManager.LayoutParams attributes = getWindow().getAttributes();
                            // Same 1.5-times scaling on the 0–255 scale: height 1000, drag up 200
                            // px gives (int)76.5 = 76, so a start of 128 becomes 204/255 = 0.8.
                            float brightnessDelta = (int) (deltaUp * 255.0F * 1.5 / mScreenHeight);
                            if ((mGestureDownBrightness + brightnessDelta) / 255.0F >= 1.0F) {
                                attributes.screenBrightness = 1.0F;
                                playerBrightness = 1.0F;
                            } else if ((mGestureDownBrightness + brightnessDelta) / 255.0F <= 0.0F) {
                                // The lower bound is 0.01, not 0; 0 is never set from here.
                                attributes.screenBrightness = 0.01F;
                                playerBrightness = 0.01F;
                            } else {
                                attributes.screenBrightness = (mGestureDownBrightness + brightnessDelta) / 255.0F;
                                playerBrightness = attributes.screenBrightness;
                            }
                            // With start 128 and a 200 px drag up on a 1000 px screen, 50.2 + 30
                            // truncates to 80 percent, which is then clamped to 0..100.
                            int brightnessPercent = (int) (mGestureDownBrightness * 100.0F / 255.0F
                                    + deltaUp * 1.5 * 100.0 / mScreenHeight);
                            if (brightnessPercent > 100) {
                                brightnessPercent = 100;
                            } else if (brightnessPercent < 0) {
                                brightnessPercent = 0;
                            }
                            showBrightnessDialog(brightnessPercent, 100);
                            // Changing the attributes object has no effect until it is set back on
                            // the window.
                            getWindow().setAttributes(attributes);
                        }
                    }
                    break;
                default:
                    break;
            }
            // Every event is consumed; Android only sends the later MOVE and UP events of a
            // gesture to a listener that returned true for its DOWN event.
            return true;
        }
    };

    /**
     * Saves the chosen decoder mode
     */
    private final SingleChoiceDialogListener mDecoderSettingListener = new SingleChoiceDialogListener() {
        // position is the index chosen in the decoder dialog and is stored as it is.
        @Override
        public void onDialog(int key, int position) {
            ConfigurationManager.setDecoderMode(getApplicationContext(), position);
            Lib.toaster(getApplicationContext(), R.string.toast_decoder_change);
        }
    };

    /**
     * Checks the typed skip length and saves it; non-numbers and values outside 5..60 seconds only
     * show a toast and change nothing.
     */
    private final EditTextDialogListener mSkipSettingListener = new EditTextDialogListener() {
        @Override
        public void onDialog(int key, String text) {
            int value = 0;
            try {
                // For example "3" fails the lower-bound check, while "30" is saved, sets mSkipTime
                // to 30 and shows "30" followed by the seconds label.
                value = Integer.parseInt(text);
            } catch (NumberFormatException e) {
                Lib.toaster(getApplicationContext(), R.string.value_actually);
                return;
            }

            if (value < 5) {
                Lib.toaster(getApplicationContext(), R.string.value_5sec_over);
                return;
            } else if (value > 60) {
                Lib.toaster(getApplicationContext(), R.string.value_60sec_under);
                return;
            }
            ConfigurationManager.setFastSeekTime(getApplicationContext(), value);

            mSkipTime = value;

            // The label may not exist yet, so only the saved setting and the field are updated in
            // that case.
            if (mTvSkipTime != null) {
                mTvSkipTime.setText(text + getResources().getString(R.string.seconds));
            }
        }
    };

    /**
     * Saves the rotation choice, shows the matching entry of rotation_option and applies it at
     * once; position must index that array.
     */
    private final SingleChoiceDialogListener mRotationSettingListener = new SingleChoiceDialogListener() {
        @Override
        public void onDialog(int key, int position) {
            ConfigurationManager.setRotation(getApplicationContext(), position);
            CharSequence[] mRotations = getResources().getTextArray(R.array.rotation_option);
            mTvRotation.setText(mRotations[position]);
            setRotation(position);
        }
    };

    /**
     * The MediaPlayer and its listeners are created once, on the first surface creation; a later
     * surface only gets attached to the existing player.
     */
    private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (player == null) {
                player = new MediaPlayer();
                player.setOnPreparedListener(mPreparedListener);
                player.setOnErrorListener(mErrorListener);
                player.setOnVideoSizeChangedListener(mVideoSizeChangeListener);
                player.setOnSeekCompleteListener(mSeekCompleteListener);
                player.setOnCompletionListener(mCompletionListener);
            }
            // The display is set every time the surface is created, because a recreated surface
            // comes with a new holder.
            player.setDisplay(holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

        }
    };

    private final MediaPlayer.OnVideoSizeChangedListener mVideoSizeChangeListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            // The size is stored before the message is posted, so the handler reads the new
            // dimensions.
            mVideoWidth = width;
            mVideoHeight = height;
            mMediaPlayerHandler.sendEmptyMessage(3);
        }
    };

    private final MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer mp) {
            // The delay differs by path: 1000 ms when a pending seek is to be played, 500 ms when
            // the media is only opened.
            mPrepared = true;

            if (mPlaySeek) {
                // 1. Playing intended seek time
                mMediaPlayerHandler.sendEmptyMessageDelayed(6, 1000);
            } else {
                // 2. Player Open Only
                mMediaPlayerHandler.sendEmptyMessageDelayed(5, 500);
            }
        }
    };

    private final MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Every other error is passed to the handler as message 7.
            if (what != -38) { // error -38 is ignored
                mMediaPlayerHandler.sendEmptyMessage(7);
            }
            // Returning true tells MediaPlayer the error was handled, so the completion listener
            // is not called because of it.
            return true;
        }
    };

    /**
     * Notifies the handler that a seek has completed.
     */
    private final MediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            mMediaPlayerHandler.sendEmptyMessage(9);
        }
    };

    /**
     * Requests the next content if there is one, otherwise signals the end of media.
     */
    private final MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {

            // Nothing happens at the end of playback when the end-alert setting is off or the
            // player reports no positive duration.
            if (ConfigurationManager.getPlayEndAlert(getApplicationContext())) {
                if (mp.getDuration() > 0) {
                    // With a next item, the timers are stopped with "end" and the next content is
                    // requested off the UI thread; without one, message 12 is posted after 1
                    // second.
                    if (StringUtil.isNotBlank(data.nextData)) {
                        stopAllTimerScheduler("end");
                        new RequestContentsAsyncTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    }  else {
                        mMediaPlayerHandler.sendEmptyMessageDelayed(12, 1000);
                    }
                }
            }

        }
    };

    /**
     * Seek bar event listener.
     */
    private final RangeSeekBar.OnRangeSeekBarChangeListener mSeekBarListener = new RangeSeekBar.OnRangeSeekBarChangeListener() {

        @Override
        public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue) {
            // While the range bar moves, the overlay timeout is raised to 3600000 ms so the
            // overlay cannot hide mid-drag.
            mDragging = true;
            showOverlay(3600000);

        }

        @Override
        public void onStopTrackingTouch(RangeSeekBar bar, Object value) {

            mDragging = false;

            showOverlay(8000);
            hideInfo();
            // The value is cast to int, so the bar must report Integer values in milliseconds.
            final long seekToTime = (int) value;

            // With a limit in force, a target past it seeks to the limit and shows a toast. For
            // example, with a limit of 60000 and a drop at 90000 the seek goes to 60000, and the
            // progress and time label are not updated here.
            if (mUseMaxTime) {
                if (seekToTime > mMaxTime) {
                    seekTo((int) mMaxTime);
                    toast(getResources().getString(R.string.toast_cannot_over_max_time));
                } else {
                    seekTo(seekToTime);
                    setOverlayProgress();
                    mTime.setText(Lib.millisToString(seekToTime));
                }
            } else {
                seekTo(seekToTime);
                setOverlayProgress();
                mTime.setText(Lib.millisToString(seekToTime));
            }
            // Message 8 is posted after every release, clamped or not.
            mMediaPlayerHandler.sendEmptyMessage(8);
        }
    };

    /**
     * Seek bar event listener.
     */
    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Marks a drag in progress and keeps the overlay up while the thumb is held.
            mDragging = true;

            showOverlay(3600000);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only drags by the user show the time preview; progress set in code does not.
            if (fromUser) {
                showInfo(Lib.millisToString(progress));
            }

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            mDragging = false;
            showOverlay(8000);
            hideInfo();
            // Progress is in milliseconds, the same unit as mMaxTime, so the two compare directly.
            final long seekToTime = seekBar.getProgress();

            if (mUseMaxTime) {
                if (seekToTime > mMaxTime) {
                    seekTo((int) mMaxTime);
                    toast(getResources().getString(R.string.toast_cannot_over_max_time));
                } else {
                    seekTo(seekToTime);
                    setOverlayProgress();
                    mTime.setText(Lib.millisToString(seekToTime));
                }
            } else {
                seekTo(seekToTime);
                setOverlayProgress();
                mTime.setText(Lib.millisToString(seekToTime));
            }
            mMediaPlayerHandler.sendEmptyMessage(8);
        }
    };

    /**
     * Set More Menu event
     */
    private final View.OnClickListener mMoreMenuListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The overlay is kept up for the long timeout while the menu is being toggled.
            showOverlay(3600000);
            toggleShowMoreMenu();
        }
    };

    /**
     * Set Bookmark event
     */
    private final View.OnClickListener mBookmarkAddListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showOverlay(8000);
            addBookmark();
        }
    };

    /**
     * Set Bookmark event
     */
    private final View.OnClickListener mBookmarkListListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showOverlay(8000);
            // With no bookmarks, a toast is shown and the popup is never opened.
            if (mBookmarkSimpleList.size() == 0) {
                toast(getResources().getString(R.string.toast_message_no_bookmark));
                return;
            }
            toggleShowBookmarkPopup();
        }
    };

    private final BookmarkSelectListener mBookMarkSelectListener = new BookmarkSelectListener() {
        @Override
        public void onSelectedBookmark(int position, BookmarkData bookmarkData) {

            int interval = position;

            try {
                // Bookmark start times are whole seconds, converted to milliseconds for seekTo;
                // "90" seeks to 90000.
                interval = Integer.parseInt(mBookmarkSimpleList.get(position).startTime) * 1000;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            seekTo(interval);
        }
    };

    private final BookmarkDeleteListener mBookMarkDeleteListener = new BookmarkDeleteListener() {
        @Override
        public void onDeleteBookmark(int position, BookmarkData arrayList, int cnt) {
            deleteBookmark(cnt, arrayList);
            // The bookmark popup is dismissed once the last bookmark is removed, so it never stays
            // open empty.
            if (mBookmarkSimpleList.size() < 1) {
                mPwBookmark.dismiss();
            }
            toast(getResources().getString(R.string.toast_message_delete_bookmark));
        }
    };

    private final IndexSelectListener mIndexSelectListener = new IndexSelectListener() {
        @Override
        public void onSelectIndex(int position, IndexData indexData) {
            int interval = position;

            try {
                // Index start times are also whole seconds and are multiplied by 1000 before
                // seeking.
                interval = Integer.parseInt(indexData.startTime) * 1000;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            seekTo(interval);
        }
    };

    /**
     * Set fastPrev event
     */
    private final View.OnClickListener mSkipPrevListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Playback pauses and the timers stop with "close" before the previous item is
            // requested; false asks for the previous item and true for the next.
            pausePlay();
            stopAllTimerScheduler("close");
            new RequestContentsAsyncTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    };

    /**
     * Set fastNext event
     */
    private final View.OnClickListener mSkipNextListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same sequence as the previous button, but requests the next item with true.
            pausePlay();
            stopAllTimerScheduler("close");
            new RequestContentsAsyncTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    };

    /**
     * Rewinds
     */
    private final View.OnClickListener mFastRewindListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            fastRewind();
        }
    };

    /**
     * Fast-forwards
     */
    private final View.OnClickListener mFastForwardListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            fastForward();
        }
    };

    /**
     * Set PlayPause event
     */
    private final View.OnClickListener mPlayPauseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The choice follows the player's real state, not mPlaying, and mPlaying is brought in
            // line with it afterward.
            if (player.isPlaying()) {
                mPlaying = false;

                player.pause();
                // The icon change is posted to the handler thread, and the icon shows the action a
                // tap will take next: play while paused, pause while playing.
                mAsyncTaskHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mPlayPause.setImageResource(R.drawable.vector_play);
                    }
                });

            } else {
                mPlaying = true;

                player.start();
                mAsyncTaskHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mPlayPause.setImageResource(R.drawable.vector_pause);
                    }
                });
            }
            showOverlay(8000);
        }
    };

    private final View.OnClickListener mLockListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the flag and the lock or unlock call change here; the touch listener reads
            // mLocked to limit gestures.
            if (mLocked) {
                mLocked = false;
                unlockScreen();
            } else {
                mLocked = true;
                lockScreen();
            }
        }
    };


    /**
     * Set ClosedCaption
     */
    private final View.OnClickListener mClosedCaptionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Nothing happens when there is no subtitle view; otherwise the visibility follows the
            // toggled flag.
            if (mSubtitlesView != null) {
                isViewClosedCaption = !isViewClosedCaption;
                if (isViewClosedCaption) {
                    mSubtitlesView.setVisibility(View.VISIBLE);
                } else {
                    mSubtitlesView.setVisibility(View.GONE);
                }
            }
        }
    };

    private final SubtitlesLangSelectListener mLangSelectedListener = new SubtitlesLangSelectListener() {
        @Override
        public void onSelectSubtitlesLang(int position, String selector) {
            // The chosen index goes into the shared data, and the subtitles-track setting decides
            // which track object reloads it: mediaTimeTrack when true, mSmiTrack otherwise.
            data.subtitlesIndex = position;
            if (ConfigurationManager.getSubtitlesTrack(getApplicationContext())) {
                mediaTimeTrack.refreshSubtitles(data.subtitlesIndex);
            } else {
                mSmiTrack.refreshSubtitles(data.subtitlesIndex);
            }
        }
    };

    /**
     * Resets the zoom
     */
    private final View.OnClickListener mZoomResetListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // This only acts while zoomed; it restores the normal scale, resizes the surface and
            // briefly shows 100%.
            if (isViewScale) {
                initSurfaceScale();
                changeSurfaceSize();
                showInfo("100%", 1000);
            }
        }
    };


    private final View.OnClickListener mPopupPlayerStartListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The menu is closed and the activity finished before the state is handed to the popup
            // player; the fields read below are still set after finishActivity.
            if (mPwMoreMenu != null && mPwMoreMenu.isShowing()) {
                mPwMoreMenu.dismiss();
            }

            finishActivity();

            if (data == null) {
                data = new ZonePlayerData();
            }

            data.mrl = mCurrentSourceURL;
            // Times go over as strings of seconds; a position of 125400 ms becomes "125", and
            // mMaxTime is likewise divided by 1000.
            data.playCurTime = Integer.toString(mCurrentPosition / 1000);
            data.studyTime = Long.toString(mStudyTime);
            data.progressTime = Long.toString(mMaxTime / 1000L);
            data.arrayListBookmark = mBookmarkSimpleList.getArrayList();

            // The video size is only filled when a player exists; otherwise data keeps its earlier
            // values.
            if (player != null) {
                data.videoWidth = player.getVideoWidth();
                data.videoHeight = player.getVideoHeight();
            }

            new PopupPlayerService().startService(getApplicationContext(),data);
        }
    };

    private final View.OnClickListener mMoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The bottom sheet is built from the current media and player info each time it opens.
            MoreBottomSheet moreBottomSheet = MoreBottomSheet.getInstance(getMediaInfo(), getPlayerInfo(), mMoreBottomSheetListener);
            moreBottomSheet.show(getSupportFragmentManager(), "MoreBottomSheet");
        }
    };

    private final BottomSheetListener mMoreBottomSheetListener = new BottomSheetListener() {
        @Override
        public void onBottomSheetListen(int ordinal, int position) {

        }
    };

    /**
     * Set Ratio
     */
    private final View.OnClickListener mRatioListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showOverlay(8000);
            // The zoom is reset before each mode change, so a new mode always starts from the
            // normal scale.
            initSurfaceScale();
            // The mode steps through 0..6 and wraps from 6 back to 0, and the label and icon come
            // from the new value.
            if (mCurrentSize < 6) {
                mCurrentSize++;
            } else {
                mCurrentSize = 0;
            }
            changeSurfaceSize();
            switch (mCurrentSize) {
                case 0:
                    showInfo(R.string.surface_best_fit, 1000);
                    mRatio.setImageResource(R.drawable.ic_player_screen);

                    break;
                case 1:
                    showInfo(R.string.surface_fit_horizontal, 1000);
                    mRatio.setImageResource(R.drawable.ic_player_screen_horizon);
                    break;
                case 2:
                    showInfo(R.string.surface_fit_vertical, 1000);
                    mRatio.setImageResource(R.drawable.ic_player_screen_vertical);
                    break;
                case 3:
                    showInfo(R.string.surface_fill, 1000);
                    mRatio.setImageResource(R.drawable.ic_player_screen_full);
                    break;
                case 4:
                    showInfo(R.string.surface_16_9, 1000);
                    mRatio.setImageResource(R.drawable.ic_player_screen_169);
                    break;
                case 5:
                    showInfo(R.string.surface_4_3, 1000);
                    mRatio.setImageResource(R.drawable.ic_player_screen_43);
                    break;
                case 6:
                    showInfo(R.string.surface_original, 1000);
                    mRatio.setImageResource(R.drawable.ic_player_screen_center);
                    break;
            }
            showOverlay(8000);

        }
    };

    /**
     * Set finish event
     */
    private final View.OnClickListener mFinishListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialogFinishDialog();
        }
    };

    /**
     * Set repeat event
     */
    private final View.OnClickListener mRepeatListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showOverlay(8000);
            setRepeatSection();
        }
    };

    /**
     * Set remainingTime event
     */
    private final View.OnClickListener mRemainingTimeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showOverlay(8000);
            // Only the flag flips here; whatever draws the time reads it later.
            mDisplayRemainingTime = !mDisplayRemainingTime;
        }
    };

    /**
     * Toggles the subtitles popup and hides the overlay when it opens
     */
    private final View.OnClickListener mSubtitlesMenuListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Acts only when subtitles exist and the popup has been built; opening from the menu
            // also hides the overlay, while the other subtitles button leaves it up.
            if (mExistSubtitles && mPwSubtitles != null) {
                if (mPwSubtitles.isShowing()) {
                    mPwSubtitles.dismiss();
                } else {
                    // mMore is only used to find the window; Gravity.CENTER places the popup in
                    // the middle of it.
                    mPwSubtitles.showAtLocation(mMore, Gravity.CENTER, 0, 0);
                    hideOverlay();
                }
            }
        }
    };

    private final View.OnClickListener mSubtitlesListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same toggle as the subtitles menu button, but it leaves the overlay as it is.
            if (mExistSubtitles && mPwSubtitles != null) {
                if (mPwSubtitles.isShowing()) {
                    mPwSubtitles.dismiss();
                } else {
                    mPwSubtitles.showAtLocation(mMore, Gravity.CENTER, 0, 0);
                }
            }
        }
    };

    /**
     * All state is set up in field initializers, which run before this empty body.
     */
    public MediaPlayerActivity() {
    }

}

/*
 * Runs a full-screen video playback screen around a SimpleExoPlayer and routes lifecycle events,
 * keyboard and trackball input, headset media buttons and dialog results into play, pause, seek
 * and finish actions. onCreate builds the views, registers the media-button receiver and re-hides
 * the system bars whenever they reappear. onResume calls loadInitializer and restores the saved
 * brightness, and onPause stops timers, releases the player unless needHoldPlayer is set, and
 * saves the brightness. The static data field must be set through setContentsData before this
 * screen runs, because the dialog callbacks read nextData and playCurTime from it. keyDownTime is
 * shared by key-down and key-up handling so that each press acts only once.
 */
package kr.ixtevio.lib.zoneplayer.gui.video;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaRouter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.exoplayer2.SimpleExoPlayer;
import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.data.BaseInterface;
import kr.ixtevio.lib.zoneplayer.data.IntentDataDefine;
import kr.ixtevio.lib.zoneplayer.data.IntentDataParserListener;
import kr.ixtevio.lib.zoneplayer.data.ZonePlayerData;
import kr.ixtevio.lib.zoneplayer.gui.download.ContentsDatabase2;
import kr.ixtevio.lib.zoneplayer.interfaces.BaseDialogListener;
import kr.ixtevio.lib.zoneplayer.util.ConfigurationManager;
import kr.ixtevio.lib.zoneplayer.util.StringUtil;
import kr.ixtevio.lib.zoneplayer.widget.MediaButtonIntentReceiver;
import kr.ixtevio.lib.zoneplayer.widget.PlayerDialog;
import kr.ixtevio.lib.zoneplayer.widget.RangeSeekBar;

/**
 * Dialogs, intent parsing and headset events all report back to this activity through the listener
 * methods at the end of the class.
 */
public class ExoPlayer2Activity extends AppCompatActivity
        implements BaseDialogListener,
        IntentDataParserListener,
        BaseInterface,
        IntentDataDefine,
        MediaButtonIntentReceiver.HeadsetEventListener {


    private AudioManager mAudioManager;
    private ComponentName mMediaButtonReceiverComponent;
    private PopupWindow mPwMoreMenu;
    private MediaRouter mMediaRouter;
    /**
     * Cleared when dialog 7 returns.
     */
    private boolean mNetworkChangeAlert;
    private PlayerDialog dialog;
    /**
     * Filled from the window brightness in onResume and saved through ConfigurationManager in
     * onPause, so the level carries over to the next session.
     */
    float playerBrightness;
    /**
     * Set to true on the dialog paths that end the screen after a cancel or confirm (dialogs 5 and
     * 8, and unknown ids), just before finishActivity runs.
     */
    private boolean mLastLMSSend;
    /**
     * Reset to false whenever any dialog reports a result.
     */
    boolean isViewDialog;
    private Handler mAsyncTaskHandler;
    private final Handler mMediaPlayerHandler;

    /**
     * Down time of the last handled key event; events that started less than 300 ms after it are
     * swallowed.
     */
    long keyDownTime;
    private View mSkipNext;
    private View mSkipPerv;

    /**
     * Last visibility seen by the pre-API-16 listener, used to drop repeated callbacks with the
     * same value.
     */
    private int mUiVisibility;
    private DisplayMetrics mScreen;
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * When false, every configuration change runs initSurfaceScale again.
     */
    private boolean isViewScale;


    private boolean mPlaying;
    private boolean mPaused;
    /**
     * While true, the back button is ignored.
     */
    private boolean mLocked;
    /**
     * Whether the control overlay is shown; ENTER and the old-API visibility listener decide
     * between show and hide from it.
     */
    private boolean mShowing;

    private boolean mPlayCompleteDialog;

    /**
     * Static, so it outlives any one activity instance; the most recent setContentsData call wins.
     */
    private static ZonePlayerData data;
    /**
     * Source that dialogs 3 and 5 hand back to preparePlayBack to replay the content.
     */
    private String mCurrentSourceURL;


    private RangeSeekBar<Integer> mSeekBar;

    private View mFastForward;
    private View mFastRewind;
    private ImageView mPlayPause;
    private ImageView mFinish;

    SimpleExoPlayer player;
    /**
     * When true, onPause keeps the player alive instead of releasing it.
     */
    boolean needHoldPlayer;
    private SurfaceView surfaceView;

    private ContentsDatabase2 cb;

    /**
     * Must be called before the activity starts, because onDialog reads fields of data without a
     * null check.
     */
    public static void setContentsData(ZonePlayerData data) {
        ExoPlayer2Activity.data = data;
    }


    // ////////////////////////////////////////////////////////////////////////////////////////////////
    // Life Cycle
    // ////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_player_2);
        // initView must run first, so that the views used by later key and dialog handling exist.
        initView();
        initAnimation();
        mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        mMediaButtonReceiverComponent = new ComponentName(this.getPackageName(),
                MediaButtonIntentReceiver.class.getName());
        // Hardware media-button events come back to this activity through onMediaButtonTabbed.
        mAudioManager.registerMediaButtonEventReceiver(mMediaButtonReceiverComponent);
        // Makes the volume keys adjust the music stream while this screen has focus.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        cb = ContentsDatabase2.getInstance(getApplicationContext());

        // On API 16 and later, whenever the fullscreen flag is cleared (for example when the user
        // reveals the bars), the hide flags are applied again; on KitKat and later the sticky
        // immersive flag lets a swipe show the bars only for a moment.
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        int uiFlag;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            uiFlag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

                        } else {
                            uiFlag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                        }
                        getWindow().getDecorView().setSystemUiVisibility(uiFlag);
                    }
                }
            });
        } else {
            // Older devices get no immersive mode; instead, showing the system UI also shows the
            // player overlay for 8000 ms.
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if (visibility == mUiVisibility)
                        return;
                    // Skipped when the overlay is already up or the activity is finishing, so the
                    // overlay does not pop up during teardown.
                    if (visibility == View.SYSTEM_UI_FLAG_VISIBLE && !mShowing && !isFinishing()) {
                        showOverlay(8000);
                    }
                    mUiVisibility = visibility;
                }
            });
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMediaRouter != null) {
            // Removes the router callback; onResume adds it back, so the two calls stay paired.
            mediaRouterAddCallback(false);
        }
        stopAllTimerScheduler("close");

        mPaused = true;
        mPlaying = false;
        if (this.surfaceView != null) {
            surfaceView.setVisibility(View.GONE);
        }

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Setting player to null after release lets later callbacks such as onMediaButtonTabbed
        // see the null and return early.
        if (!needHoldPlayer && player != null) {
            player.release();
            player = null;
        }

        // Dismissed here so that no dialog window stays attached to an activity that is leaving
        // the foreground.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        ConfigurationManager.setPlayerBrightness(getApplicationContext(), playerBrightness);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, because onPause may have released the player.
        loadInitializer();

        if (mMediaRouter != null) {
            mediaRouterAddCallback(true);
        }

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        mScreen = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mScreen);
        // The cached screen size is refreshed again in onConfigurationChanged after rotation.
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = getResources().getDisplayMetrics().heightPixels;
        final WindowManager.LayoutParams lp = getWindow().getAttributes();

        // The saved brightness is read with the current window value as its default, and
        // playerBrightness mirrors the result so onPause can save it.
        lp.screenBrightness = ConfigurationManager.getPlayerBrightness(getApplicationContext(), lp.screenBrightness);

        playerBrightness = lp.screenBrightness;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        completeDestroy();
    }

    @Override
    public void onBackPressed() {
        if (!mLocked) {
            // Asks for confirmation instead of closing at once.
            dialogFinishDialog();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A scale the user picked is kept; otherwise the surface is fitted to the new screen size.
        if (!isViewScale) {
            initSurfaceScale();
        }
        // Message 3 to the player handler is sent on every configuration change.
        mMediaPlayerHandler.sendEmptyMessage(3);
        if (mPwMoreMenu != null && mPwMoreMenu.isShowing()) {
            mPwMoreMenu.dismiss();
        }
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = getResources().getDisplayMetrics().heightPixels;
    }


    // ////////////////////////////////////////////////////////////////////////////////////////////////
    // Input Event
    // ////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        // Any trackball movement shows the overlay for 8000 ms and consumes the event.
        showOverlay(8000);
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key-up events handle the plain keys. A press whose down event was already handled is
        // swallowed here, because both events share one down time. Example: keyDownTime 1000 and
        // down time 1000 give 700 < 1000, so the press is dropped. A new press at 1400 gives 1100,
        // which is not below 1000, so it is handled.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            // ignore repeats within 300 ms of the last handled key
            if (event.getDownTime() - 300 < keyDownTime) {
                return true;
            }
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    mFinish.performClick();
                    keyDownTime = event.getDownTime();
                    return true;
                case KeyEvent.KEYCODE_SPACE:
                    mPlayPause.performClick();
                    keyDownTime = event.getDownTime();
                    return true;
                case KeyEvent.KEYCODE_ENTER:
                    if (!mShowing) {
                        showOverlay(8000);
                    } else {
                        hideOverlay();
                    }
                    keyDownTime = event.getDownTime();
                    return true;
                case KeyEvent.KEYCODE_ESCAPE:
                    mFinish.performClick();
                    keyDownTime = event.getDownTime();
                    return true;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    mFastRewind.performClick();
                    keyDownTime = event.getDownTime();
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    mFastForward.performClick();
                    keyDownTime = event.getDownTime();
                    return true;
                // Unmatched key-ups go through the key-down check, which does not match them, and
                // on to the default handling.
                default:
                    break;
            }
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getDownTime() - 300 < keyDownTime) {
                return true;
            }
            // Alt combinations are never handled here; Ctrl picks the rate and skip mapping, and
            // Shift combinations fall through.
            if (!event.hasModifiers(KeyEvent.META_ALT_ON)) {
                if (event.hasModifiers(KeyEvent.META_CTRL_ON)) {
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_DPAD_UP:
                            // Ctrl+Up raises the playback rate and Ctrl+Down lowers it, through
                            // setRateDelta.
                            setRateDelta(true);
                            keyDownTime = event.getDownTime();
                            return true;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            setRateDelta(false);
                            keyDownTime = event.getDownTime();
                            return true;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            // The skip buttons are pressed only when visible, but the key is
                            // consumed and debounced either way.
                            if (mSkipPerv != null) {
                                if (mSkipPerv.getVisibility() == View.VISIBLE) {
                                    mSkipPerv.performClick();
                                }
                            }
                            keyDownTime = event.getDownTime();
                            return true;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            if (mSkipNext != null) {
                                if (mSkipNext.getVisibility() == View.VISIBLE) {
                                    mSkipNext.performClick();
                                }
                            }
                            keyDownTime = event.getDownTime();
                            return true;
                    }
                } else if (!event.hasModifiers(KeyEvent.META_SHIFT_ON)) {
                    // Unmodified keys follow the same mapping as the key-up branch, so whichever
                    // event arrives first handles the press.
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_BACK:
                        case KeyEvent.KEYCODE_ESCAPE:
                            mFinish.performClick();
                            keyDownTime = event.getDownTime();
                            return true;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            mFastRewind.performClick();
                            keyDownTime = event.getDownTime();
                            return true;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            mFastForward.performClick();
                            keyDownTime = event.getDownTime();
                            return true;
                        case KeyEvent.KEYCODE_ENTER:
                            if (!mShowing) {
                                showOverlay(8000);
                            } else {
                                hideOverlay();
                            }
                            keyDownTime = event.getDownTime();
                            return true;
                        case KeyEvent.KEYCODE_SPACE:
                            mPlayPause.performClick();
                            keyDownTime = event.getDownTime();
                            return true;
                    }
                }
            }
        }
        // Ctrl with any other key, and all unmatched keys, reach the default handling.
        return super.dispatchKeyEvent(event);
    }


    // ////////////////////////////////////////////////////////////////////////////////////////////////
    // Listener Event
    // ////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onDialog(int whichDialog, int eventType, int resultCode) {
        // Whatever dialog answered, none is considered open anymore.
        isViewDialog = false;
        if (1 == whichDialog) {
            // Result 1 retries setup in the background; any other answer closes the player.
            if (resultCode == 1) {
                new InitializeAsyncTask().execute(null, null, null);
            } else {
                finishActivity();
            }
        } else if (2 == whichDialog) {
            if (resultCode == 1) {
                finishActivity();
            }
        } else if (3 == whichDialog) {
            mPlayCompleteDialog = false;
            // When the play-complete dialog closes and a next item exists, that content is
            // requested whatever the answer.
            if (StringUtil.isNotBlank(data.nextData)) {
                new RequestContentsAsyncTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                // Without a next item, result -1 replays from the start: the seek bar is reset on
                // the handler thread, playback is prepared at "0" and the state variables are
                // reset.
                if (resultCode != -1) {
                    finishActivity();
                } else {
                    startLoadingAnimation();

                    mAsyncTaskHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mSeekBar.setCurrentValue(0);
                        }
                    });
                    preparePlayBack(mCurrentSourceURL, "0");
                    initVariables();
                }
            }
        } else if (5 == whichDialog) {
            // Result -1 starts from the beginning, result 1 resumes at data.playCurTime, and
            // anything else closes the player.
            if (resultCode == -1) {
                preparePlayBack(mCurrentSourceURL, "0");
            } else if (resultCode == 1) {
                preparePlayBack(mCurrentSourceURL, data.playCurTime);
            } else {
                mLastLMSSend = true;
                finishActivity();
            }
        } else if (7 == whichDialog) {
            mNetworkChangeAlert = false;
            if (resultCode != 1) {
                finishActivity();
            } else {
                // Confirming the network-change alert resumes playback; any other answer closes
                // the player.
                resumePlay();
            }
        } else if (8 == whichDialog) {
            if (resultCode != 1) {
                mLastLMSSend = true;
                finishActivity();
            } else {
                // Result 1 calls updateStore; any other answer closes the player.
                updateStore();
            }
        } else if (9 == whichDialog) {
            // Dialogs 9, 10, 11, 12 and 26 always close the player, whatever the result.
            finishActivity();
        } else if (10 == whichDialog) {
            finishActivity();
        } else if (11 == whichDialog) {
            finishActivity();
        } else if (12 == whichDialog) {
            finishActivity();
        } else if (26 == whichDialog) {
            finishActivity();
        } else if (42 == whichDialog) {
            if (resultCode == 1) {
                // Opens the overlay permission request only on a positive answer.
                showOverlayPermissionWindow();
            }
        } else {
            // Any other dialog id closes the player only on result 1.
            if (resultCode == 1) {
                mLastLMSSend = true;
                finishActivity();
            }
        }
    }

    @Override
    public void onParseFail(int errorCode) {
        // Both parse callbacks forward to dialogError, with or without a message text.
        dialogError(errorCode);
    }

    @Override
    public void onParseMessage(int errorCode, String errorMsg) {
        dialogError(errorCode, errorMsg);
    }

    @Override
    public void onMediaButtonTabbed(String action, int headsetState, int keyCode, int keyAction) {
        // The player is null after onPause releases it, so headset events are ignored then.
        if (player == null)
            return;
        if (action.equalsIgnoreCase("android.media.AUDIO_BECOMING_NOISY")) {
            // When audio becomes noisy (for example a headset is unplugged), playback pauses only
            // if it is running.
            if (player.getPlayWhenReady()) {
                pausePlay();
            }
        } else if (action.equalsIgnoreCase("android.intent.action.MEDIA_BUTTON")) {
            // Only key-down actions count, so one button press toggles playback once, not twice.
            if (keyAction != KeyEvent.ACTION_DOWN)
                return;

            switch (keyCode) {
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                case KeyEvent.KEYCODE_HEADSETHOOK:
                    if (player.getPlayWhenReady()) {
                        pausePlay();
                    } else {
                        resumePlay();
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    // The previous and next buttons seek within the current content through
                    // fastRewind and fastForward.
                    fastRewind();
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    fastForward();
                    break;
            }
        }
    }
}

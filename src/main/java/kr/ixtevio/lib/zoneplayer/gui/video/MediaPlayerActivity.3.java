/*
 * Full-screen video playback activity built around a MediaPlayer drawn on a SurfaceView. It keeps
 * the system navigation hidden and routes keyboard, trackball and headset media-button input to
 * its on-screen controls. Content comes from the static data set through setContentsData before
 * launch. onResume calls loadInitializer and restores the stored brightness. onPause stops timers,
 * rewinds the player to 0 and saves the brightness. Every dialog answer returns through onDialog,
 * which uses the listener number and button ID to finish, replay, resume or retry.
 */
package kr.ixtevio.lib.zoneplayer.gui.video;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRouter;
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
import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.data.BaseInterface;
import kr.ixtevio.lib.zoneplayer.data.IntentDataDefine;
import kr.ixtevio.lib.zoneplayer.data.IntentDataParserListener;
import kr.ixtevio.lib.zoneplayer.data.ZonePlayerData;
import kr.ixtevio.lib.zoneplayer.gui.download.ContentsDatabase2;
import kr.ixtevio.lib.zoneplayer.interfaces.BaseDialogListener;
import kr.ixtevio.lib.zoneplayer.util.ConfigurationManager;
import kr.ixtevio.lib.zoneplayer.widget.MediaButtonIntentReceiver;
import kr.ixtevio.lib.zoneplayer.widget.PlayerDialog;
import kr.ixtevio.lib.zoneplayer.widget.RangeSeekBar;

/**
 * Implements the dialog-result, parse-failure and headset-event callbacks, so dialogs, the intent
 * parser and the media-button receiver all report back into this one activity.
 */
public class MediaPlayerActivity extends AppCompatActivity implements BaseDialogListener, IntentDataParserListener, BaseInterface, IntentDataDefine, MediaButtonIntentReceiver.HeadsetEventListener {

	/**
	 * Registered with the audio manager in onCreate, so hardware media buttons are delivered to
	 * MediaButtonIntentReceiver.
	 */
	private ComponentName mMediaButtonReceiverComponent;
	private AudioManager mAudioManager;

	private MediaRouter mMediaRouter;

	// video display
	private SurfaceView surfaceView;
	/**
	 * While false, every configuration change calls initSurfaceScale to rescale the surface.
	 */
	private boolean isViewScale;
	private DisplayMetrics mScreen;
	/**
	 * Read again on each resume and configuration change, so the values follow rotation.
	 */
	private int mScreenWidth;
	private int mScreenHeight;
	private MediaPlayer player;

	// common
	private static ZonePlayerData data;

	/**
	 * Cleared when the listener 7 dialog is answered.
	 */
	private boolean mNetworkChangeAlert;
	/**
	 * Cleared when the listener 3 dialog is answered.
	 */
	private boolean mPlayCompleteDialog;
	/**
	 * Set to true just before finishing in the listener 5 and 8 branches and in the fallback
	 * branch of onDialog.
	 */
	private boolean mLastLMSSend;
	private ContentsDatabase2 cb;
	/**
	 * Used by onDialog to restart playback of the same source.
	 */
	private String mCurrentSourceURL;
	private PlayerDialog dialog;
	boolean isViewDialog;

	private ImageView mFinish;
	private ImageView mPlayPause;
	private View mFastForward;
	private View mFastRewind;
	private View mSkipNext;
	private View mSkipPerv;
	private RangeSeekBar<Integer> mSeekBar;
	private PopupWindow mPwMoreMenu;

	/**
	 * While true, the back button does nothing.
	 */
	private boolean mLocked;
	/**
	 * Tells whether the overlay is showing. The Enter key toggles it.
	 */
	private boolean mShowing;
	private boolean mPaused;
	private boolean mPlaying;
	/**
	 * Last visibility value seen by the pre-Jelly Bean listener, used to ignore repeated
	 * notifications.
	 */
	private int mUiVisibility;
	/**
	 * Window brightness taken in onResume and written back through ConfigurationManager in
	 * onPause.
	 */
	float playerBrightness;

	private Handler mAsyncTaskHandler;
	/**
	 * Receives message 3 after every configuration change.
	 */
	private final Handler mMediaPlayerHandler;

	/**
	 * Replaces the content for all instances. It must run before this activity reads data.
	 */
	public static void setContentsData(ZonePlayerData playerData) {
		data = playerData;
	}

	// -------------------------------------------------- //
	// onCreate / onPause / onResume / onDestroy //

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_player_2);

        initView();
        initAnimation();

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mMediaButtonReceiverComponent = new ComponentName(getPackageName(), MediaButtonIntentReceiver.class.getName());

        // Without this registration, headset and media keys would not reach
        // MediaButtonIntentReceiver.
        mAudioManager.registerMediaButtonEventReceiver(mMediaButtonReceiverComponent);
        // Hardware volume keys adjust the music stream even while nothing is playing.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

		cb = ContentsDatabase2.getInstance(getApplicationContext());

        // On API 16 and later, the navigation is hidden again whenever the fullscreen flag drops,
        // for example when the user reveals the bars. From KitKat on, sticky immersive mode lets
        // the bars appear only briefly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    int flag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                        flag |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    getWindow().getDecorView().setSystemUiVisibility(flag);
                }
			});
        } else {
			// Older path: the overlay is shown for 8000 only when the bars become visible (value
			// 0) and it is not already showing.
			getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {
                if (visibility == mUiVisibility) {
                    return;
                }
                if (visibility == 0) {
                    if (!mShowing) {
                        if (!isFinishing()) {
                            showOverlay(8000);
                        }
                    }
                }
                // Stored even when no overlay is shown, so the same value is not handled twice.
                mUiVisibility = visibility;
			});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The router callback is removed here and added again in onResume, and only while a router
		// exists.
		if (mMediaRouter != null) {
			mediaRouterAddCallback(false);
		}

		stopAllTimerScheduler("close");
		mPaused = true;
		mPlaying = false;

        if (surfaceView != null) {
			surfaceView.setVisibility(View.GONE);
		}
		// Lets the screen sleep while the activity is in the background.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (player != null) {
			// Playback is rewound to 0 here, so this method does not keep the position.
			player.pause();
			player.seekTo(0);
		}

        // Set to null after dismissing, so a later pause does not dismiss it again.
        if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		// Counterpart of the read in onResume.
		ConfigurationManager.setPlayerBrightness(getApplicationContext(), playerBrightness);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including a return from the background, not only on first launch.
		loadInitializer();

        if (mMediaRouter != null) {
			mediaRouterAddCallback(true);
		}

		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

		mScreen = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mScreen);
		mScreenWidth = getResources().getDisplayMetrics().widthPixels;
		mScreenHeight = getResources().getDisplayMetrics().heightPixels;

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The stored brightness falls back to the window's current value when none was saved.
		lp.screenBrightness = ConfigurationManager.getPlayerBrightness(getApplicationContext(), lp.screenBrightness);
		playerBrightness = lp.screenBrightness;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		completeDestroy();
	}

	// -------------------------------------------------- //
	// Activity Events //

	@Override
	public void onBackPressed() {
		// Otherwise a finish-confirmation dialog is shown instead of closing at once.
		if (mLocked) return;
		dialogFinishDialog();
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!isViewScale) {
            initSurfaceScale();
        }
        mMediaPlayerHandler.sendEmptyMessage(3);
        // The open "more" popup is closed so it does not outlive the layout change.
        if (mPwMoreMenu != null && mPwMoreMenu.isShowing()) {
            mPwMoreMenu.dismiss();
        }

        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = getResources().getDisplayMetrics().heightPixels;
    }

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		// Any trackball motion shows the overlay and consumes the event.
		showOverlay(8000);
		return true;
	}

	/**
	 * Down time of the last handled key. Example: with the last key at 1000, an event whose down
	 * time is 1250 gives 950 < 1000 and is swallowed, while 1300 gives 1000 and is handled. The
	 * ACTION_UP of a press handled on ACTION_DOWN has the same down time, so it is always
	 * swallowed.
	 */
	long keyDownTime;
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
        // key events within 300 ms of the last handled one are swallowed
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getDownTime() - 300L < keyDownTime) {
                return true;
            } else {
                int keyCode = event.getKeyCode();
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                    case KeyEvent.KEYCODE_ESCAPE:
                        // Back and Escape click the finish button, so they follow the same path as
                        // a touch.
                        mFinish.performClick();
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
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        mFastRewind.performClick();
                        keyDownTime = event.getDownTime();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        mFastForward.performClick();
                        keyDownTime = event.getDownTime();
                        return true;
                }
            }
        }

        // Key-down handling: presses with only Alt held are skipped. With only Ctrl, left and
        // right skip to the previous or next item, but only when those buttons are visible. Up and
        // down are consumed with no action.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getDownTime() - 300L < keyDownTime) {
                return true;
            } else {
                if (!event.hasModifiers(KeyEvent.META_ALT_ON)) {
                    if (event.hasModifiers(KeyEvent.META_CTRL_ON)) {
							switch (event.getKeyCode()) {
								case KeyEvent.KEYCODE_DPAD_LEFT:
									if (mSkipPerv != null && mSkipPerv.getVisibility() == View.VISIBLE) {
										mSkipPerv.performClick();
									}
                                    keyDownTime = event.getDownTime();
									return true;
								case KeyEvent.KEYCODE_DPAD_RIGHT:
									if (mSkipNext != null && mSkipNext.getVisibility() == View.VISIBLE) {
										mSkipNext.performClick();
									}
                                    keyDownTime = event.getDownTime();
									return true;
								case KeyEvent.KEYCODE_DPAD_UP: // 19
								case KeyEvent.KEYCODE_DPAD_DOWN: // 20
                                    keyDownTime = event.getDownTime();
									return true;
								default:
									break;
							}
                    } else if (!event.hasModifiers(KeyEvent.META_SHIFT_ON)) {
                            int keyCode = event.getKeyCode();
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_BACK:
                                case KeyEvent.KEYCODE_ESCAPE:
                                    mFinish.performClick();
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
                                case KeyEvent.KEYCODE_DPAD_LEFT:
                                    mFastRewind.performClick();
                                    keyDownTime = event.getDownTime();
                                    return true;
                                case KeyEvent.KEYCODE_DPAD_RIGHT:
                                    mFastForward.performClick();
                                    keyDownTime = event.getDownTime();
                                    return true;
                            }
                    }
                }
            }
        }

        // Unmatched keys, and modifier combinations not handled above, go to the default dispatch.
        return super.dispatchKeyEvent(event);
	}

	// -------------------------------------------------- //
	// Dialog / Error controll //

	@Override
	public void onDialog(int listener, int dialogCode, int buttonID) {
		// Any answer closes the dialog state, whichever branch runs.
		isViewDialog = false;
        // Listener 1: button 1 retries initialization with three null arguments. Any other button
        // finishes.
        if (listener == 1) {
            if (buttonID != 1) {
                finishActivity();
            } else {
                new InitializeAsyncTask().execute(new String[]{null, null, null});
            }
        } else if (listener == 2) {
            if (buttonID == 1) {
                finishActivity();
            }
        } else if (listener == 3) {
            mPlayCompleteDialog = false;
            if (buttonID != -1) {
                finishActivity();
            } else {
                startLoadingAnimation();
                mAsyncTaskHandler.post(() -> mSeekBar.setCurrentValue(0));
                preparePlayBack(mCurrentSourceURL, "0");
                initVariables();
            }
        } else if (listener == 5) {
            if (buttonID != -1) {
                if (buttonID != 1) {
                    mLastLMSSend = true;
                    finishActivity();
                } else {
                    preparePlayBack(mCurrentSourceURL, data.playCurTime);
                }
            } else {
                preparePlayBack(mCurrentSourceURL, "0");
            }
        } else if (listener == 7) {
            // Listener 7: button 1 resumes play. Any other button finishes.
            mNetworkChangeAlert = false;
            if (buttonID == 1) {
                resumePlay();
            } else {
                finishActivity();
            }
        } else if (listener == 8) {
            // Listener 8: button 1 calls updateStore. Otherwise the LMS send is marked and the
            // activity finishes.
            if (buttonID == 1) {
                updateStore();
            } else {
                mLastLMSSend = true;
                finishActivity();
            }
        } else if (listener == 9) {
            // Listeners 9 to 12 and 26 always finish, whatever button was pressed.
            finishActivity();
        } else if (listener == 10) {
            finishActivity();
        } else if (listener == 11) {
            finishActivity();
        } else if (listener == 12) {
            finishActivity();
        } else if (listener == 26) {
            finishActivity();
        } else if (buttonID == 1) {
            mLastLMSSend = true;
            finishActivity();
        }
	}

	@Override
	public void onParseFail(int errorCode) {
		// Parser failures become an error dialog. The message variant below passes its text along.
		dialogError(errorCode);
	}

	@Override
	public void onParseMessage(int errorCode, String msg) {
		dialogError(errorCode, msg);
	}

	// -------------------------------------------------- //
	// Controll by media button broadcast receiver //

	@Override
	public void onMediaButtonTabbed(String aAction, int aCommand, int aKey, int aMode) {
		// Events that arrive before the player exists are ignored.
		if (player == null) return;
		// Audio becoming noisy, such as a headset being unplugged, only pauses and never resumes.
		if (aAction.equalsIgnoreCase(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
			if (player.isPlaying()) {
				pausePlay();
			}
		} else if (aAction.equalsIgnoreCase(Intent.ACTION_MEDIA_BUTTON)) {
            // Only key-down is handled, so one press toggles once rather than twice.
            if (aMode == KeyEvent.ACTION_DOWN) {
                switch (aKey) {
                    case (KeyEvent.KEYCODE_MEDIA_PAUSE):
                    case (KeyEvent.KEYCODE_HEADSETHOOK):
                    case (KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE):
                    case (KeyEvent.KEYCODE_MEDIA_PLAY):
                        // All four play and pause keys toggle based on the current state, so even
                        // MEDIA_PAUSE resumes a paused player.
                        if (player.isPlaying()) {
                            pausePlay();
                        } else {
                            resumePlay();
                        }
                        break;
                    // Previous and next seek within the video through rewind and forward rather
                    // than changing items.
                    case (KeyEvent.KEYCODE_MEDIA_PREVIOUS):
                        fastRewind();
                        break;
                    case (KeyEvent.KEYCODE_MEDIA_NEXT):
                        fastForward();
                        break;
                }
            }
        }
    }

}

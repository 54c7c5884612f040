package kr.ixtevio.lib.zoneplayer.gui.video;

import android.content.ComponentName;
import android.content.Context;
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

public class MediaPlayer2Activity extends AppCompatActivity implements BaseDialogListener,
		IntentDataParserListener , BaseInterface, IntentDataDefine,
		MediaButtonIntentReceiver.HeadsetEventListener {

	private static ZonePlayerData data;
	private PlayerDialog dialog;
	boolean isViewDialog;
	private boolean isViewScale;
	private Handler mAsyncTaskHandler;
	private AudioManager mAudioManager;
	private ComponentName mMediaButtonReceiverComponent;
	private boolean mShowing;

	private boolean mLastLMSSend;
	private PopupWindow mPwMoreMenu;

	private boolean mLocked;

	private ImageView mPlayPause;
	private View mSkipPerv;
	private View mSkipNext;
	private View mFastRewind;
	private View mFastForward;
	private ImageView mFinish;

	private DisplayMetrics mScreen;
	private int mScreenWidth, mScreenHeight;
	private boolean mPlayCompleteDialog;

	private MediaPlayer player;
	private boolean mPlaying;
	private boolean mPaused;

	private SurfaceView surfaceView;

	private ContentsDatabase2 cb;
	private RangeSeekBar<Integer> mSeekBar;

	private final Handler mMediaPlayerHandler;

	private boolean mNetworkChangeAlert;
	private MediaRouter mMediaRouter;
	private String mCurrentSourceURL;
	private int mUiVisibility;

	public static void setContentsData(ZonePlayerData playerData) {
		data = playerData;

	}

	long keyDownTime;
	float playerBrightness;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_media_player_2);

		initView();
		initAnimation();

		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mMediaButtonReceiverComponent = new ComponentName(getPackageName(),
				MediaButtonIntentReceiver.class.getName());
		mAudioManager.registerMediaButtonEventReceiver(mMediaButtonReceiverComponent);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		cb = ContentsDatabase2.getInstance(getApplicationContext());

		if (Build.VERSION.SDK_INT >= 16) {
			getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
					new View.OnSystemUiVisibilityChangeListener() {
						@Override
						public void onSystemUiVisibilityChange(int visibility) {
							if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
								int flag=Build.VERSION.SDK_INT>=19?View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION:View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                                getWindow().getDecorView().setSystemUiVisibility(
                                        flag);
							}
						}
					});
		} else {
			getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
					new View.OnSystemUiVisibilityChangeListener() {

						@Override
						public void onSystemUiVisibilityChange(int visibility) {
							if (visibility == mUiVisibility)
								return;
							if (visibility == 0) {
								if (!mShowing && !isFinishing())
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
		if (mMediaRouter != null)
			mediaRouterAddCallback(false);
		stopAllTimerScheduler("close");
		mPaused = true;
		mPlaying = false;
		if (surfaceView != null) {
			surfaceView.setVisibility(View.GONE);
		}
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (player != null) {
			player.pause();
			player.seekTo(0);
		}
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		ConfigurationManager.setPlayerBrightness(getApplicationContext(),
				playerBrightness);

	}

	@Override
	protected void onResume() {
		super.onResume();
		loadInitializer();
		if (mMediaRouter != null)
			mediaRouterAddCallback(true);

		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		mScreen = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mScreen);

		mScreenWidth = getResources().getDisplayMetrics().widthPixels;
		mScreenHeight = getResources().getDisplayMetrics().heightPixels;
		WindowManager.LayoutParams layout = getWindow().getAttributes();
		layout.screenBrightness = ConfigurationManager.getPlayerBrightness(
				getApplicationContext(), layout.screenBrightness);
		playerBrightness = layout.screenBrightness;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		completeDestroy();
	}

	@Override
	public void onBackPressed() {

		if (!mLocked) {
			dialogFinishDialog();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (!isViewScale) {
			initSurfaceScale();
		}
		mMediaPlayerHandler.sendEmptyMessage(3);
		if (mPwMoreMenu != null) {
			if (mPwMoreMenu.isShowing())
				mPwMoreMenu.dismiss();
		}

		mScreenWidth = getResources().getDisplayMetrics().widthPixels;
		mScreenHeight = getResources().getDisplayMetrics().heightPixels;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {

		showOverlay(8000);
		return true;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode;
		if (event.getAction() == KeyEvent.ACTION_UP) {
			// key presses closer than 300 ms to the last handled one are swallowed
			if (event.getDownTime() - 300 < keyDownTime)
				return true;
			keyCode = event.getKeyCode();
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				mFinish.performClick();
				keyDownTime = event.getDownTime();
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
				mFinish.performClick();
				keyDownTime = event.getDownTime();
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_ENTER) {
				if (!mShowing) {
					showOverlay(8000);
				} else {
					hideOverlay();
				}
				keyDownTime = event.getDownTime();
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				mFastRewind.performClick();
				keyDownTime = event.getDownTime();
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				mFastForward.performClick();
				keyDownTime = event.getDownTime();
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_SPACE) {
				mPlayPause.performClick();
				keyDownTime = event.getDownTime();
				return true;
			}

		}

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getDownTime() - 300 < keyDownTime)
				return true;
			if (event.hasModifiers(KeyEvent.META_ALT_ON)) {
				return super.dispatchKeyEvent(event);
			}

			if (event.hasModifiers(KeyEvent.META_SHIFT_ON))
				return super.dispatchKeyEvent(event);

			if (event.hasModifiers(4096)) {
				switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_DPAD_UP:
					setRateDelta(true);
					keyDownTime = event.getDownTime();
					return true;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					setRateDelta(false);
					keyDownTime = event.getDownTime();
					return true;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					if (mSkipNext != null && mSkipNext.getVisibility() == View.VISIBLE) {
						mSkipNext.performClick();
					}
					keyDownTime = event.getDownTime();
					return true;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					if (mSkipPerv != null && mSkipPerv.getVisibility() == View.VISIBLE) {
						mSkipPerv.performClick();
					}
					keyDownTime = event.getDownTime();
					return true;
				}

			} else {
				keyCode = event.getKeyCode();
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					mFinish.performClick();
					keyDownTime = event.getDownTime();
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
					mFinish.performClick();
					keyDownTime = event.getDownTime();
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_ENTER) {
					if (!mShowing) {
						showOverlay(8000);
					} else {
						hideOverlay();
					}
					keyDownTime = event.getDownTime();
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
					mFastRewind.performClick();
					keyDownTime = event.getDownTime();
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					mFastForward.performClick();
					keyDownTime = event.getDownTime();
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_SPACE) {
					mPlayPause.performClick();
					keyDownTime = event.getDownTime();
					return true;
				}
			}
		}

		return super.dispatchKeyEvent(event);
	}



	@Override
	public void onDialog(int state, int code, int result) {


		isViewDialog = false;
		if (state == 1) {
			if (result != 1) {
				finishActivity();
			} else {
				new InitializeAsyncTask().execute(new String[]{null, null, null});
			}
		} else if (state == 2) {
			if (result == 1) {
				finishActivity();
			}
		} else if (state == 3) {
			mPlayCompleteDialog = false;
			if (result == -1) {
				startLoadingAnimation();
				mAsyncTaskHandler.post(new Runnable() {

					@Override
					public void run() {
						mSeekBar.setCurrentValue(0);
					}
				});
				preparePlayBack(mCurrentSourceURL, "0");
				initVariables();
			} else {
				finishActivity();
			}
		} else if (state == 5) {
			if (result == -1) {
				preparePlayBack(mCurrentSourceURL, "0");
			} else if (result == 1) {
				preparePlayBack(mCurrentSourceURL, data.playCurTime);
			} else {
				mLastLMSSend = true;
				finishActivity();
			}
		} else if (state == 7) {
			mNetworkChangeAlert = false;
			if (result != 1) {
				finishActivity();
			} else {
				resumePlay();
			}
		} else if (state == 8) {
			if (result == 1) {
				updateStore();
			} else {
				mLastLMSSend = true;
				finishActivity();
			}

		} else if (state == 9) {
			finishActivity();
		} else if (state == 10) {
			finishActivity();
		} else if (state == 11) {
			finishActivity();
		} else if (state == 12) {
			finishActivity();
		} else if (state == 26) {
			finishActivity();
		} else if (state == 42) {
			if (result == 1) {
				showOverlayPermissionWindow();
			}
		} else {
			if (result == 1) {
				mLastLMSSend = true;
				finishActivity();
			}
		}
	}

	@Override
	public void onParseFail(int errorCode) {
		dialogError(errorCode);
	}

	@Override
	public void onParseMessage(int code, String message) {
		dialogError(code, message);
	}

	@Override
	public void onMediaButtonTabbed(String action, int state, int keyCode,
			int keyAction) {
		if (player == null)
			return;
		if (action.equalsIgnoreCase("android.media.AUDIO_BECOMING_NOISY")) {
			if (player != null && player.isPlaying()) {
				pausePlay();
			}
		} else if (action.equalsIgnoreCase("android.intent.action.MEDIA_BUTTON")) {
			if (keyAction != KeyEvent.ACTION_DOWN) {
				// only key down is handled
				return;
			}
			if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
					|| keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
					|| keyCode == KeyEvent.KEYCODE_MEDIA_PLAY
					|| keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
				if (player.isPlaying()) {
					pausePlay();
				} else {
					resumePlay();
				}
			} else if (keyCode == KeyEvent.KEYCODE_MEDIA_NEXT) {
				fastForward();
			} else if (keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
				fastRewind();
			}
		}
	}
}

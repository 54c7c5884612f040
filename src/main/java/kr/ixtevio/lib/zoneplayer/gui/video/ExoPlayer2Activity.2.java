/*
 * Runs full-screen video playback on an ExoPlayer SimpleExoPlayer and turns touches, buttons and
 * dialog results into changes to the player, the window and the audio stream. The player is built
 * only when the SurfaceView's surface is created. Player events, video size changes and seek
 * completions are posted as numbered messages to mMediaPlayerHandler, which does the follow-up
 * work. One drag changes only one of seek, volume or brightness, and the touch handler tracks this
 * in flags it resets on every touch-down. Before a hand-off to the popup or background-audio
 * service, the position, study time, progress and bookmarks are copied into the static
 * ZonePlayerData, and then the activity finishes.
 */
package kr.ixtevio.lib.zoneplayer.gui.video;

import android.graphics.drawable.Animatable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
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

public class ExoPlayer2Activity extends AppCompatActivity implements BaseDialogListener, IntentDataParserListener,
		BaseInterface, IntentDataDefine, MediaButtonIntentReceiver.HeadsetEventListener {

	/**
	 * Static, so it belongs to the class rather than one activity instance. The popup and
	 * sound-player hand-offs fill it in just before starting their services.
	 */
	private static ZonePlayerData data;

	private boolean isViewClosedCaption;
	private boolean isViewScale;
	private boolean mBuffering;
	private boolean mChangeBrightness;
	private boolean mChangePosition;
	private boolean mChangeVolume;
	private int mCurrentPosition;
	private String mCurrentSourceURL;
	private boolean mDisplayRemainingTime;
	private boolean mDragging;
	private float mGestureDownBrightness;
	private int mGestureDownVolume;
	private boolean mLocked;
	private long mMaxTime;
	private View mMore;
	private ImageView mPlayPause;
	private boolean mPlaying;
	private PopupWindow mPwBookmark;
	private PopupWindow mPwMoreMenu;
	private PopupWindow mPwSubtitles;
	private ImageView mRatio;
	private int mScreenHeight;
	private int mScreenWidth;
	private boolean mShowing;
	private int mSkipTime;
	private long mStudyTime;
	private StrokeTextView mSubtitlesView;
	private StrokeTextView mTime;
	private float mTouchX;
	private float mTouchY;
	private boolean mUseMaxTime;
	private int mVideoHeight;
	private int mVideoWidth;
	boolean needHoldPlayer;
	boolean needHoldProcess;
	SimpleExoPlayer player;
	float playerBrightness;
	private SurfaceView surfaceView;

	/**
	 * Index of the display-ratio mode. mRatioListener cycles it through 0 to 6 and wraps back to
	 * 0.
	 */
	private int mCurrentSize = 0;
	private AudioManager mAudioManager;

	private TextView mTvSkipTime;

	private TextView mTvRotation;

	final float RATE_MIN = 0.5f;
	final float RATE_MAX = 2.0f;
	final float RATE_MAX_4X = 4.0f;
	final float SCALE_MIN = 0.5f;
	final float SCALE_MAX = 2.0f;
	private float mCurrentPlayRate = 1.0f;
	private float mCurrentRateMax = 2.0f;

	private BookmarkSimpleList mBookmarkSimpleList;

	private boolean isMultiTouch;

	/**
	 * Starts at -1 until a real visibility value is stored.
	 */
	private int mUiVisibility = -1;

	/**
	 * Created while the activity is constructed, so posted runnables run on the thread that built
	 * the activity.
	 */
	private Handler mAsyncTaskHandler = new Handler();

	private PlayerMediaTimeProvider mMediaTimeProvider = new PlayerMediaTimeProvider();

	private boolean mExistSubtitles;// 자막 유무

	private MultiSmiTrack mSmiTrack = new MultiSmiTrack();//SMI 자막 처리
	private PlayerMediaTimeProvider2 mediaTimeProvider2 = new PlayerMediaTimeProvider2();
	private MediaTimeTrack mediaTimeTrack = new MediaTimeTrack();//WEB VTT 처리
	private SubtitlesFileManager mSubtitlesFileMgr = new SubtitlesFileManager(this);//자막 파일 처리 helper

	/**
	 * Receives the numbered messages (3, 5, 7, 8, 9, 12) that the listeners below post instead of
	 * doing the follow-up work themselves.
	 */
	private final Handler mMediaPlayerHandler = new MediaPlayerHandler(this);

	/**
	 * Routes touches on the player layout into one of four modes: lock-mode tap, pinch zoom, pan
	 * when zoomed, or a one-finger seek, volume or brightness drag. Touches on any other view are
	 * consumed and ignored.
	 */
	private View.OnTouchListener mOnTouch = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (v.getId() == R.id.layout_player) {
				// While locked, every event is consumed and only a finger-up toggles the overlay,
				// so no gesture can seek or change volume or brightness.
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

				// Once a second pointer is seen, the gesture stays in multi-touch mode until
				// ACTION_UP clears it.
				if (event.getPointerCount() == 2) {
					isMultiTouch = true;
				}

				float x = event.getX();
				float y = event.getY();
				float dx = x - mTouchX;
				float dy = y - mTouchY;
				float absDx = Math.abs(dx);
				float absDy = Math.abs(dy);

				int action = event.getAction();
				switch (action) {
					case MotionEvent.ACTION_DOWN:
						dismissBrightnessDialog();
						dismissVolumeDialog();
						dismissProgressDialog();

						// The down point is the origin for every dx and dy in this gesture. The
						// three mode flags are reset so that each new drag picks its mode afresh.
						mTouchX = x;
						mTouchY = y;

						mChangePosition = false;
						mChangeVolume = false;
						mChangeBrightness = false;

						// When zoomed, the origin is stored relative to the surface's current
						// offset, so panning moves the surface from where it already sits.
						if (isViewScale) {

							mTouchX = mTouchX - surfaceView.getX();
							mTouchY = mTouchY - surfaceView.getY();
						}
						break;
					case MotionEvent.ACTION_MOVE:
						if (isMultiTouch) {
							showZoomMode();
							doResizeScale(event);
						} else {

							if (isViewScale) {
								doPanTouch(event);
							} else {

								// The mode is chosen once, on the first move past 80 px. A
								// horizontal drag of at least 80 px seeks. A vertical drag
								// controls brightness on the left half and volume on the right.
								// Starts within 40 px of the top or bottom edge pick no mode.
								if (!mChangePosition && !mChangeVolume && !mChangeBrightness && (absDx > 80 || absDy > 80)) {
									if (absDx >= 80) {
										if (mTouchY > 40 && mTouchY < mScreenHeight - 40) {
											mChangePosition = true;
										}
									} else {
										if (mTouchX < mScreenWidth * 0.5f) {

											if (mTouchY > 40 && mTouchY < mScreenHeight - 40) {
												mChangeBrightness = true;
												WindowManager.LayoutParams lp = getWindow().getAttributes();
												// A negative window brightness means the window
												// follows the system setting. In that case the
												// starting value is read from system settings on the
												// 0 to 255 scale; otherwise the window's 0 to 1
												// value is scaled by 255.
												if (lp.screenBrightness < 0) {
													try {
														mGestureDownBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
													} catch (Settings.SettingNotFoundException e) {
														e.printStackTrace();
													}
												} else {
													mGestureDownBrightness = lp.screenBrightness * 255;
												}
											}
										} else {

											if (mTouchY > 40 && mTouchY < mScreenHeight - 40) {
												mChangeVolume = true;
												mGestureDownVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
											}
										}
									}
								}

								if (mChangePosition) {
									doSeekTouch(dx, false);
								} else if (mChangeVolume) {
									// Dragging up gives a positive distance. A full screen height
									// of drag changes the volume by 1.5 times its range. Example:
									// max 15, height 1000, up 200 px gives 15*200*1.5/1000 = 4.5,
									// truncated to +4 steps.
									float dis = -dy;
									final int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

									int volume = mGestureDownVolume + (int) (maxVolume * dis * 1.5 / mScreenHeight);
									if (volume > maxVolume) {
										volume = maxVolume;
									} else if (volume < 0) {
										volume = 0;
									}

									// The percentage shown is worked out separately from the step
									// volume. Example: start 6 of 15 gives 40%, plus
									// 200*1.5*100/1000 = 30, which shows 70.
									int volumeValue = (int) ((mGestureDownVolume * 100) / maxVolume + dis * 1.5 * 100 / mScreenHeight);
									if (volumeValue > 100) {
										volumeValue = 100;
									} else if (volumeValue < 0) {
										volumeValue = 0;
									}

									showVolumeDialog(volumeValue, 100);

									mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
								} else if (mChangeBrightness) {
									float dis = -dy;
									// Example: start brightness 128, up 200 px on a 1000 px screen
									// gives (128 + 76) / 255 = 0.8 window brightness, while the
									// dialog shows 128*100/255 + 30 = 80%.
									int brightnessValue = (int) (mGestureDownBrightness * 100 / 255 + dis * 1.5 * 100 / mScreenHeight);
									WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

									if ((mGestureDownBrightness + (int) ((dis * 255) * 1.5 / mScreenHeight)) / 255 >= 1) {// 100%
										layoutParams.screenBrightness = 1;
										playerBrightness = 1;
									} else if ((mGestureDownBrightness + (int) ((dis * 255) * 1.5 / mScreenHeight)) / 255 <= 0) {// 0%
										// The bottom end is held at 0.01 instead of 0, so the
										// window never goes fully dark.
										layoutParams.screenBrightness = 0.01f;
										playerBrightness = 0.01f;
									} else {
										layoutParams.screenBrightness = (mGestureDownBrightness + (int) ((dis * 255) * 1.5 / mScreenHeight)) / 255;
										playerBrightness = layoutParams.screenBrightness;
									}

									if (brightnessValue > 100) {
										brightnessValue = 100;
									} else if (brightnessValue < 0) {
										brightnessValue = 0;
									}

									showBrightnessDialog(brightnessValue, 100);
									getWindow().setAttributes(layoutParams);
								}
							}
						}

						break;
					case MotionEvent.ACTION_UP:
						// The end of a pinch is not treated as a tap and does not trigger a seek.
						if (isMultiTouch) {
							isMultiTouch = false;
							break;
						}

						// A touch that never chose a drag mode counts as a tap and toggles the
						// overlay.
						if (!mChangePosition && !mChangeVolume && !mChangeBrightness) {

							if (!mShowing) {
								showOverlay(8000);
							} else {
								hideOverlay();
							}
						}

						// The seek is committed only on release; earlier moves call doSeekTouch
						// with false.
						if (mChangePosition) {
							if (!isViewScale) {
								doSeekTouch(dx, true);
							}
						}

						break;
				}
				return true;
			} else {
				return true;
			}
		}

	};


	/**
	 * Saves the chosen decoder mode and shows a toast. The current player is not rebuilt here.
	 */
	private final SingleChoiceDialogListener mDecoderSettingListener = new SingleChoiceDialogListener() {
		@Override
		public void onDialog(int which, int selectedIndex) {
			ConfigurationManager.setDecoderMode(getApplicationContext(), selectedIndex);
			Lib.toaster(getApplicationContext(), R.string.toast_decoder_change);

		}
	};

	private final EditTextDialogListener mSkipSettingListener = new EditTextDialogListener() {

		@Override
		public void onDialog(int which, String value) {
			// Accepts only whole numbers from 5 to 60. For example, "abc" fails parsing and "3" is
			// below range; both show a toast and leave the old skip time unchanged.
			int fastSeekTime = 0;
			try {
				fastSeekTime = Integer.parseInt(value);
			} catch (NumberFormatException e) {
				Lib.toaster(getApplicationContext(), R.string.value_actually);
				return;
			}

			if (fastSeekTime < 5) {
				Lib.toaster(getApplicationContext(), R.string.value_5sec_over);
				return;
			} else if (fastSeekTime > 60) {
				Lib.toaster(getApplicationContext(), R.string.value_60sec_under);
				return;
			}

			ConfigurationManager.setFastSeekTime(getApplicationContext(), fastSeekTime);
			mSkipTime = fastSeekTime;
			if (mTvSkipTime != null) {
				// The label is built from the raw input string, which has already been checked as
				// a valid number in range.
				mTvSkipTime.setText(value + getResources().getString(R.string.seconds));
			}
		}
	};

	private final SingleChoiceDialogListener mRotationSettingListener = new SingleChoiceDialogListener() {
		@Override
		public void onDialog(int which, int selectedIndex) {
			// selectedIndex is stored, used as the index into the rotation_option label array and
			// applied at once.
			ConfigurationManager.setRotation(getApplicationContext(), selectedIndex);
			mTvRotation.setText(getResources().getTextArray(R.array.rotation_option)[selectedIndex]);
			setRotation(selectedIndex);
		}
	};

	private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {

		@Override
		public void surfaceCreated(SurfaceHolder surfaceHolder) {
			// The player is built here, so player stays null until the surface first exists.
			// Listeners that call player methods rely on this having happened.
			initPlayer();
			player.setVideoSurfaceHolder(surfaceHolder);
		}

		@Override
		public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

		}

		@Override
		public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

		}
	};

	AdaptiveTrackSelection.Factory videoTrackSelectionFactory;
	DefaultTrackSelector trackSelector;
	int videoRendererIndex;

	AnalyticsListener analyticsListener = new AnalyticsListener() {

		@Override
		public void onRenderedFirstFrame(EventTime eventTime, Surface surface) {

		}

		@Override
		public void onVideoSizeChanged(EventTime eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
			// Stores the new video size before posting message 3, so the handler sees the updated
			// dimensions.
			mVideoWidth = width;
			mVideoHeight = height;
			mMediaPlayerHandler.sendEmptyMessage(3);
		}
	};

	Player.EventListener mPlayerEventListener2 = new Player.EventListener() {
		@Override
		public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

		}

		@Override
		public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

		}

		@Override
		public void onLoadingChanged(boolean isLoading) {

		}

		@Override
		public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
			if (playbackState == Player.STATE_READY && playWhenReady) {
				if (!mBuffering) {
					mMediaPlayerHandler.sendEmptyMessage(5);
				}

				mPlaying = true;
				mMediaPlayerHandler.sendEmptyMessage(9);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					mPlayPause.setImageResource(R.drawable.avd_morph_play_pause);
					((Animatable) mPlayPause.getDrawable()).start();
				} else {
					mPlayPause.setImageResource(R.drawable.vector_pause);
				}
			}
			if (playbackState == Player.STATE_ENDED) {
				if (StringUtil.isNotBlank(data.nextData)) {
					stopAllTimerScheduler("end");
					new RequestContentsAsyncTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					mMediaPlayerHandler.sendEmptyMessageDelayed(12, 1000);
				}
			}
		}

		@Override
		public void onRepeatModeChanged(int repeatMode) {

		}

		@Override
		public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

		}

		@Override
		public void onPlayerError(ExoPlaybackException error) {

		}

		@Override
		public void onPositionDiscontinuity(int reason) {

		}

		@Override
		public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

		}

		@Override
		public void onSeekProcessed() {

		}
	};

	private final Player.EventListener mPlayerEventListener = new Player.EventListener() {

		@Override
		public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
			// Records the first renderer that has track groups and is of video type.
			// soundPlayerListener later disables that renderer to keep audio only.
			MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
			if (mappedTrackInfo != null) {
				int rendererCount = mappedTrackInfo.getRendererCount();
				for (int i = 0; i < rendererCount; i++) {
					TrackGroupArray rendererTrackGroups = mappedTrackInfo.getTrackGroups(i);
					if (rendererTrackGroups != null && rendererTrackGroups.length > 0) {
						if (player.getRendererType(i) == C.TRACK_TYPE_VIDEO) {
							videoRendererIndex = i;
							break;
						}
					}
				}
			}
		}

		@Override
		public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
			// Message 5 is skipped while buffering. Message 9 and the pause icon follow every
			// transition into ready-and-playing.
			if (playbackState == Player.STATE_READY && playWhenReady) {
				if (!mBuffering) {
					mMediaPlayerHandler.sendEmptyMessage(5);
				}

				mPlaying = true;
				mMediaPlayerHandler.sendEmptyMessage(9);

				// From Android M onward the icon is an animated vector that morphs from play to
				// pause; older versions get a static pause icon.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					mPlayPause.setImageResource(R.drawable.avd_morph_play_pause);
					((Animatable) mPlayPause.getDrawable()).start();
				} else {
					mPlayPause.setImageResource(R.drawable.vector_pause);
				}
			}
			if (playbackState == Player.STATE_ENDED) {
				// At the end of playback, if there is a next item, timers are stopped with "end"
				// and the next content is requested (true). Otherwise message 12 is posted after
				// one second.
				if (StringUtil.isNotBlank(data.nextData)) {
					stopAllTimerScheduler("end");
					new RequestContentsAsyncTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					mMediaPlayerHandler.sendEmptyMessageDelayed(12, 1000);
				}
			}
		}

		@Override
		public void onPlayerError(ExoPlaybackException error) {
		}

		@Override
		public void onPositionDiscontinuity(int reason) {

		}

		@Override
		public void onSeekProcessed() {

		}
	};

	private final MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Every error code except -38 posts message 7. Returning true marks the error as
			// handled in all cases.
			if (what != -38) {
				mMediaPlayerHandler.sendEmptyMessage(7);
			}

			return true;
		}
	};


	private final MediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {

		@Override
		public void onSeekComplete(MediaPlayer mp) {
			mMediaPlayerHandler.sendEmptyMessage(9);
		}
	};

	private final MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			// The completion path runs only when the play-end alert setting is on and the media
			// reports a positive duration.
			if (ConfigurationManager.getPlayEndAlert(getApplicationContext())) {
				if (mp.getDuration() > 0) {
					if (StringUtil.isNotBlank(data.nextData)) {
						stopAllTimerScheduler("end");
						new RequestContentsAsyncTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						mMediaPlayerHandler.sendEmptyMessageDelayed(12, 1000);
					}
				}
			}
		}
	};

	private final RangeSeekBar.OnRangeSeekBarChangeListener mSeekBarListener = new RangeSeekBar.OnRangeSeekBarChangeListener() {
		@Override
		public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue) {
			// While dragging, the overlay timeout is set to one hour so the bar does not hide
			// mid-drag.
			mDragging = true;
			showOverlay(3600000);
		}

		@Override
		public void onStopTrackingTouch(RangeSeekBar bar, Object value) {
			mDragging = false;
			showOverlay(8000);
			hideInfo();

			// The range bar delivers an Integer, which is widened to a long for the seek.
			long progress = (Integer) value;

			// With a maximum time in force, a seek past it is clamped. Example: max 120000 ms and
			// release at 150000 ms gives seekTo(120000) plus a toast, and the time label is not
			// updated.
			if (mUseMaxTime) {
				if (progress > mMaxTime) {
					seekTo((int) mMaxTime);
					toast(getResources().getString(R.string.toast_cannot_over_max_time));
				} else {
					seekTo(progress);
					setOverlayProgress();
					mTime.setText(Lib.millisToString(progress));
				}
			} else {
				seekTo(progress);
				setOverlayProgress();
				mTime.setText(Lib.millisToString(progress));
			}

			mMediaPlayerHandler.sendEmptyMessage(8);
		}
	};

	private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			mDragging = true;
			showOverlay(3600000);
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			mDragging = false;
			showOverlay(8000);
			hideInfo();

			// Same clamping rule as the range bar above, using the SeekBar's progress in
			// milliseconds.
			long progress = seekBar.getProgress();

			if (mUseMaxTime) {
				if (progress > mMaxTime) {
					seekTo((int) mMaxTime);
					toast(getResources().getString(R.string.toast_cannot_over_max_time));
				} else {
					seekTo(progress);
					setOverlayProgress();
					mTime.setText(Lib.millisToString(progress));
				}
			} else {
				seekTo(progress);
				setOverlayProgress();
				mTime.setText(Lib.millisToString(progress));
			}

			mMediaPlayerHandler.sendEmptyMessage(8);
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Only user drags show the floating time; programmatic progress updates do not.
			if (fromUser) {
				showInfo(Lib.millisToString(progress));
			}
		}
	};

	private final View.OnClickListener mMoreMenuListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			showOverlay(3600000);
			toggleShowMoreMenu();
		}
	};

	private final View.OnClickListener mBookmarkAddListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showOverlay(8000);

			addBookmark();
		}
	};

	private final View.OnClickListener mBookmarkListListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showOverlay(8000);

			// Shows a toast instead of opening an empty bookmark popup.
			if (mBookmarkSimpleList.size() == 0) {
				toast(getResources().getString(R.string.toast_message_no_bookmark));
			} else {
				toggleShowBookmarkPopup();
			}
		}
	};

	private final BookmarkSelectListener mBookMarkSelectListener = new BookmarkSelectListener() {
		@Override
		public void onSelectedBookmark(int which, BookmarkData listDatas) {
			// falls back to the selected index when the start time can't be parsed
			int time = which;
			try {
				BookmarkData bData = mBookmarkSimpleList.get(which);
				// Bookmark start times are stored in seconds and converted to milliseconds; for
				// example "90" gives a seek to 90000.
				time = Integer.parseInt(bData.startTime) * 1000;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			seekTo(time);
		}
	};

	private final BookmarkDeleteListener mBookMarkDeleteListener = new BookmarkDeleteListener() {
		@Override
		public void onDeleteBookmark(int which, BookmarkData listDatas, int size) {
			// After a deletion, the popup closes once the list is empty.
			deleteBookmark(size, listDatas);

			if (mBookmarkSimpleList.size() < 1) {
				mPwBookmark.dismiss();
			}

			toast(getResources().getString(R.string.toast_message_delete_bookmark));
		}
	};

	private final IndexSelectListener mIndexSelectListener = new IndexSelectListener() {
		@Override
		public void onSelectIndex(int which, IndexData data) {
			// falls back to the selected index when the start time can't be parsed
			int time = which;
			try {
				// Index start times are in seconds, the same as bookmarks, and are multiplied by
				// 1000 for seekTo.
				time = Integer.parseInt(data.startTime) * 1000;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			seekTo(time);
		}
	};

	private final View.OnClickListener mSkipPrevListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Previous and next both pause, stop timers with "close" and request new content. The
			// flag is false for previous and true for next, and playback end also passes true.
			pausePlay();
			stopAllTimerScheduler("close");
			new RequestContentsAsyncTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	};

	private final View.OnClickListener mSkipNextListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			pausePlay();
			stopAllTimerScheduler("close");
			new RequestContentsAsyncTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	};

	private final View.OnClickListener mFastRewindListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			fastRewind();
		}
	};

	private final View.OnClickListener mFastForwardListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			fastForward();
		}
	};

	private final View.OnClickListener mPlayPauseListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The toggle follows the player's playWhenReady rather than mPlaying. The icon change
			// is posted to mAsyncTaskHandler rather than set directly.
			if (player.getPlayWhenReady()) {
				mPlaying = false;
				player.setPlayWhenReady(false);

				mAsyncTaskHandler.post(new Runnable() {
					@Override
					public void run() {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							mPlayPause.setImageResource(R.drawable.avd_morph_pause_play);
							((Animatable) mPlayPause.getDrawable()).start();
						} else {
							mPlayPause.setImageResource(R.drawable.vector_play);
						}
					}
				});
			} else {
				mPlaying = true;
				player.setPlayWhenReady(true);

				mAsyncTaskHandler.post(new Runnable() {
					@Override
					public void run() {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							mPlayPause.setImageResource(R.drawable.avd_morph_play_pause);
							((Animatable) mPlayPause.getDrawable()).start();
						} else {
							mPlayPause.setImageResource(R.drawable.vector_pause);
						}
					}
				});
			}

			showOverlay(8000);
		}
	};

	private final View.OnClickListener mLockListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Flips the lock flag before calling lockScreen or unlockScreen, so the touch handler
			// sees the new state at once.
			if (mLocked) {
				mLocked = false;

				unlockScreen();
			} else {
				mLocked = true;

				lockScreen();
			}
		}
	};

	private final View.OnClickListener mClosedCaptionListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Does nothing until the subtitle view exists; otherwise it only toggles visibility.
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
		public void onSelectSubtitlesLang(int position, String item) {
			// The chosen language index is kept in the shared data. The configuration flag decides
			// whether the WebVTT track or the SMI track reloads it.
			data.subtitlesIndex = position;
			if (ConfigurationManager.getSubtitlesTrack(getApplicationContext())) {
				mediaTimeTrack.refreshSubtitles(data.subtitlesIndex);
			} else {
				mSmiTrack.refreshSubtitles(data.subtitlesIndex);
			}
		}
	};

	private final View.OnClickListener mZoomResetListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Resets the zoom only when the surface is scaled, then reapplies the current ratio
			// mode and reports 100%.
			if (isViewScale) {
				initSurfaceScale();
				changeSurfaceSize();
				showInfo("100%", 1000);
			}
		}
	};

	private final View.OnClickListener mPopupPlayerStartListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (mPwMoreMenu != null) {
				if (mPwMoreMenu.isShowing()) {
					mPwMoreMenu.dismiss();
				}
			}

			// From Android M onward the popup needs overlay permission. Without it, a permission
			// dialog is shown and the activity stays open.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (Settings.canDrawOverlays(getApplicationContext())) {

					finishActivity();

					if (data == null) {
						data = new ZonePlayerData();
					}

					data.mrl = mCurrentSourceURL;
					// Positions go out in seconds. For example, mCurrentPosition 125400 ms becomes
					// "125" and mMaxTime is divided the same way.
					data.playCurTime = Integer.toString(mCurrentPosition / 1000);
					data.studyTime = Long.toString(mStudyTime);
					data.progressTime = Long.toString(mMaxTime / 1000);
					data.arrayListBookmark = mBookmarkSimpleList.getArrayList();
					// Video dimensions are passed on only when the window-player setting is off
					// and the player knows its video format.
					if (!ConfigurationManager.getWindowPlayer(getApplicationContext())) {
						if (player != null) {
							if (player.getVideoFormat() != null) {
								data.videoWidth = player.getVideoFormat().width;
								data.videoHeight = player.getVideoFormat().height;
							}
						}
					}

					new PopupPlayerService().startService(getApplicationContext(), data);

				} else {
					dialogOverlayPermission();
				}
			} else {

				finishActivity();

				if (data == null) {
					data = new ZonePlayerData();
				}

				data.mrl = mCurrentSourceURL;
				data.playCurTime = Integer.toString(mCurrentPosition / 1000);
				data.studyTime = Long.toString(mStudyTime);
				data.progressTime = Long.toString(mMaxTime / 1000);
				data.arrayListBookmark = mBookmarkSimpleList.getArrayList();
				if (!ConfigurationManager.getWindowPlayer(getApplicationContext())) {
					if (player != null) {
						if (player.getVideoFormat() != null) {
							data.videoWidth = player.getVideoFormat().width;
							data.videoHeight = player.getVideoFormat().height;
						}
					}
				}

				new PopupPlayerService().startService(getApplicationContext(), data);

			}
		}
	};

	private final View.OnClickListener soundPlayerListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (mPwMoreMenu != null) {
				if (mPwMoreMenu.isShowing()) {
					mPwMoreMenu.dismiss();
				}
			}

			// Disables the video renderer found in onTracksChanged and clears its overrides, so
			// the same player carries on with audio only.
			DefaultTrackSelector.ParametersBuilder parametersBuilder = trackSelector.buildUponParameters();
			parametersBuilder.setRendererDisabled(videoRendererIndex, true);
			parametersBuilder.clearSelectionOverrides(videoRendererIndex);
			trackSelector.setParameters(parametersBuilder);

			// The hold flags are set and this activity's event listener is removed before the
			// player is handed to the foreground service, so this activity no longer reacts to
			// that player's events.
			needHoldProcess = true;
			needHoldPlayer = true;
			player.removeListener(mPlayerEventListener);

			data.mrl = mCurrentSourceURL;
			data.playCurTime = Integer.toString(mCurrentPosition / 1000);
			data.studyTime = Long.toString(mStudyTime);
			data.progressTime = Long.toString(mMaxTime / 1000);
			data.arrayListBookmark = mBookmarkSimpleList.getArrayList();
			new PlayerForegroundService().startService(getApplicationContext(),
					data,
					mCurrentPlayRate,
					player,
					videoTrackSelectionFactory,
					trackSelector);

			finishActivity();
		}
	};

	private final View.OnClickListener mMoreListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			MoreBottomSheet.getInstance(getMediaInfo(), getPlayerInfo(), mMoreBottomSheetListener).show(getSupportFragmentManager(), "MoreBottomSheet");
		}
	};

	private final BottomSheetListener mMoreBottomSheetListener = new BottomSheetListener() {

		@Override
		public void onBottomSheetListen(int which, int selectedIndex) {
		}

	};

	private final View.OnClickListener mRatioListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showOverlay(8000);

			// Any zoom is cleared before the next ratio mode is applied. The index goes 0 through
			// 6 and wraps from 6 back to 0.
			initSurfaceScale();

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

	private final View.OnClickListener mFinishListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			dialogFinishDialog();
		}
	};

	private final View.OnClickListener mRepeatListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showOverlay(8000);

			setRepeatSection();
		}
	};

	private final View.OnClickListener mRemainingTimeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showOverlay(8000);

			// Only flips the flag; the time label picks up the change the next time it is redrawn.
			mDisplayRemainingTime = !mDisplayRemainingTime;
		}
	};

	private final View.OnClickListener mSubtitlesMenuListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Both subtitle toggles do nothing unless subtitles exist and the popup has been
			// built. This menu variant also hides the overlay when it opens the popup.
			if (mExistSubtitles) {
				if (mPwSubtitles != null) {
					if (mPwSubtitles.isShowing()) {
						mPwSubtitles.dismiss();
					} else {
						mPwSubtitles.showAtLocation(mMore, Gravity.CENTER, 0, 0);
						hideOverlay();
					}
				}
			}
		}
	};

	private final View.OnClickListener mSubtitlesListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (mExistSubtitles) {
				if (mPwSubtitles != null) {
					if (mPwSubtitles.isShowing()) {
						mPwSubtitles.dismiss();
					} else {
						mPwSubtitles.showAtLocation(mMore, Gravity.CENTER, 0, 0);
					}
				}
			}
		}
	};
}

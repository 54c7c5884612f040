/*
 * Shows a movable, resizable floating video window that is added straight to the WindowManager,
 * plays a local or remote source through MediaPlayer on a SurfaceView, and reports viewing
 * progress to remote servers. startPopup attaches the view, starts HDMI and media-route watchers,
 * and calls setContents on a background thread, which prepares subtitles, reads stored study and
 * progress times and starts asynchronous preparation. The prepared callback posts PREPARED or
 * PREPARED_SEEK to MediaPlayerHandler, which starts playback and the study, rate,
 * capture-detection, LMS, auth and DRM timers. stopPopup detaches the view, sends a final LMS
 * report and an auth "end" request, cancels every timer and then releases the player. Timer
 * threads and the UI thread share mStudyTime, mMaxTime, the playback flags and the counters in
 * data.
 */
package kr.ixtevio.lib.zoneplayer.popup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Animatable;
import android.media.MediaPlayer;
import android.media.MediaRouter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.data.BaseInterface;
import kr.ixtevio.lib.zoneplayer.data.BookmarkData;
import kr.ixtevio.lib.zoneplayer.data.IntentDataDefine;
import kr.ixtevio.lib.zoneplayer.data.SubtitlesData;
import kr.ixtevio.lib.zoneplayer.data.ZonePlayerData;
import kr.ixtevio.lib.zoneplayer.gui.download.ContentsDatabase2;
import kr.ixtevio.lib.zoneplayer.gui.video.ExoPlayer2Activity;
import kr.ixtevio.lib.zoneplayer.gui.video.MediaPlayer2Activity;
import kr.ixtevio.lib.zoneplayer.gui.video.MediaPlayerActivity;
import kr.ixtevio.lib.zoneplayer.network.NetworkManager;
import kr.ixtevio.lib.zoneplayer.subtitles.MediaTimeProvider;
import kr.ixtevio.lib.zoneplayer.subtitles.MultiSmiTrack;
import kr.ixtevio.lib.zoneplayer.subtitles.SmiData;
import kr.ixtevio.lib.zoneplayer.subtitles.SubtitlesFileManager;
import kr.ixtevio.lib.zoneplayer.util.ConfigurationManager;
import kr.ixtevio.lib.zoneplayer.util.HttpUtil;
import kr.ixtevio.lib.zoneplayer.util.Lib;
import kr.ixtevio.lib.zoneplayer.util.OkHttpResponse;
import kr.ixtevio.lib.zoneplayer.util.StringUtil;
import kr.ixtevio.lib.zoneplayer.util.WeakHandler;
import kr.ixtevio.lib.zoneplayer.widget.StrokeTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopupPlayerView extends RelativeLayout implements BaseInterface, IntentDataDefine, PopupWindowResizeMoveMgr.ResizeMoveMgrListener{
	/**
	 * Action set on the intent that reopens the full-screen player from the back button, so the
	 * receiving activity can tell the launch came from the popup.
	 */
	public static final String ACTION_RETURN_FROM_POPUP = "action_return_from_popup";

	/**
	 * Message codes dispatched by MediaPlayerHandler on the thread that built this view.
	 */
	private static final int SURFACE_SIZE = 4;
	private static final int FADE_OUT = 1;
	private static final int SHOW_OVERLAY = 2;
	private static final int HIDE_OVERLAY = 3;
	private static final int PREPARED = 5;
	private static final int PREPARED_SEEK = 6;
	private static final int PREPARED_ERROR = 7;
	private static final int SEEK_COMPLETE = 9;
	private static final int END_REACHED = 12;
	private static final int SCHEDULE_SUBTITLE = 13;

	/**
	 * Rate timer period in milliseconds; UNIT_RATE_TIME is the same period in seconds (0.4), so
	 * five ticks add 2.0 s to each rate counter.
	 */
	private static final int PERIOD_RATE_TIME = 400;
	private static final float UNIT_RATE_TIME = (float) PERIOD_RATE_TIME / 1000;

	/**
	 * Seconds to jump per rewind or fast-forward tap, read from configuration in init; the
	 * listeners multiply it by 1000 to get milliseconds.
	 */
	private int mSkipTime;

	private Context mContext;
	/**
	 * Bound to the looper of the constructing thread; timer and background code posts view updates
	 * through it.
	 */
	private Handler mAsyncTaskHandler = new Handler();
	private PopupWindowResizeMoveMgr mResizeMoveMgr;

	private ImageView mBack;
	private ImageView mFinish;
	private ImageView mPlayPause;
	private StrokeTextView mSubtitlesView;
	private View mHeader;
	private View mLoading;
	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHolder;

	/**
	 * True while the header and play/pause button are visible; read and flipped only inside
	 * MediaPlayerHandler.
	 */
	private boolean mShowing;

	/**
	 * Playback flags read by the timer tasks to decide whether to count time or send reports; all
	 * are reset by initVariables in stopPopup.
	 */
	private boolean mPlaying;
	private boolean mFinished;
	private boolean mPaused;
	private boolean mSeeking;

	/**
	 * Set from isLocalData; it picks where subtitles come from, the DRM "mode" value and whether
	 * progress is written to the local database.
	 */
	private boolean mLocalPlay;
	/**
	 * Becomes true only when the subtitle track reports a successful parse (code 0); subtitle
	 * polling and its cancellation are skipped while it is false.
	 */
	private boolean mExistSubtitles;
	/**
	 * When mUseMaxTime is set, mMaxTime holds the furthest position reached in milliseconds and
	 * caps fast-forward; mStudyTime counts watched seconds; mPlaySeekPosition is the resume point
	 * in milliseconds.
	 */
	private boolean mUseMaxTime;
	private boolean mPlaySeek;
	private long mPlaySeekPosition;
	private long mStudyTime;
	private long mMaxTime;

	private Timer mTimerRateTime;
	private ContentsDatabase2 cb;
	private MediaPlayer mMediaPlayer;
	/**
	 * Holds the view only weakly through WeakHandler, so pending delayed messages do not keep it
	 * strongly referenced.
	 */
	private final Handler mMediaPlayerHandler = new MediaPlayerHandler(this);
	private MediaRouter mMediaRouter;
	private MediaRouter.SimpleCallback mMediaRouterCallback;
	/**
	 * Each Timer runs its tasks on its own thread; each stop method cancels the timer and sets its
	 * field back to null so the matching start can create a new one.
	 */
	private Timer timerDRM,timerLMS, timerTimes, timerDetectCapture;
	Timer timerAuth;
	private PlayerMediaTimeProvider mMediaTimeProvider = new PlayerMediaTimeProvider();
	private MultiSmiTrack mSmiTrack = new MultiSmiTrack();
	private SubtitlesFileManager mSubtitlesFileMgr = new SubtitlesFileManager(getContext());
	private HDMIPluggedReceiver hdmiReceiver;
	private Handler handler = new Handler();
	private Toast mToast;
	/**
	 * Shared content description: read by timers on background threads, updated with progress
	 * counters, and handed to the full-screen activity when returning.
	 */
	private ZonePlayerData data;

	public PopupPlayerView(Context ct){
		super(ct);
		init();
	}

	/**
	 * data must be set before init(), because init reads the video size from it.
	 */
	public PopupPlayerView(Context ct, ZonePlayerData data){
		super(ct);

		this.mContext = ct;
		this.data = data;
		init();
	}

	/**
	 * Saves the current position and study time in seconds and the furthest position in seconds
	 * (empty when max time is unused), stops the popup service, then opens a full-screen player
	 * chosen in this order: offRatePlay, decoder mode 1, API 23 or later, older API. Example: a
	 * position of 125400 ms is stored as "125".
	 */
	private final View.OnClickListener mBackListener = new View.OnClickListener() {
		public void onClick(View v) {

			data.playCurTime = Integer.toString(mMediaPlayer.getCurrentPosition()/1000);
			data.studyTime = Long.toString(mStudyTime);

			if(mUseMaxTime)
				data.progressTime = Long.toString(mMaxTime/1000);
			else
				data.progressTime = "";

			new PopupPlayerService().stopService(getContext());

			Intent i;
			// Each branch hands data over through the activity's static setContentsData before the
			// intent is built.
			if(data.offRatePlay){
				MediaPlayerActivity.setContentsData(data);
				i = new Intent(mContext, MediaPlayerActivity.class);
			}else if(ConfigurationManager.getDecoderMode(mContext) == 1){
				ExoPlayer2Activity.setContentsData(data);
				i = new Intent(mContext, ExoPlayer2Activity.class);
			}else{
				if (Build.VERSION.SDK_INT >= 23) {
					MediaPlayer2Activity.setContentsData(data);
					i = new Intent(mContext, MediaPlayer2Activity.class);
				}else {
					MediaPlayerActivity.setContentsData(data);
					i = new Intent(mContext, MediaPlayerActivity.class);
				}
			}

			i.setAction(ACTION_RETURN_FROM_POPUP);
			// Android requires this flag when an activity is started from a context that is not an
			// Activity.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(i);
		}
	};

	private final View.OnClickListener mFinishListener = new View.OnClickListener() {
		public void onClick(View v) {
			new PopupPlayerService().stopService(getContext());
		}
	};

	/**
	 * The MediaPlayer gets its display and its listeners only once the surface exists; a player
	 * released earlier is recreated here.
	 */
	private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
		public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
		}

		public void surfaceCreated(SurfaceHolder surfaceholder) {
			if(null == mMediaPlayer)
				mMediaPlayer = new MediaPlayer();

			mMediaPlayer.setDisplay(surfaceholder);
			mMediaPlayer.setOnPreparedListener(mPreparedListener);
			mMediaPlayer.setOnErrorListener(mErrorListener);
			mMediaPlayer.setOnVideoSizeChangedListener(mVideoSizeChangeListener);
			mMediaPlayer.setOnCompletionListener(mCompletionListener);
			mMediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
		}

		public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		}
	};

	/**
	 * Moves back by mSkipTime seconds, clamped at zero. Example: at 8000 ms with a 10 s skip, the
	 * target is -2000, which becomes 0.
	 */
	private final View.OnClickListener mFastRewindListener = new View.OnClickListener() {
		public void onClick(View v) {
			int position = mMediaPlayer.getCurrentPosition();
			position = position - mSkipTime * 1000;
			if(position < 0)
				position = 0;
			seekTo(position);
		}
	};

	/**
	 * Moves forward by mSkipTime seconds; when max time is in use, a target past the furthest
	 * reached point is replaced by that point and a toast is shown. Example: at 60000 ms with a 10
	 * s skip and mMaxTime 65000, the target 70000 is replaced by 65000.
	 */
	private final View.OnClickListener mFastForwardListener = new View.OnClickListener() {
		public void onClick(View v) {
			int position = mMediaPlayer.getCurrentPosition();
			position = position + mSkipTime * 1000;
			if(mUseMaxTime)
			{
				if(position > mMaxTime)
				{
					seekTo((int)mMaxTime);
					toast(getResources().getString(R.string.toast_cannot_over_max_time));
					return;
				}
			}

			seekTo(position);
		}
	};

	/**
	 * Toggles the player directly rather than through pausePlay/resumePlay, then swaps the icon on
	 * the handler thread (animated vector on API 23 and later, static image before) and shows the
	 * overlay.
	 */
	private final View.OnClickListener mPlayPauseListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.pause();

				mAsyncTaskHandler.post(new Runnable() {
					public void run() {
						if (Build.VERSION.SDK_INT >= 23) {
							// setting image resource
							mPlayPause.setImageResource(R.drawable.avd_morph_pause_play);
							// animating ...
							Animatable drawable = (Animatable) mPlayPause.getDrawable();
							drawable.start();
						} else {
							mPlayPause.setImageResource(R.drawable.vector_play);
						}
					}
				});
			} else {
				mMediaPlayer.start();

				mAsyncTaskHandler.post(new Runnable() {
					public void run() {
						if (Build.VERSION.SDK_INT >= 23) {
							// setting image resource
							mPlayPause.setImageResource(R.drawable.avd_morph_play_pause);
							// animating ...
							Animatable drawable = (Animatable) mPlayPause.getDrawable();
							drawable.start();
						} else {
							mPlayPause.setImageResource(R.drawable.vector_pause);
						}
					}
				});
			}
			showOverlay();
		}
	};

	/**
	 * Playback is not started here; after 500 ms (or 1000 ms when a resume position is pending)
	 * the handler starts playback and all timers.
	 */
	private final MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
		public void onPrepared(MediaPlayer mp) {
			mPlayPause.setImageResource(R.drawable.vector_pause);
			if (mPlaySeek)
				mMediaPlayerHandler.sendEmptyMessageDelayed(PREPARED_SEEK, 1000);
			else
				mMediaPlayerHandler.sendEmptyMessageDelayed(PREPARED, 500);
		}
	};

	private final MediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
		public void onSeekComplete(MediaPlayer mp) {
			mMediaPlayerHandler.sendEmptyMessage(SEEK_COMPLETE);
		}
	};

	/**
	 * Returning true marks the error as handled, so MediaPlayer does not go on to call the
	 * completion listener. Code -38 posts nothing; any other code posts PREPARED_ERROR, which
	 * shows a toast only when playback has not started.
	 */
	private final MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
		public boolean onError(MediaPlayer mp, int what, int extra) {
			if (what != -38)
				mMediaPlayerHandler.sendEmptyMessage(PREPARED_ERROR);
			return true;
		}
	};

	private final MediaPlayer.OnVideoSizeChangedListener mVideoSizeChangeListener = new MediaPlayer.OnVideoSizeChangedListener() {
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			mMediaPlayerHandler.sendEmptyMessage(SURFACE_SIZE);
		}
	};

	/**
	 * Shows the end toast, then stops the popup service unless the reported duration is below 1
	 * ms.
	 */
	private final MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			dialogEndReached();
			if (mp.getDuration() < 1)
				return;

			new PopupPlayerService().stopService(getContext());
		}
	};

	/**
	 * After a configuration change such as rotation, the manager re-clamps the window position and
	 * recomputes its size.
	 */
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		mResizeMoveMgr.checkMovingRange();
		mResizeMoveMgr.resizePopupPlayView();
	}

	/**
	 * The pointer index is masked off so multi-touch down/up events reach the manager as
	 * ACTION_POINTER_DOWN/UP. Returns true so every touch stays with this view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev){
		switch (ev.getAction() & MotionEvent.ACTION_MASK){
			case MotionEvent.ACTION_DOWN:
				mResizeMoveMgr.touchDown(ev);
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				mResizeMoveMgr.touchPointerDown(ev);
				break;
			case MotionEvent.ACTION_MOVE:
				mResizeMoveMgr.touchMove(ev);
				break;
			case MotionEvent.ACTION_UP:
				mResizeMoveMgr.touchUp(ev);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				mResizeMoveMgr.touchPointerUp(ev);
				break;
		}
		return true;
	}

	/**
	 * The manager's callback toggles the overlay; the event and the new size are not used here.
	 */
	@Override
	public void onEvent(MotionEvent ev, int state, int newWidth, int newHeight){
		if (!mShowing)
			showOverlay();
		else
			hideOverlay();
	}

	/**
	 * Inflates the layout into this view, wires the buttons, creates the player and registers the
	 * surface callback; it runs from the constructor before the view is added to any window.
	 */
	private void init() {

		View.inflate(getContext(), R.layout.popup_player, this);

		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// 컨트롤러(한번클릭 또는 드래그) 활성화
		setClickable(true);

		// init video sizes
		mResizeMoveMgr = new PopupWindowResizeMoveMgr(this, data.videoWidth, data.videoHeight, this);

		mHeader = findViewById(R.id.player_header);
		mBack = (ImageView) findViewById(R.id.player_back);
		mFinish = (ImageView) findViewById(R.id.player_finish);
		mLoading = findViewById(R.id.player_loading);

		mPlayPause = (ImageView) findViewById(R.id.player_play);
		mSubtitlesView = (StrokeTextView) findViewById(R.id.subtitles_view);

		mBack.setOnClickListener(mBackListener);
		mFinish.setOnClickListener(mFinishListener);

		mPlayPause.setOnClickListener(mPlayPauseListener);

		if (mMediaPlayer == null)
			mMediaPlayer = new MediaPlayer();

		mSurfaceView = (SurfaceView) findViewById(R.id.surface_player);

		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1){
			if (!ConfigurationManager.getAllowCapture(getContext())) {
				// Marks the surface secure so its content is excluded from screenshots and
				// non-secure displays; Android requires this before the containing window is
				// attached, which startPopup does later.
				mSurfaceView.setSecure(true);
			}
		}

		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceHolder.addCallback(mSurfaceCallback);

		cb = ContentsDatabase2.getInstance(getContext());
		mSkipTime = ConfigurationManager.getFastSeekTime(getContext());
	}

	/**
	 * Adds the view as a floating window with the manager's layout params and starts the watchers.
	 * Content is loaded on a new thread because setContents can download subtitle files over the
	 * network.
	 */
	public void startPopup(){

		WindowManager winMgr = (WindowManager) getContext()
				.getSystemService(Context.WINDOW_SERVICE);

		if(winMgr != null){
			Point screenSize = new Point();
			winMgr.getDefaultDisplay().getSize(screenSize);

			winMgr.addView(this, mResizeMoveMgr.getLayoutParam());
			setKeepScreenOn(true);
			startHDMIReceiver();
			startMediaRouterCallback();

			if (mPaused) {
				startLoadingAnimation();
			}

			new Thread(new Runnable() {
				@Override
				public void run() {
					if(data != null){
						setContents(data);
					}
				}
			}).start();
		}
	}

	/**
	 * The order matters: stopAllTimerScheduler reads the player's duration and position for the
	 * final report, so the player is released only after it.
	 */
	public void stopPopup(){
		WindowManager winMgr = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

		if(winMgr != null)
			winMgr.removeView(this);

		setKeepScreenOn(false);
		stopHDMIReceiver();
		stopMediaRouterCallback();
		stopAllTimerScheduler();
		initVariables();

		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	/**
	 * seekTime is in whole seconds; unparseable, zero or negative values start from the beginning.
	 * Example: "125" sets mPlaySeekPosition to 125000 ms and mPlaySeek to true.
	 */
	private void preparePlayBack(String mrl, String seekTime) {
		long dShowSeekTime = 0;
		try {
			dShowSeekTime = Long.parseLong(seekTime);
		} catch (NumberFormatException e) {}

		if (dShowSeekTime > 0) {
			mPlaySeek = true;
			mPlaySeekPosition = dShowSeekTime * 1000;
		} else {
			mPlaySeek = false;
		}

		setPlayReady(mrl);
	}

	/**
	 * Converts seconds to milliseconds, e.g. 90 becomes 90000.
	 */
	private void setMaxTime(long time) {
		mUseMaxTime = true;
		mMaxTime = time * 1000;
	}

	private void notUseMaxTime()
	{
		mUseMaxTime = false;
	}

	/**
	 * Sends a "player: zoneplayer" header with the request and prepares asynchronously, so the
	 * result arrives later through mPreparedListener or mErrorListener. Only IOException is caught
	 * here and turned into PREPARED_ERROR.
	 */
	private void setPlayReady(String url) {
		final Uri uri = Uri.parse(url);
		HashMap<String, String> headerInfo = new HashMap<String, String>();
		headerInfo.put("player", "zoneplayer");

		try {
			mMediaPlayer.setDataSource(getContext(), uri, headerInfo);
			mMediaPlayer.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
			mMediaPlayerHandler.sendEmptyMessage(PREPARED_ERROR);
		}
	}

	private void startLoadingAnimation() {
		if (mLoading != null)
			mLoading.setVisibility(View.VISIBLE);
	}

	private void stopLoadingAnimation() {
		if (mLoading != null)
			mLoading.setVisibility(View.GONE);
	}

	private void startPlayBack() {
		mPlaying = true;
		mPaused = false;
		if (mMediaPlayer != null)
			mMediaPlayer.start();
	}

	/**
	 * A new seek is ignored while one is pending; SEEK_COMPLETE clears mSeeking and hides the
	 * loading view. Targets inside the last 10 s are pulled back by 10 s. Example: with a duration
	 * of 600000 and a target of 595000, the seek goes to 585000.
	 */
	private void seekTo(long time) {
		if (mSeeking)
			return;
		startLoadingAnimation();
		if (mMediaPlayer != null) {
			long seekTime = time;
			if(seekTime > mMediaPlayer.getDuration() - 10000)
				seekTime = seekTime - 10000;
			mSeeking = true;
			mMediaPlayer.seekTo((int) seekTime);
		}
	}

	/**
	 * Unlike the button listener, resumePlay and pausePlay also update mPlaying, which the study
	 * and rate timers check.
	 */
	private void resumePlay() {
		if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
			mPlaying = true;
			mMediaPlayer.start();

			mAsyncTaskHandler.post(new Runnable() {
				public void run() {
					if (Build.VERSION.SDK_INT >= 23) {
						// setting image resource
						mPlayPause.setImageResource(R.drawable.avd_morph_play_pause);
						// animating ...
						Animatable drawable = (Animatable) mPlayPause.getDrawable();
						drawable.start();
					} else {
						mPlayPause.setImageResource(R.drawable.vector_pause);
					}
				}
			});
		}
	}

	private void pausePlay() {
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mPlaying = false;
			mMediaPlayer.pause();

			mAsyncTaskHandler.post(new Runnable() {
				public void run() {
					if (Build.VERSION.SDK_INT >= 23) {
						// setting image resource
						mPlayPause.setImageResource(R.drawable.avd_morph_pause_play);
						// animating ...
						Animatable drawable = (Animatable) mPlayPause.getDrawable();
						drawable.start();
					} else {
						mPlayPause.setImageResource(R.drawable.vector_play);
					}
				}
			});
		}
	}

	/**
	 * Removing any pending message first leaves at most one queued SHOW_OVERLAY; hideOverlay does
	 * the same for HIDE_OVERLAY.
	 */
	private void showOverlay() {
		mMediaPlayerHandler.removeMessages(SHOW_OVERLAY);
		mMediaPlayerHandler.sendEmptyMessage(SHOW_OVERLAY);
	}

	private void hideOverlay() {
		mMediaPlayerHandler.removeMessages(HIDE_OVERLAY);
		mMediaPlayerHandler.sendEmptyMessage(HIDE_OVERLAY);
	}

	/**
	 * Starts the final LMS report and the auth "end" request on their own threads first, then
	 * cancels every periodic timer and the subtitle polling loop.
	 */
	private void stopAllTimerScheduler() {
		startSingleLMSSend();
		requestConnectionAuthEnd();
		stopAuthTimer();
		stopLMSSend();
		stopDRMSend();
		stopStudyTimer();
		stopRateTimer();
		stopDetectCaptureTimer();
		cancelScheduleSubtitle();
	}

	/**
	 * Also writes a stored pause progress of 0 through ConfigurationManager.
	 */
	private void initVariables() {
		mPlaying = false;
		mFinished = false;
		mPaused = false;
		ConfigurationManager.setPauseProgress(getContext(), 0);
	}

	/**
	 * Runs on the background thread from startPopup. studyTime and progressTime are whole seconds;
	 * a value that does not parse leaves the previous field value in place. A positive progress
	 * time enables the fast-forward cap.
	 */
	private void setContents(ZonePlayerData data) {
		mLocalPlay = isLocalData(data.mrl);

		// 자막사용 유무를 설정파일로부터 읽는다.
		if (ConfigurationManager.getUseSubtitles(getContext())) {
			setSubtitlesBundles();
		}

		try {
			mStudyTime = Long.parseLong(data.studyTime);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		try {
			mMaxTime = Long.parseLong(data.progressTime);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		if(mMaxTime > 0)
			setMaxTime(mMaxTime);
		else
			notUseMaxTime();

		preparePlayBack(data.mrl, data.playCurTime);
	}

	/**
	 * Keeps only usable subtitle entries and renumbers their subtitlesID from 0 in the order kept.
	 * Local play needs a non-blank path; remote play downloads each URL into a cache file and
	 * keeps the entry only on return code 0. Example: of three local entries with the middle path
	 * blank, the first and third get IDs 0 and 1.
	 */
	public void setSubtitlesBundles() {
		ArrayList<SubtitlesData> arrayListValidSubtitles = new ArrayList<SubtitlesData>();
		if (mLocalPlay) {
			int validIndex = 0;
			for (SubtitlesData subtitlesData : data.arrayListSubtitles) {
				if (StringUtil.isNotBlank(subtitlesData.subtitlesPath)) {
					subtitlesData.subtitlesID = validIndex++;

					arrayListValidSubtitles.add(subtitlesData);
				}
			}
		} else {
			int validIndex = 0;
			for (SubtitlesData subtitlesData : data.arrayListSubtitles) {
				if (StringUtil.isNotBlank(subtitlesData.subtitlesURL)) {
					File subtitlesFile = mSubtitlesFileMgr.createCacheFile(getContext(), subtitlesData.subtitlesURL);
					int returnCode = mSubtitlesFileMgr.getSubtitlesFile(subtitlesData.subtitlesURL, subtitlesFile);
					if (returnCode == 0) {
						subtitlesData.subtitlesID = validIndex++;
						subtitlesData.subtitlesPath = subtitlesFile.getAbsolutePath();

						arrayListValidSubtitles.add(subtitlesData);
					}
				}
			}
		}

		// The list in data is refilled in place, so other holders of data see only the kept
		// entries.
		data.arrayListSubtitles.clear();
		data.arrayListSubtitles.addAll(arrayListValidSubtitles);

		// mExistSubtitles is not set true here; that happens when the track calls back onPrepared
		// with code 0.
		if(data.arrayListSubtitles != null && data.arrayListSubtitles.size() > 0)
			mSmiTrack.setTimeProvider(mMediaTimeProvider, data.arrayListSubtitles);
		else
			mExistSubtitles = false;
	}

	/**
	 * data mrl을 파라메터로 받아 로컬 데이터인지 여부를 반환한다.
	 *
	 * @param mrl data mrl
	 *
	 * @return 로컬 데이터인 경우 true, 서버 데이터인 경우(인터넷) false
	 */
	private boolean isLocalData(String mrl) {
		return StringUtil.isNotBlank(mrl)
				&& (StringUtil.startsWith(mrl, "content")
				|| StringUtil.startsWith(mrl, "http://localhost")
				|| StringUtil.startsWith(mrl, "file://"));
	}

	/**
	 * Marks playback active and starts a 1-second tick after a 1-second delay; a running timer is
	 * kept rather than replaced.
	 */
	private void startStudyTimer() {
		mPlaying = true;

		if (timerTimes == null) {
			timerTimes = new Timer();
			timerTimes.schedule(new TimesTimerTask(), 1000, 1000);
		}
	}

	private void stopStudyTimer() {
		if (timerTimes != null) {
			timerTimes.cancel();
			timerTimes = null;
		}
	}

	/**
	 * A period of 0 disables sending; shorter periods are raised to 10 s. Both arguments are
	 * seconds. Example: lmsTime "5" sends right away and then every 10 s.
	 */
	private void startLMSSend(long firstTime, long period) {
		if (period == 0)
			return;

		timerLMS = new Timer();
		if (period < 10)
			period = 10;
		timerLMS.schedule(new LMSTimerTask(), firstTime * 1000, period * 1000);
	}

	private void stopLMSSend() {
		if (timerLMS != null) {
			timerLMS.cancel();
			timerLMS = null;
		}
	}

	// Timer started when we receives url & time & auth-key data
	void startAuthTimer(long firstTime, long period) {
		// Skips unless the auth URL, time and key are all present, and replaces any running auth
		// timer. A period of 0 sends once after firstTime seconds; otherwise it repeats at no less
		// than 10 s. Example: authTime "30" sends at 30 s and then every 30 s.
		if (data == null || !StringUtil.isNotBlank(data.authUrl) || !StringUtil.isNotBlank(data.authTime) || !StringUtil.isNotBlank(data.authKey))
			return;

		stopAuthTimer();

		timerAuth = new Timer();
		if (period == 0) {
			timerAuth.schedule(new AuthTimerTask(), firstTime * 1000);
		} else {
			if (period < 10)
				period = 10;

			timerAuth.schedule(new AuthTimerTask(), firstTime * 1000, period * 1000);
		}
	}

	private void stopAuthTimer() {
		if (timerAuth != null) {
			timerAuth.cancel();
			timerAuth = null;
		}
	}

	/**
	 * Does nothing when capture is allowed; otherwise checks every 3 s after an initial 3 s delay,
	 * keeping an existing timer.
	 */
	private void startDetectCaptureTimer() {
		if (ConfigurationManager.getAllowCapture(getContext())) {
			return;
		}

		if (timerDetectCapture == null) {
			timerDetectCapture = new Timer();
			timerDetectCapture.schedule(new DetectCaptureTask(), 3000, 3000);
		}
	}

	private void stopDetectCaptureTimer() {
		if (timerDetectCapture != null) {
			timerDetectCapture.cancel();
			timerDetectCapture = null;
		}
	}

	/**
	 * Same rules as startLMSSend: 0 disables, the minimum period is 10 s, and the first call comes
	 * after firstTime seconds.
	 */
	private void startDRMSend(long firstTime, long period) {
		if (period == 0)
			return;

		timerDRM = new Timer();
		if (period < 10)
			period = 10;
		timerDRM.schedule(new DRMAuthTimerTask(), firstTime * 1000, period * 1000);
	}

	private void stopDRMSend() {
		if (timerDRM != null) {
			timerDRM.cancel();
			timerDRM = null;
		}
	}

	/**
	 * 자막 모듈 상태 리스너가 동작을 시작하도록 한다.
	 */
	private void scheduleSubtitleListener() {
		// Sets subtitle visibility from configuration on the handler thread and restarts the
		// polling loop; removing the pending message first keeps the loop single, since each
		// SCHEDULE_SUBTITLE posts the next one.
		if (mExistSubtitles) {
			if(ConfigurationManager.getUseSubtitles(getContext())){
				mAsyncTaskHandler.post(new Runnable() {
					@Override
					public void run() {
						mSubtitlesView.setVisibility(View.VISIBLE);
					}
				});
			}else{
				mAsyncTaskHandler.post(new Runnable() {
					@Override
					public void run() {
						mSubtitlesView.setVisibility(View.GONE);
					}
				});
			}

			mMediaPlayerHandler.removeMessages(SCHEDULE_SUBTITLE);
			mMediaPlayerHandler.sendEmptyMessageDelayed(SCHEDULE_SUBTITLE, 0);
		}
	}

	/**
	 * 자막 모듈 상태 리스너의 동작을 중지한다.
	 */
	private void cancelScheduleSubtitle() {
		if (mExistSubtitles) {
			mMediaPlayerHandler.removeMessages(SCHEDULE_SUBTITLE);
		}
	}

	/**
	 * Final progress report. Duration and position are read on the calling thread before the
	 * player is released; saving to the local database and posting the same fields as LMSTimerTask
	 * run on a new thread.
	 */
	private void startSingleLMSSend() {
		if (data == null || getContext() == null)
			return;

		// Milliseconds become whole seconds by integer division, e.g. 754321 becomes 754.
		final long mediaFileLength = mMediaPlayer.getDuration()/1000;
		final long seekPos = mMediaPlayer.getCurrentPosition()/1000;

		new Thread(new Runnable() {
			@Override
			public void run() {
				saveLMSInfoToLocalDB(seekPos, mStudyTime, mMaxTime/1000, mediaFileLength, seekPos);

				if (data != null) {
					// Entries left empty, such as ext-info when extInfo is null, are dropped by
					// makeSendLMSParam.
					String[] lmsInfo = { "", "", "", "", "", "", "", "", "", "" };
					lmsInfo[0] = "site-id=" + data.siteID;
					lmsInfo[1] = "user-id=" + data.userID;
					try {
						if (data.extInfo != null)
							lmsInfo[2] = "ext-info=" + URLEncoder.encode(data.extInfo, "EUC-KR");
					} catch (UnsupportedEncodingException e) {
						lmsInfo[2] = "ext-info=";
					}
					lmsInfo[3] = "duration-time=" + mediaFileLength;
					lmsInfo[4] = "play-cur-time=" + seekPos;
					if(mUseMaxTime){
						lmsInfo[5] = "progress-time=" + mMaxTime/1000;
					}else {
						lmsInfo[5] = "progress-time=";
					}
					lmsInfo[6] = "normal-time=" + getNormalTime();
					lmsInfo[7] = "rate-time=" + getRateTime();
					lmsInfo[8] = "bookmark-list=" + makeBookmarkList();
					lmsInfo[9] = "device-info=" + Lib.getDeviceUUID(getContext());

					// Send LMS info to LMS server
					String param = makeSendLMSParam(lmsInfo);

					int lmsSendTime = 0;
					try {
						lmsSendTime = Integer.parseInt(data.lmsTime);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}

					String response;
					// With an LMS period above 30 s the post is tried up to five times, 1 s apart,
					// stopping at the first response that contains "1" anywhere; shorter periods
					// post once.
					if (lmsSendTime > 30) {
						for (int i = 0; i < 5; i++) {
							NetworkManager networkManager = new NetworkManager(getContext());
							response = networkManager.httpPost(data.lmsURL, param , null);
							if (StringUtil.contains(response, "1")) {
								break;
							}

							try {
								Thread.sleep(1000);
							} catch (InterruptedException pe) {
								pe.printStackTrace();
							}
						}
					} else {
						NetworkManager networkManager = new NetworkManager(getContext());
						networkManager.httpPost(data.lmsURL, param, null);
					}

					// Resets the counters after the report, so a later report starts from zero.
					mStudyTime = 0;
					mMaxTime = 0;

					if(data != null){
						data.mNormalTime = 0;
						data.mRateTime = 0;
					}
				}
			}
		}).start();
	}

	/**
	 * Builds a JSON array of {"title","time"} objects from the bookmarks and URL-encodes it as
	 * EUC-KR. An empty list gives "%5B%5D"; an encoding failure gives "".
	 */
	private String makeBookmarkList() {
		JSONArray jsonArrayBookmark = new JSONArray();

		for (BookmarkData bookmarkData : data.arrayListBookmark) {
			JSONObject jsonObjectBookmark = new JSONObject();

			try {
				jsonObjectBookmark.put("title", bookmarkData.title);
				jsonObjectBookmark.put("time", bookmarkData.startTime);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			jsonArrayBookmark.put(jsonObjectBookmark);
		}

		try {
			return URLEncoder.encode(jsonArrayBookmark.toString(), "EUC-KR");
		} catch (UnsupportedEncodingException e) {
		}

		return "";
	}

	/**
	 * Joins the non-blank parameters, each followed by "&". Example: "a=1", "", "b=2" gives
	 * "a=1&b=2&".
	 */
	private String makeSendLMSParam(String... params) {
		StringBuilder paramBuilder = new StringBuilder();
		for (String param : params) {
			if (StringUtil.isNotBlank(param)) {
				paramBuilder.append(param);
				paramBuilder.append("&");
			}
		}
		return paramBuilder.toString();
	}

	/**
	 * Appends the parameters after "?" or after "&" when the base already holds a query. Example:
	 * base "path?x=1" with "a=2" gives "path?x=1&a=2&"; a blank base gives null.
	 */
	private String makeSendURL(String baseURL, String... params ) {
		String str = null;

		if (StringUtil.isNotBlank(baseURL)) {
			String seperator = baseURL.contains("?") ? "&" : "?";
			StringBuilder builder = new StringBuilder(baseURL + seperator);
			for (String param : params) {
				if (StringUtil.isNotBlank(param)) {
					builder.append(param);
					builder.append("&");
				}
			}

			str = builder.toString();
		}

		return str;
	}

	/**
	 * Study time 과 max time 정보를 로컬 데이터베이스에 저장한다.
	 */
	private void saveLMSInfoToLocalDB(long currentTime, long studyTime, long maxTime, long length, long seekPos) {
		// Only for local play with a file ID. The play rate is the truncated percentage of
		// position over length, e.g. 300 s of 1200 s gives 25; a length of 0 yields a float
		// infinity or NaN before the int cast.
		if (mLocalPlay && StringUtil.isNotBlank(data.fileID)) {
			int playRate = (int) ((float) seekPos / length * 100);
			if(mUseMaxTime){
				cb.saveStudyProgress(data.fileID, Long.toString(currentTime), Long.toString(studyTime), Long.toString(maxTime), playRate);
			}else{
				cb.saveStudyProgress(data.fileID, Long.toString(currentTime), Long.toString(studyTime), null, playRate);
			}
		}
	}

	/**
	 * True only for a JSON body whose "code" is the string "1"; a blank body, invalid JSON or a
	 * missing code gives false.
	 */
	private boolean parseLMSResponse(String tmpMsg) {
		if (StringUtil.isNotBlank(tmpMsg)) {
			try {
				JSONObject jsonObject = new JSONObject(tmpMsg);

				return StringUtil.equals(jsonObject.has("code") ? jsonObject.getString("code") : null, "1");
			} catch (JSONException e) {
			}
		}

		return false;
	}

	/**
	 * Registers once, and only when external display output is not allowed by configuration.
	 */
	private void startHDMIReceiver() {
		if (hdmiReceiver != null)
			return;

		if (!ConfigurationManager.getAllowMiracast(getContext())) {
			IntentFilter intentFilter = new IntentFilter();

			intentFilter.addAction("android.intent.action.HDMI_PLUGGED");
			intentFilter.addAction("com.sonyericsson.intent.action.HDMI_EVENT");

			hdmiReceiver = new HDMIPluggedReceiver();
			getContext().registerReceiver(hdmiReceiver, intentFilter);
		}
	}

	/**
	 * Mirrors the registration condition, so the receiver is unregistered only under the same
	 * setting.
	 */
	private void stopHDMIReceiver() {
		if (!ConfigurationManager.getAllowMiracast(getContext())) {
			if (hdmiReceiver != null) {
				getContext().unregisterReceiver(hdmiReceiver);
				hdmiReceiver = null;
			}
		}
	}

	/**
	 * API 17 and later only, and only once. When external display output is disallowed, a live
	 * video route that already has a presentation display triggers the dialog at once, and the
	 * callback catches later route changes.
	 */
	private void startMediaRouterCallback() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
			return;

		if (mMediaRouter != null && mMediaRouterCallback != null)
			return;

		if (!ConfigurationManager.getAllowMiracast(getContext())) {
			mMediaRouter = (MediaRouter) getContext().getSystemService(Context.MEDIA_ROUTER_SERVICE);
			if (mMediaRouter != null && mMediaRouter.getSelectedRoute(MediaRouter.ROUTE_TYPE_LIVE_VIDEO).getPresentationDisplay() != null) {
				dialogMiracastDetect();
			}

			mMediaRouterCallback = new MediaRouter.SimpleCallback() {
				@Override
				public void onRoutePresentationDisplayChanged(MediaRouter router, MediaRouter.RouteInfo info) {
					if (info.getPresentationDisplay() != null) {
						dialogMiracastDetect();
					}
				}
			};

			mMediaRouter.addCallback(MediaRouter.ROUTE_TYPE_LIVE_VIDEO, mMediaRouterCallback);
		}
	}

	private void stopMediaRouterCallback() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
			return;

		if (mMediaRouter == null || mMediaRouterCallback == null)
			return;

		if (!ConfigurationManager.getAllowMiracast(getContext())) {
			if (mMediaRouter != null)
				mMediaRouter.removeCallback(mMediaRouterCallback);
		}
	}

	/**
	 * Returns null without a user ID or DRM URL. ext-info is EUC-KR encoded, or sent raw if
	 * encoding fails; mode is "DRM" for local play and "STREAMING" otherwise. Example shape:
	 * "base?site-id=..&user-id=..&ext-info=&device-info=..&status=1&mode=STREAMING".
	 */
	private String makeDRMURL(ZonePlayerData data) {
		if (getContext() == null)
			return null;

		String seperator = "?";
		if (data != null && StringUtil.isNotBlank(data.userID) && StringUtil.isNotBlank(data.drmURL)) {
			if (data.drmURL.contains("?"))
				seperator = "&";

			String extInfo;
			if (StringUtil.isNotBlank(data.extInfo)) {
				try {
					extInfo = URLEncoder.encode(data.extInfo, "EUC-KR");
				} catch (UnsupportedEncodingException e) {
					extInfo = data.extInfo;
				}
			} else {
				extInfo = "";
			}

			return data.drmURL + seperator
					+ "site-id=" + data.siteID
					+ "&user-id=" + data.userID
					+ "&ext-info=" + extInfo
					+ "&device-info=" + Lib.getDeviceUUID(getContext())
					+ "&status=1"
					+ "&mode=" + (mLocalPlay ? "DRM" : "STREAMING");
		}

		return null;
	}

	// code 가 "0" 이면 재생을 멈추고 DRM 오류를 알린다.
	private void parseDRMAuthResponse(JSONObject rootObject) {
		// Called from timer threads. message is optional, and a JSON error is only logged, so
		// playback continues in that case.
		if (rootObject == null)
			return;

		try {
			String code = rootObject.has("code") ? rootObject.getString("code") : null;
			String message = rootObject.has("message") ? rootObject.getString("message") : null;

			if (StringUtil.equals(code, "0")) {
				if (mMediaPlayer != null && mMediaPlayer.isPlaying())
					mMediaPlayer.stop();
				dialogDRMError(message);
			}
		} catch (JSONException e) {
			Lib.log("drm auth response json fail: " + rootObject.toString());
		}
	}

	/**
	 * Reacts to either HDMI action whose "state" extra is true by pausing and calling
	 * dialogMiracastDetect, which also stops the popup service.
	 */
	private class HDMIPluggedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if (StringUtil.equals(action, "android.intent.action.HDMI_PLUGGED") || StringUtil.equals(action, "com.sonyericsson.intent.action.HDMI_EVENT")) {
					boolean state = intent.getBooleanExtra("state", false);
					if (state) {
						if (mMediaPlayer != null && mMediaPlayer.isPlaying())
							mMediaPlayer.pause();
						dialogMiracastDetect();
					}
				}
			}
		}
	}

	/**
	 * 캡쳐 프로그램이 실행 중이면 재생을 멈추는 TimerTask 입니다.
	 */
	private class DetectCaptureTask extends TimerTask {
		// 이 부분에 추가하기 원하는 Process 패키지 명을 명시
		private final String[] detectProcess = {
				"com.rsupport",
				"com.ahranta.android.scrd.m",
		};

		/**
		 * Each listed process found running posts its own pause and dialog; the dialog cancels
		 * this timer.
		 */
		@Override
		public void run() {
			for (String process : detectProcess) {
				if (Lib.isRunningProcess(getContext(), process)) {
					mAsyncTaskHandler.post(new Runnable() {
						@Override
						public void run() {
							pausePlay();
							dialogCaptureDetect();
						}
					});
				}
			}
		}
	}

	/**
	 * Runs on the looper of the constructing thread and drives the playback state machine from the
	 * messages above.
	 */
	private static class MediaPlayerHandler extends WeakHandler<PopupPlayerView> {

		MediaPlayerHandler(PopupPlayerView owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			PopupPlayerView owner = getOwner();
			switch (msg.what) {
				case FADE_OUT:
					owner.hideOverlay();
					break;
				case SHOW_OVERLAY:
					if (!owner.mShowing) {
						owner.mShowing = true;
						// The icon is chosen from the player's actual state each time the overlay
						// appears.
						if (owner.mMediaPlayer != null && owner.mMediaPlayer.isPlaying()) {
							owner.mPlayPause.setImageResource(R.drawable.vector_pause);
						} else {
							owner.mPlayPause.setImageResource(R.drawable.vector_play);
						}
						owner.mHeader.setVisibility(View.VISIBLE);
						owner.mPlayPause.setVisibility(View.VISIBLE);
					}
					break;
				case HIDE_OVERLAY:
					if (owner.mShowing) {
						owner.mHeader.setVisibility(View.GONE);
						owner.mPlayPause.setVisibility(View.GONE);

						owner.mShowing = false;
					}
					break;
				case SEEK_COMPLETE:
					owner.mSeeking = false;
					owner.stopLoadingAnimation();
					break;
				// The LMS report starts at once (first delay 0) and only with a URL and a non-"0"
				// time. Auth and DRM use the interval both as the first delay and as the period,
				// and a number that fails to parse becomes 0.
				case PREPARED:
					owner.startPlayBack();
					owner.stopLoadingAnimation();
					if (owner.data != null) {
						owner.startStudyTimer();
						owner.startRateTimer();
					}
					owner.scheduleSubtitleListener();
					owner.startDetectCaptureTimer();
					if (StringUtil.isNotBlank(owner.data.lmsURL) && StringUtil.isNotBlank(owner.data.lmsTime) && !StringUtil.equals(owner.data.lmsTime, "0")) {
						int interval = 0;
						try {
							interval = Integer.parseInt(owner.data.lmsTime.trim());
						} catch (NumberFormatException e) {
						}
						owner.startLMSSend(0, interval);
					}
					if (StringUtil.isNotBlank(owner.data.authUrl) && StringUtil.isNotBlank(owner.data.authTime)) {
						int interval = 0;
						try {
							interval = Integer.parseInt(owner.data.authTime.trim());
						} catch (NumberFormatException e) {}
						owner.startAuthTimer(interval, interval);
					}
					if (StringUtil.isNotBlank(owner.data.drmURL) && StringUtil.isNotBlank(owner.data.drmTime) && !StringUtil.equals(owner.data.drmTime, "0")) {
						int interval = 0;
						try {
							interval = Integer.parseInt(owner.data.drmTime.trim());
						} catch (NumberFormatException e) {
						}
						owner.startDRMSend(interval, interval);
					}
					break;
				// Same start-up as PREPARED, but the LMS and DRM branches skip the URL checks, and
				// "0" is left to the start methods to reject. The resume seek calls the player
				// directly, bypassing seekTo's 10-second end rule and the mSeeking flag.
				case PREPARED_SEEK:
					owner.startPlayBack();
					owner.stopLoadingAnimation();

					// Start TimerTask
					if (owner.data != null) {
						owner.startStudyTimer();
						owner.startRateTimer();
					}
					owner.scheduleSubtitleListener();
					owner.startDetectCaptureTimer();
					if (StringUtil.isNotBlank(owner.data.lmsTime) && !StringUtil.equals(owner.data.lmsTime, "0")) {
						int interval = 0;
						try {
							interval = Integer.parseInt(owner.data.lmsTime.trim());
						} catch (NumberFormatException e) {
						}
						owner.startLMSSend(0, interval);
					}

					if (StringUtil.isNotBlank(owner.data.authUrl) && StringUtil.isNotBlank(owner.data.authTime)) {
						int interval = 0;
						try {
							interval = Integer.parseInt(owner.data.authTime.trim());
						} catch (NumberFormatException e) {}
						owner.startAuthTimer(interval, interval);
					}

					if (StringUtil.isNotBlank(owner.data.drmTime)) {
						int interval = 0;
						try {
							interval = Integer.parseInt(owner.data.drmTime.trim());
						} catch (NumberFormatException e) {}
						owner.startDRMSend(interval, interval);
					}

					if (owner.mMediaPlayer != null)
						owner.mMediaPlayer.seekTo((int)owner.mPlaySeekPosition);
					break;
				case END_REACHED:
					owner.mPlaying = false;
					owner.mPlayPause.setImageResource(R.drawable.vector_play);
					owner.dialogEndReached();
					break;
				// Error code 100 is shown only before playback starts; errors during playback show
				// nothing.
				case PREPARED_ERROR:
					if (!owner.mPlaying) {
						owner.dialogError(100);
					}
					break;
				case SCHEDULE_SUBTITLE:
					// Every 500 ms pushes the current position and the selected subtitle index to
					// the track; the loop runs until removeMessages cancels it.
					if (owner.mMediaPlayer != null)
						owner.mSmiTrack.onTimedEvent(owner.data.subtitlesIndex, owner.mMediaPlayer.getCurrentPosition());
					owner.mMediaPlayerHandler.sendEmptyMessageDelayed(SCHEDULE_SUBTITLE, 500);
					break;
				case SURFACE_SIZE:
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Periodic progress report, skipped while paused or finished. Normal and rate times are zeroed
	 * after each report, so each report carries only the time since the previous one; e.g. a 10 s
	 * period of plain playback gives 25 ticks of 0.4 s, about 10.
	 */
	class LMSTimerTask extends TimerTask {
		@Override
		public void run() {
			if (mMediaPlayer == null || mPaused || mFinished || getContext() == null)
				return;

			String[] lmsInfo = { "", "", "", "", "", "", "", "", "", "" };

			if (data != null) {
				final long mediaFileLength = mMediaPlayer.getDuration()/1000;
				final long seekPos = mMediaPlayer.getCurrentPosition()/1000;

				lmsInfo[0] = "site-id=" + data.siteID;
				lmsInfo[1] = "user-id=" + data.userID;
				try {
					if (data.extInfo != null)
						lmsInfo[2] = "ext-info=" + URLEncoder.encode(data.extInfo, "EUC-KR");
				} catch (UnsupportedEncodingException e) {
					lmsInfo[2] = "ext-info=";
				}
				lmsInfo[3] = "duration-time=" + mediaFileLength;
				lmsInfo[4] = "play-cur-time=" + seekPos;
				if(mUseMaxTime){
					lmsInfo[5] = "progress-time=" + mMaxTime/1000;
				}else {
					lmsInfo[5] = "progress-time=";
				}
				lmsInfo[6] = "normal-time=" + getNormalTime();
				lmsInfo[7] = "rate-time=" + getRateTime();
				lmsInfo[8] = "bookmark-list=" + makeBookmarkList();
				lmsInfo[9] = "device-info=" + Lib.getDeviceUUID(getContext());

				// Send LMS info to LMS server
				String param = makeSendLMSParam(lmsInfo);

				String response;
				if (Integer.parseInt(data.lmsTime.trim()) > 30) {
					for (int i = 0; i < 5; i++) {
						NetworkManager networkManager = new NetworkManager(getContext());
						response = networkManager.httpPost(data.lmsURL, param , null);
						if (StringUtil.contains(response, "1")) {
							break;
						}

						try {
							Thread.sleep(1000);
						} catch (InterruptedException pe) {
							pe.printStackTrace();
						}
					}
				} else {
					NetworkManager networkManager = new NetworkManager(getContext());
					networkManager.httpPost(data.lmsURL, param, null);
				}
			}

			if (data != null) {
				data.mNormalTime = 0;
				data.mRateTime = 0;
			}
		}
	}

	/**
	 * The first run sends status "start" and later runs send "play"; sent belongs to the task
	 * instance, so a timer recreated by startAuthTimer begins with "start" again. A response with
	 * code "0" stops playback.
	 */
	private class AuthTimerTask extends TimerTask {
		boolean sent = false;

		@Override
		public void run() {
			if (data == null || mFinished)
				return;

			String response = requestConnectionAuth(sent ? "play" : "start");
			sent = true;
			JSONObject rootObject = null;
			if (StringUtil.isNotBlank(response)) {
				try {
					rootObject = new JSONObject(response);
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}

				parseDRMAuthResponse(rootObject);
			}
		}
	}

	/**
	 * Polls the DRM URL with GET and passes any JSON reply to parseDRMAuthResponse.
	 */
	private class DRMAuthTimerTask extends TimerTask {
		@Override
		public void run() {
			if (data == null)
				return;

			String response;
			JSONObject rootObject;
			String url = makeDRMURL(data);
			NetworkManager networkManager = new NetworkManager(getContext());
			response = networkManager.httpGet(url, null);
			if (StringUtil.isNotBlank(response)) {
				try {
					rootObject = new JSONObject(response);
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}

				parseDRMAuthResponse(rootObject);
			}
		}
	}

	/**
	 * Every second adds one study second while playing, and with max time in use raises mMaxTime
	 * to the current position, e.g. from 65000 to 66000 ms.
	 */
	private class TimesTimerTask extends TimerTask {
		@Override
		public void run() {
			if (mPlaying && !mFinished && !mPaused)
				mStudyTime++;

			if(mUseMaxTime)
			{
				if(!mFinished && !mPaused)
				{
					long length = mMediaPlayer.getCurrentPosition();
					if(length > mMaxTime)
						mMaxTime = length;
				}
			}
		}
	}

	/**
	 * The toast is posted through handler because this can run on a timer thread; it then pauses
	 * and stops the popup service.
	 */
	private void dialogDRMError(final String message) {
		handler.post(new Runnable(){
			public void run(){
				if (StringUtil.isNotBlank(message))
					toast(message);
				else
					toast(getResources().getString(R.string.dialog_message_drm_error));
			}
		});

		pausePlay();
		new PopupPlayerService().stopService(getContext());
	}

	private void dialogMiracastDetect() {
		handler.post(new Runnable(){
			public void run(){
				toast(getResources().getString(R.string.dialog_message_miracast_detect));
			}
		});

		pausePlay();
		new PopupPlayerService().stopService(getContext());
	}

	private void dialogCaptureDetect() {
		handler.post(new Runnable(){
			public void run(){
				toast(getResources().getString(R.string.dialog_message_detect_capture));
			}
		});

		// The timer is cancelled before the service stops, so no further detection ticks post more
		// dialogs.
		stopDetectCaptureTimer();
		pausePlay();
		new PopupPlayerService().stopService(getContext());
	}

	/**
	 * Only shows a toast; stopping the service is left to the caller.
	 */
	private void dialogEndReached() {
		handler.post(new Runnable(){
			public void run(){
				toast(getResources().getString(R.string.dialog_message_end_reached));
			}
		});

	}

	private void dialogError(final int code) {
		handler.post(new Runnable(){
			public void run(){
				toast(code + " " + getResources().getString(R.string.dialog_message_error_finish));
			}
		});
	}

	// Send connection auth request and return the response body
	String requestConnectionAuth(String sub_type) {
		if (data == null) return null;
		HashMap<String, String> params = new HashMap<>();
		params.put("user-id", data.userID);
		params.put("auth-key", data.authKey);
		params.put("status", sub_type);
		params.put("device-info", Lib.getDeviceUUID(getContext()));

		if (data != null && StringUtil.isNotBlank(data.authUrl) && StringUtil.isNotBlank(data.authTime)
				&& StringUtil.isNotBlank(data.authKey)) {
			OkHttpResponse response = HttpUtil.getInstance().get2(data.authUrl, null, params);
			if (response != null && response.getHttpResponseBody() != null) {
				return new String(response.getHttpResponseBody());
			}
		}

		return null;
	}

	/**
	 * Cancels the auth timer first so no "play" request follows the "end" request, which goes out
	 * on its own thread to avoid blocking the caller.
	 */
	void requestConnectionAuthEnd() {
		stopAuthTimer();
		new Thread(new Runnable() {
			@Override
			public void run() {
				requestConnectionAuth("end");
			}
		}).start();
	}

	/**
	 * Bridges MultiSmiTrack to this view: listeners are initialized on request, time queries
	 * return 0, and the current position arrives instead from the SCHEDULE_SUBTITLE ticks.
	 */
	private class PlayerMediaTimeProvider implements MediaTimeProvider{
		@Override
		public void scheduleUpdate(OnMediaTimeListener listener, ArrayList<SubtitlesData> arrayListSubtitles) {
			if (listener != null)
				listener.initialize(arrayListSubtitles);
		}

		// 자막 초기화
		@Override
		public void scheduleUpdate(OnMediaTimeListener listener, String mediaId, String subtitlesPath, String encoding) {
			// Initializes from the file path when one is set, otherwise from the media ID alone.
			if (StringUtil.isNotBlank(subtitlesPath)) {
				listener.initialize(mediaId, subtitlesPath, encoding);
			} else {
				listener.initialize(mediaId, encoding);
			}
		}

		@Override
		public void cancelNotifications(OnMediaTimeListener listener) {
		}

		@Override
		public long getCurrentTimeUs(boolean precise, boolean monotonic)
				throws IllegalStateException {
			return 0;
		}

		@Override
		public void notifyAt(long timeUs, OnMediaTimeListener listener) {
		}

		@Override
		public void onPrepared(int code) {
			// Any non-zero code leaves subtitles disabled.
			if (code != 0)
				return;

			mExistSubtitles = true;
		}

		// 자막 표기
		@Override
		public void onData(SmiData smiData) {
			// Subtitle text is treated as HTML markup, so its tags are rendered as formatting.
			mSubtitlesView.setText(Html.fromHtml(smiData.getText()));
		}

		private ArrayList<String> getArrayListSubtitlesTitle(ArrayList<SubtitlesData> subtitlesList) {
			ArrayList<String> arrayListSubtitlesTitle = new ArrayList<String>();
			for (int i = 0; i < subtitlesList.size(); i++) {
				arrayListSubtitlesTitle.add(subtitlesList.get(i).subtitlesTitle);
			}

			return arrayListSubtitlesTitle;
		}

		@Override
		public void onPrepared(int code, final ArrayList<SubtitlesData> parsedData) {
			// On success, enables subtitles, reselects a stored subtitle index above 0 on the
			// handler thread and starts polling.
			if (code != 0)
				return;

			mExistSubtitles = true;


			mAsyncTaskHandler.post(new Runnable() {
				public void run() {
					final ArrayList<String> arrayListSubtitlesTitle = getArrayListSubtitlesTitle(parsedData);


					if (data.subtitlesIndex > 0) {
						mSmiTrack.refreshSubtitles(data.subtitlesIndex);
					}
				}
			});

			scheduleSubtitleListener();
		}

	};

	/**
	 * Cancels the previous toast so a new message replaces it rather than waiting behind it.
	 */
	private void toast(String msg){

		if(getContext() == null)
			return;

		if (mToast != null) {
			mToast.cancel();
			mToast = null;
		}

		mToast = Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT);
		mToast.show();
	}

	/**
	 * Truncates the accumulated seconds to int, e.g. 10.8 becomes 10; getRateTime does the same.
	 */
	private int getNormalTime(){
		int nTime = (int)data.mNormalTime;
		return nTime;
	}

	private int getRateTime(){
		int nTime = (int)data.mRateTime;
		return nTime;
	}

	/**
	 * Replaces any running rate timer and ticks every 400 ms, starting at once.
	 */
	private void startRateTimer(){
		stopRateTimer();

		if(mTimerRateTime == null){
			mTimerRateTime = new Timer();
			mTimerRateTime.schedule(new RateTimerTask(), 0, PERIOD_RATE_TIME);
		}
	}

	private void stopRateTimer(){
		if(mTimerRateTime != null){
			mTimerRateTime.cancel();
			mTimerRateTime = null;
		}
	}

	private class RateTimerTask extends TimerTask {
		@Override
		public void run() {
			// Both counters grow by 0.4 s per tick only while playing, not finished and not
			// paused.
			if(!mPlaying || mFinished || mPaused)
				return;

			data.mNormalTime += UNIT_RATE_TIME;
			data.mRateTime += UNIT_RATE_TIME;
		}
	}
}

/*
 * Hosts video playback on an ExoPlayer SimpleExoPlayer drawn into a SurfaceView, with fading
 * overlay controls, bookmark, subtitle and more-menu popups, and a repeat range seek bar. initView
 * finds the views, attaches the shared listener fields and builds the player through initPlayer.
 * loadInitializer decides whether playback may use the network, starts the receivers, and runs
 * InitializeAsyncTask. showOverlay fades the controls in and posts handler messages.
 * completeDestroy undoes the receivers, audio focus and subtitle cache, and frees the player
 * unless needHoldPlayer is set. Flags such as mPaused, mShowing, mLocked and mExistSubtitles are
 * shared state that decides which of these steps run.
 */
package kr.ixtevio.lib.zoneplayer.gui.video;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.data.BaseInterface;
import kr.ixtevio.lib.zoneplayer.data.BookmarkSimpleList;
import kr.ixtevio.lib.zoneplayer.data.IntentDataDefine;
import kr.ixtevio.lib.zoneplayer.data.IntentDataParser;
import kr.ixtevio.lib.zoneplayer.data.IntentDataParserListener;
import kr.ixtevio.lib.zoneplayer.data.ZonePlayerData;
import kr.ixtevio.lib.zoneplayer.interfaces.BaseDialogListener;
import kr.ixtevio.lib.zoneplayer.interfaces.BookmarkDeleteListener;
import kr.ixtevio.lib.zoneplayer.interfaces.BookmarkSelectListener;
import kr.ixtevio.lib.zoneplayer.interfaces.SubtitlesLangSelectListener;
import kr.ixtevio.lib.zoneplayer.subtitles.SubtitlesFileManager;
import kr.ixtevio.lib.zoneplayer.util.ConfigurationManager;
import kr.ixtevio.lib.zoneplayer.util.Lib;
import kr.ixtevio.lib.zoneplayer.util.StringUtil;
import kr.ixtevio.lib.zoneplayer.widget.BookmarkAdapter;
import kr.ixtevio.lib.zoneplayer.widget.MediaButtonIntentReceiver;
import kr.ixtevio.lib.zoneplayer.widget.RangeSeekBar;
import kr.ixtevio.lib.zoneplayer.widget.StrokeTextView;
import kr.ixtevio.lib.zoneplayer.widget.SubtitlesLangAdapter;

/**
 * The activity is also the callback target for dialogs, intent data parsing and headset events.
 * Deprecated platform calls, such as the media button receiver registration, are used without
 * warnings.
 */
@SuppressWarnings("deprecation")
public class ExoPlayer2Activity extends AppCompatActivity implements BaseDialogListener, IntentDataParserListener,
													BaseInterface, IntentDataDefine, MediaButtonIntentReceiver.HeadsetEventListener {
	/**
	 * Factory, selector and player form one chain. initPlayer always rebuilds all three together,
	 * so a player never keeps a selector from an earlier build.
	 */
	AdaptiveTrackSelection.Factory videoTrackSelectionFactory;
	DefaultTrackSelector trackSelector;
	SimpleExoPlayer player;
	private SurfaceView surfaceView;
	private FrameLayout surfaceFrame;
	/**
	 * Gets mSurfaceCallback in initView, before initPlayer runs.
	 */
	private SurfaceHolder surfaceHolder;

	/**
	 * Holds the network decision for a single loadInitializer call only, because that method sets
	 * it back to false at its end.
	 */
	private boolean mNetworkAllowed;
	private boolean mPlaying;
	private boolean mFinished;

	private ProgressBar mLoading;
	private View mOverlayControllerLeft;
	private View mOverlayControllerRight;

	private boolean mReturnToPopup;
	private TextView mInfo;
	private ImageView mRepeat;
	/**
	 * Repeat bounds for the repeat mode. initVariables sets both to 0 together with mRepeatMode.
	 */
	private long mRepeatStart;
	private long mRepeatEnd;

	private Animation mFadeIn;
	private View mClosedCaptionToggle;
	private Animation mLeftEnter;
	private long mStudyTime;

	private long mMaxTime;


	private View.OnTouchListener mOnTouch;

	/**
	 * Pinch zoom state. initSurfaceScale resets all of it: scale 1, distances and sizes 0,
	 * isViewScale false.
	 */
	private float oldDist;
	private float newDist;
	private double resizeWidth;
	private double resizeHeight;
	private float resizeScale;
	/**
	 * When true, showOverlay also fades in the zoom panel.
	 */
	private boolean isViewScale;

	/**
	 * The rate label click sets this back to 1 and applies it through setPlaybackParams.
	 */
	private float mCurrentPlayRate;

	/**
	 * Loaded from the configured fast seek time as the last step of initView.
	 */
	private int mSkipTime;

	private View mFastRewind;
	private View mFastForward;
	private View mSkipPerv;
	private View mSkipNext;

    private AudioManager mAudioManager;
	private ComponentName mMediaButtonReceiverComponent;

	String infoUrl;
	View layoutPopupPlayerBottom;
	private View mBackgroundLayout;
	private BookmarkAdapter mBookmarkAdapter;
	private View mBookmarkAdd;
	private View mBookmarkList;
	private BookmarkSimpleList mBookmarkSimpleList;
	private boolean mBuffering;
	private TextView mDecoder;
	private StrokeTextView mDuration;
	private boolean mExistSubtitles;
	private ImageView mFinish;
	private boolean mLastLMSSend;
	private ListView mListViewBookmark;
	private boolean mLocalPlay;
	private ImageView mLock;
	/**
	 * When set, showOverlay shows only the background layer and the lock button, and leaves the
	 * header, controllers and progress bar hidden.
	 */
	private boolean mLocked;
	private View mMore;
	private View mOverlayController;
	private View mOverlayProgress;
	private boolean mPaused;
	private ImageView mPlayPause;
	private PopupWindow mPwBookmark;
	private PopupWindow mPwMoreMenu;
	private PopupWindow mPwSubtitles;
	private TextView mRate;
	private ImageView mRatio;
	private boolean mRepeatMode;
	private View mRotation;
	private RangeSeekBar<Integer> mSeekBar;
	/**
	 * Guards showOverlay so the fade-in animations run only when the overlay goes from hidden to
	 * shown, not on every call.
	 */
	private boolean mShowing;
	private SubtitlesLangAdapter mSubtitlesAdapter;
	private StrokeTextView mSubtitlesView;
	private StrokeTextView mTime;
	private StrokeTextView mTitle;
	private TextView mTvRotation;
	private TextView mTvSkipTime;
	private View mZoom;
	private ImageView mZoomReset;
	private StrokeTextView mZoomText;
	/**
	 * When true, completeDestroy returns before stopping and releasing the player, so the player
	 * instance outlives the teardown.
	 */
	boolean needHoldPlayer;
	/**
	 * initView raises this to 4.0 only when the 4x rate option is allowed. Otherwise it keeps its
	 * earlier value.
	 */
	private float mCurrentRateMax;
	private SubtitlesFileManager mSubtitlesFileMgr;
	private final SurfaceHolder.Callback mSurfaceCallback;
	AnalyticsListener analyticsListener;
	Player.EventListener mPlayerEventListener2;
	private final RangeSeekBar.OnRangeSeekBarChangeListener mSeekBarListener;
	private final View.OnClickListener mMoreMenuListener;
	private final View.OnClickListener mBookmarkAddListener;
	private final View.OnClickListener mBookmarkListListener;
	private final BookmarkSelectListener mBookMarkSelectListener;
	private final BookmarkDeleteListener mBookMarkDeleteListener;
	private final View.OnClickListener mSkipPrevListener;
	private final View.OnClickListener mSkipNextListener;
	private final View.OnClickListener mFastRewindListener;
	private final View.OnClickListener mFastForwardListener;
	private final View.OnClickListener mPlayPauseListener;
	private final View.OnClickListener mLockListener;
	private final View.OnClickListener mClosedCaptionListener;
	private final SubtitlesLangSelectListener mLangSelectedListener;
	private final View.OnClickListener mZoomResetListener;
	private final View.OnClickListener mPopupPlayerStartListener;
	private final View.OnClickListener mRatioListener;
	private final View.OnClickListener mFinishListener;
	private final View.OnClickListener mRepeatListener;
	private final View.OnClickListener mRemainingTimeListener;
	private final View.OnClickListener mSubtitlesListener;

	private final Handler mMediaPlayerHandler;


	/**
	 * Needs the content view to be set first, because every lookup here uses findViewById. It also
	 * creates the player through initPlayer, so mPlayerEventListener2 and analyticsListener should
	 * hold their listeners before this call.
	 */
	private void initView() {
		surfaceFrame = (FrameLayout) findViewById(R.id.frame_player);
		surfaceView = (SurfaceView) findViewById(R.id.surface_player);
		// On API 17 and above, a secure surface keeps its frames out of screenshots and non-secure
		// displays unless capture is allowed by the configuration.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !ConfigurationManager.getAllowCapture(getApplicationContext())){
			surfaceView.setSecure(true);
		}
		// The root layout, the three controller views, the header and the progress view all share
		// mOnTouch, so a touch on any of them takes the same gesture path.
		findViewById(R.id.layout_player).setOnTouchListener(mOnTouch);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(mSurfaceCallback);
		initPlayer();
		
		mLoading = (ProgressBar) findViewById(R.id.player_loading);
		mInfo = (TextView) findViewById(R.id.player_info);

		mBackgroundLayout = findViewById(R.id.player_background);
		mOverlayControllerLeft = findViewById(R.id.player_controller_left);
		mOverlayControllerRight = findViewById(R.id.player_controller_right);
		mOverlayController = findViewById(R.id.player_controller);
		mOverlayProgress = findViewById(R.id.layout_seek_bar);

		mOverlayControllerLeft.setOnTouchListener(mOnTouch);
		mOverlayControllerRight.setOnTouchListener(mOnTouch);
		mOverlayController.setOnTouchListener(mOnTouch);

		findViewById(R.id.player_header).setOnTouchListener(mOnTouch);
		findViewById(R.id.player_progress).setOnTouchListener(mOnTouch);

		mFinish = (ImageView) findViewById(R.id.player_finish);
		mFinish.setOnClickListener(mFinishListener);
		mTitle = (StrokeTextView) findViewById(R.id.player_title);

		mLock = (ImageView) findViewById(R.id.player_lock);
		mLock.setOnClickListener(mLockListener);

		mRatio = (ImageView) findViewById(R.id.player_ratio);
		mRatio.setOnClickListener(mRatioListener);

		mMore = findViewById(R.id.player_more);
		mDecoder = (TextView) findViewById(R.id.decoder_tv);
		// The stored decoder mode is used directly as an index into R.array.decoder_option, so it
		// must be in range for that array.
		mDecoder.setText(getResources().getStringArray(R.array.decoder_option)[ConfigurationManager.getDecoderMode(getApplicationContext())]);
		mZoom = findViewById(R.id.player_zoom);
		mZoomReset = (ImageView) findViewById(R.id.player_zoom_reset);
		mZoomReset.setOnClickListener(mZoomResetListener);
		mZoomText = (StrokeTextView) findViewById(R.id.player_zoom_text);

		mBookmarkAdd = findViewById(R.id.player_bookmark);
		mBookmarkAdd.setOnClickListener(mBookmarkAddListener);
		mBookmarkList = findViewById(R.id.player_bookmark_list);
		mBookmarkList.setOnClickListener(mBookmarkListListener);

		mSkipPerv = findViewById(R.id.player_skip_prev);
		mSkipNext = findViewById(R.id.player_skip_next);

		mSkipPerv.setOnClickListener(mSkipPrevListener);
		mSkipNext.setOnClickListener(mSkipNextListener);

		mFastRewind = findViewById(R.id.player_fast_rewind);
		mFastRewind.setOnClickListener(mFastRewindListener);

		mPlayPause = (ImageView) findViewById(R.id.player_play);
		mPlayPause.setOnClickListener(mPlayPauseListener);

		mFastForward = findViewById(R.id.player_fast_forward);
		mFastForward.setOnClickListener(mFastForwardListener);

		mTime = (StrokeTextView) findViewById(R.id.player_time);
		mTime.setOnClickListener(mRemainingTimeListener);

		mSeekBar = (RangeSeekBar<Integer>) findViewById(R.id.player_seek_bar);
		mSeekBar.setOnRangeSeekBarListener(mSeekBarListener);

		mDuration = (StrokeTextView) findViewById(R.id.player_length);
		mDuration.setOnClickListener(mRemainingTimeListener);
		mRotation = findViewById(R.id.player_rotation);

		mRepeat = (ImageView) findViewById(R.id.player_repeat);
		mRepeat.setOnClickListener(mRepeatListener);

		mRate = (TextView) findViewById(R.id.player_rate);
		mRate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resets playback to normal speed, whatever the rate was before.
				mCurrentPlayRate = 1;
				setPlaybackParams(mCurrentPlayRate);
				mRate.setText("X 1.0");
			}
		});

		mClosedCaptionToggle = findViewById(R.id.player_cc_on_off);
		mClosedCaptionToggle.setOnClickListener(mClosedCaptionListener);

		// Width comes from a dimension resource and height wraps the inflated menu content.
		mPwMoreMenu = new PopupWindow(getResources().getDimensionPixelSize(R.dimen.popup_width), ViewGroup.LayoutParams.WRAP_CONTENT);
		View moreMenuView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_more_menu, null);
		View decoderLayout = moreMenuView.findViewById(R.id.layout_decoder);
		TextView tvDecoder = (TextView) moreMenuView.findViewById(R.id.tv_decoder_option);
		tvDecoder.setText(getResources().getStringArray(R.array.decoder_option)[ConfigurationManager.getDecoderMode(getApplicationContext())]);
		decoderLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each more-menu entry opens its settings dialog and then hides the overlay
				// controls.
				dialogDecoderSetting();
				hideOverlay();
			}
		});
		View skipSettingLayout = moreMenuView.findViewById(R.id.layout_skip_setting);
		mTvSkipTime = (TextView) moreMenuView.findViewById(R.id.tv_skip_setting);
		// The label is built from the configured seek time in seconds followed by the localized
		// seconds string.
		mTvSkipTime.setText(ConfigurationManager.getFastSeekTime(getApplicationContext()) + getResources().getString(R.string.seconds));
		skipSettingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogSkipSetting();
				hideOverlay();
			}
		});
		moreMenuView.findViewById(R.id.layout_popup_player).setOnClickListener(mPopupPlayerStartListener);
		layoutPopupPlayerBottom = moreMenuView.findViewById(R.id.view_popup_player_bottom);

		View rotationLayout = moreMenuView.findViewById(R.id.layout_rotation);
		mTvRotation = (TextView) moreMenuView.findViewById(R.id.tv_rotation);
		mTvRotation.setText(getResources().getTextArray(R.array.rotation_option)[ConfigurationManager.getRotation(getApplicationContext())]);
		rotationLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogRotationSetting();
				hideOverlay();
			}
		});
		// Applies the saved rotation at startup. The same stored index also picks the label from
		// R.array.rotation_option.
		setRotation(ConfigurationManager.getRotation(getApplicationContext()));
		mPwMoreMenu.setContentView(moreMenuView);
		mMore.setOnClickListener(mMoreMenuListener);

		mBookmarkSimpleList = new BookmarkSimpleList();
		// The adapter is built over the list returned by mBookmarkSimpleList.getArrayList(), and
		// it reports selections and deletions through the two listener fields.
		mBookmarkAdapter = new BookmarkAdapter(this, mBookmarkSimpleList.getArrayList());
		mBookmarkAdapter.setOnBookmarkSelectListener(mBookMarkSelectListener);
		mBookmarkAdapter.setOnBookmarkDeleteListener(mBookMarkDeleteListener);
		// The bookmark popup gets a fixed size from dimension resources, unlike the wrap-content
		// menu and subtitle popups.
		mPwBookmark = new PopupWindow(getResources().getDimensionPixelSize(R.dimen.popup_width), getResources().getDimensionPixelSize(R.dimen.popup_height));
		View bookmarkView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popup_bookmark, null);
		bookmarkView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The close icon reuses the toggle, so closing runs the same path as opening.
				toggleShowBookmarkPopup();
			}
		});
		mListViewBookmark = (ListView) bookmarkView.findViewById(R.id.list_bookmark);
		mListViewBookmark.setAdapter(mBookmarkAdapter);
		mPwBookmark.setContentView(bookmarkView);

		mSubtitlesView = (StrokeTextView) findViewById(R.id.subtitles_view);

		mSubtitlesView = (StrokeTextView) findViewById(R.id.subtitles_view);
		mSubtitlesAdapter = new SubtitlesLangAdapter(getApplicationContext());
		mSubtitlesAdapter.setOnSubtitlesLangSelectListener(mLangSelectedListener);

		mPwSubtitles = new PopupWindow(getResources().getDimensionPixelSize(R.dimen.popup_width), ViewGroup.LayoutParams.WRAP_CONTENT);
		View subtitlesView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popup_subtitles, null);
		subtitlesView.findViewById(R.id.iv_close).setOnClickListener(mSubtitlesListener);

		Switch subtitlesSwitch = (Switch) subtitlesView.findViewById(R.id.sw_subtitles_on_off);
		subtitlesSwitch.setChecked(ConfigurationManager.getUseSubtitles(getApplicationContext()));
		// Each change shows or hides the subtitle view right away and saves the choice, so the
		// switch reflects it on the next launch.
		subtitlesSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					mSubtitlesView.setVisibility(View.VISIBLE);
				} else {
					mSubtitlesView.setVisibility(View.GONE);
				}
				ConfigurationManager.setUseSubtitles(getApplicationContext(), isChecked);
			}
		});

		ListView listView = (ListView) subtitlesView.findViewById(R.id.list_subtitles_lang);
		listView.setAdapter(mSubtitlesAdapter);
		mPwSubtitles.setContentView(subtitlesView);

		// On API 16 and above, the title is placed to the right of the finish button. Older
		// versions instead get the window fullscreen flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) mTitle.getLayoutParams();
			titleParams.addRule(RelativeLayout.RIGHT_OF, R.id.player_finish);
			mTitle.setLayoutParams(titleParams);
		} else {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		if (ConfigurationManager.getAllowRate4x(getApplicationContext())) {
			mCurrentRateMax = 4.0F;
		}

		mSkipTime = ConfigurationManager.getFastSeekTime(getApplicationContext());
	}

	private Animation mFadeOut;
	/**
	 * Loads the shared fade and slide animations. showOverlay uses mFadeIn, so this should run
	 * before the overlay is first shown.
	 */
	private void initAnimation() {
		mFadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		mFadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		mLeftEnter = AnimationUtils.loadAnimation(this, R.anim.left_enter);
	}

	/**
	 * Returns the video to unzoomed, untranslated placement and hides the zoom UI, so a new
	 * playback never starts with an earlier pinch state.
	 */
	private void initSurfaceScale() {
		resizeScale = 1f;
		surfaceView.setTranslationX(0f);
		surfaceView.setTranslationY(0f);
		oldDist = 0f;
		newDist = 0f;
		resizeWidth = 0;
		resizeHeight = 0;
		hideZoomMode();
		isViewScale = false;
	}

	/**
	 * Clears playback and repeat state and also sets the saved pause progress back to 0.
	 */
	private void initVariables() {
		mPlaying = false;
		mFinished = false;
		mPaused = false;
		mRepeatMode = false;
		mBuffering = false;
		mReturnToPopup = false;
		mRepeatStart = 0;
		mRepeatEnd = 0;
		mStudyTime = 0;
		mMaxTime = 0;
		ConfigurationManager.setPauseProgress(getApplicationContext(), 0L);
	}

	/**
	 * Releases any existing player before building a new one, so repeated calls never leave two
	 * players holding decoders.
	 */
	private void initPlayer() {
		if (player != null) {
			player.release();//프리
			player = null;
		}
		videoTrackSelectionFactory =
				new AdaptiveTrackSelection.Factory();//트랙 셀럭터 팩토리
		trackSelector =//트랙 셀럭터 초기화
				new DefaultTrackSelector(videoTrackSelectionFactory);
		//SimpleExoPlayer 초기화
		player = ExoPlayerFactory.newSimpleInstance(
				getApplicationContext(), trackSelector);
		player.addListener(mPlayerEventListener2);
		player.addAnalyticsListener(analyticsListener);
	}

	/**
	 * mFinished is set before finish() so that lifecycle callbacks run during finishing can see
	 * that the activity ended on purpose.
	 */
	private void finishActivity(){
		mFinished = true;
		finish();
	}
	
	/**
	 * Tears down in order: state, network, HDMI and media-router receivers, hardware settings,
	 * audio focus, media button handling, scheduled subtitle and alert tasks, subtitle cache, and
	 * finally the player.
	 */
	private void completeDestroy() {
		initVariables();
		stopNetworkStateReceiver();
		stopHDMIReceiver();
		stopMediaRouterCallback();
		restoreHardwareSettings();
		changeAudioFocus(false);
		mAudioManager.unregisterMediaButtonEventReceiver(mMediaButtonReceiverComponent);
		MediaButtonIntentReceiver.setHeadsetEventListener(null);

		if (mAudioManager != null) {
			mAudioManager = null;
		}
		
		cancelScheduleSubtitle();
		cancelSchedulePlayAlert();
		// The cached subtitle file is removed only for streamed playback that had subtitles. Local
		// playback keeps its subtitle file.
		if (mSubtitlesFileMgr != null) {
			if (mExistSubtitles && !mLocalPlay) {
				mSubtitlesFileMgr.deleteCacheFile();
			}
		}
		/**
		 * 동영상 재생을 멈추는 동시에 플레이어에서 사용하던 각종 자원들을 해제한다.
		 * 해제 후에는 플레이어를 사용할 수 없다
		 */
		if(needHoldPlayer){
			// An early return here skips stop and release, leaving the player alive for whoever
			// holds it.
			return;
		}
		if (player != null) {
			// stop(true) also resets the player state before release frees its resources.
			player.stop(true);
			player.release();
			player = null;
		}
	}
	
	/**
	 * A first start checks the network and starts the receivers, zoom reset and hardware settings.
	 * Resuming from pause skips all of that and treats the network as allowed.
	 */
	private void loadInitializer() {
		surfaceView.setVisibility(View.VISIBLE);
		if (!mPaused) {
			// Playback is allowed on Wi-Fi, when mobile data is enabled in settings, or for
			// download play. Example: on mobile data with the setting off and a normal URL,
			// dialogNetworkWarning is shown instead of loading.
			mNetworkAllowed = Lib.isWifi(this) || ConfigurationManager
					.getAllowDataNetwork(getApplicationContext()) || isDownloadPlay();
			startNetworkStateReceiver();
			startHDMIReceiver();
			startMediaRouterCallback();
			initSurfaceScale();
			getHardwareSettings();
		} else {
			mNetworkAllowed = true;
		}
		
		if (mNetworkAllowed) {
			// Runs on the thread pool executor, so the task does not wait behind other AsyncTasks
			// on the default serial executor.
			new InitializeAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else{
			dialogNetworkWarning();
		}
		mNetworkAllowed = false;
		mLastLMSSend = false;
		// Keeps the screen on while the video loads and plays.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Null intent data yields false. Otherwise the URI host must equal the download-play host
	 * string resource.
	 */
	private boolean isDownloadPlay() {
		return getIntent().getData() != null && StringUtil.equals(getIntent().getData().getHost(), getString(R.string.host_download_play));
	}

	/**
	 * Parses the launch intent. As a side effect it stores the info URL in infoUrl, so that field
	 * is only valid after this call.
	 */
	private ZonePlayerData initData() {
		Intent intent = getIntent();
		IntentDataParser dataParser = new IntentDataParser(getApplicationContext(), intent, this);
		infoUrl = dataParser.parseInfoUrl(intent);
		return (ZonePlayerData) dataParser.parseIntentData();
	}

	/**
	 * Default overlay timeout of 8000 ms. A paused player never shows the overlay.
	 */
	private void showOverlay() {
		if (mPaused) {
			return;
		}
		showOverlay(8000);
	}

	private void showOverlay(int timeout) {
		if (mPaused) {
			return;
		}
		// Message 2 is sent at once on every call, even when the overlay is already showing.
		mMediaPlayerHandler.sendEmptyMessage(2);
		if (!mShowing) {
			mShowing = true;
	        if (!mLocked) {
	        	showHeaderWithoutLock(mFadeIn, View.VISIBLE);
		        mOverlayControllerRight.startAnimation(mFadeIn);
		        mOverlayControllerRight.setVisibility(View.VISIBLE);
				mOverlayController.startAnimation(mFadeIn);
				mOverlayController.setVisibility(View.VISIBLE);
		        mOverlayProgress.startAnimation(mFadeIn);
		        mOverlayProgress.setVisibility(View.VISIBLE);
		        if (isViewScale) {
					mZoom.startAnimation(mFadeIn);
					mZoom.setVisibility(View.VISIBLE);
				}
				// Passing 0 clears ALIGN_PARENT_BOTTOM, so the subtitles are no longer pinned to
				// the bottom edge while the controls are visible.
				if (mExistSubtitles) {
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSubtitlesView.getLayoutParams();
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
					mSubtitlesView.setLayoutParams(layoutParams);
				}
	        }
	        mBackgroundLayout.startAnimation(mFadeIn);
	        mBackgroundLayout.setVisibility(View.VISIBLE);
	        mLock.startAnimation(mFadeIn);
	        mLock.setVisibility(View.VISIBLE);
		}
		Message message = mMediaPlayerHandler.obtainMessage(1);
		// A timeout of 0 posts no delayed message 1. Any other value replaces a pending message 1.
		// Example: calls at 0 s and 5 s with 8000 ms leave only one message 1, due at 13 s.
		if (timeout != 0) {
			mMediaPlayerHandler.removeMessages(1);
			mMediaPlayerHandler.sendMessageDelayed(message, timeout);
		}
	}
}

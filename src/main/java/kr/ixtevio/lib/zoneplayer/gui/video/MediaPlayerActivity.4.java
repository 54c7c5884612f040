/*
 * Plays a video with Android's MediaPlayer on a SurfaceView and draws an overlay of touch
 * controls, a more-menu popup, a bookmark popup and a subtitles popup over it. initView finds the
 * views and attaches the final listener fields, which are assigned at construction.
 * loadInitializer then creates the player, checks whether the network may be used and starts
 * InitializeAsyncTask, which reads the intent through initData. showOverlay and hideOverlay use
 * the mShowing flag and handler messages to show and hide the controls. completeDestroy undoes the
 * receivers, audio focus, cached subtitles and player that the earlier steps set up.
 */
package kr.ixtevio.lib.zoneplayer.gui.video;

import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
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
 * Also acts as the dialog callback, the intent-parser callback and the headset-event listener.
 * completeDestroy clears that last registration with a static setter.
 */
public class MediaPlayerActivity extends AppCompatActivity implements
        BaseDialogListener, IntentDataParserListener, BaseInterface, IntentDataDefine,
        MediaButtonIntentReceiver.HeadsetEventListener {

    /**
     * Used for audio focus and for media button registration. completeDestroy sets it to null, so
     * any use after teardown needs it assigned again.
     */
    private AudioManager mAudioManager;
    /**
     * Passed to unregisterMediaButtonEventReceiver during teardown, so it must be the component
     * that was registered.
     */
    private ComponentName mMediaButtonReceiverComponent;

    /**
     * Filled by initData from the launching intent, before the main player data is parsed.
     */
    String infoUrl;

    private SubtitlesFileManager mSubtitlesFileMgr;

    /**
     * mPaused has two effects: it turns showOverlay into a no-op, and it makes loadInitializer
     * skip receiver setup and the network check. mFinished is set first thing in finishActivity.
     */
    private boolean mPlaying, mPaused, mFinished;

    private boolean mReturnToPopup;
    /**
     * While mLocked is true, the overlay show and hide touch only the background and the lock
     * button. mShowing tracks whether the overlay is currently shown.
     */
    private boolean mRepeatMode, mLocked, mShowing;

    /**
     * Read from the fast-seek setting at the end of initView. The same value backs the more-menu
     * label, which appends the seconds string to it.
     */
    private int mSkipTime;
    private long mStudyTime;
    private long mMaxTime;

    /**
     * Bounds of the repeat range. initVariables resets both to 0 along with the repeat flag.
     */
    private long mRepeatStart, mRepeatEnd;

    // 버퍼링 관련
    private boolean mBuffering;

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private MediaPlayer player;

    private FrameLayout surfaceFrame;

    /**
     * Distances for pinch tracking. initSurfaceScale zeroes both so a new gesture does not reuse
     * an old baseline.
     */
    private float oldDist;
    private float newDist;

    private View mOverlayControllerLeft;
    private View mOverlayController;
    private View mOverlayProgress;

    private ImageView mFinish;
    private StrokeTextView mTitle;
    private ImageView mLock, mRatio;

    private View mMore;
    private TextView mDecoder;
    // SubMenu - popup
    private PopupWindow mPwMoreMenu;
    private TextView mTvRotation, mTvSkipTime;

    private View mZoom;
    private ImageView mZoomReset;
    private StrokeTextView mZoomText;

    private View mBookmarkAdd, mBookmarkList;
    private View mSkipPerv, mSkipNext;
    private View mFastRewind, mFastForward;
    private ImageView mPlayPause;

    private StrokeTextView mTime, mDuration;
    private RangeSeekBar<Integer> mSeekBar;
    private View mRotation;
    private ImageView mRepeat;
    private View mClosedCaptionToggle;

    // Bookmark
    private BookmarkSimpleList mBookmarkSimpleList;
    private BookmarkAdapter mBookmarkAdapter;
    private PopupWindow mPwBookmark;
    private ListView mListViewBookmark;

    // Subtitles
    private SubtitlesLangAdapter mSubtitlesAdapter;
    private PopupWindow mPwSubtitles;

    private View mBackgroundLayout;
    private ProgressBar mLoading;
    private TextView mInfo;
    private StrokeTextView mSubtitlesView;
    private boolean mExistSubtitles, mLocalPlay;

    // apply zoom effect to player
    private double resizeHeight, resizeWidth;
    private float resizeScale;
    /**
     * When true, the zoom panel fades in and out together with the overlay controls.
     */
    private boolean isViewScale;

    private Animation mFadeOut, mFadeIn, mLeftEnter;

    private boolean mLastLMSSend;
    private boolean mNetworkAllowed;

    /**
     * Final, so it is assigned at construction. showOverlay and hideOverlay post message 1 (the
     * delayed fade-out) and message 2 to it.
     */
    private final Handler mMediaPlayerHandler;

    // listeners
    private View.OnTouchListener mOnTouch;
    /**
     * These listener fields are final and assigned before initView runs, so every view can be
     * wired to them directly.
     */
    private final SurfaceHolder.Callback mSurfaceCallback;
    private final MediaPlayer.OnVideoSizeChangedListener mVideoSizeChangeListener;
    private final MediaPlayer.OnPreparedListener mPreparedListener;
    private final MediaPlayer.OnErrorListener mErrorListener;
    private final MediaPlayer.OnSeekCompleteListener mSeekCompleteListener;
    private final MediaPlayer.OnCompletionListener mCompletionListener;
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

    /**
     * Must run after the content view is set, because every findViewById here assumes the player
     * layout is inflated. It also assumes the listener fields already exist, since it passes them
     * straight to the views.
     */
    private void initView() {

        surfaceFrame = (FrameLayout) findViewById(R.id.frame_player);
        surfaceView = (SurfaceView) findViewById(R.id.surface_player);

        // 캡쳐 방지
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!ConfigurationManager.getAllowCapture(getApplicationContext())) {
                surfaceView.setSecure(true);
            }
        }

        View layout = findViewById(R.id.layout_player);
        // The root layout, both controller panels, the header and the progress area all share
        // mOnTouch. A touch anywhere on the player therefore reaches one handler.
        layout.setOnTouchListener(mOnTouch);

        surfaceHolder = surfaceView.getHolder();
        // Registered here so that later surface creation and destruction events reach
        // mSurfaceCallback.
        surfaceHolder.addCallback(mSurfaceCallback);

        mLoading = (ProgressBar) findViewById(R.id.player_loading);
        mInfo = (TextView) findViewById(R.id.player_info);

        mBackgroundLayout = findViewById(R.id.player_background);

        mOverlayControllerLeft = findViewById(R.id.player_controller_left);
        mOverlayController = findViewById(R.id.player_controller);
        mOverlayProgress = findViewById(R.id.layout_seek_bar);

        mOverlayControllerLeft.setOnTouchListener(mOnTouch);
        mOverlayController.setOnTouchListener(mOnTouch);

        View header = findViewById(R.id.player_header);
        header.setOnTouchListener(mOnTouch);
        View progress = findViewById(R.id.player_progress);
        progress.setOnTouchListener(mOnTouch);

        mFinish = (ImageView) findViewById(R.id.player_finish);
        mFinish.setOnClickListener(mFinishListener);

        mTitle = (StrokeTextView) findViewById(R.id.player_title);

        mLock = (ImageView) findViewById(R.id.player_lock);
        mLock.setOnClickListener(mLockListener);

        mRatio = (ImageView) findViewById(R.id.player_ratio);
        mRatio.setOnClickListener(mRatioListener);

        mMore = findViewById(R.id.player_more);
        mDecoder = (TextView) findViewById(R.id.decoder_tv);
        // Decoder 설정값 타이틀에 적용
        mDecoder.setText(getResources().getStringArray(R.array.decoder_option)[ConfigurationManager
                .getDecoderMode(getApplicationContext())]);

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
        mClosedCaptionToggle = findViewById(R.id.player_cc_on_off);
        mClosedCaptionToggle.setOnClickListener(mClosedCaptionListener);

        // SubMenu
        mPwMoreMenu = new PopupWindow(getResources().getDimensionPixelSize(R.dimen.popup_width),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Inflated with a null parent, so the menu view has no layout parent until it becomes the
        // popup's content.
        View subView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_more_menu, null);
        View subItemView = subView.findViewById(R.id.layout_decoder);
        TextView decoder = (TextView) subView.findViewById(R.id.tv_decoder_option);
        // Decoder 설정값 메뉴에 적용
        decoder.setText(getResources().getStringArray(R.array.decoder_option)[ConfigurationManager
                .getDecoderMode(getApplicationContext())]);
        // Each submenu row opens its dialog and then calls hideOverlay. When the overlay is
        // showing, that call also dismisses this popup.
        subItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDecoderSetting();
                hideOverlay();
            }
        });
        subItemView = subView.findViewById(R.id.layout_skip_setting);
        mTvSkipTime = (TextView) subView.findViewById(R.id.tv_skip_setting);
        // The label joins the number with the seconds string, so a stored value of 10 shows as 10
        // followed by that string.
        mTvSkipTime.setText(ConfigurationManager.getFastSeekTime(getApplicationContext()) +
                getResources().getString(R.string.seconds));
        subItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSkipSetting();
                hideOverlay();
            }
        });
        subItemView = subView.findViewById(R.id.layout_popup_player);
        subItemView.setOnClickListener(mPopupPlayerStartListener);
        subItemView = subView.findViewById(R.id.layout_rotation);
        mTvRotation = (TextView) subView.findViewById(R.id.tv_rotation);
        mTvRotation.setText(getResources().getTextArray(R.array.rotation_option)[ConfigurationManager
                .getRotation(getApplicationContext())]);
        subItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogRotationSetting();
                hideOverlay();
            }
        });

        // 화면 회전 설정 실제 화면에 적용
        setRotation(ConfigurationManager.getRotation(getApplicationContext()));

        mPwMoreMenu.setContentView(subView);
        mMore.setOnClickListener(mMoreMenuListener);

        // Bookmark
        mBookmarkSimpleList = new BookmarkSimpleList();
        mBookmarkAdapter = new BookmarkAdapter(this, mBookmarkSimpleList.getArrayList());
        mBookmarkAdapter.setOnBookmarkSelectListener(mBookMarkSelectListener);
        mBookmarkAdapter.setOnBookmarkDeleteListener(mBookMarkDeleteListener);
        mPwBookmark = new PopupWindow(getResources().getDimensionPixelSize(R.dimen.popup_width),
                getResources().getDimensionPixelSize(R.dimen.popup_height));
        View bookmarkView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popup_bookmark, null);
        View close = bookmarkView.findViewById(R.id.iv_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon uses the same toggle as the bookmark-list button, so it hides the
                // popup when it is shown.
                toggleShowBookmarkPopup();
            }
        });
        mListViewBookmark = (ListView) bookmarkView.findViewById(R.id.list_bookmark);
        mListViewBookmark.setAdapter(mBookmarkAdapter);
        mPwBookmark.setContentView(bookmarkView);

        // Subtitles
        mSubtitlesView = (StrokeTextView) findViewById(R.id.subtitles_view);

        // init subtitles view
        mSubtitlesView = (StrokeTextView) findViewById(R.id.subtitles_view);
        // Uses the application context. Language choices come back through mLangSelectedListener.
        mSubtitlesAdapter = new SubtitlesLangAdapter(getApplicationContext());
        mSubtitlesAdapter.setOnSubtitlesLangSelectListener(mLangSelectedListener);
        mPwSubtitles = new PopupWindow(getResources().getDimensionPixelSize(R.dimen.popup_width),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        View subtitlesView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popup_subtitles, null);
        close = subtitlesView.findViewById(R.id.iv_close);
        // The subtitles popup's close icon shares mSubtitlesListener.
        close.setOnClickListener(mSubtitlesListener);
        final Switch subtitlesSw = (Switch) subtitlesView.findViewById(R.id.sw_subtitles_on_off);
        // The switch starts from the saved setting, and each change both shows or hides the
        // subtitle text and saves the new value.
        subtitlesSw.setChecked(ConfigurationManager.getUseSubtitles(getApplicationContext()));
        subtitlesSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mSubtitlesView.setVisibility(View.VISIBLE);
                } else {
                    mSubtitlesView.setVisibility(View.GONE);
                }
                // 설정 값에 저장.
                ConfigurationManager.setUseSubtitles(getApplicationContext(), isChecked);
            }
        });
        ListView listView = (ListView) subtitlesView.findViewById(R.id.list_subtitles_lang);
        listView.setAdapter(mSubtitlesAdapter);
        mPwSubtitles.setContentView(subtitlesView);

        // From API 16 the title is placed to the right of the finish button. Older versions keep
        // the default placement and go full screen instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitle.getLayoutParams();
            params.addRule(RelativeLayout.RIGHT_OF, R.id.player_finish);
            mTitle.setLayoutParams(params);
        } else {
            // Hide status bar in below jelly bean inFullScreen
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // 앞, 뒤 SeekTime Setting값 설정
        mSkipTime = ConfigurationManager.getFastSeekTime(getApplicationContext());
    }

    private void initAnimation() {
        mFadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        mFadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        mLeftEnter = AnimationUtils.loadAnimation(this, R.anim.left_enter);
    }

    /**
     * Restores the video to no zoom: scale 1 and zero translation. It also clears the pinch
     * distances and cached sizes, hides the zoom panel and clears isViewScale so the overlay stops
     * showing that panel.
     */
    private void initSurfaceScale() {
        resizeScale = 1.0f;
        surfaceView.setTranslationX(0);
        surfaceView.setTranslationY(0);
        oldDist = 0.0f;
        newDist = 0.0f;
        resizeWidth = 0.0f;
        resizeHeight = 0.0f;
        hideZoomMode();
        isViewScale = false;
    }

    /**
     * Puts playback, buffering, repeat and popup-return flags back to their defaults, zeroes the
     * timers, and saves a pause progress of 0 in the configuration.
     */
    private void initVariables() {
        // config setting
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

        ConfigurationManager.setPauseProgress(MediaPlayerActivity.this.getApplicationContext(), (long) 0);
    }

    /**
     * mFinished is set before the player is stopped. stop is called only while the player is
     * playing, and release is left to completeDestroy.
     */
    private void finishActivity() {
        mFinished = true;

        if (player != null && player.isPlaying()) {
            player.stop();
        }

        finish();
    }

    /**
     * Undoes what loadInitializer started. The order is: reset state, stop the network, HDMI and
     * MediaRouter listeners, restore hardware settings, give up audio focus, clear media-button
     * and headset hooks, cancel subtitle and alert schedules, then release the player.
     */
    private void completeDestroy() {
        initVariables();

        stopNetworkStateReceiver();
        stopHDMIReceiver();
        stopMediaRouterCallback();

        restoreHardwareSettings();

        // audio focus off
        changeAudioFocus(false);
        mAudioManager.unregisterMediaButtonEventReceiver(mMediaButtonReceiverComponent);
        MediaButtonIntentReceiver.setHeadsetEventListener(null);

        if (mAudioManager != null)
            mAudioManager = null;

        cancelScheduleSubtitle();
        cancelSchedulePlayAlert();

        // The cached subtitle file is deleted only when subtitles were loaded and the playback was
        // not local. A local subtitle file is left in place.
        if (mSubtitlesFileMgr != null) {
            if (mExistSubtitles && !mLocalPlay) {
                mSubtitlesFileMgr.deleteCacheFile();
            }
        }

        // Stop and release come before the field is nulled, so the next loadInitializer builds a
        // new MediaPlayer instead of using a released one.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * Called to start or resume playback. The player is created only when the field is null, so a
     * paused resume keeps the existing instance and its listeners.
     */
    private void loadInitializer() {

        surfaceView.setVisibility(View.VISIBLE);

        if (player == null) {
            player = new MediaPlayer();

            // All five callbacks are attached before any data source is set, so prepare, error,
            // size, seek and completion events all reach the activity.
            player.setOnPreparedListener(mPreparedListener);
            player.setOnErrorListener(mErrorListener);
            player.setOnVideoSizeChangedListener(mVideoSizeChangeListener);
            player.setOnSeekCompleteListener(mSeekCompleteListener);
            player.setOnCompletionListener(mCompletionListener);
        }

        // NOTE
        // 일시정지 상태에서 다른 작업 후 MediaPlayerActivity로 복구 중인 경우에 mNetworkAllowed 값에 대한
        // 예외 처리.
        if (!mPaused) {
            // The network may be used on Wi-Fi, when mobile data is allowed in settings, or when
            // the intent is a download-play link. For example, on mobile data with the setting
            // off, a normal stream is blocked unless its host matches host_download_play.
            mNetworkAllowed = (Lib.isWifi(this) || ConfigurationManager.getAllowDataNetwork(getApplicationContext()) || isDownloadPlay());
            // 네트워크 상태 변화 수신 시작
            startNetworkStateReceiver();
            // HDMI 상태 변화에 따른 작업
            startHDMIReceiver();
            // MediaRouter 변화에 따른 작업
            startMediaRouterCallback();
            // zoom ratio
            initSurfaceScale();

            // 장치 하드웨어 재생설정값으로 변경
            getHardwareSettings();
        } else {
            // On a paused resume the listeners are already running and the zoom state is kept, so
            // the network check is skipped and treated as passed.
            mNetworkAllowed = true;
        }

        // play activity
        if (mNetworkAllowed) {
            // Runs on the thread-pool executor, not the default serial one, so this task does not
            // wait behind other AsyncTasks.
            new InitializeAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // When blocked, no initialization task starts and the user gets the network warning
            // dialog.
            dialogNetworkWarning();
        }

        // The decision is used only for this call and then cleared. The LMS-send flag is reset for
        // the new session.
        mNetworkAllowed = false;
        mLastLMSSend = false;

        // init screenOn setting
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * True only when the intent has a data URI whose host equals the host_download_play string. An
     * intent with no data is always false.
     */
    private boolean isDownloadPlay() {
       return getIntent().getData() != null &&
                StringUtil.equals(getIntent().getData().getHost(), getString(R.string.host_download_play));
    }

    /**
     * The parser gets this activity as its listener. infoUrl is parsed before the main data, and
     * the result is cast to ZonePlayerData.
     */
    private ZonePlayerData initData() {
        Intent intent = getIntent();
        IntentDataParser intentDataParser = new IntentDataParser(getApplicationContext(), intent, this);

        ZonePlayerData data;
        infoUrl = intentDataParser.parseInfoUrl(intent);
        data = (ZonePlayerData) intentDataParser.parseIntentData();

        return data;
    }

    /* ---- Helper methods ---- */
    private void showOverlay() {
        if (mPaused) return;
        showOverlay(8000);
    }

    /**
     * A msec of 0 schedules no new fade-out, and it also does not cancel one that is already
     * pending. So a fade-out queued by an earlier call still fires.
     */
    private void showOverlay(int msec) {
        if (mPaused) return;

        // Message 2 is sent on every call, even when the overlay is already showing. hideOverlay
        // removes any that are still pending.
        mMediaPlayerHandler.sendEmptyMessage(2);
        // The fade-in animations run only on the change from hidden to shown. Repeated calls only
        // refresh the timer and the play/pause icon.
        if (!mShowing) {
            mShowing = true;

            // While locked, only the background and lock button appear, so the lock can be undone
            // without showing the playback controls.
            if (!mLocked) {
                showHeaderWithoutLock(mFadeIn, View.VISIBLE);
                mOverlayController.startAnimation(mFadeIn);
                mOverlayController.setVisibility(View.VISIBLE);
                mOverlayProgress.startAnimation(mFadeIn);
                mOverlayProgress.setVisibility(View.VISIBLE);
                if (isViewScale) {
                    mZoom.startAnimation(mFadeIn);
                    mZoom.setVisibility(View.VISIBLE);
                }
                // release the subtitles view from the bottom while the controller is visible
                if (mExistSubtitles) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSubtitlesView.getLayoutParams();
                    // A rule value of 0 removes the bottom alignment, letting the subtitle text
                    // move off the bottom while the controls cover that area.
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    mSubtitlesView.setLayoutParams(params);
                }
            }
            mBackgroundLayout.startAnimation(mFadeIn);
            mBackgroundLayout.setVisibility(View.VISIBLE);
            mLock.startAnimation(mFadeIn);
            mLock.setVisibility(View.VISIBLE);
        }

        // schedule fade out
        Message msg = mMediaPlayerHandler.obtainMessage(1);
        if (msec != 0) {
            mMediaPlayerHandler.removeMessages(1);
            mMediaPlayerHandler.sendMessageDelayed(msg, msec);
        }

        // Refreshes the play/pause icon every time, even when the overlay was already showing.
        updateOverlayPausePlay();
    }

    /**
     * The subtitle text is pinned back to the bottom even when the overlay is already hidden, so
     * calling this twice is harmless.
     */
    private void hideOverlay() {
        // align the subtitles view to the bottom
        if (mExistSubtitles) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSubtitlesView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            mSubtitlesView.setLayoutParams(params);
        }
        if (mShowing) {
            // Only message 2 is removed here. A queued message 1 may still arrive after the
            // overlay is hidden.
            mMediaPlayerHandler.removeMessages(2);
            // This mirrors showOverlay. While locked, the controls were never shown, so only the
            // background and lock button are faded out.
            if (!mLocked) {
                showHeaderWithoutLock(mFadeOut, View.INVISIBLE);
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
            // Cleared after the animations so that the next showOverlay runs the fade-in branch
            // again.
            mShowing = false;

            // The more-menu popup is dismissed only when the overlay was showing. If the overlay
            // is already hidden, this call leaves an open menu as it is.
            if (mPwMoreMenu != null && mPwMoreMenu.isShowing()) {
                mPwMoreMenu.dismiss();
            }
        }
    }
}

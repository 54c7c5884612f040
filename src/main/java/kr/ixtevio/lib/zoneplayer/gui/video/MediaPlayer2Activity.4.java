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

public class MediaPlayer2Activity extends AppCompatActivity implements BaseDialogListener, IntentDataParserListener, BaseInterface, IntentDataDefine, MediaButtonIntentReceiver.HeadsetEventListener {

    String infoUrl;

    private MediaPlayer player;
    private final Handler mMediaPlayerHandler;
    
    private SurfaceView surfaceView;
    private FrameLayout surfaceFrame;
    private SurfaceHolder surfaceHolder;
    private ProgressBar mLoading;
    private TextView mInfo;

    private View mOverlayControllerLeft, mOverlayControllerRight, mOverlayController, mOverlayProgress;

    private boolean mShowing, mLocked, mPlaying, mPaused, mFinished, mBuffering, mRepeatMode, mReturnToPopup;
    private Animation mFadeOut, mFadeIn, mLeftEnter;
    private ImageView mFinish;
    private StrokeTextView mSubtitlesView;
    private View mBackgroundLayout, mRotation;
    private StrokeTextView mTitle, mTime, mDuration;
    private ImageView mLock, mRatio, mZoomReset, mPlayPause, mRepeat;
    private View mMore, mZoom, mSkipPerv, mSkipNext, mFastForward, mFastRewind;
    private StrokeTextView mZoomText;
    private View mBookmarkAdd, mBookmarkList;
    private TextView mDecoder, mRate;
    private TextView mTvRotation, mTvSkipTime;
    private ListView mListViewBookmark;
    private PopupWindow mPwMoreMenu, mPwBookmark, mPwSubtitles;
    private BookmarkAdapter mBookmarkAdapter;
    private BookmarkSimpleList mBookmarkSimpleList;
    private SubtitlesLangAdapter mSubtitlesAdapter;
    private RangeSeekBar<Integer> mSeekBar;

    private boolean mNetworkAllowed, mLastLMSSend, mLocalPlay, isViewScale;
    private float resizeScale, newDist, oldDist;
    private double resizeWidth, resizeHeight;
    private int mSkipTime;
    private long mRepeatStart, mRepeatEnd, mStudyTime, mMaxTime;
    private float mCurrentRateMax;
    private AudioManager mAudioManager;
    private ComponentName mMediaButtonReceiverComponent;

    private SubtitlesFileManager mSubtitlesFileMgr;
    private boolean mExistSubtitles;

    private View mClosedCaptionToggle;

    private View.OnTouchListener mOnTouch;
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

    private void initView() {
        surfaceFrame = (FrameLayout) findViewById(R.id.frame_player);
        surfaceView = (SurfaceView) findViewById(R.id.surface_player);

        // 화면 캡처가 허용되지 않으면 surfaceView를 보안 처리한다.
        if(Build.VERSION.SDK_INT >= 17) {
            if(!ConfigurationManager.getAllowCapture(getApplicationContext())) {
                surfaceView.setSecure(true);
            }
        }

        findViewById(R.id.layout_player).setOnTouchListener(mOnTouch);

        findViewById(R.id.player_header).setOnTouchListener(mOnTouch);

        findViewById(R.id.player_progress).setOnTouchListener(mOnTouch);

        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(mSurfaceCallback);
        
        mLoading = (ProgressBar) findViewById(R.id.player_loading);
        
        mInfo = (TextView) findViewById(R.id.player_info);
        mBackgroundLayout = findViewById(R.id.player_background);
        mOverlayControllerLeft = findViewById(R.id.player_controller_left);
        mOverlayControllerLeft.setOnTouchListener(mOnTouch);
        mOverlayControllerRight = findViewById(R.id.player_controller_right);
        mOverlayControllerRight.setOnTouchListener(mOnTouch);
        mOverlayController = findViewById(R.id.player_controller);
        mOverlayController.setOnTouchListener(mOnTouch);
        mOverlayProgress = findViewById(R.id.layout_seek_bar);

        mFinish = (ImageView) findViewById(R.id.player_finish);
        mFinish.setOnClickListener(mFinishListener);
        mTitle = (StrokeTextView) findViewById(R.id.player_title);

        mLock = (ImageView) findViewById(R.id.player_lock);
        mLock.setOnClickListener(mLockListener);
        mRatio = (ImageView) findViewById(R.id.player_ratio);
        mRatio.setOnClickListener(mRatioListener);

        mMore = findViewById(R.id.player_more); // 동영상 재생 중 더보기 버튼
        mDecoder = (TextView) findViewById(R.id.decoder_tv);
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
        mSeekBar = (RangeSeekBar) findViewById(R.id.player_seek_bar);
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
                resetRate();
            }
        });
        mClosedCaptionToggle = findViewById(R.id.player_cc_on_off);
        mClosedCaptionToggle.setOnClickListener(mClosedCaptionListener);

        // 동영상 재생 중 더보기 (MORE) => 디코더, 건너뛰기 시간, 팝업 플레이어, 화면 회전 선택
        int width = getResources().getDimensionPixelSize(R.dimen.popup_width);
        mPwMoreMenu = new PopupWindow(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View view = inflater.inflate(R.layout.layout_more_menu, null);

        // 동영상 재생 중 더보기 => 디코더
        View layoutDecoderView = view.findViewById(R.id.layout_decoder);
        TextView tvDecoderView = (TextView) view.findViewById(R.id.tv_decoder_option);
            tvDecoderView.setText(getResources().getStringArray(R.array.decoder_option)[ConfigurationManager.getDecoderMode(getApplicationContext())]);
        layoutDecoderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDecoderSetting();
                hideOverlay();
            }
        });

        // 동영상 재생 중 더보기 => 건너뛰기 시간
        View layoutSkipTimeView = view.findViewById(R.id.layout_skip_setting);
        mTvSkipTime = (TextView) view.findViewById(R.id.tv_skip_setting);
        mTvSkipTime.setText(ConfigurationManager.getFastSeekTime(getApplicationContext()) + getResources().getString(R.string.seconds));
        layoutSkipTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSkipSetting();
                hideOverlay();
            }
        });

        // 동영상 재생 중 더보기 => 팝업 플레이어
        View layoutPopupPlayer = view.findViewById(R.id.layout_popup_player);
        layoutPopupPlayer.setOnClickListener(mPopupPlayerStartListener);

        // 동영상 재생 중 더보기 => 화면 회전
        View layoutRotationView = view.findViewById(R.id.layout_rotation);
        mTvRotation = (TextView) view.findViewById(R.id.tv_rotation);
        mTvRotation.setText(getResources().getTextArray(R.array.rotation_option)[ConfigurationManager.getRotation(getApplicationContext())]);
        layoutRotationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogRotationSetting();
                hideOverlay();
            }
        });

        // 저장된 회전 설정을 플레이어에 적용한다.
        setRotation(ConfigurationManager.getRotation(getApplicationContext()));

        mPwMoreMenu.setContentView(view);
        mMore.setOnClickListener(mMoreMenuListener);

        mBookmarkSimpleList = new BookmarkSimpleList();
        mBookmarkAdapter = new BookmarkAdapter(this, mBookmarkSimpleList.getArrayList());
        mBookmarkAdapter.setOnBookmarkSelectListener(mBookMarkSelectListener);
        mBookmarkAdapter.setOnBookmarkDeleteListener(mBookMarkDeleteListener);

        int bookmarkWidth = getResources().getDimensionPixelSize(R.dimen.popup_width);
        int height = getResources().getDimensionPixelSize(R.dimen.popup_height);
        mPwBookmark = new PopupWindow(bookmarkWidth, height);
        View bookmarkPopupview = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popup_bookmark, null);
        View close = bookmarkPopupview.findViewById(R.id.iv_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleShowBookmarkPopup();
            }
        });

        mListViewBookmark = (ListView) bookmarkPopupview.findViewById(R.id.list_bookmark);
        mListViewBookmark.setAdapter(mBookmarkAdapter);

        mPwBookmark.setContentView(bookmarkPopupview);
        mSubtitlesView = (StrokeTextView) findViewById(R.id.subtitles_view);
        mSubtitlesView = (StrokeTextView) findViewById(R.id.subtitles_view);

        mSubtitlesAdapter = new SubtitlesLangAdapter(getApplicationContext());
        mSubtitlesAdapter.setOnSubtitlesLangSelectListener(mLangSelectedListener);
        int subWidth = getResources().getDimensionPixelSize(R.dimen.popup_width);
        mPwSubtitles = new PopupWindow(subWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        View subView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popup_subtitles, null);

        View ivClose = subView.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(mSubtitlesListener);

        Switch swSub = (Switch) subView.findViewById(R.id.sw_subtitles_on_off);
        swSub.setChecked(ConfigurationManager.getUseSubtitles(getApplicationContext()));
        swSub.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // on, off에 따라 자막 표시 영역 on,off
                if (isChecked) {
                    mSubtitlesView.setVisibility(View.VISIBLE);
                } else {
                    mSubtitlesView.setVisibility(View.GONE);
                }

                ConfigurationManager.setUseSubtitles(getApplicationContext(), isChecked);
            }
        });

        // 등록되어 있는 자막 언어 목록
        ListView mListViewSubtitlesLang = (ListView) subView.findViewById(R.id.list_subtitles_lang);
        mListViewSubtitlesLang.setAdapter(mSubtitlesAdapter);
        mPwSubtitles.setContentView(subView);

        if(Build.VERSION.SDK_INT >= 16){
            // 제목을 종료 버튼 오른쪽에 배치한다.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mTitle.getLayoutParams();
            params.addRule(RelativeLayout.RIGHT_OF, R.id.player_finish);
            mTitle.setLayoutParams(params);
        }else{
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        if (ConfigurationManager.getAllowRate4x(getApplicationContext())) {
            mCurrentRateMax = 4.0f;
        }

        mSkipTime = ConfigurationManager.getFastSeekTime(getApplicationContext());
    }

    private void initAnimation() {
        mFadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        mFadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        mLeftEnter = AnimationUtils.loadAnimation(this, R.anim.left_enter);
    }

    private void initSurfaceScale() {
        resizeScale = 1;
        surfaceView.setTranslationX(0);
        surfaceView.setTranslationY(0);
        oldDist = 0;
        newDist = 0;
        resizeWidth = 0;
        resizeHeight = 0;
        hideZoomMode();
        isViewScale = false;
    }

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

        ConfigurationManager.setPauseProgress(getApplicationContext(), 0);
    }

    private void finishActivity() {
        mFinished = true;

        if (player != null && player.isPlaying()) {
            player.stop();
        }

        finish();
    }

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

        if (mSubtitlesFileMgr != null && mExistSubtitles) {
            if (!mLocalPlay) {
                mSubtitlesFileMgr.deleteCacheFile();
            }
        }

        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    private void loadInitializer() {
        surfaceView.setVisibility(SurfaceView.VISIBLE);
        if (player == null) {
            player = new MediaPlayer();

            player.setOnPreparedListener(mPreparedListener);
            player.setOnErrorListener(mErrorListener);
            player.setOnVideoSizeChangedListener(mVideoSizeChangeListener);
            player.setOnSeekCompleteListener(mSeekCompleteListener);
            player.setOnCompletionListener(mCompletionListener);
        }

        if (!mPaused) {
            mNetworkAllowed = Lib.isWifi(this) || ConfigurationManager.getAllowDataNetwork(getApplicationContext()) || isDownloadPlay();
            startNetworkStateReceiver();
            startHDMIReceiver();
            startMediaRouterCallback();

            initSurfaceScale();

            getHardwareSettings();
        } else {
            mNetworkAllowed = true;
        }

        if (mNetworkAllowed) {
            InitializeAsyncTask task = new InitializeAsyncTask();
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            dialogNetworkWarning();
        }

        mNetworkAllowed = false;
        mLastLMSSend = false;

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private boolean isDownloadPlay() {
        return (getIntent().getData() != null && StringUtil.equals(getIntent().getData().getHost(), getString(R.string.host_download_play)));
    }

    private ZonePlayerData initData() {
        Intent queryIntent = getIntent();

        IntentDataParser parser = new IntentDataParser(getApplicationContext(), queryIntent, this);
        infoUrl = parser.parseInfoUrl(queryIntent);

        return (ZonePlayerData) parser.parseIntentData();
    }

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

                if (mExistSubtitles) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSubtitlesView.getLayoutParams();
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    mSubtitlesView.setLayoutParams(params);
                }
            }

            mBackgroundLayout.startAnimation(mFadeIn);
            mBackgroundLayout.setVisibility(View.VISIBLE);

            mLock.startAnimation(mFadeIn);
            mLock.setVisibility(View.VISIBLE);
        }

        // timeout이 0이면 자동으로 숨기지 않는다.
        Message message = mMediaPlayerHandler.obtainMessage(1);
        if (timeout != 0) {
            mMediaPlayerHandler.removeMessages(1);
            mMediaPlayerHandler.sendMessageDelayed(message, timeout);
        }
    }

    private void hideOverlay() {
        if (mExistSubtitles) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSubtitlesView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mSubtitlesView.setLayoutParams(params);
        }

        if (mShowing) {
            mMediaPlayerHandler.removeMessages(2);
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

            if (mPwMoreMenu != null && mPwMoreMenu.isShowing()) {
                mPwMoreMenu.dismiss();
            }
        }
    }

}

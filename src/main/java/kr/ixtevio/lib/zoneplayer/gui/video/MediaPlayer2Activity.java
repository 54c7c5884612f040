package kr.ixtevio.lib.zoneplayer.gui.video;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRouter;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import java.util.Timer;
import kr.ixtevio.lib.zoneplayer.data.BaseInterface;
import kr.ixtevio.lib.zoneplayer.data.BookmarkSimpleList;
import kr.ixtevio.lib.zoneplayer.data.IntentDataDefine;
import kr.ixtevio.lib.zoneplayer.data.IntentDataParserListener;
import kr.ixtevio.lib.zoneplayer.data.ZonePlayerData;
import kr.ixtevio.lib.zoneplayer.gui.download.ContentsDatabase2;
import kr.ixtevio.lib.zoneplayer.interfaces.BaseDialogListener;
import kr.ixtevio.lib.zoneplayer.interfaces.BookmarkDeleteListener;
import kr.ixtevio.lib.zoneplayer.interfaces.BookmarkSelectListener;
import kr.ixtevio.lib.zoneplayer.interfaces.BottomSheetListener;
import kr.ixtevio.lib.zoneplayer.interfaces.EditTextDialogListener;
import kr.ixtevio.lib.zoneplayer.interfaces.IndexSelectListener;
import kr.ixtevio.lib.zoneplayer.interfaces.SingleChoiceDialogListener;
import kr.ixtevio.lib.zoneplayer.interfaces.SubtitlesLangSelectListener;
import kr.ixtevio.lib.zoneplayer.subtitles.MultiSmiTrack;
import kr.ixtevio.lib.zoneplayer.subtitles.SubtitlesFileManager;
import kr.ixtevio.lib.zoneplayer.subtitles2.model.MediaTimeTrack;
import kr.ixtevio.lib.zoneplayer.util.StringUtil;
import kr.ixtevio.lib.zoneplayer.widget.BookmarkAdapter;
import kr.ixtevio.lib.zoneplayer.widget.MediaButtonIntentReceiver;
import kr.ixtevio.lib.zoneplayer.widget.PlayerDialog;
import kr.ixtevio.lib.zoneplayer.widget.RangeSeekBar;
import kr.ixtevio.lib.zoneplayer.widget.StrokeTextView;
import kr.ixtevio.lib.zoneplayer.widget.SubtitlesLangAdapter;

public class MediaPlayer2Activity extends AppCompatActivity implements BaseDialogListener, IntentDataParserListener,
        BaseInterface, IntentDataDefine, MediaButtonIntentReceiver.HeadsetEventListener {

    private static ZonePlayerData data;

    private static final int BUFFERING_END = 9;
    private static final int BUFFERING_START = 8;
    private static final int END_REACHED = 12;

    private static final int FADE_OUT = 1;
    private static final int THRESHOLD = 80;
    private static final float UNIT_RATE_TIME = 0.4F;
    private static final int PERIOD_RATE_TIME = (int) (1000 / (1 / UNIT_RATE_TIME));

    private static final int FADE_OUT_INFO = 4;
    private static final int INIT_LIST = 11;


    private static final int OVERLAY_INFINITE = 3600000;
    private static final int OVERLAY_TIMEOUT = 8000;
    private static final int PREPARED = 5;
    private static final int PREPARED_ERROR = 7;
    private static final int PREPARED_SEEK = 6;
    private static final int REPEAT_MODE = 10;
    private static final int SCHEDULE_CHECK_PLAY_ALERT = 14;
    private static final int SCHEDULE_SUBTITLE = 13;
    private static final int SHOW_PROGRESS = 2;
    final float RATE_MIN;
    final float RATE_MAX;
    final float RATE_MAX_4X;

    final float SCALE_MIN;
    final float SCALE_MAX;
    private static final int SURFACE_SIZE = 3;
    private static final int SURFACE_BEST_FIT = 0;
    private static final int SURFACE_FIT_HORIZONTAL = 1;
    private static final int SURFACE_FIT_VERTICAL = 2;
    private static final int SURFACE_FILL = 3;
    private static final int SURFACE_4_3 = 5;
    private static final int SURFACE_16_9 = 4;
    private static final int SURFACE_ORIGINAL = 6;
    private static final int SYSTEM_UI = 40;
    private int mCurrentSize = SURFACE_BEST_FIT;
    private double resizeWidth, resizeHeight;
    private float resizeScale;

    float playerBrightness;
    private float mCurrentPlayRate, mCurrentRateMax;
    private int mUiVisibility;

    private Timer timerDetectCapture;                        //화면 캡쳐 감지를 위한 타이머
    private boolean isViewCaptureAlert;                        //PC화면 공유 감지 알림창 Visible 상태
    private boolean isViewClosedCaption;                    //ClosedCaption On/Off 토글
    private boolean isViewMiracastAlert;                    //HDMI 동기화 감지 알림창 Visible 상태
    private boolean isViewScale;                            //Zoom 설정 버튼 Visible 상태
    private boolean mNetworkChangeAlert;                    //현재 네트워크 상태를 알림창 Visible 상태
    private HDMIPluggedReceiver hdmiReceiver;                // HDMI 동기화 상태 리시버
    private NetworkStateReceiver netStateReceiver;            //네트워크 상태 리시버
    private HeadsetStateReceiver headsetReceiver;            // 헤드셋 머지 분리 리스너
    private ContentsDatabase2 cb;

    private PlayerDialog dialog;

    private long mMaxTime;
    private long mRepeatEnd;
    private long mRepeatStart;
    private long mStudyTime;
    private Timer timerTimes;
    private boolean mUseMaxTime;
    private boolean mRepeatMode;
    private int mSkipTime;
    private long mPlaySeekPosition;
    private boolean mPlaySeek;
    boolean isViewDialog;
    private boolean mExistSubtitles;
    private boolean mNetworkAllowed;
    private Timer timerDRM;
    private View mZoom;
    private ImageView mZoomReset;
    private TextView mDecoder;
    private TextView mTvSkipTime;
    private TextView mTvRotation;
    private View mRotation;

    private DisplayMetrics mScreen;

    private boolean isMultiTouch;
    private MediaRouter mMediaRouter;
    private MediaRouter.SimpleCallback mMediaRouterCallback;

    String infoUrl;
    long keyDownTime;

    private Toast mToast;
    private boolean mFinished;
    private boolean mLastLMSSend;
    private Timer timerLMS;
    private MediaPlayer player;
    private String mCurrentSourceURL = null;
    private int mCurrentPosition = 0;
    private boolean mPrepared;
    private boolean mBuffering;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private View mBackgroundLayout;
    private boolean mShowing;
    private boolean mPaused;
    private boolean mDragging;
    private ImageView mFinish;
    private View mSkipNext;
    private View mSkipPerv;
    private TextView mRate;
    private View mFastForward;
    private View mFastRewind;
    private ImageView mPlayPause;
    private ImageView mLock;
    private boolean mLocked;
    private StrokeTextView mTime;
    private StrokeTextView mTitle;
    private RangeSeekBar<Integer> mSeekBar;
    private ImageView mRatio;
    private ImageView mRepeat;
    private ProgressBar mLoading;
    private boolean mLocalPlay;
    private boolean mPlayCompleteDialog;
    private boolean mDisplayRemainingTime;

    private TextView mInfo;

    private FrameLayout surfaceFrame;

    private View mClosedCaptionToggle;
    private StrokeTextView mSubtitlesView;

    private boolean mChangeVolume;
    private boolean mChangeBrightness;
    private boolean mChangePosition;
    private float newDist, oldDist;
    private float mTouchX;
    private float mTouchY;
    private float mGestureDownBrightness;
    private int mGestureDownVolume;
    private int restoreVolume;
    private boolean mReturnToPopup;

    private BookmarkAdapter mBookmarkAdapter;
    private BookmarkSimpleList mBookmarkSimpleList;
    private ListView mListViewBookmark;

    private View mOverlayProgress;
    private View mOverlayController;
    private View mOverlayControllerRight;
    private View mOverlayControllerLeft;
    private View mBookmarkList;
    private View mBookmarkAdd;
    private PopupWindow mPwBookmark;
    private PopupWindow mPwSubtitles;
    private SubtitlesLangAdapter mSubtitlesAdapter;
    private View mMore;

    private PopupWindow mPwMoreMenu;

    private int mScreenWidth, mScreenHeight;
    // 사이즈 변경.
    private int mVideoHeight, mVideoWidth;

    private SubtitlesFileManager mSubtitlesFileMgr;
    private MultiSmiTrack mSmiTrack;
    private PlayerMediaTimeProvider mMediaTimeProvider;
    private Handler mAsyncTaskHandler;

    private MediaTimeTrack mediaTimeTrack;
    private PlayerMediaTimeProvider2 mediaTimeProvider2;

    private Timer mTimerRateTime;
    private StrokeTextView mDuration;
    Timer timerAuth;

    protected Dialog mProgressDialog;
    protected TextView mDialogSeekTime;
    protected TextView mDialogCurrentTime;
    protected ProgressBar mDialogVolumeProgressBar;
    protected ImageView mDialogVolumeImageView;
    protected TextView mDialogVolumeTextView;
    protected ProgressBar mDialogBrightnessProgressBar;
    protected ImageView mDialogBrightnessImageView;
    protected TextView mDialogBrightnessTextView;
    protected Dialog mBrightnessDialog;
    protected Dialog mVolumeDialog;
    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener;

    private ComponentName mMediaButtonReceiverComponent;
    private AudioManager mAudioManager;
    private boolean mPlaying;

    private final Handler mMediaPlayerHandler;
    private View.OnTouchListener mOnTouch;
    private Animation mLeftEnter;
    private StrokeTextView mZoomText;
    private Animation mFadeOut;
    private Animation mFadeIn;

    private final SingleChoiceDialogListener mDecoderSettingListener;
    private final EditTextDialogListener mSkipSettingListener;
    private final SingleChoiceDialogListener mRotationSettingListener;
    private final SurfaceHolder.Callback mSurfaceCallback;
    private final MediaPlayer.OnVideoSizeChangedListener mVideoSizeChangeListener;
    private final MediaPlayer.OnPreparedListener mPreparedListener;
    private final MediaPlayer.OnErrorListener mErrorListener;
    private final MediaPlayer.OnSeekCompleteListener mSeekCompleteListener;
    private final MediaPlayer.OnCompletionListener mCompletionListener;
    private final RangeSeekBar.OnRangeSeekBarChangeListener mSeekBarListener;
    private final SeekBar.OnSeekBarChangeListener mSeekListener;
    private final View.OnClickListener mMoreMenuListener;
    private final View.OnClickListener mBookmarkAddListener;
    private final View.OnClickListener mBookmarkListListener;
    private final BookmarkSelectListener mBookMarkSelectListener;
    private final BookmarkDeleteListener mBookMarkDeleteListener;
    private final IndexSelectListener mIndexSelectListener;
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
    private final View.OnClickListener mMoreListener;
    private final BottomSheetListener mMoreBottomSheetListener;
    private final View.OnClickListener mRatioListener;
    private final View.OnClickListener mFinishListener;
    private final View.OnClickListener mRepeatListener;
    private final View.OnClickListener mRemainingTimeListener;
    private final View.OnClickListener mSubtitlesMenuListener;
    private final View.OnClickListener mSubtitlesListener;

    // Pauses playback and warns the user when an external display is connected
    private class HDMIPluggedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                final String action = intent.getAction();
                if (StringUtil.equals(action, "android.intent.action.HDMI_PLUGGED")
                        || StringUtil.equals(action, "com.sonyericsson.intent.action.HDMI_EVENT")) {
                    if (intent.getBooleanExtra("state", false)) {
                        if (player != null && player.isPlaying()) {
                            pausePlay();
                        }

                        dialogMiracastDetect();
                    }
                }
            }
        }
    }

    private class HeadsetStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                int state = intent.getIntExtra("state", 0);
                if (action.equalsIgnoreCase(Intent.ACTION_HEADSET_PLUG)) {// Headset.
                    if (state != 0) {
                        if (player != null && !player.isPlaying()) {
                            player.start();
                        }
                    }
                } else if (action.equalsIgnoreCase(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {// Pause
                    if (player != null && player.isPlaying()) {
                        player.pause();
                    }
                }
            }
        }
    }


}

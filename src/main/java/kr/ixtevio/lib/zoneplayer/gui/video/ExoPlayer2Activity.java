/*
 * A full-screen video player activity built on an ExoPlayer SimpleExoPlayer, with gesture,
 * bookmark, subtitle, repeat-range and rate controls held as fields and wired through the final
 * listener objects. Handler message codes, surface-fit modes and timing values are fixed
 * constants, while the player, timers, popups and dialogs are instance state that the nested
 * receivers and listeners share. The two nested broadcast receivers read the shared player field
 * directly and change its play-when-ready flag or call pausePlay, so they must tolerate a null
 * player before it is created or after it is released.
 */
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
import android.os.PowerManager;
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
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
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
import android.graphics.drawable.Animatable;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.WindowManager;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.data.BookmarkData;
import kr.ixtevio.lib.zoneplayer.data.IndexData;
import kr.ixtevio.lib.zoneplayer.popup.PopupPlayerService;
import kr.ixtevio.lib.zoneplayer.util.ConfigurationManager;
import kr.ixtevio.lib.zoneplayer.util.Lib;
import kr.ixtevio.lib.zoneplayer.widget.MoreBottomSheet;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import com.google.android.exoplayer2.ExoPlayerFactory;
import kr.ixtevio.lib.zoneplayer.data.IntentDataParser;
import android.content.pm.ActivityInfo;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.view.Display;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.TimerTask;
import kr.ixtevio.lib.zoneplayer.IMGApplication;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.net.Uri;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import java.util.ArrayList;
import java.util.HashMap;
import kr.ixtevio.lib.zoneplayer.util.HttpUtil;
import kr.ixtevio.lib.zoneplayer.util.SimpleHttpResponse;
import kr.ixtevio.lib.zoneplayer.widget.EditTextDialog;
import kr.ixtevio.lib.zoneplayer.widget.SingleChoiceDialog;
import android.view.Window;
import java.io.File;
import java.util.Map;
import kr.ixtevio.lib.zoneplayer.data.SubtitlesData;
import kr.ixtevio.lib.zoneplayer.network.NetworkManager;
import kr.ixtevio.lib.zoneplayer.util.OkHttpResponse;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.text.Html;
import android.util.Pair;
import com.google.android.exoplayer2.util.ErrorMessageProvider;
import kr.ixtevio.lib.zoneplayer.subtitles.MediaTimeProvider;
import kr.ixtevio.lib.zoneplayer.subtitles.SmiData;
import kr.ixtevio.lib.zoneplayer.subtitles2.model.SubtitlesCue;
import kr.ixtevio.lib.zoneplayer.util.WeakHandler;

/**
 * The activity is itself the listener for base dialogs, intent-data parsing and headset events, so
 * those callbacks arrive on this same object and can use its player and view fields directly.
 */
@SuppressWarnings("deprecation")
public class ExoPlayer2Activity extends AppCompatActivity implements BaseDialogListener, IntentDataParserListener, BaseInterface, IntentDataDefine, MediaButtonIntentReceiver.HeadsetEventListener,
		SingleChoiceDialogListener, EditTextDialogListener
{
	// Handler messages
	private static final int FADE_OUT = 1;
	/**
	 * These are the what-codes for Handler messages; each value must stay unique so a switch on
	 * Message.what can tell them apart, and a new code must not reuse any value listed here.
	 */
	private static final int SHOW_PROGRESS = 2;
	private static final int FADE_OUT_INFO = 4;
	private static final int PREPARED = 5;
	private static final int PREPARED_SEEK = 6;
	private static final int PREPARED_ERROR = 7;
	private static final int BUFFERING_START = 8;
	private static final int BUFFERING_END = 9;
	private static final int REPEAT_MODE = 10;
	private static final int INIT_LIST = 11;
	private static final int END_REACHED = 12;
	private static final int SCHEDULE_SUBTITLE = 13;
	private static final int SCHEDULE_CHECK_PLAY_ALERT = 14;

	/**
	 * OVERLAY_INFINITE is 450 times OVERLAY_TIMEOUT (3600000 / 8000), so a delay built from it far
	 * outlasts the normal overlay delay.
	 */
	private static final int OVERLAY_INFINITE = 3600000;
	private static final int OVERLAY_TIMEOUT = 8000;
	private static final float UNIT_RATE_TIME = 0.4F;	// 0.4 sec
	/**
	 * PERIOD_RATE_TIME matches UNIT_RATE_TIME expressed in thousandths: 0.4 × 1000 = 400.
	 */
	private static final int PERIOD_RATE_TIME = 400;

	/**
	 * Being static, this field is shared by every instance of the activity and keeps its value
	 * when the activity is recreated, so one instance can see data left by another.
	 */
	/**
	 * Static, so it is shared by every instance of this activity; most senders and savers return
	 * early or skip work while it is null.
	 */
	/**
	 * Static, so it belongs to the class rather than one activity instance. The popup and
	 * sound-player hand-offs fill it in just before starting their services.
	 */
    /**
     * Static, so it outlives any one activity instance; the most recent setContentsData call wins.
     */
	/**
	 * Static, so it is shared by every instance of this activity and outlives any one of them; the
	 * timer task and the LMS thread read it from other threads, which is why the send path checks
	 * it for null more than once.
	 */
	/**
	 * Static, so it is shared by all tasks and instances and outlives the activity; the
	 * return-from-popup path reuses it when it is non-null instead of parsing the intent again.
	 */
    /**
     * Static, so every instance shares it and the static MediaPlayerHandler can read it without
     * going through its owner; most handler cases and timer tasks check it for null first.
     */
	private static ZonePlayerData data = null;
	private static final int SURFACE_SIZE = 3;
	private static final int SYSTEM_UI = 40;
	/**
	 * The seven fit modes take the distinct values 0 through 6, so a single int can hold the
	 * chosen mode; mCurrentSize starts at 0, the value of SURFACE_BEST_FIT.
	 */
	private static final int SURFACE_BEST_FIT = 0;
	private static final int SURFACE_FIT_HORIZONTAL = 1;
	private static final int SURFACE_FIT_VERTICAL = 2;
	private static final int SURFACE_FILL = 3;
	private static final int SURFACE_16_9 = 4;
	private static final int SURFACE_4_3 = 5;
	private static final int SURFACE_ORIGINAL = 6;
	private static final int THRESHOLD = 80;

	/**
	 * A java.util.Timer runs its tasks on its own background thread, so work scheduled on it that
	 * touches views has to be handed back to the main thread.
	 */
	// 인증(analytics)
	Timer timerAuth;
    /**
     * Most methods null-check player before use, but setRepeatSection and doSeekTouch call it
     * directly, so they need a live player.
     */
	SimpleExoPlayer player;
	MediaSource mediaSource;
	//상단 화면이 보일 sub view layout
	private View mMore;
	private View mSkipPerv;
	private View mSkipNext;
	private View mFastRewind;
	private View mFastForward;
	private View mOverlayProgress;
	private ProgressBar mLoading;
	private TextView mInfo;
	PowerManager.WakeLock wakeLock;
	private BookmarkAdapter mBookmarkAdapter;
	private SubtitlesLangAdapter mSubtitlesAdapter;

    /**
     * Playback position in milliseconds as an int, so it holds positions up to Integer.MAX_VALUE
     * ms, about 24.8 days.
     */
	private int mCurrentPosition = 0;
    /**
     * Source that dialogs 3 and 5 hand back to preparePlayBack to replay the content.
     */
	/**
	 * Decoded from data.mrl in setZonePlayerData; the paused resume paths set it to the raw
	 * data.mrl instead.
	 */
	private String mCurrentSourceURL;
	private int mVideoWidth;
	private int mVideoHeight;
	/**
	 * Loaded from the configured fast seek time as the last step of initView.
	 */
	/**
	 * Kept in seconds; fastRewind and fastForward multiply it by 1000 before adding it to the
	 * player position.
	 */
	private int mSkipTime;
    /**
     * Start position in milliseconds derived by preparePlayBack from a value given in seconds.
     */
	private long mPlaySeekPosition;
    /**
     * Upper bound in milliseconds for drag seeking, consulted only while mUseMaxTime is true.
     */
	/**
	 * Kept in milliseconds: setMaxTime stores seconds times 1000, and the LMS report divides by
	 * 1000 again.
	 */
    /**
     * Furthest playback position reached, in milliseconds; reported divided by 1000.
     */
	private long mMaxTime;
    /**
     * Filled from the window brightness in onResume and saved through ConfigurationManager in
     * onPause, so the level carries over to the next session.
     */
	float playerBrightness;
    /**
     * Set by scheduleSubtitleListener from the stored subtitle preference each time it runs.
     */
	private boolean isViewClosedCaption;
	/**
	 * Set by startStudyTimer; TimesTimerTask adds study seconds only while it is true.
	 */
	private boolean mPlaying = false;

    /**
     * Whether the control overlay is shown; ENTER and the old-API visibility listener decide
     * between show and hide from it.
     */
	/**
	 * Guards showOverlay so the fade-in animations run only when the overlay goes from hidden to
	 * shown, not on every call.
	 */
	private boolean mShowing = false;
	private boolean mDragging = false;
    /**
     * While true, the back button is ignored.
     */
	/**
	 * When set, showOverlay shows only the background layer and the lock button, and leaves the
	 * header, controllers and progress bar hidden.
	 */
	private boolean mLocked = false;
	private boolean mPrepared = false;
	/**
	 * When true, TimesTimerTask tracks the furthest position reached and saveLMSInfoToLocalDB
	 * stores it as maxTime.
	 */
	private boolean mUseMaxTime = false;
	/**
	 * Cleared when no subtitle survives loading; the caption toggle is hidden at the same time.
	 */
	private boolean mExistSubtitles = false; // 자막 유무
	private boolean mBuffering;

	private boolean mDisplayRemainingTime = false;
	/**
	 * Selects "DRM" versus "STREAMING" as the mode in makeDRMURL and enables saving progress to
	 * the local database.
	 */
	/**
	 * Chosen by isDownloadPlay; selects local subtitlesPath entries instead of downloading
	 * subtitlesURL entries.
	 */
	private boolean mLocalPlay = false;
	private boolean mFinished = false;

	private boolean mPlaySeek = false;		// when play seek
	private boolean mChangePosition = false;	// when seek bar has started

	// MultiTouch
	/**
	 * Index of the display-ratio mode. mRatioListener cycles it through 0 to 6 and wraps back to
	 * 0.
	 */
    /**
     * Sizing mode read by changeSurfaceSize: 0 best fit, 1 fit horizontal, 2 fit vertical, 4 16:9,
     * 5 4:3, 6 original; 3 or any other value falls to the default branch and keeps the full
     * screen size.
     */
	private int mCurrentSize = 0;
	// SpeedRate, Scale
	final float RATE_MIN = 0.5f;
	final float RATE_MAX = 2.0f;
	final float RATE_MAX_4X = 4.0f;
	final float SCALE_MIN = 0.5f;
	final float SCALE_MAX = 2.0f;
	/**
	 * Pinch zoom state. initSurfaceScale resets all of it: scale 1, distances and sizes 0,
	 * isViewScale false.
	 */
    /**
     * Pixel distance between the two fingers on the previous pinch event; while it is 0 the next
     * event only records a distance and does not resize.
     */
	private float oldDist;
	private float newDist;
	private boolean isMultiTouch = false;
	private float mTouchX;
	private float mTouchY;
    /**
     * Down time of the last handled key event; events that started less than 300 ms after it are
     * swallowed.
     */
	long keyDownTime;

	private BookmarkSimpleList mBookmarkSimpleList;

	/** START Variables of dialog */
	protected Dialog mBrightnessDialog;
	protected ImageView mDialogBrightnessImageView;
	protected ProgressBar mDialogBrightnessProgressBar;
	protected TextView mDialogBrightnessTextView;
	protected Dialog mVolumeDialog;
	protected ImageView mDialogVolumeImageView;
	protected ProgressBar mDialogVolumeProgressBar;
	protected TextView mDialogVolumeTextView;
	protected Dialog mProgressDialog;
	protected ImageView mDialogIcon;
	protected TextView mDialogCurrentTime;
	protected TextView mDialogSeekTime;

	private boolean mChangeVolume;
	private boolean mChangeBrightness;
	/**
	 * Captured by getHardwareSettings and written back by restoreHardwareSettings;
	 * getHardwareSettings reads mAudioManager without a null check, so the manager must be set
	 * first.
	 */
	private int restoreVolume; // : 볼륨연동
	private float mGestureDownBrightness;
	private int mGestureDownVolume;
	private PlayerDialog dialog;

	private View mBookmarkAdd;
	private View mBookmarkList;
	private ListView mListViewBookmark;
	private PopupWindow mPwBookmark;
	private PopupWindow mPwMoreMenu;
	private long mRepeatEnd;
	/**
	 * Repeat bounds for the repeat mode. initVariables sets both to 0 together with mRepeatMode.
	 */
    /**
     * Repeat bounds in milliseconds; both are reset to -1 when the seek bar reports the range
     * cleared.
     */
	private long mRepeatStart;
	private boolean mRepeatMode = false;

	private View mZoom;
	private ImageView mZoomReset;
	private StrokeTextView mZoomText;
    /**
     * When false, every configuration change runs initSurfaceScale again.
     */
	/**
	 * When true, showOverlay also fades in the zoom panel.
	 */
	private boolean isViewScale;
    /**
     * Once set, the next DetectCaptureTask run stops its own timer instead of scanning again.
     */
	private boolean isViewCaptureAlert;
    /**
     * While set, message 5 returns before any timer is started, so playback setup waits for the
     * alert to be dealt with.
     */
	private boolean isViewMiracastAlert;
	boolean needHoldProcess;
    /**
     * When true, onPause keeps the player alive instead of releasing it.
     */
	/**
	 * When true, completeDestroy returns before stopping and releasing the player, so the player
	 * instance outlives the teardown.
	 */
	boolean needHoldPlayer;
    /**
     * Reset to false whenever any dialog reports a result.
     */
	/**
	 * When true, InitializeAsyncTask clears mPaused, forcing a fresh start with the resume prompt.
	 */
	boolean isViewDialog;

	private double resizeWidth;
	private double resizeHeight;
    /**
     * Multiplier that changeSurfaceScale applies to resizeWidth and resizeHeight, the base size
     * stored by changeSurfaceSize.
     */
	private float resizeScale;

	private StrokeTextView mDuration;
	private StrokeTextView mTime;
	private StrokeTextView mTitle;
	private RangeSeekBar<Integer> mSeekBar;
	private ImageView mPlayPause;
	private TextView mDecoder;

	private TextView mTvSkipTime;

	/**
	 * A cancelled java.util.Timer cannot schedule again and throws IllegalStateException, so
	 * restarting periodic work needs a new Timer object in this field.
	 */
	// 학습시간: 재생시간 이용
	private Timer timerTimes;

    /**
     * Shows subtitle text from either provider, rendered from HTML.
     */
	private StrokeTextView mSubtitlesView;

	/**
	 * When true on an ACTION_VIEW start, initData is skipped and playback resumes from the saved
	 * pause progress without asking.
	 */
	private boolean mPaused;
	/**
	 * Set only when returning from the popup with existing data.
	 */
	private boolean mReturnToPopup;
	private Toast mToast;
	private TextView mRate;
	private ImageView mRatio;

	private ImageView mLock;
	private View mOverlayController;

	private View mOverlayControllerLeft;
	private View mOverlayControllerRight;
	private Animation mLeftEnter;
    /**
     * mFadeOut is used for every hide in this class; mLeftEnter only when the zoom indicator first
     * appears.
     */
	private Animation mFadeOut;
	private Animation mFadeIn;
	private ImageView mRepeat;
	private View mBackgroundLayout;
	private ImageView mFinish;
	private TextView mTvRotation;
	private View mRotation;
	private View mClosedCaptionToggle;	// 자막 보이기 설정
    /**
     * Pixel width that doSeekTouch divides the drag amount by, so one full-width drag maps to a
     * fixed 80 second jump.
     */
	private int mScreenWidth;
	private int mScreenHeight;
	private DisplayMetrics mScreen;
	/**
	 * Parsed from data.studyTime; 0 when that is blank or not a number.
	 */
    /**
     * Incremented once per TimesTimerTask run while playing.
     */
	private long mStudyTime;
    /**
     * Set to true on the dialog paths that end the screen after a cancel or confirm (dialogs 5 and
     * 8, and unknown ids), just before finishActivity runs.
     */
	/**
	 * Once set, startSingleLMSSend returns at once, so progress is reported at most once per
	 * instance in the code shown.
	 */
	private boolean mLastLMSSend;

	// LMS: 학습시간/진행률 전송
	private Timer timerLMS;
	// DRM 확인
	private Timer timerDRM;
	// 스크린 캡쳐 감지: 3초 간격
	private Timer timerDetectCapture;

	private FrameLayout surfaceFrame;
	/**
	 * Gets mSurfaceCallback in initView, before initPlayer runs.
	 */
	private SurfaceHolder surfaceHolder;
	private SurfaceView surfaceView;

	// Subtitles
	private SubtitlesFileManager mSubtitlesFileMgr = new SubtitlesFileManager(this);//자막 파일 처리 helper

	private PlayerMediaTimeProvider mMediaTimeProvider = new PlayerMediaTimeProvider();
	/**
	 * One of two subtitle renderers; the configured subtitles-track flag decides whether this one
	 * or mediaTimeTrack receives the loaded list.
	 */
    /**
     * Older subtitle path, fed positions by message 13 when ConfigurationManager.getSubtitlesTrack
     * is false; mediaTimeTrack serves the true case.
     */
	private MultiSmiTrack mSmiTrack = new MultiSmiTrack();//SMI 자막 처리

	/**
	 * The adaptive factory lets the DefaultTrackSelector switch among video tracks of differing
	 * bitrate during playback; videoRendererIndex is kept alongside it to address one renderer's
	 * tracks.
	 */
	/**
	 * Factory, selector and player form one chain. initPlayer always rebuilds all three together,
	 * so a player never keeps a selector from an earlier build.
	 */
	AdaptiveTrackSelection.Factory videoTrackSelectionFactory;
	DefaultTrackSelector trackSelector;
	int videoRendererIndex;

	/**
	 * Base address combined with data.prevData or data.nextData to request another item's info.
	 */
	String infoUrl;

	/**
	 * The listener starts as null, so code that abandons audio focus has to check that a listener
	 * was actually created.
	 */
	private AudioManager.OnAudioFocusChangeListener mAudioFocusListener = null;
	private android.media.AudioManager mAudioManager;

	private MediaTimeTrack mediaTimeTrack = new MediaTimeTrack();//WEB VTT 처리
	private PlayerMediaTimeProvider2 mediaTimeProvider2 = new PlayerMediaTimeProvider2();

	private PopupWindow mPwSubtitles;
	View layoutSoundOnly;
	View layoutPopupPlayerBottom;

	/**
	 * Unregistering a receiver needs the very instance that was registered, so each receiver is
	 * kept in a field rather than created inline.
	 */
	private HeadsetStateReceiver headsetReceiver;
	private HDMIPluggedReceiver hdmiReceiver;
	private NetworkStateReceiver netStateReceiver; // : 네트워크 감지
	/**
	 * Set once the completion dialog has been shown, so later end-of-play events do not stack
	 * another copy.
	 */
    /**
     * While set, DRM, auth and LMS tasks skip their network work.
     */
	private boolean mPlayCompleteDialog;

	/**
	 * Starts at -1 until a real visibility value is stored.
	 */
    /**
     * Last visibility seen by the pre-API-16 listener, used to drop repeated callbacks with the
     * same value.
     */
	private int mUiVisibility = -1;

	/**
	 * The rate label click sets this back to 1 and applies it through setPlaybackParams.
	 */
	/**
	 * Read from configuration and then replaced by the parsed value of its formatted string, so it
	 * holds exactly what Lib.formatRateString produced.
	 */
    /**
     * Multiplier used by RateTimerTask for rate-adjusted time.
     */
	private float mCurrentPlayRate = 1.0f; // : 재생배속
	/**
	 * initView raises this to 4.0 only when the 4x rate option is allowed. Otherwise it keeps its
	 * earlier value.
	 */
	/**
	 * Upper bound enforced by setRateDelta; the lower bound is fixed at 0.5.
	 */
	private float mCurrentRateMax = 2.0f;
	private ComponentName mMediaButtonReceiverComponent;
	private Timer mTimerRateTime;
    /**
     * Cleared when dialog 7 returns.
     */
    /**
     * Guards against showing the network-change alert more than once.
     */
	private boolean mNetworkChangeAlert;
	private ContentsDatabase2 cb;
	/**
	 * Holds the network decision for a single loadInitializer call only, because that method sets
	 * it back to false at its end.
	 */
	private boolean mNetworkAllowed;
	/**
	 * MediaRouter.removeCallback needs the same callback object that was added, which is why the
	 * callback is held here.
	 */
	private MediaRouter mMediaRouter;
	private MediaRouter.SimpleCallback mMediaRouterCallback;


	/**
	 * Created while the activity is constructed, so posted runnables run on the thread that built
	 * the activity.
	 */
    /**
     * Receives the Runnables that change the play/pause icon and the subtitle visibility.
     */
	/**
	 * Lets timer threads hand toasts, pauses and dialogs back to the thread this handler is bound
	 * to.
	 */
	/**
	 * Carries view changes out of doInBackground code, so its looper must be the thread that owns
	 * the views.
	 */
    /**
     * Target for posting view updates from timer threads and subtitle callbacks.
     */
	private Handler mAsyncTaskHandler = new Handler(); // 비동기 전용 핸들러
	/**
	 * Receives the numbered messages (3, 5, 7, 8, 9, 12) that the listeners below post instead of
	 * doing the follow-up work themselves.
	 */
    /**
     * Carries numbered timed messages: 2 is cleared on hide, 4 is the info-text timer, 10 the
     * repeat check, 13 the subtitle update and 14 the play alert.
     */
	/**
	 * Receives message 4; each show-dialog method removes any pending message 4 before sending a
	 * new one, so at most one is queued and it fires the given duration after the last show call.
	 */
    /**
     * Final, so every self-rescheduling message goes to the same handler for the life of the
     * activity.
     */
	private final Handler mMediaPlayerHandler = new MediaPlayerHandler(this);

	// Listeners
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
							showOverlay(OVERLAY_TIMEOUT);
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
								showOverlay(OVERLAY_TIMEOUT);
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
			// The player is built here when none exists yet, and the surface is attached to it.
			// Listeners that call player methods rely on this having happened.
			if (player == null) initPlayer();
			player.setVideoSurfaceHolder(surfaceHolder);
		}

		@Override
		public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

		}

		@Override
		public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

		}
	};
	AnalyticsListener analyticsListener = new AnalyticsListener() {

		@Override
		public void onRenderedFirstFrame(EventTime eventTime, Object output, long renderTimeMs) {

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
			stopLoadingAnimation();
			dialogMediaError();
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
			showOverlay(OVERLAY_INFINITE);
		}

		@Override
		public void onStopTrackingTouch(RangeSeekBar bar, Object value) {
			mDragging = false;
			showOverlay(OVERLAY_TIMEOUT);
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
			showOverlay(OVERLAY_INFINITE);
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			mDragging = false;
			showOverlay(OVERLAY_TIMEOUT);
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
			showOverlay(OVERLAY_INFINITE);
			toggleShowMoreMenu();
		}
	};
	private final View.OnClickListener mBookmarkAddListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showOverlay(OVERLAY_TIMEOUT);

			addBookmark();
		}
	};
	private final View.OnClickListener mBookmarkListListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showOverlay(OVERLAY_TIMEOUT);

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

			showOverlay(OVERLAY_TIMEOUT);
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
			player.removeListener(mPlayerEventListener2);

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
			showOverlay(OVERLAY_TIMEOUT);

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

			showOverlay(OVERLAY_TIMEOUT);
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
			showOverlay(OVERLAY_TIMEOUT);

			setRepeatSection();
		}
	};
	private final View.OnClickListener mRemainingTimeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showOverlay(OVERLAY_TIMEOUT);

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

	/**
	 * Pauses playback when audio becomes noisy and resumes it when a headset is plugged in.
	 */
	// : 이어폰 연결/해제 감지
	private class HeadsetStateReceiver extends BroadcastReceiver

	{
		@Override public void onReceive(Context context, Intent intent)	{
			if (intent != null) {
				// The "state" extra is read for every action but only matters for
				// ACTION_HEADSET_PLUG; a missing extra reads as 0.
				String action = intent.getAction(); int state = intent.getIntExtra("state", 0);
				// An intent with no action returns here, before equalsIgnoreCase would be called
				// on null.
				if (action == null) return;

				// Playback is stopped by clearing play-when-ready rather than releasing the
				// player, so the position and loaded media are kept for a later resume.
				if (action.equalsIgnoreCase(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
					if (player != null) { // On disconnect.
						// Checking first means an already paused player gets no redundant call.
						if (player.getPlayWhenReady()) {
							player.setPlayWhenReady(false);
						}
					}
				} else if (action.equalsIgnoreCase(Intent.ACTION_HEADSET_PLUG)) {
					// Any nonzero state counts as plugged; for example state 1 with a paused
					// player sets play-when-ready to true, whatever caused the pause, while state
					// 0 does nothing here and the noisy broadcast handles the pause instead.
					if (state != 0) { // When headset get plugged
						if (player != null) {
							if (!player.getPlayWhenReady()) {
								player.setPlayWhenReady(true);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Detects HDMI / Miracast connections; the broadcast extra "state" is true while connected.
	 */
	// : hdmi 연결 감지
	private class HDMIPluggedReceiver extends BroadcastReceiver

	{
		/** Handle requests for screen connections(Status) */
		@Override public void onReceive(Context context, Intent intent)	{
			// A null intent is ignored so getAction is never called on null.
			if(intent == null)	return;
			String action = intent.getAction();
			// Either of the two action strings is handled the same way; any other action falls
			// through with no effect.
			if(StringUtil.equals(action, "android.intent.action.HDMI_PLUGGED") || StringUtil.equals(action, "com.sonyericsson.intent.action.HDMI_EVENT"))
			{
				// A missing "state" extra defaults to false, so such a broadcast is treated as a
				// disconnect and nothing happens.
				if(intent.getBooleanExtra("state", false))	// external display connected: pause and show the alert
				{
					// pausePlay is called only when a player exists and is set to play; with an
					// already paused or absent player this step is skipped.
					if(player != null && player.getPlayWhenReady())
					{
						pausePlay();
					}

					// The alert is shown on every connect event, even when no player exists or
					// playback was already paused.
					dialogMiracastDetect();
				}
			}
		}
	}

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
                        showOverlay(OVERLAY_TIMEOUT);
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
        showOverlay(OVERLAY_TIMEOUT);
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
                    if (!mLocked) mFinish.performClick();
                    keyDownTime = event.getDownTime();
                    return true;
                case KeyEvent.KEYCODE_SPACE:
                    mPlayPause.performClick();
                    keyDownTime = event.getDownTime();
                    return true;
                case KeyEvent.KEYCODE_ENTER:
                    if (!mShowing) {
                        showOverlay(OVERLAY_TIMEOUT);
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
                            if (!mLocked || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) mFinish.performClick();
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
                                showOverlay(OVERLAY_TIMEOUT);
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

    // A recreated SingleChoiceDialog or EditTextDialog reaches its listener through the activity.
    @Override
    public void onDialog(int state, int position) {
    	(state == SingleChoiceDialog.ROTATION_OPTION ? mRotationSettingListener : mDecoderSettingListener).onDialog(state, position);
    }

    @Override
    public void onDialog(int state, String text) {
    	mSkipSettingListener.onDialog(state, text);
    }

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
		moreMenuView.findViewById(R.id.layout_subtitles).setOnClickListener(mSubtitlesMenuListener);
		moreMenuView.findViewById(R.id.layout_sound_player).setOnClickListener(soundPlayerListener);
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
		mLastLMSSend = false;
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
		if (player == null) initPlayer();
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
		showOverlay(OVERLAY_TIMEOUT);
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

    /**
     * The subtitle view is pinned to the bottom before anything else, even when the overlay is
     * already hidden; the rest only runs while mShowing is true, so repeated calls do nothing
     * further.
     */
    private void hideOverlay() {
        if (mExistSubtitles) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSubtitlesView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            mSubtitlesView.setLayoutParams(layoutParams);
        }
        if (mShowing) {
            mMediaPlayerHandler.removeMessages(2);
            // While locked the controls were already faded by lockScreen, so only the background
            // and the lock icon are hidden here.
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
            // The more-menu popup is dismissed so it cannot remain on screen over a hidden
            // overlay.
            if (mPwMoreMenu != null && mPwMoreMenu.isShowing()) {
                mPwMoreMenu.dismiss();
            }
        }
    }

    /**
     * Gives every header control except the lock icon the same animation and visibility; the
     * closed-caption toggle is touched only when subtitles exist, so otherwise it keeps its
     * current state.
     */
    private void showHeaderWithoutLock(Animation inAndroid, int gone) {
        mFinish.startAnimation(inAndroid);
        mFinish.setVisibility(gone);
        mTitle.startAnimation(inAndroid);
        mTitle.setVisibility(gone);
        mMore.startAnimation(inAndroid);
        mMore.setVisibility(gone);
        mRatio.startAnimation(inAndroid);
        mRatio.setVisibility(gone);
        mRotation.startAnimation(inAndroid);
        mRotation.setVisibility(gone);
        mRepeat.startAnimation(inAndroid);
        mRepeat.setVisibility(gone);
        if (mExistSubtitles) {
            mClosedCaptionToggle.startAnimation(inAndroid);
            mClosedCaptionToggle.setVisibility(gone);
        }
    }

    private void dimStatusBarEx(boolean dim) {
        // Below JELLY_BEAN the condition can still pass through Lib.hasNavBar(), but hideSystemUI
        // and showSystemUI change nothing on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                || Lib.hasNavBar()) {
            if (dim) {
                hideSystemUI();
            } else {
                showSystemUI();
            }
        }
    }

    private void hideSystemUI() {
        // On JELLY_BEAN and later this hides the status and navigation bars while laying content
        // out as if they were absent.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION : 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // IMMERSIVE_STICKY keeps the bars hidden after a swipe reveals them for a moment.
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }

    /**
     * Keeps the LAYOUT flags and clears only FULLSCREEN and HIDE_NAVIGATION, so the content stays
     * laid out full screen and does not shift when the bars return.
     */
    private void showSystemUI() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
        }
    }

    private void updateOverlayPausePlay() {
        // Skipped while locked, because lockScreen hides the controls this icon belongs to.
        if (player == null) return;
        if (mLocked) return;
        mAsyncTaskHandler.post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On M and later the icon is an animated vector drawable that is started right
                    // after it is set; the Animatable cast depends on those drawables being
                    // animated.
                    mPlayPause.setImageResource(player.getPlayWhenReady() ?
                            R.drawable.avd_morph_pause_play :
                            R.drawable.avd_morph_play_pause);
                    ((Animatable) mPlayPause.getDrawable()).start();
                } else {
                    mPlayPause.setImageResource(player.getPlayWhenReady() ?
                            R.drawable.vector_play : R.drawable.vector_pause);
                }
            }
        });
    }

    /**
     * update the overlay
     */
    private int setOverlayProgress() {
        if (player == null || mPaused) {
            return 0;
        }
        if (mBuffering) {
            return 0;
        }
        mCurrentPosition = (int) player.getCurrentPosition();
        int duration = (int) player.getDuration();

        mSeekBar.setCurrentValue(mCurrentPosition);
        // Update all view elements
        if (mCurrentPosition >= 0) {
            mTime.setText(Lib.millisToString(mCurrentPosition));
        }
        if (duration >= 0) {
            // With duration 600000 and position 150000 in remaining-time mode, the label shows "-
            // " plus the text for 450000 ms; a duration of 0 always shows the plain duration.
            mDuration.setText(mDisplayRemainingTime && duration > 0 ?
                    "- " + Lib.millisToString(duration - mCurrentPosition) : Lib.millisToString(duration));
        }
        return mCurrentPosition;
    }

    /**
     * Check if the progress can be displayed on the overlay.
     */
    private boolean canShowProgress() {
        // Progress is refreshed only while the overlay is visible, the user is not dragging and
        // the player is set to play.
        return (player != null) && !mDragging && mShowing
                && player.getPlayWhenReady();
    }

    private void showInfo(String text, int duration) {
        // Blank text is ignored; any pending message 4 is replaced, so the latest call's duration
        // decides when the text goes.
        if (StringUtil.isBlank(text)) return;
        mInfo.setVisibility(View.VISIBLE);
        mInfo.setText(text);
        mMediaPlayerHandler.removeMessages(4);
        mMediaPlayerHandler.sendEmptyMessageDelayed(4, duration);
    }

    /**
     * Same timer handling as the String overload, without the blank check.
     */
    private void showInfo(int textid, int duration) {
        mInfo.setVisibility(View.VISIBLE);
        mInfo.setText(textid);
        mMediaPlayerHandler.removeMessages(4);
        mMediaPlayerHandler.sendEmptyMessageDelayed(4, duration);
    }

    /**
     * Show a string on the screen center info TextView until next hideInfo() is
     * called.
     */
    private void showInfo(String text) {
        // Unlike the timed overloads, this one only cancels the pending message 4 and schedules
        // none.
        mInfo.setVisibility(View.VISIBLE);
        mInfo.setText(text);
        mMediaPlayerHandler.removeMessages(4);
    }

    /**
     * Adds a message 4 without clearing earlier ones, so an older, shorter timer can still fire
     * first.
     */
    private void hideInfo(int later) {
        mMediaPlayerHandler.sendEmptyMessageDelayed(4, later);
    }

    private void hideInfo() {
        hideInfo(0);
    }

    /**
     * The info text fades only if visible; the brightness, volume and progress dialogs are closed
     * in every case.
     */
    private void fadeOutInfo() {
        if (mInfo.getVisibility() == View.VISIBLE) {
            mInfo.startAnimation(mFadeOut);
            mInfo.setVisibility(View.INVISIBLE);
        }
        dismissBrightnessDialog();
        dismissVolumeDialog();
        dismissProgressDialog();
    }

    /**
     * Does not change mLocked itself; when the overlay is showing, all controls including the lock
     * icon fade here, then hideOverlay hides the background and clears mShowing.
     */
    private void lockScreen() {
        showInfo(R.string.locked, 1000);
        mLock.setImageResource(R.drawable.vector_lock_close);
        if (mShowing) {
            showHeaderWithoutLock(mFadeOut, View.INVISIBLE);
            mLock.startAnimation(mFadeOut);
            mLock.setVisibility(View.INVISIBLE);
            mOverlayControllerRight.startAnimation(mFadeOut);
            mOverlayControllerRight.setVisibility(View.INVISIBLE);
            mOverlayController.startAnimation(mFadeOut);
            mOverlayController.setVisibility(View.INVISIBLE);
            mOverlayProgress.startAnimation(mFadeOut);
            mOverlayProgress.setVisibility(View.INVISIBLE);
        }
        hideOverlay();
    }

    private void unlockScreen() {
        showInfo(R.string.unlocked, 1000);
        mLock.setImageResource(R.drawable.vector_lock_open);
        // mShowing is reset to false before showOverlay, so the overlay is treated as hidden when
        // showOverlay runs.
        mShowing = false;
        showOverlay();
    }

    /**
     * From JELLY_BEAN_MR2, SCREEN_ORIENTATION_LOCKED holds the current rotation; older versions
     * map to sensor portrait or landscape, which still allows 180-degree flips, and any other
     * orientation leaves the request unchanged.
     */
    private void lockScreenOrientation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        } else {
            switch (getResources().getConfiguration().orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    break;
            }
        }
    }

    private void unlockScreenOrientation() {
        // SCREEN_ORIENTATION_USER lets rotation follow the user's device setting again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }

    /**
     * Clears pending message 10 first so at most one check is queued; this method does not queue
     * another one. With start 30000 and end 45000, a position of 45200 seeks back to 30000 through
     * seekTo, including its near-end pullback.
     */
    private void monitorRepeatEnd() {
        mMediaPlayerHandler.removeMessages(10);
        if (player == null || !mRepeatMode) return;
        if (player.getCurrentPosition() > mRepeatEnd) {
            seekTo((int) mRepeatStart);
        }
    }

    /**
     * Each tap passes the current position to the seek bar, which decides whether it clears the
     * range, sets the start or sets the end; the end case sends message 10 at once to begin
     * checking.
     */
    private void setRepeatSection() {
        long currentPosition = player.getCurrentPosition();
        if (mSeekBar != null) {
            int mode = mSeekBar.setRepeatRange((int) currentPosition);
            switch (mode) {
                case 1001: // range cleared
                    mRepeatMode = false;
                    mRepeatEnd = -1;
                    mRepeatStart = -1;
                    mRepeat.setImageResource(R.drawable.ic_repeat_01);
                    break;
                case 1002: // range start set
                    mRepeatStart = currentPosition;
                    mRepeat.setImageResource(R.drawable.ic_repeat_03);
                    break;
                case 1003: // range end set
                    mRepeatMode = true;
                    mRepeatEnd = currentPosition;
                    mMediaPlayerHandler.sendEmptyMessage(10);
                    mRepeat.setImageResource(R.drawable.ic_repeat_02);
                    break;
                // Error codes only show a toast and leave the repeat fields and icon unchanged.
                case -1:
                    toast(getResources().getString(R.string.toast_too_short_repeat));
                    break;
                case -2:
                    toast(getResources().getString(R.string.toast_invalid_repeat));
                    break;
                default:
                    break;
            }
        }
    }

    private void changeAudioFocus(boolean acquire) {
        // The listener is created once and reused, because abandonAudioFocus must receive the same
        // instance used in requestAudioFocus; it ignores focus changes.
        if (mAudioFocusListener == null) {
            mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                }
            };
        }
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // A null AudioManager makes the call a no-op in both directions.
        if (audioManager == null) return;
        if (acquire) {
            audioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        } else {
            audioManager.abandonAudioFocus(mAudioFocusListener);
        }
    }

    /**
     * Does nothing without subtitles; otherwise the stored preference is read on every call, the
     * visibility change is posted to mAsyncTaskHandler, and message 13 is replaced and sent with
     * zero delay.
     */
    private void scheduleSubtitleListener() {
        if (mExistSubtitles) {
            if (ConfigurationManager.getUseSubtitles(getApplicationContext())) {
                isViewClosedCaption = true;
                mAsyncTaskHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mSubtitlesView.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                isViewClosedCaption = false;
                mAsyncTaskHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mSubtitlesView.setVisibility(View.GONE);
                    }
                });
            }
            mMediaPlayerHandler.removeMessages(13);
            mMediaPlayerHandler.sendEmptyMessageDelayed(13, 0);
        }
    }

    /**
     * Message 13 is only removed when subtitles exist, matching when scheduleSubtitleListener
     * queues it.
     */
    private void cancelScheduleSubtitle() {
        if (mExistSubtitles) {
            mMediaPlayerHandler.removeMessages(13);
        }
    }

    /**
     * Message 14 is only removed while a maximum play time is in use.
     */
    private void cancelSchedulePlayAlert() {
        if (mUseMaxTime) {
            mMediaPlayerHandler.removeMessages(14);
        }
    }

    /**
     * Slides the indicator in only while no pinch zoom has happened yet; hideZoomMode acts only
     * after one has.
     */
    private void showZoomMode() {
        if (!isViewScale) {
            mZoom.startAnimation(mLeftEnter);
            mZoom.setVisibility(View.VISIBLE);
        }
    }

    private void hideZoomMode() {
        if (isViewScale) {
            mZoom.startAnimation(mFadeOut);
            mZoom.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Parse the start position (in seconds) and prepare playback.
     */
    private void preparePlayBack(String path, String position) {
        // "90" gives a 90000 ms start with mPlaySeek true; null, non-numeric, zero or negative
        // input gives 0 and no start seek, because Long.parseLong throws NumberFormatException on
        // null too.
        long playback = 0;
        try {
            playback = Long.parseLong(position);
        } catch (NumberFormatException e) {
            playback = 0;
        }
        if (playback > 0) {
            mPlaySeek = true;
            mPlaySeekPosition = playback * 1000;
        } else {
            mPlaySeek = false;
            mPlaySeekPosition = 0;
        }
        setPlayReady(path, mPlaySeekPosition);
    }

    /**
     * Sets the flags that setOverlayProgress checks even when there is no player yet.
     */
    private void startPlayBack() {
        mPlaying = true;
        mPaused = false;
        if (player != null) player.setPlayWhenReady(true);
    }

    private void seekTo(long position) {
        // The spinner is shown and mBuffering is set, so setOverlayProgress stops updating until
        // mBuffering is cleared elsewhere.
        startLoadingAnimation();
        long seekTo = position;
        if (player != null) {
            long duration = player.getDuration();
            // Targets within the last 10 seconds are pulled back 10 seconds unless mReturnToPopup
            // is set: with duration 600000, 595000 becomes 585000; the flag is cleared after one
            // use.
            if (seekTo > (duration - 10000) && !mReturnToPopup) {
                seekTo = (position - 10000);
            }
            mBuffering = true;
            mReturnToPopup = false;
            player.seekTo((int) seekTo);
        }
    }

    /**
     * Pinch to zoom the video surface.
     */
    private void doResizeScale(MotionEvent event) {
        // Only two-finger events count; each event scales by 0.08 divided by the screen density,
        // so density 2.0 gives steps of 0.04 before Lib.formatFloat.
        if (event.getPointerCount() == 2) {
            float x = (event.getX(0) - event.getX(1));
            float y = (event.getY(0) - event.getY(1));
            newDist = (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
            if (newDist > 0f && oldDist > 0f) {
                if (newDist > oldDist) {
                    if (resizeScale < 2.0f) {
                        resizeScale = Lib.formatFloat(resizeScale + 0.08f / mScreen.density);
                        // When a step overshoots, for example 1.98 plus 0.04 reaching 2.02, only
                        // the label reads 200% and the surface keeps its last size; resizeScale
                        // stays above 2.0, so further spreads are ignored.
                        if (resizeScale > 2.0f) {
                            showInfo("200%", 1000);
                            mZoomText.setText("200%");
                        } else {
                            changeSurfaceScale();
                            showInfo((int) (resizeScale * 100) + "%", 1000);
                            mZoomText.setText((int) (resizeScale * 100) + "%");
                        }
                        isViewScale = true;
                    }
                } else {
                    if (resizeScale > 0.5f) {
                        resizeScale = Lib.formatFloat(resizeScale - 0.08f / mScreen.density);
                        // Below 0.5 the label reads 50% and the surface keeps its last size;
                        // resizeScale stays below 0.5, so further pinches inward are ignored.
                        if (resizeScale < 0.5f) {
                            showInfo("50%", 1000);
                            mZoomText.setText("50%");
                        } else {
                            changeSurfaceScale();
                            showInfo((int) (resizeScale * 100) + "%", 1000);
                            mZoomText.setText((int) (resizeScale * 100) + "%");
                        }
                        isViewScale = true;
                    }
                }
            }
            // The distance is stored even when no step happened, so the next event compares
            // against this one.
            oldDist = newDist;
        }
    }

    /**
     * handle changes of the seek position
     */
    private void doSeekTouch(float coef, boolean seek) {
        // A drag of 540 with mScreenWidth 1080 jumps 80000 * 540 / 1080 = 40000 ms; the target is
        // clamped to 0 and the duration.
        long length = player.getDuration();
        long time = player.getCurrentPosition();
        long target = (long) (time + 80000f * coef / mScreenWidth);
        if (target > length) {
            target = length;
        } else if (target < 0) {
            target = 0;
        }

        // With seek false only the preview is shown; with a cap of 300000 a target of 320000 seeks
        // to 300000 and shows a toast.
        if (seek && length > 0) {
            if (mUseMaxTime) {
                if (target > mMaxTime) {
                    seekTo((int) mMaxTime);
                    toast(getResources().getString(R.string.toast_cannot_over_max_time));
                } else {
                    seekTo((int) target);
                }
            } else {
                seekTo((int) target);
            }
        }

        // A duration of 0 or less, such as an unknown length, shows the unseekable message instead
        // of the jump preview.
        if (length > 0) {
            // Show the jump's size
            showProgressDialog(coef, Lib.millisToStringWithoutHour(target),
                    (target - time >= 0 ? "+" : "") + Lib.millisToStringWithoutHour(target - time), 100);
        } else {
            showInfo(R.string.un_seek_able_stream, 1000);
        }
    }

    /**
     * Pan the video.
     */
    private void doPanTouch(MotionEvent event) {
        float x = event.getRawX() - mTouchX;
        float y = event.getRawY() - mTouchY;
        SurfaceView surface = surfaceView;
        surface.getHolder().setFixedSize(mVideoWidth, mVideoHeight);
        surface.setX(x);
        surface.setY(y);
        surface.invalidate();
    }

    private void changeSurfaceSize() {
        int screen_width = getWindow().getDecorView().getWidth();
        int screen_height = getWindow().getDecorView().getHeight();

        // Sanity check
        if (screen_width * screen_height == 0 || mVideoWidth * mVideoHeight == 0) {
            Lib.log("Invalid surface size");
            return;
        }
        boolean isPortrait =
                getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // When the decor's longer side disagrees with the configured orientation, the sides are
        // swapped, so a 1080x1920 decor in landscape is treated as 1920x1080.
        if ((screen_width < screen_height && !isPortrait) || (screen_width > screen_height && isPortrait)) {
            double d = screen_width;
            screen_width = screen_height;
            screen_height = (int) d;
        }

        // Compute the aspect ratio
        double aspect_ratio = (double) mVideoWidth / (double) mVideoHeight;
        double display_aspect_ratio = (double) screen_width / (double) screen_height;
        double visible_width = screen_width;
        double visible_height = screen_height;

        switch (mCurrentSize) {
            case 0: // best fit
                // Best fit on a 1920x1080 screen with 640x480 video: the display ratio 1.78 is not
                // below 1.33, so the width becomes 1080 * 1.33 = 1440 and the height stays 1080.
                if (display_aspect_ratio < aspect_ratio) {
                    visible_height = screen_width / aspect_ratio;
                } else {
                    visible_width = screen_height * aspect_ratio;
                }
                break;
            case 1: // fit horizontal
                // Fit horizontal fills the width even if the height then exceeds the screen, for
                // example 1920 / 1.33 = 1440 for 4:3 video.
                visible_height = screen_width / aspect_ratio;
                break;
            case 2: // fit vertical
                visible_width = screen_height * aspect_ratio;
                break;
            case 4: // "16:9"
                aspect_ratio = 16.0 / 9.0;
                if (display_aspect_ratio < aspect_ratio) {
                    visible_height = screen_width / aspect_ratio;
                } else {
                    visible_width = screen_height * aspect_ratio;
                }
                break;
            case 5: // "4:3"
                aspect_ratio = 4.0 / 3.0;
                if (display_aspect_ratio < aspect_ratio) {
                    visible_height = screen_width / aspect_ratio;
                } else {
                    visible_width = screen_height * aspect_ratio;
                }
                break;
            case 6: // original size
                visible_width = mVideoWidth;
                visible_height = mVideoHeight;
                break;
            default: // fill the screen
                break;
        }
        // Assign the new sizes
        SurfaceView sv = surfaceView;
        SurfaceHolder sh = surfaceHolder;
        FrameLayout fl = surfaceFrame;
        // Stored as the base that changeSurfaceScale multiplies by resizeScale for pinch zoom.
        resizeWidth = visible_width;
        resizeHeight = visible_height;

        sh.setFixedSize(mVideoWidth, mVideoHeight);

        ViewGroup.LayoutParams lp = sv.getLayoutParams();
        lp.width = (int) Math.ceil(visible_width);
        lp.height = (int) Math.ceil(visible_height);
        sv.setLayoutParams(lp);

        lp = fl.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The frame wraps the surface so it takes the computed size.
        fl.setLayoutParams(lp);
        sv.invalidate();
        fl.invalidate();
    }

    private void changeSurfaceScale() {
        // Requires changeSurfaceSize to have run first; a base of 1440x1080 at scale 1.5 becomes
        // 2160x1620.
        double visible_width = resizeWidth * resizeScale;
        double visible_height = resizeHeight * resizeScale;

        // Assign the new sizes
        SurfaceView sv = surfaceView;
        SurfaceHolder sh = sv.getHolder();
        FrameLayout fl = surfaceFrame;

        sh.setFixedSize(mVideoWidth, mVideoHeight);

        ViewGroup.LayoutParams lp = sv.getLayoutParams();
        lp.width = (int) Math.ceil(visible_width);
        lp.height = (int) Math.ceil(visible_height);
        sv.setLayoutParams(lp);

        lp = fl.getLayoutParams();
        // Unlike changeSurfaceSize, the frame fills its parent here.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        fl.setLayoutParams(lp);
        sv.invalidate();
        fl.invalidate();
    }

    private void startLoadingAnimation() {
        // Null-checked so it can be called before the spinner view is assigned.
        if (mLoading != null) mLoading.setVisibility(View.VISIBLE);
    }

    private void stopLoadingAnimation() {
        if (mLoading != null) mLoading.setVisibility(View.INVISIBLE);
    }

	//========================================
	// 재생배속 0.1 단위
	private void setRateDelta(boolean isUp) {
		// Steps the rate by 0.1. With a maximum of 2.0, stepping up from 2.0 gives about 2.1,
		// which fails the range check, so the field is set back to that value minus 0.1 and the
		// player is left unchanged.
		float delta = 0.1f;
		if (isUp)
			mCurrentPlayRate += delta;
		else
			mCurrentPlayRate -= delta;

		// Formatting and reparsing trims the float error that repeated 0.1 steps build up, so the
		// stored rate stays a clean step value.
		float fResult = Float.parseFloat(Lib.formatRateString(mCurrentPlayRate));
		if (0.5f <= fResult && mCurrentRateMax >= fResult) {
			mCurrentPlayRate = fResult;
			try {
				setPlaybackParams(mCurrentPlayRate);

				mRate.setText("X " + String.format("%s", mCurrentPlayRate));
			} catch (Exception e) {
				e.printStackTrace();
				toast(getString(R.string.toast_speed_fail));
			}
		} else {
			// : 초과 설정 불가
			if (isUp)
				mCurrentPlayRate = fResult - delta;
			else
				mCurrentPlayRate = fResult + delta;
		}
	}

	/**
	 * Always returns to 1.0, whatever the current rate or maximum.
	 */
	private void resetRate() {
		try {
			mCurrentPlayRate = 1.0f;
			setPlaybackParams(mCurrentPlayRate);

			mRate.setText("X 1.0");
		} catch (Exception e) {
			e.printStackTrace();
			toast(getString(R.string.toast_speed_fail));
		}
	}

	// 미라캐스트 감지
	private void mediaRouterAddCallback(boolean add) {
		// The MediaRouter callback used here requires API 17 or later, so older devices skip it.
		if (Build.VERSION.SDK_INT < 17)
			return;

		if (mMediaRouter != null) {
			if (add)
				mMediaRouter.addCallback(MediaRouter.ROUTE_TYPE_LIVE_VIDEO, mMediaRouterCallback);
			else
				mMediaRouter.removeCallback(mMediaRouterCallback);
		}
	}

	// 네트워크
	private void startNetworkStateReceiver() {
		// Registers at most once. It skips registration when mobile data use is allowed or when
		// playing a downloaded file, because only streaming needs its network watched.
		if (netStateReceiver != null)
			return;

		if (ConfigurationManager.getAllowDataNetwork(IMGApplication.context))
			return;

		if (isDownloadPlay())
			return;

		// : 네트워크를 감지해야 하는 경우에만 사용
		IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		netStateReceiver = new NetworkStateReceiver();
		registerReceiver(netStateReceiver, intentFilter);
	}

	/**
	 * Skips under the same conditions as startNetworkStateReceiver, so a receiver that start never
	 * registered is never unregistered.
	 */
	private void stopNetworkStateReceiver() {
		if (ConfigurationManager.getAllowDataNetwork(IMGApplication.context))
			return;

		if (isDownloadPlay())
			return;

		if (netStateReceiver != null) {
			unregisterReceiver(netStateReceiver);
			netStateReceiver = null;
		}
	}

	// : 이어폰 키
	private void startHeadsetStateReceiver() {
		if (headsetReceiver != null)
			return;

		if (ConfigurationManager.getHeadsetDetect(getApplicationContext())) {
			IntentFilter filter = new IntentFilter();
			// Maximum priority puts this receiver ahead of others for ordered broadcasts.
			filter.setPriority(Integer.MAX_VALUE);
			filter.addAction(Intent.ACTION_HEADSET_PLUG);
			// BECOMING_NOISY fires when audio is about to move from headphones to the speaker.
			filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);

			headsetReceiver = new HeadsetStateReceiver();
			registerReceiver(headsetReceiver, filter);
		}
	}

	private void stopHeadsetStateReceiver() {
		if (ConfigurationManager.getHeadsetDetect(getApplicationContext())) {
			if (headsetReceiver != null) {
				unregisterReceiver(headsetReceiver);
				headsetReceiver = null;
			}
		}
	}

	// : hdmi
	private void startHDMIReceiver() {
		if (hdmiReceiver != null)
			return;

		// Listens only when Miracast is not allowed; the second action is a vendor-specific HDMI
		// broadcast.
		if (!ConfigurationManager.getAllowMiracast(getApplicationContext())) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("android.intent.action.HDMI_PLUGGED");
			intentFilter.addAction("com.sonyericsson.intent.action.HDMI_EVENT");

			hdmiReceiver = new HDMIPluggedReceiver();
			registerReceiver(hdmiReceiver, intentFilter);
		}
	}

	private void stopHDMIReceiver() {
		if (!ConfigurationManager.getAllowMiracast(getApplicationContext())) {
			if (hdmiReceiver != null) {
				unregisterReceiver(hdmiReceiver);
				hdmiReceiver = null;
			}
		}
	}

	// 미라캐스트
	private void startMediaRouterCallback() {
		// jelly bean 4.2 이상
		if (Build.VERSION.SDK_INT < 17)
			return;

		// Already registered; registering again would add a second callback.
		if (mMediaRouter != null && mMediaRouterCallback != null)
			return;

		if (!ConfigurationManager.getAllowMiracast(getApplicationContext())) {
			mMediaRouter = (MediaRouter) getSystemService(Context.MEDIA_ROUTER_SERVICE);
			if (mMediaRouter != null) {
				// Checks the currently selected route once, so a display that is already connected
				// is caught at start; the callback below catches later changes.
				MediaRouter.RouteInfo oRouteInfo = mMediaRouter.getSelectedRoute(MediaRouter.ROUTE_TYPE_LIVE_VIDEO);
				Display presentationDisplay = oRouteInfo.getPresentationDisplay();
				if (presentationDisplay != null) {
					// : 즉시 정지 처리
					if (player != null && player.getPlayWhenReady())
						player.stop(true);
					// : 미라캐스트 감지 메시지
					dialogMiracastDetect();
				}
			}
			mMediaRouterCallback = new MediaRouter.SimpleCallback() {
				@Override
				public void onRoutePresentationDisplayChanged(MediaRouter router, MediaRouter.RouteInfo info) {
					Display presentationDisplay = info.getPresentationDisplay();
					if (presentationDisplay != null) {
						if (player != null && player.getPlayWhenReady())
							player.stop(true);
						dialogMiracastDetect();
					}
				}
			};
			mMediaRouter.addCallback(MediaRouter.ROUTE_TYPE_LIVE_VIDEO, mMediaRouterCallback);
		}
	}

	private void stopMediaRouterCallback() {
		// jelly bean 4.2 이상
		if (Build.VERSION.SDK_INT < 17)
			return;

		if (mMediaRouter != null && mMediaRouterCallback != null)
			return;

		if (!ConfigurationManager.getAllowMiracast(getApplicationContext())) {
			if (mMediaRouter != null) {
				mMediaRouter.removeCallback(null);
			}
		}
	}

	/**
	 * Remembers the music-stream volume so restoreHardwareSettings can put it back later.
	 */
	private void getHardwareSettings() {
		if (ConfigurationManager.getRestoreHardwareSettings(getApplicationContext())) {
			//audio volume
			restoreVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		}
	}

	private void restoreHardwareSettings() {
		if (ConfigurationManager.getRestoreHardwareSettings(getApplicationContext())) {
			//audio volume
			if (mAudioManager != null)
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, restoreVolume, 0);
		}
	}

	//========================================
	// save info
	//========================================
	// 마지막 정보
	private void saveLatestInfo(long duration, long current) {
		if(data == null)
			return;

		// Milliseconds are converted to whole seconds, e.g. 125400 ms is stored as "125".
		data.durationTime = Long.toString(duration / 1000);
		data.playCurTime = Long.toString(current / 1000);
		cb.addLatestInfo(data);
	}

	//========================================
	// Send LMS
	//========================================
	// 북마크 이용
	private String makeBookmarkList() {
		// Builds an array of {title, time} objects and URL-encodes its JSON text as EUC-KR; if
		// that encoding fails the method returns an empty string.
		JSONArray array = new JSONArray();
		// Requires data and its bookmark list to be non-null.
		for (BookmarkData bd : data.arrayListBookmark) {
			JSONObject tmp = new JSONObject();
			try {
				tmp.put("title", bd.title);
				tmp.put("time", bd.startTime);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			array.put(tmp);
		}
		String bookmarkList = "";

		try {
			bookmarkList = URLEncoder.encode(array.toString(), "EUC-KR");
		} catch (UnsupportedEncodingException e) {
			// : 인코딩 실패 시 빈 문자열
		}

		return bookmarkList;
	}

	//========================================
	// utility
	//========================================
	// lms 전송용 param 문자열 처리기
	private String makeSendLMSParam(String... params) {
		// item1=value&
		StringBuilder sbResult = new StringBuilder();
		// Blank entries are dropped and each kept one gets a trailing "&". For example ("a=1", "",
		// "b=2") yields "a=1&b=2&", and no arguments yield "".
		for (String str : params) {
			if (StringUtil.isNotBlank(str)) {
				sbResult.append(str).append("&");
			}
		}
		return sbResult.toString();
	}

	// drm url 생성
	private String makeDRMURL(ZonePlayerData data) {
		// : userID, drmURL 필수
		if (data == null ||
				!StringUtil.isNotBlank(data.userID) ||
				!StringUtil.isNotBlank(data.drmURL))
			return null;

		String question = "?";
		if (data.drmURL.contains(question))
			question = "&";

		String ext_info = "";
		if (StringUtil.isNotBlank(data.extInfo)) {
			try {
				// Only extInfo is URL-encoded, and it falls back to the raw text if EUC-KR
				// encoding fails; siteID, userID and the device UUID are appended as they are.
				ext_info = URLEncoder.encode(data.extInfo, "EUC-KR");
			} catch (UnsupportedEncodingException e) {
				ext_info = data.extInfo;
			}
		}

		return data.drmURL + question
				+ "site-id" + "=" + data.siteID + "&"
				+ "user-id" + "=" + data.userID + "&"
				+ "ext-info" + "=" + ext_info + "&"
				+ "device-info" + "=" + Lib.getDeviceUUID(getApplicationContext()) + "&"
				+ "status" + "=" + "1&"
				+ "mode" + "=" + (mLocalPlay ? "DRM" : "STREAMING");
	}

	// analytics: code "0"이면 메시지 표시 후 종료
	private void parseAuthResponse(JSONObject jsonObj) {
		try {
			if (jsonObj != null) {
				String code = null, message = null;
				// A missing code defaults to "1", so only an explicit "0" closes the activity.
				code = jsonObj.has("code") ? jsonObj.getString("code") : "1"; // : response
				message = jsonObj.has("message") ? jsonObj.getString("message") : getResources().getString(R.string.toast_fail_auth_user);

				if (StringUtil.equals(code, "0")) {
					final String meg = message;
					// The toast goes through the handler because this runs on the auth timer
					// thread; finishActivity is called right after posting it.
					mAsyncTaskHandler.post(new Runnable() {
						@Override
						public void run() {
							toast(meg);
						}
					});
					finishActivity();
				}
			}
		} catch (JSONException e) { // : fatal fail
			// jsonObj is non-null here, because a JSONException can only be thrown inside the
			// non-null branch.
			Lib.log("auth response json fail: " + jsonObj.toString());
		}
	}

	// drm 서버 응답 처리
	private void parseDRMResponse(JSONObject jsonObj) {
		try {
			if (jsonObj != null) {
				String code = null, message = null;
				// Unlike the auth response, a missing code stays null and causes no action. Only
				// "0" stops playback and shows the DRM error, and malformed JSON shows the error
				// with a null message.
				code = jsonObj.has("code") ? jsonObj.getString("code") : null;
				message = jsonObj.has("message") ? jsonObj.getString("message") : null;

				// : drm response
				if (StringUtil.equals(code, "0")) {
					final String msg = message;
					mAsyncTaskHandler.post(new Runnable() {
						@Override
						public void run() {
							if (player != null && player.getPlayWhenReady()) {
								player.stop(true);
							}
							dialogDRMError(msg);
						}
					});
				}
			}
		} catch (JSONException e) { // json fatal fail
			dialogDRMError(null);
		}
	}

	// : LMS 결과값
	private boolean parseLMSResponse(String json) {
		// Returns true only for code "1"; blank text, a missing code or invalid JSON all return
		// false.
		boolean flag = false;
		if(StringUtil.isNotBlank(json)) {
			try {
				JSONObject jsonObj = new JSONObject(json);
				String code = jsonObj.has("code") ? jsonObj.getString("code") : null;
				flag = StringUtil.equals(code, "1");
			} catch (JSONException e) {
				return false;
			}
		}
		return flag;
	}

	// local인 경우 local db 저장처리
	private void saveLMSInfoToLocalDB(long duration, long current, long studyTime, long maxTime) {
		// Runs only for local play with a fileID and reads data without a null check.
		if(mLocalPlay
				&& StringUtil.isNotBlank(data.fileID)) {
			// Percentage watched, e.g. current 30000 and duration 120000 give 25. A duration of 0
			// makes the float division Infinity or NaN, which the int cast turns into
			// Integer.MAX_VALUE or 0.
			int per = (int) (((float) current / (float) duration) * 100.0f);

			if(mUseMaxTime) {
				cb.saveStudyProgress(data.fileID, Long.toString(current), Long.toString(studyTime), Long.toString(maxTime), per);
			} else {
				cb.saveStudyProgress(data.fileID, Long.toString(current), Long.toString(studyTime), null, per);
			}
		}
	}

	// 스케쥴 중단
	// : 마지막 정보 전송 및 저장 후 모든 타이머 정리
	private void stopAllTimerScheduler(String recvType) {
		// Requires player to be non-null. The final position is read before any timer is
		// cancelled, so the last LMS send, the auth end and the saved info all share one value.
		long duration = player.getDuration();
		long position = player.getCurrentPosition();

		// The pause position is stored in seconds, together with the current rate, for the next
		// session.
		ConfigurationManager.setPauseProgress(getApplicationContext(), (position / 1000L));
		ConfigurationManager.setPlayRate(getApplicationContext(), mCurrentPlayRate);

		startSingleLMSSend(recvType, duration, position);
		requestConnectionAuthEnd(); // : analytics
		saveLatestInfo(duration, position);
		stopAuthTimer();
		stopLMSSend();
		stopDRMSend();
		stopStudyTimer();
		cancelScheduleSubtitle(); // : 자막
		cancelSchedulePlayAlert();
		stopDetectCaptureTimer();
	}

	//========================================
	// run || stop || destroy
	//========================================
	// 캡쳐 감지
	private void startDetectCaptureTimer() {
		if (ConfigurationManager.getAllowCapture(getApplicationContext()))
			return;

		if (timerDetectCapture == null) {
			timerDetectCapture = new Timer();
			// First check after 3 seconds, then every 3 seconds; nothing starts when capture is
			// allowed.
			timerDetectCapture.schedule(new DetectCaptureTask(), 3000, 3000);
		}
	}

	private void stopDetectCaptureTimer() {
		if (timerDetectCapture != null) {
			timerDetectCapture.cancel();
			timerDetectCapture = null;
		}
	}

	// 학습시간 timer
	private void startStudyTimer() {
		// Set even when the timer already exists, so calling this again resumes study-time
		// counting.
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

	private void startLMSSend(long delay, long time) {
		// Zero disables LMS sending. Any existing timer is replaced, the delay is in seconds, and
		// the period is at least 10 seconds, so time 5 sends every 10 seconds.
		if (time == 0) { // 0 = not use
			return;
		}

		if (timerLMS != null) {
			timerLMS.cancel();
			timerLMS = null;
		}

		timerLMS = new Timer();
		timerLMS.schedule(new LMSTimerTask2(), delay * 1000, (time < 10 ? 10 : time) * 1000);
	}

	private void stopLMSSend() {
		if (timerLMS != null) {
			timerLMS.cancel();
			timerLMS = null;
		}
	}

	// analytics(auth)
	void startAuthTimer(long delay, long time) {
		// Cancels any earlier timer first, so calling this again restarts the schedule; it starts
		// only when authUrl, authTime and authKey are all set.
		stopAuthTimer();

		if (data == null ||
				!StringUtil.isNotBlank(data.authUrl) ||
				!StringUtil.isNotBlank(data.authTime) ||
				!StringUtil.isNotBlank(data.authKey))
			return;

		timerAuth = new Timer();
		// A period of 0 runs the task once after the delay; otherwise the period is at least 10
		// seconds.
		if (time == 0) { // 0 = 1회만 실행
			timerAuth.schedule(new AuthTimerTask(), delay * 1000);
		} else {
			timerAuth.schedule(new AuthTimerTask(), delay * 1000, (time < 10 ? 10 : time) * 1000);
		}
	}

	private void stopAuthTimer() {
		if (timerAuth != null) {
			timerAuth.cancel();
			timerAuth = null;
		}
	}

	// drm
	private void startDRMSend(long delay, long time) {
		stopDRMSend();
		timerDRM = new Timer();

		// Same scheduling rules as startAuthTimer: 0 runs the task once, and any other period is
		// at least 10 seconds.
		if (time == 0) { // 0 = 1회만 실행
			timerDRM.schedule(new DRMTimerTask(), delay * 1000);
		} else {
			timerDRM.schedule(new DRMTimerTask(), delay * 1000, (time < 10 ? 10 : time) * 1000);
		}
	}

	private void stopDRMSend() {
		if (timerDRM != null) {
			timerDRM.cancel();
			timerDRM = null;
		}
	}

	/*# TimerTasks #############################################################################################*/
	// Private TimerTask

	private class TimesTimerTask extends TimerTask {
		@Override
		public void run() {
			// : 1초마다 재생 중이면 학습시간 증가
			if (mPlaying && !mFinished && !mPaused) {
				// Runs once per second, so mStudyTime counts seconds of active, unpaused playback.
				mStudyTime++;
			}

			if (mUseMaxTime && !mFinished && !mPaused) {
				// Records the furthest position in milliseconds, truncated to int.
				int time = (int) player.getCurrentPosition();
				if (time > mMaxTime)
					mMaxTime = time;
			}
		}
	};

	// 캡쳐 감지
    /**
     * Capture 탐지
     */
	private class DetectCaptureTask extends TimerTask {
		/**
		 * Package names checked on every tick through Lib.isRunningProcess.
		 */
		private final String[] detectProcess = {
				"com.rsupport",
				"com.ahranta.android.scrd.m",
				"com.samsung.smartviewad",  "com.samsung.smartview"
		};

		@Override
		public void run() {
			// Once the capture alert has been shown, the task cancels its own timer so the alert
			// is not repeated.
			if (isViewCaptureAlert) {
				stopDetectCaptureTimer(); // : 한번만 보여주기 위함
				return;
			}

			// : 동작하고 있는 프로그램 검출
			for (String remote : detectProcess) {
				if (Lib.isRunningProcess(getApplicationContext(), remote)) {
					// Posts one pause-and-dialog runnable for each matching package found on this
					// tick.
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
	};
	/*# end TimerTasks #############################################################################################*/
	
	/**
	 * Passed to startActivityForResult so that the result of the overlay-permission settings
	 * screen can be matched.
	 */
	private final static int MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 9999; 

	/**
	 * Every 400 ms tick while playing, not finished and not paused, adds 0.4 s to normal time and
	 * 0.4 times the rate to rate time. At rate 1.5, 10 s of play is 25 ticks, which add 10 s and
	 * 15 s.
	 */
	private class RateTimerTask extends TimerTask {
		@Override
		public void run() {
			if (mPlaying && !mFinished && !mPaused) {
				data.mNormalTime += 0.4f;
				float r = 0.4f * mCurrentPlayRate;
				data.mRateTime += r;
			}
		}
	}

	/**
	 * The flag is set before the thread starts, so a second call made while the first request is
	 * still running is also dropped.
	 */
	private void startSingleLMSSend(final String mode, final long duration, final long current) {
		if (mLastLMSSend)
			return;
		if (data == null) return;
		mLastLMSSend = true;

		// The local save and the HTTP requests run off the UI thread; field resets at the end
		// happen on this worker thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Integer division turns milliseconds into whole seconds, so 65999 ms becomes 65.
				saveLMSInfoToLocalDB(duration / 1000, current / 1000, mStudyTime, mMaxTime / 1000);

				if (data == null || StringUtil.isBlank(data.lmsURL))
					return;

				HashMap<String, String> arrayList = new HashMap<>();

				try {
					arrayList.put("mode", mode);
					arrayList.put("site-id", data.siteID);
					arrayList.put("user-id", data.userID);
					arrayList.put("duration-time", String.valueOf(duration / 1000));
					arrayList.put("play-cur-time", String.valueOf(current / 1000));
					arrayList.put("progress-time", String.valueOf(mMaxTime / 1000));

					int normalTime = ExoPlayer2Activity.this.getNormalTime();
					int rateTime = ExoPlayer2Activity.this.getRateTime();
					arrayList.put("normal-time", String.valueOf(normalTime));
					arrayList.put("rate-time", String.valueOf(rateTime));
					arrayList.put("bookmark-list", makeBookmarkList());
					// If the encoding throws, the entries after this one are not added and the
					// request below still goes out with the partial map.
					arrayList.put("ext-info", URLEncoder.encode((StringUtil.isNotBlank(data.extInfo) ? data.extInfo : ""), "EUC-KR"));
					arrayList.put("device-info", Lib.getAndroidID(getApplicationContext()));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				int time = 0;


				try {
					// A blank or non-numeric lmsTime leaves time at 0, which takes the
					// single-request branch.
					time = Integer.parseInt(data.lmsTime);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

				// Above 30, the request is retried up to five times, one second apart, until the
				// body contains "1". Three failures and then a success make four requests; five
				// failures end the loop without further action.
				if (time > 30) {

					String params = null;
					int emergency = 0;
					// 응답이 "1" 을 포함할 때까지 최대 5번 재전송한다.
					while (emergency < 5) {
						SimpleHttpResponse response = HttpUtil.getInstance().get(data.lmsURL, null, arrayList);
						if (response != null) {
							byte[] bytes = response.getHttpResponseBody();
							if (bytes != null) {
								params = new String(bytes);
								if (StringUtil.contains(params, "1")) {
									break;
								}
							}
						}
						emergency++;
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				} else {
					// A single attempt; the response body is read but nothing depends on it.
					SimpleHttpResponse response = HttpUtil.getInstance().get(data.lmsURL, null, arrayList);
					String rp = null;
					if (response != null) {
						byte[] bytes = response.getHttpResponseBody();
						if (bytes != null) {
							rp = new String(bytes);
						}
					}
				}


				// Counters are reset only after the requests, so the next accumulation starts from
				// zero and does not resend the old totals; the seek limit in mMaxTime is kept.
				mStudyTime = 0;

				if (data != null) {
					data.mNormalTime = 0;
					data.mRateTime = 0;
				}

			}
		}).start();
	}

	/**
	 * Every dialog helper returns early when the activity is finishing, so no fragment is shown on
	 * a closing activity; the number passed to PlayerDialog picks the dialog type.
	 */
	private void dialogFinishDialog() {
		if(isFinishing()) return;

		dialog = PlayerDialog.getInstance(2, this);
		dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
	}


	/**
	 * 컨텐츠 이어보기 질문.
	 */
	private void dialogPlayContinue(String timeString) {
		if(isFinishing()) return;
		isViewDialog = true;
		dialog = PlayerDialog.getInstance(5, 0, String.format(getResources().getString(R.string.dialog_message_continue_yes_no), timeString), this);
		dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
	}

	/**
	 * 에러를 표시하는 다이얼로그
	 */
	private void dialogError(int errorCode) {
		if(isFinishing()) return;
		dialog = PlayerDialog.getInstance(4, errorCode, this);
		dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
	}

	private void dialogError(int errorCode, String errorMessage) {
		if(isFinishing()) return;
		dialog = PlayerDialog.getInstance(4, errorCode, errorMessage, this);
		dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
	}

	/**
	 * 이동통신망 사용시 메세지 표시하는 다이얼로그.
	 */
	private void dialogNetworkWarning() {
		if(isFinishing()) return;

		dialog = PlayerDialog.getInstance(1, this);
		dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
	}


	/**
	 * 재생중 데이터 연결이 해제 됐을 때 보여주는 다이얼로그
	 */
	private void dialogNetworkChangeAlert() {
		if(isFinishing()) return;
		if (!mNetworkChangeAlert) {
			dialog = PlayerDialog.getInstance(7, this);
			dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
			mNetworkChangeAlert = true;
		}
	}

	/**
	 * 미디어 에러시 보여주는 다이얼로그
	 */
	private void dialogMediaError() {
		if(isFinishing()) return;
		dialog = PlayerDialog.getInstance(9, this);
		dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
	}

	/**
	 * 미러 링크 탐지 다이얼 로드
	 */
	private void dialogMiracastDetect() {
		// Shown only once per instance, and playback is paused before the dialog appears.
		if(isViewMiracastAlert) return;
		if(isFinishing()) return;

		pausePlay();
		dialog = PlayerDialog.getInstance(12, this);
		dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
		isViewMiracastAlert = true;
	}

	/**
	 * 화면 캡쳐 탐지 다이얼 로드
	 */
	private void dialogCaptureDetect() {
		if(isViewCaptureAlert) return;
		if(isFinishing()) return;

		pausePlay();
		dialog = PlayerDialog.getInstance(26, this);
		dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
		isViewCaptureAlert = true;
	}


	private void dialogDRMError(String message) {
		if(isFinishing()) return;

		pausePlay();
		// A blank message falls back to the string resource; the DRM sender is stopped after the
		// dialog is shown.
		if (StringUtil.isNotBlank(message)) {
			dialog = PlayerDialog.getInstance(21, 0, message, this);
		} else {
			dialog = PlayerDialog.getInstance(21, 0, getResources().getString(R.string.dialog_message_drm_error), this);
		}
		dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
		stopDRMSend();
	}

	/**
	 * 플레이 완료시 시 다이얼로그 표시.
	 */
	private void dialogEndReached() {
		// Timers are stopped before the finishing check, so they stop even when no dialog will be
		// shown.
		stopAllTimerScheduler("end");

		if(isFinishing()) return;

		if (!mPlayCompleteDialog) {
			dialog = PlayerDialog.getInstance(3, this);
			dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
			mPlayCompleteDialog = true;
		}
	}

	/**
	 * 업데이트 안내 다이얼로그 표시.
	 */
	private void dialogUpdateAlert() {
		if(isFinishing()) return;
		dialog = PlayerDialog.getInstance(8, this);
		dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
	}

	private void dialogOverlayPermission() {
		if(isFinishing()) return;
		dialog = PlayerDialog.getInstance(42, this);
		dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
	}


	/**
	 * 디코더를 설정하는 다이얼로그
	 */
	private void dialogDecoderSetting() {
		if (isFinishing())
			return;

		// The current decoder mode is passed in so the dialog opens with it preselected.
		SingleChoiceDialog dialog = SingleChoiceDialog.getInstance(0, ConfigurationManager.getDecoderMode(getApplicationContext()), this.mDecoderSettingListener);
		dialog.show(getSupportFragmentManager(), "SINGLE_CHOICE_DIALOG");
	}

	/**
	 * 빨리 감기 시간을 설정하는 다이얼로그
	 */
	private void dialogSkipSetting() {
		if (isFinishing())
			return;

		EditTextDialog dialog = EditTextDialog.getInstance(2, mSkipSettingListener);
		dialog.show(getSupportFragmentManager(), "EDIT_TEXT_DIALOG");
	}

	/**
	 * 화면회전 방법을 설정하는 다이얼로그
	 */
	private void dialogRotationSetting() {
		if (isFinishing())
			return;

		SingleChoiceDialog dialog = SingleChoiceDialog.getInstance(2, ConfigurationManager.getRotation(getApplicationContext()), this.mRotationSettingListener);
		dialog.show(getSupportFragmentManager(), "SINGLE_CHOICE_DIALOG");
	}

	/**
	 * 화면회전 방법을 설정하는 메소드
	 */
	private void setRotation(int which) {
		// 0, 1 and 2 map to unspecified, sensor landscape and sensor portrait; any other value
		// leaves the orientation as it was.
		switch (which) {
			case 0:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				break;
			case 1:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				break;
			case 2:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				break;
		}
	}


	/**
	 * 책갈피 목록을 초기화한다.
	 */
	private void initList(ArrayList<BookmarkData> listBookmark, ArrayList<IndexData> listIndex) {
		// The list is cleared first, so calling this again replaces the bookmarks instead of
		// appending to them. An item whose add throws NumberFormatException is skipped and the
		// rest are still added.
		mBookmarkSimpleList.clear();

		if (listBookmark.size() > 0) {
			for (BookmarkData b : listBookmark) {
				try {
					mBookmarkSimpleList.add(b);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void addBookmark() {
		// The cap is 20 entries; a full list shows the formatted limit toast and adds nothing.
		if (mBookmarkSimpleList.size() == 20) {
			toast(String.format(getResources().getString(R.string.toast_message_over_bookmark_max), 20));
			return;
		}
		// The position is in milliseconds and is stored as whole seconds, so 65432 ms becomes the
		// string "65".
		long position = player.getCurrentPosition();

		BookmarkData data = new BookmarkData();
		data.title = getResources().getString(R.string.bookmark);
		data.startTime = Long.toString(position / 1000);
		data.flag = "1";

		// The shared list gets the entry only after the duplicate check below, so a bookmark the
		// simple list refuses is not stored there.
		// A false result from add means an equal bookmark is already present.
		if (mBookmarkSimpleList.add(data)) {
			if(ExoPlayer2Activity.data != null)
				ExoPlayer2Activity.data.arrayListBookmark.add(data);
			toast(getResources().getString(R.string.toast_message_add_bookmark));

			if (mLocalPlay) {
				try {
					// The database is keyed by fileID parsed as an int; a non-numeric id is logged
					// and the database write is skipped, while the in-memory add stays.
					cb.addBookmarkData(Integer.parseInt(ExoPlayer2Activity.data.fileID), data);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}

			mBookmarkAdapter.notifyDataSetChanged();
		} else {
			//새로 추가된 북마크라면 추가한다. 이미 있는 것이라면 토스트 메시지를 발생 시키고 추가하지 않는다.
			toast(getResources().getString(R.string.toast_message_already_bookmark));
		}
	}

	private void deleteBookmark(int pos, BookmarkData data) {
		if(ExoPlayer2Activity.data != null)
			ExoPlayer2Activity.data.arrayListBookmark.remove(data);

		// The entry is removed from the shared list, the simple list and, for local playback, the
		// database, so all three stay in step.
		mBookmarkSimpleList.remove(data);

		if (mLocalPlay) {
			try {
				cb.deleteBookmarkData(Integer.parseInt(ExoPlayer2Activity.data.fileID), data);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}


		mBookmarkAdapter.notifyDataSetChanged();
	}

	private void toggleShowMoreMenu() {
		if (mPwMoreMenu != null) {
			if (mPwMoreMenu.isShowing()) {
				mPwMoreMenu.dismiss();
			} else {
				mPwMoreMenu.showAsDropDown(mMore);
			}
		}
	}

	private void toggleShowBookmarkPopup() {
		if (mPwBookmark != null) {
			if (mPwBookmark.isShowing()) {
				mPwBookmark.dismiss();
			} else {
				mPwBookmark.showAtLocation(mBookmarkList, Gravity.CENTER, 0, 0);
			}
		}
	}


	/**
	 * 플레이를 재개 하는 메소드
	 */
	private void resumePlay() {

		// This acts only when playWhenReady is false, so repeated calls do nothing. On API 23 and
		// later the animated morph drawable is started; older versions get a static pause icon.
		if (player != null && !player.getPlayWhenReady()) {
			mPlaying = true;


			player.setPlayWhenReady(true);

			mAsyncTaskHandler.post(new Runnable() {
				@Override
				public void run() {
					stopLoadingAnimation();
					if (Build.VERSION.SDK_INT >= 23) {
						mPlayPause.setImageResource(R.drawable.avd_morph_play_pause);
						((Animatable) mPlayPause.getDrawable()).start();
					} else {
						mPlayPause.setImageResource(R.drawable.vector_pause);
					}
				}
			});
		}
	}

	/**
	 * 플레이를 멈추게 하는 메소드
	 */
	private void pausePlay() {

		// This is the mirror of resumePlay: it acts only while playWhenReady is true, then posts
		// the play icon.
		if (player != null && player.getPlayWhenReady()) {
			mPlaying = false;

			player.setPlayWhenReady(false);
			mAsyncTaskHandler.post(new Runnable() {
				@Override
				public void run() {
					if (Build.VERSION.SDK_INT >= 23) {
						mPlayPause.setImageResource(R.drawable.avd_morph_pause_play);
						((Animatable) mPlayPause.getDrawable()).start();
					} else {
						mPlayPause.setImageResource(R.drawable.vector_play);
					}
				}
			});

		}
	}

	/**
	 * 설정된 값에 따라 되감기 되도록 하는 메소드
	 */
	private void fastRewind() {
		// Position 5000 ms with a 10 s skip gives -5000, which is clamped to 0. The int cast
		// limits the result to int range.
		long nextPosition = (int) (player.getCurrentPosition() - mSkipTime * 1000);
		nextPosition = (nextPosition < 0) ? 0 : nextPosition;
		seekTo(nextPosition);

		setOverlayProgress();
		mTime.setText(Lib.millisToString(nextPosition));
	}

	/**
	 * 빨리 가기 되도록 설정된 값에 따라 빨리 감기 되도록 하는 메소드
	 */
	private void fastForward() {
		long nextPosition = (int) (player.getCurrentPosition() + mSkipTime * 1000);
		if (mUseMaxTime) {
			// With a limit set, a target past mMaxTime seeks to the limit and toasts. For example,
			// 50000 ms plus 10 s is 60000, which exceeds 55000, so the seek goes to 55000 and the
			// progress and time label are not refreshed in that branch.
			if (nextPosition > mMaxTime) {
				seekTo((int) mMaxTime);
				//맥스 넘기면 안돼요.
				toast(getResources().getString(R.string.toast_cannot_over_max_time));
			} else {
				seekTo(nextPosition);

				setOverlayProgress();
				mTime.setText(Lib.millisToString(nextPosition));
			}
		} else {
			seekTo(nextPosition);

			setOverlayProgress();
			mTime.setText(Lib.millisToString(nextPosition));
		}
	}

	/**
	 * 최신 버전이 플레이스토어에 업데이트 되었을 떄 아래의 메소드를 이용해서 이전 버전을 설치한 유저들에게 최신 버전을 사용할 수 있도록 플레이스토어로 이동 시킬 수 있는 기능을 수행한다.
	 */
	private void updateStore() {
		// The activity is finished first, and the store URL is the resource prefix followed by the
		// package name.
		finishActivity();
		Uri uri = Uri.parse(getResources().getString(R.string.url_play_store) + getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	/**
	 * 최고 시청 시간을 설정한다. 이는 외부의 프로그램에서 보기 시간을 제한 하는 경우에 사용된다. 만약 설정하지 않을 경우 사용하지 않는다.
	 */
	private void setMaxTime(String strMaxTime) {
		// The limit is switched on even when parsing fails; then mMaxTime is 0 and every
		// fast-forward is clamped to 0. The input "120" gives 120000 ms.
		mUseMaxTime = true;
		try {
			mMaxTime = Long.parseLong(strMaxTime) * 1000;
		} catch (NumberFormatException e) {
			mMaxTime = 0;
		}
	}

	/**
	 * 만약 최대 시청 시간을 사용하지 않는 경우에 false 설정을 하게 한다.
	 */
	private void notUseMaxTime() {
		mUseMaxTime = false;
	}


	/**
	 * 기본 토스트를 출력하게 하는 메소드
	 */
	private void toast(String msg) {
		// The previous toast is cancelled so that rapid messages replace each other instead of
		// queueing.
		if (mToast != null) {
			mToast.cancel();
			mToast = null;
		}
		mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		mToast.show();


	}

	/**
	 * This overload always uses an extractor source and starts at once, without applying the
	 * playback rate or a start position.
	 */
	private void setPlayReady(String drmURL) {
		DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

		DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(getApplicationContext(), Util.getUserAgent(getApplicationContext(), "zoneplayer"), bandwidthMeter);
		MediaSource videoSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(drmURL));

		mediaSource = videoSource;
		player.prepare(mediaSource);
		player.setPlayWhenReady(true);
		setSubtitlesBundles2();
	}


	private void setPlayReady(String drmURL, long startTime) {

		DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
		DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(getApplicationContext(), Util.getUserAgent(getApplicationContext(), "zoneplayer"), bandwidthMeter);

		// The text after the last dot picks the source. "index.M3U8" gives HLS because the check
		// ignores case, and any query after "?" is dropped first, so "a.m3u8?x=1" also gives HLS.
		// A URL with no dot compares the whole string.
		String urlPath = drmURL.contains("?") ? drmURL.substring(0, drmURL.indexOf("?")) : drmURL;
		if(StringUtil.equals(StringUtil.lowerCase(urlPath.substring(urlPath.lastIndexOf(".") + 1)), "m3u8")) {
			mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(drmURL));
		}else{
			mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(drmURL));
		}

		boolean state = true;

		player.prepare(mediaSource);
		// The rate label and playback parameters are applied before playback starts; a failure in
		// setPlaybackParams is logged and play continues at the default rate.
		mRate.setText("X " + Lib.formatRateString(mCurrentPlayRate));
		if (mCurrentPlayRate != 1.0f) {
			try {
				setPlaybackParams(mCurrentPlayRate);
			}catch(Exception e) {
				e.printStackTrace();
			}
		}

		if(startTime > 0) {
			player.seekTo(startTime);

			// When mPaused is set, playWhenReady is not changed here; the loading animation stops
			// and the play icon is shown at the seeked position.
			if (!mPaused) {
				player.setPlayWhenReady(state);
			} else {
				stopLoadingAnimation();
				if (Build.VERSION.SDK_INT >= 23) {
					mPlayPause.setImageResource(R.drawable.avd_morph_pause_play);
					((Animatable) mPlayPause.getDrawable()).start();
				} else {
					mPlayPause.setImageResource(R.drawable.vector_play);
				}
			}
		}else{
			player.setPlayWhenReady(state);
		}


		// mPaused is cleared after it is used, so the next preparation plays immediately.
		mPaused = false;
		setSubtitlesBundles2();
	}


	/**
	 * 경로의 특수 문자를 인코딩한다. 경로 구분자 등 지정된 문자는 그대로 둔다.
	 *
	 * @param url 인코딩할 경로
	 * @return 인코딩된 경로
	 */
	public String parseEncodedURL(String url) {
		String encodedURL = null;
		// The listed characters, including '%', stay as they are, so existing escapes survive; a
		// space becomes %20 and '/' is kept.
		encodedURL = Uri.encode(url, "@#&=*+-_.,:!?()/~\'%");
		return encodedURL;
	}

	/**
	 * 일반 시간을 가져옴
	 */
	private int getNormalTime() {
		// The float seconds are truncated, so 12.8 s is reported as 12.
		return (int) data.mNormalTime;
	}

	/**
	 * 배속 된 시간을 가져옴.
	 */
	private int getRateTime() {
		return (int) data.mRateTime;
	}

	public void showOverlayPermissionWindow() {
		// This opens the system overlay-permission screen for this package only.
		final Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
				Uri.parse("package:" + getPackageName()));
		startActivityForResult(intent, MANAGE_OVERLAY_PERMISSION_REQUEST_CODE);
	}


	private void startRateTimer() {
		// Any running timer is cancelled first so that only one task accumulates time; the first
		// run is immediate, then every 400 ms, matching the 0.4 s step in RateTimerTask.
		stopRateTimer();
		if (mTimerRateTime == null) {
			mTimerRateTime = new Timer();
			mTimerRateTime.schedule(new RateTimerTask(), 0, 400);
		}
	}

	private void stopRateTimer() {
		if (mTimerRateTime != null) {
			mTimerRateTime.cancel();
			mTimerRateTime = null;
		}
	}

	/**
	 * Blocking HTTP GET, so it must run off the main thread. It returns the body as a string, or
	 * null when the request is skipped or yields no response or body.
	 */
	String requestConnectionAuth(String status) {
		if (data == null) return null;

		Map<String, String> params = new HashMap<String, String>();
		params.put("user-id", data.userID);
		params.put("auth-key", data.authKey);
		params.put("status", status);
		params.put("device-info", Lib.getDeviceUUID(getApplicationContext()));

		boolean isDebug = ConfigurationManager.getDebug(getApplicationContext());
		// The debug log prints a copy of the parameters, so removing the key does not affect the
		// request.
		if (isDebug) {
			// the auth key is kept out of the log
			Map<String, String> logParams = new HashMap<String, String>(params);
			logParams.remove("auth-key");
			Lib.log(logParams.toString());
		}

		// The request is sent only when the URL, the time and the key are all non-blank; otherwise
		// null is returned without any network call.
		if (data != null &&
				StringUtil.isNotBlank(data.authUrl) &&
				StringUtil.isNotBlank(data.authTime) &&
				StringUtil.isNotBlank(data.authKey)) {

			OkHttpResponse response = HttpUtil.getInstance().get2(data.authUrl, null, params);
			if (response == null || response.getHttpResponseBody() == null) {
				return null;
			} else {
				return new String(response.getHttpResponseBody());
			}
		} else {
			return null;
		}
	}

	/**
	 * Stops the timer first so no further reports follow, then sends "end" on a new thread because
	 * the request blocks; the reply is discarded.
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

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch that reaches the activity.
		return true;
	}
	
	public void setSubtitlesBundles2() {
	    SubtitlesInitTask subtitlesInitTask = new SubtitlesInitTask();
        // THREAD_POOL_EXECUTOR lets the subtitle downloads run alongside other AsyncTasks instead
        // of queuing behind them on the default serial executor.
        subtitlesInitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private String getMediaInfo() {
		// Formats the current video size, for example "1280 x 720"; a video format must already be
		// known.
		return String.valueOf(player.getVideoFormat().width) + " x " + player.getVideoFormat().height;
	}

	private String getPlayerInfo() {
		// App name and version name separated by a space, with a trailing space.
		return Lib.getAppName(getApplicationContext()) + " " + Lib.getAppVersionName(getApplicationContext()) + " ";
	}

    /**
     * Rebuilds data.arrayListSubtitles so that it holds only usable entries with fresh ids and
     * local paths, then hands the list to the configured renderer.
     */
    private class SubtitlesInitTask extends AsyncTask<Void, Void, ArrayList<SubtitlesData>> {
        // Taken and refilled on the main thread, so that overlapping tasks never change the list
        // another one reads.
        private final ArrayList<SubtitlesData> listSubtitles = new ArrayList<>(data.arrayListSubtitles);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The old text is cleared before loading so that captions from the previous item do
            // not stay on screen.
            mAsyncTaskHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mSubtitlesView != null) {
                        mSubtitlesView.setText("");
                    }
                }
            });
        }

		@Override
		protected ArrayList<SubtitlesData> doInBackground(Void... params) {
		    
		    ArrayList<SubtitlesData> arrSubData = new ArrayList<SubtitlesData>();
            // Ids are renumbered from 0 over the kept entries only; with three entries whose
            // second is blank, the kept ones get ids 0 and 1.
            int id = 0;
            if (mLocalPlay) {

                for (SubtitlesData smi : listSubtitles) {

                    if (StringUtil.isNotBlank(smi.subtitlesPath)) {
                        smi.subtitlesID = id;
                        arrSubData.add(smi);
                        id++;
                    }
                }
            } else {

                // Download the subtitles files into the cache.
                for (SubtitlesData smi : listSubtitles) {

                    if (StringUtil.isNotBlank(smi.subtitlesURL)) {
                        File cacheFile = mSubtitlesFileMgr.createCacheFile(getApplicationContext(), smi.subtitlesURL);
                        // A return code of 0 counts as success; any other code drops that entry,
                        // so its id is not consumed.
                        int code = mSubtitlesFileMgr.getSubtitlesFile(smi.subtitlesURL, cacheFile);
                        if (code == 0) {

                            smi.subtitlesID = id;
                            smi.subtitlesPath = cacheFile.getAbsolutePath();
                            arrSubData.add(smi);
                            id++;
                        }
                    }
                }
            }
		    
			return arrSubData;
		}

        @Override
        protected void onPostExecute(ArrayList<SubtitlesData> arrSubData) {
            super.onPostExecute(arrSubData);
		    // The list is refilled in place, so any holder of the same list object sees the
		    // filtered result.
		    data.arrayListSubtitles.clear();
		    
		    data.arrayListSubtitles.addAll(arrSubData);
            // An empty list after loading means no subtitle was usable, and the caption toggle is
            // hidden.
            if (data.arrayListSubtitles != null && data.arrayListSubtitles.size() > 0) {
                
                boolean captionMode = ConfigurationManager.getSubtitlesTrack(getApplicationContext());
                if (captionMode) {
                    mediaTimeTrack.setTimeProvider(mediaTimeProvider2, data.arrayListSubtitles);
                } else {
                    mSmiTrack.setTimeProvider(mMediaTimeProvider, data.arrayListSubtitles);
                }
            } else {
                
                mExistSubtitles = false;
                
                mAsyncTaskHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mClosedCaptionToggle.setVisibility(View.GONE);
                    }
                });
            }
        }

    }

	/**
	 * Fetches the next item's info when constructed with true and the previous item's info
	 * otherwise, then replaces data and restarts setup.
	 */
	private class RequestContentsAsyncTask extends AsyncTask<Void, Void, Void> {

        private boolean isRequestNext;

        RequestContentsAsyncTask(boolean b) {
            isRequestNext = b;
        }

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

            // State is reset, the loading animation starts, the player is stopped and the seek bar
            // is cleared before the request, so old playback does not continue during the fetch.
            initVariables();

			startLoadingAnimation();

	        if (player != null) {
	            player.stop();
	        }
			if (mSeekBar != null) {
				mSeekBar.resetSelectedValues();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {

            String requestResult;

            if (isRequestNext) {

                requestResult = new NetworkManager(getApplicationContext())
                        .httpGet(
                                new IntentDataParser(ExoPlayer2Activity.this
                                        .getApplicationContext()).getRequestInfoURL(infoUrl, data.nextData), null);
            } else {
                requestResult = new NetworkManager(getApplicationContext())
                        .httpGet(
                                new IntentDataParser(ExoPlayer2Activity.this
                                        .getApplicationContext()).getRequestInfoURL(infoUrl, data.prevData), null);
            }

            // data is replaced here and may become null on a failed parse, in which case
            // onPostExecute returns early.
            data = new IntentDataParser(ExoPlayer2Activity.this.getApplicationContext(), requestResult,
                    ExoPlayer2Activity.this).parseStringData();

            if (data != null) {

                mLocalPlay = isDownloadPlay();

                // If the installed version is lower than the required one, the update alert is
                // shown and setup is skipped.
                if (StringUtil.isNotBlank(data.reqVersion) &&
                        Lib.isLowerReqVersion(getApplicationContext(), data.reqVersion)) {
                    mAsyncTaskHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dialogUpdateAlert();
                        }
                    });
                    return null;
                } else {
                    setZonePlayerData();
                }
            }

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

            if (data == null) {
                return;
            }

			// Only ACTION_VIEW and "action_return_from_popup" lead to playback; any other action
			// leaves the player idle.
			if (getIntent().getAction() != null &&
					getIntent().getAction().equals(Intent.ACTION_VIEW)) {

                // Not paused: offer to resume from data.playCurTime. Paused: resume silently from
                // the saved pause progress, using the undecoded data.mrl.
                if (!mPaused) {
                    postSetZonePlayerData(true);

                } else {
                    mCurrentSourceURL = data.mrl;
                    data.playCurTime = Long.toString(ConfigurationManager.getPauseProgress(IMGApplication.context));

                    postSetZonePlayerData(false);
                }
			} else if (getIntent().getAction() != null &&
					getIntent().getAction().equals("action_return_from_popup")) {

                postSetZonePlayerData(false);
			}
		}
	}

	/**
	 * Builds data for the initial launch, then starts playback in the same way as
	 * RequestContentsAsyncTask.
	 */
	private class InitializeAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (isViewDialog) {
				mPaused = false;
			}

			if (mPaused) {
				startLoadingAnimation();
			}

			mCurrentPlayRate = ConfigurationManager.getPlayRate(getApplicationContext());

			String formatedRate = Lib.formatRateString(mCurrentPlayRate);

			mCurrentPlayRate = Float.parseFloat(formatedRate);
			// Cleared here and set again by setZonePlayerData or the paused branch of
			// onPostExecute.
			mCurrentSourceURL = null;
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (getIntent().getAction() != null &&
					getIntent().getAction().equals(Intent.ACTION_VIEW)) {

                // A paused ACTION_VIEW start keeps the existing static data and does not parse the
                // intent again.
                if (!mPaused) {
                    data = initData();

                    if (data != null) {
                        setZonePlayerData();
                    }
                }

			} else if (getIntent().getAction() != null &&
					getIntent().getAction().equals("action_return_from_popup")) {

                // Returning from the popup reuses the static data left by the earlier playback.
                if (data != null) {
					mReturnToPopup = true;
					setZonePlayerData();
                }
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (data == null) {
				return;
			}
			if (getIntent().getAction() != null &&
					getIntent().getAction().equals(Intent.ACTION_VIEW)) {

                if (!mPaused) {
                    postSetZonePlayerData(true);
                } else if (data != null) {
                    mCurrentSourceURL = data.mrl;
					data.playCurTime = Long.toString(ConfigurationManager.getPauseProgress(IMGApplication.context));
                    postSetZonePlayerData(false);
                }

			} else if (getIntent().getAction() != null &&
					getIntent().getAction().equals("action_return_from_popup")) {

                postSetZonePlayerData(false);
			}
		}
	}

	/**
	 * Runs on a background thread, which is why every view change is posted. The version check
	 * comes first, and an early return leaves all other fields unchanged.
	 */
	private void setZonePlayerData() {
        if (StringUtil.isNotBlank(data.reqVersion) &&
                Lib.isLowerReqVersion(getApplicationContext(), data.reqVersion)) {
            mAsyncTaskHandler.post(new Runnable() {
                @Override
                public void run() {
                    dialogUpdateAlert();
                }
            });
            return;
        }

        mLocalPlay = isDownloadPlay();

        // INVISIBLE rather than GONE keeps the button's space in the layout when no previous or
        // next key exists.
        if (StringUtil.isNotBlank(data.prevData)) {
            mAsyncTaskHandler.post(new Runnable() {
                @Override
                public void run() {
                    mSkipPerv.setVisibility(View.VISIBLE);
                }
            });
        } else {
            mAsyncTaskHandler.post(new Runnable() {
                @Override
                public void run() {
                    mSkipPerv.setVisibility(View.INVISIBLE);
                }
            });
        }

        if (StringUtil.isNotBlank(data.nextData)) {
            mAsyncTaskHandler.post(new Runnable() {
                @Override
                public void run() {
                    mSkipNext.setVisibility(View.VISIBLE);
                }
            });
        } else {
            mAsyncTaskHandler.post(new Runnable() {
                @Override
                public void run() {
                    mSkipNext.setVisibility(View.INVISIBLE);
                }
            });
        }

        if (StringUtil.isNotBlank(data.playTitle)) {
            mAsyncTaskHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The runnable reads data.playTitle when it runs, not when it is posted.
                    mTitle.setText(data.playTitle);
                }
            });
        }

        mCurrentSourceURL = parseEncodedURL(data.mrl);

        if (StringUtil.isNotBlank(data.studyTime)) {
            try {
                mStudyTime = Long.parseLong(data.studyTime);
            } catch (NumberFormatException e) {
                mStudyTime = 0;
            }
        } else {
            mStudyTime = 0;
        }
        
        // A non-blank data.progressTime sets a maximum time; otherwise the maximum is turned off.
        if (StringUtil.isNotBlank(data.progressTime)) {
            setMaxTime(data.progressTime);
        } else {
            notUseMaxTime();
        }
        
        // Called last, after mLocalPlay is set, because the subtitle task uses mLocalPlay to
        // choose between local paths and downloads.
        setSubtitlesBundles2();
    }

    /**
     * data.playCurTime is in seconds. A blank value or "0" starts at "0"; with alert, for example
     * "90" becomes 90000 ms for the prompt; without alert, playback is prepared at that time
     * directly.
     */
    private void postSetZonePlayerData(boolean alert) {
        if (StringUtil.isNotBlank(data.playCurTime) && !StringUtil.equals(data.playCurTime, "0")) {

            if (alert) {
                long curMills = 0;
                // A value that does not parse leaves curMills at 0, so the prompt shows a zero
                // time.
                try {
                    curMills = Long.parseLong(data.playCurTime);
                } catch (NumberFormatException e) {

                }
                dialogPlayContinue(Lib.millisToString(curMills * 1000));
            } else {

                preparePlayBack(mCurrentSourceURL, data.playCurTime);
            }
        } else {

            preparePlayBack(mCurrentSourceURL, "0");
        }
    }
    
	/**
	 * Inflates the view once and reuses it. Percent is clamped to 0..100, so 130 shows 100%.
	 */
	private void showBrightnessDialog(int percent, int duration) {
		if (mBrightnessDialog == null) {
			View localView = LayoutInflater.from(this).inflate(R.layout.dialog_brightness, null);
			mDialogBrightnessImageView = (ImageView) localView.findViewById(R.id.brightness_image_tip);
			mDialogBrightnessTextView = (TextView) localView.findViewById(R.id.tv_brightness);
			mDialogBrightnessProgressBar = (ProgressBar) localView.findViewById(R.id.brightness_progressbar);
			mBrightnessDialog = createDialogWithView(localView);
		}

		if (!mBrightnessDialog.isShowing()) {
			mBrightnessDialog.show();
		}

		if (percent > 100) {
			percent = 100;
		} else if (percent < 0) {
			percent = 0;
		}

		mDialogBrightnessImageView.setBackgroundResource(R.drawable.ic_wb_sunny_white);
		mDialogBrightnessTextView.setText(percent + "%");
		mDialogBrightnessProgressBar.setProgress(percent);
		
		mMediaPlayerHandler.removeMessages(4);
        mMediaPlayerHandler.sendEmptyMessageDelayed(4, duration);
	}

	private void dismissBrightnessDialog() {
		if (mBrightnessDialog != null) {
			mBrightnessDialog.dismiss();
		}
	}

	private void showVolumeDialog(int percent, int duration) {
		if (mVolumeDialog == null) {
			View localView = LayoutInflater.from(this).inflate(R.layout.dialog_volume, null);
			mDialogVolumeImageView = (ImageView) localView.findViewById(R.id.volume_image_tip);
			mDialogVolumeTextView = (TextView) localView.findViewById(R.id.tv_volume);
			mDialogVolumeProgressBar = (ProgressBar) localView.findViewById(R.id.volume_progressbar);
			mVolumeDialog = createDialogWithView(localView);
		}

		if (!mVolumeDialog.isShowing()) {
			mVolumeDialog.show();
		}

		// The icon is chosen before clamping, so -5 shows the muted icon and 0%.
		if (percent <= 0) {
			mDialogVolumeImageView.setBackgroundResource(R.drawable.ic_volume_off_white);
		} else {
			mDialogVolumeImageView.setBackgroundResource(R.drawable.ic_volume_up_white);
		}

		if (percent > 100) {
			percent = 100;
		} else if (percent < 0) {
			percent = 0;
		}

		mDialogVolumeTextView.setText(percent + "%");
		mDialogVolumeProgressBar.setProgress(percent);
		
		mMediaPlayerHandler.removeMessages(4);
        mMediaPlayerHandler.sendEmptyMessageDelayed(4, duration);
	}

	private void dismissVolumeDialog() {
		if (mVolumeDialog != null) {
			mVolumeDialog.dismiss();
		}
	}

	private void showProgressDialog(float deltaX, String currentTime, String seekTime, int duration) {
		if (mProgressDialog == null) {
			View localView = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null);
			mDialogCurrentTime = (TextView) localView.findViewById(R.id.tv_current);
			mDialogSeekTime = (TextView) localView.findViewById(R.id.tv_seek);
			mDialogIcon = (ImageView) localView.findViewById(R.id.duration_image_tip);
			mProgressDialog = createDialogWithView(localView);
		}

		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
		mDialogSeekTime.setText(seekTime);
		mDialogCurrentTime.setText(currentTime);

		// A deltaX of 0 shows the rewind icon.
		if (deltaX > 0) {
			mDialogIcon.setImageResource(R.drawable.ic_fast_forward);
		} else {
			mDialogIcon.setImageResource(R.drawable.ic_fast_rewind);
		}
		
		mMediaPlayerHandler.removeMessages(4);
        mMediaPlayerHandler.sendEmptyMessageDelayed(4, duration);

	}

	private void dismissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * The flags make the dialog non-focusable and non-touchable, so touches pass through to the
	 * activity and gestures continue while it is showing; it is centred at its content size.
	 */
	public Dialog createDialogWithView(View localView) {
		Dialog dialog = new Dialog(this, R.style.dialog_control);
		dialog.setContentView(localView);
		Window window = dialog.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
		return dialog;
	}

	public void onRateUp(View view) {
		setRateDelta(true);
		showOverlay();
	}

	public void onRateDown(View view) {
		setRateDelta(false);
		showOverlay();
	}

	/**
	 * A stored rotation of 0 or 2 becomes 1 and any other value becomes 2, so repeated presses
	 * alternate between 1 and 2; the mode is saved before it is applied.
	 */
	public void onRotate(View view) {
		int rotation = ConfigurationManager.getRotation(getApplicationContext());

		int mode = 0;

		if (rotation == 0 || rotation == 2) {
			mode = 1;
		} else {
			mode = 2;
		}

		ConfigurationManager.setRotation(getApplicationContext(), mode);

		setRotation(mode);
	}
	
	private void setPlaybackParams(float rate) {
        // On Android N and later, rates above 1.0 are lowered by 0.0000001f before use; rates at
        // or below 1.0 pass through unchanged.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            if (rate > 1.0f) {
                rate -= 0.0000001f;
            }
        }
	    
	    // An exception from building or applying the parameters is printed and ignored, so the
	    // player keeps its previous rate.
	    try {
	        PlaybackParameters playParam = new PlaybackParameters(rate);
	        player.setPlaybackParameters(playParam);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}

    /**
     * Holds its owner weakly; a message that arrives after the owner is gone is dropped by the
     * null check below.
     */
    private static class MediaPlayerHandler extends WeakHandler<ExoPlayer2Activity> {

        MediaPlayerHandler(ExoPlayer2Activity owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            ExoPlayer2Activity owner = getOwner();
            if (owner == null)
                return;

            int delay;
            switch (msg.what) {
                case 1:
                    owner.hideOverlay();
                    break;
                case 2:
                    // setOverlayProgress returns a time in milliseconds; the next tick is aimed at
                    // the following whole second, e.g. 2350 gives a delay of 1000 - 350 = 650 ms.
                    delay = owner.setOverlayProgress();
                    // The chain stops as soon as canShowProgress turns false; it restarts only
                    // when another message 2 is sent.
                    if (owner.canShowProgress()) {
                        msg = obtainMessage(2);
                        sendMessageDelayed(msg, 1000 - (delay % 1000));
                    }
                    break;
                case 3:
                    owner.changeSurfaceSize();
                    break;
                case 4:
                    owner.fadeOutInfo();
                    break;
                // Player-ready message: takes audio focus, shows the overlay for 8000 ms and
                // starts every periodic job that depends on ZonePlayerData.
                case 5:
                    if (owner.isViewMiracastAlert) {
                        return;
                    }
                    owner.changeAudioFocus(true);
                    owner.stopLoadingAnimation();
                    owner.showOverlay(OVERLAY_TIMEOUT);
                    MediaButtonIntentReceiver.setHeadsetEventListener(owner);
                    if (data != null) {
                        if (owner.player != null) {
                            // Duration in milliseconds, narrowed to int, sets the seek bar range
                            // as 0..duration.
                            int duration = (int) owner.player.getDuration();
                            owner.mSeekBar.setRangeValues(0, duration);
                        }
                        if (data.arrayListBookmark != null) {
                            // The bookmark list is built one second later through message 11.
                            owner.mMediaPlayerHandler.sendMessageDelayed(owner.mMediaPlayerHandler.obtainMessage(11), 1000L);
                        }

                        owner.startStudyTimer();
                        owner.startRateTimer();
                    }

                    owner.startDetectCaptureTimer();

                    if (data != null) {
                        // An interval of "0" or blank means no LMS reporting; an unparsable value
                        // still starts it, with 0 as the second argument.
                        if (StringUtil.isNotBlank(data.lmsTime) && !StringUtil.equals(data.lmsTime, "0")) {
                            try {
                                owner.startLMSSend(0L, Integer.parseInt(data.lmsTime.trim()));
                            } catch (NumberFormatException e) {
                                owner.startLMSSend(0L, 0);
                            }
                        }
                        if (StringUtil.isNotBlank(data.authUrl) && StringUtil.isNotBlank(data.authTime)) {
                            try {
                                // The parsed value is passed as both arguments; a bad number falls
                                // back to 0 for both.
                                long authTime = Integer.parseInt(data.authTime.trim());
                                owner.startAuthTimer(authTime, authTime);
                            } catch (NumberFormatException e) {
                                owner.startAuthTimer(0L, 0L);
                            }
                        }
                        if (StringUtil.isNotBlank(data.drmURL) && StringUtil.isNotBlank(data.drmTime)) {
                            try {
                                // DRM checks always get 5 as the first argument; only the second
                                // comes from drmTime.
                                owner.startDRMSend(5L, Integer.parseInt(data.drmTime.trim()));
                            } catch (NumberFormatException e) {
                                owner.startDRMSend(5L, 0);
                            }
                        }
                    }
                    break;
                // Reached when playback has not started: a paused activity drops the player,
                // otherwise the source URL is reported through an error dialog with code 100.
                case 7:
                    if (!owner.mPlaying) {
                        if (owner.mPaused) {
                            if (owner.player != null) {
                                owner.player.release();
                                owner.player = null;
                            }
                        } else {
                            owner.dialogError(100, "콘텐츠 URL 오류 " + owner.mCurrentSourceURL);
                        }
                    }
                    break;
                case 8:
                    owner.startLoadingAnimation();
                    break;
                // Buffering finished: clears the flag and hides the loading animation started by
                // message 8.
                case 9:
                    owner.mBuffering = false;
                    owner.stopLoadingAnimation();
                    break;
                case 10:
                    // Checks the repeat range once a second for as long as mRepeatMode stays true.
                    if (owner.mRepeatMode) {
                        owner.monitorRepeatEnd();
                        sendMessageDelayed(obtainMessage(10), 1000L);
                    }
                    break;
                case 11:
                    owner.initList(data.arrayListBookmark, data.arrayListIndex);
                    break;
                // End of playback: gives up audio focus, marks not playing, switches the
                // play/pause icon and shows the end dialog.
                case 12:
                    owner.changeAudioFocus(false);
                    owner.mPlaying = false;
                    // API 23 and later animates the current drawable toward its play state;
                    // earlier versions swap in the static play vector.
                    if (Build.VERSION.SDK_INT >= 23) {
                        Drawable drawable = owner.mPlayPause.getDrawable();
                        if (drawable instanceof Animatable) {
                            ((Animatable) drawable).start();
                        }
                    } else {
                        owner.mPlayPause.setImageResource(R.drawable.vector_play);
                    }
                    owner.dialogEndReached();
                    break;
                case 13:
                    // Pushes the current position to whichever subtitle track is active every 500
                    // ms; the loop ends once player is null.
                    if (owner.player != null) {
                        if (ConfigurationManager.getSubtitlesTrack(owner)) {
                            owner.mediaTimeTrack.onTimedEvent(data.subtitlesIndex, owner.player.getCurrentPosition());
                        } else {
                            owner.mSmiTrack.onTimedEvent(data.subtitlesIndex, owner.player.getCurrentPosition());
                        }
                        owner.mMediaPlayerHandler.sendEmptyMessageDelayed(13, 500L);
                    }
                    break;
            }
        }
    }

    /**
     * Periodic DRM check: builds the URL from ZonePlayerData, does a GET and hands a parsed JSON
     * body to parseDRMResponse; a blank or non-JSON body is ignored for that run.
     */
    private class DRMTimerTask extends TimerTask {
        @Override
        public void run() {
            // Skipped once the completion dialog is up or the activity is finishing.
            if (data != null && !mPlayCompleteDialog && !mFinished) {
                final String drmURL = makeDRMURL(data);
                NetworkManager networkManager = new NetworkManager(getApplicationContext());
                String response = networkManager.httpGet(drmURL, null);
                if (StringUtil.isNotBlank(response)) {
                    final JSONObject jsonResponse;
                    try {
                        jsonResponse = new JSONObject(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    parseDRMResponse(jsonResponse);
                }
            }
        }
    }


	/**
	 * Sends "start" on its first run and "play" afterwards. The sent flag belongs to the task
	 * instance, so each startAuthTimer call begins again with "start".
	 */
    private class AuthTimerTask extends TimerTask {
        /**
         * False only before the first run, so the server sees "start" once and "play" afterwards.
         */
        boolean sent = false;

        @Override
        public void run() {
            if (data != null && !mPlayCompleteDialog && !mFinished) {
                String statusGubun = "play";
                if (!sent) {
                    statusGubun = "start";
                }
                final String response = requestConnectionAuth(statusGubun);
                // Set even when the response is blank, so a failed first request is never repeated
                // as "start".
                sent = true;
                if (StringUtil.isNotBlank(response)) {
                    JSONObject jsonResponse;
                    try {
                        jsonResponse = new JSONObject(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    parseAuthResponse(jsonResponse);
                }
            }
        }
    }

    /**
     * LMS 전송
     */
    class LMSTimerTask2 extends TimerTask {
        @Override
        public void run() {
            // Reports only while a player exists, playback is not paused and the activity is not
            // finishing.
            if (data != null && !StringUtil.isBlank(data.lmsURL) && player != null && !mPaused && !mFinished) {
                long duration = player.getDuration();
                long playCurTime = player.getCurrentPosition();
                if (data != null && !mPlayCompleteDialog) {
                    // Progress is saved locally before the network call, so it is kept even if the
                    // request fails.
                    saveLMSInfoToLocalDB(duration / 1000L, playCurTime / 1000L, mStudyTime, mMaxTime / 1000L);
                    HashMap<String, String> params = new HashMap<>();
                    try {
                        params.put("mode", "play");
                        params.put("site-id", data.siteID);
                        params.put("user-id", data.userID);
                        // All times sent are whole seconds: 125400 ms of position becomes 125.
                        params.put("duration-time", String.valueOf(duration / 1000L));
                        params.put("play-cur-time", String.valueOf(playCurTime / 1000L));
                        params.put("progress-time", String.valueOf(mMaxTime / 1000L));
                        int normalTime = getNormalTime();
                        int rateTime = getRateTime();
                        params.put("normal-time", String.valueOf(normalTime));
                        params.put("rate-time", String.valueOf(rateTime));
                        params.put("bookmark-list", makeBookmarkList());
                        params.put("ext-info", URLEncoder.encode(StringUtil.isNotBlank(data.extInfo) ? data.extInfo : "", "EUC-KR"));
                        params.put("device-info", Lib.getAndroidID(getApplicationContext()));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    int lmsTime = 0;
                    try {
                        // A blank or non-numeric interval leaves lmsTime at 0, which takes the
                        // single-request branch.
                        lmsTime = Integer.parseInt(data.lmsTime);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    // Intervals above 30 use retries with a one-second pause between attempts;
                    // shorter ones send once and ignore the body.
                    if (lmsTime > 30) {
                        // retry up to 5 times until the server answers with "1"
                        for (int i = 0; i < 5; i++) {
                            SimpleHttpResponse simpleHttpResponse = HttpUtil.getInstance().get(data.lmsURL, null, params);
                            if (simpleHttpResponse != null && simpleHttpResponse.getHttpResponseBody() != null) {
                                String strRes = new String(simpleHttpResponse.getHttpResponseBody());
                                String strCnt = "1";
                                if (StringUtil.contains(strRes, strCnt)) {
                                    break;
                                }
                            }
                            try {
                                Thread.sleep(1000L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        SimpleHttpResponse simpleHttpResponse = HttpUtil.getInstance().get(data.lmsURL, null, params);
                        if (simpleHttpResponse != null && simpleHttpResponse.getHttpResponseBody() != null) {
                            new String(simpleHttpResponse.getHttpResponseBody());
                        }
                    }
                }
                // The normal/rate accumulators are zeroed after each report, even when the
                // completion dialog suppressed it, so each report covers one interval.
                if (data != null) {
                    data.mNormalTime = 0f;
                    data.mRateTime = 0f;
                }
            }
        }
    }

    private class NetworkStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            // Connectivity changes are ignored while paused.
            if (mPaused)
                return;
            String action = intent.getAction();
            if (action != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connect = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeInfo = null;
                if (connect != null) {
                    activeInfo = connect.getActiveNetworkInfo();
                }
                if (activeInfo == null) {
                    return;
                }
                // Any active network whose type name is not "WIFI" pauses playback, stores the
                // position in seconds (e.g. 125000 ms becomes 125) and shows the alert.
                if (activeInfo.getTypeName() != null && !activeInfo.getTypeName().equals("WIFI") && !mNetworkChangeAlert) {
                    pausePlay();
                    ConfigurationManager.setPauseProgress(getApplicationContext(), player.getCurrentPosition() / 1000L);
                    startLoadingAnimation();
                    dialogNetworkChangeAlert();
                }
            }
        }
    }

    /**
     * Provider for the older MultiSmiTrack path; timing is pushed by message 13 rather than
     * pulled, so getCurrentTimeUs and notifyAt do nothing useful.
     */
    private class PlayerMediaTimeProvider implements MediaTimeProvider {
        @Override
        public void scheduleUpdate(OnMediaTimeListener listener, String mediaUrl, String subtitlesPath, String charsetName) {
            // With a subtitle path the listener is initialised from that path; otherwise only the
            // media URL and charset are passed.
            if (StringUtil.isNotBlank(subtitlesPath)) {
                listener.initialize(mediaUrl, subtitlesPath, charsetName);
            } else {
                listener.initialize(mediaUrl, charsetName);
            }
        }

        @Override
        public void scheduleUpdate(OnMediaTimeListener listener, final ArrayList<SubtitlesData> parsedData) {
            if (listener != null) {
                listener.initialize(parsedData);
            }
        }

        @Override
        public void cancelNotifications(OnMediaTimeListener listener) {
        }

        @Override
        public long getCurrentTimeUs(boolean refresh, boolean monotonic) throws IllegalStateException {
            return 0L;
        }

        @Override
        public void onPrepared(int errorCode) {
            // Error code 0 is treated as success and records that subtitles exist.
            if (errorCode == 0) {
                mExistSubtitles = true;
            }
        }

        @Override
        public void onPrepared(int errorCode, final ArrayList<SubtitlesData> parsedData) {
            if (errorCode == 0) {
                mExistSubtitles = true;
                // The adapter and track refresh run on the handler thread; an index above 0
                // reselects the saved subtitle.
                mAsyncTaskHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<String> list = new ArrayList<>();
                        for (int i = 0; i < parsedData.size(); i++) {
                            list.add(parsedData.get(i).subtitlesTitle);
                        }
                        mSubtitlesAdapter.setSubtitlesList(list);
                        if (data.subtitlesIndex > 0) {
                            mSmiTrack.refreshSubtitles(data.subtitlesIndex);
                        }
                    }
                });
                // Runs on the calling thread, outside the posted Runnable, so it may run before
                // the adapter list is filled.
                scheduleSubtitleListener();
            }
        }

        @Override
        public void notifyAt(long timeUs, OnMediaTimeListener listener) {
        }

        @Override
        public void onData(SmiData smiData) {
            // Cue text may carry markup, which Html.fromHtml turns into styled text.
            mSubtitlesView.setText(Html.fromHtml(smiData.getText()));
        }
    }

    private class PlayerErrorMessageProvider implements ErrorMessageProvider<ExoPlaybackException> {
        @Override
        public Pair<Integer, String> getErrorMessage(ExoPlaybackException throwable) {
            // Returns null for every error, so no custom message pair is supplied.
            return null;
        }
    }

    /**
     * Provider for the MediaTimeTrack path, where the listener also needs the application context.
     */
    private class PlayerMediaTimeProvider2 implements kr.ixtevio.lib.zoneplayer.subtitles2.model.MediaTimeProvider {
        @Override
        public void scheduleUpdate(kr.ixtevio.lib.zoneplayer.subtitles2.model.MediaTimeProvider.OnMediaTimeListener listener, ArrayList<SubtitlesData> parsedData) {
            if (listener != null) {
                listener.initialize(getApplicationContext(), parsedData);
            }
        }

        @Override
        public void cancelNotifications(kr.ixtevio.lib.zoneplayer.subtitles2.model.MediaTimeProvider.OnMediaTimeListener listener) {
            if (listener != null) {
                // Cancelling stops the listener directly instead of being a no-op as in the older
                // provider.
                listener.onStop();
            }
        }

        @Override
        public void onPrepared(int errorCode, final ArrayList<String> lang_list) {
            if (errorCode == 0) {
                mExistSubtitles = true;
                mAsyncTaskHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<String> list = new ArrayList<>();
                        // Copied into a fresh list before it is given to the adapter.
                        list.addAll(lang_list);
                        mSubtitlesAdapter.setSubtitlesList(list);
                        if (data.subtitlesIndex > 0) {
                            mediaTimeTrack.refreshSubtitles(data.subtitlesIndex);
                        }
                    }
                });
                scheduleSubtitleListener();
            }
        }

        @Override
        public void onData(final SubtitlesCue cue) {
            String text = cue.getText();
            mSubtitlesView.setText(Html.fromHtml(text));
        }
    }

}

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

/**
 * The activity is itself the listener for base dialogs, intent-data parsing and headset events, so
 * those callbacks arrive on this same object and can use its player and view fields directly.
 */
public class ExoPlayer2Activity extends AppCompatActivity implements BaseDialogListener, IntentDataParserListener, BaseInterface, IntentDataDefine, MediaButtonIntentReceiver.HeadsetEventListener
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
	private static ZonePlayerData data;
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
	Timer timerAuth;
	SimpleExoPlayer player;
	MediaSource mediaSource;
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

	private int mCurrentPosition = 0;
	private String mCurrentSourceURL;
	private int mVideoWidth;
	private int mVideoHeight;
	private int mSkipTime;
	private long mPlaySeekPosition;
	private long mMaxTime;
	float playerBrightness;
	private boolean isViewClosedCaption;
	private boolean mPlaying = false;

	private boolean mShowing = false;
	private boolean mDragging = false;
	private boolean mLocked = false;
	private boolean mPrepared = false;
	private boolean mUseMaxTime = false;
	private boolean mExistSubtitles = false;
	private boolean mBuffering;

	private boolean mDisplayRemainingTime = false;
	private boolean mLocalPlay = false;
	private boolean mFinished = false;

	private boolean mPlaySeek = false;		// when play seek
	private boolean mChangePosition = false;	// when seek bar has started

	// MultiTouch
	private int mCurrentSize = 0;
	/**
	 * These are blank finals, so each constructor must assign every one of them exactly once, or
	 * the class will not compile.
	 */
	final float RATE_MIN, RATE_MAX, RATE_MAX_4X, SCALE_MIN, SCALE_MAX; // SpeedRate, Scale
	private float oldDist;
	private float newDist;
	private boolean isMultiTouch = false;
	private float mTouchX;
	private float mTouchY;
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
	private int restoreVolume;
	private float mGestureDownBrightness;
	private int mGestureDownVolume;
	private PlayerDialog dialog;

	private View mBookmarkAdd;
	private View mBookmarkList;
	private ListView mListViewBookmark;
	private PopupWindow mPwBookmark;
	private PopupWindow mPwMoreMenu;
	private long mRepeatEnd;
	private long mRepeatStart;
	private boolean mRepeatMode = false;

	private View mZoom;
	private ImageView mZoomReset;
	private StrokeTextView mZoomText;
	private boolean isViewScale;
	private boolean isViewCaptureAlert;
	private boolean isViewMiracastAlert;
	boolean needHoldProcess;
	boolean needHoldPlayer;
	boolean isViewDialog;

	private double resizeWidth;
	private double resizeHeight;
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
	private Timer timerTimes;

	private StrokeTextView mSubtitlesView;

	private boolean mPaused;
	private boolean mReturnToPopup;
	private Toast mToast;
	private TextView mRate;
	private ImageView mRatio;

	private ImageView mLock;
	private View mOverlayController;

	private View mOverlayControllerLeft;
	private View mOverlayControllerRight;
	private Animation mLeftEnter;
	private Animation mFadeOut;
	private Animation mFadeIn;
	private ImageView mRepeat;
	private View mBackgroundLayout;
	private ImageView mFinish;
	private TextView mTvRotation;
	private View mRotation;
	private View mClosedCaptionToggle;	// 자막 보이기 설정
	private int mScreenWidth;
	private int mScreenHeight;
	private DisplayMetrics mScreen;
	private long mStudyTime;
	private boolean mLastLMSSend;

	private Timer timerLMS;
	private Timer timerDRM;
	private Timer timerDetectCapture;

	private FrameLayout surfaceFrame;
	private SurfaceHolder surfaceHolder;
	private SurfaceView surfaceView;

	// Subtitles
	private SubtitlesFileManager mSubtitlesFileMgr;

	private PlayerMediaTimeProvider mMediaTimeProvider;
	private MultiSmiTrack mSmiTrack;

	/**
	 * The adaptive factory lets the DefaultTrackSelector switch among video tracks of differing
	 * bitrate during playback; videoRendererIndex is kept alongside it to address one renderer's
	 * tracks.
	 */
	AdaptiveTrackSelection.Factory videoTrackSelectionFactory;
	DefaultTrackSelector trackSelector;
	int videoRendererIndex;

	String infoUrl;

	/**
	 * The listener starts as null, so code that abandons audio focus has to check that a listener
	 * was actually created.
	 */
	private AudioManager.OnAudioFocusChangeListener mAudioFocusListener = null;
	private android.media.AudioManager mAudioManager;

	private MediaTimeTrack mediaTimeTrack;
	private PlayerMediaTimeProvider2 mediaTimeProvider2;

	private PopupWindow mPwSubtitles;
	View layoutSoundOnly;
	View layoutPopupPlayerBottom;

	/**
	 * Unregistering a receiver needs the very instance that was registered, so each receiver is
	 * kept in a field rather than created inline.
	 */
	private HeadsetStateReceiver headsetReceiver;
	private HDMIPluggedReceiver hdmiReceiver;
	private NetworkStateReceiver netStateReceiver;
	private boolean mPlayCompleteDialog;
	private int mUiVisibility;

	private float mCurrentPlayRate;
	private float mCurrentRateMax;
	private ComponentName mMediaButtonReceiverComponent;
	private Timer mTimerRateTime;
	private boolean mNetworkChangeAlert;
	private ContentsDatabase2 cb;
	private boolean mNetworkAllowed;
	/**
	 * MediaRouter.removeCallback needs the same callback object that was added, which is why the
	 * callback is held here.
	 */
	private MediaRouter mMediaRouter;
	private MediaRouter.SimpleCallback mMediaRouterCallback;

	private Handler mAsyncTaskHandler;
	/**
	 * Declared final without an initializer, so the constructor must create this handler before
	 * any lifecycle callback can post to it.
	 */
	private final Handler mMediaPlayerHandler;

	// Listeners
	private View.OnTouchListener mOnTouch;
	/**
	 * Like the other final listeners below, this one is assigned once in the constructor and never
	 * replaced, so views can be given the same object at any point after construction.
	 */
	private final SingleChoiceDialogListener mDecoderSettingListener;
	private final EditTextDialogListener mSkipSettingListener;
	private final SingleChoiceDialogListener mRotationSettingListener;
	private final SurfaceHolder.Callback mSurfaceCallback;
	AnalyticsListener analyticsListener;
	Player.EventListener mPlayerEventListener2;
	private final Player.EventListener mPlayerEventListener;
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
	private final View.OnClickListener soundPlayerListener;
	private final View.OnClickListener mMoreListener;
	private final BottomSheetListener mMoreBottomSheetListener;
	private final View.OnClickListener mRatioListener;
	private final View.OnClickListener mFinishListener;
	private final View.OnClickListener mRepeatListener;
	private final View.OnClickListener mRemainingTimeListener;
	private final View.OnClickListener mSubtitlesMenuListener;
	private final View.OnClickListener mSubtitlesListener;

	/**
	 * Pauses playback when audio becomes noisy and resumes it when a headset is plugged in.
	 */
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

}

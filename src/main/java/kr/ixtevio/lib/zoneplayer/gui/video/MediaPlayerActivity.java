/*
 * Holds the state of a full-screen video player screen built on Android's MediaPlayer drawing into
 * a SurfaceView: the player itself, several timers, overlay controls, bookmark and subtitle
 * widgets, zoom and touch-gesture values, and a long set of listener fields. Two inner
 * BroadcastReceivers react to audio-output and HDMI broadcasts by pausing or starting the same
 * player field that the rest of the activity uses, so they act on whatever player instance is
 * current when the broadcast arrives.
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
import kr.ixtevio.lib.zoneplayer.widget.BookmarkAdapter;
import kr.ixtevio.lib.zoneplayer.widget.MediaButtonIntentReceiver;
import kr.ixtevio.lib.zoneplayer.widget.PlayerDialog;
import kr.ixtevio.lib.zoneplayer.widget.RangeSeekBar;
import kr.ixtevio.lib.zoneplayer.widget.StrokeTextView;
import kr.ixtevio.lib.zoneplayer.widget.SubtitlesLangAdapter;
import android.os.AsyncTask;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.data.BookmarkData;
import kr.ixtevio.lib.zoneplayer.data.IndexData;
import kr.ixtevio.lib.zoneplayer.popup.PopupPlayerService;
import kr.ixtevio.lib.zoneplayer.util.ConfigurationManager;
import kr.ixtevio.lib.zoneplayer.util.Lib;
import kr.ixtevio.lib.zoneplayer.util.StringUtil;
import kr.ixtevio.lib.zoneplayer.widget.MoreBottomSheet;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import kr.ixtevio.lib.zoneplayer.data.IntentDataParser;
import android.annotation.TargetApi;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import kr.ixtevio.lib.zoneplayer.IMGApplication;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.TimerTask;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.net.Uri;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import kr.ixtevio.lib.zoneplayer.util.HttpUtil;
import kr.ixtevio.lib.zoneplayer.util.OkHttpResponse;
import kr.ixtevio.lib.zoneplayer.util.SimpleHttpResponse;
import kr.ixtevio.lib.zoneplayer.widget.EditTextDialog;
import kr.ixtevio.lib.zoneplayer.widget.SingleChoiceDialog;
import android.text.Html;
import android.view.Window;
import java.io.File;
import kr.ixtevio.lib.zoneplayer.data.SubtitlesData;
import kr.ixtevio.lib.zoneplayer.network.NetworkManager;
import kr.ixtevio.lib.zoneplayer.subtitles.MediaTimeProvider;
import kr.ixtevio.lib.zoneplayer.subtitles.SmiData;
import kr.ixtevio.lib.zoneplayer.subtitles2.model.SubtitlesCue;
import android.net.NetworkInfo;
import kr.ixtevio.lib.zoneplayer.util.WeakHandler;

/**
 * Implements the dialog, intent-parsing and headset callback interfaces itself, so the activity
 * instance is the object handed to those components when they report back.
 */
public class MediaPlayerActivity extends AppCompatActivity implements 		BaseDialogListener, IntentDataParserListener
																		, BaseInterface
																		, IntentDataDefine
																		, MediaButtonIntentReceiver.HeadsetEventListener
																		, SingleChoiceDialogListener
																		, EditTextDialogListener
																		{
	/**
	 * Static, so one value is shared by every instance of this activity and outlives a single
	 * activity object for as long as the process lives.
	 */
    /**
     * Static, so it is shared by every instance and stays alive after the activity finishes; the
     * popup-player button creates it if it is still null before filling it.
     */
	// common
	/**
	 * Static, so every instance of this activity shares one object; the timer thread and the LMS
	 * worker thread both read and write its counters.
	 */
    /**
     * Static, so it is shared by every instance of this activity and outlives any one of them;
     * InitializeAsyncTask counts on it still being set when playback resumes after a pause or
     * comes back from the popup.
     */
    /**
     * Static, so it is shared by every instance of the activity and read from timer threads as
     * well as the main thread; most handler cases and tasks null-check it before use.
     */
	private  static ZonePlayerData data;
	
	private  Timer timerLMS;
	
	private  Timer timerDRM;
	
	private  Timer timerDetectCapture;
	
	/**
	 * Each timer is null while idle; stop methods cancel it and set it back to null so the next
	 * start can create a fresh one.
	 */
	private  Timer timerTimes;
	
	/**
	 * Package-private, unlike the other timers, so classes in the same package can reach it
	 * directly.
	 */
	/**
	 * Auth polling timer, recreated by startAuthTimer and cancelled and nulled by stopAuthTimer.
	 */
	Timer timerAuth;
	
	/**
	 * Holds the Timer that runs RateTimerTask; it is null whenever no timer is running, which is
	 * how startRateTimer knows to create a new one.
	 */
	private Timer mTimerRateTime;
	
	private ContentsDatabase2 cb;
	
	private PlayerDialog dialog;


    /**
     * Set once a pinch changes the scale; the zoom indicator helpers check it.
     */
	/**
	 * While false, every configuration change calls initSurfaceScale to rescale the surface.
	 */
    /**
     * When true, the zoom panel fades in and out together with the overlay controls.
     */
    private boolean isViewScale = false;
	
	/**
	 * Milliseconds; 8000 ms is the 8 seconds in the note.
	 */
	private static final int OVERLAY_TIMEOUT = 8000; // 8 sec
	/**
	 * Milliseconds; 3600000 ms = 60 × 60 × 1000, one hour.
	 */
	private static final int OVERLAY_INFINITE = 3600000; // one hour
	private static final int THRESHOLD = 80;

	private static final int FADE_OUT = 1;
	private static final int SHOW_PROGRESS = 2;

	private static final int FADE_OUT_INFO = 4;
	
	/**
	 * The surface fitting values run from 0 to 6 without gaps; mCurrentSize starts at 0, so a
	 * fresh activity begins at SURFACE_BEST_FIT.
	 */
	private static final int SURFACE_BEST_FIT = 0;
	private static final int SURFACE_FIT_HORIZONTAL = 1;
	private static final int SURFACE_FIT_VERTICAL = 2;
	private static final int SURFACE_FILL = 3;
	private static final int SURFACE_16_9 = 4;
	private static final int SURFACE_4_3 = 5;
	private static final int SURFACE_ORIGINAL = 6;
	
	private static final int BUFFERING_START = 8;
	private static final int BUFFERING_END = 9;

	private static final int REPEAT_MODE = 10;
	private static final int INIT_LIST = 11;
	
	private static final int SURFACE_SIZE = 3;
	private static final int SYSTEM_UI = 40;
	
	/**
	 * The two rate-time values agree: a 400 ms period is 0.4 seconds, so adding UNIT_RATE_TIME
	 * once per PERIOD_RATE_TIME tick counts elapsed seconds, for example 5 ticks give 2.0.
	 */
	private static final int PERIOD_RATE_TIME = 400;
	private static final float UNIT_RATE_TIME = 0.4F;
	
	/**
	 * Last visibility value seen by the pre-Jelly Bean listener, used to ignore repeated
	 * notifications.
	 */
    private int mUiVisibility = -1;
	
	private ImageView mRatio;
	private ImageView mFinish;
	private ImageView mRepeat;
	
	private ImageView mZoomReset;
	private StrokeTextView mZoomText;

	private ImageView mPlayPause;
	private ImageView mLock;
	
	private View mFastForward;
	private View mFastRewind;
	
	private View mSkipNext;
	private View mSkipPerv;

	private View mBookmarkList;

	private View mBookmarkAdd;
	
	private ListView mListViewBookmark;
	private BookmarkAdapter mBookmarkAdapter;
    // Bookmark
	private BookmarkSimpleList mBookmarkSimpleList;
	
	private View mClosedCaptionToggle; 

	private View mZoom;
	private View mRotation;
	private View mMore;
	
	private TextView mTvRotation;
	private TextView mTvSkipTime;
	
	private PopupWindow mPwBookmark;
    // SubMenu - popup
	private PopupWindow mPwMoreMenu;
	private PopupWindow mPwSubtitles;
	
	private Animation mLeftEnter;
	private Animation mFadeOut;
	private Animation mFadeIn;

	private StrokeTextView mSubtitlesView;
    // Subtitles
	private SubtitlesLangAdapter mSubtitlesAdapter;
	private View mBackgroundLayout;

	private View mOverlayController; 
	private View mOverlayControllerLeft; 
	private View mOverlayProgress;
	
	/**
	 * Typed to Integer, so the positions it reports are int values rather than long millisecond
	 * values.
	 */
	private RangeSeekBar<Integer> mSeekBar;

	private static final int PREPARED = 5;
	private static final int PREPARED_ERROR = 7;
	private static final int PREPARED_SEEK = 6;
	
    /**
     * mPaused has two effects: it turns showOverlay into a no-op, and it makes loadInitializer
     * skip receiver setup and the network check. mFinished is set first thing in finishActivity.
     */
	/**
	 * resumePlay sets this to true and pausePlay sets it to false; RateTimerTask counts time only
	 * while it is true.
	 */
	private boolean mPlaying = false;  // 실행중 여부
	
    // 버퍼링 관련
	private boolean mBuffering=false;
	/**
	 * Paired with mPlaySeekPosition: the flag says a seek is pending and the long holds the
	 * position it targets.
	 */
    /**
     * Resume request from preparePlayBack, with the position already converted to milliseconds.
     */
	private boolean mPlaySeek=false;
	private long	mPlaySeekPosition;
	
	/**
	 * Set to true just before finishing in the listener 5 and 8 branches and in the fallback
	 * branch of onDialog.
	 */
	/**
	 * Once set, startSingleLMSSend returns at once, so only the first call's mode, duration and
	 * position are reported; nothing in this code clears it.
	 */
	private boolean mLastLMSSend = false; // 마지막 LMS 전송 여부

	private StrokeTextView 	mTime;
	private StrokeTextView 	mTitle;
	private StrokeTextView 	mDuration;
	private FrameLayout surfaceFrame;
	// video display
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private int mVideoHeight;
    /**
     * If either dimension is zero, changeSurfaceSize logs and leaves the layout unchanged.
     */
	private int mVideoWidth;
	/**
	 * Read again on each resume and configuration change, so the values follow rotation.
	 */
    /**
     * Divisor in doSeekTouch: a swipe across the full screen width moves the target by 80 seconds.
     */
	private int mScreenWidth;
	private int mScreenHeight;

	private static final int END_REACHED = 12;
	private static final int SCHEDULE_SUBTITLE				= 13;
	private static final int SCHEDULE_CHECK_PLAY_ALERT		= 14;
	
	private MediaPlayer player;
	/**
	 * mRepeatStart and mRepeatEnd hold the bounds of the repeated range and only matter while this
	 * flag is true.
	 */
    /**
     * While mLocked is true, the overlay show and hide touch only the background and the lock
     * button. mShowing tracks whether the overlay is currently shown.
     */
	private boolean mRepeatMode = false;
    /**
     * Bounds of the repeat range. initVariables resets both to 0 along with the repeat flag.
     */
    /**
     * Repeat range in milliseconds; both are -1 after a clear, the start is set first and then the
     * end.
     */
	private long mRepeatStart;
	private long mRepeatEnd;
	private boolean mFinished = false;

    /**
     * Exempts exactly one seekTo call from the 10-second step back near the end; seekTo clears it.
     */
    /**
     * Set only on the "action_return_from_popup" path in InitializeAsyncTask.
     */
	private boolean mReturnToPopup = false;

	private TextView mDecoder;
	
    /**
     * Aspect mode index, cycled 0 to 6 by the ratio button and wrapped back to 0 after 6.
     */
    /**
     * Chooses the sizing rule in changeSurfaceSize: 0 fits the video's own aspect ratio, 1, 2, 4,
     * 5 and 6 have their own cases, and any other value keeps the full window size.
     */
	private int mCurrentSize = 0;
    /**
     * Playback position in milliseconds; the popup handoff divides it by 1000 to store whole
     * seconds.
     */
	private int mCurrentPosition;
	/**
	 * Music-stream volume captured by getHardwareSettings and written back by
	 * restoreHardwareSettings, only while the restore setting is enabled.
	 */
	private int restoreVolume;
	
    /**
     * Base surface size from changeSurfaceSize; changeSurfaceScale multiplies it by resizeScale.
     */
	private double resizeWidth;
    // apply zoom effect to player
	private double resizeHeight;
    /**
     * Pinch-zoom factor, kept by doResizeScale from growing once it passes 2.0 or shrinking once
     * it falls below 0.5.
     */
	private float resizeScale;
    final float SCALE_MIN = 0.5F;
    final float SCALE_MAX = 2.0F;
/**
 * Touch Event Objects
 */
    /**
     * Touch origin that doPanTouch subtracts from the raw pointer position.
     */
	private float mTouchX, mTouchY;
	/**
	 * With oldDist and newDist, tracks a two-finger gesture: the distance between the fingers at
	 * the start of the gesture is compared with the current distance.
	 */
	private boolean isMultiTouch;
    /**
     * Distances for pinch tracking. initSurfaceScale zeroes both so a new gesture does not reuse
     * an old baseline.
     */
    /**
     * Finger distances of the previous and current two-pointer events; a zero value skips the zoom
     * step.
     */
	private float oldDist;
	private float newDist;
	/**
	 * Package-private, like playerBrightness, infoUrl and isViewDialog below, so these can be
	 * reached from the same package.
	 */
	/**
	 * Down time of the last handled key. Example: with the last key at 1000, an event whose down
	 * time is 1250 gives 950 < 1000 and is swallowed, while 1300 gives 1000 and is handled. The
	 * ACTION_UP of a press handled on ACTION_DOWN has the same down time, so it is always
	 * swallowed.
	 */
	long keyDownTime;
	/**
	 * Tells whether the overlay is showing. The Enter key toggles it.
	 */
	private boolean mShowing;
    /**
     * While true, canShowProgress reports false, so progress updates do not fight the user's drag.
     */
	private boolean mDragging;
	/**
	 * mUseMaxTime turns on furthest-position tracking and its storage, mPlaying lets
	 * TimesTimerTask count seconds, and mLocalPlay selects DRM mode and allows local progress
	 * saves.
	 */
	/**
	 * When true, fastForward never seeks past mMaxTime.
	 */
	private boolean mUseMaxTime; // 수강제한시간 사용 여부
    /**
     * Upper seek limit in milliseconds, enforced by both seek bars when mUseMaxTime is set.
     */
    /**
     * Upper seek limit that is enforced only when mUseMaxTime is true.
     */
	/**
	 * Kept in milliseconds: setMaxTime multiplies seconds by 1000, and the LMS code divides by
	 * 1000 before sending.
	 */
    /**
     * Furthest playback position seen, in milliseconds; it only grows and is divided by 1000
     * before being reported as progress-time.
     */
	private long mMaxTime; // 수강제한 시간
	
	/**
	 * Starts false, so the time display begins in its normal mode until the remaining-time
	 * listener changes it.
	 */
    /**
     * Switches the duration label between total length and "- remaining".
     */
	private boolean mDisplayRemainingTime					= false;
    /**
     * Music-stream volume when a volume drag began; each move step is added to this base, not to
     * the previous step.
     */
	private int mGestureDownVolume;
    /**
     * Brightness when a brightness drag began, on a 0–255 scale, taken from the window setting or
     * the system setting.
     */
	private float mGestureDownBrightness;
    /**
     * Its density divides the pinch step, so each zoom step is smaller on denser screens.
     */
	private DisplayMetrics mScreen;
    /**
     * Window brightness last set by a gesture, always between 0.01 and 1.0.
     */
	/**
	 * Window brightness taken in onResume and written back through ConfigurationManager in
	 * onPause.
	 */
	float playerBrightness;
    /**
     * Holds data.studyTime as a number; it falls back to 0 when that field is blank or not
     * numeric.
     */
    /**
     * Counts timer ticks of TimesTimerTask during which playback was active, not milliseconds.
     */
	private long mStudyTime; // 학습시간
	/**
	 * Cleared when the listener 3 dialog is answered.
	 */
	/**
	 * Makes the end-of-play dialog appear at most once per activity instance.
	 */
	private boolean mPlayCompleteDialog = false;

	protected ImageView mDialogIcon;
	protected TextView mDialogCurrentTime;
	
	protected Dialog mBrightnessDialog;
	protected TextView mDialogBrightnessTextView; 
	protected ProgressBar mDialogBrightnessProgressBar;
	protected ImageView mDialogBrightnessImageView;

	protected Dialog mVolumeDialog;
	protected TextView mDialogVolumeTextView; 
	protected ProgressBar mDialogVolumeProgressBar;
	protected ImageView mDialogVolumeImageView;
	
	protected TextView 	mDialogSeekTime;
	
	protected Dialog 	mProgressDialog;
	
	private Toast mToast;
	
	/**
	 * Used by onDialog to restart playback of the same source.
	 */
	private String mCurrentSourceURL; 
    /**
     * Filled by initData from the launching intent, before the main player data is parsed.
     */
    /**
     * Base address that RequestContentsAsyncTask joins with data.nextData or data.prevData to
     * build its request.
     */
	String infoUrl;
	private boolean mChangeVolume;
	private boolean mChangeBrightness;

	private boolean mChangePosition;

	private boolean mNetworkAllowed;
	/**
	 * Cleared when the listener 7 dialog is answered.
	 */
	private boolean mNetworkChangeAlert;
	
	private boolean isViewMiracastAlert; // 미라캐스트 안내 다이얼로그 플래그
	
    /**
     * When true, InitializeAsyncTask clears mPaused, so the intent is parsed again instead of
     * resuming from the saved pause position.
     */
	boolean isViewDialog;
	
    private boolean isViewClosedCaption = false;
	
	/**
	 * Receiver
	 */
	private HDMIPluggedReceiver hdmiReceiver;
	
	private HeadsetStateReceiver headsetReceiver;

	private boolean isViewCaptureAlert; // 캡쳐 안내 다이얼로그 플래그
	
	/**
	 * Registered for audio broadcasts; reads the "state" extra for every intent, defaulting to 0,
	 * so a plug event without that extra is treated as an unplug and does nothing.
	 */
	/**
	 * Pauses when audio becomes noisy and resumes a stopped player when a headset is plugged back
	 * in.
	 */
	private class HeadsetStateReceiver extends BroadcastReceiver { 
		@Override 
		public void onReceive(Context context, Intent intent) { 
		    // A null intent is ignored before any field is read.
		    if (intent == null) 
		        return; 
		    String action = intent.getAction(); 
		    int state = intent.getIntExtra("state", 0); 
		    
		    // ACTION_AUDIO_BECOMING_NOISY is sent when audio is about to be rerouted to the
		    // speaker, such as on headset removal; playback is paused only when the player exists
		    // and is playing.
		    if (action.equalsIgnoreCase(android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY)) { 
		        if(player != null && player.isPlaying())
					player.pause();
		    } else if (action.equalsIgnoreCase(Intent.ACTION_HEADSET_PLUG) && state != 0) { 
		    	// Restarts only a player that exists and is not already playing, so a repeated
		    	// plug broadcast does not call start twice on a running player.
		    	if(player != null && player.isPlaying() == false)
		    		player.start();
		    }  
		}
	}
		  
	/**
	 * Handles two HDMI broadcast actions the same way: a true "state" extra pauses running
	 * playback through pausePlay and then calls dialogMiracastDetect; a false or missing extra
	 * does nothing.
	 */
	private class HDMIPluggedReceiver extends BroadcastReceiver {
		  @Override
		  public void onReceive(Context context, Intent intent) {
			    if(intent == null) return;

		    	  boolean boolMirrocast;
			    	final String action = intent.getAction();
			    // Returns early on a null action, because switching on a null String throws
			    // NullPointerException.
			    if(action == null) return;
			    switch(action){
			      case "android.intent.action.HDMI_PLUGGED":

			    	  boolMirrocast = intent.getBooleanExtra("state", false);
			    	  // dialogMiracastDetect runs even if the player is null or already paused, so
			    	  // the dialog is raised on every true state broadcast.
			    	  if(boolMirrocast){
					      if(player != null && player.isPlaying())
					    	  pausePlay();
					      
					      dialogMiracastDetect();
			    	  }

				      return;
			    	  
			      // Same handling as the standard HDMI action, only for this second action string.
			      case "com.sonyericsson.intent.action.HDMI_EVENT":
					    
			    	  boolMirrocast = intent.getBooleanExtra("state", false);
			    	  
			    	  if(boolMirrocast){
					      if(player != null && player.isPlaying())
					    	  pausePlay();

					      dialogMiracastDetect();
			    	  }
				      
				      return;
			      
			    }
			  }
	}
	
    /**
     * Non-null means registered; startNetworkStateReceiver checks this to avoid a second
     * registration.
     */
	private NetworkStateReceiver netStateReceiver;
	
    /**
     * Skip length in seconds; the skip dialog only stores values from 5 to 60.
     */
    /**
     * Read from the fast-seek setting at the end of initView. The same value backs the more-menu
     * label, which appends the seconds string to it.
     */
	/**
	 * Converted to milliseconds by multiplying by 1000 in fastRewind and fastForward, so a value
	 * of 10 gives a 10000 ms jump.
	 */
	private int mSkipTime; // 앞, 뒤로 이동 시간 (초)
	
	private TextView mInfo;
	private ProgressBar mLoading;
	private boolean mPrepared = false;
    /**
     * When true, setOverlayProgress returns 0 without touching the seek bar or the time labels.
     */
    /**
     * Chooses the InitializeAsyncTask path: false parses the intent again, true replays data.mrl
     * from the pause position stored by ConfigurationManager.
     */
	private boolean mPaused = false;
	/**
	 * While true, the back button does nothing.
	 */
    /**
     * While locked, updateOverlayPausePlay leaves the play/pause icon alone.
     */
	private boolean mLocked = false;
	
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * runnables posted here run on that thread.
     */
    /**
     * Target for posted Runnables that change views: the play/pause icon and the subtitle
     * visibility.
     */
    /**
     * View changes made from AsyncTask code go through this handler instead of touching the views
     * directly.
     */
    /**
     * Lets timer threads post pause, dialog, log and toast work onto the thread that owns this
     * handler.
     */
    private Handler mAsyncTaskHandler = new Handler();
	/**
	 * Final without initializer, so it must be created during construction; unlike
	 * mAsyncTaskHandler it can never be replaced afterwards.
	 */
    /**
     * Receives the numbered messages that the player callbacks and seek bar listeners post.
     */
	/**
	 * Receives message 3 after every configuration change.
	 */
    /**
     * Final, so it is assigned at construction. showOverlay and hideOverlay post message 1 (the
     * delayed fade-out) and message 2 to it.
     */
    /**
     * Being final, it is assigned once when the activity is constructed and is used for every
     * delayed message here.
     */
    /**
     * All three feedback dialogs send the same message code 4 here, so showing any one of them
     * restarts a single shared delay.
     */
    private final Handler mMediaPlayerHandler = new MediaPlayerHandler(this);
    /**
     * Decides whether SubtitlesInitTask takes subtitle files from subtitlesPath as they are or
     * downloads each subtitlesURL into a cache file first.
     */
	private boolean mLocalPlay = false; // 로컬 플레이 여부
	/**
	 * Registered with the audio manager in onCreate, so hardware media buttons are delivered to
	 * MediaButtonIntentReceiver.
	 */
    /**
     * Passed to unregisterMediaButtonEventReceiver during teardown, so it must be the component
     * that was registered.
     */
	private ComponentName mMediaButtonReceiverComponent;
    /**
     * Used for audio focus and for media button registration. completeDestroy sets it to null, so
     * any use after teardown needs it assigned again.
     */
	 private AudioManager mAudioManager;
	 private AudioManager.OnAudioFocusChangeListener mAudioFocusListener;
	 private MediaRouter mMediaRouter;
	 private MediaRouter.SimpleCallback mMediaRouterCallback;
    /**
     * Gates both the closed-caption toggle in the header and all subtitle message scheduling.
     */
    /**
     * Set true by either time provider's onPrepared when the result is 0, and set false by
     * SubtitlesInitTask when no usable subtitle entry is left.
     */
	 private boolean mExistSubtitles; 

    /**
     * Time provider for the MultiSmiTrack path; mediaTimeProvider2 serves the MediaTimeTrack path.
     */
    private PlayerMediaTimeProvider mMediaTimeProvider = new PlayerMediaTimeProvider();
    private MultiSmiTrack mSmiTrack = new MultiSmiTrack();
    private PlayerMediaTimeProvider2 mediaTimeProvider2 = new PlayerMediaTimeProvider2();
    private MediaTimeTrack mediaTimeTrack = new MediaTimeTrack();
    private SubtitlesFileManager mSubtitlesFileMgr = new SubtitlesFileManager(this);


    /**
     * Handles gestures on the player: a tap toggles the overlay, a horizontal drag seeks,
     * a vertical drag changes the brightness on the left half and the volume on the right half,
     * and two fingers zoom.
     */
    // listeners
    private View.OnTouchListener mOnTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Only touches on the player layout are handled; touches on any other view are
            // consumed and ignored.
            if (view.getId() != R.id.layout_player) {
                return true;
            }

            // While the screen is locked, a finger lift only toggles the overlay, and every other
            // event is consumed so no gesture can seek, zoom or change volume.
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

            // Once a second pointer appears, the gesture stays in multi-touch mode until the lift,
            // so it never falls back to seeking or volume partway through.
            if (event.getPointerCount() == 2) {
                isMultiTouch = true;
            }

            float x = event.getX();
            float y = event.getY();
            // Deltas are measured from the point stored on ACTION_DOWN, so they give the total
            // drag so far, not the change since the last move.
            float deltaX = x - mTouchX;
            float deltaY = y - mTouchY;
            float absDeltaX = Math.abs(deltaX);
            float absDeltaY = Math.abs(deltaY);

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    dismissBrightnessDialog();
                    dismissVolumeDialog();
                    dismissProgressDialog();
                    mTouchX = x;
                    mTouchY = y;
                    mChangePosition = false;
                    mChangeVolume = false;
                    mChangeBrightness = false;
                    // While zoomed, the touch point is stored relative to the surface view's
                    // current position rather than relative to the screen.
                    if (isViewScale) {
                        mTouchX -= surfaceView.getX();
                        mTouchY -= surfaceView.getY();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // The end of a multi-touch gesture only clears the flag; it neither toggles
                    // the overlay nor commits a seek.
                    if (isMultiTouch) {
                        isMultiTouch = false;
                    } else {
                        // A lift with no drag chosen counts as a tap and toggles the overlay,
                        // which stays for 8000 ms when shown.
                        if (!mChangePosition && !mChangeVolume && !mChangeBrightness) {
                            if (!mShowing) {
                                showOverlay(OVERLAY_TIMEOUT);
                            } else {
                                hideOverlay();
                            }
                        }
                        // During moves, doSeekTouch gets false; on release it gets true with the
                        // final delta, and this does not happen while zoomed.
                        if (mChangePosition && !isViewScale) {
                            doSeekTouch(deltaX, true);
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (isMultiTouch) {
                        showZoomMode();
                        doResizeScale(event);
                    } else if (isViewScale) {
                        doPanTouch(event);
                    } else {
                        // decide once per gesture what the drag changes; the top and bottom edges are ignored
                        if (!mChangePosition && !mChangeVolume && !mChangeBrightness
                                && (absDeltaX > 80.0F || absDeltaY > 80.0F)) {
                            if (absDeltaX >= 80.0F) {
                                if (mTouchY > 40.0F && mTouchY < mScreenHeight - 40) {
                                    mChangePosition = true;
                                }
                            } else if (mTouchX < mScreenWidth * 0.5F) {
                                if (mTouchY > 40.0F && mTouchY < mScreenHeight - 40) {
                                    mChangeBrightness = true;
                                    WindowManager.LayoutParams attributes = getWindow().getAttributes();
                                    // A negative window brightness means the window follows the
                                    // system setting, so the starting level is read from the
                                    // system brightness instead.
                                    if (attributes.screenBrightness < 0.0F) {
                                        try {
                                            mGestureDownBrightness = Settings.System.getInt(getContentResolver(),
                                                    Settings.System.SCREEN_BRIGHTNESS);
                                        } catch (Settings.SettingNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // A window brightness from 0.0 to 1.0 is scaled to 0–255
                                        // so that it matches the scale of the system setting.
                                        mGestureDownBrightness = attributes.screenBrightness * 255.0F;
                                    }
                                }
                            } else if (mTouchY > 40.0F && mTouchY < mScreenHeight - 40) {
                                mChangeVolume = true;
                                mGestureDownVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            }
                        }

                        if (mChangePosition) {
                            doSeekTouch(deltaX, false);
                        } else if (mChangeVolume) {
                            // Y grows downward, so the delta is negated to make an upward drag
                            // raise the level.
                            float deltaUp = -deltaY;
                            int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                            // A full-screen-height drag changes the volume by 1.5 times its range.
                            // Example: max 15, height 1000, start 5, drag up 200 px gives 5 +
                            // (int)4.5 = 9, then it is clamped to 0..max.
                            int volume = mGestureDownVolume + (int) (maxVolume * deltaUp * 1.5 / mScreenHeight);
                            if (volume > maxVolume) {
                                volume = maxVolume;
                            } else if (volume < 0) {
                                volume = 0;
                            }
                            // The percentage shown in the dialog is computed apart from the stored
                            // volume; with the same numbers it is 500/15=33 (integer division)
                            // plus 30, so 63.
                            int volumePercent = (int) (mGestureDownVolume * 100 / maxVolume
                                    + deltaUp * 1.5 * 100.0 / mScreenHeight);
                            if (volumePercent > 100) {
                                volumePercent = 100;
                            } else if (volumePercent < 0) {
                                volumePercent = 0;
                            }
                            showVolumeDialog(volumePercent, 100);
                            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                        } else if (mChangeBrightness) {
                            float deltaUp = -deltaY;
                            WindowManager.LayoutParams attributes = getWindow().getAttributes();
                            // Same 1.5-times scaling on the 0–255 scale: height 1000, drag up 200
                            // px gives (int)76.5 = 76, so a start of 128 becomes 204/255 = 0.8.
                            float brightnessDelta = (int) (deltaUp * 255.0F * 1.5 / mScreenHeight);
                            if ((mGestureDownBrightness + brightnessDelta) / 255.0F >= 1.0F) {
                                attributes.screenBrightness = 1.0F;
                                playerBrightness = 1.0F;
                            } else if ((mGestureDownBrightness + brightnessDelta) / 255.0F <= 0.0F) {
                                // The lower bound is 0.01, not 0; 0 is never set from here.
                                attributes.screenBrightness = 0.01F;
                                playerBrightness = 0.01F;
                            } else {
                                attributes.screenBrightness = (mGestureDownBrightness + brightnessDelta) / 255.0F;
                                playerBrightness = attributes.screenBrightness;
                            }
                            // With start 128 and a 200 px drag up on a 1000 px screen, 50.2 + 30
                            // truncates to 80 percent, which is then clamped to 0..100.
                            int brightnessPercent = (int) (mGestureDownBrightness * 100.0F / 255.0F
                                    + deltaUp * 1.5 * 100.0 / mScreenHeight);
                            if (brightnessPercent > 100) {
                                brightnessPercent = 100;
                            } else if (brightnessPercent < 0) {
                                brightnessPercent = 0;
                            }
                            showBrightnessDialog(brightnessPercent, 100);
                            // Changing the attributes object has no effect until it is set back on
                            // the window.
                            getWindow().setAttributes(attributes);
                        }
                    }
                    break;
                default:
                    break;
            }
            // Every event is consumed; Android only sends the later MOVE and UP events of a
            // gesture to a listener that returned true for its DOWN event.
            return true;
        }
    };
    /**
     * Saves the chosen decoder mode
     */
	/*
	디코딩 방식 변경
	 */
    private final SingleChoiceDialogListener mDecoderSettingListener = new SingleChoiceDialogListener() {
        // position is the index chosen in the decoder dialog and is stored as it is.
        @Override
        public void onDialog(int key, int position) {
            ConfigurationManager.setDecoderMode(getApplicationContext(), position);
            Lib.toaster(getApplicationContext(), R.string.toast_decoder_change);
        }
    };

    /**
     * Checks the typed skip length and saves it; non-numbers and values outside 5..60 seconds only
     * show a toast and change nothing.
     */
	/*
	앞뒤로 이동 시간 변경
	 */
    private final EditTextDialogListener mSkipSettingListener = new EditTextDialogListener() {
        @Override
        public void onDialog(int key, String text) {
            int value = 0;
            try {
                // For example "3" fails the lower-bound check, while "30" is saved, sets mSkipTime
                // to 30 and shows "30" followed by the seconds label.
                value = Integer.parseInt(text);
            } catch (NumberFormatException e) {
                Lib.toaster(getApplicationContext(), R.string.value_actually);
                return;
            }

            if (value < 5) {
                Lib.toaster(getApplicationContext(), R.string.value_5sec_over);
                return;
            } else if (value > 60) {
                Lib.toaster(getApplicationContext(), R.string.value_60sec_under);
                return;
            }
            ConfigurationManager.setFastSeekTime(getApplicationContext(), value);

            mSkipTime = value;

            // The label may not exist yet, so only the saved setting and the field are updated in
            // that case.
            if (mTvSkipTime != null) {
                mTvSkipTime.setText(text + getResources().getString(R.string.seconds));
            }
        }
    };

    /**
     * Saves the rotation choice, shows the matching entry of rotation_option and applies it at
     * once; position must index that array.
     */
	/*
	회전방식 변경
	 */
    private final SingleChoiceDialogListener mRotationSettingListener = new SingleChoiceDialogListener() {
        @Override
        public void onDialog(int key, int position) {
            ConfigurationManager.setRotation(getApplicationContext(), position);
            CharSequence[] mRotations = getResources().getTextArray(R.array.rotation_option);
            mTvRotation.setText(mRotations[position]);
            setRotation(position);
        }
    };
	/**
	 * Receives the SurfaceHolder lifecycle callbacks for surfaceView; the player can only draw
	 * once the surface exists.
	 */
    /**
     * The MediaPlayer and its listeners are created once, on the first surface creation; a later
     * surface only gets attached to the existing player.
     */
    /**
     * These listener fields are final and assigned before initView runs, so every view can be
     * wired to them directly.
     */
    private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (player == null) {
                player = new MediaPlayer();
                player.setOnPreparedListener(mPreparedListener);
                player.setOnErrorListener(mErrorListener);
                player.setOnVideoSizeChangedListener(mVideoSizeChangeListener);
                player.setOnSeekCompleteListener(mSeekCompleteListener);
                player.setOnCompletionListener(mCompletionListener);
            }
            // The display is set every time the surface is created, because a recreated surface
            // comes with a new holder.
            player.setDisplay(holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

        }
    };
    private final MediaPlayer.OnVideoSizeChangedListener mVideoSizeChangeListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            // The size is stored before the message is posted, so the handler reads the new
            // dimensions.
            mVideoWidth = width;
            mVideoHeight = height;
            mMediaPlayerHandler.sendEmptyMessage(3);
        }
    };
    private final MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer mp) {
            // The delay differs by path: 1000 ms when a pending seek is to be played, 500 ms when
            // the media is only opened.
            mPrepared = true;

            if (mPlaySeek) {
                // 1. Playing intended seek time
                mMediaPlayerHandler.sendEmptyMessageDelayed(6, 1000);
            } else {
                // 2. Player Open Only
                mMediaPlayerHandler.sendEmptyMessageDelayed(5, 500);
            }
        }
    };
    private final MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Every other error is passed to the handler as message 7.
            if (what != -38) { // error -38 is ignored
                mMediaPlayerHandler.sendEmptyMessage(7);
            }
            // Returning true tells MediaPlayer the error was handled, so the completion listener
            // is not called because of it.
            return true;
        }
    };

    /**
     * Notifies the handler that a seek has completed.
     */
    private final MediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            mMediaPlayerHandler.sendEmptyMessage(9);
        }
    };

    /**
     * Requests the next content if there is one, otherwise signals the end of media.
     */
    private final MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {

            // Nothing happens at the end of playback when the end-alert setting is off or the
            // player reports no positive duration.
            if (ConfigurationManager.getPlayEndAlert(getApplicationContext())) {
                if (mp.getDuration() > 0) {
                    // With a next item, the timers are stopped with "end" and the next content is
                    // requested off the UI thread; without one, message 12 is posted after 1
                    // second.
                    if (StringUtil.isNotBlank(data.nextData)) {
                        stopAllTimerScheduler("end");
                        new RequestContentsAsyncTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    }  else {
                        mMediaPlayerHandler.sendEmptyMessageDelayed(12, 1000);
                    }
                }
            }

        }
    };
	/**
	 * Listens to the RangeSeekBar, while mSeekListener below is the plain SeekBar listener, so two
	 * separate seek listeners exist.
	 */
    /**
     * Seek bar event listener.
     */
    private final RangeSeekBar.OnRangeSeekBarChangeListener mSeekBarListener = new RangeSeekBar.OnRangeSeekBarChangeListener() {

        @Override
        public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue) {
            // While the range bar moves, the overlay timeout is raised to 3600000 ms so the
            // overlay cannot hide mid-drag.
            mDragging = true;
            showOverlay(OVERLAY_INFINITE);

        }

        @Override
        public void onStopTrackingTouch(RangeSeekBar bar, Object value) {

            mDragging = false;

            showOverlay(OVERLAY_TIMEOUT);
            hideInfo();
            // The value is cast to int, so the bar must report Integer values in milliseconds.
            final long seekToTime = (int) value;

            // With a limit in force, a target past it seeks to the limit and shows a toast. For
            // example, with a limit of 60000 and a drop at 90000 the seek goes to 60000, and the
            // progress and time label are not updated here.
            if (mUseMaxTime) {
                if (seekToTime > mMaxTime) {
                    seekTo((int) mMaxTime);
                    toast(getResources().getString(R.string.toast_cannot_over_max_time));
                } else {
                    seekTo(seekToTime);
                    setOverlayProgress();
                    mTime.setText(Lib.millisToString(seekToTime));
                }
            } else {
                seekTo(seekToTime);
                setOverlayProgress();
                mTime.setText(Lib.millisToString(seekToTime));
            }
            // Message 8 is posted after every release, clamped or not.
            mMediaPlayerHandler.sendEmptyMessage(8);
        }
    };

    /**
     * Seek bar event listener.
     */
    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Marks a drag in progress and keeps the overlay up while the thumb is held.
            mDragging = true;

            showOverlay(OVERLAY_INFINITE);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only drags by the user show the time preview; progress set in code does not.
            if (fromUser) {
                showInfo(Lib.millisToString(progress));
            }

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            mDragging = false;
            showOverlay(OVERLAY_TIMEOUT);
            hideInfo();
            // Progress is in milliseconds, the same unit as mMaxTime, so the two compare directly.
            final long seekToTime = seekBar.getProgress();

            if (mUseMaxTime) {
                if (seekToTime > mMaxTime) {
                    seekTo((int) mMaxTime);
                    toast(getResources().getString(R.string.toast_cannot_over_max_time));
                } else {
                    seekTo(seekToTime);
                    setOverlayProgress();
                    mTime.setText(Lib.millisToString(seekToTime));
                }
            } else {
                seekTo(seekToTime);
                setOverlayProgress();
                mTime.setText(Lib.millisToString(seekToTime));
            }
            mMediaPlayerHandler.sendEmptyMessage(8);
        }
    };

    /**
     * Set More Menu event
     */
    private final View.OnClickListener mMoreMenuListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The overlay is kept up for the long timeout while the menu is being toggled.
            showOverlay(OVERLAY_INFINITE);
            toggleShowMoreMenu();
        }
    };

    /**
     * Set Bookmark event
     */
    private final View.OnClickListener mBookmarkAddListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showOverlay(OVERLAY_TIMEOUT);
            addBookmark();
        }
    };

    /**
     * Set Bookmark event
     */
    private final View.OnClickListener mBookmarkListListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showOverlay(OVERLAY_TIMEOUT);
            // With no bookmarks, a toast is shown and the popup is never opened.
            if (mBookmarkSimpleList.size() == 0) {
                toast(getResources().getString(R.string.toast_message_no_bookmark));
                return;
            }
            toggleShowBookmarkPopup();
        }
    };
    private final BookmarkSelectListener mBookMarkSelectListener = new BookmarkSelectListener() {
        @Override
        public void onSelectedBookmark(int position, BookmarkData bookmarkData) {

            int interval = position;

            try {
                // Bookmark start times are whole seconds, converted to milliseconds for seekTo;
                // "90" seeks to 90000.
                interval = Integer.parseInt(mBookmarkSimpleList.get(position).startTime) * 1000;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            seekTo(interval);
        }
    };
    private final BookmarkDeleteListener mBookMarkDeleteListener = new BookmarkDeleteListener() {
        @Override
        public void onDeleteBookmark(int position, BookmarkData arrayList, int cnt) {
            deleteBookmark(cnt, arrayList);
            // The bookmark popup is dismissed once the last bookmark is removed, so it never stays
            // open empty.
            if (mBookmarkSimpleList.size() < 1) {
                mPwBookmark.dismiss();
            }
            toast(getResources().getString(R.string.toast_message_delete_bookmark));
        }
    };
    private final IndexSelectListener mIndexSelectListener = new IndexSelectListener() {
        @Override
        public void onSelectIndex(int position, IndexData indexData) {
            int interval = position;

            try {
                // Index start times are also whole seconds and are multiplied by 1000 before
                // seeking.
                interval = Integer.parseInt(indexData.startTime) * 1000;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            seekTo(interval);
        }
    };

    /**
     * Set fastPrev event
     */
    private final View.OnClickListener mSkipPrevListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Playback pauses and the timers stop with "close" before the previous item is
            // requested; false asks for the previous item and true for the next.
            pausePlay();
            stopAllTimerScheduler("close");
            new RequestContentsAsyncTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    };

    /**
     * Set fastNext event
     */
    private final View.OnClickListener mSkipNextListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same sequence as the previous button, but requests the next item with true.
            pausePlay();
            stopAllTimerScheduler("close");
            new RequestContentsAsyncTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    };

    /**
     * Rewinds
     */
    private final View.OnClickListener mFastRewindListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            fastRewind();
        }
    };

    /**
     * Fast-forwards
     */
    private final View.OnClickListener mFastForwardListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            fastForward();
        }
    };

    /**
     * Set PlayPause event
     */
    private final View.OnClickListener mPlayPauseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The choice follows the player's real state, not mPlaying, and mPlaying is brought in
            // line with it afterward.
            if (player.isPlaying()) {
                mPlaying = false;

                player.pause();
                // The icon change is posted to the handler thread, and the icon shows the action a
                // tap will take next: play while paused, pause while playing.
                mAsyncTaskHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mPlayPause.setImageResource(R.drawable.vector_play);
                    }
                });

            } else {
                mPlaying = true;

                player.start();
                mAsyncTaskHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mPlayPause.setImageResource(R.drawable.vector_pause);
                    }
                });
            }
            showOverlay(OVERLAY_TIMEOUT);
        }
    };
    private final View.OnClickListener mLockListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the flag and the lock or unlock call change here; the touch listener reads
            // mLocked to limit gestures.
            if (mLocked) {
                mLocked = false;
                unlockScreen();
            } else {
                mLocked = true;
                lockScreen();
            }
        }
    };


    /**
     * Set ClosedCaption
     */
    private final View.OnClickListener mClosedCaptionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Nothing happens when there is no subtitle view; otherwise the visibility follows the
            // toggled flag.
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
        public void onSelectSubtitlesLang(int position, String selector) {
            // The chosen index goes into the shared data, and the subtitles-track setting decides
            // which track object reloads it: mediaTimeTrack when true, mSmiTrack otherwise.
            data.subtitlesIndex = position;
            if (ConfigurationManager.getSubtitlesTrack(getApplicationContext())) {
                mediaTimeTrack.refreshSubtitles(data.subtitlesIndex);
            } else {
                mSmiTrack.refreshSubtitles(data.subtitlesIndex);
            }
        }
    };

    /**
     * Resets the zoom
     */
    private final View.OnClickListener mZoomResetListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // This only acts while zoomed; it restores the normal scale, resizes the surface and
            // briefly shows 100%.
            if (isViewScale) {
                initSurfaceScale();
                changeSurfaceSize();
                showInfo("100%", 1000);
            }
        }
    };
    private final View.OnClickListener mPopupPlayerStartListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The menu is closed and the activity finished before the state is handed to the popup
            // player; the fields read below are still set after finishActivity.
            if (mPwMoreMenu != null && mPwMoreMenu.isShowing()) {
                mPwMoreMenu.dismiss();
            }

            finishActivity();

            if (data == null) {
                data = new ZonePlayerData();
            }

            data.mrl = mCurrentSourceURL;
            // Times go over as strings of seconds; a position of 125400 ms becomes "125", and
            // mMaxTime is likewise divided by 1000.
            data.playCurTime = Integer.toString(mCurrentPosition / 1000);
            data.studyTime = Long.toString(mStudyTime);
            data.progressTime = Long.toString(mMaxTime / 1000L);
            data.arrayListBookmark = mBookmarkSimpleList.getArrayList();

            // The video size is only filled when a player exists; otherwise data keeps its earlier
            // values.
            if (player != null) {
                data.videoWidth = player.getVideoWidth();
                data.videoHeight = player.getVideoHeight();
            }

            new PopupPlayerService().startService(getApplicationContext(),data);
        }
    };
    private final View.OnClickListener mMoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The bottom sheet is built from the current media and player info each time it opens.
            MoreBottomSheet moreBottomSheet = MoreBottomSheet.getInstance(getMediaInfo(), getPlayerInfo(), mMoreBottomSheetListener);
            moreBottomSheet.show(getSupportFragmentManager(), "MoreBottomSheet");
        }
    };
    private final BottomSheetListener mMoreBottomSheetListener = new BottomSheetListener() {
        @Override
        public void onBottomSheetListen(int ordinal, int position) {

        }
    };

    /**
     * Set Ratio
     */
    private final View.OnClickListener mRatioListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showOverlay(OVERLAY_TIMEOUT);
            // The zoom is reset before each mode change, so a new mode always starts from the
            // normal scale.
            initSurfaceScale();
            // The mode steps through 0..6 and wraps from 6 back to 0, and the label and icon come
            // from the new value.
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

    /**
     * Set finish event
     */
    private final View.OnClickListener mFinishListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialogFinishDialog();
        }
    };

    /**
     * Set repeat event
     */
    private final View.OnClickListener mRepeatListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showOverlay(OVERLAY_TIMEOUT);
            setRepeatSection();
        }
    };

    /**
     * Set remainingTime event
     */
    private final View.OnClickListener mRemainingTimeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showOverlay(OVERLAY_TIMEOUT);
            // Only the flag flips here; whatever draws the time reads it later.
            mDisplayRemainingTime = !mDisplayRemainingTime;
        }
    };

    /**
     * Toggles the subtitles popup and hides the overlay when it opens
     */
    private final View.OnClickListener mSubtitlesMenuListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Acts only when subtitles exist and the popup has been built; opening from the menu
            // also hides the overlay, while the other subtitles button leaves it up.
            if (mExistSubtitles && mPwSubtitles != null) {
                if (mPwSubtitles.isShowing()) {
                    mPwSubtitles.dismiss();
                } else {
                    // mMore is only used to find the window; Gravity.CENTER places the popup in
                    // the middle of it.
                    mPwSubtitles.showAtLocation(mMore, Gravity.CENTER, 0, 0);
                    hideOverlay();
                }
            }
        }
    };
    private final View.OnClickListener mSubtitlesListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same toggle as the subtitles menu button, but it leaves the overlay as it is.
            if (mExistSubtitles && mPwSubtitles != null) {
                if (mPwSubtitles.isShowing()) {
                    mPwSubtitles.dismiss();
                } else {
                    mPwSubtitles.showAtLocation(mMore, Gravity.CENTER, 0, 0);
                }
            }
        }
    };

    /**
     * All state is set up in field initializers, which run before this empty body.
     */
    public MediaPlayerActivity() {
    }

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
                            showOverlay(OVERLAY_TIMEOUT);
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
		showOverlay(OVERLAY_TIMEOUT);
		return true;
	}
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
                        // Back and Escape click the finish button, Back only while the screen is
                        // unlocked, so they follow the same path as a touch.
                        if (!mLocked || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                            mFinish.performClick();
                        }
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
                                    if (!mLocked || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                                        mFinish.performClick();
                                    }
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
                stopLoadingAnimation();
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
        subView.findViewById(R.id.layout_subtitles).setOnClickListener(mSubtitlesMenuListener);
        subView.findViewById(R.id.layout_sound_player).setVisibility(View.GONE);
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
        mLastLMSSend = false;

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
        showOverlay(OVERLAY_TIMEOUT);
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

    /**
     * Message codes posted to mMediaPlayerHandler; each is removed before it is re-sent so that at
     * most one of each is pending.
     */
    private static final int HIDE_INFO = 4;
    private static final int REPEAT = 10;
    private static final int HIDE_SUBTITLE = 13;
    private static final int PLAY_ALERT = 14;

    /**
     * Gives every header control except the lock the same animation and visibility. The caption
     * toggle is skipped when there are no subtitles, so it never appears in that case.
     */
    private void showHeaderWithoutLock(Animation animaion, int visibleState) {
        mFinish.startAnimation(animaion);
        mFinish.setVisibility(visibleState);
        mTitle.startAnimation(animaion);
        mTitle.setVisibility(visibleState);
        mMore.startAnimation(animaion);
        mMore.setVisibility(visibleState);
        mRatio.startAnimation(animaion);
        mRatio.setVisibility(visibleState);
        mRotation.startAnimation(animaion);
        mRotation.setVisibility(visibleState);
        mRepeat.startAnimation(animaion);
        mRepeat.setVisibility(visibleState);
        if (mExistSubtitles) {
            mClosedCaptionToggle.startAnimation(animaion);
            mClosedCaptionToggle.setVisibility(visibleState);
        }
    }

    /**
     * true hides the system bars and false brings them back. On releases older than Jelly Bean
     * both calls end up applying nothing.
     */
    private void dimStatusBarEx(boolean dim) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ||
                Lib.hasNavBar()) {
            if (dim) {
                hideSystemUI();
            } else {
                showSystemUI();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @SuppressWarnings("deprecation")
    private void hideSystemUI() {
        // Below Jelly Bean, flags stays 0 and nothing is applied.
        int flags = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            flags = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Sticky immersive mode lets a swipe reveal the bars briefly, after which they hide
            // again by themselves.
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @SuppressWarnings("deprecation")
    private void showSystemUI() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Keeps the layout flags that hideSystemUI uses but drops HIDE_NAVIGATION and
            // FULLSCREEN, so the bars show again while the content stays laid out behind them and
            // is not resized.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
        }
    }

    /**
     * Returns early with no player or while locked. The icon is chosen from player.isPlaying()
     * when the posted Runnable runs, not when it is posted.
     */
    private void updateOverlayPausePlay() {
        if (player == null) {
            return;
        } else if (mLocked) {
            return;
        }

        mAsyncTaskHandler.post(new Runnable() {
            @Override
            public void run() {
                mPlayPause.setImageResource(player.isPlaying() ?
                        R.drawable.vector_pause : R.drawable.vector_play);
            }
        });
    }

    /**
     * Returns 0 and changes no views when there is no player, playback is paused or a seek is
     * still buffering. Otherwise it syncs the seek bar and labels. For example, duration 600000
     * and position 150000 show "- " plus the text for 450000 in remaining mode.
     */
    private int setOverlayProgress() {
        int position = 0;
        if (player == null || mPaused) {
            return position;
        } else if (mBuffering) {
            return position;
        }

        mCurrentPosition = player.getCurrentPosition();
        int duration = player.getDuration();

        mSeekBar.setCurrentValue(mCurrentPosition);

        position = mCurrentPosition;

        if (position >= 0) {
            mTime.setText(Lib.millisToString(position));
        }

        if (duration >= 0) {
            // The duration > 0 check keeps a zero-length stream showing its plain duration instead
            // of a "- " label.
            mDuration.setText(mDisplayRemainingTime && duration > 0 ?
                    "- " + Lib.millisToString(duration - position) :
                    Lib.millisToString(duration));
        }

        return position;
    }

    /**
     * Progress is drawn only while the overlay is visible, playback is running and the user is not
     * dragging.
     */
    private boolean canShowProgress() {
        return player != null && !mDragging && mShowing && player.isPlaying();
    }

    /**
     * Ignores blank text. Any pending HIDE_INFO is dropped and a new one is scheduled, so the most
     * recent call's duration wins.
     */
    private void showInfo(String text, int duration) {
        if (StringUtil.isBlank(text)) {
            return;
        }
        mInfo.setVisibility(View.VISIBLE);
        mInfo.setText(text);
        mMediaPlayerHandler.removeMessages(HIDE_INFO);
        mMediaPlayerHandler.sendEmptyMessageDelayed(HIDE_INFO, duration);
    }

    /**
     * Same as the String version, but takes a resource id and skips the blank check.
     */
    private void showInfo(int textId, int duration) {
        mInfo.setVisibility(View.VISIBLE);
        mInfo.setText(textId);
        mMediaPlayerHandler.removeMessages(HIDE_INFO);
        mMediaPlayerHandler.sendEmptyMessageDelayed(HIDE_INFO, duration);
    }

    /**
     * Removes any pending hide and schedules no new one, so the text stays until hideInfo is
     * called.
     */
    private void showInfo(String text) {
        mInfo.setVisibility(View.VISIBLE);
        mInfo.setText(text);
        mMediaPlayerHandler.removeMessages(HIDE_INFO);
    }

    /**
     * Removes nothing, so an earlier pending HIDE_INFO can still fire before this one.
     */
    private void hideInfo(int delay) {
        mMediaPlayerHandler.sendEmptyMessageDelayed(HIDE_INFO, delay);
    }

    private void hideInfo() {
        hideInfo(0);
    }

    /**
     * Closes the brightness, volume and progress dialogs even when the info text is already
     * hidden.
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
     * The visible controls are animated out only if the overlay is showing; hideOverlay runs in
     * both cases.
     */
    private void lockScreen() {
        showInfo(R.string.locked, 1000);
        mLock.setImageResource(R.drawable.vector_lock_close);
        if (mShowing) {
            showHeaderWithoutLock(mFadeOut, View.INVISIBLE);
            mLock.startAnimation(mFadeOut);
            mLock.setVisibility(View.INVISIBLE);
            mOverlayController.startAnimation(mFadeOut);
            mOverlayController.setVisibility(View.INVISIBLE);
            mOverlayProgress.startAnimation(mFadeOut);
            mOverlayProgress.setVisibility(View.INVISIBLE);
        }
        hideOverlay();
    }

    /**
     * mShowing is cleared before showOverlay, so the overlay starts again from the hidden state
     * after the lock.
     */
    private void unlockScreen() {
        showInfo(R.string.unlocked, 1000);
        mLock.setImageResource(R.drawable.vector_lock_open);
        mShowing = false;
        showOverlay();
    }

    /**
     * From API 18, the current orientation is locked directly. Older releases request the sensor
     * variant of the current orientation, which still allows a 180-degree flip, and any other
     * orientation value leaves the request unchanged.
     */
    @SuppressWarnings("deprecation")
    private void lockScreenOrientation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        } else {
            switch (getResources().getConfiguration().orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    break;
            }
        }
    }

    private void unlockScreenOrientation() {
        // Hands orientation back to the user's system preference.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }

    /**
     * The pending REPEAT is removed first so only one check is queued. Example: start 30000, end
     * 45000, position 45200 seeks back to 30000, though seekTo may move that 10 seconds earlier
     * near the end of the video.
     */
    private void monitorRepeatEnd() {
        mMediaPlayerHandler.removeMessages(REPEAT);

        if (player != null && mRepeatMode) {
            long currentTime = player.getCurrentPosition();

            if (currentTime > mRepeatEnd) {
                seekTo((int) mRepeatStart);
            }
        }
    }

    /**
     * Requires a non-null player, because the current position is read before any check. Each
     * result code sets the repeat fields and the button icon to match.
     */
    private void setRepeatSection() {
        final int currentTime = player.getCurrentPosition();

        if (mSeekBar != null) {
            // Result codes of RangeSeekBar.setRepeatRange
            switch (mSeekBar.setRepeatRange(currentTime)) {
                case -2:
                    toast(getResources().getString(R.string.toast_invalid_repeat));
                    break;
                case -1:
                    toast(getResources().getString(R.string.toast_too_short_repeat));
                    break;
                case 1001:
                    // Repeat cleared
                    mRepeatMode = false;
                    mRepeatEnd = -1;
                    mRepeatStart = -1;
                    mRepeat.setImageResource(R.drawable.ic_repeat_01);
                    break;
                case 1002:
                    // Start point set
                    mRepeatStart = currentTime;
                    mRepeat.setImageResource(R.drawable.ic_repeat_03);
                    break;
                case 1003:
                    // End point set, repeat starts
                    mRepeatMode = true;
                    mRepeatEnd = currentTime;
                    // Sent with no delay so that checking for the end point begins at once.
                    mMediaPlayerHandler.sendEmptyMessage(REPEAT);
                    mRepeat.setImageResource(R.drawable.ic_repeat_02);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Applies only up to API 25; on newer releases it returns without requesting or abandoning
     * focus.
     */
    private void changeAudioFocus(boolean acquire) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1)
            return;

        // Created once and reused, because abandonAudioFocus matches the listener instance that
        // was passed to requestAudioFocus.
        if (mAudioFocusListener == null) {
            mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    // Focus changes are ignored.
                }
            };
        }

        final AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            if (acquire) {
                am.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
            } else {
                am.abandonAudioFocus(mAudioFocusListener);
            }
        }
    }

    /**
     * Shows or hides the subtitle view according to the stored preference and records the choice
     * in isViewClosedCaption. It then replaces any pending HIDE_SUBTITLE with one due at once,
     * which still runs after messages already queued.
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

            mMediaPlayerHandler.removeMessages(HIDE_SUBTITLE);
            mMediaPlayerHandler.sendEmptyMessageDelayed(HIDE_SUBTITLE, 0);
        }
    }

    /**
     * Does nothing when there are no subtitles, because nothing was ever scheduled.
     */
    private void cancelScheduleSubtitle() {
        if (mExistSubtitles) {
            mMediaPlayerHandler.removeMessages(HIDE_SUBTITLE);
        }
    }

    /**
     * PLAY_ALERT is only relevant when a maximum play time is in use.
     */
    private void cancelSchedulePlayAlert() {
        if (mUseMaxTime) {
            mMediaPlayerHandler.removeMessages(PLAY_ALERT);
        }
    }

    /**
     * The indicator slides in only while no pinch scale has been applied yet.
     */
    private void showZoomMode() {
        if (!isViewScale) {
            mZoom.startAnimation(mLeftEnter);
            mZoom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The indicator fades out only after a pinch has set isViewScale.
     */
    private void hideZoomMode() {
        if (isViewScale) {
            mZoom.startAnimation(mFadeOut);
            mZoom.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * position is a count of seconds as text. Unparseable, zero or negative values start from the
     * beginning; for example "90" requests a seek to 90000 ms. setPlayReady then receives the
     * media location.
     */
    private void preparePlayBack(String mrl, String position) {
        long currentPosition = 0L;
        try {
            currentPosition = Long.parseLong(position);
        } catch (NumberFormatException nfe) {
        }

        if (currentPosition > 0) {
            mPlaySeek = true;
            mPlaySeekPosition = currentPosition * 1000L;
        } else {
            mPlaySeek = false;
            mPlaySeekPosition = 0L;
        }

        setPlayReady(mrl);
    }

    /**
     * The flags are set even when player is null.
     */
    private void startPlayBack() {
        mPlaying = true;
        mPaused = false;

        if (player != null) {
            player.start();
        }
    }

    /**
     * Shows the loading spinner before seeking, even with no player. mBuffering is set so
     * setOverlayProgress stops updating until buffering is cleared.
     */
    private void seekTo(long position) {
        startLoadingAnimation();

        if (player != null) {
            // Within the last 10 seconds, step back 10 seconds unless returning from the popup player.
            position = position > player.getDuration() - 10 * 1000 && !mReturnToPopup ? position - 10 * 1000 : position;

            mBuffering = true;
            mReturnToPopup = false;

            player.seekTo((int) position);
        }
    }

    /* Multi Touch Logic */
    private void doResizeScale(MotionEvent event) {
        if (event.getPointerCount() == 2) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            newDist = (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));

            if (newDist > 0 && oldDist > 0) {
                if (newDist > oldDist) {
                    if (resizeScale < 2.0f) {
                        // Each move event changes the scale by 0.08 divided by density; at density
                        // 2.0, 1.00 becomes 1.04.
                        resizeScale = Lib.formatFloat(resizeScale + 0.08f / mScreen.density);

                        // Once the scale passes 2.0, the surface is not rescaled and only "200%"
                        // is shown; the guard above then blocks further growth.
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
                        // Mirrors the upper limit: when the scale falls below 0.5, only "50%" is
                        // shown and no rescale happens.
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

            // Each event is compared with the one before it, not with where the gesture started.
            oldDist = newDist;
        }
    }

    /**
     * delta is the horizontal movement in pixels. Example: width 1080 and delta 270 give a target
     * 20000 ms ahead. The target is clamped to [0, length].
     */
    private void doSeekTouch(final float delta, final boolean isMoveEnd) {
        final long length = player.getDuration();
        final long time = player.getCurrentPosition();
        long target = (long) (time + 80000.0f * delta / mScreenWidth);

        if (target > length) {
            target = length;
        } else if (target < 0) {
            target = 0;
        }

        // Seeks only when the gesture ends and the duration is known; with a time limit, the
        // target is capped at mMaxTime and a toast is shown.
        if (isMoveEnd && length > 0) {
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

        // Streams that report a length of zero or less only show the un-seekable message.
        if (length > 0) {
            showProgressDialog(delta,
                    Lib.millisToStringWithoutHour(target), (target - time >= 0 ? "+" : "") +
                            Lib.millisToStringWithoutHour(target - time), 100);
        } else {
            showInfo(R.string.un_seek_able_stream, 1000);
        }
    }

    /**
     * Moves the surface by the pointer's raw displacement from mTouchX/mTouchY, keeping the buffer
     * at the video resolution.
     */
    private void doPanTouch(MotionEvent event) {
        float xDisp = event.getRawX() - mTouchX;
        float yDisp = event.getRawY() - mTouchY;
        SurfaceView videoView = surfaceView;
        SurfaceHolder videoHolder = videoView.getHolder();

        videoHolder.setFixedSize(mVideoWidth, mVideoHeight);
        videoView.setX(xDisp);
        videoView.setY(yDisp);

        videoView.invalidate();
    }

    /* Let it resizable */
    private void changeSurfaceSize() {
        // Get media player size
        int playerWidth = getWindow().getDecorView().getWidth();
        int playerHeight = getWindow().getDecorView().getHeight();
        // Fits the surface to the decor view according to mCurrentSize, and stores the result as
        // the base size for pinch scaling.
        double dw = playerWidth, dh = playerHeight;

        // Get the real size
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // Swaps the sides when the measured size disagrees with the configured orientation; for
        // example, 1920x1080 reported while the configuration says portrait becomes 1080x1920.
        if (playerWidth > playerHeight && isPortrait || playerWidth < playerHeight && !isPortrait) {
            dw = playerHeight;
            dh = playerWidth;
        }
        // Stops before any ratio can divide by zero.
        if ((dw * dh == 0) || (mVideoWidth * mVideoHeight == 0)) {
            Lib.log("Invalid surface size");
            return;
        }

        // Get video ratio
        double resizeHorizontal = mVideoWidth;
        double resizeVertical = mVideoHeight;
        double videoRatio = resizeHorizontal / resizeVertical;

        // Get media player ratio
        double playerRatio = dw / dh;

        switch (mCurrentSize) {
            case 0:
                /* Matching ratio of video and window resolutions */
                if (playerRatio < videoRatio) {
                    dh = dw / videoRatio;
                } else {
                    dw = dh * videoRatio;
                }
                break;
            case 1:
                /* Fit to width */
                dh = dw / videoRatio;
                break;
            case 2:
                /* Fit to height */
                dw = dh * videoRatio;
                break;
            case 4:
                // Forces 16:9 whatever the video's own ratio is; the 4:3 case works the same way.
                if (playerRatio < (double) 16 / 9) {
                    dh = dw / ((double) 16 / 9);
                } else {
                    dw = dh * ((double) 16 / 9);
                }
                break;
            case 5:
                if (playerRatio < (double) 4 / 3) {
                    dh = dw / ((double) 4 / 3);
                } else {
                    dw = dh * ((double) 4 / 3);
                }
                break;
            case 6:
                /* Original video size */
                dw = resizeHorizontal;
                dh = resizeVertical;
                break;
            default:
                break;
        }

        SurfaceView videoView = surfaceView;
        SurfaceHolder videoHolder = surfaceHolder;
        FrameLayout videoLayout = surfaceFrame;
        // Kept unscaled so that changeSurfaceScale always multiplies from this size.
        resizeWidth = dw;
        resizeHeight = dh;

        // The buffer stays at the video resolution; only the view size scales it.
        videoHolder.setFixedSize(mVideoWidth, mVideoHeight);

        ViewGroup.LayoutParams videoParams = videoView.getLayoutParams();
        // Rounding up prevents a one-pixel gap from truncation.
        videoParams.width = (int) Math.ceil(dw);
        videoParams.height = (int) Math.ceil(dh);
        videoView.setLayoutParams(videoParams);

        ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
        // The frame wraps the surface here, unlike changeSurfaceScale, which sets it to
        // MATCH_PARENT.
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        videoLayout.setLayoutParams(layoutParams);

        videoView.invalidate();
        videoLayout.invalidate();
    }

    private void changeSurfaceScale() {
        // The locals shadow the fields, so repeated pinches scale from the stored base and do not
        // compound. Example: base 1440x1080 at scale 1.5 gives 2160x1620.
        double resizeWidth = this.resizeWidth * resizeScale;
        double resizeHeight = this.resizeHeight * resizeScale;

        SurfaceView videoView = surfaceView;
        SurfaceHolder videoHolder = videoView.getHolder();
        FrameLayout videoLayout = surfaceFrame;

        videoHolder.setFixedSize(mVideoWidth, mVideoHeight);

        ViewGroup.LayoutParams videoParams = videoView.getLayoutParams();
        videoParams.width = (int) Math.ceil(resizeWidth);
        videoParams.height = (int) Math.ceil(resizeHeight);
        videoView.setLayoutParams(videoParams);

        ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        videoLayout.setLayoutParams(layoutParams);

        videoView.invalidate();
        videoLayout.invalidate();
    }

    private void startLoadingAnimation() {
        if (mLoading != null) {
            mLoading.setVisibility(View.VISIBLE);
        }
    }

    private void stopLoadingAnimation() {
        if (mLoading != null) {
            mLoading.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Requires API 17 and an existing router. Only live-video route events are observed, and the
     * add and remove calls use the same callback object.
     */
    private void mediaRouterAddCallback(boolean addCallback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
                || mMediaRouter == null) {
            return;
        }

        if (addCallback) {
            mMediaRouter.addCallback(MediaRouter.ROUTE_TYPE_LIVE_VIDEO,
                    mMediaRouterCallback);
        } else {
            mMediaRouter.removeCallback(mMediaRouterCallback);
        }
    }

    /**
     * Registers once at most, and only when data-network playback is not allowed and the playback
     * is not a download. It listens for connectivity changes, Wi-Fi state changes and Wi-Fi
     * signal-strength changes.
     */
    private void startNetworkStateReceiver() {
        if (netStateReceiver != null) {
            return;
        }

        if (ConfigurationManager.getAllowDataNetwork(IMGApplication.context)) {
            return;
        }

        if (isDownloadPlay()) {
            return;
        }

        IntentFilter ntwkIntentFilter = new IntentFilter(ConnectivityManager
                .CONNECTIVITY_ACTION);
        ntwkIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        ntwkIntentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        netStateReceiver = new NetworkStateReceiver();
        registerReceiver(netStateReceiver, ntwkIntentFilter);
    }
	/**
	 * Leaves the receiver registered when data networks are allowed or this is a download play;
	 * otherwise unregisters it once and nulls the field, so a second call does nothing.
	 */
	private void stopNetworkStateReceiver() {
		if (ConfigurationManager.getAllowDataNetwork(IMGApplication.context)) {
			return;
		}

		if (isDownloadPlay()) {
			return;
		}

		if (netStateReceiver != null) {
			unregisterReceiver(netStateReceiver);
			netStateReceiver = null;
		}
	}

	private void startHeadsetStateReceiver() {
		if (headsetReceiver != null) return;

		if (ConfigurationManager.getHeadsetDetect(getApplicationContext())) {
			IntentFilter filter = new IntentFilter();
			// Maximum priority puts this receiver first for ordered deliveries of these actions.
			filter.setPriority(Integer.MAX_VALUE);
			filter.addAction(Intent.ACTION_HEADSET_PLUG);
			filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);

			headsetReceiver = new HeadsetStateReceiver();
			registerReceiver(headsetReceiver, filter);
		}
	}

	/**
	 * Checks the same headset-detect setting as startHeadsetStateReceiver before unregistering.
	 */
	private void stopHeadsetStateReceiver() {
		if (ConfigurationManager.getHeadsetDetect(getApplicationContext())) {
			if (headsetReceiver != null) {
				unregisterReceiver(headsetReceiver);
				headsetReceiver = null;
			}
		}
	}

	/**
	 * Registers only when Miracast is disallowed, so external display output interrupts playback.
	 */
	private void startHDMIReceiver() {
		if (hdmiReceiver != null) return;

		if (ConfigurationManager.getAllowMiracast(getApplicationContext())) {
			return;
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.HDMI_PLUGGED");
		filter.addAction("com.sonyericsson.intent.action.HDMI_EVENT");

		hdmiReceiver = new HDMIPluggedReceiver();
		registerReceiver(hdmiReceiver, filter);
	}

	private void stopHDMIReceiver() {
		if (ConfigurationManager.getAllowMiracast(getApplicationContext())) {
			return;
		}

		if (hdmiReceiver != null) {
			unregisterReceiver(hdmiReceiver);
			hdmiReceiver = null;
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private void startMediaRouterCallback() {
		// MediaRouter presentation displays need API 17, so older devices skip this check
		// entirely.
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return;
		}

		if (mMediaRouter != null && mMediaRouterCallback != null) {
			return;
		}

		if (ConfigurationManager.getAllowMiracast(getApplicationContext())) {
			return;
		}

		mMediaRouterCallback = new MediaRouter.SimpleCallback() {
			@Override
			public void onRoutePresentationDisplayChanged(MediaRouter router, MediaRouter.RouteInfo info) {
				if (info.getPresentationDisplay() != null) {
					if (player != null && player.isPlaying()) {
						player.stop();
					}
					dialogMiracastDetect();
				}
			}
		};

		mMediaRouter = (MediaRouter) getSystemService(Context.MEDIA_ROUTER_SERVICE);
		if (mMediaRouter != null) {
			// The selected route is checked at once because the callback only reports later
			// changes; an already attached display stops playback here.
			MediaRouter.RouteInfo route = mMediaRouter.getSelectedRoute(MediaRouter.ROUTE_TYPE_LIVE_VIDEO);

			if (route.getPresentationDisplay() != null) {
				if (player != null && player.isPlaying()) {
					player.stop();
				}
				dialogMiracastDetect();
			}
			mMediaRouter.addCallback(MediaRouter.ROUTE_TYPE_LIVE_VIDEO, mMediaRouterCallback);
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private void stopMediaRouterCallback() {
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return;
		}

		// Returns early when nothing was registered, which makes the stop safe to call repeatedly.
		if (mMediaRouter == null || mMediaRouterCallback == null) {
			return;
		}

		if (ConfigurationManager.getAllowMiracast(getApplicationContext())) {
			return;
		}

		if (mMediaRouter != null) {
			mMediaRouter.removeCallback(mMediaRouterCallback);
			mMediaRouterCallback = null;
		}
	}
	/**
	 * Reads mAudioManager without a null check, so it must be assigned before this runs.
	 */
	private void getHardwareSettings() {
		if (ConfigurationManager.getRestoreHardwareSettings(getApplicationContext())) {
			restoreVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		}
	}

	private void restoreHardwareSettings() {
		if (ConfigurationManager.getRestoreHardwareSettings(getApplicationContext())) {
			if (mAudioManager != null) {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, restoreVolume, 0);
			}
		}
	}

	//최종 진행상황 로컬db저장
	private void saveLatestInfo(long duration, long current) {
		if (data == null) return;

		// Milliseconds are truncated to whole seconds; for example, 125400 ms is stored as "125".
		data.durationTime = Long.toString(duration / 1000);
		data.playCurTime = Long.toString(current / 1000);
		cb.addLatestInfo(data);
	}

	/**
	 * Builds a JSON array of {title, time} objects and URL-encodes it as EUC-KR, returning "" if
	 * that charset is unavailable. If a put fails, the object is still added without that key.
	 */
	private String makeBookmarkList() {
		JSONArray bmArray = new JSONArray();
		for (BookmarkData bookmarkData : data.arrayListBookmark) {

			JSONObject json = new JSONObject();
			try {
				json.put("title", bookmarkData.title);
				json.put("time", bookmarkData.startTime);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			bmArray.put(json);
		}
		try {
			return URLEncoder.encode(bmArray.toString(), "EUC-KR");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/**
	 * Joins the non-blank params, each followed by "&". For example, ("a=1", "", "b=2") gives
	 * "a=1&b=2&"; if every param is blank the result is "".
	 */
	private String makeSendLMSParam(String... params) {
		StringBuilder sb = new StringBuilder();
		for (String s : params) {
			if (StringUtil.isNotBlank(s)) {
				sb.append(s).append("&");
			}
		}
		return sb.toString();
	}

	private String makeDRMURL(ZonePlayerData data) {
		if (data == null) return null;
		// With no user ID or DRM URL there is no request to build, and callers receive null.
		if (!StringUtil.isNotBlank(data.userID) || !StringUtil.isNotBlank(data.drmURL)) return null;

		String prefix = "?";
		// Uses "&" when the base URL already carries a query string; for example, "x?k=1" becomes
		// "x?k=1&site-id=...".
		if (data.drmURL.contains("?")) {
			prefix = "&";
		}

		String extInfo = "";
		if (StringUtil.isNotBlank(data.extInfo)) {
			try {
				// Only ext-info is encoded; if EUC-KR fails the raw text is used, and siteID and
				// userID are always appended as they are.
				extInfo = URLEncoder.encode(data.extInfo, "EUC-KR");
			} catch (UnsupportedEncodingException e) {
				extInfo = data.extInfo;
			}
		}

		StringBuilder sb = new StringBuilder();
		sb.append(data.drmURL).append(prefix);
		sb.append("site-id").append("=").append(data.siteID).append("&");
		sb.append("user-id").append("=").append(data.userID).append("&");
		sb.append("ext-info").append("=").append(extInfo).append("&");
		sb.append("device-info").append("=").append(Lib.getDeviceUUID(getApplicationContext())).append("&");
		sb.append("status").append("=").append(1).append("&");
		sb.append("mode").append("=").append(mLocalPlay? "DRM" : "STREAMING");

		return sb.toString();
	}

	/**
	 * A missing code defaults to "1", which keeps playing. Only code "0" shows the message, posted
	 * to the handler because this runs on a timer thread, and then finishes the activity.
	 */
	private void parseAuthResponse(JSONObject json) {
		if (json == null) return;

		try {
			String code = null, message = null;
			if (json.has("code")) {
				code = json.getString("code");
			} else {
				code = "1";
			}
			if (json.has("message")) {
				message = json.getString("message");
			} else {
				message = getResources().getString(R.string.toast_fail_auth_user);
			}

			if (StringUtil.equals(code, "0")) {
				final String tempMessage = message;
				mAsyncTaskHandler.post(new Runnable() {
					@Override
					public void run() {
						toast(tempMessage);
					}
				});
				finishActivity();
				return;
			}

		} catch (JSONException e) {
			Lib.log("auth response json fail: " + json.toString());
		}
	}

	/**
	 * Code "0" stops playback and shows the server message. A missing code leaves playback alone,
	 * while malformed JSON shows the DRM error dialog without a message.
	 */
	private void parseDRMResponse(JSONObject json) {
		if (json == null) return;

		try {
			String code = null, message = null;
			if (json.has("code")) {
				code = json.getString("code");
			}
			if (json.has("message")) {
				message = json.getString("message");
			}
			if (StringUtil.equals(code, "0")) {
				if (player != null && player.isPlaying()) {
					player.stop();
				}

				dialogDRMError(message);
				return;
			}
		} catch (JSONException e) {
			dialogDRMError(null);
		}
	}

	/**
	 * Returns true only for a non-blank JSON body whose code is exactly "1"; blank or unparsable
	 * input returns false.
	 */
	private boolean parseLMSResponse(String response) {
		if (StringUtil.isNotBlank(response)) {
			try {
				JSONObject json = new JSONObject(response);

				String code = null;
				if (json.has("code")) {
					code = json.getString("code");
				}
				if (StringUtil.equals(code, "1")) {
					return true;
				} else {
					return false;
				}

			} catch (JSONException e) {
				return false;
			}
		}
		return false;
	}

	private void saveLMSInfoToLocalDB(long duration, long current, long studyTime, long maxTime) {
		// Progress goes to the local DB only for local plays that have a file ID.
		if (!mLocalPlay) return;

		if (!StringUtil.isNotBlank(data.fileID)) {
			return;
		}

		// The float cast avoids integer division; for example, 30000 of 120000 ms gives 0.25 × 100
		// = 25.
		int playPercent = (int) (((float) current/ duration) * 100);

		if (mUseMaxTime) {
			cb.saveStudyProgress(data.fileID, Long.toString(current), Long.toString(studyTime), Long.toString(maxTime), playPercent);
		} else {
			cb.saveStudyProgress(data.fileID, Long.toString(current), Long.toString(studyTime), null, playPercent);
		}
	}

	/**
	 * Reads the position before anything is cancelled so that the final LMS report, the connection
	 * end and the latest-info save all use the same values. player must be non-null here.
	 */
	private void stopAllTimerScheduler(final String status) {
		long duration = player.getDuration();
		long current = player.getCurrentPosition();

		// The pause position is stored in seconds, like saveLatestInfo.
		ConfigurationManager.setPauseProgress(getApplicationContext(), current / 1000);

		startSingleLMSSend(status, duration, current);
		requestConnectionAuthEnd();
		saveLatestInfo(duration, current);
		stopAuthTimer();
		stopLMSSend();
		stopDRMSend();
		stopStudyTimer();
		stopRateTimer();
		cancelScheduleSubtitle();
		cancelSchedulePlayAlert();
		stopDetectCaptureTimer();
	}

	/**
	 * Polls every 3 s after a 3 s delay, unless capture is allowed.
	 */
	private void startDetectCaptureTimer() {
		if (ConfigurationManager.getAllowCapture(getApplicationContext())) {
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

	private void startStudyTimer() {
		// mPlaying is set even when the timer already exists, so a resume restarts counting
		// without a second timer.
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

	private void startLMSSend(long delay, long term){
		// A term of 0 disables LMS sending, and any running LMS timer is replaced rather than
		// doubled.
		if (term == 0) {
			return;
		}

		if (timerLMS != null) {
			timerLMS.cancel();
			timerLMS = null;
		}

		timerLMS = new Timer();

		// Periods are clamped to at least 10 s; for example, delay 5 and term 3 run first at 5000
		// ms and then every 10000 ms.
		if (term < 10) {
			term = 10;
		}

		timerLMS.schedule(new LMSTimerTask2(), delay * 1000, term * 1000);
	}

	private void stopLMSSend(){
		if(timerLMS != null){
			timerLMS.cancel();
			timerLMS = null;
		}
	}


	void startAuthTimer(long delay, long term) {
        // Runs only when data has a non-blank auth URL, time and key; otherwise no timer is
        // created.
        if ( data != null && StringUtil.isNotBlank(data.authUrl) && StringUtil.isNotBlank(data.authTime) && StringUtil.isNotBlank(data.authKey)){} else return;
        
        stopAuthTimer();
		
		timerAuth = new Timer();
		// A term of 0 makes a single check after the delay; any other term repeats, clamped to at
		// least 10 s.
		if (term == 0) {
			timerAuth.schedule(new AuthTimerTask(), delay * 1000);
		} else {
			if (term < 10) { // 최소 10 초
				term = 10;
			}
			timerAuth.schedule(new AuthTimerTask(), delay * 1000, term * 1000);
		}
	}

	private void stopAuthTimer() {
		if (timerAuth != null) {
			timerAuth.cancel();
			timerAuth = null;
		}
	}

	private void startDRMSend(long delay, long term) {
		timerDRM = new Timer();
		// Same scheduling rule as the auth timer: one shot for term 0, otherwise a period of at
		// least 10 s.
		if (term == 0) {
			timerDRM.schedule(new DRMTimerTask(), delay * 1000);
		} else {
			if (term < 10) {
				term = 10;
			}
			timerDRM.schedule(new DRMTimerTask(), delay * 1000, term * 1000);
		}
	}

	private void stopDRMSend() {
		if (timerDRM != null) {
			timerDRM.cancel();
			timerDRM = null;
		}
	}

    /*
       인증 여부를 수신하는 스레드
     */
	private class AuthTimerTask extends TimerTask {
		
		/**
		 * The first run reports "start" and later runs report "play". The flag belongs to this
		 * task instance, so restarting the timer sends "start" again.
		 */
		boolean sent = false;
		
		@Override
		public void run() {
			if(data == null || mPlayCompleteDialog || mFinished)
			return;
			
			String status = !sent ? "start" : "play";
			sent = true;
			
			String response = requestConnectionAuth(status);
            // A blank or non-JSON response is ignored and playback continues.
            if (StringUtil.isNotBlank(response)) {
                JSONObject json;
                try {
                    json = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                parseAuthResponse(json);
            }
		}
	}
	
    /**
     * Each tick adds one to mStudyTime while playing, unfinished and unpaused, and raises mMaxTime
     * whenever the current position passes it.
     */
	private class TimesTimerTask extends TimerTask {
		@Override
		public void run() {
			// Runs once a second, so mStudyTime counts whole seconds of unpaused, unfinished
			// playback.
			if (mPlaying && !mFinished && !mPaused) {
				mStudyTime++;
			}
			if (mUseMaxTime && !mFinished && !mPaused) {
				long currTime = player.getCurrentPosition();
				
				// mMaxTime keeps the furthest position reached in milliseconds, so seeking
				// backwards never lowers it.
				if (currTime > mMaxTime) {
					mMaxTime = currTime;
				}
			}
		}
	}

	/**
	 * Runs on the Timer's own thread. Each tick while playing, not finished and not paused adds
	 * 0.4 to both counters, so at 400 ms per tick they roughly track seconds: 25 ticks over 10 s
	 * add 10.0 to each.
	 */
    /**
     * Each active tick adds 0.4 to both counters in the shared data object; LMSTimerTask2 reads
     * them and resets them to zero after each report.
     */
	private class RateTimerTask extends TimerTask {
		@Override
		public void run() {
			if(mPlaying && !mFinished && !mPaused){
				data.mNormalTime += 0.4F;
				data.mRateTime += 0.4F;
			}
		}
	}

	/*
	LMS전송 & 학습시간 휘발 방지
	 */
	private void startSingleLMSSend(final String mode, final long duration, final long current){
		if(mLastLMSSend){
			return;
		}

		if(data == null){
			return;
		}

		// Set on the calling thread before the worker starts, so a second call made while the
		// first is still sending is rejected.
		mLastLMSSend = true;

		new Thread(new Runnable(){
			@Override
			public void run(){
				// The local save runs before the URL check, so progress is stored even when no LMS
				// URL is set. Duration, position and max time go from milliseconds to seconds;
				// mStudyTime is passed unchanged.
				saveLMSInfoToLocalDB(duration / 1000, current / 1000, mStudyTime, mMaxTime / 1000);

				if(data == null || StringUtil.isBlank(data.lmsURL)){
					return;
				}

				final HashMap<String, String> params = new HashMap<String, String>();
				try{
					params.put("mode", mode);
					params.put("site-id", data.siteID);
					params.put("user-id", data.userID);
					params.put("duration-time", String.valueOf(duration / 1000));
					params.put("play-cur-time", String.valueOf(current / 1000));
					params.put("progress-time", String.valueOf(mMaxTime / 1000));

					int normal = getNormalTime();
					int rate = getRateTime();
					params.put("normal-time", String.valueOf(normal));
					params.put("rate-time", String.valueOf(rate));
					params.put("bookmark-list", makeBookmarkList());
					// ext-info is URL-encoded as EUC-KR, or encodes to an empty string when
					// extInfo is blank. If the encoding throws, the catch leaves only the entries
					// put before this line in the map.
					params.put("ext-info", URLEncoder.encode(StringUtil.isNotBlank(data.extInfo) ? data.extInfo : "", "EUC-KR"));
					params.put("device-info", Lib.getAndroidID(getApplicationContext()));
				}
				catch(UnsupportedEncodingException ex){
					ex.printStackTrace();
				}

				// lmsTime stays 0 when data.lmsTime is null or not numeric, which selects the
				// single-send branch below.
				int lmsTime = 0;
				try {
					lmsTime = Integer.parseInt(data.lmsTime);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

				// lmsTime이 30보다 크면 응답에 "1"이 올 때까지 재시도
				if (lmsTime > 30) {
					// Up to five attempts, one second apart, stopping early on success. With
					// lmsTime "60" and a server that always answers "0", five requests go out over
					// about five seconds.
					int retryCount = 0;
					int retryLimit = 5; // 재시도 횟수

					while (retryCount < retryLimit) {
						SimpleHttpResponse response = HttpUtil.getInstance()
								.get(data.lmsURL, null, params);

						if (response != null && response.getHttpResponseBody() != null) {
							final String strResponse = new String(response.getHttpResponseBody());
							// In debug mode the log line and toast are posted through
							// mAsyncTaskHandler rather than shown from this worker thread.
							if (ConfigurationManager.getDebug(getApplicationContext())) {
								mAsyncTaskHandler.post(new Runnable() {
									@Override
									public void run() {
										Lib.log(params.toString() + "\nresponse: " + strResponse);
										Lib.toaster(getApplicationContext(), params.toString() + "\nresponse: " + strResponse);
									}
								});
							}

							// This is a substring test, so any body containing the character '1'
							// anywhere, such as "10", ends the retries.
							if (StringUtil.contains(strResponse, "1")) {
								break; // 재시도 종료
							}
						}

						retryCount++;
						// 재시도 간격 1초
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				} else {
					// 그 외에는 한 번만 전송

					SimpleHttpResponse response = HttpUtil.getInstance().get(data.lmsURL, null, params);

					if (response != null && response.getHttpResponseBody() != null) {
						final String strResponse = new String(response.getHttpResponseBody());
						if (ConfigurationManager.getDebug(getApplicationContext())) {
							mAsyncTaskHandler.post(new Runnable() {
								@Override
								public void run() {
									Lib.log(params.toString() + "\nresponse: " + strResponse);
									Lib.toaster(getApplicationContext(), params.toString() + "\nresponse: " + strResponse);
								}
							});
						}
					}
				}

				// The counters reset after sending whatever the response, so any later report
				// would start from zero; the seek limit in mMaxTime is kept.
				mStudyTime = 0;

				if(data != null){
					data.mNormalTime = 0.0f;
					data.mRateTime = 0.0f;
				}
			}
		}).start();
	}

	/*
	종료 Dialog
	 */
	private void dialogFinishDialog() {
		if (isFinishing()) {
			return;
		}

		// Each dialog method overwrites the shared dialog field, so it always refers to the most
		// recently shown dialog.
		dialog = PlayerDialog.getInstance(2, this);
		dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
	}

	/*
	미디어 오류 Dialog
	 */
	private void dialogMediaError() {
		if (isFinishing()) {
			return;
		}

		dialog = PlayerDialog.getInstance(9, this);
		dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
	}

	/*
	화면공유 감지 Dialog
	 */
	private void dialogMiracastDetect() {
		// The flag limits this dialog to one showing per activity instance. Playback is paused
		// before the dialog appears.
		if (isViewMiracastAlert) {
			return;
		}

		if (isFinishing()) {
			return;
		}

		pausePlay();
		dialog = PlayerDialog.getInstance(12, this);
		dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
		isViewMiracastAlert = true;
	}

	/*
	(핸드폰)화면 캡쳐 대응 팝업
	*/
	private void dialogCaptureDetect() {
		if (isViewCaptureAlert) {
			return;
		}

		if (isFinishing()) {
			return;
		}
		pausePlay();
		dialog = PlayerDialog.getInstance(26, this);
		dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
		isViewCaptureAlert = true;
	}

	/*
	DRM 오류 Dialog : 재생을 일시정지하고 DRM 전송을 멈춘다.
	*/
	private void dialogDRMError(String msg) {
		if (isFinishing()) {
			return;
		}

		// Playback pauses before the dialog is shown, and DRM sending stops only after it is
		// shown.
		pausePlay(); // 일시정지

		if (StringUtil.isNotBlank(msg)) {
			dialog = PlayerDialog.getInstance(21, 0, msg, this);
		} else {
			dialog = PlayerDialog.getInstance(21, 0, getResources().getString(R.string.dialog_message_drm_error), this);
		}

		dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
		stopDRMSend();
	}

	/*
	end reached
	 */
	private void dialogEndReached() {
		// The timers are stopped before the isFinishing check, so they stop even when no dialog is
		// shown.
		stopAllTimerScheduler("end");

		if (isFinishing()) {
			return;
		}

		if (!mPlayCompleteDialog) {
			dialog = PlayerDialog.getInstance(3, this);
			dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
			mPlayCompleteDialog = true;
		}
	}

	/*
	Decoder Setting
	 */
	private void dialogDecoderSetting() {
		if (isFinishing()) {
			return;
		}
		SingleChoiceDialog
				.getInstance(0, ConfigurationManager.getDecoderMode(getApplicationContext()), mDecoderSettingListener)
				.show(getSupportFragmentManager(), "SINGLE_CHOICE_DIALOG");
	}

	/*
	Skip Setting
	 */
	private void dialogSkipSetting() {
		if (isFinishing()) {
			return;
		}
		EditTextDialog
				.getInstance(2, mSkipSettingListener)
				.show(getSupportFragmentManager(), "EDIT_TEXT_DIALOG");
	}

	/*
	Rotation Setting
	 */
	private void dialogRotationSetting() {
		if (isFinishing()) {
			return;
		}
		SingleChoiceDialog
				.getInstance(2, ConfigurationManager.getRotation(getApplicationContext()), mRotationSettingListener)
				.show(getSupportFragmentManager(), "SINGLE_CHOICE_DIALOG");
	}

	private void setRotation(int rotation){
		// Values other than 0, 1 and 2 leave the requested orientation unchanged.
		switch(rotation){
			case 0: // Auto
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				break;
			case 1: // Landscape
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				break;
			case 2: // Portrait
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				break;
		}
	}

	private void initList(ArrayList<BookmarkData> listBookmark, ArrayList<IndexData> listIndex){
		// Clearing first means repeated calls replace the list instead of adding to it;
		// listBookmark must not be null, and an empty list leaves mBookmarkSimpleList empty.
		mBookmarkSimpleList.clear();

		if(listBookmark.size() > 0){
			for(BookmarkData data : listBookmark){
				try{
					mBookmarkSimpleList.add(data); // 북마크 추가
				}catch(NumberFormatException e){
					e.printStackTrace();
				}
			}
		}
	}

	private void addBookmark(){
		// The test is for exactly 20 entries, the same number passed into the over-limit message.
		if(mBookmarkSimpleList.size() == 20){
			toast(String.format(this.getResources().getString(R.string.toast_message_over_bookmark_max), 20));
			return;
		}

		// The position is in milliseconds and is stored as whole seconds: 83500 ms becomes "83".
		long time = player.getCurrentPosition();

		BookmarkData bd = new BookmarkData();
		bd.title = this.getResources().getString(R.string.bookmark);
		bd.startTime = Long.toString(time / 1000);
		bd.flag = "1";

		// A false result from add is treated as a duplicate. Only a successful add is kept in the
		// shared data, written to the database and refreshes the adapter.
		if(mBookmarkSimpleList.add(bd)){
			if(data != null){
				data.arrayListBookmark.add(bd);
			}
			toast(this.getResources().getString(R.string.toast_message_add_bookmark));

			if(mLocalPlay){
				try{
					// A non-numeric fileID skips the database write but leaves the in-memory
					// bookmark in place.
					cb.addBookmarkData(Integer.parseInt(data.fileID), bd);
				}catch(NumberFormatException e){
					e.printStackTrace();
				}
			}

			mBookmarkAdapter.notifyDataSetChanged();
		}
		else{
			toast(this.getResources().getString(R.string.toast_message_already_bookmark));
		}
	}

	/*
	특정 북마크 리스트 삭제
	 */
	private void deleteBookmark(int position, BookmarkData bookmarkData){
		// The bookmark is removed from the shared data list, the simple list and, for local play,
		// the database, and then the adapter is refreshed.
		if(data != null){
			data.arrayListBookmark.remove(bookmarkData);
		}
		mBookmarkSimpleList.remove(bookmarkData);

		if(mLocalPlay){
			try{
				cb.deleteBookmarkData(Integer.parseInt(data.fileID), bookmarkData);
			}catch(NumberFormatException e){
				e.printStackTrace();
			}
		}
		mBookmarkAdapter.notifyDataSetChanged();
	}

	private void toggleShowMoreMenu(){
		if(mPwMoreMenu != null){
			if(mPwMoreMenu.isShowing()){
				mPwMoreMenu.dismiss();
			}
			else{
				mPwMoreMenu.showAsDropDown(mMore);
			}
		}
	}

	private void toggleShowBookmarkPopup(){
		if(mPwBookmark != null){
			if(mPwBookmark.isShowing()){

				mPwBookmark.dismiss();
			}
			else{
				mPwBookmark.showAtLocation(mBookmarkList, Gravity.CENTER, 0, 0);
			}
		}
	}

	/*
	플레이어 일시정지 해체
	 */
	private void resumePlay(){
		if(player != null){
			// Acts only when not already playing. The icon change is posted so it runs on the
			// handler's thread.
			if(!player.isPlaying()){
				mPlaying = true;
				player.start();

				mAsyncTaskHandler.post(new Runnable(){
					@Override
					public void run(){
						mPlayPause.setImageResource(R.drawable.vector_pause);
					}
				});
			}
		}
	}

	/*
	플레이어 일시정지
	 */
	private void pausePlay(){
		if(player != null){
			// Acts only while playing, so calling this twice, as the detection dialogs may, is
			// harmless.
			if(player.isPlaying()){
				mPlaying = false;
				player.pause();

				mAsyncTaskHandler.post(new Runnable(){
					@Override
					public void run(){
						mPlayPause.setImageResource(R.drawable.vector_play);
					}
				});
			}
		}
	}

	/*
	플레이타임 -
	 */
	private void fastRewind(){
		// Clamped at zero: at position 4000 ms with a 10 s skip, the target is -6000, which
		// becomes 0.
		int to = player.getCurrentPosition() - (mSkipTime * 1000);

		if(to < 0){
			to = 0;
		}

		seekTo(to);
		setOverlayProgress();
		mTime.setText(Lib.millisToString(to));
	}

	/*
	플레이타임 +
	 */
	private void fastForward(){
		int to = player.getCurrentPosition() + (mSkipTime * 1000);

		// 수강제한시간을 사용할 경우 최대시간을 넘어가면 최대시간으로 이동
		if(mUseMaxTime){
			// With mMaxTime 60000, position 55000 and a 10 s skip, the target is 65000, so the
			// seek goes to 60000 and a toast appears; this branch does not refresh the progress
			// bar or the time label.
			if(to > mMaxTime){
				seekTo((int) mMaxTime);
				toast(getResources().getString(R.string.toast_cannot_over_max_time));
			}
			else{
				seekTo(to);
				setOverlayProgress();
				mTime.setText(Lib.millisToString(to));
			}
		}
		else{
			seekTo(to);
			setOverlayProgress();
			mTime.setText(Lib.millisToString(to));
		}
	}

	/*
	플레이스토어 접속
	 */
	private void updateStore(){
		// The activity is finished before the store page is launched.
		finishActivity();

		Uri uri = Uri.parse(getResources().getString(R.string.url_play_store) + getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	private void setMaxTime(String second){
		mUseMaxTime = true;

		try{
			// A non-numeric value gives 0 while mUseMaxTime stays true, so fastForward then limits
			// every forward seek to position 0.
			mMaxTime = Long.parseLong(second) * 1000;
		}catch(NumberFormatException e){
			mMaxTime = 0;
		}
	}

	private void notUseMaxTime(){
		mUseMaxTime = false;
	}

	/*
	토스트
	 */
	private void toast(String message){
		// Cancelling the previous toast makes quick messages replace each other instead of
		// queueing up.
		if(mToast != null){
			mToast.cancel();
			mToast = null;
		}

		mToast = Toast.makeText(MediaPlayerActivity.this, message, Toast.LENGTH_SHORT);
		mToast.show();
	}

	private void setPlayReady(String url){
		Uri uri = Uri.parse(url);
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("player", "zoneplayer");

		try{
			// reset lets the same player take a new source. prepareAsync returns at once, and
			// preparation finishes later through the player's listener.
			player.reset();
			player.setDataSource(getApplicationContext(), uri, headers);
			player.prepareAsync();
		}catch(IOException e){
			e.printStackTrace();
			mAsyncTaskHandler.post(new Runnable(){
				@Override
				public void run(){
					stopLoadingAnimation();
					dialogMediaError();
				}
			});
		}

		// The subtitle task starts even when setting the data source threw.
		setSubtitlesBundles2(); // 자막 추가 작업
	}

	public String parseEncodedURL(String url){
		// Characters in the second argument stay unescaped, so separators and existing percent
		// escapes survive while spaces and non-ASCII characters are encoded.
		return Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
	}

	/*
	학습시간
	 */
	private int getNormalTime(){
		// The cast truncates: 12.8 becomes 12.
		return (int) data.mNormalTime;
	}

	/*
	배속시간
	 */
	private int getRateTime(){
		return (int) data.mRateTime;
	}

	private void startRateTimer(){
		// Stopping first makes the null check always pass, so every call restarts counting with a
		// fresh task and an immediate first tick.
		stopRateTimer();
		if(mTimerRateTime == null){
			mTimerRateTime = new Timer();
			mTimerRateTime.schedule(new RateTimerTask(), 0, 400);
		}
	}

	private void stopRateTimer(){
		if(mTimerRateTime != null){
			mTimerRateTime.cancel();
			mTimerRateTime = null;
		}
	}

	/*
	연결시간 인증 요청
	 */
	String requestConnectionAuth(final String playerStatus){
		if (data == null) return null;

		HashMap<String, String> requestData = new HashMap<String, String>();
		requestData.put("user-id", data.userID);
		requestData.put("auth-key", data.authKey);
		requestData.put("status", playerStatus);
		requestData.put("device-info", Lib.getDeviceUUID(getApplicationContext()));

		String response = null;
		// The request is sent only when authUrl, authTime and authKey are all non-blank;
		// otherwise, or when the body is missing, the method returns null.
		if(data != null && StringUtil.isNotBlank(data.authUrl) && StringUtil.isNotBlank(data.authTime) && StringUtil.isNotBlank(data.authKey)){
			OkHttpResponse okHttpResponse = HttpUtil.getInstance().get2(data.authUrl, null, requestData);
			if(okHttpResponse != null && okHttpResponse.getHttpResponseBody() != null){
				response = new String(okHttpResponse.getHttpResponseBody());
			}
		}

		return response;
	}

	void requestConnectionAuthEnd(){
		stopAuthTimer();

		// The "end" status request runs on a worker thread, and its response is discarded.
		new Thread(new Runnable(){
			@Override
			public void run(){
				requestConnectionAuth("end");
			}
		}).start();
	}

	/*
	자막 초기화 작업 실행
	 */
	public void setSubtitlesBundles2(){
		// Each call starts a new task on the shared thread pool, so calls made in quick succession
		// can run at the same time.
		new SubtitlesInitTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}


	private String getMediaInfo(){
		String mediaInfo = "";

		// Produces text such as "1280 x 720" from the current video size.
		mediaInfo += player.getVideoWidth() + " x " + player.getVideoHeight();
		return mediaInfo;
	}

	private String getPlayerInfo(){
		String info = "";

		info += Lib.getAppName(getApplicationContext()) + " " + Lib.getAppVersionName(getApplicationContext()) + " ";
		return info;
	}

	/*
	네트워크 변경에 따른 Dialog
	 */
	private void dialogNetworkChangeAlert() {
		if (isFinishing()) {
			return;
		}

		// Like the miracast flag, this limits the network-change dialog to one showing per
		// instance.
		if (!mNetworkChangeAlert) {
			dialog = PlayerDialog.getInstance(7, this);
			dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
			mNetworkChangeAlert = true;
		}
	}

	/*
	업데이트 권고에 따른 Dialog
	 */
	private void dialogUpdateAlert() {
		if (isFinishing()) {
			return;
		}

		dialog = PlayerDialog.getInstance(8, this);
		dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
	}

	/*
	재생 관련 이어보기 Dialog
	 */
	private void dialogPlayContinue(String msg) {
		if (isFinishing()) {
			return;
		}

		// Marks that the continue-playback dialog is open before it is shown.
		isViewDialog = true;
		dialog = PlayerDialog.getInstance(5, 0, String.format(getResources().getString(R.string.dialog_message_continue_yes_no), msg), this);
		dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
	}

	/**
	 * 전송오류 관련 Dialog
	 */
	private void dialogError(int errCode) {
		if (isFinishing()) {
			return;
		}

		dialog = PlayerDialog.getInstance(4, errCode, this);
		dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
	}

	/**
	 * 전송오류 관련 Dialog
	 */
	private void dialogError(int errCode, String msg) {
		if (isFinishing()) {
			return;
		}

		dialog = PlayerDialog.getInstance(4, errCode, msg, this);
		dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
	}

	/**
	 * 네트워크 관련 Dialog
	 */
	private void dialogNetworkWarning() {
		if (isFinishing()) {
			return;
		}

		dialog = PlayerDialog.getInstance(1, this);
		dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
	}

    /**
     * Applies the current static data to the screen and starts playback. A failed version check
     * stops everything here, before any view or field is touched. isAlertPlayContinue decides
     * whether a saved position brings up the resume prompt (true) or is passed straight to
     * preparePlayBack (false).
     */
    private void setZonePlayerData(boolean isAlertPlayContinue) {
        String appVersion = data.reqVersion;

        // Error popup
        if (StringUtil.isNotBlank(appVersion)) {
            if (Lib.isLowerReqVersion(getApplicationContext(), appVersion)) {
                mAsyncTaskHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dialogUpdateAlert();
                    }
                });
                return;
            }
        }

        // 로컬 재생 유무 확인
        mLocalPlay = isDownloadPlay();

        // 이전 컨텐츠가 있는지 확인
        if (StringUtil.isNotBlank(data.prevData)) {
            // Each visibility change is posted, not applied in place, because this method also
            // runs from doInBackground of the AsyncTasks.
            mAsyncTaskHandler.post(new Runnable() {
                public void run() {
                    mSkipPerv.setVisibility(View.VISIBLE);
                }
            });
        } else {
            mAsyncTaskHandler.post(new Runnable() {
                public void run() {
                    mSkipPerv.setVisibility(View.INVISIBLE);
                }
            });
        }

        // 다음 컨텐츠가 있는지 확인
        if (StringUtil.isNotBlank(data.nextData)) {
            mAsyncTaskHandler.post(new Runnable() {
                public void run() {
                    mSkipNext.setVisibility(View.VISIBLE);
                }
            });
        } else {
            mAsyncTaskHandler.post(new Runnable() {
                public void run() {
                    mSkipNext.setVisibility(View.INVISIBLE);
                }
            });
        }

        // 타이틀 적용
        if (StringUtil.isNotBlank(data.playTitle)) {
            mAsyncTaskHandler.post(new Runnable() {
                public void run() {
                    mTitle.setText(data.playTitle);
                }
            });
        }

        // 플레이 URL 적용
        mCurrentSourceURL = parseEncodedURL(data.mrl);

        // 학습 시간 적용
        if (StringUtil.isNotBlank(data.studyTime)) {
            // For example, "120" gives 120, while "abc" throws and the catch sets 0.
            try {
                mStudyTime = Long.parseLong(data.studyTime);
            } catch (NumberFormatException e) {
                mStudyTime = 0;
            }
        } else {
            mStudyTime = 0;
        }

        // 시간 분석
        if (StringUtil.isNotBlank(data.progressTime)) {
            // A blank progressTime takes the notUseMaxTime branch instead of setting a maximum.
            setMaxTime(data.progressTime);
        } else {
            notUseMaxTime();
        }

        /***
         * 마지막 재생 상태를 이어갈지 확인
         */
        if (StringUtil.isNotBlank(data.playCurTime)
                && !StringUtil.equals(data.playCurTime, "0")) {
            if (isAlertPlayContinue) {
                long cur = 0;
                try {
                    // On a parse failure cur stays 0, so the prompt shows the text for 0 ms.
                    cur = Long.parseLong(data.playCurTime);
                } catch(NumberFormatException ex) {
                    // OK - default value is 0
                }

                // The stored value is multiplied by 1000 before millisToString; for example, "90"
                // becomes 90000.
                String current = Lib.millisToString(cur * 1000);
                dialogPlayContinue(current);
            } else {
                // The raw playCurTime string is passed on here; it is not the parsed number.
                preparePlayBack(mCurrentSourceURL, data.playCurTime);
            }
        } else {
            preparePlayBack(mCurrentSourceURL, data.playCurTime);
        }

        setSubtitlesBundles2();
    }

    /**
     * Inflates the layout and builds the dialog only on the first call, then reuses the same
     * views. The value is clamped to 0..100, so 130 shows "100%" and -5 shows "0%".
     */
    private void showBrightnessDialog(int volumePercent, int toDismissDelayTime) {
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
        if (volumePercent > 100) {
            volumePercent = 100;
        } else if (volumePercent < 0) {
            volumePercent = 0;
        }
        mDialogBrightnessImageView.setBackgroundResource(R.drawable.ic_wb_sunny_white);
        mDialogBrightnessTextView.setText(volumePercent + "%");
        mDialogBrightnessProgressBar.setProgress(volumePercent);

        // Removing any pending message 4 before sending a new one makes repeated calls push the
        // delay back instead of stacking messages.
        mMediaPlayerHandler.removeMessages(4);
        mMediaPlayerHandler.sendEmptyMessageDelayed(4, toDismissDelayTime);
    }

    private void dismissBrightnessDialog() {
        if (mBrightnessDialog != null) {
            mBrightnessDialog.dismiss();
        }
    }

    /**
     * Same lazy build and message-4 rescheduling as showBrightnessDialog.
     */
    private void showVolumeDialog(int volumePercent, int toDismissDelayTime) {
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
        // The icon is chosen before clamping, so -5 and 0 both show the muted icon along with
        // "0%", and 150 shows the normal icon with "100%".
        if (volumePercent <= 0) {
            mDialogVolumeImageView.setBackgroundResource(R.drawable.ic_volume_off_white);
        } else {
            mDialogVolumeImageView.setBackgroundResource(R.drawable.ic_volume_up_white);
        }
        if (volumePercent > 100) {
            volumePercent = 100;
        } else if (volumePercent < 0) {
            volumePercent = 0;
        }

        mDialogVolumeTextView.setText(volumePercent + "%");
        mDialogVolumeProgressBar.setProgress(volumePercent);

        mMediaPlayerHandler.removeMessages(4);
        mMediaPlayerHandler.sendEmptyMessageDelayed(4, toDismissDelayTime);
    }

    private void dismissVolumeDialog() {
        if (mVolumeDialog != null) {
            mVolumeDialog.dismiss();
        }
    }

    /**
     * The dialog only shows the two strings the caller passes in; nothing is computed from deltaX
     * except the icon.
     */
    private void showProgressDialog(float deltaX, String currentTime, String seekTime, int toDismissDelayTime) {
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
        // Only a positive deltaX gets the forward icon; 0 and negative values both get the rewind
        // icon.
        if (deltaX > 0) {
            mDialogIcon.setImageResource(R.drawable.ic_fast_forward);
        } else {
            mDialogIcon.setImageResource(R.drawable.ic_fast_rewind);
        }

        mMediaPlayerHandler.removeMessages(4);
        mMediaPlayerHandler.sendEmptyMessageDelayed(4, toDismissDelayTime);
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Builds the shared floating window used by the three feedback dialogs, centred and sized to
     * its content.
     */
    public Dialog createDialogWithView(View localView) {
        Dialog dialog = new Dialog(this, R.style.dialog_control);
        dialog.setContentView(localView);
        Window window = dialog.getWindow();
        // These three flags keep the dialog from taking focus or receiving touches, so gestures
        // keep reaching the activity while it is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        return dialog;
    }

    /**
     * Stores the new mode before applying it, so the saved setting and the screen stay the same;
     * for example, oldMode 1 or 3 becomes 2.
     */
    public void onRotate(View v) {
        int oldMode = ConfigurationManager.getRotation(getApplicationContext());
        int newMode = 2;

        // rotation modes 0 and 2 switch to mode 1, every other mode switches to mode 2
        if (oldMode == 0 || oldMode == 2) {
            newMode = 1;
        }

        ConfigurationManager.setRotation(getApplicationContext(), newMode);
        setRotation(newMode);
    }

    /**
     * Turns data.arrayListSubtitles into a list of entries that have a usable local file, then
     * gives that list to one of the two subtitle tracks.
     */
    private class SubtitlesInitTask extends AsyncTask<Void, Void, ArrayList<SubtitlesData>> {
        // Taken and refilled on the main thread, so that overlapping tasks never change the list
        // another one reads.
        private final ArrayList<SubtitlesData> listSubtitles = new ArrayList<>(data.arrayListSubtitles);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Clears any caption left from earlier content before the new files load.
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

            ArrayList<SubtitlesData> temp = new ArrayList<SubtitlesData>();
            int count = 0;

            // Kept entries are renumbered from 0 in list order; with three entries where the
            // second has a blank path, the others get IDs 0 and 1.
            if (mLocalPlay) {
                for (SubtitlesData sub : listSubtitles) {
                    if (StringUtil.isNotBlank(sub.subtitlesPath)) {
                        sub.subtitlesID = count;
                        temp.add(sub);
                        count++;
                    }
                }
            } else {
                for (SubtitlesData sub : listSubtitles) {
                    if (StringUtil.isNotBlank(sub.subtitlesURL)) {
                        // An entry is kept only when getSubtitlesFile returns 0; on any other
                        // result the entry is dropped and count does not move.
                        File file = mSubtitlesFileMgr.createCacheFile(getApplicationContext(), sub.subtitlesURL);
                        if (mSubtitlesFileMgr.getSubtitlesFile(sub.subtitlesURL, file) == 0) {
                            sub.subtitlesID = count;
                            sub.subtitlesPath = file.getAbsolutePath();
                            temp.add(sub);
                            count++;
                        }
                    }
                }
            }

            return temp;
        }

        @Override
        protected void onPostExecute(ArrayList<SubtitlesData> temp) {
            super.onPostExecute(temp);

            // The list is refilled in place rather than replaced, so every holder of the same list
            // object sees only the kept entries.
            data.arrayListSubtitles.clear();
            data.arrayListSubtitles.addAll(temp);

            if (data.arrayListSubtitles != null &&
                    data.arrayListSubtitles.size() > 0) {

                // The configuration flag chooses the track: true uses MediaTimeTrack with
                // mediaTimeProvider2, false uses MultiSmiTrack with mMediaTimeProvider.
                if (ConfigurationManager.getSubtitlesTrack(getApplicationContext())) {
                    mediaTimeTrack.setTimeProvider(mediaTimeProvider2, data.arrayListSubtitles);
                } else {
                    mSmiTrack.setTimeProvider(mMediaTimeProvider, data.arrayListSubtitles);
                }
            } else {
                // With no entries left, subtitles are marked absent and the caption toggle is
                // removed from the layout.
                mExistSubtitles = false;
                mAsyncTaskHandler.post(new Runnable() {
                    public void run() {
                        mClosedCaptionToggle.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    /**
     * Loads the next or the previous item: it stops the current player, requests the new
     * description, parses it into data and applies it with the resume prompt turned on.
     */
    private class RequestContentsAsyncTask extends AsyncTask<Void, Void, Void> {

        private boolean isRequestNext;

        RequestContentsAsyncTask(boolean is) {
            isRequestNext = is;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Resetting fields, stopping and resetting the player and clearing the seek bar all
            // happen before the request, so the old item stops before the new one loads.
            initVariables();
            startLoadingAnimation();

            if (player != null) {
                player.stop();
                player.reset();
            }

            if (mSeekBar != null) {
                mSeekBar.resetSelectedValues();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {

            String requestInfoUrl;
            String result;

            // isRequestNext true builds the request from data.nextData, false from data.prevData;
            // both go through the same httpGet with no extra argument.
            if (isRequestNext) {
                requestInfoUrl = new IntentDataParser(getApplicationContext()).getRequestInfoURL(infoUrl, data.nextData);
                result = new NetworkManager(getApplicationContext()).httpGet(requestInfoUrl,
                        null);

            } else {
                requestInfoUrl = new IntentDataParser(getApplicationContext()).getRequestInfoURL(infoUrl, data.prevData);
                result = new NetworkManager(getApplicationContext()).httpGet(requestInfoUrl,
                        null);
            }

            IntentDataParser parser = new IntentDataParser(getApplicationContext(), result, MediaPlayerActivity.this);
            // data is replaced only when parsing succeeds; a null result keeps the current data
            // and nothing more is applied.
            ZonePlayerData parsed = parser.parseStringData();

            if (parsed != null) {
                data = parsed;
                mLocalPlay = isDownloadPlay();

                if (StringUtil.isNotBlank(data.reqVersion)) {
                    if (Lib.isLowerReqVersion(getApplicationContext(), data.reqVersion)) {
                        mAsyncTaskHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                dialogUpdateAlert();
                            }
                        });
                        return null;
                    }
                }

                // Passing true means a saved position on the new item brings up the resume prompt.
                setZonePlayerData(true);
            }

            return null;
        }
    }

    /**
     * Chooses how playback starts from the intent action: a fresh parse, a resume after a pause,
     * or a return from the popup. Any other action, or a null one, does nothing.
     */
    private class InitializeAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (isViewDialog) {
                mPaused = false;
            }

            // The loading animation starts only on the resume-after-pause path, because mPaused is
            // checked after isViewDialog may have cleared it.
            if (mPaused) {
                startLoadingAnimation();
            }

            mCurrentSourceURL = null;
        }

        @Override
        protected String doInBackground(String... strings) {
            if (getIntent().getAction() != null && getIntent().getAction().equals("android.intent.action.VIEW")) {
                if (!mPaused) {
                    /***
                     * Get data from intent
                     */
                    data = initData();

                    if (data != null) {
                        setZonePlayerData(true);
                    }
                } else {
                    if (data != null) {
                        /***
                         * Get data from ConfigurationManager
                         */
                        mCurrentSourceURL = data.mrl;
                        // The resume path skips setZonePlayerData and plays data.mrl as it is, not
                        // the decoded URL, from the stored pause position.
                        preparePlayBack(mCurrentSourceURL, Long.toString(ConfigurationManager.getPauseProgress(getApplicationContext())));
                    }
                }
            } else if (getIntent().getAction() != null && getIntent().getAction().equals("action_return_from_popup")) {
                if (data != null) {
                    mReturnToPopup = true;
                    // Passing false means a saved position is applied directly without asking the
                    // user.
                    setZonePlayerData(false);
                }
            }
            return null;
        }
    }

    /**
     * Time provider for MultiSmiTrack: it passes initialization calls through to the listener,
     * marks subtitles present on success and shows each SmiData as HTML in the caption view.
     */
    private class PlayerMediaTimeProvider implements MediaTimeProvider {

        @Override
        public void scheduleUpdate(OnMediaTimeListener listener, String mediaUrl, String subtitlesUrl, String charsetName) {
            // A blank subtitlesUrl chooses the initialize overload without a subtitle source.
            if (StringUtil.isNotBlank(subtitlesUrl)) {
                listener.initialize(mediaUrl, subtitlesUrl, charsetName);
            } else {
                listener.initialize(mediaUrl, charsetName);
            }
        }

        @Override
        public void scheduleUpdate(OnMediaTimeListener listener, ArrayList<SubtitlesData> subtitlesData) {
            if (listener != null) {
                listener.initialize(subtitlesData);
            }
        }

        @Override
        public void onPrepared(int result) {
            if (result == 0) {
                mExistSubtitles = true;
            }
        }

        @Override
        public void onPrepared(int result, final ArrayList<SubtitlesData> parsedData) {
            // Only result 0 fills the language list and schedules the listener; any other result
            // changes nothing.
            if (result == 0) {
                mExistSubtitles = true;

                mAsyncTaskHandler.post(new Runnable() {
                    public void run() {
                        ArrayList<String> listItem = new ArrayList<String>();

                        for (int i = 0; i < parsedData.size(); i++) {
                            listItem.add(parsedData.get(i).subtitlesTitle);
                        }

                        mSubtitlesAdapter.setSubtitlesList(listItem);
                        // The stored index is reapplied only when it is above 0; index 0 leaves
                        // the track on its current selection.
                        if (data.subtitlesIndex > 0) {
                            mSmiTrack.refreshSubtitles(data.subtitlesIndex);
                        }
                    }
                });

                scheduleSubtitleListener();
            }
        }

        @Override
        public void onData(SmiData sd) {

            mSubtitlesView.setText(Html.fromHtml(sd.getText()));
        }

        @Override
        public void cancelNotifications(OnMediaTimeListener listener) {

        }

        @Override
        public long getCurrentTimeUs(boolean reset, boolean now) throws IllegalStateException {
            // Always reports time 0.
            return 0;
        }

        @Override
        public void notifyAt(long timeUs, OnMediaTimeListener listener) {

        }
    }

    /**
     * Time provider for MediaTimeTrack: it passes the context and subtitle list to the listener
     * and shows each SubtitlesCue as HTML.
     */
    private class PlayerMediaTimeProvider2 implements kr.ixtevio.lib.zoneplayer.subtitles2.model.MediaTimeProvider {

        @Override
        public void scheduleUpdate(kr.ixtevio.lib.zoneplayer.subtitles2.model.MediaTimeProvider.OnMediaTimeListener listener, ArrayList<SubtitlesData> subtitlesData) {
            if (listener != null) {
                listener.initialize(getApplicationContext(), subtitlesData);
            }
        }

        @Override
        public void cancelNotifications(kr.ixtevio.lib.zoneplayer.subtitles2.model.MediaTimeProvider.OnMediaTimeListener listener) {
            // Stopping is handed to the listener's onStop; a null listener is ignored.
            if (listener != null) {
                listener.onStop();
            }
        }

        @Override
        public void onPrepared(int result, final ArrayList<String> langList) {
            if (result == 0) {
                mExistSubtitles = true;

                mAsyncTaskHandler.post(new Runnable() {
                    public void run() {
                        ArrayList<String> listItem = new ArrayList<String>();

                        // Copies the language names into a new list before giving it to the
                        // adapter.
                        listItem.addAll(langList);

                        mSubtitlesAdapter.setSubtitlesList(listItem);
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

    /**
     * Returning true consumes every touch that reaches the activity itself.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * Runs on a timer thread, so every UI action it takes is posted to mAsyncTaskHandler rather
     * than performed directly.
     */
    private class DetectCaptureTask extends TimerTask {

        /**
         * 감지해야할 프로세스 정보 리스트
         */
        private final String[] detectProcess = new String[] {
                "com.rsupport",
                "com.ahranta.android.scrd.m",
                "com.samsung.smartviewad",
                "com.samsung.smartview"
        };

        @Override
        public void run() {
            // Once the capture alert is showing, the timer is stopped so that repeated ticks do
            // not stack more dialogs.
            if (isViewCaptureAlert) {
                stopDetectCaptureTimer();
                return;
            }

            /**
             * 프로세스를 체크하여 감지되는 프로세스가 있을 경우 동영상 재생을 멈추고
             * 알림(Alert)을 띄운다.
             */
            for (String processName : detectProcess) {
                // Every listed name that matches posts its own pause-and-dialog runnable, so two
                // running matches in one tick post twice.
                if (Lib.isRunningProcess(getApplicationContext(), processName)) {

                    mAsyncTaskHandler.post(new Runnable() {
                        public void run() {
                            pausePlay();

                            dialogCaptureDetect();
                        }
                    });
                }
            }
        }
    };

    private final class NetworkStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            // Network changes are ignored until the player has been prepared and while the user
            // has paused, so only active playback is interrupted.
            if (!mPrepared) {
                return;
            }

            if (mPaused) {
                return;
            }

            String action = intent.getAction();
            if (action == null) {
                return;
            }

            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager tConnectivityManager = (ConnectivityManager) MediaPlayerActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetInfo = null;
                if(tConnectivityManager != null) {
                    activeNetInfo = tConnectivityManager.getActiveNetworkInfo();
                }

                if (activeNetInfo == null) {
                    return;
                }

                String typeName = activeNetInfo.getTypeName();
                if (null != typeName) {
                    // 모바일 네트워크인 경우 동영상 일시 정지, 알림(Alert) 표시
                    if (!typeName.equals("WIFI")) {
                        if (!mNetworkChangeAlert) {
                            pausePlay();

                            // The position is saved in whole seconds, for example 73500 ms is
                            // stored as 73.
                            ConfigurationManager.setPauseProgress(getApplicationContext(), player.getCurrentPosition() / 1000);

                            startLoadingAnimation();

                            dialogNetworkChangeAlert();
                        }
                    }
                }
            }
        }
    };

    /**
     * Context 누출 문제에 대해서 완전한 수준은 아니지만 좀더 안전하게 사용할 수 있는 핸들러 클래스
     */
    private static class MediaPlayerHandler extends WeakHandler<MediaPlayerActivity> {

        /**
         * Holds the activity weakly, so a message delivered after the activity has been collected
         * is dropped by the null check in handleMessage.
         */
        public MediaPlayerHandler(MediaPlayerActivity owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {

            MediaPlayerActivity activity = getOwner();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                // Starts playback from the beginning: audio focus, overlay for 8 seconds, headset
                // listener, seek range, then the study, rate, capture, LMS, auth and DRM timers.
                // It returns early while the Miracast alert is showing, so none of the timers
                // start in that case.
                case 5:
                    if(activity.isViewMiracastAlert) {
                        return;
                    }

                    activity.changeAudioFocus(true);
                    activity.startPlayBack();

                    activity.stopLoadingAnimation();

                    activity.showOverlay(OVERLAY_TIMEOUT);

                    MediaButtonIntentReceiver.setHeadsetEventListener(activity);

                    if(data != null) {
                        if(activity.player != null) {

                            int videoDuration = activity.player.getDuration();
                            activity.mSeekBar.setRangeValues(0, videoDuration);
                        }

                        // The bookmark/index list is built one second later, and only when a
                        // bookmark list exists.
                        if (data.arrayListBookmark != null) {
                            activity.mMediaPlayerHandler.sendMessageDelayed(activity.mMediaPlayerHandler.obtainMessage(11), 1000);
                        }

                        activity.startStudyTimer();
                        activity.startRateTimer();
                    }

                    activity.startDetectCaptureTimer();

                    if(data != null) {
                        // LMS reporting starts only when lmsTime is non-blank and not "0"; a value
                        // that fails to parse is passed on as 0.
                        if(!StringUtil.isBlank(data.lmsTime) && !StringUtil.equals(data.lmsTime, "0")) {
                            int time = 0;
                            try {
                                time = Integer.parseInt(data.lmsTime.trim());
                            } catch(NumberFormatException e) {
                            }

                            activity.startLMSSend(0 , time);
                        }

                        // Auth polling needs both a URL and an interval; the same parsed value is
                        // passed as both arguments, with 0 when it does not parse.
                        if (StringUtil.isNotBlank(data.authUrl)
                                && StringUtil.isNotBlank(data.authTime)) {
                            int time = 0;
                            try {
                                time = Integer.parseInt(data.authTime.trim());
                            } catch (NumberFormatException e) {
                            }

                            activity.startAuthTimer(time, time);
                        }

                        if (StringUtil.isNotBlank(data.drmURL) && StringUtil.isNotBlank(data.drmTime)) {

                            int time = 0;
                            try {
                                time = Integer.parseInt(data.drmTime.trim());
                            } catch (NumberFormatException e) {
                            }

                            activity.startDRMSend(5, time);
                        }
                    }

                    break;
                // Same startup as case 5, but it resumes at mPlaySeekPosition and restores the
                // paused state captured before startPlayBack ran. It also always schedules the
                // list build, whatever the bookmark list holds.
                case 6:
                    boolean paused = activity.mPaused;

                    if(activity.isViewMiracastAlert) {
                        return;
                    }

                    activity.changeAudioFocus(true);
                    activity.startPlayBack();

                    activity.stopLoadingAnimation();

                    activity.showOverlay(OVERLAY_TIMEOUT);

                    MediaButtonIntentReceiver.setHeadsetEventListener(activity);

                    if(data != null) {
                        if(activity.player != null) {

                            int videoDuration = activity.player.getDuration();
                            activity.mSeekBar.setRangeValues(0, videoDuration);
                        }

                        activity.mMediaPlayerHandler.sendMessageDelayed(activity.mMediaPlayerHandler.obtainMessage(11), 1000);

                        activity.startStudyTimer();
                        activity.startRateTimer();
                    }

                    activity.startDetectCaptureTimer();

                    if(data != null && !StringUtil.isBlank(data.lmsTime) && !StringUtil.equals(data.lmsTime, "0")) {
                        int time = 0;
                        try {
                            time = Integer.parseInt(data.lmsTime.trim());
                        } catch(NumberFormatException e) {
                        }

                        activity.startLMSSend(0 , time);
                    }

                    if (StringUtil.isNotBlank(data.authUrl) && StringUtil.isNotBlank(data.authTime)) {
                        int time = 0;
                        try {
                            time = Integer.parseInt(data.authTime.trim());
                        } catch (NumberFormatException e) {
                        }

                        activity.startAuthTimer(time, time);
                    }

                    // Unlike case 5, this checks only drmTime and not drmURL before starting the
                    // DRM timer.
                    if (data != null && StringUtil.isNotBlank(data.drmTime)) {
                        int time = 0;
                        try {
                            time = Integer.parseInt(data.drmTime.trim());
                        } catch (NumberFormatException e) {
                        }

                        activity.startDRMSend(5, time);
                    }

                    if(activity.player != null) {
                        activity.player.seekTo((int) activity.mPlaySeekPosition);
                    }

                    // The paused flag was read before startPlayBack, so a player that was paused
                    // before restarting stays paused after the seek.
                    if(paused) {
                        activity.pausePlay();
                    }

                    break;

                case 4:
                    activity.fadeOutInfo();
                    break;

                case 1:
                    activity.hideOverlay();
                    break;

                case 2:
                    // Reschedules itself so that ticks land on whole seconds of playback, for
                    // example pos 2350 ms gives a delay of 1000 - 350 = 650 ms. The loop ends once
                    // canShowProgress returns false.
                    int pos = activity.setOverlayProgress();
                    if(activity.canShowProgress()) {
                        msg = obtainMessage(2);
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;

                case 7:
                    // Only acts if playback never began: a paused activity just releases the
                    // player, otherwise the source URL is reported as an error with code 100.
                    if(!activity.mPlaying) {
                        if(activity.mPaused) {
                            if(activity.player != null) {
                                activity.player.release();
                                activity.player = null;
                            }
                        } else {
                            activity.dialogError(100, "콘텐츠 URL 오류 " + activity.mCurrentSourceURL);
                        }
                    }
                    break;

                case 3:
                    activity.changeSurfaceSize();
                    break;

                // Playback end: audio focus is released, the play icon is restored and the end
                // dialog is shown.
                case 12:
                    activity.changeAudioFocus(false);
                    activity.mPlaying = false;
                    activity.mPlayPause.setImageResource(R.drawable.vector_play);

                    activity.dialogEndReached();
                    break;

                case 8:
                    activity.startLoadingAnimation();
                    break;

                case 9:
                    // Ends buffering; case 8 only starts the animation and does not set
                    // mBuffering.
                    activity.mBuffering = false;
                    activity.stopLoadingAnimation();
                    break;

                case 10:
                    // Polls once a second while repeat mode is on; clearing mRepeatMode stops the
                    // loop at the next tick.
                    if(activity.mRepeatMode) {
                        activity.monitorRepeatEnd();
                        sendMessageDelayed(obtainMessage(10), 1000);
                    }
                    break;

                case 11:

                    // The seek range is refreshed from the duration first, so the bookmark and
                    // index list is built against the current length.
                    if(activity.player != null) {
                        int videoDuration = activity.player.getDuration();
                        activity.mSeekBar.setRangeValues(0, videoDuration);
                    }

                    activity.initList(data.arrayListBookmark, data.arrayListIndex);
                    break;
                case 13:
                    if(activity.player != null) {
                        // The configuration picks which subtitle engine receives the position; the
                        // loop repeats every 500 ms and stops once the player is released.
                        if(ConfigurationManager.getSubtitlesTrack(activity)) {
                            activity.mediaTimeTrack.onTimedEvent(data.subtitlesIndex, activity.player.getCurrentPosition());
                        } else {
                            activity.mSmiTrack.onTimedEvent(data.subtitlesIndex, activity.player.getCurrentPosition());
                        }
                        activity.mMediaPlayerHandler.sendEmptyMessageDelayed(13, 500);
                    }
            }
        }
    }

    private class DRMTimerTask extends TimerTask {
        @Override
        public void run() {

            // Polling stops having any effect once the completion dialog is up or playback has
            // finished, though the timer itself keeps firing.
            if (data == null || mPlayCompleteDialog || mFinished) {
                return;
            }

            String result = null;

            String url = makeDRMURL(data);
            NetworkManager networkManager = new NetworkManager(getApplicationContext());
            result = networkManager.httpGet(url, null);

            // A blank response is ignored, and a body that is not valid JSON is logged and
            // skipped, so parseDRMResponse only ever sees a parsed object.
            if (StringUtil.isNotBlank(result)) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();

                    return;
                }

                parseDRMResponse(jsonObject);
            }
        }
    }

    class LMSTimerTask2 extends TimerTask {
        @Override
        public void run() {

            // Nothing is reported while there is no LMS URL or player, or while playback is paused
            // or finished; the time counters are not reset on this path either.
            if(data == null || StringUtil.isBlank(data.lmsURL) || player == null || mPaused || mFinished) {
                return;
            }

            long videoDuration = player.getDuration();
            long currentDuration = player.getCurrentPosition();

            // The local DB is written before the network call, so progress is kept even when the
            // request fails. Durations are sent in seconds, for example 125400 ms becomes 125.
            if (data != null && !mPlayCompleteDialog) {

                // DB에 LMS 정보 수집
                saveLMSInfoToLocalDB(videoDuration / 1000L, currentDuration / 1000L, mStudyTime, mMaxTime / 1000);

                HashMap<String, String> params = new HashMap<>();
                try {
                    params.put("mode", "play");
                    params.put("site-id", data.siteID);
                    params.put("user-id", data.userID);
                    params.put("duration-time", String.valueOf(videoDuration / 1000L));
                    params.put("play-cur-time", String.valueOf(currentDuration / 1000L));
                    params.put("progress-time", String.valueOf(mMaxTime / 1000L));

                    int normalTime = getNormalTime();
                    int rateTime = getRateTime();

                    params.put("normal-time", String.valueOf(normalTime));
                    params.put("rate-time", String.valueOf(rateTime));
                    params.put("bookmark-list", makeBookmarkList());
                    // ext-info is URL-encoded as EUC-KR; if that charset were rejected, the
                    // remaining params after it would not be added.
                    params.put("ext-info", URLEncoder.encode(StringUtil.isNotBlank(data.extInfo) ? (data.extInfo) : "", "EUC-KR"));
                    params.put("device-info", Lib.getAndroidID(getApplicationContext()));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                int lmsSendSpeed = 0;
                try {
                    // Unlike the handler, this parses lmsTime without trimming, so a value with
                    // spaces becomes 0 and takes the single-send path.
                    lmsSendSpeed = Integer.parseInt(data.lmsTime);
                } catch (NumberFormatException e) {
                    lmsSendSpeed = 0;
                    e.printStackTrace();
                }

                // With an interval above 30, for example "60", the request is tried up to five
                // times, one second apart, until the body contains "1". An interval of 30 or less
                // sends once and does not check the result.
                if (lmsSendSpeed > 30) {
                    for (int i = 0; i < 5; i++) {
                        SimpleHttpResponse response = HttpUtil.getInstance().get(data.lmsURL, null, params);
                        // A null response or null body neither breaks nor sleeps, so the next
                        // attempt follows immediately.
                        if (response != null && response.getHttpResponseBody() != null) {
                            final String text = new String(response.getHttpResponseBody());

                            if (ConfigurationManager.getDebug(getApplicationContext())) {
                                mAsyncTaskHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Lib.log(params.toString() + "\nresponse: " + text);
                                        Lib.toaster(getApplicationContext(), params.toString() + "\nresponse: " + text);
                                    }
                                });

                            }

                            // 정상 응답이 올때까지 retry
                            if (StringUtil.contains(text, "1")) {
                                break;
                            } else {
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } else {
                    SimpleHttpResponse response = HttpUtil.getInstance().get(data.lmsURL, null, params);
                    if (response != null && response.getHttpResponseBody() != null) {
                        final String text = new String(response.getHttpResponseBody());

                        if (ConfigurationManager.getDebug(getApplicationContext())) {
                            mAsyncTaskHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Lib.log(params.toString() + "\nresponse: " + text);
                                    Lib.toaster(getApplicationContext(), params.toString() + "\nresponse: " + text);
                                }
                            });

                        }
                    }
                }
            }

            // The counters are reset after every pass that got this far, even when nothing was
            // sent because the completion dialog was showing, so each report covers only the time
            // since the previous run.
            if (data != null) {
                data.mNormalTime = 0.0f;
                data.mRateTime = 0.0f;
            }
        }
    }

}

/*
 * Holds the state of a full-screen video player screen built on Android's MediaPlayer drawing into
 * a SurfaceView: the player itself, several timers, overlay controls, bookmark and subtitle
 * widgets, zoom and touch-gesture values, and a long set of listener fields. Two inner
 * BroadcastReceivers react to audio-output and HDMI broadcasts by pausing or starting the same
 * player field that the rest of the activity uses, so they act on whatever player instance is
 * current when the broadcast arrives. The blank final fields (the scale bounds, the media-player
 * Handler and every listener) must each be assigned exactly once while the object is constructed.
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

/**
 * Implements the dialog, intent-parsing and headset callback interfaces itself, so the activity
 * instance is the object handed to those components when they report back.
 */
public class MediaPlayerActivity extends AppCompatActivity implements 		BaseDialogListener, IntentDataParserListener
																		, BaseInterface
																		, IntentDataDefine
																		, MediaButtonIntentReceiver.HeadsetEventListener
																		{
	/**
	 * Static, so one value is shared by every instance of this activity and outlives a single
	 * activity object for as long as the process lives.
	 */
	private  static ZonePlayerData data;
	
	private  Timer timerLMS;
	
	private  Timer timerDRM;
	
	private  Timer timerDetectCapture;
	
	private  Timer timerTimes;
	
	/**
	 * Package-private, unlike the other timers, so classes in the same package can reach it
	 * directly.
	 */
	Timer timerAuth;
	
	private Timer mTimerRateTime;
	
	private ContentsDatabase2 cb;
	
	private PlayerDialog dialog;

	private boolean isViewScale;
	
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
	
	private int mUiVisibility;
	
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
	private BookmarkSimpleList mBookmarkSimpleList;
	
	private View mClosedCaptionToggle; 

	private View mZoom;
	private View mRotation;
	private View mMore;
	
	private TextView mTvRotation;
	private TextView mTvSkipTime;
	
	private PopupWindow mPwBookmark;
	private PopupWindow mPwMoreMenu;
	private PopupWindow mPwSubtitles;
	
	private Animation mLeftEnter;
	private Animation mFadeOut;
	private Animation mFadeIn;

	private StrokeTextView mSubtitlesView;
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
	
	private boolean mPlaying = false; 
	
	private boolean mBuffering=false;
	/**
	 * Paired with mPlaySeekPosition: the flag says a seek is pending and the long holds the
	 * position it targets.
	 */
	private boolean mPlaySeek=false;
	private long	mPlaySeekPosition;
	
	private boolean mLastLMSSend = false;

	private StrokeTextView 	mTime;
	private StrokeTextView 	mTitle;
	private StrokeTextView 	mDuration;
	private FrameLayout surfaceFrame;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private int mVideoHeight;
	private int mVideoWidth;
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
	private boolean mRepeatMode = false;
	private long mRepeatStart;
	private long mRepeatEnd;
	private boolean mFinished = false;

	private boolean mReturnToPopup = false;

	private TextView mDecoder;
	
	private int mCurrentSize = 0;
	private int mCurrentPosition;
	private int restoreVolume;
	
	private double resizeWidth;
	private double resizeHeight;
	private float resizeScale;
	/**
	 * Blank finals with no initializer, so every constructor must assign both scale bounds before
	 * it finishes.
	 */
	final float SCALE_MIN;
	final float SCALE_MAX;
/**
 * Touch Event Objects
 */
	private float mTouchX, mTouchY;
	/**
	 * With oldDist and newDist, tracks a two-finger gesture: the distance between the fingers at
	 * the start of the gesture is compared with the current distance.
	 */
	private boolean isMultiTouch;
	private float oldDist;
	private float newDist;
	/**
	 * Package-private, like playerBrightness, infoUrl and isViewDialog below, so these can be
	 * reached from the same package.
	 */
	long keyDownTime;
	private boolean mShowing;
	private boolean mDragging;
	private boolean mUseMaxTime;
	private long mMaxTime;
	
	/**
	 * Starts false, so the time display begins in its normal mode until the remaining-time
	 * listener changes it.
	 */
	private boolean mDisplayRemainingTime					= false;
	private int mGestureDownVolume;
	private float mGestureDownBrightness;
	private DisplayMetrics mScreen;
	float playerBrightness;
	private long mStudyTime;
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
	
	private String mCurrentSourceURL; 
	String infoUrl;
	private boolean mChangeVolume;
	private boolean mChangeBrightness;

	private boolean mChangePosition;

	private boolean mNetworkAllowed;
	private boolean mNetworkChangeAlert;
	
	private boolean isViewMiracastAlert;
	
	boolean isViewDialog;
	
	private boolean isViewClosedCaption;
	
	/**
	 * Receiver
	 */
	private HDMIPluggedReceiver hdmiReceiver;
	
	private HeadsetStateReceiver headsetReceiver;

	private boolean isViewCaptureAlert;
	
	/**
	 * Registered for audio broadcasts; reads the "state" extra for every intent, defaulting to 0,
	 * so a plug event without that extra is treated as an unplug and does nothing.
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
	
	private NetworkStateReceiver netStateReceiver;
	
	private int mSkipTime;
	
	private TextView mInfo;
	private ProgressBar mLoading;
	private boolean mPrepared = false;
	private boolean mPaused = false;
	private boolean mLocked = false;
	
	private Handler mAsyncTaskHandler;
	/**
	 * Final without initializer, so it must be created during construction; unlike
	 * mAsyncTaskHandler it can never be replaced afterwards.
	 */
	private final Handler mMediaPlayerHandler;
	private boolean mLocalPlay = false;
	private ComponentName mMediaButtonReceiverComponent;
	 private AudioManager mAudioManager;
	 private AudioManager.OnAudioFocusChangeListener mAudioFocusListener;
	 private MediaRouter mMediaRouter;
	 private MediaRouter.SimpleCallback mMediaRouterCallback;
	 private boolean mExistSubtitles; 

	private PlayerMediaTimeProvider mMediaTimeProvider;
	private MultiSmiTrack mSmiTrack;
	private PlayerMediaTimeProvider2 mediaTimeProvider2;
	private MediaTimeTrack mediaTimeTrack;
	private SubtitlesFileManager mSubtitlesFileMgr;

	private View.OnTouchListener mOnTouch;
	/**
	 * These listeners are blank finals, so each must be assigned once during construction, before
	 * any view, player or dialog can invoke it.
	 */
	private final SingleChoiceDialogListener mDecoderSettingListener;
	private final EditTextDialogListener mSkipSettingListener;
	private final SingleChoiceDialogListener mRotationSettingListener;
	/**
	 * Receives the SurfaceHolder lifecycle callbacks for surfaceView; the player can only draw
	 * once the surface exists.
	 */
	private final SurfaceHolder.Callback mSurfaceCallback;
	private final MediaPlayer.OnVideoSizeChangedListener mVideoSizeChangeListener;
	private final MediaPlayer.OnPreparedListener mPreparedListener;
	private final MediaPlayer.OnErrorListener mErrorListener;
	private final MediaPlayer.OnSeekCompleteListener mSeekCompleteListener;
	private final MediaPlayer.OnCompletionListener mCompletionListener;
	/**
	 * Listens to the RangeSeekBar, while mSeekListener below is the plain SeekBar listener, so two
	 * separate seek listeners exist.
	 */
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

}

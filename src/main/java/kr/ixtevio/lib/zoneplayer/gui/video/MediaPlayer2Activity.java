/*
 * Runs a full-screen video player on the platform MediaPlayer and a SurfaceView. It adds touch
 * gestures for seeking, volume, brightness and pinch zoom, plus bookmarks, section repeat,
 * playback speed and subtitles. onResume calls loadInitializer, which runs InitializeAsyncTask;
 * that task parses the intent into the static ZonePlayerData and goes through setZonePlayerData,
 * preparePlayBack and setPlayReady to prepareAsync. onPrepared posts message 5 or 6 to
 * MediaPlayerHandler, which starts playback and the periodic timers for study time, rate time, LMS
 * reports, connection auth, DRM checks and capture detection. stopAllTimerScheduler sends the
 * final report and cancels those timers before a pause, a content switch or the end. Timer
 * threads, posted runnables and the handler all read the activity fields and the static data
 * object, so those fields are shared across threads.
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
import android.view.WindowManager;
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
import kr.ixtevio.lib.zoneplayer.data.IntentDataParser;
import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;
import android.media.PlaybackParams;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.TimerTask;
import kr.ixtevio.lib.zoneplayer.IMGApplication;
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

public class MediaPlayer2Activity extends AppCompatActivity implements BaseDialogListener, IntentDataParserListener,
        BaseInterface, IntentDataDefine, MediaButtonIntentReceiver.HeadsetEventListener,
        SingleChoiceDialogListener, EditTextDialogListener {

    /**
     * 재생 데이터
     */
    //////////////////////////////////////////////////////////////////////////////////////////////
    //												Data Members
    // intent
    private static ZonePlayerData data;

    /**
     * Message codes for mMediaPlayerHandler. The handler switch and the senders use the same
     * literal numbers, not these constants, so changing a value here also means changing the
     * matching literals in MediaPlayerHandler and at every send or remove call.
     */
    private static final int BUFFERING_END = 9;
    private static final int BUFFERING_START = 8;
    private static final int END_REACHED = 12;

    /**
     * Code 1 hides the overlay; showOverlay reschedules it on each call so that the last timeout
     * wins.
     */
    private static final int FADE_OUT = 1;
    /**
     * Movement in pixels that a single-finger drag must exceed before a gesture is chosen; onTouch
     * uses the literal 80 and 40 (half of it) directly.
     */
    private static final int THRESHOLD = 80;
    private static final float UNIT_RATE_TIME = 0.4F;
    /**
     * Works out to 1000 / (1 / 0.4) = 1000 / 2.5 = 400 ms, the same period that startRateTimer
     * gives RateTimerTask, which adds 0.4 s per tick.
     */
    private static final int PERIOD_RATE_TIME = (int) (1000 / (1 / UNIT_RATE_TIME));

    /**
     * Code 4 fades the info text and also closes the volume, brightness and seek dialogs in
     * fadeOutInfo.
     */
    private static final int FADE_OUT_INFO = 4;
    private static final int INIT_LIST = 11;


    /**
     * 3600000 ms is one hour, used as a "stay visible" timeout while a seek bar is dragged or the
     * more menu is open; OVERLAY_TIMEOUT hides the controls after 8 s.
     */
    private static final int OVERLAY_INFINITE = 3600000;
    private static final int OVERLAY_TIMEOUT = 8000;
    private static final int PREPARED = 5;
    private static final int PREPARED_ERROR = 7;
    private static final int PREPARED_SEEK = 6;
    /**
     * Code 10 drives the one-second polling loop of monitorRepeatEnd while repeat mode is on.
     */
    private static final int REPEAT_MODE = 10;
    private static final int SCHEDULE_CHECK_PLAY_ALERT = 14;
    private static final int SCHEDULE_SUBTITLE = 13;
    private static final int SHOW_PROGRESS = 2;
    /**
     * Speed bounds: setRateDelta checks the literal 0.5 and mCurrentRateMax, which starts at
     * RATE_MAX and is raised to 4.0 when the configuration allows it.
     */
    final float   RATE_MIN        = 0.5f;
    final float   RATE_MAX        = 2.0f;
    final float   RATE_MAX_4X     = 4.0f;

    /**
     * Pinch zoom limits; doResizeScale checks 0.5 and 2.0 as literals, shown to the user as 50%
     * and 200%.
     */
    final float   SCALE_MIN       = 0.5f;
    final float   SCALE_MAX       = 2.0f;
    /**
     * SURFACE_SIZE is handler code 3 (changeSurfaceSize). The other values are the aspect modes
     * that mRatioListener cycles through in the order 0 to 6; 16:9 is 4 and 4:3 is 5, which
     * matches the cases in changeSurfaceSize, and fill (3) takes the default branch there.
     */
    private static final int SURFACE_SIZE = 3;
    private static final int SURFACE_BEST_FIT = 0;
    private static final int SURFACE_FIT_HORIZONTAL = 1;
    private static final int SURFACE_FIT_VERTICAL = 2;
    private static final int SURFACE_FILL = 3;
    private static final int SURFACE_4_3 = 5;
    private static final int SURFACE_16_9 = 4;
    private static final int SURFACE_ORIGINAL = 6;
    private static final int SYSTEM_UI = 40;
    /**
     * Surface constants
     */
    // 화면 비율 모드 (0~6)
    private int mCurrentSize = SURFACE_BEST_FIT;
    /**
     * Surface size in pixels from the last changeSurfaceSize, used as the 100% basis when pinch
     * zoom rescales the surface; initSurfaceScale zeroes both.
     */
    private double resizeWidth, resizeHeight;
    /**
     * Pinch zoom factor where 1 is 100%; changed in steps by doResizeScale and reset to 1 by
     * initSurfaceScale.
     */
    private float resizeScale;

    /**
     * Window brightness from 0 to 1 as last set by the brightness gesture or restored in onResume;
     * onPause saves it to the configuration.
     */
    float playerBrightness; // 현재 플레이어 밝기
    /**
     * 미디어 재생 속도 설정
     */
    // 배수 재생
    private float mCurrentPlayRate = 1.0f;
    /**
     * Upper playback speed limit, 2.0 by default and 4.0 when getAllowRate4x is set in initView.
     */
    private float mCurrentRateMax  = RATE_MAX;
    /* 컨트롤 바 오버레이 */
    private int mUiVisibility  = -1;

    // 화면 캡쳐/미러링 앱 감지
    private Timer timerDetectCapture;                        //화면 캡쳐 감지를 위한 타이머
    /**
     * Set when the capture dialog is shown; once it is set, DetectCaptureTask cancels its own
     * timer on its next run and dialogCaptureDetect returns early.
     */
    private boolean isViewCaptureAlert = false; //PC화면 공유 감지 알림창 Visible 상태
    private boolean          isViewClosedCaption = false; //ClosedCaption On/Off 토글
    /**
     * Set by dialogMiracastDetect so the mirroring dialog appears once; while it is true, handler
     * messages 5 and 6 return before starting playback.
     */
    private boolean isViewMiracastAlert = false; //HDMI 동기화 감지 알림창 Visible 상태
    /**
     * True once a pinch has changed the scale. Single-finger moves then pan the surface instead of
     * choosing a seek, volume or brightness gesture.
     */
    private boolean          isViewScale    = false; //Zoom 설정 버튼 Visible 상태
    /**
     * 미디어 재생시에 네트워크 변경알림 다이얼로그
     */
    private boolean mNetworkChangeAlert;                    //현재 네트워크 상태를 알림창 Visible 상태
    /**
     * Registered only when mirroring is not allowed by configuration; startHDMIReceiver and
     * stopHDMIReceiver check the same setting.
     */
    private HDMIPluggedReceiver hdmiReceiver;                // HDMI 동기화 상태 리시버
    // 신호 수신 감지
    // 망 연결 상태(다운로드 컨텐츠 재생 시에는 해당 리시버는 필요가 없음)
    private NetworkStateReceiver netStateReceiver;            //네트워크 상태 리시버
    // 이어폰 단자
    private HeadsetStateReceiver headsetReceiver;            // 헤드셋 머지 분리 리스너
    /**
     * Local content database used for the latest position, bookmarks of downloaded files and study
     * progress.
     */
    private ContentsDatabase2 cb;

    /**
     * Last PlayerDialog shown; onPause dismisses it and sets it to null.
     */
    private PlayerDialog dialog;

    /**
     * Variables
     */
    private long mMaxTime = 0; // 최대 진행시간
    /**
     * Repeat section bounds in milliseconds; setRepeatSection sets them to -1 when cleared and
     * initVariables sets them to 0.
     */
    private long mRepeatEnd;
    private long mRepeatStart;
    /**
     * Seconds of playback counted by TimesTimerTask; startSingleLMSSend resets it to 0 after a
     * final report.
     */
    private long mStudyTime = 0;
    private Timer timerTimes; // 학습(재생) 시간 측정
    /**
     * 최대 진행시간 제한 사용 여부
     */
    // 최대 진행시간 사용 체크
    private boolean mUseMaxTime = false; // LMS 수행시 최대 재생시간 적용 유무
    /**
     * 동영상 반복 재생 모드
     */
    private boolean mRepeatMode;
    /**
     * Seconds jumped by fast forward and rewind. It is loaded from the configuration and accepted
     * by the skip dialog only when it is between 5 and 60.
     */
    private int mSkipTime;
    /**
     * 동영상 마지막 정지 시 시간
     */
    private long mPlaySeekPosition;
    /**
     * When true, onPrepared posts message 6 (play, then seek to mPlaySeekPosition) instead of 5;
     * preparePlayBack sets it from the start time.
     */
    private boolean       mPlaySeek      = false;            /* 지정한 play seek */
    /**
     * Set while the continue-playback dialog is up; InitializeAsyncTask clears mPaused when it
     * finds this set.
     */
    boolean isViewDialog;
    private boolean       mExistSubtitles = false;           // 자막 존재 여부
    /**
     * Result of the network check in loadInitializer; it is reset to false at the end of that
     * method, so it only holds during that call.
     */
    private boolean mNetworkAllowed;
    /**
     * Timer for DRMTimerTask; startDRMSend creates a new Timer on each call.
     */
    private Timer timerDRM; // 컨텐츠 보호
    private View mZoom;
    private ImageView mZoomReset;
    private TextView mDecoder;
    private TextView mTvSkipTime;
    private TextView mTvRotation;
    private View mRotation;

    private DisplayMetrics mScreen;

    /**
     * Set as soon as two pointers are seen and kept until ACTION_UP, so the whole touch sequence
     * is handled as a pinch even after one finger lifts.
     */
    private boolean          isMultiTouch   = false;
    /**
     * Stays null unless startMediaRouterCallback ran on API 17+ with mirroring not allowed.
     */
    private MediaRouter mMediaRouter; // Android 4.2 이상 버전에서 Miracast 등 디스플레이 단자
    private MediaRouter.SimpleCallback mMediaRouterCallback;

    String infoUrl;
    /**
     * Down time of the last key event handled in dispatchKeyEvent; any event whose down time is
     * less than 300 ms after it is swallowed.
     */
    long keyDownTime;

    /**
     * Last toast shown by toast(); it is cancelled before the next one so that rapid messages
     * replace each other.
     */
    private Toast mToast;
    /**
     * 무조건 정지한다. (플레이어 복귀 불능)
     */
    private boolean mFinished;
    /**
     * Once true, startSingleLMSSend returns at once, so only one final report is sent until
     * loadInitializer or initVariables clears it.
     */
    private boolean mLastLMSSend;
    private Timer timerLMS; // 학습관리시스템
    /**
     * Media player
     */
    // 컨텐츠 재생
    private MediaPlayer player;
    /**
     * Source URI passed to setPlayReady; setZonePlayerData sets it from data.mrl through
     * parseEncodedURL.
     */
    private String mCurrentSourceURL = null; /* 동영상주소 */
    /**
     * Position in milliseconds as of the last setOverlayProgress; the popup handoff converts it to
     * seconds.
     */
    private int mCurrentPosition = 0; // 현재 진행시간
    /**
     * 동영상 재생 준비됨 (백그라운드 제어)
     */
    private boolean       mPrepared      = false;            /* player 의 준비 상태를 확인 */
    /**
     * 동영상 버퍼링중(미디어 플레이어가 latency 상태)
     */
    private boolean mBuffering;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private View mBackgroundLayout;
    /**
     * Checks
     */
    private boolean mShowing; /* 컨트롤바 표시 상태 */
    /**
     * 동영상 일시정지 여부
     */
    private boolean mPaused = false;
    /**
     * While true, message 2 stops rescheduling itself, so the progress loop does not move the
     * thumb under the user's finger.
     */
    private boolean       mDragging      = false;            /* seekbar 드레그 상태 */
    private ImageView mFinish;
    private View mSkipNext;
    private View mSkipPerv;
    private TextView mRate;
    private View mFastForward;
    private View mFastRewind;
    /**
     * Controller Views
     */
    private ImageView mPlayPause;
    private ImageView mLock;
    /**
     * When true, touches only toggle the background and the lock icon, and the back key is
     * ignored; Escape still opens the finish dialog.
     */
    private boolean       mLocked        = false;            /* 오버레이 잠금 상태 */
    private StrokeTextView mTime;
    private StrokeTextView mTitle;
    /**
     * 동영상 UI 구성
     */
    private RangeSeekBar<Integer> mSeekBar;
    private ImageView mRatio;
    private ImageView mRepeat;
    /**
     * Spinner shown by seeks and loading and hidden when a seek completes (message 9) or playback
     * starts.
     */
    private ProgressBar mLoading;
    /**
     * True when the intent host matches the download-play host. It routes bookmarks and progress
     * to the local database, keeps the subtitle cache and sends mode DRM in the DRM URL.
     */
    private boolean mLocalPlay = false;
    /**
     * True while the end-of-playback dialog is up; it blocks a second one and makes AuthTimerTask,
     * LMSTimerTask2 and DRMTimerTask skip their work.
     */
    private boolean mPlayCompleteDialog = false;
    /**
     * When true, setOverlayProgress shows "- remaining" in the duration label instead of the
     * total.
     */
    private boolean       mDisplayRemainingTime = false;

    private TextView mInfo;

    private FrameLayout surfaceFrame;

    private View mClosedCaptionToggle;
    /**
     * Subtitle text view; showOverlay lifts it above the controls and hideOverlay pins it to the
     * bottom again.
     */
    private StrokeTextView mSubtitlesView; // 자막 표시

    /**
     * At most one of these three is set per touch sequence. The choice is made on the first move
     * past 80 px and cleared on ACTION_DOWN.
     */
    private boolean       mChangeVolume = false;            // 음량변화 상태
    private boolean       mChangeBrightness = false;        // 밝기 변화 여부 상태
    private boolean       mChangePosition = false;          // 진행시간 변화 상태
    /**
     * Distance between the two pointers on the current and the previous move; an oldDist of 0
     * means no baseline yet, so the first sample only records one.
     */
    private float newDist, oldDist;
    /**
     * Touch-down point. When zoomed it is stored relative to the surface position so that panning
     * keeps the grab point under the finger.
     */
    private float mTouchX;
    /**
     * Variables
     */
    private float mTouchY;
    /**
     * Brightness at gesture start on a 0 to 255 scale, taken from the system setting when the
     * window has no override (negative value), else the window value times 255.
     */
    private float mGestureDownBrightness; // 터치 시작 시 밝기 (0~255)
    /**
     * Music stream volume at gesture start, in device steps from 0 to the stream maximum.
     */
    private int mGestureDownVolume; // 터치 시작 시 볼륨
    // 볼륨 백업
    private int restoreVolume; // 종료 시 볼륨 강제 복원
    /**
     * Set when the activity resumes from the popup player; seekTo skips its 10-second back-off
     * once and then clears it.
     */
    private boolean mReturnToPopup;

    /**
     * Bound to the same ArrayList that mBookmarkSimpleList exposes, so every list change must be
     * followed by notifyDataSetChanged.
     */
    private BookmarkAdapter mBookmarkAdapter;
    /**
     * Bookmarks
     */
    private BookmarkSimpleList mBookmarkSimpleList;
    private ListView mListViewBookmark;

    private View mOverlayProgress;
    private View mOverlayController;
    private View mOverlayControllerRight;
    private View mOverlayControllerLeft;
    private View mBookmarkList;
    private View mBookmarkAdd;
    /**
     * Centered popup that holds the bookmark list; it is dismissed when the last bookmark is
     * deleted.
     */
    private PopupWindow mPwBookmark;
    /**
     * Child PopUp Window
     */
    private PopupWindow mPwSubtitles;
    /**
     * Language list for the subtitle popup; it is filled by the time providers' onPrepared
     * callbacks.
     */
    private SubtitlesLangAdapter mSubtitlesAdapter;
    /**
     * UI components
     */
    private View mMore;

    /**
     * Dropdown anchored on mMore with the decoder, skip time, popup player, subtitle and rotation
     * entries; it is closed on hideOverlay and on a configuration change.
     */
    private PopupWindow mPwMoreMenu;

    // 화면 높이 (px)
    // 화면 너비 (px)
    private int mScreenWidth, mScreenHeight;
    // 사이즈 변경.
    /**
     * Screen size
     */
    // 동영상 높이 (px)
    // 동영상 너비 (px)
    private int mVideoHeight, mVideoWidth;

    /**
     * Downloads streaming subtitle files into cache files; completeDestroy deletes the cache
     * unless the playback is local.
     */
    private SubtitlesFileManager     mSubtitlesFileMgr   = new SubtitlesFileManager(this);
    /**
     * Two subtitle engines exist. The getSubtitlesTrack setting chooses mediaTimeTrack, otherwise
     * this one, and the same setting must be read wherever either is fed.
     */
    private MultiSmiTrack            mSmiTrack           = new MultiSmiTrack();
    private PlayerMediaTimeProvider mMediaTimeProvider = new PlayerMediaTimeProvider();
    /**
     * Async task handler variable
     */
    private Handler           mAsyncTaskHandler          = new Handler();

    private MediaTimeTrack           mediaTimeTrack      = new MediaTimeTrack();
    /**
     * Time provider paired with mediaTimeTrack; the one above pairs with mSmiTrack.
     */
    private PlayerMediaTimeProvider2 mediaTimeProvider2  = new PlayerMediaTimeProvider2();

    /**
     * Timer for RateTimerTask, ticking every 400 ms while it exists.
     */
    private Timer mTimerRateTime;
    private StrokeTextView mDuration;
    // Timer
    Timer timerAuth; // 연결제한

    /**
     * Overlay dialogs for seek, volume and brightness feedback; each is created once on first use
     * and reused.
     */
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
    /**
     * Listener that ignores focus changes; it is only needed so changeAudioFocus can request and
     * abandon focus with the same object.
     */
    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener;

    /**
     * Component for the legacy media button registration; onCreate registers it and
     * completeDestroy unregisters it.
     */
    private ComponentName mMediaButtonReceiverComponent;
    /**
     * Audio manager
     */
    private AudioManager mAudioManager;

    // timer 사용 시
    /**
     * 동영상 재생 여부
     */
    private boolean mPlaying = false;

    // Message codes: 4 hides the info text, 10 checks the repeat end,
    // 13 updates the subtitle, 14 is the play time alert.
    private final Handler mMediaPlayerHandler = new MediaPlayerHandler(this);
    /**
     * 제스처 명령
     */
    private View.OnTouchListener mOnTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the player layout acts on gestures; the other views that share this listener
            // just consume their touches so they do not reach the layout beneath.
            if (v.getId() != R.id.layout_player)
                return true;

            // 오버레이 잠금 상태
            if (mLocked) {
                // 잠금논리
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // While locked, a tap toggles only the background and the lock icon, because
                    // showOverlay skips the controls when mLocked is set.
                    if (!mShowing) {
                        showOverlay(OVERLAY_TIMEOUT);
                    } else {
                        hideOverlay();
                    }
                }
                return true;
            }
            // 듀얼터치 감지
            if(event.getPointerCount() == 2) {
                // Only the count is checked here; the flag stays set until ACTION_UP.
                isMultiTouch = true;
            }
            // 각종 사용할 변수 초기화
            float x = event.getX();
            float y = event.getY();
            // Deltas are measured from the down point, not the previous move, so each MOVE gives
            // the total offset: down at x=100 and a move to x=300 gives deltaX 200.
            float deltaX = x - mTouchX;
            float deltaY = y - mTouchY;
            float absX = Math.abs(deltaX);
            float absY = Math.abs(deltaY);
            switch (event.getAction()) {
                // 손가락이 화면을 터치하는 상태
                case MotionEvent.ACTION_MOVE: {
                    // 듀얼터치 일때
                    if (isMultiTouch) {
                        // 줌상태 표시
                        showZoomMode();
                        // Scales from the change in distance between the two pointers; see
                        // doResizeScale.
                        doResizeScale(event);
                    }
                    // 싱글터치 일때
                    else {
                        // 확대(줌) 상태
                        if (isViewScale) {
                            // 화면 이동 명령
                            doPanTouch(event);
                        }
                        // 일반상태
                        else {
                            // 가로, 세로 80px 이상 움직임일 때만 제스처를 인식하자.
                            //--------------------------------------------------
                            // 제스처를 결정해 두지 않았다면
                            if (!mChangePosition && !mChangeVolume && !mChangeBrightness) {
                                // The gesture is chosen once per touch. Horizontal wins whenever
                                // absX reaches 80, even if the vertical move is larger: absX 90
                                // with absY 120 selects seek. Otherwise the left half of the
                                // screen means brightness and the right half means volume.
                                if (absX > 80 || absY > 80) {
                                    // 가로축 이동 물체 감지하면
                                    if (absX >= 80) {
                                        // 처음 터치한 부위가 상하 40px안에 있으면 제외하자.
                                        if (mTouchY > 40 && mTouchY < mScreenHeight - 40)
                                            mChangePosition = true;
                                    }
                                    // 세로축 이동 물체 감지하면
                                    else {
                                        // 화면을 기준으로 왼쪽 터치면은 밝기
                                        if (mTouchX < mScreenWidth * 0.5f) {
                                            if (mTouchY > 40 && mTouchY < mScreenHeight - 40) {
                                                mChangeBrightness = true;
                                                WindowManager.LayoutParams lp = getWindow().getAttributes();
                                                // A negative screenBrightness means the window
                                                // follows the system, so the start value is read
                                                // from the system setting on the 0 to 255 scale.
                                                if (lp.screenBrightness < 0) {
                                                    try {
                                                        mGestureDownBrightness = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);
                                                    } catch (Settings.SettingNotFoundException e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    mGestureDownBrightness = lp.screenBrightness * 255;
                                                }
                                            }
                                        // 화면의 오른쪽 터치면은 볼륨
                                        } else {
                                            if (mTouchY > 40 && mTouchY < mScreenHeight - 40) {
                                                mChangeVolume = true;
                                                // Stored once at gesture start; each move applies
                                                // its total offset to this value rather than adding
                                                // steps.
                                                mGestureDownVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                            }
                                        }
                                    }
                                }
                            }
                            //--------------------------------------------------
                            // 제스처 명령 실행
                            if (mChangePosition) {
                                // Preview only (seek false): it shows the target in the progress
                                // dialog; ACTION_UP performs the real seek.
                                doSeekTouch(deltaX, false);
                            }
                            // 볼륨 변경
                            else if (mChangeVolume) {
                                float newDeltaY = -deltaY;    // 상하터치값의 방향을 수정
                                final int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                                // 상하 이동에 따른 볼륨 변화량 (1.5배 감도)
                                int deltaVolume = (int) (maxVolume * newDeltaY * 1.5 / mScreenHeight);
                                // 볼륨값을 합산하자.
                                int deltaVolumePercent = mGestureDownVolume + deltaVolume;
                                // 볼륨을 백분율로 수정
                                int newVolumePercent = (int) (mGestureDownVolume * 100 / maxVolume + newDeltaY * 1.5 * 100 / mScreenHeight);
                                // Max 값 처리
                                if (deltaVolumePercent > maxVolume)
                                    deltaVolumePercent = maxVolume;
                                else if (deltaVolumePercent < 0)
                                    deltaVolumePercent = 0;
                                // 백분율로 계산된 값이 100보다 크면 100 처리, 0보다 작으면 0에 고정
                                if (newVolumePercent > 100)
                                    newVolumePercent = 100;
                                else if (newVolumePercent < 0)
                                    newVolumePercent = 0;
                                showVolumeDialog(newVolumePercent, 100);
                                // Flags 0 set the stream without showing the system volume panel.
                                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, deltaVolumePercent, 0);
                            }
                            // 밝기 변경
                            else if (mChangeBrightness) {
                                float newDeltaY = -deltaY;    // 상하터치값의 방향을 수정
                                // Example: height 1080 and a 360 px upward move give
                                // deltaBrightness (int)(255*360*1.5/1080) = 127; from a start of
                                // 100 the window gets (100+127)/255, about 0.89, and the dialog
                                // shows 100*100/255 + 50 = 89%.
                                int deltaBrightness = (int) ((255 * newDeltaY * 1.5) / mScreenHeight);
                                int newBrightnessPercentage = (int) (mGestureDownBrightness * 100 / 255 + (newDeltaY * 1.5 * 100 / mScreenHeight));
                                WindowManager.LayoutParams lp = getWindow().getAttributes();
                                // Max 값 처리
                                if ((mGestureDownBrightness + deltaBrightness) / 255 >= 1) {
                                    lp.screenBrightness = 1;
                                    playerBrightness = 1;
                                } else if ((mGestureDownBrightness + deltaBrightness) / 255 <= 0) {
                                    lp.screenBrightness = 0.01f;
                                    playerBrightness = lp.screenBrightness;
                                } else {
                                    lp.screenBrightness = (mGestureDownBrightness + deltaBrightness) / 255;
                                    playerBrightness = lp.screenBrightness;
                                }
                                // 백분율로 변환한 값이 100보다 크면 100, 0보다 작으면 값을 0으로 지정
                                if (newBrightnessPercentage > 100)
                                    newBrightnessPercentage = 100;
                                else if (newBrightnessPercentage < 0)
                                    newBrightnessPercentage = 0;
                                showBrightnessDialog(newBrightnessPercentage, 100);
                                // 창 속성에 밝기를 적용한다.
                                getWindow().setAttributes(lp);
                            }
                        }
                    }
                    break;
                }
                // 손가락을 화면에서 떼면
                case MotionEvent.ACTION_UP:
                    // 멀티터치였으면 기본값으로 처리하자.
                    if (isMultiTouch) {
                        isMultiTouch = false;
                    }
                    // 제스처 변화를 하지 않았다면 컨트롤바를 출력하거나 제외하는 작업을 실행
                    else {
                        // No gesture was chosen, so the touch counts as a tap and toggles the
                        // controls.
                        if (!mChangePosition && !mChangeVolume && !mChangeBrightness) {
                            if (!mShowing) {
                                showOverlay(OVERLAY_TIMEOUT);
                            } else {
                                hideOverlay();
                            }
                        }
                        // 가로 제스처였다면 이동한 위치로 seek 한다.
                        if (mChangePosition && (!isViewScale)) {
                            doSeekTouch(deltaX, true);
                        }
                    }
                    break;
                // 손가락이 처음 터치
                case MotionEvent.ACTION_DOWN:
                    // 인포 창제거, 밝기 창제거, 볼륨창제거
                    dismissBrightnessDialog();
                    dismissVolumeDialog();
                    dismissProgressDialog();

                    // 처음 터치했을 때, X, Y 위치값을 잠시 저장해 두자.
                    mTouchX = x;
                    mTouchY = y;
                    mChangePosition = false;
                    mChangeVolume = false;
                    mChangeBrightness = false;
                    // 확대(줌) 상태이면 이동값 빼기
                    if (isViewScale) {
                        // When zoomed, keep the finger's offset inside the surface so doPanTouch
                        // can place the surface at the raw position minus this offset.
                        mTouchX -= surfaceView.getX();
                        mTouchY -= surfaceView.getY();
                    }
                    break;
            }
            // Every event is consumed, including those on views other than the player layout.
            return true;
        }
    };
    private Animation mLeftEnter;
    private StrokeTextView mZoomText;
    private Animation mFadeOut;
    private Animation mFadeIn;


    /**
     * Dialog Listener : 디코더 설정
     */
    private final SingleChoiceDialogListener mDecoderSettingListener = new SingleChoiceDialogListener() {
        @Override
        public void onDialog(int id, int seleted) {
            // Only stores the choice and announces it; the running player is not rebuilt here.
            ConfigurationManager.setDecoderMode(getApplicationContext(), seleted);
            // 디코더 변경 안내
            Lib.toaster(getApplicationContext(), R.string.toast_decoder_change);
        }
    };
    /**
     * Dialog Listener : 건너뛰기 시간(5~60)
     */
    private final EditTextDialogListener mSkipSettingListener = new EditTextDialogListener(){
        @Override
        public void onDialog(int id, String inputText) {
            // Input is accepted only as an integer from 5 to 60: "3" and "75" give a toast and
            // change nothing, "30" is saved and applied.
            int intSeleted;
            try {
                intSeleted = Integer.parseInt(inputText);
            }catch( NumberFormatException e ){
                // 입력값이 숫자가 아닙니다.
                Lib.toaster(getApplicationContext(), R.string.value_actually);
                return;
            }
            // 5초 미만
            if(intSeleted < 5) {
                Lib.toaster(getApplicationContext(), R.string.value_5sec_over);
                return;
            }
            // 60초 초과
            if(intSeleted > 60) {
                Lib.toaster(getApplicationContext(), R.string.value_60sec_under);
                return;
            }
            ConfigurationManager.setFastSeekTime(getApplicationContext(), intSeleted);
            mSkipTime = intSeleted;
            if(mTvSkipTime != null)
                mTvSkipTime.setText(inputText + getResources().getString(R.string.seconds));
        }
    };
    /**
     * Dialog Listener : 화면 회전
     */
    private final SingleChoiceDialogListener mRotationSettingListener = new SingleChoiceDialogListener() {
        @Override
        public void onDialog(int id, int seleted) {
            // Stores the index, updates the label from rotation_option and applies it through
            // setRotation.
            ConfigurationManager.setRotation(getApplicationContext(), seleted);
            mTvRotation.setText(getResources().getTextArray(R.array.rotation_option)[seleted]);
            setRotation(seleted);
        }
    };
    /**
     * (SurfaceView)
     * 플레이어 표시 모드 콜백이벤트 등록
     */
    private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {}

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The player can be null here, either on first creation or after message 7 released
            // it. It is built with the same listeners as in loadInitializer, and the two places
            // must stay in step.
            if (player == null) {
                player = new MediaPlayer();
                player.setOnPreparedListener(mPreparedListener);
                player.setOnErrorListener(mErrorListener);
                player.setOnVideoSizeChangedListener(mVideoSizeChangeListener);
                player.setOnSeekCompleteListener(mSeekCompleteListener);
                player.setOnCompletionListener(mCompletionListener);
            }
            // The display is bound again each time the surface is created, because onPause hides
            // the surface and onResume shows it again.
            player.setDisplay(holder);
        }
    };
    /**
     * Video 사이즈가 변경되면
     */
    private final MediaPlayer.OnVideoSizeChangedListener mVideoSizeChangeListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            mVideoWidth = width;
            mVideoHeight = height;
            // Message 3 runs changeSurfaceSize on the handler's thread with the new video size.
            mMediaPlayerHandler.sendEmptyMessage(3);
        }
    };
    /**
     * ListenerEvent
     */
    // 미디어가 준비되었을 경우
    private final MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // mPrepared lets NetworkStateReceiver act; before preparation network changes are
            // ignored.
            mPrepared = true;
            mPlayPause.setImageResource(R.drawable.avd_morph_play_pause);
            ((Animatable) mPlayPause.getDrawable()).start();
            // seek 사용 여부 체크
            if (mPlaySeek) {
                // A start with a seek waits 1000 ms before message 6, a normal start waits 500 ms
                // before message 5.
                mMediaPlayerHandler.sendEmptyMessageDelayed(6, 1000);
            }
            // Start 실행
            else
                mMediaPlayerHandler.sendEmptyMessageDelayed(5, 500);
        }
    };
    // 미디어 실행에 실패한 경우
    private final MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // -38 오류는 무시하고 그 외의 오류만 처리한다.
            if (what != -38) {
                mMediaPlayerHandler.sendEmptyMessage(7);
            }
            // Returning true marks the error handled, so MediaPlayer does not go on to call the
            // completion listener.
            return true;
        }
    };
    /**
     * Seek completed
     */
    private final MediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            // Message 9 clears mBuffering and hides the spinner that seekTo and message 8 showed.
            mMediaPlayerHandler.sendEmptyMessage(9);
        }
    };
    /**
     * Player Completed
     */
    private final MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // End handling runs only when the end alert setting is on and the duration is known.
            // If next content exists it is loaded at once, otherwise the end dialog is posted
            // after 1 s.
            if (ConfigurationManager.getPlayEndAlert(getApplicationContext())) {
                if (mp.getDuration() > 0) {
                    // 다음 동영상이 있으면
                    if(StringUtil.isNotBlank(data.nextData)) {
                        // The final report goes out with mode "end" before the next content is
                        // requested.
                        stopAllTimerScheduler("end");
                        new RequestContentsAsyncTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    else {
                        mMediaPlayerHandler.sendEmptyMessageDelayed(12, 1000);
                    }
                }
            }
        }
    };
    /**
     * SeekBar Listener
     */
    // 반복구간 설정
    private final RangeSeekBar.OnRangeSeekBarChangeListener mSeekBarListener = new RangeSeekBar.OnRangeSeekBarChangeListener() {
        // 레인지 시크바 조작이 멈추면
        @Override
        public void onStopTrackingTouch(RangeSeekBar bar, Object currentValue) {
            mDragging = false;
            // 컨트롤 바 표시
            showOverlay(OVERLAY_TIMEOUT);
            hideInfo();
            // Values are milliseconds, because message 5 or 6 sets the bar range to
            // 0..getDuration().
            int newPosition = (Integer) currentValue;
            // With a maximum-progress limit the user cannot seek past the furthest point reached.
            // With mMaxTime 120000 and a drop at 300000, the player seeks to 120000 and shows a
            // toast.
            if(mUseMaxTime) {
                if (newPosition > mMaxTime) {
                    seekTo((int) mMaxTime);
                    toast(getResources().getString(R.string.toast_cannot_over_max_time));
                } else {
                    seekTo(newPosition);
                    setOverlayProgress();
                    mTime.setText(Lib.millisToString((long) newPosition));
                }
            }
            else {
                seekTo(newPosition);
                setOverlayProgress();
                mTime.setText(Lib.millisToString((long) newPosition));
            }

            // Message 8 shows the spinner; the seek completion callback later sends 9 to hide it.
            mMediaPlayerHandler.sendEmptyMessage(8);
        }
        @Override
        public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue) {
            // Any change of the range values counts as dragging, which pauses progress updates
            // until the touch stops.
            mDragging = true;
            // 드래그 중에는 컨트롤 바를 계속 표시
            showOverlay(OVERLAY_INFINITE);
        }
    };
    // 재생 시크바 Listener
    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mDragging = true;
            // 드래그 중에는 컨트롤 바를 계속 표시
            showOverlay(OVERLAY_INFINITE);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags show the time text; programmatic progress updates leave the info
            // view alone.
            if (fromUser)
                showInfo(Lib.millisToString(progress));
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            mDragging = false;
            // 컨트롤 바 표시
            showOverlay(OVERLAY_TIMEOUT);
            hideInfo();
            // Same handling as the range bar above: clamp to mMaxTime when the limit is on, then
            // refresh the labels.
            int newPosition = seekBar.getProgress();
            if(mUseMaxTime) {
                if (newPosition > mMaxTime) {
                    seekTo((int) mMaxTime);
                    toast(getResources().getString(R.string.toast_cannot_over_max_time));
                } else {
                    seekTo(newPosition);
                    setOverlayProgress();
                    mTime.setText(Lib.millisToString((long) newPosition));
                }
            }
            else {
                seekTo(newPosition);
                setOverlayProgress();
                mTime.setText(Lib.millisToString((long) newPosition));
            }

            mMediaPlayerHandler.sendEmptyMessage(8);
        }
    };
    /**
     * More menu
     */
    private final View.OnClickListener mMoreMenuListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 메뉴가 열려 있는 동안 컨트롤 바를 계속 표시
            showOverlay(OVERLAY_INFINITE);
            // The overlay was set to stay visible first, so it does not hide under the open menu.
            toggleShowMoreMenu();
        }
    };
    // 책갈피 추가
    private final View.OnClickListener mBookmarkAddListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showOverlay(OVERLAY_TIMEOUT);
            addBookmark();
        }
    };
    // 책갈피 리스트
    private final View.OnClickListener mBookmarkListListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showOverlay(OVERLAY_TIMEOUT);
            // An empty list shows a toast instead of opening an empty popup.
            if(mBookmarkSimpleList.size() == 0) {
                toast(getResources().getString(R.string.toast_message_no_bookmark));
                return;
            }
            toggleShowBookmarkPopup();
        }
    };
    // Bookmark Listener
    private final BookmarkSelectListener mBookMarkSelectListener = new BookmarkSelectListener() {
        @Override
        public void onSelectedBookmark(int position, BookmarkData item) {
            int startTime = position;
            try {
                // Bookmark start times are whole seconds stored as text, so "125" seeks to 125000
                // ms. The entry is looked up by position in mBookmarkSimpleList, not taken from
                // the item argument.
                startTime = Integer.parseInt(mBookmarkSimpleList.get(position).startTime) * 1000;
            } catch( NumberFormatException e) {
                e.printStackTrace();
            }

            seekTo(startTime);
        }
    };
    // Bookmark Delete Listener
    private final BookmarkDeleteListener mBookMarkDeleteListener = new BookmarkDeleteListener() {
        @Override
        public void onDeleteBookmark(int size, BookmarkData bookmark, int index) {
            // The popup closes when the last bookmark is removed, so it never stays open showing
            // nothing.
            deleteBookmark(index, bookmark);
            if(mBookmarkSimpleList.size() < 1) {
                mPwBookmark.dismiss();
            }
            toast(getResources().getString(R.string.toast_message_delete_bookmark));
        }
    };
    // 목차 선택
    private final IndexSelectListener mIndexSelectListener = new IndexSelectListener() {
        @Override
        public void onSelectIndex(int position, IndexData item) {
            int startTime = position;
            try {
                // Index start times are also seconds as text, converted to milliseconds.
                startTime = Integer.parseInt(item.startTime) * 1000;
            } catch( NumberFormatException e) {
                e.printStackTrace();
            }
            seekTo(startTime);
        }
    };
    // 이전 동영상
    private final View.OnClickListener mSkipPrevListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Pause, send the final "close" report, cancel the timers, then fetch the previous
            // content's info in the background.
            pausePlay();
            stopAllTimerScheduler("close");
            new RequestContentsAsyncTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    };
    // 다음 동영상
    private final View.OnClickListener mSkipNextListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same sequence as the previous-content button, but requesting data.nextData.
            pausePlay();
            stopAllTimerScheduler("close");
            new RequestContentsAsyncTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    };
    // 빠른 뒤로
    private final View.OnClickListener mFastRewindListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            fastRewind();
        }
    };
    // 빠른 앞으로
    private final View.OnClickListener mFastForwardListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            fastForward();
        }
    };
    // 일시정지, 재생설정
    private final View.OnClickListener mPlayPauseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The toggle reads player.isPlaying(), so the player must exist when this runs. The
            // icon change is posted, while the state change happens at once.
            if (player.isPlaying()) {
                mPlaying = false;
                player.pause();
                // ImageView Animation
                mAsyncTaskHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Below API 23 a static icon is set; from 23 on, an animated vector morphs
                        // between the two states.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            mPlayPause.setImageResource(R.drawable.vector_play);
                        } else {
                            mPlayPause.setImageResource(R.drawable.avd_morph_pause_play);
                            ((Animatable) mPlayPause.getDrawable()).start();
                        }
                    }
                });
            }
            else {
                mPlaying = true;
                player.start();
                mAsyncTaskHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            mPlayPause.setImageResource(R.drawable.vector_pause);
                        } else {
                            mPlayPause.setImageResource(R.drawable.avd_morph_play_pause);
                            ((Animatable) mPlayPause.getDrawable()).start();
                        }
                    }
                });
            }
            // 컨트롤 바 활성화
            showOverlay(OVERLAY_TIMEOUT);
        }
    };
    // 오버레이 잠금설정
    private final View.OnClickListener mLockListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Toggling only flips mLocked and lets lockScreen or unlockScreen rebuild the overlay.
            if (mLocked) {
                mLocked = false;
                // 잠금해제
                unlockScreen();
            }
            else {
                mLocked = true;
                // 잠금으로 변경
                lockScreen();
            }
        }
    };
    // 자막 설정/해제
    private final View.OnClickListener mClosedCaptionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(mSubtitlesView != null) {
                // Toggles the subtitle view only; the scheduled subtitle updates keep running
                // while it is hidden.
                isViewClosedCaption = !isViewClosedCaption;
                if(isViewClosedCaption)
                    mSubtitlesView.setVisibility(View.VISIBLE);
                else
                    mSubtitlesView.setVisibility(View.GONE);
            }
        }
    };
    // 자막 언어 선택
    private final SubtitlesLangSelectListener mLangSelectedListener = new SubtitlesLangSelectListener() {
        @Override
        public void onSelectSubtitlesLang(int position, String item) {
            // The chosen index is kept in the shared data so message 13 and later refreshes use
            // it, and the engine refreshed must be the one chosen by the same setting.
            data.subtitlesIndex = position;
            if(ConfigurationManager.getSubtitlesTrack(getApplicationContext()))
                mediaTimeTrack.refreshSubtitles(data.subtitlesIndex);
            else
                mSmiTrack.refreshSubtitles(data.subtitlesIndex);
        }
    };
    // 백분율 100 초기화
    private final View.OnClickListener mZoomResetListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Resets zoom and pan, then sizes the surface again for the current aspect mode.
            if(isViewScale) {
                // 축소 조절 초기화
                initSurfaceScale();
                // SurfaceView의 크기 변경하기
                changeSurfaceSize();
                // 정보창 출력하기
                showInfo("100%", 1000);
            }
        }
    };
    // PopUp Player
    private final View.OnClickListener mPopupPlayerStartListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 더보기 메뉴 닫기
            if(mPwMoreMenu != null && mPwMoreMenu.isShowing())
                mPwMoreMenu.dismiss();
            // Android M 버전 체크
            if (Build.VERSION.SDK_INT >= 23) {
                // 오버레이 권한이 있는지 확인
                if(Settings.canDrawOverlays(getApplicationContext())) {
                    // The activity finishes first, then its state is copied into the static data
                    // and handed to PopupPlayerService.
                    finishActivity();
                    // 데이터 등록
                    if(data == null)
                        data = new ZonePlayerData();
                    // 동영상 재생위치, URL 인텐트 사용
                    data.mrl = MediaPlayer2Activity.this.mCurrentSourceURL;
                    // Milliseconds are converted to whole seconds: mCurrentPosition 95400 becomes
                    // "95"; mMaxTime is divided the same way.
                    data.playCurTime = Integer.toString(mCurrentPosition / 1000);
                    data.studyTime = Long.toString(mStudyTime);
                    data.progressTime = Long.toString(mMaxTime / 1000);
                    data.arrayListBookmark = mBookmarkSimpleList.getArrayList();
                    // The video size is copied only when the window-player setting is off and a
                    // player still exists.
                    if(!ConfigurationManager.getWindowPlayer(getApplicationContext()) && player != null) {
                        data.videoWidth = player.getVideoWidth();
                        data.videoHeight = player.getVideoHeight();
                    }
                    // 팝업 동영상 플레이어를 재생한다.
                    new PopupPlayerService().startService(getApplicationContext(), data);
                }
                else
                    dialogOverlayPermission();
            }
            else {
                // Before API 23 no overlay permission check is needed; the handoff is otherwise
                // identical to the branch above.
                finishActivity();
                // 데이터 등록
                if(data == null)
                    data = new ZonePlayerData();
                // 동영상 재생위치, URL 인텐트 사용
                data.mrl = MediaPlayer2Activity.this.mCurrentSourceURL;
                data.playCurTime = Integer.toString(mCurrentPosition / 1000);
                data.studyTime = Long.toString(mStudyTime);
                data.progressTime = Long.toString(mMaxTime / 1000);
                data.arrayListBookmark = mBookmarkSimpleList.getArrayList();
                if(!ConfigurationManager.getWindowPlayer(getApplicationContext()) && player != null) {
                    data.videoWidth = player.getVideoWidth();
                    data.videoHeight = player.getVideoHeight();
                }
                // 팝업 동영상 플레이어를 재생한다.
                new PopupPlayerService().startService(getApplicationContext(), data);
            }
        }
    };
    //  더보기 메뉴 바텀시트
    private final View.OnClickListener mMoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The bottom sheet gets the video size text and the app name and version; its listener
            // ignores all selections.
            MoreBottomSheet.getInstance(getMediaInfo(), getPlayerInfo(), mMoreBottomSheetListener)
                .show(getSupportFragmentManager(), "MoreBottomSheet");
        }
    };
    //  더보기 메뉴 > 바텀 시트
    private final BottomSheetListener mMoreBottomSheetListener = new BottomSheetListener() {
        @Override
        public void onBottomSheetListen(int id, int type) {}
    };
    // 화면비율 변경
    private final View.OnClickListener mRatioListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 컨트롤 바 활성화
            showOverlay(OVERLAY_TIMEOUT);
            // 비디오 상하좌우 조절 초기화
            initSurfaceScale();
            // 값을 변경하자.
            if (mCurrentSize < 6) {
                mCurrentSize++;
            } else {
                mCurrentSize = 0;
            }
            // SurfaceView의 크기 변경하기
            changeSurfaceSize();
            // 결과 문자열을 출력하자.
            switch (mCurrentSize) {
                // SurfaceView 화면사이즈 비율에 맞게 (최대한으로)
                case 0:
                    showInfo(R.string.surface_best_fit, 1000);
                    mRatio.setImageResource(R.drawable.ic_player_screen);
                    break;
                // 비디오 화면사이즈 가로에 맞게
                case 1:
                    showInfo(R.string.surface_fit_horizontal, 1000);
                    mRatio.setImageResource(R.drawable.ic_player_screen_horizon);
                    break;
                // 비디오 화면사이즈 세로에 맞게
                case 2:
                    showInfo(R.string.surface_fit_vertical, 1000);
                    mRatio.setImageResource(R.drawable.ic_player_screen_vertical);
                    break;
                // SurfaceView 꽉차게
                case 3:
                    showInfo(R.string.surface_fill, 1000);
                    mRatio.setImageResource(R.drawable.ic_player_screen_full);
                    break;
                // 16:9 화면비율
                case 4:
                    showInfo(R.string.surface_16_9, 1000);
                    mRatio.setImageResource(R.drawable.ic_player_screen_169);
                    break;
                // 4:3 화면비율
                case 5:
                    showInfo(R.string.surface_4_3, 1000);
                    mRatio.setImageResource(R.drawable.ic_player_screen_43);
                    break;
                // 원본비율
                case 6:
                    showInfo(R.string.surface_original, 1000);
                    mRatio.setImageResource(R.drawable.ic_player_screen_center);
                    break;
            }
            // 컨트롤 바 활성화
            showOverlay(OVERLAY_TIMEOUT);
        }
    };
    // 종료 확인
    private final View.OnClickListener mFinishListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Opens the PlayerDialog with state 2; onDialog finishes the activity when the result
            // is 1.
            dialogFinishDialog();
        }
    };
    // 구간 반복
    private final View.OnClickListener mRepeatListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showOverlay(OVERLAY_TIMEOUT);
            // Each press advances the repeat state: start point, end point, then clear.
            setRepeatSection();
        }
    };
    // 남은 시간으로 표시
    private final View.OnClickListener mRemainingTimeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showOverlay(OVERLAY_TIMEOUT);
            // The new display mode shows at the next setOverlayProgress call.
            mDisplayRemainingTime = !mDisplayRemainingTime;
        }
    };
    // 자막 메뉴
    private final View.OnClickListener mSubtitlesMenuListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // mExistSubtitles becomes true only after a subtitle engine reports state 0, so before
            // that the button does nothing.
            if (mExistSubtitles && mPwSubtitles != null) {
                // 팝업창이 활성화 이면
                if (mPwSubtitles.isShowing()) {
                    mPwSubtitles.dismiss();
                } else {
                    // Anchored on mMore but centered on the screen; the overlay is hidden so the
                    // popup is not covered.
                    mPwSubtitles.showAtLocation(mMore, Gravity.CENTER, 0, 0);
                    // 화면에 전체 메뉴 닫기
                    hideOverlay();
                }
            }
        }
    };
    // 자막선택
    private final View.OnClickListener mSubtitlesListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mExistSubtitles && mPwSubtitles != null) {
                // 팝업창이 활성화 이면
                if (mPwSubtitles.isShowing()) {
                    mPwSubtitles.dismiss();
                } else {
                    mPwSubtitles.showAtLocation(mMore, Gravity.CENTER, 0, 0);
                }
            }
        }
    };

	/**
	 * Static setter for the shared content data; it stays alive across activity instances and is
	 * what PopupPlayerService and the return-from-popup path read.
	 */
	public static void setContentsData(ZonePlayerData playerData) {
		data = playerData;

	}

	/**
	 * Builds views and animations, registers the legacy media button receiver and keeps the system
	 * bars hidden. Playback itself starts in onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_media_player_2);

		initView();
		initAnimation();

		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mMediaButtonReceiverComponent = new ComponentName(getPackageName(),
				MediaButtonIntentReceiver.class.getName());
		// Legacy media button registration; events reach onMediaButtonTabbed once message 5 or 6
		// sets this activity as the headset listener.
		mAudioManager.registerMediaButtonEventReceiver(mMediaButtonReceiverComponent);
		// Hardware volume keys control the music stream, the same stream the volume gesture
		// changes.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		cb = ContentsDatabase2.getInstance(getApplicationContext());

		// From API 16, whenever the system bars come back (the fullscreen flag is cleared) they
		// are hidden again; from 19 the sticky immersive flag is added.
		if (Build.VERSION.SDK_INT >= 16) {
			getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
					new View.OnSystemUiVisibilityChangeListener() {
						@Override
						public void onSystemUiVisibilityChange(int visibility) {
							if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
								int flag=Build.VERSION.SDK_INT>=19?View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION:View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                                getWindow().getDecorView().setSystemUiVisibility(
                                        flag);
							}
						}
					});
		} else {
			getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
					new View.OnSystemUiVisibilityChangeListener() {

						@Override
						public void onSystemUiVisibilityChange(int visibility) {
							// Below API 16 the overlay is shown when the system UI becomes
							// visible, and repeated callbacks with the same value are skipped.
							if (visibility == mUiVisibility)
								return;
							if (visibility == 0) {
								if (!mShowing && !isFinishing())
									showOverlay(OVERLAY_TIMEOUT);
							}
							mUiVisibility = visibility;
						}
					});
		}

	}

	@Override
	protected void onPause() {
		// Pausing ends the session: it sends the final report, cancels the timers and marks
		// mPaused so the next onResume resumes from the saved pause position.
		super.onPause();
		if (mMediaRouter != null)
			mediaRouterAddCallback(false);
		// stopAllTimerScheduler reads the player's duration and position, and saves the position
		// in seconds as the pause progress used on resume.
		stopAllTimerScheduler("close");
		mPaused = true;
		mPlaying = false;
		if (surfaceView != null) {
			// The surface is hidden here and made visible again by loadInitializer.
			surfaceView.setVisibility(View.GONE);
		}
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (player != null) {
			// The resume position comes from the pause progress saved above, not from the player.
			player.pause();
			player.seekTo(0);
		}
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		// The current brightness is saved so onResume can give the window the same value back.
		ConfigurationManager.setPlayerBrightness(getApplicationContext(),
				playerBrightness);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on the first start and after every pause; mPaused decides which path it takes.
		loadInitializer();
		if (mMediaRouter != null)
			mediaRouterAddCallback(true);

		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		// mScreen supplies the density for the pinch zoom step.
		mScreen = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mScreen);

		mScreenWidth = getResources().getDisplayMetrics().widthPixels;
		mScreenHeight = getResources().getDisplayMetrics().heightPixels;
		WindowManager.LayoutParams layout = getWindow().getAttributes();
		// Restores the saved player brightness, passing the current window value as the default.
		layout.screenBrightness = ConfigurationManager.getPlayerBrightness(
				getApplicationContext(), layout.screenBrightness);
		playerBrightness = layout.screenBrightness;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// completeDestroy releases the player and unregisters receivers after the superclass
		// teardown.
		completeDestroy();
	}

	@Override
	public void onBackPressed() {

		// While locked, back does nothing; otherwise it opens the finish dialog.
		if (!mLocked) {
			dialogFinishDialog();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Scaling is reset unless the user is zoomed. Message 3 then refits the surface for the
		// new orientation and the screen size is read again.
		if (!isViewScale) {
			initSurfaceScale();
		}
		mMediaPlayerHandler.sendEmptyMessage(3);
		if (mPwMoreMenu != null) {
			if (mPwMoreMenu.isShowing())
				mPwMoreMenu.dismiss();
		}

		mScreenWidth = getResources().getDisplayMetrics().widthPixels;
		mScreenHeight = getResources().getDisplayMetrics().heightPixels;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {

		// Any trackball event shows the controls and is consumed.
		showOverlay(OVERLAY_TIMEOUT);
		return true;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode;
		if (event.getAction() == KeyEvent.ACTION_UP) {
			// key presses closer than 300 ms to the last handled one are swallowed
			if (event.getDownTime() - 300 < keyDownTime)
				return true;
			keyCode = event.getKeyCode();
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Back while locked is still consumed and recorded, but does nothing.
				if (!mLocked) mFinish.performClick();
				keyDownTime = event.getDownTime();
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
				// Escape opens the finish dialog even while locked.
				mFinish.performClick();
				keyDownTime = event.getDownTime();
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_ENTER) {
				if (!mShowing) {
					showOverlay(OVERLAY_TIMEOUT);
				} else {
					hideOverlay();
				}
				keyDownTime = event.getDownTime();
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				mFastRewind.performClick();
				keyDownTime = event.getDownTime();
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				mFastForward.performClick();
				keyDownTime = event.getDownTime();
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_SPACE) {
				mPlayPause.performClick();
				keyDownTime = event.getDownTime();
				return true;
			}

		}

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getDownTime() - 300 < keyDownTime)
				return true;
			// Alt or Shift combinations pass to the superclass without touching keyDownTime.
			if (event.hasModifiers(KeyEvent.META_ALT_ON)) {
				return super.dispatchKeyEvent(event);
			}

			if (event.hasModifiers(KeyEvent.META_SHIFT_ON))
				return super.dispatchKeyEvent(event);

			// 4096 is the platform value of KeyEvent.META_CTRL_ON. Ctrl+Up and Ctrl+Down change
			// the speed by 0.1; Ctrl+Left and Ctrl+Right switch content only when that skip button
			// is visible.
			if (event.hasModifiers(4096)) {
				switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_DPAD_UP:
					setRateDelta(true);
					keyDownTime = event.getDownTime();
					return true;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					setRateDelta(false);
					keyDownTime = event.getDownTime();
					return true;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					if (mSkipNext != null && mSkipNext.getVisibility() == View.VISIBLE) {
						mSkipNext.performClick();
					}
					keyDownTime = event.getDownTime();
					return true;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					if (mSkipPerv != null && mSkipPerv.getVisibility() == View.VISIBLE) {
						mSkipPerv.performClick();
					}
					keyDownTime = event.getDownTime();
					return true;
				}

			} else {
				// A press handled here sets keyDownTime to its down time, so its own ACTION_UP
				// (same down time, e.g. 5000 - 300 < 5000) is swallowed. The up branch above
				// therefore acts only for presses whose down event was not handled, such as those
				// with Alt or Shift held.
				keyCode = event.getKeyCode();
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (!mLocked) mFinish.performClick();
					keyDownTime = event.getDownTime();
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
					mFinish.performClick();
					keyDownTime = event.getDownTime();
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_ENTER) {
					if (!mShowing) {
						showOverlay(OVERLAY_TIMEOUT);
					} else {
						hideOverlay();
					}
					keyDownTime = event.getDownTime();
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
					mFastRewind.performClick();
					keyDownTime = event.getDownTime();
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					mFastForward.performClick();
					keyDownTime = event.getDownTime();
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_SPACE) {
					mPlayPause.performClick();
					keyDownTime = event.getDownTime();
					return true;
				}
			}
		}

		// Keys not mapped above keep their normal behavior.
		return super.dispatchKeyEvent(event);
	}



	// A recreated SingleChoiceDialog or EditTextDialog reaches its listener through the activity.
	@Override
	public void onDialog(int state, int position) {
		(state == SingleChoiceDialog.ROTATION_OPTION ? mRotationSettingListener : mDecoderSettingListener).onDialog(state, position);
	}

	/**
	 * Every text dialog result goes to the skip-time listener, whatever the state.
	 */
	@Override
	public void onDialog(int state, String text) {
		mSkipSettingListener.onDialog(state, text);
	}

	/**
	 * Results from PlayerDialog, keyed by the state each dialog* method passes to getInstance: 1
	 * network warning, 2 finish, 3 end reached, 5 continue, 7 network change, 8 update, 9 media
	 * error, 12 mirroring, 26 capture, 42 overlay permission. Other states, such as 4 (error) and
	 * 21 (DRM), finish only when the result is 1.
	 */
	@Override
	public void onDialog(int state, int code, int result) {


		// Any result clears the flag, so InitializeAsyncTask no longer treats the continue dialog
		// as open.
		isViewDialog = false;
		if (state == 1) {
			// For the network warning, result 1 starts playback anyway through
			// InitializeAsyncTask; any other result finishes.
			if (result != 1) {
				finishActivity();
			} else {
				new InitializeAsyncTask().execute(new String[]{null, null, null});
			}
		} else if (state == 2) {
			if (result == 1) {
				finishActivity();
			}
		} else if (state == 3) {
			mPlayCompleteDialog = false;
			// At the end of playback, -1 replays from 0: the seek bar thumb is reset on the UI
			// thread and initVariables clears the counters and repeat state.
			if (result == -1) {
				startLoadingAnimation();
				mAsyncTaskHandler.post(new Runnable() {

					@Override
					public void run() {
						mSeekBar.setCurrentValue(0);
					}
				});
				preparePlayBack(mCurrentSourceURL, "0");
				initVariables();
			} else {
				finishActivity();
			}
		} else if (state == 5) {
			// Continue dialog: -1 starts from the beginning, 1 resumes at data.playCurTime
			// seconds, anything else finishes without a final report.
			if (result == -1) {
				preparePlayBack(mCurrentSourceURL, "0");
			} else if (result == 1) {
				preparePlayBack(mCurrentSourceURL, data.playCurTime);
			} else {
				mLastLMSSend = true;
				finishActivity();
			}
		} else if (state == 7) {
			// The network-change dialog is cleared; result 1 resumes playback, any other result
			// finishes.
			mNetworkChangeAlert = false;
			if (result != 1) {
				finishActivity();
			} else {
				resumePlay();
			}
		} else if (state == 8) {
			if (result == 1) {
				// For the update alert, result 1 opens the store page through updateStore, which
				// also finishes; any other result finishes without a final report.
				updateStore();
			} else {
				mLastLMSSend = true;
				finishActivity();
			}

		} else if (state == 9) {
			finishActivity();
		} else if (state == 10) {
			finishActivity();
		} else if (state == 11) {
			finishActivity();
		} else if (state == 12) {
			finishActivity();
		} else if (state == 26) {
			finishActivity();
		} else if (state == 42) {
			// Result 1 opens the overlay permission settings; playback is otherwise left as it is.
			if (result == 1) {
				showOverlayPermissionWindow();
			}
		} else {
			if (result == 1) {
				mLastLMSSend = true;
				finishActivity();
			}
		}
	}

	@Override
	public void onParseFail(int errorCode) {
		// Parser failures show PlayerDialog state 4 with the error code.
		dialogError(errorCode);
	}

	@Override
	public void onParseMessage(int code, String message) {
		dialogError(code, message);
	}

	@Override
	public void onMediaButtonTabbed(String action, int state, int keyCode,
			int keyAction) {
		// Media buttons are ignored until a player exists.
		if (player == null)
			return;
		if (action.equalsIgnoreCase("android.media.AUDIO_BECOMING_NOISY")) {
			if (player != null && player.isPlaying()) {
				pausePlay();
			}
		} else if (action.equalsIgnoreCase("android.intent.action.MEDIA_BUTTON")) {
			// Only key-down events act, so one press toggles once.
			if (keyAction != KeyEvent.ACTION_DOWN) {
				// only key down is handled
				return;
			}
			// Headset hook, play/pause, play and pause all toggle. Next and previous jump by
			// mSkipTime seconds rather than switching content.
			if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
					|| keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
					|| keyCode == KeyEvent.KEYCODE_MEDIA_PLAY
					|| keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
				if (player.isPlaying()) {
					pausePlay();
				} else {
					resumePlay();
				}
			} else if (keyCode == KeyEvent.KEYCODE_MEDIA_NEXT) {
				fastForward();
			} else if (keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
				fastRewind();
			}
		}
	}

    /**
     * Looks up every view, wires the listeners, builds the three popups (more menu, bookmarks,
     * subtitles) and loads settings such as rotation, speed limit and skip time.
     */
    private void initView() {
        surfaceFrame = (FrameLayout) findViewById(R.id.frame_player);
        surfaceView = (SurfaceView) findViewById(R.id.surface_player);

        // 화면 캡처가 허용되지 않으면 surfaceView를 보안 처리한다.
        if(Build.VERSION.SDK_INT >= 17) {
            if(!ConfigurationManager.getAllowCapture(getApplicationContext())) {
                surfaceView.setSecure(true);
            }
        }

        // The header, progress area and controller panels share the touch listener, which acts
        // only on layout_player and consumes touches elsewhere.
        findViewById(R.id.layout_player).setOnTouchListener(mOnTouch);

        findViewById(R.id.player_header).setOnTouchListener(mOnTouch);

        findViewById(R.id.player_progress).setOnTouchListener(mOnTouch);

        surfaceHolder = surfaceView.getHolder();
        // The player is created in surfaceCreated or in loadInitializer, whichever runs first.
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
        // The stored decoder mode is used as an index into decoder_option, so it must stay within
        // that array.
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
        // The more menu is created once here and reused; toggleShowMoreMenu shows it as a dropdown
        // under mMore.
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
        // The label shows the stored skip time followed by the seconds suffix.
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
        view.findViewById(R.id.layout_subtitles).setOnClickListener(mSubtitlesMenuListener);
        // The sound-only player entry is hidden in this player.
        view.findViewById(R.id.layout_sound_player).setVisibility(View.GONE);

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

        // The adapter wraps the list's own ArrayList, so adds and removes through
        // mBookmarkSimpleList show after notifyDataSetChanged.
        mBookmarkSimpleList = new BookmarkSimpleList();
        mBookmarkAdapter = new BookmarkAdapter(this, mBookmarkSimpleList.getArrayList());
        mBookmarkAdapter.setOnBookmarkSelectListener(mBookMarkSelectListener);
        mBookmarkAdapter.setOnBookmarkDeleteListener(mBookMarkDeleteListener);

        int bookmarkWidth = getResources().getDimensionPixelSize(R.dimen.popup_width);
        int height = getResources().getDimensionPixelSize(R.dimen.popup_height);
        // The bookmark popup has a fixed size from the popup dimensions; its close icon toggles it
        // shut.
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
        // The switch starts from the stored setting and writes every change back to it.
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
        // Filled later by setSubtitlesList from the time provider callbacks.
        mListViewSubtitlesLang.setAdapter(mSubtitlesAdapter);
        mPwSubtitles.setContentView(subView);

        // From API 16 the title is laid out right of the finish button; below it the window is
        // made fullscreen with a flag instead.
        if(Build.VERSION.SDK_INT >= 16){
            // 제목을 종료 버튼 오른쪽에 배치한다.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mTitle.getLayoutParams();
            params.addRule(RelativeLayout.RIGHT_OF, R.id.player_finish);
            mTitle.setLayoutParams(params);
        }else{
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // The 4x speed limit is read only here, so a change in settings takes effect on the next
        // activity creation.
        if (ConfigurationManager.getAllowRate4x(getApplicationContext())) {
            mCurrentRateMax = 4.0f;
        }

        mSkipTime = ConfigurationManager.getFastSeekTime(getApplicationContext());
    }

    /**
     * Animations are loaded once and shared by the overlay, info text and zoom views.
     */
    private void initAnimation() {
        mFadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        mFadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        mLeftEnter = AnimationUtils.loadAnimation(this, R.anim.left_enter);
    }

    /**
     * Resets zoom, pan and the pinch baseline. hideZoomMode must run before isViewScale is
     * cleared, because it only animates while isViewScale is true.
     */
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

    /**
     * Resets the playback flags and counters for a fresh start (replay, next or previous content,
     * destroy). It also clears the saved pause progress so no later resume uses a stale position.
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

        // The pause progress is stored in the configuration, so clearing it here affects the next
        // resume as well.
        ConfigurationManager.setPauseProgress(getApplicationContext(), 0);
    }

    /**
     * Sets mFinished before stopping so the timer tasks stop acting, then finishes; the player
     * itself is released in completeDestroy.
     */
    private void finishActivity() {
        mFinished = true;

        if (player != null && player.isPlaying()) {
            player.stop();
        }

        finish();
    }

    /**
     * Tears down in order: flags, receivers and router callback, volume restore, audio focus,
     * media buttons, scheduled messages, subtitle cache, then the player.
     */
    private void completeDestroy() {
        initVariables();

        // Each stop method checks the same configuration as its start method, so it unregisters
        // only what was registered.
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

        // Downloaded subtitle cache files are deleted only for streaming; local playback keeps its
        // files.
        if (mSubtitlesFileMgr != null && mExistSubtitles) {
            if (!mLocalPlay) {
                mSubtitlesFileMgr.deleteCacheFile();
            }
        }

        // The player is stopped and released last, after everything that reads it is stopped.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * Makes the surface visible, makes sure a player exists and starts InitializeAsyncTask when
     * the network check passes, otherwise it shows the network warning (state 1).
     */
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

        // The first start (not paused) allows playback on Wi-Fi, when mobile data is allowed or
        // for a downloaded file, and registers the receivers. A resume after pause is always
        // allowed.
        if (!mPaused) {
            mNetworkAllowed = Lib.isWifi(this) || ConfigurationManager.getAllowDataNetwork(getApplicationContext()) || isDownloadPlay();
            startNetworkStateReceiver();
            startHDMIReceiver();
            startMediaRouterCallback();

            // Zoom is reset and the current volume saved only on the first start, not on resume.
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

        // Reset so a later call computes the check again; mLastLMSSend is cleared so the next
        // session can send its final report.
        mNetworkAllowed = false;
        mLastLMSSend = false;

        // Keeps the screen on during playback; onPause clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * True when the intent URI host equals the download-play host string from resources; a missing
     * URI means streaming.
     */
    private boolean isDownloadPlay() {
        return (getIntent().getData() != null && StringUtil.equals(getIntent().getData().getHost(), getString(R.string.host_download_play)));
    }

    /**
     * Stores the info URL later used by RequestContentsAsyncTask for next and previous content,
     * then returns the parsed content data.
     */
    private ZonePlayerData initData() {
        Intent queryIntent = getIntent();

        IntentDataParser parser = new IntentDataParser(getApplicationContext(), queryIntent, this);
        infoUrl = parser.parseInfoUrl(queryIntent);

        return (ZonePlayerData) parser.parseIntentData();
    }

    /**
     * Same as showOverlay(OVERLAY_TIMEOUT), with the same check on mPaused.
     */
    private void showOverlay() {
        if (mPaused) {
            return;
        }

        showOverlay(OVERLAY_TIMEOUT);
    }

    /**
     * Does nothing while paused. Message 2 starts the progress loop, and the views are animated in
     * only when they were hidden, with only the lock and background when locked. A timeout of 0
     * schedules no hide; otherwise the pending hide is replaced, so calls at 0 s and 3 s with 8000
     * hide at 11 s.
     */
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

                // addRule with 0 removes ALIGN_PARENT_BOTTOM, so the subtitles move up above the
                // controls.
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

    /**
     * Pins the subtitles to the bottom even when the controls were already hidden. Removing
     * message 2 stops the progress loop, and mShowing is cleared only after the views are hidden.
     */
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

            // The more menu is closed together with the overlay it drops down from.
            if (mPwMoreMenu != null && mPwMoreMenu.isShowing()) {
                mPwMoreMenu.dismiss();
            }
        }
    }

    /**
     * Header views share one animation and visibility; the caption toggle is included only when
     * subtitles exist.
     */
    private void showHeaderWithoutLock(Animation anim, int type) {
        mFinish.startAnimation(anim);
        mFinish.setVisibility(type);
        mTitle.startAnimation(anim);
        mTitle.setVisibility(type);
        mMore.startAnimation(anim);
        mMore.setVisibility(type);
        mRatio.startAnimation(anim);
        mRatio.setVisibility(type);
        mRotation.startAnimation(anim);
        mRotation.setVisibility(type);
        mRepeat.startAnimation(anim);
        mRepeat.setVisibility(type);
        if (mExistSubtitles) {
            mClosedCaptionToggle.startAnimation(anim);
            mClosedCaptionToggle.setVisibility(type);
        }
    }

    /**
     * Does nothing below API 16 on devices without a navigation bar; otherwise true hides the
     * system bars and false shows them.
     */
    private void dimStatusBarEx(boolean dim) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN && !Lib.hasNavBar()) return;
        if (dim) hideSystemUI();
        else showSystemUI();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @SuppressWarnings("deprecation")
    private void hideSystemUI() {
        // Below API 16 the flags stay 0 and nothing is applied.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                : 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @SuppressWarnings("deprecation")
    private void showSystemUI() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * Posts an icon update matching the player's state; skipped while locked or without a player.
     */
    private void updateOverlayPausePlay() {
        if (player == null) return;
        if (mLocked) return;
        mAsyncTaskHandler.post(() -> {
            mPlayPause.setImageResource(player.isPlaying() ? R.drawable.avd_morph_pause_play : R.drawable.avd_morph_play_pause);
            ((Animatable) mPlayPause.getDrawable()).start();
        });
    }

    /**
     * Returns 0 and leaves the labels alone without a player, while paused or during a seek
     * (mBuffering). With remaining time on, duration 600000 and position 150000, the duration
     * label shows "- " followed by 450000 formatted.
     */
    private int setOverlayProgress() {
        if (player == null || mPaused) return 0;
        if (mBuffering) return 0;

        mCurrentPosition = player.getCurrentPosition();
        int duration = player.getDuration();
        mSeekBar.setCurrentValue(mCurrentPosition);

        if (mCurrentPosition >= 0) {
            mTime.setText(Lib.millisToString(mCurrentPosition));
        }

        if (duration >= 0) {
            mDuration.setText(
                    mDisplayRemainingTime && duration > 0 ? "- " + Lib.millisToString(duration - mCurrentPosition) : Lib.millisToString(duration));
        }

        return mCurrentPosition;
    }

    /**
     * The progress loop goes on only while the controls are shown, no drag is in progress and the
     * player is playing.
     */
    private boolean canShowProgress() {
        return !(player == null || mDragging || !mShowing || !player.isPlaying());
    }

    /**
     * Blank text is ignored. Otherwise the text is shown and message 4 is rescheduled, so the
     * latest duration replaces any earlier hide.
     */
    private void showInfo(String text, int duration) {
        if (StringUtil.isBlank(text)) return;
        mInfo.setVisibility(View.VISIBLE);
        mInfo.setText(text);
        mMediaPlayerHandler.removeMessages(4);
        mMediaPlayerHandler.sendEmptyMessageDelayed(4, duration);
    }

    private void showInfo(int text, int duration) {
        mInfo.setVisibility(View.VISIBLE);
        mInfo.setText(text);
        mMediaPlayerHandler.removeMessages(4);
        mMediaPlayerHandler.sendEmptyMessageDelayed(4, duration);
    }

    /**
     * No hide is scheduled, so the text stays until hideInfo is called.
     */
    private void showInfo(String text) {
        mInfo.setVisibility(View.VISIBLE);
        mInfo.setText(text);
        mMediaPlayerHandler.removeMessages(4);
    }

    private void hideInfo(int duration) {
        mMediaPlayerHandler.sendEmptyMessageDelayed(4, duration);
    }

    /**
     * Zero delay hides the text on the next handler pass.
     */
    private void hideInfo() {
        hideInfo(0);
    }

    /**
     * Fades the info text if visible and closes all three gesture dialogs; message 4 from those
     * dialogs also ends here.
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
     * mLocked is already true when this runs, so hideOverlay skips the controls and hides only the
     * background and lock. Later taps then show just the lock icon.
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

    /**
     * Setting mShowing to false forces showOverlay to animate every control in, even though the
     * lock icon is already visible.
     */
    private void unlockScreen() {
        showInfo(R.string.unlocked, 1000);
        mLock.setImageResource(R.drawable.vector_lock_open);
        mShowing = false;
        showOverlay();
    }

    /**
     * From API 18 the current orientation is locked; below it the matching sensor orientation is
     * requested.
     */
    private void lockScreenOrientation() {
        if (Build.VERSION.SDK_INT >= 18) {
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
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }

    /**
     * Polled every second by message 10 while repeat mode is on. With start 30000, end 45000 and
     * position 45800, it seeks back to 30000.
     */
    private void monitorRepeatEnd() {
        mMediaPlayerHandler.removeMessages(10);
        if (player == null || !mRepeatMode) return;
        if (player.getCurrentPosition() > mRepeatEnd) {
            seekTo((int) mRepeatStart);
        }
    }

    /**
     * Reads the player's position, so a player must exist. RangeSeekBar.setRepeatRange decides the
     * step from the time; the codes cycle start, end, clear, and negative codes report a section
     * that is too short or invalid.
     */
    private void setRepeatSection() {
        final int time = player.getCurrentPosition();
        if (mSeekBar != null) {
            int result = mSeekBar.setRepeatRange(time);
            switch (result) {
                case 1001: // repeat cleared
                    mRepeatMode = false;
                    mRepeatStart = -1;
                    mRepeatEnd = -1;
                    mRepeat.setImageResource(R.drawable.ic_repeat_01);
                    break;
                case 1002: // start point set
                    mRepeatStart = time;
                    mRepeat.setImageResource(R.drawable.ic_repeat_03);
                    break;
                case 1003: // end point set
                    mRepeatMode = true;
                    mRepeatEnd = time;
                    // Starts the one-second polling loop in message 10, which stops by itself once
                    // repeat mode is cleared.
                    mMediaPlayerHandler.sendEmptyMessage(10);
                    mRepeat.setImageResource(R.drawable.ic_repeat_02);
                    break;
                case -1:
                    toast(getResources().getString(R.string.toast_too_short_repeat));
                    break;
                case -2:
                    toast(getResources().getString(R.string.toast_invalid_repeat));
                    break;
            }
        }
    }

    /**
     * From API 26 it returns without requesting or abandoning focus. Below that it uses one reused
     * listener, so the abandon matches the earlier request.
     */
    private void changeAudioFocus(boolean acquire) {
        if (Build.VERSION.SDK_INT >= 26) {
            return;
        }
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
                am.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            } else {
                am.abandonAudioFocus(mAudioFocusListener);
            }
        }
    }

    /**
     * Returns unless subtitles exist. The view's visibility follows the stored setting, and
     * message 13 restarts the 500 ms update loop at once.
     */
    private void scheduleSubtitleListener() {
        if (!mExistSubtitles) return;
        if (ConfigurationManager.getUseSubtitles(getApplicationContext())) {
            isViewClosedCaption = true;
            mAsyncTaskHandler.post(() -> mSubtitlesView.setVisibility(View.VISIBLE));
        } else {
            isViewClosedCaption = false;
            mAsyncTaskHandler.post(() -> mSubtitlesView.setVisibility(View.GONE));
        }
        mMediaPlayerHandler.removeMessages(13);
        mMediaPlayerHandler.sendEmptyMessageDelayed(13, 0L);
    }

    /**
     * Stops the subtitle loop; it returns early when no subtitles were found.
     */
    private void cancelScheduleSubtitle() {
        if (!mExistSubtitles) return;
        mMediaPlayerHandler.removeMessages(13);
    }

    private void cancelSchedulePlayAlert() {
        if (!mUseMaxTime) return;
        mMediaPlayerHandler.removeMessages(14);
    }

    /**
     * The zoom indicator is animated only when it changes state, so this must run before
     * isViewScale is set.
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
     * The start time is whole seconds as text. "95" gives a seek to 95000 ms through message 6,
     * while "0", blank or unparsable text starts from the beginning through message 5.
     */
    private void preparePlayBack(String mrl, String startTime) {
        long st = 0;
        try {
            st = Long.parseLong(startTime);
        } catch (NumberFormatException e) {
            // Not a number: start from the beginning.
        }
        if (st > 0) {
            mPlaySeek = true;
            mPlaySeekPosition = st * 1000L;
        } else {
            mPlaySeek = false;
            mPlaySeekPosition = 0L;
        }
        setPlayReady(mrl);
    }

    /**
     * Clears mPaused before starting, which is why message 6 reads mPaused before calling this.
     */
    private void startPlayBack() {
        mPlaying = true;
        mPaused = false;
        if(player != null) player.start();
    }

    /**
     * Shows the spinner even when there is no player. A target inside the last 10 s is moved 10 s
     * earlier unless the activity just returned from the popup: with duration 600000, 595000
     * becomes 585000. mBuffering stays set until the seek completes.
     */
    private void seekTo(long seekTo) {
        startLoadingAnimation();
        if (player == null) return;
        if (seekTo > player.getDuration() - 10000L && !mReturnToPopup) seekTo -= 10000L;
        mBuffering = true;
        mReturnToPopup = false;
        player.seekTo((int) seekTo);
    }

    /**
     * Each move with a wider pinch adds 0.08/density to the scale; at density 2 that is 0.04, so
     * 1.00 becomes 1.04 and shows "104%". A step past a limit shows the limit text without
     * rescaling the surface, and the next step in that direction is then skipped.
     */
    private void doResizeScale(MotionEvent event) {
        if (event.getPointerCount() == 2) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            newDist = (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
            // The first sample has oldDist 0, so it only records the baseline.
            if (newDist > 0 && oldDist > 0) {
                if (newDist > oldDist) {
                    if (resizeScale < 2.0f) {
                        resizeScale = Lib.formatFloat(resizeScale + (float) 0.08 / mScreen.density);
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
                        resizeScale = Lib.formatFloat(resizeScale - (float) 0.08 / mScreen.density);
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
            oldDist = newDist;
        }
    }

    /**
     * A swipe across the full screen width moves 80 s. With width 1920 and delta 480 the offset is
     * 80000*480/1920 = 20000 ms, clamped to 0..duration. A stream without a known duration cannot
     * be seeked.
     */
    private void doSeekTouch(float delta, boolean seek) {
        long length = player.getDuration();
        long current = player.getCurrentPosition();
        long target = (long) (current + 80000 * delta / mScreenWidth);
        if (target > length) target = length;
        else if (target < 0) target = 0;
        if (seek && length > 0) {
            // The max-time rule applies here too: a target past mMaxTime seeks to mMaxTime and
            // shows a toast.
            if (mUseMaxTime && target > mMaxTime) {
                seekTo((int) mMaxTime);
                toast(getResources().getString(R.string.toast_cannot_over_max_time));
            } else {
                seekTo((int) target);
            }
        }
        if (length > 0) {
            String display = Lib.millisToStringWithoutHour(target);
            long delta2 = target - current;
            String deltaDisplay = (delta2 >= 0 ? "+" : "") + Lib.millisToStringWithoutHour(delta2);
            // Shows the target time and the signed change, e.g. "+" and 20 s for the example
            // above.
            showProgressDialog(delta, display, deltaDisplay, 100);
        } else {
            showInfo(R.string.un_seek_able_stream, 1000);
        }
    }

    /**
     * Places the surface at the raw finger position minus the grab offset stored on ACTION_DOWN.
     */
    private void doPanTouch(MotionEvent event) {
        float x = event.getRawX() - mTouchX;
        float y = event.getRawY() - mTouchY;
        SurfaceView mView = surfaceView;
        mView.getHolder().setFixedSize(mVideoWidth, mVideoHeight);
        mView.setX(x);
        mView.setY(y);
        mView.invalidate();
    }

    /**
     * Sizes the surface for the aspect mode from the decor size and the video size. Example for
     * best fit: decor 2340x1080 and video 1280x720 (ar 1.778, dar 2.167) give dar > ar, so dw =
     * 1080*1.778 = 1920 and dh stays 1080. Fill (3) keeps the full decor size.
     */
    private void changeSurfaceSize() {
        final int screenW = getWindow().getDecorView().getWidth();
        final int screenH = getWindow().getDecorView().getHeight();

        double dw = screenW, dh = screenH;
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        // During a rotation the decor can still report the old shape, so the sides are swapped to
        // match the current orientation.
        if (screenW > screenH && isPortrait || screenW < screenH && !isPortrait) {
            dw = screenH;
            dh = screenW;
        }
        // A zero size on the decor or the video ends the call without changing anything; a later
        // message 3 tries again.
        if (dw * dh == 0) {
            Lib.log("Invalid surface size");
            return;
        }

        if (mVideoWidth * mVideoHeight == 0) {
            Lib.log("Invalid surface size");
            return;
        }

        double ar = (double) mVideoWidth / (double) mVideoHeight;
        double dar = dw / dh;

        // Any other size mode keeps the whole screen size.
        switch (mCurrentSize) {
            case 0: // best fit
                if (dar < ar) dh = dw / ar;
                else dw = dh * ar;
                break;
            case 1: // fit the width
                // Fit width can make the surface taller than the screen: 2340/1.778 gives a height
                // of about 1316 for a 1080 px screen.
                dh = dw / ar;
                break;
            case 2: // fit the height
                dw = dh * ar;
                break;
            case 4: // 16:9
                ar = 16.0 / 9.0;
                if (dar < ar) dh = dw / ar;
                else dw = dh * ar;
                break;
            case 5: // 4:3
                ar = 4.0 / 3.0;
                if (dar < ar) dh = dw / ar;
                else dw = dh * ar;
                break;
            case 6: // original video size
                dh = mVideoHeight;
                dw = mVideoWidth;
                break;
        }

        SurfaceView surface = surfaceView;
        SurfaceHolder holder = surfaceHolder;
        FrameLayout frame = surfaceFrame;

        // Kept as the 100% basis for pinch zoom in changeSurfaceScale.
        resizeWidth = dw;
        resizeHeight = dh;
        holder.setFixedSize(mVideoWidth, mVideoHeight);
        ViewGroup.LayoutParams lp = surface.getLayoutParams();
        lp.width = (int) Math.ceil(resizeWidth);
        lp.height = (int) Math.ceil(resizeHeight);
        surface.setLayoutParams(lp);

        lp = frame.getLayoutParams();
        // -2 is WRAP_CONTENT, so the frame shrinks to the surface size.
        lp.width = -2;
        lp.height = -2;
        frame.setLayoutParams(lp);

        surface.invalidate();
        frame.invalidate();
    }

    /**
     * Multiplies the base size by resizeScale: 1440x1080 at 1.5 gives 2160x1620. The frame is set
     * to -1 (MATCH_PARENT) so a surface larger than the screen can be panned inside it.
     */
    private void changeSurfaceScale() {
        double vw = resizeWidth * resizeScale;
        double vh = resizeHeight * resizeScale;
        SurfaceView surface = surfaceView;
        SurfaceHolder holder = surface.getHolder();
        FrameLayout frame = surfaceFrame;

        holder.setFixedSize(mVideoWidth, mVideoHeight);
        ViewGroup.LayoutParams lp = surface.getLayoutParams();
        lp.width = (int) Math.ceil(vw);
        lp.height = (int) Math.ceil(vh);
        surface.setLayoutParams(lp);

        lp = frame.getLayoutParams();
        lp.width = -1;
        lp.height = -1;
        frame.setLayoutParams(lp);

        surface.invalidate();
        frame.invalidate();
    }

    private void startLoadingAnimation() {
        if (mLoading != null) mLoading.setVisibility(View.VISIBLE);
    }

    private void stopLoadingAnimation() {
        if (mLoading != null) mLoading.setVisibility(View.INVISIBLE);
    }

    /**
     * Steps the speed by 0.1 and passes it through Lib.formatRateString. A value outside
     * 0.5..mCurrentRateMax is stepped back without touching the player: at 2.0 with a limit of
     * 2.0, a step up to 2.1 is undone.
     */
    private void setRateDelta(boolean isUp) {
        if (isUp) mCurrentPlayRate += 0.1F;
        else mCurrentPlayRate -= 0.1F;

        mCurrentPlayRate = Float.parseFloat(Lib.formatRateString(mCurrentPlayRate));

        if (0.5f <= mCurrentPlayRate && mCurrentRateMax >= mCurrentPlayRate) {
            try {
                // PlaybackParams exists only from API 23, so older devices land in the catch and
                // see the speed failure toast.
                PlaybackParams param = player.getPlaybackParams();
                param.setSpeed(mCurrentPlayRate);
                player.setPlaybackParams(param);
                mRate.setText("X" + " " + String.format("%s", mCurrentPlayRate));
            } catch (Exception | LinkageError e) {
                e.printStackTrace();
                toast(getString(R.string.toast_speed_fail));
            }
        } else {
            if (isUp) {
                mCurrentPlayRate -= 0.1F;
            } else {
                mCurrentPlayRate += 0.1F;
            }
        }
    }

    /**
     * Sets the speed back to 1.0; failures, including a missing API, show a toast.
     */
    private void resetRate() {
        try {
            mCurrentPlayRate = 1.00f;
            PlaybackParams param = player.getPlaybackParams();
            param.setSpeed(mCurrentPlayRate);
            player.setPlaybackParams(param);
            mRate.setText("X 1.0");
        } catch (Exception | LinkageError e) {
            e.printStackTrace();
            toast(getString(R.string.toast_speed_fail));
        }
    }

    /**
     * Adds or removes the live video route callback on API 17+ when a router exists; onPause and
     * onResume call it.
     */
    private void mediaRouterAddCallback(boolean add) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mMediaRouter != null) {
            if (add) mMediaRouter.addCallback(MediaRouter.ROUTE_TYPE_LIVE_VIDEO, mMediaRouterCallback);
            else mMediaRouter.removeCallback(mMediaRouterCallback);
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    //												Receiver
    //
    //////////////////////////////////////////////////////////////////////////////////////////////

    // Pauses playback and warns the user when an external display is connected
    private class HDMIPluggedReceiver extends BroadcastReceiver {

        /**
         * The boolean extra "state" is true when a display is plugged in; playback is paused and
         * the mirroring dialog opens.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (StringUtil.equals(action, "android.intent.action.HDMI_PLUGGED") || StringUtil
                        .equals(action, "com.sonyericsson.intent.action.HDMI_EVENT")) {
                    boolean HDMIPlugged = intent.getBooleanExtra("state", false);
                    if (HDMIPlugged) {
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

        /**
         * Unplugging (audio becoming noisy) pauses and plugging in starts the player; neither
         * updates mPlaying or the play icon.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                int state = intent.getIntExtra("state", 0); // 0 : unplugged 1 : plugged

                if (action.equalsIgnoreCase(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
                    if (player != null && player.isPlaying()) {
                        player.pause();
                    }
                } else if (action.equalsIgnoreCase(Intent.ACTION_HEADSET_PLUG)) {
                    boolean isConnectHeadSet = state != 0; // 0 : unplugged 1 : plugged
                    if (isConnectHeadSet) {
                        if (player != null && !player.isPlaying()) {
                            player.start();
                        }
                    }
                }
            }
        }
    }

    /**
     * Polls the connection auth URL. The first run of each task instance sends "start" and later
     * runs send "play"; a JSON reply with code "0" ends the activity.
     */
    private class AuthTimerTask extends TimerTask {

        boolean sent = false;

        @Override
        public void run() {
            // Skipped when there is no data, the end dialog is showing or the activity has
            // finished.
            if (data == null || mPlayCompleteDialog || mFinished) {
                return;
            }
            String response = requestConnectionAuth(!sent ? "start" : "play");
            sent = true;

            if (StringUtil.isNotBlank(response)) {
                JSONObject json = null;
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

    private class TimesTimerTask extends TimerTask {

        /**
         * Runs every second: it counts study seconds while playing and raises mMaxTime to the
         * furthest position reached. With mMaxTime 120000 and a position of 121000, mMaxTime
         * becomes 121000.
         */
        @Override
        public void run() {
            if (mPlaying && !mFinished && !mPaused) {
                mStudyTime++;
            }
            if (mUseMaxTime && !mFinished && !mPaused) {
                long progress = player.getCurrentPosition();
                if (progress > mMaxTime) {
                    mMaxTime = progress; // 최대 재생 위치 갱신
                }
            }
        }
    }

    private class DetectCaptureTask extends TimerTask {

        // 실행 중이면 재생을 멈추는 화면 캡쳐/미러링 앱 패키지
        private final String RSUPPORT_APP = "com.rsupport";
        private final String AHRANTA_APP = "com.ahranta.android.scrd.m";
        private final String SMART_VIEW_AD_APP = "com.samsung.smartviewad";
        private final String SMART_VIEW_APP = "com.samsung.smartview";
        /**
         * Package names checked in turn with Lib.isRunningProcess every 3 s; each match posts a
         * pause and the capture dialog on the main thread.
         */
        private final String[] detectProcess = {RSUPPORT_APP, AHRANTA_APP, SMART_VIEW_AD_APP, SMART_VIEW_APP};

        @Override
        public void run() {
            // Once the capture dialog has been shown, the task cancels its own timer.
            if (isViewCaptureAlert) {
                stopDetectCaptureTimer();
                return;
            }
            for (String app : detectProcess) {
                if (Lib.isRunningProcess(getApplicationContext(), app)) {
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

    //////////////////////////////////////////////////////////////////////////////////////////////
    //												Tools
    //
    //////////////////////////////////////////////////////////////////////////////////////////////

    private void startNetworkStateReceiver() {
        // Registers only once, and only when mobile data is not allowed and the content is not a
        // downloaded file, since only then does a network change matter.
        if (netStateReceiver != null) {
            return;
        }
        if (ConfigurationManager.getAllowDataNetwork(IMGApplication.context)) {
            return;
        }
        if (isDownloadPlay()) {
            return;
        }

        // The filter covers connectivity, Wi-Fi state and signal strength changes, but the
        // receiver acts only on connectivity changes.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);

        netStateReceiver = new NetworkStateReceiver();
        registerReceiver(netStateReceiver, filter);
    }

    private void stopNetworkStateReceiver() {
        // Uses the same conditions as the start method, so it unregisters only a receiver that was
        // registered.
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

    /**
     * Registers with the highest priority when the headset detection setting is on.
     */
    private void startHeadsetStateReceiver() {
        if (headsetReceiver != null) {
            return;
        }
        if (ConfigurationManager.getHeadsetDetect(getApplicationContext())) {
            IntentFilter filter = new IntentFilter();
            filter.setPriority(Integer.MAX_VALUE);
            filter.addAction(Intent.ACTION_HEADSET_PLUG);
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

    /**
     * Listens for HDMI plug events only when mirroring is not allowed by configuration.
     */
    private void startHDMIReceiver() {
        if (hdmiReceiver != null) {
            return;
        }
        if (!ConfigurationManager.getAllowMiracast(getApplicationContext())) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.HDMI_PLUGGED");
            filter.addAction("com.sonyericsson.intent.action.HDMI_EVENT");

            hdmiReceiver = new HDMIPluggedReceiver();
            registerReceiver(hdmiReceiver, filter);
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

    /**
     * On API 17+ with mirroring not allowed, it first checks the selected live video route for a
     * presentation display and stops playback if one is present. It then keeps a callback that
     * does the same whenever the display changes.
     */
    private void startMediaRouterCallback() {
        if (Build.VERSION.SDK_INT < 17) {
            return;
        }
        if (mMediaRouter != null && mMediaRouterCallback != null) {
            return;
        }
        if (!ConfigurationManager.getAllowMiracast(getApplicationContext())) {
            mMediaRouter = (MediaRouter) getSystemService(Context.MEDIA_ROUTER_SERVICE);
            if (mMediaRouter != null) {
                MediaRouter.RouteInfo route = mMediaRouter.getSelectedRoute(MediaRouter.ROUTE_TYPE_LIVE_VIDEO);
                if (route.getPresentationDisplay() != null) {
                    // 연결된 디스플레이가 있는 경우
                    if (player != null && player.isPlaying()) {
                        player.stop();
                    }
                    dialogMiracastDetect();
                }
            }

            mMediaRouterCallback = new MediaRouter.SimpleCallback() {
                @Override
                public void onRoutePresentationDisplayChanged(MediaRouter router,
                        MediaRouter.RouteInfo info) {
                    if (info.getPresentationDisplay() != null) {
                        // 연결된 디스플레이가 있는 경우
                        if (player != null && player.isPlaying()) {
                            player.stop();
                        }
                        dialogMiracastDetect();
                    }
                }
            };
            mMediaRouter.addCallback(MediaRouter.ROUTE_TYPE_LIVE_VIDEO, mMediaRouterCallback);
        }
    }

    /**
     * Removes the callback only under the same configuration it was added with.
     */
    private void stopMediaRouterCallback() {
        if (Build.VERSION.SDK_INT < 17) {
            return;
        }
        if (mMediaRouter == null || mMediaRouterCallback == null) {
            return;
        }
        if (!ConfigurationManager.getAllowMiracast(getApplicationContext())) {
            mMediaRouter.removeCallback(mMediaRouterCallback);
            mMediaRouterCallback = null;
        }
    }

    /**
     * hardware 설정값 복원을 위한 값 백업
     */
    private void getHardwareSettings() {
        // Saves the music volume at start so restoreHardwareSettings can put it back when the
        // activity is destroyed.
        if (!ConfigurationManager.getRestoreHardwareSettings(getApplicationContext())) {
            return;
        }
        restoreVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * hardware 설정값 강제 복원
     */
    private void restoreHardwareSettings() {
        // Restores the saved volume when the setting is on; it needs mAudioManager, so it runs
        // before completeDestroy clears it.
        if (!ConfigurationManager.getRestoreHardwareSettings(getApplicationContext())) {
            return;
        }
        if (mAudioManager != null) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, restoreVolume, 0);
        }
    }

    /**
     * 로컬 DB에 이전 마지막 위치 저장
     *
     * @param duration
     * @param current
     */
    private void saveLatestInfo(long duration, long current) {
        // Stores duration and position as whole seconds in the shared data and saves that in the
        // local database.
        if (data == null) {
            return;
        }
        // 재생위치 저장
        data.durationTime = Long.toString(duration / 1000);
        data.playCurTime = Long.toString(current / 1000);

        cb.addLatestInfo(data);
    }

    /**
     * 북마크 리스트를 EUC-KR로 URL 인코딩된 JSON 문자열로 생성
     *
     * @return 인코딩 실패 시 빈 문자열
     */
    private String makeBookmarkList() {
        // Builds a JSON array of {title, time} from data.arrayListBookmark and URL-encodes it as
        // EUC-KR. An encoding failure gives an empty string.
        JSONArray arrayBookmarkList = new JSONArray();
        for (BookmarkData mark : data.arrayListBookmark) {
            JSONObject json = new JSONObject();
            try {
                json.put("title", mark.title);
                json.put("time", mark.startTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // JSONArray로 옮기기
            arrayBookmarkList.put(json);
        }

        String jsonEUCKRBookmark = null;

        try {
            jsonEUCKRBookmark = URLEncoder.encode(arrayBookmarkList.toString(), "EUC-KR");
        } catch (UnsupportedEncodingException e) {
        }

        return (jsonEUCKRBookmark == null) ? "" : jsonEUCKRBookmark;
    }

    /**
     * Joins the non-blank parts with a trailing "&": ("a=1", "", "b=2") gives "a=1&b=2&".
     */
    private String makeSendLMSParam(String... params) {
        final String PR_AND = "&";
        StringBuilder buf = new StringBuilder();
        for (String s : params) {
            if (StringUtil.isNotBlank(s)) {
                buf.append(s);
                buf.append(PR_AND);
            }
        }
        return buf.toString();
    }

    /**
     * DRM 확인 요청 URL 생성
     */
    private String makeDRMURL(ZonePlayerData data) {
        // Returns null without a user ID or DRM URL.
        if (data == null || !StringUtil.isNotBlank(data.userID) || !StringUtil
                .isNotBlank(data.drmURL)) {
            return null;
        }

        String divider;
        // Adds "&" when the DRM URL already has a query string, otherwise "?".
        if (data.drmURL.contains("?")) { // URL 쿼리파라메터가 있다면
            divider = "&";
        } else {
            divider = "?";
        }

        String extInfo = "";
        if (StringUtil.isNotBlank(data.extInfo)) {
            try {
                // ext-info is URL-encoded as EUC-KR, and the raw text is used if that encoding is
                // unavailable.
                extInfo = URLEncoder.encode(data.extInfo, "EUC-KR");
            } catch (UnsupportedEncodingException e) {
                extInfo = data.extInfo;
            }
        }
        StringBuilder value = new StringBuilder();

        // 사이트키, 사용자키, 부가정보, 단말기 정보, 상태, 재생 모드
        value.append(data.drmURL).append(divider)
                .append("site-id").append("=").append(data.siteID)
                .append("&")
                .append("user-id").append("=").append(data.userID).append("&")
                .append("ext-info").append("=").append(extInfo).append("&")
                .append("device-info").append("=")
                .append(Lib.getDeviceUUID(getApplicationContext())).append("&")
                .append("status").append("=1&")
                .append("mode").append("=")
                .append(mLocalPlay ? "DRM" : "STREAMING");
        return value.toString();
    }

    /**
     * A missing code defaults to "1", so only an explicit "0" stops playback, using the server
     * message or a default text.
     */
    private void parseAuthResponse(JSONObject json) {
        if (json == null) {
            return;
        }
        try {
            String resultCode = "1";
            String message = getResources().getString(
                    R.string.toast_fail_auth_user);

            if (json.has("code")) {
                resultCode = json.getString("code");
            }
            if (json.has("message")) {
                message = json.getString("message");
            }

            // The toast is posted to the main thread because this runs on the auth timer thread.
            if (StringUtil.equals(resultCode, "0")) {
                final String msg = message;
                mAsyncTaskHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        toast(msg);
                    }
                });
                finishActivity();
            }
        } catch (JSONException e) {
            Lib.log("auth response json fail: " + json.toString());
        }
    }

    /**
     * 응답 코드가 {@code 0}인 경우 재생을 멈추고 DRM 오류를 표시한다. JSON 파싱 실패 시에도 DRM 오류를 표시한다.
     *
     * @param json
     */
    private void parseDRMResponse(JSONObject json) {
        if (json == null) {
            return;
        }
        // A missing code leaves resultCode null, which does not equal "0", so playback goes on.
        try {
            String resultCode = null;
            String message = null;
            if (json.has("code")) {
                resultCode = json.getString("code");
            }
            if (json.has("message")) {
                message = json.getString("message");
            }

            // response code가 0인경우만 DRM error
            if (StringUtil.equals(resultCode, "0")) {
                if (player != null && player.isPlaying()) {
                    player.stop();
                }
                dialogDRMError(message);
            }
        } catch (JSONException e) {
            dialogDRMError(null);
        }
    }

    /**
     * True only when the JSON has code "1"; blank or invalid input gives false.
     */
    private boolean parseLMSResponse(String json) {
        if (!StringUtil.isNotBlank(json)) {
            return false;
        }
        try {
            JSONObject jsonCode = new JSONObject(json);
            boolean result;

            String resultcode = null;
            if (jsonCode.has("code")) {
                resultcode = jsonCode.getString("code");
            }
            result = StringUtil.equals(resultcode, "1");
            if (result) {
                // LMS 전송 성공
            } else {
                // LMS 전송 실패
                return false;
            }
        } catch (JSONException e) {
            return false;
        }
        return true;
    }

    /**
     * 로컬 재생 시 학습 진도를 로컬 DB에 저장
     */
    private void saveLMSInfoToLocalDB(long duration, long current, long studyTime,
            long progressTime) {
        // Saves only for local playback with a file ID. The percentage is current over duration,
        // so 150 of 600 seconds gives 25. progressTime is stored only when the max-time limit is
        // on.
        if (mLocalPlay && StringUtil.isNotBlank(data.fileID)) {
            // 0~100 % progress
            int progress = (int) ((float) current / duration * 100);
            if (mUseMaxTime) {
                cb.saveStudyProgress(data.fileID, Long.toString(current), Long.toString(studyTime),
                        Long.toString(progressTime), progress);
            } else {
                cb.saveStudyProgress(data.fileID, Long.toString(current), Long.toString(studyTime),
                        null, progress);
            }
        }
    }

    /**
     * Needs a non-null player. It saves the pause position (seconds) and speed, sends the final
     * report with the given mode, ends the auth session, saves the latest info, then cancels every
     * timer and scheduled message.
     */
    private void stopAllTimerScheduler(String mode) {
        long duration = player.getDuration();
        long progress = player.getCurrentPosition();

        ConfigurationManager.setPauseProgress(getApplicationContext(), progress / 1000);
        ConfigurationManager.setPlayRate(getApplicationContext(), mCurrentPlayRate);

        startSingleLMSSend(mode, duration, progress);
        requestConnectionAuthEnd();
        saveLatestInfo(duration, progress);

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
     * Runs only when capture is not allowed, with the first check after 3 s and then every 3 s; a
     * running timer is kept.
     */
    private void startDetectCaptureTimer() {
        if (ConfigurationManager.getAllowCapture(getApplicationContext())) {
            return;
        }
        if (timerDetectCapture == null) {
            timerDetectCapture = new Timer();
            timerDetectCapture
                    .schedule(new DetectCaptureTask(), 3000L, 3000L);
        }
    }

    private void stopDetectCaptureTimer() {
        if (timerDetectCapture != null) {
            timerDetectCapture.cancel();
            timerDetectCapture = null;
        }
    }

    /**
     * Sets mPlaying and starts the one-second study timer once; later calls keep the existing
     * timer.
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
     * 학습관리시스템에 재생상태 및 시간 정보 주기적 전송을 위한 Timer
     *
     * @param lDelay    초 단위 지연
     * @param lInterval 초 단위 간격(최소 10초, 0이면 시작하지 않음)
     */
    private void startLMSSend(long lDelay, long lInterval) {
        // An interval of 0 starts nothing, intervals below 10 become 10 and both values are
        // seconds: lmsTime "20" reports at once and then every 20 s, "5" every 10 s.
        if (lInterval == 0) {
            return;
        }

        if (timerLMS != null) {
            timerLMS.cancel();
            timerLMS = null;
        }

        timerLMS = new Timer();
        if (lInterval < 10) {
            lInterval = 10;
        }

        timerLMS
                .schedule(new LMSTimerTask2(), lDelay * 1000, lInterval * 1000);
    }

    /**
     * 학습관리시스템 전송 중단
     */
    private void stopLMSSend() {
        if (timerLMS != null) {
            timerLMS.cancel();
            timerLMS = null;
        }
    }

    /**
     * Needs an auth URL, auth time and auth key. An interval of 0 runs one check after the delay;
     * otherwise intervals below 10 become 10, so authTime "5" checks after 5 s and then every 10
     * s.
     */
    void startAuthTimer(long lDelay, long lInterval) {
        if (data == null) {
            return;
        }
        // 전달받는 데이터 중 하나라도 유효하지 않다면 timer 생성하지 않음.
        if (!StringUtil.isNotBlank(data.authUrl) || !StringUtil.isNotBlank(data.authTime)
                || !StringUtil.isNotBlank(data.authKey)) {
            return;
        }
        stopAuthTimer();
        timerAuth = new Timer();
        if (lInterval == 0L) {
            timerAuth.schedule(new AuthTimerTask(), lDelay * 1000);
        } else {
            if (lInterval < 10) {
                lInterval = 10;
            }
            timerAuth.schedule(new AuthTimerTask(), lDelay * 1000, lInterval * 1000);
        }
    }

    private void stopAuthTimer() {
        if (timerAuth != null) {
            timerAuth.cancel();
            timerAuth = null;
        }
    }

    /**
     * The first check waits lDelay seconds. An interval of 0 gives a single check; otherwise
     * intervals below 10 become 10.
     */
    private void startDRMSend(long lDelay, long lInterval) {
        timerDRM = new Timer();
        if (lInterval == 0L) {
            timerDRM.schedule(new DRMTimerTask(), lDelay * 1000);
        } else {
            if (lInterval < 10) {
                lInterval = 10;
            }
            timerDRM.schedule(new DRMTimerTask(), lDelay * 1000, lInterval * 1000);
        }
    }

    private void stopDRMSend() {
        if (timerDRM != null) {
            timerDRM.cancel();
            timerDRM = null;
        }
    }

    // Accumulates normal and rate-weighted playing time every 0.4 seconds
    private class RateTimerTask extends TimerTask {
        @Override
        public void run() {
            // Adds 0.4 s of plain time and 0.4 s times the speed per tick, so 10 s at 1.5x adds 10
            // to the normal time and 15 to the rate time.
            if (mPlaying && !mFinished && !mPaused) {
                data.mNormalTime += 0.4f;
                data.mRateTime += 0.4f * mCurrentPlayRate;
            }
        }
    }

    /**
     * Sends one final report on a new thread. mLastLMSSend blocks repeats, and progress is saved
     * to the local database first. The network call runs only when an LMS URL exists.
     */
    private void startSingleLMSSend(final String mode, final long duration, final long current) {
        if (mLastLMSSend) return;
        if (data == null) return;
        mLastLMSSend = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                saveLMSInfoToLocalDB(duration / 1000, current / 1000, mStudyTime, mMaxTime / 1000);
                if (data != null && !StringUtil.isBlank(data.lmsURL)) {
                    final HashMap<String, String> params = new HashMap<String, String>();
                    try {
                        params.put("mode", mode);
                        params.put("site-id", data.siteID);
                        params.put("user-id", data.userID);
                        params.put("duration-time", String.valueOf(duration / 1000));
                        params.put("play-cur-time", String.valueOf(current / 1000));
                        params.put("progress-time", String.valueOf(mMaxTime / 1000));
                        final int normalTime = getNormalTime();
                        final int rateTime = getRateTime();
                        params.put("normal-time", String.valueOf(normalTime));
                        params.put("rate-time", String.valueOf(rateTime));
                        params.put("bookmark-list", makeBookmarkList());
                        params.put("ext-info", URLEncoder.encode(StringUtil.isNotBlank(data.extInfo) ? data.extInfo : "", "EUC-KR"));
                        params.put("device-info", Lib.getAndroidID(getApplicationContext()));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    int mSE;
                    try {
                        mSE = Integer.parseInt(data.lmsTime);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        mSE = 0;
                    }
                    // When lmsTime is over 30 s, up to 5 attempts are made, 1 s apart, stopping at
                    // the first response body that contains "1"; shorter intervals get one
                    // attempt.
                    if (mSE > 30) {
                        for (int i = 0; i < 5; i++) {
                            final SimpleHttpResponse resp = HttpUtil.getInstance().get(data.lmsURL, null, params);
                            if (resp != null) {
                                if (resp.getHttpResponseBody() != null) {
                                    final String responseText = new String(resp.getHttpResponseBody());
                                    if (ConfigurationManager.getDebug(getApplicationContext())) {
                                        mAsyncTaskHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Lib.log(params.toString() + "\nresponse: " + responseText);
                                                Lib.toaster(getApplicationContext(), params.toString() + "\nresponse: " + responseText);
                                            }
                                        });
                                    }
                                    // Any body containing the character "1" counts as success.
                                    if (StringUtil.contains(responseText, "1")) {
                                        break;
                                    } else {
                                        //실패인 경우 1초간 휴식후 재전송 시도
                                        try {
                                            Thread.sleep(1000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        final SimpleHttpResponse resp = HttpUtil.getInstance().get(data.lmsURL, null, params);
                        if (resp != null) {
                            if (resp.getHttpResponseBody() != null) {
                                final String responseText = new String(resp.getHttpResponseBody());
                                if (ConfigurationManager.getDebug(getApplicationContext())) {
                                    mAsyncTaskHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Lib.log(params.toString() + "\nresponse: " + responseText);
                                            Lib.toaster(getApplicationContext(), params.toString() + "\nresponse: " + responseText);
                                        }
                                    });
                                }
                            }
                        }
                    }
                    // The counters are reset after sending, so the next session's report starts
                    // from zero.
                    mStudyTime = 0;
                    if (data != null) {
                        data.mNormalTime = 0;
                        data.mRateTime = 0;
                    }
                }
            }
        }).start();
    }

    private void dialogFinishDialog() {
        if (isFinishing()) return;
        // State 2 is handled in onDialog: result 1 finishes.
        dialog = PlayerDialog.getInstance(2, this);
        dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
    }

    private void dialogPlayContinue(final String pos) {
        if (isFinishing()) return;
        isViewDialog = true;
        // State 5 shows the saved position text; the result picks start over, resume or finish.
        dialog = PlayerDialog.getInstance(5, 0, String.format(getResources().getString(R.string.dialog_message_continue_yes_no), pos), this);
        dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
    }

    private void dialogError(final int code) {
        if (isFinishing()) return;
        // State 4 shows a parser or content error; onDialog finishes on result 1.
        dialog = PlayerDialog.getInstance(4, code, this);
        dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
    }

    private void dialogError(final int code, final String chunk) {
        if (isFinishing()) return;
        dialog = PlayerDialog.getInstance(4, code, chunk, this);
        dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
    }

    private void dialogNetworkWarning() {
        if (isFinishing()) return;
        dialog = PlayerDialog.getInstance(1, this);
        dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
    }

    private void dialogNetworkChangeAlert() {
        if (isFinishing()) return;
        // Shown only once until onDialog state 7 clears the flag.
        if (!mNetworkChangeAlert) {
            dialog = PlayerDialog.getInstance(7, this);
            dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
            mNetworkChangeAlert = true;
        }
    }

    private void dialogMediaError() {
        if (isFinishing()) return;
        dialog = PlayerDialog.getInstance(9, this);
        dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
    }

    /**
     * Shown once per activity because the flag is set after showing; playback pauses first.
     */
    private void dialogMiracastDetect() {
        if (isViewMiracastAlert) return;
        if (isFinishing()) return;
        pausePlay();
        dialog = PlayerDialog.getInstance(12, this);
        dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
        isViewMiracastAlert = true;
    }

    private void dialogCaptureDetect() {
        if (isViewCaptureAlert) return;
        if (isFinishing()) return;
        pausePlay();
        dialog = PlayerDialog.getInstance(26, this);
        dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
        isViewCaptureAlert = true;
    }

    /**
     * Pauses and shows the server message or a default DRM error, then stops the DRM checks.
     */
    private void dialogDRMError(final String msg) {
        if (isFinishing()) return;
        pausePlay();
        if (StringUtil.isNotBlank(msg)) {
            dialog = PlayerDialog.getInstance(21, 0, msg, this);
        } else {
            dialog = PlayerDialog.getInstance(21, 0, getResources().getString(R.string.dialog_message_drm_error), this);
        }
        dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");

        stopDRMSend();
    }

    /**
     * The timers are stopped and the "end" report is sent even if the activity is already
     * finishing; the dialog is shown once.
     */
    private void dialogEndReached() {
        stopAllTimerScheduler("end");
        if (isFinishing()) return;
        if (!mPlayCompleteDialog) {
            dialog = PlayerDialog.getInstance(3, this);
            dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
            mPlayCompleteDialog = true;
        }
    }

    private void dialogUpdateAlert() {
        if (isFinishing()) return;
        dialog = PlayerDialog.getInstance(8, this);
        dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
    }

    private void dialogOverlayPermission() {
        if (isFinishing()) return;
        dialog = PlayerDialog.getInstance(42, this);
        dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
    }

    private void dialogDecoderSetting() {
        if (isFinishing()) return;
        // Type 0 with the stored decoder mode preselected; the result goes to
        // mDecoderSettingListener.
        SingleChoiceDialog dialog = SingleChoiceDialog.getInstance(0, ConfigurationManager.getDecoderMode(getApplicationContext()), mDecoderSettingListener);
        dialog.show(getSupportFragmentManager(), "SINGLE_CHOICE_DIALOG");
    }

    private void dialogSkipSetting() {
        if (isFinishing()) return;
        // Type 2 text dialog; the input is checked in mSkipSettingListener.
        EditTextDialog dialog = EditTextDialog.getInstance(2, mSkipSettingListener);
        dialog.show(getSupportFragmentManager(), "EDIT_TEXT_DIALOG");
    }

    private void dialogRotationSetting() {
        if (isFinishing()) return;
        SingleChoiceDialog dialog = SingleChoiceDialog.getInstance(2, ConfigurationManager.getRotation(getApplicationContext()), mRotationSettingListener);
        dialog.show(getSupportFragmentManager(), "SINGLE_CHOICE_DIALOG");
    }

    /**
     * 0 lets the system choose, 1 forces sensor landscape and 2 sensor portrait; other values
     * leave the orientation unchanged.
     */
    private void setRotation(int position) {
        switch (position) {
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
     * Clears the bookmark list and refills it from the given list; a NumberFormatException from
     * add skips that entry. The index list is not read here.
     */
    private void initList(ArrayList<BookmarkData> listBookmark, ArrayList<IndexData> listIndex) {
        mBookmarkSimpleList.clear();
        if (listBookmark.size() > 0) {
            for (final BookmarkData data : listBookmark) {
                try {
                    mBookmarkSimpleList.add(data);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void addBookmark() {
        // At most 20 bookmarks; the 21st attempt shows a toast with the limit.
        if (mBookmarkSimpleList.size() == 20) {
            toast(String.format(getResources().getString(R.string.toast_message_over_bookmark_max), 20));
        } else {
            final long time = player.getCurrentPosition();
            final BookmarkData bookmarkData = new BookmarkData();
            bookmarkData.title = getResources().getString(R.string.bookmark);
            // Saved in whole seconds: a position of 95400 ms becomes "95".
            bookmarkData.startTime = Long.toString(time / 1000);
            bookmarkData.flag = "1";
            // add returns false for an entry already in the list, which shows the "already
            // bookmarked" toast. Only accepted entries reach the shared data and the local
            // database.
            if (mBookmarkSimpleList.add(bookmarkData)) {
                if (data != null) {
                    data.arrayListBookmark.add(bookmarkData);
                }
                toast(getResources().getString(R.string.toast_message_add_bookmark));
                if (mLocalPlay) {
                    try {
                        // Local playback also stores the bookmark under the numeric file ID; a
                        // non-numeric ID skips the database write.
                        cb.addBookmarkData(Integer.parseInt(data.fileID), bookmarkData);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                mBookmarkAdapter.notifyDataSetChanged();
            } else {
                toast(getResources().getString(R.string.toast_message_already_bookmark));
            }
        }
    }

    /**
     * Removes the bookmark from the shared data, the list and, for local playback, the database,
     * then refreshes the adapter.
     */
    private void deleteBookmark(int positon, BookmarkData bookmarkData) {
        if (data != null) {
            data.arrayListBookmark.remove(bookmarkData);
        }
        mBookmarkSimpleList.remove(bookmarkData);
        if (mLocalPlay) {
            try {
                cb.deleteBookmarkData(Integer.parseInt(data.fileID), bookmarkData);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        mBookmarkAdapter.notifyDataSetChanged();
    }

    /**
     * Shows or hides the more menu as a dropdown under the more button.
     */
    private void toggleShowMoreMenu() {
        if (mPwMoreMenu != null) {
            if (mPwMoreMenu.isShowing()) {
                mPwMoreMenu.dismiss();
            } else {
                mPwMoreMenu.showAsDropDown(mMore);
            }
        }
    }

    /**
     * Shows or hides the bookmark popup centered on the screen.
     */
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
     * Acts only when stopped; the spinner is hidden and the icon animated on the main thread.
     */
    private void resumePlay() {
        if (player != null && !player.isPlaying()) {
            mPlaying = true;
            player.start();
            mAsyncTaskHandler.post(new Runnable() {
                @Override
                public void run() {
                    stopLoadingAnimation();
                    mPlayPause.setImageResource(R.drawable.avd_morph_play_pause);
                    ((Animatable) mPlayPause.getDrawable()).start();
                }
            });
        }
    }

    /**
     * Acts only when playing; mPlaying is cleared so the study and rate counters stop.
     */
    private void pausePlay() {
        if (player != null && player.isPlaying()) {
            mPlaying = false;
            player.pause();
            mAsyncTaskHandler.post(new Runnable() {
                @Override
                public void run() {
                    mPlayPause.setImageResource(R.drawable.avd_morph_pause_play);
                    ((Animatable) mPlayPause.getDrawable()).start();
                }
            });
        }
    }

    /**
     * Jumps back by mSkipTime seconds and stops at 0: position 7000 with a 10 s skip gives 0.
     */
    private void fastRewind() {
        long pos = player.getCurrentPosition() - mSkipTime * 1000;
        if (pos < 0) pos = 0;
        long cpos = pos;
        seekTo(pos);
        setOverlayProgress();
        mTime.setText(Lib.millisToString(cpos));
    }

    /**
     * Jumps ahead by mSkipTime seconds; with the max-time limit on, a target past mMaxTime seeks
     * to mMaxTime instead and shows a toast.
     */
    private void fastForward() {
        final long lastPos = player.getCurrentPosition() + mSkipTime * 1000;
        if (mUseMaxTime && lastPos > mMaxTime) {
            seekTo((int) (mMaxTime));
            toast(getResources().getString(R.string.toast_cannot_over_max_time));
        } else {
            long cpos = lastPos;
            seekTo(lastPos);
            setOverlayProgress();
            mTime.setText(Lib.millisToString(cpos));
        }
    }

    /**
     * Finishes, then opens the store URL from resources followed by this package name.
     */
    private void updateStore() {
        finishActivity();
        final Uri playStoreUri = Uri.parse(getResources().getString(R.string.url_play_store) + getPackageName());
        final Intent playStoreIntent = new Intent(Intent.ACTION_VIEW, playStoreUri);
        startActivity(playStoreIntent);
    }

    /**
     * The progress is seconds as text: "120" gives 120000 ms. Unparsable text turns the limit on
     * at 0.
     */
    private void setMaxTime(final String max) {
        mUseMaxTime = true;
        try {
            mMaxTime = Long.parseLong(max) * 1000;
        } catch (NumberFormatException e) {
            mMaxTime = 0;
        }
    }

    private void notUseMaxTime() {
        mUseMaxTime = false;
    }

    /**
     * The previous toast is cancelled so a new message replaces it at once.
     */
    private void toast(String msg) {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
        mToast = Toast.makeText(MediaPlayer2Activity.this, msg, Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * Resets the player before the new source, sends a "player" request header and prepares
     * asynchronously, so onPrepared continues the start. An IOException posts message 7. The
     * subtitle task starts here as well.
     */
    private void setPlayReady(String mrl) {
        Uri uri = Uri.parse(mrl);
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("player", "zoneplayer");
        try {
            player.reset();
            player.setDataSource(getApplicationContext(), uri, headers);
            player.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            mMediaPlayerHandler.sendEmptyMessage(7);
        }
        setSubtitlesBundles2();
    }

    /**
     * Percent-encodes the URL but keeps the listed characters, including "%", so existing escapes
     * stay as they are: "a b.mp4" becomes "a%20b.mp4".
     */
    public String parseEncodedURL(final String encoded) {
        String decoded = Uri.encode(encoded, "@#&=*+-_.,:!?()/~'%");
        return decoded;
    }

    /**
     * Whole seconds of accumulated time, with the fraction dropped.
     */
    private int getNormalTime() {
        return (int) data.mNormalTime;
    }

    private int getRateTime() {
        return (int) data.mRateTime;
    }

    public void showOverlayPermissionWindow() {
        // Opens the overlay permission screen for this package; request code 9999.
        Intent i = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
        startActivityForResult(i, 9999);
    }

    /**
     * Restarts the 400 ms rate timer, the period PERIOD_RATE_TIME works out to.
     */
    private void startRateTimer() {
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
     * Blocking HTTP call, so it is only called from timer or worker threads. It returns the
     * response body, or null when data or an auth field is missing or no body comes back.
     */
    String requestConnectionAuth(final String mode) {
        String strToken = null;
        if (data == null) return null;
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("user-id", data.userID);
        params.put("auth-key", data.authKey);
        params.put("status", mode);
        params.put("device-info", Lib.getDeviceUUID(getApplicationContext()));
        if (data != null && StringUtil.isNotBlank(data.authUrl) && StringUtil.isNotBlank(data.authTime) && StringUtil.isNotBlank(data.authKey)) {
            final OkHttpResponse resp = HttpUtil.getInstance().get2(data.authUrl, null, params);
            if (resp != null) {
                if (resp.getHttpResponseBody() != null) {
                    strToken = new String(resp.getHttpResponseBody());
                }
            }
        }
        return strToken;
    }

    /**
     * Stops the auth timer and sends an "end" status on a new thread; the response is not read.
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
     * Starts a new subtitle task; each one copies the subtitle list when it is constructed.
     */
    public void setSubtitlesBundles2() {
        new SubtitlesInitTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Video size as "width x height" for the more bottom sheet; it reads the player, so one must
     * exist.
     */
    private String getMediaInfo() {
        String info = player.getVideoWidth() + " x " + player.getVideoHeight();

        return info;
    }

    /**
     * App name and version for the more bottom sheet.
     */
    private String getPlayerInfo() {
        String info = "";
        info += Lib.getAppName(getApplicationContext()) + " " + Lib.getAppVersionName(getApplicationContext()) + " ";
        return info;
    }

    public View mClosedCaptionPlaceholderUnused;
    protected ImageView mDialogIcon;


    /**
     * Runs on background threads, so every view change is posted to the main thread. An app older
     * than reqVersion gets the update dialog and stops here.
     */
    private void setZonePlayerData(boolean isAlertPlayContinue) {
        if (StringUtil.isNotBlank(data.reqVersion)) {
            if (Lib.isLowerReqVersion(getApplicationContext(), data.reqVersion)) {
                mAsyncTaskHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dialogUpdateAlert();
                    }
                });
                return;
            }
        }

        mLocalPlay = isDownloadPlay();
        if (StringUtil.isNotBlank(data.prevData))
            mAsyncTaskHandler.post(new Runnable() {
                public void run() {
                    mSkipPerv.setVisibility(View.VISIBLE);
                }
            });
        else
            mAsyncTaskHandler.post(new Runnable() {
                public void run() {
                    mSkipPerv.setVisibility(View.INVISIBLE);
                }
            });

        if (StringUtil.isNotBlank(data.nextData))
            mAsyncTaskHandler.post(new Runnable() {
                public void run() {
                    mSkipNext.setVisibility(View.VISIBLE);
                }
            });
        else
            mAsyncTaskHandler.post(new Runnable() {
                public void run() {
                    mSkipNext.setVisibility(View.INVISIBLE);
                }
            });

        if (StringUtil.isNotBlank(data.playTitle))
            mAsyncTaskHandler.post(new Runnable() {
                public void run() {
                    mTitle.setText(data.playTitle);
                }
            });

        // The source URL is percent-encoded before use; see parseEncodedURL.
        mCurrentSourceURL = parseEncodedURL(data.mrl);
        if (StringUtil.isNotBlank(data.studyTime)) {
            try {
                mStudyTime = Long.parseLong(data.studyTime);
            } catch (NumberFormatException e) {
                mStudyTime = 0;
            }
        } else
            mStudyTime = 0;

        // A blank progress time turns the max-time limit off for this content.
        if (StringUtil.isNotBlank(data.progressTime)) {
            setMaxTime(data.progressTime);
        } else {
            notUseMaxTime();
        }

        // A saved position other than "0" either asks to continue (state 5) or, when returning
        // from the popup, resumes directly.
        if (StringUtil.isNotBlank(data.playCurTime) && !StringUtil.equals(data.playCurTime, "0")) {
            if (isAlertPlayContinue) {
                long continueTime = 0;
                try {
                    continueTime = Long.parseLong(data.playCurTime);
                } catch (NumberFormatException e) {
                }

                dialogPlayContinue(Lib.millisToString(continueTime * 1000));
            } else {
                preparePlayBack(mCurrentSourceURL, data.playCurTime);
            }
        } else {
            preparePlayBack(mCurrentSourceURL, data.playCurTime);
        }

        // Starts another subtitle task alongside the one setPlayReady may already have started.
        setSubtitlesBundles2();
    }


    /**
     * The dialog is created on first use. Values are clamped to 0..100, and message 4 closes it
     * after the timeout, 100 ms after the last gesture move.
     */
    private void showBrightnessDialog(int brightness, int defaultTimeOut) {

        if (mBrightnessDialog == null) {
            View brightnessView = LayoutInflater.from(this).inflate(R.layout.dialog_brightness, null);

            mDialogBrightnessImageView = (ImageView) brightnessView.findViewById(R.id.brightness_image_tip);
            mDialogBrightnessTextView = (TextView) brightnessView.findViewById(R.id.tv_brightness);
            mDialogBrightnessProgressBar = (ProgressBar) brightnessView.findViewById(R.id.brightness_progressbar);
            mBrightnessDialog = createDialogWithView(brightnessView);
        }

        if (!mBrightnessDialog.isShowing())
            mBrightnessDialog.show();

        if (brightness > 100)
            brightness = 100;
        else if (brightness < 0)
            brightness = 0;

        mDialogBrightnessImageView.setBackgroundResource(R.drawable.ic_wb_sunny_white);
        mDialogBrightnessTextView.setText(brightness + "%");
        mDialogBrightnessProgressBar.setProgress(brightness);

        mMediaPlayerHandler.removeMessages(4);
        mMediaPlayerHandler.sendEmptyMessageDelayed(4, defaultTimeOut);
    }

    private void dismissBrightnessDialog() {
        if (mBrightnessDialog != null) {
            mBrightnessDialog.dismiss();
        }
    }

    /**
     * The icon switches to muted at 0%; the value is clamped to 0..100 and closed by message 4
     * after the timeout.
     */
    private void showVolumeDialog(int volume, int defaultTimeOut) {
        if (mVolumeDialog == null) {
            View volumeView = LayoutInflater.from(this).inflate(R.layout.dialog_volume, null);
            mDialogVolumeImageView = (ImageView) volumeView.findViewById(R.id.volume_image_tip);
            mDialogVolumeTextView = (TextView) volumeView.findViewById(R.id.tv_volume);
            mDialogVolumeProgressBar = (ProgressBar) volumeView.findViewById(R.id.volume_progressbar);
            mVolumeDialog = createDialogWithView(volumeView);
        }

        if (!mVolumeDialog.isShowing()) {
            mVolumeDialog.show();
        }

        if (volume <= 0)
            mDialogVolumeImageView.setBackgroundResource(R.drawable.ic_volume_off_white);
        else
            mDialogVolumeImageView.setBackgroundResource(R.drawable.ic_volume_up_white);

        if (volume > 100) {
            volume = 100;
        } else if (volume < 0) {
            volume = 0;
        }

        mDialogVolumeTextView.setText(volume + "%");
        mDialogVolumeProgressBar.setProgress(volume);

        mMediaPlayerHandler.removeMessages(4);
        mMediaPlayerHandler.sendEmptyMessageDelayed(4, defaultTimeOut);
    }

    private void dismissVolumeDialog() {
        if (mVolumeDialog != null) {
            mVolumeDialog.dismiss();
        }
    }

    /**
     * The icon shows forward or rewind from the sign of the swipe; like the others, the dialog is
     * closed by message 4.
     */
    private void showProgressDialog(float delta, String currentDuration, String seekTime, int defaultTimeOut) {
        if (mProgressDialog == null) {
            View progressView = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null);
            mDialogCurrentTime = (TextView) progressView.findViewById(R.id.tv_current);
            mDialogSeekTime = (TextView) progressView.findViewById(R.id.tv_seek);
            mDialogIcon = (ImageView) progressView.findViewById(R.id.duration_image_tip);
            mProgressDialog = createDialogWithView(progressView);
        }

        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }

        mDialogSeekTime.setText(seekTime);
        mDialogCurrentTime.setText(currentDuration);
        if (delta > 0) {
            mDialogIcon.setImageResource(R.drawable.ic_fast_forward);
        } else {
            mDialogIcon.setImageResource(R.drawable.ic_fast_rewind);
        }

        mMediaPlayerHandler.removeMessages(4);
        mMediaPlayerHandler.sendEmptyMessageDelayed(4, defaultTimeOut);
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    // Builds a centered, non-focusable and non-touchable overlay dialog
    public Dialog createDialogWithView(View localView) {
        // The window neither takes focus nor receives touches, so gestures keep going to the
        // player underneath.
        Dialog dialog = new Dialog(this, R.style.dialog_control);
        dialog.setContentView(localView);
        Window window = dialog.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);
        return dialog;
    }

    /**
     * Public one-argument View handler that raises the speed by 0.1 and shows the controls.
     */
    public void onRateUp(View v) {
        setRateDelta(true);
        showOverlay();
    }

    public void onRateDown(View v) {
        setRateDelta(false);
        showOverlay();
    }

    /**
     * Toggles between sensor landscape and portrait: a stored 0 or 2 becomes 1, and 1 becomes 2.
     */
    public void onRotate(View v) {
        int rotation = ConfigurationManager.getRotation(getApplicationContext());

        int newMode = 2;
        if (rotation == 0 || rotation == 2)
            newMode = 1;

        ConfigurationManager.setRotation(getApplicationContext(), newMode);
        setRotation(newMode);
    }

    /**
     * Touches that reach the activity are consumed and ignored.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }



    /**
     * Turns the content's subtitle entries into usable files and passes them to the subtitle
     * engine chosen by getSubtitlesTrack; with none left it hides the caption toggle.
     */
    private class SubtitlesInitTask extends AsyncTask<Void, Void, ArrayList<SubtitlesData>> {
        // 겹쳐 도는 작업이 서로의 목록을 바꾸지 않도록, 목록은 메인 스레드에서 복사하고 다시 채운다.
        private final ArrayList<SubtitlesData> listSubtitles = new ArrayList<>(data.arrayListSubtitles);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Clears any subtitle text left from earlier content.
            mAsyncTaskHandler.post(new Runnable() {
                public void run() {
                    if (mSubtitlesView != null) {
                        mSubtitlesView.setText("");
                    }
                }
            });
        }

        @Override
        protected ArrayList<SubtitlesData> doInBackground(Void... params) {
            ArrayList<SubtitlesData> subtitlesDatas = new ArrayList<>();
            int subtitleID = 0;
            // Local playback keeps entries that have a path. Streaming downloads each URL into a
            // cache file and keeps it only when getSubtitlesFile returns 0. IDs run without gaps
            // over the kept entries: three entries where the second fails get IDs 0 and 1.
            if (mLocalPlay) {
                for (int i = 0; i < listSubtitles.size(); i++) {
                    SubtitlesData subtiltesData = listSubtitles.get(i);
                    if (StringUtil.isNotBlank(subtiltesData.subtitlesPath)) {
                        subtiltesData.subtitlesID = subtitleID++;
                        subtitlesDatas.add(subtiltesData);
                    }
                }
            } else {
                for (int i = 0; i < listSubtitles.size(); i++) {
                    SubtitlesData subtiltesData = listSubtitles.get(i);
                    if (StringUtil.isNotBlank(subtiltesData.subtitlesURL)) {
                        File file = mSubtitlesFileMgr.createCacheFile(getApplicationContext(), subtiltesData.subtitlesURL);
                        if (mSubtitlesFileMgr.getSubtitlesFile(subtiltesData.subtitlesURL, file) == 0) {
                            subtiltesData.subtitlesID = subtitleID++;
                            subtiltesData.subtitlesPath = file.getAbsolutePath();
                            subtitlesDatas.add(subtiltesData);
                        }
                    }
                }
            }
            return subtitlesDatas;
        }

        @Override
        protected void onPostExecute(ArrayList<SubtitlesData> subtitlesDatas) {
            super.onPostExecute(subtitlesDatas);
            // The shared list is replaced by the usable entries, and the engine gets the same list
            // object.
            data.arrayListSubtitles.clear();
            data.arrayListSubtitles.addAll(subtitlesDatas);
            if (data.arrayListSubtitles != null && data.arrayListSubtitles.size() > 0) {

                if (ConfigurationManager.getSubtitlesTrack(getApplicationContext())) {
                    mediaTimeTrack.setTimeProvider(mediaTimeProvider2, data.arrayListSubtitles);
                } else {
                    mSmiTrack.setTimeProvider(mMediaTimeProvider, data.arrayListSubtitles);
                }
            } else {
                // No usable subtitles, so the caption button is hidden and subtitle scheduling
                // stays off.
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
     * Loads next or previous content: it resets state and stops the player, fetches the content
     * info from the stored info URL, then continues through setZonePlayerData.
     */
    private class RequestContentsAsyncTask extends AsyncTask<Void, Void, Void> {

        private boolean isRequestNext;

        RequestContentsAsyncTask(boolean isRequestNext) {
            this.isRequestNext = isRequestNext;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Counters are cleared and the player stopped and reset before the network request, so
            // the old content no longer plays.
            initVariables();
            startLoadingAnimation();
            if (player != null) {
                player.stop();
                player.reset();
            }
            if (mSeekBar != null) {
                // Clears the repeat range on the seek bar for the new content.
                mSeekBar.resetSelectedValues();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            String strJson;
            if (isRequestNext) {
                NetworkManager netWorkMgr = new NetworkManager(getApplicationContext());
                strJson = netWorkMgr.httpGet(
                        new IntentDataParser(getApplicationContext()).getRequestInfoURL(
                                infoUrl, data.nextData), null);
            } else {
                NetworkManager netWorkMgr = new NetworkManager(getApplicationContext());
                strJson = netWorkMgr.httpGet(
                        new IntentDataParser(getApplicationContext()).getRequestInfoURL(
                                infoUrl, data.prevData), null);
            }

            // The parse result replaces the shared data; a null result leaves the activity loading
            // with nothing more done.
            data = new IntentDataParser(getApplicationContext(), strJson, MediaPlayer2Activity.this).parseStringData();
            if (data != null) {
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

                // true asks whether to continue when the new content has a saved position.
                setZonePlayerData(true);
            }
            return null;
        }
    }


    /**
     * Chooses how playback starts: parse the intent on the first start, resume from the saved
     * pause position, or take over from the popup player.
     */
    private class InitializeAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // While the continue dialog was open the activity counts as not paused, so the intent
            // is parsed again.
            if (isViewDialog)
                mPaused = false;

            if (mPaused) {
                startLoadingAnimation();
            }

            // The saved speed passes through formatRateString to get the same rounding
            // setRateDelta uses.
            mCurrentPlayRate = ConfigurationManager.getPlayRate(getApplicationContext());
            String currentRate = Lib.formatRateString(mCurrentPlayRate);
            mCurrentPlayRate = Float.parseFloat(currentRate);

            mCurrentSourceURL = null;
        }

        @Override
        protected String doInBackground(String... params) {

            // For a VIEW intent, the first start parses the intent data. A resume after pause
            // replays data.mrl from the saved pause progress in seconds without asking.
            if (getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_VIEW)) {
                if (!mPaused) {
                    data = initData();
                    if (data != null) {
                        setZonePlayerData(true);
                    }
                } else {
                    if (data != null) {
                        mCurrentSourceURL = data.mrl;
                        preparePlayBack(mCurrentSourceURL,
                                Long.toString(ConfigurationManager.getPauseProgress(getApplicationContext())));
                    }
                }
            } else if (getIntent().getAction() != null && getIntent().getAction().equals("action_return_from_popup")) {
                if (data != null) {
                    mReturnToPopup = true;
                    setZonePlayerData(false);
                }
            }
            return null;
        }
    }


    /**
     * Connects mediaTimeTrack to this activity: it starts and stops the track's listener, shows
     * cue text and fills the language list once parsing succeeds.
     */
    private class PlayerMediaTimeProvider2 implements kr.ixtevio.lib.zoneplayer.subtitles2.model.MediaTimeProvider {

        @Override
        public void scheduleUpdate(kr.ixtevio.lib.zoneplayer.subtitles2.model.MediaTimeProvider.OnMediaTimeListener listener, ArrayList<SubtitlesData> data) {
            if (listener != null) {
                listener.initialize(getApplicationContext(), data);
            }
        }

        @Override
        public void cancelNotifications(kr.ixtevio.lib.zoneplayer.subtitles2.model.MediaTimeProvider.OnMediaTimeListener listener) {
            if (listener != null) {
                listener.onStop();
            }
        }

        @Override
        public void onData(final SubtitlesCue data) {
            String text = data.getText();
            mSubtitlesView.setText(Html.fromHtml(text));
        }

        @Override
        public void onPrepared(int state, final ArrayList<String> lang_list) {
            // State 0 means the subtitles were parsed; the language list update and index refresh
            // are posted to the main thread.
            if (state == 0) {
                mExistSubtitles = true;
                mAsyncTaskHandler.post(new Runnable() {
                    public void run() {
                        ArrayList<String> titles = new ArrayList<>();
                        titles.addAll(lang_list);
                        mSubtitlesAdapter.setSubtitlesList(titles);
                        // Index 0 is the default track, so only another saved choice needs a
                        // refresh.
                        if (data.subtitlesIndex > 0) {
                            mediaTimeTrack.refreshSubtitles(data.subtitlesIndex);
                        }
                    }
                });
                // Starts the 500 ms update loop through message 13.
                scheduleSubtitleListener();
            }
        }

    }

    /**
     * Connects mSmiTrack to this activity: it starts the listener with either a local path or a
     * URL, shows cue text and fills the language list once parsing succeeds.
     */
    private class PlayerMediaTimeProvider implements MediaTimeProvider {

        @Override
        public void scheduleUpdate(MediaTimeProvider.OnMediaTimeListener listener, String subtitlesURL, String subtitlesPath, String charset) {
            // A local path is passed along with the URL when present; otherwise only the URL and
            // charset are used.
            if (StringUtil.isNotBlank(subtitlesPath)) {
                listener.initialize(subtitlesURL, subtitlesPath, charset);
            } else {
                listener.initialize(subtitlesURL, charset);
            }
        }

        @Override
        public void scheduleUpdate(MediaTimeProvider.OnMediaTimeListener listener, ArrayList<SubtitlesData> data) {
            if (listener != null) {
                listener.initialize(data);
            }
        }

        @Override
        public void cancelNotifications(MediaTimeProvider.OnMediaTimeListener listener) {
        }

        @Override
        public long getCurrentTimeUs(boolean refreshTime, boolean monotonic) throws IllegalStateException {
            return 0;
        }

        @Override
        public void notifyAt(long timeUs, MediaTimeProvider.OnMediaTimeListener listener) {
        }

        @Override
        public void onData(SmiData data) {
            // Cue text is rendered as HTML.
            mSubtitlesView.setText(Html.fromHtml(data.getText()));
        }

        @Override
        public void onPrepared(int state) {
            if (state == 0)
                mExistSubtitles = true;
        }

        @Override
        public void onPrepared(int state, final ArrayList<SubtitlesData> parsedData) {
            if (state == 0) {
                mExistSubtitles = true;
                mAsyncTaskHandler.post(new Runnable() {
                    public void run() {
                        ArrayList<String> titles = new ArrayList<>();
                        for (int i = 0; i < parsedData.size(); i++) {
                            titles.add(parsedData.get(i).subtitlesTitle);
                        }
                        mSubtitlesAdapter.setSubtitlesList(titles);
                        // Index 0 is the default, so only another saved choice is applied.
                        if (data.subtitlesIndex > 0)
                            mSmiTrack.refreshSubtitles(data.subtitlesIndex);
                    }
                });

                scheduleSubtitleListener();
            }
        }
    }

    /**
     * Holds the activity weakly, so messages left after the activity is gone find no owner and are
     * dropped.
     */
    private static class MediaPlayerHandler extends WeakHandler<MediaPlayer2Activity> {
        MediaPlayerHandler(MediaPlayer2Activity owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            MediaPlayer2Activity owner = getOwner();
            if (owner == null) return;

            int msgId = msg.what;
            switch (msgId) {
                case 1:
                    owner.hideOverlay();
                    break;
                // The progress loop fires on the next whole second of media time: at position
                // 12340 the next update comes in 660 ms.
                case 2: {
                    int pos = owner.setOverlayProgress();
                    if (owner.canShowProgress()) {
                        msg = obtainMessage(2);
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
                }
                case 3:
                    owner.changeSurfaceSize();
                    break;
                case 4:
                    owner.fadeOutInfo();
                    break;
                // Normal start: audio focus, play, controls, headset events, seek bar range, then
                // the study, rate, capture, LMS, auth and DRM timers from the content's settings,
                // and finally the saved speed.
                case 5: {
                    // With the mirroring dialog up, playback is not started.
                    if (owner.isViewMiracastAlert) return;

                    owner.changeAudioFocus(true);
                    owner.startPlayBack();
                    owner.stopLoadingAnimation();
                    owner.showOverlay(OVERLAY_TIMEOUT); // 기본 8 초
                    MediaButtonIntentReceiver.setHeadsetEventListener(owner);

                    if (null != data) {

                        if (null != owner.player) {
                            int length = owner.player.getDuration();
                            owner.mSeekBar.setRangeValues(0, length);

                        }

                        if (null != data.arrayListBookmark) {
                            // Message 11 sets the range again after 1 s and loads the bookmarks.
                            owner.mMediaPlayerHandler.sendMessageDelayed(owner.mMediaPlayerHandler.obtainMessage(11), 1000);
                        }

                        owner.startStudyTimer();
                        owner.startRateTimer();
                    }
                    owner.startDetectCaptureTimer();

                    if (null != data) {
                        // An lmsTime of "0" disables reports; unparsable text gives 0 and
                        // startLMSSend then starts nothing.
                        if (StringUtil.isNotBlank(data.lmsTime) && !StringUtil.equals(data.lmsTime, "0")) {
                            int sec = 0;
                            try {
                                sec = Integer.parseInt(data.lmsTime.trim());
                            } catch (NumberFormatException e) {

                            }
                            owner.startLMSSend(0, sec);
                        }

                        if (StringUtil.isNotBlank(data.authUrl) && StringUtil.isNotBlank(data.authTime)) {
                            int sec = 0;
                            try {
                                sec = Integer.parseInt(data.authTime.trim());
                            } catch (NumberFormatException e) {

                            }
                            // The first auth check waits one full interval.
                            owner.startAuthTimer(sec, sec);
                        }

                        if (StringUtil.isNotBlank(data.drmURL) && StringUtil.isNotBlank(data.drmTime)) {
                            int sec = 0;
                            try {
                                sec = Integer.parseInt(data.drmTime.trim());
                            } catch (NumberFormatException e) {

                            }
                            // The first DRM check comes 5 s after start.
                            owner.startDRMSend(5, sec);
                        }
                    }

                    owner.mRate.setText("X " + Lib.formatRateString(owner.mCurrentPlayRate));
                    // Speeds other than 1.0 are applied; failures, for example below API 23, are
                    // only logged.
                    if (owner.mCurrentPlayRate != 1.0f) {
                        try {
                            PlaybackParams pp = owner.player.getPlaybackParams();
                            pp.setSpeed(owner.mCurrentPlayRate);
                            owner.player.setPlaybackParams(pp);
                        } catch (Exception | LinkageError e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                }
                case 6: {
                    // mPaused is read before startPlayBack clears it, so a start that resumes from
                    // pause can pause again after seeking.
                    boolean paused = owner.mPaused;

                    if (owner.isViewMiracastAlert) return;

                    owner.changeAudioFocus(true);
                    owner.startPlayBack();
                    try {
                        if (owner.player != null && owner.mPaused && Build.VERSION.SDK_INT >= 23) {
                            PlaybackParams pp = owner.player.getPlaybackParams();
                            pp.setSpeed(owner.mCurrentPlayRate);
                            owner.player.setPlaybackParams(pp);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    owner.stopLoadingAnimation();
                    owner.showOverlay(OVERLAY_TIMEOUT); // 기본 8 초
                    MediaButtonIntentReceiver.setHeadsetEventListener(owner);

                    if (null != data) {

                        if (null != owner.player) {
                            int length = owner.player.getDuration();
                            owner.mSeekBar.setRangeValues(0, length);

                        }

                        // Unlike message 5, this posts message 11 even without a bookmark list.
                        owner.mMediaPlayerHandler.sendMessageDelayed(owner.mMediaPlayerHandler.obtainMessage(11), 1000);

                        owner.startStudyTimer();
                        owner.startRateTimer();
                    }
                    owner.startDetectCaptureTimer();

                    if (null != data && StringUtil.isNotBlank(data.lmsTime) && !StringUtil.equals(data.lmsTime, "0")) {
                        int sec = 0;
                        try {
                            sec = Integer.parseInt(data.lmsTime.trim());
                        } catch (NumberFormatException e) {

                        }
                        owner.startLMSSend(0, sec);
                    }

                    if (StringUtil.isNotBlank(data.authUrl) && StringUtil.isNotBlank(data.authTime)) {
                        int sec = 0;
                        try {
                            sec = Integer.parseInt(data.authTime.trim());
                        } catch (NumberFormatException e) {

                        }
                        owner.startAuthTimer(sec, sec);
                    }

                    // Here the DRM timer starts whenever drmTime is set, without checking drmURL.
                    if (null != data && StringUtil.isNotBlank(data.drmTime)) {
                        int sec = 0;
                        try {
                            sec = Integer.parseInt(data.drmTime.trim());
                        } catch (NumberFormatException e) {

                        }
                        owner.startDRMSend(5, sec);
                    }

                    // Seeks to the start position chosen in preparePlayBack after playback has
                    // begun.
                    int pos = (int) owner.mPlaySeekPosition;
                    if (owner.player != null) {
                        owner.player.seekTo(pos);
                    }
                    owner.mRate.setText("X " + Lib.formatRateString(owner.mCurrentPlayRate));

                    if (owner.mCurrentPlayRate != 1.0f) {
                        try {
                            PlaybackParams pp = owner.player.getPlaybackParams();
                            pp.setSpeed(owner.mCurrentPlayRate);
                            owner.player.setPlaybackParams(pp);
                        } catch (Exception | LinkageError e) {
                            e.printStackTrace();
                        }
                    }
                    if (paused) {
                        owner.pausePlay();
                    }

                    break;
                }
                // Acts only when nothing is playing. After a pause the player is released so it is
                // rebuilt later; otherwise an error dialog (state 4, code 100) shows the source
                // URL.
                case 7: {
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
                }
                case 8:
                    owner.startLoadingAnimation();
                    break;
                case 9: {
                    owner.mBuffering = false;
                    owner.stopLoadingAnimation();
                    break;
                }
                // Keeps polling every second while repeat mode is on and ends by itself when it is
                // cleared.
                case 10: {
                    if (owner.mRepeatMode) {
                        owner.monitorRepeatEnd();
                        sendMessageDelayed(obtainMessage(10), 1000);
                    }
                    break;
                }
                // Reads data.arrayListBookmark, so the shared data must still be set when this
                // runs.
                case 11: {
                    if (null != owner.player) {
                        int length = owner.player.getDuration();
                        owner.mSeekBar.setRangeValues(0, length);
                    }

                    owner.initList(data.arrayListBookmark, data.arrayListIndex);
                    break;
                }
                // Releases audio focus and plays the icon animation before the end dialog.
                case 12: {
                    owner.changeAudioFocus(false);
                    owner.mPlaying = false;
                    Animatable ad = (Animatable) owner.mPlayPause.getDrawable();
                    ad.start();
                    owner.dialogEndReached();
                    break;
                }
                // Every 500 ms the current position goes to the engine chosen by the same setting
                // SubtitlesInitTask used; the loop stops when the player is gone.
                case 13: {
                    if (owner.player != null) {
                        if (ConfigurationManager.getSubtitlesTrack(owner)) {
                            owner.mediaTimeTrack.onTimedEvent(data.subtitlesIndex, owner.player.getCurrentPosition());
                        } else {
                            owner.mSmiTrack.onTimedEvent(data.subtitlesIndex, owner.player.getCurrentPosition());
                        }
                        owner.mMediaPlayerHandler.sendEmptyMessageDelayed(13, 500);
                    }
                    break;
                }
                default:
                    break;
            }

        }
    }

    /**
     * Periodic "play" report: progress is saved locally, the LMS URL is called with the times and
     * bookmarks, and the time counters are cleared afterwards.
     */
    class LMSTimerTask2 extends TimerTask {

        @Override
        public void run() {
            // Skipped when the content has no LMS URL, there is no player, or playback is paused
            // or finished.
            if ((null != data)
                    && (!StringUtil.isBlank(data.lmsURL))
                    && (null != player)
                    && !mPaused && !mFinished) {
                long duration = player.getDuration(); //milliseconds
                long currentPosition = player.getCurrentPosition(); //milliseconds

                // Also skipped while the end dialog is up; the final "end" report covers that
                // case.
                if ((null != data)
                        && !mPlayCompleteDialog) {

                    /**
                     * 기본 동영상 정보를 저장
                     */
                    saveLMSInfoToLocalDB(duration / 1000, currentPosition / 1000, mStudyTime, (mMaxTime / 1000));

                    HashMap<String, String> params = new HashMap<String, String>();
                    try {
                        params.put("mode", "play");
                        params.put("site-id", data.siteID);
                        params.put("user-id", data.userID);
                        params.put("duration-time", String.valueOf(duration / 1000));
                        params.put("play-cur-time", String.valueOf(currentPosition / 1000));
                        params.put("progress-time", String.valueOf(mMaxTime / 1000));

                        int normalTime = getNormalTime();
                        int rateTime = getRateTime();

                        params.put("normal-time", String.valueOf(normalTime));
                        params.put("rate-time", String.valueOf(rateTime));
                        params.put("bookmark-list", makeBookmarkList());
                        params.put("ext-info", URLEncoder.encode((StringUtil.isNotBlank(data.extInfo) ? data.extInfo : ""), "EUC-KR"));
                        params.put("device-info", Lib.getAndroidID(getApplicationContext()));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    int time = 0;
                    try {
                        time = Integer.parseInt(data.lmsTime);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    // Over 30 s between reports, up to 5 attempts are made, 1 s apart, stopping at
                    // a body containing "1"; otherwise one attempt is made.
                    if (time > 30) {
                        // 최대 5회까지 재전송
                        for (int i = 0; i < 5; i++) {
                            SimpleHttpResponse response1 = HttpUtil.getInstance().get(data.lmsURL, null, params);
                            if (null != response1) {
                                byte[] buffer = response1.getHttpResponseBody();

                                if ((null != buffer)) {
                                    final String response = new String(buffer);

                                    if (ConfigurationManager.getDebug(getApplicationContext())) {
                                        mAsyncTaskHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Lib.log(params.toString() + "\nresponse: " + response);
                                                Lib.toaster(getApplicationContext(), params.toString() + "\nresponse: " + response);
                                            }
                                        });
                                    }

                                    if (StringUtil.contains(response, "1")) {
                                        break;
                                    }

                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    } else {
                        SimpleHttpResponse response1 = HttpUtil.getInstance().get(data.lmsURL, null, params);
                        if (null != response1) {
                            byte[] buffer = response1.getHttpResponseBody();

                            if ((null != buffer)) {
                                final String response = new String(buffer);

                                if (ConfigurationManager.getDebug(getApplicationContext())) {
                                    mAsyncTaskHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Lib.log(params.toString() + "\nresponse: " + response);
                                            Lib.toaster(getApplicationContext(), params.toString() + "\nresponse: " + response);
                                        }
                                    });
                                }

                            }
                        }
                    }
                }

                // The counters reset after each tick whatever the response, so each report carries
                // only the time since the previous tick.
                if (null != data) {
                    data.mNormalTime = 0.0f;
                    data.mRateTime = 0.0f;
                }
            }
        }
    }

    /**
     * Periodic DRM check: the built URL is requested and a code "0" reply stops playback with the
     * DRM dialog; unparsable replies are dropped.
     */
    private class DRMTimerTask extends TimerTask {

        @Override
        public void run() {
            if ((null != data)
                    && !mPlayCompleteDialog
                    && !mFinished
                    ) {

                final String url = makeDRMURL(data);
                NetworkManager nm = new NetworkManager(getApplicationContext());
                String resp = nm.httpGet(url, null);

                if (StringUtil.isNotBlank(resp)) {
                    JSONObject jsonObj = null;
                    try {
                        jsonObj = new JSONObject(resp);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }

                    parseDRMResponse(jsonObj);
                }
            }
        }
    }

    /**
     * Pauses streaming playback when the active network changes to one whose type name is not
     * "WIFI"; it is ignored before preparation and while paused.
     */
    private class NetworkStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            if (!mPrepared) return;
            if (mPaused) return;

            String action = intent.getAction();
            if ((action != null) && action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {

                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = null;
                if (null != connectivityManager)
                    networkInfo = connectivityManager.getActiveNetworkInfo();

                // No active network means no decision, so playback goes on.
                if (null == networkInfo) return;


                // The position is saved in seconds as the pause progress before the dialog, so a
                // later resume starts there; the dialog flag keeps this from repeating.
                if ((networkInfo != null) && (networkInfo.getTypeName() != null) && (!networkInfo.getTypeName().equals("WIFI"))) {
                    /**
                     * ONLY WIFI
                     */
                    if (!mNetworkChangeAlert) {
                        pausePlay();
                        ConfigurationManager.setPauseProgress(getApplicationContext(), (player.getCurrentPosition() / 1000));
                        startLoadingAnimation();
                        dialogNetworkChangeAlert();
                    }
                }
            }
        }
    }


}

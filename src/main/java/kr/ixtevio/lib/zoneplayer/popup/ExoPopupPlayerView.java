/*
 * Plays a video in a floating window added through WindowManager, using an ExoPlayer
 * SimpleExoPlayer drawn on a SurfaceView, and reports viewing progress to remote servers and a
 * local store. startPopup attaches the view and runs setContents on a background thread;
 * setContents prepares subtitles and saved times, then posts preparePlayBack back to the view's
 * handler. When the player first reaches READY, MediaPlayerHandler receives PREPARED and starts
 * playback along with the study, rate, capture-detection, LMS, auth and DRM timers. Those timers
 * run on java.util.Timer threads and share the counters mStudyTime, mMaxTime, data.mNormalTime and
 * data.mRateTime, which the LMS sends read and reset. stopPopup sends a final report, cancels
 * every timer and releases the player. Touches go to PopupWindowResizeMoveMgr, which calls onEvent
 * back to toggle the control overlay.
 */
package kr.ixtevio.lib.zoneplayer.popup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Animatable;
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;

import java.io.File;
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

public class ExoPopupPlayerView extends RelativeLayout implements BaseInterface, IntentDataDefine, PopupWindowResizeMoveMgr.ResizeMoveMgrListener {

    /**
     * Set only by the two-argument constructor; mBackListener uses it to start the full-screen
     * activity.
     */
    private Context mContext;

    /**
     * Action placed on the intent that mBackListener sends when it reopens a full-screen player
     * activity.
     */
    public final static String ACTION_RETURN_FROM_POPUP = "action_return_from_popup";

    /**
     * Values of Message.what handled by MediaPlayerHandler.handleMessage.
     */
    private static final int FADE_OUT = 1;
    private static final int SHOW_OVERLAY = 2;
    private static final int HIDE_OVERLAY = 3;
    private static final int SURFACE_SIZE = 4;
    private static final int PREPARED = 5;
    private static final int PREPARED_SEEK = 6;
    private static final int PREPARED_ERROR = 7;
    private static final int BUFFERING_END = 9;
    private static final int END_REACHED = 12;
    private static final int SCHEDULE_SUBTITLE = 13;

    /**
     * PERIOD_RATE_TIME is the rate timer period in milliseconds, and UNIT_RATE_TIME is the same
     * period in seconds (400 * 0.001 = 0.4). RateTimerTask adds that amount to both rate counters
     * on each tick.
     */
    private static final int PERIOD_RATE_TIME = 400; // ratetimer
    private static final float UNIT_RATE_TIME = PERIOD_RATE_TIME * 0.001f; // ratetimer

    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;

    private View mHeader;
    private ImageView mBack;
    private ImageView mFinish;
    private View mFastRewind;
    private ImageView mPlayPause;
    private View mFastForward;
    private View mPlayerControlRight;
    private TextView mRate;
    private View mLoading;
    private StrokeTextView mSubtitlesView;

    private ContentsDatabase2 cb;

    private ZonePlayerData data;

    /**
     * Furthest position in milliseconds once setMaxTime has run. Fast forward may not pass it, and
     * TimesTimerTask raises it as playback moves beyond it. Between the parse in setContents and
     * the setMaxTime call it briefly holds seconds.
     */
    private long mMaxTime;

    /**
     * Seek step in seconds, read from configuration; the rewind and forward listeners multiply it
     * by 1000.
     */
    private int mSkipTime;

    // 학습시간 타이머
    private Timer timerTimes;

    // LMS 전송 타이머
    private Timer timerLMS;

    // 인증 타이머
    Timer timerAuth;

    // 캡쳐방지 타이머
    private Timer timerDetectCapture;

    // DRM 타이머
    private Timer timerDRM;

    /**
     * True while the control overlay is visible. SHOW_OVERLAY and HIDE_OVERLAY test it, so
     * repeated messages change nothing.
     */
    private boolean mShowing;
    /**
     * Marks playback that TimesTimerTask and RateTimerTask should count. The play/pause, resume
     * and pause paths and READY events keep it up to date.
     */
    private boolean mPlaying;
    /**
     * While set, the study and rate tasks skip counting and LMSTimerTask sends nothing.
     * setPlayReady and startPlayBack clear it.
     */
    private boolean mPaused;

    /**
     * When true, the study, rate, LMS and auth tasks stop counting and sending; initVariables
     * resets it to false.
     */
    private boolean mFinished;

    /**
     * Set by seekTo and cleared by BUFFERING_END. While it is true, seekTo ignores new requests
     * and a READY event does not resend PREPARED, so a seek does not rerun the start-up work.
     */
    private boolean mBuffering;

    /**
     * mPlaySeekPosition is the resume point in milliseconds. mStudyTime counts seconds, starting
     * from data.studyTime. mUseMaxTime says whether the mMaxTime limit is active.
     */
    private long mPlaySeekPosition; // / 이어보기 위치
    private long mStudyTime; // / 학습시간
    private boolean mUseMaxTime;

    /**
     * Receives every touch from onTouchEvent, supplies the window layout params used by
     * startPopup, and calls onEvent back.
     */
    private PopupWindowResizeMoveMgr mResizeMoveMgr;

    // local(store player) 또는 외부 스트리밍 URL인지 체크한다.
    private boolean mLocalPlay;

    /**
     * Handler() binds to the looper of the thread that constructs the view. Background threads and
     * timer threads post preparePlayBack and icon or visibility changes through it.
     */
    private Handler mAsyncTaskHandler = new Handler();

    /**
     * Runs player state messages on the looper of the thread that built the view; getOwner returns
     * the view whose fields each case reads and writes.
     */
    private static class MediaPlayerHandler extends WeakHandler<ExoPopupPlayerView> {

        MediaPlayerHandler(ExoPopupPlayerView owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            ExoPopupPlayerView player = getOwner();

            switch (msg.what) {
                case FADE_OUT:
                    player.hideOverlay();
                    break;
                case SHOW_OVERLAY:
                    // The icon follows getPlayWhenReady at the moment the overlay appears, so it
                    // matches the player even if play state changed while the overlay was hidden.
                    if (!player.mShowing) {
                        player.mShowing = true;
                        if (player.player != null && player.player.getPlayWhenReady()) {
                            player.mPlayPause.setImageResource(R.drawable.vector_pause);
                        } else {
                            player.mPlayPause.setImageResource(R.drawable.vector_play);
                        }
                        player.mHeader.setVisibility(View.VISIBLE);
                        player.mFastRewind.setVisibility(View.VISIBLE);
                        player.mPlayPause.setVisibility(View.VISIBLE);
                        player.mFastForward.setVisibility(View.VISIBLE);
                        player.mPlayerControlRight.setVisibility(View.VISIBLE);
                    }
                    break;
                case HIDE_OVERLAY:
                    if (player.mShowing) {
                        player.mHeader.setVisibility(View.GONE);
                        player.mFastRewind.setVisibility(View.GONE);
                        player.mPlayPause.setVisibility(View.GONE);
                        player.mFastForward.setVisibility(View.GONE);
                        player.mPlayerControlRight.setVisibility(View.GONE);
                        player.mShowing = false;
                    }
                    break;
                // Sent each time the player reaches READY with playWhenReady set while no seek is
                // pending, so it arrives again after every pause and resume. startStudyTimer and
                // startDetectCaptureTimer ignore repeats while their timer exists; the rate, LMS,
                // auth and DRM starters cancel their timer and create a new one.
                case PREPARED:
                    player.startPlayBack();

                    player.stopLoadingAnimation();

                    if (player.data != null) {
                        player.startStudyTimer();
                        player.startRateTimer();
                    }

                    player.scheduleSubtitleListener();

                    player.startDetectCaptureTimer();

                    // LMS 전송주기가 0이 아닌경우
                    if (StringUtil.isNotBlank(player.data.lmsURL) && StringUtil.isNotBlank(player.data.lmsTime) && !StringUtil.equals(player.data.lmsTime, "0")) {
                        int sendTime = 0;
                        try {
                            sendTime = Integer.parseInt(player.data.lmsTime.trim());
                        } catch (NumberFormatException e) {
                        }
                        player.startLMSSend(0, sendTime);
                    }

                    // 인증 전송주기가 있는경우
                    if (StringUtil.isNotBlank(player.data.authUrl) && StringUtil.isNotBlank(player.data.authTime)) {
                        int authTime = 0;
                        try {
                            authTime = Integer.parseInt(player.data.authTime.trim());
                        } catch (NumberFormatException e) {
                        }
                        player.startAuthTimer(authTime, authTime);
                    }

                    // DRM 전송주기가 있는경우
                    if (StringUtil.isNotBlank(player.data.drmURL) && StringUtil.isNotBlank(player.data.drmTime) && !StringUtil.equals(player.data.drmTime, "0")) {
                        int drm = 0;
                        try {
                            drm = Integer.parseInt(player.data.drmTime.trim());
                        } catch (NumberFormatException e) {
                        }
                        player.startDRMSend(drm, drm);
                    }
                    break;
                // Repeats the PREPARED start-up and then seeks to mPlaySeekPosition. Its LMS and
                // DRM conditions check only the period, not the URL.
                case PREPARED_SEEK:
                    player.startPlayBack();

                    player.stopLoadingAnimation();

                    if (player.data != null) {
                        player.startStudyTimer();
                        player.startRateTimer();
                    }

                    player.scheduleSubtitleListener();

                    player.startDetectCaptureTimer();

                    // LMS 전송주기가 0이 아닌경우
                    if (StringUtil.isNotBlank(player.data.lmsTime) && !StringUtil.equals(player.data.lmsTime, "0")) {
                        int sendTime = 0;
                        try {
                            sendTime = Integer.parseInt(player.data.lmsTime.trim());
                        } catch (NumberFormatException e) {
                        }
                        player.startLMSSend(0, sendTime);
                    }

                    // 인증 전송주기가 있는경우
                    if (StringUtil.isNotBlank(player.data.authUrl) && StringUtil.isNotBlank(player.data.authTime)) {
                        int authTime = 0;
                        try {
                            authTime = Integer.parseInt(player.data.authTime.trim());
                        } catch (NumberFormatException e) {
                        }
                        player.startAuthTimer(authTime, authTime);
                    }

                    // DRM 전송주기가 있는경우
                    if (StringUtil.isNotBlank(player.data.drmTime)) {
                        int drm = 0;
                        try {
                            drm = Integer.parseInt(player.data.drmTime.trim());
                        } catch (NumberFormatException e) {
                        }
                        player.startDRMSend(drm, drm);
                    }

                    // 이어보기 위치로 이동
                    if (player.player != null) {
                        player.player.seekTo((int) player.mPlaySeekPosition);
                    }
                    break;
                // Shows the error toast with code 100 only while mPlaying is false; an error
                // during playback shows no toast.
                case PREPARED_ERROR:
                    if (!player.mPlaying) {
                        player.dialogError(100);
                    }
                    break;
                // Follows every READY-with-playWhenReady event, clearing the flag seekTo set and
                // hiding the loading view.
                case BUFFERING_END:
                    player.mBuffering = false;
                    player.stopLoadingAnimation();
                    break;
                // Arrives 300 ms after STATE_ENDED. It switches the icon to play (animated on API
                // 23 and up), shows the end toast and stops the popup service.
                case END_REACHED:
                    player.mPlaying = false;

                    if (Build.VERSION.SDK_INT >= 23) {
                        player.mPlayPause.setImageResource(R.drawable.avd_morph_pause_play);
                        ((Animatable) player.mPlayPause.getDrawable()).start();
                    } else {
                        player.mPlayPause.setImageResource(R.drawable.vector_play);
                    }


                    player.dialogEndReached();
                    new PopupPlayerService().stopService(player.getContext());
                    break;
                // Polling loop: passes the current position for the selected subtitle index to the
                // track, then queues itself again 500 ms later. One message keeps the loop running
                // until cancelScheduleSubtitle removes it.
                case SCHEDULE_SUBTITLE:
                    if (player.player != null) {
                        player.mSmiTrack.onTimedEvent(player.data.subtitlesIndex, player.player.getCurrentPosition());
                    }
                    player.mMediaPlayerHandler.sendEmptyMessageDelayed(SCHEDULE_SUBTITLE, 500);
                    break;
            }
        }
    }

    /**
     * Built during field initialization, so it binds to the looper of the constructing thread,
     * like the other handlers.
     */
    private final Handler mMediaPlayerHandler = new MediaPlayerHandler(this);

    /**
     * 전체 화면 플레이어로 돌아가기
     */
    private final View.OnClickListener mBackListener = new View.OnClickListener() {
        public void onClick(View v) {

            // Writes the position and study time into data in seconds, and the progress time only
            // while the limit is active; an empty string otherwise. The chosen activity receives
            // data through its static setContentsData.
            data.playCurTime = Long.toString(player.getCurrentPosition() / 1000);
            data.studyTime = Long.toString(mStudyTime);

            if (mUseMaxTime) {
                data.progressTime = Long.toString(mMaxTime / 1000);
            } else {
                data.progressTime = "";
            }
            new PopupPlayerService().stopService(getContext());

            Intent intent = null;

            // Choice of activity: offRatePlay goes to MediaPlayerActivity. Otherwise decoder mode
            // 1 goes to ExoPlayer2Activity, and any other mode goes to MediaPlayer2Activity on API
            // 23 and up or MediaPlayerActivity below.
            if (data.offRatePlay) {
                MediaPlayerActivity.setContentsData(data);
                intent = new Intent(mContext, MediaPlayerActivity.class);
            } else {
                // decoderMode == 1 : first use exoplayer2
                int decoderMode = ConfigurationManager.getDecoderMode(mContext);
                if (decoderMode == 1) {
                    ExoPlayer2Activity.setContentsData(data);
                    intent = new Intent(mContext, ExoPlayer2Activity.class);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        MediaPlayer2Activity.setContentsData(data);
                        intent = new Intent(mContext, MediaPlayer2Activity.class);
                    } else {
                        MediaPlayerActivity.setContentsData(data);
                        intent = new Intent(mContext, MediaPlayerActivity.class);
                    }
                }
            }

            intent.setAction(ACTION_RETURN_FROM_POPUP);
            // Android needs NEW_TASK when an activity is started from a context that is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    };

    /**
     * Close button: stops the popup service without writing the position or times back into data.
     */
    private final View.OnClickListener mFinishListener = new View.OnClickListener() {
        public void onClick(View v) {
            new PopupPlayerService().stopService(getContext());
        }
    };

    /**
     * Registered by startHDMIReceiver. When the "state" extra is true it pauses playback and calls
     * dialogMiracastDetect, which pauses again if needed and stops the popup service.
     */
    private class HDMIPluggedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String extra = intent.getAction();
                if (StringUtil.equals(extra, "android.intent.action.HDMI_PLUGGED") || StringUtil.equals(extra, "com.sonyericsson.intent.action.HDMI_EVENT")) {
                    boolean connected = intent.getBooleanExtra("state", false);
                    if (connected) {
                        if (player != null && player.getPlayWhenReady()) {
                            pausePlay();
                        }
                        dialogMiracastDetect();
                    }
                }
            }
        }
    }

    /**
     * Used by setSubtitlesBundles to fill a cache file for each remote subtitle URL. It is created
     * during field initialization, after super has set the context.
     */
    private SubtitlesFileManager mSubtitlesFileMgr = new SubtitlesFileManager(getContext());

    /**
     * Adapter between MultiSmiTrack and this view. Time queries return 0 and the notification
     * calls do nothing, because the SCHEDULE_SUBTITLE loop pushes positions into the track
     * instead.
     */
    private class PlayerMediaTimeProvider implements MediaTimeProvider {

        @Override
        public long getCurrentTimeUs(boolean precise, boolean monotonic)
                throws IllegalStateException {
            return 0;
        }

        /**
         * Initializes from the local copy when one is given, and from the path alone otherwise.
         */
        @Override
        public void scheduleUpdate(OnMediaTimeListener listener, String path, String localPath, String charsetName) {
            if (StringUtil.isNotBlank(localPath)) {
                listener.initialize(path, localPath, charsetName);
            } else {
                listener.initialize(path, charsetName);
            }
        }

        @Override
        public void scheduleUpdate(OnMediaTimeListener listener, ArrayList<SubtitlesData> subtitlesData) {
            if (listener != null) {
                listener.initialize(subtitlesData);
            }
        }

        @Override
        public void cancelNotifications(OnMediaTimeListener listener) {
        }

        @Override
        public void notifyAt(long timeUs, OnMediaTimeListener listener) {
        }

        /**
         * Result 0 marks subtitles as present, which lets scheduleSubtitleListener start the
         * polling loop.
         */
        @Override
        public void onPrepared(int result) {
            if (result == 0) {
                mExistSubtitles = true;
            }
        }

        /**
         * On success it posts a refresh of the selected track when the index is above 0, then
         * starts subtitle polling.
         */
        @Override
        public void onPrepared(int result, final ArrayList<SubtitlesData> parsedData) {
            if (result == 0) {
                mExistSubtitles = true;
                mAsyncTaskHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<String> list = new ArrayList<String>();
                        for (int i = 0; i < parsedData.size(); i++) {
                            list.add(parsedData.get(i).subtitlesTitle);
                        }
                        if (data.subtitlesIndex > 0) {
                            mSmiTrack.refreshSubtitles(data.subtitlesIndex);
                        }
                    }
                });
                scheduleSubtitleListener();
            }
        }

        /**
         * Subtitle text may carry markup, so it is converted with Html.fromHtml before it is shown
         * in the stroke text view.
         */
        @Override
        public void onData(SmiData smiData) {
            mSubtitlesView.setText(Html.fromHtml(smiData.getText()));
        }
    }

    /**
     * Guards scheduleSubtitleListener and cancelScheduleSubtitle. The time provider sets it true
     * on success; setSubtitlesBundles sets it false when no usable subtitle remains.
     */
    private boolean mExistSubtitles;

    private PlayerMediaTimeProvider mMediaTimeProvider = new PlayerMediaTimeProvider();

    private MultiSmiTrack mSmiTrack = new MultiSmiTrack();

    /**
     * Keeps only usable subtitles and renumbers subtitlesID from 0 in kept order. For example,
     * three local entries whose second path is blank become IDs 0 and 1. Remote entries are kept
     * only when the download result is 0, and they take the cache file path. The list in data is
     * then replaced in place.
     */
    public void setSubtitlesBundles() {
        ArrayList<SubtitlesData> arrays = new ArrayList<SubtitlesData>();
        if (mLocalPlay) {
            int index = 0;
            for (SubtitlesData sub : data.arrayListSubtitles) {
                if (StringUtil.isNotBlank(sub.subtitlesPath)) {
                    sub.subtitlesID = index;
                    arrays.add(sub);
                    index++;
                }
            }
        } else {
            int validIndex = 0;
            for (SubtitlesData sub : data.arrayListSubtitles) {
                if (StringUtil.isNotBlank(sub.subtitlesURL)) {
                    // Each remote URL maps to its own cache file; any non-zero result from
                    // getSubtitlesFile drops the entry.
                    File target = mSubtitlesFileMgr.createCacheFile(getContext(), sub.subtitlesURL);
                    int result = mSubtitlesFileMgr.getSubtitlesFile(sub.subtitlesURL, target);
                    if (result == 0) {
                        sub.subtitlesID = validIndex;
                        sub.subtitlesPath = target.getAbsolutePath();
                        arrays.add(sub);
                        validIndex++;
                    }
                }
            }
        }
        data.arrayListSubtitles.clear();
        data.arrayListSubtitles.addAll(arrays);
        // With at least one entry left, the track receives the time provider and the list.
        // Otherwise mExistSubtitles stays false, so polling never starts.
        if (data.arrayListSubtitles != null && data.arrayListSubtitles.size() > 0) {
            mSmiTrack.setTimeProvider(mMediaTimeProvider, data.arrayListSubtitles);
        } else {
            mExistSubtitles = false;
        }
    }

    /**
     * Treats content URIs, localhost HTTP and file URLs as local; a blank value is not local. The
     * result sets mLocalPlay, which chooses subtitle paths or URLs, the DRM "mode" value and
     * whether progress is saved locally.
     */
    private boolean isLocalData(String mrl) {
        return StringUtil.isNotBlank(mrl) && (StringUtil.startsWith(mrl, "content") || StringUtil.startsWith(mrl, "http://localhost") || StringUtil.startsWith(mrl, "file://"));
    }

    private SimpleExoPlayer player;
    private MediaSource mediaSource;

    /**
     * Last video size reported by onVideoSizeChanged.
     */
    private int mVideoWidth;
    private int mVideoHeight;

    /**
     * Inflates the layout into this view, wires the controls and the surface, then creates the
     * player. data must already be set, because the resize manager reads data.videoWidth and
     * data.videoHeight.
     */
    private void init() {

        inflate(getContext(), R.layout.popup_exo_player, this);

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        setClickable(true);

        mResizeMoveMgr = new PopupWindowResizeMoveMgr(this, data.videoWidth, data.videoHeight, this);

        mHeader = findViewById(R.id.player_header);
        mBack = (ImageView) findViewById(R.id.player_back);
        mFinish = (ImageView) findViewById(R.id.player_finish);
        mLoading = findViewById(R.id.player_loading);
        mFastRewind = findViewById(R.id.player_fast_rewind);
        mPlayPause = (ImageView) findViewById(R.id.player_play);
        mFastForward = findViewById(R.id.player_fast_forward);
        mPlayerControlRight = findViewById(R.id.player_controller_right);
        mRate = (TextView) findViewById(R.id.player_rate);
        View rateUp = findViewById(R.id.rate_up);
        View rateDown = findViewById(R.id.rate_down);
        mSubtitlesView = (StrokeTextView) findViewById(R.id.subtitles_view);

        mBack.setOnClickListener(mBackListener);
        mFinish.setOnClickListener(mFinishListener);

        mFastRewind.setOnClickListener(mFastRewindListener);
        mPlayPause.setOnClickListener(mPlayPauseListener);
        mFastForward.setOnClickListener(mFastForwardListener);

        rateUp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onRateUp();
            }
        });

        rateDown.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onRateDown();
            }
        });

        mSurfaceView = (SurfaceView) findViewById(R.id.surface_player);
        // setSecure keeps the surface content out of screenshots and non-secure displays. It is
        // applied only on API 17 and up, and only when configuration disallows capture.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            boolean allowCapture = ConfigurationManager.getAllowCapture(getContext());
            if (!allowCapture) {
                mSurfaceView.setSecure(true);
            }
        }
        mSurfaceHolder = mSurfaceView.getHolder();
        // surfaceCreated attaches the player to this holder once the surface exists.
        mSurfaceHolder.addCallback(mSurfaceCallback);

        cb = ContentsDatabase2.getInstance(getContext());
        mSkipTime = ConfigurationManager.getFastSeekTime(getContext());

        // Runs last, after the views exist, because the player listeners update mPlayPause.
        initPlayer();
    }

    /**
     * Creates a SimpleExoPlayer with an adaptive track selector and registers the event and video
     * listeners. surfaceCreated calls it again if stopPopup has released the player.
     */
    private void initPlayer() {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        player = ExoPlayerFactory.newSimpleInstance(getContext(), trackSelector);
        player.addListener(mPlayerEventListener);
        player.addVideoListener(mVideoListener);
    }

    /**
     * @param data 재생할 컨텐츠 데이터
     */
    public ExoPopupPlayerView(Context context, ZonePlayerData data) {
        super(context);

        // startPopup runs setContents only when data is non-null, so playback needs this
        // constructor.
        this.mContext = context;
        this.data = data;

        init();
    }

    public ExoPopupPlayerView(Context context) {
        super(context);

        init();
    }

    /**
     * Adds the view to the window with the manager's layout params, keeps the screen on, and
     * starts the HDMI and media-router watchers. It shows the loading view when paused, then runs
     * setContents on a new thread. Nothing happens when no WindowManager is returned.
     */
    public void startPopup() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Point point = new Point();
            wm.getDefaultDisplay().getSize(point);

            wm.addView(this, mResizeMoveMgr.getLayoutParam());

            setKeepScreenOn(true);

            startHDMIReceiver();
            startMediaRouterCallback();

            if (mPaused) {
                startLoadingAnimation();
            }

            // setContents does the subtitle setup off the main thread and posts playback
            // preparation back through mAsyncTaskHandler.
            Thread bgThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    if (data != null) {
                        setContents(data);
                    }
                }
            });
            bgThread.start();
        }
    }

    public void stopPopup() {
        // Saves the current rate so the next session starts at the same speed, since setContents
        // reads it back.
        ConfigurationManager.setPlayRate(getContext(), mCurrentPlayRate);

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.removeView(this);
        }
        setKeepScreenOn(false);

        stopHDMIReceiver();
        stopMediaRouterCallback();

        // Must run before the release below: its final LMS send reads the player's duration and
        // position.
        stopAllTimerScheduler();

        initVariables();

        // Nulling the player lets surfaceCreated build a new one if the surface appears again.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // After a configuration change such as rotation, the window is kept inside the new bounds
        // and resized.
        mResizeMoveMgr.checkMovingRange();
        mResizeMoveMgr.resizePopupPlayView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // should override ontouch event
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // Returns true for every event so the window keeps receiving MOVE and UP after DOWN.
            // The pointer cases give the manager multi-touch input.
            case MotionEvent.ACTION_DOWN:
                mResizeMoveMgr.touchDown(event);
                break;
            case MotionEvent.ACTION_UP:
                mResizeMoveMgr.touchUp(event);
                break;
            case MotionEvent.ACTION_MOVE:
                mResizeMoveMgr.touchMove(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mResizeMoveMgr.touchPointerDown(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mResizeMoveMgr.touchPointerUp(event);
                break;
        }

        return true;
    }

    @Override
    public void onEvent(MotionEvent event, int keyCode, int x, int y) {
        // Callback from the resize manager that toggles the overlay.
        if (!mShowing) {
            showOverlay();
        } else {
            hideOverlay();
        }
    }

    /**
     * 이어보기 위치를 계산하고 재생 준비
     */
    private void preparePlayBack(String path, String position) {
        // The position is given in seconds. For example, "90" becomes 90000 ms, while a blank,
        // non-numeric, zero or negative value gives 0 and playback starts from the beginning.
        long playTime = 0;
        try {
            playTime = Long.parseLong(position);
        } catch (NumberFormatException e) {

        }

        if (playTime > 0) {
            mPlaySeekPosition = playTime * 1000; // second to ms
        } else {
            mPlaySeekPosition = 0;
        }

        setPlayReady(path, mPlaySeekPosition);
    }

    private void setMaxTime(long maxTime) {
        mUseMaxTime = true;
        // Converts seconds to milliseconds; for example, 300 becomes 300000.
        mMaxTime = maxTime * 1000; // second to ms
    }

    private void notUseMaxTime() {
        mUseMaxTime = false;
    }

    private void setPlayReady(String path, long position) {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getContext(), Util.getUserAgent(getContext(), "zoneplayer"), bandwidthMeter);
        // Builds an extractor-based source for the path with DefaultDataSourceFactory and the
        // "zoneplayer" user agent, then prepares the player.
        mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(path));
        player.prepare(mediaSource);

        // The label shows the saved rate; any rate other than 1.0 is applied before playback
        // begins.
        mRate.setText("X " + Lib.formatRateString(mCurrentPlayRate));
        if (mCurrentPlayRate != 1.0f) {
            try {
                setPlaybackParams(mCurrentPlayRate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // With a resume point, the player seeks first and then starts, unless the view was paused;
        // in that case it hides loading and shows the play icon. mPaused is cleared afterwards
        // either way.
        if (position > 0) {
            player.seekTo(position);
            if (!mPaused) {
                player.setPlayWhenReady(true);
            } else {
                stopLoadingAnimation();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mPlayPause.setImageResource(R.drawable.avd_morph_pause_play);
                    ((Animatable) mPlayPause.getDrawable()).start();
                } else {
                    mPlayPause.setImageResource(R.drawable.vector_play);
                }
            }
        } else {
            player.setPlayWhenReady(true);
        }

        mPaused = false;
    }

    private View.OnClickListener mFastRewindListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // For example, at 5 s with a 10 s step the target is -5000 ms, clamped to 0.
            long position = player.getCurrentPosition() - (mSkipTime * 1000);
            if (position < 0) {
                position = 0;
            }

            seekTo(position);
        }
    };

    private View.OnClickListener mFastForwardListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // With the limit active, the target is clamped. For example, a limit of 60000 ms at
            // 55000 ms with a 10 s step gives 65000, so the seek goes to 60000 and a toast
            // explains why. seekTo may still move it back near the end of the media.
            long position = player.getCurrentPosition() + (mSkipTime * 1000);

            if (mUseMaxTime) {
                if (position > mMaxTime) {
                    seekTo((int) mMaxTime);
                    toast(getResources().getString(R.string.toast_cannot_over_max_time));
                } else {
                    seekTo(position);
                }
            } else {
                seekTo(position);
            }
        }
    };

    private View.OnClickListener mPlayPauseListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Toggles on getPlayWhenReady and updates mPlaying for the timers. The icon change is
            // posted, and the overlay is shown after every tap.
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
            showOverlay();
        }
    };

    private Player.EventListener mPlayerEventListener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // READY with playWhenReady sends PREPARED only when no seek is pending, and always
            // sends BUFFERING_END. The icon is set here directly.
            if (playbackState == Player.STATE_READY && playWhenReady) {
                if (!mBuffering) {
                    mMediaPlayerHandler.sendEmptyMessage(PREPARED);
                }
                mPlaying = true;
                mMediaPlayerHandler.sendEmptyMessage(BUFFERING_END);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mPlayPause.setImageResource(R.drawable.avd_morph_play_pause);
                    ((Animatable) mPlayPause.getDrawable()).start();
                } else {
                    mPlayPause.setImageResource(R.drawable.vector_pause);
                }
            }
            if (playbackState == Player.STATE_ENDED) {
                // The end message is delayed 300 ms after STATE_ENDED.
                mMediaPlayerHandler.sendEmptyMessageDelayed(END_REACHED, 300);
            }
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // Every player error is reported as PREPARED_ERROR.
            mMediaPlayerHandler.sendEmptyMessage(PREPARED_ERROR);
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        @Override
        public void onSeekProcessed() {
        }
    };

    private VideoListener mVideoListener = new VideoListener() {
        @Override
        public void onVideoSizeChanged(int width, int height, int un_applied_RotationDegrees, float pixelWidthHeightRatio) {
            // Stores the size and sends SURFACE_SIZE.
            mVideoWidth = width;
            mVideoHeight = height;
            mMediaPlayerHandler.sendEmptyMessage(SURFACE_SIZE);
        }

        @Override
        public void onRenderedFirstFrame() {

        }
    };

    private SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Rebuilds the player if stopPopup released it, then binds it to the new surface.
            if (player == null) {
                initPlayer();
            }
            player.setVideoSurfaceHolder(holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder arg0) {
        }
    };

    private void startLoadingAnimation() {
        if (mLoading != null) {
            mLoading.setVisibility(View.VISIBLE);
        }
    }

    private void stopLoadingAnimation() {
        if (mLoading != null) {
            mLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the flags the timers check, then starts the player if one exists.
     */
    private void startPlayBack() {
        mPlaying = true;
        mPaused = false;

        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    private void initVariables() {
        // Resets the flags and sets the saved pause progress in configuration to 0.
        mPlaying = false;

        mFinished = false;

        mPaused = false;

        ConfigurationManager.setPauseProgress(getContext(), 0);
    }

    private void seekTo(long position) {
        // Ignored while an earlier seek has not reached READY. A target inside the last 10 s of
        // the duration moves back 10 s: with a duration of 120000 ms, a request of 115000 is above
        // 110000 and becomes 105000. mBuffering is set only when a player exists.
        if (mBuffering) {
            return;
        }

        startLoadingAnimation();

        if (player != null) {
            final long MAX_DURATION = player.getDuration() - (long) 10000;
            if (position > MAX_DURATION) {
                position -= 10000;
            }

            mBuffering = true;

            player.seekTo((int) position);
        }
    }

    private void resumePlay() {
        // Acts only when the player is not already set to play. The icon change is posted so it
        // runs on mAsyncTaskHandler's looper.
        if (player != null && !player.getPlayWhenReady()) {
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
    }

    private void pausePlay() {
        // The icon change is posted because pausePlay is also reached from timer threads, for
        // example through dialogDRMError from DRMTimerTask.
        if (player != null && player.getPlayWhenReady()) {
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
        }
    }

    private void showOverlay() {
        // Removing the pending message first leaves at most one SHOW_OVERLAY queued.
        mMediaPlayerHandler.removeMessages(SHOW_OVERLAY);
        mMediaPlayerHandler.sendEmptyMessage(SHOW_OVERLAY);
    }

    private void hideOverlay() {
        mMediaPlayerHandler.removeMessages(HIDE_OVERLAY);
        mMediaPlayerHandler.sendEmptyMessage(HIDE_OVERLAY);
    }

    // 모든 타이머 스케쥴 삭제
    private void stopAllTimerScheduler() {
        // The final report goes first, while the player still holds the position. Then come the
        // auth end notice and the timer cancels, and finally the subtitle polling stops.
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

    private void setContents(ZonePlayerData data) {
        // Runs on startPopup's background thread; only the final step is posted to the view's
        // handler.
        mLocalPlay = isLocalData(data.mrl);

        if (ConfigurationManager.getUseSubtitles(getContext())) {
            setSubtitlesBundles();
        }

        // 타이머 사용을 위한 변수
        try {
            // A parse failure keeps the previous value, which is 0 for a new view.
            mStudyTime = Long.parseLong(data.studyTime);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            mMaxTime = Long.parseLong(data.progressTime);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // For example, progressTime "300" gives mMaxTime 300, which setMaxTime turns into 300000
        // ms. A value of "0", or one that failed to parse, leaves the limit off.
        if (mMaxTime > 0) {
            setMaxTime(mMaxTime);
        } else {
            notUseMaxTime();
        }

        // rate
        mCurrentPlayRate = ConfigurationManager.getPlayRate(getContext());

        // the player and its views are used on the main thread
        mAsyncTaskHandler.post(new Runnable() {
            @Override
            public void run() {
                preparePlayBack(data.mrl, data.playCurTime);
            }
        });
    }

    /**
     * First tick after 1 s, then every second. A timer that already exists is kept, so repeated
     * PREPARED messages don't add counters.
     */
    private void startStudyTimer() {
        mPlaying = true;
        if (timerTimes == null) {
            timerTimes = new Timer();
            timerTimes.schedule(new TimesTimerTask(), 1 * 1000, 1 * 1000);
        }
    }

    private void stopStudyTimer() {
        if (timerTimes != null) {
            timerTimes.cancel();
            timerTimes = null;
        }
    }

    private void startLMSSend(long startTime, long sendTime) {
        // A period of 0 means no LMS timer. Periods under 10 s are raised to 10. For example,
        // startLMSSend(0, 5) sends at once and then every 10 s.
        if (sendTime == 0) {
            return; // NO USE TIMER
        }

        stopLMSSend();
        timerLMS = new Timer();
        if (sendTime < 10) {
            sendTime = 10;
        }
        timerLMS.schedule(new LMSTimerTask(), startTime * 1000, sendTime * 1000);
    }

    private void stopLMSSend() {
        if (timerLMS != null) {
            timerLMS.cancel();
            timerLMS = null;
        }
    }

    void startAuthTimer(long startTime, long sendTime) {
        // Requires authUrl, authTime and authKey. A period of 0 schedules a single request after
        // the delay; other periods are raised to at least 10 s.
        if (data == null
                || !StringUtil.isNotBlank(data.authUrl)
                || !StringUtil.isNotBlank(data.authTime)
                || !StringUtil.isNotBlank(data.authKey)) {
            return;
        }

        stopAuthTimer();

        timerAuth = new Timer();
        if (sendTime == 0) {
            timerAuth.schedule(new AuthTimerTask(), startTime * 1000);
        } else {
            if (sendTime < 10) {
                sendTime = 10;
            }
            timerAuth.schedule(new AuthTimerTask(), startTime * 1000, sendTime * 1000);
        }
    }

    private void stopAuthTimer() {
        if (timerAuth != null) {
            timerAuth.cancel();
            timerAuth = null;
        }
    }

    private void startDetectCaptureTimer() {
        // Runs only when configuration disallows capture: first check after 3 s, then every 3 s.
        boolean allowCapture = ConfigurationManager.getAllowCapture(getContext());
        if (allowCapture) {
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

    private void startDRMSend(long startTime, long sendTime) {
        // Same rules as the LMS timer: 0 means no timer and periods under 10 s become 10.
        if (sendTime == 0) {
            return;
        }

        stopDRMSend();
        timerDRM = new Timer();
        if (sendTime < 10) {
            sendTime = 10;
        }
        timerDRM.schedule(new DRMTimerTask(), startTime * 1000, sendTime * 1000);
    }

    private void stopDRMSend() {
        if (timerDRM != null) {
            timerDRM.cancel();
            timerDRM = null;
        }
    }

    private void scheduleSubtitleListener() {
        // Does nothing without subtitles. The view's visibility follows the subtitle setting,
        // posted to the view's handler.
        if (!mExistSubtitles) {
            return;
        }

        if (ConfigurationManager.getUseSubtitles(getContext())) {
            mAsyncTaskHandler.post(new Runnable() {
                @Override
                public void run() {
                    mSubtitlesView.setVisibility(View.VISIBLE);
                }
            });
        } else {
            mAsyncTaskHandler.post(new Runnable() {
                @Override
                public void run() {
                    mSubtitlesView.setVisibility(View.GONE);
                }
            });
        }

        // Removing before sending keeps a single polling chain, even though both PREPARED and the
        // provider's onPrepared call this method.
        mMediaPlayerHandler.removeMessages(SCHEDULE_SUBTITLE);
        mMediaPlayerHandler.sendEmptyMessageDelayed(SCHEDULE_SUBTITLE, 0);
    }

    private void cancelScheduleSubtitle() {
        // Removing the queued message breaks the SCHEDULE_SUBTITLE loop, since each run only
        // requeues itself.
        if (mExistSubtitles) {
            mMediaPlayerHandler.removeMessages(SCHEDULE_SUBTITLE);
        }
    }

    private void startSingleLMSSend() {
        if (data == null || getContext() == null) {
            return;
        }

        // Duration and position are read on the calling thread before the worker starts, because
        // stopPopup releases the player right after this returns.
        final long durationTime = player.getDuration() / 1000;
        final long playCurTime = player.getCurrentPosition() / 1000;

        Thread bgThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // Saves to the local store first, using the current position both as the resume
                // point and as the position for the progress rate.
                saveLMSInfoToLocalDB(playCurTime, mStudyTime, (mMaxTime / 1000), durationTime, playCurTime);

                if (data != null) {
                    // Ten name=value slots for makeSendLMSParam; slots left empty are dropped.
                    // ext-info is URL-encoded in EUC-KR.
                    String[] values = {"", "", "", "", "", "", "", "", "", ""};
                    values[0] = "site-id=" + data.siteID;
                    values[1] = "user-id=" + data.userID;
                    try {
                        if (data.extInfo != null) {
                            values[2] = "ext-info=" + URLEncoder.encode(data.extInfo, "EUC-KR");
                        }
                    } catch (UnsupportedEncodingException e) {
                        values[2] = "ext-info=";
                    }
                    values[3] = "duration-time=" + durationTime;
                    values[4] = "play-cur-time=" + playCurTime;
                    if (mUseMaxTime) {
                        values[5] = "progress-time=" + (mMaxTime / 1000);
                    } else {
                        values[5] = "progress-time=";
                    }
                    values[6] = "normal-time=" + getNormalTime();
                    values[7] = "rate-time=" + getRateTime();
                    values[8] = "bookmark-list=" + makeBookmarkList();
                    values[9] = "device-info=" + Lib.getDeviceUUID(getContext());

                    String requestURL = makeSendLMSParam(values);
                    int lmsTime = 0;
                    try {
                        lmsTime = Integer.parseInt(data.lmsTime);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // Periods over 30 s allow up to five POSTs, 1 s apart, until a response
                    // contains the character "1" anywhere. Shorter periods send once and ignore
                    // the result.
                    if (lmsTime > 30) {
                        for (int i = 0; i < 5; i++) {
                            String result = new NetworkManager(getContext()).httpPost(data.lmsURL, requestURL, null);
                            if (StringUtil.contains(result, "1")) {
                                break;
                            }
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        new NetworkManager(getContext()).httpPost(data.lmsURL, requestURL, null);
                    }

                    // 타이머 0으로 사용
                    mStudyTime = 0;
                    // The counters are reset after the report, so the next session's report starts
                    // from zero.
                    mMaxTime = 0;
                    if (data != null) {
                        data.mNormalTime = 0;
                        data.mRateTime = 0;
                    }
                }
            }
        });
        bgThread.start();
    }

    /**
     * Builds a JSON array of title/time objects from the bookmarks and URL-encodes it in EUC-KR;
     * an unsupported encoding gives an empty string.
     */
    private String makeBookmarkList() {
        JSONArray jarray = new JSONArray();
        for (BookmarkData pc : data.arrayListBookmark) {
            JSONObject json = new JSONObject();
            try {
                json.put("title", pc.title);
                json.put("time", pc.startTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jarray.put(json);
        }

        String result = "";
        try {
            result = URLEncoder.encode(jarray.toString(), "EUC-KR");
        } catch (UnsupportedEncodingException e) {
        }

        return result;
    }

    private String makeSendLMSParam(String... values) {
        // Joins the non-blank values, each followed by "&". For example, ("site-id=a", "",
        // "user-id=b") gives "site-id=a&user-id=b&".
        StringBuilder sb = new StringBuilder();
        for (String v : values) {
            if (StringUtil.isNotBlank(v)) {
                sb.append(v).append("&");
            }
        }

        return sb.toString();
    }

    private String makeSendURL(String referenceURL, String... values) {
        String result = null;
        // Appends "?" when the URL has no query yet and "&" otherwise, then adds each non-blank
        // value followed by "&". A blank reference returns null.
        if (StringUtil.isNotBlank(referenceURL)) {
            String delim = referenceURL.contains("?") ? "&" : "?";
            StringBuilder sb = new StringBuilder(referenceURL + delim);
            for (String v : values) {
                if (StringUtil.isNotBlank(v)) {
                    sb.append(v).append("&");
                }
            }

            result = sb.toString();
        }
        return result;
    }

    private void saveLMSInfoToLocalDB(long continueTime, long studyTime, long progressTime, long durationTime, long playCurtime) {
        // Saves only for local play with a fileID. studyRate is the position as a truncated
        // percentage of the duration; for example, 30 of 120 gives 25. The progress value is
        // stored as null when the limit is off.
        if (mLocalPlay && StringUtil.isNotBlank(data.fileID)) {
            int studyRate = (int) (playCurtime / (float) durationTime * 100);
            if (mUseMaxTime) {
                cb.saveStudyProgress(data.fileID, Long.toString(continueTime), Long.toString(studyTime), Long.toString(progressTime), studyRate);
            } else {
                cb.saveStudyProgress(data.fileID, Long.toString(continueTime), Long.toString(studyTime), null, studyRate);
            }
        }
    }

    private boolean parseLMSResponse(final String response) {
        // True only when the JSON has code "1"; a blank response, invalid JSON or a missing code
        // all give false.
        if (StringUtil.isNotBlank(response)) {
            try {
                JSONObject json = new JSONObject(response);
                String result = null;
                if (json.has("code")) {
                    result = json.getString("code");
                }
                return StringUtil.equals(result, "1");
            } catch (JSONException e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /// ////////// second screen
    private HDMIPluggedReceiver hdmiReceiver;

    private void startHDMIReceiver() {
        // Registers once, and only when configuration disallows a second screen. It listens for
        // the two HDMI plug actions handled by HDMIPluggedReceiver.
        if (hdmiReceiver != null) {
            return;
        }

        boolean allowMiracast = ConfigurationManager.getAllowMiracast(getContext());
        if (!allowMiracast) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.HDMI_PLUGGED");
            filter.addAction("com.sonyericsson.intent.action.HDMI_EVENT");

            hdmiReceiver = new HDMIPluggedReceiver();
            getContext().registerReceiver(hdmiReceiver, filter);
        }
    }

    private void stopHDMIReceiver() {
        // Unregisters under the same configuration check and clears the field, so
        // startHDMIReceiver can register again.
        boolean allowMiracast = ConfigurationManager.getAllowMiracast(getContext());
        if (!allowMiracast) {
            if (hdmiReceiver != null) {
                getContext().unregisterReceiver(hdmiReceiver);
                hdmiReceiver = null;
            }
        }
    }

    private MediaRouter mMediaRouter;
    private MediaRouter.SimpleCallback mMediaRouterCallback;

    private void startMediaRouterCallback() {
        // Needs API 17 and up. When a second screen is disallowed, it reports a presentation
        // display already on the live-video route, then watches for display changes on that route.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return;
        }

        if (mMediaRouter != null && mMediaRouterCallback != null) {
            return;
        }

        boolean allowMiracast = ConfigurationManager.getAllowMiracast(getContext());
        if (!allowMiracast) {
            mMediaRouter = (MediaRouter) getContext().getSystemService(Context.MEDIA_ROUTER_SERVICE);
            if (mMediaRouter != null) {
                if (mMediaRouter.getSelectedRoute(MediaRouter.ROUTE_TYPE_LIVE_VIDEO).getPresentationDisplay() != null) {
                    dialogMiracastDetect();
                }
            }

            mMediaRouterCallback = new MediaRouter.SimpleCallback() {

                @Override
                public void onRoutePresentationDisplayChanged(MediaRouter router, MediaRouter.RouteInfo route) {
                    if (route.getPresentationDisplay() != null) {
                        dialogMiracastDetect();
                    }
                }
            };

            mMediaRouter.addCallback(MediaRouter.ROUTE_TYPE_LIVE_VIDEO, mMediaRouterCallback);
        }
    }

    private void stopMediaRouterCallback() {
        // Only the callback is cleared; mMediaRouter stays set, so the guard in
        // startMediaRouterCallback lets a later call add a new callback.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return;
        }

        if (mMediaRouter == null || mMediaRouterCallback == null) {
            return;
        }

        boolean allowMiracast = ConfigurationManager.getAllowMiracast(getContext());
        if (!allowMiracast) {
            mMediaRouter.removeCallback(mMediaRouterCallback);
            mMediaRouterCallback = null;
        }
    }

    // 특정프로세스 감지

    private class DetectCaptureTask extends TimerTask {
        /**
         * On each tick, every listed process name is checked with Lib.isRunningProcess. A match
         * posts a pause and dialogCaptureDetect, which stops this timer and the popup service.
         */
        private final String[] detectProcess = {"com.rsupport", "com.ahranta.android.scrd.m"};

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

    private String makeDRMURL(ZonePlayerData data) {
        // Returns null unless userID and drmURL are set. Appends site-id, user-id, EUC-KR-encoded
        // ext-info (raw text if encoding fails), device-info, status=1, and mode DRM for local
        // play or STREAMING otherwise, joined with "?" or "&" as the base URL needs.
        if (getContext() == null) {
            return null;
        }

        String result = null;

        String delim = "?";
        if (data != null && StringUtil.isNotBlank(data.userID) && StringUtil.isNotBlank(data.drmURL)) {
            if (data.drmURL.contains("?")) {
                delim = "&";
            }

            String extInfo = "";
            if (StringUtil.isNotBlank(data.extInfo)) {
                try {
                    extInfo = URLEncoder.encode(data.extInfo, "EUC-KR");
                } catch (UnsupportedEncodingException e) {
                    extInfo = data.extInfo;
                }
            }

            result = data.drmURL + delim + "site-id" + "=" + data.siteID + "&" + "user-id" + "=" + data.userID + "&" + "ext-info"
                    + "=" + extInfo + "&" + "device-info" + "=" + Lib.getDeviceUUID(getContext()) + "&" + "status" + "=" + "1" + "&" + "mode" + "=" + (mLocalPlay ? "DRM" : "STREAMING");
        }
        return result;
    }

    private void parseAuthResponse(JSONObject result) {
        // A missing code counts as "1", so only an explicit "0" stops the player and ends the
        // popup through dialogDRMError. The message falls back to the failed-auth string.
        if (result != null) {
            try {
                String code = "1";
                if (result.has("code")) {
                    code = result.getString("code");
                }

                String message = getResources().getString(R.string.toast_fail_auth_user);
                if (result.has("message")) {
                    message = result.getString("message");
                }
                if (StringUtil.equals(code, "0")) {
                    if (player != null && player.getPlayWhenReady()) {
                        player.stop(true);
                    }

                    dialogDRMError(message);
                }
            } catch (JSONException e) {
                Lib.log("auth response json fail: " + result.toString());
            }
        }
    }

    private void parseDRMResponse(JSONObject result) {
        // Stricter than the auth check: any code other than "1", including a missing one, stops
        // playback. A JSON error also ends the popup, with the default message.
        if (result != null) {
            try {
                String code = null;
                if (result.has("code")) {
                    code = result.getString("code");
                }
                String message = null;
                if (result.has("message")) {
                    message = result.getString("message");
                }
                if (!StringUtil.equals(code, "1")) {
                    if (player != null && player.getPlayWhenReady()) {
                        player.stop(true);
                    }

                    dialogDRMError(message);
                }
            } catch (JSONException e) {
                dialogDRMError(null);
            }
        }
    }

    /**
     * Skips a tick when there is no player or while paused. It sends the same ten parameters as
     * startSingleLMSSend, then resets the rate counters but not the study time.
     */
    class LMSTimerTask extends TimerTask {

        @Override
        public void run() {
            if (player == null || mPaused) {
                return;
            }
            if (!mFinished && getContext() != null) {
                long durationTime = player.getDuration() / 1000;
                long playCurTime = player.getCurrentPosition() / 1000;

                String[] values = {"", "", "", "", "", "", "", "", "", ""};

                if (data != null) {
                    values[0] = "site-id=" + data.siteID;
                    values[1] = "user-id=" + data.userID;
                    try {
                        if (data.extInfo != null) {
                            values[2] = "ext-info=" + URLEncoder.encode(data.extInfo, "EUC-KR");
                        }
                    } catch (UnsupportedEncodingException e) {
                        values[2] = "ext-info=";
                    }
                    values[3] = "duration-time=" + durationTime;
                    values[4] = "play-cur-time=" + playCurTime;
                    if (mUseMaxTime) {
                        values[5] = "progress-time=" + (mMaxTime / 1000);
                    } else {
                        values[5] = "progress-time=";
                    }
                    values[6] = "normal-time=" + getNormalTime();
                    values[7] = "rate-time=" + getRateTime();
                    values[8] = "bookmark-list=" + makeBookmarkList();
                    values[9] = "device-info=" + Lib.getDeviceUUID(getContext());

                    String requestURL = makeSendLMSParam(values);
                    if (Integer.parseInt(data.lmsTime) > 30) {
                        for (int i = 0; i < 5; i++) {
                            String result = new NetworkManager(getContext()).httpPost(data.lmsURL, requestURL, null);
                            boolean success = StringUtil.contains(result, "1");
                            if (success) {
                                break;
                            }
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        new NetworkManager(getContext()).httpPost(data.lmsURL, requestURL, null);
                    }
                }

                if (data != null) {
                    data.mNormalTime = 0;
                    data.mRateTime = 0;
                }
            }
        }
    }

    private class TimesTimerTask extends TimerTask {

        @Override
        public void run() {
            // Counts one second of study time for each tick while playing.
            if (mPlaying && !mFinished && !mPaused) {
                mStudyTime++;
            }

            if (mUseMaxTime && !mFinished && !mPaused) {
                // Raises the limit as playback passes it. For example, with a limit of 60000 and a
                // position of 61500 the limit becomes 61500, so fast forward can reach any point
                // already watched.
                long curPos = player.getCurrentPosition();
                if (curPos > mMaxTime) {
                    mMaxTime = curPos;
                }
            }
        }
    }

    private class AuthTimerTask extends TimerTask {
        /**
         * Each task instance sends "start" on its first run and "play" afterwards. A new timer
         * from startAuthTimer gets a new task, so it begins with "start" again.
         */
        boolean sent = false;

        @Override
        public void run() {
            if (data != null && !mFinished) {
                String json = requestConnectionAuth(sent ? "play" : "start");
                sent = true;
                if (StringUtil.isNotBlank(json)) {
                    JSONObject result = null;
                    try {
                        result = new JSONObject(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    parseAuthResponse(result);
                }
            }
        }
    }

    /**
     * Sends a GET to the URL from makeDRMURL on the timer thread. A blank or non-JSON body is
     * skipped; otherwise parseDRMResponse decides whether to stop.
     */
    private class DRMTimerTask extends TimerTask {

        @Override
        public void run() {
            if (data != null) {
                String url = makeDRMURL(data);
                String json = new NetworkManager(getContext()).httpGet(url, null);
                if (StringUtil.isNotBlank(json)) {
                    JSONObject result = null;
                    try {
                        result = new JSONObject(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    parseDRMResponse(result);
                }
            }
        }
    }

    private class RateTimerTask extends TimerTask {

        @Override
        public void run() {
            if (mPlaying && !mFinished && !mPaused) {
                // Both counters grow by 0.4 on each 400 ms tick, about 1 per second of playback.
                // getNormalTime and getRateTime truncate, so 2.8 reads as 2.
                data.mNormalTime += UNIT_RATE_TIME;
                data.mRateTime += UNIT_RATE_TIME;
            }
        }
    }

    /**
     * Created with the constructing thread's looper; the dialog methods post their toasts through
     * it, because they can be called from timer threads.
     */
    private Handler handler = new Handler();

    /**
     * The toast shows the server message, or a default when it is blank. Playback is paused and
     * the popup service stopped.
     */
    private void dialogDRMError(final String err) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (StringUtil.isNotBlank(err)) {
                    toast(err);
                } else {
                    toast(getResources().getString(R.string.dialog_message_drm_error));
                }
            }
        });

        pausePlay();
        new PopupPlayerService().stopService(getContext());
    }

    /**
     * Toasts, pauses and stops the popup service; it is reached from the HDMI receiver and the
     * media-router checks.
     */
    private void dialogMiracastDetect() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                toast(getResources().getString(R.string.dialog_message_miracast_detect));
            }
        });

        pausePlay();
        new PopupPlayerService().stopService(getContext());
    }

    /**
     * The detection timer is stopped before pausing, so no further matches are reported.
     */
    private void dialogCaptureDetect() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                toast(getResources().getString(R.string.dialog_message_detect_capture));
            }
        });

        stopDetectCaptureTimer();

        pausePlay();
        new PopupPlayerService().stopService(getContext());
    }

    /**
     * Only shows a toast; END_REACHED stops the service itself.
     */
    private void dialogEndReached() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                toast(getResources().getString(R.string.dialog_message_end_reached));
            }
        });
    }

    /**
     * The toast shows the numeric code followed by the error-finish message.
     */
    private void dialogError(final int err) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                toast(err + " " + getResources().getString(R.string.dialog_message_error_finish));
            }
        });
    }

    String requestConnectionAuth(final String state) {
        // Sends a blocking GET through HttpUtil.get2, with user-id, auth-key, status and
        // device-info headers. It returns the body as a String, or null when the auth settings are
        // missing or no body came back. Callers run it on timer or worker threads.
        HashMap<String, String> header = new HashMap<String, String>();
        header.put("user-id", data.userID);
        header.put("auth-key", data.authKey);
        header.put("status", state);
        header.put("device-info", Lib.getDeviceUUID(getContext()));

        if (data == null || !StringUtil.isNotBlank(data.authUrl) || !StringUtil.isNotBlank(data.authTime) || !StringUtil.isNotBlank(data.authKey)) {
            return null;
        }

        String result = null;
        OkHttpResponse response = HttpUtil.getInstance().get2(data.authUrl, null, header);
        if (response != null && response.getHttpResponseBody() != null) {
            result = new String(response.getHttpResponseBody());
        }
        return result;
    }

    void requestConnectionAuthEnd() {
        // The timer is stopped before the "end" request, so no later "play" can follow it; the
        // request runs on its own thread.
        stopAuthTimer();

        new Thread(new Runnable() {

            @Override
            public void run() {
                requestConnectionAuth("end");
            }
        }).start();
    }

    private int getNormalTime() {
        // Truncates the float counter; for example, 7.6 becomes 7.
        float time = data.mNormalTime;
        return (int) time;
    }

    private int getRateTime() {
        float time = data.mRateTime;
        return (int) time;
    }

    /**
     * The rate starts at 1.0. Steps are kept between RATE_MIN and mCurrentRateMax, which starts at
     * RATE_MAX.
     */
    private float mCurrentPlayRate = 1.0f;
    private final float RATE_MIN = 0.5f;
    private final float RATE_MAX = 2.0f;
    private final float RATE_MAX_4X = 4.0f;
    private float mCurrentRateMax = RATE_MAX;

    private void setRateDelta(boolean plus) {
        // Steps by 0.1, then passes the result through Lib.formatRateString and parses it back, so
        // the range test and the applied rate use the formatted value. Out of range, the step is
        // undone; for example, 2.0 + 0.1 gives 2.1, which is above 2.0, so the rate returns to 2.0
        // and nothing changes.
        if (plus) {
            mCurrentPlayRate += 0.1f;
        } else {
            mCurrentPlayRate -= 0.1f;
        }
        String rateString = Lib.formatRateString(mCurrentPlayRate);
        float rate = Float.parseFloat(rateString);
        if (RATE_MIN <= rate && mCurrentRateMax >= rate) {
            try {
                setPlaybackParams(rate);
                mRate.setText("X " + String.format("%s", rate));
            } catch (Exception e) {
                e.printStackTrace();
                toast(getContext().getString(R.string.toast_speed_fail));
            }
        } else {
            if (plus) {
                mCurrentPlayRate -= 0.1f;
            } else {
                mCurrentPlayRate += 0.1f;
            }
        }
    }

    /**
     * Raises the rate one step and shows the overlay so the new label is visible.
     */
    public void onRateUp() {
        setRateDelta(true);
        showOverlay();
    }

    /**
     * Lowers the rate one step and shows the overlay so the new label is visible.
     */
    public void onRateDown() {
        setRateDelta(false);
        showOverlay();
    }

    private void setPlaybackParams(float rate) {
        // On API 24 and up, rates above 1.0 are lowered by a tiny amount before use. Failures are
        // printed, not thrown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && rate > 1.0f) {
            rate -= 0.0000001f;
        }

        try {
            PlaybackParameters params = new PlaybackParameters(rate);
            player.setPlaybackParameters(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Toast mToast;

    private void toast(String text) {
        // Cancels any toast still showing, so quick repeats replace each other instead of queuing.
        if (getContext() == null) {
            return;
        }

        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }

        mToast = Toast.makeText(getContext(), text, Toast.LENGTH_SHORT);
        mToast.show();
    }

    private Timer mTimerRateTime;

    /**
     * Calls stopRateTimer first, so the null check always passes and each call restarts the count.
     * The first tick is immediate and the period of 400 matches PERIOD_RATE_TIME.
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

}

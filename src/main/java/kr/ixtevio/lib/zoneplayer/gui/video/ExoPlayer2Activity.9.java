/*
 * Plays a video through a SimpleExoPlayer and runs periodic work around playback: LMS progress
 * reports, connection-auth checks, DRM checks, study and rate time counters, and detection of
 * certain running processes. MediaPlayerHandler serialises UI work by message code; code 5 marks
 * the player ready and starts every timer, codes 2, 10 and 13 reschedule themselves, and code 12
 * handles end of playback. The TimerTask subclasses run on a timer thread and share the mutable
 * flags and counters below plus the static ZonePlayerData, posting view work back through
 * mAsyncTaskHandler. Broadcast receivers pause or resume on network, HDMI and headset events. Two
 * subtitle paths exist, chosen by ConfigurationManager.getSubtitlesTrack.
 */
package kr.ixtevio.lib.zoneplayer.gui.video;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Pair;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.util.ErrorMessageProvider;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimerTask;
import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.data.BaseInterface;
import kr.ixtevio.lib.zoneplayer.data.IntentDataDefine;
import kr.ixtevio.lib.zoneplayer.data.IntentDataParserListener;
import kr.ixtevio.lib.zoneplayer.data.SubtitlesData;
import kr.ixtevio.lib.zoneplayer.data.ZonePlayerData;
import kr.ixtevio.lib.zoneplayer.interfaces.BaseDialogListener;
import kr.ixtevio.lib.zoneplayer.network.NetworkManager;
import kr.ixtevio.lib.zoneplayer.subtitles.MediaTimeProvider;
import kr.ixtevio.lib.zoneplayer.subtitles.MultiSmiTrack;
import kr.ixtevio.lib.zoneplayer.subtitles.SmiData;
import kr.ixtevio.lib.zoneplayer.subtitles2.model.MediaTimeTrack;
import kr.ixtevio.lib.zoneplayer.subtitles2.model.SubtitlesCue;
import kr.ixtevio.lib.zoneplayer.util.ConfigurationManager;
import kr.ixtevio.lib.zoneplayer.util.HttpUtil;
import kr.ixtevio.lib.zoneplayer.util.Lib;
import kr.ixtevio.lib.zoneplayer.util.SimpleHttpResponse;
import kr.ixtevio.lib.zoneplayer.util.StringUtil;
import kr.ixtevio.lib.zoneplayer.util.WeakHandler;
import kr.ixtevio.lib.zoneplayer.widget.MediaButtonIntentReceiver;
import kr.ixtevio.lib.zoneplayer.widget.RangeSeekBar;
import kr.ixtevio.lib.zoneplayer.widget.StrokeTextView;
import kr.ixtevio.lib.zoneplayer.widget.SubtitlesLangAdapter;
import org.json.JSONException;
import org.json.JSONObject;

public class ExoPlayer2Activity extends AppCompatActivity implements BaseDialogListener, IntentDataParserListener, BaseInterface, IntentDataDefine, MediaButtonIntentReceiver.HeadsetEventListener {

    /**
     * Static, so every instance shares it and the static MediaPlayerHandler can read it without
     * going through its owner; most handler cases and timer tasks check it for null first.
     */
    private static ZonePlayerData data;

    /**
     * player
     */
    SimpleExoPlayer player;

    /**
     * Older subtitle path, fed positions by message 13 when ConfigurationManager.getSubtitlesTrack
     * is false; mediaTimeTrack serves the true case.
     */
    private MultiSmiTrack mSmiTrack;

    private MediaTimeTrack mediaTimeTrack;

    /**
     * While set, message 5 returns before any timer is started, so playback setup waits for the
     * alert to be dealt with.
     */
    private boolean isViewMiracastAlert;
    /**
     * Once set, the next DetectCaptureTask run stops its own timer instead of scanning again.
     */
    private boolean isViewCaptureAlert;

    /**
     * Target for posting view updates from timer threads and subtitle callbacks.
     */
    private Handler mAsyncTaskHandler;

    /**
     * Final, so every self-rescheduling message goes to the same handler for the life of the
     * activity.
     */
    private final Handler mMediaPlayerHandler;
    private SubtitlesLangAdapter mSubtitlesAdapter;
    private ImageView mPlayPause;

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
                    owner.showOverlay(8000);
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

    /**
     * Incremented once per TimesTimerTask run while playing.
     */
    private long mStudyTime;
    /**
     * Furthest playback position reached, in milliseconds; reported divided by 1000.
     */
    private long mMaxTime;
    private boolean mBuffering;
    private boolean mFinished;
    private boolean mPaused;
    private boolean mPlaying;
    private boolean mRepeatMode;
    private String mCurrentSourceURL;
    private boolean mExistSubtitles;

    private class TimesTimerTask extends TimerTask {
        @Override
        public void run() {
            if (mPlaying && !mFinished && !mPaused) {
                mStudyTime++;
            }
            // Keeps mMaxTime as a high-water mark: seeking back never lowers it.
            if (mUseMaxTime && !mFinished && !mPaused) {
                int playinTime = (int) player.getCurrentPosition();
                if (playinTime > mMaxTime) {
                    mMaxTime = playinTime;
                }
            }
        }
    }

    /**
     * While set, DRM, auth and LMS tasks skip their network work.
     */
    private boolean mPlayCompleteDialog;

    /**
     * Guards against showing the network-change alert more than once.
     */
    private boolean mNetworkChangeAlert;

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

    private RangeSeekBar<Integer> mSeekBar;
    /**
     * Multiplier used by RateTimerTask for rate-adjusted time.
     */
    private float mCurrentPlayRate;
    private boolean mUseMaxTime;

    private class RateTimerTask extends TimerTask {
        @Override
        public void run() {
            if (mPlaying && !mFinished && !mPaused) {
                // Each run adds 0.4 to normal time and 0.4 times the rate to rate time; at 1.5x,
                // ten runs give 4.0 and 6.0.
                data.mNormalTime += 0.4f;
                data.mRateTime += mCurrentPlayRate * 0.4f;
            }
        }
    }

    /**
     * Capture 탐지
     */
    private class DetectCaptureTask extends TimerTask {
        private final String[] detectProcess = {
                "com.rsupport",
                "com.ahranta.android.scrd.m",
                "com.samsung.smartviewad",
                "com.samsung.smartview"
        };

        @Override
        public void run() {
            // Once the capture alert is showing, scanning stops for good.
            if (isViewCaptureAlert) {
                stopDetectCaptureTimer();
                return;
            }
            // Every name is checked; each match posts its own pause and dialog to the handler
            // thread.
            for (final String process : detectProcess) {
                if (Lib.isRunningProcess(getApplicationContext(), process)) {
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

    /**
     * Shows subtitle text from either provider, rendered from HTML.
     */
    private StrokeTextView mSubtitlesView;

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

    private class HDMIPluggedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getAction();
            if (StringUtil.equals(action, "android.intent.action.HDMI_PLUGGED")
                    || StringUtil.equals(action, "com.sonyericsson.intent.action.HDMI_EVENT")) {
                // The "state" extra is true on connect; disconnect events do nothing here.
                boolean isHDMIConnected = intent.getBooleanExtra("state", false);
                if (isHDMIConnected) {
                    // Pauses only if playback was set to play, but the detection dialog is shown
                    // either way.
                    if (player != null && player.getPlayWhenReady()) {
                        pausePlay();
                    }
                    dialogMiracastDetect();
                }
            }
        }
    }

    private class HeadsetStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // Read for every action; a missing extra counts as 0, as if unplugged.
                int state = intent.getIntExtra("state", 0);
                if (action != null) {
                    // Audio becoming noisy pauses playback if it was playing.
                    if (action.equalsIgnoreCase(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
                        if (player != null && player.getPlayWhenReady()) {
                            player.setPlayWhenReady(false);
                        }
                    } else if (action.equalsIgnoreCase(Intent.ACTION_HEADSET_PLUG)) {
                        // Only a plug-in (non-zero state) resumes; unplugging is left to the noisy
                        // branch above.
                        if (state != 0) {
                            if (player != null && !player.getPlayWhenReady()) {
                                player.setPlayWhenReady(true);
                            }
                        }
                    }
                }
            }
        }
    }
}

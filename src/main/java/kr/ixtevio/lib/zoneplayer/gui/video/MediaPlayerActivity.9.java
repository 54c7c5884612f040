/*
 * Plays a video in an activity and runs the work around playback. Background timer tasks count
 * study time and playback-rate time, track the furthest position reached, poll DRM and auth
 * endpoints, and report progress to an LMS endpoint. Broadcast receivers react to network, headset
 * and HDMI events. Timer tasks run off the main thread and hand UI work to mAsyncTaskHandler,
 * while player events and periodic UI refreshes arrive as numbered messages on MediaPlayerHandler,
 * whose case 5 or 6 starts the timers once playback begins. The flags mPlaying, mPaused and
 * mFinished are shared across these threads and gate every task, and the static data object
 * carries request parameters and the time counters the tasks read and reset.
 */
package kr.ixtevio.lib.zoneplayer.gui.video;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.TimerTask;
import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.data.BaseInterface;
import kr.ixtevio.lib.zoneplayer.data.IntentDataDefine;
import kr.ixtevio.lib.zoneplayer.data.IntentDataParserListener;
import kr.ixtevio.lib.zoneplayer.data.ZonePlayerData;
import kr.ixtevio.lib.zoneplayer.interfaces.BaseDialogListener;
import kr.ixtevio.lib.zoneplayer.network.NetworkManager;
import kr.ixtevio.lib.zoneplayer.subtitles.MultiSmiTrack;
import kr.ixtevio.lib.zoneplayer.subtitles2.model.MediaTimeTrack;
import kr.ixtevio.lib.zoneplayer.util.ConfigurationManager;
import kr.ixtevio.lib.zoneplayer.util.HttpUtil;
import kr.ixtevio.lib.zoneplayer.util.Lib;
import kr.ixtevio.lib.zoneplayer.util.SimpleHttpResponse;
import kr.ixtevio.lib.zoneplayer.util.StringUtil;
import kr.ixtevio.lib.zoneplayer.util.WeakHandler;
import kr.ixtevio.lib.zoneplayer.widget.MediaButtonIntentReceiver;
import kr.ixtevio.lib.zoneplayer.widget.RangeSeekBar;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaPlayerActivity extends AppCompatActivity implements BaseDialogListener, IntentDataParserListener, BaseInterface, IntentDataDefine, MediaButtonIntentReceiver.HeadsetEventListener {

    private MediaPlayer player;
    /**
     * Static, so it is shared by every instance of the activity and read from timer threads as
     * well as the main thread; most handler cases and tasks null-check it before use.
     */
    private static ZonePlayerData data;

    private boolean mUseMaxTime;
    /**
     * Furthest playback position seen, in milliseconds; it only grows and is divided by 1000
     * before being reported as progress-time.
     */
    private long mMaxTime;

    private boolean mPlaying = false;

    /**
     * Counts timer ticks of TimesTimerTask during which playback was active, not milliseconds.
     */
    private long mStudyTime;
    /**
     * Lets timer threads post pause, dialog, log and toast work onto the thread that owns this
     * handler.
     */
    private Handler mAsyncTaskHandler;

    private boolean mBuffering;
    private String mCurrentSourceURL;
    private boolean mFinished;
    private boolean mPaused;
    private boolean mPlayCompleteDialog;
    private ImageView mPlayPause;
    private long mPlaySeekPosition;
    private boolean mPrepared;
    private boolean mRepeatMode;
    private RangeSeekBar<Integer> mSeekBar;
    private MultiSmiTrack mSmiTrack;
    private MediaTimeTrack mediaTimeTrack;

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

    private boolean mNetworkChangeAlert, isViewMiracastAlert, isViewCaptureAlert;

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

    private class HeadsetStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent == null) {
                return;
            }

            String action = intent.getAction();
            // A missing extra defaults to 0, so it is treated the same as unplugged.
            int state = intent.getIntExtra("state", 0); // 0：젠더를 뺌 1：젠더를 꼽음

            if (action.equalsIgnoreCase(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
                // 외부 스피커(디바이스 장착) 등을 사용할 수 없는 경우 플레이어를 일시 정지시킨다.
                if (player != null && player.isPlaying()) {
                    // MediaPlayer is called directly here rather than through pausePlay, so flags
                    // such as mPaused and the play/pause icon are not touched.
                    player.pause();
                }
            } else if (action.equalsIgnoreCase(Intent.ACTION_HEADSET_PLUG)) {
                // Only a plug event with a non-zero state resumes playback; an unplug event does
                // nothing here because BECOMING_NOISY already covers it.
                if (state != 0) {
                    if (player != null && !player.isPlaying()) {
                        player.start();
                    }

                }
            }

        }
    }

    private final class HDMIPluggedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent == null) {
                return;
            }

            String action = intent.getAction();

            // Either of the two action strings is handled identically; the boolean state extra
            // defaults to false, so a broadcast without it is ignored.
            if (StringUtil.equals(action, "android.intent.action.HDMI_PLUGGED")
                    || StringUtil.equals(action, "com.sonyericsson.intent.action.HDMI_EVENT")) {
                boolean enabled = intent.getBooleanExtra("state", false);
                if (enabled) {
                    if (player != null && player.isPlaying()) {
                        pausePlay();
                    }

                    // The dialog is shown on every enabled event, even if nothing was playing to
                    // pause.
                    dialogMiracastDetect();

                }
            }
        }
    }

    private final Handler mMediaPlayerHandler;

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

                    activity.showOverlay(8000);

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

                    activity.showOverlay(8000);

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

    /**
     * Each tick adds one to mStudyTime while playing, unfinished and unpaused, and raises mMaxTime
     * whenever the current position passes it.
     */
    private class TimesTimerTask extends TimerTask {

        @Override
        public void run() {

            if (mPlaying && !mFinished && !mPaused) {
                mStudyTime++;
            }

            if (mUseMaxTime && !mFinished && !mPaused) {
                long pos = player.getCurrentPosition();
                if (pos > mMaxTime) {
                    mMaxTime = pos;
                }
            }
        }
    }

    /**
     * Each active tick adds 0.4 to both counters in the shared data object; LMSTimerTask2 reads
     * them and resets them to zero after each report.
     */
    private class RateTimerTask extends TimerTask {

        @Override
        public void run() {

            if (mPlaying && !mFinished && !mPaused) {
                data.mNormalTime += 0.4f;
                data.mRateTime += 0.4f;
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

    /*
       인증 여부를 수신하는 스레드
     */
    private class AuthTimerTask extends TimerTask {

        /**
         * Kept per task instance, so only the first run of a given timer sends "start" and every
         * later run sends "play".
         */
        boolean isSent = false;

        @Override
        public void run() {

            if (data == null || mPlayCompleteDialog || mFinished) {
                return;
            }

            String result = null;

            // 최초에는 start 전송
            result = requestConnectionAuth(isSent == false ? "start" : "play");
            isSent = true;

            if ( StringUtil.isNotBlank(result)) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();

                    return;
                }

                parseAuthResponse(jsonObject);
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

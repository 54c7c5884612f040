package kr.ixtevio.lib.zoneplayer.gui.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.TimerTask;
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

public class MediaPlayer2Activity extends AppCompatActivity implements BaseDialogListener, IntentDataParserListener, BaseInterface, IntentDataDefine, MediaButtonIntentReceiver.HeadsetEventListener {
    private static ZonePlayerData data;

    private String mCurrentSourceURL;

    /**
     * 동영상 재생 여부
     */
    private boolean mPlaying;
    /**
     * 동영상 버퍼링중(미디어 플레이어가 latency 상태)
     */
    private boolean mBuffering;
    /**
     * 동영상 일시정지 여부
     */
    private boolean mPaused;
    /**
     * 동영상 마지막 정지 시 시간
     */
    private long mPlaySeekPosition;

    private boolean mUseMaxTime = false;
    private boolean mPlayCompleteDialog = false;
    /**
     * 동영상 재생 준비됨 (백그라운드 제어)
     */
    private boolean mPrepared;

    private boolean isViewCaptureAlert = false;

    private long mMaxTime = 0;
    private long mStudyTime = 0;

    private Handler mAsyncTaskHandler;

    /**
     * 미디어 재생시에 네트워크 변경알림 다이얼로그
     */
    private boolean mNetworkChangeAlert;

    private boolean isViewMiracastAlert = false;

    /**
     * 무조건 정지한다. (플레이어 복귀 불능)
     */
    private boolean mFinished;

    /**
     * 미디어 재생 속도 설정
     */
    private float mCurrentPlayRate;

    /**
     * 동영상 반복 재생 모드
     */
    private boolean mRepeatMode;

    /**
     * 동영상 UI 구성
     */
    private RangeSeekBar<Integer> mSeekBar;
    private ImageView mPlayPause;
    private TextView mRate;

    private MediaTimeTrack mediaTimeTrack;
    private MultiSmiTrack mSmiTrack;
    private MediaPlayer player;

    private final Handler mMediaPlayerHandler;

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
                case 5: {
                    if (owner.isViewMiracastAlert) return;

                    owner.changeAudioFocus(true);
                    owner.startPlayBack();
                    owner.stopLoadingAnimation();
                    owner.showOverlay(8000); // 기본 8 초
                    MediaButtonIntentReceiver.setHeadsetEventListener(owner);

                    if (null != data) {

                        if (null != owner.player) {
                            int length = owner.player.getDuration();
                            owner.mSeekBar.setRangeValues(0, length);

                        }

                        if (null != data.arrayListBookmark) {
                            owner.mMediaPlayerHandler.sendMessageDelayed(owner.mMediaPlayerHandler.obtainMessage(11), 1000);
                        }

                        owner.startStudyTimer();
                        owner.startRateTimer();
                    }
                    owner.startDetectCaptureTimer();

                    if (null != data) {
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
                            owner.startAuthTimer(sec, sec);
                        }

                        if (StringUtil.isNotBlank(data.drmURL) && StringUtil.isNotBlank(data.drmTime)) {
                            int sec = 0;
                            try {
                                sec = Integer.parseInt(data.drmTime.trim());
                            } catch (NumberFormatException e) {

                            }
                            owner.startDRMSend(5, sec);
                        }
                    }

                    owner.mRate.setText("X " + Lib.formatRateString(owner.mCurrentPlayRate));
                    if (owner.mCurrentPlayRate != 1.0f) {
                        try {
                            PlaybackParams pp = owner.player.getPlaybackParams();
                            pp.setSpeed(owner.mCurrentPlayRate);
                            owner.player.setPlaybackParams(pp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                }
                case 6: {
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
                    owner.showOverlay(8000); // 기본 8 초
                    MediaButtonIntentReceiver.setHeadsetEventListener(owner);

                    if (null != data) {

                        if (null != owner.player) {
                            int length = owner.player.getDuration();
                            owner.mSeekBar.setRangeValues(0, length);

                        }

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

                    if (null != data && StringUtil.isNotBlank(data.drmTime)) {
                        int sec = 0;
                        try {
                            sec = Integer.parseInt(data.drmTime.trim());
                        } catch (NumberFormatException e) {

                        }
                        owner.startDRMSend(5, sec);
                    }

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
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (paused) {
                        owner.pausePlay();
                    }

                    break;
                }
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
                case 10: {
                    if (owner.mRepeatMode) {
                        owner.monitorRepeatEnd();
                        sendMessageDelayed(obtainMessage(10), 1000);
                    }
                    break;
                }
                case 11: {
                    if (null != owner.player) {
                        int length = owner.player.getDuration();
                        owner.mSeekBar.setRangeValues(0, length);
                    }

                    owner.initList(data.arrayListBookmark, data.arrayListIndex);
                    break;
                }
                case 12: {
                    owner.changeAudioFocus(false);
                    owner.mPlaying = false;
                    Animatable ad = (Animatable) owner.mPlayPause.getDrawable();
                    ad.start();
                    owner.dialogEndReached();
                    break;
                }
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

    class LMSTimerTask2 extends TimerTask {

        @Override
        public void run() {
            if ((null != data)
                    && (!StringUtil.isBlank(data.lmsURL))
                    && (null != player)
                    && !mPaused && !mFinished) {
                long duration = player.getDuration(); //milliseconds
                long currentPosition = player.getCurrentPosition(); //milliseconds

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

                if (null != data) {
                    data.mNormalTime = 0.0f;
                    data.mRateTime = 0.0f;
                }
            }
        }
    }

    private class AuthTimerTask extends TimerTask {
        boolean sent = false;

        @Override
        public void run() {
            if ((null != data)
                    && !mPlayCompleteDialog
                    && !mFinished) {

                String resp = requestConnectionAuth((!sent ? "start" : "play"));
                sent = true;

                if (StringUtil.isNotBlank(resp)) {
                    JSONObject jsonObj = null;
                    try {
                        jsonObj = new JSONObject(resp);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }

                    parseAuthResponse(jsonObj);
                }
            }
        }
    }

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

    private class RateTimerTask extends TimerTask {
        @Override
        public void run() {
            if (mPlaying && !mFinished && !mPaused) {
                data.mNormalTime += 0.4f;
                data.mRateTime += (mCurrentPlayRate * 0.4f);
            }
        }
    }

    private class TimesTimerTask extends TimerTask {
        @Override
        public void run() {
            if (mPlaying && !mFinished && !mPaused)
                mStudyTime++;

            if (mUseMaxTime && !mFinished && !mPaused) {
                long current = player.getCurrentPosition();
                if (current > mMaxTime) {
                    mMaxTime = current;
                }
            }
        }
    }

    private class DetectCaptureTask extends TimerTask {
        private final String[] detectProcess = {
                "com.rsupport",
                "com.ahranta.android.scrd.m",
                "com.samsung.smartviewad",
                "com.samsung.smartview",
        };

        @Override
        public void run() {
            if (isViewCaptureAlert) {
                stopDetectCaptureTimer();
                return;
            }

            for (final String processName : detectProcess) {
                if (Lib.isRunningProcess(getApplicationContext(), processName)) {
                    mAsyncTaskHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            //	필터에 잡힌 네이밍으로 탐지된 이름이므로 처리
                            pausePlay();
                            dialogCaptureDetect();
                        }
                    });
                }
            }
        }
    }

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

                if (null == networkInfo) return;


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

    private class HDMIPluggedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getAction();

            String ACTION_HDMI_PLUGGED = "android.intent.action.HDMI_PLUGGED";
            String ACTION_HDMI_SONY_PLUGGED = "com.sonyericsson.intent.action.HDMI_EVENT";

            if ((StringUtil.equals(action, ACTION_HDMI_PLUGGED) || StringUtil.equals(action, ACTION_HDMI_SONY_PLUGGED))
                    && intent.getBooleanExtra("state", false) == true) {

                if (player != null && player.isPlaying()) {
                    pausePlay();
                }
                dialogMiracastDetect();
            }

        }
    }

    private class HeadsetStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;

            String action = intent.getAction();

            int state = intent.getIntExtra("state", 0);

            if (action.equalsIgnoreCase(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
                if (player != null && player.isPlaying()) {
                    player.pause();
                }
            } else if (action.equalsIgnoreCase(Intent.ACTION_HEADSET_PLUG)) {
                if (state != 0) {
                    if (player != null && !player.isPlaying()) {
                        player.start();
                    }
                }
            }
        }
    }
}

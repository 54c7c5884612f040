package kr.ixtevio.lib.zoneplayer.gui.video;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRouter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import kr.ixtevio.lib.zoneplayer.IMGApplication;
import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.data.BaseInterface;
import kr.ixtevio.lib.zoneplayer.data.BookmarkData;
import kr.ixtevio.lib.zoneplayer.data.IntentDataDefine;
import kr.ixtevio.lib.zoneplayer.data.IntentDataParserListener;
import kr.ixtevio.lib.zoneplayer.data.ZonePlayerData;
import kr.ixtevio.lib.zoneplayer.gui.download.ContentsDatabase2;
import kr.ixtevio.lib.zoneplayer.interfaces.BaseDialogListener;
import kr.ixtevio.lib.zoneplayer.util.ConfigurationManager;
import kr.ixtevio.lib.zoneplayer.util.Lib;
import kr.ixtevio.lib.zoneplayer.util.StringUtil;
import kr.ixtevio.lib.zoneplayer.widget.MediaButtonIntentReceiver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaPlayer2Activity extends AppCompatActivity implements BaseDialogListener, IntentDataParserListener,
        BaseInterface, IntentDataDefine, MediaButtonIntentReceiver.HeadsetEventListener {

    //////////////////////////////////////////////////////////////////////////////////////////////
    //												Data Members
    //
    //////////////////////////////////////////////////////////////////////////////////////////////

    // intent
    private static ZonePlayerData data;
    private boolean mLocalPlay = false;

    private ContentsDatabase2 cb;

    // 신호 수신 감지
    private NetworkStateReceiver netStateReceiver; // 망 연결 상태(다운로드 컨텐츠 재생 시에는 해당 리시버는 필요가 없음)
    private HeadsetStateReceiver headsetReceiver; // 이어폰 단자
    private HDMIPluggedReceiver hdmiReceiver; // HDMI
    private MediaRouter mMediaRouter; // Android 4.2 이상 버전에서 Miracast 등 디스플레이 단자
    private MediaRouter.SimpleCallback mMediaRouterCallback;

    // Timer
    Timer timerAuth; // 연결제한
    private Timer timerTimes; // 학습(재생) 시간 측정
    private Timer timerLMS; // 학습관리시스템
    private Timer timerDRM; // 컨텐츠 보호
    private Timer timerDetectCapture; // 화면 캡쳐/미러링 앱 감지

    // timer 사용 시
    private boolean mPlaying = false;
    private boolean mUseMaxTime = false; // LMS 수행시 최대 재생시간 적용 유무

    // 볼륨 백업
    private int restoreVolume; // 종료 시 볼륨 강제 복원

    // 컨텐츠 재생
    private MediaPlayer player;
    private float mCurrentPlayRate; // 배수 재생

    private AudioManager mAudioManager;

    private Handler mAsyncTaskHandler;

    //////////////////////////////////////////////////////////////////////////////////////////////
    //												Receiver
    //
    //////////////////////////////////////////////////////////////////////////////////////////////

    private class HDMIPluggedReceiver extends BroadcastReceiver {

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

    private class AuthTimerTask extends TimerTask {

        boolean sent = false;

        @Override
        public void run() {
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
        private final String[] detectProcess = {RSUPPORT_APP, AHRANTA_APP, SMART_VIEW_AD_APP, SMART_VIEW_APP};

        @Override
        public void run() {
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
        if (netStateReceiver != null) {
            return;
        }
        if (ConfigurationManager.getAllowDataNetwork(IMGApplication.context)) {
            return;
        }
        if (isDownloadPlay()) {
            return;
        }

        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);

        netStateReceiver = new NetworkStateReceiver();
        registerReceiver(netStateReceiver, filter);
    }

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
        if (!ConfigurationManager.getRestoreHardwareSettings(getApplicationContext())) {
            return;
        }
        restoreVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * hardware 설정값 강제 복원
     */
    private void restoreHardwareSettings() {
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
        if (data == null || !StringUtil.isNotBlank(data.userID) || !StringUtil
                .isNotBlank(data.drmURL)) {
            return null;
        }

        String divider;
        if (data.drmURL.contains("?")) { // URL 쿼리파라메터가 있다면
            divider = "&";
        } else {
            divider = "?";
        }

        String extInfo = "";
        if (StringUtil.isNotBlank(data.extInfo)) {
            try {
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
        cancelScheduleSubtitle();
        cancelSchedulePlayAlert();
        stopDetectCaptureTimer();
    }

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
}

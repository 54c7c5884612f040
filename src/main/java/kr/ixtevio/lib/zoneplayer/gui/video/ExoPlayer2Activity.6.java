/*
 * Drives a video player screen built on SimpleExoPlayer and enforces playback policy around it. It
 * steps playback speed, listens for network, headset and HDMI broadcasts, and uses a media-route
 * callback to catch external displays. It also runs java.util.Timer jobs for analytics
 * authentication, LMS reporting, DRM checks, study-time counting and capture-app detection. Each
 * receiver or timer has a start method that returns early when it is already active or a
 * ConfigurationManager setting turns it off, and a stop method that nulls the field so start can
 * run again. Timer tasks run on background threads and post UI work through mAsyncTaskHandler, and
 * stopAllTimerScheduler sends and saves the final position before cancelling every timer.
 */
package kr.ixtevio.lib.zoneplayer.gui.video;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaRouter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.view.Display;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.exoplayer2.SimpleExoPlayer;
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

public class ExoPlayer2Activity extends AppCompatActivity implements BaseDialogListener, IntentDataParserListener, BaseInterface, IntentDataDefine, MediaButtonIntentReceiver.HeadsetEventListener {
	//========================================
	// Data Define
	//========================================
	SimpleExoPlayer player;

	/**
	 * Static, so it is shared by every instance of this activity; most senders and savers return
	 * early or skip work while it is null.
	 */
	private static ZonePlayerData data = null;
	private ContentsDatabase2 cb;

	/**
	 * When true, TimesTimerTask tracks the furthest position reached and saveLMSInfoToLocalDB
	 * stores it as maxTime.
	 */
	private boolean mUseMaxTime = false;
	/**
	 * Selects "DRM" versus "STREAMING" as the mode in makeDRMURL and enables saving progress to
	 * the local database.
	 */
	private boolean mLocalPlay = false;

	private float mCurrentPlayRate; // : 재생배속
	/**
	 * Upper bound enforced by setRateDelta; the lower bound is fixed at 0.5.
	 */
	private float mCurrentRateMax;

	private MediaRouter mMediaRouter;
	private MediaRouter.SimpleCallback mMediaRouterCallback;

	private HeadsetStateReceiver headsetReceiver;
	private HDMIPluggedReceiver hdmiReceiver;

	private AudioManager mAudioManager;
	/**
	 * Captured by getHardwareSettings and written back by restoreHardwareSettings;
	 * getHardwareSettings reads mAudioManager without a null check, so the manager must be set
	 * first.
	 */
	private int restoreVolume; // : 볼륨연동

	private NetworkStateReceiver netStateReceiver; // : 네트워크 감지

	private TextView mRate;

	//========================================
	// TimerTask || Handler
	//========================================
	// 인증(analytics)
	Timer timerAuth;

	// 학습시간: 재생시간 이용
	private Timer timerTimes;
	/**
	 * Set by startStudyTimer; TimesTimerTask adds study seconds only while it is true.
	 */
	private boolean mPlaying = false;

	// LMS: 학습시간/진행률 전송
	private Timer timerLMS;

	// DRM 확인
	private Timer timerDRM;

	// 스크린 캡쳐 감지: 3초 간격
	private Timer timerDetectCapture;

	/**
	 * Lets timer threads hand toasts, pauses and dialogs back to the thread this handler is bound
	 * to.
	 */
	private Handler mAsyncTaskHandler; // 비동기 전용 핸들러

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

	/**
	 * Sends "start" on its first run and "play" afterwards. The sent flag belongs to the task
	 * instance, so each startAuthTimer call begins again with "start".
	 */
	private class AuthTimerTask extends TimerTask {
		boolean sent = false;

		@Override
		public void run() {
			// Skips requests once the play-complete dialog is shown or the activity has finished.
			if (data == null
					|| mPlayCompleteDialog
					|| mFinished)
				return;

			// : 첫 요청은 start, 이후는 play
			String jsonStr = requestConnectionAuth(!sent ? "start" : "play");
			sent = true;
			if (StringUtil.isNotBlank(jsonStr)) {
				JSONObject obj = null;
				try {
					obj = new JSONObject(jsonStr);
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}

				parseAuthResponse(obj);
			}
		}
	};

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
					if (player != null && player.getPlayWhenReady()) {
						player.stop(true);
					}
					dialogDRMError(message);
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

	/*# Receivers #############################################################################################*/
	// : hdmi 연결 감지
	private class HDMIPluggedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null)
				return;

			String action = intent.getAction();
			// A true "state" extra means a display was connected, so playback pauses and the
			// warning dialog is shown.
			if ((StringUtil.equals(action, "android.intent.action.HDMI_PLUGGED")
					|| StringUtil.equals(action, "com.sonyericsson.intent.action.HDMI_EVENT"))
					&& intent.getBooleanExtra("state", false)) {
				if (player != null && player.getPlayWhenReady())
					pausePlay();
				dialogMiracastDetect();
			}
		}
	}

	// : 이어폰 연결/해제 감지
	private class HeadsetStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null)
				return;

			String action = intent.getAction();
			// A missing "state" extra defaults to 0, which counts as unplugged.
			int state = intent.getIntExtra("state", 0);
			if (action == null)
				return;

			// Unplugging pauses playback. Plugging in resumes it only when the player exists and
			// is currently paused.
			if (action.equalsIgnoreCase(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
				// : 이어폰 해제 시 일시정지
				if (player != null && player.getPlayWhenReady())
					player.setPlayWhenReady(false);
			} else if (action.equalsIgnoreCase(Intent.ACTION_HEADSET_PLUG) && state != 0
					&& player != null && !player.getPlayWhenReady()) {
				// : 이어폰 연결 시 재생
				player.setPlayWhenReady(true);
			}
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
}

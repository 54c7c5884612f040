/*
 * Guards and reports media playback for the activity. Broadcast receivers and a media-router
 * callback pause or stop the MediaPlayer and raise dialogs when headsets change or when HDMI or a
 * presentation display appears. java.util.Timer tasks count study seconds, track the furthest
 * position, poll the auth endpoint and look for listed processes. Each start/stop pair shares a
 * nullable field that doubles as a running flag, so a repeated start does nothing and each stop
 * clears the field. stopAllTimerScheduler is the shutdown path: it reads the position, sends a
 * final report, saves progress and then cancels every timer.
 */
package kr.ixtevio.lib.zoneplayer.gui.video;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRouter;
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

public class MediaPlayerActivity extends AppCompatActivity implements BaseDialogListener, IntentDataParserListener,
		BaseInterface, IntentDataDefine, MediaButtonIntentReceiver.HeadsetEventListener {
	
	/**
	 * Auth polling timer, recreated by startAuthTimer and cancelled and nulled by stopAuthTimer.
	 */
	Timer timerAuth; 
	
	private AudioManager mAudioManager;
	private NetworkStateReceiver netStateReceiver;
	private HeadsetStateReceiver headsetReceiver;
	private HDMIPluggedReceiver hdmiReceiver;
	private MediaRouter.SimpleCallback mMediaRouterCallback;
	private MediaRouter mMediaRouter;
	private MediaPlayer player;
	/**
	 * Each timer is null while idle; stop methods cancel it and set it back to null so the next
	 * start can create a fresh one.
	 */
	private Timer timerTimes, timerLMS, timerDRM, timerDetectCapture;
	private static ZonePlayerData data;
	private Handler mAsyncTaskHandler;
	/**
	 * Music-stream volume captured by getHardwareSettings and written back by
	 * restoreHardwareSettings, only while the restore setting is enabled.
	 */
	private int restoreVolume;
	/**
	 * mUseMaxTime turns on furthest-position tracking and its storage, mPlaying lets
	 * TimesTimerTask count seconds, and mLocalPlay selects DRM mode and allows local progress
	 * saves.
	 */
	private boolean mUseMaxTime, mPlaying, mLocalPlay;
	private ContentsDatabase2 cb;

	/**
	 * Pauses when audio becomes noisy and resumes a stopped player when a headset is plugged back
	 * in.
	 */
	private class HeadsetStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();

				// Defaults to 0, so a headset broadcast without this extra is treated as an unplug
				// and starts nothing.
				int state = intent.getIntExtra("state", 0);
				
				if (action.equalsIgnoreCase(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
					if (player != null && player.isPlaying()) {  
						player.pause();
					}
				} else if (action.equalsIgnoreCase(Intent.ACTION_HEADSET_PLUG)) {
					if (state != 0) {  //insert
						if (player != null && !player.isPlaying()) {
							player.start();
						}
					}
				}
			}
		}
	}

	private class HDMIPluggedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {

				String action = intent.getAction();

				if (StringUtil.equals(action, "android.intent.action.HDMI_PLUGGED")
						|| StringUtil.equals(action, "com.sonyericsson.intent.action.HDMI_EVENT")) {
					// The state extra defaults to false, so only an explicit connected state
					// pauses playback and shows the Miracast dialog.
					boolean hdmi_state = intent.getBooleanExtra("state", false);

					if (hdmi_state) {
						if (player != null && player.isPlaying()) {
							pausePlay();
						}
						dialogMiracastDetect();
					}
				}
			}
		}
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

	private class DetectCaptureTask extends TimerTask {
		private final String[] detectProcess = {
				"com.rsupport",
				"com.ahranta.android.scrd.m",
				"com.samsung.smartviewad",
				"com.samsung.smartview"
		};

		@Override
		public void run() {
			// Once the capture alert has been shown, the task cancels its own timer.
			if (isViewCaptureAlert) {
				stopDetectCaptureTimer();
				return;
			}

			for (String process: detectProcess) {
				if (Lib.isRunningProcess(getApplicationContext(), process)) {

					// Each matching process posts its own pause-and-dialog runnable onto the
					// handler, because the UI can't be touched from the timer thread.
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
}

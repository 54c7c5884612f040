/*
 * Plays one media item through Android's MediaPlayer and reports study progress to a remote LMS
 * endpoint. While playback runs, a Timer task adds 0.4 to two counters on the shared static data
 * object every 400 ms. startSingleLMSSend reads those counters, saves progress locally, sends them
 * from a background thread and then zeroes them. Pause, resume and seek update the play icon
 * through mAsyncTaskHandler posts. Bookmark changes go to the in-memory lists and, for local
 * playback, to ContentsDatabase2. The error, end-of-play and detection dialogs all reuse the
 * single dialog field and do nothing once the activity is finishing.
 */
package kr.ixtevio.lib.zoneplayer.gui.video;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.data.BaseInterface;
import kr.ixtevio.lib.zoneplayer.data.BookmarkData;
import kr.ixtevio.lib.zoneplayer.data.BookmarkSimpleList;
import kr.ixtevio.lib.zoneplayer.data.IndexData;
import kr.ixtevio.lib.zoneplayer.data.IntentDataDefine;
import kr.ixtevio.lib.zoneplayer.data.IntentDataParserListener;
import kr.ixtevio.lib.zoneplayer.data.ZonePlayerData;
import kr.ixtevio.lib.zoneplayer.gui.download.ContentsDatabase2;
import kr.ixtevio.lib.zoneplayer.interfaces.BaseDialogListener;
import kr.ixtevio.lib.zoneplayer.interfaces.EditTextDialogListener;
import kr.ixtevio.lib.zoneplayer.interfaces.SingleChoiceDialogListener;
import kr.ixtevio.lib.zoneplayer.util.ConfigurationManager;
import kr.ixtevio.lib.zoneplayer.util.HttpUtil;
import kr.ixtevio.lib.zoneplayer.util.Lib;
import kr.ixtevio.lib.zoneplayer.util.OkHttpResponse;
import kr.ixtevio.lib.zoneplayer.util.SimpleHttpResponse;
import kr.ixtevio.lib.zoneplayer.util.StringUtil;
import kr.ixtevio.lib.zoneplayer.widget.BookmarkAdapter;
import kr.ixtevio.lib.zoneplayer.widget.EditTextDialog;
import kr.ixtevio.lib.zoneplayer.widget.MediaButtonIntentReceiver;
import kr.ixtevio.lib.zoneplayer.widget.PlayerDialog;
import kr.ixtevio.lib.zoneplayer.widget.SingleChoiceDialog;
import kr.ixtevio.lib.zoneplayer.widget.StrokeTextView;

public class MediaPlayerActivity extends AppCompatActivity implements BaseDialogListener, IntentDataParserListener, BaseInterface, IntentDataDefine, MediaButtonIntentReceiver.HeadsetEventListener {

	/**
	 * Holds the Timer that runs RateTimerTask; it is null whenever no timer is running, which is
	 * how startRateTimer knows to create a new one.
	 */
	private Timer mTimerRateTime;

	private MediaPlayer player;

	/**
	 * resumePlay sets this to true and pausePlay sets it to false; RateTimerTask counts time only
	 * while it is true.
	 */
	private boolean mPlaying;	// 실행중 여부
	/**
	 * Once set, startSingleLMSSend returns at once, so only the first call's mode, duration and
	 * position are reported; nothing in this code clears it.
	 */
	private boolean mLastLMSSend; 		// 마지막 LMS 전송 여부

	/**
	 * Converted to milliseconds by multiplying by 1000 in fastRewind and fastForward, so a value
	 * of 10 gives a 10000 ms jump.
	 */
	private int mSkipTime;		// 앞, 뒤로 이동 시간 (초)

	private long mStudyTime;		// 학습시간
	/**
	 * Kept in milliseconds: setMaxTime multiplies seconds by 1000, and the LMS code divides by
	 * 1000 before sending.
	 */
	private long mMaxTime;			// 수강제한 시간

	/**
	 * When true, fastForward never seeks past mMaxTime.
	 */
	private boolean mUseMaxTime;	// 수강제한시간 사용 여부

	private View mMore;
	private View mBookmarkList;
	private StrokeTextView mTime;
	private ImageView mPlayPause;

	private BookmarkSimpleList mBookmarkSimpleList;
	private BookmarkAdapter mBookmarkAdapter;

	private PopupWindow mPwMoreMenu;
	private PopupWindow mPwBookmark;

	/**
	 * Makes the end-of-play dialog appear at most once per activity instance.
	 */
	private boolean mPlayCompleteDialog;

	private Handler mAsyncTaskHandler;

	private boolean mLocalPlay;		// 로컬 플레이 여부

	private ContentsDatabase2 cb;

	private boolean mNetworkChangeAlert;
	private boolean isViewMiracastAlert;  // 미라캐스트 안내 다이얼로그 플래그
	private boolean isViewCaptureAlert;  // 캡쳐 안내 다이얼로그 플래그

	/**
	 * Static, so every instance of this activity shares one object; the timer thread and the LMS
	 * worker thread both read and write its counters.
	 */
	private static ZonePlayerData data;

	private PlayerDialog dialog;
	boolean isViewDialog;
	private Toast mToast;

	/**
	 * Runs on the Timer's own thread. Each tick while playing, not finished and not paused adds
	 * 0.4 to both counters, so at 400 ms per tick they roughly track seconds: 25 ticks over 10 s
	 * add 10.0 to each.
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
				// would start from zero.
				mStudyTime = 0;
				mMaxTime = 0;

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

		if(data != null){
			data.arrayListBookmark.add(bd);
		}

		// A false result from add is treated as a duplicate. Only a successful add is written to
		// the database and refreshes the adapter.
		if(mBookmarkSimpleList.add(bd)){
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
				seekTo((int) to);
				setOverlayProgress();
				mTime.setText(Lib.millisToString(to));
			}
		}
		else{
			seekTo((int) to);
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

		// The "end" status request runs on the handler's thread, and its response is discarded.
		mAsyncTaskHandler.post(new Runnable(){
			@Override
			public void run(){
				requestConnectionAuth("end");
			}
		});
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

	/*
	디코딩 방식 변경
	 */
	private final SingleChoiceDialogListener mDecoderSettingListener;

	/*
	앞뒤로 이동 시간 변경
	 */
	private final EditTextDialogListener mSkipSettingListener;

	/*
	회전방식 변경
	 */
	private final SingleChoiceDialogListener mRotationSettingListener;

}

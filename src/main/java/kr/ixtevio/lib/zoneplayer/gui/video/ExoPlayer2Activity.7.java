/*
 * Runs video playback through an ExoPlayer instance, shows the player's dialogs, keeps bookmarks
 * and reports viewing progress to a remote LMS address. Watch-time totals build up in the static
 * data object on a 400 ms timer, and startSingleLMSSend reads them once on a background thread,
 * saves them locally, posts them and then zeroes them. Bookmarks are kept in three places: the
 * static data list, the in-memory simple list shown by the adapter and, for local playback, the
 * contents database. Play state lives in both mPlaying/mPaused and the player's playWhenReady
 * flag, and icon changes that follow a play or pause are posted through mAsyncTaskHandler.
 */
package kr.ixtevio.lib.zoneplayer.gui.video;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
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
import kr.ixtevio.lib.zoneplayer.util.SimpleHttpResponse;
import kr.ixtevio.lib.zoneplayer.util.StringUtil;
import kr.ixtevio.lib.zoneplayer.widget.BookmarkAdapter;
import kr.ixtevio.lib.zoneplayer.widget.EditTextDialog;
import kr.ixtevio.lib.zoneplayer.widget.MediaButtonIntentReceiver;
import kr.ixtevio.lib.zoneplayer.widget.PlayerDialog;
import kr.ixtevio.lib.zoneplayer.widget.SingleChoiceDialog;
import kr.ixtevio.lib.zoneplayer.widget.StrokeTextView;

public class ExoPlayer2Activity extends AppCompatActivity implements BaseDialogListener, IntentDataParserListener, BaseInterface, IntentDataDefine,
		MediaButtonIntentReceiver.HeadsetEventListener{


	/**
	 * Static, so it is shared by every instance of this activity and outlives any one of them; the
	 * timer task and the LMS thread read it from other threads, which is why the send path checks
	 * it for null more than once.
	 */
	private static ZonePlayerData data;
	
	/**
	 * Passed to startActivityForResult so that the result of the overlay-permission settings
	 * screen can be matched.
	 */
	private final static int MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 9999; 


	private ContentsDatabase2 cb;
	MediaSource mediaSource;




	//상단 화면이 보일 sub view layout
	private View mMore;
	private View mBookmarkList;

	private ImageView mPlayPause;
	private StrokeTextView mTime;

	private TextView mRate;


	private float mCurrentPlayRate;

	/**
	 * Kept in milliseconds: setMaxTime stores seconds times 1000, and the LMS report divides by
	 * 1000 again.
	 */
	private long mMaxTime;

	/**
	 * Kept in seconds; fastRewind and fastForward multiply it by 1000 before adding it to the
	 * player position.
	 */
	private int mSkipTime;

	private boolean mUseMaxTime;

	private boolean mPlaying;
	private boolean mPaused;

	private boolean mLocalPlay;
	private PlayerDialog dialog;
	private PopupWindow mPwMoreMenu;
	private PopupWindow mPwBookmark;

	private BookmarkAdapter mBookmarkAdapter;
	private BookmarkSimpleList mBookmarkSimpleList;


	/**
	 * Set once the completion dialog has been shown, so later end-of-play events do not stack
	 * another copy.
	 */
	private boolean mPlayCompleteDialog;

	private boolean mNetworkChangeAlert;

	private boolean isViewMiracastAlert;

	private boolean isViewCaptureAlert;

	private Toast mToast;

	private long mStudyTime;

	private Timer mTimerRateTime;
	/**
	 * Once set, startSingleLMSSend returns at once, so progress is reported at most once per
	 * instance in the code shown.
	 */
	private boolean mLastLMSSend;
	private Handler mAsyncTaskHandler;

	SimpleExoPlayer player;

	boolean isViewDialog;

	/**
	 * Every 400 ms tick while playing, not finished and not paused, adds 0.4 s to normal time and
	 * 0.4 times the rate to rate time. At rate 1.5, 10 s of play is 25 ticks, which add 10 s and
	 * 15 s.
	 */
	private class RateTimerTask extends TimerTask {
		@Override
		public void run() {
			if (mPlaying && !mFinished && !mPaused) {
				data.mNormalTime += 0.4f;
				float r = 0.4f * mCurrentPlayRate;
				data.mRateTime += r;
			}
		}
	}

	/**
	 * The flag is set before the thread starts, so a second call made while the first request is
	 * still running is also dropped.
	 */
	private void startSingleLMSSend(final String mode, final long duration, final long current) {
		if (mLastLMSSend)
			return;
		if (data == null) return;
		mLastLMSSend = true;

		// The local save and the HTTP requests run off the UI thread; field resets at the end
		// happen on this worker thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Integer division turns milliseconds into whole seconds, so 65999 ms becomes 65.
				saveLMSInfoToLocalDB(duration / 1000, current / 1000, mStudyTime, mMaxTime / 1000);

				if (data == null || StringUtil.isBlank(data.lmsURL))
					return;

				HashMap<String, String> arrayList = new HashMap<>();

				try {
					arrayList.put("mode", mode);
					arrayList.put("site-id", data.siteID);
					arrayList.put("user-id", data.userID);
					arrayList.put("duration-time", String.valueOf(duration / 1000));
					arrayList.put("play-cur-time", String.valueOf(current / 1000));
					arrayList.put("progress-time", String.valueOf(mMaxTime / 1000));

					int normalTime = ExoPlayer2Activity.this.getNormalTime();
					int rateTime = ExoPlayer2Activity.this.getRateTime();
					arrayList.put("normal-time", String.valueOf(normalTime));
					arrayList.put("rate-time", String.valueOf(rateTime));
					arrayList.put("bookmark-list", makeBookmarkList());
					// If the encoding throws, the entries after this one are not added and the
					// request below still goes out with the partial map.
					arrayList.put("ext-info", URLEncoder.encode((StringUtil.isNotBlank(data.extInfo) ? data.extInfo : ""), "EUC-KR"));
					arrayList.put("device-info", Lib.getAndroidID(getApplicationContext()));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				int time = 0;


				try {
					// A blank or non-numeric lmsTime leaves time at 0, which takes the
					// single-request branch.
					time = Integer.parseInt(data.lmsTime);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

				// Above 30, the request is retried up to five times, one second apart, until the
				// body contains "1". Three failures and then a success make four requests; five
				// failures end the loop without further action.
				if (time > 30) {

					String params = null;
					int emergency = 0;
					// 응답이 "1" 을 포함할 때까지 최대 5번 재전송한다.
					while (emergency < 5) {
						SimpleHttpResponse response = HttpUtil.getInstance().get(data.lmsURL, null, arrayList);
						if (response != null) {
							byte[] bytes = response.getHttpResponseBody();
							if (bytes != null) {
								params = new String(bytes);
								if (StringUtil.contains(params, "1")) {
									break;
								}
							}
						}
						emergency++;
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				} else {
					// A single attempt; the response body is read but nothing depends on it.
					SimpleHttpResponse response = HttpUtil.getInstance().get(data.lmsURL, null, arrayList);
					String rp = null;
					if (response != null) {
						byte[] bytes = response.getHttpResponseBody();
						if (bytes != null) {
							rp = new String(bytes);
						}
					}
				}


				// Counters are reset only after the requests, so the next accumulation starts from
				// zero and does not resend the old totals.
				mStudyTime = 0;
				mMaxTime = 0;

				if (data != null) {
					data.mNormalTime = 0;
					data.mRateTime = 0;
				}

			}
		}).start();
	}

	/**
	 * Every dialog helper returns early when the activity is finishing, so no fragment is shown on
	 * a closing activity; the number passed to PlayerDialog picks the dialog type.
	 */
	private void dialogFinishDialog() {
		if(isFinishing()) return;

		dialog = PlayerDialog.getInstance(2, this);
		dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
	}


	/**
	 * 컨텐츠 이어보기 질문.
	 */
	private void dialogPlayContinue(String timeString) {
		if(isFinishing()) return;
		isViewDialog = true;
		dialog = PlayerDialog.getInstance(5, 0, String.format(getResources().getString(R.string.dialog_message_continue_yes_no), timeString), this);
		dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
	}

	/**
	 * 에러를 표시하는 다이얼로그
	 */
	private void dialogError(int errorCode) {
		if(isFinishing()) return;
		dialog = PlayerDialog.getInstance(4, errorCode, this);
		dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
	}

	private void dialogError(int errorCode, String errorMessage) {
		if(isFinishing()) return;
		dialog = PlayerDialog.getInstance(4, errorCode, errorMessage, this);
		dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
	}

	/**
	 * 이동통신망 사용시 메세지 표시하는 다이얼로그.
	 */
	private void dialogNetworkWarning() {
		if(isFinishing()) return;

		dialog = PlayerDialog.getInstance(1, this);
		dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
	}


	/**
	 * 재생중 데이터 연결이 해제 됐을 때 보여주는 다이얼로그
	 */
	private void dialogNetworkChangeAlert() {
		if(isFinishing()) return;
		if (!mNetworkChangeAlert) {
			dialog = PlayerDialog.getInstance(7, this);
			dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
			mNetworkChangeAlert = true;
		}
	}

	/**
	 * 미디어 에러시 보여주는 다이얼로그
	 */
	private void dialogMediaError() {
		if(isFinishing()) return;
		dialog = PlayerDialog.getInstance(9, this);
		dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
	}

	/**
	 * 미러 링크 탐지 다이얼 로드
	 */
	private void dialogMiracastDetect() {
		// Shown only once per instance, and playback is paused before the dialog appears.
		if(isViewMiracastAlert) return;
		if(isFinishing()) return;

		pausePlay();
		dialog = PlayerDialog.getInstance(12, this);
		dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
		isViewMiracastAlert = true;
	}

	/**
	 * 화면 캡쳐 탐지 다이얼 로드
	 */
	private void dialogCaptureDetect() {
		if(isViewCaptureAlert) return;
		if(isFinishing()) return;

		pausePlay();
		dialog = PlayerDialog.getInstance(26, this);
		dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
		isViewCaptureAlert = true;
	}


	private void dialogDRMError(String message) {
		if(isFinishing()) return;

		pausePlay();
		// A blank message falls back to the string resource; the DRM sender is stopped after the
		// dialog is shown.
		if (StringUtil.isNotBlank(message)) {
			dialog = PlayerDialog.getInstance(21, 0, message, this);
		} else {
			dialog = PlayerDialog.getInstance(21, 0, getResources().getString(R.string.dialog_message_drm_error), this);
		}
		dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
		stopDRMSend();
	}

	/**
	 * 플레이 완료시 시 다이얼로그 표시.
	 */
	private void dialogEndReached() {
		// Timers are stopped before the finishing check, so they stop even when no dialog will be
		// shown.
		stopAllTimerScheduler("end");

		if(isFinishing()) return;

		if (!mPlayCompleteDialog) {
			dialog = PlayerDialog.getInstance(3, this);
			dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
			mPlayCompleteDialog = true;
		}
	}

	/**
	 * 업데이트 안내 다이얼로그 표시.
	 */
	private void dialogUpdateAlert() {
		if(isFinishing()) return;
		dialog = PlayerDialog.getInstance(8, this);
		dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
	}

	private void dialogOverlayPermission() {
		if(isFinishing()) return;
		dialog = PlayerDialog.getInstance(42, this);
		dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
	}

	private final SingleChoiceDialogListener mDecoderSettingListener;


	/**
	 * 디코더를 설정하는 다이얼로그
	 */
	private void dialogDecoderSetting() {
		if (isFinishing())
			return;

		// The current decoder mode is passed in so the dialog opens with it preselected.
		SingleChoiceDialog dialog = SingleChoiceDialog.getInstance(0, ConfigurationManager.getDecoderMode(getApplicationContext()), this.mDecoderSettingListener);
		dialog.show(getSupportFragmentManager(), "SINGLE_CHOICE_DIALOG");
	}

	private final EditTextDialogListener mSkipSettingListener;

	/**
	 * 빨리 감기 시간을 설정하는 다이얼로그
	 */
	private void dialogSkipSetting() {
		if (isFinishing())
			return;

		EditTextDialog dialog = EditTextDialog.getInstance(2, mSkipSettingListener);
		dialog.show(getSupportFragmentManager(), "EDIT_TEXT_DIALOG");
	}

	private final SingleChoiceDialogListener mRotationSettingListener;

	/**
	 * 화면회전 방법을 설정하는 다이얼로그
	 */
	private void dialogRotationSetting() {
		if (isFinishing())
			return;

		SingleChoiceDialog dialog = SingleChoiceDialog.getInstance(2, ConfigurationManager.getRotation(getApplicationContext()), this.mRotationSettingListener);
		dialog.show(getSupportFragmentManager(), "SINGLE_CHOICE_DIALOG");
	}

	/**
	 * 화면회전 방법을 설정하는 메소드
	 */
	private void setRotation(int which) {
		// 0, 1 and 2 map to unspecified, sensor landscape and sensor portrait; any other value
		// leaves the orientation as it was.
		switch (which) {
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
	 * 책갈피 목록을 초기화한다.
	 */
	private void initList(ArrayList<BookmarkData> listBookmark, ArrayList<IndexData> listIndex) {
		// The list is cleared first, so calling this again replaces the bookmarks instead of
		// appending to them. An item whose add throws NumberFormatException is skipped and the
		// rest are still added.
		mBookmarkSimpleList.clear();

		if (listBookmark.size() > 0) {
			for (BookmarkData b : listBookmark) {
				try {
					mBookmarkSimpleList.add(b);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void addBookmark() {
		// The cap is 20 entries; a full list shows the formatted limit toast and adds nothing.
		if (mBookmarkSimpleList.size() == 20) {
			toast(String.format(getResources().getString(R.string.toast_message_over_bookmark_max), 20));
			return;
		}
		// The position is in milliseconds and is stored as whole seconds, so 65432 ms becomes the
		// string "65".
		long position = player.getCurrentPosition();

		BookmarkData data = new BookmarkData();
		data.title = getResources().getString(R.string.bookmark);
		data.startTime = Long.toString(position / 1000);
		data.flag = "1";

		// The shared list gets the entry before the duplicate check below, so it receives it even
		// when the simple list refuses it.
		if(ExoPlayer2Activity.data != null)
			ExoPlayer2Activity.data.arrayListBookmark.add(data);
		// A false result from add means an equal bookmark is already present.
		if (mBookmarkSimpleList.add(data)) {
			toast(getResources().getString(R.string.toast_message_add_bookmark));

			if (mLocalPlay) {
				try {
					// The database is keyed by fileID parsed as an int; a non-numeric id is logged
					// and the database write is skipped, while the in-memory add stays.
					cb.addBookmarkData(Integer.parseInt(ExoPlayer2Activity.data.fileID), data);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}

			mBookmarkAdapter.notifyDataSetChanged();
		} else {
			//새로 추가된 북마크라면 추가한다. 이미 있는 것이라면 토스트 메시지를 발생 시키고 추가하지 않는다.
			toast(getResources().getString(R.string.toast_message_already_bookmark));
		}
	}

	private void deleteBookmark(int pos, BookmarkData data) {
		if(ExoPlayer2Activity.data != null)
			ExoPlayer2Activity.data.arrayListBookmark.remove(data);

		// The entry is removed from the shared list, the simple list and, for local playback, the
		// database, so all three stay in step.
		mBookmarkSimpleList.remove(data);

		if (mLocalPlay) {
			try {
				cb.deleteBookmarkData(Integer.parseInt(ExoPlayer2Activity.data.fileID), data);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}


		mBookmarkAdapter.notifyDataSetChanged();
	}

	private void toggleShowMoreMenu() {
		if (mPwMoreMenu != null) {
			if (mPwMoreMenu.isShowing()) {
				mPwMoreMenu.dismiss();
			} else {
				mPwMoreMenu.showAsDropDown(mMore);
			}
		}
	}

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
	 * 플레이를 재개 하는 메소드
	 */
	private void resumePlay() {

		// This acts only when playWhenReady is false, so repeated calls do nothing. On API 23 and
		// later the animated morph drawable is started; older versions get a static pause icon.
		if (player != null && !player.getPlayWhenReady()) {
			mPlaying = true;


			player.setPlayWhenReady(true);

			mAsyncTaskHandler.post(new Runnable() {
				@Override
				public void run() {
					stopLoadingAnimation();
					if (Build.VERSION.SDK_INT >= 23) {
						mPlayPause.setImageResource(R.drawable.avd_morph_play_pause);
						((Animatable) mPlayPause.getDrawable()).start();
					} else {
						mPlayPause.setImageResource(R.drawable.vector_pause);
					}
				}
			});
		}
	}

	/**
	 * 플레이를 멈추게 하는 메소드
	 */
	private void pausePlay() {

		// This is the mirror of resumePlay: it acts only while playWhenReady is true, then posts
		// the play icon.
		if (player != null && player.getPlayWhenReady()) {
			mPlaying = false;

			player.setPlayWhenReady(false);
			mAsyncTaskHandler.post(new Runnable() {
				@Override
				public void run() {
					if (Build.VERSION.SDK_INT >= 23) {
						mPlayPause.setImageResource(R.drawable.avd_morph_pause_play);
						((Animatable) mPlayPause.getDrawable()).start();
					} else {
						mPlayPause.setImageResource(R.drawable.vector_play);
					}
				}
			});

		}
	}

	/**
	 * 설정된 값에 따라 되감기 되도록 하는 메소드
	 */
	private void fastRewind() {
		// Position 5000 ms with a 10 s skip gives -5000, which is clamped to 0. The int cast
		// limits the result to int range.
		long nextPosition = (int) (player.getCurrentPosition() - mSkipTime * 1000);
		nextPosition = (nextPosition < 0) ? 0 : nextPosition;
		seekTo(nextPosition);

		setOverlayProgress();
		mTime.setText(Lib.millisToString(nextPosition));
	}

	/**
	 * 빨리 가기 되도록 설정된 값에 따라 빨리 감기 되도록 하는 메소드
	 */
	private void fastForward() {
		long nextPosition = (int) (player.getCurrentPosition() + mSkipTime * 1000);
		if (mUseMaxTime) {
			// With a limit set, a target past mMaxTime seeks to the limit and toasts. For example,
			// 50000 ms plus 10 s is 60000, which exceeds 55000, so the seek goes to 55000 and the
			// progress and time label are not refreshed in that branch.
			if (nextPosition > mMaxTime) {
				seekTo((int) mMaxTime);
				//맥스 넘기면 안돼요.
				toast(getResources().getString(R.string.toast_cannot_over_max_time));
			} else {
				seekTo(nextPosition);

				setOverlayProgress();
				mTime.setText(Lib.millisToString(nextPosition));
			}
		} else {
			seekTo(nextPosition);

			setOverlayProgress();
			mTime.setText(Lib.millisToString(nextPosition));
		}
	}

	/**
	 * 최신 버전이 플레이스토어에 업데이트 되었을 떄 아래의 메소드를 이용해서 이전 버전을 설치한 유저들에게 최신 버전을 사용할 수 있도록 플레이스토어로 이동 시킬 수 있는 기능을 수행한다.
	 */
	private void updateStore() {
		// The activity is finished first, and the store URL is the resource prefix followed by the
		// package name.
		finishActivity();
		Uri uri = Uri.parse(getResources().getString(R.string.url_play_store) + getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	/**
	 * 최고 시청 시간을 설정한다. 이는 외부의 프로그램에서 보기 시간을 제한 하는 경우에 사용된다. 만약 설정하지 않을 경우 사용하지 않는다.
	 */
	private void setMaxTime(String strMaxTime) {
		// The limit is switched on even when parsing fails; then mMaxTime is 0 and every
		// fast-forward is clamped to 0. The input "120" gives 120000 ms.
		mUseMaxTime = true;
		try {
			mMaxTime = (long) Long.parseLong(strMaxTime) * 1000;
		} catch (NumberFormatException e) {
			mMaxTime = 0;
		}
	}

	/**
	 * 만약 최대 시청 시간을 사용하지 않는 경우에 false 설정을 하게 한다.
	 */
	private void notUseMaxTime() {
		mUseMaxTime = false;
	}


	/**
	 * 기본 토스트를 출력하게 하는 메소드
	 */
	private void toast(String msg) {
		// The previous toast is cancelled so that rapid messages replace each other instead of
		// queueing.
		if (mToast != null) {
			mToast.cancel();
			mToast = null;
		}
		mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		mToast.show();


	}

	/**
	 * This overload always uses an extractor source and starts at once, without applying the
	 * playback rate or a start position.
	 */
	private void setPlayReady(String drmURL) {
		DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

		DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(getApplicationContext(), Util.getUserAgent(getApplicationContext(), "zoneplayer"), bandwidthMeter);
		MediaSource videoSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(drmURL));

		mediaSource = videoSource;
		player.prepare(mediaSource);
		player.setPlayWhenReady(true);
		setSubtitlesBundles2();
	}


	private void setPlayReady(String drmURL, long startTime) {

		DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
		DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(getApplicationContext(), Util.getUserAgent(getApplicationContext(), "zoneplayer"), bandwidthMeter);

		// The text after the last dot picks the source. "index.M3U8" gives HLS because the check
		// ignores case, while "a.m3u8?x=1" yields "m3u8?x=1" and falls to the extractor. A URL
		// with no dot compares the whole string.
		if(StringUtil.equals(StringUtil.lowerCase(drmURL.substring(drmURL.lastIndexOf(".") + 1)), "m3u8")) {
			mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(drmURL));
		}else{
			mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(drmURL));
		}

		boolean state = true;

		player.prepare(mediaSource);
		// The rate label and playback parameters are applied before playback starts; a failure in
		// setPlaybackParams is logged and play continues at the default rate.
		mRate.setText("X " + Lib.formatRateString(mCurrentPlayRate));
		if (mCurrentPlayRate != 1.0f) {
			try {
				setPlaybackParams(mCurrentPlayRate);
			}catch(Exception e) {
				e.printStackTrace();
			}
		}

		if(startTime > 0) {
			player.seekTo(startTime);

			// When mPaused is set, playWhenReady is not changed here; the loading animation stops
			// and the play icon is shown at the seeked position.
			if (!mPaused) {
				player.setPlayWhenReady(state);
			} else {
				stopLoadingAnimation();
				if (Build.VERSION.SDK_INT >= 23) {
					mPlayPause.setImageResource(R.drawable.avd_morph_pause_play);
					((Animatable) mPlayPause.getDrawable()).start();
				} else {
					mPlayPause.setImageResource(R.drawable.vector_play);
				}
			}
		}else{
			player.setPlayWhenReady(state);
		}


		// mPaused is cleared after it is used, so the next preparation plays immediately.
		mPaused = false;
		setSubtitlesBundles2();
	}


	/**
	 * 경로의 특수 문자를 인코딩한다. 경로 구분자 등 지정된 문자는 그대로 둔다.
	 *
	 * @param url 인코딩할 경로
	 * @return 인코딩된 경로
	 */
	public String parseEncodedURL(String url) {
		String encodedURL = null;
		// The listed characters, including '%', stay as they are, so existing escapes survive; a
		// space becomes %20 and '/' is kept.
		encodedURL = Uri.encode(url, "@#&=*+-_.,:!?()/~\'%");
		return encodedURL;
	}

	/**
	 * 일반 시간을 가져옴
	 */
	private int getNormalTime() {
		// The float seconds are truncated, so 12.8 s is reported as 12.
		return (int) data.mNormalTime;
	}

	/**
	 * 배속 된 시간을 가져옴.
	 */
	private int getRateTime() {
		return (int) data.mRateTime;
	}

	public void showOverlayPermissionWindow() {
		// This opens the system overlay-permission screen for this package only.
		final Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
				Uri.parse("package:" + getPackageName()));
		startActivityForResult(intent, MANAGE_OVERLAY_PERMISSION_REQUEST_CODE);
	}


	private void startRateTimer() {
		// Any running timer is cancelled first so that only one task accumulates time; the first
		// run is immediate, then every 400 ms, matching the 0.4 s step in RateTimerTask.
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

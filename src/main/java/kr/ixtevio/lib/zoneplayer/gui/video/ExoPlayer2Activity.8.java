/*
 * Plays a video with ExoPlayer's SimpleExoPlayer, driven by a ZonePlayerData record that is parsed
 * from the launching intent or fetched from a server for the previous or next item.
 * InitializeAsyncTask and RequestContentsAsyncTask each load that record in the background. They
 * then call setZonePlayerData, which sets the skip buttons, title, source URL, study time and max
 * time and starts subtitle loading. Back on the UI thread, postSetZonePlayerData either asks
 * whether to resume or prepares playback at a start time. View changes made from background code
 * are posted through mAsyncTaskHandler, and the static data field is shared by every step and
 * replaced on each request. Brightness, volume and seek dialogs are built on first use, and each
 * show reschedules message 4 on mMediaPlayerHandler.
 */
package kr.ixtevio.lib.zoneplayer.gui.video;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kr.ixtevio.lib.zoneplayer.IMGApplication;
import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.data.BaseInterface;
import kr.ixtevio.lib.zoneplayer.data.IntentDataDefine;
import kr.ixtevio.lib.zoneplayer.data.IntentDataParser;
import kr.ixtevio.lib.zoneplayer.data.IntentDataParserListener;
import kr.ixtevio.lib.zoneplayer.data.SubtitlesData;
import kr.ixtevio.lib.zoneplayer.data.ZonePlayerData;
import kr.ixtevio.lib.zoneplayer.interfaces.BaseDialogListener;
import kr.ixtevio.lib.zoneplayer.network.NetworkManager;
import kr.ixtevio.lib.zoneplayer.subtitles.MultiSmiTrack;
import kr.ixtevio.lib.zoneplayer.subtitles.SubtitlesFileManager;
import kr.ixtevio.lib.zoneplayer.subtitles2.model.MediaTimeTrack;
import kr.ixtevio.lib.zoneplayer.util.ConfigurationManager;
import kr.ixtevio.lib.zoneplayer.util.HttpUtil;
import kr.ixtevio.lib.zoneplayer.util.Lib;
import kr.ixtevio.lib.zoneplayer.util.OkHttpResponse;
import kr.ixtevio.lib.zoneplayer.util.StringUtil;
import kr.ixtevio.lib.zoneplayer.widget.MediaButtonIntentReceiver;
import kr.ixtevio.lib.zoneplayer.widget.RangeSeekBar;
import kr.ixtevio.lib.zoneplayer.widget.StrokeTextView;

/**
 * This activity plays a video from a specified URI.
 */
@SuppressWarnings("deprecation")
public class ExoPlayer2Activity extends AppCompatActivity implements BaseDialogListener,
		IntentDataParserListener, BaseInterface, IntentDataDefine, MediaButtonIntentReceiver.HeadsetEventListener {

	/**
	 * Receives message 4; each show-dialog method removes any pending message 4 before sending a
	 * new one, so at most one is queued and it fires the given duration after the last show call.
	 */
	private final Handler mMediaPlayerHandler;

	/**
	 * Static, so it is shared by all tasks and instances and outlives the activity; the
	 * return-from-popup path reuses it when it is non-null instead of parsing the intent again.
	 */
	private static ZonePlayerData data;
	
	private RangeSeekBar<Integer> mSeekBar;
	private StrokeTextView mTitle;
	private View mSkipPerv;
	private View mSkipNext;
	/**
	 * Parsed from data.studyTime; 0 when that is blank or not a number.
	 */
	private long mStudyTime;
	/**
	 * Read from configuration and then replaced by the parsed value of its formatted string, so it
	 * holds exactly what Lib.formatRateString produced.
	 */
	private float mCurrentPlayRate;
	/**
	 * When true on an ACTION_VIEW start, initData is skipped and playback resumes from the saved
	 * pause progress without asking.
	 */
	private boolean mPaused;
	/**
	 * Set only when returning from the popup with existing data.
	 */
	private boolean mReturnToPopup;
	/**
	 * Cleared when no subtitle survives loading; the caption toggle is hidden at the same time.
	 */
	private boolean mExistSubtitles;
	/**
	 * Chosen by isDownloadPlay; selects local subtitlesPath entries instead of downloading
	 * subtitlesURL entries.
	 */
	private boolean mLocalPlay;

	protected Dialog mVolumeDialog;
	protected Dialog mProgressDialog;
	protected Dialog mBrightnessDialog;
	protected ProgressBar mDialogVolumeProgressBar;
	protected TextView mDialogVolumeTextView;
	protected TextView mDialogCurrentTime;
	protected TextView mDialogSeekTime;
	protected TextView mDialogBrightnessTextView;
	protected ImageView mDialogVolumeImageView;
	protected ImageView mDialogIcon;
	protected ImageView mDialogBrightnessImageView;
	protected ProgressBar mDialogBrightnessProgressBar;

	/**
	 * One of two subtitle renderers; the configured subtitles-track flag decides whether this one
	 * or mediaTimeTrack receives the loaded list.
	 */
	private MultiSmiTrack mSmiTrack;
    private MediaTimeTrack mediaTimeTrack;

	/**
	 * Carries view changes out of doInBackground code, so its looper must be the thread that owns
	 * the views.
	 */
	private Handler mAsyncTaskHandler;
	
	private PlayerMediaTimeProvider mMediaTimeProvider;
    private PlayerMediaTimeProvider2 mediaTimeProvider2;

	private StrokeTextView mSubtitlesView;
	private View mClosedCaptionToggle;
	private SubtitlesFileManager mSubtitlesFileMgr;

	/**
	 * When true, InitializeAsyncTask clears mPaused, forcing a fresh start with the resume prompt.
	 */
	boolean isViewDialog;

	/**
	 * Base address combined with data.prevData or data.nextData to request another item's info.
	 */
	String infoUrl;
	/**
	 * Decoded from data.mrl in setZonePlayerData; the paused resume paths set it to the raw
	 * data.mrl instead.
	 */
	private String mCurrentSourceURL;
	
    SimpleExoPlayer player;

	/**
	 * Blocking HTTP GET, so it must run off the main thread. It returns the body as a string, or
	 * null when the request is skipped or yields no response or body.
	 */
	String requestConnectionAuth(String status) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("user-id", data.userID);
		params.put("auth-key", data.authKey);
		params.put("status", status);
		params.put("device-info", Lib.getDeviceUUID(getApplicationContext()));

		boolean isDebug = ConfigurationManager.getDebug(getApplicationContext());
		// The debug log prints a copy of the parameters, so removing the key does not affect the
		// request.
		if (isDebug) {
			// the auth key is kept out of the log
			Map<String, String> logParams = new HashMap<String, String>(params);
			logParams.remove("auth-key");
			Lib.log(logParams.toString());
		}

		// The request is sent only when the URL, the time and the key are all non-blank; otherwise
		// null is returned without any network call.
		if (data != null &&
				StringUtil.isNotBlank(data.authUrl) &&
				StringUtil.isNotBlank(data.authTime) &&
				StringUtil.isNotBlank(data.authKey)) {

			OkHttpResponse response = HttpUtil.getInstance().get2(data.authUrl, null, params);
			if (response == null || response.getHttpResponseBody() == null) {
				return null;
			} else {
				return new String(response.getHttpResponseBody());
			}
		} else {
			return null;
		}
	}

	/**
	 * Stops the timer first so no further reports follow, then sends "end" on a new thread because
	 * the request blocks; the reply is discarded.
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

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch that reaches the activity.
		return true;
	}
	
	public void setSubtitlesBundles2() {
	    SubtitlesInitTask subtitlesInitTask = new SubtitlesInitTask();
        // THREAD_POOL_EXECUTOR lets the subtitle downloads run alongside other AsyncTasks instead
        // of queuing behind them on the default serial executor.
        subtitlesInitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private String getMediaInfo() {
		// Formats the current video size, for example "1280 x 720"; a video format must already be
		// known.
		return String.valueOf(player.getVideoFormat().width) + " x " + player.getVideoFormat().height;
	}

	private String getPlayerInfo() {
		// App name and version name separated by a space, with a trailing space.
		return Lib.getAppName(getApplicationContext()) + " " + Lib.getAppVersionName(getApplicationContext()) + " ";
	}

    /**
     * Rebuilds data.arrayListSubtitles so that it holds only usable entries with fresh ids and
     * local paths, then hands the list to the configured renderer.
     */
    private class SubtitlesInitTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The old text is cleared before loading so that captions from the previous item do
            // not stay on screen.
            mAsyncTaskHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mSubtitlesView != null) {
                        mSubtitlesView.setText("");
                    }
                }
            });
        }

		@Override
		protected Void doInBackground(Void... params) {
		    
		    ArrayList<SubtitlesData> arrSubData = new ArrayList<SubtitlesData>();
            // Ids are renumbered from 0 over the kept entries only; with three entries whose
            // second is blank, the kept ones get ids 0 and 1.
            int id = 0;
            if (mLocalPlay) {

                for (SubtitlesData smi : data.arrayListSubtitles) {

                    if (StringUtil.isNotBlank(smi.subtitlesPath)) {
                        smi.subtitlesID = id;
                        arrSubData.add(smi);
                        id++;
                    }
                }
            } else {

                // Download the subtitles files into the cache.
                for (SubtitlesData smi : data.arrayListSubtitles) {

                    if (StringUtil.isNotBlank(smi.subtitlesURL)) {
                        File cacheFile = mSubtitlesFileMgr.createCacheFile(getApplicationContext(), smi.subtitlesURL);
                        // A return code of 0 counts as success; any other code drops that entry,
                        // so its id is not consumed.
                        int code = mSubtitlesFileMgr.getSubtitlesFile(smi.subtitlesURL, cacheFile);
                        if (code == 0) {

                            smi.subtitlesID = id;
                            smi.subtitlesPath = cacheFile.getAbsolutePath();
                            arrSubData.add(smi);
                            id++;
                        }
                    }
                }
            }
		    
		    // The list is refilled in place, so any holder of the same list object sees the
		    // filtered result.
		    data.arrayListSubtitles.clear();
		    
		    data.arrayListSubtitles.addAll(arrSubData);
		    
			return null;
		}

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // An empty list after loading means no subtitle was usable, and the caption toggle is
            // hidden.
            if (data.arrayListSubtitles != null && data.arrayListSubtitles.size() > 0) {
                
                boolean captionMode = ConfigurationManager.getSubtitlesTrack(getApplicationContext());
                if (captionMode) {
                    mediaTimeTrack.setTimeProvider(mediaTimeProvider2, data.arrayListSubtitles);
                } else {
                    mSmiTrack.setTimeProvider(mMediaTimeProvider, data.arrayListSubtitles);
                }
            } else {
                
                mExistSubtitles = false;
                
                mAsyncTaskHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mClosedCaptionToggle.setVisibility(View.GONE);
                    }
                });
            }
        }

    }

	/**
	 * Fetches the next item's info when constructed with true and the previous item's info
	 * otherwise, then replaces data and restarts setup.
	 */
	private class RequestContentsAsyncTask extends AsyncTask<Void, Void, Void> {

        private boolean isRequestNext;

        RequestContentsAsyncTask(boolean b) {
            isRequestNext = b;
        }

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

            // State is reset, the loading animation starts, the player is stopped and the seek bar
            // is cleared before the request, so old playback does not continue during the fetch.
            initVariables();

			startLoadingAnimation();

	        if (player != null) {
	            player.stop();
	        }
			if (mSeekBar != null) {
				mSeekBar.resetSelectedValues();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {

            String requestResult;

            if (isRequestNext) {

                requestResult = new NetworkManager(getApplicationContext())
                        .httpGet(
                                new IntentDataParser(ExoPlayer2Activity.this
                                        .getApplicationContext()).getRequestInfoURL(infoUrl, data.nextData), null);
            } else {
                requestResult = new NetworkManager(getApplicationContext())
                        .httpGet(
                                new IntentDataParser(ExoPlayer2Activity.this
                                        .getApplicationContext()).getRequestInfoURL(infoUrl, data.prevData), null);
            }

            // data is replaced here and may become null on a failed parse, in which case
            // onPostExecute returns early.
            data = new IntentDataParser(ExoPlayer2Activity.this.getApplicationContext(), requestResult,
                    ExoPlayer2Activity.this).parseStringData();

            if (data != null) {

                mLocalPlay = isDownloadPlay();

                // If the installed version is lower than the required one, the update alert is
                // shown and setup is skipped.
                if (StringUtil.isNotBlank(data.reqVersion) &&
                        Lib.isLowerReqVersion(getApplicationContext(), data.reqVersion)) {
                    dialogUpdateAlert();
                    return null;
                } else {
                    setZonePlayerData();
                }
            }

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

            if (data == null) {
                return;
            }

			// Only ACTION_VIEW and "action_return_from_popup" lead to playback; any other action
			// leaves the player idle.
			if (getIntent().getAction() != null &&
					getIntent().getAction().equals(Intent.ACTION_VIEW)) {

                // Not paused: offer to resume from data.playCurTime. Paused: resume silently from
                // the saved pause progress, using the undecoded data.mrl.
                if (!mPaused) {
                    postSetZonePlayerData(true);

                } else {
                    mCurrentSourceURL = data.mrl;
                    data.playCurTime = Long.toString(ConfigurationManager.getPauseProgress(IMGApplication.context));

                    postSetZonePlayerData(false);
                }
			} else if (getIntent().getAction() != null &&
					getIntent().getAction().equals("action_return_from_popup")) {

                postSetZonePlayerData(false);
			}
		}
	}

	/**
	 * Builds data for the initial launch, then starts playback in the same way as
	 * RequestContentsAsyncTask.
	 */
	private class InitializeAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (isViewDialog) {
				mPaused = false;
			}

			if (mPaused) {
				startLoadingAnimation();
			}

			mCurrentPlayRate = ConfigurationManager.getPlayRate(getApplicationContext());

			String formatedRate = Lib.formatRateString(mCurrentPlayRate);

			mCurrentPlayRate = Float.parseFloat(formatedRate);
			// Cleared here and set again by setZonePlayerData or the paused branch of
			// onPostExecute.
			mCurrentSourceURL = null;
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (getIntent().getAction() != null &&
					getIntent().getAction().equals(Intent.ACTION_VIEW)) {

                // A paused ACTION_VIEW start keeps the existing static data and does not parse the
                // intent again.
                if (!mPaused) {
                    data = initData();

                    if (data != null) {
                        setZonePlayerData();
                    }
                }

			} else if (getIntent().getAction() != null &&
					getIntent().getAction().equals("action_return_from_popup")) {

                // Returning from the popup reuses the static data left by the earlier playback.
                if (data != null) {
					mReturnToPopup = true;
					setZonePlayerData();
                }
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (data == null) {
				return;
			}
			if (getIntent().getAction() != null &&
					getIntent().getAction().equals(Intent.ACTION_VIEW)) {

                if (!mPaused) {
                    postSetZonePlayerData(true);
                } else if (data != null) {
                    mCurrentSourceURL = data.mrl;
					data.playCurTime = Long.toString(ConfigurationManager.getPauseProgress(IMGApplication.context));
                    postSetZonePlayerData(false);
                }

			} else if (getIntent().getAction() != null &&
					getIntent().getAction().equals("action_return_from_popup")) {

                postSetZonePlayerData(false);
			}
		}
	}

	/**
	 * Runs on a background thread, which is why every view change is posted. The version check
	 * comes first, and an early return leaves all other fields unchanged.
	 */
	private void setZonePlayerData() {
        if (StringUtil.isNotBlank(data.reqVersion) &&
                Lib.isLowerReqVersion(getApplicationContext(), data.reqVersion)) {
            dialogUpdateAlert();
            return;
        }

        mLocalPlay = isDownloadPlay();

        // INVISIBLE rather than GONE keeps the button's space in the layout when no previous or
        // next key exists.
        if (StringUtil.isNotBlank(data.prevData)) {
            mAsyncTaskHandler.post(new Runnable() {
                @Override
                public void run() {
                    mSkipPerv.setVisibility(View.VISIBLE);
                }
            });
        } else {
            mAsyncTaskHandler.post(new Runnable() {
                @Override
                public void run() {
                    mSkipPerv.setVisibility(View.INVISIBLE);
                }
            });
        }

        if (StringUtil.isNotBlank(data.nextData)) {
            mAsyncTaskHandler.post(new Runnable() {
                @Override
                public void run() {
                    mSkipNext.setVisibility(View.VISIBLE);
                }
            });
        } else {
            mAsyncTaskHandler.post(new Runnable() {
                @Override
                public void run() {
                    mSkipNext.setVisibility(View.INVISIBLE);
                }
            });
        }

        if (StringUtil.isNotBlank(data.playTitle)) {
            mAsyncTaskHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The runnable reads data.playTitle when it runs, not when it is posted.
                    mTitle.setText(data.playTitle);
                }
            });
        }

        mCurrentSourceURL = parseEncodedURL(data.mrl);

        if (StringUtil.isNotBlank(data.studyTime)) {
            try {
                mStudyTime = Long.parseLong(data.studyTime);
            } catch (NumberFormatException e) {
                mStudyTime = 0;
            }
        } else {
            mStudyTime = 0;
        }
        
        // A non-blank data.progressTime sets a maximum time; otherwise the maximum is turned off.
        if (StringUtil.isNotBlank(data.progressTime)) {
            setMaxTime(data.progressTime);
        } else {
            notUseMaxTime();
        }
        
        // Called last, after mLocalPlay is set, because the subtitle task uses mLocalPlay to
        // choose between local paths and downloads.
        setSubtitlesBundles2();
    }

    /**
     * data.playCurTime is in seconds. A blank value or "0" starts at "0"; with alert, for example
     * "90" becomes 90000 ms for the prompt; without alert, playback is prepared at that time
     * directly.
     */
    private void postSetZonePlayerData(boolean alert) {
        if (StringUtil.isNotBlank(data.playCurTime) && !StringUtil.equals(data.playCurTime, "0")) {

            if (alert) {
                long curMills = 0;
                // A value that does not parse leaves curMills at 0, so the prompt shows a zero
                // time.
                try {
                    curMills = Long.parseLong(data.playCurTime);
                } catch (NumberFormatException e) {

                }
                dialogPlayContinue(Lib.millisToString(curMills * 1000));
            } else {

                preparePlayBack(mCurrentSourceURL, data.playCurTime);
            }
        } else {

            preparePlayBack(mCurrentSourceURL, "0");
        }
    }
    
	/**
	 * Inflates the view once and reuses it. Percent is clamped to 0..100, so 130 shows 100%.
	 */
	private void showBrightnessDialog(int percent, int duration) {
		if (mBrightnessDialog == null) {
			View localView = LayoutInflater.from(this).inflate(R.layout.dialog_brightness, null);
			mDialogBrightnessImageView = (ImageView) localView.findViewById(R.id.brightness_image_tip);
			mDialogBrightnessTextView = (TextView) localView.findViewById(R.id.tv_brightness);
			mDialogBrightnessProgressBar = (ProgressBar) localView.findViewById(R.id.brightness_progressbar);
			mBrightnessDialog = createDialogWithView(localView);
		}

		if (!mBrightnessDialog.isShowing()) {
			mBrightnessDialog.show();
		}

		if (percent > 100) {
			percent = 100;
		} else if (percent < 0) {
			percent = 0;
		}

		mDialogBrightnessImageView.setBackgroundResource(R.drawable.ic_wb_sunny_white);
		mDialogBrightnessTextView.setText(percent + "%");
		mDialogBrightnessProgressBar.setProgress(percent);
		
		mMediaPlayerHandler.removeMessages(4);
        mMediaPlayerHandler.sendEmptyMessageDelayed(4, duration);
	}

	private void dismissBrightnessDialog() {
		if (mBrightnessDialog != null) {
			mBrightnessDialog.dismiss();
		}
	}

	private void showVolumeDialog(int percent, int duration) {
		if (mVolumeDialog == null) {
			View localView = LayoutInflater.from(this).inflate(R.layout.dialog_volume, null);
			mDialogVolumeImageView = (ImageView) localView.findViewById(R.id.volume_image_tip);
			mDialogVolumeTextView = (TextView) localView.findViewById(R.id.tv_volume);
			mDialogVolumeProgressBar = (ProgressBar) localView.findViewById(R.id.volume_progressbar);
			mVolumeDialog = createDialogWithView(localView);
		}

		if (!mVolumeDialog.isShowing()) {
			mVolumeDialog.show();
		}

		// The icon is chosen before clamping, so -5 shows the muted icon and 0%.
		if (percent <= 0) {
			mDialogVolumeImageView.setBackgroundResource(R.drawable.ic_volume_off_white);
		} else {
			mDialogVolumeImageView.setBackgroundResource(R.drawable.ic_volume_up_white);
		}

		if (percent > 100) {
			percent = 100;
		} else if (percent < 0) {
			percent = 0;
		}

		mDialogVolumeTextView.setText(percent + "%");
		mDialogVolumeProgressBar.setProgress(percent);
		
		mMediaPlayerHandler.removeMessages(4);
        mMediaPlayerHandler.sendEmptyMessageDelayed(4, duration);
	}

	private void dismissVolumeDialog() {
		if (mVolumeDialog != null) {
			mVolumeDialog.dismiss();
		}
	}

	private void showProgressDialog(float deltaX, String currentTime, String seekTime, int duration) {
		if (mProgressDialog == null) {
			View localView = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null);
			mDialogCurrentTime = (TextView) localView.findViewById(R.id.tv_current);
			mDialogSeekTime = (TextView) localView.findViewById(R.id.tv_seek);
			mDialogIcon = (ImageView) localView.findViewById(R.id.duration_image_tip);
			mProgressDialog = createDialogWithView(localView);
		}

		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
		mDialogSeekTime.setText(seekTime);
		mDialogCurrentTime.setText(currentTime);

		// A deltaX of 0 shows the rewind icon.
		if (deltaX > 0) {
			mDialogIcon.setImageResource(R.drawable.ic_fast_forward);
		} else {
			mDialogIcon.setImageResource(R.drawable.ic_fast_rewind);
		}
		
		mMediaPlayerHandler.removeMessages(4);
        mMediaPlayerHandler.sendEmptyMessageDelayed(4, duration);

	}

	private void dismissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * The flags make the dialog non-focusable and non-touchable, so touches pass through to the
	 * activity and gestures continue while it is showing; it is centred at its content size.
	 */
	public Dialog createDialogWithView(View localView) {
		Dialog dialog = new Dialog(this, R.style.dialog_control);
		dialog.setContentView(localView);
		Window window = dialog.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
		return dialog;
	}

	public void onRateUp(View view) {
		setRateDelta(true);
		showOverlay();
	}

	public void onRateDown(View view) {
		setRateDelta(false);
		showOverlay();
	}

	/**
	 * A stored rotation of 0 or 2 becomes 1 and any other value becomes 2, so repeated presses
	 * alternate between 1 and 2; the mode is saved before it is applied.
	 */
	public void onRotate(View view) {
		int rotation = ConfigurationManager.getRotation(getApplicationContext());

		int mode = 0;

		if (rotation == 0 || rotation == 2) {
			mode = 1;
		} else {
			mode = 2;
		}

		ConfigurationManager.setRotation(getApplicationContext(), mode);

		setRotation(mode);
	}
	
	private void setPlaybackParams(float rate) {
        // On Android N and later, rates above 1.0 are lowered by 0.0000001f before use; rates at
        // or below 1.0 pass through unchanged.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            if (rate > 1.0f) {
                rate -= 0.0000001f;
            }
        }
	    
	    // An exception from building or applying the parameters is printed and ignored, so the
	    // player keeps its previous rate.
	    try {
	        PlaybackParameters playParam = new PlaybackParameters(rate);
	        player.setPlaybackParameters(playParam);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
}

package kr.ixtevio.lib.zoneplayer.gui.video;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.data.BaseInterface;
import kr.ixtevio.lib.zoneplayer.data.IntentDataDefine;
import kr.ixtevio.lib.zoneplayer.data.IntentDataParser;
import kr.ixtevio.lib.zoneplayer.data.IntentDataParserListener;
import kr.ixtevio.lib.zoneplayer.data.SubtitlesData;
import kr.ixtevio.lib.zoneplayer.data.ZonePlayerData;
import kr.ixtevio.lib.zoneplayer.interfaces.BaseDialogListener;
import kr.ixtevio.lib.zoneplayer.network.NetworkManager;
import kr.ixtevio.lib.zoneplayer.subtitles.MediaTimeProvider;
import kr.ixtevio.lib.zoneplayer.subtitles.MultiSmiTrack;
import kr.ixtevio.lib.zoneplayer.subtitles.SmiData;
import kr.ixtevio.lib.zoneplayer.subtitles.SubtitlesFileManager;
import kr.ixtevio.lib.zoneplayer.subtitles2.model.MediaTimeTrack;
import kr.ixtevio.lib.zoneplayer.subtitles2.model.SubtitlesCue;
import kr.ixtevio.lib.zoneplayer.util.ConfigurationManager;
import kr.ixtevio.lib.zoneplayer.util.Lib;
import kr.ixtevio.lib.zoneplayer.util.StringUtil;
import kr.ixtevio.lib.zoneplayer.widget.MediaButtonIntentReceiver;
import kr.ixtevio.lib.zoneplayer.widget.RangeSeekBar;
import kr.ixtevio.lib.zoneplayer.widget.StrokeTextView;
import kr.ixtevio.lib.zoneplayer.widget.SubtitlesLangAdapter;

public class MediaPlayer2Activity extends AppCompatActivity implements BaseDialogListener, IntentDataParserListener, BaseInterface, IntentDataDefine, MediaButtonIntentReceiver.HeadsetEventListener {

    public View mClosedCaptionPlaceholderUnused;

    private View mClosedCaptionToggle;

    private View mSkipNext;
    private View mSkipPerv;

    private MediaPlayer player;

    private final Handler mMediaPlayerHandler;

    private boolean mPaused = false;

    private RangeSeekBar<Integer> mSeekBar;
    private StrokeTextView mSubtitlesView;
    private boolean mLocalPlay;
    protected Dialog mProgressDialog;
    protected Dialog mVolumeDialog;
    protected ImageView mDialogIcon;
    protected TextView mDialogCurrentTime;
    protected TextView mDialogSeekTime;

    boolean isViewDialog;
    String infoUrl;
    private static ZonePlayerData data;
    private long mStudyTime;
    private boolean mReturnToPopup;
    private String mCurrentSourceURL;
    private boolean mExistSubtitles;
    private float mCurrentPlayRate;
    private StrokeTextView mTitle;
    protected Dialog mBrightnessDialog;
    protected ImageView mDialogBrightnessImageView;
    protected ProgressBar mDialogBrightnessProgressBar;
    protected TextView mDialogBrightnessTextView;
    protected ImageView mDialogVolumeImageView;
    protected ProgressBar mDialogVolumeProgressBar;
    protected TextView mDialogVolumeTextView;
    private MultiSmiTrack mSmiTrack;
    private SubtitlesFileManager mSubtitlesFileMgr;
    private PlayerMediaTimeProvider mMediaTimeProvider;
    private Handler mAsyncTaskHandler;
    private PlayerMediaTimeProvider2 mediaTimeProvider2;
    private MediaTimeTrack mediaTimeTrack;

    private SubtitlesLangAdapter mSubtitlesAdapter;


    private void setZonePlayerData(boolean isAlertPlayContinue) {
        if (StringUtil.isNotBlank(data.reqVersion)) {
            if (Lib.isLowerReqVersion(getApplicationContext(), data.reqVersion)) {
                dialogUpdateAlert();
                return;
            }
        }

        mLocalPlay = isDownloadPlay();
        if (StringUtil.isNotBlank(data.prevData))
            mAsyncTaskHandler.post(new Runnable() {
                public void run() {
                    mSkipPerv.setVisibility(View.VISIBLE);
                }
            });
        else
            mAsyncTaskHandler.post(new Runnable() {
                public void run() {
                    mSkipPerv.setVisibility(View.INVISIBLE);
                }
            });

        if (StringUtil.isNotBlank(data.nextData))
            mAsyncTaskHandler.post(new Runnable() {
                public void run() {
                    mSkipNext.setVisibility(View.VISIBLE);
                }
            });
        else
            mAsyncTaskHandler.post(new Runnable() {
                public void run() {
                    mSkipNext.setVisibility(View.INVISIBLE);
                }
            });

        if (StringUtil.isNotBlank(data.playTitle))
            mAsyncTaskHandler.post(new Runnable() {
                public void run() {
                    mTitle.setText(data.playTitle);
                }
            });

        mCurrentSourceURL = parseEncodedURL(data.mrl);
        if (StringUtil.isNotBlank(data.studyTime)) {
            try {
                mStudyTime = Long.parseLong(data.studyTime);
            } catch (NumberFormatException e) {
                mStudyTime = 0;
            }
        } else
            mStudyTime = 0;

        if (StringUtil.isNotBlank(data.progressTime)) {
            setMaxTime(data.progressTime);
        } else {
            notUseMaxTime();
        }

        if (StringUtil.isNotBlank(data.playCurTime) && !StringUtil.equals(data.playCurTime, "0")) {
            if (isAlertPlayContinue) {
                long continueTime = 0;
                try {
                    continueTime = Long.parseLong(data.playCurTime);
                } catch (NumberFormatException e) {
                }

                dialogPlayContinue(Lib.millisToString(continueTime * 1000));
            } else {
                preparePlayBack(mCurrentSourceURL, data.playCurTime);
            }
        } else {
            preparePlayBack(mCurrentSourceURL, data.playCurTime);
        }

        setSubtitlesBundles2();
    }


    private void showBrightnessDialog(int brightness, int defaultTimeOut) {

        if (mBrightnessDialog == null) {
            View brightnessView = LayoutInflater.from(this).inflate(R.layout.dialog_brightness, null);

            mDialogBrightnessImageView = (ImageView) brightnessView.findViewById(R.id.brightness_image_tip);
            mDialogBrightnessTextView = (TextView) brightnessView.findViewById(R.id.tv_brightness);
            mDialogBrightnessProgressBar = (ProgressBar) brightnessView.findViewById(R.id.brightness_progressbar);
            mBrightnessDialog = createDialogWithView(brightnessView);
        }

        if (!mBrightnessDialog.isShowing())
            mBrightnessDialog.show();

        if (brightness > 100)
            brightness = 100;
        else if (brightness < 0)
            brightness = 0;

        mDialogBrightnessImageView.setBackgroundResource(R.drawable.ic_wb_sunny_white);
        mDialogBrightnessTextView.setText(brightness + "%");
        mDialogBrightnessProgressBar.setProgress(brightness);

        mMediaPlayerHandler.removeMessages(4);
        mMediaPlayerHandler.sendEmptyMessageDelayed(4, defaultTimeOut);
    }

    private void dismissBrightnessDialog() {
        if (mBrightnessDialog != null) {
            mBrightnessDialog.dismiss();
        }
    }

    private void showVolumeDialog(int volume, int defaultTimeOut) {
        if (mVolumeDialog == null) {
            View volumeView = LayoutInflater.from(this).inflate(R.layout.dialog_volume, null);
            mDialogVolumeImageView = (ImageView) volumeView.findViewById(R.id.volume_image_tip);
            mDialogVolumeTextView = (TextView) volumeView.findViewById(R.id.tv_volume);
            mDialogVolumeProgressBar = (ProgressBar) volumeView.findViewById(R.id.volume_progressbar);
            mVolumeDialog = createDialogWithView(volumeView);
        }

        if (!mVolumeDialog.isShowing()) {
            mVolumeDialog.show();
        }

        if (volume <= 0)
            mDialogVolumeImageView.setBackgroundResource(R.drawable.ic_volume_off_white);
        else
            mDialogVolumeImageView.setBackgroundResource(R.drawable.ic_volume_up_white);

        if (volume > 100) {
            volume = 100;
        } else if (volume < 0) {
            volume = 0;
        }

        mDialogVolumeTextView.setText(volume + "%");
        mDialogVolumeProgressBar.setProgress(volume);

        mMediaPlayerHandler.removeMessages(4);
        mMediaPlayerHandler.sendEmptyMessageDelayed(4, defaultTimeOut);
    }

    private void dismissVolumeDialog() {
        if (mVolumeDialog != null) {
            mVolumeDialog.dismiss();
        }
    }

    private void showProgressDialog(float delta, String currentDuration, String seekTime, int defaultTimeOut) {
        if (mProgressDialog == null) {
            View progressView = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null);
            mDialogCurrentTime = (TextView) progressView.findViewById(R.id.tv_current);
            mDialogSeekTime = (TextView) progressView.findViewById(R.id.tv_seek);
            mDialogIcon = (ImageView) progressView.findViewById(R.id.duration_image_tip);
            mProgressDialog = createDialogWithView(progressView);
        }

        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }

        mDialogSeekTime.setText(seekTime);
        mDialogCurrentTime.setText(currentDuration);
        if (delta > 0) {
            mDialogIcon.setImageResource(R.drawable.ic_fast_forward);
        } else {
            mDialogIcon.setImageResource(R.drawable.ic_fast_rewind);
        }

        mMediaPlayerHandler.removeMessages(4);
        mMediaPlayerHandler.sendEmptyMessageDelayed(4, defaultTimeOut);
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    // Builds a centered, non-focusable and non-touchable overlay dialog
    public Dialog createDialogWithView(View localView) {
        Dialog dialog = new Dialog(this, R.style.dialog_control);
        dialog.setContentView(localView);
        Window window = dialog.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);
        return dialog;
    }

    public void onRateUp(View v) {
        setRateDelta(true);
        showOverlay();
    }

    public void onRateDown(View v) {
        setRateDelta(false);
        showOverlay();
    }

    public void onRotate(View v) {
        int rotation = ConfigurationManager.getRotation(getApplicationContext());

        int newMode = 2;
        if (rotation == 0 || rotation == 2)
            newMode = 1;

        ConfigurationManager.setRotation(getApplicationContext(), newMode);
        setRotation(newMode);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }



    private class SubtitlesInitTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mAsyncTaskHandler.post(new Runnable() {
                public void run() {
                    if (mSubtitlesView != null) {
                        mSubtitlesView.setText("");
                    }
                }
            });
        }

        @Override
        protected Void doInBackground(Void... params) {
            ArrayList<SubtitlesData> subtitlesDatas = new ArrayList<>();
            int subtitleID = 0;
            if (mLocalPlay) {
                for (int i = 0; i < data.arrayListSubtitles.size(); i++) {
                    SubtitlesData subtiltesData = data.arrayListSubtitles.get(i);
                    if (StringUtil.isNotBlank(subtiltesData.subtitlesPath)) {
                        subtiltesData.subtitlesID = subtitleID++;
                        subtitlesDatas.add(subtiltesData);
                    }
                }
            } else {
                for (int i = 0; i < data.arrayListSubtitles.size(); i++) {
                    SubtitlesData subtiltesData = data.arrayListSubtitles.get(i);
                    if (StringUtil.isNotBlank(subtiltesData.subtitlesURL)) {
                        File file = mSubtitlesFileMgr.createCacheFile(getApplicationContext(), subtiltesData.subtitlesURL);
                        if (mSubtitlesFileMgr.getSubtitlesFile(subtiltesData.subtitlesURL, file) == 0) {
                            subtiltesData.subtitlesID = subtitleID++;
                            subtiltesData.subtitlesPath = file.getAbsolutePath();
                            subtitlesDatas.add(subtiltesData);
                        }
                    }
                }
            }
            data.arrayListSubtitles.clear();
            data.arrayListSubtitles.addAll(subtitlesDatas);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (data.arrayListSubtitles != null && data.arrayListSubtitles.size() > 0) {

                if (ConfigurationManager.getSubtitlesTrack(getApplicationContext())) {
                    mediaTimeTrack.setTimeProvider(mediaTimeProvider2, data.arrayListSubtitles);
                } else {
                    mSmiTrack.setTimeProvider(mMediaTimeProvider, data.arrayListSubtitles);
                }
            } else {
                mExistSubtitles = false;
                mAsyncTaskHandler.post(new Runnable() {
                    public void run() {
                        mClosedCaptionToggle.setVisibility(View.GONE);

                    }
                });
            }
        }
    }

    private class RequestContentsAsyncTask extends AsyncTask<Void, Void, Void> {

        private boolean isRequestNext;

        RequestContentsAsyncTask(boolean isRequestNext) {
            this.isRequestNext = isRequestNext;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            initVariables();
            startLoadingAnimation();
            if (player != null) {
                player.stop();
                player.reset();
            }
            if (mSeekBar != null) {
                mSeekBar.resetSelectedValues();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            String strJson;
            if (isRequestNext) {
                NetworkManager netWorkMgr = new NetworkManager(getApplicationContext());
                strJson = netWorkMgr.httpGet(
                        new IntentDataParser(getApplicationContext()).getRequestInfoURL(
                                infoUrl, data.nextData), null);
            } else {
                NetworkManager netWorkMgr = new NetworkManager(getApplicationContext());
                strJson = netWorkMgr.httpGet(
                        new IntentDataParser(getApplicationContext()).getRequestInfoURL(
                                infoUrl, data.prevData), null);
            }

            data = new IntentDataParser(getApplicationContext(), strJson, MediaPlayer2Activity.this).parseStringData();
            if (data != null) {
                mLocalPlay = isDownloadPlay();

                if (StringUtil.isNotBlank(data.reqVersion)) {
                    if (Lib.isLowerReqVersion(getApplicationContext(), data.reqVersion)) {
                        dialogUpdateAlert();
                        return null;
                    }
                }

                setZonePlayerData(true);
            }
            return null;
        }
    }


    private class InitializeAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (isViewDialog)
                mPaused = false;

            if (mPaused) {
                startLoadingAnimation();
            }

            mCurrentPlayRate = ConfigurationManager.getPlayRate(getApplicationContext());
            String currentRate = Lib.formatRateString(mCurrentPlayRate);
            mCurrentPlayRate = Float.parseFloat(currentRate);

            mCurrentSourceURL = null;
        }

        @Override
        protected String doInBackground(String... params) {

            if (getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_VIEW)) {
                if (!mPaused) {
                    data = initData();
                    if (data != null) {
                        setZonePlayerData(true);
                    }
                } else {
                    if (data != null) {
                        mCurrentSourceURL = data.mrl;
                        preparePlayBack(mCurrentSourceURL,
                                Long.toString(ConfigurationManager.getPauseProgress(getApplicationContext())));
                    }
                }
            } else if (getIntent().getAction() != null && getIntent().getAction().equals("action_return_from_popup")) {
                if (data != null) {
                    mReturnToPopup = true;
                    setZonePlayerData(false);
                }
            }
            return null;
        }
    }


    private class PlayerMediaTimeProvider2 implements kr.ixtevio.lib.zoneplayer.subtitles2.model.MediaTimeProvider {

        @Override
        public void scheduleUpdate(kr.ixtevio.lib.zoneplayer.subtitles2.model.MediaTimeProvider.OnMediaTimeListener listener, ArrayList<SubtitlesData> data) {
            if (listener != null) {
                listener.initialize(getApplicationContext(), data);
            }
        }

        @Override
        public void cancelNotifications(kr.ixtevio.lib.zoneplayer.subtitles2.model.MediaTimeProvider.OnMediaTimeListener listener) {
            if (listener != null) {
                listener.onStop();
            }
        }

        @Override
        public void onData(final SubtitlesCue data) {
            String text = data.getText();
            mSubtitlesView.setText(Html.fromHtml(text));
        }

        @Override
        public void onPrepared(int state, final ArrayList<String> lang_list) {
            if (state == 0) {
                mExistSubtitles = true;
                mAsyncTaskHandler.post(new Runnable() {
                    public void run() {
                        ArrayList<String> titles = new ArrayList<>();
                        titles.addAll(lang_list);
                        mSubtitlesAdapter.setSubtitlesList(titles);
                        if (data.subtitlesIndex > 0) {
                            mediaTimeTrack.refreshSubtitles(data.subtitlesIndex);
                        }
                    }
                });
                scheduleSubtitleListener();
            }
        }

    }

    private class PlayerMediaTimeProvider implements MediaTimeProvider {

        @Override
        public void scheduleUpdate(MediaTimeProvider.OnMediaTimeListener listener, String subtitlesURL, String subtitlesPath, String charset) {
            if (StringUtil.isNotBlank(subtitlesPath)) {
                listener.initialize(subtitlesURL, subtitlesPath, charset);
            } else {
                listener.initialize(subtitlesURL, charset);
            }
        }

        @Override
        public void scheduleUpdate(MediaTimeProvider.OnMediaTimeListener listener, ArrayList<SubtitlesData> data) {
            if (listener != null) {
                listener.initialize(data);
            }
        }

        @Override
        public void cancelNotifications(MediaTimeProvider.OnMediaTimeListener listener) {
        }

        @Override
        public long getCurrentTimeUs(boolean refreshTime, boolean monotonic) throws IllegalStateException {
            return 0;
        }

        @Override
        public void notifyAt(long timeUs, MediaTimeProvider.OnMediaTimeListener listener) {
        }

        @Override
        public void onData(SmiData data) {
            mSubtitlesView.setText(Html.fromHtml(data.getText()));
        }

        @Override
        public void onPrepared(int state) {
            if (state == 0)
                mExistSubtitles = true;
        }

        @Override
        public void onPrepared(int state, final ArrayList<SubtitlesData> parsedData) {
            if (state == 0) {
                mExistSubtitles = true;
                mAsyncTaskHandler.post(new Runnable() {
                    public void run() {
                        ArrayList<String> titles = new ArrayList<>();
                        for (int i = 0; i < parsedData.size(); i++) {
                            titles.add(parsedData.get(i).subtitlesTitle);
                        }
                        mSubtitlesAdapter.setSubtitlesList(titles);
                        if (data.subtitlesIndex > 0)
                            mSmiTrack.refreshSubtitles(data.subtitlesIndex);
                    }
                });

                scheduleSubtitleListener();
            }
        }
    }

}

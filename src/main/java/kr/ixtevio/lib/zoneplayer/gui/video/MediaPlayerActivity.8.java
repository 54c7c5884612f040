/*
 * Plays a piece of media described by a ZonePlayerData record and drives the on-screen controls
 * around it. The record comes from the launching intent or is fetched over the network for the
 * previous or next item. setZonePlayerData applies it to the skip buttons, the title and the time
 * fields, then either asks whether to resume or calls preparePlayBack, and finally calls
 * setSubtitlesBundles2. Background AsyncTasks do the loading and post view changes through
 * mAsyncTaskHandler. Subtitle files are gathered by SubtitlesInitTask and handed to one of two
 * subtitle tracks, each reporting back through its own time-provider inner class.
 */
package kr.ixtevio.lib.zoneplayer.gui.video;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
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

public class MediaPlayerActivity extends AppCompatActivity implements
        BaseDialogListener, IntentDataParserListener, BaseInterface,
        IntentDataDefine, MediaButtonIntentReceiver.HeadsetEventListener {


    /**
     * Static, so it is shared by every instance of this activity and outlives any one of them;
     * InitializeAsyncTask counts on it still being set when playback resumes after a pause or
     * comes back from the popup.
     */
    private static ZonePlayerData data;
    /**
     * Set true by either time provider's onPrepared when the result is 0, and set false by
     * SubtitlesInitTask when no usable subtitle entry is left.
     */
    private boolean mExistSubtitles;
    /**
     * Decides whether SubtitlesInitTask takes subtitle files from subtitlesPath as they are or
     * downloads each subtitlesURL into a cache file first.
     */
    private boolean mLocalPlay;
    /**
     * Set only on the "action_return_from_popup" path in InitializeAsyncTask.
     */
    private boolean mReturnToPopup;

    protected Dialog mBrightnessDialog;
    protected Dialog mVolumeDialog;
    protected Dialog mProgressDialog;
    /**
     * When true, InitializeAsyncTask clears mPaused, so the intent is parsed again instead of
     * resuming from the saved pause position.
     */
    boolean isViewDialog;

    protected ImageView mDialogIcon;
    protected ImageView mDialogBrightnessImageView;
    protected ImageView mDialogVolumeImageView;

    protected ProgressBar mDialogBrightnessProgressBar;
    protected ProgressBar mDialogVolumeProgressBar;

    protected TextView mDialogCurrentTime;
    protected TextView mDialogSeekTime;
    protected TextView mDialogBrightnessTextView;
    protected TextView mDialogVolumeTextView;

    /**
     * View changes made from AsyncTask code go through this handler instead of touching the views
     * directly.
     */
    private Handler mAsyncTaskHandler;
    /**
     * All three feedback dialogs send the same message code 4 here, so showing any one of them
     * restarts a single shared delay.
     */
    private final Handler mMediaPlayerHandler;

    private View mSkipPerv;
    private View mSkipNext;

    private View mClosedCaptionToggle;
    private SubtitlesFileManager mSubtitlesFileMgr;
    private MediaTimeTrack mediaTimeTrack;
    private MultiSmiTrack mSmiTrack;

    private StrokeTextView mTitle;
    private StrokeTextView mSubtitlesView;

    /**
     * Chooses the InitializeAsyncTask path: false parses the intent again, true replays data.mrl
     * from the pause position stored by ConfigurationManager.
     */
    private boolean mPaused;
    private String mCurrentSourceURL;
    /**
     * Holds data.studyTime as a number; it falls back to 0 when that field is blank or not
     * numeric.
     */
    private long mStudyTime;
    /**
     * Base address that RequestContentsAsyncTask joins with data.nextData or data.prevData to
     * build its request.
     */
    String infoUrl;
    private MediaPlayer player;

    private SubtitlesLangAdapter mSubtitlesAdapter;
    private RangeSeekBar<Integer> mSeekBar;

    /**
     * Time provider for the MultiSmiTrack path; mediaTimeProvider2 serves the MediaTimeTrack path.
     */
    private PlayerMediaTimeProvider mMediaTimeProvider;
    private PlayerMediaTimeProvider2 mediaTimeProvider2;

    /**
     * Applies the current static data to the screen and starts playback. A failed version check
     * stops everything here, before any view or field is touched. isAlertPlayContinue decides
     * whether a saved position brings up the resume prompt (true) or is passed straight to
     * preparePlayBack (false).
     */
    private void setZonePlayerData(boolean isAlertPlayContinue) {
        String appVersion = data.reqVersion;

        // Error popup
        if (StringUtil.isNotBlank(appVersion)) {
            if (Lib.isLowerReqVersion(getApplicationContext(), appVersion)) {
                dialogUpdateAlert();
                return;
            }
        }

        // 로컬 재생 유무 확인
        mLocalPlay = isDownloadPlay();

        // 이전 컨텐츠가 있는지 확인
        if (StringUtil.isNotBlank(data.prevData)) {
            // Each visibility change is posted, not applied in place, because this method also
            // runs from doInBackground of the AsyncTasks.
            mAsyncTaskHandler.post(new Runnable() {
                public void run() {
                    mSkipPerv.setVisibility(View.VISIBLE);
                }
            });
        } else {
            mAsyncTaskHandler.post(new Runnable() {
                public void run() {
                    mSkipPerv.setVisibility(View.INVISIBLE);
                }
            });
        }

        // 다음 컨텐츠가 있는지 확인
        if (StringUtil.isNotBlank(data.nextData)) {
            mAsyncTaskHandler.post(new Runnable() {
                public void run() {
                    mSkipNext.setVisibility(View.VISIBLE);
                }
            });
        } else {
            mAsyncTaskHandler.post(new Runnable() {
                public void run() {
                    mSkipNext.setVisibility(View.INVISIBLE);
                }
            });
        }

        // 타이틀 적용
        if (StringUtil.isNotBlank(data.playTitle)) {
            mAsyncTaskHandler.post(new Runnable() {
                public void run() {
                    mTitle.setText(data.playTitle);
                }
            });
        }

        // 플레이 URL 적용
        mCurrentSourceURL = parseEncodedURL(data.mrl);

        // 학습 시간 적용
        if (StringUtil.isNotBlank(data.studyTime)) {
            // For example, "120" gives 120, while "abc" throws and the catch sets 0.
            try {
                mStudyTime = Long.parseLong(data.studyTime);
            } catch (NumberFormatException e) {
                mStudyTime = 0;
            }
        } else {
            mStudyTime = 0;
        }

        // 시간 분석
        if (StringUtil.isNotBlank(data.progressTime)) {
            // A blank progressTime takes the notUseMaxTime branch instead of setting a maximum.
            setMaxTime(data.progressTime);
        } else {
            notUseMaxTime();
        }

        /***
         * 마지막 재생 상태를 이어갈지 확인
         */
        if (StringUtil.isNotBlank(data.playCurTime)
                && !StringUtil.equals(data.playCurTime, "0")) {
            if (isAlertPlayContinue) {
                long cur = 0;
                try {
                    // On a parse failure cur stays 0, so the prompt shows the text for 0 ms.
                    cur = Long.parseLong(data.playCurTime);
                } catch(NumberFormatException ex) {
                    // OK - default value is 0
                }

                // The stored value is multiplied by 1000 before millisToString; for example, "90"
                // becomes 90000.
                String current = Lib.millisToString(cur * 1000);
                dialogPlayContinue(current);
            } else {
                // The raw playCurTime string is passed on here; it is not the parsed number.
                preparePlayBack(mCurrentSourceURL, data.playCurTime);
            }
        } else {
            preparePlayBack(mCurrentSourceURL, data.playCurTime);
        }

        setSubtitlesBundles2();
    }

    /**
     * Inflates the layout and builds the dialog only on the first call, then reuses the same
     * views. The value is clamped to 0..100, so 130 shows "100%" and -5 shows "0%".
     */
    private void showBrightnessDialog(int volumePercent, int toDismissDelayTime) {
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
        if (volumePercent > 100) {
            volumePercent = 100;
        } else if (volumePercent < 0) {
            volumePercent = 0;
        }
        mDialogBrightnessImageView.setBackgroundResource(R.drawable.ic_wb_sunny_white);
        mDialogBrightnessTextView.setText(volumePercent + "%");
        mDialogBrightnessProgressBar.setProgress(volumePercent);

        // Removing any pending message 4 before sending a new one makes repeated calls push the
        // delay back instead of stacking messages.
        mMediaPlayerHandler.removeMessages(4);
        mMediaPlayerHandler.sendEmptyMessageDelayed(4, toDismissDelayTime);
    }

    private void dismissBrightnessDialog() {
        if (mBrightnessDialog != null) {
            mBrightnessDialog.dismiss();
        }
    }

    /**
     * Same lazy build and message-4 rescheduling as showBrightnessDialog.
     */
    private void showVolumeDialog(int volumePercent, int toDismissDelayTime) {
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
        // The icon is chosen before clamping, so -5 and 0 both show the muted icon along with
        // "0%", and 150 shows the normal icon with "100%".
        if (volumePercent <= 0) {
            mDialogVolumeImageView.setBackgroundResource(R.drawable.ic_volume_off_white);
        } else {
            mDialogVolumeImageView.setBackgroundResource(R.drawable.ic_volume_up_white);
        }
        if (volumePercent > 100) {
            volumePercent = 100;
        } else if (volumePercent < 0) {
            volumePercent = 0;
        }

        mDialogVolumeTextView.setText(volumePercent + "%");
        mDialogVolumeProgressBar.setProgress(volumePercent);

        mMediaPlayerHandler.removeMessages(4);
        mMediaPlayerHandler.sendEmptyMessageDelayed(4, toDismissDelayTime);
    }

    private void dismissVolumeDialog() {
        if (mVolumeDialog != null) {
            mVolumeDialog.dismiss();
        }
    }

    /**
     * The dialog only shows the two strings the caller passes in; nothing is computed from deltaX
     * except the icon.
     */
    private void showProgressDialog(float deltaX, String currentTime, String seekTime, int toDismissDelayTime) {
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
        // Only a positive deltaX gets the forward icon; 0 and negative values both get the rewind
        // icon.
        if (deltaX > 0) {
            mDialogIcon.setImageResource(R.drawable.ic_fast_forward);
        } else {
            mDialogIcon.setImageResource(R.drawable.ic_fast_rewind);
        }

        mMediaPlayerHandler.removeMessages(4);
        mMediaPlayerHandler.sendEmptyMessageDelayed(4, toDismissDelayTime);
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Builds the shared floating window used by the three feedback dialogs, centred and sized to
     * its content.
     */
    public Dialog createDialogWithView(View localView) {
        Dialog dialog = new Dialog(this, R.style.dialog_control);
        dialog.setContentView(localView);
        Window window = dialog.getWindow();
        // These three flags keep the dialog from taking focus or receiving touches, so gestures
        // keep reaching the activity while it is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        return dialog;
    }

    /**
     * Stores the new mode before applying it, so the saved setting and the screen stay the same;
     * for example, oldMode 1 or 3 becomes 2.
     */
    public void onRotate(View v) {
        int oldMode = ConfigurationManager.getRotation(getApplicationContext());
        int newMode = 2;

        // rotation modes 0 and 2 switch to mode 1, every other mode switches to mode 2
        if (oldMode == 0 || oldMode == 2) {
            newMode = 1;
        }

        ConfigurationManager.setRotation(getApplicationContext(), newMode);
        setRotation(newMode);
    }

    /**
     * Turns data.arrayListSubtitles into a list of entries that have a usable local file, then
     * gives that list to one of the two subtitle tracks.
     */
    private class SubtitlesInitTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Clears any caption left from earlier content before the new files load.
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

            ArrayList<SubtitlesData> temp = new ArrayList<SubtitlesData>();
            int count = 0;

            // Kept entries are renumbered from 0 in list order; with three entries where the
            // second has a blank path, the others get IDs 0 and 1.
            if (mLocalPlay) {
                for (SubtitlesData sub : data.arrayListSubtitles) {
                    if (StringUtil.isNotBlank(sub.subtitlesPath)) {
                        sub.subtitlesID = count;
                        temp.add(sub);
                        count++;
                    }
                }
            } else {
                for (SubtitlesData sub : data.arrayListSubtitles) {
                    if (StringUtil.isNotBlank(sub.subtitlesURL)) {
                        // An entry is kept only when getSubtitlesFile returns 0; on any other
                        // result the entry is dropped and count does not move.
                        File file = mSubtitlesFileMgr.createCacheFile(getApplicationContext(), sub.subtitlesURL);
                        if (mSubtitlesFileMgr.getSubtitlesFile(sub.subtitlesURL, file) == 0) {
                            sub.subtitlesID = count;
                            sub.subtitlesPath = file.getAbsolutePath();
                            temp.add(sub);
                            count++;
                        }
                    }
                }
            }

            // The list is refilled in place rather than replaced, so every holder of the same list
            // object sees only the kept entries.
            data.arrayListSubtitles.clear();
            data.arrayListSubtitles.addAll(temp);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (data.arrayListSubtitles != null &&
                    data.arrayListSubtitles.size() > 0) {

                // The configuration flag chooses the track: true uses MediaTimeTrack with
                // mediaTimeProvider2, false uses MultiSmiTrack with mMediaTimeProvider.
                if (ConfigurationManager.getSubtitlesTrack(getApplicationContext())) {
                    mediaTimeTrack.setTimeProvider(mediaTimeProvider2, data.arrayListSubtitles);
                } else {
                    mSmiTrack.setTimeProvider(mMediaTimeProvider, data.arrayListSubtitles);
                }
            } else {
                // With no entries left, subtitles are marked absent and the caption toggle is
                // removed from the layout.
                mExistSubtitles = false;
                mAsyncTaskHandler.post(new Runnable() {
                    public void run() {
                        mClosedCaptionToggle.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    /**
     * Loads the next or the previous item: it stops the current player, requests the new
     * description, parses it into data and applies it with the resume prompt turned on.
     */
    private class RequestContentsAsyncTask extends AsyncTask<Void, Void, Void> {

        private boolean isRequestNext;

        RequestContentsAsyncTask(boolean is) {
            isRequestNext = is;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Resetting fields, stopping and resetting the player and clearing the seek bar all
            // happen before the request, so the old item stops before the new one loads.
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
        protected Void doInBackground(Void... voids) {

            String requestInfoUrl;
            String result;

            // isRequestNext true builds the request from data.nextData, false from data.prevData;
            // both go through the same httpGet with no extra argument.
            if (isRequestNext) {
                requestInfoUrl = new IntentDataParser(getApplicationContext()).getRequestInfoURL(infoUrl, data.nextData);
                result = new NetworkManager(getApplicationContext()).httpGet(requestInfoUrl,
                        null);

            } else {
                requestInfoUrl = new IntentDataParser(getApplicationContext()).getRequestInfoURL(infoUrl, data.prevData);
                result = new NetworkManager(getApplicationContext()).httpGet(requestInfoUrl,
                        null);
            }

            IntentDataParser parser = new IntentDataParser(getApplicationContext(), result, MediaPlayerActivity.this);
            // data is replaced even when parsing gives null, and in that case nothing more is
            // applied.
            data = parser.parseStringData();

            if (data != null) {
                mLocalPlay = isDownloadPlay();

                if (StringUtil.isNotBlank(data.reqVersion)) {
                    if (Lib.isLowerReqVersion(getApplicationContext(), data.reqVersion)) {
                        dialogUpdateAlert();
                        return null;
                    }
                }

                // Passing true means a saved position on the new item brings up the resume prompt.
                setZonePlayerData(true);
            }

            return null;
        }
    }

    /**
     * Chooses how playback starts from the intent action: a fresh parse, a resume after a pause,
     * or a return from the popup. Any other action, or a null one, does nothing.
     */
    private class InitializeAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (isViewDialog) {
                mPaused = false;
            }

            // The loading animation starts only on the resume-after-pause path, because mPaused is
            // checked after isViewDialog may have cleared it.
            if (mPaused) {
                startLoadingAnimation();
            }

            mCurrentSourceURL = null;
        }

        @Override
        protected String doInBackground(String... strings) {
            if (getIntent().getAction() != null && getIntent().getAction().equals("android.intent.action.VIEW")) {
                if (!mPaused) {
                    /***
                     * Get data from intent
                     */
                    data = initData();

                    if (data != null) {
                        setZonePlayerData(true);
                    }
                } else {
                    if (data != null) {
                        /***
                         * Get data from ConfigurationManager
                         */
                        mCurrentSourceURL = data.mrl;
                        // The resume path skips setZonePlayerData and plays data.mrl as it is, not
                        // the decoded URL, from the stored pause position.
                        preparePlayBack(mCurrentSourceURL, Long.toString(ConfigurationManager.getPauseProgress(getApplicationContext())));
                    }
                }
            } else if (getIntent().getAction() != null && getIntent().getAction().equals("action_return_from_popup")) {
                if (data != null) {
                    mReturnToPopup = true;
                    // Passing false means a saved position is applied directly without asking the
                    // user.
                    setZonePlayerData(false);
                }
            }
            return null;
        }
    }

    /**
     * Time provider for MultiSmiTrack: it passes initialization calls through to the listener,
     * marks subtitles present on success and shows each SmiData as HTML in the caption view.
     */
    private class PlayerMediaTimeProvider implements MediaTimeProvider {

        @Override
        public void scheduleUpdate(OnMediaTimeListener listener, String mediaUrl, String subtitlesUrl, String charsetName) {
            // A blank subtitlesUrl chooses the initialize overload without a subtitle source.
            if (StringUtil.isNotBlank(subtitlesUrl)) {
                listener.initialize(mediaUrl, subtitlesUrl, charsetName);
            } else {
                listener.initialize(mediaUrl, charsetName);
            }
        }

        @Override
        public void scheduleUpdate(OnMediaTimeListener listener, ArrayList<SubtitlesData> subtitlesData) {
            if (listener != null) {
                listener.initialize(subtitlesData);
            }
        }

        @Override
        public void onPrepared(int result) {
            if (result == 0) {
                mExistSubtitles = true;
            }
        }

        @Override
        public void onPrepared(int result, final ArrayList<SubtitlesData> parsedData) {
            // Only result 0 fills the language list and schedules the listener; any other result
            // changes nothing.
            if (result == 0) {
                mExistSubtitles = true;

                mAsyncTaskHandler.post(new Runnable() {
                    public void run() {
                        ArrayList<String> listItem = new ArrayList<String>();

                        for (int i = 0; i < parsedData.size(); i++) {
                            listItem.add(parsedData.get(i).subtitlesTitle);
                        }

                        mSubtitlesAdapter.setSubtitlesList(listItem);
                        // The stored index is reapplied only when it is above 0; index 0 leaves
                        // the track on its current selection.
                        if (data.subtitlesIndex > 0) {
                            mSmiTrack.refreshSubtitles(data.subtitlesIndex);
                        }
                    }
                });

                scheduleSubtitleListener();
            }
        }

        @Override
        public void onData(SmiData sd) {

            mSubtitlesView.setText(Html.fromHtml(sd.getText()));
        }

        @Override
        public void cancelNotifications(OnMediaTimeListener listener) {

        }

        @Override
        public long getCurrentTimeUs(boolean reset, boolean now) throws IllegalStateException {
            // Always reports time 0.
            return 0;
        }

        @Override
        public void notifyAt(long timeUs, OnMediaTimeListener listener) {

        }
    }

    /**
     * Time provider for MediaTimeTrack: it passes the context and subtitle list to the listener
     * and shows each SubtitlesCue as HTML.
     */
    private class PlayerMediaTimeProvider2 implements kr.ixtevio.lib.zoneplayer.subtitles2.model.MediaTimeProvider {

        @Override
        public void scheduleUpdate(kr.ixtevio.lib.zoneplayer.subtitles2.model.MediaTimeProvider.OnMediaTimeListener listener, ArrayList<SubtitlesData> subtitlesData) {
            if (listener != null) {
                listener.initialize(getApplicationContext(), subtitlesData);
            }
        }

        @Override
        public void cancelNotifications(kr.ixtevio.lib.zoneplayer.subtitles2.model.MediaTimeProvider.OnMediaTimeListener listener) {
            // Stopping is handed to the listener's onStop; a null listener is ignored.
            if (listener != null) {
                listener.onStop();
            }
        }

        @Override
        public void onPrepared(int result, final ArrayList<String> langList) {
            if (result == 0) {
                mExistSubtitles = true;

                mAsyncTaskHandler.post(new Runnable() {
                    public void run() {
                        ArrayList<String> listItem = new ArrayList<String>();

                        // Copies the language names into a new list before giving it to the
                        // adapter.
                        listItem.addAll(langList);

                        mSubtitlesAdapter.setSubtitlesList(listItem);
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

    /**
     * Returning true consumes every touch that reaches the activity itself.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}

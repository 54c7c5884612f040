package kr.ixtevio.lib.zoneplayer.gui.video;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Animatable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.Settings;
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

public class MediaPlayer2Activity extends AppCompatActivity implements BaseDialogListener, IntentDataParserListener, BaseInterface, IntentDataDefine, MediaButtonIntentReceiver.HeadsetEventListener {

    private static ZonePlayerData data;

    private MediaPlayer player;
    private PlayerDialog dialog;
    private ContentsDatabase2 cb;
    private PopupWindow mPwMoreMenu;
    private PopupWindow mPwBookmark;
    private Toast mToast;
    private BookmarkAdapter mBookmarkAdapter;

    private ImageView mPlayPause;
    private View mMore;
    private StrokeTextView mTime;
    private BookmarkSimpleList mBookmarkSimpleList;
    private View mBookmarkList;

    private int mSkipTime;
    private long mMaxTime;
    private long mStudyTime;

    private boolean mUseMaxTime;
    private boolean mNetworkChangeAlert;
    private boolean mPlaying;
    private boolean mPlayCompleteDialog;
    private boolean mLocalPlay;
    private boolean mLastLMSSend;
    boolean isViewDialog;
    private boolean isViewMiracastAlert;
    private boolean isViewCaptureAlert;

    private Handler mAsyncTaskHandler;

    private Timer mTimerRateTime;

    private final SingleChoiceDialogListener mDecoderSettingListener;
    private final EditTextDialogListener mSkipSettingListener;
    private final SingleChoiceDialogListener mRotationSettingListener;

    // Accumulates normal and rate-weighted playing time every 0.4 seconds
    private class RateTimerTask extends TimerTask {
        @Override
        public void run() {
            if (mPlaying && !mFinished && !mPaused) {
                data.mNormalTime += 0.4f;
                data.mRateTime += 0.4f * mCurrentPlayRate;
            }
        }
    }

    private void startSingleLMSSend(final String mode, final long duration, final long current) {
        if (mLastLMSSend) return;
        if (data == null) return;
        mLastLMSSend = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                saveLMSInfoToLocalDB(duration / 1000, current / 1000, mStudyTime, mMaxTime / 1000);
                if (data != null && !StringUtil.isBlank(data.lmsURL)) {
                    final HashMap<String, String> params = new HashMap<String, String>();
                    try {
                        params.put("mode", mode);
                        params.put("site-id", data.siteID);
                        params.put("user-id", data.userID);
                        params.put("duration-time", String.valueOf(duration / 1000));
                        params.put("play-cur-time", String.valueOf(current / 1000));
                        params.put("progress-time", String.valueOf(mMaxTime / 1000));
                        final int normalTime = getNormalTime();
                        final int rateTime = getRateTime();
                        params.put("normal-time", String.valueOf(normalTime));
                        params.put("rate-time", String.valueOf(rateTime));
                        params.put("bookmark-list", makeBookmarkList());
                        params.put("ext-info", URLEncoder.encode(StringUtil.isNotBlank(data.extInfo) ? data.extInfo : "", "EUC-KR"));
                        params.put("device-info", Lib.getAndroidID(getApplicationContext()));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    int mSE;
                    try {
                        mSE = Integer.parseInt(data.lmsTime);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        mSE = 0;
                    }
                    if (mSE > 30) {
                        for (int i = 0; i < 5; i++) {
                            final SimpleHttpResponse resp = HttpUtil.getInstance().get(data.lmsURL, null, params);
                            if (resp != null) {
                                if (resp.getHttpResponseBody() != null) {
                                    final String responseText = new String(resp.getHttpResponseBody());
                                    if (ConfigurationManager.getDebug(getApplicationContext())) {
                                        mAsyncTaskHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Lib.log(params.toString() + "\nresponse: " + responseText);
                                                Lib.toaster(getApplicationContext(), params.toString() + "\nresponse: " + responseText);
                                            }
                                        });
                                    }
                                    if (StringUtil.contains(responseText, "1")) {
                                        break;
                                    } else {
                                        //실패인 경우 1초간 휴식후 재전송 시도
                                        try {
                                            Thread.sleep(1000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        final SimpleHttpResponse resp = HttpUtil.getInstance().get(data.lmsURL, null, params);
                        if (resp != null) {
                            if (resp.getHttpResponseBody() != null) {
                                final String responseText = new String(resp.getHttpResponseBody());
                                if (ConfigurationManager.getDebug(getApplicationContext())) {
                                    mAsyncTaskHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Lib.log(params.toString() + "\nresponse: " + responseText);
                                            Lib.toaster(getApplicationContext(), params.toString() + "\nresponse: " + responseText);
                                        }
                                    });
                                }
                            }
                        }
                    }
                    mStudyTime = 0;
                    mMaxTime = 0;
                    if (data != null) {
                        data.mNormalTime = 0;
                        data.mRateTime = 0;
                    }
                }
            }
        }).start();
    }

    private void dialogFinishDialog() {
        if (isFinishing()) return;
        dialog = PlayerDialog.getInstance(2, this);
        dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
    }

    private void dialogPlayContinue(final String pos) {
        if (isFinishing()) return;
        isViewDialog = true;
        dialog = PlayerDialog.getInstance(5, 0, String.format(getResources().getString(R.string.dialog_message_continue_yes_no), pos), this);
        dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
    }

    private void dialogError(final int code) {
        if (isFinishing()) return;
        dialog = PlayerDialog.getInstance(4, code, this);
        dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
    }

    private void dialogError(final int code, final String chunk) {
        if (isFinishing()) return;
        dialog = PlayerDialog.getInstance(4, code, chunk, this);
        dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
    }

    private void dialogNetworkWarning() {
        if (isFinishing()) return;
        dialog = PlayerDialog.getInstance(1, this);
        dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
    }

    private void dialogNetworkChangeAlert() {
        if (isFinishing()) return;
        if (!mNetworkChangeAlert) {
            dialog = PlayerDialog.getInstance(7, this);
            dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
            mNetworkChangeAlert = true;
        }
    }

    private void dialogMediaError() {
        if (isFinishing()) return;
        dialog = PlayerDialog.getInstance(9, this);
        dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
    }

    private void dialogMiracastDetect() {
        if (isViewMiracastAlert) return;
        if (isFinishing()) return;
        pausePlay();
        dialog = PlayerDialog.getInstance(12, this);
        dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
        isViewMiracastAlert = true;
    }

    private void dialogCaptureDetect() {
        if (isViewCaptureAlert) return;
        if (isFinishing()) return;
        pausePlay();
        dialog = PlayerDialog.getInstance(26, this);
        dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
        isViewCaptureAlert = true;
    }

    private void dialogDRMError(final String msg) {
        if (isFinishing()) return;
        pausePlay();
        if (StringUtil.isNotBlank(msg)) {
            dialog = PlayerDialog.getInstance(21, 0, msg, this);
        } else {
            dialog = PlayerDialog.getInstance(21, 0, getResources().getString(R.string.dialog_message_drm_error), this);
        }
        dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");

        stopDRMSend();
    }

    private void dialogEndReached() {
        stopAllTimerScheduler("end");
        if (isFinishing()) return;
        if (!mPlayCompleteDialog) {
            dialog = PlayerDialog.getInstance(3, this);
            dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
            mPlayCompleteDialog = true;
        }
    }

    private void dialogUpdateAlert() {
        if (isFinishing()) return;
        dialog = PlayerDialog.getInstance(8, this);
        dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
    }

    private void dialogOverlayPermission() {
        if (isFinishing()) return;
        dialog = PlayerDialog.getInstance(42, this);
        dialog.show(getSupportFragmentManager(), "ZONEPLAYER_DIALOG");
    }

    private void dialogDecoderSetting() {
        if (isFinishing()) return;
        SingleChoiceDialog dialog = SingleChoiceDialog.getInstance(0, ConfigurationManager.getDecoderMode(getApplicationContext()), mDecoderSettingListener);
        dialog.show(getSupportFragmentManager(), "SINGLE_CHOICE_DIALOG");
    }

    private void dialogSkipSetting() {
        if (isFinishing()) return;
        EditTextDialog dialog = EditTextDialog.getInstance(2, mSkipSettingListener);
        dialog.show(getSupportFragmentManager(), "EDIT_TEXT_DIALOG");
    }

    private void dialogRotationSetting() {
        if (isFinishing()) return;
        SingleChoiceDialog dialog = SingleChoiceDialog.getInstance(2, ConfigurationManager.getRotation(getApplicationContext()), mRotationSettingListener);
        dialog.show(getSupportFragmentManager(), "SINGLE_CHOICE_DIALOG");
    }

    private void setRotation(int position) {
        switch (position) {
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

    private void initList(ArrayList<BookmarkData> listBookmark, ArrayList<IndexData> listIndex) {
        mBookmarkSimpleList.clear();
        if (listBookmark.size() > 0) {
            for (final BookmarkData data : listBookmark) {
                try {
                    mBookmarkSimpleList.add(data);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void addBookmark() {
        if (mBookmarkSimpleList.size() == 20) {
            toast(String.format(getResources().getString(R.string.toast_message_over_bookmark_max), 20));
        } else {
            final long time = player.getCurrentPosition();
            final BookmarkData bookmarkData = new BookmarkData();
            bookmarkData.title = getResources().getString(R.string.bookmark);
            bookmarkData.startTime = Long.toString(time / 1000);
            bookmarkData.flag = "1";
            if (data != null) {
                data.arrayListBookmark.add(bookmarkData);
            }
            if (mBookmarkSimpleList.add(bookmarkData)) {
                toast(getResources().getString(R.string.toast_message_add_bookmark));
                if (mLocalPlay) {
                    try {
                        cb.addBookmarkData(Integer.parseInt(data.fileID), bookmarkData);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                mBookmarkAdapter.notifyDataSetChanged();
            } else {
                toast(getResources().getString(R.string.toast_message_already_bookmark));
            }
        }
    }

    private void deleteBookmark(int positon, BookmarkData bookmarkData) {
        if (data != null) {
            data.arrayListBookmark.remove(bookmarkData);
        }
        mBookmarkSimpleList.remove(bookmarkData);
        if (mLocalPlay) {
            try {
                cb.deleteBookmarkData(Integer.parseInt(data.fileID), bookmarkData);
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

    private void resumePlay() {
        if (player != null && !player.isPlaying()) {
            mPlaying = true;
            player.start();
            mAsyncTaskHandler.post(new Runnable() {
                @Override
                public void run() {
                    stopLoadingAnimation();
                    mPlayPause.setImageResource(R.drawable.avd_morph_play_pause);
                    ((Animatable) mPlayPause.getDrawable()).start();
                }
            });
        }
    }

    private void pausePlay() {
        if (player != null && player.isPlaying()) {
            mPlaying = false;
            player.pause();
            mAsyncTaskHandler.post(new Runnable() {
                @Override
                public void run() {
                    mPlayPause.setImageResource(R.drawable.avd_morph_pause_play);
                    ((Animatable) mPlayPause.getDrawable()).start();
                }
            });
        }
    }

    private void fastRewind() {
        long pos = player.getCurrentPosition() - mSkipTime * 1000;
        if (pos < 0) pos = 0;
        long cpos = pos;
        seekTo(pos);
        setOverlayProgress();
        mTime.setText(Lib.millisToString(cpos));
    }

    private void fastForward() {
        final long lastPos = player.getCurrentPosition() + mSkipTime * 1000;
        if (mUseMaxTime && lastPos > mMaxTime) {
            seekTo((int) (mMaxTime));
            toast(getResources().getString(R.string.toast_cannot_over_max_time));
        } else {
            long cpos = lastPos;
            seekTo(lastPos);
            setOverlayProgress();
            mTime.setText(Lib.millisToString(cpos));
        }
    }

    private void updateStore() {
        finishActivity();
        final Uri playStoreUri = Uri.parse(getResources().getString(R.string.url_play_store) + getPackageName());
        final Intent playStoreIntent = new Intent(Intent.ACTION_VIEW, playStoreUri);
        startActivity(playStoreIntent);
    }

    private void setMaxTime(final String max) {
        mUseMaxTime = true;
        try {
            mMaxTime = Long.parseLong(max) * 1000;
        } catch (NumberFormatException e) {
            mMaxTime = 0;
        }
    }

    private void notUseMaxTime() {
        mUseMaxTime = false;
    }

    private void toast(String msg) {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
        mToast = Toast.makeText(MediaPlayer2Activity.this, msg, Toast.LENGTH_SHORT);
        mToast.show();
    }

    private void setPlayReady(String mrl) {
        Uri uri = Uri.parse(mrl);
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("player", "zoneplayer");
        try {
            player.reset();
            player.setDataSource(getApplicationContext(), uri, headers);
            player.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
        setSubtitlesBundles2();
    }

    public String parseEncodedURL(final String encoded) {
        String decoded = Uri.encode(encoded, "@#&=*+-_.,:!?()/~'%");
        return decoded;
    }

    private int getNormalTime() {
        return (int) data.mNormalTime;
    }

    private int getRateTime() {
        return (int) data.mRateTime;
    }

    public void showOverlayPermissionWindow() {
        Intent i = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
        startActivityForResult(i, 9999);
    }

    private void startRateTimer() {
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

    String requestConnectionAuth(final String mode) {
        String strToken = null;
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("user-id", data.userID);
        params.put("auth-key", data.authKey);
        params.put("status", mode);
        params.put("device-info", Lib.getDeviceUUID(getApplicationContext()));
        if (data != null && StringUtil.isNotBlank(data.authUrl) && StringUtil.isNotBlank(data.authTime) && StringUtil.isNotBlank(data.authKey)) {
            final OkHttpResponse resp = HttpUtil.getInstance().get2(data.authUrl, null, params);
            if (resp != null) {
                if (resp.getHttpResponseBody() != null) {
                    strToken = new String(resp.getHttpResponseBody());
                }
            }
        }
        return strToken;
    }

    void requestConnectionAuthEnd() {
        stopAuthTimer();
        new Thread(new Runnable() {
            @Override
            public void run() {
                requestConnectionAuth("end");
            }
        }).start();
    }

    public void setSubtitlesBundles2() {
        new SubtitlesInitTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private String getMediaInfo() {
        String info = player.getVideoWidth() + " x " + player.getVideoHeight();

        return info;
    }

    private String getPlayerInfo() {
        String info = "";
        info += Lib.getAppName(getApplicationContext()) + " " + Lib.getAppVersionName(getApplicationContext()) + " ";
        return info;
    }
}

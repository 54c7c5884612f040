/*
 * Keeps a caller-supplied ExoPlayer running as a started Android service. It shows an ongoing
 * notification whose buttons toggle playback or close the session, and it periodically reports
 * watch progress and checks user and DRM authorization over HTTP. startService copies the player
 * and ZonePlayerData into static fields and then sends ACTION_START, so the service instance the
 * system creates reads the same state; onStartCommand then goes foreground, draws the notification
 * and starts the timers. Timer threads run the LMS report, the auth check, the DRM check, the
 * study-seconds counter and the rate-time accumulator, and they post toasts and notification
 * updates back through the main-thread handler. A failed auth or DRM check, the end of playback or
 * the close button leads to stopService. onDestroy then sends a final close report and an auth end
 * message, cancels all five timers and releases the player.
 */
package kr.ixtevio.lib.zoneplayer.gui.video;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import kr.ixtevio.lib.zoneplayer.IMGApplication;
import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.data.BaseInterface;
import kr.ixtevio.lib.zoneplayer.data.BookmarkData;
import kr.ixtevio.lib.zoneplayer.data.IntentDataDefine;
import kr.ixtevio.lib.zoneplayer.data.ZonePlayerData;
import kr.ixtevio.lib.zoneplayer.gui.download.ContentsDatabase2;
import kr.ixtevio.lib.zoneplayer.network.NetworkManager;
import kr.ixtevio.lib.zoneplayer.util.ConfigurationManager;
import kr.ixtevio.lib.zoneplayer.util.HttpUtil;
import kr.ixtevio.lib.zoneplayer.util.Lib;
import kr.ixtevio.lib.zoneplayer.util.OkHttpResponse;
import kr.ixtevio.lib.zoneplayer.util.SimpleHttpResponse;
import kr.ixtevio.lib.zoneplayer.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerForegroundService extends Service implements IntentDataDefine, BaseInterface {

    /**
     * Id of the custom player notification that startNotification posts and stopService cancels;
     * the first foreground notification uses the start id instead.
     */
    public static final int NOTIFICATION_ID = 0x800;

    /**
     * Intent actions handled by onStartCommand: START comes from startService, while PLAY_PAUSE
     * and CLOSE come from the buttons in the custom notification layout.
     */
    private static final String ACTION_START = "play-foreground-service-play-start";
    private static final String ACTION_PLAY_PAUSE = "play-foreground-service-play-pause";
    private static final String ACTION_CLOSE = "play-foreground-service-close";

    /**
     * Rate timer period in milliseconds; UNIT_RATE_TIME is the same period in seconds, 400 / 1000
     * = 0.4, added on each tick while playing.
     */
    private static final int PERIOD_RATE_TIME = 400;
    private static final float UNIT_RATE_TIME = PERIOD_RATE_TIME / 1000f;

    /**
     * Static so the values that startService sets before sending the start intent are seen by the
     * service instance the system creates for that intent; they persist across instances until
     * onDestroy clears player.
     */
    private static ZonePlayerData data;
    private static float playBackRate;
    private static ExoPlayer player;
    /**
     * studyTime counts whole seconds with playWhenReady set, one per TimesTimerTask tick; maxTime
     * holds the furthest playback position in milliseconds, seeded from progressTime.
     */
    private static long studyTime;
    private static long maxTime;

    private static RemoteViews notificationLayout;

    /**
     * Each timer owns one background thread; its stop method cancels it and sets the field to
     * null, which is how the start methods tell whether it is running.
     */
    private Timer mTimerRateTime;
    Timer timerAuth;
    private Timer timerLMS;
    private Timer timerDRM;
    private Timer timerTimes;

    private ScreenStatusReceiver screenStatusReceiver;

    private ContentsDatabase2 cb;

    /**
     * Created with the no-argument constructor while the service object is built, so it posts to
     * the main thread; timer tasks use it for toasts, notification updates and stopping the
     * service.
     */
    private Handler handler = new Handler();

    /**
     * Attached to the player in startService; only the ended state triggers any action.
     */
    private final Player.EventListener playerEventListener = new Player.EventListener() {

        @Override
        public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // When playback reaches the end, the service is stopped one second later, which
            // cancels the player notification and runs onDestroy's close report.
            if (playbackState == Player.STATE_ENDED) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopService(IMGApplication.context);
                    }
                }, 1000);
            }
        }

        @Override
        public void onPositionDiscontinuity(int i) {
        }

        @Override
        public void onSeekProcessed() {
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Database used by saveLMSInfoToLocalDB to keep progress for downloaded files.
        cb = ContentsDatabase2.getInstance(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand can receive a null intent when the system recreates a sticky service;
        // then nothing runs and only the return value is given.
        if (intent != null) {
            String action = intent.getAction();
            if (StringUtil.isNotBlank(action)) {
                switch (action) {
                    case ACTION_START:
                        // The three runnables run in posting order on the main thread, so the
                        // service is in the foreground before the custom notification is drawn and
                        // before the timers start.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Notification notification = null;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    createNotificationChannel();
                                    // On Android O and later the service channel must exist before
                                    // a notification bound to it can be shown.
                                    notification = new NotificationCompat.Builder(getApplicationContext(), getString(R.string.service_channel_id))
                                            .setOngoing(true)
                                            .setSmallIcon(R.drawable.ic_graphic_eq_white)
                                            .setContentTitle(getString(R.string.notification_sound_mode_text))
                                            .setPriority(NotificationManager.IMPORTANCE_HIGH)
                                            .setCategory(Notification.CATEGORY_SERVICE)
                                            .build();
                                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                    notification = new Notification();
                                    notification.priority = Notification.PRIORITY_HIGH;
                                } else {
                                    notification = new Notification();
                                }
                                // Uses startId as the notification id, which differs from
                                // NOTIFICATION_ID, so the plain foreground notification and the
                                // custom player notification are separate entries.
                                startForeground(startId, notification);
                            }
                        });
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Skips the player notification when no player was handed in
                                // through startService.
                                if (player != null) {
                                    startNotification(player.getPlayWhenReady());
                                }
                            }
                        });
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // LMS reporting and the study and rate counters start only when
                                // both the URL and the interval are given. An interval that fails
                                // to parse stays 0, so startLMSSend schedules nothing while the
                                // two counters still run; lmsTime " 45 " gives a first report
                                // after 45 s and then one every 45 s.
                                if (StringUtil.isNotBlank(data.lmsURL) && StringUtil.isNotBlank(data.lmsTime)) {
                                    int lmsTime = 0;
                                    try {
                                        lmsTime = Integer.parseInt(data.lmsTime.trim());
                                    } catch (NumberFormatException e) {
                                    }
                                    startLMSSend(lmsTime, lmsTime);
                                    startStudyTimer();
                                    startRateTimer();
                                }
                                // An auth interval of 0, including one that fails to parse, makes
                                // startAuthTimer run one check right away instead of a repeating
                                // one.
                                if (StringUtil.isNotBlank(data.authUrl) && StringUtil.isNotBlank(data.authTime)) {
                                    int authTime = 0;
                                    try {
                                        authTime = Integer.parseInt(data.authTime.trim());
                                    } catch (NumberFormatException e) {
                                    }
                                    startAuthTimer(authTime, authTime);
                                }
                                // The DRM interval is parsed the same way; 0 gives a single check
                                // after 5 s, and startDRMSend raises values under 10 to 10.
                                if (StringUtil.isNotBlank(data.drmURL) && StringUtil.isNotBlank(data.drmTime)) {
                                    int drmTime = 0;
                                    try {
                                        drmTime = Integer.parseInt(data.drmTime.trim());
                                    } catch (NumberFormatException e) {
                                    }
                                    startDRMSend(5, drmTime); // 5초 후 최초 확인, 이후 drmTime 주기로 반복
                                }
                            }
                        });
                        break;
                    // Sent by the notification's play/pause button; it flips playWhenReady and
                    // redraws the notification with the matching icon.
                    case ACTION_PLAY_PAUSE:
                        if (player != null) {
                            if (player.getPlayWhenReady()) {
                                player.setPlayWhenReady(false);
                            } else {
                                player.setPlayWhenReady(true);
                            }
                            startNotification(player.getPlayWhenReady());
                        }
                        break;
                    // Sent by the notification's close button.
                    case ACTION_CLOSE:
                        stopService(getApplicationContext());
                        break;
                    default:
                        break;
                }
            }
        }

        // Compatibility form of START_STICKY: the service may be recreated after being killed, but
        // onStartCommand is not guaranteed to be called again.
        return START_STICKY_COMPATIBILITY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The close report runs first, while the player still exists, so it can read the final
        // duration and position and pass them as arguments before the player is released below.
        if (player != null) {
            startSingleLMSSend("close", player.getDuration(), player.getCurrentPosition());
        }
        // The auth end message goes out on its own thread; the remaining timers are cancelled
        // next, so no task reads the player after it is released.
        requestConnectionAuthEnd();
        stopAuthTimer();
        stopLMSSend();
        stopDRMSend();
        stopStudyTimer();
        stopRateTimer();
        // Clearing the static reference lets a later startService hand in a new player and makes
        // the null checks elsewhere skip their work.
        if (player != null) {
            player.setPlayWhenReady(false);
            player.stop(true);
            player.release();
            player = null;
        }
    }

    /**
     * Registers the service channel with importance none for the first foreground notification; on
     * Android O and later a repeated call with the same id does not create a second channel.
     */
    private void createNotificationChannel() {
        String name = getString(R.string.app_name);
        NotificationChannel channel = new NotificationChannel(getString(R.string.service_channel_id), name, NotificationManager.IMPORTANCE_NONE);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Builds the player notification: a custom layout with the title, a play or pause icon and two
     * buttons that send actions back to onStartCommand. Both PendingIntents use request code 0,
     * but their intents differ in action, so they stay two separate PendingIntents and neither
     * replaces the other.
     */
    private Notification createCustomNotification(boolean isPlay) {
        Intent intentPlayPause = new Intent(getApplicationContext(), PlayerForegroundService.class);
        intentPlayPause.setAction(ACTION_PLAY_PAUSE);
        PendingIntent pendingIntentPlayPause = PendingIntent.getService(getApplicationContext(), 0, intentPlayPause, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent intentClose = new Intent(getApplicationContext(), PlayerForegroundService.class);
        intentClose.setAction(ACTION_CLOSE);
        PendingIntent pendingIntentClose = PendingIntent.getService(getApplicationContext(), 0, intentClose, PendingIntent.FLAG_UPDATE_CURRENT);

        // The layout is rebuilt on every call and kept in the static field; isPlay true shows the
        // pause icon and false shows the play icon.
        notificationLayout = new RemoteViews(getPackageName(), R.layout.notification_sound_mode);
        notificationLayout.setTextViewText(R.id.tv_title, StringUtil.isNotBlank(data.playTitle) ? data.playTitle : "");
        notificationLayout.setImageViewResource(R.id.view_play_pause, isPlay ? R.drawable.baseline_pause_circle_outline_white : R.drawable.baseline_play_circle_outline_white);
        notificationLayout.setOnClickPendingIntent(R.id.view_play_pause, pendingIntentPlayPause);
        notificationLayout.setOnClickPendingIntent(R.id.view_close, pendingIntentClose);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Only the service channel is registered here; startNotification registers the player
            // channel that this notification is built on before it is posted.
            createNotificationChannel();

            // setOnlyAlertOnce keeps the repeated updates from play/pause toggles from sounding or
            // popping up again under the same id.
            return new NotificationCompat.Builder(getApplicationContext(), getString(R.string.player_channel_id))
                    .setSmallIcon(R.drawable.ic_graphic_eq_white)
                    .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                    .setCustomContentView(notificationLayout)
                    .setContent(notificationLayout)
                    .setPriority(NotificationManager.IMPORTANCE_HIGH)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .setOngoing(true)
                    .setOnlyAlertOnce(true)
                    .build();
        } else {
            // Before Android O the channel id is ignored, and the small icon differs between
            // Lollipop and earlier releases.
            return new NotificationCompat.Builder(getApplicationContext(), getString(R.string.player_channel_id))
                    .setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.drawable.ic_graphic_eq_white : R.drawable.baseline_graphic_eq_white)
                    .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                    .setCustomContentView(notificationLayout)
                    .setContent(notificationLayout)
                    .setOngoing(true)
                    .setOnlyAlertOnce(true)
                    .build();
        }
    }

    /**
     * Posts the player notification under NOTIFICATION_ID, or replaces it if already shown; on O
     * and later it first registers the player channel with default importance so the notify call
     * has a channel to land in.
     */
    private void startNotification(boolean isPlay) {
        Notification notification = createCustomNotification(isPlay);
        NotificationManager notificationManager = (NotificationManager) IMGApplication.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(getString(R.string.player_channel_id), getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            notificationManager.notify(NOTIFICATION_ID, notification);
        }
    }

    /**
     * Fills the static fields that the service instance reads, then sends ACTION_START; the fields
     * are set before the intent because onStartCommand reads data and player. studyTime and
     * progressTime must be numeric strings, because Long.parseLong throws NumberFormatException
     * otherwise and the intent is then never sent.
     */
    public void startService(Context context,
                             ZonePlayerData zonePlayerData,
                             float rate,
                             ExoPlayer exoPlayer,
                             AdaptiveTrackSelection.Factory factory,
                             DefaultTrackSelector trackSelector) {
        Intent serviceIntent = new Intent(context, PlayerForegroundService.class);
        serviceIntent.setAction(ACTION_START);
        serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        data = zonePlayerData;
        playBackRate = rate;
        player = exoPlayer;
        studyTime = Long.parseLong(zonePlayerData.studyTime);
        maxTime = Long.parseLong(data.progressTime);
        player.addListener(playerEventListener);

        context.startService(serviceIntent);
    }

    /**
     * Stops the service through the given context and cancels the player notification; the system
     * then destroys the service, which runs onDestroy.
     */
    public void stopService(Context context) {
        Intent serviceIntent = new Intent(context, PlayerForegroundService.class);
        context.stopService(serviceIntent);

        NotificationManager notificationManager = (NotificationManager) IMGApplication.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
        }
    }

    /**
     * Acts only while playing; the notification update is posted to the handler because callers
     * include timer threads.
     */
    void pausePlay() {
        if (player != null && player.getPlayWhenReady()) {
            player.setPlayWhenReady(false);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    startNotification(false);
                }
            });
        }
    }

    /**
     * Times are in seconds. A repeat of 0 returns before anything changes; otherwise an existing
     * LMS timer is replaced, and repeats below 10 s are raised to 10 s while the first delay is
     * kept, so lmsTime 5 gives reports at 5 s, 15 s, 25 s and so on.
     */
    private void startLMSSend(long startTime, long repeatTime) { // second
        if (repeatTime == 0) {
            return;
        }
        if (timerLMS != null) {
            timerLMS.cancel();
            timerLMS = null;
        }
        timerLMS = new Timer();
        repeatTime = repeatTime < 10 ? 10 : repeatTime;
        timerLMS.schedule(new LMSTimerTask2(), startTime * 1000, repeatTime * 1000);
    }

    private void stopLMSSend() {
        if (timerLMS != null) {
            timerLMS.cancel();
            timerLMS = null;
        }
    }

    /**
     * Unlike LMS, a repeat of 0 still runs one check after startTime seconds, and any other repeat
     * is raised to at least 10 s. Each call builds a new AuthTimerTask, so the new timer's first
     * check is sent as start again.
     */
    void startAuthTimer(long startTime, long repeatTime) { // second
        stopAuthTimer();
        timerAuth = new Timer();
        if (repeatTime == 0) {
            timerAuth.schedule(new AuthTimerTask(), startTime * 1000);
        } else {
            repeatTime = repeatTime < 10 ? 10 : repeatTime;
            timerAuth.schedule(new AuthTimerTask(), startTime * 1000, repeatTime * 1000);
        }
    }

    private void stopAuthTimer() {
        if (timerAuth != null) {
            timerAuth.cancel();
            timerAuth = null;
        }
    }

    /**
     * Same scheduling rules as startAuthTimer: a repeat of 0 runs one check, and any other value
     * repeats every max(repeat, 10) seconds after the first delay.
     */
    private void startDRMSend(long startTime, long repeatTime) { // second
        stopDRMSend();
        timerDRM = new Timer();
        if (repeatTime == 0) {
            timerDRM.schedule(new DRMTimerTask(), startTime * 1000);
        } else {
            repeatTime = repeatTime < 10 ? 10 : repeatTime;
            timerDRM.schedule(new DRMTimerTask(), startTime * 1000, repeatTime * 1000);
        }
    }

    private void stopDRMSend() {
        if (timerDRM != null) {
            timerDRM.cancel();
            timerDRM = null;
        }
    }

    /**
     * Starts the one-second study counter only if it is not already running, so repeated starts do
     * not double the count.
     */
    private void startStudyTimer() {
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
     * Restarts the rate accumulator on a fresh timer, with the first tick at once and then one
     * every 400 ms; stopping first means the null check always passes.
     */
    private void startRateTimer() {
        stopRateTimer();
        if (mTimerRateTime == null) {
            mTimerRateTime = new Timer();
            mTimerRateTime.schedule(new RateTimerTask(), 0, PERIOD_RATE_TIME);
        }
    }

    private void stopRateTimer() {
        if (mTimerRateTime != null) {
            mTimerRateTime.cancel();
            mTimerRateTime = null;
        }
    }

    /**
     * Arguments are in seconds. Saves progress only for downloaded playback with a file id;
     * studyRate is the percent of the file reached, so playTime 30 and duration 120 give 25. With
     * duration 0 the float division gives NaN for playTime 0, which casts to 0, and infinity
     * otherwise, which casts to Integer.MAX_VALUE.
     */
    private void saveLMSInfoToLocalDB(long duration, long playTime, long studyTime, long progressTime) {
        if (isDownloadPlay() && StringUtil.isNotBlank(data.fileID)) {
            int studyRate = (int) (((float) playTime / duration) * 100);
            if (cb != null) {
                // Progress time is stored only when progress tracking is on, that is when maxTime
                // started positive; otherwise null is saved in its place.
                if (maxTime > 0) {
                    cb.saveStudyProgress(data.fileID, Long.toString(playTime), Long.toString(studyTime), Long.toString(progressTime), studyRate);
                } else {
                    cb.saveStudyProgress(data.fileID, Long.toString(playTime), Long.toString(studyTime), null, studyRate);
                }
            }
        }
    }

    /**
     * Sends one report, used for the final close report. The player is read on the calling thread,
     * and the saving and network work run on a new thread; duration and currentPosition arrive in
     * milliseconds and go out as whole seconds.
     */
    private void startSingleLMSSend(final String mode, final long duration, final long currentPosition) {
        final boolean playWhenReady = player.getPlayWhenReady();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The local save happens before the URL check, so downloaded playback keeps its
                // progress even without an LMS server.
                saveLMSInfoToLocalDB(duration / 1000, currentPosition / 1000, studyTime, maxTime / 1000);

                if (data == null || StringUtil.isBlank(data.lmsURL)) {
                    return;
                }
                final HashMap<String, String> params = new HashMap<>();
                // If the encoding is not supported, the keys put before ext-info stay in the map,
                // and ext-info and device-info are left out.
                try {
                    params.put("mode", mode);
                    params.put("site-id", data.siteID);
                    params.put("user-id", data.userID);
                    params.put("duration-time", String.valueOf(duration / 1000));
                    params.put("play-cur-time", String.valueOf(currentPosition / 1000));
                    params.put("progress-time", String.valueOf(maxTime / 1000));
                    int normalTime = getNormalTime();
                    int rateTime = getRateTime();
                    params.put("normal-time", String.valueOf(normalTime));
                    params.put("rate-time", String.valueOf(rateTime));
                    params.put("bookmark-list", makeBookmarkList());
                    params.put("ext-info", URLEncoder.encode(StringUtil.isNotBlank(data.extInfo) ? data.extInfo : "", "EUC-KR"));
                    params.put("device-info", Lib.getAndroidID(getApplicationContext()));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // A blank or non-numeric lmsTime gives 0, which means a single attempt.
                int LMSTime = 0;
                try {
                    LMSTime = Integer.parseInt(data.lmsTime);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Up to 5 requests: the loop ends early on a body containing 1, waits 1 s after
                // any other body, and retries at once after a missing response.
                if (LMSTime > 30) { // 30초 초과일 때, retry
                    for (int i = 0; i < 5; i++) {
                        SimpleHttpResponse response = HttpUtil.getInstance().get(data.lmsURL, null, params);
                        if (response != null && response.getHttpResponseBody() != null) {
                            final String responseText = new String(response.getHttpResponseBody());
                            if (ConfigurationManager.getDebug(getApplicationContext())) {
                                // Toasts need the main thread, so the debug output is posted to
                                // the handler.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Lib.log(params.toString() + "\nresponse: " + responseText);
                                        Lib.toaster(getApplicationContext(), params.toString() + "\nresponse: " + responseText);
                                    }
                                });
                            }
                            if (StringUtil.contains(responseText, "1")) {
                                return;
                            }
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    return;
                }

                // Intervals of 30 s or less make a single request; its body is shown only in debug
                // mode and does not affect playback.
                SimpleHttpResponse response = HttpUtil.getInstance().get(data.lmsURL, null, params);
                if (response != null && response.getHttpResponseBody() != null) {
                    final String responseText = new String(response.getHttpResponseBody());
                    if (ConfigurationManager.getDebug(getApplicationContext())) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Lib.log(params.toString() + "\nresponse: " + responseText);
                                Lib.toaster(getApplicationContext(), params.toString() + "\nresponse: " + responseText);
                            }
                        });
                    }
                }
            }
        }).start();
    }

    private boolean isDownloadPlay() {
        return StringUtil.startsWith(data.mrl, "file");
    }

    /**
     * Serializes the bookmarks as a JSON array of title/time objects and URL-encodes it as EUC-KR;
     * arrayListBookmark must not be null. An unsupported encoding yields an empty string.
     */
    private String makeBookmarkList() {
        JSONArray jsonArray = new JSONArray();
        // Inside the loop the name data refers to the bookmark; the loop header still reads the
        // static ZonePlayerData field, because the loop variable's scope is only the body.
        for (BookmarkData data : data.arrayListBookmark) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("title", data.title);
                jsonObject.put("time", data.startTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }
        try {
            return URLEncoder.encode(jsonArray.toString(), "EUC-KR");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    private int getNormalTime() {
        // Accumulated seconds are truncated, so 12.8 is sent as 12.
        return (int) data.mNormalTime;
    }

    private int getRateTime() {
        return (int) data.mRateTime;
    }

    /**
     * Runs every 400 ms and counts only while playWhenReady is set: normal time grows by 0.4 s per
     * tick, and rate time by 0.4 s times the rate passed to startService. With rate 1.5, ten ticks
     * add 4 s of normal time and 6 s of rate time.
     */
    private class RateTimerTask extends TimerTask {
        @Override
        public void run() {
            if (player.getPlayWhenReady()) {
                data.mNormalTime += UNIT_RATE_TIME;
                data.mRateTime = data.mRateTime + (UNIT_RATE_TIME * playBackRate);
            }
        }
    }

    /**
     * Periodic play report on the LMS timer's thread. Each run reads the live duration and
     * position and then follows the same steps as the single report; a blocking request or its
     * retries delay the next run instead of overlapping it, because one Timer runs its tasks one
     * at a time.
     */
    class LMSTimerTask2 extends TimerTask {
        @Override
        public void run() {
            if (data == null || StringUtil.isBlank(data.lmsURL)) {
                return;
            }
            if (player == null) {
                return;
            }
            final long duration = player.getDuration();
            final long currentPosition = player.getCurrentPosition();
            final boolean playWhenReady = player.getPlayWhenReady();
            if (data != null) {
                saveLMSInfoToLocalDB(duration / 1000, currentPosition / 1000, studyTime, maxTime / 1000);

                final HashMap<String, String> params = new HashMap<>();
                try {
                    params.put("mode", "play");
                    params.put("site-id", data.siteID);
                    params.put("user-id", data.userID);
                    params.put("duration-time", String.valueOf(duration / 1000));
                    params.put("play-cur-time", String.valueOf(currentPosition / 1000));
                    params.put("progress-time", String.valueOf(maxTime / 1000));
                    int normalTime = getNormalTime();
                    int rateTime = getRateTime();
                    params.put("normal-time", String.valueOf(normalTime));
                    params.put("rate-time", String.valueOf(rateTime));
                    params.put("bookmark-list", makeBookmarkList());
                    params.put("ext-info", URLEncoder.encode(StringUtil.isNotBlank(data.extInfo) ? data.extInfo : "", "EUC-KR"));
                    params.put("device-info", Lib.getAndroidID(getApplicationContext()));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                int LMSTime = 0;
                try {
                    LMSTime = Integer.parseInt(data.lmsTime);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Same retry rule as the single report: at most 5 requests, stopping at a body
                // containing 1.
                if (LMSTime > 30) { // 30초 초과일 때, retry
                    for (int i = 0; i < 5; i++) {
                        SimpleHttpResponse response = HttpUtil.getInstance().get(data.lmsURL, null, params);
                        if (response != null && response.getHttpResponseBody() != null) {
                            final String responseText = new String(response.getHttpResponseBody());
                            if (ConfigurationManager.getDebug(getApplicationContext())) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Lib.log(params.toString() + "\nresponse: " + responseText);
                                        Lib.toaster(getApplicationContext(), params.toString() + "\nresponse: " + responseText);
                                    }
                                });
                            }
                            if (StringUtil.contains(responseText, "1")) {
                                return;
                            }
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    return;
                }

                SimpleHttpResponse response = HttpUtil.getInstance().get(data.lmsURL, null, params);
                if (response != null && response.getHttpResponseBody() != null) {
                    final String responseText = new String(response.getHttpResponseBody());
                    if (ConfigurationManager.getDebug(getApplicationContext())) {
                        handler.post(new Runnable() {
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
    }

    /**
     * Runs every second. studyTime counts the seconds spent playing; maxTime follows the furthest
     * position in milliseconds, but only when it started positive, so a progressTime of 0 keeps it
     * off. For example, maxTime 60000 and a position of 75000 raise it to 75000, which is reported
     * as 75.
     */
    private class TimesTimerTask extends TimerTask {
        @Override
        public void run() {
            if (player.getPlayWhenReady()) {
                studyTime++;
            }
            if (maxTime > 0) {
                long playTime = (int) player.getCurrentPosition();
                if (playTime > maxTime) {
                    maxTime = playTime;
                }
            }
        }
    }

    /**
     * The first run of each task sends status start and every later run sends play; sent belongs
     * to the task, so each new timer begins with start again.
     */
    private class AuthTimerTask extends TimerTask {
        boolean sent = false;
        @Override
        public void run() {
            if (data == null) {
                return;
            }
            String responseText = requestConnectionAuth(!sent ? "start" : "play");
            sent = true;
            // A body that is not JSON is logged and ignored, so playback continues; a JSON body
            // goes to parseAuthResponse.
            if (StringUtil.isNotBlank(responseText)) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseText);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                parseAuthResponse(jsonObject);
            }
        }
    }

    /**
     * Skips checks while paused. A JSON body goes to parseDRMResponse and any other text to
     * parseDRMPlainResponse; an empty or missing body ends playback unless the configuration
     * allows playing without DRM authorization.
     */
    private class DRMTimerTask extends TimerTask {
        @Override
        public void run() {
            if (data == null || !player.getPlayWhenReady()) {
                return;
            }
            String requestUrl = makeDRMURL(data);
            String response = new NetworkManager(getApplicationContext()).httpGet(requestUrl, null);
            if (StringUtil.isNotBlank(response)) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                } catch (JSONException e) {
                    parseDRMPlainResponse(response);
                    return;
                }
                parseDRMResponse(jsonObject);
            } else { // 응답 없음
                if (!ConfigurationManager.getAllowNonDRMAuth(getApplicationContext())) {
                    dialogDRMError(null);
                }
            }
        }
    }

    /**
     * Builds the DRM check GET URL, or returns null when the user id or DRM URL is blank. The
     * query starts with ? unless the base URL already has one, in which case it starts with
     * &site-id=. ext-info is URL-encoded as EUC-KR, falling back to the raw text, and mode is DRM
     * for downloaded files and STREAMING otherwise.
     */
    private String makeDRMURL(ZonePlayerData data) {
        String returnUrl = null;
        if (data != null && StringUtil.isNotBlank(data.userID) && StringUtil.isNotBlank(data.drmURL)) {
            String firstString = "?";
            if (data.drmURL.contains("?")) {
                firstString = "&";
            }
            String extInfo = "";
            if (StringUtil.isNotBlank(data.extInfo)) {
                try {
                    extInfo = URLEncoder.encode(data.extInfo, "EUC-KR");
                } catch (UnsupportedEncodingException e) {
                    extInfo = data.extInfo;
                }
            }
            returnUrl = data.drmURL + firstString + "site-id" + "=" + data.siteID + "&" + "user-id" + "=" + data.userID + "&" + "ext-info" + "=" + extInfo + "&" + "device-info" + "=" + Lib.getDeviceUUID(getApplicationContext()) + "&" + "status" + "=1" + "&" + "mode" + "=" + (isDownloadPlay() ? "DRM" : "STREAMING");
        }
        return returnUrl;
    }

    private void parseAuthPlainResponse(final String responseText) {
        if (responseText != null) {
            if (responseText.trim().equals("0")) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Lib.toaster(getApplicationContext(), getResources().getString(R.string.toast_fail_auth_user));
                    }
                });
                stopService(getApplicationContext());
            }
        }
    }

    /**
     * A code of 0 means the user is not authorized: the message, or the default failure text when
     * none is given, is toasted and the service is stopped. A missing code counts as 1, so
     * playback continues.
     */
    private void parseAuthResponse(JSONObject jsonObject) {
        if (jsonObject == null) return;
        try {
            String code = jsonObject.has("code") ? jsonObject.getString("code") : "1";
            String message = jsonObject.has("message") ? jsonObject.getString("message") : getResources().getString(R.string.toast_fail_auth_user);
            if (StringUtil.equals(code, "0")) {
                final String toasterMessage = message;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Lib.toaster(getApplicationContext(), toasterMessage);
                    }
                });
                stopService(getApplicationContext());
            }
        } catch (JSONException e) {
            Lib.log("auth response json fail: " + jsonObject.toString());
        }
    }

    /**
     * Plain-text DRM replies fail only when the trimmed text is exactly 0; any other text is
     * accepted.
     */
    private void parseDRMPlainResponse(String responseText) {
        if (responseText != null) {
            if (responseText.trim().equals("0")) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dialogDRMError(null);
                    }
                });
            }
        }
    }

    /**
     * Any code other than 1, including a missing one, stops a playing player and ends the session
     * through dialogDRMError with the server's message; a JSONException ends it with the default
     * message.
     */
    private void parseDRMResponse(JSONObject jsonObject) {
        if (jsonObject == null) return;
        try {
            String code = jsonObject.has("code") ? jsonObject.getString("code") : null;
            String message = jsonObject.has("message") ? jsonObject.getString("message") : null;
            if (!StringUtil.equals(code, "1")) {
                if (player != null && player.getPlayWhenReady()) {
                    player.stop(true);
                }
                dialogDRMError(message);
            }
        } catch (JSONException e) {
            dialogDRMError(null);
        }
    }

    private void registerScreenStatusReceiver() {
        screenStatusReceiver = new ScreenStatusReceiver();
        IntentFilter screenStatusIntentFilter = new IntentFilter();
        screenStatusIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenStatusIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenStatusIntentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(screenStatusReceiver, screenStatusIntentFilter);
    }

    private void unregisterScreenStatusReceiver() {
        try {
            if (screenStatusReceiver != null) {
                unregisterReceiver(screenStatusReceiver);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
    class ScreenStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (StringUtil.isNotBlank(action)) {
                switch (action) {
                    case Intent.ACTION_CLOSE_SYSTEM_DIALOGS:
                        String reason = intent.getStringExtra("reason");
                        if (StringUtil.equals(reason, "homekey")) {
                        }
                        break;
                }
            }
        }
    }

    /**
     * Pauses playback, then posts a toast with the given or default DRM message and a stopService
     * call to the main thread, and cancels the DRM timer. When this runs from a DRM task,
     * Timer.cancel lets that task finish and runs no further tasks.
     */
    private void dialogDRMError(String message) {
        pausePlay();
        final String messageString = StringUtil.isBlank(message) ? getString(R.string.dialog_message_drm_error) : message;
        handler.post(new Runnable() {
            @Override
            public void run() {
                Lib.toaster(getApplicationContext(), messageString);
                stopService(getApplicationContext());
            }
        });
        stopDRMSend();
    }

    /**
     * Blocking GET to the auth URL with user id, auth key, status and device id; returns the body
     * as text, or null when there is no response or body. It does network work on the calling
     * thread, so callers run it on a timer or worker thread.
     */
    String requestConnectionAuth(String status) {
        String returnString = null;
        HashMap<String, String> params = new HashMap<>();
        params.put("user-id", data.userID);
        params.put("auth-key", data.authKey);
        params.put("status", status);
        params.put("device-info", Lib.getDeviceUUID(getApplicationContext()));
        OkHttpResponse response = HttpUtil.getInstance().get2(data.authUrl, null, params);
        if (response != null && response.getHttpResponseBody() != null) {
            returnString = new String(response.getHttpResponseBody());
        }
        return returnString;
    }

    /**
     * Stops the periodic checks first so no play check can follow the end message, then sends end
     * on a new thread; nothing is sent when no auth URL was set.
     */
    void requestConnectionAuthEnd() {
        stopAuthTimer();
        if (data == null || StringUtil.isBlank(data.authUrl)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                requestConnectionAuth("end");
            }
        }).start();
    }

    /**
     * Started service only; binding is not offered.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

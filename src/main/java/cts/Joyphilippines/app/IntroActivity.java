/*
 * Runs the app's startup sequence: it fetches remote configuration, checks the app version, sends
 * the Info and SubscribeListAll requests, downloads banner and branding images, then shows a run
 * of full-screen startup banners or opens MainActivity directly. Progress is tracked in static
 * state strings. Each request method marks its state as processing, and InitTimerTask polls them
 * on a shared Timer, starting the next step when one reads DONE and showing a network error dialog
 * on ERROR or unknown reachability. Banners advance through loadBannerView, driven by
 * StartupBannerTimerTask or by taps, and goMainActivity ends the flow by cancelling the timer and
 * starting MainActivity for a result. Dialog buttons report back through doPositiveClick and
 * doNegativeClick.
 */
package cts.Joyphilippines.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class IntroActivity extends AppCompatActivity {
    Activity activity = this;

    GlobalApplication globalApplication;
    /**
     * Set from the APPLICATION_INFORMATION extra. When true, the version check and the banners are
     * skipped and a progress bar replaces the loading image.
     */
    boolean isNeedRestartApplication = false;
    /**
     * True only when launched from LockScreenMainActivity with a non-empty URL. In that case
     * banners are skipped and goMainActivity forwards the lock-screen bundle instead of a banner
     * URL.
     */
    boolean isFromLockScreenActivityAndUrl = false;
    /**
     * One Timer runs both the 500 ms startup poll and the banner auto-advance tasks.
     * goMainActivity and onStop cancel it and set it to null, after which nothing more can be
     * scheduled on it.
     */
    Timer timer;
    InitTimerTask initTimerTask;

    Utility utility = null;
    RequestJson requestJson = null;
    Library library = null;

    FrameLayout bannerFrameLayout;
    FrameLayout bannerImageFrameLayout;
    ImageView bannerImageView;
    FrameLayout bannerDualImageFrameLayout;
    ImageView bannerFirstHalfImageView;
    ImageView bannerSecondHalfImageView;
    LinearLayout bannerButtonLinearLayout;
    Button bannerdayHiddenButton;
    Button bannerCloseButton;

    ProgressBar progressBar;
    ImageView loadingImageView;

    int bannerFrameLayoutWidth = 0;
    int bannerFrameLayoutHeight = 0;

    /**
     * Position in the valid banner list of the banner now on screen. The click listeners read it
     * at tap time, so they act on the banner shown at that moment.
     */
    int bannerImageArrayIdx = 0;
    /**
     * Next free slot in bannerImageDownloadingState. It grows only when a download actually
     * starts, so slots fill in start order rather than one fixed pair per banner.
     */
    int bannerImageDownloadingStateIndex = 0;
    StartupBannerTimerTask startupBannerTimerTask;
    /**
     * Created in onCreate on the main thread, so runnables posted to it from timer threads run on
     * the main thread, where views and dialogs may be changed.
     */
    public Handler handler = null;
    public Runnable runnable;

    /**
     * Request codes: APP_CLOSE_MESSAGE for MainActivity and OVERLAY_PERMISSION for the overlay
     * settings screen. onActivityResult switches on them.
     */
    static final int APP_CLOSE_MESSAGE = 9999;
    static final int OVERLAY_PERMISSION = 7890;

    SharedPreferences sharedPreferencesConfig = null;
    SharedPreferences sharedPreferencesAdBanner = null;
    /**
     * Indexed by position in the full banner list, not the filtered valid list. They are allocated
     * only when that full list is non-empty.
     */
    String[] spfBannerShowYN = null;
    String[] spfBannerHideDate = null;

    /**
     * Set last in initProcess, so the poller checks download states only after every download of
     * this run has been started.
     */
    Boolean isInitProcessEnd = false;

    /**
     * These are static, so values outlive one instance of this activity. onCreate resets all of
     * them, since a DONE left from an earlier launch would otherwise let the poller skip a step.
     */
    static String initJsonState = "PROCESSING_INIT";
    static String initAppVersionState = "PROCESSING_INIT";
    static String initOverlayPermissionState = "PROCESSING_INIT";
    static String initInfoJsonState = "PROCESSING_INIT";
    static String initSubscribeJsonState = "PROCESSING_INIT";
    static String appLogoImgDownloadingState = "DOWNLOADING_INIT";
    static String appTopImgDownloadingState = "DOWNLOADING_INIT";
    static String appLeftImgDownloadingState = "DOWNLOADING_INIT";
    static String appMenuIconDownloadingState = "DOWNLOADING_INIT";
    static String appMypageIconDownloadingState = "DOWNLOADING_INIT";
    /**
     * Holds two slots per banner because a banner carries one image (ad type "1") or two. A slot
     * reads DOWNLOADING_PROCESSING while its image is loading.
     */
    static String[] bannerImageDownloadingState;

    ImageLoader imageLoader = null;
    AlertDialogFragment alertDialogFragment = null;

    /**
     * Orders banners by their order field through compareBannerOrder. It is used only when
     * bannerImgViewType is "0".
     */
    private static final Comparator<DataBannerList> sortByBannerOrder = new Comparator<DataBannerList>() {
        public int compare(DataBannerList d1, DataBannerList d2) {
            return compareBannerOrder(d1.getBannerImgOrder(), d2.getBannerImgOrder());
        }
    };

    /**
     * Compares numerically when both strings parse as int, so "2" sorts before "10". If either
     * fails to parse, it falls back to a locale Collator comparison of the raw strings, for
     * example "10" against "a".
     */
    static int compareBannerOrder(String o1, String o2) {
        try {
            return Integer.compare(Integer.parseInt(o1), Integer.parseInt(o2));
        } catch (NumberFormatException e) {
            return Collator.getInstance().compare(o1, o2);
        }
    }

    /**
     * Set whenever control leaves for MainActivity or the store, or before a finish. onStop
     * cancels the startup tasks and the timer only when this is true, so leaving the screen
     * mid-startup keeps polling alive.
     */
    boolean isMainActivityOpen = false;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Sets up views, storage paths and launch flags, resets the shared states, then starts the
     * chain through initJson. The full-screen flag is applied to the window before super.onCreate
     * and before the content view is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // When the task already exists and this launch is a launcher MAIN intent, the new copy
        // finishes at once. The running task then comes forward instead of a second startup flow
        // beginning.
        if (!isTaskRoot()) {
            final android.content.Intent intent = getIntent();
            if(intent.hasCategory(android.content.Intent.CATEGORY_LAUNCHER) && android.content.Intent.ACTION_MAIN.equals(intent.getAction())) {
                finish();
                return;
            }
        }
        setContentView(R.layout.activity_intro);

        globalApplication = (GlobalApplication)getApplicationContext();

        timer = new Timer();

        utility = new Utility(getApplicationContext());
        requestJson = new RequestJson(this);
        library = new Library(getApplicationContext());

        if (handler == null) {
            handler = new Handler();
        }

        android.content.Intent intent = getIntent();

        // IS_NEED_RESTART_APPLICATION is compared without case, so "yes" also turns on restart
        // mode.
        android.os.Bundle bundle = intent.getBundleExtra("APPLICATION_INFORMATION");
        if (bundle != null) {
            String isNeedRestartApplicationText = bundle.getString("IS_NEED_RESTART_APPLICATION");
            if (isNeedRestartApplicationText.equalsIgnoreCase("YES")) {
                isNeedRestartApplication = true;
            }
        }

        // Lock-screen mode needs both conditions: "from" must be "LockScreenMainActivity" and the
        // lock-screen URL must be non-empty.
        android.os.Bundle bundleLockScreen = intent.getBundleExtra("LOCK_SCREEN_INFORMATION");
        if (bundleLockScreen != null) {
            String from = bundleLockScreen.getString("from");
            String lockScreenUrl = bundleLockScreen.getString("lockScreenUrl");
            if (from.equalsIgnoreCase("LockScreenMainActivity") && !lockScreenUrl.equalsIgnoreCase("")) {
                isFromLockScreenActivityAndUrl = true;
            }
        }

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The token fetch is asynchronous and may finish after startup has moved on. A failed task
        // or an empty token leaves stored values untouched; otherwise the token goes to the info
        // table and to the device config map.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (!task.isSuccessful()) {
                    return;
                }
                String fcmToken = task.getResult();
                if (!fcmToken.equalsIgnoreCase("")) {
                    DBOpenHelper dBOpenHelper = DBOpenHelper.getInstance(getApplicationContext());
                    dBOpenHelper.updateColumnToInfoTable("fcmToken", fcmToken, null, "ONE");
                    globalApplication.getDeviceConfigMap().put("fcmToken", fcmToken);
                }
            }
        });

        // Must run before the reachability check below and before the first poll, since both read
        // getNowReachAbility.
        reachAbility();

        // Reset before initJson is called further down, so the new poll starts from clean states.
        initJsonState = "PROCESSING_INIT";
        initAppVersionState = "PROCESSING_INIT";
        initOverlayPermissionState = "PROCESSING_INIT";
        initInfoJsonState = "PROCESSING_INIT";
        initSubscribeJsonState = "PROCESSING_INIT";
        appLogoImgDownloadingState = "DOWNLOADING_INIT";
        appTopImgDownloadingState = "DOWNLOADING_INIT";
        appLeftImgDownloadingState = "DOWNLOADING_INIT";
        appMenuIconDownloadingState = "DOWNLOADING_INIT";
        appMypageIconDownloadingState = "DOWNLOADING_INIT";

        loadingImageView = (ImageView)findViewById(R.id.loadingImageView);

        bannerFrameLayout = (FrameLayout)findViewById(R.id.bannerFrameLayout);
        bannerImageFrameLayout = (FrameLayout)findViewById(R.id.bannerImageFrameLayout);
        bannerImageView = (ImageView)findViewById(R.id.bannerImageView);
        bannerDualImageFrameLayout = (FrameLayout)findViewById(R.id.bannerDualImageFrameLayout);
        bannerFirstHalfImageView = (ImageView)findViewById(R.id.bannerFirstHalfImageView);
        bannerSecondHalfImageView = (ImageView)findViewById(R.id.bannerSecondHalfImageView);
        bannerButtonLinearLayout = (LinearLayout)findViewById(R.id.bannerButtonLinearLayout);
        bannerdayHiddenButton = (Button)findViewById(R.id.bannerdayHiddenButton);
        bannerCloseButton = (Button)findViewById(R.id.bannerCloseButton);

        progressBar = (android.widget.ProgressBar)findViewById(R.id.progressBar);

        // In restart mode a progress bar is shown in place of the loading image.
        if (isNeedRestartApplication) {
            loadingImageView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

        // Holds the per-banner show flags and hide dates; mode 0 is Context.MODE_PRIVATE.
        sharedPreferencesAdBanner = getSharedPreferences("AD_BANNER", 0);

        // Banner and config images go into subfolders of the Downloads app files dir when external
        // storage is available, otherwise into subfolders of the internal files dir. initProcess
        // and loadBannerView build file paths from these entries.
        if (utility.isExternalStorage()) {
            globalApplication.getDeviceConfigMap().put("filePathAdBanner", getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/adBanner");
            globalApplication.getDeviceConfigMap().put("filePathConfig", getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/config");
            globalApplication.getDeviceConfigMap().put("filePathAodPlayerBanner", getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/aodPlayerBanner");
        } else {
            globalApplication.getDeviceConfigMap().put("filePathAdBanner", getFilesDir().toString() + "/adBanner");
            globalApplication.getDeviceConfigMap().put("filePathConfig", getFilesDir().toString() + "/config");
            globalApplication.getDeviceConfigMap().put("filePathAodPlayerBanner", getFilesDir().toString() + "/aodPlayerBanner");
        }

        // Every branch calls initJson, so startup begins whatever the reachability value. An
        // UNKNOWN value is caught later by the poller, which shows the network error dialog.
        if (!globalApplication.getNowReachAbility().equals("UNKNOWN")) {
            if (!globalApplication.getNowReachAbility().equalsIgnoreCase("WIFI")) {
                initJson();
            } else {
                initJson();
            }
        } else {
            initJson();
        }

        // Screen size is stored as strings after the config request has been sent.
        globalApplication.getDeviceConfigMap().put("deviceWidth", String.valueOf(utility.getDeviceWidth(activity)));
        globalApplication.getDeviceConfigMap().put("deviceHeight", String.valueOf(utility.getDeviceHeight(activity)));
    }

    /**
     * Starts the 500 ms poll at once (delay 0), marks the config request as in progress, then
     * sends it. The poller waits for initJsonState to become DOWNLOADING_DONE or
     * DOWNLOADING_ERROR. Each call builds a new InitTimerTask and keeps it in initTimerTask, which
     * the poller uses to cancel itself.
     */
    public void initJson() {
        initTimerTask = new InitTimerTask();
        timer.schedule(initTimerTask, 0, 500);

        initJsonState = "DOWNLOADING_PROCESSING";

        String url = "http://cms.example/api/app?app_id=71";
        new InitJson(IntroActivity.this, url);
    }

    /**
     * Shows a blocking update dialog when the remote version is newer. In every other case,
     * including a missing or non-numeric version, it marks the check done at once. Both strings
     * must be numeric once dots are removed, so "1.2.10" becomes "1210"; the comparison itself
     * runs on the dotted strings through compareVersionSegments. While the dialog is up the state
     * is unchanged, so the poller waits until doNegativeClick marks it done or doPositiveClick
     * finishes the activity.
     */
    public void appVersionCheck() {
        String newVersionTEXT= globalApplication.getConfigMap().get("app_android_version");
        String appVersionTEXT = utility.getAppVersion();
        if (newVersionTEXT != null && appVersionTEXT != null) {
            String newVersionNUMBER = newVersionTEXT.replace(".", "");
            String appVersionNUMBER = appVersionTEXT.replace(".", "");
            if (utility.isNumeric(newVersionNUMBER) && utility.isNumeric(appVersionNUMBER)) {
                if (utility.compareVersionSegments(newVersionTEXT, appVersionTEXT) > 0) {
                    // Any earlier dialog is dismissed first so only one stays on screen.
                    // setCancelable(false) forces a choice of button.
                    if(alertDialogFragment != null){alertDialogFragment.dismiss();}
                    alertDialogFragment = AlertDialogFragment.getInstance("APP_VERSION", null, "");
                    alertDialogFragment.setCancelable(false);
                    alertDialogFragment.show(getSupportFragmentManager(), "APP_VERSION");
                } else {
                    initAppVersionState = "APP_VERSION_CHECKING_DONE";
                }
            } else {
                initAppVersionState = "APP_VERSION_CHECKING_DONE";
            }
        } else {
            initAppVersionState = "APP_VERSION_CHECKING_DONE";
        }
    }

    /**
     * On API 23 and above without overlay permission, posts the OVERLAY_PERMISSION dialog to the
     * main thread; exceptions while showing it are dropped. Below API 23, or with permission
     * already granted, it marks the check done. The dialog's positive button opens the settings
     * screen, and onActivityResult calls this method again while permission is still missing.
     */
    public void initOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getApplicationContext())) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if(alertDialogFragment != null){alertDialogFragment.dismiss();}
                            alertDialogFragment = AlertDialogFragment.getInstance("OVERLAY_PERMISSION", null, "");
                            alertDialogFragment.setCancelable(false);
                            alertDialogFragment.show(getSupportFragmentManager(), "OVERLAY_PERMISSION");
                        } catch (Exception e) {

                        }
                    }
                });
            } else {
                initOverlayPermissionState = "OVERLAY_PERMISSION_CHECK_DONE";
            }
        } else {
            initOverlayPermissionState = "OVERLAY_PERMISSION_CHECK_DONE";
        }
    }

    /**
     * Keeps app_bible.db current. When the "dbDownload" flag is not "Y", the file is deleted and
     * downloaded again. Otherwise the configured version is compared with the stored
     * bibleDbVersion (default "1.00.00"). For example, "1.00.01" against "1.00.00" compares higher
     * and triggers a fresh download.
     */
    public void initLockScreenBibleDownload() {
        android.content.SharedPreferences sharedPreferences = getSharedPreferences("LOCK_SCREEN_BIBLE_DB", 0);
        android.content.SharedPreferences.Editor editor;
        if (!sharedPreferences.getString("dbDownload", "").equalsIgnoreCase("Y")) {
            File file = getDatabasePath("app_bible.db");
            if (file.exists()) {
                file.delete();
            }
            handler.post(new Runnable() {
                public void run() {
                    new FileLoader(getApplicationContext(), "http://vod.example/etc/app_bible.db", file.getAbsolutePath(), "", "LOCK_SCREEN_BIBLE_DB", false);
                }
            });
        } else {
            String app_lock_screen_bible_db_version = globalApplication.getConfigMap().get("app_lock_screen_bible_db_version");
            if (app_lock_screen_bible_db_version == null) { app_lock_screen_bible_db_version = ""; }
            // An empty or missing configured version means no update check is made.
            if (!app_lock_screen_bible_db_version.equalsIgnoreCase("")) {
                String bibleDbVersion = sharedPreferences.getString("bibleDbVersion", "1.00.00");
                String app_lock_screen_bible_db_version_NUMBER = app_lock_screen_bible_db_version.replace(".", "");
                String bibleDbVersion_NUMBER = bibleDbVersion.replace(".", "");
                if (utility.isNumeric(app_lock_screen_bible_db_version_NUMBER) && utility.isNumeric(bibleDbVersion_NUMBER)) {
                    if (utility.compareVersionSegments(app_lock_screen_bible_db_version, bibleDbVersion) > 0) {
                        // The flag is cleared before the download is posted, so if the download
                        // never completes, the next run takes the first branch and downloads
                        // again.
                        editor = sharedPreferences.edit();
                        editor.putString("dbDownload", "");
                        editor.apply();
                        File file = getDatabasePath("app_bible.db");
                        if (file.exists()) {
                            file.delete();
                        }
                        handler.post(new Runnable() {
                            public void run() {
                                new FileLoader(getApplicationContext(), "http://vod.example/etc/app_bible.db", file.getAbsolutePath(), "", "LOCK_SCREEN_BIBLE_DB_UPDATE", false);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Sends the "Info" request, with parameters built from this device's unique ID and "initApp".
     * The poller then waits on initInfoJsonState.
     */
    public void initInfoJson() {
        globalApplication.getDataInfo();
        HashMap<String, String> paraHashMap = library.getInfoParameter(utility.getUniqueID(this), "initApp");
        String url = "http://cms.example/api/app_proc/app_start2";
        requestJson.requestWithParameterAndFetchData(url, "Info", "", paraHashMap, true);
    }

    /**
     * Sends the "SubscribeListAll" request. The poller reacts to initSubscribeJsonState.
     */
    public void initSubscribeAllJson() {
        HashMap<String, String> paraHashMap = library.getMySubscribeAllParameter();
        String url = "http://cms.example/api/app_proc/full_subscribe";
        requestJson.requestWithParameterAndFetchData(url, "SubscribeListAll", "", paraHashMap, true);
    }

    /**
     * Runs on the poll thread once the SubscribeListAll step is done. It refreshes the per-banner
     * show flags, builds and orders the list of banners to show, and starts downloads for any
     * banner or branding image not already on disk.
     */
    public void initProcess() {
        if (globalApplication.getBannerArrayList().size() > 0) {
            SharedPreferences.Editor editor;
            spfBannerShowYN = new String[globalApplication.getBannerArrayList().size()];
            spfBannerHideDate = new String[globalApplication.getBannerArrayList().size()];
            for (int i = 0; i < globalApplication.getBannerArrayList().size(); i++) {
                // Keys are 1-based by list position, so the third banner uses bannerShowYN3 and
                // bannerHideDate3. A hide date other than today resets the pair to "Y" and "", so
                // a hide-for-today choice lapses once the date changes.
                String bannerHideDate = sharedPreferencesAdBanner.getString("bannerHideDate" + String.valueOf(i+1), "");
                if (!bannerHideDate.equalsIgnoreCase(utility.getNowDate())) {
                    editor = sharedPreferencesAdBanner.edit();
                    editor.putString("bannerShowYN" + String.valueOf(i+1), "Y");
                    editor.putString("bannerHideDate" + String.valueOf(i+1), "");
                    editor.apply();
                }
                spfBannerShowYN[i] = sharedPreferencesAdBanner.getString("bannerShowYN" + String.valueOf(i+1), "Y");
                spfBannerHideDate[i] = sharedPreferencesAdBanner.getString("bannerHideDate" + String.valueOf(i+1), "");
            }
            // For example, 3 banners give 6 slots, all starting at DOWNLOADING_INIT.
            bannerImageDownloadingState = new String[globalApplication.getBannerArrayList().size() * 2];
            for (int i = 0; i < globalApplication.getBannerArrayList().size() * 2; i++) {
                bannerImageDownloadingState[i] = "DOWNLOADING_INIT";
            }
        }

        // A banner is kept only when its show flag is "Y", its use flag is "1" and
        // validateBetweenDates accepts its start and end times.
        for (int i = 0; i < globalApplication.getBannerArrayList().size(); i++) {
            boolean validateBetweenDates = utility.validateBetweenDates(globalApplication.getBannerArrayList().get(i).getBannerImgStartTime(), globalApplication.getBannerArrayList().get(i).getBannerImgEndTime());
            if (spfBannerShowYN[i].equalsIgnoreCase("Y")
                    && globalApplication.getBannerArrayList().get(i).getBannerImgUse().equalsIgnoreCase("1")
                    && validateBetweenDates
                    ) {
                globalApplication.getValideBannerArrayList().add(globalApplication.getBannerArrayList().get(i));
            }
        }

        // View type "0" sorts by order field. Any other value shuffles, giving a new order on each
        // launch. A list with one banner is left as it is.
        if (globalApplication.getConfigMap().get("bannerImgViewType").equals("0")) {
            if (globalApplication.getValideBannerArrayList().size() > 1) {
                Collections.sort(globalApplication.getValideBannerArrayList(), sortByBannerOrder);
            }
        } else {
            if (globalApplication.getValideBannerArrayList().size() > 1) {
                Collections.shuffle(globalApplication.getValideBannerArrayList());
            }
        }

        for (int i = 0; i < globalApplication.getValideBannerArrayList().size(); i++) {
            int imageSize = 0;
            String bannerImgImage;
            // Ad type "1" has one image; any other value has two, for the split layout.
            if (globalApplication.getValideBannerArrayList().get(i).getBannerImgAdverType().equalsIgnoreCase("1")) {
                imageSize = 1;
            } else {
                imageSize = 2;
            }

            for (int j = 0; j < imageSize; j++) {
                bannerImgImage = globalApplication.getValideBannerArrayList().get(i).getDataBannerImageArrayList().get(j).getBannerImgImage();
                // The local file name is the server path with every "/" turned into "_", so
                // "/ad/b.jpg" becomes "_ad_b.jpg". loadBannerView uses the same rule to read the
                // file back.
                File file = new File(globalApplication.getDeviceConfigMap().get("filePathAdBanner"), bannerImgImage.replace("/", "_"));
                // Only missing, non-empty images are fetched. The slot is marked in progress
                // before the loader starts so the poller sees it, and the loader is given that
                // slot index.
                if (!file.exists() && !bannerImgImage.equalsIgnoreCase("")) {
                    bannerImageDownloadingState[bannerImageDownloadingStateIndex] = "DOWNLOADING_PROCESSING";
                    imageLoader = new ImageLoader(IntroActivity.this, bannerImgImage.replace("/","_"), "https://s3.ap-northeast-2.amazonaws.com/poc-4-mediaconvert-seoul2/images/71" + bannerImgImage, globalApplication.getDeviceConfigMap().get("filePathAdBanner"), "BannerImage", bannerImageDownloadingStateIndex, null);
                    bannerImageDownloadingStateIndex++;
                }
            }
        }

        // Logo, top and left images are fetched only when their type is "1"; the menu and mypage
        // icons are fetched whenever their name is non-empty. All of them use the config folder,
        // the same "/" to "_" naming rule and index 0.
        if (globalApplication.getConfigMap().get("app_logo_type").equals("1")) {
            File file = new File(globalApplication.getDeviceConfigMap().get("filePathConfig"), globalApplication.getConfigMap().get("app_logo_img").replace("/", "_"));
            if (!file.exists() && !globalApplication.getConfigMap().get("app_logo_img").equals("")) {
                appLogoImgDownloadingState = "DOWNLOADING_PROCESSING";
                imageLoader = new ImageLoader(IntroActivity.this, globalApplication.getConfigMap().get("app_logo_img").replace("/", "_"), "https://s3.ap-northeast-2.amazonaws.com/poc-4-mediaconvert-seoul2/images/71" + globalApplication.getConfigMap().get("app_logo_img"), globalApplication.getDeviceConfigMap().get("filePathConfig"), "AppLogoImg", 0, null);
            }
        }

        if (globalApplication.getConfigMap().get("app_top_type").equals("1")) {
            File file = new File(globalApplication.getDeviceConfigMap().get("filePathConfig"), globalApplication.getConfigMap().get("app_top_img").replace("/", "_"));
            if (!file.exists() && !globalApplication.getConfigMap().get("app_top_img").equals("")) {
                appTopImgDownloadingState = "DOWNLOADING_PROCESSING";
                imageLoader = new ImageLoader(IntroActivity.this, globalApplication.getConfigMap().get("app_top_img").replace("/", "_"), "https://s3.ap-northeast-2.amazonaws.com/poc-4-mediaconvert-seoul2/images/71" + globalApplication.getConfigMap().get("app_top_img"), globalApplication.getDeviceConfigMap().get("filePathConfig"), "AppTopImg", 0, null);
            }
        }

        if (globalApplication.getConfigMap().get("app_left_type").equals("1")) {
            File file = new File(globalApplication.getDeviceConfigMap().get("filePathConfig"), globalApplication.getConfigMap().get("app_left_img").replace("/", "_"));
            if (!file.exists() && !globalApplication.getConfigMap().get("app_left_img").equals("")) {
                appLeftImgDownloadingState = "DOWNLOADING_PROCESSING";
                imageLoader = new ImageLoader(IntroActivity.this, globalApplication.getConfigMap().get("app_left_img").replace("/", "_"), "https://s3.ap-northeast-2.amazonaws.com/poc-4-mediaconvert-seoul2/images/71" + globalApplication.getConfigMap().get("app_left_img"), globalApplication.getDeviceConfigMap().get("filePathConfig"), "AppLeftImg", 0, null);
            }
        }

        if (!globalApplication.getConfigMap().get("app_menu_icon").equalsIgnoreCase("")) {
            File file = new File(globalApplication.getDeviceConfigMap().get("filePathConfig"), globalApplication.getConfigMap().get("app_menu_icon").replace("/", "_"));
            if (!file.exists() && !globalApplication.getConfigMap().get("app_menu_icon").equals("")) {
                appMenuIconDownloadingState = "DOWNLOADING_PROCESSING";
                imageLoader = new ImageLoader(IntroActivity.this, globalApplication.getConfigMap().get("app_menu_icon").replace("/", "_"), "https://s3.ap-northeast-2.amazonaws.com/poc-4-mediaconvert-seoul2/images/71" + globalApplication.getConfigMap().get("app_menu_icon"), globalApplication.getDeviceConfigMap().get("filePathConfig"), "AppMenuIcon", 0, null);
            }
        }

        if (!globalApplication.getConfigMap().get("app_mypage_icon").equalsIgnoreCase("")) {
            File file = new File(globalApplication.getDeviceConfigMap().get("filePathConfig"), globalApplication.getConfigMap().get("app_mypage_icon").replace("/", "_"));
            if (!file.exists() && !globalApplication.getConfigMap().get("app_mypage_icon").equals("")) {
                appMypageIconDownloadingState = "DOWNLOADING_PROCESSING";
                imageLoader = new ImageLoader(IntroActivity.this, globalApplication.getConfigMap().get("app_mypage_icon").replace("/", "_"), "https://s3.ap-northeast-2.amazonaws.com/poc-4-mediaconvert-seoul2/images/71" + globalApplication.getConfigMap().get("app_mypage_icon"), globalApplication.getDeviceConfigMap().get("filePathConfig"), "AppMypageIcon", 0, null);
            }
        }

        isInitProcessEnd = true;
    }

    /**
     * Builds a fresh task on every call, because a TimerTask cannot be scheduled a second time.
     */
    public StartupBannerTimerTask startupBannerTimerTaskInit() {
        StartupBannerTimerTask startupBannerTimerTask = new StartupBannerTimerTask();
        return startupBannerTimerTask;
    }

    /**
     * Fires once, after a timed banner's display time. The advance is posted to the main handler
     * because it changes views. With bannerShowType "1" the last banner wraps to 0, so the banners
     * loop until a button or image is tapped. Otherwise the index moves on: with 3 banners it goes
     * 0, 1, 2, 3, and index 3 equals the list size, so loadBannerView opens MainActivity.
     */
    class StartupBannerTimerTask extends TimerTask {
        @Override
        public void run() {
            runnable = new Runnable() {
                public void run() {
                    if (globalApplication.getConfigMap().get("bannerShowType").equalsIgnoreCase("1") && bannerImageArrayIdx == globalApplication.getValideBannerArrayList().size() - 1 && globalApplication.getValideBannerArrayList().size() > 0) {
                        loadBannerView(0);
                    } else {
                        loadBannerView(bannerImageArrayIdx + 1);
                    }
                }
            };
            handler.post(runnable);
        }
    }

    /**
     * Skips banners and opens MainActivity when isAppBeforeBirth is true or the valid list is
     * empty. Otherwise the frame is sized by setBannerFrameLayout, given a margin of 15 scaled by
     * the pixel ratio on each side, and the first banner is shown.
     */
    public void bannerShowHideFlag() {
        if (utility.isAppBeforeBirth(getApplicationContext())) {
            goMainActivity("");
        } else {
            if (globalApplication.getValideBannerArrayList().size() > 0) {
                float[] bannerImageSize = setBannerFrameLayout();
                bannerFrameLayoutWidth = (int)bannerImageSize[0];
                bannerFrameLayoutHeight = (int)bannerImageSize[1];

                // For example, a pixel ratio of 3.0 gives 45 px on each side.
                int margin = (int)((float) utility.getStandardPixelRatio(activity) * 15);
                ViewGroup.MarginLayoutParams rp = (ViewGroup.MarginLayoutParams) bannerFrameLayout.getLayoutParams();
                rp.setMargins(margin, margin, margin, margin);
                bannerFrameLayout.requestLayout();

                ViewGroup.LayoutParams bannerLayoutParams = bannerFrameLayout.getLayoutParams();
                bannerLayoutParams.width = bannerFrameLayoutWidth;
                bannerLayoutParams.height = bannerFrameLayoutHeight;
                bannerFrameLayout.setLayoutParams(bannerLayoutParams);

                loadBannerView(0);
            } else {
                goMainActivity("");
            }
        }
    }

    /**
     * Shows the banner at idx, or opens MainActivity when idx equals the list size. Banner type
     * "1" is timed: its buttons are hidden when bannerShowType is "0", and the next banner is
     * scheduled after bannerImgTime seconds, so "5" gives 5000 ms. Any other type keeps the
     * buttons visible and schedules nothing, so it stays up until something is tapped. Listeners
     * are set again on every call.
     */
    public void loadBannerView(int idx) {
        bannerImageArrayIdx = idx;

        if (bannerImageArrayIdx == globalApplication.getValideBannerArrayList().size()) {
            goMainActivity("");
        } else {
            bannerFrameLayout.setVisibility(View.VISIBLE);

            if (globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getBannerImgType().equalsIgnoreCase("1")) {
                if (globalApplication.getConfigMap().get("bannerShowType").equalsIgnoreCase("0")) {
                    bannerButtonLinearLayout.setVisibility(View.GONE);
                } else {
                    bannerButtonLinearLayout.setVisibility(View.VISIBLE);
                }

                if (handler == null) {
                    handler = new Handler();
                }

                startupBannerTimerTask = startupBannerTimerTaskInit();
                timer.schedule(startupBannerTimerTask, Integer.parseInt(globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getBannerImgTime()) * 1000);
            } else {
                bannerButtonLinearLayout.setVisibility(View.VISIBLE);
            }

            if (globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getBannerImgAdverType().equalsIgnoreCase("1")) {
                bannerImageFrameLayout.setVisibility(View.VISIBLE);
                bannerDualImageFrameLayout.setVisibility(View.GONE);
            } else {
                bannerImageFrameLayout.setVisibility(View.GONE);
                bannerDualImageFrameLayout.setVisibility(View.VISIBLE);
            }

            String bannerImgImage;
            // setBackground needs API 16; older versions use setBackgroundDrawable. Images are
            // read from the banner folder using the same "/" to "_" naming rule as the download.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                if (globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getBannerImgAdverType().equalsIgnoreCase("1")) {
                    bannerImgImage = globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(0).getBannerImgImage();
                    bannerImageView.setBackground(Drawable.createFromPath(globalApplication.getDeviceConfigMap().get("filePathAdBanner") + "/" + bannerImgImage.replace("/", "_")));
                } else {
                    bannerImgImage = globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(0).getBannerImgImage();
                    bannerFirstHalfImageView.setBackground(Drawable.createFromPath(globalApplication.getDeviceConfigMap().get("filePathAdBanner") + "/" + bannerImgImage.replace("/", "_")));

                    bannerImgImage = globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(1).getBannerImgImage();
                    bannerSecondHalfImageView.setBackground(Drawable.createFromPath(globalApplication.getDeviceConfigMap().get("filePathAdBanner") + "/" + bannerImgImage.replace("/", "_")));
                }
            } else {
                if (globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getBannerImgAdverType().equalsIgnoreCase("1")) {
                    bannerImgImage = globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(0).getBannerImgImage();
                    bannerImageView.setBackgroundDrawable(Drawable.createFromPath(globalApplication.getDeviceConfigMap().get("filePathAdBanner") + "/" + bannerImgImage.replace("/", "_")));
                } else {
                    bannerImgImage = globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(0).getBannerImgImage();
                    bannerFirstHalfImageView.setBackgroundDrawable(Drawable.createFromPath(globalApplication.getDeviceConfigMap().get("filePathAdBanner") + "/" + bannerImgImage.replace("/", "_")));

                    bannerImgImage = globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(1).getBannerImgImage();
                    bannerSecondHalfImageView.setBackgroundDrawable(Drawable.createFromPath(globalApplication.getDeviceConfigMap().get("filePathAdBanner") + "/" + bannerImgImage.replace("/", "_")));
                }
            }

            // A non-empty URL with option "1" opens inside MainActivity through the
            // innerBannerImgUrl extra; any other option hands the URL to an ACTION_VIEW intent. A
            // non-empty identity then sends a LoadBannerHit request. With an empty URL the tap
            // does nothing.
            bannerImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(0).getBannerImgUrl().equalsIgnoreCase("")) {
                        if (globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(0).getBannerImgUrlOption().equalsIgnoreCase("1")) {
                            goMainActivity(globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(0).getBannerImgUrl());
                            isMainActivityOpen = true;
                        } else {
                            android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(0).getBannerImgUrl()));
                            startActivity(intent);
                        }

                        if (globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(0).getBannerImgIdentity() != null) {
                            if (!globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(0).getBannerImgIdentity().equalsIgnoreCase("")) {
                                HashMap<String, String> paraHashMap = library.getLoadBannerParameter(globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(0).getBannerImgIdentity());
                                String url = "http://cms.example/api/app_proc/img_ban_count";
                                requestJson.requestWithParameterAndFetchData(url, "LoadBannerHit", "", paraHashMap, false);
                            }
                        }
                    }
                }
            });

            // Works like the single image, using the first image of the pair.
            bannerFirstHalfImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(0).getBannerImgUrl().equalsIgnoreCase("")) {
                        if (globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(0).getBannerImgUrlOption().equalsIgnoreCase("1")) {
                            goMainActivity(globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(0).getBannerImgUrl());
                            isMainActivityOpen = true;
                        } else {
                            android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(0).getBannerImgUrl()));
                            startActivity(intent);
                        }

                        if (globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(0).getBannerImgIdentity() != null) {
                            if (!globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(0).getBannerImgIdentity().equalsIgnoreCase("")) {
                                HashMap<String, String> paraHashMap = library.getLoadBannerParameter(globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(0).getBannerImgIdentity());
                                String url = "http://cms.example/api/app_proc/img_ban_count";
                                requestJson.requestWithParameterAndFetchData(url, "LoadBannerHit", "", paraHashMap, false);
                            }
                        }
                    }
                }
            });

            // Works like the single image, using the second image of the pair.
            bannerSecondHalfImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(1).getBannerImgUrl().equalsIgnoreCase("")) {
                        if (globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(1).getBannerImgUrlOption().equalsIgnoreCase("1")) {
                            goMainActivity(globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(1).getBannerImgUrl());
                            isMainActivityOpen = true;
                        } else {
                            android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(1).getBannerImgUrl()));
                            startActivity(intent);
                        }

                        if (globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(1).getBannerImgIdentity() != null) {
                            if (!globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(1).getBannerImgIdentity().equalsIgnoreCase("")) {
                                HashMap<String, String> paraHashMap = library.getLoadBannerParameter(globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(1).getBannerImgIdentity());
                                String url = "http://cms.example/api/app_proc/img_ban_count";
                                requestJson.requestWithParameterAndFetchData(url, "LoadBannerHit", "", paraHashMap, false);
                            }
                        }
                    }
                }
            });

            // Stores "N" and today's date under keys suffixed with getBannerIdx; initProcess
            // resets any pair whose date is not today. It then opens MainActivity on the last
            // banner or when bannerShowType is "1", and otherwise shows the next banner.
            bannerdayHiddenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    android.content.SharedPreferences.Editor editor = sharedPreferencesAdBanner.edit();
                    editor.putString("bannerShowYN" + globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getBannerIdx(), "N");
                    editor.putString("bannerHideDate" + globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getBannerIdx(), utility.getNowDate());
                    editor.apply();

                    if (bannerImageArrayIdx == globalApplication.getValideBannerArrayList().size() - 1) {
                        goMainActivity("");
                    } else {
                        if (globalApplication.getConfigMap().get("bannerShowType").equalsIgnoreCase("1")) {
                            goMainActivity("");
                        } else {
                            loadBannerView(bannerImageArrayIdx + 1);
                        }
                    }
                }
            });

            // Follows the same navigation as the hide-for-today button but stores nothing.
            bannerCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (bannerImageArrayIdx == globalApplication.getValideBannerArrayList().size() - 1) {
                        goMainActivity("");
                    } else {
                        if (globalApplication.getConfigMap().get("bannerShowType").equalsIgnoreCase("1")) {
                            goMainActivity("");
                        } else {
                            loadBannerView(bannerImageArrayIdx + 1);
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns the largest frame of that shape that fits the screen minus a margin of 15 per side,
     * scaled by the pixel ratio. Example: at 1080x1920 with ratio 3, 990x1830 is available and
     * 990x16/9 = 1760 fits, giving 990x1760. At 1080x1600, 990x1510 is available, 1760 is too
     * tall, so the width becomes 1510x9/16 = 849.375.
     */
    public float[] setBannerFrameLayout() {
        int marginManner = 15;
        float width = 0;
        float height = 0;
        float[] resultList = new float[2];

        width = (float)utility.getDeviceWidth(activity) - (float) utility.getStandardPixelRatio(activity) * marginManner * 2;
        height = (float)utility.getDeviceHeight(activity) - (float) utility.getStandardPixelRatio(activity) * marginManner * 2;

        // Fit a 9:16 frame inside the available area
        float tempHeight = width * 16 / 9;

        if (height >= tempHeight) {
            height = tempHeight;
        } else {
            width = height * 9 / 16;
        }

        resultList[0] = width;
        resultList[1] = height;

        return resultList;
    }

    /**
     * Cancels the timer first so no poll or banner task fires after leaving. MainActivity is
     * addressed as the package name plus ".MainActivity". Lock-screen mode forwards the original
     * bundle unchanged; otherwise the banner URL is passed, or "" when not from a tap. It is
     * started for a result so that RESULT_OK can finish this activity.
     */
    public void goMainActivity(String innerBannerImgUrl) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        android.content.Intent intent = new android.content.Intent();

        intent.setComponent(new android.content.ComponentName(utility.getAppPackageName(), utility.getAppPackageName() + ".MainActivity"));

        if (isFromLockScreenActivityAndUrl) {
            intent.putExtra("LOCK_SCREEN_INFORMATION", getIntent().getBundleExtra("LOCK_SCREEN_INFORMATION"));
        } else {
            android.os.Bundle bundle = new android.os.Bundle();
            bundle.putString("innerBannerImgUrl", innerBannerImgUrl);
            intent.putExtra("INNER_BANNER_INFORMATION", bundle);
        }

        startActivityForResult(intent, APP_CLOSE_MESSAGE);

        isMainActivityOpen = true;
    }

    /**
     * RESULT_OK from MainActivity finishes this activity; any other result keeps it. After the
     * overlay settings screen, permission is checked again on the main thread: after 1000 ms on
     * API 26 and 27, and with no delay elsewhere. If permission is still missing, the dialog is
     * shown again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case APP_CLOSE_MESSAGE:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;

            case OVERLAY_PERMISSION:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int delay = 0;
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
                        delay = 1000;
                    }

                    handler.postDelayed(new Runnable() {
                        public void run() {
                            if (Settings.canDrawOverlays(getApplicationContext())) {
                                initOverlayPermissionState = "OVERLAY_PERMISSION_CHECK_DONE";
                            } else {
                                initOverlayPermission();
                            }
                        }
                    }, delay);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Sets the reachability value the poller reads. On API 23 and above it stores
     * "NETWORK_CONNECTED". Below that, Wi-Fi maps to "WIFI", mobile to "MOBILE" and no active
     * network to "UNKNOWN"; any other type leaves the value as it was. A missing
     * ConnectivityManager also gives "UNKNOWN".
     */
    private void reachAbility() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network network = cm.getActiveNetwork();
                NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);

                globalApplication.setNowReachAbility("NETWORK_CONNECTED");
            } else {
                android.net.NetworkInfo info = cm.getActiveNetworkInfo();

                boolean isConnectedOrConnecting = false;
                if (info != null) {
                    isConnectedOrConnecting = info.isConnectedOrConnecting();
                }

                if (info != null) {
                    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        globalApplication.setNowReachAbility("WIFI");
                    } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                        globalApplication.setNowReachAbility("MOBILE");
                    }
                } else {
                    globalApplication.setNowReachAbility("UNKNOWN");
                }
            }
        } else {
            globalApplication.setNowReachAbility("UNKNOWN");
        }
    }

    /**
     * Tasks and the timer are stopped only once control has left. During startup, leaving the
     * screen keeps polling and banner tasks running.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (isMainActivityOpen) {
            if (initTimerTask != null) {
                initTimerTask.cancel();
                initTimerTask = null;
            }

            if (startupBannerTimerTask != null) {
                startupBannerTimerTask.cancel();
                startupBannerTimerTask = null;
            }

            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The body is empty and super is not called, so Back does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Called from the poll thread, so the dialog is added on the main thread.
     * commitAllowingStateLoss lets it be added even after the activity's state was saved, and any
     * exception is dropped.
     */
    public void networkErrorAlertDialogShow() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if(alertDialogFragment != null){alertDialogFragment.dismissAllowingStateLoss();}
                    alertDialogFragment = AlertDialogFragment.getInstance("NETWORK_ERROR", null, "");
                    alertDialogFragment.setCancelable(false);
                    getSupportFragmentManager().beginTransaction().add(alertDialogFragment, "NETWORK_ERROR").commitAllowingStateLoss();
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Handles the positive button by dialog tag. APP_VERSION opens the store page for this
     * application ID and finishes. NETWORK_STATE retries initJson. NETWORK_ERROR finishes.
     * OVERLAY_PERMISSION opens the overlay settings for this package, with the result coming back
     * in onActivityResult. isMainActivityOpen is set before each finish so onStop stops the timer.
     */
    public void doPositiveClick(String alertDialogFragmentTag) {
        if (alertDialogFragmentTag.equalsIgnoreCase("APP_VERSION")) {
            alertDialogFragment.dismiss();
            String market_uri = "market://details?id=" + utility.getAppApplicationId();
            android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW);
            intent.setData(Uri.parse(market_uri));
            startActivity(intent);

            isMainActivityOpen = true;

            finish();
        } else if (alertDialogFragmentTag.equalsIgnoreCase("NETWORK_STATE")) {
            alertDialogFragment.dismiss();

            initJson();
        } else if (alertDialogFragmentTag.equalsIgnoreCase("NETWORK_ERROR")) {
            alertDialogFragment.dismiss();

            isMainActivityOpen = true;

            finish();
        } else if (alertDialogFragmentTag.equalsIgnoreCase("OVERLAY_PERMISSION")) {
            alertDialogFragment.dismiss();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    Uri uri = Uri.parse("package:" + getPackageName());
                    android.content.Intent intent = new android.content.Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri);
                    startActivityForResult(intent, OVERLAY_PERMISSION);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Declining APP_VERSION marks the version check done so startup goes on. Declining
     * NETWORK_STATE finishes the activity. Other tags are ignored.
     */
    public void doNegativeClick(String alertDialogFragmentTag) {
        if (alertDialogFragmentTag.equalsIgnoreCase("APP_VERSION")) {
            alertDialogFragment.dismiss();

            initAppVersionState = "APP_VERSION_CHECKING_DONE";
        } else if (alertDialogFragmentTag.equalsIgnoreCase("NETWORK_STATE")) {
            alertDialogFragment.dismiss();

            isMainActivityOpen = true;

            finish();
        }
    }

    // Polls the startup state every 500 ms and advances to the next init step
    class InitTimerTask extends TimerTask {
        /**
         * Steps run in this order. Config done leads to the version check, and version done marks
         * the overlay check done and sends Info. Info done sends SubscribeListAll, and that done
         * runs initProcess; finished downloads then lead to navigation. Each DONE is switched to
         * another value at once so the next tick does not start the step again. An ERROR state or
         * UNKNOWN reachability cancels initTimerTask and shows the network error dialog, though
         * the rest of the current run still executes.
         */
        @Override
        public void run() {
            if (initJsonState.equals("DOWNLOADING_DONE")) {
                initJsonState = "DOWNLOADING_INIT";

                // In restart mode the version check is skipped by marking it done directly.
                if (isNeedRestartApplication) {
                    initAppVersionState = "APP_VERSION_CHECKING_DONE";
                } else {
                    appVersionCheck();
                }
            } else if (initJsonState.equals("DOWNLOADING_ERROR") || globalApplication.getNowReachAbility().equals("UNKNOWN")) {
                if (initTimerTask != null) {
                    initTimerTask.cancel();
                    initTimerTask = null;
                }

                networkErrorAlertDialogShow();
            }

            if (initAppVersionState.equals("APP_VERSION_CHECKING_DONE")) {
                initAppVersionState = "APP_VERSION_CHECKING_INIT";

                // The overlay check is marked done here without calling initOverlayPermission.
                initOverlayPermissionState = "OVERLAY_PERMISSION_CHECK_DONE";

                initInfoJson();
            } else if (globalApplication.getNowReachAbility().equals("UNKNOWN")) {
                if (initTimerTask != null) {
                    initTimerTask.cancel();
                    initTimerTask = null;
                }

                networkErrorAlertDialogShow();
            }

            if (initInfoJsonState.equals("DOWNLOADING_DONE")) {
                initInfoJsonState = "DOWNLOADING_INIT";

                initSubscribeAllJson();
            } else if (initInfoJsonState.equals("DOWNLOADING_ERROR") || globalApplication.getNowReachAbility().equals("UNKNOWN")) {
                if (initTimerTask != null) {
                    initTimerTask.cancel();
                    initTimerTask = null;
                }

                networkErrorAlertDialogShow();
            }

            if (initSubscribeJsonState.equals("DOWNLOADING_DONE")) {
                initSubscribeJsonState = "DOWNLOADING_INIT";

                initProcess();
            } else if (initSubscribeJsonState.equals("DOWNLOADING_ERROR") || globalApplication.getNowReachAbility().equals("UNKNOWN")) {
                if (initTimerTask != null) {
                    initTimerTask.cancel();
                    initTimerTask = null;
                }

                networkErrorAlertDialogShow();
            }

            // Waits until every download started by initProcess has finished. While any banner
            // slot or branding state reads DOWNLOADING_PROCESSING, the empty branch lets the next
            // tick check again.
            if (isInitProcessEnd) {
                boolean bannerImageDownloadinging = false;
                if (bannerImageDownloadingState != null) {
                    for (int i=0; i < bannerImageDownloadingState.length; i++) {
                        if (bannerImageDownloadingState[i].equalsIgnoreCase("DOWNLOADING_PROCESSING")) {
                            bannerImageDownloadinging = true;
                            break;
                        }
                    }
                }

                if (bannerImageDownloadinging ||
                        appLogoImgDownloadingState.equals("DOWNLOADING_PROCESSING") ||
                        appTopImgDownloadingState.equals("DOWNLOADING_PROCESSING") ||
                        appLeftImgDownloadingState.equals("DOWNLOADING_PROCESSING") ||
                        appMenuIconDownloadingState.equals("DOWNLOADING_PROCESSING") ||
                        appMypageIconDownloadingState.equals("DOWNLOADING_PROCESSING")) {
                } else {
                    if (initTimerTask != null) {
                        initTimerTask.cancel();
                        initTimerTask = null;
                    }

                    // Restart and lock-screen launches go straight to MainActivity; other launches
                    // go through bannerShowHideFlag. Both paths are posted to the handler because
                    // they touch views.
                    if (isNeedRestartApplication) {
                        runnable = new Runnable() {
                            public void run() {
                                goMainActivity("");
                            }
                        };
                        handler.post(runnable);
                    } else {
                        if (isFromLockScreenActivityAndUrl) {
                            runnable = new Runnable() {
                                public void run() {
                                    goMainActivity("");
                                }
                            };
                            handler.post(runnable);
                        } else {
                            runnable = new Runnable() {
                                public void run() {
                                    bannerShowHideFlag();
                                }
                            };
                            handler.post(runnable);
                        }
                    }

                    // The video mode default is written only once. app_view_vertical "1" gives
                    // PORTRAIT and any other value gives LANDSCAPE; an existing value is kept.
                    android.content.SharedPreferences sharedPreferencesCustomerCenter = getSharedPreferences("CUSTOMER_CENTER", 0);
                    if (sharedPreferencesCustomerCenter.getString("vodMode", "").equalsIgnoreCase("")) {
                        android.content.SharedPreferences.Editor editor = sharedPreferencesCustomerCenter.edit();
                        if (globalApplication.getConfigMap().get("app_view_vertical").equalsIgnoreCase("1")) {
                            editor.putString("vodMode", "PORTRAIT");
                        } else if (globalApplication.getConfigMap().get("app_view_vertical").equalsIgnoreCase("0")) {
                            editor.putString("vodMode", "LANDSCAPE");
                        } else {
                            editor.putString("vodMode", "LANDSCAPE");
                        }
                        editor.apply();
                    }
                }
            }
        }
    }
}

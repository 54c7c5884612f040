/*
 * Runs a lock-screen activity that shows a random background, a clock, a saved Bible verse with
 * previous and next buttons, an optional downloaded ad banner, and shortcuts to radio pages. On
 * first start it opens a preview screen. After that, or once the preview returns OK, it checks for
 * the local Bible database and either downloads it through an alert screen or queries the saved
 * verse. The position is kept in the LOCK_SCREEN_BIBLE preferences as versionIdx, volumeIdx,
 * jangIdx and julIdx. Each handler reads those preferences again before acting, and
 * LockScreenDBOpenHelper reports the verse text back through one listener that updates the labels.
 * Picker screens return through onActivityResult, which refreshes the labels or closes the lock
 * screen.
 */
package cts.Joyphilippines.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ebanx.swipebtn.OnStateChangeListener;
import com.ebanx.swipebtn.SwipeButton;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Each widget handles its own touch events and acts only on ACTION_UP, returning true so the event
 * is consumed. The activity is also the shared touch listener for the radio image views.
 */
public class LockScreenMainActivity extends AppCompatActivity implements View.OnTouchListener {

    /// Activity Request Code
    public static final int REQUEST_CODE_SETTING_Activity = 7000;
    /**
     * The request codes are matched one by one in onActivityResult, so each screen started for a
     * result must use its own code from this set.
     */
    public static final int REQUEST_CODE_BIBLE_VOLUME = 7001;
    public static final int REQUEST_CODE_BIBLE_JANH_JUL = 7002;
    public static final int REQUEST_CODE_BIBLE_VERSION = 7003;
    public static final int REQUEST_CODE_PREVIEW_IMAGE_ACTIVITY = 7100;
    public static final int REQUEST_CODE_BIBLE_DOWNLOAD_ACTIVITY = 7110;


    /// Class Variables
    LockScreenDBOpenHelper lockScreenDBOpenHelper;
    /**
     * Every handler fetches this again by name before reading, so the field only caches the last
     * reference.
     */
    SharedPreferences sharedPreferencesLockScreenBible = null;

    RequestJson requestJson = null;
    Library library = null;
    GlobalApplication globalApplication;
    Utility utility = new Utility();
    Activity activity = this;

    /**
     * These mirror the stored Bible position and are overwritten from preferences before each use.
     * A handler that reads them without reloading could see values left by an earlier handler.
     */
    int versionIdx = 0;
    int volumeIdx = 0;
    int jangIdx = 0;
    int julIdx = 0;

    /// Alert Dialog Fragment
    AlertDialogFragment alertDialogFragment = null;

    /**
     * Filled in by downloadAdBanner before the loader starts, and read again inside the loader
     * callback to build the banner file path.
     */
    String adBannerPath = "";
    
    /// Firebase Analytics
    private FirebaseAnalytics mFirebaseAnalytics;

    /// Widget Objects
    RelativeLayout rootRelativeLayout, volumeRelativeLayout, jangJulRelativeLayout, versionRelativeLayout;
    RelativeLayout bannerRelativeLayout;
    TextView jangJulTextView, versionTextView, volumeTextView, bibleJulTextView;
    ImageView bibleBeforeJulImageView, bibleNextJulImageView, settingImageView, bannerImageView;
    ImageView radioJoyImageView, radio1ImageView, radio2ImageView, radio3ImageView, radio4ImageView;
    TextClock timeTextClock,   dateTextClock;






    SwipeButton swipeButton;



    /**
     * The layout must be set before any findViewById call, and the application object must be cast
     * before reachAbility runs. The Bible database work starts only at the end of the first-run
     * check, after the views exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        /// Utility Class 의 잠금 방식에 따라서 실행.
        utility.lockScreenTopDisplay(this);

        /// Set Content View
        setContentView(R.layout.activity_lock_screen_main);
        
        /// Firebase Analytics Init
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        /// Lock Screen Orientation Portrait
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        /// Class Instance
        library = new Library(getApplicationContext());
        // reachAbility below stores the network state on this object, and
        // initLockScreenBibleDownload later reads it back, so this cast has to come first.
        globalApplication = (GlobalApplication) getApplicationContext();
        requestJson = new RequestJson(getApplicationContext());

        /// Set Lock Screen Net State
        reachAbility();

        /// Findview and Widget Init
        rootRelativeLayout = findViewById(R.id.rootRelativeLayout);
        radioJoyImageView = findViewById(R.id.radioJoyImageView);
        timeTextClock = findViewById(R.id.timeTextClock);
        dateTextClock = findViewById(R.id.dateTextClock);
        settingImageView = findViewById(R.id.settingImageView);


        volumeRelativeLayout = findViewById(R.id.volumeRelativeLayout);
        volumeTextView = findViewById(R.id.volumeTextView);
        jangJulRelativeLayout = findViewById(R.id.jangJulRelativeLayout);
        jangJulTextView = findViewById(R.id.jangJulTextView);
        versionRelativeLayout = findViewById(R.id.versionRelativeLayout);
        versionTextView = findViewById(R.id.versionTextView);
        bibleJulTextView = findViewById(R.id.bibleJulTextView);
        bibleBeforeJulImageView = findViewById(R.id.bibleBeforeJulImageView);
        bibleNextJulImageView = findViewById(R.id.bibleNextJulImageView);

        bannerRelativeLayout = findViewById(R.id.bannerRelativeLayout);
        bannerImageView = findViewById(R.id.bannerImageView);
        swipeButton = findViewById(R.id.swipeButton);

        radio1ImageView = findViewById(R.id.radio1ImageView);
        radio2ImageView = findViewById(R.id.radio2ImageView);
        radio3ImageView = findViewById(R.id.radio3ImageView);
        radio4ImageView = findViewById(R.id.radio4ImageView);
        
        /// Background ImageView Set
        TypedArray imageArray = getResources().obtainTypedArray(R.array.lock_screen_background_image);
        // Picks an index between 0 and length-1 of the typed array of background drawables. With
        // five entries the range is 0 to 4, and getResourceId then maps that index to a drawable,
        // falling back to -1 if the entry has no resource.
        int imageNumber = utility.getRandomNumber(0, imageArray.length()-1);

        int imageID = imageArray.getResourceId(imageNumber, -1);

        rootRelativeLayout.setBackgroundResource(imageID);


        /// Lock Screen Time Format 12, 24 Times
        timeTextClock.setFormat12Hour("h:mm a");
        timeTextClock.setFormat24Hour("H:mm");
        // The date pattern is the same in 12 and 24 hour modes, so only the time clock changes
        // with the device setting.
        dateTextClock.setFormat12Hour("M월d일 E요일");
        dateTextClock.setFormat24Hour("M월d일 E요일");


        /// 앱 최초 실행시 PrievewImage Show
        SharedPreferences sharedPreferencesLockScreenPreview = getSharedPreferences("LOCK_SCREEN_PREVIEW", MODE_PRIVATE);
        // A missing key reads as false, so a fresh install always takes the preview path.
        boolean previewImageShow = sharedPreferencesLockScreenPreview.getBoolean("previewImageShowDone", false);

        // The database check is not skipped on first run, only deferred. onActivityResult calls
        // initLockScreenBibleDownload when the preview returns RESULT_OK.
        if (!previewImageShow) {
            /// 미리보기 이미지가 한번도 본적이 없을때만 Show
            /// Show Activity
            /// Lock Screen Preview Image Show 1회성
            showPreviewImage();
        } else {
            /// Lock Screen Bible DB 다운로드 작업
            initLockScreenBibleDownload();
        }

        /// Check Ad Banner
        HashMap<String, String> params = library.getLockScreenAdBannerParameter();
        // The listener only reacts to an "OK" result. downloadAdBanner then reads the banner
        // entries from the application object, not from this callback's argument.
        requestJson.requestWithParameterAndFetchData("https://www.radio-portal.example/api/joy_app", "LockScreenAdBanner", "", params, true);
        requestJson.setLockScreenAdBannerResultListener(new RequestJson.OnLockScreenAdBannerResultListener() {
            @Override
            public void lockScreenAdBannerResultListener(String result) {
                if (result.equalsIgnoreCase("OK")) {
                    /// AD Banner Image Download
                    downloadAdBanner();
                }
            }
        });




        /// Listener Static Objects
        radioJoyImageView.setOnTouchListener(this);
        // Opens the settings screen for a result. If settings returns RESULT_OK, onActivityResult
        // finishes the lock screen, and each tap is logged as an analytics event.
        settingImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    /// Open Lock Screen Setting
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(getApplicationContext().getPackageName(), getApplicationContext().getPackageName()+".LockScreenSettingActivity"));
                    startActivityForResult(intent, REQUEST_CODE_SETTING_Activity);
                    overridePendingTransition(R.anim.show_with_alpha, R.anim.activity_no_animation);

                    /// Firebase Analytics "joylock_main_setting"
                    library.setFirebaseAnalyticsLogEvent(mFirebaseAnalytics, "joylock_main_setting", "joylock_main_setting");
                }
                return true;
            }
        });

        // The volume, chapter/verse and version pickers all start for a result. When one returns
        // RESULT_OK, getQueryBibleJulAndSetBibleSelect re-reads the saved position and refreshes
        // the labels and the verse.
        volumeRelativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(getApplicationContext().getPackageName(), getApplicationContext().getPackageName()+".LockScreenBibleVolumeActivity"));
                    startActivityForResult(intent, REQUEST_CODE_BIBLE_VOLUME);
                    overridePendingTransition(R.anim.show_with_alpha, R.anim.activity_no_animation);
                }
                return true;
            }
        });

        jangJulRelativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(getApplicationContext().getPackageName(), getApplicationContext().getPackageName()+".LockScreenBibleJangJulActivity"));
                    startActivityForResult(intent, REQUEST_CODE_BIBLE_JANH_JUL);
                    overridePendingTransition(R.anim.show_with_alpha, R.anim.activity_no_animation);
                }
                return true;
            }
        });

        versionRelativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(getApplicationContext().getPackageName(), getApplicationContext().getPackageName()+".LockScreenBibleVersionActivity"));
                    startActivityForResult(intent, REQUEST_CODE_BIBLE_VERSION);
                    overridePendingTransition(R.anim.show_with_alpha, R.anim.activity_no_animation);
                }
                return true;
            }
        });

        // Works out the position one verse earlier and asks the database helper for it. A start
        // position of all zeros shows a dialog instead of querying. A verse index of 0 steps back
        // to the previous chapter or volume, leaving the verse at -1.
        bibleBeforeJulImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    /*
                        사용자가 최초 접속시 Default 로 맨첫 사용자 화면 에서는 Before 절이 안나오게
                        만드는 로직 short path
                     */

                    /// Array Bible
                    int[] bibleVMC = getResources().getIntArray(R.array.bible_volume_max_jang);

                    // The position is reloaded from preferences because the helper or a picker
                    // screen may have changed it since the last read.
                    sharedPreferencesLockScreenBible = getSharedPreferences("LOCK_SCREEN_BIBLE", MODE_PRIVATE);
                    versionIdx = sharedPreferencesLockScreenBible.getInt("versionIdx", 0);
                    volumeIdx = sharedPreferencesLockScreenBible.getInt("volumeIdx", 0);
                    jangIdx = sharedPreferencesLockScreenBible.getInt("jangIdx", 0);
                    julIdx = sharedPreferencesLockScreenBible.getInt("julIdx", 0);


                    /// 맨첫번째 Short Path
                    if (volumeIdx == 0 && jangIdx == 0 && julIdx == 0) {
                        /// 초기값이면 먼저 나오는 js 는 이렇게 설정
                        if(alertDialogFragment != null) {
                            alertDialogFragment.dismiss();
                        }
                        // The earlier dialog is dismissed first so the single alertDialogFragment
                        // slot never leaves an older dialog on screen. doPositiveClick closes this
                        // one by its tag.
                        alertDialogFragment = AlertDialogFragment.getInstance("LOCK_SCREEN_BIBLE_FIRST_JUL", null, "");
                        alertDialogFragment.setCancelable(false);
                        alertDialogFragment.show(getSupportFragmentManager(), "LOCK_SCREEN_BIBLE_FIRST_JUL");

                    } else {
                        // With chapter 0, an earlier verse is either in the same chapter or in the
                        // previous volume. Because all zeros was handled above, volumeIdx is at
                        // least 1 whenever julIdx is 0 here, so volumeIdx - 1 stays a valid array
                        // index.
                        if (jangIdx == 0) {
                            /// jang 1, jul == 0 이떄는 맨첫번째 jul 페이지라서 advanceJulIdx 값만 실행하면 된다.


                            int advanceVolumeIdx = -1;
                            int advanceJangIdx = -1;
                            int advanceJulIdx = -1;

                            if (julIdx != 0) {
                                /// JulIdx 가 0 이 아니다
                                advanceVolumeIdx = volumeIdx;
                                advanceJangIdx = jangIdx;
                                advanceJulIdx = julIdx - 1;
                            } else {
                                /// JulIdx 가 0 이다. 이전 권의 마지막 장으로 이동한다.
                                advanceVolumeIdx = volumeIdx - 1;
                                // bibleVMC holds the chapter count per volume, so subtracting 1
                                // gives the last chapter index. For example, volumeIdx 3 with
                                // bibleVMC[2] equal to 50 gives volume 2, chapter index 49, and
                                // verse -1.
                                advanceJangIdx = bibleVMC[advanceVolumeIdx]-1;
                            }

                            /// Update Before Bible Jul
                            lockScreenDBOpenHelper.getQueryBibleBeforeJul(versionIdx, advanceVolumeIdx, advanceJangIdx, advanceJulIdx);

                        } else {
                            // jangIdx 가 0 이 아니다
                            int advanceVolumeIdx = -1;
                            int advanceJangIdx = -1;
                            int advanceJulIdx = -1;


                            // With a chapter above 0, verse 0 steps back one chapter in the same
                            // volume. For example, chapter 4, verse 0 becomes chapter 3, verse -1,
                            // while chapter 4, verse 6 becomes chapter 4, verse 5.
                            if (julIdx != 0) {
                                /// JulIdx 가 0 이 아니다
                                advanceVolumeIdx = volumeIdx;
                                advanceJangIdx = jangIdx;
                                advanceJulIdx = julIdx-1;
                            } else {
                                /// JulIdx 가 0 이다. 이떄는 1장으로 올라가야된다. 장만 빼면된다
                                advanceVolumeIdx = volumeIdx;
                                advanceJangIdx = jangIdx - 1;
                            }


                            /// Update Before Bible Jul
                            lockScreenDBOpenHelper.getQueryBibleBeforeJul(versionIdx, advanceVolumeIdx, advanceJangIdx, advanceJulIdx);
                        }
                    }
                }
                return true;
            }
        });

        // Asks the database helper for the verse after the saved position, except at the final
        // position, where a dialog is shown and no query runs.
        bibleNextJulImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    /*
                        사용자가 맨 마지막 편인경우 NEXT 처리 막기
                        ex) 성경 마지막 요한계시록 22장 21절에서 Next 절로 업데이트 하면 안됨.
                     */
                    /// Array Bible
                    int[] bibleVMC = getResources().getIntArray(R.array.bible_volume_max_jang);

                    sharedPreferencesLockScreenBible = getSharedPreferences("LOCK_SCREEN_BIBLE", MODE_PRIVATE);
                    versionIdx = sharedPreferencesLockScreenBible.getInt("versionIdx", 0);
                    volumeIdx = sharedPreferencesLockScreenBible.getInt("volumeIdx", 0);
                    jangIdx = sharedPreferencesLockScreenBible.getInt("jangIdx", 0);
                    julIdx = sharedPreferencesLockScreenBible.getInt("julIdx", 0);


                    // Volume index 65, its last chapter according to bibleVMC, and verse index 20
                    // together form the position this code treats as the very end.
                    if (volumeIdx == 65 && jangIdx == bibleVMC[65] - 1 && julIdx == 20) {
                        /// 마지막 페이지이기에 Next Jul 쿼리 하면 안된다.
                        if(alertDialogFragment != null) {
                            alertDialogFragment.dismiss();
                        }
                        alertDialogFragment = AlertDialogFragment.getInstance("LOCK_SCREEN_BIBLE_LAST_JUL", null, "");
                        alertDialogFragment.setCancelable(false);
                        alertDialogFragment.show(getSupportFragmentManager(), "LOCK_SCREEN_BIBLE_LAST_JUL");

                    } else {
                        int advanceVolumeIdx = -1;
                        int advanceJangIdx = -1;
                        int advanceJulIdx = -1;

                        // The helper receives the current position unchanged, together with
                        // maxJang, the chapter count of the current volume.
                        int maxJang = bibleVMC[volumeIdx];

                        if (jangIdx == bibleVMC[volumeIdx] - 1) {
                            /// 현재 장이 마지막 장인 경우
                            advanceVolumeIdx = volumeIdx;
                            advanceJangIdx = jangIdx;
                            advanceJulIdx = julIdx;
                        } else {
                            /// 현재 장이 마지막 장이 아닌 경우
                            advanceVolumeIdx = volumeIdx;
                            advanceJangIdx = jangIdx;
                            advanceJulIdx = julIdx;
                        }

                        /// Update Next Bible Jul
                        lockScreenDBOpenHelper.getQueryBibleNextJul(versionIdx, advanceVolumeIdx, advanceJangIdx, maxJang, advanceJulIdx);
                    }
                }
                return true;
            }
        });

        // Only the first banner entry is used. Option "1" routes the URL through
        // LockScreenLinkBrokerActivity in a new task, any other option opens it with ACTION_VIEW,
        // and an empty URL does nothing. Both launching paths finish the lock screen.
        bannerImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    /// Banner Image Click Event
                    ArrayList<LockScreenDataBannerImageList> arrayList = globalApplication.getLockScreenDataBannerImageArrayList();


                    // With an empty list the tap is consumed but nothing happens.
                    if (arrayList.size() > 0) {
                        /// Banner Image Option(1,2) 1: 잠금화면 링크, 2: 실제 링크
                        LockScreenDataBannerImageList imageList = arrayList.get(0);
                        String bannerImgUrlOption = imageList.getBannerImgUrlOption();
                        String bannerImgUrl = imageList.getBannerImgUrl();

                        if (!bannerImgUrl.equalsIgnoreCase("")) {
                            if (bannerImgUrlOption.equalsIgnoreCase("1")) {
                                /// Lock Screen Url
                                Intent intent = new Intent();
                                intent.setComponent(new ComponentName(getApplicationContext().getPackageName(), getApplicationContext().getPackageName()+".LockScreenLinkBrokerActivity"));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                Bundle bundle = new Bundle();
                                bundle.putString("from", "LockScreenMainActivity");
                                bundle.putString("lockScreenUrl", bannerImgUrl);
                                intent.putExtra("LOCK_SCREEN_INFORMATION", bundle);
                                startActivity(intent);
                                finish();

                            } else {
                                /// 실제 링크
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(bannerImgUrl));
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                }
                return true;
            }
        });

        // Any state change closes the lock screen, whatever the active value.
        swipeButton.setOnStateChangeListener(new OnStateChangeListener() {
            @Override
            public void onStateChange(boolean active) {
                finish();
            }
        });


        // These share onTouch below with radioJoyImageView, which tells them apart by view id.
        radio1ImageView.setOnTouchListener(this);
        radio2ImageView.setOnTouchListener(this);
        radio3ImageView.setOnTouchListener(this);
        radio4ImageView.setOnTouchListener(this);

    }


    /**
     * A stored dbDownload value of "Y" means the Bible database was fetched. Otherwise the
     * download alert screen opens when a network is known, or a network error dialog is shown.
     * When the flag is "Y" but app_bible.db is missing, the flag is cleared and an error dialog is
     * shown.
     */
    public void initLockScreenBibleDownload() {

        SharedPreferences sharedPreferencesLockScreenBibleDB = getSharedPreferences("LOCK_SCREEN_BIBLE_DB", MODE_PRIVATE);
        String bibleDBDownload = sharedPreferencesLockScreenBibleDB.getString("dbDownload", "");

        // Any value other than "Y", including the default empty string, takes the download path.
        if (!bibleDBDownload.equalsIgnoreCase("Y")) {
            /// 성경 DataBase 파일이 Local Storage 에 없습니다,

            if (!globalApplication.getLockScreenNowReachAbility().equalsIgnoreCase("UNKNOWN")) {

                /// 잠금화면 성경 데이터 다운로드 하기전 경고창을 띄워야된다.
                Intent intent = new Intent();
                // The alert screen returns through REQUEST_CODE_BIBLE_DOWNLOAD_ACTIVITY. RESULT_OK
                // there creates the helper and runs the initial query, and any other result
                // finishes the lock screen.
                intent.setComponent(new ComponentName(getApplicationContext().getPackageName(), getApplicationContext().getPackageName()+".CustomAlertActivity"));

                Bundle bundle = new Bundle();
                bundle.putString("alertFlag", "LOCK_SCREEN_BIBLE_DB_DOWNLOADING");
                intent.putExtra("ALERT_INFORMATION", bundle);
                startActivityForResult(intent, REQUEST_CODE_BIBLE_DOWNLOAD_ACTIVITY);
                overridePendingTransition(R.anim.show_with_alpha, R.anim.activity_no_animation);

            } else {
                if(alertDialogFragment != null) {
                    alertDialogFragment.dismiss();
                }
                alertDialogFragment = AlertDialogFragment.getInstance("LOCK_SCREEN_NETWORK_ERROR", null, "");
                alertDialogFragment.setCancelable(false);
                alertDialogFragment.show(getSupportFragmentManager(), "LOCK_SCREEN_NETWORK_ERROR");
            }


        } else {
            /// 성경 DataBase 파일이 Local Storage 에 있다. 단 .db 가 존재하는지 파일이 혹시 없을 수도 있다.
            /// 잠금화면 데이터베이스가 있을때만.
            File databases = getDatabasePath("app_bible.db");

            // The helper is created only on this path and after a successful download.
            // getInitQueryBibleJul and both verse buttons dereference lockScreenDBOpenHelper, so
            // it must be set before they run.
            if (databases.exists()) {
                /// 잠금화면 데이터베이스가 있을때
                lockScreenDBOpenHelper = LockScreenDBOpenHelper.getInstance(getApplicationContext());

                /// Init Bible Before and Next Query
                getInitQueryBibleJul();

            } else {
                /// 파일이 없을때.
                SharedPreferences.Editor editor = sharedPreferencesLockScreenBibleDB.edit();
                // Clearing the flag makes the next start take the download path again instead of
                // failing on the missing file.
                editor.putString("dbDownload", "");
                editor.apply();

                if(alertDialogFragment != null) {
                    alertDialogFragment.dismiss();
                }
                alertDialogFragment = AlertDialogFragment.getInstance("LOCK_SCREEN_BIBLE_DB_DOWNLOAD_ERROR", null, "");
                alertDialogFragment.setCancelable(false);
                alertDialogFragment.show(getSupportFragmentManager(), "LOCK_SCREEN_BIBLE_DB_DOWNLOAD_ERROR");
            }
        }
    }


    /**
     * Reads the saved position, registers the one listener that receives every verse result, and
     * runs the first next-verse query. At the final position the query is reset to volume 0,
     * chapter 0, verse -1, which the code's own comment says means starting from chapter 1, verse
     * 1.
     */
    public void getInitQueryBibleJul() {
                /*
                    Lock Screen 성경 절 쿼리
                    첫접속시와 특별한 조건을 가지가 위해
                    PrivatePreference 와 현재 성경버전 선택 변수를 가지고
                    Before, Next Query 결정하기 위함.
                 */

        int[] bibleVMC = getResources().getIntArray(R.array.bible_volume_max_jang);

        sharedPreferencesLockScreenBible = getSharedPreferences("LOCK_SCREEN_BIBLE", MODE_PRIVATE);
        versionIdx = sharedPreferencesLockScreenBible.getInt("versionIdx", 0);
        volumeIdx = sharedPreferencesLockScreenBible.getInt("volumeIdx", 0);
        jangIdx = sharedPreferencesLockScreenBible.getInt("jangIdx", 0);
        // Unlike the other readers, this one defaults the verse to -1. A position with no saved
        // verse is therefore passed on as one before verse index 0.
        julIdx = sharedPreferencesLockScreenBible.getInt("julIdx", -1);

        int advanceVolumeIdx = -1;
        int advanceJangIdx = -1;
        int advanceJulIdx = -1;

        int maxJang = -1;

        // This indexes bibleVMC with the saved volume before the final-position check, so maxJang
        // keeps the current volume's chapter count even when the position is reset to volume 0.
        maxJang = bibleVMC[volumeIdx];


        if (volumeIdx == 65 && jangIdx == bibleVMC[65] - 1 && julIdx == 20) {
            /// 사용자가 마지막 Page 로 이동했을때 쿼리 1장 1절로 이동시킨다.
            advanceVolumeIdx = 0;
            advanceJangIdx = 0;
            advanceJulIdx = -1;
        } else {
            advanceVolumeIdx = volumeIdx;
            advanceJangIdx = jangIdx;
            advanceJulIdx = julIdx;
        }

        /// 잠금화면 성경 데이터베이스 파일이 있을때.
        lockScreenDBOpenHelper.setOnBibleJulResultListener(new LockScreenDBOpenHelper.OnBibleJulResultListener() {
            @Override
            public void bibleJulResult(String resultText, String flag) {
                // Only the BEFORE_NEXT and INIT flags rewrite the volume, chapter:verse and
                // version labels. Every result, whatever its flag, replaces the verse text.
                if (flag.equalsIgnoreCase("BEFORE_NEXT") || flag.equalsIgnoreCase("INIT")) {
                    /*
                        Before, Next 버튼을 눌렀을때,
                        그리고 App 최적에 접속했을대에 대하여 TextView Update
                     */
                    sharedPreferencesLockScreenBible = getSharedPreferences("LOCK_SCREEN_BIBLE", MODE_PRIVATE);
                    versionIdx = sharedPreferencesLockScreenBible.getInt("versionIdx", 0);
                    volumeIdx = sharedPreferencesLockScreenBible.getInt("volumeIdx", 0);
                    jangIdx = sharedPreferencesLockScreenBible.getInt("jangIdx", 0);
                    julIdx = sharedPreferencesLockScreenBible.getInt("julIdx", 0);

                    // Stored indices are zero-based while the label is one-based. For example,
                    // jangIdx 2 and julIdx 4 display as "3:5".
                    int volume = jangIdx + 1;
                    int jul = julIdx + 1;

                    /// 앱 초기 접속시에 대해 SharedPreferences 상태로 TextView 업데이트 하기 위함.
                    volumeTextView.setText(getResources().getStringArray(R.array.bible_volume)[volumeIdx]);
                    jangJulTextView.setText(volume+":"+jul);
                    versionTextView.setText(getResources().getStringArray(R.array.bible_version)[versionIdx]);
                }
                bibleJulTextView.setText(resultText);
            }
        });
        // The listener must be registered before this query, or its result would reach no
        // listener.
        lockScreenDBOpenHelper.getQueryBibleNextJul(versionIdx, advanceVolumeIdx, advanceJangIdx, maxJang, advanceJulIdx);
    }

    /**
     * Only an empty flag does anything, and every caller here passes "". The labels are set
     * directly, then queryBibleJul is run with an empty flag, so the listener only replaces the
     * verse text.
     */
    public void getQueryBibleJulAndSetBibleSelect(String flag) {
        /// Other Activity 갔다 왔을때 대비한것 .
        if (flag.equalsIgnoreCase("")) {
            sharedPreferencesLockScreenBible = getSharedPreferences("LOCK_SCREEN_BIBLE", MODE_PRIVATE);
            versionIdx = sharedPreferencesLockScreenBible.getInt("versionIdx", 0);
            volumeIdx = sharedPreferencesLockScreenBible.getInt("volumeIdx", 0);
            jangIdx = sharedPreferencesLockScreenBible.getInt("jangIdx", 0);
            julIdx = sharedPreferencesLockScreenBible.getInt("julIdx", 0);

            int volume = jangIdx + 1;
            int jul = julIdx + 1;

            volumeTextView.setText(getResources().getStringArray(R.array.bible_volume)[volumeIdx]);
            jangJulTextView.setText(volume+":"+jul);
            versionTextView.setText(getResources().getStringArray(R.array.bible_version)[versionIdx]);



            // Requires lockScreenDBOpenHelper to be set already. The picker screens that lead here
            // are reachable before the database is ready.
            lockScreenDBOpenHelper.queryBibleJul(versionIdx, volumeIdx, jangIdx, julIdx, "");
        }
    }

    /**
     * Caches the first banner image as a file whose name is the prefix "__locksccreen_1__"
     * followed by the name taken from the image URL. For example, if the helper returns ad.png,
     * the file is __locksccreen_1__ad.png. If that file is absent, older files with the prefix are
     * deleted and a fresh download starts. The banner area is hidden when there is no entry, no
     * image URL, or a failed download.
     */
    private void downloadAdBanner() {
        if (globalApplication.getLockScreenDataBannerImageArrayList().size() > 0) {

            if(utility.isExternalStorage()) {
                // Uses the app's external downloads directory when utility reports external
                // storage, and internal files otherwise. The same path is used both for saving and
                // for loading the drawable.
                adBannerPath = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString()+"/lockScreenAdBanner";
            } else {
                adBannerPath = getFilesDir().toString() + "/lockScreenAdBanner";
            }

            /// AD Image File Download
            File adImageFile = new File(adBannerPath, "__locksccreen_"+(1)+"__" + utility.getFileNameFromStringUrl(globalApplication.getLockScreenDataBannerImageArrayList().get(0).getBannerImgImage()));
            // An existing file is reused without any network request. Because the name comes from
            // the URL, a new banner URL produces a new name and forces a download.
            if (!adImageFile.exists()) {
                /// 기존에 있던 잘못된 파일 삭제.
                utility.deleteSpecificWordContainFiles(adBannerPath, "__locksccreen_"+(1)+"__");

                /// AD Image File Download.
                FileLoader adBannerFileLoader = new FileLoader(getApplicationContext(), globalApplication.getLockScreenDataBannerImageArrayList().get(0).getBannerImgImage(), adBannerPath, "__locksccreen_"+(1)+"__" + utility.getFileNameFromStringUrl(globalApplication.getLockScreenDataBannerImageArrayList().get(0).getBannerImgImage()), "LockScreenBannerImage", true);
                adBannerFileLoader.setOnFileLoaderResultListener(new FileLoader.OnFileLoaderResultListener() {
                    @Override
                    public void fileLoaderResultListener(String result) {
                        /// AD Banner File Download Success
                        if (result.equalsIgnoreCase("OK")) {

                            // Even after a successful download, an empty image URL hides the
                            // banner instead of loading a drawable.
                            if (!globalApplication.getLockScreenDataBannerImageArrayList().get(0).getBannerImgImage().equalsIgnoreCase("")) {
                                bannerImageView.setBackground(Drawable.createFromPath(adBannerPath + "/__locksccreen_"+(1)+"__" + utility.getFileNameFromStringUrl(globalApplication.getLockScreenDataBannerImageArrayList().get(0).getBannerImgImage())));
                            } else {
                                bannerRelativeLayout.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            /// AD Banner File Download Fail
                            bannerRelativeLayout.setVisibility(View.INVISIBLE);
                        }

                    }
                });

            } else {
                // Cache hit: the drawable is loaded straight from the stored file.
                if (!globalApplication.getLockScreenDataBannerImageArrayList().get(0).getBannerImgImage().equalsIgnoreCase("")) {
                    bannerImageView.setBackground(Drawable.createFromPath(adBannerPath + "/__locksccreen_"+(1)+"__" + utility.getFileNameFromStringUrl(globalApplication.getLockScreenDataBannerImageArrayList().get(0).getBannerImgImage())));
                } else {
                    bannerRelativeLayout.setVisibility(View.INVISIBLE);
                }
            }

        } else {
            bannerRelativeLayout.setVisibility(View.INVISIBLE);
        }


    }






    /**
     * Shared handler for radioJoyImageView and the four radio buttons. It logs an analytics event
     * per view, picks a link URL for the four radio buttons, then opens
     * LockScreenLinkBrokerActivity with that URL and finishes.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            String lockScreenUrl = "";
            // radioJoyImageView leaves lockScreenUrl empty, so the broker is started with an empty
            // URL in the bundle.
            if (view.getId() == R.id.radioJoyImageView) {
                /// Joy App Start
                /// Firebase Analytics "joylock_main_joyapp"
                library.setFirebaseAnalyticsLogEvent(mFirebaseAnalytics, "joylock_main_joyapp", "joylock_main_joyapp");

            } else if (view.getId() == R.id.radio1ImageView) {
                /// Joy LiVE On Air
                /// Firebase Analytics "joylock_main_joy_live_onair"
                library.setFirebaseAnalyticsLogEvent(mFirebaseAnalytics, "joylock_main_joy_live_onair", "joylock_main_joy_live_onair");

                lockScreenUrl = "http://cms.media-hub.example/front/view/app?click_type=aodScheduleLivePlayer&app_id=36&men_id=2416";
            } else if (view.getId() == R.id.radio2ImageView) {
                /// Joy LiVE Gospel
                /// Firebase Analytics "joylock_main_joy_live_gospel"
                library.setFirebaseAnalyticsLogEvent(mFirebaseAnalytics, "joylock_main_joy_live_gospel", "joylock_main_joy_live_gospel");

                lockScreenUrl = "http://cms.media-hub.example/front/view/app?click_type=aodScheduleLivePlayer&app_id=36&men_id=2420";
            } else if (view.getId() == R.id.radio3ImageView) {
                /// Joy LiVE CCM
                /// Firebase Analytics "joylock_main_joy_live_ccm"
                library.setFirebaseAnalyticsLogEvent(mFirebaseAnalytics, "joylock_main_joy_live_ccm", "joylock_main_joy_live_ccm");

                lockScreenUrl = "http://cms.media-hub.example/front/view/app?click_type=aodScheduleLivePlayer&app_id=36&men_id=2422";
            } else if (view.getId() == R.id.radio4ImageView) {
                /// Joy LiVE Show Music
                /// Firebase Analytics "joylock_main_joy_live_performance"
                library.setFirebaseAnalyticsLogEvent(mFirebaseAnalytics, "joylock_main_joy_live_performance", "joylock_main_joy_live_performance");

                lockScreenUrl = "http://cms.media-hub.example/front/view/app?click_type=aodScheduleLivePlayer&app_id=36&men_id=11290";
            }

            // This launch runs for any view routed here, including one whose id matches no branch,
            // in which case the URL stays empty.
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(getApplicationContext().getPackageName(), getApplicationContext().getPackageName()+".LockScreenLinkBrokerActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle bundle = new Bundle();
            bundle.putString("from", "LockScreenMainActivity");
            bundle.putString("lockScreenUrl", lockScreenUrl);
            intent.putExtra("LOCK_SCREEN_INFORMATION", bundle);
            startActivity(intent);
            finish();
        }
        return true;
    }

    /**
     * The result comes back as REQUEST_CODE_PREVIEW_IMAGE_ACTIVITY, where RESULT_OK continues to
     * initLockScreenBibleDownload.
     */
    public void showPreviewImage() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(getApplicationContext().getPackageName(), getApplicationContext().getPackageName() + ".LockScreenPreviewMainActivity"));
        startActivityForResult(intent, REQUEST_CODE_PREVIEW_IMAGE_ACTIVITY);
    }

    /**
     * Matches the tags given when each dialog was shown. The first-verse and last-verse dialogs
     * are just dismissed, the network error dialog also closes the lock screen, and other tags
     * such as the database download error do nothing here.
     */
    public void doPositiveClick(String fragmentTag) {
        if (fragmentTag.equalsIgnoreCase("LOCK_SCREEN_BIBLE_FIRST_JUL")) {
            alertDialogFragment.dismiss();
        } else if (fragmentTag.equalsIgnoreCase("LOCK_SCREEN_BIBLE_LAST_JUL")) {
            alertDialogFragment.dismiss();
        } else if (fragmentTag.equalsIgnoreCase("LOCK_SCREEN_NETWORK_ERROR")) {
            alertDialogFragment.dismiss();
            finish();
        }
    }


    /**
     * Results other than RESULT_OK are ignored for every request code except the database
     * download, where they close the lock screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A settings screen that returns RESULT_OK closes the lock screen as well.
        if (requestCode == REQUEST_CODE_SETTING_Activity) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        } else if (requestCode == REQUEST_CODE_BIBLE_VOLUME) {
            if (resultCode == RESULT_OK) {
                /// Activity 갔다 왔을때 성경 업데이트를 해야 될수도 있다.
                getQueryBibleJulAndSetBibleSelect("");
            }
        } else if (requestCode == REQUEST_CODE_BIBLE_JANH_JUL) {
            if (resultCode == RESULT_OK) {
                /// Activity 갔다 왔을때 성경 업데이트를 해야 될수도 있다.
                getQueryBibleJulAndSetBibleSelect("");
            }
        } else if (requestCode == REQUEST_CODE_BIBLE_VERSION) {
            if (resultCode == RESULT_OK) {
                /// Activity 갔다 왔을때 성경 업데이트를 해야 될수도 있다.
                getQueryBibleJulAndSetBibleSelect("");
            }
        } else if (requestCode == REQUEST_CODE_PREVIEW_IMAGE_ACTIVITY) {
            /// Lock Screen Bible DB 다운로드 작업
            if (resultCode == RESULT_OK) {
                initLockScreenBibleDownload();
            }
        } else if (requestCode == REQUEST_CODE_BIBLE_DOWNLOAD_ACTIVITY) {
            // A successful download creates the helper before getInitQueryBibleJul, which relies
            // on it.
            if (resultCode == RESULT_OK) {
                /// 성경 DB 다운로드 완료 후 초기 쿼리
                lockScreenDBOpenHelper = LockScreenDBOpenHelper.getInstance(getApplicationContext());
                getInitQueryBibleJul();
            } else {
                finish();
            }
        }
    }



    /**
     * Runs on every focus change, gaining or losing, and resizes two layouts. The banner is shrunk
     * to the screen width when its 250-unit height would be wider than the screen. The verse area
     * is shortened when the previous/next row would come within 20 units of the banner.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The 250 and 20 values are scaled by getStandardPixelRatio. For example, at a ratio of 3
        // they become 750 and 60 pixels.
        int advertiseContentHeight = (int)(250*utility.getStandardPixelRatio(this));
        if (advertiseContentHeight > utility.getDeviceWidth(this)) {
            ViewGroup.LayoutParams bannerRelativeLayoutAdToLybtnParam = bannerRelativeLayout.getLayoutParams();
            double deviceWidth = utility.getDeviceWidth(this);
            bannerRelativeLayoutAdToLybtnParam.width = utility.getDeviceWidth(this);
            // Keeps a width-to-height ratio of 5.55. For example, a width of 1080 gives (int)(1080
            // / 5.55) = 194.
            bannerRelativeLayoutAdToLybtnParam.height = (int)(deviceWidth / 5.55);
            bannerRelativeLayout.setLayoutParams(bannerRelativeLayoutAdToLybtnParam);
        }

        int[] beforeNextRelativeLayoutLocation = new int[2];
        RelativeLayout bibleBeforeNextRelativeLayout = (RelativeLayout)findViewById(R.id.bibleBeforeNextRelativeLayout);
        bibleBeforeNextRelativeLayout.getLocationOnScreen(beforeNextRelativeLayoutLocation);
        int beforeNextRelativeLayoutTop = beforeNextRelativeLayoutLocation[1];
        int beforeNextRelativeLayoutHeight = bibleBeforeNextRelativeLayout.getHeight();

        int[] adImageViewLocation = new int[2];
        bannerRelativeLayout.getLocationOnScreen(adImageViewLocation);
        int adImageViewTop = adImageViewLocation[1];

        // Screen positions are read after layout, which is why this runs on focus change. For
        // example, at ratio 3, a row top of 1500 with height 150 plus a margin of 60 is 1710,
        // which is past a banner top of 1650.
        if ((beforeNextRelativeLayoutTop + beforeNextRelativeLayoutHeight + (int)(20*utility.getStandardPixelRatio(this))) > adImageViewTop) {
            RelativeLayout bibleJulRelativeLayout = (RelativeLayout)findViewById(R.id.bibleJulRelativeLayout);
            ViewGroup.LayoutParams bibleJulRelativeLayoutParam = bibleJulRelativeLayout.getLayoutParams();

            int difHeight = (beforeNextRelativeLayoutTop + beforeNextRelativeLayoutHeight + (int)(20*utility.getStandardPixelRatio(this))) - adImageViewTop;
            // Continuing that example, the overlap is 1710 - 1650 = 60, so the verse area is set
            // to 750 - 60 = 690 pixels tall.
            bibleJulRelativeLayoutParam.height = (int)(250*utility.getStandardPixelRatio(this) - difHeight);
            bibleJulRelativeLayout.setLayoutParams(bibleJulRelativeLayoutParam);
        }

    }





    /**
     * Stores one of WIFI, MOBILE, NETWORK_CONNECTED or UNKNOWN on the application object.
     * initLockScreenBibleDownload only tells UNKNOWN apart from the rest.
     */
    @SuppressWarnings("deprecation")
    private void reachAbility() {

        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // API 23 and above read transports from the active network's capabilities. Older
            // versions use the deprecated NetworkInfo type, hence the suppression above.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                /// Android api 23(M) 이상
                Network network = connectivityManager.getActiveNetwork();
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);

                // A null capabilities object, for example when there is no active network, is
                // reported as UNKNOWN. A transport that is neither Wi-Fi nor cellular counts as
                // NETWORK_CONNECTED.
                if (networkCapabilities != null) {
                    if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        globalApplication.setLockScreenNowReachAbility("WIFI");
                    } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        globalApplication.setLockScreenNowReachAbility("MOBILE");
                    } else {
                        globalApplication.setLockScreenNowReachAbility("NETWORK_CONNECTED");
                    }
                } else {
                    globalApplication.setLockScreenNowReachAbility("UNKNOWN");
                }
            } else {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    networkInfo.isConnectedOrConnecting();
                }
                // On older versions, a connected network that is neither Wi-Fi nor mobile sets
                // nothing, so the application object keeps whatever value it held before.
                if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        globalApplication.setLockScreenNowReachAbility("WIFI");
                    } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        globalApplication.setLockScreenNowReachAbility("MOBILE");
                    }
                } else {
                    globalApplication.setLockScreenNowReachAbility("UNKNOWN");
                }

            }
        } else {
            /// conssectivityManager 가 null 이기 떄문에 ApplicationData 에 Network 상태를 UNKNOWN 넣어준다
            globalApplication.setLockScreenNowReachAbility("UNKNOWN");
        }

    }




    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * super is not called, so the back key leaves the lock screen open. It closes through the
     * swipe button, a link, settings, or a dialog or result that calls finish.
     */
    @Override
    public void onBackPressed() {
    }


}

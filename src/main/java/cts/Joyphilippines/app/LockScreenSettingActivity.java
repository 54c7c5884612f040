/*
 * Lets the user choose how the lock screen appears (always shown, hidden for 10 minutes, for 1
 * hour, until the next day, or always off) and saves that choice. onCreate marks the row of the
 * stored mode. The shared onTouch tracks the tapped row in tempSettingMode and moves its check
 * marker. Save writes settingMode and settingTime to the LOCK_SCREEN preferences. Saving "hide"
 * also sets the lockscreen_table flag and the in-memory DataLockScreen to 'N' and stops the
 * running lock-screen service. Saving any other mode while that flag is 'N' restarts the service
 * and sets the flag back to 'Y'. Three image buttons open the link broker, the share list, or a
 * not-ready dialog.
 */
package cts.Joyphilippines.app;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class LockScreenSettingActivity extends AppCompatActivity implements View.OnTouchListener{
    private FirebaseAnalytics mFirebaseAnalytics;

    RelativeLayout showRelativeLayout;
    RelativeLayout hide10MinuteRelativeLayout;
    RelativeLayout hide1HourRelativeLayout;
    RelativeLayout hideTodayRelativeLayout;
    RelativeLayout hideRelativeLayout;

    ImageView showImageView;
    ImageView hide10MinuteImageView;
    ImageView hide1HourImageView;
    ImageView hideTodayImageView;
    ImageView hideImageView;

    ImageView firstImageView;
    ImageView secondImageView;
    ImageView thirdImageView;

    RelativeLayout cancelRelativeLayout;
    RelativeLayout savelRelativeLayout;

    /**
     * The five option rows in a fixed order: show, 10 minutes, 1 hour, today, hide. onTouch
     * addresses them by index 0 to 4, so this order must match the adds in onCreate.
     */
    private ArrayList<RelativeLayout> relativeLayoutArrayList = new ArrayList<>();

    /**
     * Mode picked on this screen but not yet saved. It starts as the value returned by
     * library.setSharedPreferencesLockScreen() and is written only when Save is released.
     */
    String tempSettingMode = "";

    SharedPreferences sharedPreferencesLockScreen = null;

    /**
     * The not-ready dialog currently shown, kept so that a later tap or doPositiveClick can
     * dismiss it.
     */
    AlertDialogFragment alertDialogFragment = null;

    Library library = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        library = new Library(getApplicationContext());

        Utility utilityCommon = new Utility(getApplicationContext());
        utilityCommon.lockScreenTopDisplay(this);   // this flag must be first execute when activity launching

        setContentView(R.layout.activity_lock_screen_setting);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);


        // Portrait is forced on every version except API 26 (Android O), where the requested
        // orientation is left unchanged.
        if(Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        RelativeLayout rootRelativeLayout = findViewById(R.id.rootRelativeLayout);
        // The root layout is stretched to the device width reported by Utility, whatever width the
        // layout file sets.
        ViewGroup.LayoutParams params = rootRelativeLayout.getLayoutParams(); // get the layout parameters
        params.width = utilityCommon.getDeviceWidth(LockScreenSettingActivity.this);
        rootRelativeLayout.setLayoutParams(params);

        // view map
        showRelativeLayout = findViewById(R.id.showRelativeLayout);
        hide10MinuteRelativeLayout = findViewById(R.id.hide10MinuteRelativeLayout);
        hide1HourRelativeLayout = findViewById(R.id.hide1HourRelativeLayout);
        hideTodayRelativeLayout = findViewById(R.id.hideTodayRelativeLayout);
        hideRelativeLayout = findViewById(R.id.hideRelativeLayout);

        showImageView = findViewById(R.id.showImageView);
        hide10MinuteImageView = findViewById(R.id.hide10MinuteImageView);
        hide1HourImageView = findViewById(R.id.hide1HourImageView);
        hideTodayImageView = findViewById(R.id.hideTodayImageView);
        hideImageView = findViewById(R.id.hideImageView);

        firstImageView = findViewById(R.id.firstImageView);
        secondImageView = findViewById(R.id.secondImageView);
        thirdImageView = findViewById(R.id.thirdImageView);

        cancelRelativeLayout = findViewById(R.id.cancelRelativeLayout);
        savelRelativeLayout = findViewById(R.id.savelRelativeLayout);

        // touch event listener set
        showRelativeLayout.setOnTouchListener(this);
        hide10MinuteRelativeLayout.setOnTouchListener(this);
        hide1HourRelativeLayout.setOnTouchListener(this);
        hideTodayRelativeLayout.setOnTouchListener(this);
        hideRelativeLayout.setOnTouchListener(this);
        firstImageView.setOnTouchListener(this);
        secondImageView.setOnTouchListener(this);
        thirdImageView.setOnTouchListener(this);
        cancelRelativeLayout.setOnTouchListener(this);
        savelRelativeLayout.setOnTouchListener(this);

        // The order of these adds defines the indices 0 to 4 that onTouch uses to show each row's
        // marker.
        relativeLayoutArrayList.add(showRelativeLayout);
        relativeLayoutArrayList.add(hide10MinuteRelativeLayout);
        relativeLayoutArrayList.add(hide1HourRelativeLayout);
        relativeLayoutArrayList.add(hideTodayRelativeLayout);
        relativeLayoutArrayList.add(hideRelativeLayout);

        sharedPreferencesLockScreen = getSharedPreferences("LOCK_SCREEN", MODE_PRIVATE);
        tempSettingMode = library.setSharedPreferencesLockScreen();

        // Shows the marker of the first row whose tag equals the stored mode, ignoring case; if
        // none matches, no row is marked. Each row needs a String tag, because a null tag would
        // throw on equalsIgnoreCase.
        for(int i=0; i<relativeLayoutArrayList.size();i++) {
            if(((String)relativeLayoutArrayList.get(i).getTag()).equalsIgnoreCase(tempSettingMode)) {
                // Child index 1 of each row serves as its selection marker, and onTouch hides and
                // shows the same child.
                relativeLayoutArrayList.get(i).getChildAt(1).setVisibility(View.VISIBLE);
                break;
            }
        }

        // This listener replaces the activity listener set above for firstImageView, so onTouch
        // never receives this view. The same holds for secondImageView and thirdImageView below.
        firstImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {

                }else if(event.getAction() == MotionEvent.ACTION_UP) {
                    // RESULT_OK is set for the caller before this screen finishes and hands over
                    // to the broker activity.
                    Intent intent = new Intent();
                    LockScreenSettingActivity.this.setResult(RESULT_OK,intent);

                    Intent tempIntent = new Intent();
                    // The target is the app's package name plus ".LockScreenLinkBrokerActivity",
                    // started in a new task.
                    tempIntent.setComponent(new ComponentName(LockScreenSettingActivity.this.getApplicationContext().getPackageName(), LockScreenSettingActivity.this.getApplicationContext().getPackageName() + ".LockScreenLinkBrokerActivity"));
                    tempIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    Bundle infoBundle = new Bundle();
                    // The broker receives from = LockScreenMainActivity and an empty
                    // lockScreenUrl, bundled under the LOCK_SCREEN_INFORMATION extra.
                    infoBundle.putString("from", "LockScreenMainActivity");
                    infoBundle.putString("lockScreenUrl", "");

                    tempIntent.putExtra("LOCK_SCREEN_INFORMATION", infoBundle);

                    LockScreenSettingActivity.this.startActivity(tempIntent);
                    library.setFirebaseAnalyticsLogEvent(mFirebaseAnalytics, "joylock_setting_joyapp", "joylock_setting_joyapp");

                    finish();
                }

                return true;
            }
        });

        secondImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {

                }else if(event.getAction() == MotionEvent.ACTION_UP) {
                    Intent tempIntent = new Intent();
                    // The share list opens on top without finishing this screen, so leaving it
                    // returns here.
                    tempIntent.setComponent(new ComponentName(utilityCommon.getAppPackageName(), utilityCommon.getAppPackageName() + ".ShareListActivity"));

                    LockScreenSettingActivity.this.startActivity(tempIntent);
                    LockScreenSettingActivity.this.overridePendingTransition(R.anim.activity_share_list_open_scale,  R.anim.activity_no_x_animation);

                    library.setFirebaseAnalyticsLogEvent(mFirebaseAnalytics, "joylock_setting_share", "joylock_setting_share");
                }

                return true;
            }
        });

        thirdImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {

                }else if(event.getAction() == MotionEvent.ACTION_UP) {
                    // Any earlier dialog is dismissed first, so repeated taps replace it instead
                    // of stacking copies. The new dialog cannot be cancelled by Back or an outside
                    // touch, which leaves doPositiveClick to close it.
                    if (alertDialogFragment != null) {
                        alertDialogFragment.dismiss();
                    }

                    alertDialogFragment = AlertDialogFragment.getInstance("LOCK_SCREEN_SETTING_NOT_READY", null, "");
                    alertDialogFragment.setCancelable(false);
                    alertDialogFragment.show(getSupportFragmentManager(), "LOCK_SCREEN_SETTING_NOT_READY");
                }

                return true;
            }
        });
    }

    /**
     * Handles touches for the five option rows and the Cancel and Save bars. ACTION_DOWN gives
     * press feedback. ACTION_UP restores the background, moves the selection marker, and for
     * Cancel or Save closes the screen. It always returns true so that ACTION_UP arrives after
     * ACTION_DOWN.
     */
    public boolean onTouch(View v, MotionEvent event) {
        RelativeLayout tempRelativeLayout = null;
        ImageView tempImageView = null;

        if(v instanceof RelativeLayout) {
            tempRelativeLayout = (RelativeLayout) findViewById(v.getId());
        }else {
            tempImageView = (ImageView) findViewById(v.getId());
        }

        if(event.getAction() == MotionEvent.ACTION_DOWN) {  // touch down
            if(tempRelativeLayout != null) {
                // Option rows turn light grey while pressed. Cancel and Save instead get their
                // rounded bottom-corner drawable, the left one for Cancel and the right one for
                // Save.
                if(!(tempRelativeLayout == cancelRelativeLayout || tempRelativeLayout == savelRelativeLayout)) {
                    tempRelativeLayout.setBackgroundColor(Color.parseColor("#eff0f4"));
                }else {
                    // setBackground exists only from API 16 (Jelly Bean); older versions fall back
                    // to setBackgroundDrawable.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        if(tempRelativeLayout == cancelRelativeLayout) {
                            tempRelativeLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.lock_screen_bottom_left_round));
                        }else {
                            tempRelativeLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.lock_screen_bottom_right_round));
                        }
                    }else {
                        if(tempRelativeLayout == cancelRelativeLayout) {
                            tempRelativeLayout.setBackgroundDrawable(ContextCompat.getDrawable(LockScreenSettingActivity.this, R.drawable.lock_screen_bottom_left_round));
                        }else {
                            tempRelativeLayout.setBackgroundDrawable(ContextCompat.getDrawable(LockScreenSettingActivity.this, R.drawable.lock_screen_bottom_right_round));
                        }
                    }
                }
            }
        }else if(event.getAction() == MotionEvent.ACTION_UP) {  // touch up
            if(tempRelativeLayout != null) {
                // All five markers are cleared before the tapped row's marker is shown below. A
                // view whose tag is null or "noInitImageView" skips the clearing, so tapping it
                // keeps the current marker.
                if(tempRelativeLayout.getTag() != null && !((String)tempRelativeLayout.getTag()).equalsIgnoreCase("noInitImageView")) {
                    for(int i=0; i<relativeLayoutArrayList.size();i++) {
                        relativeLayoutArrayList.get(i).getChildAt(1).setVisibility(View.GONE);
                    }
                }
                
                // Option rows return to white on release, while Cancel and Save get the same
                // rounded drawable as on press.
                if(!(tempRelativeLayout == cancelRelativeLayout || tempRelativeLayout == savelRelativeLayout)) {
                    tempRelativeLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                }else {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        if(tempRelativeLayout == cancelRelativeLayout) {
                            tempRelativeLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.lock_screen_bottom_left_round));
                        }else {
                            tempRelativeLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.lock_screen_bottom_right_round));
                        }
                    }else {
                        if(tempRelativeLayout == cancelRelativeLayout) {
                            tempRelativeLayout.setBackgroundDrawable(ContextCompat.getDrawable(LockScreenSettingActivity.this, R.drawable.lock_screen_bottom_left_round));
                        }else {
                            tempRelativeLayout.setBackgroundDrawable(ContextCompat.getDrawable(LockScreenSettingActivity.this, R.drawable.lock_screen_bottom_right_round));
                        }
                    }
                }
            }

            // Each row sets tempSettingMode and shows its own marker by list index. For example,
            // tapping hide1HourRelativeLayout gives "hide1Hour" and index 2. Nothing is saved
            // until Save is released.
            if(v.getId() == R.id.showRelativeLayout) {
                tempSettingMode = "show";
                relativeLayoutArrayList.get(0).getChildAt(1).setVisibility(View.VISIBLE);
            }else if(v.getId() == R.id.hide10MinuteRelativeLayout) {
                tempSettingMode = "hide10Minute";
                relativeLayoutArrayList.get(1).getChildAt(1).setVisibility(View.VISIBLE);
            }else if(v.getId() == R.id.hide1HourRelativeLayout) {
                tempSettingMode = "hide1Hour";
                relativeLayoutArrayList.get(2).getChildAt(1).setVisibility(View.VISIBLE);
            }else if(v.getId() == R.id.hideTodayRelativeLayout) {
                tempSettingMode = "hideToday";
                relativeLayoutArrayList.get(3).getChildAt(1).setVisibility(View.VISIBLE);
            }else if(v.getId() == R.id.hideRelativeLayout) {
                tempSettingMode = "hide";
                relativeLayoutArrayList.get(4).getChildAt(1).setVisibility(View.VISIBLE);
            }else if(v.getId() == R.id.cancelRelativeLayout) {
                // Cancel discards tempSettingMode and leaves the stored preferences untouched.
                finish();
                overridePendingTransition(R.anim.activity_no_animation, R.anim.hide_with_alpha);
            }else if(v.getId() == R.id.savelRelativeLayout) {
                Utility utilityCommon = new Utility();

                // settingMode and settingTime are put into one editor so that apply writes them
                // together.
                SharedPreferences.Editor editor = sharedPreferencesLockScreen.edit();
                editor.putString("settingMode", tempSettingMode);

                // settingTime is computed from now by getBeforeAfterTimeWithNow: ("MINUTE", 10)
                // for hide10Minute, ("HOUR", 1) for hide1Hour and ("DAY", 1) for hideToday. The
                // hide and show modes store an empty string.
                if(tempSettingMode.equalsIgnoreCase("hide10Minute")) {
                    editor.putString("settingTime", utilityCommon.getBeforeAfterTimeWithNow("MINUTE", 10));
                    // FirebaseAnalyticsLogEvent
                    library.setFirebaseAnalyticsLogEvent(mFirebaseAnalytics, "joylock_setting_10min", "joylock_setting_10min");
                }else if(tempSettingMode.equalsIgnoreCase("hide1Hour")) {
                    editor.putString("settingTime", utilityCommon.getBeforeAfterTimeWithNow("HOUR", 1));
                    // FirebaseAnalyticsLogEvent
                    library.setFirebaseAnalyticsLogEvent(mFirebaseAnalytics, "joylock_setting_1h", "joylock_setting_1h");
                }else if(tempSettingMode.equalsIgnoreCase("hideToday")) {
                    editor.putString("settingTime", utilityCommon.getBeforeAfterTimeWithNow("DAY", 1));    // tommorow set. when show time this setting time
                    // FirebaseAnalyticsLogEvent
                    library.setFirebaseAnalyticsLogEvent(mFirebaseAnalytics, "joylock_setting_today", "joylock_setting_today");
                }else if(tempSettingMode.equalsIgnoreCase("hide")) {
                    // Turning the lock screen always off updates both database row idx 1 and the
                    // in-memory DataLockScreen. The restart check below then sees "N", but it
                    // skips the restart because the mode is hide.
                    editor.putString("settingTime", "");

                    // lock screen activate => N
                    DBOpenHelper DBHelper = DBOpenHelper.getInstance(getApplicationContext());
                    DBHelper.execUpdateSql("Update lockscreen_table set use_YN = 'N' where idx = 1; ");
                    ((GlobalApplication) getApplicationContext().getApplicationContext()).getDataLockScreen().setUseYn("N");

                    // On API 26 and up, the running foreground service is sent a
                    // STOP_FOREGROUND_ACTION intent through startForegroundService; below that,
                    // the background service is stopped directly. Either happens only if
                    // isServiceRunning reports the service as running.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if(utilityCommon.isServiceRunning(getApplicationContext(), LockScreenForeGroundService.class)) {
                            Intent stopIntent = new Intent(getApplicationContext(), LockScreenForeGroundService.class);
                            stopIntent.setAction("STOP_FOREGROUND_ACTION");
                            getApplicationContext().startForegroundService(stopIntent);
                        }
                    }else {
                        if(utilityCommon.isServiceRunning(getApplicationContext(), LockScreenBackGroundService.class)) {
                            Intent stopIntent = new Intent(getApplicationContext(), LockScreenBackGroundService.class);
                            stopService(stopIntent);
                        }
                    }

                    // FirebaseAnalyticsLogEvent
                    library.setFirebaseAnalyticsLogEvent(mFirebaseAnalytics, "joylock_setting_alwaysoff", "joylock_setting_alwaysoff");
                }else {
                    // Any mode not matched above, such as "show", clears settingTime.
                    editor.putString("settingTime", "");
                    // FirebaseAnalyticsLogEvent
                    library.setFirebaseAnalyticsLogEvent(mFirebaseAnalytics, "joylock_setting_alwaysopen", "joylock_setting_alwaysopen");
                }

                editor.apply();

                // lock screen service start
                DataLockScreen dataLockScreen = ((GlobalApplication)getApplicationContext().getApplicationContext()).getDataLockScreen();

                // The restart runs only when the lock screen was off ('N') and the new mode is not
                // hide. For example, switching from hide to hide10Minute starts the service, sets
                // the flag back to 'Y' in the database and in memory, and sets expireDate to three
                // days from now. A null DataLockScreen or useYn skips the restart.
                if(dataLockScreen != null && dataLockScreen.getUseYn() != null && dataLockScreen.getUseYn().equalsIgnoreCase("N") && !tempSettingMode.equalsIgnoreCase("hide")) {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Intent serviceIntent = new Intent(getApplicationContext(), LockScreenForeGroundService.class);

                        getApplicationContext().startForegroundService(serviceIntent);
                    }else {
                        Intent serviceIntent = new Intent(getApplicationContext(), LockScreenBackGroundService.class);
                        getApplicationContext().startService(serviceIntent);
                    }

                    // lock screen activate DB reset
                    DBOpenHelper DBHelper = DBOpenHelper.getInstance(getApplicationContext());
                    DBHelper.execUpdateSql("Update lockscreen_table set use_YN = 'Y' where idx = 1; ");
                    dataLockScreen.setUseYn("Y");

                    // msg expire time set
                    SharedPreferences sharedPreferencesLockScreenService = getSharedPreferences("LOCK_SCREEN_SERVICE", MODE_PRIVATE);
                    SharedPreferences.Editor sharedPreferencesLockScreenServiceEditor = sharedPreferencesLockScreenService.edit();
                    // expireDate is kept in the separate LOCK_SCREEN_SERVICE preferences, not in
                    // LOCK_SCREEN.
                    sharedPreferencesLockScreenServiceEditor.putString("expireDate", utilityCommon.getBeforeAfterTimeWithNow("DAY", 3));
                    sharedPreferencesLockScreenServiceEditor.apply();
                }

                // Save always closes the screen after writing, with the same fade as Cancel and
                // Back.
                finish();
                overridePendingTransition(R.anim.activity_no_animation, R.anim.hide_with_alpha);
            }
        }

        return true;
    }

    /**
     * Closes the not-ready dialog when the notice type is LOCK_SCREEN_SETTING_NOT_READY and
     * ignores any other type. It relies on alertDialogFragment having been set by the
     * thirdImageView tap.
     */
    public void doPositiveClick(String noticeType) {
        if(noticeType.equalsIgnoreCase("LOCK_SCREEN_SETTING_NOT_READY")) {
            alertDialogFragment.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Back, like Cancel, leaves without saving and without setting a result.
        finish();
        overridePendingTransition(R.anim.activity_no_animation, R.anim.hide_with_alpha);
    }

    protected void onDestroy() {
        super.onDestroy();
    }
}

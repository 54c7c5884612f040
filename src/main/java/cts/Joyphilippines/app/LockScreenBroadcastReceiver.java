/*
 * Handles screen-on and boot-completed broadcasts, and only when READ_PHONE_STATE is granted;
 * without it nothing runs, boot included. On screen-on it reads the LOCK_SCREEN settingMode
 * (default "show") and repairs an unknown value through Library. When the mode is "show" and no
 * call is ringing or in progress, it launches LockScreenMainActivity in a fresh task. On boot it
 * reads use_YN from lockscreen_table and, for "Y", starts the lock-screen service. Screen-off is
 * received but ignored.
 */
package cts.Joyphilippines.app;

import android.Manifest;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

public class LockScreenBroadcastReceiver extends BroadcastReceiver {
    GlobalApplication globalApplication;
    @Override
    public void onReceive(final Context context, Intent intent) {

        globalApplication = (GlobalApplication)context.getApplicationContext();

        // the same check as MainActivity.isCustomizedPermission: MainActivity need not be running here
        if(ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                SharedPreferences sharedPreferences = context.getSharedPreferences("LOCK_SCREEN", Context.MODE_PRIVATE);
                String settingMode = sharedPreferences.getString("settingMode", "show");

                if (!settingMode.equalsIgnoreCase("show") && !settingMode.equalsIgnoreCase("hide")) {
                    // setting value 포멧에 맞지 않을 경우 default로 설정
                    Library library = new Library(context);
                    // The returned value replaces settingMode, so the show/call check below uses
                    // the repaired setting.
                    settingMode = library.setSharedPreferencesLockScreen();
                }

                TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

                /* (setting_mode = show, 통화 중이 아닐 경우 ) */
                if (settingMode.equalsIgnoreCase("show") && telephonyManager.getCallState() != TelephonyManager.CALL_STATE_RINGING && telephonyManager.getCallState() != TelephonyManager.CALL_STATE_OFFHOOK) {
                    /* LockScreenMainActivity(LockScreen 메인 Activity) 실행 */
                    try {
                        // The activity is addressed by package name plus class name. NEW_TASK is
                        // needed to start an activity from a non-activity context, and CLEAR_TASK
                        // removes any earlier lock-screen task so only one instance is shown.
                        Intent intentActivity = new Intent();
                        ComponentName componentName = new ComponentName(context.getPackageName(), context.getPackageName() + ".LockScreenMainActivity");
                        intentActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intentActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        intentActivity.setComponent(componentName);

                        PendingIntent pendingIntent;

                        // API 31+ rejects a PendingIntent without a mutability flag, so
                        // FLAG_IMMUTABLE is added there.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            pendingIntent = PendingIntent.getActivity(context, 0, intentActivity, PendingIntent.FLAG_IMMUTABLE);
                        } else {
                            pendingIntent = PendingIntent.getActivity(context, 0, intentActivity, 0);
                        }
                        pendingIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }
                }
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {

            } else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
                String useYnValue = DBOpenHelper.getInstance(context).querySingleData("select use_YN from lockscreen_table", "String");

                if (useYnValue.equalsIgnoreCase("Y")) {
                    // On API 26+ a background context cannot start a plain service, so the
                    // foreground variant is used there; that service must call startForeground
                    // promptly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(new Intent(context, LockScreenForeGroundService.class));
                    } else {
                        context.startService(new Intent(context, LockScreenBackGroundService.class));
                    }
                }
            }
        }
    }
}

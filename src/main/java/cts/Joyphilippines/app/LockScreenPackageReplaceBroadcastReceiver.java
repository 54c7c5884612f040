/*
 * After an app update, restarts the lock-screen service when lockscreen_table's use_YN is "Y": the
 * foreground service on API 26+ and the background service below that, matching the boot path in
 * LockScreenBroadcastReceiver.
 */
package cts.Joyphilippines.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Objects;

/**
 * 잠금화면 PackageReplaced BroadcastReceiver Class
 */
public class LockScreenPackageReplaceBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // requireNonNull throws if the broadcast carries no action.
        if(Objects.requireNonNull(intent.getAction()).equals(Intent.ACTION_MY_PACKAGE_REPLACED)) {
            String useYnValue = DBOpenHelper.getInstance(context).querySingleData("select use_YN from lockscreen_table", "String");

            if(useYnValue.equalsIgnoreCase("Y")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(new Intent(context, LockScreenForeGroundService.class));
                } else {
                    context.startService(new Intent(context, LockScreenBackGroundService.class));
                }
            }
        }
    }
}

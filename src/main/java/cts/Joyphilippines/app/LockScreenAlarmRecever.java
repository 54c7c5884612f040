package cts.Joyphilippines.app;

import android.content.Context;
import android.content.Intent;

/**
 * 잠금화면 Alarm BroadcastReceiver Class
 * Target of the alarm set by LockScreenForeGroundService.onDestroy: while lockscreen_table.use_YN
 * is "Y" it starts the lock-screen service again, as after a package update.
 */
public class LockScreenAlarmRecever extends LockScreenPackageReplaceBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // the alarm's intent carries no action
        super.onReceive(context, new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
    }
}

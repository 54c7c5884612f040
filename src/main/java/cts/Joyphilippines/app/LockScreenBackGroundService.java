package cts.Joyphilippines.app;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 잠금화면 기능 백그라운드 Service Class (below API 26)
 * The same service as LockScreenForeGroundService (stop actions, restart alarm on destroy)
 * without the foreground notification: it only registers the screen ON/OFF receiver.
 */
public class LockScreenBackGroundService extends LockScreenForeGroundService {
    private BroadcastReceiver broadcastReceiver = null;

    @Override
    public void startForegroundAndBroadcastReceiver() {
        // 잠금화면 ON, OFF 감지 BroadcastReceiver 등록
        if(broadcastReceiver == null) {
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            broadcastReceiver = new LockScreenBroadcastReceiver();
            registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    @Override
    public void onDestroy() {
        if(broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }

        super.onDestroy();
    }
}

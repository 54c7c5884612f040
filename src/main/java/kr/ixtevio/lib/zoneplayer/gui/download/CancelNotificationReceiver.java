/*
 * Cancels the notification posted under id 1024 whenever this receiver gets a broadcast, ignoring
 * the intent, so it only clears a notification shown with that same id.
 */
package kr.ixtevio.lib.zoneplayer.gui.download;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kr.ixtevio.lib.zoneplayer.data.BaseInterface;

public class CancelNotificationReceiver extends BroadcastReceiver implements BaseInterface {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1024);
    }

}

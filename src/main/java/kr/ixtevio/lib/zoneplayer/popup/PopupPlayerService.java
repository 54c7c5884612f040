/*
 * Runs a foreground service that shows a floating video player over other apps and keeps it alive
 * with an ongoing notification. A caller first invokes startService, which copies the player data
 * and its three time strings into static fields and then starts the service. The system then calls
 * onStartCommand, which posts work to the handler; that work writes those times back into the
 * data, shows the popup and promotes the service to foreground. On API 23 and up the popup is an
 * ExoPopupPlayerView, below that a PopupPlayerView. onDestroy cancels pending posts and tears the
 * popup down, and checkPopupServiceAlive lets callers test whether the service is running.
 */
package kr.ixtevio.lib.zoneplayer.popup;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import java.util.List;

import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.data.ZonePlayerData;

public class PopupPlayerService extends Service {
    /**
     * Created with no looper argument, so it runs posts on the looper of the thread that
     * constructs the service, which is the main thread for a started service; popup views are
     * therefore built and shown on the UI thread.
     */
    private Handler handler = new Handler();

    private PopupPlayerView mPopupPlayerView = null;
    private ExoPopupPlayerView mExoPopupPlayerView;

    /**
     * Static so that values set by startService on one instance are visible to the instance the
     * system creates to run onStartCommand; they live only as long as the process.
     */
    private static ZonePlayerData data = null;
    private static String mContinueTime;
    private static String mStudyTime;
    private static String mMaxTime;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // data must already have been set by startService. The saved times overwrite whatever the
        // data holds now, so each start restores the values captured when startService was called.
        handler.post(new Runnable() {
            @Override
            public void run() {
                data.playCurTime = mContinueTime;
                data.studyTime = mStudyTime;
                data.progressTime = mMaxTime;

                showPopupPlay();

                Notification notification;
                if (Build.VERSION.SDK_INT >= 26) {
                    createNotificationChannel();
                    notification = new NotificationCompat.Builder(getApplicationContext(), getString(R.string.service_channel_id))
                            .setOngoing(true)
                            .setSmallIcon(R.drawable.ic_notification_play)
                            .setContentTitle(getString(R.string.notification_popup_text))
                            .setPriority(4)
                            .setCategory(Notification.CATEGORY_SERVICE)
                            .build();
                }else if( Build.VERSION.SDK_INT >= 18){
                    notification = new Notification();
                    notification.priority  = Notification.PRIORITY_HIGH;
                }else{
                    notification = new Notification();
                }

                // startId doubles as the notification id; startForeground rejects an id of 0, and
                // the start ids the system passes are positive.
                startForeground(startId, notification);
            }
        });

        // If the process is killed, the system may recreate the service but does not guarantee a
        // fresh onStartCommand call.
        return START_STICKY_COMPATIBILITY;
    }

    //Notification Channel 생성
    @TargetApi(26)
    private void createNotificationChannel() {
        String appName = getString(R.string.app_name);
        // IMPORTANCE_NONE keeps notifications on this channel from being shown or making sound,
        // while still giving the API 26+ foreground notification the channel it needs.
        NotificationChannel channel = new NotificationChannel(
                getString(R.string.service_channel_id), appName, NotificationManager.IMPORTANCE_NONE);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (manager != null) manager.createNotificationChannel(channel);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping queued runnables before hiding keeps a pending show from recreating the popup
        // after teardown.
        handler.removeCallbacksAndMessages(null);
        hidePopupPlay();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static boolean checkPopupServiceAlive(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        // Scans at most 500 running services and matches on the fully qualified class name.
        List<ActivityManager.RunningServiceInfo> serviceList = manager.getRunningServices(500);

        for (int i = 0; i < serviceList.size(); i++) {
            if( serviceList.get(i).service.getClassName().equals(PopupPlayerService.class.getName()) ) {
                return true;
            }
        }
        return false;
    }

    public void startService(Context mContext, ZonePlayerData playerData){
        Intent intent = new Intent(mContext, PopupPlayerService.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        data = playerData;
        mContinueTime = playerData.playCurTime;
        mStudyTime = data.studyTime;
        mMaxTime = data.progressTime;

        mContext.startService(intent);
    }

    public void stopService(Context mContext){
        mContext.stopService(new Intent(mContext, PopupPlayerService.class));
        if(Build.VERSION.SDK_INT>=23){
            if(mExoPopupPlayerView!=null){
                mExoPopupPlayerView.setVisibility(View.GONE);
            }
        }else{
            if(mPopupPlayerView!=null){
                mPopupPlayerView.setVisibility(View.GONE);
            }
        }
    }

    private void showPopupPlay() {
        if (Build.VERSION.SDK_INT >= 23) {
            // The view is built once per instance and reused on later start commands;
            // hidePopupPlay clears the reference, so the next show builds a fresh one.
            if (mExoPopupPlayerView == null)
                mExoPopupPlayerView = new ExoPopupPlayerView(this, data);
            mExoPopupPlayerView.startPopup();
        } else {
            if (mPopupPlayerView == null)
                mPopupPlayerView = new PopupPlayerView(this, data);
            mPopupPlayerView.startPopup();
        }
    }

    private void hidePopupPlay() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (mExoPopupPlayerView != null) {
                mExoPopupPlayerView.stopPopup();
                mExoPopupPlayerView = null;
            }
        } else {
            if (mPopupPlayerView != null) {
                mPopupPlayerView.stopPopup();
                mPopupPlayerView = null;
            }
        }
    }
}

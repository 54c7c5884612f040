/*
 * Keeps the lock-screen feature running as a foreground service with a silent notification and a
 * runtime-registered LockScreenBroadcastReceiver for screen on/off. onStartCommand picks its path
 * by intent action: no intent or no action starts the foreground state and the receiver, while the
 * two stop actions end the service. On destroy the receiver is unregistered and, unless the lock
 * screen is switched off or the expire-date stop was used, an alarm one second ahead lets
 * LockScreenAlarmRecever bring the service back. START_STICKY restarts arrive with a null intent
 * and take the start path.
 */
package cts.Joyphilippines.app;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import java.util.Calendar;

/**
 * 잠금화면 기능 포어그라운드 Service Class
 */
public class LockScreenForeGroundService extends Service {
    /**
     * Fixed id, so repeated startForeground calls update one notification instead of adding more.
     */
    private static final int notificationId = 10;
    private BroadcastReceiver broadcastReceiver = null;
    /**
     * Set only by the expire-date stop and read in onDestroy to skip the restart alarm; it is
     * cleared at the end of onDestroy.
     */
    private  String intentGetAction = "";
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        /* onStartCommand
        * 1. Foreground Service(포어 그라운드 서비스) 생성, Notification 생성
        * 2. BroadcastReceiver 객체 생성 및 시스템 Event 등록
        * 3. Android Version별 처리
        * */

        /*intent (Action 값별 처리)
        * 1. intent == null
        *   1) Foreground Service 생성
        *   2) BroadcastReceiver 등록
        * 2. action == STOP_FOREGROUND_ACTION
        *   ▶ Foreground Service 종료
        * */

        if(intent != null) {
            // Any other non-null action is ignored: the service neither starts foreground work nor
            // stops.
            if(intent.getAction() != null) {
                if(intent.getAction().equalsIgnoreCase("STOP_FOREGROUND_ACTION")) {
                    stopLockScreenForeGroundService();
                } else if(intent.getAction().equalsIgnoreCase("STOP_FOREGROUND_ACTION_FOR_EXPIRE_DATE")) {
                    intentGetAction = intent.getAction();

                    stopLockScreenForeGroundService();
                }
            } else {
                startForegroundAndBroadcastReceiver();
            }
        } else {
            startForegroundAndBroadcastReceiver();
        }

        return START_STICKY;
    }

    public void startForegroundAndBroadcastReceiver() {
        // Below API 26 nothing happens here, so neither a notification nor the receiver is set up
        // on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // LockScreen Notification Channel
            NotificationChannel notificationChannel = new NotificationChannel(getString(R.string.lockscreen_channel_id),
                    getString(R.string.lockscreen_notification_name),
                    NotificationManager.IMPORTANCE_NONE);

            notificationChannel.setSound(null, null);
            notificationChannel.setShowBadge(false);

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);

            //NotificationBrokerActivity
            Intent intentActivity = new Intent(this, NotificationBrokerActivity.class);

            PendingIntent pendingIntent;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(this, 1, intentActivity, PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(this, 1, intentActivity, 0);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getString(R.string.lockscreen_channel_id));
            builder.setSmallIcon(R.mipmap.lockscreen_notification_icon);
            builder.setContentTitle("CTS라디오조이 잠금화면");
            builder.setContentText("성경구절로 시작하는 하루!");
            builder.setContentIntent(pendingIntent);
            builder.setAutoCancel(true);

            // Runs on every start command, which meets the API 26+ rule that a service started
            // through startForegroundService must enter the foreground promptly.
            startForeground(notificationId, builder.build());
            // 잠금화면 ON, OFF 감지 BroadcastReceiver 등록
            if(broadcastReceiver == null) {
                // The null check prevents a second registration when start commands repeat. Screen
                // on/off can be received only through runtime registration, so the receiver hears
                // them only while this service lives.
                IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
                intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
                broadcastReceiver = new LockScreenBroadcastReceiver(); // 생성자
                registerReceiver(broadcastReceiver, intentFilter);
            }
        }
    }

    /**
     * stopSelf leads to onDestroy, so a plain STOP_FOREGROUND_ACTION still schedules the restart
     * alarm when useYn is "Y".
     */
    public void stopLockScreenForeGroundService() {
        // Stop foreground service and remove the notification
        stopForeground(true);
        // Stop the foreground service.
        stopSelf();
    }

    @Override
    public void onDestroy() {
        /*onDestroy
        * 1. BroadcastReceiver 중단
        * 2. 잠금화면 프로세스 중단 시
         *   ▶ 잠금화면 노출 설정값 확인 (useYN = Y, setting 값 O)
         *   ▶ AlarmManager 생성
        */
        super.onDestroy();

        if(broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }

        DataLockScreen dataLockScreen = ((GlobalApplication)getApplicationContext().getApplicationContext()).getDataLockScreen();

        // Missing lock-screen data or a null useYn counts as enabled and schedules the restart. A
        // useYn other than "Y" schedules nothing, and "Y" schedules it unless the expire-date stop
        // was recorded.
        if(dataLockScreen == null) {
            setAlarmTimer();
        } else {
            if(dataLockScreen.getUseYn() == null) {
                setAlarmTimer();
            } else {
                if (dataLockScreen.getUseYn().equalsIgnoreCase("Y")) {
                    if (!intentGetAction.equalsIgnoreCase("")) {

                    } else {
                        setAlarmTimer();
                    }
                }
            }
        }

        intentGetAction = "";
    }

    protected void setAlarmTimer(){
        // 1초 후 알람 발생
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        c.add(Calendar.SECOND, 1);

        Intent intent = new Intent(this, LockScreenAlarmRecever.class);

        PendingIntent pendingIntent;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Request code 0 with FLAG_UPDATE_CURRENT makes each call replace the pending alarm
            // rather than add another.
            pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // setExact exists only from API 19, so older versions schedule nothing.
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pendingIntent);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is unsupported; the service is driven only through start intents.
        throw new UnsupportedOperationException("Not yet implemented");
    }
}

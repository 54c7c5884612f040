/*
 * Runs a bound Android foreground service that downloads one content file at a time on behalf of a
 * client process, together with its subtitle files and a course image. A client binds, registers
 * callbacks, stores an ActiveDownload (request data plus an item listener) with setActiveDownload,
 * then calls startDownload or resumeDownload; these post a delayed message to a handler, which
 * starts a background AsyncTask on the thread pool. That task optionally saves a DRM certificate,
 * downloads the content into the course directory (resuming partial files with an HTTP Range
 * header), fetches the extras, records the file in a local database, and reports through the item
 * listener. When the task finishes or is cancelled, castTaskComplete broadcasts the result to
 * every registered callback and clears the shared state. The static flag mApproveDownload is the
 * shared stop switch: tasks set it before running, stopDownloadTask and castTaskComplete clear it,
 * and each download step and read loop checks it.
 */
package kr.ixtevio.lib.zoneplayer.gui.download;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Calendar;

import kr.co.ixtevio.lib.zonedrm.LibZoneDRM;
import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.data.BaseInterface;
import kr.ixtevio.lib.zoneplayer.data.IntentDataDefine;
import kr.ixtevio.lib.zoneplayer.interfaces.ActiveDownload;
import kr.ixtevio.lib.zoneplayer.interfaces.IDownloadItemListener;
import kr.ixtevio.lib.zoneplayer.interfaces.IDownloadService;
import kr.ixtevio.lib.zoneplayer.interfaces.IDownloadServiceCallback;
import kr.ixtevio.lib.zoneplayer.interfaces.ZoneDownloadData;
import kr.ixtevio.lib.zoneplayer.interfaces.ZoneDownloadReqData;
import kr.ixtevio.lib.zoneplayer.network.NetworkManager;
import kr.ixtevio.lib.zoneplayer.util.Lib;
import kr.ixtevio.lib.zoneplayer.util.StringUtil;
import kr.ixtevio.lib.zoneplayer.util.ThumbnailFileManager;
import kr.ixtevio.lib.zoneplayer.util.WeakHandler;

/**
 * The download state (stop flag, current task, callbacks, active request) is held in static
 * fields, so it is shared by every instance of the service and outlives any single one;
 * mActiveDownload is a single slot, so the service tracks exactly one request at a time.
 */
public class DownloadService4 extends Service implements BaseInterface, DownloadInterface, IntentDataDefine {

    /**
     * Message codes dispatched by DownloadServiceHandler on the thread that created the service:
     * START runs DownloadAsyncTask, STOP runs stopDownloadTask, RESUME runs ResumeAsyncTask.
     */
    private static final int MSG_DOWNLOAD_START = 1;
    private static final int MSG_DOWNLOAD_STOP = 2;
    private static final int MSG_DOWNLOAD_RESUME = 3;

    /**
     * Carries the completion callback parameters in the message Bundle under the four
     * KEY_CALLBACK_* keys below, so the network call is started from the handler instead of from
     * the worker thread.
     */
    private static final int MSG_DOWNLOAD_CALLBACK_SEND = 4;

    /**
     * Bundle keys shared by the producers in both tasks and the consumer in handleMessage;
     * renaming one side without the other makes the handler read null strings.
     */
    private static final String KEY_CALLBACK_URL = "key-callback-url";
    private static final String KEY_CALLBACK_SITE_ID = "key-callback-site-id";
    private static final String KEY_CALLBACK_USER_ID = "key-callback-user-id";
    private static final String KEY_CALLBACK_EXT_INFO = "key-callback-ext-info";

    public static final String INTENT_ACTION = "intent.action.kr.ixtevio.lib.zoneplayer.DownloadService4";

    /**
     * Connect timeout in milliseconds (5 s) set on each HTTP connection; only the connect phase is
     * bounded by it.
     */
    private final int TIME_OUT_CONNECTION = 5000;
    /**
     * Maximum bytes requested per read and the size of each BufferedOutputStream; the read loops
     * pass it as the length into 1024-byte arrays, so raising it without enlarging those arrays
     * makes read() throw IndexOutOfBoundsException.
     */
    private final int SIZE_BUFFER_TEMP = 1024;

    /**
     * Request header names sent with certificate-backed content requests; the values come from the
     * request data, the device UUID and the package information.
     */
    private final String HEADER_CLIENT_ID = "Client-Id";
    private final String HEADER_USER_ID = "User-Id";
    private final String HEADER_USER_PW = "User-Pw";
    private final String HEADER_USER_KEY = "User-Key";
    private final String HEADER_FILE_NAME = "Filename";
    private final String HEADER_ETC_INFO = "Etcinfo";

    private final String HEADER_DEVICE_INFO = "Device-Info";
    private final String HEADER_APPLICATION = "Application";

    private final String HEADER_AUTH_VERSION = "Auth-Version";

    /**
     * Created in onCreate with the application context and used by downloadCertificate to save
     * certificates and read the last error message.
     */
    private LibZoneDRM mDRM;

    /**
     * Constructed while the service object is built, so it posts to that thread's looper;
     * handleMessage drops any message whose owner getOwner no longer returns.
     */
    private final Handler mHandler = new DownloadServiceHandler(this);
    /**
     * Stop switch read by every download step and read loop on the worker thread; set true in each
     * task's onPreExecute and cleared by stopDownloadTask and castTaskComplete, so a cleared flag
     * makes running loops exit after their current chunk.
     */
    private static boolean mApproveDownload;
    /**
     * Most recently launched task, kept so stopDownloadTask can cancel it; it is replaced each
     * time a new task starts.
     */
    private static AsyncTask mDownloadTask;

    private static int mNotiID;
    private Toast mToast;
    private Handler mToastHandler = new Handler();

    /**
     * Callbacks registered over the binder; RemoteCallbackList handles concurrent broadcast and
     * drops entries whose client process has died.
     */
    private static RemoteCallbackList<IDownloadServiceCallback> mCallbacks = new RemoteCallbackList<IDownloadServiceCallback>();
    /**
     * The single request being worked on; written by the client via setActiveDownload, passed to
     * each task when it starts, and reset to null by castTaskComplete.
     */
    private static ActiveDownload mActiveDownload;

    private static Notification mNotification;

    public DownloadService4() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Uses the application context so the DRM object does not hold the service as its context.
        mDRM = new LibZoneDRM(getApplicationContext());
    }

    @SuppressLint("InlinedApi")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Promotes the service to the foreground on every start command, building the notification
        // according to the API level.
        Notification notification = null;
        // On API 26 and later a notification must name an existing channel, so the channel is
        // created before the builder uses its id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
            notification = new NotificationCompat.Builder(this, getString(R.string.service_channel_id))
                    .setOngoing(true)
                    .setSmallIcon(R.drawable.ic_notification_download)
                    .setContentTitle(getString(R.string.downloading))
                    .setPriority(4)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .build();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            // Between API 18 and 25 a bare Notification is posted with high priority set directly
            // on the field.
            notification = new Notification();
            notification.priority = Notification.PRIORITY_HIGH;
        } else {
            notification = new Notification();
        }
        // Uses notification id 1024; stopForeground(true) in stopDownloadTask and onDestroy
        // removes this same notification.
        startForeground(1024, notification);
        // Asks the system to recreate the service after it is killed, without the guarantee that
        // onStartCommand is called again.
        return START_STICKY_COMPATIBILITY;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel() {
        String name = getString(R.string.app_name);
        NotificationChannel notificationChannel = new NotificationChannel(getString(R.string.service_channel_id),
                name, NotificationManager.IMPORTANCE_NONE);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService can return null, so channel creation is skipped rather than throwing.
        if (manager != null)
            manager.createNotificationChannel(notificationChannel);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the foreground notification as the service goes away.
        stopForeground(true);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bound client receives the same stub, so all of them share the static download
        // state.
        return mBinder;
    }


    private final IDownloadService.Stub mBinder = new IDownloadService.Stub() {
        @Override
        public int startDownloadData(ZoneDownloadData item, IDownloadItemListener listener) throws RemoteException {
            return -1;
        }

        @Override
        public void startDownloadReqData(ZoneDownloadReqData item, IDownloadItemListener listener) throws RemoteException {

        }

        @Override
        public boolean cancelAllDownload() throws RemoteException {

            return true;
        }

        @Override
        @Deprecated
        public boolean cancelDownload(int nID) throws RemoteException {

            return false;
        }

        // Returns true only when RemoteCallbackList.register accepts the callback; a callback from
        // a process that has already died is rejected.
        @Override
        public boolean registerCallback(IDownloadServiceCallback cb) throws RemoteException {
            boolean isSuccess = false;
            if (mCallbacks != null && mCallbacks.register(cb)) {
                isSuccess = true;
            }
            return isSuccess;
        }

        @Override
        public boolean unregisterCallback(IDownloadServiceCallback cb) throws RemoteException {
            boolean isSuccess = false;
            if (mCallbacks != null && mCallbacks.unregister(cb)) {
                isSuccess = true;
            }
            return isSuccess;
        }

        @Override
        @Deprecated
        public int getDownloadCount() throws RemoteException {
            return -1;
        }

        @Override
        @Deprecated
        public long getDownloadTotalSize() throws RemoteException {
            return -1;
        }

        // Must be called before startDownload or resumeDownload: the handler reads mActiveDownload
        // when it runs 200 ms later, and that value is what the task receives.
        @Override
        public void setActiveDownload(ActiveDownload ac) throws RemoteException {
            mActiveDownload = ac;
        }

        @Override
        public ActiveDownload getActiveDownload() throws RemoteException {
            return mActiveDownload;
        }

        @Override
        public void startDownload() throws RemoteException {

            // Ignored while a task is running (the flag is true). Otherwise any pending resume is
            // removed and a new one posted after 200 ms, so several calls inside that window start
            // only one task; it schedules the same message as resumeDownload, so both run
            // ResumeAsyncTask.
            if (!mApproveDownload) {
                mHandler.removeMessages(MSG_DOWNLOAD_RESUME);
                mHandler.sendEmptyMessageDelayed(MSG_DOWNLOAD_RESUME, 200);
            }
        }

        @Override
        public void stopDownload() throws RemoteException {
            // Posted without delay; stopDownloadTask then runs on the handler thread and cancels
            // whatever task is current.
            mHandler.sendEmptyMessage(MSG_DOWNLOAD_STOP);
        }

        @Override
        public void resumeDownload() throws RemoteException {
            // Same debounce as startDownload: repeated calls within 200 ms collapse into one
            // ResumeAsyncTask, and calls while the flag is true are dropped.
            if (!mApproveDownload) {
                mHandler.removeMessages(MSG_DOWNLOAD_RESUME);
                mHandler.sendEmptyMessageDelayed(MSG_DOWNLOAD_RESUME, 200);
            }
        }
    };

    /**
     * Lets code in the same process read the current request without binding to the service.
     */
    public static ActiveDownload getActiveDownload() {
        return mActiveDownload;
    }

    /**
     * Called on the main thread from onPostExecute or onCancelled. It sends downloadID and
     * downloadResult to every registered callback, then clears the stop flag and the active slot
     * so the next startDownload or resumeDownload is accepted. beginBroadcast must be matched by
     * finishBroadcast, which is why the latter runs after the loop whatever the callbacks do; a
     * RemoteException from one callback is logged and the loop continues.
     */
    private synchronized void castTaskComplete() {
        int i = mCallbacks.beginBroadcast();
        for (int k = 0; k < i ; k++) {
            try {
                // When the slot is already null no callback is told anything, but the broadcast is
                // still closed below.
                if (mActiveDownload != null) {
                    mCallbacks.getBroadcastItem(k).valueChanged(mActiveDownload.DOWNLOAD_REQ_DATA.downloadID, mActiveDownload.DOWNLOAD_REQ_DATA.downloadResult);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // The flag and slot are cleared only after the loop because every callback reads
        // mActiveDownload inside it.
        mApproveDownload = false;
        mActiveDownload = null;
        mCallbacks.finishBroadcast();
    }

    private synchronized void startDownloadTask() {
        // Uses THREAD_POOL_EXECUTOR instead of execute(), whose default serial executor would
        // queue this download behind any other AsyncTask in the process.
        mDownloadTask = new DownloadAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mActiveDownload);
    }

    /**
     * Clears the flag first so the worker's loops stop at the next chunk, then cancel(true)
     * interrupts the worker thread; AsyncTask then calls onCancelled instead of onPostExecute,
     * which reports result 2 through castTaskComplete.
     */
    private void stopDownloadTask()
    {
        mApproveDownload = false;

        if (mDownloadTask != null)
            mDownloadTask.cancel(true);
        // Drops foreground status and its notification as soon as a stop is requested.
        stopForeground(true);
    }

    private void resumeDownloadTask() {
        // Hands the current mActiveDownload to a new ResumeAsyncTask on the thread pool; the task
        // captures that reference, so a later setActiveDownload does not affect a task already
        // started.
        mDownloadTask = new ResumeAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mActiveDownload);
    }

    /**
     * Runs on the looper of the thread that created the service and turns queued message codes
     * into calls on the owning service.
     */
    private static class DownloadServiceHandler extends WeakHandler<DownloadService4> {
        DownloadServiceHandler(DownloadService4 downloadService) {
            super(downloadService);
        }

        @Override
        public void handleMessage(Message msg) {
            DownloadService4 downloadService = getOwner();
            // Returns when getOwner gives null, so messages left in the queue do nothing once the
            // owner is gone.
            if (downloadService == null)
                return;

            switch (msg.what) {
                case MSG_DOWNLOAD_CALLBACK_SEND:

                    // sendDownloadCallback starts its own thread because this handler runs on the
                    // service's creating thread, where a blocking HTTP call must not happen.
                    downloadService.sendDownloadCallback(msg.getData().getString(KEY_CALLBACK_URL), msg.getData().getString(KEY_CALLBACK_SITE_ID),
                            msg.getData().getString(KEY_CALLBACK_USER_ID), msg.getData().getString(KEY_CALLBACK_EXT_INFO));

                    break;
                case MSG_DOWNLOAD_STOP:
                    downloadService.stopDownloadTask();

                    break;
                case MSG_DOWNLOAD_RESUME:
                    downloadService.resumeDownloadTask();

                    break;
                case MSG_DOWNLOAD_START:
                    downloadService.startDownloadTask();
                    break;
            }
        }
    }

    /**
     * Saves the DRM certificate for the request and returns the library's code, or -1 with status
     * 2 and result 2 when a stop was requested before starting. Code 0 and code 2007 both go
     * through sendCertInfo, with true and false respectively; 3060, 3070 and every other code set
     * status 2, result 1, the code and a message. Only 3070 also copies the library's last error
     * text into certificateMsg.
     */
    private int downloadCertificate(ActiveDownload activeDownload)
    {
        int nResult;

        if (!mApproveDownload) {

            // 중지
            activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 2;
            activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 2;
            nResult = -1;
            return nResult;
        }

        // The certificate file path is computed from the request ids and quality and stored on the
        // request before saving, so it is available to the listener and to sendCertInfo, which can
        // extend it.
        activeDownload.DOWNLOAD_REQ_DATA.filePath = ContentFileManager.getInstance(getApplicationContext()).parseCertificateFileName(activeDownload.DOWNLOAD_REQ_DATA.siteID, activeDownload.DOWNLOAD_REQ_DATA.userID, activeDownload.DOWNLOAD_REQ_DATA.courseID,
                activeDownload.DOWNLOAD_REQ_DATA.lectureID, activeDownload.DOWNLOAD_REQ_DATA.fileName, activeDownload.DOWNLOAD_REQ_DATA.videoQuality, true);

        // The request is sent with the device UUID from Lib; the returned int selects the branch
        // below.
        nResult = mDRM.saveCertificate(activeDownload.DOWNLOAD_REQ_DATA.siteID, activeDownload.DOWNLOAD_REQ_DATA.userID, "", activeDownload.DOWNLOAD_REQ_DATA.userKey, activeDownload.DOWNLOAD_REQ_DATA.etcInfo,
                Lib.getDeviceUUID(getApplicationContext()), activeDownload.DOWNLOAD_REQ_DATA.fileName, activeDownload.DOWNLOAD_REQ_DATA.filePath);
        switch (nResult) {
            // 성공
            case 0:
                // 인증 정상
                sendCertInfo(activeDownload, true);
                break;

            case 2007:
				// Code 2007 is handed to sendCertInfo(false), which turns the request into a
				// non-certificate one; the calling task still goes on to download content after
				// this.
				sendCertInfo(activeDownload, false);
                break;

            // 미 인증 장치
            case 3060:
                // Device rejected by the certificate service per the code's own label; result 1
                // plus the code lets the task report it and stop.
                activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 2;
                activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
                activeDownload.DOWNLOAD_REQ_DATA.certificateCode = nResult;
                activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "미인증 기기: (" + nResult + ")";

                break;

            // 서버 에러
            case 3070:
                // For this code the task also passes certificateMsg to the listener, so the
                // library's error text reaches the client.
                activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 2;
                activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
                activeDownload.DOWNLOAD_REQ_DATA.certificateCode = nResult;
				activeDownload.DOWNLOAD_REQ_DATA.certificateMsg = mDRM.lastErrorMessage();
                activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "센터오류: (" + nResult + ")";

                break;

            // 기타 에러
            default:
                // Any other non-zero code is reported with the code embedded in downloadMsg, e.g.
                // 1234 gives the message ending in "(1234)".
                activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 2;
                activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
                activeDownload.DOWNLOAD_REQ_DATA.certificateCode = nResult;
                activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "인증오류: (" + nResult + ")";

                break;
        }

        return nResult;
    }

    /**
     * Updates the request after a certificate attempt and pushes a file-information callback. A
     * valid certificate gives status 2, result 4, isCert 1 and no sizes; an invalid one gives
     * status 3, result 4, isCert 0, a creation time in seconds, and appends ".mp4" to the
     * certificate path computed in downloadCertificate. Returns without effect for a null request.
     */
    private void sendCertInfo(ActiveDownload activeDownload, boolean bValid)
    {
        if (activeDownload == null)
            return;

        // The valid branch calls the listener directly, so it expects a non-null
        // DOWNLOAD_LISTENER.
        if (bValid) {
            // 인증 정상
            activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 2;
            activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 4;
            activeDownload.DOWNLOAD_REQ_DATA.isCert = 1;
            try {
                // 콜백 전송 파일 정보
                activeDownload.DOWNLOAD_LISTENER.onGetFileInformation(activeDownload.DOWNLOAD_REQ_DATA.downloadID, activeDownload.DOWNLOAD_REQ_DATA.downloadStatus, activeDownload.DOWNLOAD_REQ_DATA.downloadResult, -1, -1, -1, -1);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        else {
            activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
            activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 4;
            activeDownload.DOWNLOAD_REQ_DATA.isCert = 0;
            // Turns the certificate path into a content path, e.g. "dir/lec1" becomes
            // "dir/lec1.mp4".
            activeDownload.DOWNLOAD_REQ_DATA.filePath += ".mp4";
            // Seconds since the epoch: 12345678 ms becomes 12345 after the integer division.
            activeDownload.DOWNLOAD_REQ_DATA.createTime = System.currentTimeMillis() / 1000;
            // 콜백
            if (activeDownload.DOWNLOAD_LISTENER != null) {
                try {
                    // 콜백 전송 파일 정보
                    activeDownload.DOWNLOAD_LISTENER.onGetFileInformation(activeDownload.DOWNLOAD_REQ_DATA.downloadID, activeDownload.DOWNLOAD_REQ_DATA.downloadStatus, activeDownload.DOWNLOAD_REQ_DATA.downloadResult, -1, activeDownload.DOWNLOAD_REQ_DATA.createTime, -1, -1);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private int getDirectContentsData(ActiveDownload activeDownload) {
        int nResult;
        
        if (!mApproveDownload) {

            // 중지
            activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
            activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 2;
            nResult = -1;
            return nResult;
        }

        HttpURLConnection conn;
        try {
            conn = (HttpURLConnection) new URL(activeDownload.DOWNLOAD_REQ_DATA.fileName).openConnection();
        } catch (Exception e) {
            e.printStackTrace();
            activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
            activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
            activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "콘텐츠 주소 오류";
            nResult = -1;
            return nResult;
        }

        if (conn == null) {
            activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
            activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
            activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "네트워크 오류";
            nResult = -1;
            return nResult;
        }

        try {
            conn.setConnectTimeout(TIME_OUT_CONNECTION);
            conn.setRequestMethod("GET");
        } catch (ProtocolException e) {
            e.printStackTrace();
            activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
            activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
            activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "네트워크 오류";
            nResult = -1;
            return nResult;
        }

        long nFileSize = getContentsLength(conn);
        activeDownload.DOWNLOAD_REQ_DATA.fileSize = nFileSize;

        activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
        activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 4;
        try {
            // 콜백 전송 파일 정보
            activeDownload.DOWNLOAD_LISTENER.onGetFileInformation(activeDownload.DOWNLOAD_REQ_DATA.downloadID, activeDownload.DOWNLOAD_REQ_DATA.downloadStatus, activeDownload.DOWNLOAD_REQ_DATA.downloadResult, nFileSize, -1, -1, -1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        File directory = null;

        directory = ContentFileManager.getInstance(this).makeSubDirectory(activeDownload.DOWNLOAD_REQ_DATA.siteID, activeDownload.DOWNLOAD_REQ_DATA.userID, activeDownload.DOWNLOAD_REQ_DATA.courseID);

        BufferedInputStream bis;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;

        int read;
        byte[] bytes = new byte[1024];
        long nTotal = 0;
        try {
            // 콘텐츠 저장
            File file = ContentFileManager.getInstance(this).makeFile(directory, activeDownload.DOWNLOAD_REQ_DATA.lectureID, ContentFileManager.getInstance(this).parseFileName(activeDownload.DOWNLOAD_REQ_DATA.fileName, false), activeDownload.DOWNLOAD_REQ_DATA.videoQuality, true);
            activeDownload.DOWNLOAD_REQ_DATA.filePath = file.getPath();
            fos = new FileOutputStream(file, false);
            bis = new BufferedInputStream(conn.getInputStream());
            bos = new BufferedOutputStream(fos, SIZE_BUFFER_TEMP);
            while ((read = bis.read(bytes, 0, SIZE_BUFFER_TEMP)) != -1 && mApproveDownload) {
                if (mApproveDownload) {
                    bos.write(bytes, 0, read);
                    nTotal += read;

                    try {
                        activeDownload.DOWNLOAD_LISTENER.onUpdateProgress(activeDownload.DOWNLOAD_REQ_DATA.downloadID, nFileSize, nTotal);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                } else {
                    Thread.interrupted();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
            activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
        } finally {
            try {
                if (bos != null) {
                    bos.flush();
                    bos.close();
                }
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (!mApproveDownload) {

            // 중지
            activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
            activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 2;
            nResult = -1;
            return nResult;
        }

        if (nFileSize != nTotal) {
            activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
            activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
            activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "네트워크 오류";
            nResult = -1;
            return nResult;
        }

        nResult = 0;

        return nResult;
    }

    private String getRealContentsURL(String strUrl, ActiveDownload activeDownload) {
        String strResult;

        if (!mApproveDownload) {

            // 중지
            activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
            activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 2;

            strResult = null;
            return strResult;
        }

        HttpURLConnection conn;
        try {
            String realContentsURL = strUrl + activeDownload.DOWNLOAD_REQ_DATA.fileName;
            conn = (HttpURLConnection) new URL(realContentsURL).openConnection();
        } catch (Exception e) {
            e.printStackTrace();
            activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
            activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
            activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "콘텐츠 주소 오류";

            strResult = null;
            return strResult;
        }

        if (conn == null) {
            activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
            activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
            activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "네트워크 오류";

            strResult = null;
            return strResult;
        }

        try {
            conn.setConnectTimeout(TIME_OUT_CONNECTION);
            conn.setRequestMethod("GET");

            //헤더 추가 부분
            conn.setRequestProperty(HEADER_CLIENT_ID, activeDownload.DOWNLOAD_REQ_DATA.siteID);
            conn.setRequestProperty(HEADER_USER_ID, activeDownload.DOWNLOAD_REQ_DATA.userID);
            conn.setRequestProperty(HEADER_USER_PW, "");
            conn.setRequestProperty(HEADER_FILE_NAME, activeDownload.DOWNLOAD_REQ_DATA.fileName);
            conn.setRequestProperty(HEADER_USER_KEY, activeDownload.DOWNLOAD_REQ_DATA.userKey);
            conn.setRequestProperty(HEADER_ETC_INFO, activeDownload.DOWNLOAD_REQ_DATA.etcInfo);
            conn.setRequestProperty(HEADER_DEVICE_INFO, Lib.getDeviceUUID(getApplicationContext()));
            try {
                conn.setRequestProperty(HEADER_APPLICATION, "android/" + Build.VERSION.SDK_INT + "/" + getPackageName() + "/" + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
            } catch (Resources.NotFoundException | PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            conn.setRequestProperty(HEADER_AUTH_VERSION, "1");
        } catch (ProtocolException e) {
            e.printStackTrace();
            activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
            activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
            activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "네트워크 오류";

            strResult = null;
            return strResult;
        }

        int responseCode = 0;

        try {
            responseCode = conn.getResponseCode();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (responseCode < 400) {
            strResult = conn.getURL().toString();
        } else {
            strResult = null;
        }

        return strResult;
    }

    /**
     * Returns the Content-Length header as a long, or -1 when the connection is null, the header
     * is blank or missing, or it is not a number (e.g. "2048" gives 2048, "abc" gives -1). Reading
     * a header makes HttpURLConnection send the request, so callers must set method, headers and
     * Range before calling this.
     */
    private long getContentsLength(HttpURLConnection conn) {
        long nResult = -1;

        if (conn != null) {
            String strLength = conn.getHeaderField("content-length");
            if (StringUtil.isNotBlank(strLength)) {
                try {
                    nResult = Long.parseLong(strLength);
                } catch (NumberFormatException e) {

                }
            }
        }
        return nResult;
    }

    /**
     * Logs close failures so the early-return paths can release the file in one call.
     */
    private void closeFileCache(RandomAccessFile fileCache) {
        try {
            fileCache.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads plain content resumably. The file's current length on disk is the resume offset:
     * the file is opened "rw", the pointer moved to its end, and a Range request asks for the
     * rest, so the file grows by appending. Returns 0 on success; on failure returns -1 with
     * status 3 and result 1 and a message, or result 2 when a stop was requested before the
     * transfer starts.
     */
    private int getContentDataRandomAccessFile(ActiveDownload activeDownload) {
        int nResult;
        
        // Checked before any file or network work so a stop issued before the task reached this
        // point has no side effects.
        if (!mApproveDownload) {

            // 중지
            activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
            activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 2;
            nResult = -1;
            return nResult;
        }

        File directory = null;

        // parseFileName(..., false) and makeFile(..., false) select the plain-content name; the
        // DRM variant passes true to parseFileName.
        directory = ContentFileManager.getInstance(this).makeSubDirectory(activeDownload.DOWNLOAD_REQ_DATA.siteID, activeDownload.DOWNLOAD_REQ_DATA.userID, activeDownload.DOWNLOAD_REQ_DATA.courseID);
        // 콘텐츠 저장
        File downFile = ContentFileManager.getInstance(this).makeFile(directory, activeDownload.DOWNLOAD_REQ_DATA.lectureID, ContentFileManager.getInstance(this).parseFileName(activeDownload.DOWNLOAD_REQ_DATA.fileName, false), activeDownload.DOWNLOAD_REQ_DATA.videoQuality, false);
        // makeFile returning null is reported as a file creation error before any connection is
        // opened.
        if (downFile == null) {
            activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
            activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
            activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "파일 생성 오류";

            nResult = -1;
            return nResult;
        }

        // The path is stored before downloading so a successful run can be looked up in the
        // database by this path.
        activeDownload.DOWNLOAD_REQ_DATA.filePath = downFile.getPath();

        RandomAccessFile fileCache;
        long nFileSize;
        long nTotal;
        try {
            // "rw" creates the file if it does not exist, so a first download starts at offset 0
            // and a retry continues after the bytes already saved.
            fileCache = new RandomAccessFile(downFile, "rw");
            nFileSize = fileCache.length();
            fileCache.seek(nFileSize);
            nTotal = nFileSize;
        } catch (IOException e) {
            e.printStackTrace();

            activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
            activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
            activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "파일 생성 오류";

            nResult = -1;
            return nResult;
        }

        // Checked again after the file is open so a stop requested during setup still releases the
        // file.
        if (!mApproveDownload) {

            // 중지
            activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
            activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 2;

            closeFileCache(fileCache);
            nResult = -1;
            return nResult;
        }

        // 다운로드
        HttpURLConnection conn;
        try {

            // fileName is used as the full URL here, while the DRM path appends it to a base
            // address.
            String strURL = activeDownload.DOWNLOAD_REQ_DATA.fileName;
            conn = (HttpURLConnection) new URL(strURL).openConnection();

        } catch (Exception e) {
            e.printStackTrace();
            activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
            activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
            activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "콘텐츠 주소 오류";

            closeFileCache(fileCache);
            nResult = -1;
            return nResult;
        }

        if (conn == null) {
            activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
            activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
            activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "네트워크 오류";

            closeFileCache(fileCache);
            nResult = -1;
            return nResult;
        }

        try {
            conn.setConnectTimeout(TIME_OUT_CONNECTION);
            conn.setRequestMethod("GET");

            // Requests bytes from the saved length onward, e.g. 300 bytes on disk sends
            // "bytes=300-".
            conn.setRequestProperty("Range", "bytes=" + String.valueOf(nFileSize) + "-");
        } catch (ProtocolException e) {
            e.printStackTrace();
            activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
            activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
            activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "네트워크 오류";

            closeFileCache(fileCache);
            nResult = -1;
            return nResult;
        }

        // Content-Length here is only the remaining part, so the full size is that plus the bytes
        // already on disk: 300 saved and 700 remaining gives fileSize and totalSize 1000.
        long nContentSize = getContentsLength(conn);
        activeDownload.DOWNLOAD_REQ_DATA.fileSize = nContentSize + nFileSize;
        activeDownload.DOWNLOAD_REQ_DATA.totalSize = nContentSize + nFileSize;
        activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
        activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 4;
        try {
            // 콜백 전송 파일 정보
            activeDownload.DOWNLOAD_LISTENER.onGetFileInformation(activeDownload.DOWNLOAD_REQ_DATA.downloadID, activeDownload.DOWNLOAD_REQ_DATA.downloadStatus, activeDownload.DOWNLOAD_REQ_DATA.downloadResult, nContentSize, -1, -1, -1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // 다운로드가 남았을때만
        if (nContentSize > 0) {
            BufferedInputStream bis;
            int read;
            byte[] bytes = new byte[1024];
            try {
                bis = new BufferedInputStream(conn.getInputStream());
                // Ends at end of stream or when the stop flag clears; on a stop the bytes written
                // so far stay in the file, so the next resume continues from them.
                while ((read = bis.read(bytes, 0, SIZE_BUFFER_TEMP)) != -1 && mApproveDownload) {
                    fileCache.write(bytes, 0, read);
                    nTotal += read;
                    try {
                        // Progress is reported against the full size, e.g. 300 saved, 700
                        // remaining, after one 1024-byte read the total is 1000 of 1000 only once
                        // the last chunk arrives.
                        activeDownload.DOWNLOAD_LISTENER.onUpdateProgress(activeDownload.DOWNLOAD_REQ_DATA.downloadID, nFileSize + nContentSize, nTotal);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                conn.disconnect();
            } catch (IOException e) {
                // On a read or write failure both the connection and the file are released before
                // reporting a network error.
                conn.disconnect();
                try {
                    fileCache.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
                activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
                activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
                activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "네트워크 오류";

                nResult = -1;
                return nResult;
            }

            try {
                fileCache.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Any shortfall is reported as a save error; this includes a stop in mid-transfer,
            // though the task's failure branch only forwards errors while the stop flag is still
            // set.
            if (nFileSize + nContentSize != nTotal) {
                activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
                activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
                activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "파일 저장 오류";

                nResult = -1;
                return nResult;
            }

        } else {

            // With nothing streamed, nTotal equals the saved length, so the check passes only for
            // a length of 0: 1000 on disk with Content-Length 0 succeeds, while a missing header
            // gives 1000 - 1, which does not match and is reported as a network error.
            conn.disconnect();
            try {
                fileCache.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (nFileSize + nContentSize != nTotal) {
                activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
                activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
                activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "네트워크 오류";

                nResult = -1;
                return nResult;
            }

            // An already complete file ends with result 4 and an empty message instead of going
            // through the read loop.
            activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
            activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 4;
            activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "";
        }

        nResult = 0;
        return nResult;
    }

    /**
     * DRM counterpart of getContentDataRandomAccessFile: the same resume-by-file-length and Range
     * scheme, but the URL is a base address plus fileName, the file name is parsed with the DRM
     * flag, and the request carries the identifying headers. Return values and status codes follow
     * the plain version: 0 on success, -1 with result 1 or 2 otherwise.
     */
    private int getDRMContentDataRandomAccessFile(String strURL, ActiveDownload activeDownload) {
        int nResult;
        
        File directory;
        
        if (!mApproveDownload) {

            // 중지
            activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
            activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 2;
            nResult = -1;
            return nResult;
        }

        directory = ContentFileManager.getInstance(this).makeSubDirectory(activeDownload.DOWNLOAD_REQ_DATA.siteID, activeDownload.DOWNLOAD_REQ_DATA.userID, activeDownload.DOWNLOAD_REQ_DATA.courseID);
        File downFile = null;

        // 콘텐츠 저장
        downFile = ContentFileManager.getInstance(this).makeFile(directory, activeDownload.DOWNLOAD_REQ_DATA.lectureID, ContentFileManager.getInstance(this).parseFileName(activeDownload.DOWNLOAD_REQ_DATA.fileName, true), activeDownload.DOWNLOAD_REQ_DATA.videoQuality, false);
        if (downFile == null) {
            activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
            activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
            activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "파일 생성 오류";

            nResult = -1;
            return nResult;
        }

        RandomAccessFile fileCache;
        long nFileSize;
        long nTotal;
        try {
            fileCache = new RandomAccessFile(downFile, "rw");
            nFileSize = fileCache.length();
            fileCache.seek(nFileSize);
            nTotal = nFileSize;
        } catch (IOException e) {
            e.printStackTrace();

            activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
            activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
            activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "파일 생성 오류";

            nResult = -1;
            return nResult;
        }

        if (!mApproveDownload) {

            // 중지
            activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
            activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 2;

            closeFileCache(fileCache);
            nResult = -1;
            return nResult;
        }

        // 다운로드
        HttpURLConnection conn;
        try {
            String realContentsURL = strURL + activeDownload.DOWNLOAD_REQ_DATA.fileName;
            // Every space becomes %20 before the URL is built, e.g. "my file.mp4" becomes
            // "my%20file.mp4"; no other character is encoded.
            realContentsURL = realContentsURL.replaceAll(" ", "%20");
            conn = (HttpURLConnection) new URL(realContentsURL).openConnection();
        } catch (Exception e) {
            e.printStackTrace();
            activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
            activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
            activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "콘텐츠 주소 오류";

            closeFileCache(fileCache);
            nResult = -1;
            return nResult;
        }

        if (conn == null) {
            activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
            activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
            activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "네트워크 오류";

            closeFileCache(fileCache);
            nResult = -1;
            return nResult;
        }

        try {
            conn.setConnectTimeout(TIME_OUT_CONNECTION);
            conn.setRequestMethod("GET");

            //헤더 추가 부분
            conn.setRequestProperty(HEADER_CLIENT_ID, activeDownload.DOWNLOAD_REQ_DATA.siteID);
            conn.setRequestProperty(HEADER_USER_ID, activeDownload.DOWNLOAD_REQ_DATA.userID);
            // The password header is sent with no value, which also matches the empty value passed
            // to saveCertificate.
            conn.setRequestProperty(HEADER_USER_PW, "");
            conn.setRequestProperty(HEADER_FILE_NAME, activeDownload.DOWNLOAD_REQ_DATA.fileName);
            conn.setRequestProperty(HEADER_USER_KEY, activeDownload.DOWNLOAD_REQ_DATA.userKey);
            conn.setRequestProperty(HEADER_ETC_INFO, activeDownload.DOWNLOAD_REQ_DATA.etcInfo);
            conn.setRequestProperty(HEADER_DEVICE_INFO, Lib.getDeviceUUID(getApplicationContext()));
            try {
                // Format is "android/<SDK level>/<package>/<versionCode>/<model>"; if the package
                // lookup fails the header is left out and the request still goes ahead.
                conn.setRequestProperty(HEADER_APPLICATION, "android/" + Build.VERSION.SDK_INT + "/" + getPackageName() + "/" + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode + "/" + Lib.getModelName());
            } catch (Resources.NotFoundException | PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            conn.setRequestProperty(HEADER_AUTH_VERSION, "1");

            // Set after the identifying headers but before getContentsLength, which sends the
            // request; any header added after that call would not be sent.
            conn.setRequestProperty("Range", "bytes=" + String.valueOf(nFileSize) + "-");
        } catch (ProtocolException e) {
            e.printStackTrace();
            activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
            activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
            activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "네트워크 오류";

            closeFileCache(fileCache);
            nResult = -1;
            return nResult;
        }

        // As in the plain version, the total is the remaining length plus the bytes already on
        // disk.
        long nContentSize = getContentsLength(conn);
        activeDownload.DOWNLOAD_REQ_DATA.fileSize = nContentSize + nFileSize;
        activeDownload.DOWNLOAD_REQ_DATA.totalSize = nContentSize + nFileSize;
        activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
        activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 4;
        try {
            // 콜백 전송 파일 정보
            activeDownload.DOWNLOAD_LISTENER.onGetFileInformation(activeDownload.DOWNLOAD_REQ_DATA.downloadID, activeDownload.DOWNLOAD_REQ_DATA.downloadStatus, activeDownload.DOWNLOAD_REQ_DATA.downloadResult, nContentSize, -1, -1, -1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // 다운로드가 남았을때만
        if (nContentSize > 0) {
            BufferedInputStream bis;
            int read;
            byte[] bytes = new byte[1024];
            try {
                bis = new BufferedInputStream(conn.getInputStream());
                // Same append loop as the plain version; a cleared stop flag leaves a partial file
                // that a later resume continues.
                while ((read = bis.read(bytes, 0, SIZE_BUFFER_TEMP)) != -1 && mApproveDownload) {
                    fileCache.write(bytes, 0, read);
                    nTotal += read;
                    try {
                        activeDownload.DOWNLOAD_LISTENER.onUpdateProgress(activeDownload.DOWNLOAD_REQ_DATA.downloadID, nFileSize + nContentSize, nTotal);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                conn.disconnect();

            } catch (IOException e) {
                conn.disconnect();
                try {
                    fileCache.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
                activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
                activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
                activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "네트워크 오류";

                nResult = -1;
                return nResult;
            }

            try {
                fileCache.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // A transfer that ends short of the expected total, including one stopped mid-way,
            // returns -1 with a save error.
            if (nFileSize + nContentSize != nTotal) {
                activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
                activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
                activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "파일 저장 오류";

                nResult = -1;
                return nResult;
            }
        } else {

            conn.disconnect();
            try {
                fileCache.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // With no remaining bytes reported, success requires a Content-Length of exactly 0; a
            // missing header is reported as a network error.
            if (nFileSize + nContentSize != nTotal) {
                activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
                activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
                activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "네트워크 오류";

                nResult = -1;
                return nResult;
            }

            activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
            activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 4;
            activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "";
        }

        nResult = 0;
        return nResult;

    }

    /**
     * Downloads DRM content from a base address plus fileName into a fresh file, overwriting any
     * earlier contents instead of resuming. Success needs the stream to end with exactly
     * Content-Length bytes and the stop flag still set, so a missing length header (-1) always
     * ends as a network error. Returns 0 on success, or -1 with status 3 and result 1 or 2.
     */
    private int getRedirectContentData(String strURL, ActiveDownload activeDownload) {
        int nResult;

        if (!mApproveDownload) {

            // 중지
            activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
            activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 2;
            nResult = -1;
            return nResult;
        }

        HttpURLConnection conn;
        try {
            String realContentsURL = strURL + activeDownload.DOWNLOAD_REQ_DATA.fileName;
            conn = (HttpURLConnection) new URL(realContentsURL).openConnection();
        } catch (Exception e) {
            e.printStackTrace();
            activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
            activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
            activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "콘텐츠 주소 오류";
            nResult = -1;
            return nResult;
        }

        if (conn == null) {
            activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
            activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
            activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "네트워크 오류";
            nResult = -1;
            return nResult;
        }

        try {
            conn.setConnectTimeout(TIME_OUT_CONNECTION);
            conn.setRequestMethod("GET");

            //헤더 추가 부분
            conn.setRequestProperty(HEADER_CLIENT_ID, activeDownload.DOWNLOAD_REQ_DATA.siteID);
            conn.setRequestProperty(HEADER_USER_ID, activeDownload.DOWNLOAD_REQ_DATA.userID);
            conn.setRequestProperty(HEADER_USER_PW, "");
            conn.setRequestProperty(HEADER_FILE_NAME, activeDownload.DOWNLOAD_REQ_DATA.fileName);
            conn.setRequestProperty(HEADER_USER_KEY, activeDownload.DOWNLOAD_REQ_DATA.userKey);
            conn.setRequestProperty(HEADER_ETC_INFO, activeDownload.DOWNLOAD_REQ_DATA.etcInfo);
            conn.setRequestProperty(HEADER_DEVICE_INFO, Lib.getDeviceUUID(getApplicationContext()));
            try {
                // Unlike the resumable DRM request, this Application header stops at the version
                // code and carries no model name.
                conn.setRequestProperty(HEADER_APPLICATION, "android/" + Build.VERSION.SDK_INT + "/" + getPackageName() + "/" + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
            } catch (Resources.NotFoundException | PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            conn.setRequestProperty(HEADER_AUTH_VERSION, "1");
        } catch (ProtocolException e) {
            e.printStackTrace();
            activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
            activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
            activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "네트워크 오류";
            nResult = -1;
            return nResult;
        }

        // Sends the request; without a Range header the length is the whole file.
        long nFileSize = getContentsLength(conn);
        activeDownload.DOWNLOAD_REQ_DATA.fileSize = nFileSize;

        activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
        activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 4;
        try {
            // 콜백 전송 파일 정보
            activeDownload.DOWNLOAD_LISTENER.onGetFileInformation(activeDownload.DOWNLOAD_REQ_DATA.downloadID, activeDownload.DOWNLOAD_REQ_DATA.downloadStatus, activeDownload.DOWNLOAD_REQ_DATA.downloadResult, nFileSize, -1, -1, -1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        File directory = ContentFileManager.getInstance(this).makeSubDirectory(activeDownload.DOWNLOAD_REQ_DATA.siteID, activeDownload.DOWNLOAD_REQ_DATA.userID, activeDownload.DOWNLOAD_REQ_DATA.courseID);

        BufferedInputStream bis;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;

        int read;
        byte[] bytes = new byte[1024];
        long nTotal = 0;
        try {
            // 콘텐츠 저장
            File file = ContentFileManager.getInstance(this).makeFile(directory, activeDownload.DOWNLOAD_REQ_DATA.lectureID, ContentFileManager.getInstance(this).parseFileName(activeDownload.DOWNLOAD_REQ_DATA.fileName, true), activeDownload.DOWNLOAD_REQ_DATA.videoQuality, true);
            // append is false, so each attempt starts the file from zero.
            fos = new FileOutputStream(file, false);
            bis = new BufferedInputStream(conn.getInputStream());
            bos = new BufferedOutputStream(fos, SIZE_BUFFER_TEMP);
            // A cleared flag ends the loop early; the finally block still flushes and closes the
            // partial file.
            while ((read = bis.read(bytes, 0, SIZE_BUFFER_TEMP)) != -1 && mApproveDownload) {
                bos.write(bytes, 0, read);
                nTotal += read;

                try {
                    activeDownload.DOWNLOAD_LISTENER.onUpdateProgress(activeDownload.DOWNLOAD_REQ_DATA.downloadID, nFileSize, nTotal);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
            activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
        } finally {
            // The connection is released in finally so it is freed on success, failure and stop
            // alike.
            conn.disconnect();
            try {
                if (bos != null) {
                    bos.flush();
                    bos.close();
                }
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // A stop is checked before the size comparison so it is reported as result 2 and not as a
        // network error.
        if (!mApproveDownload) {

            // 중지
            activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
            activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 2;
            nResult = -1;
            return nResult;
        }

        if (nFileSize != nTotal) {
            activeDownload.DOWNLOAD_REQ_DATA.downloadStatus = 3;
            activeDownload.DOWNLOAD_REQ_DATA.downloadResult = 1;
            activeDownload.DOWNLOAD_REQ_DATA.downloadMsg = "네트워크 오류";
            nResult = -1;
            return nResult;
        }

        nResult = 0;

        return nResult;
    }

    /**
     * Run for MSG_DOWNLOAD_START. It chooses the certificate path when isCert is 1 (certificate,
     * then whole-file DRM download) and the plain resumable path otherwise, then on success
     * fetches extras, writes the database record and may post the completion callback.
     * onPostExecute or onCancelled then always reaches castTaskComplete.
     */
    private class DownloadAsyncTask extends AsyncTask<ActiveDownload, Void, Void> {
        /**
         * Base address that getRedirectContentData prefixes to fileName for certificate-backed
         * downloads.
         */
        private static final String API_SERVER = "https://api.drmservice.example/service/certificate_dn/";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Set on the main thread before doInBackground starts, so the first stop check in each
            // step sees a running download.
            mApproveDownload = true;
        }

        @Override
        protected Void doInBackground(ActiveDownload... ac) {
            // With no request the task ends at once; onPostExecute still runs castTaskComplete,
            // clearing the flag.
            if (ac[0] == null) {
                return null;
            }

            int unNormalMsg;
            if (ac[0].DOWNLOAD_REQ_DATA.isCert == 1) {
                try {
                    ac[0].DOWNLOAD_REQ_DATA.downloadMsg = "인증서 조회";
                    // Tells the listener the certificate step has begun with status 1, result 4
                    // and code -1 before the blocking DRM call.
                    ac[0].DOWNLOAD_LISTENER.onNotifyStatus(ac[0].DOWNLOAD_REQ_DATA.downloadID, 1, 4, ac[0].DOWNLOAD_REQ_DATA.downloadMsg, -1, null);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                unNormalMsg = downloadCertificate(ac[0]);
                // 인증성공일 경우
                if (unNormalMsg == 0) {
                    try {
                        ac[0].DOWNLOAD_LISTENER.onNotifyStatus(ac[0].DOWNLOAD_REQ_DATA.downloadID, ac[0].DOWNLOAD_REQ_DATA.downloadStatus, 4, ac[0].DOWNLOAD_REQ_DATA.downloadMsg, unNormalMsg, null);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                // 2007 이외의 인증 실패는 에러 전송 후 종료
                else if (unNormalMsg != 2007) {
                    try {
                        ac[0].DOWNLOAD_LISTENER.onNotifyStatus(ac[0].DOWNLOAD_REQ_DATA.downloadID, ac[0].DOWNLOAD_REQ_DATA.downloadStatus, ac[0].DOWNLOAD_REQ_DATA.downloadResult, ac[0].DOWNLOAD_REQ_DATA.downloadMsg, unNormalMsg, ac[0].DOWNLOAD_REQ_DATA.certificateMsg);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    return null;
                } else {
                    try {
                        ac[0].DOWNLOAD_LISTENER.onNotifyStatus(ac[0].DOWNLOAD_REQ_DATA.downloadID, ac[0].DOWNLOAD_REQ_DATA.downloadStatus, 4, ac[0].DOWNLOAD_REQ_DATA.downloadMsg, unNormalMsg, ac[0].DOWNLOAD_REQ_DATA.certificateMsg);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                unNormalMsg = getRedirectContentData(API_SERVER, ac[0]);
            }
            else {
                try {
                    // Fixed 300 ms pause before the plain download; an interrupt from cancel(true)
                    // during it is only logged.
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                ac[0].DOWNLOAD_REQ_DATA.downloadStatus = 3;
                ac[0].DOWNLOAD_REQ_DATA.downloadResult = 4;
                // Creation time in seconds, sent with the file-information callback before the
                // transfer starts.
                ac[0].DOWNLOAD_REQ_DATA.createTime = System.currentTimeMillis() / 1000;
                // 콜백
                if (ac[0].DOWNLOAD_LISTENER != null) {
                    try {
                        // 콜백 전송 파일 정보
                        ac[0].DOWNLOAD_LISTENER.onGetFileInformation(ac[0].DOWNLOAD_REQ_DATA.downloadID, ac[0].DOWNLOAD_REQ_DATA.downloadStatus, ac[0].DOWNLOAD_REQ_DATA.downloadResult, -1, ac[0].DOWNLOAD_REQ_DATA.createTime, -1, -1);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
				unNormalMsg = getContentDataRandomAccessFile(ac[0]);
			}

            // 정상일경우
            if (unNormalMsg == 0) {
                getSubtitlesData(ac[0]);
                getCourseImageBitmap(ac[0]);
                ContentsDatabase2 db = ContentsDatabase2.getInstance(getApplicationContext());
                // The record is keyed by the file path set during the download, so a repeated
                // download of the same file updates its row instead of adding one.
                int fileIndex = db.getFileIndexByFilePath(ac[0].DOWNLOAD_REQ_DATA.filePath);
                int params;
                // 새 컨텐츠인 경우에는 데베에 추가
                if (fileIndex < 0) {
                    // The value returned by addFileInfo becomes fileID, and a negative value is
                    // treated below as a failed write.
                    params = db.addFileInfo(ac[0].DOWNLOAD_REQ_DATA);
                    ac[0].DOWNLOAD_REQ_DATA.fileID = params;
                    ac[0].DOWNLOAD_REQ_DATA.lmsID = db.getLMSIDofCurrentFileID();
                }
                // 기존 컨텐츠는 업데이트
                else {
                    // For an existing row fileID is the found index and params only signals
                    // success or failure.
                    params = db.updateFileInfo(fileIndex, ac[0].DOWNLOAD_REQ_DATA);
                    ac[0].DOWNLOAD_REQ_DATA.fileID = fileIndex;
                    ac[0].DOWNLOAD_REQ_DATA.lmsID = db.getLMSIDofCurrentFileID();
                }

                // On a database failure the status fields keep the values left by the download
                // step; otherwise result becomes 3.
                if (params < 0) {
                    Lib.toaster(getApplicationContext(), unNormalMsg + " :데이터베이스 저장에 실패하였습니다. 고객센터에 문의바랍니다.");
                } else {
                    ac[0].DOWNLOAD_REQ_DATA.downloadStatus = 3;
                    ac[0].DOWNLOAD_REQ_DATA.downloadResult = 3;
                }

                try {
                    ac[0].DOWNLOAD_LISTENER.onNotifyStatus(ac[0].DOWNLOAD_REQ_DATA.downloadID, ac[0].DOWNLOAD_REQ_DATA.downloadStatus, ac[0].DOWNLOAD_REQ_DATA.downloadResult, ac[0].DOWNLOAD_REQ_DATA.downloadMsg, unNormalMsg, null);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // 다운 완료 후 클라이언트에 URL 전송
                if (StringUtil.isNotBlank(ac[0].DOWNLOAD_REQ_DATA.downURL)) {
                    Message messageObj = mHandler.obtainMessage(MSG_DOWNLOAD_CALLBACK_SEND);
                    Bundle bundleData = new Bundle();
                    bundleData.putString(KEY_CALLBACK_URL, ac[0].DOWNLOAD_REQ_DATA.downURL);
                    bundleData.putString(KEY_CALLBACK_SITE_ID, ac[0].DOWNLOAD_REQ_DATA.siteID);
                    bundleData.putString(KEY_CALLBACK_USER_ID, ac[0].DOWNLOAD_REQ_DATA.userID);
                    bundleData.putString(KEY_CALLBACK_EXT_INFO, ac[0].DOWNLOAD_REQ_DATA.extInfo);

                    messageObj.setData(bundleData);
                    mHandler.sendMessage(messageObj);
                }
            }
            else
            {
                // When the stop flag was cleared, the failure is a stop, so no error is sent here;
                // castTaskComplete reports the result to the registered callbacks instead.
                if (mApproveDownload) {
                    // 중지가 아닌 에러
                    try {
                        ac[0].DOWNLOAD_LISTENER.onNotifyStatus(ac[0].DOWNLOAD_REQ_DATA.downloadID, ac[0].DOWNLOAD_REQ_DATA.downloadStatus, ac[0].DOWNLOAD_REQ_DATA.downloadResult, ac[0].DOWNLOAD_REQ_DATA.downloadMsg, unNormalMsg, null);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Runs on the main thread once doInBackground returns, which is what releases the
            // single-download slot.
            castTaskComplete();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            // 중지
            mActiveDownload.DOWNLOAD_REQ_DATA.downloadResult = 2;

            castTaskComplete();
        }
    }

    /**
     * Run for MSG_DOWNLOAD_RESUME, which both startDownload and resumeDownload post. Same overall
     * flow as DownloadAsyncTask, but certificate-backed content uses the resumable DRM download,
     * and the final status reports result 3 with a completion message or result 1 when the
     * database write fails.
     */
    private class ResumeAsyncTask extends AsyncTask<ActiveDownload, Void, Void> {

        /**
         * Base address that getDRMContentDataRandomAccessFile prefixes to fileName.
         */
        private static final String API_SERVER = "https://api.drmservice.example/service/certificate_dn/";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Set before doInBackground; startDownload and resumeDownload ignore further calls
            // while it is true.
            mApproveDownload = true;
        }

        @Override
        protected Void doInBackground(ActiveDownload... ac) {
            if (ac[0] == null) {
                return null;
            }

            int unNormalMsg;
            if (ac[0].DOWNLOAD_REQ_DATA.isCert == 1) {
                try {
                    ac[0].DOWNLOAD_REQ_DATA.downloadMsg = "인증서 조회";
                    // Announces the certificate step with status 1, result 4 and code 0.
                    ac[0].DOWNLOAD_LISTENER.onNotifyStatus(ac[0].DOWNLOAD_REQ_DATA.downloadID, 1, 4, ac[0].DOWNLOAD_REQ_DATA.downloadMsg, 0, null);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                unNormalMsg = downloadCertificate(ac[0]);
                // 인증성공일 경우
                if (unNormalMsg == 0) {
                    try {
                        // Here the listener gets the status and result left by sendCertInfo rather
                        // than a fixed result 4.
                        ac[0].DOWNLOAD_LISTENER.onNotifyStatus(ac[0].DOWNLOAD_REQ_DATA.downloadID, ac[0].DOWNLOAD_REQ_DATA.downloadStatus, ac[0].DOWNLOAD_REQ_DATA.downloadResult, ac[0].DOWNLOAD_REQ_DATA.downloadMsg, unNormalMsg, null);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                // 2007 이외의 인증 실패는 에러 전송 후 종료
                else if (unNormalMsg != 2007) {
                    try {
                        ac[0].DOWNLOAD_LISTENER.onNotifyStatus(ac[0].DOWNLOAD_REQ_DATA.downloadID, ac[0].DOWNLOAD_REQ_DATA.downloadStatus, ac[0].DOWNLOAD_REQ_DATA.downloadResult, ac[0].DOWNLOAD_REQ_DATA.downloadMsg, unNormalMsg, ac[0].DOWNLOAD_REQ_DATA.certificateMsg);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    return null;
                } else {
                    try {
                        ac[0].DOWNLOAD_LISTENER.onNotifyStatus(ac[0].DOWNLOAD_REQ_DATA.downloadID, ac[0].DOWNLOAD_REQ_DATA.downloadStatus, ac[0].DOWNLOAD_REQ_DATA.downloadResult, ac[0].DOWNLOAD_REQ_DATA.downloadMsg, unNormalMsg, null);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                // After a 2007 code the content is still fetched through the resumable DRM path.
                unNormalMsg = getDRMContentDataRandomAccessFile(API_SERVER, ac[0]);
            }
            else {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Unlike DownloadAsyncTask, the result field is left as it was before the
                // file-information callback.
                ac[0].DOWNLOAD_REQ_DATA.downloadStatus = 3;
                ac[0].DOWNLOAD_REQ_DATA.createTime = System.currentTimeMillis() / 1000;
                    // 콜백
                if (ac[0].DOWNLOAD_LISTENER != null) {
                    try {
                    // 콜백 전송 파일 정보
                    ac[0].DOWNLOAD_LISTENER.onGetFileInformation(ac[0].DOWNLOAD_REQ_DATA.downloadID, ac[0].DOWNLOAD_REQ_DATA.downloadStatus, ac[0].DOWNLOAD_REQ_DATA.downloadResult, -1, ac[0].DOWNLOAD_REQ_DATA.createTime, -1, -1);
                } catch (RemoteException e) {
                        e.printStackTrace();
                }
            }
                unNormalMsg = getContentDataRandomAccessFile(ac[0]);
            }

            // 정상일경우
            if (unNormalMsg == 0) {
                getSubtitlesData(ac[0]);
                getCourseImageBitmap(ac[0]);

                // Result 3 is set before the request data is handed to the database, and only a
                // failed write below changes it to 1.
                ac[0].DOWNLOAD_REQ_DATA.downloadResult = 3;

                ContentsDatabase2 db = ContentsDatabase2.getInstance(getApplicationContext());
                // Lookup by stored file path decides between insert and update, as in
                // DownloadAsyncTask.
                int fileIndex = db.getFileIndexByFilePath(ac[0].DOWNLOAD_REQ_DATA.filePath);
                int params;
                // 새 컨텐츠인 경우에는 데베에 추가
                if (fileIndex < 0) {
                    params = db.addFileInfo(ac[0].DOWNLOAD_REQ_DATA);
                    ac[0].DOWNLOAD_REQ_DATA.fileID = params;
                    ac[0].DOWNLOAD_REQ_DATA.lmsID = db.getLMSIDofCurrentFileID();
                }
                // 기존 컨텐츠는 업데이트
                else {
                    params = db.updateFileInfo(fileIndex, ac[0].DOWNLOAD_REQ_DATA);
                    ac[0].DOWNLOAD_REQ_DATA.fileID = fileIndex;
                    ac[0].DOWNLOAD_REQ_DATA.lmsID = db.getLMSIDofCurrentFileID();
                }

                if (params < 0) {
                    Lib.toaster(getApplicationContext(), unNormalMsg + " :데이터베이스 저장에 실패하였습니다. 고객센터에 문의바랍니다.");
                    ac[0].DOWNLOAD_REQ_DATA.downloadResult = 1;
                }

                try {
                    // A successful write reports "콘텐츠 저장 완료"; a failed one reports whatever
                    // downloadMsg the download step left.
                    ac[0].DOWNLOAD_LISTENER.onNotifyStatus(ac[0].DOWNLOAD_REQ_DATA.downloadID, ac[0].DOWNLOAD_REQ_DATA.downloadStatus, ac[0].DOWNLOAD_REQ_DATA.downloadResult, params < 0 ? ac[0].DOWNLOAD_REQ_DATA.downloadMsg : "콘텐츠 저장 완료", unNormalMsg, null);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                // 다운 완료 후 클라이언트에 URL 전송
                if (StringUtil.isNotBlank(ac[0].DOWNLOAD_REQ_DATA.downURL)) {
                    Message messageObj = mHandler.obtainMessage(MSG_DOWNLOAD_CALLBACK_SEND);
                    Bundle bundleData = new Bundle();
                    bundleData.putString(KEY_CALLBACK_URL, ac[0].DOWNLOAD_REQ_DATA.downURL);
                    bundleData.putString(KEY_CALLBACK_SITE_ID, ac[0].DOWNLOAD_REQ_DATA.siteID);
                    bundleData.putString(KEY_CALLBACK_USER_ID, ac[0].DOWNLOAD_REQ_DATA.userID);
                    bundleData.putString(KEY_CALLBACK_EXT_INFO, ac[0].DOWNLOAD_REQ_DATA.extInfo);

                    messageObj.setData(bundleData);
                    mHandler.sendMessage(messageObj);
                }
            }
            else
            {
                // A cleared flag means the failure came from a stop; castTaskComplete reports that
                // instead of an error here.
                if (mApproveDownload) {
                    // 중지가 아닌 에러
                    try {
                        ac[0].DOWNLOAD_LISTENER.onNotifyStatus(ac[0].DOWNLOAD_REQ_DATA.downloadID, ac[0].DOWNLOAD_REQ_DATA.downloadStatus, ac[0].DOWNLOAD_REQ_DATA.downloadResult, ac[0].DOWNLOAD_REQ_DATA.downloadMsg, unNormalMsg, null);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            castTaskComplete();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            // 중지
            mActiveDownload.DOWNLOAD_REQ_DATA.downloadResult = 2;

            castTaskComplete();
        }
    }

    /**
     * Downloads each subtitle URL into the course directory, naming the file after the URL's last
     * path segment, and records its local path on the entry. Any error only skips that entry, and
     * the main download's result is never changed; it does nothing when a stop was requested.
     */
    private void getSubtitlesData(ActiveDownload activeDownload) {
        if (!mApproveDownload) {
            return;
        }

        // 자막 정보는 실패했어도 정상 처리함
        for (int i = 0; i < activeDownload.DOWNLOAD_REQ_DATA.arrayListSubtitles.size(); i++) {
            HttpURLConnection conn;
            try {
                conn = (HttpURLConnection) new URL(activeDownload.DOWNLOAD_REQ_DATA.arrayListSubtitles.get(i).subtitlesURL).openConnection();
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }

            if (conn == null) {
                continue;
            }

            try {
                conn.setConnectTimeout(TIME_OUT_CONNECTION);
                conn.setRequestMethod("GET");
            } catch (ProtocolException e) {
                e.printStackTrace();
                continue;
            }

            // getContentLength sends the request and returns -1 when the length is unknown, in
            // which case this subtitle is skipped.
            long nContentSize = conn.getContentLength();

            if (nContentSize >= 0) {
                File directory = null;

                directory = ContentFileManager.getInstance(this).makeSubDirectory(activeDownload.DOWNLOAD_REQ_DATA.siteID, activeDownload.DOWNLOAD_REQ_DATA.userID, activeDownload.DOWNLOAD_REQ_DATA.courseID);

                File downFile = null;

                BufferedInputStream bis;
                FileOutputStream fos = null;
                BufferedOutputStream bos = null;

                int read;
                byte[] bytes = new byte[1024];
                try {

                    // 자막 저장
                    downFile = resolveChildFile(directory, Uri.parse(activeDownload.DOWNLOAD_REQ_DATA.arrayListSubtitles.get(i).subtitlesURL).getLastPathSegment());
                    // The path is recorded before the write begins, so a write failure still
                    // leaves it set on the entry.
                    activeDownload.DOWNLOAD_REQ_DATA.arrayListSubtitles.get(i).subtitlesPath = downFile.getPath();

                    fos = new FileOutputStream(downFile, false);

                    bis = new BufferedInputStream(conn.getInputStream());
                    bos = new BufferedOutputStream(fos, SIZE_BUFFER_TEMP);
                    // A stop clears the flag and ends the copy, leaving a partial subtitle file in
                    // place.
                    while ((read = bis.read(bytes, 0, SIZE_BUFFER_TEMP)) != -1 && mApproveDownload) {
                        if (mApproveDownload) {
                            bos.write(bytes, 0, read);
                        } else {
                            Thread.interrupted();
                            break;
                        }
                    }

                    bos.flush();
                    bos.close();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (bos != null) {
                            bos.flush();
                            bos.close();
                        }
                        if (fos != null) fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Each entry that reached the request step releases its connection here, whether or
            // not it was saved.
            conn.disconnect();
        }
    }

    /**
     * Downloads the course image into the course directory the same way subtitles are saved and
     * records its local path. Returns quietly when the URL is blank, a stop was requested, the
     * connection cannot be set up, or the server gives no Content-Length; errors do not affect the
     * download result.
     */
    private void getCourseImageBitmap(ActiveDownload activeDownload) {
        if (StringUtil.isBlank(activeDownload.DOWNLOAD_REQ_DATA.courseImageURL)) {
            return;
        }

        if (!mApproveDownload) {
            return;
        }

        // 과목 이미지 실패했어도 에러처리를 하지 않음
        HttpURLConnection conn;
        try {
            conn = (HttpURLConnection) new URL(activeDownload.DOWNLOAD_REQ_DATA.courseImageURL).openConnection();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (conn == null) {
            return;
        }

        try {
            conn.setConnectTimeout(TIME_OUT_CONNECTION);
            conn.setRequestMethod("GET");
        } catch (ProtocolException e) {
            e.printStackTrace();
            return;
        }

        long nContentSize = conn.getContentLength();
        if (nContentSize < 0) {
            return;
        }

        File directory = null;

        directory = ContentFileManager.getInstance(this).makeSubDirectory(activeDownload.DOWNLOAD_REQ_DATA.siteID, activeDownload.DOWNLOAD_REQ_DATA.userID, activeDownload.DOWNLOAD_REQ_DATA.courseID);

        File downFile = null;

        BufferedInputStream bis;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;

        int read;
        byte[] bytes = new byte[1024];
        try {

            // 과목 이미지 저장
            downFile = resolveChildFile(directory, Uri.parse(activeDownload.DOWNLOAD_REQ_DATA.courseImageURL).getLastPathSegment());
            activeDownload.DOWNLOAD_REQ_DATA.courseImagePath = downFile.getPath();

            fos = new FileOutputStream(downFile, false);

            bis = new BufferedInputStream(conn.getInputStream());
            bos = new BufferedOutputStream(fos, SIZE_BUFFER_TEMP);
            while ((read = bis.read(bytes, 0, SIZE_BUFFER_TEMP)) != -1 && mApproveDownload) {
                if (mApproveDownload) {
                    bos.write(bytes, 0, read);
                } else {
                    Thread.interrupted();
                    break;
                }
            }

            bos.flush();
            bos.close();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bos != null) {
                    bos.flush();
                    bos.close();
                }
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a file for name inside directory and rejects any name whose canonical path escapes
     * it, throwing IOException. The base gets a trailing separator before the prefix test, so for
     * base "/d/c" the name "../c2/x" (canonical "/d/c2/x") is rejected rather than passing as a
     * prefix match; "a.vtt" gives "/d/c/a.vtt" and is accepted. A null directory uses the working
     * directory as the base.
     */
    private File resolveChildFile(File directory, String name) throws IOException {
        File file = new File(directory, name);
        String basePath = (directory != null ? directory : new File("")).getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        if (!file.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }

    private void getThumbnailFile(String strURL, ActiveDownload activeDownload) {
        HttpURLConnection httpConn;
        long nThumbnailLen;
        File downFile = null;

        try {
            httpConn = (HttpURLConnection) new URL(strURL + activeDownload.DOWNLOAD_REQ_DATA.fileName).openConnection();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        if (httpConn == null) {
            return;
        }

        try {
            httpConn.setConnectTimeout(TIME_OUT_CONNECTION);
            httpConn.setRequestMethod("GET");
        } catch (ProtocolException e) {
            e.printStackTrace();
            return;
        }

        try {
            httpConn.setConnectTimeout(TIME_OUT_CONNECTION);
            httpConn.setRequestMethod("GET");

            //헤더 추가 부분
            httpConn.setRequestProperty(HEADER_CLIENT_ID, activeDownload.DOWNLOAD_REQ_DATA.siteID);
            httpConn.setRequestProperty(HEADER_USER_ID, activeDownload.DOWNLOAD_REQ_DATA.userID);
            httpConn.setRequestProperty(HEADER_USER_PW, "");
            httpConn.setRequestProperty(HEADER_FILE_NAME, activeDownload.DOWNLOAD_REQ_DATA.fileName);
            httpConn.setRequestProperty(HEADER_USER_KEY, activeDownload.DOWNLOAD_REQ_DATA.userKey);
            httpConn.setRequestProperty(HEADER_ETC_INFO, activeDownload.DOWNLOAD_REQ_DATA.etcInfo);
            httpConn.setRequestProperty(HEADER_DEVICE_INFO, Lib.getDeviceUUID(getApplicationContext()));
            try {
                httpConn.setRequestProperty(HEADER_APPLICATION, "android/" + Build.VERSION.SDK_INT + "/" + getPackageName() + "/" + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
            } catch (Resources.NotFoundException | PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return;
            }
            httpConn.setRequestProperty(HEADER_AUTH_VERSION, "1");
        } catch (ProtocolException e) {
            e.printStackTrace();
            return;
        }
        nThumbnailLen = httpConn.getContentLength();
        if (nThumbnailLen < 0) {
            return;
        }

        downFile = ThumbnailFileManager.createThumbnailFile(getApplicationContext(), activeDownload.DOWNLOAD_REQ_DATA.siteID, httpConn.getURL().toString());

        BufferedInputStream bis;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;

        int read;
        byte[] bytes = new byte[1024];
        try {

            // 정지 저장
            fos = new FileOutputStream(downFile, false);

            bis = new BufferedInputStream(httpConn.getInputStream());
            bos = new BufferedOutputStream(fos, SIZE_BUFFER_TEMP);
            while ((read = bis.read(bytes, 0, SIZE_BUFFER_TEMP)) != -1) {
                bos.write(bytes, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            ThumbnailFileManager.deleteThumbnailFile(downFile);
        } finally {
            try {
                if (bos != null) {
                    bos.flush();
                    bos.close();
                }
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private String getFormatDateTime() {
        Calendar cal = Calendar.getInstance();

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DATE);
        int hour = cal.get(Calendar.HOUR_OF_DAY);

        return String.format("%04d%02d%02d%02d", year, month + 1, day, hour);
    }

    /**
     * Sends the completion callback as an HTTP GET on a new thread, because the caller is the
     * handler running on the service's creating thread; the response is not used.
     */
    private void sendDownloadCallback(final String downURL, final String siteID, final String userID, final String extInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetworkManager networkManager = new NetworkManager(getApplicationContext());
                networkManager.httpGet(makeDownURL(downURL, siteID, userID, extInfo), null);
            }
        }).start();
    }

    /**
     * Builds the callback URL, or returns null unless both downURL and extInfo are non-blank. The
     * parameters are joined with "&" when downURL already contains "?" and with "?" otherwise,
     * e.g. "h/cb?a=1" becomes "h/cb?a=1&site-id=S&user-id=U&ext-info=E&device-info=D" and "h/cb"
     * becomes "h/cb?site-id=S&...".
     */
    private String makeDownURL(String downURL, String siteID, String userID, String extInfo) {
        if (StringUtil.isNotBlank(downURL) && StringUtil.isNotBlank(extInfo)) {
            return downURL + (StringUtil.contains(downURL, "?") ? "&" : "?") + "site-id=" + siteID + "&user-id=" + userID + "&ext-info=" + extInfo + "&device-info=" + Lib.getDeviceUUID(getApplicationContext());
        } else { return null; }
    }

    private void toast(final String msg) {
        mToastHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mToast != null) {
                    mToast.cancel();
                    mToast = null;
                }
                mToast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
                mToast.show();
            }
        });
    }
}

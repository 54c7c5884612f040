/*
 * A bound foreground Android service that owns one MediaPlayer and plays three kinds of audio.
 * These are on-demand items from a list held by GlobalApplication ("aod"), a live stream
 * ("aodLive"), and a scheduled live stream ("scheduleLive") whose programme data a timer
 * refetches. Clients bind through LocalBinder, register the listener interfaces, and call an init
 * method that sets the service type and URL or item. mediaPlayerStartBroker reads the string
 * fields mediaPlayerLastStatus and mediaPlayerPreviousStatus to choose between resuming, preparing
 * again or doing nothing. Content switches go through requestAodContent, whose async result calls
 * back into the broker. While on-demand audio plays, a background thread polls the position every
 * 500 ms, and call-state callbacks pause and resume playback.
 */
package cts.Joyphilippines.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class AodService extends Service{

    /**
     * Set in onCreate from the application context. It holds the shared content list, current
     * program, schedule data, config map and the main activity reference that this service reads.
     */
    GlobalApplication globalApplication;
    public Utility utility;
    public Library library;
    /**
     * Obtained in onStartCommand and used again in onDestroy to unregister whichever call-state
     * hook was registered.
     */
    TelephonyManager telephonyManager = null;
    /**
     * At most one of these two is set: the callback from API S on, the listener below it. Null
     * means not registered, which also prevents registering twice.
     */
    AodPhoneStateListener aodPhoneStateListener = null;
    AodPhoneStateCallback aodPhoneStateCallback = null;
    /**
     * The service itself, used as the Context for requests, library helpers and system services.
     */
    Context context = AodService.this;
    /**
     * Compared case-insensitively with "aod" and "scheduleLive". Any other value, including the
     * initial empty string, takes the live-stream path in mediaPlayerStartBroker.
     */
    public String aodServiceType = "";
    /**
     * The data source that setPrepareAsync hands to the player. For on-demand items the broker
     * overwrites it from the selected list entry just before preparing.
     */
    public String aodUrl = "";
    public String aodLiveProgramId = "";
    public String aodLiveScheduleProgramId = "";
    private ArrayList<DataAodContentList> aodContentArrayList;
    private ArrayList<String> aodContentIdArrayList;
    /**
     * Null means not held. acquireCpuWifiLock creates and acquires only when null, and
     * releaseCpuWifiLock nulls after releasing, so repeated acquires never stack.
     */
    PowerManager.WakeLock cpuWakeLock = null;
    WifiManager.WifiLock wifiLock = null;
    /**
     * One timer for the whole life of the service. onDestroy cancels it, and after that no task
     * can be scheduled on it.
     */
    Timer timer = new Timer();
    /**
     * A TimerTask can be scheduled only once, so each schedule-live start builds a fresh task and
     * cancels the previous one.
     */
    TimerTask scheduleLiveContentTimerTask = null;
    /**
     * The date and time the timer task watches for. It starts as the current moment in the
     * configured zone, then becomes the broadcast date and end time of each fetched programme.
     */
    String scheduleLiveNextStartDate = "";
    String scheduleLiveNextStartTime = "";
    MediaPlayer mediaPlayer = null;
    private OnAodServiceGetDurationListener onAodServiceGetDurationListener;
    private OnAodServiceGetCurrentPositionListener onAodServiceGetCurrentPositionListener;
    /**
     * Duration in milliseconds of the prepared item. 0 means not yet known: setPrepareAsync zeroes
     * it, and the first positive value is reported once.
     */
    int aodDuration = 0;
    /**
     * Position in milliseconds to seek to when the next prepare finishes; it is cleared after use
     * and on completion. Example: seeking to 30000 after a track ended stores 30000, the replay
     * prepares, and onPrepared seeks there before starting.
     */
    int startFromSeekTo = 0;
    public String mediaPlayerLastStatus = "INIT"; //INIT, BUFFERING, PLAYING, PAUSING, LISTENER_COMPLETED, SEEKBAR_COMPLETED
    /**
     * Matches the last status except after completion. There the last status becomes
     * LISTENER_COMPLETED while this one keeps its earlier value, and the completion handler
     * auto-advances only when it is PLAYING.
     */
    public String mediaPlayerPreviousStatus = "INIT";
    /**
     * Only "ALL" and "RANDOM" are tested. Any other value, such as the initial "ONE", stops after
     * the current item.
     */
    public String playerMode = "ONE";
    /**
     * Loop condition of ProcessThread; onDestroy clears it to end polling.
     */
    boolean isProcessThreadLooping = true;
    private ProcessThread processThread = null;
    private OnAodServiceSetSeekBarProgressListener onAodServiceSetSeekBarProgressListener;
    /**
     * Built with no looper argument while the service is constructed, so work posted to it runs on
     * the main thread.
     */
    Handler handler = new Handler();
    /**
     * When false, polled positions still reach the position listener but the seek bar is not
     * moved. Completion sets it back to true.
     */
    public boolean isSeekBarProgress = true;
    private OnAodServiceContentArrayIndexListener onAodServiceContentArrayIndexListener;
    /**
     * Index into the application's content list of the item being played. Every successful
     * single-item fetch resets it to 0.
     */
    int aodContentArrayListIndex = 0;
    private OnAodServicePlayStatusImageChangeListener onAodServicePlayStatusImageChangeListener;
    /**
     * Shared request helper. Each request method replaces its result listener before the response
     * is handled.
     */
    public RequestJson requestJson = null;
    private OnAodServiceScheduleLiveContentChangeListener onAodServiceScheduleLiveContentChangeListener;
    private OnAodServiceAodContentChangeListener onAodServiceAodContentChangeListener;
    /**
     * Set only when a ringing call paused active playback. The return to idle therefore resumes
     * that playback and not one the user paused.
     */
    boolean isAodPalyerPlayingWhenCalling = false;

    /**
     * Handed to every binding client; getAodService returns this same service instance.
     */
    private final Binder binder = new LocalBinder();
    public class LocalBinder extends Binder {
        // Binder를 상속받은 LocalBinder 클래스를 선언한다.
        AodService getAodService() {
            //현재 서비스를 반환.
            return AodService.this;
        }
    }

    public interface OnAodServiceScheduleLiveContentChangeListener{
        void scheduleLiveContentChange();
    }

    /**
     * In the shown calls, mode is "BUFFERING", "PLAYING" or "PAUSING".
     */
    public interface OnAodServicePlayStatusImageChangeListener{
        void playStatusImageChange(String mode);
    }

    public interface OnAodServiceContentArrayIndexListener {
        void contentArrayIndex(ArrayList<Integer> aodContentArrayListIndexArrayList);
    }

    public interface OnAodServiceSetSeekBarProgressListener {
        void setSeekBarProgress(int progress);
    }

    /**
     * Receives the duration in milliseconds, at most once per prepared item.
     */
    public interface OnAodServiceGetDurationListener {
        void getDuration(int duration);
    }

    /**
     * Called from the 500 ms poll while playing, and only with positive positions.
     */
    public interface OnAodServiceGetCurrentPositionListener {
        void getCurrentPosition(int currentPosition);
    }

    /**
     * Receives "OK" with index 0 after a single item loads, "NODATA" with -1 when the fetched id
     * list does not hold exactly one item, or the request's own result string with -1.
     */
    public interface OnAodServiceAodContentChangeListener{
        void aodContentChange(String mode, int currentIndex);
    }

    public String getAodServiceType(){
        return aodServiceType;
    }

    /**
     * SEEKBAR_COMPLETED is never assigned inside this class; only callers set it through this
     * setter.
     */
    public void setMediaPlayerLastStatus(String mode){
        this.mediaPlayerLastStatus = mode;
    }

    public MediaPlayer getMediaPlayer(){
        return this.mediaPlayer;
    }

    public String getMediaPlayerLastStatus(){
        return this.mediaPlayerLastStatus;
    }

    public void setMediaPlayerPreviousStatus(String mode){
        this.mediaPlayerPreviousStatus = mode;
    }

    public String getMediaPlayerPreviousStatus(){
        return this.mediaPlayerPreviousStatus;
    }

    public void setPlayerMode(String mode){
        this.playerMode = mode;
    }

    public String getPlayerMode(){
        return this.playerMode;
    }

    /**
     * Plays an entry already in the shared list without a network fetch. It sets the type and
     * index, stops any schedule-live refresh, then lets the broker act on from and mode.
     */
    public void initAodContentArratListIndex(int index, String aodServiceType, String from, String mode){
        this.aodServiceType = aodServiceType;
        aodContentArrayListIndex = index;
        cancelScheduleLiveContentTimerTask();
        mediaPlayerStartBroker(from, mode);
    }

    /**
     * "SAME_START" acts on the current item with no fetch. Any other mode fetches by program,
     * content id and move type, and the "LIST" tag makes the result callback hand from and mode to
     * the broker.
     */
    public void initAodContentWithRequest(String programId, String contentId, String moveType, String aodServiceType, String from, String mode){
        this.aodServiceType = aodServiceType;
        cancelScheduleLiveContentTimerTask();
        if(mode.equalsIgnoreCase("SAME_START")){
            mediaPlayerStartBroker(from, mode);
        }
        else{
            requestAodContent( programId, contentId, moveType, from, mode, "LIST");
        }
    }

    public void initAodLiveWithUrl(String aodServiceType, String from, String aodLiveProgramId, String aodUrl, String mode){
        this.aodServiceType = aodServiceType;
        // onPrepared reports this id to playHit for the live type.
        this.aodLiveProgramId = aodLiveProgramId;
        this.aodUrl = aodUrl;
        cancelScheduleLiveContentTimerTask();
        mediaPlayerStartBroker(from, mode);
    }

    public void initScheduleLiveWithUrl(String aodServiceType, String from, String aodLiveScheduleProgramId, String aodUrl, String mode){
        this.aodServiceType = aodServiceType;
        this.aodLiveScheduleProgramId = aodLiveScheduleProgramId;
        this.aodUrl = aodUrl;
        // The offset in hours is read from the config map on each start, so a config change
        // applies to the next call.
        String timeZoneGap = globalApplication.getConfigMap().get("app_time_zone_hour");
        scheduleLiveNextStartDate = Utility.getDayWithTimeZoneCompareWithUtc(timeZoneGap);
        scheduleLiveNextStartTime = Utility.getTimeWithTimeZoneCompareWithUtc(timeZoneGap);
        cancelScheduleLiveContentTimerTask();
        scheduleLiveContentTimerTask = getScheduleLiveContentTimerTask();
        // the programme on air now; the timer matches the next start to the second, which a late first tick misses
        requestScheduleLiveContent();
        // First check one second from now, then one check per second.
        timer.schedule(scheduleLiveContentTimerTask, 1000, 1000);
        mediaPlayerStartBroker(from, mode);
    }

    /**
     * Auto-advance after a track completes, always tagged so the broker's completion branch runs
     * with an empty from. In ALL, a last item flagged "Y" requests with an empty content id and
     * move type instead of NEXT. RANDOM requests a random item; other modes request nothing.
     */
    public void setMediaPlayerStartBroker(){
        DataAodProgram dataAodProgram = globalApplication.getDataAodProgram();
        // The index must be valid in the current list; after each successful fetch it is 0.
        DataAodContentList dataAodContentList = globalApplication.getAodContentArrayList().get(aodContentArrayListIndex);
        if(playerMode.equalsIgnoreCase("ALL")) {
            if (dataAodContentList.getIsLastContent().equalsIgnoreCase("Y")) {
                requestAodContent(dataAodProgram.getProgramId(), "", "", "", "", "LISTENER_COMPLETED__OR__SEEKBAR_COMPLETED");
            } else {
                requestAodContent(dataAodProgram.getProgramId(), dataAodContentList.getContentId(), "NEXT", "", "", "LISTENER_COMPLETED__OR__SEEKBAR_COMPLETED");
            }
        }
        else if (playerMode.equalsIgnoreCase("RANDOM")) {
            requestAodContent(dataAodProgram.getProgramId(), dataAodContentList.getContentId(), "RANDOM", "", "", "LISTENER_COMPLETED__OR__SEEKBAR_COMPLETED");
        }
    }

    /**
     * RANDOM ignores direction, but the broker mode stays "BEFORE" either way. That mode pauses,
     * resets the seek bar and prepares the fetched item.
     */
    public void setBeforeAod(String programId, String contentId){
        if(playerMode.equalsIgnoreCase("RANDOM")) {
            requestAodContent(programId, contentId, "RANDOM", "", "", "BEFORE");
        }
        else{
            requestAodContent(programId, contentId, "BEFORE", "", "", "BEFORE");
        }
    }
    /**
     * Same rules as setBeforeAod, with "NEXT" as direction and broker mode.
     */
    public void setNextAod(String programId, String contentId){
        if(playerMode.equalsIgnoreCase("RANDOM")){
            requestAodContent( programId, contentId, "RANDOM",  "", "", "NEXT");
        }
        else{
            requestAodContent( programId, contentId, "NEXT",  "", "", "NEXT");
        }
    }

    public void setReleaseCpuWifiLock(){
        releaseCpuWifiLock();
    }

    /**
     * An empty from and mode reach the broker's resume branches. PAUSING or SEEKBAR_COMPLETED
     * start in place, and LISTENER_COMPLETED prepares again. The locks are taken afterwards, which
     * does nothing when they are already held.
     */
    public void setMediaPlayerStart(){
        mediaPlayerStartBroker("", "");
        acquireCpuWifiLock();
    }
    /**
     * Does not change mediaPlayerLastStatus; callers set PAUSING themselves, as the call-state
     * handlers do.
     */
    public void setMediaPlayerPause(){
        if(mediaPlayer != null) {
            mediaPlayer.pause();
        }
        releaseCpuWifiLock();
    }
    /**
     * After completion the player is not seeked, and the position is only stored for the next
     * prepare. A seek during play also stores it, and the next onPrepared or completion clears it.
     */
    public void setMediaPlayerSeekTo(int progress){
        if(!mediaPlayerLastStatus.equalsIgnoreCase("LISTENER_COMPLETED")){
            mediaPlayer.seekTo(progress);
        }
        startFromSeekTo = progress;
    }

    public int getDuration(){
        return aodDuration;
    }

    public void setIsProcessThreadLooping(boolean mode){
        this.isProcessThreadLooping = mode;
    }

    /**
     * Creates the player only when absent but attaches both listeners on every call.
     * setPrepareAsync calls this only when the player is null, so each new player gets one
     * listener pair.
     */
    public void initPlayer(){
        if(mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            // Runs when the async prepare ends: applies a pending seek, starts, reports PLAYING,
            // records the duration, takes the locks, starts polling and reports a play hit. The
            // duration listener is called without a null check, so it must be registered before
            // any prepare.
            @Override
            public void onPrepared(MediaPlayer mp) {
                if(startFromSeekTo > 0){
                    mp.seekTo(startFromSeekTo);
                }
                startFromSeekTo = 0;
                mp.start();
                if(onAodServicePlayStatusImageChangeListener != null){
                    onAodServicePlayStatusImageChangeListener.playStatusImageChange("PLAYING");
                }

                // setPrepareAsync zeroed aodDuration, so this reports once per prepared item.
                if(aodDuration == 0){
                    aodDuration = mp.getDuration();
                    onAodServiceGetDurationListener.getDuration(mp.getDuration());
                }
                mediaPlayerLastStatus = "PLAYING";
                mediaPlayerPreviousStatus = "PLAYING";
                acquireCpuWifiLock();
                ProcessThreadManage();
                // "aod" reports the current program and list item, and "aodLive" reports its live
                // program id. "scheduleLive" reports nothing here.
                if(aodServiceType.equalsIgnoreCase("aod")){
                    DataAodProgram dataAodProgram = globalApplication.getDataAodProgram();
                    DataAodContentList dataAodContentList = globalApplication.getAodContentArrayList().get(aodContentArrayListIndex);
                    library.playHit(dataAodProgram.getProgramId(), dataAodContentList.getContentId(), requestJson);
                }
                else if(aodServiceType.equalsIgnoreCase("aodLive")){
                    library.playHit(aodLiveProgramId, "", requestJson);
                }
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            // Resets the seek bar, shows PAUSING, drops the locks and marks LISTENER_COMPLETED,
            // leaving the previous status untouched. Example: mode ALL, previous status PLAYING,
            // and the current item flagged last "Y". setMediaPlayerStartBroker then requests with
            // an empty content id, and the fetched entry is prepared.
            @Override
            public void onCompletion(MediaPlayer mp) {
                startFromSeekTo = 0;
                // The seek-bar listener is called here and in the broker without a null check, so
                // it must be registered before playback starts.
                onAodServiceSetSeekBarProgressListener.setSeekBarProgress(0);
                if(mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                if(onAodServicePlayStatusImageChangeListener != null) {
                    onAodServicePlayStatusImageChangeListener.playStatusImageChange("PAUSING");
                }
                releaseCpuWifiLock();
                isSeekBarProgress = true;
                mediaPlayerLastStatus = "LISTENER_COMPLETED";
                if(playerMode.equalsIgnoreCase("ALL") || playerMode.equalsIgnoreCase("RANDOM")){
                    if(mediaPlayerPreviousStatus.equalsIgnoreCase("PLAYING")){
                        setMediaPlayerStartBroker();
                    }
                }
            }
        });
    }

    /**
     * Status moves to BUFFERING only when a status listener is registered. reset returns the
     * player to idle so a new data source can be set, and aodDuration is zeroed so onPrepared
     * reports the new length.
     */
    public void setPrepareAsync(){
        if(onAodServicePlayStatusImageChangeListener != null) {
            onAodServicePlayStatusImageChangeListener.playStatusImageChange("BUFFERING");
            mediaPlayerLastStatus = "BUFFERING";
            mediaPlayerPreviousStatus = "BUFFERING";
        }
        if(mediaPlayer == null) {
            initPlayer();
        }
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            aodDuration = 0;
            mediaPlayer.setDataSource(aodUrl);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayerLastStatus = "INIT";
            mediaPlayerPreviousStatus = "INIT";
            if(onAodServicePlayStatusImageChangeListener != null) {
                onAodServicePlayStatusImageChangeListener.playStatusImageChange("PAUSING");
            }
        }
    }

    /**
     * Chooses the action from the service type, then from ("LIST", "MINI" or anything else), then
     * mode, then mediaPlayerLastStatus. Resuming paths call start on the existing player.
     * Switching paths reset the UI and call setPrepareAsync, whose result arrives in onPrepared.
     */
    private void mediaPlayerStartBroker(String from, String mode){
        if(aodServiceType.equalsIgnoreCase("aod")) { //aod
            if(from.equalsIgnoreCase("LIST")){
                // The same item was picked again. PLAYING does nothing, and PAUSING and
                // SEEKBAR_COMPLETED resume in place. LISTENER_COMPLETED prepares the unchanged
                // aodUrl, so a stored startFromSeekTo applies.
                if(mode.equalsIgnoreCase("SAME_START")){
                    if(mediaPlayerLastStatus.equalsIgnoreCase("PLAYING")){

                    }
                    else if(mediaPlayerLastStatus.equalsIgnoreCase("PAUSING")){
                        mediaPlayer.start();
                        if(onAodServicePlayStatusImageChangeListener != null) {
                            onAodServicePlayStatusImageChangeListener.playStatusImageChange("PLAYING");
                        }
                        mediaPlayerLastStatus = "PLAYING";
                        mediaPlayerPreviousStatus = "PLAYING";
                        acquireCpuWifiLock();
                    }
                    else if(mediaPlayerLastStatus.equalsIgnoreCase("LISTENER_COMPLETED")){
                        setPrepareAsync();
                    }
                    else if(mediaPlayerLastStatus.equalsIgnoreCase("SEEKBAR_COMPLETED")){
                        mediaPlayer.start();
                        if(onAodServicePlayStatusImageChangeListener != null) {
                            onAodServicePlayStatusImageChangeListener.playStatusImageChange("PLAYING");
                        }
                        mediaPlayerLastStatus = "PLAYING";
                        mediaPlayerPreviousStatus = "PLAYING";
                        acquireCpuWifiLock();
                    }
                }
                else{
                    // A different item was picked from the list: stop, clear any stored seek,
                    // reset the UI and locks, then prepare the entry at aodContentArrayListIndex.
                    if(mediaPlayer.isPlaying()){
                        mediaPlayer.stop();
                    }
                    startFromSeekTo = 0;
                    onAodServiceSetSeekBarProgressListener.setSeekBarProgress(0);
                    if(onAodServicePlayStatusImageChangeListener != null) {
                        onAodServicePlayStatusImageChangeListener.playStatusImageChange("PAUSING");
                    }
                    releaseCpuWifiLock();
                    // The selected entry's content URL replaces aodUrl before preparing.
                    aodUrl = globalApplication.getAodContentArrayList().get(aodContentArrayListIndex).getContentUrl();
                    setPrepareAsync();
                }
            }
            else if(from.equalsIgnoreCase("MINI")){

            }
            else{
                // Previous or next works like a list switch but pauses instead of stopping.
                // setPrepareAsync's reset follows in both cases.
                if(mode.equalsIgnoreCase("NEXT") || mode.equalsIgnoreCase("BEFORE")){
                    if(mediaPlayer.isPlaying()){
                        mediaPlayer.pause();
                    }
                    startFromSeekTo = 0;
                    onAodServiceSetSeekBarProgressListener.setSeekBarProgress(0);
                    if(onAodServicePlayStatusImageChangeListener != null) {
                        onAodServicePlayStatusImageChangeListener.playStatusImageChange("PAUSING");
                    }
                    releaseCpuWifiLock();
                    aodUrl = globalApplication.getAodContentArrayList().get(aodContentArrayListIndex).getContentUrl();
                    setPrepareAsync();
                }
                else if(mode.equalsIgnoreCase("LISTENER_COMPLETED__OR__SEEKBAR_COMPLETED")){
                    if(mediaPlayerLastStatus.equalsIgnoreCase("LISTENER_COMPLETED")){
                        if(playerMode.equalsIgnoreCase("ALL") || playerMode.equalsIgnoreCase("RANDOM")){
                            aodUrl = globalApplication.getAodContentArrayList().get(aodContentArrayListIndex).getContentUrl();
                            setPrepareAsync();
                        }
                    }
                    else if(mediaPlayerLastStatus.equalsIgnoreCase("SEEKBAR_COMPLETED")){
                        if(playerMode.equalsIgnoreCase("ALL") || playerMode.equalsIgnoreCase("RANDOM")){
                            aodUrl = globalApplication.getAodContentArrayList().get(aodContentArrayListIndex).getContentUrl();
                            setPrepareAsync();
                        }
                    }
                }
                else{
                    // A plain start request (empty mode) resumes according to the status. The
                    // PAUSING branch leaves the locks to its caller, as setMediaPlayerStart takes
                    // them afterwards.
                    if(mediaPlayerLastStatus.equalsIgnoreCase("PLAYING")){

                    }
                    else if(mediaPlayerLastStatus.equalsIgnoreCase("PAUSING")){
                        mediaPlayer.start();
                        if(onAodServicePlayStatusImageChangeListener != null) {
                            onAodServicePlayStatusImageChangeListener.playStatusImageChange("PLAYING");
                        }
                        mediaPlayerLastStatus = "PLAYING";
                        mediaPlayerPreviousStatus = "PLAYING";
                    }
                    else if(mediaPlayerLastStatus.equalsIgnoreCase("LISTENER_COMPLETED")){
                        setPrepareAsync();
                    }
                    else if(mediaPlayerLastStatus.equalsIgnoreCase("SEEKBAR_COMPLETED")){
                        mediaPlayer.start();
                        if(onAodServicePlayStatusImageChangeListener != null) {
                            onAodServicePlayStatusImageChangeListener.playStatusImageChange("PLAYING");
                        }
                        mediaPlayerLastStatus = "PLAYING";
                        mediaPlayerPreviousStatus = "PLAYING";
                        acquireCpuWifiLock();
                    }
                }
            }
        }
        else if(aodServiceType.equalsIgnoreCase("scheduleLive")) { //schedule live
            if(from.equalsIgnoreCase("LIST")){
                if(mode.equalsIgnoreCase("SAME_START")){
                    if(mediaPlayerLastStatus.equalsIgnoreCase("INIT")){
                        setPrepareAsync();
                    }
                    else if(mediaPlayerLastStatus.equalsIgnoreCase("PLAYING")){

                    }

                    else if(mediaPlayerLastStatus.equalsIgnoreCase("PAUSING")){
                        setPrepareAsync();
                    }
                }
                else{
                    setPrepareAsync();
                }
            }
            else{
                if(mediaPlayerLastStatus.equalsIgnoreCase("INIT")){
                    setPrepareAsync();
                }
                else if(mediaPlayerLastStatus.equalsIgnoreCase("PLAYING")){

                }
                else if(mediaPlayerLastStatus.equalsIgnoreCase("PAUSING")){
                    mediaPlayer.start();
                    if(onAodServicePlayStatusImageChangeListener != null) {
                        onAodServicePlayStatusImageChangeListener.playStatusImageChange("PLAYING");
                    }
                    mediaPlayerLastStatus = "PLAYING";
                    mediaPlayerPreviousStatus = "PLAYING";
                }
            }
        }
        else{ //aod Live
            if(from.equalsIgnoreCase("LIST")){
                if(mode.equalsIgnoreCase("SAME_START")){
                    if(mediaPlayerLastStatus.equalsIgnoreCase("INIT")){
                        setPrepareAsync();
                    }
                    else if(mediaPlayerLastStatus.equalsIgnoreCase("PLAYING")){

                    }

                    else if(mediaPlayerLastStatus.equalsIgnoreCase("PAUSING")){
                        setPrepareAsync();
                    }
                }
                else{
                    setPrepareAsync();
                }
            }
            else{
                if(mediaPlayerLastStatus.equalsIgnoreCase("INIT")){
                    setPrepareAsync();
                }
                else if(mediaPlayerLastStatus.equalsIgnoreCase("PLAYING")){

                }

                else if(mediaPlayerLastStatus.equalsIgnoreCase("PAUSING")){
                    mediaPlayer.start();
                    if(onAodServicePlayStatusImageChangeListener != null) {
                        onAodServicePlayStatusImageChangeListener.playStatusImageChange("PLAYING");
                    }
                    mediaPlayerLastStatus = "PLAYING";
                    mediaPlayerPreviousStatus = "PLAYING";
                }
            }
        }
    }

    /**
     * Fetches the programme for the stored next date and time and the broadcast number. On "OK" it
     * notifies the listener and moves the watch point to that programme's broadcast date and end
     * time, so the timer fetches again when it ends. "NO" leaves the watch point unchanged. The
     * change listener must be registered before this runs.
     */
    public void requestScheduleLiveContent(){
        if(requestJson == null){
            requestJson = new RequestJson(context);
        }
        DataScheduleLive dataScheduleLive  = globalApplication.getDataScheduleLive();
        HashMap<String, String> parameter = library.getScheduleLiveContentParameter(aodLiveScheduleProgramId, scheduleLiveNextStartDate, scheduleLiveNextStartTime, dataScheduleLive.getBroadNo(), "ScheduleLiveContent");
        // Static flag marking a request in flight, raised before both kinds of fetch.
        MainActivity.isRequestLoading = true;
        requestJson.requestWithParameterAndFetchData("http://cms.media-portal.example/api/app_proc/get_schedule_content2", "ScheduleLiveContent", "UPDATE", parameter, true);
        requestJson.setOnRequestScheduleLiveContentResultListener(new RequestJson.OnRequestScheduleLiveContentResultListener() {
            @Override
            public void requestScheduleLiveContentResult(String contentResult) {
                if(contentResult.equalsIgnoreCase("OK")){
                    onAodServiceScheduleLiveContentChangeListener.scheduleLiveContentChange();
                    DataScheduleLiveContent dataScheduleLiveContent = globalApplication.getDataScheduleLiveContent();
                    scheduleLiveNextStartDate = dataScheduleLiveContent.getContentBroadDate();
                    scheduleLiveNextStartTime = dataScheduleLiveContent.getContentEndTime();
                }
                else if(contentResult.equalsIgnoreCase("NO")){

                }
            }
        });
    }

    /**
     * Fetches one content entry into the application's lists. Only mode "LIST" forwards from and
     * aodStartMode to the broker. "BEFORE", "NEXT" and the completion tag pass themselves as the
     * broker mode. Any other mode only notifies the change listener.
     */
    public void requestAodContent(String programId, String contentId, String moveType, String from, String aodStartMode, String mode){
        if(requestJson == null){
            requestJson = new RequestJson(context);
        }
        HashMap<String, String> parameter = library.getAodContentParameter(programId, contentId, moveType, "AodContentList");
        MainActivity.isRequestLoading = true;
        requestJson.requestWithParameterAndFetchData("http://cms.media-portal.example/api/app_proc/medialist4", "AodContentList", "UPDATE", parameter, true);
        requestJson.setOnRequestAodContentResultListener(new RequestJson.OnRequestAodContentResultListener() {
            @Override
            public void requestAodContentResult(String contentResult) {
                if(contentResult.equalsIgnoreCase("OK")){
                    // Success needs exactly one id in the fetched list, so index 0 is the loaded
                    // item. Zero or several ids give "NODATA".
                    if(globalApplication.getAodContentIdArrayList().size() == 1){
                        aodContentArrayListIndex = 0;
                        onAodServiceAodContentChangeListener.aodContentChange(contentResult, aodContentArrayListIndex);
                        if(mode.equalsIgnoreCase("LIST")){
                            mediaPlayerStartBroker(from, aodStartMode);
                        }
                        else if(mode.equalsIgnoreCase("BEFORE") || mode.equalsIgnoreCase("NEXT")){
                            mediaPlayerStartBroker(from, mode);
                        }
                        else if(mode.equalsIgnoreCase("LISTENER_COMPLETED__OR__SEEKBAR_COMPLETED")){
                            mediaPlayerStartBroker(from, mode);
                        }
                    }
                    else{
                        onAodServiceAodContentChangeListener.aodContentChange("NODATA", -1);
                    }
                }
                else{
                    onAodServiceAodContentChangeListener.aodContentChange(contentResult, -1);
                }
            }
        });
    }

    /**
     * Polling runs for on-demand items only. The thread object is created once and started only
     * while it is not alive.
     */
    public void ProcessThreadManage(){
        if(aodServiceType.equalsIgnoreCase("aod")) {
            if(processThread == null) {
                processThread = new ProcessThread();
            }
            if(!processThread.isAlive()){
                processThread.start();
            }
        }
    }

    /**
     * Every 500 ms while the player plays, posts a UI update to the main thread. The update fills
     * in a still-unknown duration and reports positive positions, moving the seek bar only while
     * isSeekBarProgress is true.
     */
    class ProcessThread extends Thread{
        @Override
        public void run() {
            while (isProcessThreadLooping){
                // A local copy, so a release that nulls the field between checks cannot null this
                // reference. A released player can still throw IllegalStateException, which is
                // caught.
                MediaPlayer player = mediaPlayer;
                if(player != null) {
                    try {
                        if (player.isPlaying()) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Checked again on the main thread because the player may be
                                    // released after the post.
                                    if (mediaPlayer != null) {
                                        if(aodDuration == 0 && mediaPlayer.getDuration() > 0 && mediaPlayer.isPlaying()){
                                            aodDuration = mediaPlayer.getDuration();
                                            onAodServiceGetDurationListener.getDuration(mediaPlayer.getDuration());
                                        }
                                        int currentPosition = mediaPlayer.getCurrentPosition();
                                        if(currentPosition > 0){
                                            onAodServiceGetCurrentPositionListener.getCurrentPosition(currentPosition);
                                            if(isSeekBarProgress){
                                                onAodServiceSetSeekBarProgressListener.setSeekBarProgress(currentPosition);
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs on the timer's thread once per second. When
     * Utility.validateBetweenTimeZoneCompareWithUtc accepts the stored date and time for the
     * configured offset, the fetch is posted to the main thread.
     */
    public TimerTask getScheduleLiveContentTimerTask ()  {
        return new TimerTask() {
            @Override
            public void run() {
                String timeZoneGap = globalApplication.getConfigMap().get("app_time_zone_hour");
                if(Utility.validateBetweenTimeZoneCompareWithUtc(scheduleLiveNextStartDate, scheduleLiveNextStartTime, timeZoneGap)){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            requestScheduleLiveContent();
                        }
                    });
                }
            }
        };
    }

    /**
     * Stops future runs of the current task only. The field keeps the cancelled task, and the
     * timer stays usable.
     */
    public void cancelScheduleLiveContentTimerTask(){
        if(scheduleLiveContentTimerTask != null) {
            scheduleLiveContentTimerTask.cancel();
        }
    }

    public void setOnAodServiceGetDurationListener(OnAodServiceGetDurationListener eventListener){
        this.onAodServiceGetDurationListener = eventListener;
    }

    public void setOnAodServiceGetCurrentPositionListener(OnAodServiceGetCurrentPositionListener eventListener){
        this.onAodServiceGetCurrentPositionListener = eventListener;
    }

    public void setOnAodServiceSetSeekBarProgressListener(OnAodServiceSetSeekBarProgressListener eventListener){
        this.onAodServiceSetSeekBarProgressListener = eventListener;
    }

    public void setOnAodServiceContentArrayIndexListener(OnAodServiceContentArrayIndexListener eventListener){
        this.onAodServiceContentArrayIndexListener = eventListener;
    }

    public void setOnAodServicePlayStatusImageChangeListener(OnAodServicePlayStatusImageChangeListener eventListener){
        this.onAodServicePlayStatusImageChangeListener = eventListener;
    }

    public void setOnAodServiceScheduleLiveContentChangeListener(OnAodServiceScheduleLiveContentChangeListener eventListener){
        this.onAodServiceScheduleLiveContentChangeListener = eventListener;
    }

    public void setOnAodServiceAodContentChangeListener(OnAodServiceAodContentChangeListener eventListener){
        this.onAodServiceAodContentChangeListener = eventListener;
    }

    /**
     * The partial wake lock keeps the CPU running with the screen off, and the Wi-Fi lock keeps
     * the radio on while streaming. Each is created and acquired only when its field is null, so
     * one release balances it.
     */
    public void acquireCpuWifiLock(){
        if(cpuWakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (pm != null) {
                cpuWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "myapp:WAKELOCK_CPU");
            }
            cpuWakeLock.acquire();
        }
        if(wifiLock == null) {
            WifiManager wifim = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifim != null) {
                wifiLock = wifim.createWifiLock(WifiManager.WIFI_MODE_FULL, "WAKELOCK_WIFI");
            }
            wifiLock.acquire();
        }
    }

    /**
     * Nulling lets the next acquire create fresh locks; with nothing held, the call does nothing.
     */
    public void releaseCpuWifiLock(){
        if(cpuWakeLock != null){
            cpuWakeLock.release();
            cpuWakeLock = null;
        }
        if(wifiLock != null){
            wifiLock.release();
            wifiLock = null;
        }
    }

    /**
     * After release the field is null, so the next setPrepareAsync builds a new player through
     * initPlayer.
     */
    public void releaseMediaPlayer(){
        if(mediaPlayer != null){
            if(mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Creates the helpers and the application reference that the other methods use, then goes
     * foreground with notification id 1, whose tap opens NotificationBrokerActivity. From O a
     * low-importance channel without a badge must exist first. From S the PendingIntent must
     * declare its mutability, hence FLAG_IMMUTABLE.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        requestJson = new RequestJson(context);
        utility = new Utility();
        library = new Library(context);
        globalApplication = (GlobalApplication)context.getApplicationContext();

        Intent bIntent;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = getString(R.string.aod_channel_id);
            String CHANNEL_NAME = getString(R.string.aod_notification_name);
            bIntent = new Intent(this, NotificationBrokerActivity.class);
            bIntent.setAction(Intent.ACTION_MAIN);
            bIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            bIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            bIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            bIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // Tells the opened activity, under "LockScreen_INFORMATION", that the tap came from
            // this service.
            Bundle bundle = new Bundle();
            bundle.putString("from", "AodService");
            bIntent.putExtra("LockScreen_INFORMATION", bundle);
            PendingIntent aodPendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                aodPendingIntent = PendingIntent.getActivity(this, 0, bIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                aodPendingIntent = PendingIntent.getActivity(this, 0, bIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            channel.setShowBadge(false);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
            Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setContentTitle("은혜와 감동 채널! Example Radio!!")
                    .setSmallIcon(R.mipmap.notification_icon)
                    .setContentIntent(aodPendingIntent)
                    .setChannelId(CHANNEL_ID)
                    .build();

            startForeground(1, notification);
        }
        else{
                // Below O there are no notification channels, so NotificationCompat does not use
                // this id.
                String CHANNEL_ID = getString(R.string.app_name);
                bIntent = new Intent(this, NotificationBrokerActivity.class);
                bIntent.setAction(Intent.ACTION_MAIN);
                bIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                bIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                bIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                bIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                PendingIntent aodPendingIntent = PendingIntent.getActivity(this, 0, bIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setContentTitle("은혜와 감동 채널! Example Radio!!")
                        .setSmallIcon(R.mipmap.notification_icon)
                        .setContentIntent(aodPendingIntent)
                        .setChannelId(CHANNEL_ID).build();

                startForeground(1, notification);
        }

    }

    /**
     * Registers the call-state hook once; later start commands find it already set. From S the
     * callback runs on the main executor and is registered only if the main activity reports
     * READ_PHONE_STATE. Below S the listener is registered regardless and checks the permission on
     * each event. START_STICKY asks the system to recreate the service after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (aodPhoneStateCallback == null) {
                if(globalApplication.mainActivity != null && globalApplication.mainActivity.isCustomizedPermission("READ_PHONE_STATE")) {
                    aodPhoneStateCallback = new AodPhoneStateCallback();
                    telephonyManager.registerTelephonyCallback(getMainExecutor(), aodPhoneStateCallback);
                }
            }
        }
        else{
            if (aodPhoneStateListener == null) {
                aodPhoneStateListener = new AodPhoneStateListener();
                telephonyManager.listen(aodPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Tears down in order: locks, player, schedule task, the timer itself, polling, then the
     * call-state hook chosen by API level.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseCpuWifiLock();
        releaseMediaPlayer();
        cancelScheduleLiveContentTimerTask();
        timer.cancel();
        isProcessThreadLooping = false;
        if(telephonyManager != null) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if(aodPhoneStateCallback != null) {
                    telephonyManager.unregisterTelephonyCallback(aodPhoneStateCallback);
                    aodPhoneStateCallback = null;
                }
            }
            else if(aodPhoneStateListener != null) {
                telephonyManager.listen(aodPhoneStateListener, PhoneStateListener.LISTEN_NONE);
                aodPhoneStateListener = null;
            }
        }
    }

    /**
     * A ring while PLAYING pauses, marks PAUSING and sets the flag, and the next IDLE resumes
     * through setMediaPlayerStart only when the flag is set. OFFHOOK changes nothing, so an
     * answered call stays paused until it ends.
     */
    class AodPhoneStateListener extends PhoneStateListener{
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            if(globalApplication.mainActivity != null) {
                if (globalApplication.mainActivity.isCustomizedPermission("READ_PHONE_STATE")) {
                    switch (state) {
                        case TelephonyManager.CALL_STATE_IDLE:
                            if(mediaPlayerLastStatus.equalsIgnoreCase("PAUSING") && isAodPalyerPlayingWhenCalling){
                                setMediaPlayerStart();
                                isAodPalyerPlayingWhenCalling = false;
                                if (onAodServicePlayStatusImageChangeListener != null) {
                                    onAodServicePlayStatusImageChangeListener.playStatusImageChange("PLAYING");
                                }
                            }
                            break;
                        case TelephonyManager.CALL_STATE_OFFHOOK:
                            break;
                        case TelephonyManager.CALL_STATE_RINGING:
                            if(globalApplication.aodService != null){
                                if(mediaPlayerLastStatus.equalsIgnoreCase("PLAYING")){
                                    isAodPalyerPlayingWhenCalling = true;
                                    setMediaPlayerPause();
                                    mediaPlayerLastStatus = "PAUSING";
                                    mediaPlayerPreviousStatus = "PAUSING";
                                    if (onAodServicePlayStatusImageChangeListener != null) {
                                        onAodServicePlayStatusImageChangeListener.playStatusImageChange("PAUSING");
                                    }
                                }
                            }
                            break;
                    }
                }
            }
        }
    }

    /**
     * Same pause and resume rules as AodPhoneStateListener, for API S and later, delivered on the
     * main executor.
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    class AodPhoneStateCallback extends TelephonyCallback implements TelephonyCallback.CallStateListener{

        @Override
        public void onCallStateChanged(int state) {
            if(globalApplication.mainActivity != null) {
                if (globalApplication.mainActivity.isCustomizedPermission("READ_PHONE_STATE")) {
                    switch (state) {
                        case TelephonyManager.CALL_STATE_IDLE:
                            if(mediaPlayerLastStatus.equalsIgnoreCase("PAUSING") && isAodPalyerPlayingWhenCalling){
                                setMediaPlayerStart();
                                isAodPalyerPlayingWhenCalling = false;
                                if (onAodServicePlayStatusImageChangeListener != null) {
                                    onAodServicePlayStatusImageChangeListener.playStatusImageChange("PLAYING");
                                }
                            }
                            break;
                        case TelephonyManager.CALL_STATE_OFFHOOK:
                            break;
                        case TelephonyManager.CALL_STATE_RINGING:
                            if(globalApplication.aodService != null){
                                if(mediaPlayerLastStatus.equalsIgnoreCase("PLAYING")){
                                    isAodPalyerPlayingWhenCalling = true;
                                    setMediaPlayerPause();
                                    mediaPlayerLastStatus = "PAUSING";
                                    mediaPlayerPreviousStatus = "PAUSING";
                                    if (onAodServicePlayStatusImageChangeListener != null) {
                                        onAodServicePlayStatusImageChangeListener.playStatusImageChange("PAUSING");
                                    }
                                }
                            }
                            break;
                    }
                }
            }
        }
    }
}

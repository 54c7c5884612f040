/*
 * Plays a video-on-demand item or a live stream through a MediaPlayer drawn on a SurfaceView, with
 * a WebView page for the program below it, favorite, subscribe and share buttons, and a right-hand
 * drawer for reading and writing comments. onCreate reads the launch bundle and wires the
 * listeners, but playback only begins in surfaceCreated. That method calls showVodPlayer or
 * showLivePlayer, which fetch data through RequestJson and then reach mediaPlayerStartBroker; the
 * broker picks a URL and calls setPrepareAsync. Playback state lives in three string fields that
 * the touch, seek-bar, completion and broker code read and write. A background ProcessThread
 * samples the position once a second and posts ProcessRunnable to the UI thread, which moves the
 * seek bar and auto-hides the control panel. closeVodPlayerActivity stops that loop and returns
 * the current program, content and list index to the caller.
 */
package cts.Joyphilippines.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.IOException;
import java.util.HashMap;

/**
 * Implements SurfaceHolder.Callback because the MediaPlayer can only be given a display once the
 * surface exists, so surfaceCreated, not onCreate, is where playback is started or resumed.
 */
public class VodPlayerActivity extends AppCompatActivity implements SurfaceHolder.Callback{
    DrawerLayout rootDrawerLayout;
    RelativeLayout replyDrawerViewRelativeLayout;
    FrameLayout videoFrameLayout;
    SurfaceView surfaceView;
    RelativeLayout videoControlPanelRelativeLayout;

    ImageView backImageView;
    TextView vodPlayerScreenTitleTextView;
    ImageView vodPlayerScreenFavoriteImageView;
    ImageView vodPlayerScreenShareImageView;

    RelativeLayout vodPlayerScreenBannerRelativeLayout;
    ImageView vodPlayerScreenBannerImageView;


    ImageView playPauseImageView;
    ProgressBar progressBar;
    SeekBar seekBar;
    TextView currentPositionTextView;
    TextView durationTextView;
    TextView vodPlayerInfoProgramTitleTextView;
    TextView vodPlayerInfoContentTitleTextView;
    ImageView vodPlayerFavoriteImageView;
    TextView vodPlayerFavoriteTextView;
    ImageView vodPlayerSeparateImageView;
    ImageView vodPlayerReplyImageView;
    TextView vodPlayerReplyTextView;
    ImageView vodPlayerSubscribeImageView;
    ImageView vodPlayerShareImageView;
    FrameLayout webViewFrameLayout;
    ProgressBar webViewProgressBar;

    /**
     * Anonymous listeners below need the activity as a Context, and inside them `this` refers to
     * the listener, so they use this field instead.
     */
    Activity activity = this;
    GlobalApplication globalApplication;
    /**
     * Filled by mediaPlayerStartBroker from the content list entry or the live data; while it is
     * empty, releasing the seek bar only snaps it back to zero.
     */
    String vodUrl = "";
    String vodType = "";
    /**
     * Values seen in this class are OUTER_LIST, OUTER_MINI and INNER (the WebView link path);
     * requestVodContentList and mediaPlayerStartBroker branch on it to decide whether to refetch
     * the content list and whether to reload the stream.
     */
    String fromWhere = "OUTER_LIST";
    /**
     * "ONE" plays a single content item; "ALL" makes completion advance through the shared content
     * list via getVodContentArrayListIndex until it runs off the end.
     */
    public String vodPlayerMode = "ONE";

    String vodProgramId = "";
    String vodContentId = "";
    /**
     * SAME_START when the requested program (and content, for VOD) matches what MainActivity or
     * this player already holds, OTHER_START otherwise; the broker uses it to choose between
     * resuming and loading a new URL.
     */
    String vodStartMode = "OTHER_START";
    /**
     * Index into globalApplication's VOD content list; getVodContentArrayListIndex sets it to -1
     * after the last item, which the broker reads as the end of an ALL playlist.
     */
    int vodContentArrayListIndex = 0;
    /**
     * "1" when the local database records a like for the current program and content; each
     * favorite tap replaces it with the value returned by insertAndDeleteGood.
     */
    String vodFavoriteState = "0";
    String vodSubscribeState = "0";
    RequestJson requestJson = null;
    Utility utility = null;
    Library library = null;
    ListViewImageLoader listViewImageLoader = null;

    String programSbannerUrl = "";
    String programSbannerInout = "";
    /**
     * Read from SharedPreferences in onCreate; the orientation listener compares device angles
     * against this mode before handing rotation back to the sensor.
     */
    String initScreenXmlMode = "PORTRAIT";
    /**
     * Updated by onConfigurationChanged; the system UI listener reads it to re-hide the bars only
     * in landscape.
     */
    String deviceOrientationMode = "PORTRAIT";


    OrientationEventListener orientEventListener;
    public SurfaceHolder surfaceHolder = null;
    public MediaPlayer mediaPlayer = null;
    /**
     * setPrepareAsync only attaches the display and data source when this is true, so nothing is
     * prepared before surfaceCreated or after surfaceDestroyed.
     */
    public boolean isSurfaceHolderCreated = false;
    /**
     * Values used are INIT, PLAYING, PAUSING, LISTENER_COMPLETED and SEEKBAR_COMPLETED; the
     * broker's default branch chooses prepare, resume or advance from the "last" field.
     */
    public String mediaPlayerStatus = "INIT";
    public String mediaPlayerLastStatus = "INIT";
    /**
     * The seek-bar end case rewrites the current and last status but not this one, so it still
     * tells whether playback was running before the drag reached the end; in ALL mode that decides
     * whether to go on to the next item.
     */
    public String mediaPlayerPreviousStatus = "INIT";
    /**
     * Set by onRestart and cleared in onPrepared; while true the broker just re-prepares the same
     * vodUrl, and onPrepared seeks back to the seek bar's position instead of choosing new
     * content.
     */
    boolean isActivityRestart = false;

    private ProcessThread processThread = null;
    /**
     * Created on the UI thread, so runnables posted from ProcessThread run on the UI thread where
     * views may be touched.
     */
    private Handler processHandler = new Handler();
    private ProcessRunnable processRunnable = new ProcessRunnable();
    /**
     * The only stop signal for ProcessThread; closing paths and onDestroy set it to false.
     */
    boolean isProcessThreadLooping = true;
    /**
     * Written by ProcessThread and read by ProcessRunnable on the UI thread.
     */
    int mediaPlayerCurrentPosition = 0;
    /**
     * Time in milliseconds when the control panel was last shown or used; zero disables auto-hide,
     * otherwise ProcessRunnable hides the panel 5000 ms after this time.
     */
    long touchSurfaceViewControlTime = 0;
    /**
     * False while the user drags the seek bar, so the once-a-second update does not pull the thumb
     * away from the finger.
     */
    private boolean isSeekBarProgress = true;

    public String nowReplyVodProgramId = "";
    DrawerReplyListAdapter drawerReplyListAdapter = null;
    ReplyJson replyJson = null;
    /**
     * Guards every reply request: open, refresh, paging, write, delete and block each set it, and
     * only the reply result listeners clear it, so scroll events cannot fire overlapping requests.
     */
    boolean isReplyLoading = false;
    /**
     * Set from the "last" value of each list result; paging only continues while it is "NO".
     */
    String isLastReply = "NO";
    /**
     * Position in the shared reply list to remove once a DELETE result comes back OK.
     */
    int selectedReplyIdArrayIndex = 0;
    int replyTotalCount = 0;
    SwipeRefreshLayout replySwipeRefreshLayout;
    ListView replyListView;
    ProgressBar replyMoreProgressBar;
    RelativeLayout replyWriteRelativeLayout;
    EditText replyWriteEditText;
    TextView replyWriteTextView;
    ImageView replyWriteImageView;
    TextView replyTopTextView;
    ProgressBar replyProgressBar;
    /**
     * Footer view with a spinner, inflated once and reused: added when a MORE page is requested
     * and removed when that page arrives.
     */
    View moreListView = null;
    /**
     * "1" when this program allows comments; combined with the global app_comment setting here and
     * again after rotation to decide whether the drawer is unlocked.
     */
    String menuReplyFlag = "0";

    public static final int REQUEST_CODE_VOD_UGC_PAGE = 4;
    ActivityResultLauncher<Intent> activityResultLauncher;
    AlertDialogFragment alertDialogFragment = null;

    WebView webView;

    ColorStateList originalTextViewColor = null;
    /**
     * Remembered before a subscription DELETE request, because the result callback needs the old
     * id to remove the local row.
     */
    String selectedSubscribeId = "0";
    /**
     * Set while a favorite scale animation runs; favorite taps during that time neither restart
     * the animation nor send another request.
     */
    boolean isVodFavoriteImageViewAnimating = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_player);
        // Keeps the display awake during playback; the pause, completion and seek-to-end paths
        // clear the flag and the start paths add it back.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        globalApplication = ((GlobalApplication) getApplicationContext());
        // Registers this instance with the application object so other components can reach the
        // player; onDestroy sets it back to null.
        globalApplication.setVodPlayerActivity(this);
        DataInfo dataInfo = globalApplication.getDataInfo();

        requestJson = new RequestJson(this);
        utility = new Utility(getApplicationContext());
        library = new Library(getApplicationContext());

        // If the audio service is playing, it is paused and marked PAUSING so two streams do not
        // play at once, and its live-content timer is cancelled while video is shown.
        if(globalApplication.aodService != null){
            if(globalApplication.aodService.getMediaPlayerLastStatus().equalsIgnoreCase("PLAYING")){
                globalApplication.aodService.setMediaPlayerPause();
                globalApplication.aodService.setMediaPlayerLastStatus("PAUSING");
                globalApplication.aodService.setMediaPlayerPreviousStatus("PAUSING");
            }
            globalApplication.aodService.cancelScheduleLiveContentTimerTask();
        }

        // The launching intent must carry this bundle; the five values read here feed the first
        // request made in surfaceCreated.
        Bundle bundle = getIntent().getBundleExtra("VOD_INFORMATION");
        vodType = bundle.getString("vodType");
        fromWhere = bundle.getString("fromWhere");
        vodPlayerMode = bundle.getString("playerMode");
        vodProgramId = bundle.getString("vodProgramId");
        vodContentId = bundle.getString("vodContentId");


        rootDrawerLayout = (DrawerLayout) findViewById(R.id.rootDrawerLayout);
        replyDrawerViewRelativeLayout = (RelativeLayout) findViewById(R.id.replyDrawerViewRelativeLayout);
        videoFrameLayout = (FrameLayout) findViewById(R.id.videoFrameLayout);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        videoControlPanelRelativeLayout = (RelativeLayout) findViewById(R.id.videoControlPanelRelativeLayout);

        backImageView = (ImageView) findViewById(R.id.backImageView);
        vodPlayerScreenTitleTextView = (TextView) findViewById(R.id.vodPlayerScreenTitleTextView);
        vodPlayerScreenFavoriteImageView = (ImageView) findViewById(R.id.vodPlayerScreenFavoriteImageView);
        vodPlayerScreenShareImageView = (ImageView) findViewById(R.id.vodPlayerScreenShareImageView);

        vodPlayerScreenBannerRelativeLayout = (RelativeLayout) findViewById(R.id.vodPlayerScreenBannerRelativeLayout);
        vodPlayerScreenBannerImageView = (ImageView) findViewById(R.id.vodPlayerScreenBannerImageView);


        playPauseImageView = (ImageView) findViewById(R.id.playPauseImageView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        currentPositionTextView = (TextView) findViewById(R.id.currentPositionTextView);
        durationTextView = (TextView) findViewById(R.id.durationTextView);
        vodPlayerInfoProgramTitleTextView = (TextView) findViewById(R.id.vodPlayerInfoProgramTitleTextView);
        vodPlayerInfoContentTitleTextView = (TextView) findViewById(R.id.vodPlayerInfoContentTitleTextView);
        vodPlayerFavoriteImageView = (ImageView) findViewById(R.id.vodPlayerFavoriteImageView);
        vodPlayerFavoriteTextView = (TextView) findViewById(R.id.vodPlayerFavoriteTextView);
        vodPlayerSeparateImageView = (ImageView) findViewById(R.id.vodPlayerSeparateImageView);
        vodPlayerReplyImageView = (ImageView) findViewById(R.id.vodPlayerReplyImageView);
        vodPlayerReplyTextView = (TextView) findViewById(R.id.vodPlayerReplyTextView);
        vodPlayerSubscribeImageView = (ImageView) findViewById(R.id.vodPlayerSubscribeImageView);
        vodPlayerShareImageView = (ImageView) findViewById(R.id.vodPlayerShareImageView);
        originalTextViewColor = vodPlayerFavoriteTextView.getTextColors();

        // Selected state is what lets a marquee ellipsize set in the layout scroll long titles.
        vodPlayerScreenTitleTextView.setSelected(true);
        vodPlayerInfoContentTitleTextView.setSelected(true);


        // Visibility 0 means the system bars have come back, for example after a swipe; in
        // landscape they are hidden again at once to keep the video fullscreen.
        activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if (visibility == 0) {
                    if(deviceOrientationMode.equalsIgnoreCase("LANDSCAPE")){
                        utility.hideSystemUI(activity, rootDrawerLayout);
                    }
                }
            }
        });

        // webView 만들기
        webViewFrameLayout = (FrameLayout)findViewById(R.id.webViewFrameLayout);
        webViewProgressBar = (ProgressBar)findViewById(R.id.webViewProgressBar);

        // Built in code with the application context and placed in the frame layout; onPause and
        // onResume pause and resume its timers and onDestroy destroys it.
        webView = new WebView(getApplicationContext());
        webViewFrameLayout.addView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new webViewClientCustomer());

        // The page is chosen by the program id from the launch bundle only; later program changes
        // made through WebView links do not reload it.
        final String vodWebUrl = "http://cms.vodhost.example/front/view/vod_view?app_id=71&men_id=" + vodProgramId;
        webView.loadUrl(vodWebUrl);



        // Drawer width becomes 90% of the configured device width, for example 1080 px gives 972
        // px, and height 1.0 maps to MATCH_PARENT.
        setWidthHeightReplyDrawerView(0.90, 1.0);
        setSurfaceViewScaleMode("PORTRAIT");

        // Adding the callback is what later triggers surfaceCreated and so the first data request
        // and playback.
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);



        // Like the other image and text buttons here, it acts only on ACTION_UP and returns true
        // to consume the gesture, so a press that starts on the button is not passed to views
        // underneath.
        backImageView.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction()==MotionEvent.ACTION_DOWN){
                    ;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    closeVodPlayerActivity(false);
                }
                return true;
            }
        });

        vodPlayerScreenFavoriteImageView.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction()==MotionEvent.ACTION_DOWN){
                    ;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // State "1" means already liked, so the icons and text colour fall back at
                    // once; otherwise the scale animation plays and the full icons appear only
                    // when it ends.
                    if(vodFavoriteState.equalsIgnoreCase("1")){
                        vodPlayerScreenFavoriteImageView.setImageResource(R.mipmap.vod_player_screen_favorite);
                        vodPlayerFavoriteImageView.setImageResource(R.mipmap.aod_player_community_favorite);
                        vodPlayerFavoriteTextView.setTextColor(originalTextViewColor);
                    }else{
                        if(!isVodFavoriteImageViewAnimating){
                            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.favorite_scale);
                            vodPlayerScreenFavoriteImageView.startAnimation(animation);

                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    isVodFavoriteImageViewAnimating = true;
                                    vodPlayerScreenFavoriteImageView.setImageResource(R.mipmap.vod_player_screen_favorite_space);
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    vodPlayerScreenFavoriteImageView.setImageResource(R.mipmap.vod_player_screen_favorite_full);
                                    vodPlayerFavoriteImageView.setImageResource(R.mipmap.aod_player_community_favorite_full);
                                    vodPlayerFavoriteTextView.setTextColor(Color.parseColor("#ff0000"));
                                    isVodFavoriteImageViewAnimating = false;
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                        }
                    }
                    // The animating flag only turns true in onAnimationStart, which runs on a
                    // later frame, so the tap that started the animation still sends its request
                    // here; taps made while the animation is running send nothing.
                    if(!isVodFavoriteImageViewAnimating){
                        // The parameters carry the state from before the toggle, and
                        // insertAndDeleteGood returns the new state, which becomes
                        // vodFavoriteState for the next tap.
                        HashMap<String, String> favoriteParameter = library.getFavoriteParameter(vodProgramId, vodContentId, vodFavoriteState);
                        requestJson.requestWithParameterAndFetchData("http://cms.vodhost.example/api/app_proc/goods_proc2", "Favorite", "UPDATE", favoriteParameter, true);
                        DBOpenHelper dbOpenHelper = DBOpenHelper.getInstance(getApplicationContext());
                        vodFavoriteState = dbOpenHelper.insertAndDeleteGood(vodProgramId, vodContentId, vodFavoriteState);
                    }
                }
                return true;
            }
        });

        vodPlayerScreenShareImageView.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction()==MotionEvent.ACTION_DOWN){
                    ;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    Intent intent = new Intent();
                    // Share opens ShareListActivity by a component name built from the app's
                    // package name rather than a class reference.
                    intent.setComponent(new ComponentName(utility.getAppPackageName(), utility.getAppPackageName() + ".ShareListActivity"));
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_share_list_open_scale, R.anim.activity_no_x_animation);
                }
                return true;
            }
        });

        vodPlayerScreenBannerImageView.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction()==MotionEvent.ACTION_DOWN){
                    ;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // With inout "1" the player closes and the caller receives
                    // isProgramSbannerUrl=true to handle the banner itself; any other value opens
                    // the banner URL in an external viewer with ACTION_VIEW.
                    if(!programSbannerUrl.equalsIgnoreCase("") && programSbannerUrl != null){
                        if(programSbannerInout.equalsIgnoreCase("1")){
                            closeVodPlayerActivity(true);
                        }else{
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(programSbannerUrl));
                            startActivity(intent);
                        }
                    }
                }
                return true;
            }
        });

        playPauseImageView.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false when no player exists lets the touch fall through; otherwise
                // ACTION_UP restarts the five-second auto-hide clock and toggles playback.
                if(mediaPlayer != null){
                    if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                        touchSurfaceViewControlTime = System.currentTimeMillis();

                        if(mediaPlayer.isPlaying()){
                            mediaPlayer.pause();
                            playPauseImageView.setImageResource(R.mipmap.vod_play);
                            mediaPlayerStatus = "PAUSING";
                            mediaPlayerLastStatus = "PAUSING";
                            mediaPlayerPreviousStatus = "PAUSING";
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }else{
                            playPauseImageView.setImageResource(R.mipmap.vod_pause);
                            // Resuming goes through the broker with empty fromWhere and start
                            // mode, which lands in its default branch: PAUSING resumes, INIT
                            // prepares, and LISTENER_COMPLETED re-prepares or advances.
                            mediaPlayerStartBroker("", "");
                            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }
                    }

                    return true;
                }else{
                    return false;
                }
            }
        });


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is in milliseconds and the label in whole seconds; for example 125400
                // ms gives 125 s before formatting.
                int duration = progress/1000;
                currentPositionTextView.setText(utility.convertTimeFormat(duration));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeekBarProgress = false;
                // Zeroing the control time stops auto-hide while the user drags, so the panel
                // stays visible under the finger.
                touchSurfaceViewControlTime = 0;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(mediaPlayer != null){
                    if(vodUrl != null && !vodUrl.equalsIgnoreCase("")){
                        // While playing, dropping the thumb at exactly the duration, for example
                        // 300000 of 300000, rewinds to zero and pauses; in ALL mode, if it was
                        // PLAYING before, the broker's default branch then moves to the next item.
                        if(mediaPlayerLastStatus.equalsIgnoreCase("PLAYING")){
                            if(mediaPlayer.getDuration() == seekBar.getProgress()){
                                seekBar.setProgress(0);
                                mediaPlayer.seekTo(0);
                                if(mediaPlayer.isPlaying()){
                                    mediaPlayer.pause();
                                }
                                playPauseImageView.setImageResource(R.mipmap.vod_play);
                                isSeekBarProgress = true;
                                mediaPlayerStatus = "SEEKBAR_COMPLETED";
                                mediaPlayerLastStatus = "SEEKBAR_COMPLETED";
                                if (vodPlayerMode.equalsIgnoreCase("ALL")) {
                                    if(mediaPlayerPreviousStatus.equalsIgnoreCase("PLAYING")){
                                        mediaPlayerStartBroker("", "");
                                    }else{
                                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                    }
                                }else{
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                }
                            }else{
                                mediaPlayer.seekTo(seekBar.getProgress());
                                touchSurfaceViewControlTime = System.currentTimeMillis();
                            }
                        }else{
                            // When not playing, a drop at the very end marks SEEKBAR_COMPLETED and
                            // shows the controls; after a finished playback the player stays at
                            // the end, otherwise the bar and player go back to zero.
                            if(mediaPlayer.getDuration() == seekBar.getProgress()){
                                seekBar.setProgress(mediaPlayer.getDuration());
                                mediaPlayer.seekTo(mediaPlayer.getDuration());
                                if(mediaPlayer.isPlaying()){
                                    mediaPlayer.pause();
                                }
                                playPauseImageView.setImageResource(R.mipmap.vod_play);
                                isSeekBarProgress = true;
                                mediaPlayerStatus = "SEEKBAR_COMPLETED";
                                mediaPlayerLastStatus = "SEEKBAR_COMPLETED";
                                if(videoControlPanelRelativeLayout.getVisibility() == View.GONE){
                                    touchSurfaceView("", true);
                                }

                                if(progressBar.getVisibility() == View.VISIBLE){
                                    progressBar.setVisibility(View.GONE);
                                }
                                if(playPauseImageView.getVisibility() == View.GONE){
                                    playPauseImageView.setVisibility(View.VISIBLE);
                                }
                                if(mediaPlayerPreviousStatus.equalsIgnoreCase("LISTENER_COMPLETED")){
                                    // 방송이 이미 스톱했는 데 시크바을 오른쪽끝으로 옮기려할때
                                    mediaPlayer.seekTo(mediaPlayer.getDuration());
                                }else{
                                    seekBar.setProgress(0);
                                    mediaPlayer.seekTo(0);
                                    if(mediaPlayer.isPlaying()){
                                        playPauseImageView.setImageResource(R.mipmap.vod_pause);
                                    }else{
                                        playPauseImageView.setImageResource(R.mipmap.vod_play);
                                    }
                                }
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            }else{
                                // After playback has finished, seeking to other points is ignored
                                // until play is pressed again.
                                if(!mediaPlayerLastStatus.equalsIgnoreCase("LISTENER_COMPLETED")){
                                    mediaPlayer.seekTo(seekBar.getProgress());
                                }
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            }
                        }
                    }else{
                        seekBar.setProgress(0);
                    }
                }
                // Reached on every path, so the once-a-second updates resume after any release.
                isSeekBarProgress = true;
            }
        });


        // Same toggle as the on-screen favorite button, but the red text colour is applied when
        // the animation starts rather than when it ends.
        vodPlayerFavoriteImageView.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction()==MotionEvent.ACTION_DOWN){
                    ;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if(vodFavoriteState.equalsIgnoreCase("1")){
                        vodPlayerScreenFavoriteImageView.setImageResource(R.mipmap.vod_player_screen_favorite);
                        vodPlayerFavoriteImageView.setImageResource(R.mipmap.aod_player_community_favorite);
                        vodPlayerFavoriteTextView.setTextColor(originalTextViewColor);
                    }else{
                        if(!isVodFavoriteImageViewAnimating){
                            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.favorite_scale);
                            vodPlayerFavoriteImageView.startAnimation(animation);

                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    isVodFavoriteImageViewAnimating = true;
                                    vodPlayerFavoriteImageView.setImageResource(R.mipmap.aod_player_favorite_community_space);
                                    vodPlayerFavoriteTextView.setTextColor(Color.parseColor("#ff0000"));
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    vodPlayerScreenFavoriteImageView.setImageResource(R.mipmap.vod_player_screen_favorite_full);
                                    vodPlayerFavoriteImageView.setImageResource(R.mipmap.aod_player_community_favorite_full);
                                    isVodFavoriteImageViewAnimating = false;
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                        }
                    }
                    if(!isVodFavoriteImageViewAnimating){
                        HashMap<String, String> favoriteParameter = library.getFavoriteParameter(vodProgramId, vodContentId, vodFavoriteState);
                        requestJson.requestWithParameterAndFetchData("http://cms.vodhost.example/api/app_proc/goods_proc2", "Favorite", "UPDATE", favoriteParameter, true);
                        DBOpenHelper dbOpenHelper = DBOpenHelper.getInstance(getApplicationContext());
                        vodFavoriteState = dbOpenHelper.insertAndDeleteGood(vodProgramId, vodContentId, vodFavoriteState);
                    }
                }
                return true;
            }
        });

        // This text-button version has no animating guard, so each tap sends a request and toggles
        // the database.
        vodPlayerFavoriteTextView.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction()==MotionEvent.ACTION_DOWN){
                    ;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if(vodFavoriteState.equalsIgnoreCase("1")){
                        vodPlayerScreenFavoriteImageView.setImageResource(R.mipmap.vod_player_screen_favorite);
                        vodPlayerFavoriteImageView.setImageResource(R.mipmap.aod_player_community_favorite);
                        vodPlayerFavoriteTextView.setTextColor(originalTextViewColor);
                    }else{
                        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.favorite_scale);
                        vodPlayerFavoriteImageView.startAnimation(animation);

                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                vodPlayerFavoriteImageView.setImageResource(R.mipmap.aod_player_favorite_community_space);
                                vodPlayerFavoriteTextView.setTextColor(Color.parseColor("#ff0000"));
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                vodPlayerScreenFavoriteImageView.setImageResource(R.mipmap.vod_player_screen_favorite_full);
                                vodPlayerFavoriteImageView.setImageResource(R.mipmap.aod_player_community_favorite_full);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }
                    HashMap<String, String> favoriteParameter = library.getFavoriteParameter(vodProgramId, vodContentId, vodFavoriteState);
                    requestJson.requestWithParameterAndFetchData("http://cms.vodhost.example/api/app_proc/goods_proc2", "Favorite", "UPDATE", favoriteParameter, true);
                    DBOpenHelper dbOpenHelper = DBOpenHelper.getInstance(getApplicationContext());
                    vodFavoriteState = dbOpenHelper.insertAndDeleteGood(vodProgramId, vodContentId, vodFavoriteState);
                }
                return true;
            }
        });

        requestJson.setOnRequestFavoriteResultListener(new RequestJson.OnRequestFavoriteResultListener() {
            @Override
            public void requestFavoriteResult(String state, String data) {
                // On OK with a non-empty count, the label is updated and the count is written into
                // the shared model, the current content list entry for VOD or the live data for
                // live, so other screens read the new number.
                if(state.equalsIgnoreCase("OK")){
                    if(!data.equalsIgnoreCase("")){
                        vodPlayerFavoriteTextView.setText(Utility.stringToNumFormat(data));
                        if(vodType.equalsIgnoreCase("vod")){
                            globalApplication.getVodContentArrayList().get(vodContentArrayListIndex).setContentFavorite(data);
                        }else if(vodType.equalsIgnoreCase("live")){
                            globalApplication.getDataLiveVod().setMenuFavorite(data);
                        }
                    }
                }
            }
        });

        vodPlayerReplyImageView.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction()==MotionEvent.ACTION_DOWN){
                    ;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // Only opens the drawer; loading the comments happens in onDrawerOpened.
                    rootDrawerLayout.openDrawer(replyDrawerViewRelativeLayout, true);
                }
                return true;
            }
        });

        vodPlayerSubscribeImageView.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction()==MotionEvent.ACTION_DOWN){
                    ;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // An empty subscribe id in the shared model means not subscribed, so a WRITE
                    // is sent; otherwise a DELETE carries the stored id, which is kept in
                    // selectedSubscribeId for the result.
                    if(vodType.equalsIgnoreCase("vod")){
                        DataVodProgram dataVodProgram = globalApplication.getDataVodProgram();
                        if(dataVodProgram.getProgramSubscribeId().equalsIgnoreCase("")){
                            HashMap<String, String> mySubscribeParameter = library.getMySubscribeParameter(vodProgramId, "", "", "WRITE", "");
                            requestJson.requestWithParameterAndFetchData("http://cms.vodhost.example/api/app_proc/subscribe_proc2", "MyPageSubscribe", "WRITE_UPDATE", mySubscribeParameter, true);
                        }else{
                            // 삭제
                            selectedSubscribeId = dataVodProgram.getProgramSubscribeId();
                            HashMap<String, String> mySubscribeParameter = library.getMySubscribeParameter(vodProgramId, "", "", "DELETE", dataVodProgram.getProgramSubscribeId());
                            requestJson.requestWithParameterAndFetchData("http://cms.vodhost.example/api/app_proc/subscribe_proc2", "MyPageSubscribe", "DELETE_UPDATE", mySubscribeParameter, true);
                        }
                    }else if(vodType.equalsIgnoreCase("live")){
                        DataLiveVod dataLiveVod = globalApplication.getDataLiveVod();
                        if(dataLiveVod.getSubscribeId().equalsIgnoreCase("")){
                            HashMap<String, String> mySubscribeParameter = library.getMySubscribeParameter(vodProgramId, "", "", "WRITE", "");
                            requestJson.requestWithParameterAndFetchData("http://cms.vodhost.example/api/app_proc/subscribe_proc2", "MyPageSubscribe", "WRITE_UPDATE", mySubscribeParameter, true);
                        }else{
                            // 삭제
                            selectedSubscribeId = dataLiveVod.getSubscribeId();
                            HashMap<String, String> mySubscribeParameter = library.getMySubscribeParameter(vodProgramId, "", "", "DELETE", dataLiveVod.getSubscribeId());
                            requestJson.requestWithParameterAndFetchData("http://cms.vodhost.example/api/app_proc/subscribe_proc2", "MyPageSubscribe", "DELETE_UPDATE", mySubscribeParameter, true);
                        }
                    }
                }
                return true;
            }
        });

        requestJson.setOnRequestMyPageSubscribeResultListener(new RequestJson.OnRequestMyPageSubscribeResultListener() {
            @Override
            public void requestMyPageSubscribeListResult(String url, String state, String data, String subId, String command) {
                // On OK the model takes the returned subscribe id, the local subscribe table gains
                // or loses the row, and the icon flips; on failure only the toast below is shown.
                if(vodType.equalsIgnoreCase("vod")){
                    DataVodProgram dataVodProgram = globalApplication.getDataVodProgram();
                    if(command.equalsIgnoreCase("WRITE_UPDATE")){
                        if(state.equalsIgnoreCase("OK")){
                            dataVodProgram.setProgramSubscribeId(subId);
                            library.insertToSubscribeTable(vodProgramId, subId);
                            vodPlayerSubscribeImageView.setImageResource(R.mipmap.vod_player_subscribe_cancel);
                        }
                    }else{
                        if(state.equalsIgnoreCase("OK")){
                            dataVodProgram.setProgramSubscribeId(subId);
                            library.deleteFromSubscribeTable(selectedSubscribeId);
                            vodPlayerSubscribeImageView.setImageResource(R.mipmap.vod_player_subscribe);
                        }
                    }
                }else if(vodType.equalsIgnoreCase("live")){
                    DataLiveVod dataLiveVod = globalApplication.getDataLiveVod();
                    if(command.equalsIgnoreCase("WRITE_UPDATE")){
                        if(state.equalsIgnoreCase("OK")){
                            dataLiveVod.setSubscribeId(subId);
                            library.insertToSubscribeTable(vodProgramId, subId);
                            vodPlayerSubscribeImageView.setImageResource(R.mipmap.vod_player_subscribe_cancel);
                        }
                    }else{
                        if(state.equalsIgnoreCase("OK")){
                            dataLiveVod.setSubscribeId(subId);
                            library.deleteFromSubscribeTable(selectedSubscribeId);
                            vodPlayerSubscribeImageView.setImageResource(R.mipmap.vod_player_subscribe);
                        }
                    }
                }

                // Every outcome shows a toast, and library.showToastMessage receives the command
                // and state to pick the text.
                if(command.equalsIgnoreCase("WRITE_UPDATE")){
                    if(state.equalsIgnoreCase("OK")){
                        library.showToastMessage("MyPageSubscribe", command, state);
                    }else{
                        library.showToastMessage("MyPageSubscribe", command, state);
                    }
                }else{
                    if(state.equalsIgnoreCase("OK")){
                        library.showToastMessage("MyPageSubscribe", command, state);
                    }else{
                        library.showToastMessage("MyPageSubscribe", command, state);
                    }
                }

            }
        });


        vodPlayerShareImageView.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction()==MotionEvent.ACTION_DOWN){
                    ;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(utility.getAppPackageName(), utility.getAppPackageName() + ".ShareListActivity"));
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_share_list_open_scale, R.anim.activity_no_x_animation);
                }
                return true;
            }
        });


        // After the activity forces landscape, this listener waits until the device is physically
        // held near the mode's angles, within 10° of 0 or 180 for PORTRAIT and of 90 or 270 for
        // LANDSCAPE, then gives rotation back to the sensor and disables itself; for example 265°
        // in LANDSCAPE mode passes.
        if (orientEventListener == null) {
            orientEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
                @Override
                public void onOrientationChanged(int orientation) {
                    if ( (initScreenXmlMode.equalsIgnoreCase("PORTRAIT") && (orientation >= 350 && orientation <= 360 || orientation >= 0 && orientation <= 10 || orientation >= 170 && orientation <= 190)) ||
                            (initScreenXmlMode.equalsIgnoreCase("LANDSCAPE") && (orientation >= 80 && orientation <= 100 || orientation >= 260 && orientation <= 280) )) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        orientEventListener.disable();
                    }
                }
            };
        }
        if (orientEventListener.canDetectOrientation()) {
            orientEventListener.enable();
        }

        // An unset preference counts as LANDSCAPE, so the player opens fullscreen unless the user
        // chose portrait.
        SharedPreferences sharedPreferences = getSharedPreferences("CUSTOMER_CENTER", MODE_PRIVATE);
        String vodMode = sharedPreferences.getString("vodMode", "LANDSCAPE");
        if (vodMode.equalsIgnoreCase("LANDSCAPE")) {
            initScreenXmlMode = "LANDSCAPE";
        }else{
            initScreenXmlMode = "PORTRAIT";
        }

        // Only landscape is forced here; portrait keeps the sensor orientation requested at the
        // start of onCreate.
        if(initScreenXmlMode.equalsIgnoreCase("LANDSCAPE")){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        screenXmlMode(initScreenXmlMode);




        /////// replyDrawer /////////

        replyTopTextView = (TextView) findViewById(R.id.replyTopTextView);
        replySwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.replySwipeRefreshLayout);
        replyListView = (ListView)findViewById(R.id.replyListView);
        replyProgressBar = (ProgressBar) findViewById(R.id.replyProgressBar);
        replyWriteRelativeLayout = (RelativeLayout)findViewById(R.id.replyWriteRelativeLayout);
        replyWriteEditText = (EditText)findViewById(R.id.replyWriteEditText);
        replyWriteTextView = (TextView)findViewById(R.id.replyWriteTextView);
        replyWriteImageView = (ImageView)findViewById(R.id.replyWriteImageView);
        moreListView = getLayoutInflater().inflate(R.layout.more_list_view, null);
        replyMoreProgressBar = (ProgressBar) moreListView.findViewById(R.id.replyMoreProgressBar);

        // The drawer is unlocked only when both the global app_comment setting and this program's
        // comment flag are "1"; otherwise it is locked closed and the reply button, count and
        // separator are hidden.
        menuReplyFlag = DBOpenHelper.getInstance(getApplicationContext()).queryData("menu_table", vodProgramId, "menu_board_comment");
        if (globalApplication.getConfigMap().get("app_comment").equalsIgnoreCase("1") && menuReplyFlag.equalsIgnoreCase("1")) {
            rootDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);
            if(replyWriteRelativeLayout.getVisibility() != View.VISIBLE){
                replyWriteRelativeLayout.setVisibility(View.VISIBLE);
            }
        } else {
            rootDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
            vodPlayerSeparateImageView.setVisibility(View.GONE);
            vodPlayerReplyImageView.setVisibility(View.GONE);
            vodPlayerReplyTextView.setVisibility(View.GONE);
        }

        // An empty user id means not logged in: the editable field is hidden and a text view that
        // opens the login screen takes its place.
        if(!dataInfo.getUserId().equalsIgnoreCase("")){
            replyWriteEditText.setVisibility(View.VISIBLE);
            replyWriteTextView.setVisibility(View.INVISIBLE);
        }else{
            replyWriteEditText.setVisibility(View.INVISIBLE);
            replyWriteTextView.setVisibility(View.VISIBLE);
        }

        replyJson = new ReplyJson(this);
        drawerReplyListAdapter = new DrawerReplyListAdapter(this);
        replyListView.setAdapter(drawerReplyListAdapter);



        rootDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Opening the drawer reloads the first page of comments unless a request is
                // already in flight, and records which program the list belongs to.
                if(replyDrawerViewRelativeLayout.isShown()){
                    if(!isReplyLoading){
                        replyProgressBar.setVisibility(View.VISIBLE);
                        nowReplyVodProgramId = vodProgramId;
                        HashMap<String, String> replyParameter = library.getReplyParameter(vodProgramId, vodContentId, "", "", "", "");
                        isReplyLoading = true;
                        replyJson.requestWithParameterAndFetchData("https://cms.vodhost.example/api/app_proc/app_comment", "Reply", "UPDATE", replyParameter, true);
                    }
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Closing the comment drawer also dismisses the keyboard opened for the write
                // field.
                if(drawerView == replyDrawerViewRelativeLayout){
                    utility.hideVirtualKyboard(activity, replyWriteEditText);
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        replySwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_green_light);
        replySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh sends the same first-page UPDATE request, skipped while another
                // reply request is running.
                if(!isReplyLoading){
                    HashMap<String, String> replyParameter = library.getReplyParameter(vodProgramId, vodContentId, "", "", "", "");
                    isReplyLoading = true;
                    replyJson.requestWithParameterAndFetchData("https://cms.vodhost.example/api/app_proc/app_comment", "Reply", "UPDATE", replyParameter, true);
                }
            }
        });

        replyListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible, for example row 19 of 20; a MORE request
                // with the last reply id as cursor is sent only when idle, more pages remain and
                // the drawer is open, and the loading flag stops repeated scroll events from
                // sending duplicates.
                if(view.getLastVisiblePosition() == totalItemCount -1 ) {
                    if(!isReplyLoading){
                        if(isLastReply.equalsIgnoreCase("NO")){
                            if (replyDrawerViewRelativeLayout != null && rootDrawerLayout.isDrawerOpen(Gravity.END)) {
                                replyListView.addFooterView(moreListView);
                                HashMap<String, String> replyParameter = library.getReplyParameter(vodProgramId, vodContentId, library.getLastReplyId("reply"), "", "", "");
                                isReplyLoading = true;
                                replyJson.requestWithParameterAndFetchData("https://cms.vodhost.example/api/app_proc/app_comment", "Reply", "MORE", replyParameter, true);
                            }
                        }
                    }
                }
            }
        });

        replyWriteImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    ;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // Blank or whitespace-only text opens an info dialog instead of posting; its
                    // positive button returns focus to the field.
                    if (replyWriteEditText.getText().toString().trim().length() == 0) {
                        final String REPLY_INFO = "REPLY_INFO_VodPlayerActivity";
                        alertDialogFragment = AlertDialogFragment.getInstance(REPLY_INFO, activity, "");
                        alertDialogFragment.setCancelable(false);
                        alertDialogFragment.show(getSupportFragmentManager(), REPLY_INFO);
                        return false;
                    } else {
                        replyProgressBar.setVisibility(View.VISIBLE);
                        // The trimmed text is sent as a WRITE_UPDATE, and the field is cleared and
                        // the keyboard hidden at once, without waiting for the result.
                        HashMap<String, String> replyParameter = library.getReplyParameter(vodProgramId, vodContentId, "", replyWriteEditText.getText().toString().trim(), "WRITE", "");
                        isReplyLoading = true;
                        replyJson.requestWithParameterAndFetchData("https://cms.vodhost.example/api/app_proc/app_comment", "Reply", "WRITE_UPDATE", replyParameter, true);
                        replyWriteEditText.setText("");
                        utility.hideVirtualKyboard(activity, replyWriteEditText);
                    }
                }
                return true;
            }
        });


        drawerReplyListAdapter.setOnUgcListener(new DrawerReplyListAdapter.OnUgcListener() {
            @Override
            public void ugc(String[] ugcDataArray, int selectedIdArrayIndex, int[] ugcImageLocation, int[] ugcImageSize, boolean isShowAllRely) {
                // Opens UgcActivity through the result launcher so that delete and block actions
                // come back to the callback registered below; the launcher field is read when a
                // reply is tapped, after registration in this onCreate.
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(utility.getAppPackageName(), utility.getAppPackageName() + ".UgcActivity"));
                Bundle bundle = new Bundle();
                bundle.putString("programId", vodProgramId);
                bundle.putString("contentId", vodContentId);
                bundle.putStringArray("replyArrayList",ugcDataArray);
                bundle.putInt("selectedIdArrayIndex", selectedIdArrayIndex);
                bundle.putIntArray("ugcImageLocation", ugcImageLocation);
                bundle.putIntArray("ugcImageSize", ugcImageSize);
                bundle.putBoolean("isBlockReply", isShowAllRely);
                intent.putExtra("FROM_MAIN$VODPLAYER_ACTIVITY_TO_UGCACTIVITY_INFORMATION", bundle);
                intent.putExtra("requestCode", REQUEST_CODE_VOD_UGC_PAGE);
                activityResultLauncher.launch(intent);
                overridePendingTransition(R.anim.fade_in, 0);
            }
        });

        // Registration happens in onCreate because result launchers must be registered before the
        // activity is started.
        activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                HashMap<String, String> replyParameter = null;
                // 500: delete, 501: block / cancel block, 502: login required
                if(result.getResultCode() == 500){
                    replyProgressBar.setVisibility(View.VISIBLE);
                    Bundle bundle = result.getData().getBundleExtra("FROM_UGCACTIVITY_TO_MAIN$VODPLAYER_ACTIVITY_INFORMATION");
                    String commentId = bundle.getStringArray("replyArrayList")[0];
                    selectedReplyIdArrayIndex = bundle.getInt("selectedIdArrayIndex");
                    if(vodType.equalsIgnoreCase("vod")){
                        replyParameter = library.getReplyParameter("", "", "", "", "DELETE", commentId);
                    }else if(vodType.equalsIgnoreCase("live")){
                        replyParameter = library.getReplyParameter(vodProgramId, "", "", "", "DELETE", commentId);
                    }

                    isReplyLoading = true;
                    replyJson.requestWithParameterAndFetchData("https://cms.vodhost.example/api/app_proc/app_comment", "ReplyDelete", "DELETE", replyParameter, true);
                }else if(result.getResultCode() == 501){
                    if(!dataInfo.getUserId().equalsIgnoreCase("")){
                        replyProgressBar.setVisibility(View.VISIBLE);
                        Bundle bundle = result.getData().getBundleExtra("FROM_UGCACTIVITY_TO_MAIN$VODPLAYER_ACTIVITY_INFORMATION");
                        String commentId = bundle.getStringArray("replyArrayList")[0];
                        String commentUserId = bundle.getStringArray("replyArrayList")[7];
                        selectedReplyIdArrayIndex = bundle.getInt("selectedIdArrayIndex");
                        if(!bundle.getBoolean("isBlockReply")){
                            replyParameter = library.getReplyBlockParameter(commentId, commentUserId);
                            isReplyLoading = true;
                            replyJson.requestWithParameterAndFetchData("http://cms.vodhost.example/api/app_proc/post_block_proc", "ReplyBlock", "WRITE_UPDATE", replyParameter, true);
                        }else{
                            replyParameter = library.getReplyCancelBlockParameter(commentUserId);
                            isReplyLoading = true;
                            replyJson.requestWithParameterAndFetchData("http://cms.vodhost.example/api/app_proc/post_block_cancle_proc", "ReplyBlock", "WRITE_UPDATE", replyParameter, true);
                        }
                    }else{
                        library.openLoginActivity("VodPlayerActivity_ReplyDrawer", activity, null);
                    }
                }else if(result.getResultCode() == 502){
                    library.openLoginActivity("VodPlayerActivity_ReplyDrawer", activity, null);
                }
            }
        });

        replyJson.setOnReplyBlockJsonStateListener(new ReplyJson.OnReplyBlockJsonStateListener() {
            @Override
            public void replyBlockJsonState(String response) {
                // Blocking changes which comments are shown, so the list is redrawn, the spinner
                // hidden and the loading guard released.
                drawerReplyListAdapter.showReplyList();
                if(replyProgressBar.getVisibility() == View.VISIBLE){
                    replyProgressBar.setVisibility(View.GONE);
                }
                isReplyLoading = false;
            }
        });

        replyJson.setOnReplyJsonStateListener(new ReplyJson.OnReplyJsonStateListener() {
            @Override
            public void replyJsonState(String result, String state, String command, String countString, String last, String mode) {
                // A result containing "__PROCESSING" is intermediate: the list is redrawn but the
                // loading guard stays set until the final result.
                if(result.contains("__PROCESSING")){
                    isReplyLoading = true;
                    drawerReplyListAdapter.showReplyList();
                }else{
                    // List-style results re-enable and stop the refresh spinner, drop the paging
                    // footer after MORE, and take the total count, empty counting as 0, and the
                    // last-page marker from the response.
                    if(mode.equalsIgnoreCase("UPDATE") || mode.equalsIgnoreCase("MORE") || mode.equalsIgnoreCase("WRITE_UPDATE")){
                        replySwipeRefreshLayout.setEnabled(true);
                        replySwipeRefreshLayout.setRefreshing(false);
                        if(mode.equalsIgnoreCase("MORE")){
                            replyListView.removeFooterView(moreListView);
                        }
                        drawerReplyListAdapter.showReplyList();
                        if(countString.equalsIgnoreCase("")){
                            replyTotalCount = 0;
                        }else{
                            replyTotalCount = Integer.parseInt(countString);
                        }
                        isLastReply = last;
                    }else if(command.equalsIgnoreCase("OK")){
                        // DELETE
                        globalApplication.getDataReplyArrayList().remove(selectedReplyIdArrayIndex);
                        drawerReplyListAdapter.showReplyList();
                        if(replyTotalCount > 0){
                            replyTotalCount--;
                        }else{
                            replyTotalCount = 0;
                        }
                    }

                    if(replyProgressBar.getVisibility() == View.VISIBLE){
                        replyProgressBar.setVisibility(View.GONE);
                    }

                    // The count is formatted once and used in the drawer header, where the span
                    // helper bolds the number, and on the reply button; the raw count is stored
                    // back in the shared model for VOD or live.
                    String replyCount = String.valueOf(replyTotalCount);

                    replyCount = Utility.stringToNumFormat(replyCount);
                    String spannableString = String.format(utility.getStringFromStringValue(getApplicationContext(), R.string.class_Common__replyTopTextView), replyCount);
                    replyTopTextView.setText(utility.getTextSpan(spannableString, replyCount, 2, 3, "BOLD"));
                    vodPlayerReplyTextView.setText(Utility.stringToNumFormat(replyCount));
                    if(vodType.equalsIgnoreCase("vod")){
                        globalApplication.getDataVodProgram().setProgramReply(String.valueOf(replyTotalCount));
                    }else if(vodType.equalsIgnoreCase("live")){
                        globalApplication.getDataLiveVod().setMenuReply(String.valueOf(replyTotalCount));
                    }

                    isReplyLoading = false;
                    // Toasts appear only for an empty list page or for a write or delete result;
                    // refreshes that return data stay silent.
                    if(mode.equalsIgnoreCase("UPDATE") || mode.equalsIgnoreCase("MORE")){
                        if(state.equalsIgnoreCase("NODATA")){
                            library.showToastMessage("Reply", mode, state);
                        }
                    }else if(mode.equalsIgnoreCase("WRITE_UPDATE")){
                        if(command.equalsIgnoreCase("OK")){
                            library.showToastMessage("Reply", mode, command);
                        }else{
                            library.showToastMessage("Reply", mode, command);
                        }
                    }else if(mode.equalsIgnoreCase("DELETE")){
                        if(command.equalsIgnoreCase("OK")){
                            library.showToastMessage("Reply", mode, command);
                        }else{
                            library.showToastMessage("Reply", mode, command);
                        }
                    }
                }
            }
        });

        replyWriteTextView.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction()==MotionEvent.ACTION_DOWN){
                    ;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // Shown instead of the input when not logged in; a tap opens the login screen
                    // tagged so that it can return to this drawer.
                    library.openLoginActivity("VodPlayerActivity_ReplyDrawer", activity, null);
                }
                return true;
            }
        });
        /////// replyDrawer /////////
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Tells the broker and onPrepared that the activity came back from the background, so the
        // same URL is prepared again and the last position restored.
        isActivityRestart = true;
    }

    public void setWidthHeightRootDrawerLayout(){
        ViewGroup.LayoutParams params = rootDrawerLayout.getLayoutParams();
        params.width = (int) (Integer.parseInt(globalApplication.getDeviceConfigMap().get("deviceWidth"))*1.0);
        params.height = (int) (Integer.parseInt(globalApplication.getDeviceConfigMap().get("deviceHeight"))*1.0);
        rootDrawerLayout.setLayoutParams(params);
    }

    public void setWidthHeightReplyDrawerView(double widthRatio, double heightRatio){
        ViewGroup.LayoutParams params = replyDrawerViewRelativeLayout.getLayoutParams();
        // A ratio of exactly 1.0 becomes MATCH_PARENT; any other ratio is a fraction of the
        // configured device width, for example 0.9 of 1080 px is 972 px.
        if(widthRatio == 1.0){
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }else{
            params.width = (int) (Integer.parseInt(globalApplication.getDeviceConfigMap().get("deviceWidth"))*widthRatio);
        }
        if(heightRatio == 1.0){
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }else{
            params.height = (int) (Integer.parseInt(globalApplication.getDeviceConfigMap().get("deviceWidth"))*heightRatio);
        }
        replyDrawerViewRelativeLayout.setLayoutParams(params);
    }

    public void setSurfaceViewScaleMode(String xmlScreenMode){
        // Portrait keeps full width with a 16:9 height, for example 1080 px wide gives 1080*9/16 =
        // 607 px after integer division.
        if(xmlScreenMode.equalsIgnoreCase("PORTRAIT")){
            int deviceWidth = utility.getDeviceWidth(this);
            int mediaHeight = deviceWidth * 9 / 16;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(deviceWidth, mediaHeight);
            surfaceView.setLayoutParams(layoutParams);
            videoControlPanelRelativeLayout.setLayoutParams(layoutParams);
        }else{
            int deviceWidth = utility.getDeviceWidth(this);
            int deviceHeight = utility.getDeviceHeight(this);
            // Landscape compares 16:9 slots using the width plus the soft navigation height: with
            // width 1080, navigation 120 and height 2280, 1200/16=75 is below 2280/9=253, so the
            // height becomes 1200*9/16 = 675 and the width stays 1080.
            int realDeviceHeight = deviceWidth + utility.getSoftNavigationHeight();
            if((realDeviceHeight / 16) >= (deviceHeight / 9)){
                deviceWidth = deviceHeight * 16 / 9;
            }else{
                deviceHeight = realDeviceHeight * 9 / 16;
            }
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(deviceWidth, deviceHeight);
            layoutParams.gravity = Gravity.CENTER;
            surfaceView.setLayoutParams(layoutParams);
            videoControlPanelRelativeLayout.setLayoutParams(layoutParams);

            // The control panel is reset to fill the frame, so only the video surface is
            // letterboxed and the controls span the screen.
            FrameLayout.LayoutParams matchParentLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            videoControlPanelRelativeLayout.setLayoutParams(matchParentLayoutParams);
        }
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        isSurfaceHolderCreated = true;
        if(mediaPlayer == null){
            mediaPlayer = new MediaPlayer();
        }

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Starts first, then sets the seek bar maximum to the duration in milliseconds and
                // seeks to the old bar position rounded down to a whole second, for example 61750
                // becomes 61000; a position under one second is not sought.
                mp.start();
                seekBar.setMax(mp.getDuration());
                durationTextView.setText(utility.convertTimeFormat(mp.getDuration()/1000));
                if(isActivityRestart){
                    if((seekBar.getProgress()/1000)*1000 > 0){
                        mediaPlayer.seekTo((seekBar.getProgress()/1000)*1000);
                    }
                }else{
                    if((seekBar.getProgress()/1000)*1000 > 0){
                        mediaPlayer.seekTo((seekBar.getProgress()/1000)*1000);
                    }
                }
                isActivityRestart = false;
                mediaPlayerStatus = "PLAYING";
                mediaPlayerLastStatus = "PLAYING";
                mediaPlayerPreviousStatus = "PLAYING";
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                // The position thread starts only once playback has begun, and the play-count hit
                // is reported on each prepare.
                ProcessThreadManage();
                library.playHit(vodProgramId, vodContentId, requestJson);
            }
        });

        // INIT means nothing has been requested yet: the panel and spinner are shown and the VOD
        // or live request chain starts; otherwise the surface is coming back, so the existing
        // player is reattached and the controls synced with its state.
        if(mediaPlayerLastStatus.equalsIgnoreCase("INIT")){
            touchSurfaceView("VISIBLE", false);
            progressBar.setVisibility(View.VISIBLE);
            playPauseImageView.setVisibility(View.GONE);
            if(vodType.equalsIgnoreCase("vod")){
                showVodPlayer(vodType, fromWhere, vodPlayerMode, vodProgramId, vodContentId);
            }else{
                showLivePlayer(vodType, fromWhere, vodPlayerMode, vodProgramId, vodContentId);
            }
        }else{
            mediaPlayer.setDisplay(surfaceHolder);

            if(videoControlPanelRelativeLayout.getVisibility() == View.GONE){
                touchSurfaceView("", true);
            }

            if(progressBar.getVisibility() == View.VISIBLE){
                progressBar.setVisibility(View.GONE);
            }

            if(playPauseImageView.getVisibility() == View.GONE){
                playPauseImageView.setVisibility(View.VISIBLE);
            }

            if(mediaPlayer.isPlaying()){
                playPauseImageView.setImageResource(R.mipmap.vod_pause);
            }else{
                playPauseImageView.setImageResource(R.mipmap.vod_play);
            }
            ProcessThreadManage();
        }

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The bar is rewound to zero but the player is not; in ALL mode the broker's
                // LISTENER_COMPLETED branch loads the next item, in ONE mode the controls stay up
                // and the screen may sleep.
                seekBar.setProgress(0);
                playPauseImageView.setImageResource(R.mipmap.vod_play);
                isSeekBarProgress = true;
                mediaPlayerStatus = "LISTENER_COMPLETED";
                mediaPlayerLastStatus = "LISTENER_COMPLETED";
                mediaPlayerPreviousStatus = "LISTENER_COMPLETED";

                if(vodPlayerMode.equalsIgnoreCase("ALL")){
                    mediaPlayerStartBroker("", "");
                }else{
                    if(videoControlPanelRelativeLayout.getVisibility() == View.GONE){
                        touchSurfaceView("", true);
                    }

                    if(progressBar.getVisibility() == View.VISIBLE){
                        progressBar.setVisibility(View.GONE);
                    }

                    if(playPauseImageView.getVisibility() == View.GONE){
                        playPauseImageView.setVisibility(View.VISIBLE);
                    }

                    if(mediaPlayer.isPlaying()){
                        playPauseImageView.setImageResource(R.mipmap.vod_pause);
                    }else{
                        playPauseImageView.setImageResource(R.mipmap.vod_play);
                    }

                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });

        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer player, int percent) {
                // Below API 17 the buffering percentage drives the spinner, 100 being taken as
                // ready; from API 17 the info listener below handles this instead.
                if (Build.VERSION.SDK_INT < 17) {
                    if (percent == 100) {
                        touchSurfaceViewControlTime = System.currentTimeMillis();
                        progressBar.setVisibility(View.GONE);
                        playPauseImageView.setVisibility(View.VISIBLE);
                        if (mediaPlayer.isPlaying()) {
                            playPauseImageView.setImageResource(R.mipmap.vod_pause);
                        } else {
                            playPauseImageView.setImageResource(R.mipmap.vod_play);
                        }
                    } else {
                        touchSurfaceView("VISIBLE", false);
                        progressBar.setVisibility(View.VISIBLE);
                        playPauseImageView.setVisibility(View.GONE);
                    }
                }
            }
        });

        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer player, int what, int extra) {
                if (Build.VERSION.SDK_INT >= 17) {
                    // The buffering-start spinner is shown only while playing, so pausing does not
                    // bring it up; buffering end and first rendered frame both hide it and start
                    // the auto-hide clock.
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        if (mediaPlayer.isPlaying()) {
                            touchSurfaceView("VISIBLE", false);
                            progressBar.setVisibility(View.VISIBLE);
                            playPauseImageView.setVisibility(View.GONE);
                        }
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        touchSurfaceViewControlTime = System.currentTimeMillis();
                        progressBar.setVisibility(View.GONE);
                        playPauseImageView.setVisibility(View.VISIBLE);
                        if (mediaPlayer.isPlaying()) {
                            playPauseImageView.setImageResource(R.mipmap.vod_pause);
                        } else {
                            playPauseImageView.setImageResource(R.mipmap.vod_play);
                        }
                    } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        touchSurfaceViewControlTime = System.currentTimeMillis();
                        progressBar.setVisibility(View.GONE);
                        playPauseImageView.setVisibility(View.VISIBLE);
                        if (mediaPlayer.isPlaying()) {
                            playPauseImageView.setImageResource(R.mipmap.vod_pause);
                        } else {
                            playPauseImageView.setImageResource(R.mipmap.vod_play);
                        }
                    }
                }
                // Returning false reports the info as not handled, so the player's default
                // handling still applies.
                return false;
            }
        });


        surfaceView.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // Clearing the clock first means a tap on a visible panel hides it; when the
                    // panel is gone it is shown and the five-second clock restarts.
                    touchSurfaceViewControlTime = 0;
                    touchSurfaceView("", true);
                }
                return true;
            }
        });
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        // Only the current status changes to PAUSING; the last status keeps its value so
        // surfaceCreated takes its resume path instead of requesting data again.
        isSurfaceHolderCreated = false;
        if(mediaPlayer != null){
            if(mediaPlayer.isPlaying()){
                mediaPlayer.pause();
            }
            mediaPlayerStatus = "PAUSING";
        }
    }


    public void setReplAfterVodPlayerShowAnimation(String reply) {
        // Stored so that onConfigurationChanged can reapply the drawer lock after rotation; "1"
        // together with the global setting shows the reply controls and unlocks the drawer.
        menuReplyFlag = reply;
        if (globalApplication.getConfigMap().get("app_comment").equalsIgnoreCase("1") && reply.equalsIgnoreCase("1")) {
            rootDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);
            vodPlayerSeparateImageView.setVisibility(View.VISIBLE);
            vodPlayerReplyImageView.setVisibility(View.VISIBLE);
            vodPlayerReplyTextView.setVisibility(View.VISIBLE);
            if(replyWriteRelativeLayout.getVisibility() != View.VISIBLE){
                replyWriteRelativeLayout.setVisibility(View.VISIBLE);
            }
        } else {
            rootDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
            vodPlayerSeparateImageView.setVisibility(View.GONE);
            vodPlayerReplyImageView.setVisibility(View.GONE);
            vodPlayerReplyTextView.setVisibility(View.GONE);
        }
    }


    public void setVodPlayerScreenBanner(){
        String programSbannerUseYn = "";
        String programSbannerImage = "";
        String programSbannerPosition = "";
        String programSbannerPositionWidth = "";
        String programSbannerPositionTop = "";

        if(vodType.equalsIgnoreCase("vod")){
            DataVodProgram dataVodProgram = globalApplication.getDataVodProgram();

            programSbannerUseYn = dataVodProgram.getProgramSbannerUseYn();
            programSbannerImage = dataVodProgram.getProgramSbannerImage();
            programSbannerPosition = dataVodProgram.getProgramSbannerPosition();
            programSbannerPositionWidth = dataVodProgram.getProgramSbannerPositionWidth();
            programSbannerPositionTop = dataVodProgram.getProgramSbannerPositionTop();
            programSbannerUrl = dataVodProgram.getProgramSbannerUrl();
            programSbannerInout = dataVodProgram.getProgramSbannerInout();

        }else{
            DataLiveVod dataLiveVod = globalApplication.getDataLiveVod();

            programSbannerUseYn = dataLiveVod.getProgramSbannerUseYn();
            programSbannerImage = dataLiveVod.getProgramSbannerImage();
            programSbannerPosition = dataLiveVod.getProgramSbannerPosition();
            programSbannerPositionWidth = dataLiveVod.getProgramSbannerPositionWidth();
            programSbannerPositionTop = dataLiveVod.getProgramSbannerPositionTop();
            programSbannerUrl = dataLiveVod.getProgramSbannerUrl();
            programSbannerInout = dataLiveVod.getProgramSbannerInout();
        }

        // The banner is shown only when use is "Y" and an image exists; missing position, width
        // and top default to right, 10 and 0, and the margins are scaled by the pixel ratio, so 10
        // at a ratio of 3.0 becomes 30 px.
        if(programSbannerUseYn.equalsIgnoreCase("Y") && !programSbannerImage.equalsIgnoreCase("")){
            vodPlayerScreenBannerRelativeLayout.setVisibility(View.VISIBLE);
            listViewImageLoader = new ListViewImageLoader(this, "VodPlayerScreenBannerImageList");
            listViewImageLoader.DisplayImage(programSbannerImage, vodPlayerScreenBannerImageView);

            if(programSbannerPosition.equalsIgnoreCase("")){
                programSbannerPosition = "right";
            }
            if(programSbannerPositionWidth.equalsIgnoreCase("")){
                programSbannerPositionWidth = "10";
            }
            if(programSbannerPositionTop.equalsIgnoreCase("")){
                programSbannerPositionTop = "0";
            }

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)vodPlayerScreenBannerImageView.getLayoutParams();
            if(programSbannerPosition.equalsIgnoreCase("left")){
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.leftMargin = (int)(Integer.parseInt(programSbannerPositionWidth) * utility.getPixelRatio(activity));
            }else{
                // right
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.rightMargin = (int)(Integer.parseInt(programSbannerPositionWidth) * utility.getPixelRatio(activity));
            }
            layoutParams.topMargin = (int)(Integer.parseInt(programSbannerPositionTop) * utility.getPixelRatio(activity));
            vodPlayerScreenBannerImageView.setLayoutParams(layoutParams);
        }
    }



    public void showLivePlayer(String vodType, String fromWhere, String vodPlayMode, String vodProgId, String vodContId) {
        requestLive(vodType, fromWhere, vodPlayMode, vodProgId, vodContId);
    }

    /**
     * Live streams have no seekable duration, so the seek bar and time labels are hidden, and the
     * content id is cleared because live is keyed by program only.
     */
    public void requestLive(String vodType, String fromWhere, String vodPlayMode, String vodProgId, String vodContId){
        this.vodType = vodType;
        this.fromWhere = fromWhere;
        vodProgramId = vodProgId;
        vodContentId = "";
        if(seekBar.getVisibility() == View.VISIBLE){
            seekBar.setVisibility(View.GONE);
        }
        if(currentPositionTextView.getVisibility() == View.VISIBLE){
            currentPositionTextView.setVisibility(View.GONE);
        }
        if(durationTextView.getVisibility() == View.VISIBLE){
            durationTextView.setVisibility(View.GONE);
        }

        // From the outer list the start mode depends on whether MainActivity already holds this
        // live program; both paths then request the live URL the same way.
        if (fromWhere.equalsIgnoreCase("OUTER_LIST")) {
            if (vodProgId.equalsIgnoreCase(MainActivity.vodProgramId) && vodType.equalsIgnoreCase("live")) {
                vodStartMode = "SAME_START";
            }else{
                vodStartMode = "OTHER_START";
            }

            HashMap<String, String> liveParameter = library.getLiveParameter(vodProgramId, "live");
            requestJson.requestWithParameterAndFetchData("http://cms.vodhost.example/api/app_proc/get_live_url2", "live", "UPDATE", liveParameter, true);
        } else {
            vodStartMode = "SAME_START";
            HashMap<String, String> liveParameter = library.getLiveParameter(vodProgramId, "live");
            requestJson.requestWithParameterAndFetchData("http://cms.vodhost.example/api/app_proc/get_live_url2", "live", "UPDATE", liveParameter, true);
        }


        requestJson.setOnRequestLiveResultListener(new RequestJson.OnRequestLiveResultListener() {
            @Override
            public void requestLiveResult(String state) {
                // OK hands over to the broker with this call's fromWhere; NODATA hides the spinner
                // and shows a dialog whose positive button closes the player.
                if(state.equalsIgnoreCase("OK")){
                    mediaPlayerStartBroker(fromWhere, vodStartMode);
                }else if(state.equalsIgnoreCase("NODATA") ){
                    if(progressBar.getVisibility() == View.VISIBLE){
                        progressBar.setVisibility(View.GONE);
                    }
                    String dialogTag = "VOD_PROGRAM_NO_DATA";
                    alertDialogFragment = AlertDialogFragment.getInstance(dialogTag, null, "");
                    alertDialogFragment.setCancelable(false);
                    alertDialogFragment.show(getSupportFragmentManager(), dialogTag);
                }
            }
        });
    }

    public void showVodPlayer(String vodType, String fromWhere, String vodPlayerMode, String vodProgramId, String vodContentId){
        requestVodContentList(vodType, fromWhere, vodPlayerMode, vodProgramId, vodContentId);
    }

    public void requestVodContentList(String vodType, String fromWhere, String vodPlayerMode, String vodProgramId, String vodContentId){
        // VOD needs the seek bar and time labels, which a previous live session may have hidden.
        if(seekBar.getVisibility() == View.GONE){
            seekBar.setVisibility(View.VISIBLE);
        }
        if(currentPositionTextView.getVisibility() == View.GONE){
            currentPositionTextView.setVisibility(View.VISIBLE);
        }
        if(durationTextView.getVisibility() == View.GONE){
            durationTextView.setVisibility(View.VISIBLE);
        }

        // From the outer list, a blank player mode becomes ALL when no content id is given and ONE
        // otherwise; the list is refetched when the program differs from MainActivity's or the
        // cached id list is empty.
        if(fromWhere.equalsIgnoreCase("OUTER_LIST")){
            if(vodProgramId.equalsIgnoreCase(MainActivity.vodProgramId) && vodContentId.equalsIgnoreCase(MainActivity.vodContentId) && vodType.equalsIgnoreCase("vod")){
                vodStartMode = "SAME_START";
            }else{
                vodStartMode = "OTHER_START";
            }

            if(vodPlayerMode.equalsIgnoreCase("")){
                if(vodContentId.equalsIgnoreCase("")){
                    this.vodPlayerMode = "ALL";
                }else{
                    this.vodPlayerMode = "ONE";
                }
            }else{
                this.vodPlayerMode = vodPlayerMode;
            }
            if(!vodProgramId.equalsIgnoreCase(MainActivity.vodProgramId) && !vodProgramId.equalsIgnoreCase("")){
                MainActivity.isRequestVodContentListFromJson = true;
            }else{
                if(globalApplication.getVodContentIdArrayList().size() < 1){
                    MainActivity.isRequestVodContentListFromJson = true;
                }
            }
            this.vodType = vodType;
            this.fromWhere = fromWhere;
            this.vodProgramId = vodProgramId;
            this.vodContentId = vodContentId;
        }else if(fromWhere.equalsIgnoreCase("OUTER_MINI")){
            vodStartMode = "SAME_START";
            this.vodPlayerMode = vodPlayerMode;
            this.vodType = vodType;
            this.fromWhere = fromWhere;
            this.vodProgramId = vodProgramId;
            this.vodContentId = vodContentId;

            if(MainActivity.isRequestVodContentListFromJson){
                if(MainActivity.webPageMenId.equalsIgnoreCase(vodProgramId)){
                    HashMap<String, String> contentsListParameter = library.getContentsListParameter(this.vodProgramId, "VodContentList");
                    requestJson.requestWithParameterAndFetchData("http://cms.vodhost.example/api/app_proc/medialist2", "VodContentList", "UPDATE", contentsListParameter, true);
                }
            }
        }else{
            // The INNER path compares the new ids with the fields before overwriting them, so that
            // order has to be kept for SAME_START to be detected.
            MainActivity.isRequestVodContentListFromJson = false;

            if(vodProgramId.equalsIgnoreCase(this.vodProgramId) && vodContentId.equalsIgnoreCase(this.vodContentId)){
                vodStartMode = "SAME_START";
            }else{
                vodStartMode = "OTHER_START";
            }

            if(vodPlayerMode.equalsIgnoreCase("")){
                if(vodContentId.equalsIgnoreCase("")){
                    this.vodPlayerMode = "ALL";
                }else{
                    this.vodPlayerMode = "ONE";
                }
            }else{
                this.vodPlayerMode = vodPlayerMode;
            }
            this.vodType = vodType;
            this.fromWhere = fromWhere;
            this.vodProgramId = vodProgramId;
            this.vodContentId = vodContentId;
        }

        // With a pending refetch from the outer list, playback waits for the list result;
        // otherwise the cached list is used at once, ALL starting at index 0 and the other cases
        // locating the content id.
        if(MainActivity.isRequestVodContentListFromJson && fromWhere.equalsIgnoreCase("OUTER_LIST")){
            HashMap<String, String> contentsListParameter = library.getContentsListParameter(this.vodProgramId, "VodContentList");
            requestJson.requestWithParameterAndFetchData("http://cms.vodhost.example/api/app_proc/medialist2", "VodContentList", "UPDATE", contentsListParameter, true);
        }else{
            if (fromWhere.equalsIgnoreCase("OUTER_MINI")) {
                vodContentArrayListIndex = globalApplication.getVodContentIdArrayList().indexOf(this.vodContentId);
            }else{
                if(this.vodPlayerMode.equalsIgnoreCase("ONE")){
                    vodContentArrayListIndex = globalApplication.getVodContentIdArrayList().indexOf(this.vodContentId);
                }else{
                    vodContentArrayListIndex = 0;
                }
            }
            DataVodProgram dataVodProgram = globalApplication.getDataVodProgram();

            vodPlayerInfoProgramTitleTextView.setText(String.format("%s", dataVodProgram.getProgramTitle()));
            vodPlayerReplyTextView.setText(Utility.stringToNumFormat(dataVodProgram.getProgramReply()));
            if(dataVodProgram.getProgramSubscribeId().equalsIgnoreCase("")) {
                vodPlayerSubscribeImageView.setImageResource(R.mipmap.vod_player_subscribe);
            }else{
                vodPlayerSubscribeImageView.setImageResource(R.mipmap.vod_player_subscribe_cancel);
            }

            mediaPlayerStartBroker(fromWhere, vodStartMode);
        }

        requestJson.setOnRequestVodContentListResultListener(new RequestJson.OnRequestVodContentListResultListener() {
            @Override
            public void requestVodContentListResult(String state) {
                // Once the list arrives the index is worked out again; a content id not in the
                // list gives indexOf -1, which falls back to the first item with a toast.
                if(state.equalsIgnoreCase("OK") ){
                    if(fromWhere.equalsIgnoreCase("OUTER_MINI")) {
                        if(!VodPlayerActivity.this.vodContentId.equalsIgnoreCase("")){
                            vodContentArrayListIndex = globalApplication.getVodContentIdArrayList().indexOf(VodPlayerActivity.this.vodContentId);
                            if(vodContentArrayListIndex < 0){
                                vodContentArrayListIndex = 0;
                                library.showToastMessage("VodContent", "PLAY_CONTENT", "NO_DATA_FOUND");
                            }
                        }else{
                            vodContentArrayListIndex = 0;
                        }
                    }else{
                        if(VodPlayerActivity.this.vodPlayerMode.equalsIgnoreCase("ONE")){
                            vodContentArrayListIndex = globalApplication.getVodContentIdArrayList().indexOf(VodPlayerActivity.this.vodContentId);
                            if(vodContentArrayListIndex < 0){
                                vodContentArrayListIndex = 0;
                                library.showToastMessage("VodContent", "PLAY_CONTENT", "NO_DATA_FOUND");
                            }
                        }else{
                            vodContentArrayListIndex = 0;
                        }
                    }

                    DataVodProgram dataVodProgram = globalApplication.getDataVodProgram();

                    vodPlayerInfoProgramTitleTextView.setText(String.format("%s", dataVodProgram.getProgramTitle()));

                    // The pending-refetch flag is cleared before starting, so the next request
                    // from this program uses the cached list.
                    MainActivity.isRequestVodContentListFromJson = false;
                    mediaPlayerStartBroker(fromWhere, vodStartMode);
                }else if(state.equalsIgnoreCase("NOMENU") ){
                }else if(state.equalsIgnoreCase("NODATA") ){
                    if(progressBar.getVisibility() == View.VISIBLE){
                        progressBar.setVisibility(View.GONE);
                    }
                    String dialogTag = "VOD_CONTENT_NO_DATA";
                    alertDialogFragment = AlertDialogFragment.getInstance(dialogTag, null, "");
                    alertDialogFragment.setCancelable(false);
                    alertDialogFragment.show(getSupportFragmentManager(), dialogTag);
                }
            }
        });
    }

    public void setPrepareAsync(){
        try {
            if(mediaPlayer == null){
                mediaPlayer = new MediaPlayer();
            }

            // reset returns the player to its idle state, which setDataSource needs before a new
            // or repeated URL can be loaded; without a surface only the reset happens.
            mediaPlayer.reset();
            if(isSurfaceHolderCreated){
                mediaPlayer.setDisplay(surfaceHolder);
                mediaPlayer.setDataSource(vodUrl);
                mediaPlayer.prepareAsync();

                progressBar.setVisibility(View.VISIBLE);
                playPauseImageView.setVisibility(View.GONE);
            }
        } catch (IOException e) {
            e.printStackTrace();
            progressBar.setVisibility(View.GONE);
            playPauseImageView.setVisibility(View.VISIBLE);
            playPauseImageView.setImageResource(R.mipmap.vod_play);
            mediaPlayerStatus = "INIT";
            mediaPlayerLastStatus = "INIT";
        }
    }

    public void mediaPlayerStartBroker(String fromWhere, String vodStartMode){
        if(vodType.equalsIgnoreCase("vod")){
            // On a restart, any status re-prepares the same vodUrl and onPrepared restores the
            // position; otherwise fromWhere and start mode choose between loading a new URL and
            // resuming the loaded one.
            if(!isActivityRestart){
                if(fromWhere.equalsIgnoreCase("OUTER_LIST")){
                    if (vodStartMode.equalsIgnoreCase("SAME_START")) {
                        vodUrl = globalApplication.getVodContentArrayList().get(vodContentArrayListIndex).getContentUrl();
                        setPrepareAsync();
                        showVodPlayerContent();
                    } else {
                        vodUrl = globalApplication.getVodContentArrayList().get(vodContentArrayListIndex).getContentUrl();
                        setPrepareAsync();
                        showVodPlayerContent();
                    }
                }else{
                    if(fromWhere.equalsIgnoreCase("OUTER_MINI")){
                        if (vodStartMode.equalsIgnoreCase("SAME_START")) {
                            vodUrl = globalApplication.getVodContentArrayList().get(vodContentArrayListIndex).getContentUrl();
                            setPrepareAsync();
                            showVodPlayerContent();
                        }
                    }else if(fromWhere.equalsIgnoreCase("INNER")){
                        // A link to the content already playing resumes from pause or completion
                        // without reloading, while a link to different content stops, rewinds the
                        // bar and loads the new item.
                        if (vodStartMode.equalsIgnoreCase("SAME_START")) {
                            if(mediaPlayerLastStatus.equalsIgnoreCase("PLAYING")){

                            }else if(mediaPlayerLastStatus.equalsIgnoreCase("PAUSING")){
                                mediaPlayer.start();
                                playPauseImageView.setImageResource(R.mipmap.vod_pause);
                                mediaPlayerStatus = "PLAYING";
                                mediaPlayerLastStatus = "PLAYING";
                                mediaPlayerPreviousStatus = "PLAYING";
                            }else if(mediaPlayerLastStatus.equalsIgnoreCase("LISTENER_COMPLETED")){
                                mediaPlayer.start();
                                playPauseImageView.setImageResource(R.mipmap.vod_pause);
                                mediaPlayerStatus = "PLAYING";
                                mediaPlayerLastStatus = "PLAYING";
                                mediaPlayerPreviousStatus = "PLAYING";
                            }else if(mediaPlayerLastStatus.equalsIgnoreCase("SEEKBAR_COMPLETED")){
                                mediaPlayer.start();
                                playPauseImageView.setImageResource(R.mipmap.vod_pause);
                                mediaPlayerStatus = "PLAYING";
                                mediaPlayerLastStatus = "PLAYING";
                                mediaPlayerPreviousStatus = "PLAYING";
                            }
                            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }else{
                            touchSurfaceView("VISIBLE", false);
                            progressBar.setVisibility(View.VISIBLE);
                            playPauseImageView.setVisibility(View.GONE);
                            if(mediaPlayer.isPlaying()){
                                mediaPlayer.stop();
                            }
                            seekBar.setProgress(0);
                            playPauseImageView.setImageResource(R.mipmap.vod_play);
                            vodUrl = globalApplication.getVodContentArrayList().get(vodContentArrayListIndex).getContentUrl();
                            setPrepareAsync();
                            showVodPlayerContent();
                        }
                    }else{
                        // Default branch used by play taps, completion and seek-to-end: INIT
                        // prepares, PAUSING resumes, and after completion or a seek to the end ALL
                        // advances while ONE replays.
                        if(mediaPlayerLastStatus.equalsIgnoreCase("INIT")){
                            if(mediaPlayer.isPlaying()){
                                mediaPlayer.stop();
                            }
                            vodUrl = globalApplication.getVodContentArrayList().get(vodContentArrayListIndex).getContentUrl();
                            setPrepareAsync();
                            showVodPlayerContent();
                        }else if(mediaPlayerLastStatus.equalsIgnoreCase("PAUSING")){
                            mediaPlayer.start();
                            mediaPlayerStatus = "PLAYING";
                            mediaPlayerLastStatus = "PLAYING";
                            mediaPlayerPreviousStatus = "PLAYING";
                        }else if(mediaPlayerLastStatus.equalsIgnoreCase("LISTENER_COMPLETED")){
                            if(vodPlayerMode.equalsIgnoreCase("ALL")){
                                // ALL example: with three items and index 2 the next index is -1,
                                // so playback stops and the screen may sleep instead of reading
                                // past the list.
                                getVodContentArrayListIndex();
                                if(vodContentArrayListIndex >= 0){
                                    vodUrl = globalApplication.getVodContentArrayList().get(vodContentArrayListIndex).getContentUrl();
                                    setPrepareAsync();
                                    showVodPlayerContent();
                                }else{
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                }
                            }else{
                                // In ONE mode the same vodUrl is prepared again, and since
                                // completion reset the seek bar to zero onPrepared starts from the
                                // beginning.
                                mediaPlayerStatus = "PLAYING";
                                mediaPlayerLastStatus = "PLAYING";
                                mediaPlayerPreviousStatus = "PLAYING";
                                setPrepareAsync();
                                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            }
                        }else{
                            if(vodPlayerMode.equalsIgnoreCase("ALL")){
                                getVodContentArrayListIndex();
                                if(vodContentArrayListIndex >= 0){
                                    vodUrl = globalApplication.getVodContentArrayList().get(vodContentArrayListIndex).getContentUrl();
                                    setPrepareAsync();
                                    showVodPlayerContent();
                                }else{
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                }
                            }else{
                                mediaPlayer.start();
                                mediaPlayerStatus = "PLAYING";
                                mediaPlayerLastStatus = "PLAYING";
                                mediaPlayerPreviousStatus = "PLAYING";
                                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            }
                        }
                    }
                }
            }else{
                if(mediaPlayerLastStatus.equalsIgnoreCase("INIT")){
                    setPrepareAsync();
                }else{
                    if(mediaPlayerLastStatus.equalsIgnoreCase("PLAYING") || mediaPlayerLastStatus.equalsIgnoreCase("PAUSING")){
                        setPrepareAsync();
                    }else{
                        setPrepareAsync();
                    }
                }
            }
        }else{
            if(!isActivityRestart){
                if(fromWhere.equalsIgnoreCase("OUTER_LIST")){
                    if (vodStartMode.equalsIgnoreCase("SAME_START")) {
                        vodUrl = globalApplication.getDataLiveVod().getUrl();
                        setPrepareAsync();
                        showLivePlayerProgram();
                    } else {
                        vodUrl = globalApplication.getDataLiveVod().getUrl();
                        setPrepareAsync();
                        showLivePlayerProgram();
                    }
                }else{
                    if(fromWhere.equalsIgnoreCase("OUTER_MINI")){
                        if (vodStartMode.equalsIgnoreCase("SAME_START")) {
                            vodUrl = globalApplication.getDataLiveVod().getUrl();
                            setPrepareAsync();
                            showLivePlayerProgram();
                        }
                    }else{
                        // For live, the default branch prepares the stream from INIT or resumes
                        // from PAUSING; other statuses do nothing.
                        if(mediaPlayerLastStatus.equalsIgnoreCase("INIT")){
                            if(mediaPlayer.isPlaying()){
                                mediaPlayer.stop();
                            }
                            vodUrl = globalApplication.getDataLiveVod().getUrl();
                            setPrepareAsync();
                            showLivePlayerProgram();
                        }else if(mediaPlayerLastStatus.equalsIgnoreCase("PAUSING")){
                            mediaPlayer.start();
                            playPauseImageView.setImageResource(R.mipmap.vod_pause);
                            mediaPlayerStatus = "PLAYING";
                            mediaPlayerLastStatus = "PLAYING";
                            mediaPlayerPreviousStatus = "PLAYING";
                        }
                    }
                }
            }else{
                if(mediaPlayerLastStatus.equalsIgnoreCase("INIT")){
                    setPrepareAsync();
                }else{
                    if(mediaPlayerLastStatus.equalsIgnoreCase("PLAYING") || mediaPlayerLastStatus.equalsIgnoreCase("PAUSING")){
                        setPrepareAsync();
                    }
                }
            }
        }
    }

    public void showLivePlayerProgram(){
        DataLiveVod dataLiveVod = globalApplication.getDataLiveVod();

        vodPlayerScreenTitleTextView.setText(dataLiveVod.getMenuName());
        vodPlayerInfoProgramTitleTextView.setText(String.format("%s", dataLiveVod.getMenuName()));
        if(vodPlayerInfoContentTitleTextView.getVisibility() == View.VISIBLE){
            vodPlayerInfoContentTitleTextView.setVisibility(View.GONE);
        }
        vodPlayerFavoriteTextView.setText(Utility.stringToNumFormat(dataLiveVod.getMenuFavorite()));

        // requestLive cleared the content id, so the favorite lookup for live is keyed by program
        // id with an empty content id.
        vodFavoriteState = DBOpenHelper.getInstance(getApplicationContext()).queryExistGood(vodProgramId, vodContentId);
        if(vodFavoriteState.equalsIgnoreCase("1")){
            vodPlayerScreenFavoriteImageView.setImageResource(R.mipmap.vod_player_screen_favorite_full);
            vodPlayerFavoriteImageView.setImageResource(R.mipmap.aod_player_community_favorite_full);
            vodPlayerFavoriteTextView.setTextColor(Color.parseColor("#ff0000"));
        }else{
            vodPlayerScreenFavoriteImageView.setImageResource(R.mipmap.vod_player_screen_favorite);
            vodPlayerFavoriteImageView.setImageResource(R.mipmap.aod_player_community_favorite);
            vodPlayerFavoriteTextView.setTextColor(originalTextViewColor);
        }

        vodPlayerReplyTextView.setText(Utility.stringToNumFormat(dataLiveVod.getMenuReply()));
        setReplAfterVodPlayerShowAnimation(dataLiveVod.getMenuBoardComment());
        if(dataLiveVod.getSubscribeId().equalsIgnoreCase("")) {
            vodPlayerSubscribeImageView.setImageResource(R.mipmap.vod_player_subscribe);
        }else{
            vodPlayerSubscribeImageView.setImageResource(R.mipmap.vod_player_subscribe_cancel);
        }

        setVodPlayerScreenBanner();
    }

    public void showVodPlayerContent(){
        DataVodContentList dataVodContentList = globalApplication.getVodContentArrayList().get(vodContentArrayListIndex);
        DataVodProgram dataVodProgram = globalApplication.getDataVodProgram();

        // Taking the id from the list entry keeps vodContentId in step when ALL mode advances, so
        // the favorite lookup and the result sent to the caller match the playing item.
        vodContentId = dataVodContentList.getContentId();
        if(vodPlayerInfoContentTitleTextView.getVisibility() == View.GONE){
            vodPlayerInfoContentTitleTextView.setVisibility(View.VISIBLE);
        }

        vodPlayerScreenTitleTextView.setText(dataVodContentList.getContentTitle());
        vodPlayerInfoContentTitleTextView.setText(dataVodContentList.getContentTitle());
        vodPlayerFavoriteTextView.setText(Utility.stringToNumFormat(dataVodContentList.getContentFavorite()));
        vodFavoriteState = DBOpenHelper.getInstance(getApplicationContext()).queryExistGood(vodProgramId, vodContentId);
        if(vodFavoriteState.equalsIgnoreCase("1")){
            vodPlayerScreenFavoriteImageView.setImageResource(R.mipmap.vod_player_screen_favorite_full);
            vodPlayerFavoriteImageView.setImageResource(R.mipmap.aod_player_community_favorite_full);
            vodPlayerFavoriteTextView.setTextColor(Color.parseColor("#ff0000"));
        }else{
            vodPlayerScreenFavoriteImageView.setImageResource(R.mipmap.vod_player_screen_favorite);
            vodPlayerFavoriteImageView.setImageResource(R.mipmap.aod_player_community_favorite);
            vodPlayerFavoriteTextView.setTextColor(originalTextViewColor);
        }

        vodPlayerReplyTextView.setText(Utility.stringToNumFormat(dataVodProgram.getProgramReply()));
        setReplAfterVodPlayerShowAnimation(dataVodProgram.getProgramBoardComment());
        if(dataVodProgram.getProgramSubscribeId().equalsIgnoreCase("")) {
            vodPlayerSubscribeImageView.setImageResource(R.mipmap.vod_player_subscribe);
        }else{
            vodPlayerSubscribeImageView.setImageResource(R.mipmap.vod_player_subscribe_cancel);
        }

        setVodPlayerScreenBanner();
    }

    public void getVodContentArrayListIndex(){
        // Only ALL mode advances: with five items, index 3 becomes 4, and index 4 becomes -1
        // because 5 exceeds the last index 4.
        if(vodPlayerMode.equalsIgnoreCase("ALL")){
            if((vodContentArrayListIndex+1) <= globalApplication.getVodContentIdArrayList().size()-1){
                vodContentArrayListIndex++;
            }else{
                vodContentArrayListIndex = -1;
            }
        }
    }

    public void touchSurfaceView(String state, Boolean vlaue) {
        // State "VISIBLE" first marks the panel GONE so the show branch below always runs; it is
        // used when the spinner must be visible with the controls.
        if(state.equalsIgnoreCase("VISIBLE")){
            videoControlPanelRelativeLayout.setVisibility(View.GONE);
        }

        if (videoControlPanelRelativeLayout.getVisibility() == View.GONE) {
            // Alpha goes back to 1 because ProcessRunnable fades the panel to 0 before hiding it;
            // only callers passing true start the auto-hide clock.
            videoControlPanelRelativeLayout.animate().alpha(1.0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    videoControlPanelRelativeLayout.setVisibility(View.VISIBLE);
                }
            });
            if(vlaue){
                touchSurfaceViewControlTime = System.currentTimeMillis();
            }
        } else {
            // When the panel is already visible it is hidden as the animation starts and the
            // auto-hide clock is cleared.
            videoControlPanelRelativeLayout.animate().alpha(1.0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    videoControlPanelRelativeLayout.setVisibility(View.GONE);
                }
            });
            touchSurfaceViewControlTime = 0;
        }
    }

    public void ProcessThreadManage() {
        // One thread object is kept and started only when it is not alive, so calls from both
        // onPrepared and surfaceCreated do not start a second sampler.
        if (processThread == null) {
            processThread = new ProcessThread();
        }
        if (!processThread.isAlive()) {
            processThread.start();
        }
    }

    class ProcessThread extends Thread {
        public void run() {
            while (isProcessThreadLooping) {
                // The field is copied once per pass so the check and the calls below use the same
                // player instance.
                MediaPlayer player = mediaPlayer;
                if (player == null || processThread == null) {
                    continue;
                }

                try {
                    // isPlaying and getCurrentPosition throw IllegalStateException in some player
                    // states, so the exception is caught and the loop keeps going; the position is
                    // posted about once a second only while playing.
                    if (player.isPlaying()) {
                        mediaPlayerCurrentPosition = player.getCurrentPosition();
                        processHandler.post(processRunnable);
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    class ProcessRunnable implements Runnable {
        public void run() {
            // Runs on the UI thread: the label and bar follow the sampled position unless the user
            // is dragging, for example 42000 ms shows 42 s.
            if (isSeekBarProgress) {
                currentPositionTextView.setText(utility.convertTimeFormat(mediaPlayerCurrentPosition/1000));
                seekBar.setProgress(mediaPlayerCurrentPosition);
            }
            // Once more than 5000 ms have passed since the clock was set, for example set at 10000
            // and now past 15000, the panel fades out and then goes GONE, unless the buffering
            // spinner is visible.
            if(touchSurfaceViewControlTime > 0){
                if(System.currentTimeMillis() > (touchSurfaceViewControlTime + 5000)){
                    if(progressBar.getVisibility() != View.VISIBLE){
                        touchSurfaceViewControlTime = 0;
                        videoControlPanelRelativeLayout.animate().alpha(0.0f).setDuration(500).setListener(new AnimatorListenerAdapter() {

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                videoControlPanelRelativeLayout.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }
        }
    }

    public void screenXmlMode(String xmlScreenMode){
        // Portrait clears fullscreen, shows the system bars and lets the video frame wrap its 16:9
        // surface; landscape sets fullscreen, hides the bars and stretches the root and video
        // frame to the whole window.
        if (xmlScreenMode.equalsIgnoreCase("PORTRAIT")) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            utility.showSystemUI(this, rootDrawerLayout);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            videoFrameLayout.setLayoutParams(layoutParams);
            setSurfaceViewScaleMode("PORTRAIT");
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            utility.hideSystemUI(this, rootDrawerLayout);

            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            rootDrawerLayout.setLayoutParams(frameLayoutParams);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            videoFrameLayout.setLayoutParams(layoutParams);
            setSurfaceViewScaleMode("LANDSCAPE");
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In portrait the drawer lock is rebuilt from the same two flags used in onCreate, because
        // landscape always locks it closed.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            deviceOrientationMode = "PORTRAIT";
            screenXmlMode("PORTRAIT");

            if (globalApplication.getConfigMap().get("app_comment").equalsIgnoreCase("1") && menuReplyFlag.equalsIgnoreCase("1")) {
                rootDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);
                if(replyWriteRelativeLayout.getVisibility() != View.VISIBLE){
                    replyWriteRelativeLayout.setVisibility(View.VISIBLE);
                }
            } else {
                rootDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
            }
        } else {
            deviceOrientationMode = "LANDSCAPE";
            // Landscape has no room for the dialog or the drawer, so an attached dialog is
            // dismissed and an open drawer is closed after a 10 ms post, once the layout change
            // has been applied.
            if(alertDialogFragment != null){
                if(alertDialogFragment.isAdded()){
                    alertDialogFragment.dismiss();
                }
            }

            if(replyDrawerViewRelativeLayout.isShown()){
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if(rootDrawerLayout.isDrawerOpen(Gravity.END)){
                            rootDrawerLayout.closeDrawer(Gravity.END);
                        }
                    }
                };
                Handler handler = new Handler();
                handler.postDelayed(runnable, 10);
            }

            screenXmlMode("LANDSCAPE");

            rootDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
        }
    }


    public void doPositiveClick(String tag){
        // Dispatches the dialog's positive button by tag; the two no-data tags stop the position
        // loop, return the tag as the description to the caller, clear the banner image cache and
        // finish.
        if(tag.equalsIgnoreCase("SHARE_KAKAOTALK_NO_APP__VodPlayerActivity")){
            alertDialogFragment.dismiss();
        }else if(tag.equalsIgnoreCase("REPLY_INFO_VodPlayerActivity")){
            alertDialogFragment.dismiss();
            replyWriteEditText.requestFocus();
        }else if(tag.equalsIgnoreCase("VOD_PROGRAM_NO_DATA")){
            alertDialogFragment.dismiss();

            isProcessThreadLooping = false;
            sendVodPlayerResult(false, tag);

            if(listViewImageLoader != null){
                listViewImageLoader.clearCache();
            }
            finish();
            overridePendingTransition(R.anim.activity_no_animation, R.anim.activity_hide_up_to_down);
        }else if(tag.equalsIgnoreCase("VOD_CONTENT_NO_DATA")){
            alertDialogFragment.dismiss();

            isProcessThreadLooping = false;
            sendVodPlayerResult(false, tag);

            if(listViewImageLoader != null){
                listViewImageLoader.clearCache();
            }
            finish();
            overridePendingTransition(R.anim.activity_no_animation, R.anim.activity_hide_up_to_down);
        }
    }

    /**
     * Only the share-related tag has a negative action, which just dismisses the dialog.
     */
    public void doNegativeClick(String tag){
        if(tag.equalsIgnoreCase("SHARE_KAKAOTALK_NO_APP__VodPlayerActivity")){
            alertDialogFragment.dismiss();
        }
    }


    @Override
    public void onBackPressed() {
        // Back closes the comment drawer first and only leaves the player when the drawer is
        // already closed.
        if (rootDrawerLayout.isDrawerOpen(Gravity.END)) {
            rootDrawerLayout.closeDrawer(Gravity.END);
        }else{
            closeVodPlayerActivity(false);
        }
    }

    public void closeVodPlayerActivity(boolean isClickSbanner){
        // The loop flag is cleared and the result set before finish so the caller receives the
        // current program and content; isClickSbanner tells it whether the banner asked it to take
        // over.
        isProcessThreadLooping = false;
        sendVodPlayerResult(isClickSbanner, "");
        if(listViewImageLoader != null){
            listViewImageLoader.clearCache();
        }
        finish();
        overridePendingTransition(R.anim.activity_no_animation, R.anim.activity_hide_up_to_down);
    }

    public void sendVodPlayerResult(boolean isClickSbanner, String tag){
        // The bundle returns the type, ids, player mode and list index as they are now, so after
        // ALL mode has advanced the caller gets the last item played.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("vodType", vodType);
        bundle.putString("vodProgramId", vodProgramId);
        bundle.putString("vodContentId", vodContentId);
        bundle.putString("vodPlayerMode", vodPlayerMode);
        bundle.putInt("vodContentArrayListIndex", vodContentArrayListIndex);
        bundle.putString("description", tag);
        bundle.putBoolean("isProgramSbannerUrl", isClickSbanner);
        intent.putExtra("BUNDLE_DATA", bundle);
        setResult(Activity.RESULT_OK, intent);
    }


    /**
     * Shows the page spinner while a page loads and intercepts links whose query carries a
     * click_type, routing them to in-app actions.
     */
    public class webViewClientCustomer extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            webViewProgressBar.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            webViewProgressBar.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String clickType;
            String appId;
            String menId;
            String conId;
            String menuBoardComment;
            String playerMode;
            String subId;
            String moveUrl;

            Uri uri = Uri.parse(url);

            // Each query parameter goes through Utility.getNullConvert before comparison, so
            // absent parameters can be compared as strings.
            clickType = Utility.getNullConvert(uri.getQueryParameter("click_type"));
            appId = Utility.getNullConvert(uri.getQueryParameter("app_id"));
            menId = Utility.getNullConvert(uri.getQueryParameter("men_id"));
            conId = Utility.getNullConvert(uri.getQueryParameter("con_id"));
            menuBoardComment = Utility.getNullConvert(uri.getQueryParameter("menu_board_comment"));
            playerMode = Utility.getNullConvert(uri.getQueryParameter("player_mode"));
            subId = Utility.getNullConvert(uri.getQueryParameter("sub_id"));
            moveUrl = Utility.getNullConvert(uri.getQueryParameter("move_url"));

            if(clickType.equalsIgnoreCase("vodPlayer")){
                // A vodPlayer link switches content in place through the INNER path with a blank
                // player mode, so ALL or ONE is chosen from whether con_id is empty.
                showVodPlayer(vodType, "INNER", "", menId, conId);
                return true;
            }else if(clickType.equalsIgnoreCase("share")){
                Intent intentShare = new Intent();
                intentShare.setComponent(new ComponentName(utility.getAppPackageName(), utility.getAppPackageName() + ".ShareListActivity"));
                startActivity(intentShare);
                overridePendingTransition(R.anim.activity_share_list_open_scale, R.anim.activity_no_x_animation);
                return true;
            }else if(clickType.equalsIgnoreCase("playStore")){
                // Store links open in an external viewer only when move_url is present, and a
                // missing handler is caught rather than ending the activity.
                if(!moveUrl.equalsIgnoreCase("")){
                    Intent intentPlayStore = new Intent(Intent.ACTION_VIEW);
                    intentPlayStore.setData(Uri.parse(moveUrl));
                    try {
                        startActivity(intentPlayStore);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }else if(clickType.equalsIgnoreCase("phoneCall")){
                if(!moveUrl.equalsIgnoreCase("")){
                    // Phone links open the dialer with the number filled in, using ACTION_DIAL so
                    // no call is placed without the user.
                    Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+moveUrl));
                    startActivity(intentPhone);
                }
                return true;
            }

            // Links without a known click_type return false, so the WebView loads them itself.
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // resumeTimers and pauseTimers act on every WebView in the process, so pausing here stops
        // page scripts while the player is in the background.
        webView.resumeTimers();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.pauseTimers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed first, then the position loop is stopped and its pending
        // runnable removed so no UI update runs after teardown.
        webView.destroy();
        webView = null;

        isProcessThreadLooping = false;
        processHandler.removeCallbacks(processRunnable);

        if (orientEventListener != null) {
            orientEventListener.disable();
        }

        // Stops and releases the player and drops the reference so nothing reuses a released
        // player; the application's pointer to this activity is cleared last.
        if(mediaPlayer != null){
            if(mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        globalApplication.setVodPlayerActivity(null);
    }
}

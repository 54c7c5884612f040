/*
 * Plays one video-on-demand item full screen on a SurfaceView through a MediaPlayer, with a fading
 * control panel, a seek bar, favorite and share buttons, a program banner and a right-side reply
 * drawer. onCreate reads the launch bundle, pauses the shared audio service, binds views and wires
 * every listener. surfaceCreated then creates the player; on the first run it calls showVodPlayer,
 * which loads or reuses the content list and reaches mediaPlayerStartBroker, then setPrepareAsync,
 * then onPrepared. onPrepared starts playback and a once-a-second polling thread that posts
 * ProcessRunnable to move the seek bar and auto-hide the panel. Three status strings (INIT,
 * PLAYING, PAUSING, LISTENER_COMPLETED, SEEKBAR_COMPLETED) are shared by the touch, seek,
 * completion and broker code to decide what a play request does.
 */
package cts.Joyphilippines.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.IOException;
import java.util.HashMap;

/**
 * Implements SurfaceHolder.Callback so that surfaceCreated and surfaceDestroyed attach and detach
 * the player as the video surface appears and goes away.
 */
public class VodHorizontalVerticalPlayerActivity extends AppCompatActivity implements SurfaceHolder.Callback
{
    /**
     * Held as a field so the anonymous listeners below can pass the activity where `this` would
     * mean the listener itself.
     */
    Activity activity = this;
    GlobalApplication globalApplication;
    DataInfo dataInfo;

    /**
     * Sent to UgcActivity only as an intent extra. Results come back through
     * activityResultLauncher and are told apart by result codes 500, 501 and 502, not by this
     * value.
     */
    public static final int REQUEST_CODE_VOD_VERTICAL_UGC_PAGE = 4;

    //디바이스 방향 변화를 감지하여 가로 모드 화면 방향을 고정한다.
    OrientationEventListener orientEventListener;

    /**
     * Set in onRestart. onPrepared clears it after seeking back to the seek bar position, and
     * mediaPlayerStartBroker reads it to choose its re-prepare branch.
     */
    boolean isActivityRestart = false;

    RequestJson requestJson = null;
    Utility utility = null;
    Library library = null;
    ListViewImageLoader listViewImageLoader = null;

    //배너 링크 정보를 저장하기 위한 변수
    String programSbannerUrl = "";
    /**
     * Filled by setVodPlayerScreenBanner. A banner tap with inout "1" closes the player and
     * reports the banner through the result. Any other inout value opens the URL in an ACTION_VIEW
     * activity.
     */
    String programSbannerInout = "";

    /**
     * Taken from surfaceView in onCreate and handed to the player in setPrepareAsync and on
     * surface re-creation.
     */
    public SurfaceHolder surfaceHolder = null;
    public MediaPlayer mediaPlayer = null;
    /**
     * setPrepareAsync sets the display and data source only while this is true. It is raised in
     * surfaceCreated and dropped in surfaceDestroyed.
     */
    public boolean isSurfaceHolderCreated = false;
    public String mediaPlayerStatus = "INIT";
    /**
     * Drives mediaPlayerStartBroker: INIT means nothing has been prepared yet, PAUSING resumes
     * with start(), and LISTENER_COMPLETED re-prepares the same URL.
     */
    public String mediaPlayerLastStatus = "INIT";
    /**
     * Read when the seek thumb is dropped at the very end. It decides whether ALL mode restarts
     * playback and whether a finished item stays at its end.
     */
    public String mediaPlayerPreviousStatus = "INIT";

    /**
     * Written on the polling thread in milliseconds and read by ProcessRunnable on the UI thread.
     */
    int mediaPlayerCurrentPosition = 0;
    /**
     * Millisecond timestamp of the last control interaction. Zero means no auto-hide is pending.
     * Otherwise ProcessRunnable hides the panel once 5000 ms have passed.
     */
    long touchSurfaceViewControlTime = 0;
    /**
     * False while the user drags the seek bar, so the one-second polling does not pull the thumb
     * back to the playing position.
     */
    private boolean isSeekBarProgress = true;

    //즐겨찾기 상태와 콘텐츠 인덱스를 저장하기 위한 변수
    String vodFavoriteState = "0";
    /**
     * Index into the global content list for the playing item. It is set from indexOf of
     * vodContentId, and the favorite callback and showVodPlayerContent read it.
     */
    int vodContentArrayListIndex = 0;

    //댓글 수를 전달하기 위한 변수
    int replyTotalCount = 0;

    //댓글 데이타 정보들을 배열 리스트로 구현하기 위한 변수
    ReplyJson replyJson = null;
    /**
     * Guards against overlapping reply requests. Every request sets it true, and the reply
     * listener clears it after handling a non-processing result.
     */
    boolean isReplyLoading = false;

    //댓글이 다 읽어졌는지 판단하기 위한 변수
    String isLastReply = "NO";

    //선택한 댓글 배열의 인덱스를 저장하기 위한 변수
    int selectedReplyIdArrayIndex = 0;

    //즐겨찾기 버튼 애니메이션 제어를 위한 변수
    boolean isVodFavoriteImageViewAnimating = false;

    //화면 방향의 상태를 저장하기 위한 변수
    String nowScreenOrientationMode = "";

    //vod 재생 정보 변수들
    String vodUrl = "";
    /**
     * Forced to "vodHorizontal" in onCreate, so in the shown code the horizontal branches of every
     * vodType check are the ones taken.
     */
    String vodType = "";
    /**
     * "OUTER_LIST" makes mediaPlayerStartBroker load the list item's URL. The empty string passed
     * by play, seek and completion instead routes the call by the last player status.
     */
    String fromWhere = "OUTER_LIST";
    /**
     * "ALL" makes completion, and a seek to the end while playing, start the item again. Any other
     * value, defaulting to "ONE", stops there.
     */
    String vodPlayerMode = "ONE";
    String vodProgramId = "";
    String vodContentId = "";
    /**
     * SAME_START when the requested ids match MainActivity's static ids, otherwise OTHER_START.
     * Both broker branches currently do the same work.
     */
    String vodStartMode = "OTHER_START";

    /**
     * Created once by ProcessThreadManage and stopped only by clearing isProcessThreadLooping.
     */
    private ProcessThread processThread = null;
    /**
     * Built during activity construction on the main thread, so the runnable it posts runs on the
     * UI thread and may touch views.
     */
    private Handler processHandler = new Handler();
    private ProcessRunnable processRunnable = new ProcessRunnable();
    /**
     * Cleared by closeVodPlayerActivity, doPositiveClick and onDestroy to end the polling loop.
     */
    boolean isProcessThreadLooping = true;

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //바인딩 변수들
    DrawerLayout rootDrawerLayout = null;
    RelativeLayout replyDrawerViewRelativeLayout = null;
    FrameLayout videoFrameLayout = null;
    SurfaceView surfaceView = null;
    RelativeLayout videoControlPanelRelativeLayout = null;
    ImageView backImageView = null;
    TextView vodPlayerScreenTitleTextView = null;
    RelativeLayout vodPlayerScreenBannerRelativeLayout = null;
    ImageView vodPlayerScreenBannerImageView = null;
    ImageView playPauseImageView = null;
    ProgressBar progressBar = null;
    RelativeLayout vodPlayerScreenFavoriteReplyShareRelativeLayout = null;
    ImageView vodPlayerScreenFavoriteImageView = null;
    TextView vodPlayerScreenFavoriteTextView = null;
    ImageView vodPlayerScreenReplyImageView = null;
    TextView vodPlayerScreenReplyTextView = null;
    ImageView vodPlayerScreenShareImageView = null;
    SeekBar seekBar = null;
    TextView currentPositionTextView = null;
    TextView durationTextView = null;
    RelativeLayout vodPlayerScreenProgramTitleRelativeLayout = null;
    TextView vodPlayerScreenProgramTitleTextView = null;
    TextView vodPlayerScreenContentTitleTextView = null;

    //리플 바인딩 변수들
    TextView replyTopTextView = null;
    /**
     * Pull-to-refresh wrapper around the reply list. The reply listener re-enables it and stops
     * its spinner after each list result.
     */
    SwipeRefreshLayout replySwipeRefreshLayout = null;
    ListView replyListView = null;
    ProgressBar replyProgressBar = null;
    RelativeLayout replyWriteRelativeLayout = null;
    EditText replyWriteEditText = null;
    TextView replyWriteTextView = null;
    ImageView replyWriteImageView = null;
    /**
     * Renders whatever the global reply list holds. The reply listener calls showReplyList after
     * every change to that list.
     */
    DrawerReplyListAdapter drawerReplyListAdapter = null;
    ProgressBar replyMoreProgressBar = null;
    /**
     * Footer inflated once in onCreate. It is added before a MORE page request and removed when
     * that page's result arrives.
     */
    View moreListView = null;
    String menuReplyFlag = "0";

    /**
     * Holds the most recently shown dialog so doPositiveClick can dismiss it.
     */
    AlertDialogFragment alertDialogFragment = null;

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //ActivityForResult 변수
    ActivityResultLauncher<Intent> activityResultLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must run before any findViewById below, or every binding would be null.
        setContentView(R.layout.activity_vod_horizontal_vertical_player);

        //global application 을 가져온다.
        globalApplication = (GlobalApplication) getApplicationContext();
        // Supplies the logged-in user id, which decides the block flow and which reply input is
        // visible.
        dataInfo = globalApplication.getDataInfo();

        requestJson = new RequestJson(this);
        utility = new Utility(getApplicationContext());
        library = new Library(getApplicationContext());

        ////////////////////////////////////////////////////////////////////////////////////////////////
        // Bundle 로 넘어오는 데이터를 해석한다.
        Intent getIntent = getIntent();
        // The caller must put this bundle in the intent, because getString on a null bundle would
        // throw before any view is set up.
        Bundle bundle = getIntent.getBundleExtra("VOD_HORIZONTAL_VERTICAL_INFORMATION");

        vodType = bundle.getString("vodType");
        fromWhere = bundle.getString("fromWhere");
        vodPlayerMode = bundle.getString("playerMode");
        vodProgramId = bundle.getString("vodProgramId");
        vodContentId = bundle.getString("vodContentId");

        //항상 가로 모드로 재생한다.
        vodType = "vodHorizontal";
        ////////////////////////////////////////////////////////////////////////////////////////////////

        //전체 화면으로 설정한다.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //Screen 꺼지지 않는 코드
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Asks for sensor orientation and then locks landscape. Both branches end in a LANDSCAPE
        // request and differ only in the direction they record in nowScreenOrientationMode.
        if(vodType.equalsIgnoreCase("vodHorizontal") || vodType.equalsIgnoreCase("vodLiveHorizontal"))
        {//vod horizontal
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

            // Reads back the value requested just above, then locks landscape until the
            // orientation listener picks a direction.
            if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
            {
                nowScreenOrientationMode = "SCREEN_ORIENTATION_REVERSE_LANDSCAPE";
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            else
            {
                nowScreenOrientationMode = "SCREEN_ORIENTATION_LANDSCAPE";
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }

        ///////////////////////////////////////////////////////////////////////////////////////////////////
        //AOD 서비스가 재생 중이면 일시정지하고 라이브 콘텐츠 타이머를 취소한다.
        ///////////////////////////////////////////////////////////////////////////////////////////////////
        if (globalApplication.aodService != null)
        {
            // Pauses the audio service only when it reports PLAYING, and writes PAUSING into both
            // of its status fields so its state agrees with the paused player.
            if(globalApplication.aodService.getMediaPlayerLastStatus().equalsIgnoreCase("PLAYING"))
            {
                globalApplication.aodService.setMediaPlayerPause();

                globalApplication.aodService.setMediaPlayerLastStatus("PAUSING");
                globalApplication.aodService.setMediaPlayerPreviousStatus("PAUSING");
            }

            // Cancelled whether or not the service was playing, so its live-content timer does not
            // fire while this player is in front.
            globalApplication.aodService.cancelScheduleLiveContentTimerTask();
        }

        ////////////////////////////////////////////
        //바인딩 정의 영역
        ////////////////////////////////////////////
        rootDrawerLayout = (DrawerLayout)findViewById(R.id.rootDrawerLayout);
        // All views are looked up once here. The listeners and helpers below rely on these fields
        // being non-null after onCreate.
        replyDrawerViewRelativeLayout = (RelativeLayout)findViewById(R.id.replyDrawerViewRelativeLayout);
        videoFrameLayout = (FrameLayout)findViewById(R.id.videoFrameLayout);
        surfaceView = (SurfaceView)findViewById(R.id.surfaceView);
        videoControlPanelRelativeLayout = (RelativeLayout)findViewById(R.id.videoControlPanelRelativeLayout);
        backImageView = (ImageView)findViewById(R.id.backImageView);
        vodPlayerScreenTitleTextView = (TextView)findViewById(R.id.vodPlayerScreenTitleTextView);
        vodPlayerScreenBannerRelativeLayout = (RelativeLayout)findViewById(R.id.vodPlayerScreenBannerRelativeLayout);
        vodPlayerScreenBannerImageView = (ImageView)findViewById(R.id.vodPlayerScreenBannerImageView);
        playPauseImageView = (ImageView)findViewById(R.id.playPauseImageView);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        vodPlayerScreenFavoriteReplyShareRelativeLayout = (RelativeLayout)findViewById(R.id.vodPlayerScreenFavoriteReplyShareRelativeLayout);
        vodPlayerScreenFavoriteImageView = (ImageView)findViewById(R.id.vodPlayerScreenFavoriteImageView);
        vodPlayerScreenFavoriteTextView = (TextView)findViewById(R.id.vodPlayerScreenFavoriteTextView);
        vodPlayerScreenReplyImageView = (ImageView)findViewById(R.id.vodPlayerScreenReplyImageView);
        vodPlayerScreenReplyTextView = (TextView)findViewById(R.id.vodPlayerScreenReplyTextView);
        vodPlayerScreenShareImageView = (ImageView)findViewById(R.id.vodPlayerScreenShareImageView);
        seekBar = (SeekBar)findViewById(R.id.seekBar);
        currentPositionTextView = (TextView)findViewById(R.id.currentPositionTextView);
        durationTextView = (TextView)findViewById(R.id.durationTextView);
        vodPlayerScreenProgramTitleRelativeLayout = (RelativeLayout)findViewById(R.id.vodPlayerScreenProgramTitleRelativeLayout);
        vodPlayerScreenProgramTitleTextView = (TextView)findViewById(R.id.vodPlayerScreenProgramTitleTextView);
        vodPlayerScreenContentTitleTextView = (TextView)findViewById(R.id.vodPlayerScreenContentTitleTextView);

        // A TextView only runs its marquee scroll while selected, so this lets a long content
        // title scroll.
        vodPlayerScreenTitleTextView.setSelected(true);

        if(vodType.equalsIgnoreCase("vodHorizontal") || vodType.equalsIgnoreCase("vodLiveHorizontal"))
        {
            //vod horizontal
            vodPlayerScreenProgramTitleRelativeLayout.setVisibility(View.GONE);
        }

        //setting hideSystemUI
        utility.hideSystemUI(activity, rootDrawerLayout);

        //시스템 UI 가 다시 보이게 되면 hideSystemUI 를 다시 호출하여 full screen 을 유지한다.
        activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
        {
            // A visibility of 0 means none of the system UI flags are set, so the bars are showing
            // again. Calling hideSystemUI again restores full screen.
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if (visibility == 0)
                {
                    utility.hideSystemUI(activity, rootDrawerLayout);
                }
            }
        });

        // Only live types hide the seek bar and time labels, since a live stream has no fixed
        // position or duration to show.
        if(vodType.equalsIgnoreCase("vodLiveHorizontal") || vodType.equalsIgnoreCase("vodLiveVertical"))
        {
            //vod live
            if(seekBar.getVisibility() == View.VISIBLE)
            {
                // Each hide is guarded by a visibility check, so a view already gone is left
                // untouched.
                seekBar.setVisibility(View.GONE);
            }
            if(currentPositionTextView.getVisibility() == View.VISIBLE)
            {
                currentPositionTextView.setVisibility(View.GONE);
            }
            if(durationTextView.getVisibility() == View.VISIBLE)
            {
                durationTextView.setVisibility(View.GONE);
            }
        }

        /////////////////////////////////////////////////////////////////////
        //리플 드로워 바인딩
        /////////////////////////////////////////////////////////////////////
        replyTopTextView = (TextView)findViewById(R.id.replyTopTextView);
        // The reply drawer's list, progress and write controls are bound separately from the
        // player controls above.
        replySwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.replySwipeRefreshLayout);
        replyListView = (ListView)findViewById(R.id.replyListView);
        replyProgressBar = (ProgressBar)findViewById(R.id.replyProgressBar);
        replyWriteRelativeLayout = (RelativeLayout)findViewById(R.id.replyWriteRelativeLayout);
        replyWriteEditText = (EditText)findViewById(R.id.replyWriteEditText);
        replyWriteTextView = (TextView)findViewById(R.id.replyWriteTextView);
        replyWriteImageView = (ImageView)findViewById(R.id.replyWriteImageView);

        //more list view 를 만든다.
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with a null parent so it can be attached later as a ListView footer.
        moreListView = inflater.inflate(R.layout.more_list_view, null);
        replyMoreProgressBar = (ProgressBar)moreListView.findViewById(R.id.replyMoreProgressBar);

        //리플 드로워 뷰의 폭과 높이를 설정한다.
        setWidthHeightReplyDrawerView(0.9, 1);

        // Obtained here so addCallback below can deliver surfaceCreated to this activity once the
        // surface exists.
        surfaceHolder = surfaceView.getHolder();

        //surfaceView 콜백 리스너
        surfaceHolder.addCallback(this);

        // The push-buffers type is ignored on API 11 and later, where it is set automatically; it
        // matters only on older platforms.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // Each touch listener acts on ACTION_UP and returns true even for ACTION_DOWN. Consuming
        // the down event is what makes the view receive the matching up event.
        backImageView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                {
                }
                else
                {
                    if(event.getAction() == MotionEvent.ACTION_UP)
                    {
                        closeVodPlayerActivity(false);
                    }
                }
                return true;
            }
        });

        vodPlayerScreenFavoriteImageView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                {
                }
                else
                {
                    if(event.getAction() == MotionEvent.ACTION_UP)
                    {
                        // When the item is already a favorite (state "1"), the icon drops straight
                        // back to the empty heart. Otherwise a scale animation runs and fills the
                        // heart when it starts.
                        if(vodFavoriteState.equalsIgnoreCase("1"))
                        {
                            vodPlayerScreenFavoriteImageView.setImageResource(R.mipmap.vod_hroizontal_vertical_player_favorite);
                        }
                        else{
                            if(isVodFavoriteImageViewAnimating == false)
                            {
                                // The animation listener is attached after startAnimation, and
                                // onAnimationStart runs on a later frame. The flag is therefore
                                // still false at the check below on the tap that starts the
                                // animation, so that tap still sends the update.
                                Animation goodScaleAnimation = AnimationUtils.loadAnimation(activity, R.anim.favorite_scale_horizontal_vertical);
                                vodPlayerScreenFavoriteImageView.startAnimation(goodScaleAnimation);
                                goodScaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                        isVodFavoriteImageViewAnimating = true;

                                        vodPlayerScreenFavoriteImageView.setImageResource(R.mipmap.vod_hroizontal_vertical_player_favorite_full);
                                    }
                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        isVodFavoriteImageViewAnimating = false;
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }
                                });
                            }
                        }

                        // A tap made while the scale animation runs sends nothing and leaves the
                        // stored state unchanged.
                        if(isVodFavoriteImageViewAnimating == false)
                        {
                            //즐겨찾기 상태를 서버에 전송한다.
                            HashMap<String, String> parameterList = library.getFavoriteParameter(vodProgramId, vodContentId, vodFavoriteState);
                            // Parameters carry the state from before this tap, and the server
                            // applies the toggle. Its result arrives in the favorite listener
                            // registered just below.
                            requestJson.requestWithParameterAndFetchData("http://cms.example/api/app_proc/goods_proc2", "Favorite", "UPDATE", parameterList, true);

                            //DB open helper 함수를 호출하여 즐겨찾기 데이타를 처리한다.
                            DBOpenHelper dbOpenHelper = DBOpenHelper.getInstance(getApplicationContext());
                            // The helper toggles the local favorite row and returns the new state,
                            // which the next tap and the first branch above depend on.
                            vodFavoriteState = dbOpenHelper.insertAndDeleteGood(vodProgramId, vodContentId, vodFavoriteState);
                        }
                    }
                }

                return true;
            }
        });

        //request vod goods list
        requestJson.setOnRequestFavoriteResultListener(new RequestJson.OnRequestFavoriteResultListener()
        {
            // Only an OK result with a non-empty count updates the label and the cached list
            // entry. Any other result leaves both as they were.
            @Override
            public void requestFavoriteResult(String requestResult, String goodCount)
            {
                if(requestResult.equalsIgnoreCase("OK") && !goodCount.equalsIgnoreCase(""))
                {
                    //파싱이 완료되면 favorite text 에 적용시킨다.
                    vodPlayerScreenFavoriteTextView.setText(utility.stringToNumFormat(goodCount));

                    // vod 일 때만 vod content arraylist 의 정보를 업데이트한다.
                    if(vodType.equalsIgnoreCase("vodHorizontal") || vodType.equalsIgnoreCase("vodVertical")
                            || vodType.equalsIgnoreCase("vodLiveHorizontal") || vodType.equalsIgnoreCase("vodLiveVertical"))
                    {
                        // Writes the new count into the cached content item at
                        // vodContentArrayListIndex, so lists that read the global content list
                        // show it too.
                        DataVodContentList data = globalApplication.getVodContentArrayList().get(vodContentArrayListIndex);
                        data.setContentFavorite(goodCount);
                    }
                }
            }
        });

        // Opens the end-side reply drawer with animation. Opening it fires onDrawerOpened, which
        // loads the first reply page.
        vodPlayerScreenReplyImageView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                {
                }
                else
                {
                    if(event.getAction() == MotionEvent.ACTION_UP)
                    {
                        //오른쪽 리플창이 열리도록 한다.
                        rootDrawerLayout.openDrawer(replyDrawerViewRelativeLayout, true);
                    }
                }

                return true;
            }
        });

        // ShareListActivity is started by an explicit component name built from the app's package
        // name, so it must exist under that package.
        vodPlayerScreenShareImageView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                {
                }
                else
                {
                    if(event.getAction() == MotionEvent.ACTION_UP)
                    {
                        //ShareListActivity 를 리스트 형태로 오픈하도록 하였다.
                        Intent shareListIntent = new Intent();
                        // Package name plus ".ShareListActivity" gives the class name, which must
                        // match the manifest entry.
                        shareListIntent.setComponent(new ComponentName(utility.getAppPackageName(), utility.getAppPackageName()+".ShareListActivity"));
                        startActivity(shareListIntent);
                        overridePendingTransition(R.anim.activity_share_list_open_scale, R.anim.activity_no_x_animation);
                    }
                }

                return true;
            }
        });

        // A tap does nothing unless a banner URL was loaded by setVodPlayerScreenBanner.
        vodPlayerScreenBannerImageView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                {
                }
                else {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // 배너 처리
                        if(programSbannerUrl != null && !programSbannerUrl.equalsIgnoreCase(""))
                        {
                            // With inout "1" the URL is not opened here.
                            // closeVodPlayerActivity(true) finishes the player and passes
                            // isProgramSbannerUrl back to the caller.
                            if (programSbannerInout.equalsIgnoreCase("1")) {
                                //배너 url 을 호출한 액티비티로 보내기 위해 플레이어를 닫는다.
                                closeVodPlayerActivity(true);

                            } else {
                                //웹 브라우저를 띄운다.
                                Uri uri = Uri.parse(programSbannerUrl);
                                // Any other inout value hands the URL to whichever app handles
                                // ACTION_VIEW for it.
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            }
                        }
                    }
                }

                return true;
            }
        });

        // Returns false until a player exists, so early touches are not consumed and the view gets
        // no further events from that gesture.
        playPauseImageView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if(mediaPlayer != null)
                {
                    if(event.getAction() == MotionEvent.ACTION_DOWN)
                    {
                    }
                    else
                    {
                        if(event.getAction() == MotionEvent.ACTION_UP)
                        {
                            // Restarts the five-second auto-hide countdown on every play or pause
                            // tap.
                            touchSurfaceViewControlTime = System.currentTimeMillis();

                            // Pausing sets all three statuses to PAUSING and lets the screen
                            // sleep. Resuming goes through mediaPlayerStartBroker with an empty
                            // source, which routes on the last status; with PAUSING it simply
                            // calls start().
                            if(mediaPlayer.isPlaying())
                            {
                                mediaPlayer.pause();

                                playPauseImageView.setImageResource(R.mipmap.vod_play);

                                mediaPlayerStatus = "PAUSING";
                                mediaPlayerLastStatus = "PAUSING";
                                mediaPlayerPreviousStatus = "PAUSING";

                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            }
                            else
                            {
                                playPauseImageView.setImageResource(R.mipmap.vod_pause);

                                // The empty fromWhere keeps the broker off its OUTER_LIST path, so
                                // the current item is resumed or re-prepared instead of reloaded
                                // from the list.
                                mediaPlayerStartBroker("", "");

                                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            }
                        }
                    }

                    return true;
                }
                else
                {
                    return false;
                }
            }
        });

        //setOnSeekBarChangeListener 콜백 리스너
        //seekBar 의 progress 값은 milli 초 단위이다.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            // Progress is in milliseconds, matching the max set from getDuration in onPrepared.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Integer division drops the fraction. For example, progress 125,480 becomes 125
                // seconds before it is formatted for the label.
                int currentPosition = progress / 1000;
                currentPositionTextView.setText(utility.convertTimeFormat(currentPosition));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
                // Dragging stops the poll from moving the thumb and cancels any pending auto-hide
                // until the drag ends.
                isSeekBarProgress = false;
                touchSurfaceViewControlTime = 0;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                // With no player the drag only moves the thumb, and the last line still re-enables
                // polling updates.
                if(mediaPlayer != null)
                {
                    if(vodUrl != null && !vodUrl.equalsIgnoreCase(""))
                    {
                        // Splits on whether playback was running when the drag ended. The else
                        // branch covers paused, completed and seek-completed states.
                        if(mediaPlayerLastStatus.equalsIgnoreCase("PLAYING"))
                        {
                            // Matches only when the thumb lands exactly on the maximum, which
                            // onPrepared set to the duration.
                            if(mediaPlayer.getDuration() == seekBar.getProgress())
                            {
                                //seekBar 를 끝까지 이동하면 completion 이벤트가 발생하지 않으므로 0 으로 되돌리고 정지시킨다.
                                seekBar.setProgress(0);

                                // The player is rewound and paused, and the status becomes
                                // SEEKBAR_COMPLETED, so a later broker call with that status falls
                                // to its plain start() branch.
                                mediaPlayer.seekTo(0);
                                if(mediaPlayer.isPlaying())
                                {
                                    mediaPlayer.pause();
                                }
                                playPauseImageView.setImageResource(R.mipmap.vod_play);
                                isSeekBarProgress = true;

                                mediaPlayerStatus = "SEEKBAR_COMPLETED";
                                mediaPlayerLastStatus = "SEEKBAR_COMPLETED";

                                // In ALL mode with a previous status of PLAYING the item restarts
                                // at once. For example, the broker sees SEEKBAR_COMPLETED, takes
                                // its last else branch, calls start() from 0 and marks all
                                // statuses PLAYING. Otherwise the screen may sleep.
                                if(vodPlayerMode.equalsIgnoreCase("ALL"))
                                {
                                    if(mediaPlayerPreviousStatus.equalsIgnoreCase("PLAYING"))
                                    {
                                        mediaPlayerStartBroker("", "");
                                    }
                                    else
                                    {
                                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                    }
                                }
                                else
                                {
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                }
                            }
                            else
                            {//seekBar 위치에 맞게 플레이어 시간을 이동한다.
                                // An ordinary seek while playing moves the player to the thumb and
                                // restarts the auto-hide countdown so the panel stays up.
                                mediaPlayer.seekTo(seekBar.getProgress());
                                touchSurfaceViewControlTime = System.currentTimeMillis();
                            }
                        }
                        else//pausing, completed 등
                        {
                            // Dropping the thumb at the end while not playing parks the player at
                            // the end, shows the panel and play button, and hides any spinner.
                            if(mediaPlayer.getDuration() == seekBar.getProgress())
                            {
                                seekBar.setProgress(mediaPlayer.getDuration());
                                mediaPlayer.seekTo(mediaPlayer.getDuration());
                                if(mediaPlayer.isPlaying())
                                {
                                    mediaPlayer.pause();
                                }
                                playPauseImageView.setImageResource(R.mipmap.vod_play);
                                isSeekBarProgress = true;

                                mediaPlayerStatus = "SEEKBAR_COMPLETED";
                                mediaPlayerLastStatus = "SEEKBAR_COMPLETED";

                                // touchSurfaceView with true shows the hidden panel and starts its
                                // auto-hide countdown.
                                if (videoControlPanelRelativeLayout.getVisibility() == View.GONE)
                                {
                                    touchSurfaceView("", true);
                                }
                                if (progressBar.getVisibility() == View.VISIBLE)
                                {
                                    progressBar.setVisibility(View.GONE);
                                }
                                if (playPauseImageView.getVisibility() == View.GONE)
                                {
                                    playPauseImageView.setVisibility(View.VISIBLE);
                                }

                                // When the item had finished by itself it stays at its end. Any
                                // other earlier state rewinds both the seek bar and the player to
                                // 0.
                                if(mediaPlayerPreviousStatus.equalsIgnoreCase("LISTENER_COMPLETED"))
                                {
                                    mediaPlayer.seekTo(mediaPlayer.getDuration());
                                }
                                else
                                {
                                    //시크바와 플레이어를 0번째 위치로 초기화시킨다.
                                    seekBar.setProgress(0);
                                    // After rewinding, the icon is matched to whether the player
                                    // is actually running.
                                    mediaPlayer.seekTo(0);
                                    if(mediaPlayer.isPlaying())
                                    {
                                        playPauseImageView.setImageResource(R.mipmap.vod_pause);
                                    }
                                    else
                                    {
                                        playPauseImageView.setImageResource(R.mipmap.vod_play);
                                    }
                                }

                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            }
                            else
                            {
                                // After a natural completion the player is not moved, so only the
                                // thumb shifts. The next play goes through the broker's
                                // LISTENER_COMPLETED branch, which re-prepares the item from the
                                // start.
                                if (!mediaPlayerLastStatus.equalsIgnoreCase("LISTENER_COMPLETED"))
                                {
                                    mediaPlayer.seekTo(seekBar.getProgress());
                                }

                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            }
                        }
                    }
                    else
                    {//재생할 url 이 없을 때는 시크바를 0 으로 되돌린다.
                        // With no URL there is nothing to seek, so the thumb snaps back to 0.
                        seekBar.setProgress(0);
                    }
                }

                // Runs on every path, so polling updates resume even when no player exists.
                isSeekBarProgress = true;
            }
        });

        // Sizes the surface before any video is prepared, so the first frame already has its final
        // aspect ratio.
        setSurfaceViewScaleMode();

        /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        //디바이스 방향에 따라 가로 모드의 정방향/역방향을 정한다.
        orientEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL)
        {
            // Applies only to horizontal types and keeps the screen in one of the two landscape
            // directions. The vertical branch locks portrait and turns the listener off after its
            // first callback.
            @Override
            public void onOrientationChanged(int orientation)
            {
                if (vodType.equalsIgnoreCase("vodHorizontal") || vodType.equalsIgnoreCase("vodLiveHorizontal"))
                {//vod horizontal
                    // Degrees from the sensor: 45–135 selects reverse landscape and 225–315
                    // selects landscape. For example, 100 gives reverse landscape and 270 gives
                    // normal landscape. Angles near upright or upside down, and
                    // ORIENTATION_UNKNOWN (-1), keep the last direction chosen.
                    if(orientation >= 45 && orientation <= 135)
                    {
                        nowScreenOrientationMode = "SCREEN_ORIENTATION_REVERSE_LANDSCAPE";
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    }
                    else if(orientation >= 225 && orientation <= 315)
                    {
                        nowScreenOrientationMode = "SCREEN_ORIENTATION_LANDSCAPE";
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    else if(nowScreenOrientationMode.equalsIgnoreCase("SCREEN_ORIENTATION_REVERSE_LANDSCAPE"))
                    {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    }
                    else
                    {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }
                else
                {//vod vertical
                    // Portrait is locked once and the listener disabled, so later sensor changes
                    // cannot rotate a vertical player.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    orientEventListener.disable();
                }
            }
        };

        // On devices without a usable sensor the listener stays off, and the landscape lock from
        // onCreate remains.
        if (orientEventListener.canDetectOrientation() == true)
        {
            orientEventListener.enable();
        }

        //리플 어답터 생성
        replyJson = new ReplyJson(this);
        // The adapter is created before any reply request, so the reply listener's showReplyList
        // calls always have a list to refresh.
        drawerReplyListAdapter = new DrawerReplyListAdapter(this);
        replyListView.setAdapter(drawerReplyListAdapter);

        //drawer layout drawer 열리고 닫힘 이벤트 리스너 달기
        rootDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            // Only onDrawerOpened and onDrawerClosed do work. The slide and state callbacks are
            // required by the interface and left empty.
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView)
            {
                // Loads the first page only when the drawer view is actually on screen and no
                // other reply request is in flight.
                if(replyDrawerViewRelativeLayout.isShown() && isReplyLoading == false)
                {
                    //리플 리스트를 요청한다.
                    replyProgressBar.setVisibility(View.VISIBLE);
                    // The empty last-id and text arguments ask for the first page with no write or
                    // delete action.
                    HashMap<String, String> replyParameterList = library.getReplyParameter(vodProgramId, vodContentId, "", "", "", "");

                    isReplyLoading = true;

                    // UPDATE mode makes the reply listener replace the count and the last-page
                    // flag when the result arrives.
                    replyJson.requestWithParameterAndFetchData("https://cms.example/api/app_proc/app_comment", "Reply", "UPDATE", replyParameterList, true);
                }

            }

            @Override
            public void onDrawerClosed(View drawerView)
            {
                //리플 드로워가 닫힐 때 virtual keyboard 를 감춘다.
                if(drawerView == replyDrawerViewRelativeLayout)
                {
                    // The keyboard may be up from the reply input, so closing the reply drawer
                    // hides it.
                    utility.hideVirtualKyboard(activity, replyWriteEditText);
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }

        });

        //pull to refresh 콜백 리스너
        replySwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_green_light);
        // A refresh while a request is in flight sends nothing. isReplyLoading must later be
        // cleared by the reply listener for refreshes to work again.
        replySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                if(isReplyLoading == false)
                {
                    //리플 리스트를 요청한다.
                    HashMap<String, String> parameterList = library.getReplyParameter(vodProgramId, vodContentId, "", "", "", "");

                    // The flag is set before the request, so a second swipe before the result
                    // arrives is ignored.
                    isReplyLoading = true;
                    replyJson.requestWithParameterAndFetchData("https://cms.example/api/app_proc/app_comment", "Reply", "UPDATE", parameterList, true);
                }
            }
        });

        //more list 리스너 콜백
        replyListView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            // Only onScroll is used. Paging depends on position, not on the scroll state.
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState)
            {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {

                // Fires when the last visible row is the last item, for example row 19 of 20. It
                // also needs no request in flight, a server-reported isLastReply of "NO" and a
                // bound drawer view.
                if(absListView.getLastVisiblePosition() == totalItemCount -1 && isReplyLoading == false && isLastReply.equalsIgnoreCase("NO") && replyDrawerViewRelativeLayout != null)
                {//리스트 스크롤 페이징 처리
                    // A paging request is sent only while the end drawer is open, so scroll
                    // callbacks from layout alone do not load more.
                    if(rootDrawerLayout.isDrawerOpen(Gravity.END))
                    {
                        //more list footer view add
                        replyListView.addFooterView(moreListView);

                        //맨 마지막 댓글의 id값을 구한다.
                        String lastId = library.getLastReplyId("reply");

                        //다음 리플 리스트를 요청한다.
                        HashMap<String, String> parameterList = library.getReplyParameter(vodProgramId, vodContentId, lastId, "", "", "");

                        // MORE mode makes the reply listener remove the footer added above once
                        // the page arrives.
                        isReplyLoading = true;
                        // The id of the last loaded reply is passed as the starting point, so the
                        // server returns the next page.
                        replyJson.requestWithParameterAndFetchData("https://cms.example/api/app_proc/app_comment", "Reply", "MORE", parameterList, true);
                    }
                }
            }
        });

        //write image 터치 리스너 콜백
        replyWriteImageView.setOnTouchListener(new View.OnTouchListener() {
            // Validates the input before sending, and after sending clears the text and hides the
            // keyboard.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                } else {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Input that is blank after trimming opens an info dialog instead of a
                        // request. Its positive button returns focus to the input through
                        // doPositiveClick.
                        if (replyWriteEditText.getText().toString().trim().length() == 0) {
                            // The dialog tag must match the string checked in doPositiveClick, or
                            // the button would do nothing.
                            alertDialogFragment = AlertDialogFragment.getInstance("REPLY_INFO_VodHorizontalVerticalPlayerActivity", activity, "");
                            alertDialogFragment.setCancelable(false);
                            alertDialogFragment.show(getSupportFragmentManager(), "REPLY_INFO_VodHorizontalVerticalPlayerActivity");
                            return false;
                        } else {
                            //리플을 요청한다.
                            replyProgressBar.setVisibility(View.VISIBLE);
                            // Sends the trimmed text with the WRITE action. The reply listener's
                            // WRITE_UPDATE handling refreshes the list and count and shows a
                            // toast.
                            HashMap<String, String> parameterList = library.getReplyParameter(vodProgramId, vodContentId, "", replyWriteEditText.getText().toString().trim(), "WRITE", "");

                            isReplyLoading = true;

                            // The spinner shown above is hidden by the reply listener when this
                            // write result arrives.
                            replyJson.requestWithParameterAndFetchData("https://cms.example/api/app_proc/app_comment", "Reply", "WRITE_UPDATE", parameterList,true);

                            //입력된 댓글을 초기화한다.
                            replyWriteEditText.setText("");

                            //virtual keyboard 를 감춘다.
                            utility.hideVirtualKyboard(activity, replyWriteEditText);
                        }
                    }
                }

                return true;
            }
        });

        //리플 아이템 ugc 콜백
        drawerReplyListAdapter.setOnUgcListener(new DrawerReplyListAdapter.OnUgcListener()
                                                {
                                                    // The adapter reports the reply's field array, its
                                                    // index, and the tapped image's location and size.
                                                    // These are packed under one bundle key for
                                                    // UgcActivity.
                                                    @Override
                                                    public void ugc(String[] replyArrayList, int selectedIdArrayIndex, int[] ugcImageLocation, int[] ugcImageSize, boolean isBlockReply)
                                                    {
                                                        // The target is named by component, so UgcActivity
                                                        // must exist under the app's package.
                                                        Intent intent = new Intent();
                                                        intent.setComponent(new ComponentName(utility.getAppPackageName(), utility.getAppPackageName()+".UgcActivity"));

                                                        // Bundle 로 데이터를 준비한다.
                                                        Bundle bundle = new Bundle();
                                                        bundle.putString("programId", vodProgramId);
                                                        bundle.putString("contentId", vodContentId);
                                                        bundle.putStringArray("replyArrayList", replyArrayList);
                                                        bundle.putInt("selectedIdArrayIndex", selectedIdArrayIndex);
                                                        bundle.putIntArray("ugcImageLocation", ugcImageLocation);
                                                        bundle.putIntArray("ugcImageSize", ugcImageSize);
                                                        bundle.putBoolean("isBlockReply", isBlockReply);

                                                        // intent 에 Bundle 를 추가한다.
                                                        intent.putExtra("FROM_MAIN$VODPLAYER_ACTIVITY_TO_UGCACTIVITY_INFORMATION", bundle);

                                                        // The launcher's result codes, not this extra,
                                                        // decide what happens when UgcActivity returns.
                                                        intent.putExtra("requestCode", REQUEST_CODE_VOD_VERTICAL_UGC_PAGE);
                                                        // activityResultLauncher is assigned later in
                                                        // onCreate but before any adapter callback can fire,
                                                        // so it is set by the time this runs.
                                                        activityResultLauncher.launch(intent);
                                                        overridePendingTransition(R.anim.fade_in, 0);
                                                    }
                                                }
        );

        ////////////////////////////////////////////////////////////////////////////////////////////////////
        //ActivityResult 콜백 설정
        ////////////////////////////////////////////////////////////////////////////////////////////////////
        activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>()
        {
            // Result codes: 500 deletes the reply, 501 blocks or unblocks its author, and 502
            // opens login. Any other code, including a cancel, does nothing.
            @Override
            public void onActivityResult(ActivityResult result)
            {
                // For a delete, the returned data must carry the bundle with the reply array.
                // Element 0 is the reply id.
                if(result.getResultCode() == 500)
                {//ugc menu delete
                    replyProgressBar.setVisibility(View.VISIBLE);

                    Intent editActResultCodeIntent = result.getData();
                    Bundle bundle = editActResultCodeIntent.getBundleExtra("FROM_UGCACTIVITY_TO_MAIN$VODPLAYER_ACTIVITY_INFORMATION");
                    String replyId = bundle.getStringArray("replyArrayList")[0];

                    // Remembered so that a successful DELETE removes exactly this row from the
                    // global reply list, without reloading the list.
                    selectedReplyIdArrayIndex = bundle.getInt("selectedIdArrayIndex");

                    // Only the vertical type sends the content id. Other types send an empty
                    // content id with the program id.
                    HashMap<String, String> parameterList = (vodType.equalsIgnoreCase("vodVertical"))?
                            library.getReplyParameter(vodProgramId, vodContentId, "", "", "DELETE", replyId) :
                            library.getReplyParameter(vodProgramId, "", "", "", "DELETE", replyId);

                    // The DELETE mode sends the reply listener to its resultCode branch, which
                    // removes the row and lowers the count.
                    isReplyLoading = true;
                    replyJson.requestWithParameterAndFetchData("https://cms.example/api/app_proc/app_comment", "ReplyDelete", "DELETE", parameterList, true);
                }
                else if(result.getResultCode() == 501)
                {//ugc menu block. 차단 여부를 판단하여 차단 또는 차단 취소를 요청한다.
                    // An empty user id means logged out, and then login opens instead of a block
                    // request.
                    String userId = dataInfo.getUserId();

                    if (userId.equalsIgnoreCase("")) //로그아웃 상태일때
                    {
                        //로그인 엑티비티를 실행한다.
                        library.openLoginActivity("VodHorizontalVerticalPlayerActivity_ReplyDrawer", activity, null);
                    }
                    else //로그인 상태일때
                    {
                        // The spinner is hidden by the reply listener when the block result
                        // arrives.
                        replyProgressBar.setVisibility(View.VISIBLE);

                        Intent deleteActResultCodeIntent = result.getData();
                        Bundle bundle = deleteActResultCodeIntent.getBundleExtra("FROM_UGCACTIVITY_TO_MAIN$VODPLAYER_ACTIVITY_INFORMATION");
                        // Element 0 of the reply array is the reply id and element 7 is the author
                        // id that the block calls use.
                        String replyId = bundle.getStringArray("replyArrayList")[0];
                        String userRepId = bundle.getStringArray("replyArrayList")[7];

                        selectedReplyIdArrayIndex = bundle.getInt("selectedIdArrayIndex");

                        // The flag describes the current block state. False sends a block request;
                        // true sends a cancel-block request with only the author id.
                        if (bundle.getBoolean("isBlockReply") == false)
                        {//block reply
                            HashMap<String, String> parameterList = library.getReplyBlockParameter(replyId, userRepId);
                            isReplyLoading = true;

                            // Uses mode WRITE_UPDATE, so the reply listener treats the result like
                            // a list refresh and shows the write toast with its result code.
                            replyJson.requestWithParameterAndFetchData("http://cms.example/api/app_proc/post_block_proc", "ReplyBlock", "WRITE_UPDATE", parameterList, true);
                        }
                        else//unblock reply
                        {
                            HashMap<String, String> parameterList = library.getReplyCancelBlockParameter(userRepId);
                            isReplyLoading = true;

                            // Cancel-block uses the same category and mode as block, so both
                            // produce the same refresh and toast.
                            replyJson.requestWithParameterAndFetchData("http://cms.example/api/app_proc/post_block_cancle_proc", "ReplyBlock", "WRITE_UPDATE", parameterList, true);
                        }
                    }
                }
                else if(result.getResultCode() == 502)
                {
                    //로그인 엑티비티를 실행한다.
                    library.openLoginActivity("VodHorizontalVerticalPlayerActivity_ReplyDrawer", activity, null);
                }
            }
        });
        ////////////////////////////////////////////////////////////////////////////////////////////////////

        //리플 json 콜백처리를 설정한다.
        replyJson.setOnReplyJsonStateListener(new ReplyJson.OnReplyJsonStateListener() {
            // Handles every reply request. A category containing "__PROCESSING" only keeps the
            // loading flag set and redraws. Any other category updates the counts, labels and
            // toasts, then clears the loading flag.
            @Override
            public void replyJsonState(String category, String result, String resultCode, String replyTotalCountStr, String isLastReplyStr, String mode) {
                if (category.contains("__PROCESSING"))
                {
                    isReplyLoading = true;
                    drawerReplyListAdapter.showReplyList();
                }
                else
                {
                    // The three list modes refresh paging state. In the shown callers DELETE is
                    // the only mode that reaches the resultCode branch below.
                    if(mode.equalsIgnoreCase("UPDATE") || mode.equalsIgnoreCase("MORE") || mode.equalsIgnoreCase("WRITE_UPDATE"))
                    {
                        //리플 스와이프 리스너를 적용시킨다.
                        replySwipeRefreshLayout.setEnabled(true);
                        // Ends a pull-to-refresh spinner whichever list mode caused the request.
                        replySwipeRefreshLayout.setRefreshing(false);

                        //more list footer view remove
                        if (mode.equalsIgnoreCase("MORE"))
                        {
                            // Removes the footer added by onScroll before its MORE request.
                            replyListView.removeFooterView(moreListView);
                        }

                        // The list is redrawn from the global reply list, which the reply request
                        // is expected to have refilled.
                        drawerReplyListAdapter.showReplyList();

                        //리플 전체 개수를 정수형으로 변환한다.
                        if(replyTotalCountStr.equalsIgnoreCase(""))
                        {
                            // An empty count string is read as zero rather than parsed.
                            replyTotalCount = 0;
                        }
                        else
                        {
                            // parseInt throws on any non-numeric count, so the server must send
                            // digits or an empty string.
                            replyTotalCount = Integer.parseInt(replyTotalCountStr);
                        }

                        // Copied as-is. Paging in onScroll continues only while it equals "NO",
                        // ignoring case.
                        isLastReply = isLastReplyStr;
                    }
                    else if(resultCode.equalsIgnoreCase("OK"))
                    {
                        //삭제한 댓글 아이템만 리스트에서 제거한다.(댓글 목록을 다시 요청하지 않는다.)
                        globalApplication.getDataReplyArrayList().remove(selectedReplyIdArrayIndex);
                        // Deletion removes one row locally. For example, 12 replies become 11, and
                        // a count already at 0 stays at 0.
                        drawerReplyListAdapter.showReplyList();

                        //삭제한 댓글 개수를 replyTotalCount 변수에서 차감 한다.
                        if(replyTotalCount > 0)
                        {
                            replyTotalCount = replyTotalCount - 1;
                        }
                        else
                        {
                            replyTotalCount = 0;
                        }
                    }

                    // Hidden only if visible, whichever request showed it.
                    if(replyProgressBar.getVisibility() == View.VISIBLE)
                    {
                        replyProgressBar.setVisibility(View.GONE);
                    }

                    //댓글 개수를 콤마를 추가해서 format 한다.
                    String replyTotalCountString = String.valueOf(replyTotalCount);
                    // Formats the count for display, for example 1234 as 1,234, before it goes
                    // into the header string.
                    String replyTotalCountStringFormat = utility.stringToNumFormat(replyTotalCountString);
                    //댓글 전체 개수를 업데이트한다.
                    String replyCountTopFullText = utility.getStringFromStringValue(getApplicationContext(), R.string.class_Common__replyTopTextView);

                    // The string resource is a format template, and the formatted count fills its
                    // placeholder.
                    replyCountTopFullText = String.format(replyCountTopFullText, replyTotalCountStringFormat);

                    // getTextSpan styles the count text inside the header in bold.
                    replyTopTextView.setText(utility.getTextSpan(replyCountTopFullText, replyTotalCountStringFormat, 2, 3, "BOLD"));

                    // The count under the reply icon is refreshed along with the drawer header.
                    vodPlayerScreenReplyTextView.setText(utility.stringToNumFormat(replyTotalCountStringFormat));

                    // vod 일 때만 vod program 의 정보를 업데이트한다.
                    if(vodType.equalsIgnoreCase("vodHorizontal") || vodType.equalsIgnoreCase("vodVertical")
                            || vodType.equalsIgnoreCase("vodLiveHorizontal") || vodType.equalsIgnoreCase("vodLiveVertical"))
                    {
                        // Stores the raw count string on the shared program object, so other
                        // screens reading it see the new total.
                        DataVodProgram data = globalApplication.getDataVodProgram();
                        data.setProgramReply(replyTotalCountString);
                    }

                    // Cleared only after the UI updates, so a refresh, scroll or write triggered
                    // during them is still refused.
                    isReplyLoading = false;

                    //토스트 메세지를 호출
                    if (mode.equalsIgnoreCase("UPDATE") || mode.equalsIgnoreCase("MORE"))
                    {
                        // List loads show a toast only when the server returns NODATA. Writes and
                        // deletes show one with their result code whatever it is.
                        if(result.equalsIgnoreCase("NODATA"))
                        {
                            library.showToastMessage("Reply", mode, result);
                        }
                    }
                    else
                    {
                        if(mode.equalsIgnoreCase("WRITE_UPDATE"))
                        {
                            if(resultCode.equalsIgnoreCase("OK"))
                            {
                                library.showToastMessage("Reply", mode, resultCode);
                            }
                            else
                            {
                                library.showToastMessage("Reply", mode, resultCode);
                            }
                        }
                        else if(mode.equalsIgnoreCase("DELETE"))
                        {
                            if(resultCode.equalsIgnoreCase("OK"))
                            {
                                library.showToastMessage("Reply", mode, resultCode);
                            }
                            else
                            {
                                library.showToastMessage("Reply", mode, resultCode);
                            }
                        }
                    }
                }
            }
        });

        //리플 하단 텍스트 콜백
        replyWriteTextView.setOnTouchListener(new View.OnTouchListener()
        {
            // Shown instead of the input box when logged out. Tapping it opens login under the
            // reply-drawer tag.
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                {
                }
                else
                {
                    if(event.getAction() == MotionEvent.ACTION_UP)
                    {
                        //로그인을 요청한다.
                        library.openLoginActivity("VodHorizontalVerticalPlayerActivity_ReplyDrawer", activity, null);
                    }
                }

                return true;
            }
        });

    }

    /**
     * Marks that the activity came back from being stopped, so the next prepare seeks to the seek
     * bar position.
     */
    @Override
    protected void onRestart()
    {
        super.onRestart();

        isActivityRestart = true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        switch (newConfig.orientation)
        {
            case Configuration.ORIENTATION_LANDSCAPE:
                break;
        }
    }

    /**
     * Parses the stored device width and height strings. A missing or non-numeric entry would
     * throw here.
     */
    public void setWidthHeightRootDrawerLayout()
    {
        //drawer 폭과 높이를 디바이스 크기에 맞춘다.
        ViewGroup.LayoutParams drawerContainerLayoutParams = rootDrawerLayout.getLayoutParams();
        // Multiplying by 1 keeps the full device size for the drawer container.
        drawerContainerLayoutParams.width = (Integer.parseInt(globalApplication.getDeviceConfigMap().get("deviceWidth")) * 1);
        drawerContainerLayoutParams.height = (Integer.parseInt(globalApplication.getDeviceConfigMap().get("deviceHeight")) * 1);
        rootDrawerLayout.setLayoutParams(drawerContainerLayoutParams);
    }

    /**
     * A value of exactly 1 for either ratio means MATCH_PARENT. Any other width is a fraction of
     * the device width; for example 0.9 on a 1080-pixel width gives 972.
     */
    public void setWidthHeightReplyDrawerView(double widthPercentage, double widthDecideRatio)
    {
        // The drawer view must already have layout params from the inflated layout, since this
        // only adjusts and reapplies them.
        ViewGroup.LayoutParams replyDrawerViewParams = replyDrawerViewRelativeLayout.getLayoutParams();

        ///////////////////////////////////////////////////////////////////////////////////////////
        //width ratio
        ///////////////////////////////////////////////////////////////////////////////////////////
        if(widthPercentage == 1)
        {
            //폭을 match_parent 로 설정한다.
            replyDrawerViewParams.width = -1;
        }
        else
        {
            //디바이스 폭에 인자로 넘어오는 비율을 곱해서 폭을 설정한다.
            replyDrawerViewParams.width = (int)(Integer.parseInt(globalApplication.getDeviceConfigMap().get("deviceWidth")) * widthPercentage);
        }

        ///////////////////////////////////////////////////////////////////////////////////////////
        //height ratio
        ///////////////////////////////////////////////////////////////////////////////////////////
        if(widthDecideRatio == 1)
        {
            //높이를 match_parent 로 설정한다.
            replyDrawerViewParams.height = -1;
        }
        else
        {
            // The non-1 height is computed from the stored deviceWidth entry times the ratio and
            // truncated to whole pixels.
            replyDrawerViewParams.height = (int)(Integer.parseInt(globalApplication.getDeviceConfigMap().get("deviceWidth")) * widthDecideRatio);
        }

        replyDrawerViewRelativeLayout.setLayoutParams(replyDrawerViewParams);
    }

    public void setSurfaceViewScaleMode()
    {
        // Fits the surface to 16:9 in landscape or 9:16 in portrait, centered, with the control
        // panel always filling the frame.
        if (vodType.equalsIgnoreCase("vodHorizontal") || vodType.equalsIgnoreCase("vodLiveHorizontal"))
        {//가로 모드
            // The soft navigation bar height is added back because the immersive mode set in
            // onCreate lets the video use that space.
            int deviceHeight = utility.getDeviceHeight(this);
            int deviceWidth = utility.getDeviceWidth(this);
            int softNavigationHeight = utility.getSoftNavigationHeight();

            // Landscape treats the reported height plus navigation bar as the available width, and
            // the reported width as the available height.
            int stdWidth = deviceHeight + softNavigationHeight;
            int stdHeight = deviceWidth;

            // Integer division by 16 and 9 compares the sides to 16:9. For example, 2340 and 1080
            // give 146 and 120.
            int oppositeWidth = stdWidth / 16;
            int oppositeHeight = stdHeight / 9;

            //SurfaceView 를 16:9 비율로 맞춘다.
            if(oppositeWidth >= oppositeHeight)
            {
                // A screen wider than 16:9 fixes the height. With the numbers above the surface
                // becomes 1920 by 1080, using integer arithmetic.
                stdWidth = deviceWidth * 16 / 9;
                stdHeight = deviceWidth;
            }
            else
            {
                // Otherwise the width is the reported height and the height is derived from it.
                // For example, 1600 by 1200 gives 1600 by 900.
                stdHeight = stdWidth * 9 / 16;
                stdWidth = deviceHeight;
            }

            // Gravity.CENTER letterboxes the video inside videoFrameLayout in both branches.
            FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(stdWidth, stdHeight);
            surfaceViewLayoutParams.gravity = Gravity.CENTER;
            surfaceView.setLayoutParams(surfaceViewLayoutParams);

            ////////////////////////////////////////////////////////////////////////////////////////////////////
            // control layout
            ////////////////////////////////////////////////////////////////////////////////////////////////////
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // The control panel always fills the frame, whatever size the surface gets.
            videoControlPanelRelativeLayout.setLayoutParams(layoutParams);
            ////////////////////////////////////////////////////////////////////////////////////////////////////

        }
        else
        {//세로 모드

            // Portrait uses the reported width as the width and the height plus navigation bar as
            // the height.
            int deviceWidth = utility.getDeviceWidth(this);
            int deviceHeight = utility.getDeviceHeight(this);
            int softNavigationHeight = utility.getSoftNavigationHeight();

            // These defaults are the available space that the 9:16 test compares against.
            int stdWidth = deviceWidth; //default
            int stdHeight = deviceHeight + softNavigationHeight;//default

            // Starts at full width with a 16:9 height. The test below may keep or replace this
            // starting size.
            int stdSurfaceViewWidth = deviceWidth;

            int stdSurfaceViewHeight = stdSurfaceViewWidth * 16 / 9;

            // Compares the sides to 9:16. For example, 1080 by 2340 gives 120 and 146.
            int oppositeStdWidth = stdWidth / 9;
            int oppositeStdHeight = stdHeight / 16;

            //SurfaceView 를 9:16 비율로 맞춘다.
            if(oppositeStdHeight > oppositeStdWidth)
            {
                // A screen taller than 9:16 fixes the width. With the numbers above the surface
                // becomes 1080 by 1920.
                stdSurfaceViewHeight = stdWidth * 16 / 9;
                stdSurfaceViewWidth = stdWidth;
            }
            else
            {
                // Otherwise the full height is used and the width is derived from it. For example,
                // a 1600-pixel height gives 900.
                stdSurfaceViewHeight = stdHeight;
                stdSurfaceViewWidth = stdHeight * 9 / 16;

            }

            // Centered so any leftover space is split evenly around the video.
            FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(stdSurfaceViewWidth, stdSurfaceViewHeight);
            surfaceViewLayoutParams.gravity = Gravity.CENTER;
            surfaceView.setLayoutParams(surfaceViewLayoutParams);

            ////////////////////////////////////////////////////////////////////////////////////////////////////
            // control layout
            ////////////////////////////////////////////////////////////////////////////////////////////////////
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            videoControlPanelRelativeLayout.setLayoutParams(layoutParams);
            ////////////////////////////////////////////////////////////////////////////////////////////////////
        }

    }

    /**
     * Runs each time the surface appears, first at startup and again after the activity returns
     * from the background. It either starts the first load or reattaches an already prepared
     * player.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Raised first, so setPrepareAsync called later in this method sees that a display exists.
        isSurfaceHolderCreated = true;

        // Reuses the player kept while the surface was gone, so position and prepared state
        // survive.
        if(mediaPlayer == null)
        {
            mediaPlayer = new MediaPlayer();
        }

        // Listeners are reinstalled on every surface creation. Each new anonymous listener
        // replaces the previous one.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer)
            {
                // Starts before the seek, so a restored position is applied to a running player.
                mediaPlayer.start();

                // Seek bar units are milliseconds, and the duration label shows whole seconds.
                seekBar.setMax(mediaPlayer.getDuration());
                durationTextView.setText(utility.convertTimeFormat(mediaPlayer.getDuration() / 1000));

                // The seek bar position is rounded down to a whole second before seeking. For
                // example, 83,456 becomes 83,000. A position under one second leaves playback at
                // the start. Both branches seek the same way.
                if(isActivityRestart == true && seekBar.getProgress() / 1000 * 1000 > 0)
                {//액티비티가 다시 시작된 경우 시크바 위치로 재생 위치를 옮긴다.
                    // On return from the background this restores the position the seek bar kept
                    // while the surface was gone.
                    mediaPlayer.seekTo(seekBar.getProgress() / 1000 * 1000);
                }
                else if(seekBar.getProgress() / 1000 * 1000 > 0)
                {
                    mediaPlayer.seekTo(seekBar.getProgress() / 1000 * 1000);
                }

                // Cleared here so only the first prepare after a restart takes the broker's
                // restart path.
                isActivityRestart = false;

                // All three statuses become PLAYING only once the item is actually prepared and
                // started.
                mediaPlayerStatus = "PLAYING";
                mediaPlayerLastStatus = "PLAYING";
                mediaPlayerPreviousStatus = "PLAYING";

                // The flag was cleared on pause or completion and is set again while playback
                // runs.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                // Starts the polling thread once, which keeps the seek bar and auto-hide running.
                ProcessThreadManage();

                //재생 횟수를 서버에 전송한다.
                library.playHit(vodProgramId, vodContentId, requestJson);
            }
        });

        // INIT means nothing has ever been prepared, so the panel, spinner and list request come
        // up. Any other status means the player already holds media and only needs the new
        // surface.
        if(mediaPlayerLastStatus.equalsIgnoreCase("INIT"))
        {
            // "VISIBLE" forces the show path inside touchSurfaceView. With false, no auto-hide
            // timer starts while loading.
            touchSurfaceView("VISIBLE", false);
            progressBar.setVisibility(View.VISIBLE);
            playPauseImageView.setVisibility(View.GONE);
            //call the server
            showVodPlayer(vodType, fromWhere, vodPlayerMode, vodProgramId, vodContentId);
        }
        else
        {
            //이미 준비된 mediaPlayer 는 surface 만 다시 연결한다.
            mediaPlayer.setDisplay(surfaceHolder);

            // The panel is shown with an auto-hide countdown, and the play icon matches whether
            // the player is running.
            if(videoControlPanelRelativeLayout.getVisibility() == View.GONE)
            {
                touchSurfaceView("", true);
            }
            if(progressBar.getVisibility() == View.VISIBLE)
            {
                progressBar.setVisibility(View.GONE);
            }
            if(playPauseImageView.getVisibility() == View.GONE)
            {
                playPauseImageView.setVisibility(View.VISIBLE);
            }
            // The player was paused in surfaceDestroyed, so this normally picks the play icon.
            if(mediaPlayer.isPlaying())
            {
                playPauseImageView.setImageResource(R.mipmap.vod_pause);
            }
            else
            {
                playPauseImageView.setImageResource(R.mipmap.vod_play);
            }

            // Restarts the polling thread after a return from the background if it is not already
            // alive.
            ProcessThreadManage();
        }

        // Resets only the seek bar. The player stays at its end until the next prepare.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer)
            {
                // Setting the thumb to 0 makes the next onPrepared skip its seek, so a re-prepared
                // item starts from the beginning.
                seekBar.setProgress(0);
                playPauseImageView.setImageResource(R.mipmap.vod_play);
                isSeekBarProgress = true;

                mediaPlayerStatus = "LISTENER_COMPLETED";
                mediaPlayerLastStatus = "LISTENER_COMPLETED";
                mediaPlayerPreviousStatus = "LISTENER_COMPLETED";

                // ALL mode restarts at once. The broker sees LISTENER_COMPLETED, re-prepares the
                // same URL, and onPrepared plays it from the start.
                if(vodPlayerMode.equalsIgnoreCase("ALL"))
                {
                    mediaPlayerStartBroker("", "");
                }
                else
                {
                    // ONE mode stops with the panel visible and the play icon shown, and lets the
                    // screen sleep.
                    if(videoControlPanelRelativeLayout.getVisibility() == View.GONE)
                    {
                        touchSurfaceView("", true);
                    }
                    if(progressBar.getVisibility() == View.VISIBLE)
                    {
                        progressBar.setVisibility(View.GONE);
                    }
                    if(playPauseImageView.getVisibility() == View.GONE)
                    {
                        playPauseImageView.setVisibility(View.VISIBLE);
                    }
                    if(mediaPlayer.isPlaying())
                    {
                        playPauseImageView.setImageResource(R.mipmap.vod_pause);
                    }
                    else
                    {
                        playPauseImageView.setImageResource(R.mipmap.vod_play);
                    }

                    // Lets the screen turn off after a finished item.
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });

        // Buffering percentages drive the spinner only below API 17. Newer versions use the info
        // listener below, so the two never both act.
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener()
        {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent)
            {
                // percent is the share of the stream buffered. 100 hides the spinner; any lower
                // value shows the panel and spinner again.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
                {
                    // Restarting the countdown lets the panel fade five seconds after buffering
                    // ends.
                    if(percent == 100)
                    {
                        //Buffering finished.
                        touchSurfaceViewControlTime = System.currentTimeMillis();

                        progressBar.setVisibility(View.GONE);

                        playPauseImageView.setVisibility(View.VISIBLE);

                        if(mediaPlayer.isPlaying())
                        {
                            playPauseImageView.setImageResource(R.mipmap.vod_pause);
                        }
                        else
                        {
                            playPauseImageView.setImageResource(R.mipmap.vod_play);
                        }
                    }
                    else
                    {
                        //Buffering underway.
                        touchSurfaceView("VISIBLE", false);

                        // The play button is hidden while buffering, so it cannot be tapped
                        // mid-load.
                        progressBar.setVisibility(View.VISIBLE);

                        playPauseImageView.setVisibility(View.GONE);
                    }
                }
            }
        });

        // From API 17 the player's info events replace the buffering percentage. Returning false
        // leaves them marked unhandled.
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener()
        {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra)
            {
                // The same API cutoff as the buffering listener, but the other way round, so
                // exactly one of them manages the spinner.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                {
                    switch (what)
                    {
                        // A buffering stall shows the panel and spinner only when the player
                        // reports it is playing.
                        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                            //Buffering underway.
                            if (mediaPlayer.isPlaying())
                            {
                                // Forces the panel on without a countdown, since ProcessRunnable
                                // also refuses to hide it while the spinner shows.
                                touchSurfaceView("VISIBLE", false);

                                progressBar.setVisibility(View.VISIBLE);

                                playPauseImageView.setVisibility(View.GONE);
                            }

                            break;

                        // The end of buffering and the first rendered frame are handled alike:
                        // hide the spinner, show the button and restart the countdown.
                        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                            touchSurfaceViewControlTime = System.currentTimeMillis();
                            progressBar.setVisibility(View.GONE);

                            playPauseImageView.setVisibility(View.VISIBLE);

                            if(mediaPlayer.isPlaying())
                            {
                                playPauseImageView.setImageResource(R.mipmap.vod_pause);
                            }
                            else
                            {
                                playPauseImageView.setImageResource(R.mipmap.vod_play);
                            }

                            break;
                    }
                }

                // False reports the event as unhandled. The value does not change the player's own
                // handling.
                return false;
            }
        });

        //surfaceView 터치 리스너
        surfaceView.setOnTouchListener(new View.OnTouchListener()
        {
            // A tap toggles the panel. Zeroing the timer first means that when the panel is
            // hidden, touchSurfaceView starts a fresh five-second countdown.
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                {
                }
                else
                {
                    if(event.getAction() == MotionEvent.ACTION_UP)
                    {
                        // If the panel is visible, touchSurfaceView hides it and keeps the timer
                        // at zero.
                        touchSurfaceViewControlTime = 0;
                        touchSurfaceView("", true);
                    }
                }

                return true;
            }
        });
    }


    /**
     * Only the status changes to PAUSING. The last status is kept, so surfaceCreated's reattach
     * path and later broker calls still see the state from before.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        isSurfaceHolderCreated = false;

        // The player is paused but not released, so it can be reattached when the surface returns.
        if(mediaPlayer != null)
        {
            mediaPlayer.pause();

            mediaPlayerStatus = "PAUSING";
        }
    }

    /**
     * No work is needed on a size change, because setSurfaceViewScaleMode sizes the surface once.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {

    }

    /**
     * Unlocks the reply drawer only for the vertical type with comments enabled in both the app
     * config and the program flag. Every other case locks it closed and hides the reply icon and
     * count.
     */
    public void setReplAfterVodPlayerShowAnimation(String boardCommentFlag)
    {
        //vod vertical 타입일 때만 comment setting 값을 체크하고 해당 모드가 아닐때는 무조건 reply 를 안보이게 한다.
        if(vodType.equalsIgnoreCase("vodVertical"))
        {//vod vertical
            // Both flags must equal "1". The config map must contain app_comment, or this lookup
            // fails.
            if(globalApplication.getConfigMap().get("app_comment").equalsIgnoreCase("1") && boardCommentFlag.equalsIgnoreCase("1"))
            {
                rootDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);
                if(replyWriteRelativeLayout.getVisibility() != View.VISIBLE)
                {
                    replyWriteRelativeLayout.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                // Locking closed stops the drawer from opening by swipe, and hiding the icon
                // removes the tap that would open it.
                rootDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);

                vodPlayerScreenReplyImageView.setVisibility(View.GONE);
                vodPlayerScreenReplyTextView.setVisibility(View.GONE);
            }
        }
        else
        {//vod horizontal
            // Horizontal players never show replies, so the drawer is locked and the icon hidden
            // without checking the flags.
            rootDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);

            vodPlayerScreenReplyImageView.setVisibility(View.GONE);
            vodPlayerScreenReplyTextView.setVisibility(View.GONE);
        }

        //로그인 여부에 따라 하단 댓글 창이 다르게 나오게 설정한다.
        if(vodType.equalsIgnoreCase("vodVertical"))
        {//vod vertical
            // Logged-in users get the input box. Logged-out users get the text that opens login,
            // placed in the same spot with INVISIBLE so the layout does not shift.
            if(!dataInfo.getUserId().equalsIgnoreCase(""))
            {
                replyWriteEditText.setVisibility(View.VISIBLE);
                replyWriteTextView.setVisibility(View.INVISIBLE);
            }
            else
            {
                replyWriteEditText.setVisibility(View.INVISIBLE);
                replyWriteTextView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Reads the banner settings from the shared program object and places the banner left or right
     * with margins scaled by the pixel ratio.
     */
    public void setVodPlayerScreenBanner()
    {
        // The program data must already be loaded, which holds after the content list request.
        DataVodProgram dataVodProgram = globalApplication.getDataVodProgram();

        String programSbannerUseYn = dataVodProgram.getProgramSbannerUseYn();
        String programSbannerImage = dataVodProgram.getProgramSbannerImage();
        String programSbannerPosition = dataVodProgram.getProgramSbannerPosition();

        String programSbannerPositionWidth = dataVodProgram.getProgramSbannerPositionWidth();
        String programSbannerPositionTop = dataVodProgram.getProgramSbannerPositionTop();

        //배너 링크 정보(본 클래스 상단 변수에 선언됨)
        programSbannerUrl = dataVodProgram.getProgramSbannerUrl();
        // Stored in fields because the banner's touch listener reads them later.
        programSbannerInout = dataVodProgram.getProgramSbannerInout();

        // The banner shows only when enabled with "Y" and given an image. Otherwise its layout
        // keeps whatever visibility the XML gave it.
        if(programSbannerUseYn.equalsIgnoreCase("Y") && !programSbannerImage.equalsIgnoreCase(""))
        {
            // A new image loader is made per banner load. closeVodPlayerActivity clears its cache.
            vodPlayerScreenBannerRelativeLayout.setVisibility(View.VISIBLE);

            //ImageLoader 인스턴스 생성
            listViewImageLoader = new ListViewImageLoader(this, "VodPlayerScreenBannerImageList");
            //이미지를 로드한다.
            listViewImageLoader.DisplayImage(programSbannerImage, vodPlayerScreenBannerImageView);

            //값이 없을 때의 기본값
            if(programSbannerPosition.equalsIgnoreCase(""))
            {
                // Blank settings fall back to the right side, a 10-unit side margin and a 0 top
                // margin.
                programSbannerPosition = "right";
            }
            if(programSbannerPositionWidth.equalsIgnoreCase(""))
            {
                programSbannerPositionWidth = "10";
            }
            if(programSbannerPositionTop.equalsIgnoreCase(""))
            {
                programSbannerPositionTop = "0";
            }

            // Rules are added to the image view's existing RelativeLayout params, so the view must
            // sit inside a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vodPlayerScreenBannerImageView.getLayoutParams();

            // Anything other than "left", case ignored, places the banner on the right.
            if(programSbannerPosition.equalsIgnoreCase("left"))
            {//left
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                // Margins are given in units multiplied by the pixel ratio. For example, "10" with
                // a ratio of 3.0 gives 30 pixels. Non-numeric strings would throw in parseInt.
                layoutParams.leftMargin = (int)((double) Integer.parseInt(programSbannerPositionWidth) * utility.getPixelRatio(activity));
            }
            else
            {//right
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.rightMargin = (int)((double) Integer.parseInt(programSbannerPositionWidth) * utility.getPixelRatio(activity));
            }
            // The top margin uses the same unit conversion as the side margin.
            layoutParams.topMargin = (int)((double) Integer.parseInt(programSbannerPositionTop) * utility.getPixelRatio(activity));

            vodPlayerScreenBannerImageView.setLayoutParams(layoutParams);
        }
    }



    /**
     * Entry point from surfaceCreated on the first run. It only passes the launch values on to the
     * list request.
     */
    public void showVodPlayer(String vodType, String fromWhere, String vodPlayerMode, String vodProgramId, String vodContentId)
    {
        // request vod content list
        requestVodContentList(vodType, fromWhere, vodPlayerMode, vodProgramId, vodContentId);
    }

    /**
     * Decides whether the content list must be fetched again, then either requests it or starts
     * playback from the cached list. The listener registered at the end starts playback when the
     * request succeeds.
     */
    public void requestVodContentList(String vodType, String fromWhere, String vodPlayerMode, String vodProgramId, String vodContentId)
    {
        // The parameters shadow the fields of the same names. The `this.` forms below write the
        // fields, and bare names mean the parameters.
        if(fromWhere.equalsIgnoreCase("OUTER_LIST"))
        {
            // Matching both MainActivity ids marks the same item as before. The start mode only
            // selects between two broker branches that currently behave alike.
            if(vodProgramId.equalsIgnoreCase(MainActivity.vodProgramId) && vodContentId.equalsIgnoreCase(MainActivity.vodContentId))
            {
                vodStartMode = "SAME_START";
            }
            else
            {
                vodStartMode = "OTHER_START";
            }

            // An empty player mode falls back to ONE, so completion stops instead of restarting.
            if(vodPlayerMode.equalsIgnoreCase(""))
            {
                this.vodPlayerMode = "ONE";
            }
            else
            {
                this.vodPlayerMode = vodPlayerMode;
            }

            //다른 콘텐츠이거나 콘텐츠 리스트가 비어 있을 때는 콘텐츠 리스트를 서버에 요청한다.
            if((!vodContentId.equalsIgnoreCase(MainActivity.vodContentId) && !vodContentId.equalsIgnoreCase("")) || globalApplication.getVodContentIdArrayList().size() < 1)
            {
                // The list is refetched when a different, non-empty content id is requested or
                // when the cached id list is empty. Otherwise the cached list is used.
                MainActivity.isRequestVodContentListFromJson = true;
            }
            else
            {
                MainActivity.isRequestVodContentListFromJson = false;
            }

            // The fields are updated only on the OUTER_LIST path. Other callers keep the values
            // from onCreate.
            this.vodType = vodType;
            this.fromWhere = fromWhere;
            this.vodProgramId = vodProgramId;
            this.vodContentId = vodContentId;
        }

        // The flag is a static on MainActivity, so it carries the decision above and may also be
        // set elsewhere.
        if(MainActivity.isRequestVodContentListFromJson)
        {
            // The list request is sent under category VodHorizontalVerticalContentList, whose
            // result arrives in the listener set below.
            HashMap<String, String> parameterList = library.getVodHorizontalVerticalContentsListParameter(this.vodProgramId, this.vodContentId, "VodHorizontalVerticalContentList");
            requestJson.requestWithParameterAndFetchData("http://cms.example/api/app_proc/mediaList3", "VodHorizontalVerticalContentList", "UPDATE", parameterList, true);
        }
        else
        {//global application 에 저장된 콘텐츠 리스트를 이용한다.
            // indexOf returns the position of the content id in the cached id list, which the
            // broker uses to look up the URL.
            vodContentArrayListIndex = globalApplication.getVodContentIdArrayList().indexOf(this.vodContentId);
            mediaPlayerStartBroker(fromWhere, vodStartMode);
        }

        // Inside this listener, vodContentId and fromWhere are the captured method parameters, not
        // the fields.
        requestJson.setOnRequestVodContentListResultListener(new RequestJson.OnRequestVodContentListResultListener()
        {
            // The result is a status string despite its parameter name. OK starts playback and
            // NODATA shows the no-data dialog.
            @Override
            public void requestVodContentListResult(String goodCount)
            {
                // Finds the item's index in the freshly loaded list before the broker reads its
                // URL.
                if(goodCount.equalsIgnoreCase("OK"))
                {
                    //그 위치에 vod 콘텐츠 리스트 인덱스 값을 넣는다.
                    vodContentArrayListIndex = globalApplication.getVodContentIdArrayList().indexOf(vodContentId);
                    mediaPlayerStartBroker(fromWhere, vodStartMode);
                }
                else if(goodCount.equalsIgnoreCase("NODATA"))
                {
                    // With no data the spinner is removed. The dialog's positive button closes the
                    // player through doPositiveClick.
                    if(progressBar.getVisibility() == View.VISIBLE)
                    {
                        progressBar.setVisibility(View.GONE);
                    }

                    //show msg dialog
                    alertDialogFragment = AlertDialogFragment.getInstance("VOD_HORIZONTAL_VERTICAL_CONTENT_NO_DATA", null, "");
                    alertDialogFragment.setCancelable(false);
                    alertDialogFragment.show(getSupportFragmentManager(), "VOD_HORIZONTAL_VERTICAL_CONTENT_NO_DATA");
                }
            }
        });
    }

    /**
     * Resets the player and, only while the surface exists, sets display and URL and starts an
     * asynchronous prepare. onPrepared then starts playback.
     */
    public void setPrepareAsync()
    {
        try
        {
            // A player is created here as well, because the broker may call this before
            // surfaceCreated has made one.
            if (mediaPlayer == null)
            {
                mediaPlayer = new MediaPlayer();
            }
            // reset returns the player to its idle state, which setDataSource requires even when
            // it was playing or completed.
            mediaPlayer.reset();

            // Without a surface nothing is prepared. surfaceCreated later takes its non-INIT path
            // only if a status was already set.
            if (isSurfaceHolderCreated)
            {
                mediaPlayer.setDisplay(surfaceHolder);
                mediaPlayer.setDataSource(vodUrl);

                // Returns immediately. The spinner below stays until onPrepared or the info and
                // buffering listeners hide it.
                mediaPlayer.prepareAsync();

                //progressbar와 재생중지 표시 상태 처리
                progressBar.setVisibility(View.VISIBLE);
                // Hides the play button so it cannot be tapped while the item loads.
                playPauseImageView.setVisibility(View.GONE);
            }
        }
        catch (IOException e)
        {
            // An IOException from setDataSource shows the same no-data dialog as an empty list.
            // Its positive button closes the player.
            e.printStackTrace();

            progressBar.setVisibility(View.GONE);

            //show msg dialog
            alertDialogFragment = AlertDialogFragment.getInstance("VOD_HORIZONTAL_VERTICAL_CONTENT_NO_DATA", null, "");
            alertDialogFragment.setCancelable(false);
            alertDialogFragment.show(getSupportFragmentManager(), "VOD_HORIZONTAL_VERTICAL_CONTENT_NO_DATA");
        }
    }

    /**
     * Background loop that reads the playing position about once a second and posts
     * ProcessRunnable to the UI thread.
     */
    class ProcessThread extends Thread
    {
        /**
         * Runs until isProcessThreadLooping is cleared. No other exit exists.
         */
        @Override
        public void run()
        {
            // The flag is read on every pass. Clearing it from the UI thread ends the loop at the
            // next check.
            while(isProcessThreadLooping)
            {
                // Copied into a local once per pass, so onDestroy setting the field to null cannot
                // change which player this pass uses.
                MediaPlayer player = mediaPlayer;
                // Only the body inside this check sleeps between passes.
                if(player != null && processThread != null)
                {
                    // A released player throws IllegalStateException from isPlaying. Catching it
                    // keeps the loop alive until the flag stops it.
                    try
                    {//release 된 플레이어의 메서드가 호출되면 illegal state exception 이 발생한다.
                        // Position is read only while playing, so a paused player leaves the seek
                        // bar and labels where they are.
                        if(player.isPlaying())
                        {
                            mediaPlayerCurrentPosition = player.getCurrentPosition();
                            // The same runnable instance is posted each second, so it reads the
                            // shared position field when it runs on the UI thread.
                            processHandler.post(processRunnable);
                        }
                    }
                    catch(IllegalStateException e)
                    {
                        e.printStackTrace();
                    }

                    //thread sleep
                    try {
                        // Sets the one-second update rate for the seek bar and the auto-hide
                        // check.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    //재생 위치를 UI 스레드에서 갱신하고 일정 시간이 지나면 컨트롤 패널을 감춘다.
    class ProcessRunnable implements Runnable {
        /**
         * Runs on the UI thread. It updates the labels unless the user is dragging, then checks
         * the auto-hide countdown.
         */
        @Override
        public void run() {

            // Skipped while the user drags, so the thumb stays under the finger.
            if(isSeekBarProgress == true)
            {
                //진행시간을 분초단위로 표시한다.
                currentPositionTextView.setText(utility.convertTimeFormat(mediaPlayerCurrentPosition / 1000));
                // Moving the bar calls onProgressChanged, which also refreshes the
                // current-position label.
                seekBar.setProgress(mediaPlayerCurrentPosition);
            }

            // Zero means no countdown is running, so the panel is left alone.
            if(touchSurfaceViewControlTime > 0)
            {
                // Hides five seconds after the last interaction, unless the spinner is showing.
                // For example, a timestamp of 10,000 ms hides the panel on the first tick after
                // 15,000 ms.
                if(System.currentTimeMillis() > touchSurfaceViewControlTime + 5000 && progressBar.getVisibility() != View.VISIBLE)
                {
                    // Zeroed before the animation, so later ticks do not start another fade.
                    touchSurfaceViewControlTime = 0;

                    //video control panel relative layout 사라지는 에니메이션 처리
                    videoControlPanelRelativeLayout.animate()
                            .alpha(0.0f)
                            .setDuration(500)
                            .setListener(new AnimatorListenerAdapter()
                            {
                                // The view becomes GONE only after the fade ends, so
                                // touchSurfaceView's GONE check then takes its show branch.
                                @Override
                                public void onAnimationEnd(Animator animation)
                                {
                                    super.onAnimationEnd(animation);

                                    videoControlPanelRelativeLayout.setVisibility(View.GONE);
                                }
                            });
                }
            }
        }
    }

    /**
     * Toggles the control panel. A hidden panel fades in and, when controlTimeCheck is true,
     * starts the auto-hide countdown. A visible panel disappears and its countdown is cleared.
     * "VISIBLE" always shows it.
     */
    public void touchSurfaceView(String state, Boolean controlTimeCheck)
    {
        // Forcing GONE first makes the check below take the show branch, whatever the current
        // state.
        if(state.equalsIgnoreCase("VISIBLE"))
        {
            videoControlPanelRelativeLayout.setVisibility(View.GONE);
        }

        // The fade in restores alpha 1, which the hide fade in ProcessRunnable left at 0.
        if(videoControlPanelRelativeLayout.getVisibility() == View.GONE)
        {
            //video control panel relative layout 나타나는 에니메이션 처리
            videoControlPanelRelativeLayout.animate()
                    .alpha(1.0f)
                    .setDuration(500)
                    .setListener(new AnimatorListenerAdapter()
                    {
                        @Override
                        public void onAnimationStart(Animator animation)
                        {
                            super.onAnimationStart(animation);

                            videoControlPanelRelativeLayout.setVisibility(View.VISIBLE);

                        }
                    });

            // The countdown starts only when asked. Loading calls pass false, so the panel stays
            // up until playback begins.
            if(controlTimeCheck == true)
            {
                //컨트롤 패널 자동 숨김 타이머를 시작한다.
                touchSurfaceViewControlTime = System.currentTimeMillis();
            }
        }
        else
        {
            // The hide path animates to alpha 1 and sets GONE when the animation starts, so the
            // panel vanishes at once without fading.
            videoControlPanelRelativeLayout.animate()
                    .alpha(1.0f)
                    .setDuration(500)
                    .setListener(new AnimatorListenerAdapter()
                    {
                        @Override
                        public void onAnimationStart(Animator animation)
                        {
                            super.onAnimationStart(animation);

                            videoControlPanelRelativeLayout.setVisibility(View.GONE);

                        }
                    });

            // Cleared so ProcessRunnable does not try to hide an already hidden panel.
            touchSurfaceViewControlTime = 0;
        }
    }

    /**
     * Handles the positive button for the two dialog tags this activity shows. Any other tag does
     * nothing.
     */
    public void doPositiveClick(String tagName)
    {
        //alert dialog 구현 부분
        if(tagName.equalsIgnoreCase("REPLY_INFO_VodHorizontalVerticalPlayerActivity"))
        {//write reply empty alert
            // For an empty reply, the dialog closes and focus returns to the input box.
            alertDialogFragment.dismiss();
            replyWriteEditText.requestFocus();
        }
        else if(tagName.equalsIgnoreCase("VOD_HORIZONTAL_VERTICAL_CONTENT_NO_DATA"))
        {
            // For the no-data dialog, the activity stops polling, sets its result and finishes.
            alertDialogFragment.dismiss();

            isProcessThreadLooping = false;
            // The result is set before finish, because a result set afterwards would not reach the
            // caller.
            sendVodPlayerResult(false, tagName);

            if(listViewImageLoader != null)
            {
                listViewImageLoader.clearCache();
            }

            // Closes with the same exit animation as closeVodPlayerActivity.
            finish();
            overridePendingTransition(R.anim.activity_no_animation, R.anim.activity_hide_up_to_down);
        }
    }


    /**
     * Decides how to start playback from the source and the last status. A list start loads the
     * item URL and fills the screen. Otherwise PAUSING resumes, LISTENER_COMPLETED re-prepares,
     * and other non-INIT statuses call start(). After a restart every path re-prepares.
     */
    public void mediaPlayerStartBroker(String fromWhere, String vodStartMode)
    {
        // Only the four listed types play. Any other vodType makes this a no-op.
        if(vodType.equalsIgnoreCase("vodHorizontal") || vodType.equalsIgnoreCase("vodVertical")
                || vodType.equalsIgnoreCase("vodLiveHorizontal") || vodType.equalsIgnoreCase("vodLiveVertical"))
        {
            // The restart branch at the end is taken until onPrepared clears isActivityRestart.
            if(isActivityRestart == false)
            {
                // A start from the content list always loads the URL at the current index and
                // refreshes titles, favorite, reply and banner.
                if(fromWhere.equalsIgnoreCase("OUTER_LIST"))
                {//콘텐츠 리스트의 아이템 클릭시

                    // Both start modes run the same three steps.
                    if(vodStartMode.equalsIgnoreCase("SAME_START"))
                    {
                        vodUrl = globalApplication.getVodContentArrayList().get(vodContentArrayListIndex).getContentUrl();
                        setPrepareAsync();
                        showVodPlayerContent();
                    }
                    else
                    {
                        vodUrl = globalApplication.getVodContentArrayList().get(vodContentArrayListIndex).getContentUrl();
                        setPrepareAsync();
                        showVodPlayerContent();
                    }
                }
                else
                {
                    // With an empty fromWhere and INIT status, the list item is loaded as on a
                    // first start. A playing player is stopped before reset.
                    if(mediaPlayerLastStatus.equalsIgnoreCase("INIT"))
                    {//최초 실행시
                        // mediaPlayer must be non-null here. The callers reach this path after
                        // surfaceCreated has made one.
                        if(mediaPlayer.isPlaying())
                        {
                            mediaPlayer.stop();
                        }

                        vodUrl = globalApplication.getVodContentArrayList().get(vodContentArrayListIndex).getContentUrl();
                        setPrepareAsync();
                        showVodPlayerContent();
                    }
                    else if(mediaPlayerLastStatus.equalsIgnoreCase("PAUSING"))//일시 정지 상태
                    {
                        // Resumes from the paused position without preparing again.
                        mediaPlayer.start();

                        mediaPlayerStatus = "PLAYING";
                        mediaPlayerLastStatus = "PLAYING";
                        mediaPlayerPreviousStatus = "PLAYING";
                    }
                    else if(mediaPlayerLastStatus.equalsIgnoreCase("LISTENER_COMPLETED"))//재생이 끝났을 때
                    {
                        // After natural completion the same URL is prepared again. onPrepared
                        // starts it from 0 because the seek bar was reset.
                        setPrepareAsync();

                        mediaPlayerStatus = "PLAYING";
                        mediaPlayerLastStatus = "PLAYING";
                        mediaPlayerPreviousStatus = "PLAYING";

                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                    else
                    {
                        // Any other status, such as SEEKBAR_COMPLETED, just starts the player from
                        // its current position.
                        mediaPlayer.start();

                        mediaPlayerStatus = "PLAYING";
                        mediaPlayerLastStatus = "PLAYING";
                        mediaPlayerPreviousStatus = "PLAYING";

                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                }
            }
            else
            {//액티비티가 다시 시작된 경우
                // After a restart every branch re-prepares, and onPrepared seeks back to the seek
                // bar position.
                if(mediaPlayerLastStatus.equalsIgnoreCase("INIT"))
                {
                    setPrepareAsync();
                }
                else
                {
                    // Both sides of this test call setPrepareAsync, so the status does not change
                    // the outcome.
                    if (!(mediaPlayerLastStatus.equalsIgnoreCase("PLAYING")) && !(mediaPlayerLastStatus.equalsIgnoreCase("PAUSING")))
                    {
                        setPrepareAsync();
                    }
                    else
                    {
                        setPrepareAsync();
                    }
                }
            }
        }
    }

    /**
     * Fills the title, favorite, reply and banner areas from the current list item and the shared
     * program object.
     */
    public void showVodPlayerContent()
    {
        // vodContentArrayListIndex must point at a valid entry, as set by the list lookup before
        // the broker runs.
        DataVodContentList vodContentData = globalApplication.getVodContentArrayList().get(vodContentArrayListIndex);
        DataVodProgram vodProgramData = globalApplication.getDataVodProgram();

        /////////////////////////////////////////////////////////////////////////////////////
        //1. vod player screen title textview
        vodPlayerScreenTitleTextView.setText(vodContentData.getContentTitle());

        /////////////////////////////////////////////////////////////////////////////////////
        //2. vod player screen favorite, reply, share
        vodPlayerScreenFavoriteReplyShareRelativeLayout.setVisibility(View.VISIBLE);
        vodPlayerScreenFavoriteTextView.setText(utility.stringToNumFormat(vodContentData.getContentFavorite()));

        // The favorite state is read from the local database, not the list, so the icon matches
        // what the toggle last stored.
        vodFavoriteState = DBOpenHelper.getInstance(getApplicationContext()).queryExistGood(vodProgramId, vodContentId);

        if(vodFavoriteState.equalsIgnoreCase("1"))
        {
            vodPlayerScreenFavoriteImageView.setImageResource(R.mipmap.vod_hroizontal_vertical_player_favorite_full);
        }
        else{
            vodPlayerScreenFavoriteImageView.setImageResource(R.mipmap.vod_hroizontal_vertical_player_favorite);
        }

        // The reply count shown here comes from the program object, which the reply listener also
        // updates.
        vodPlayerScreenReplyTextView.setText(utility.stringToNumFormat(vodProgramData.getProgramReply()));

        ///////////////////////////////////////////////////////////////////////////////////////
        //3. reply setting
        setReplAfterVodPlayerShowAnimation(vodProgramData.getProgramBoardComment());

        /////////////////////////////////////////////////////////////////////////////////////
        //4. vod player screen program title
        vodPlayerScreenProgramTitleTextView.setText(vodProgramData.getProgramTitle());
        vodPlayerScreenContentTitleTextView.setText(vodContentData.getContentTitle());

        /////////////////////////////////////////////////////////////////////////////////////
        //5. vod player screen banner
        setVodPlayerScreenBanner();
    }

    //플레이어 종료 결과를 호출한 액티비티에 전달한다.
    public void sendVodPlayerResult(boolean isProgramSbannerUrl, String description)
    {
        // Packs the current item, mode and index under BUNDLE_DATA, so the caller can pick up
        // where the player stopped.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        bundle.putString("vodType", vodType);
        bundle.putString("vodProgramId", vodProgramId);
        bundle.putString("vodContentId", vodContentId);
        bundle.putString("vodPlayerMode", vodPlayerMode);
        bundle.putInt("vodContentArrayListIndex", vodContentArrayListIndex);
        bundle.putString("description", description);
        bundle.putBoolean("isProgramSbannerUrl", isProgramSbannerUrl);
        intent.putExtra("BUNDLE_DATA", bundle);

        // The result is always RESULT_OK. The description and isProgramSbannerUrl entries tell the
        // caller why the player closed.
        setResult(RESULT_OK, intent);
    }

    /**
     * Shared exit for the back arrow, the back key and the banner tap. It stops polling, sets the
     * result, clears the banner cache and finishes.
     */
    public void closeVodPlayerActivity(boolean isProgramSbannerUrl)
    {
        // Stops the polling thread at its next check, so it no longer posts updates.
        isProcessThreadLooping = false;

        // isProgramSbannerUrl is true only from a banner tap with inout "1".
        sendVodPlayerResult(isProgramSbannerUrl, "");

        if(listViewImageLoader != null)
        {
            listViewImageLoader.clearCache();
        }

        // Player release happens later in onDestroy, not here.
        finish();
        overridePendingTransition(R.anim.activity_no_animation, R.anim.activity_hide_up_to_down);
    }


    /**
     * Back first closes an open reply drawer, and only a second back closes the player.
     */
    @Override
    public void onBackPressed()
    {
        // Gravity.END refers to the reply drawer.
        if(rootDrawerLayout.isDrawerOpen(Gravity.END))
        {
            rootDrawerLayout.closeDrawer(Gravity.END);
        }
        else
        {
            closeVodPlayerActivity(false);
        }
    }

    /**
     * Called from onPrepared and the surface reattach path. The isAlive check keeps repeated calls
     * from starting the running thread again.
     */
    public void ProcessThreadManage()
    {
        // A single thread object is reused for the activity's whole lifetime.
        if(processThread == null)
        {
            processThread = new ProcessThread();
        }

        if(processThread.isAlive() == false)
        {
            processThread.start();
        }
    }

    /**
     * Stops polling and the orientation listener, then stops and releases the player so no decoder
     * stays held after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Set again here in case the activity is destroyed without going through
        // closeVodPlayerActivity.
        isProcessThreadLooping = false;

        if(orientEventListener != null)
        {
            orientEventListener.disable();
        }

        // stop is called only while playing, and release always runs for an existing player.
        if(mediaPlayer != null)
        {
            if(mediaPlayer.isPlaying()) { mediaPlayer.stop(); }
            // Nulling the field after release keeps the polling thread's next pass from using the
            // released player.
            mediaPlayer.release();
            mediaPlayer = null;
        }

        // Clears the application's reference to this activity, so it is not used after
        // destruction.
        globalApplication.setVodHorizontalVerticalPlayerActivity(null);
    }

}

/*
 * Runs the app's main portrait screen: a configurable top bar, optional favorite tabs in a
 * ViewPager, a left menu drawer, a right reply drawer, a full-screen audio player overlay with
 * rotating banners, and a bottom mini player for audio or video. onCreate builds every view,
 * starts and binds AodService, and opens the first menu page. showAodPlayer checks the phone-state
 * permission, shows the overlay and hands off to requestAodContent, requestScheduleLive or
 * requestAodLive. Their RequestJson and AodService listeners fill both the full player and the
 * mini player. Video plays in separate activities; onActivityResult reads their results and sets
 * flags that onResume acts on.
 */
package cts.Joyphilippines.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Timer;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import com.h6ah4i.android.tablayouthelper.TabLayoutHelper;
import java.util.HashMap;
import androidx.fragment.app.FragmentTransaction;
import java.io.File;
import java.util.Collections;
import android.content.pm.PackageManager;
import android.provider.Settings;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity {
    /**
     * Alias for this activity, used where an inner listener needs an Activity or Context argument
     * and this would refer to the listener instead.
     */
    Activity activity = this;
    /**
     * Holds the same value as the literal request code used in requestPermissionArray;
     * onRequestPermissionsResult does not compare request codes, so both spellings reach the same
     * handler.
     */
    private final int REQUEST_PERMISSION_CODE = 1111;

    /**
     * Request codes 0 to 3 are passed to startActivityForResult and matched in onActivityResult,
     * which reads each player's or my-page screen's result bundle.
     */
    public static final int REQUEST_CODE_MY_PAGE = 0; //마이페이지 request code
    public static final int REQUEST_CODE_VOD_PLAYER = 1; //vod player request code
    public static final int REQUEST_CODE_VOD_HORIZONTAL_VERTICAL_PLAYER = 2; //vod horizontal / vertical player request code
    public static final int REQUEST_CODE_VOD_HYPER_LINK_HORIZONTAL_PLAYER = 3; //vod hyper link horizontal player request code
    /**
     * Sent only as the requestCode extra on the UgcActivity intent. That launch goes through
     * activityResultLauncher, so its result reaches the launcher callback registered in onCreate
     * and not onActivityResult.
     */
    public static final int REQUEST_CODE_UGC_PAGE = 4; //UGC page request code
    /**
     * Custom result code from the my-page screen; onActivityResult then re-sends the subscription
     * id stored for webPageMenId, or an empty id, to every page fragment.
     */
    public static final int RESULT_MYPAGE_ACTIVITY_CLOSE_EVENT_INFO = 999;

    /**
     * Holds the favorite tab pages; handleLeftTopMenu makes it visible in TOP mode and invisible
     * in LEFT mode, always opposite to content_fragment_container.
     */
    public ViewPager viewPager;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private TabLayout tabLayout;
    private FrameLayout content_fragment_container;

    /**
     * Banner address taken from INNER_BANNER_INFORMATION. isInnerBannerShow turns true only for a
     * non-empty address, and setFirstScreenInitalize uses it once, and only when its click_type
     * query value is empty.
     */
    public String innerBannerImgUrl = "";
    public String innerBannerClickType = "";
    public boolean isInnerBannerShow = false;

    /**
     * True when the launch intent came from LockScreenMainActivity with a non-empty address. Like
     * the inner banner, setFirstScreenInitalize uses it once, and only when lockScreenUrlClickType
     * is empty.
     */
    public boolean isFromLockScreenActivityAndUrl = false;
    public String lockScreenUrl = "";

    public String lockScreenFrom = "";
    public String lockScreenUrlClickType = "";

    /**
     * Set from a video player's result bundle and cleared in onResume after any program banner
     * address has been opened inside the app. programSbannerUrl below is filled only by hyperlink
     * player results.
     */
    public boolean isProgramSbannerUrl = false;
    public String programSbannerUrl = "";
    /**
     * Menu id of the page most recently opened from the drawer or the first screen. Reply requests
     * use it whenever the audio player overlay is hidden; conId is sent as the content id when a
     * reply is written in that case.
     */
    public String menId = "";
    public String conId = "";

    /**
     * Static guard shared by every instance. It is set true before the live and schedule-live
     * requests and cleared in their listeners (for schedule live, in the content change listener).
     * The subscribe, schedule and home-list buttons ignore taps while it is true.
     */
    public static boolean isRequestLoading = false;
    /**
     * True while requestAodContent has asked the service for a different program or content and
     * waits for aodContentChange with OK, which resets it. While it is true, a LIST start always
     * reloads and clears the image cache.
     */
    boolean isRequestAodContentListFromJson = false;

    static boolean isRequestVodContentListFromJson = true;

    /**
     * One RequestJson instance carries the start-up, subscribe, favorite, live and schedule
     * requests, and the result listeners registered on it update the player views.
     */
    RequestJson requestJson = null;
    /**
     * Registered in onCreate with the StartActivityForResult contract, which meets the rule that
     * registration happens before the activity is started. Only the reply list's UGC callback
     * launches it.
     */
    ActivityResultLauncher<Intent> activityResultLauncher;

    public DrawerLayout rootDrawerLayout;
    public RelativeLayout menuDrawerViewRelativeLayout;
    public RelativeLayout replyDrawerViewRelativeLayout;

    //왼쪽 메뉴 관련.
    FragmentManager fragmentManager;
    /**
     * Most recently created left menu page. Each broker call adds a new LeftMenuFragment to the
     * container and overwrites this reference, so sendSubscribeInfoToFragments reaches only the
     * latest one.
     */
    LeftMenuFragment leftMenuFragment = null;
    GlobalApplication globalApplication;

    /**
     * Set by a RESULT_OK from the my-page screen together with fragmentCommitBundle. onResume
     * opens the menu the bundle describes and then clears both, so the menu opens only once.
     */
    boolean isFragmentCommit = false; // 프레그먼트 커밋 판단 변수
    Bundle fragmentCommitBundle = null; // 프레그먼트 커밋 시 번들 객체
    /**
     * When onResume finds this true and vodType is a video type, it resets both play/pause
     * controls to the play image and then clears the flag.
     */
    boolean isPreviousMiniPlayerAodVodShow = false;

    /**
     * Receives the final back press once drawers, the player overlay and tab web history have all
     * been handled in onBackPressed.
     */
    private BackPressCloseHandler backPressCloseHandler = null;

    Utility utility = null;
    Library library = null;

    //VOD 컨텐츠
    static String vodType ="";
    /**
     * Static so the values outlive a recreated activity in the same process. They are written from
     * a video player's result in onActivityResult; the mini video bar reads them to reopen the
     * same player, and onResume reads vodType to choose which program banner to open.
     */
    static String vodProgramId ="";
    static String vodContentId ="";

    /**
     * Player mode passed back to the video player when the mini bar reopens it; it stays ONE until
     * a player result replaces it.
     */
    static String vodPlayerMode = "ONE"; //VOD Player 실행 모드
    //Alert Dialog Fragment
    AlertDialogFragment alertDialogFragment = null;

    //Drawer Layout
    public static String webPageMenId = "";  // 웹페이지 표시용 static 메뉴 아이디

    //Drawer Header Layout
    RelativeLayout drawerMenuHeaderNickNameRelativeLayout;

    //Drawer Header Layout
    View drawerMenuHeader = null;
    TextView drawerMenuNickNameTextView;

    //Drawer Footer Layout
    View drawerMenuFooter = null;
    RelativeLayout drawerMenuFooterCustomerCenterRelativeLayout;
    RelativeLayout drawerMenuMyPageRelativeLayout;
    TextView drawerMenuTitleTextView;

    //DrawerMenu
    DrawerMenuExpandableListAdapter drawerMenuExpandableListAdapter = null;

    //Reply List Drawer 관련
    String nowReplyMenId = "";  //댓글 호출을 위한 메뉴 아이디
    /**
     * Passed as the reply flag when the audio player overlay hides. With its default "0" the end
     * drawer ends up locked closed, because only "1" unlocks it in
     * setReplAfterAodPlayerShowHideAnimation.
     */
    String menuReplyFlag = "0"; //선택된 드로워 메뉴가 댓글 관련 메뉴인지 판단하는 변수

    ImageView navigationDrawerImageView;
    TextView replyTopTextView;
    EditText replyWriteEditText;
    TextView replyWriteTextView;
    ProgressBar replyProgressBar;
    ProgressBar replyMoreProgressBar;
    DrawerReplyListAdapter drawerReplyListAdapter = null;
    ReplyJson replyJson = null;
    /**
     * Set before each comment request and cleared by the reply listeners. Drawer open,
     * pull-to-refresh and scroll-to-end send nothing while it is true, so only one reply request
     * runs at a time.
     */
    boolean isReplyLoading = false;
    /**
     * Last-page marker from the reply response; paging at the end of the list continues only while
     * it is NO.
     */
    String isLastReply = "NO";
    /**
     * Position in the reply list of the item just sent for delete or block; after a delete reports
     * OK, that position is removed from the shared reply list.
     */
    int selectedReplyIdArrayIndex = 0;
    /**
     * Comment count shown in the drawer header and in the player. List loads reset it from
     * totalCount, and each delete lowers it by one without going below zero.
     */
    int replyTotalCount = 0;
    /**
     * Subscription id being cancelled, kept so the local subscription row can be removed once the
     * server confirms; the response supplies the id that is written back to the data object.
     */
    String selectedSubscribeId = "0"; //구독여부

    /**
     * Footer with a small progress bar. It is added to the reply list while the next page loads
     * and removed when the MORE response arrives.
     */
    View moreListView = null;

    /**
     * Tab page fragments in the order SectionsPagerAdapter.getItem created them; the tab handlers
     * and onBackPressed index it with tabPosition.
     */
    public ArrayList<TabMenuFragment> tabMenuFragmentArrayList = new ArrayList<>();
    /**
     * Index of the last selected or reselected tab.
     */
    public int tabPosition = 0;

    // 미니 플레이어 AOD 화면 위젯 ( 하단 )
    LinearLayout miniPlayerAodLinearLayout;
    ImageView miniPlayerAodProgramImageView;
    ImageView miniPlayerAodCloseImageView;
    ImageView miniPlayerAodPlayPauseImageView;
    TextView miniPlayerAodDescriptionTextView;
    TextView miniPlayerAodCurrentPositionTextView;
    TextView miniPlayerAodDurationTextView;
    // mini aod player
    ProgressBar miniPlayerAodProgressBar;

    ProgressBar miniPlayerAodPlayPauseProgressBar;

    // AOD SERVICE 관련 변수.
    /******AOD 서비스 변수*/
    AodService aodService = null;
    /**
     * Ids of the program and content the audio player shows now. Favorite, subscribe and reply
     * calls made from the player use them, and the content id is empty for live channels.
     */
    String aodProgramId = "";
    String aodContentId = "";
    /**
     * Last schedule-live and live program ids, kept apart so a repeated tap on the same channel is
     * recognised as SAME_START.
     */
    String aodLiveScheduleProgramId = "";
    String aodLiveProgramId = "";
    String menuReplyAodPlayerFlag = "0";
    /**
     * Tells AodService whether the requested item is the one already loaded (SAME_START) or a
     * different one (OTHER_START); each request method recomputes it before calling the service.
     */
    String aodStartMode = "OTHER_START"; // AOD SERVICE 시작 모드. 기본은 "OTHER_START".

    /**
     * Local favorite state of the current item, "1" when the database holds it. The favorite taps
     * send this value with their request and then replace it with what insertAndDeleteGood
     * returns.
     */
    String aodFavoriteState = "0";
    String aodSubscribeState = "0";

    // AOD PLAYER 및 VOD PLAYER - DRAWER 화면 관련 위젯
    RelativeLayout miniProgressBarRelativeLayout;
    RelativeLayout aodPlayerRelativeLayout;
    ImageView aodPlayerBgRectangleProgramImageView;
    ImageView aodPlayerGrayRectangleProgramImageView;
    ImageView aodPlayerProgramImageView;
    TextView aodPlayerProgramTextView;
    TextView aodPlayerContentTextView;
    ImageView aodPlayerCommunityHomeImageView;
    ImageView aodPlayerCommunityReplyImageView;
    RelativeLayout aodPlayerCommunityReplyRelativeLayout;

    ImageView aodPlayerCommunityFavoriteImageView;
    TextView aodPlayerCommunityFavoriteTextView;
    ImageView aodPlayerCommunitySeparate1ImageView;
    ImageView aodPlayerCommunitySeparate2ImageView;
    ImageView aodPlayerCommunityShareImageView;
    ImageView aodPlayerCommunitySeparate3ImageView;
    TextView aodPlayerCommunityReplyTextView;
    RelativeLayout aodPlayerCommunityRelativeLayout;
    ImageView aodPlayerBeforeImageView;
    // AOD 콘텐츠 선택 플레이어 관련 변수
    ImageView aodPlayerPlayPauseImageView;
    ProgressBar aodPlayerPlayPauseProgressBar;

    ImageView aodPlayerNextImageView;
    SeekBar aodPlayerSeekBar;
    TextView aodPlayerCurrentPositionTextView;
    RelativeLayout aodPlayerSeekBarDurationRelativeLayout;
    TextView aodPlayerDurationTextView;
    RelativeLayout aodPlayerProgramRelativeLayout;
    // live aod player
    ImageView aodPlayerAodHomeListImageView;
    ImageView aodPlayerScheduleImageView;
    ImageView aodPlayerRandonImageView;
    ImageView aodPlayerAllImageView;
    ImageView aodPlayerSubscribeImageView;

    // AOD PLAYER 댓글 작성 관련 위젯.
    ImageView replyWriteImageView;
    RelativeLayout replyWriteRelativeLayout;

    ImageView topReplyImageView;

    //미니플레이어 VOD 관련 위젯
    FrameLayout miniPlayerRootFrameLayout;
    LinearLayout miniPlayerVodLinearLayout;
    ImageView miniPlayerVodProgramImageView;
    ImageView miniPlayerVodCloseImageView;
    TextView miniPlayerVodDescriptionTextView;

    // AOD PLAYER 이전곡 / 다음곡 이미지 번호
    int aodPreviousImage = 0;
    /**
     * Works with aodPreviousImage: -1 disables the next (or previous) button, whose touch handler
     * then returns false, and 1 enables it. showAodPlayerContent sets both from the content's last
     * and first flags.
     */
    int aodNextImage = 0;

    ImageView topLogoImageView;
    TextView topLogoTextView;

    RelativeLayout topRelativeLayout;

    ExpandableListView drawerMenuExpandableListView;

    // AOD PLAYER 배너영역
    FrameLayout aodPlayerBannerFrameLayout;
    RelativeLayout aodPlayerBannerRelativeLayout;
    ImageView aodPlayerBannerImageView;

    //웹뷰
    WebView webView;

    SwipeRefreshLayout replySwipeRefreshLayout;
    ListView replyListView;
    RelativeLayout topAodPlayerRelativeLayout;
    ImageView topAodPlayerLogoImageView;
    TextView topAodPlayerLogoTextView;
    ImageView topAodPlayerReplyImageView;
    ImageView topAodPlayerBackImageView;

    // 이미지 로더
    ViewImageLoader viewImageLoader = null;
    ListViewImageLoader listViewImageLoader = null;
    ViewImageLoader aodPlaverBannerViewImageLoader = null;

    /**
     * Banner fit result. An empty value means not yet measured, Y means the gap above the seek bar
     * holds a banner, and N means it does not. showAodPlayer clears it when the service type
     * changes, so the next showing measures again.
     */
    String canAodPlayerBannerShow = "";
    /**
     * Service type from the previous showAodPlayer call, compared with the new one to decide
     * whether the measured banner fit still applies.
     */
    String previousAodType = "";

    /**
     * Set when the player is shown or the activity restarts. preparedAodPlayerBanner works only
     * while it is true and then resets it, so the banner list is rebuilt once per showing; it also
     * triggers the weekly cache check.
     */
    boolean isPreparedAodPlayerBanner = false;
    /**
     * Keeps the favorite image from starting a second scale animation before the first one ends.
     */
    boolean isAodPlayerCommunityFavoriteImageViewAnimating = false;  // 좋아요 이미지뷰 애니메이션 중인지 판단

    //배너 이미지 3개 각각의 다운로딩 상태
    static String[] aodPlayerBannerImageDownloadingState = new String[]{"DOWNLOADING_INIT", "DOWNLOADING_INIT", "DOWNLOADING_INIT"}; // 3개 인덱스는 배너 이미지(1,2,3)에 대한 다운로드 상태.

    // 배너 노출 순서(banViewOrder) 기준 정렬
    private static final Comparator<DataAodPlayerBannerList> sortByBannerOrder = new Comparator<DataAodPlayerBannerList>() {
        @Override
        public int compare(DataAodPlayerBannerList first, DataAodPlayerBannerList second) {
            // Delegates to IntroActivity.compareBannerOrder on the two banViewOrder values;
            // preparedAodPlayerBanner sorts with it only for view type 0 and only when more than
            // one banner is valid.
            return IntroActivity.compareBannerOrder(first.getBanViewOrder(), second.getBanViewOrder());
        }
    };

    /**
     * Stores the day string of the last banner cache clear under startDate in the
     * AOD_PLAYER_BANNER preferences.
     */
    SharedPreferences sharedPreferencesAodPlayerBannerCacheDeleteDate = null; // 배너 캐쉬 삭제 날짜 저장용 SharedPreferences 변수

    // 배너용 Timer
    Timer timer = null;
    /**
     * Rotation task, created together with timer in preparedAodPlayerBanner only when timer is
     * null, and dropped by cancelAodPlayerBannerTimerTask.
     */
    AodPlayerBannerTimerTask aodPlayerBannerTimerTask = null;

    /**
     * Banner height in pixels for the device width at a 720 by 134 ratio, recomputed each time the
     * fit is measured.
     */
    int aodPlayerBannerImageViewHeight = 0;

    //AOD 배너용
    //어떤 배너가 보일지 Idx 값 (ArrayList 에 있는)
    int aodPlayerBannerShowIdx = -1;
    /**
     * Latest banner Runnable built by the timer task; each tick replaces it.
     */
    public Runnable runnable = null;
    /**
     * Created while the activity object is built on the main thread, so posted work such as banner
     * rotation and fit measurement runs on the UI thread.
     */
    public Handler handler = new Handler();
    /**
     * The favorite count's original colors, read in onCreate before any red is applied, and used
     * to restore the text when an item is not a favorite.
     */
    ColorStateList originalTextColor = null;  // 원래 문구색 저장 변수

    //권한처리
    AlertDialogPermissionFragment alertDialogPermissionFragment = null;
    /**
     * Readable names of denied permissions. validatePermission fills it at the same positions as
     * the denied list it returns, and onRequestPermissionsResult reads it by result index.
     */
    ArrayList<String> permissionDenyNameArrayList = new ArrayList<String>(); //권한 허용 안된 목록 저장.
    /**
     * Name of the permission group checked last. Only READ_PHONE_STATE is handled, and the
     * permission result and dialog handlers branch on it.
     */
    String customizedPermission = "";
    /**
     * The arguments of the last showAodPlayer call start here. They are kept so the player can be
     * opened again with the same values after the permission prompt or dialog has been answered.
     */
    String permissionAodServiceType = "";
    String permissionFromWhere = "";
    String permissionPlayerMode = "";
    String permissionProgramId = "";
    String permissionContentId = "";

    // 미디어 서비스 접속
    private ServiceConnection serviceConnection = new ServiceConnection() {
        // Binding is asynchronous, so the service instance reaches GlobalApplication only when
        // this callback runs after bindService in onCreate. Every later call through
        // globalApplication.aodService depends on it.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AodService.LocalBinder localBinder = (AodService.LocalBinder) service;
            globalApplication.aodService = localBinder.getAodService();
        }
        // The stored service reference is left as it is on disconnect.
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Handles a new intent while this activity already exists. A lock-screen bundle whose from
     * value is LockScreenMainActivity and whose address is not empty goes to
     * showLockScreenUrlBroker. The intent is not passed to setIntent, so getIntent still returns
     * the earlier one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Bundle lockScreenBundle = intent.getBundleExtra("LOCK_SCREEN_INFORMATION");
        if( lockScreenBundle != null ) {
            String lockScreenIntentFromActivity = lockScreenBundle.getString("from");
            String lockScreenIntentUrl = lockScreenBundle.getString("lockScreenUrl");
            // An address is acted on only when both values are present and the source is
            // LockScreenMainActivity.
            if( lockScreenIntentFromActivity.equalsIgnoreCase("LockScreenMainActivity") && ! lockScreenIntentUrl.equalsIgnoreCase("") ) {
                showLockScreenUrlBroker(lockScreenBundle.getString("from"), lockScreenBundle.getString("lockScreenUrl"));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Locks the screen to portrait; the player sizing in onWindowFocusChanged uses the smaller
        // screen side either way.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Registers this instance on the application object before anything else, so other
        // components can reach the main screen.
        globalApplication = (GlobalApplication) this.getApplicationContext();
        globalApplication.mainActivity = this;
        utility = new Utility(getApplicationContext());
        library = new Library(getApplicationContext());
        requestJson = new RequestJson(getApplicationContext());

        // Passes the saved state, which onSaveInstanceState marks with
        // IS_NEED_RESTART_APPLICATION, to the utility before any views are set up.
        utility.restartApplication(savedInstanceState, activity);
        RequestJson startRequestJson = new RequestJson(getApplicationContext());
        // Captured as final so the UGC result callback below can check whether a user id is set.
        final DataInfo dataInfo = globalApplication.getDataInfo();

        String strUrl = "http://cms.media-server.example/api/app_proc/app_start2";
        String key = "Info";

        // Start-up info request keyed Info, built from the device's unique id and initApp.
        startRequestJson.requestWithParameterAndFetchData(strUrl, key, "", library.getInfoParameter(utility.getUniqueID(activity), "initApp"), true);
        // Starts the service first, then binds to it to receive its instance through
        // serviceConnection; onDestroy unbinds and stops it in the reverse order.
        aodService("startService", "START");
        aodService("bindService", "START");

        DBOpenHelper dbOpenHelper = DBOpenHelper.getInstance(getApplicationContext());

        // Prepares the category menu data in the local database at start-up.
        dbOpenHelper.arrangeCategoryMenu();

        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("INNER_BANNER_INFORMATION");
        // The click_type query value of the banner address, read through getNullConvert, decides
        // in setFirstScreenInitalize whether the banner replaces the first page.
        if (bundle != null) {
            innerBannerImgUrl = bundle.getString("innerBannerImgUrl");
            Uri uri = Uri.parse(innerBannerImgUrl);
            innerBannerClickType = Utility.getNullConvert(uri.getQueryParameter("click_type"));

            if (!innerBannerImgUrl.equalsIgnoreCase(""))
                isInnerBannerShow = true;
        }

        bundle = intent.getBundleExtra("LOCK_SCREEN_INFORMATION");
        if (bundle != null) {
            lockScreenFrom = bundle.getString("from");
            lockScreenUrl = bundle.getString("lockScreenUrl");
            // Only a non-empty lock-screen address is parsed for its click_type; the flag below
            // needs both the LockScreenMainActivity source and a non-empty address.
            if (!lockScreenUrl.equalsIgnoreCase("")) {
                lockScreenUrlClickType = Utility.getNullConvert(Uri.parse(lockScreenUrl).getQueryParameter("click_type"));
            }

            if (lockScreenFrom.equalsIgnoreCase("LockScreenMainActivity") && (!lockScreenUrl.equalsIgnoreCase("")))
                isFromLockScreenActivityAndUrl = true;
        }

        topRelativeLayout = findViewById(R.id.topRelativeLayout);
        navigationDrawerImageView = findViewById(R.id.navigationDrawerImageView);
        topLogoImageView = findViewById(R.id.topLogoImageView);
        topLogoTextView = findViewById(R.id.topLogoTextView);

        topReplyImageView = findViewById(R.id.topReplyImageView);

        // app_top_type 0 paints the top bar with app_top_color, a hex color stored without the #.
        // Otherwise the bar uses the downloaded app_top_img file, whose name has every / replaced
        // by _, so img/top.png is read as img_top.png under filePathConfig.
        if (((globalApplication.getConfigMap().get("app_top_type")) != null) && globalApplication.getConfigMap().get("app_top_type").equalsIgnoreCase("0")) {
            topRelativeLayout.setBackgroundColor(Color.parseColor("#" + globalApplication.getConfigMap().get("app_top_color")));
        } else {
            // setBackground exists from API 16; older versions use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16) {
                topRelativeLayout.setBackground(Drawable.createFromPath(globalApplication.getDeviceConfigMap().get("filePathConfig") + "/" + globalApplication.getConfigMap().get("app_top_img").replace("/", "_")));
            } else {
                topRelativeLayout.setBackgroundDrawable(Drawable.createFromPath(globalApplication.getDeviceConfigMap().get("filePathConfig") + "/" + globalApplication.getConfigMap().get("app_top_img").replace("/", "_")));
            }
        }

        // A configured menu icon is shown at its decoded size times the pixel ratio plus 40 scaled
        // pixels, with 20 scaled pixels of padding on each side. For a 48-pixel icon at ratio 2
        // the view is 96 + 80 = 176 pixels with 40 pixels of padding, which leaves 96 pixels for
        // the image.
        if (!globalApplication.getConfigMap().get("app_menu_icon").equalsIgnoreCase("")) {
            Bitmap bitmap1 = BitmapFactory.decodeFile(globalApplication.getDeviceConfigMap().get("filePathConfig") + "/" + globalApplication.getConfigMap().get("app_menu_icon").replace("/", "_"));
            navigationDrawerImageView.setImageBitmap(bitmap1);
            ViewGroup.LayoutParams layoutParams = navigationDrawerImageView.getLayoutParams();
            layoutParams.width = (int) (bitmap1.getWidth() * utility.getPixelRatio(activity)) + (int) (40 * utility.getPixelRatio(activity));
            layoutParams.height = (int) (bitmap1.getHeight() * utility.getPixelRatio(activity)) + (int) (40 * utility.getPixelRatio(activity));
            navigationDrawerImageView.setLayoutParams(layoutParams);

            int pixel = (int) (20 * utility.getPixelRatio(activity));
            navigationDrawerImageView.setPadding(pixel, pixel, pixel, pixel);
        }

        // The menu icon opens the left drawer with animation.
        navigationDrawerImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rootDrawerLayout.openDrawer(menuDrawerViewRelativeLayout, true);
            }
        });

        // app_logo_type 0 shows app_logo_text in app_logo_color at 22dip; any other value shows
        // the logo image instead.
        if (globalApplication.getConfigMap().get("app_logo_type").equals("0")) {
            topLogoTextView.setVisibility(View.VISIBLE);
            topLogoImageView.setVisibility(View.GONE);
            topLogoTextView.setText(globalApplication.getConfigMap().get("app_logo_text"));
            topLogoTextView.setTextColor(Color.parseColor("#" + globalApplication.getConfigMap().get("app_logo_color")));
            topLogoTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        } else {
            topLogoImageView.setVisibility(View.VISIBLE);
            topLogoTextView.setVisibility(View.GONE);

            // The first pass reads only the bounds so calculateInSampleSizeOnlyWidth can choose a
            // sample size for a width of 2000; the second pass decodes the scaled bitmap.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(globalApplication.getDeviceConfigMap().get("filePathConfig") + "/" + globalApplication.getConfigMap().get("app_logo_img").replace("/", "_"), options);

            options.inSampleSize = Utility.calculateInSampleSizeOnlyWidth(options, 2000);
            options.inJustDecodeBounds = false;

            Bitmap bitmap = BitmapFactory.decodeFile(globalApplication.getDeviceConfigMap().get("filePathConfig") + "/" + globalApplication.getConfigMap().get("app_logo_img").replace("/", "_"), options);
            topLogoImageView.setImageBitmap(bitmap);
        }

        // The my-page icon from config is reused as the reply button image; when the config value
        // is empty, the layout's own image stays.
        if (!globalApplication.getConfigMap().get("app_mypage_icon").equalsIgnoreCase(""))
            setMainAndAodPlayerReplyImage("", topReplyImageView);

        // Both the logo image and the logo text open the home menu that setFirstScreenInitalize
        // stored in the home map.
        topLogoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawMenuFragmentBroker(globalApplication.getHomeMap().get("menuType"), globalApplication.getHomeMap().get("menId"), globalApplication.getHomeMap().get("menuUrl"), "");
            }
        });

        topLogoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawMenuFragmentBroker(globalApplication.getHomeMap().get("menuType"), globalApplication.getHomeMap().get("menId"), globalApplication.getHomeMap().get("menuUrl"), "");
            }
        });

        topReplyImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the write box before the reply drawer opens from the top bar; the write
                // box stays open only when the drawer is opened from the player.
                if (replyWriteRelativeLayout.getVisibility() == View.VISIBLE)
                    replyWriteRelativeLayout.setVisibility(View.GONE);

                rootDrawerLayout.openDrawer(replyDrawerViewRelativeLayout, true);
            }
        });

        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewPager);

        // Tabs appear only when there is at least one favorite. An offscreen limit equal to the
        // favorite count keeps every tab page alive once it has been created.
        if (globalApplication.getFavoritesArrayList().size() > 0) {
            mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), this);
            viewPager.setAdapter(mSectionsPagerAdapter);

            viewPager.setOffscreenPageLimit(globalApplication.getFavoritesArrayList().size());
            // TabLayoutHelper switches between fixed and scrollable tab mode on its own as the
            // tabs change.
            new TabLayoutHelper(tabLayout, viewPager).setAutoAdjustTabModeEnabled(true);

            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.setBackgroundColor(Color.parseColor("#" + globalApplication.getConfigMap().get("app_favorite_background_color")));
        } else {
            tabLayout.setVisibility(View.GONE);
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Switches to TOP mode, lets the selected page set up the reply drawer and load its
            // web content, then sends it the subscription id stored for its menu, or an empty id
            // when there is none. The size check skips a position whose fragment has not been
            // added to the list yet.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabPosition = tab.getPosition();

                handleLeftTopMenu("TOP");

                if (tabMenuFragmentArrayList.size() - 1 >= tabPosition) {
                    tabMenuFragmentArrayList.get(tabPosition).getShowHideReplyDrawer("");
                    tabMenuFragmentArrayList.get(tabPosition).initWebLoad(tabPosition);

                    if (!library.getSubscribeIdOfMenIdFromDb(tabMenuFragmentArrayList.get(tabPosition).menId).equalsIgnoreCase(""))
                        sendSubscribeInfoToTabFragment(tabMenuFragmentArrayList.get(tabPosition).menId, library.getSubscribeIdOfMenIdFromDb(tabMenuFragmentArrayList.get(tabPosition).menId));
                    else
                        sendSubscribeInfoToTabFragment(tabMenuFragmentArrayList.get(tabPosition).menId, "");
                }
            }

            // A tap on the already selected tab runs the same steps as a new selection.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                tabPosition = tab.getPosition();

                handleLeftTopMenu("TOP");

                if (tabMenuFragmentArrayList.size() - 1 >= tabPosition) {
                    tabMenuFragmentArrayList.get(tabPosition).getShowHideReplyDrawer("");
                    tabMenuFragmentArrayList.get(tabPosition).initWebLoad(tabPosition);

                    if (!library.getSubscribeIdOfMenIdFromDb(tabMenuFragmentArrayList.get(tabPosition).menId).equalsIgnoreCase(""))
                        sendSubscribeInfoToTabFragment(tabMenuFragmentArrayList.get(tabPosition).menId, library.getSubscribeIdOfMenIdFromDb(tabMenuFragmentArrayList.get(tabPosition).menId));
                    else
                        sendSubscribeInfoToTabFragment(tabMenuFragmentArrayList.get(tabPosition).menId, "");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });

        // One-time layout pass. The listener removes itself first so it runs only once, stretches
        // the tabs to the parent width, and turns on scrolling when the tab strip is at least as
        // wide as the device, for example 1200 pixels of tabs on a 1080-pixel screen.
        ViewTreeObserver vto = tabLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists from API 16; older versions use the
                // deprecated name.
                if (Build.VERSION.SDK_INT >= 16) {
                    tabLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    tabLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                ViewGroup.LayoutParams params = tabLayout.getLayoutParams();
                params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                tabLayout.setLayoutParams(params);

                if (Integer.parseInt(globalApplication.getDeviceConfigMap().get("deviceWidth")) <= tabLayout.getWidth())
                    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            }
        });

        // menuDrawerViewRelativeLayout, replyDrawerViewRelativeLayout
        rootDrawerLayout = findViewById(R.id.rootDrawerLayout);
        menuDrawerViewRelativeLayout = findViewById(R.id.menuDrawerViewRelativeLayout);
        replyDrawerViewRelativeLayout = findViewById(R.id.replyDrawerViewRelativeLayout);
        content_fragment_container = findViewById(R.id.content_fragment_container);

        // The reply (end) drawer starts locked closed; in this class,
        // setReplAfterAodPlayerShowHideAnimation unlocks it when comments are allowed.
        rootDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
        // The screen starts in LEFT mode, with the menu page container showing.
        handleLeftTopMenu("LEFT");

        // Sizes the reply drawer before any listener can open it.
        setWidthHeightReplyDrawerView();

        rootDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View view, float slideOffset) {

            }

            // Opening the menu drawer refreshes the nickname and the login or my-page title, which
            // can change while the app runs. Opening the reply drawer loads the first page of
            // comments: for the playing program and content while the player overlay is visible,
            // otherwise for menId. Nothing is sent while a reply request is already running.
            @Override
            public void onDrawerOpened(View view) {
                if (menuDrawerViewRelativeLayout.isShown()) {
                    drawerMenuNickNameTextView.setText(String.format("%s" + utility.getStringFromStringValue(getApplicationContext(), R.string.class_MainActivity__drawerMenuNickNameTextView), library.getNicknameInstance()));
                    drawerMenuTitleTextView.setText(library.getLoginOrMypageTitle(utility));
                } else if (replyDrawerViewRelativeLayout.isShown()) {
                    if (!isReplyLoading) {
                        if (aodPlayerRelativeLayout.getVisibility() == View.VISIBLE) {
                            nowReplyMenId = aodProgramId;

                            replyProgressBar.setVisibility(View.VISIBLE);
                            HashMap<String, String> parameter = library.getReplyParameter(aodProgramId, aodContentId, "", "", "", "");
                            isReplyLoading = true;
                            replyJson.requestWithParameterAndFetchData("https://cms.media-server.example/api/app_proc/app_comment", "Reply", "UPDATE", parameter, true);
                        } else {
                            nowReplyMenId = menId;

                            replyProgressBar.setVisibility(View.VISIBLE);
                            HashMap<String, String> parameter = library.getReplyParameter(menId, "", "", "", "", "");
                            isReplyLoading = true;
                            replyJson.requestWithParameterAndFetchData("https://cms.media-server.example/api/app_proc/app_comment", "Reply", "UPDATE", parameter, true);
                        }
                    }
                }
            }

            // Outside the player, closing either drawer hides the write box; closing the reply
            // drawer also hides the soft keyboard attached to the edit text.
            @Override
            public void onDrawerClosed(View view) {
                if (aodPlayerRelativeLayout.getVisibility() != View.VISIBLE) {
                    if (replyWriteRelativeLayout.getVisibility() == View.VISIBLE)
                        replyWriteRelativeLayout.setVisibility(View.GONE);
                }

                if (view == replyDrawerViewRelativeLayout) {
                    utility.hideVirtualKyboard(activity, replyWriteEditText);
                }
            }

            @Override
            public void onDrawerStateChanged(int i) {

            }
        });

        // Returning true consumes every touch on the menu drawer so it does not reach the page
        // underneath.
        menuDrawerViewRelativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        drawerMenuExpandableListView = findViewById(R.id.drawerMenuExpandableListView);
        drawerMenuHeader = getLayoutInflater().inflate(R.layout.activity_main_drawer_header, null);
        drawerMenuFooter = getLayoutInflater().inflate(R.layout.activity_main_drawer_footer, null);

        drawerMenuHeaderNickNameRelativeLayout = (RelativeLayout) drawerMenuHeader.findViewById(R.id.drawerMenuHeaderNickNameRelativeLayout);
        drawerMenuNickNameTextView = (TextView) drawerMenuHeader.findViewById(R.id.drawerMenuNickNameTextView);
        drawerMenuMyPageRelativeLayout = (RelativeLayout) drawerMenuHeader.findViewById(R.id.drawerMenuMyPageRelativeLayout);
        drawerMenuTitleTextView = (TextView) drawerMenuHeader.findViewById(R.id.drawerMenuTitleTextView);
        drawerMenuFooterCustomerCenterRelativeLayout = (RelativeLayout) drawerMenuFooter.findViewById(R.id.drawerMenuFooterCustomerCenterRelativeLayout);

        drawerMenuNickNameTextView.setText(String.format("%s" + utility.getStringFromStringValue(getApplicationContext(), R.string.class_MainActivity__drawerMenuNickNameTextView), library.getNicknameInstance()));
        drawerMenuTitleTextView.setText(library.getLoginOrMypageTitle(utility));

        listViewImageLoader = new ListViewImageLoader(this, "CategoryMenuImageList");

        // Header and footer are added before setAdapter, because on older Android versions a
        // ListView accepts a header only before its adapter is set; false makes them not
        // selectable.
        drawerMenuExpandableListView.addHeaderView(drawerMenuHeader, null, false);
        drawerMenuExpandableListView.addFooterView(drawerMenuFooter, null, false);

        drawerMenuExpandableListAdapter = new DrawerMenuExpandableListAdapter(this, listViewImageLoader);
        drawerMenuExpandableListView.setAdapter(drawerMenuExpandableListAdapter);

        // Shows a pressed color on DOWN and acts on UP; returning true for every event is what
        // lets UP arrive after DOWN. The my-page screen is started for REQUEST_CODE_MY_PAGE so its
        // choice can come back to onActivityResult.
        drawerMenuMyPageRelativeLayout.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            drawerMenuMyPageRelativeLayout.setBackgroundColor(Color.parseColor("#f0f0f0"));
                        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            drawerMenuMyPageRelativeLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                            rootDrawerLayout.closeDrawer(Gravity.START);

                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(utility.getAppPackageName(), utility.getAppPackageName() + ".MyPageActivity"));
                            startActivityForResult(intent, REQUEST_CODE_MY_PAGE);
                            overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
                        }
                        return true;
                    }
                }
        );

        drawerMenuExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            // A category with an address opens its page and returns true, which stops the group
            // from expanding. A category without one returns false, so the list expands it to show
            // its menus. menId is updated in both cases.
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long groupId) {
                DataCategoryList dataCategoryList = globalApplication.getCategoryArrayList().get(groupPosition);
                menId = dataCategoryList.getCategoryId();

                if (dataCategoryList.getCategoryUrl().equalsIgnoreCase("")) {
                    return false;
                } else {
                    if (!dataCategoryList.getCategoryUrl().equalsIgnoreCase("")) {
                        drawMenuFragmentBroker("category", dataCategoryList.getCategoryId(), dataCategoryList.getCategoryUrl(), "");
                    }

                    return true;
                }
            }
        });

        drawerMenuExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            // Maps a menu to a page. Live and url menus go with their own move address and file
            // type, any other level 2 menu opens as a group view page, web_board opens its board
            // address, and the rest open the view page with the menu id appended as men_id. The
            // live and url checks come first, so a level 2 live menu still opens as live.
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long childId) {
                ArrayList<DataCategoryList> dataCategoryLists = globalApplication.getCategoryArrayList();
                ArrayList<DataMenuList> dataMenuLists = globalApplication.getMenuMap().get(dataCategoryLists.get(groupPosition).getCategoryId());
                DataMenuList dataMenuList = dataMenuLists.get(childPosition);

                menId = dataMenuList.getMenuId();

                if (dataMenuList.getMenuType().equalsIgnoreCase("live")) {
                    drawMenuFragmentBroker(dataMenuList.getMenuType(), dataMenuList.getMenuId(), dataMenuList.getMenuMoveUrl(), dataMenuList.getFileType());
                } else if (dataMenuList.getMenuType().equalsIgnoreCase("url")) {
                    drawMenuFragmentBroker(dataMenuList.getMenuType(), dataMenuList.getMenuId(), dataMenuList.getMenuMoveUrl(), dataMenuList.getFileType());
                } else if (dataMenuList.getMenuLevel().equalsIgnoreCase("2")) {
                    drawMenuFragmentBroker("group", dataMenuList.getMenuId(), "http://cms.media-server.example/front/view?app_id=71&men_id=" + dataMenuList.getMenuId(), dataMenuList.getFileType());
                } else if (dataMenuList.getMenuType().equalsIgnoreCase("web_board")) {
                    drawMenuFragmentBroker(dataMenuList.getMenuType(), dataMenuList.getMenuId(), "http://cms.media-server.example/board/app/" + dataMenuList.getMenuId(), dataMenuList.getFileType());
                } else {
                    drawMenuFragmentBroker(dataMenuList.getMenuType(), dataMenuList.getMenuId(), "http://cms.media-server.example/front/view?app_id=71&men_id=" + dataMenuList.getMenuId(), dataMenuList.getFileType());
                }

                return false;
            }
        });

        // The customer center row uses the same DOWN/UP pattern as the my-page row, but is started
        // without a request code because no result is read back.
        drawerMenuFooterCustomerCenterRelativeLayout.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            drawerMenuFooterCustomerCenterRelativeLayout.setBackgroundColor(Color.parseColor("#f0f0f0"));
                        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            drawerMenuFooterCustomerCenterRelativeLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                            rootDrawerLayout.closeDrawer(Gravity.START);

                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(utility.getAppPackageName(), utility.getAppPackageName() + ".CustomerCenterActivity"));
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
                        }
                        return true;
                    }
                }
        );

        replyTopTextView = (TextView) findViewById(R.id.replyTopTextView);
        replySwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.replySwipeRefreshLayout);
        replyListView = (ListView) findViewById(R.id.replyListView);
        replyProgressBar = (ProgressBar) findViewById(R.id.replyProgressBar);
        replyWriteRelativeLayout = (RelativeLayout) findViewById(R.id.replyWriteRelativeLayout);
        replyWriteEditText = (EditText) findViewById(R.id.replyWriteEditText);
        replyWriteTextView = (TextView) findViewById(R.id.replyWriteTextView);
        replyWriteImageView = (ImageView) findViewById(R.id.replyWriteImageView);

        moreListView = getLayoutInflater().inflate(R.layout.more_list_view, null);
        replyMoreProgressBar = (ProgressBar) moreListView.findViewById(R.id.replyMoreProgressBar);

        // A non-empty user id means a logged-in user, who gets the edit box; otherwise a text view
        // that opens the login screen takes its place.
        if (!dataInfo.getUserId().equalsIgnoreCase("")) {
            replyWriteEditText.setVisibility(View.VISIBLE);
            replyWriteTextView.setVisibility(View.INVISIBLE);
        } else {
            replyWriteEditText.setVisibility(View.INVISIBLE);
            replyWriteTextView.setVisibility(View.VISIBLE);
        }

        // A single ReplyJson is kept on GlobalApplication and created only if none exists yet; the
        // listeners set below are registered on that shared instance.
        replyJson = globalApplication.getReplyJson();
        if (replyJson == null) {
            replyJson = new ReplyJson(this);
            globalApplication.setReplyJson(replyJson);
        }

        drawerReplyListAdapter = new DrawerReplyListAdapter(this);
        replyListView.setAdapter(drawerReplyListAdapter);

        replySwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_green_light);
        replySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // Pull to refresh reloads the first page, choosing the target the same way as opening
            // the drawer; when a request is already running, nothing is sent.
            @Override
            public void onRefresh() {
                if (!isReplyLoading) {
                    if (aodPlayerRelativeLayout.getVisibility() == View.VISIBLE) {
                        HashMap<String, String> parameter = library.getReplyParameter(aodProgramId, aodContentId, "", "", "", "");
                        isReplyLoading = true;
                        replyJson.requestWithParameterAndFetchData("https://cms.media-server.example/api/app_proc/app_comment", "Reply", "UPDATE", parameter, true);
                    } else {
                        HashMap<String, String> parameter = library.getReplyParameter(menId, "", "", "", "", "");
                        isReplyLoading = true;
                        replyJson.requestWithParameterAndFetchData("https://cms.media-server.example/api/app_proc/app_comment", "Reply", "UPDATE", parameter, true);
                    }
                }
            }
        });

        replyListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            // When the last row is visible, no reply request is running, more pages exist and the
            // reply drawer is open, the loading footer is added and the page after the last loaded
            // reply id is requested. With 20 items counted, this fires once index 19 is the last
            // visible one.
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (absListView.getLastVisiblePosition() == totalItemCount - 1) {
                    if (!isReplyLoading) {
                        if (isLastReply.equalsIgnoreCase("NO")) {
                            if (aodPlayerRelativeLayout != null) {
                                if (rootDrawerLayout.isDrawerOpen(Gravity.END)) {
                                    // The footer is added just before the MORE request and removed
                                    // when its response arrives.
                                    replyListView.addFooterView(moreListView);

                                    if (aodPlayerRelativeLayout.getVisibility() == View.VISIBLE) {
                                        HashMap<String, String> parameter = library.getReplyParameter(aodProgramId, aodContentId, library.getLastReplyId("reply"), "", "", "");
                                        isReplyLoading = true;
                                        replyJson.requestWithParameterAndFetchData("https://cms.media-server.example/api/app_proc/app_comment", "Reply", "MORE", parameter, true);
                                    } else {
                                        HashMap<String, String> parameter = library.getReplyParameter(menId, "", library.getLastReplyId("reply"), "", "", "");
                                        isReplyLoading = true;
                                        replyJson.requestWithParameterAndFetchData("https://cms.media-server.example/api/app_proc/app_comment", "Reply", "MORE", parameter, true);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });

        // On UP a non-blank message is trimmed and written to the player's program and content, or
        // to menId and conId, and then the box is cleared and the keyboard hidden. A blank message
        // opens the REPLY_INFO dialog instead and returns false for that event.
        replyWriteImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (replyWriteEditText.getText().toString().trim().length() != 0) {
                        replyProgressBar.setVisibility(View.VISIBLE);
                        HashMap<String, String> parameter;

                        if (aodPlayerRelativeLayout.getVisibility() == View.VISIBLE) {
                            parameter = library.getReplyParameter(aodProgramId, aodContentId, "", replyWriteEditText.getText().toString().trim(), "WRITE", "");
                            isReplyLoading = true;
                            replyJson.requestWithParameterAndFetchData("https://cms.media-server.example/api/app_proc/app_comment", "Reply", "WRITE_UPDATE", parameter, true);
                        } else {
                            parameter = library.getReplyParameter(menId, conId, "", replyWriteEditText.getText().toString().trim(), "WRITE", "");
                            isReplyLoading = true;
                            replyJson.requestWithParameterAndFetchData("https://cms.media-server.example/api/app_proc/app_comment", "Reply", "WRITE_UPDATE", parameter, true);
                        }

                        // The box is cleared as soon as the request is sent, before the response
                        // arrives.
                        replyWriteEditText.setText("");
                        utility.hideVirtualKyboard(activity, replyWriteEditText);
                    } else {
                        AlertDialogFragment alertDialogFragment = AlertDialogFragment.getInstance("REPLY_INFO", activity, "");
                        alertDialogFragment.setCancelable(false);
                        alertDialogFragment.show(getSupportFragmentManager(), "REPLY_INFO");
                        return false;
                    }
                }

                return true;
            }
        });

        // Opens UgcActivity over the reply list with the selected reply's fields, its index, and
        // the image position and size, sending empty program and content ids. The result goes to
        // the launcher callback registered below.
        drawerReplyListAdapter.setOnUgcListener(new DrawerReplyListAdapter.OnUgcListener() {
            @Override
            public void ugc(String[] replyArrayList, int selectedIdArrayIndex, int[] ugcImageLocation, int[] uicImageSize, boolean isBlockReply) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(utility.getAppPackageName(), utility.getAppPackageName() + ".UgcActivity"));

                Bundle bundle = new Bundle();
                bundle.putString("programId", "");
                bundle.putString("contentId", "");
                bundle.putStringArray("replyArrayList", replyArrayList);
                bundle.putInt("selectedIdArrayIndex", selectedIdArrayIndex);
                bundle.putIntArray("ugcImageLocation", ugcImageLocation);
                bundle.putIntArray("ugcImageSize", uicImageSize);
                bundle.putBoolean("isBlockReply", isBlockReply);

                intent.putExtra("FROM_MAIN$VODPLAYER_ACTIVITY_TO_UGCACTIVITY_INFORMATION", bundle);
                intent.putExtra("requestCode", 4);
                activityResultLauncher.launch(intent);

                overridePendingTransition(R.anim.fade_in, 0);
            }
        });

        activityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                    // Result 500 deletes the reply whose id is element 0 of the returned array.
                    // Result 501 blocks the writer found at element 7, or lifts the block when
                    // isBlockReply is true, and needs a logged-in user, otherwise opening the
                    // login screen. Result 502 opens the login screen directly.
                    // selectedReplyIdArrayIndex is kept for the list update after the response.
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == 500) {
                            replyProgressBar.setVisibility(View.VISIBLE);
                            Bundle bundle = result.getData().getBundleExtra("FROM_UGCACTIVITY_TO_MAIN$VODPLAYER_ACTIVITY_INFORMATION");
                            String replyId = bundle.getStringArray("replyArrayList")[0];
                            selectedReplyIdArrayIndex = bundle.getInt("selectedIdArrayIndex");

                            HashMap<String, String> replyParameter = library.getReplyParameter("", "", "", "", "DELETE", replyId);
                            isReplyLoading = true;
                            replyJson.requestWithParameterAndFetchData("https://cms.media-server.example/api/app_proc/app_comment", "ReplyDelete", "DELETE", replyParameter, true);
                        } else if (result.getResultCode() == 501) {
                            if (!dataInfo.getUserId().equalsIgnoreCase("")) {
                                replyProgressBar.setVisibility(View.VISIBLE);
                                Bundle bundle = result.getData().getBundleExtra("FROM_UGCACTIVITY_TO_MAIN$VODPLAYER_ACTIVITY_INFORMATION");
                                String replyId = bundle.getStringArray("replyArrayList")[0];
                                String replyWriterId = bundle.getStringArray("replyArrayList")[7];
                                selectedReplyIdArrayIndex = bundle.getInt("selectedIdArrayIndex");
                                boolean isBlockReply = bundle.getBoolean("isBlockReply");

                                if (!isBlockReply) {
                                    HashMap<String, String> reportBadInfomation = library.getReplyBlockParameter(replyId, replyWriterId);
                                    isReplyLoading = true;
                                    replyJson.requestWithParameterAndFetchData("http://cms.media-server.example/api/app_proc/post_block_proc", "ReplyBlock", "WRITE_UPDATE", reportBadInfomation, true);
                                } else {
                                    HashMap<String, String> reportBadInfomation = library.getReplyCancelBlockParameter(replyWriterId);
                                    isReplyLoading = true;
                                    replyJson.requestWithParameterAndFetchData("http://cms.media-server.example/api/app_proc/post_block_cancle_proc", "ReplyBlock", "WRITE_UPDATE", reportBadInfomation, true);
                                }
                            } else {
                                library.openLoginActivity("MainActivity_ReplyDrawer", activity, null);
                            }
                        } else if (result.getResultCode() == 502) {
                            library.openLoginActivity("MainActivity_ReplyDrawer", activity, null);
                        }
                    }
                }
        );

        // Whatever the block response says, the list is redrawn, the spinner is hidden and the
        // loading guard is cleared.
        replyJson.setOnReplyBlockJsonStateListener(new ReplyJson.OnReplyBlockJsonStateListener() {
            @Override
            public void replyBlockJsonState(String state) {
                drawerReplyListAdapter.showReplyList();

                if (replyProgressBar.getVisibility() == View.VISIBLE)
                    replyProgressBar.setVisibility(View.GONE);

                isReplyLoading = false;
            }
        });

        // While state contains __PROCESSING, only the list is redrawn. Otherwise list loads
        // (UPDATE, MORE, WRITE_UPDATE) stop the refresh spinner and take totalCount and the
        // last-page marker. Any other gubun with OK is treated as a delete, which removes
        // selectedReplyIdArrayIndex and lowers the count: 5 becomes 4, while 0 stays 0.
        replyJson.setOnReplyJsonStateListener(new ReplyJson.OnReplyJsonStateListener() {
            public void replyJsonState(String state, String resultData, String resultCode, String totalCount, String lastPage, String gubun) {
                globalApplication.setReplyJsonState(state);

                if (state.contains("__PROCESSING")) {
                    isReplyLoading = true;
                    drawerReplyListAdapter.showReplyList();
                } else {
                    if (gubun.equalsIgnoreCase("UPDATE") || gubun.equalsIgnoreCase("MORE") || gubun.equalsIgnoreCase("WRITE_UPDATE")) {
                        replySwipeRefreshLayout.setEnabled(true);
                        replySwipeRefreshLayout.setRefreshing(false);

                        if (gubun.equalsIgnoreCase("MORE")) {
                            // MORE added the loading footer before its request; it is removed
                            // here.
                            replyListView.removeFooterView(moreListView);
                        }

                        drawerReplyListAdapter.showReplyList();

                        if (totalCount.equalsIgnoreCase("")) {
                            replyTotalCount = 0;
                        } else {
                            // An empty totalCount gives 0; otherwise it is parsed, so "128"
                            // becomes 128.
                            replyTotalCount = Integer.parseInt(totalCount);
                        }

                        isLastReply = lastPage;
                    } else if (resultCode.equalsIgnoreCase("OK")) {
                        // The deleted item is removed locally instead of reloading the list.
                        globalApplication.getDataReplyArrayList().remove(selectedReplyIdArrayIndex);
                        drawerReplyListAdapter.showReplyList();

                        if (replyTotalCount > 0) {
                            replyTotalCount = replyTotalCount - 1;
                        } else {
                            replyTotalCount = 0;
                        }
                    }

                    if (replyProgressBar.getVisibility() == View.VISIBLE)
                        replyProgressBar.setVisibility(View.GONE);

                    // The count is written to the drawer header with the number in bold, to the
                    // player's reply count, and to the data object of the service type now
                    // playing, so a later redraw shows the same number. This step uses the bound
                    // AodService.
                    String toastCount = String.valueOf(replyTotalCount);
                    String strInfo = utility.getStringFromStringValue(getApplicationContext(), R.string.class_Common__replyTopTextView);
                    String string = String.format(strInfo, Utility.stringToNumFormat(toastCount));
                    replyTopTextView.setText(utility.getTextSpan(string, Utility.stringToNumFormat(toastCount), 2, 3, "BOLD"));

                    aodPlayerCommunityReplyTextView.setText(Utility.stringToNumFormat(toastCount));

                    if (globalApplication.aodService.getAodServiceType().equalsIgnoreCase("aodLive"))
                        globalApplication.getDataLiveAod().setMenuReply(toastCount);
                    else if (globalApplication.aodService.getAodServiceType().equalsIgnoreCase("scheduleLive"))
                        globalApplication.getDataScheduleLiveContent().setMenuReply(toastCount);
                    else
                        globalApplication.getDataAodProgram().setProgramReply(toastCount);

                    // Cleared after the count has been stored, so the next reply request may
                    // start.
                    isReplyLoading = false;

                    // List loads show a toast only on NODATA; writes and deletes show one whatever
                    // the result code.
                    if (gubun.equalsIgnoreCase("UPDATE") || gubun.equalsIgnoreCase("MORE")) {
                        if (resultData.equalsIgnoreCase("NODATA"))
                            library.showToastMessage("Reply", gubun, resultData);
                    } else if (gubun.equalsIgnoreCase("WRITE_UPDATE")) {
                        if (resultCode.equalsIgnoreCase("OK")) {
                            library.showToastMessage("Reply", gubun, resultCode);
                        } else {
                            library.showToastMessage("Reply", gubun, resultCode);
                        }
                    } else if (gubun.equalsIgnoreCase("DELETE")) {
                        if (resultCode.equalsIgnoreCase("OK")) {
                            library.showToastMessage("Reply", gubun, resultCode);
                        } else {
                            library.showToastMessage("Reply", gubun, resultCode);
                        }
                    }
                }
            }
        });

        // Tapping the placeholder shown to logged-out users opens the login screen on UP.
        replyWriteTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    library.openLoginActivity("MainActivity_ReplyDrawer", activity, null);
                }

                return true;
            }
        });

        aodPlayerRelativeLayout = (RelativeLayout) findViewById(R.id.aodPlayerRelativeLayout);
        topAodPlayerRelativeLayout = (RelativeLayout) findViewById(R.id.topAodPlayerRelativeLayout);
        topAodPlayerBackImageView = (ImageView) findViewById(R.id.topAodPlayerBackImageView);
        topAodPlayerLogoImageView = (ImageView) findViewById(R.id.topAodPlayerLogoImageView);
        topAodPlayerLogoTextView = (TextView) findViewById(R.id.topAodPlayerLogoTextView);
        topAodPlayerReplyImageView = (ImageView) findViewById(R.id.topAodPlayerReplyImageView);
        aodPlayerProgramRelativeLayout = (RelativeLayout) findViewById(R.id.aodPlayerProgramRelativeLayout);
        aodPlayerGrayRectangleProgramImageView = (ImageView) findViewById(R.id.aodPlayerGrayRectangleProgramImageView);
        aodPlayerBgRectangleProgramImageView = (ImageView) findViewById(R.id.aodPlayerBgRectangleProgramImageView);
        aodPlayerProgramImageView = (ImageView) findViewById(R.id.aodPlayerProgramImageView);
        aodPlayerProgramTextView = (TextView) findViewById(R.id.aodPlayerProgramTextView);
        aodPlayerContentTextView = (TextView) findViewById(R.id.aodPlayerContentTextView);

        aodPlayerSubscribeImageView = (ImageView) findViewById(R.id.aodPlayerSubscribeImageView);
        aodPlayerScheduleImageView = (ImageView) findViewById(R.id.aodPlayerScheduleImageView);
        aodPlayerAodHomeListImageView = (ImageView) findViewById(R.id.aodPlayerAodHomeListImageView);

        aodPlayerCommunityRelativeLayout = (RelativeLayout) findViewById(R.id.aodPlayerCommunityRelativeLayout);
        aodPlayerCommunityFavoriteImageView = (ImageView) findViewById(R.id.aodPlayerCommunityFavoriteImageView);
        aodPlayerCommunityFavoriteTextView = (TextView) findViewById(R.id.aodPlayerCommunityFavoriteTextView);
        aodPlayerCommunitySeparate1ImageView = (ImageView) findViewById(R.id.aodPlayerCommunitySeparate1ImageView);
        aodPlayerCommunityReplyRelativeLayout = (RelativeLayout) findViewById(R.id.aodPlayerCommunityReplyRelativeLayout);
        aodPlayerCommunityReplyImageView = (ImageView) findViewById(R.id.aodPlayerCommunityReplyImageView);
        aodPlayerCommunityReplyTextView = (TextView) findViewById(R.id.aodPlayerCommunityReplyTextView);
        aodPlayerCommunitySeparate2ImageView = (ImageView) findViewById(R.id.aodPlayerCommunitySeparate2ImageView);
        aodPlayerCommunityShareImageView = (ImageView) findViewById(R.id.aodPlayerCommunityShareImageView);
        aodPlayerCommunitySeparate3ImageView = (ImageView) findViewById(R.id.aodPlayerCommunitySeparate3ImageView);
        aodPlayerCommunityHomeImageView = (ImageView) findViewById(R.id.aodPlayerCommunityHomeImageView);
        aodPlayerBannerRelativeLayout = (RelativeLayout) findViewById(R.id.aodPlayerBannerRelativeLayout);
        aodPlayerBannerFrameLayout = (FrameLayout) findViewById(R.id.aodPlayerBannerFrameLayout);
        aodPlayerBannerImageView = (ImageView) findViewById(R.id.aodPlayerBannerImageView);
        aodPlayerSeekBarDurationRelativeLayout = (RelativeLayout) findViewById(R.id.aodPlayerSeekBarDurationRelativeLayout);
        aodPlayerSeekBar = (SeekBar) findViewById(R.id.aodPlayerSeekBar);
        aodPlayerCurrentPositionTextView = (TextView) findViewById(R.id.aodPlayerCurrentPositionTextView);
        aodPlayerDurationTextView = (TextView) findViewById(R.id.aodPlayerDurationTextView);

        aodPlayerAllImageView = (ImageView) findViewById(R.id.aodPlayerAllImageView);
        aodPlayerBeforeImageView = (ImageView) findViewById(R.id.aodPlayerBeforeImageView);
        aodPlayerPlayPauseImageView = (ImageView) findViewById(R.id.aodPlayerPlayPauseImageView);
        aodPlayerPlayPauseProgressBar = (ProgressBar) findViewById(R.id.aodPlayerPlayPauseProgressBar);
        aodPlayerNextImageView = (ImageView) findViewById(R.id.aodPlayerNextImageView);
        aodPlayerRandonImageView = (ImageView) findViewById(R.id.aodPlayerRandonImageView);

        // The selected state lets a marquee set in the layout scroll the content title.
        aodPlayerContentTextView.setSelected(true);
        originalTextColor = aodPlayerCommunityFavoriteTextView.getTextColors();

        // Separate loaders with their own cache names, one for player program images and one for
        // banner images; only the banner cache is cleared by the weekly check.
        viewImageLoader = new ViewImageLoader(this, "ContentImageList");
        aodPlaverBannerViewImageLoader = new ViewImageLoader(this, "AodPlaverBannerImageList");

        sharedPreferencesAodPlayerBannerCacheDeleteDate = getSharedPreferences("AOD_PLAYER_BANNER", Context.MODE_PRIVATE);

        // The same icon as the top reply button, tinted black for the player's top bar.
        if (!globalApplication.getConfigMap().get("app_mypage_icon").equalsIgnoreCase(""))
            setMainAndAodPlayerReplyImage("Player", topAodPlayerReplyImageView);

        // The overlay and its top bar consume every touch so taps do not reach the page or tabs
        // beneath.
        aodPlayerRelativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        topAodPlayerRelativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        // Leaving the player with its back arrow hides the overlay, shows the audio mini bar, and
        // sends the program's current subscription id to the pages, since it may have changed
        // while the player was open.
        topAodPlayerBackImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    showHideAodPlayer("HIDE", "");
                    showHideMiniAodVodPlayer("AOD", "SHOW");

                    DataAodProgram dataAodProgram = globalApplication.getDataAodProgram();
                    sendSubscribeInfoToFragments(dataAodProgram.getProgramId(), dataAodProgram.getProgramSubscribeId());
                }

                return true;
            }
        });

        topAodPlayerReplyImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    rootDrawerLayout.openDrawer(replyDrawerViewRelativeLayout, true);
                }

                return true;
            }
        });

        // Ignored while a live request is loading. The service type picks the data object that
        // holds the subscription id: an empty id sends WRITE, otherwise DELETE for that id, which
        // is remembered in selectedSubscribeId. The gubun WRITE_UPDATE or DELETE_UPDATE is what
        // the result listener below switches on.
        aodPlayerSubscribeImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (!isRequestLoading) {
                        if (globalApplication.aodService.getAodServiceType().equalsIgnoreCase("aodLive")) {
                            DataLiveAod dataLiveAod = globalApplication.getDataLiveAod();

                            if (dataLiveAod.getSubscribeId().equalsIgnoreCase("")) {
                                HashMap<String, String> parameter = library.getMySubscribeParameter(aodProgramId, "", "", "WRITE", "");
                                requestJson.requestWithParameterAndFetchData("http://cms.media-server.example/api/app_proc/subscribe_proc2", "MyPageSubscribe", "WRITE_UPDATE", parameter, true);
                            } else {
                                selectedSubscribeId = dataLiveAod.getSubscribeId();

                                HashMap<String, String> parameter = library.getMySubscribeParameter(aodProgramId, "", "", "DELETE", dataLiveAod.getSubscribeId());
                                requestJson.requestWithParameterAndFetchData("http://cms.media-server.example/api/app_proc/subscribe_proc2", "MyPageSubscribe", "DELETE_UPDATE", parameter, true);
                            }
                        } else if (globalApplication.aodService.getAodServiceType().equalsIgnoreCase("scheduleLive")) {
                            DataScheduleLiveContent dataScheduleLiveContent = globalApplication.getDataScheduleLiveContent();

                            if (dataScheduleLiveContent.getSubscribeId().equalsIgnoreCase("")) {
                                HashMap<String, String> parameter = library.getMySubscribeParameter(aodProgramId, "", "", "WRITE", "");
                                requestJson.requestWithParameterAndFetchData("http://cms.media-server.example/api/app_proc/subscribe_proc2", "MyPageSubscribe", "WRITE_UPDATE", parameter, true);
                            } else {
                                selectedSubscribeId = dataScheduleLiveContent.getSubscribeId();

                                HashMap<String, String> parameter = library.getMySubscribeParameter(aodProgramId, "", "", "DELETE", dataScheduleLiveContent.getSubscribeId());
                                requestJson.requestWithParameterAndFetchData("http://cms.media-server.example/api/app_proc/subscribe_proc2", "MyPageSubscribe", "DELETE_UPDATE", parameter, true);
                            }
                        } else {
                            DataAodProgram dataAodProgram = globalApplication.getDataAodProgram();

                            if (dataAodProgram.getProgramSubscribeId().equalsIgnoreCase("")) {
                                HashMap<String, String> parameter = library.getMySubscribeParameter(aodProgramId, "", "", "WRITE", "");
                                requestJson.requestWithParameterAndFetchData("http://cms.media-server.example/api/app_proc/subscribe_proc2", "MyPageSubscribe", "WRITE_UPDATE", parameter, true);
                            } else {
                                selectedSubscribeId = dataAodProgram.getProgramSubscribeId();

                                HashMap<String, String> parameter = library.getMySubscribeParameter(aodProgramId, "", "", "DELETE", dataAodProgram.getProgramSubscribeId());
                                requestJson.requestWithParameterAndFetchData("http://cms.media-server.example/api/app_proc/subscribe_proc2", "MyPageSubscribe", "DELETE_UPDATE", parameter, true);
                            }
                        }
                    }
                }

                return true;
            }
        });

        // WRITE_UPDATE with OK stores the new id on the current data object and in the local
        // subscription table, and shows the cancel icon. Any other gubun with OK stores the
        // returned id, removes the local row for selectedSubscribeId and shows the subscribe icon.
        // A failure leaves the icon unchanged.
        requestJson.setOnRequestMyPageSubscribeResultListener(new RequestJson.OnRequestMyPageSubscribeResultListener() {
            @Override
            public void requestMyPageSubscribeListResult(String reqCd, String resultCode, String message, String subscribeId, String gubun) {
                if (gubun.equalsIgnoreCase("WRITE_UPDATE")) {
                    if (resultCode.equalsIgnoreCase("OK")) {
                        if (globalApplication.aodService.getAodServiceType().equalsIgnoreCase("aodLive")) {
                            DataLiveAod dataLiveAod = globalApplication.getDataLiveAod();
                            dataLiveAod.setSubscribeId(subscribeId);

                            library.insertToSubscribeTable(aodProgramId, subscribeId);
                        } else if (globalApplication.aodService.getAodServiceType().equalsIgnoreCase("scheduleLive")) {
                            DataScheduleLiveContent dataScheduleLiveContent = globalApplication.getDataScheduleLiveContent();
                            dataScheduleLiveContent.setSubscribeId(subscribeId);

                            library.insertToSubscribeTable(aodProgramId, subscribeId);
                        } else {
                            DataAodProgram dataAodProgram = globalApplication.getDataAodProgram();
                            dataAodProgram.setProgramSubscribeId(subscribeId);

                            library.insertToSubscribeTable(aodProgramId, subscribeId);
                        }

                        aodPlayerSubscribeImageView.setImageResource(R.mipmap.aod_player_subscribe_cancel);
                    }
                } else {
                    if (resultCode.equalsIgnoreCase("OK")) {
                        if (globalApplication.aodService.getAodServiceType().equalsIgnoreCase("aodLive")) {
                            DataLiveAod dataLiveAod = globalApplication.getDataLiveAod();
                            dataLiveAod.setSubscribeId(subscribeId);

                            library.deleteFromSubscribeTable(selectedSubscribeId);
                        } else if (globalApplication.aodService.getAodServiceType().equalsIgnoreCase("scheduleLive")) {
                            DataScheduleLiveContent dataScheduleLiveContent = globalApplication.getDataScheduleLiveContent();
                            dataScheduleLiveContent.setSubscribeId(subscribeId);

                            library.deleteFromSubscribeTable(selectedSubscribeId);
                        } else {
                            DataAodProgram dataAodProgram = globalApplication.getDataAodProgram();
                            dataAodProgram.setProgramSubscribeId(subscribeId);

                            library.deleteFromSubscribeTable(selectedSubscribeId);
                        }

                        aodPlayerSubscribeImageView.setImageResource(R.mipmap.aod_player_subscribe);
                    }
                }

                // Both outcomes of each branch make the same toast call; the result code passed in
                // is what differs.
                if (gubun.equalsIgnoreCase("WRITE_UPDATE")) {
                    if (resultCode.equalsIgnoreCase("OK")) {
                        library.showToastMessage("MyPageSubscribe", gubun, resultCode);
                    } else {
                        library.showToastMessage("MyPageSubscribe", gubun, resultCode);
                    }
                } else {
                    if (resultCode.equalsIgnoreCase("OK")) {
                        library.showToastMessage("MyPageSubscribe", gubun, resultCode);
                    } else {
                        library.showToastMessage("MyPageSubscribe", gubun, resultCode);
                    }
                }
            }
        });

        // Opens ScheduleActivity on the live channel's schedule address; requestScheduleLive makes
        // this button visible only when that address is non-empty.
        aodPlayerScheduleImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (!isRequestLoading) {
                        aodPlayerScheduleImageView.setImageResource(R.mipmap.aod_player_schedule);

                        DataScheduleLive dataScheduleLive = globalApplication.getDataScheduleLive();

                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName(utility.getAppPackageName(), utility.getAppPackageName() + ".ScheduleActivity"));

                        Bundle bundle = new Bundle();
                        bundle.putString("menId", "");
                        bundle.putString("menuUrl", dataScheduleLive.getScheduleAddr());

                        intent.putExtra("SCHEDULE_VIEW_INFORMATION", bundle);
                        startActivity(intent);
                        overridePendingTransition(R.anim.show_with_alpha, R.anim.activity_no_animation);
                    }
                }

                return true;
            }
        });

        // If the page in view already belongs to the playing program (webPageMenId equals
        // aodProgramId), only its subscription state is refreshed; otherwise the program's view
        // page is opened. Either way the player then hides behind the mini bar.
        aodPlayerAodHomeListImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (!isRequestLoading) {
                        if (aodProgramId.equalsIgnoreCase(webPageMenId)) {
                            DataAodProgram dataAodProgram = globalApplication.getDataAodProgram();
                            sendSubscribeInfoToFragments(dataAodProgram.getProgramId(), dataAodProgram.getProgramSubscribeId());
                        } else {
                            drawMenuFragmentBroker("aod", aodProgramId, "http://cms.media-server.example/front/view?app_id=71&men_id=" + aodProgramId, "");
                        }

                        showHideAodPlayer("HIDE", "");
                        showHideMiniAodVodPlayer("AOD", "SHOW");
                    }
                }

                return true;
            }
        });

        // A filled heart is emptied at once; an empty one plays the scale animation and switches
        // to the full image when it ends. When no animation is marked as running, the server
        // request and the local toggle send the state from before the tap, and insertAndDeleteGood
        // returns the new state kept in aodFavoriteState.
        aodPlayerCommunityFavoriteImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (aodFavoriteState.equalsIgnoreCase("1")) {
                        aodPlayerCommunityFavoriteImageView.setImageResource(R.mipmap.aod_player_community_favorite);
                        aodPlayerCommunityFavoriteTextView.setTextColor(originalTextColor);
                    } else {
                        if (!isAodPlayerCommunityFavoriteImageViewAnimating) {
                            final Animation animation = AnimationUtils.loadAnimation(activity, R.anim.favorite_scale);
                            aodPlayerCommunityFavoriteImageView.startAnimation(animation);
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    isAodPlayerCommunityFavoriteImageViewAnimating = true;

                                    aodPlayerCommunityFavoriteImageView.setImageResource(R.mipmap.aod_player_favorite_community_space);
                                    aodPlayerCommunityFavoriteTextView.setTextColor(Color.parseColor("#ff0000"));
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    aodPlayerCommunityFavoriteImageView.setImageResource(R.mipmap.aod_player_community_favorite_full);
                                    isAodPlayerCommunityFavoriteImageViewAnimating = false;
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                        }
                    }

                    if (!isAodPlayerCommunityFavoriteImageViewAnimating) {
                        HashMap<String, String> parameter = library.getFavoriteParameter(aodProgramId, aodContentId, aodFavoriteState);
                        requestJson.requestWithParameterAndFetchData("http://cms.media-server.example/api/app_proc/goods_proc2", "Favorite", "UPDATE", parameter, true);

                        DBOpenHelper dbOpenHelper = DBOpenHelper.getInstance(getApplicationContext());
                        aodFavoriteState = dbOpenHelper.insertAndDeleteGood(aodProgramId, aodContentId, aodFavoriteState);
                    }
                }

                return true;
            }
        });

        // Tapping the favorite count does the same as tapping the heart, but without the animation
        // guard.
        aodPlayerCommunityFavoriteTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (aodFavoriteState.equalsIgnoreCase("1")) {
                        aodPlayerCommunityFavoriteImageView.setImageResource(R.mipmap.aod_player_community_favorite);
                        aodPlayerCommunityFavoriteTextView.setTextColor(originalTextColor);
                    } else {
                        final Animation animation = AnimationUtils.loadAnimation(activity, R.anim.favorite_scale);
                        aodPlayerCommunityFavoriteImageView.startAnimation(animation);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                aodPlayerCommunityFavoriteImageView.setImageResource(R.mipmap.aod_player_favorite_community_space);
                                aodPlayerCommunityFavoriteTextView.setTextColor(Color.parseColor("#ff0000"));
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                aodPlayerCommunityFavoriteImageView.setImageResource(R.mipmap.aod_player_community_favorite_full);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }

                    HashMap<String, String> parameter = library.getFavoriteParameter(aodProgramId, aodContentId, aodFavoriteState);
                    requestJson.requestWithParameterAndFetchData("http://cms.media-server.example/api/app_proc/goods_proc2", "Favorite", "UPDATE", parameter, true);

                    DBOpenHelper dbOpenHelper = DBOpenHelper.getInstance(getApplicationContext());
                    aodFavoriteState = dbOpenHelper.insertAndDeleteGood(aodProgramId, aodContentId, aodFavoriteState);
                }

                return true;
            }
        });

        // On OK with a count, the count is shown and stored on the live, schedule-live or
        // on-demand content object that matches the service type.
        requestJson.setOnRequestFavoriteResultListener(new RequestJson.OnRequestFavoriteResultListener() {
            @Override
            public void requestFavoriteResult(String resultData, String toastCount) {
                if (resultData.equalsIgnoreCase("OK")) {
                    if (!toastCount.equalsIgnoreCase("")) {
                        aodPlayerCommunityFavoriteTextView.setText(Utility.stringToNumFormat(toastCount));

                        if (globalApplication.aodService.getAodServiceType().equalsIgnoreCase("aodLive")) {
                            DataLiveAod dataLiveAod = globalApplication.getDataLiveAod();
                            dataLiveAod.setMenuFavorite(toastCount);
                        } else if (globalApplication.aodService.getAodServiceType().equalsIgnoreCase("scheduleLive")) {
                            DataScheduleLiveContent dataScheduleLiveContent = globalApplication.getDataScheduleLiveContent();
                            dataScheduleLiveContent.setContentFavorite(toastCount);
                        } else {
                            // The content is found by the position of aodContentId in the content
                            // id list, so that id must be present there.
                            int index = globalApplication.getAodContentIdArrayList().indexOf(aodContentId);

                            DataAodContentList dataAodContentList = globalApplication.getAodContentArrayList().get(index);
                            dataAodContentList.setContentFavorite(toastCount);
                        }
                    }
                }
            }
        });

        // The player's reply icon opens the reply drawer.
        aodPlayerCommunityReplyImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    rootDrawerLayout.openDrawer(replyDrawerViewRelativeLayout, true);
                }

                return true;
            }
        });

        // Share opens ShareListActivity with a scale-in transition.
        aodPlayerCommunityShareImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(utility.getAppPackageName(), utility.getAppPackageName() + ".ShareListActivity"));
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_share_list_open_scale, R.anim.activity_no_x_animation);
                }

                return true;
            }
        });

        // Home hides the player behind the mini bar and opens the home menu stored at start-up.
        aodPlayerCommunityHomeImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    showHideAodPlayer("HIDE", "");
                    showHideMiniAodVodPlayer("AOD", "SHOW");
                    drawMenuFragmentBroker(globalApplication.getHomeMap().get("menuType"), globalApplication.getHomeMap().get("menId"), globalApplication.getHomeMap().get("menuUrl"), "");
                }

                return true;
            }
        });

        // Acts only when a banner is showing and has an address. Option 1 opens the address in the
        // app's left page and hides the player; any other option hands it to an external viewer
        // through ACTION_VIEW.
        aodPlayerBannerImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (aodPlayerBannerShowIdx > -1) {
                        if (!globalApplication.getValideAodPlayerBannerArrayList().get(aodPlayerBannerShowIdx).getBanUrl().equalsIgnoreCase("")) {
                            if (globalApplication.getValideAodPlayerBannerArrayList().get(aodPlayerBannerShowIdx).getBanUrlOption().equalsIgnoreCase("1")) {
                                handleLeftTopMenu("LEFT");
                                showInnerAppBannerUrlBroker(globalApplication.getValideAodPlayerBannerArrayList().get(aodPlayerBannerShowIdx).getBanUrl(), "MainActivity");
                                showHideAodPlayer("HIDE", "");
                                showHideMiniAodVodPlayer("AOD", "SHOW");
                            } else {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(globalApplication.getValideAodPlayerBannerArrayList().get(aodPlayerBannerShowIdx).getBanUrl()));
                                startActivity(intent);
                            }
                        }
                    }
                }

                return true;
            }
        });

        // Both background squares use rounded bitmaps drawn on a software layer;
        // onWindowFocusChanged sets their sizes.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.aod_bg_rectangle);
        RoundedBitmapDrawable roundedBitmapDrawable = utility.getRoundedCornerBitmap(bitmap);
        aodPlayerBgRectangleProgramImageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        aodPlayerBgRectangleProgramImageView.setImageDrawable(roundedBitmapDrawable);

        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.aod_gray_rectangle);
        roundedBitmapDrawable = utility.getRoundedCornerBitmap(bitmap);
        aodPlayerGrayRectangleProgramImageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        aodPlayerGrayRectangleProgramImageView.setImageDrawable(roundedBitmapDrawable);

        miniPlayerRootFrameLayout = (FrameLayout) findViewById(R.id.miniPlayerRootFrameLayout);
        miniPlayerAodLinearLayout = (LinearLayout) findViewById(R.id.miniPlayerAodLinearLayout);
        miniPlayerAodProgramImageView = (ImageView) findViewById(R.id.miniPlayerAodProgramImageView);
        miniPlayerAodDescriptionTextView = (TextView) findViewById(R.id.miniPlayerAodDescriptionTextView);
        miniPlayerAodPlayPauseImageView = (ImageView) findViewById(R.id.miniPlayerAodPlayPauseImageView);
        miniPlayerAodPlayPauseProgressBar = (ProgressBar) findViewById(R.id.miniPlayerAodPlayPauseProgressBar);
        miniPlayerAodCloseImageView = (ImageView) findViewById(R.id.miniPlayerAodCloseImageView);
        miniProgressBarRelativeLayout = (RelativeLayout) findViewById(R.id.miniProgressBarRelativeLayout);
        miniPlayerAodProgressBar = (ProgressBar) findViewById(R.id.miniPlayerAodProgressBar);
        miniPlayerAodCurrentPositionTextView = (TextView) findViewById(R.id.miniPlayerAodCurrentPositionTextView);
        miniPlayerAodDurationTextView = (TextView) findViewById(R.id.miniPlayerAodDurationTextView);
        miniPlayerVodLinearLayout = (LinearLayout) findViewById(R.id.miniPlayerVodLinearLayout);
        miniPlayerVodProgramImageView = (ImageView) findViewById(R.id.miniPlayerVodProgramImageView);
        miniPlayerVodDescriptionTextView = (TextView) findViewById(R.id.miniPlayerVodDescriptionTextView);
        miniPlayerVodCloseImageView = (ImageView) findViewById(R.id.miniPlayerVodCloseImageView);

        miniPlayerAodDescriptionTextView.setSelected(true);
        miniPlayerVodDescriptionTextView.setSelected(true);

        // On UP, a PLAYING service is paused and both of its statuses are set to PAUSING; any
        // other status starts playback. The mini and full controls are updated together so they
        // always show the same icon.
        miniPlayerAodPlayPauseImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (globalApplication.aodService.getMediaPlayerLastStatus().equalsIgnoreCase("PLAYING")) {

                    }
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (globalApplication.aodService.getMediaPlayerLastStatus().equalsIgnoreCase("PLAYING")) {
                        miniPlayerAodPlayPauseImageView.setVisibility(View.VISIBLE);
                        miniPlayerAodPlayPauseProgressBar.setVisibility(View.INVISIBLE);
                        miniPlayerAodPlayPauseImageView.setImageResource(R.mipmap.aod_mini_play);

                        aodPlayerPlayPauseImageView.setVisibility(View.VISIBLE);
                        aodPlayerPlayPauseProgressBar.setVisibility(View.INVISIBLE);
                        aodPlayerPlayPauseImageView.setImageResource(R.mipmap.aod_play);

                        globalApplication.aodService.setMediaPlayerPause();

                        globalApplication.aodService.setMediaPlayerLastStatus("PAUSING");
                        globalApplication.aodService.setMediaPlayerPreviousStatus("PAUSING");
                    } else {
                        miniPlayerAodPlayPauseImageView.setVisibility(View.VISIBLE);
                        miniPlayerAodPlayPauseProgressBar.setVisibility(View.INVISIBLE);
                        miniPlayerAodPlayPauseImageView.setImageResource(R.mipmap.aod_mini_pause);

                        aodPlayerPlayPauseImageView.setVisibility(View.VISIBLE);
                        aodPlayerPlayPauseProgressBar.setVisibility(View.INVISIBLE);
                        aodPlayerPlayPauseImageView.setImageResource(R.mipmap.aod_pause);

                        globalApplication.aodService.setMediaPlayerStart();
                    }
                }

                return true;
            }
        });

        // Closing the mini bar pauses playback if it is running, stops the schedule-live content
        // timer and hides the bar; the service stays bound.
        miniPlayerAodCloseImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (globalApplication.aodService.getMediaPlayerLastStatus().equalsIgnoreCase("PLAYING")) {

                    }
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (globalApplication.aodService.getMediaPlayerLastStatus().equalsIgnoreCase("PLAYING")) {
                        miniPlayerAodPlayPauseImageView.setVisibility(View.VISIBLE);
                        miniPlayerAodPlayPauseProgressBar.setVisibility(View.INVISIBLE);
                        miniPlayerAodPlayPauseImageView.setImageResource(R.mipmap.aod_mini_play);

                        aodPlayerPlayPauseImageView.setVisibility(View.VISIBLE);
                        aodPlayerPlayPauseProgressBar.setVisibility(View.INVISIBLE);
                        aodPlayerPlayPauseImageView.setImageResource(R.mipmap.aod_play);

                        globalApplication.aodService.setMediaPlayerPause();

                        globalApplication.aodService.setMediaPlayerLastStatus("PAUSING");
                        globalApplication.aodService.setMediaPlayerPreviousStatus("PAUSING");
                    }

                    // The schedule-live timer is cancelled even when nothing was playing.
                    globalApplication.aodService.cancelScheduleLiveContentTimerTask();

                    showHideMiniAodVodPlayer("AOD", "HIDE");
                }

                return true;
            }
        });

        // The program image, progress bar, title and progress area all reopen the full player for
        // the current service type and ids with MINI, and each checks the phone-state permission
        // again.
        miniPlayerAodProgramImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    showAodPlayer(globalApplication.aodService.getAodServiceType(), "MINI", "", aodProgramId, aodContentId, true);
                }

                return true;
            }
        });

        miniPlayerAodProgressBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    showAodPlayer(globalApplication.aodService.getAodServiceType(), "MINI", "", aodProgramId, aodContentId, true);
                }

                return true;
            }
        });

        miniPlayerAodDescriptionTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    showAodPlayer(globalApplication.aodService.getAodServiceType(), "MINI", "", aodProgramId, aodContentId, true);
                }

                return true;
            }
        });

        miniProgressBarRelativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    showAodPlayer(globalApplication.aodService.getAodServiceType(), "MINI", "", aodProgramId, aodContentId, true);
                }

                return true;
            }
        });

        // Unlike the other controls, this hides the video mini bar on any touch event, DOWN
        // included.
        miniPlayerVodCloseImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                showHideMiniAodVodPlayer("VOD", "HIDE");

                return true;
            }
        });

        // Reopens the last video. The four horizontal and vertical types go to
        // VodHorizontalVerticalPlayerActivity and anything else to VodPlayerActivity, both with
        // OUTER_MINI and the stored static values.
        miniPlayerVodProgramImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (vodType.equalsIgnoreCase("vodHorizontal") || vodType.equalsIgnoreCase("vodVertical") || vodType.equalsIgnoreCase("vodLiveHorizontal") || vodType.equalsIgnoreCase("vodLiveVertical")) {
                        startVodHorizontalVerticalPlayerActivityWithAnimation(vodType, "OUTER_MINI", vodPlayerMode, vodProgramId, vodContentId);
                    } else {
                        startVodPlayerActivityWithAnimation(vodType, "OUTER_MINI", vodPlayerMode, vodProgramId, vodContentId);
                    }
                }

                return true;
            }
        });

        miniPlayerVodDescriptionTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (vodType.equalsIgnoreCase("vodHorizontal") || vodType.equalsIgnoreCase("vodVertical") || vodType.equalsIgnoreCase("vodLiveHorizontal") || vodType.equalsIgnoreCase("vodLiveVertical")) {
                        startVodHorizontalVerticalPlayerActivityWithAnimation(vodType, "OUTER_MINI", vodPlayerMode, vodProgramId, vodContentId);
                    } else {
                        startVodPlayerActivityWithAnimation(vodType, "OUTER_MINI", vodPlayerMode, vodProgramId, vodContentId);
                    }
                }

                return true;
            }
        });

        // Opens the first page only after all views and listeners exist, because it may call
        // broker methods that use them.
        setFirstScreenInitalize();

        backPressCloseHandler = new BackPressCloseHandler(this);
        Intent intent1 = new Intent();
        // -1 is Activity.RESULT_OK; an empty result intent is set for whoever started this
        // activity.
        setResult(-1, intent1);
    }

	/**
	 * Sizes the player's program image and its two background squares from the smaller screen
	 * side, at 56, 60 and 72 percent. On a 1080 by 1920 screen that gives 604, 648 and 777 pixels.
	 * It runs on every focus change and skips the sizing while either dimension is not positive.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		int deviceWidth = utility.getDeviceWidth(activity);
		int deviceHeight = utility.getDeviceHeight(activity);

		if(deviceWidth > 0 && deviceHeight > 0) {
			int layoutWidthHeight = (deviceHeight < deviceWidth) ? deviceHeight : deviceWidth;

			ViewGroup.LayoutParams aodPlayerProgramImageViewParams = aodPlayerProgramImageView.getLayoutParams();
			aodPlayerProgramImageViewParams.height = aodPlayerProgramImageViewParams.width = (int)(layoutWidthHeight * 0.56d);
			aodPlayerProgramImageView.setLayoutParams(aodPlayerProgramImageViewParams);

			ViewGroup.LayoutParams aodPlayerBgRectangleProgramImageViewParams = aodPlayerBgRectangleProgramImageView.getLayoutParams();
			aodPlayerBgRectangleProgramImageViewParams.height = aodPlayerBgRectangleProgramImageViewParams.width = (int)(layoutWidthHeight * 0.6d);
			aodPlayerBgRectangleProgramImageView.setLayoutParams(aodPlayerBgRectangleProgramImageViewParams);

			ViewGroup.LayoutParams aodPlayerGrayRectangleProgramImageViewParams = aodPlayerGrayRectangleProgramImageView.getLayoutParams();
			aodPlayerGrayRectangleProgramImageViewParams.height = aodPlayerGrayRectangleProgramImageViewParams.width = (int)(layoutWidthHeight * 0.72d);
			aodPlayerGrayRectangleProgramImageView.setLayoutParams(aodPlayerGrayRectangleProgramImageViewParams);
		}
	}

	/**
	 * Shows the configured my-page icon in the given view, using the same size rule as the menu
	 * icon. The type Player tints it black and any other type leaves it untinted. The icon file
	 * must decode, because the bitmap's width and height are read.
	 */
	public void setMainAndAodPlayerReplyImage(String type, ImageView imageView) {
		Bitmap bitmap = BitmapFactory.decodeFile(globalApplication.getDeviceConfigMap().get("filePathConfig") + "/" + globalApplication.getConfigMap().get("app_mypage_icon").replace("/", "_"));
		imageView.setImageBitmap(bitmap);

		ViewGroup.LayoutParams imageViewParams = imageView.getLayoutParams();
		imageViewParams.width = (int)(bitmap.getWidth() * utility.getPixelRatio(activity)) + (int)(40 * utility.getPixelRatio(activity));
		imageViewParams.height = (int)(bitmap.getHeight() * utility.getPixelRatio(activity)) + (int)(40 * utility.getPixelRatio(activity));
		imageView.setLayoutParams(imageViewParams);

		if(type.equalsIgnoreCase("Player")) imageView.setColorFilter(Color.parseColor("#000000"));

		int imageViewPadding = (int)(20 * utility.getPixelRatio(activity));
		imageView.setPadding(imageViewPadding, imageViewPadding, imageViewPadding, imageViewPadding);
	}

	/**
	 * Any value other than SHOW hides the reply button and frees its space.
	 */
	public void setTopReplyImageShowHide(String showHide) {
		if(showHide.equalsIgnoreCase("SHOW")) topReplyImageView.setVisibility(View.VISIBLE);
		else topReplyImageView.setVisibility(View.GONE);
	}

	/**
	 * LEFT shows the menu page container over the pager, uses one color for both tab text states,
	 * and gives the indicator the tab bar's background color, so no tab looks selected. TOP shows
	 * the pager and uses the highlight color for the selected tab and the indicator. Missing or
	 * empty colors become 000000 and are written back into the config map.
	 */
	public void handleLeftTopMenu(String type) {
		if(type.equalsIgnoreCase("LEFT")) {
			content_fragment_container.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.INVISIBLE);

			if(globalApplication.getConfigMap().get("app_favorite_basic_color") == null || globalApplication.getConfigMap().get("app_favorite_basic_color").equalsIgnoreCase("")) globalApplication.getConfigMap().put("app_favorite_basic_color", "000000");

			tabLayout.setTabTextColors(Color.parseColor("#" + globalApplication.getConfigMap().get("app_favorite_basic_color")), Color.parseColor("#" + globalApplication.getConfigMap().get("app_favorite_basic_color")));
			tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#" + globalApplication.getConfigMap().get("app_favorite_background_color")));
		} else {
			content_fragment_container.setVisibility(View.INVISIBLE);
			viewPager.setVisibility(View.VISIBLE);

			if(globalApplication.getConfigMap().get("app_favorite_basic_color") == null || globalApplication.getConfigMap().get("app_favorite_basic_color").equalsIgnoreCase("")) globalApplication.getConfigMap().put("app_favorite_basic_color", "000000");
			if(globalApplication.getConfigMap().get("app_favorite_highlight_color") == null || globalApplication.getConfigMap().get("app_favorite_highlight_color").equalsIgnoreCase("")) globalApplication.getConfigMap().put("app_favorite_highlight_color", "000000");

			tabLayout.setTabTextColors(Color.parseColor("#" + globalApplication.getConfigMap().get("app_favorite_basic_color")), Color.parseColor("#" + globalApplication.getConfigMap().get("app_favorite_highlight_color")));
			tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#" + globalApplication.getConfigMap().get("app_favorite_highlight_color")));
		}
	}

	/**
	 * Makes the reply drawer 90 percent of the device width and full height, for example 972
	 * pixels on a 1080-pixel screen.
	 */
	public void setWidthHeightReplyDrawerView() {
		ViewGroup.LayoutParams viewLayoutParams = replyDrawerViewRelativeLayout.getLayoutParams();
		viewLayoutParams.width = (int)(Integer.parseInt(globalApplication.getDeviceConfigMap().get("deviceWidth")) * 0.9d);
		viewLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		replyDrawerViewRelativeLayout.setLayoutParams(viewLayoutParams);
	}

	/**
	 * Reads the address's query values. From LockScreenMainActivity, a visible player is hidden
	 * first. From Fragment, click_type picks an audio or video player, and an unknown type does
	 * nothing. From any other source, a LeftMenuFragment carrying the address and its
	 * menu_board_comment is added to the container. The local menId and conId shadow the fields,
	 * which stay unchanged.
	 */
	public void showInnerAppBannerUrlBroker(String url, String from) {
		if(!url.equalsIgnoreCase("")) {
			Uri uri = Uri.parse(url);
			String clickType = Utility.getNullConvert(uri.getQueryParameter("click_type"));
			String menId = Utility.getNullConvert(uri.getQueryParameter("men_id"));
			String conId = Utility.getNullConvert(uri.getQueryParameter("con_id"));
			String menuBoardComment = Utility.getNullConvert(uri.getQueryParameter("menu_board_comment"));

			String vodUrl = Utility.getNullConvert(uri.getQueryParameter("vod_url"));
			String sbanner_image = Utility.getNullConvert(uri.getQueryParameter("sbanner_image"));
			String sbanner_position = Utility.getNullConvert(uri.getQueryParameter("sbanner_position"));
			String sbanner_position_width = Utility.getNullConvert(uri.getQueryParameter("sbanner_position_width"));
			String sbanner_position_top = Utility.getNullConvert(uri.getQueryParameter("sbanner_position_top"));
			String sbanner_url = Utility.getNullConvert(uri.getQueryParameter("sbanner_url"));
			String sbanner_inout = Utility.getNullConvert(uri.getQueryParameter("sbanner_inout"));
			String con_title = Utility.getNullConvert(uri.getQueryParameter("con_title"));

			// From the lock screen, a visible player is hidden so the address can be seen.
			if(from.equalsIgnoreCase("LockScreenMainActivity")) if(aodPlayerRelativeLayout.getVisibility() == View.VISIBLE) showHideAodPlayer("HIDE", "");

			if(from.equalsIgnoreCase("Fragment")) {
				if(clickType.equalsIgnoreCase("aodPlayer")) {
					showAodPlayer("aod", "LIST", "ONE", menId, conId, true);
				} else if(clickType.equalsIgnoreCase("aodScheduleLivePlayer")) {
					showAodPlayer("scheduleLive", "LIST", "", menId, "", true);
				} else if(clickType.equalsIgnoreCase("aodLivePlayer")) {
					showAodPlayer("aodLive", "LIST", "", menId, "", true);
				} else if(clickType.equalsIgnoreCase("vodPlayer")) {
					startVodPlayerActivityWithAnimation("vod", "OUTER_LIST", "ONE", menId, conId);
				} else if(clickType.equalsIgnoreCase("vodLivePlayer")) {
					startVodPlayerActivityWithAnimation("live", "OUTER_LIST", "", menId, "");
				} else if(clickType.equalsIgnoreCase("vodHorizontalPlayer")) {
					startVodHorizontalVerticalPlayerActivityWithAnimation("vodHorizontal", "OUTER_LIST", "", menId, conId);
				} else if(clickType.equalsIgnoreCase("vodLiveHorizontalPlayer")) {
					startVodHorizontalVerticalPlayerActivityWithAnimation("vodLiveHorizontal", "OUTER_LIST", "", menId, conId);
				} else if(clickType.equalsIgnoreCase("vodVerticalPlayer")) {
					startVodHorizontalVerticalPlayerActivityWithAnimation("vodVertical", "OUTER_LIST", "", menId, conId);
				} else if(clickType.equalsIgnoreCase("vodLiveVerticalPlayer")) {
					startVodHorizontalVerticalPlayerActivityWithAnimation("vodLiveVertical", "OUTER_LIST", "", menId, conId);
				} else if(clickType.equalsIgnoreCase("vodHyperLinkHorizontalPlayer")) {
					startVodHyperLinkPlayerViewWithAnimation("vodHyperLinkHorizontal", vodUrl, sbanner_image, sbanner_position, sbanner_position_width, sbanner_position_top, sbanner_url, sbanner_inout, con_title, menId, conId);
				} else if(clickType.equalsIgnoreCase("vodLiveHyperLinkHorizontalPlayer")) {
					startVodHyperLinkPlayerViewWithAnimation("vodLiveHyperLinkHorizontal", vodUrl, sbanner_image, sbanner_position, sbanner_position_width, sbanner_position_top, sbanner_url, sbanner_inout, con_title, menId, conId);
				}
			} else {
				// transaction.add does not remove earlier pages, so each call stacks one more
				// fragment in the container.
				fragmentManager = getSupportFragmentManager();
				FragmentTransaction transaction = fragmentManager.beginTransaction();

				// newInstanceWithBanner passes the menu id, the banner address and its comment
				// setting to the page.
				leftMenuFragment = LeftMenuFragment.newInstanceWithBanner(
					menId,
					url,
					menuBoardComment
				);

				transaction.add(R.id.content_fragment_container, leftMenuFragment, "LeftMenuFragment");
				transaction.show(leftMenuFragment);
				transaction.commit();
			}
		}
	}
	/**
	 * Only the LockScreenMainActivity source does anything: a schedule-live click type opens that
	 * player, and anything else switches to LEFT mode and adds a LeftMenuFragment for the address.
	 */
	public void showLockScreenUrlBroker(String from, String url) {
		if(!url.equalsIgnoreCase("")) {
			Uri uri = Uri.parse(url);
			String clickType = Utility.getNullConvert(uri.getQueryParameter("click_type"));
			String menId = Utility.getNullConvert(uri.getQueryParameter("men_id"));
			String conId = Utility.getNullConvert(uri.getQueryParameter("con_id"));
			String menuBoardComment = Utility.getNullConvert(uri.getQueryParameter("menu_board_comment"));

			if(from.equalsIgnoreCase("LockScreenMainActivity")) {
				if(aodPlayerRelativeLayout.getVisibility() == View.VISIBLE) showHideAodPlayer("HIDE", "");

				if(clickType.equalsIgnoreCase("aodScheduleLivePlayer")) {
					showAodPlayer("scheduleLive", "LIST", "", menId, "", true);
				} else {
					handleLeftTopMenu("LEFT");

					fragmentManager = getSupportFragmentManager();
					FragmentTransaction transaction = fragmentManager.beginTransaction();

					leftMenuFragment = LeftMenuFragment.newInstanceWithBanner(
						menId,
						url,
						menuBoardComment
					);

					transaction.add(R.id.content_fragment_container, leftMenuFragment, "LeftMenuFragment");
					transaction.show(leftMenuFragment);
					transaction.commit();
				}
			}
		}
	}
	/**
	 * Picks the first page by walking the categories in order. The first category with an address
	 * wins; otherwise that category's menus are scanned for the first level 2 menu or the first
	 * menu of an openable type, skipping live and schedule_live. A pending inner banner, then a
	 * lock-screen address, whose click type is empty is shown once in place of that page. The
	 * chosen menu goes into the home map, and the search stops at the first match.
	 */
	public void setFirstScreenInitalize() {
		if(globalApplication.getCategoryArrayList().size() > 0) {
			fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();

			boolean isMenuSetDone = false;

			for(int i=0; i<globalApplication.getCategoryArrayList().size(); i++) {
				DataCategoryList dataCategoryList = globalApplication.getCategoryArrayList().get(i);

				if(dataCategoryList.getCategoryUrl() != null && !dataCategoryList.getCategoryUrl().equalsIgnoreCase("")) {

					// The banner or lock-screen flag is cleared before use so the address is not
					// shown twice; in those branches the home map receives whatever menId the
					// field already held.
					if(isInnerBannerShow && innerBannerClickType.equalsIgnoreCase("")) {
						isInnerBannerShow = false;
						showInnerAppBannerUrlBroker(innerBannerImgUrl, "MainActivity");
					} else if(isFromLockScreenActivityAndUrl && lockScreenUrlClickType.equalsIgnoreCase("")) {
						isFromLockScreenActivityAndUrl = false;
						showInnerAppBannerUrlBroker(lockScreenUrl, "LockScreenMainActivity");
					} else {
						menId = dataCategoryList.getCategoryId();
						leftMenuFragment = LeftMenuFragment.newInstance(dataCategoryList.getCategoryId(), dataCategoryList.getCategoryUrl());
						transaction.add(R.id.content_fragment_container, leftMenuFragment, "LeftMenuFragment");
						transaction.show(leftMenuFragment);
						// The transaction is committed only in this branch, so it stays unused
						// when a banner address is shown instead.
						transaction.commit();
					}

					// The home map stores type category, the id and the category address for the
					// logo and home buttons.
					globalApplication.getHomeMap().put("menuType", "category");
					globalApplication.getHomeMap().put("menId", menId);
					globalApplication.getHomeMap().put("menuUrl", dataCategoryList.getCategoryUrl());

					isMenuSetDone = true;

					break;
				} else {
					String categoryId = globalApplication.getCategoryArrayList().get(i).getCategoryId();
					ArrayList<DataMenuList> menuList = globalApplication.getMenuMap().get(categoryId);

					if(menuList.size() > 0) {
						// menu level 2 조건 처리
						for(int j=0; j<menuList.size(); j++) {
							// A level 2 menu opens as a group view page whatever its type, because
							// this check comes before the type list.
							if(menuList.get(j).getMenuLevel().equalsIgnoreCase("2")) {
								if(isInnerBannerShow && innerBannerClickType.equalsIgnoreCase("")) {
									isInnerBannerShow = false;
									showInnerAppBannerUrlBroker(innerBannerImgUrl, "MainActivity");
								} else if(isFromLockScreenActivityAndUrl && lockScreenUrlClickType.equalsIgnoreCase("")) {
									isFromLockScreenActivityAndUrl = false;
									showInnerAppBannerUrlBroker(lockScreenUrl, "LockScreenMainActivity");
								} else {
									menId = menuList.get(j).getMenuId();
									leftMenuFragment = LeftMenuFragment.newInstance(
										menuList.get(j).getMenuId(),
										"http://cms.appvendor.example/front/view?app_id=71&men_id=" + menuList.get(j).getMenuId()
									);
									transaction.add(R.id.content_fragment_container, leftMenuFragment, "LeftMenuFragment");
									transaction.show(leftMenuFragment);
									transaction.commit();
								}

								globalApplication.getHomeMap().put("menuType", "group");
								globalApplication.getHomeMap().put("menId", menId);
								globalApplication.getHomeMap().put("menuUrl",
									"http://cms.appvendor.example/front/view?app_id=71&men_id=" + menuList.get(j).getMenuId()
								);

								isMenuSetDone = true;

								break;
							} else {
								// Openable types get the view page, except that url menus use
								// their move address and web_board menus a board address; the same
								// choice is repeated for the home map.
								if(menuList.get(j).getMenuType().equalsIgnoreCase("aod")
									|| menuList.get(j).getMenuType().equalsIgnoreCase("saod")
									|| menuList.get(j).getMenuType().equalsIgnoreCase("vod")
									|| menuList.get(j).getMenuType().equalsIgnoreCase("board")
									|| menuList.get(j).getMenuType().equalsIgnoreCase("url")
									|| menuList.get(j).getMenuType().equalsIgnoreCase("editor")
									|| menuList.get(j).getMenuType().equalsIgnoreCase("web_board")
									|| menuList.get(j).getMenuType().equalsIgnoreCase("schedule_view")
									|| menuList.get(j).getMenuType().equalsIgnoreCase("form")) {

									if(isInnerBannerShow && innerBannerClickType.equalsIgnoreCase("")) {
										isInnerBannerShow = false;
										showInnerAppBannerUrlBroker(innerBannerImgUrl, "MainActivity");
									} else if(isFromLockScreenActivityAndUrl && lockScreenUrlClickType.equalsIgnoreCase("")) {
										isFromLockScreenActivityAndUrl = false;
										showInnerAppBannerUrlBroker(lockScreenUrl, "LockScreenMainActivity");
									} else {
										menId = menuList.get(j).getMenuId();
										String menuUrl = "http://cms.appvendor.example/front/view?app_id=71&men_id=" + menuList.get(j).getMenuId();
										if(menuList.get(j).getMenuType().equalsIgnoreCase("url")) menuUrl = menuList.get(j).getMenuMoveUrl();
										else if(menuList.get(j).getMenuType().equalsIgnoreCase("web_board")) menuUrl = "http://cms.appvendor.example/board/app/" + menuList.get(j).getMenuId();
										leftMenuFragment = LeftMenuFragment.newInstance(
											menuList.get(j).getMenuId(),
											menuUrl
										);
										transaction.add(R.id.content_fragment_container, leftMenuFragment, "LeftMenuFragment");
										transaction.setCustomAnimations(R.anim.activity_open_translate, R.anim.nothing);
										transaction.show(leftMenuFragment);
										transaction.commit();
									}

									globalApplication.getHomeMap().put("menuType", menuList.get(j).getMenuType());
									globalApplication.getHomeMap().put("menId", menId);
									globalApplication.getHomeMap().put("menuUrl",
											menuList.get(j).getMenuType().equalsIgnoreCase("url") ? menuList.get(j).getMenuMoveUrl()
											: menuList.get(j).getMenuType().equalsIgnoreCase("web_board") ? "http://cms.appvendor.example/board/app/" + menuList.get(j).getMenuId()
											: "http://cms.appvendor.example/front/view?app_id=71&men_id=" + menuList.get(j).getMenuId()
									);

									isMenuSetDone = true;

									break;
								} else if(menuList.get(j).getMenuType().equalsIgnoreCase("live")) {
									// live menus are not opened on start
								} else if(menuList.get(j).getMenuType().contains("schedule_live")) {
									// schedule_live menus are not opened on start
								}
							}
						}

						// Stops the outer category loop once a menu of this category was chosen; a
						// category with no suitable menu lets the loop move on to the next one.
						if(isMenuSetDone) return;
					}
				}
			}
		}
	}

	/**
	 * Opens a menu picked anywhere in the app. It switches to LEFT mode and closes the left
	 * drawer. The listed page types, and any type not otherwise matched, add a LeftMenuFragment
	 * for the address. For live, menuMoveLiveType 1 opens the audio live player and 2 the video
	 * live player; other values do nothing. A type containing schedule_live opens the
	 * schedule-live player. fragmentManager must already have been set by setFirstScreenInitalize
	 * or a banner broker.
	 */
	public void drawMenuFragmentBroker(String menuType, String menuId, String menuMoveUrl, String menuMoveLiveType) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		handleLeftTopMenu("LEFT");

		rootDrawerLayout.closeDrawer(Gravity.START);

		if(menuType.equalsIgnoreCase("aod")
			|| menuType.equalsIgnoreCase("saod")
			|| menuType.equalsIgnoreCase("vod")
			|| menuType.equalsIgnoreCase("board")
			|| menuType.equalsIgnoreCase("url")
			|| menuType.equalsIgnoreCase("editor")
			|| menuType.equalsIgnoreCase("web_board")
			|| menuType.equalsIgnoreCase("schedule_view")
			|| menuType.equalsIgnoreCase("form")) {
			leftMenuFragment = LeftMenuFragment.newInstance(menuId, menuMoveUrl);
			transaction.add(R.id.content_fragment_container, leftMenuFragment, "LeftMenuFragment");
			transaction.show(leftMenuFragment);
			transaction.commit();
		} else if(menuType.equalsIgnoreCase("live")) {
			if(menuMoveLiveType.equalsIgnoreCase("1")) {
				showAodPlayer("aodLive", "LIST", "", menuId, "", true);
			} else if(menuMoveLiveType.equalsIgnoreCase("2")) {
				startVodPlayerActivityWithAnimation("live", "OUTER_LIST", "", menuId, "");
			}
		} else if(menuType.contains("schedule_live")) {
			showAodPlayer("scheduleLive", "LIST", "", menuId, "", true);
		} else {
			leftMenuFragment = LeftMenuFragment.newInstance(menuId, menuMoveUrl);
			transaction.add(R.id.content_fragment_container, leftMenuFragment, "LeftMenuFragment");
			transaction.show(leftMenuFragment);
			transaction.commit();
		}
	}


    // go to url fragment
    public void gotoUrlFragment(String parameterUrl, String fragmentTag) {

        // An empty address does nothing; otherwise the only change to the screen is the switch to
        // LEFT mode at the end.
        if (!parameterUrl.equalsIgnoreCase("")) {

            Uri aUri = Uri.parse(parameterUrl);
            // get parameter and value
            Utility.getNullConvert(aUri.getQueryParameter("click_type"));
            Utility.getNullConvert(aUri.getQueryParameter("men_id"));
            Utility.getNullConvert(aUri.getQueryParameter("con_id"));
            Utility.getNullConvert(aUri.getQueryParameter("menu_board_comment"));

            fragmentManager = getSupportFragmentManager();

            fragmentManager.beginTransaction();


            handleLeftTopMenu("LEFT");

        }
    }



    /**
     * Starts the audio live stream for a channel. A LIST tap on the channel already loaded with
     * the same service type counts as SAME_START; a LIST tap sets the player's ids with an empty
     * content id. Other sources always use SAME_START and keep the ids. The live address is
     * requested with isRequestLoading set, and the result listener registered afterwards
     * configures the player.
     */
    public void requestAodLive(String aodServiceType, String eventFrom, String ProgramId) {

        // Live streams have no schedule page or program list, so both buttons are hidden.
        if (aodPlayerScheduleImageView.getVisibility() == View.VISIBLE) {

            // hide
            aodPlayerScheduleImageView.setVisibility(View.GONE);

        }

        if (aodPlayerAodHomeListImageView.getVisibility() == View.VISIBLE) {

            // hide
            aodPlayerAodHomeListImageView.setVisibility(View.GONE);
        }


        if (eventFrom.equalsIgnoreCase("LIST") == true) {

            // List

            if (ProgramId.equalsIgnoreCase(aodLiveProgramId) == true && globalApplication.aodService.getAodServiceType().equalsIgnoreCase(aodServiceType) == true) {
                // Same Button click
                aodStartMode = "SAME_START";
            } else {
                // Not Same Button click
                aodStartMode = "OTHER_START";
            }

            // aodContentId is emptied here, so favorite and reply calls made from the player refer
            // to the channel alone.
            aodProgramId = ProgramId;
            aodContentId = "";
            aodLiveProgramId = ProgramId;

            HashMap<String, String> aodLiveParameter = library.getAodLiveParameter(ProgramId, "AodLive");
            isRequestLoading = true;
            requestJson.requestWithParameterAndFetchData("http://cms.radio-app.example/api/app_proc/get_live_url2",
                    "AodLive", "UPDATE", aodLiveParameter, true);

        } else {

            // service all, single, all once play
            aodStartMode = "SAME_START";

            HashMap<String, String> aodLiveParameter = library.getAodLiveParameter(ProgramId, "AodLive");
            isRequestLoading = true;
            requestJson.requestWithParameterAndFetchData("http://cms.radio-app.example/api/app_proc/get_live_url2",
                    "AodLive", "UPDATE", aodLiveParameter, true);
        }



        // On OK, the time labels are hidden, the all, random, previous and next buttons show
        // disabled images, both bars are pinned full at 100 of 100, and the mini bar shows LIVE.
        // The banner fit is rechecked and isRequestLoading cleared whatever the result.
        requestJson.setOnRequestAodLiveResultListener(new RequestJson.OnRequestAodLiveResultListener() {
            @Override
            public void requestAodLiveResult(String result) {

                if (result.equalsIgnoreCase("OK")) {

                    // controller play all, mode
                    aodPlayerCurrentPositionTextView.setVisibility(View.GONE);
                    aodPlayerDurationTextView.setVisibility(View.GONE);

                    aodPlayerAllImageView.setImageResource(R.mipmap.aod_all_disable);
                    aodPlayerBeforeImageView.setImageResource(R.mipmap.aod_previous_disable);
                    aodPlayerNextImageView.setImageResource(R.mipmap.aod_next_disable);
                    aodPlayerRandonImageView.setImageResource(R.mipmap.aod_random_disable);


                    // A live stream has no length, so both bars are drawn full;
                    // onStopTrackingTouch puts them back at 100 after a drag.
                    aodPlayerSeekBar.setMax(100);
                    aodPlayerSeekBar.setProgress(100);

                    miniPlayerAodProgressBar.setMax(100);
                    miniPlayerAodProgressBar.setProgress(100);

                    miniPlayerAodCurrentPositionTextView.setVisibility(View.GONE);
                    miniPlayerAodDurationTextView.setText("LIVE");

                    DataLiveAod dataLiveAod = globalApplication.getDataLiveAod();
                    // top, Program, Program Image
                    aodPlayerProgramImageView.setVisibility(View.VISIBLE);
                    // Image order: the channel image, else the configured default full image, else
                    // the view is hidden.
                    if (!dataLiveAod.getMenuImage().equalsIgnoreCase("")) {
                        viewImageLoader.DisplayImage(dataLiveAod.getMenuImage(), aodPlayerProgramImageView);
                    } else {

                        if (!globalApplication.getConfigMap().get("app_default_full_img").equalsIgnoreCase("")) {
                            viewImageLoader.DisplayImage(globalApplication.getConfigMap().get("app_default_full_img"), aodPlayerProgramImageView);
                        } else {
                            aodPlayerProgramImageView.setVisibility(View.GONE);
                        }
                    }
                    aodPlayerProgramTextView.setText(String.format("%s", dataLiveAod.getMenuName()));


                    // content
                    aodPlayerContentTextView.setVisibility(View.GONE);
                    // subscribe image
                    if (dataLiveAod.getSubscribeId().equalsIgnoreCase("")) {
                        // not subscribed
                        aodPlayerSubscribeImageView.setImageResource(R.mipmap.aod_player_subscribe);
                    } else {

                        // subscribed
                        aodPlayerSubscribeImageView.setImageResource(R.mipmap.aod_player_subscribe_cancel);
                    }

                    // favorite icon, show favorite count
                    aodPlayerCommunityFavoriteTextView.setText(Utility.stringToNumFormat(dataLiveAod.getMenuFavorite()));

                    // Favorite state comes from the local database for aodProgramId and an empty
                    // content id, and selects between the filled red heart and the plain heart in
                    // the original color.
                    DBOpenHelper dbOpenHelper = DBOpenHelper.getInstance(getApplicationContext());
                    aodFavoriteState = dbOpenHelper.queryExistGood(aodProgramId, aodContentId);

                    if (aodFavoriteState.equalsIgnoreCase("1")) {

                        // favorite full image
                        aodPlayerCommunityFavoriteImageView.setImageResource(R.mipmap.aod_player_community_favorite_full);
                        aodPlayerCommunityFavoriteTextView.setTextColor(Color.parseColor("#ff0000"));

                    } else {

                        // favorite image
                        aodPlayerCommunityFavoriteImageView.setImageResource(R.mipmap.aod_player_community_favorite);
                        aodPlayerCommunityFavoriteTextView.setTextColor(originalTextColor);

                    }

                    // reply show count
                    aodPlayerCommunityReplyTextView.setText(Utility.stringToNumFormat(dataLiveAod.getMenuReply()));

                    // community bar show hide
                    setReplAfterAodPlayerShowHideAnimation(dataLiveAod.getMenuBoardComment(), "SHOW");


                    // mini player, Program Image
                    if (!dataLiveAod.getMenuImage().equalsIgnoreCase("")) {
                        viewImageLoader.DisplayImage(dataLiveAod.getMenuImage(), miniPlayerAodProgramImageView);
                    } else {

                        if (!globalApplication.getConfigMap().get("app_default_full_img").equalsIgnoreCase("")) {
                            viewImageLoader.DisplayImage(globalApplication.getConfigMap().get("app_default_full_img"), miniPlayerAodProgramImageView);
                        } else {
                            miniPlayerAodProgramImageView.setVisibility(View.GONE);
                        }
                    }
                    miniPlayerAodDescriptionTextView.setText(String.format("%s", dataLiveAod.getMenuName()));

                    // Hands the stream address from the response to the service, together with the
                    // source and the aodStartMode computed above.
                    globalApplication.aodService.initAodLiveWithUrl(aodServiceType, eventFrom, aodLiveProgramId, dataLiveAod.getUrl(), aodStartMode);

                }

                // view update, banner update
                showHideAodPlayerBanner(canAodPlayerBannerShow);

                isRequestLoading = false;
            }
        });
    }


    /**
     * Starts a scheduled live channel. A LIST tap compares with the last schedule-live program to
     * set aodStartMode, records the program, and requests the channel with isRequestLoading set.
     * Any other source sends no request and only refreshes subscription, reply count, reply
     * controls and banner from the current content. Both paths then register the result and
     * content change listeners.
     */
    public void requestScheduleLive(String aodServiceType, String eventFrom, String ProgramId) {


        if (aodPlayerAodHomeListImageView.getVisibility() == View.VISIBLE) {

            // hide
            aodPlayerAodHomeListImageView.setVisibility(View.GONE);
        }


        if (eventFrom.equalsIgnoreCase("LIST") == true) {

            // List

            if (ProgramId.equalsIgnoreCase(aodLiveScheduleProgramId) == true && globalApplication.aodService.getAodServiceType().equalsIgnoreCase(aodServiceType) == true) {
                // Same Button click
                aodStartMode = "SAME_START";
            } else {
                // Not Same Button click
                aodStartMode = "OTHER_START";
            }

            aodLiveScheduleProgramId = ProgramId;

            HashMap<String, String> scheduleLiveParameter = library.getScheduleLiveParameter(ProgramId, "ScheduleLive");
            isRequestLoading = true;
            requestJson.requestWithParameterAndFetchData("http://cms.radio-app.example/api/app_proc/get_live_channel2",
                    "ScheduleLive", "UPDATE", scheduleLiveParameter, true);


        } else {

            // aod cell data
            DataScheduleLiveContent dataScheduleLiveContent =  globalApplication.getDataScheduleLiveContent();

            // subscribe image
            if (dataScheduleLiveContent.getSubscribeId().equalsIgnoreCase("")) {
                // not subscribed
                aodPlayerSubscribeImageView.setImageResource(R.mipmap.aod_player_subscribe);
            } else {
                // subscribed
                aodPlayerSubscribeImageView.setImageResource(R.mipmap.aod_player_subscribe_cancel);
            }

            // reply show count
            aodPlayerCommunityReplyTextView.setText(Utility.stringToNumFormat(dataScheduleLiveContent.getMenuReply()));

            // community bar show hide, Menu Reply
            setReplAfterAodPlayerShowHideAnimation(globalApplication.getDataScheduleLiveContent().getMenuBoardComment(), "SHOW");

            showHideAodPlayerBanner(canAodPlayerBannerShow);
        }



        // On OK, the controls are set up as for audio live, except that the mini bar shows the
        // channel name (or LIVE when it is empty) and the schedule button appears only when a
        // schedule address exists. NOMENU changes nothing.
        requestJson.setOnRequestScheduleLiveResultListener(new RequestJson.OnRequestScheduleLiveResultListener() {
            @Override
            public void requestScheduleLiveResult(String result) {
                if (result.equalsIgnoreCase("OK")) {

                    // controller play all, mode
                    aodPlayerCurrentPositionTextView.setVisibility(View.GONE);
                    aodPlayerDurationTextView.setVisibility(View.GONE);

                    aodPlayerAllImageView.setImageResource(R.mipmap.aod_all_disable);
                    aodPlayerBeforeImageView.setImageResource(R.mipmap.aod_previous_disable);
                    aodPlayerNextImageView.setImageResource(R.mipmap.aod_next_disable);
                    aodPlayerRandonImageView.setImageResource(R.mipmap.aod_random_disable);


                    aodPlayerSeekBar.setMax(100);
                    aodPlayerSeekBar.setProgress(100);

                    miniPlayerAodProgressBar.setMax(100);
                    miniPlayerAodProgressBar.setProgress(100);

                    miniPlayerAodCurrentPositionTextView.setVisibility(View.GONE);

                    if (!globalApplication.getDataScheduleLive().getMenuName().equalsIgnoreCase("")) {
                        miniPlayerAodDurationTextView.setText(globalApplication.getDataScheduleLive().getMenuName());
                    } else {
                        miniPlayerAodDurationTextView.setText("LIVE");
                    }


                    DataScheduleLive dataScheduleLive = globalApplication.getDataScheduleLive();

                    // schedule button only when a schedule address exists
                    if (!dataScheduleLive.getScheduleAddr().equalsIgnoreCase("")) {
                        aodPlayerScheduleImageView.setVisibility(View.VISIBLE);
                    } else {
                        aodPlayerScheduleImageView.setVisibility(View.GONE);
                    }

                    // The service gets the channel's stream address now; the programme fields
                    // arrive later through the content change listener below.
                    globalApplication.aodService.initScheduleLiveWithUrl(aodServiceType, eventFrom, aodLiveScheduleProgramId, dataScheduleLive.getUrl(), aodStartMode);

                    // view update, banner update
                    showHideAodPlayerBanner(canAodPlayerBannerShow);

                } else if (result.equalsIgnoreCase("NOMENU")) {

                }
            }
        });

        // Called by the service when the programme on the channel changes. It takes the menu and
        // content ids from the current content and updates image, titles, subscription, favorite
        // and reply state in the player and the mini bar. Images fall back from content image to
        // menu main image to the default image, and otherwise the view is hidden. It reports a
        // play hit and clears isRequestLoading, which the result listener leaves set.
        globalApplication.aodService.setOnAodServiceScheduleLiveContentChangeListener(new AodService.OnAodServiceScheduleLiveContentChangeListener() {
            @Override
            public void scheduleLiveContentChange() {

                // aod cell data
                DataScheduleLiveContent dataScheduleLiveContent =  globalApplication.getDataScheduleLiveContent();

                aodProgramId = dataScheduleLiveContent.getMenId();
                aodContentId = dataScheduleLiveContent.getContentId();

                // top, Program, Program Image
                aodPlayerProgramImageView.setVisibility(View.VISIBLE);
                // check content image > menu main image > default image
                if (!dataScheduleLiveContent.getContentImage().equalsIgnoreCase("")) {
                    viewImageLoader.DisplayImage(dataScheduleLiveContent.getContentImage(), aodPlayerProgramImageView);

                } else {
                    // next check alternative menu image
                    if (!dataScheduleLiveContent.getMenuMainImage().equalsIgnoreCase("")) {
                        viewImageLoader.DisplayImage(dataScheduleLiveContent.getMenuMainImage(), aodPlayerProgramImageView);
                    } else if (!globalApplication.getConfigMap().get("app_default_full_img").equalsIgnoreCase("")) {
                        viewImageLoader.DisplayImage(globalApplication.getConfigMap().get("app_default_full_img"), aodPlayerProgramImageView);
                    } else {
                        aodPlayerProgramImageView.setVisibility(View.GONE);
                    }
                }

                aodPlayerProgramTextView.setText(String.format("%s", dataScheduleLiveContent.getMenuName()));

                // content
                aodPlayerContentTextView.setVisibility(View.VISIBLE);
                aodPlayerContentTextView.setText(String.format("%s", dataScheduleLiveContent.getContentTitle()));

                // subscribe image
                if (dataScheduleLiveContent.getSubscribeId().equalsIgnoreCase("")) {
                    // not subscribed
                    aodPlayerSubscribeImageView.setImageResource(R.mipmap.aod_player_subscribe);
                } else {
                    // subscribed
                    aodPlayerSubscribeImageView.setImageResource(R.mipmap.aod_player_subscribe_cancel);
                }

                // favorite icon, show favorite count
                aodPlayerCommunityFavoriteTextView.setText(Utility.stringToNumFormat(dataScheduleLiveContent.getContentFavorite()));

                // favorite state from database
                DBOpenHelper dbOpenHelper = DBOpenHelper.getInstance(getApplicationContext());
                aodFavoriteState = dbOpenHelper.queryExistGood(aodProgramId, aodContentId);

                if (aodFavoriteState.equalsIgnoreCase("1")) {

                    // favorite full image
                    aodPlayerCommunityFavoriteImageView.setImageResource(R.mipmap.aod_player_community_favorite_full);
                    aodPlayerCommunityFavoriteTextView.setTextColor(Color.parseColor("#ff0000"));

                } else {

                    // favorite image
                    aodPlayerCommunityFavoriteImageView.setImageResource(R.mipmap.aod_player_community_favorite);
                    aodPlayerCommunityFavoriteTextView.setTextColor(originalTextColor);

                }


                // reply show count
                aodPlayerCommunityReplyTextView.setText(Utility.stringToNumFormat(dataScheduleLiveContent.getMenuReply()));

                // community bar show hide
                setReplAfterAodPlayerShowHideAnimation(dataScheduleLiveContent.getMenuBoardComment(), "SHOW");


                // mini player, Program Image
                if (!dataScheduleLiveContent.getContentImage().equalsIgnoreCase("")) {
                    viewImageLoader.DisplayImage(dataScheduleLiveContent.getContentImage(), miniPlayerAodProgramImageView);

                } else {
                    // next check alternative menu image
                    if (!dataScheduleLiveContent.getMenuMainImage().equalsIgnoreCase("")) {
                        viewImageLoader.DisplayImage(dataScheduleLiveContent.getMenuMainImage(), miniPlayerAodProgramImageView);
                    } else if (!globalApplication.getConfigMap().get("app_default_full_img").equalsIgnoreCase("")) {
                        viewImageLoader.DisplayImage(globalApplication.getConfigMap().get("app_default_full_img"), miniPlayerAodProgramImageView);
                    } else {
                        miniPlayerAodProgramImageView.setVisibility(View.GONE);
                    }
                }

                // display mini play
                miniPlayerAodDescriptionTextView.setText(String.format("[%s] %s", dataScheduleLiveContent.getMenuName(), dataScheduleLiveContent.getContentTitle()));

                // play url hit
                library.playHit(aodProgramId, aodContentId, requestJson);


                isRequestLoading = false;

            }
        });

    }
    /**
     * Loads an on-demand program or content. When the service was playing another type, the time
     * labels and the normal control images come back. For LIST starts it computes aodStartMode,
     * chooses ALL or ONE play mode and asks the service to load. Other sources either reload or
     * refresh the player from cached program and content data. The content change listener
     * registered at the end shows the result and clears isRequestLoading.
     */
    public void requestAodContent(final String aodServiceType,final String aodStartType,String aodPlayerType,final String programId,final String contentId) {

        if ( aodPlayerScheduleImageView.getVisibility() == View.VISIBLE) {
            aodPlayerScheduleImageView.setVisibility(View.GONE);
        }

        if ( aodPlayerAodHomeListImageView.getVisibility() == View.GONE ) {
            aodPlayerAodHomeListImageView.setVisibility(View.VISIBLE);
        }



        // Coming from live or schedule live restores the time labels, the enabled control images
        // and a 00:00 mini duration.
        if ( globalApplication.aodService.getAodServiceType().equalsIgnoreCase(aodServiceType) != true ) {
            aodPlayerCurrentPositionTextView.setVisibility(View.VISIBLE);
            aodPlayerDurationTextView.setVisibility(View.VISIBLE);

            aodPlayerAllImageView.setImageResource(R.mipmap.aod_all);
            aodPlayerBeforeImageView.setImageResource(R.mipmap.aod_previous);
            aodPlayerNextImageView.setImageResource(R.mipmap.aod_next);
            aodPlayerRandonImageView.setImageResource(R.mipmap.aod_random);

            if ( miniPlayerAodCurrentPositionTextView.getVisibility() == View.GONE ) {
                miniPlayerAodCurrentPositionTextView.setVisibility(View.VISIBLE);
            }

            miniPlayerAodDurationTextView.setText("00:00");
        }

        if ( aodStartType.equalsIgnoreCase("LIST") ) {
            // With no change pending, the same program, content and service type give SAME_START
            // and keep the flag false, and anything else gives OTHER_START and marks a change as
            // pending. When a change is already pending, only the mode is recomputed.
            if (!isRequestAodContentListFromJson) {
                if (programId.equalsIgnoreCase(aodProgramId) && contentId.equalsIgnoreCase(aodContentId) && globalApplication.aodService.getAodServiceType().equalsIgnoreCase(aodServiceType) == true) {
                    aodStartMode = "SAME_START";
                    isRequestAodContentListFromJson = false;
                } else {
                    aodStartMode = "OTHER_START";//다른 오디오 시작
                    isRequestAodContentListFromJson = true;
                }

            } else {
                if (programId.equalsIgnoreCase(aodProgramId) && contentId.equalsIgnoreCase(aodContentId) && globalApplication.aodService.getAodServiceType().equalsIgnoreCase(aodServiceType) == true) {
                    aodStartMode = "SAME_START";//동일한 오디오 시작
                } else {
                    aodStartMode = "OTHER_START";//다른 오디오 시작
                }
            }


            //PlayerMode ALL or ONE

            if (aodPlayerType.equalsIgnoreCase("")) {

                // An unspecified player mode becomes ALL for a whole program (empty content id)
                // and ONE for a single content.
                if (contentId.equalsIgnoreCase("")) {
                    aodPlayerType = "ALL";
                } else {
                    aodPlayerType = "ONE";
                }

            }

            // Only ALL selects ALL play; any other value, RANDOM included, sets ONE, and the
            // random image always shows as off here.
            if (aodPlayerType.equalsIgnoreCase("ALL")) {
                aodPlayerAllImageView.setImageResource(R.mipmap.aod_all_enable);
                aodPlayerRandonImageView.setImageResource(R.mipmap.aod_random);
                globalApplication.aodService.setPlayerMode("ALL");

            } else {
                aodPlayerAllImageView.setImageResource(R.mipmap.aod_all);
                aodPlayerRandonImageView.setImageResource(R.mipmap.aod_random);
                globalApplication.aodService.setPlayerMode("ONE");
            }

            // While a change is pending, the reply controls are set now only for SAME_START, and
            // the image cache is cleared so the new images load. Otherwise the reply controls and
            // the banner are refreshed right away.
            if (isRequestAodContentListFromJson) {

                globalApplication.aodService.initAodContentWithRequest(programId, contentId, "", aodServiceType, aodStartType, aodStartMode);

                if (aodStartMode.equalsIgnoreCase("SAME_START")) { ///////  동일 시작이면
                    //후기 보여준다.
                    setReplAfterAodPlayerShowHideAnimation(globalApplication.getDataAodProgram().getProgramBoardComment(), "SHOW");
                }

                viewImageLoader.clearCache();


            } else {
                globalApplication.aodService.initAodContentWithRequest(programId, contentId, "", aodServiceType, aodStartType, aodStartMode);
                //후기 보여준다.
                setReplAfterAodPlayerShowHideAnimation(globalApplication.getDataAodProgram().getProgramBoardComment(), "SHOW");

                //배너
                showHideAodPlayerBanner(canAodPlayerBannerShow);

            }
        } else {

            // Outside LIST, a pending change for the program shown in the page is reloaded;
            // otherwise the player is refreshed from cached data, finding the content by the
            // position of aodContentId in the content id list.
            if ( isRequestAodContentListFromJson && webPageMenId.equalsIgnoreCase(aodProgramId) ) {
                globalApplication.aodService.initAodContentWithRequest(programId, contentId, "", aodServiceType, aodStartType, aodStartMode);
                viewImageLoader.clearCache();

            } else {
                DataAodProgram dataAodProgram = globalApplication.getDataAodProgram();
                //offline     구독 상태
                if ( dataAodProgram.getProgramSubscribeId().equalsIgnoreCase("") ) {
                    aodPlayerSubscribeImageView.setImageResource(R.mipmap.aod_player_subscribe);
                } else {
                    aodPlayerSubscribeImageView.setImageResource(R.mipmap.aod_player_subscribe_cancel);
                }
                int contentIndex = globalApplication.getAodContentIdArrayList().indexOf(aodContentId);
                DataAodContentList dataAodContentList = globalApplication.getAodContentArrayList().get(contentIndex);

                //offline    콘텐츠 좋아요
                aodPlayerCommunityFavoriteTextView.setText(Utility.stringToNumFormat(dataAodContentList.getContentFavorite()));

                //offline	콘텐츠 의견수
                aodPlayerCommunityReplyTextView.setText(Utility.stringToNumFormat(dataAodProgram.getProgramReply()));
                //후기 보여준다.

                setReplAfterAodPlayerShowHideAnimation(dataAodProgram.getProgramBoardComment(), "SHOW");
                //배너
                showHideAodPlayerBanner( canAodPlayerBannerShow);

            }
        }


        //Aod 컨텐츠 변경되었을 때 메시지를 받기 위한 Listener
        globalApplication.aodService.setOnAodServiceAodContentChangeListener(new AodService.OnAodServiceAodContentChangeListener() {
            @Override
            public void aodContentChange(String message, int contentIndex) {
                // OK shows the content at contentIndex, takes the program id passed to
                // requestAodContent and that content's id, refreshes the banner and clears the
                // pending flag. NODATA pauses playback, resets both play buttons and shows the
                // AOD_CONTENT_NO_DATA dialog, whose positive button hides the player and mini bar.
                // NOMENU changes nothing.
                if ( message.equalsIgnoreCase("OK") ) {
                    DataAodProgram dataAodProgram = globalApplication.getDataAodProgram();
                    DataAodContentList dataAodContentList = globalApplication.getAodContentArrayList().get(contentIndex);
                    showAodPlayerContent(contentIndex);

                    //offline		aod 프로그램 아이디 추출
                    aodProgramId = programId;
                    //offline		aod 콘텐츠 아이디 추출
                    aodContentId = dataAodContentList.getContentId();

                    //배너
                    showHideAodPlayerBanner(canAodPlayerBannerShow);

                    isRequestAodContentListFromJson = false;


                } else if ( message.equalsIgnoreCase("NOMENU") ) {

                } else if ( message.equalsIgnoreCase("NODATA") ) {

                    miniPlayerAodPlayPauseImageView.setVisibility(View.VISIBLE);
                    miniPlayerAodPlayPauseProgressBar.setVisibility(View.INVISIBLE);
                    miniPlayerAodPlayPauseImageView.setImageResource(R.mipmap.aod_mini_play);

                    aodPlayerPlayPauseImageView.setVisibility(View.VISIBLE);
                    aodPlayerPlayPauseProgressBar.setVisibility(View.INVISIBLE);
                    aodPlayerPlayPauseImageView.setImageResource(R.mipmap.aod_play);


                    globalApplication.aodService.setMediaPlayerPause();
                    globalApplication.aodService.setMediaPlayerLastStatus("PAUSING");
                    globalApplication.aodService.setMediaPlayerPreviousStatus("PAUSING");


                    if ( aodPlayerPlayPauseProgressBar.getVisibility() == View.VISIBLE ) {
                        aodPlayerPlayPauseProgressBar.setVisibility(View.GONE);

                    }


                    alertDialogFragment = AlertDialogFragment.getInstance("AOD_CONTENT_NO_DATA", null, "");
                    alertDialogFragment.setCancelable(false);
                    alertDialogFragment.show(getSupportFragmentManager(), "AOD_CONTENT_NO_DATA");

                }

                // Cleared for every message so the buttons guarded by it respond again.
                isRequestLoading = false;
            }
        });


    }



    /**
     * Fills the full player and the mini player from the program and the content at contentIndex.
     * Previous is disabled on the first content and next on the last, through aodPreviousImage and
     * aodNextImage. Images fall back from content image to program main image to the default
     * image, and otherwise the view is hidden. Favorite state is read from the database using the
     * aodProgramId and aodContentId fields as they stand at the time of the call.
     */
    public void showAodPlayerContent(int contentIndex) {
        final DataAodProgram dataAodProgram = globalApplication.getDataAodProgram();
        final DataAodContentList dataAodContentList = globalApplication.getAodContentArrayList().get(contentIndex);

        if ( dataAodContentList.getIsFirstContent().equalsIgnoreCase("Y") ) {
            aodPreviousImage = -1;

        } else {
            aodPreviousImage = 1;

        }


        if ( aodPreviousImage >= 0 ) {
            aodPlayerBeforeImageView.setImageResource(R.mipmap.aod_previous);

        } else {
            aodPlayerBeforeImageView.setImageResource(R.mipmap.aod_previous_disable);

        }


        if ( dataAodContentList.getIsLastContent().equalsIgnoreCase("Y") ) {
            aodNextImage = -1;

        } else {
            aodNextImage = 1;

        }


        if ( aodNextImage >= 0 ) {
            aodPlayerNextImageView.setImageResource(R.mipmap.aod_next);

        } else {
            aodPlayerNextImageView.setImageResource(R.mipmap.aod_next_disable);

        }


        aodPlayerProgramImageView.setVisibility(View.VISIBLE);
        if ( dataAodContentList.getContentImage().equalsIgnoreCase("") != true ) {
            viewImageLoader.DisplayImage(dataAodContentList.getContentImage(), aodPlayerProgramImageView);

        } else if ( dataAodProgram.getProgramMainImage().equalsIgnoreCase("") != true ) {
            viewImageLoader.DisplayImage(dataAodProgram.getProgramMainImage(), aodPlayerProgramImageView);

        } else if ( globalApplication.getConfigMap().get("app_default_full_img").equalsIgnoreCase("") != true ) {
            viewImageLoader.DisplayImage(globalApplication.getConfigMap().get("app_default_full_img"), aodPlayerProgramImageView);

        } else {
            aodPlayerProgramImageView.setVisibility(View.GONE);

        }



        //offline	프로그램 타이틀
        aodPlayerProgramTextView.setText(String.format("%s",dataAodProgram.getProgramTitle()));

        //offline	콘텐츠 타이틀
        aodPlayerContentTextView.setVisibility(View.VISIBLE);
        aodPlayerContentTextView.setText(String.format("%s",dataAodContentList.getContentTitle()));

        //offline    구독 상태
        if ( dataAodProgram.getProgramSubscribeId().equalsIgnoreCase("") ) {
            aodPlayerSubscribeImageView.setImageResource(R.mipmap.aod_player_subscribe);
        } else {
            aodPlayerSubscribeImageView.setImageResource(R.mipmap.aod_player_subscribe_cancel);
        }

        //offline    콘텐츠 좋아요
        aodPlayerCommunityFavoriteTextView.setText(Utility.stringToNumFormat(dataAodContentList.getContentFavorite()));

        aodFavoriteState = DBOpenHelper.getInstance(getApplicationContext()).queryExistGood(aodProgramId, aodContentId);
        if ( aodFavoriteState.equalsIgnoreCase("1") ) {
            aodPlayerCommunityFavoriteImageView.setImageResource(R.mipmap.aod_player_community_favorite_full);
            aodPlayerCommunityFavoriteTextView.setTextColor(Color.parseColor("#ff0000"));

        } else {
            aodPlayerCommunityFavoriteImageView.setImageResource(R.mipmap.aod_player_community_favorite);
            aodPlayerCommunityFavoriteTextView.setTextColor(originalTextColor);
        }

        //offline	콘텐츠 의견수
        aodPlayerCommunityReplyTextView.setText(Utility.stringToNumFormat(dataAodProgram.getProgramReply()));

        //offline   후기
        setReplAfterAodPlayerShowHideAnimation(dataAodProgram.getProgramBoardComment(), "SHOW");

        //////*****************미니************************************************************/////////////////////
        if ( dataAodContentList.getContentImage().equalsIgnoreCase("") != true ) {
            viewImageLoader.DisplayImage(dataAodContentList.getContentImage(), miniPlayerAodProgramImageView);

        } else if ( dataAodProgram.getProgramMainImage().equalsIgnoreCase("") != true ) {
            viewImageLoader.DisplayImage(dataAodProgram.getProgramMainImage(), miniPlayerAodProgramImageView);

        } else if ( globalApplication.getConfigMap().get("app_default_full_img").equalsIgnoreCase("") != true ) {
            viewImageLoader.DisplayImage(globalApplication.getConfigMap().get("app_default_full_img"), miniPlayerAodProgramImageView);

        } else {
            miniPlayerAodProgramImageView.setVisibility(View.GONE);

        }

        //offline    콘텐츠 제목  //offline	프로그램 제목
        miniPlayerAodDescriptionTextView.setText(String.format("[%s] %s",dataAodProgram.getProgramTitle(),dataAodContentList.getContentTitle()));

    }
    //############################################# Permission 초기화 End ################################################

    public void showAodPlayer(final String aodServiceType, String fromWhere, final String playerMode, final String programId, final String contentId, boolean isCheckPermission) { //playerMode : ONE, ALL, RANDOM
        // Stores the arguments so the permission handlers can call this again with
        // isCheckPermission false. When the permission check returns false, the player is not
        // shown now. Otherwise the banner fit is kept for the same service type and cleared for a
        // new one, the overlay is shown, and the request method for aod, scheduleLive or, for any
        // other type, live is called. Service callbacks and control listeners are registered again
        // on every call.
        permissionAodServiceType = aodServiceType;
        permissionFromWhere = fromWhere;
        permissionPlayerMode = playerMode;
        permissionProgramId = programId;
        permissionContentId = contentId;
        boolean permissionOk = true;
        if(isCheckPermission) {
            permissionOk = customizedPermissionWithAlertDialog("READ_PHONE_STATE");
        }
        if(permissionOk) {
            isPreparedAodPlayerBanner = true;
            if (canAodPlayerBannerShow.equalsIgnoreCase("") || previousAodType.equalsIgnoreCase(aodServiceType)) {
                previousAodType = aodServiceType;
            } else {
                canAodPlayerBannerShow = "";
                previousAodType = aodServiceType;
            }
            showHideAodPlayer("SHOW", programId);
            // A media player is created only when the service has none yet.
            if (globalApplication.aodService.getMediaPlayer() == null) {
                globalApplication.aodService.initPlayer();
            }
            // Any type other than aod and scheduleLive, such as aodLive, takes the live path.
            if (aodServiceType.equalsIgnoreCase("aod")) {
                requestAodContent(aodServiceType, fromWhere, playerMode, programId, contentId);
            } else if (aodServiceType.equalsIgnoreCase("scheduleLive")) {
                requestScheduleLive(aodServiceType, fromWhere, programId);
            } else { //aodServiceType.equalsIgnoreCase("live")
                requestAodLive(aodServiceType, fromWhere, programId);
            }
            // Durations come in milliseconds. The bars use the raw value as their maximum and the
            // labels show seconds, so 185000 becomes 185 seconds. Live types are ignored because
            // their bars stay at 100.
            globalApplication.aodService.setOnAodServiceGetDurationListener(new AodService.OnAodServiceGetDurationListener() {
                @Override
                public void getDuration(int totalTime) {
                    if(globalApplication.aodService.getAodServiceType().equalsIgnoreCase("aod")) {
                        aodPlayerDurationTextView.setText(utility.convertTimeFormat(totalTime / 1000));
                        aodPlayerSeekBar.setMax(totalTime);
                        miniPlayerAodDurationTextView.setText(utility.convertTimeFormat(totalTime / 1000));
                        miniPlayerAodProgressBar.setMax(totalTime);
                    }
                }
            });
            // Position updates refresh both time labels, in seconds, for every service type.
            globalApplication.aodService.setOnAodServiceGetCurrentPositionListener(new AodService.OnAodServiceGetCurrentPositionListener() {
                @Override
                public void getCurrentPosition(int currentTime) {
                    aodPlayerCurrentPositionTextView.setText(utility.convertTimeFormat(currentTime / 1000));
                    miniPlayerAodCurrentPositionTextView.setText(utility.convertTimeFormat(currentTime / 1000));
                }
            });
            // Bar progress follows the service only for on-demand audio.
            globalApplication.aodService.setOnAodServiceSetSeekBarProgressListener(new AodService.OnAodServiceSetSeekBarProgressListener() {
                @Override
                public void setSeekBarProgress(int currentTime) {
                    if(globalApplication.aodService.getAodServiceType().equalsIgnoreCase("aod")) {
                        aodPlayerSeekBar.setProgress(currentTime);
                        miniPlayerAodProgressBar.setProgress(currentTime);
                    }
                }
            });
            // PLAYING shows pause icons and PAUSING shows play icons; any other status hides the
            // buttons behind spinners in both players.
            globalApplication.aodService.setOnAodServicePlayStatusImageChangeListener(new AodService.OnAodServicePlayStatusImageChangeListener() {
                @Override
                public void playStatusImageChange(String playStatus) {
                    if (playStatus.equalsIgnoreCase("PLAYING")) {
                        aodPlayerPlayPauseImageView.setVisibility(View.VISIBLE);
                        aodPlayerPlayPauseProgressBar.setVisibility(View.INVISIBLE);
                        aodPlayerPlayPauseImageView.setImageResource(R.mipmap.aod_pause);
                        miniPlayerAodPlayPauseImageView.setVisibility(View.VISIBLE);
                        miniPlayerAodPlayPauseProgressBar.setVisibility(View.INVISIBLE);
                        miniPlayerAodPlayPauseImageView.setImageResource(R.mipmap.aod_mini_pause);
                    } else if (playStatus.equalsIgnoreCase("PAUSING")) {
                        aodPlayerPlayPauseImageView.setVisibility(View.VISIBLE);
                        aodPlayerPlayPauseProgressBar.setVisibility(View.INVISIBLE);
                        aodPlayerPlayPauseImageView.setImageResource(R.mipmap.aod_play);
                        miniPlayerAodPlayPauseImageView.setVisibility(View.VISIBLE);
                        miniPlayerAodPlayPauseProgressBar.setVisibility(View.INVISIBLE);
                        miniPlayerAodPlayPauseImageView.setImageResource(R.mipmap.aod_mini_play);
                    } else {
                        aodPlayerPlayPauseImageView.setVisibility(View.INVISIBLE);
                        aodPlayerPlayPauseProgressBar.setVisibility(View.VISIBLE);
                        miniPlayerAodPlayPauseImageView.setVisibility(View.INVISIBLE);
                        miniPlayerAodPlayPauseProgressBar.setVisibility(View.VISIBLE);
                    }
                }
            });
            aodPlayerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                // Progress is in milliseconds, so dragging to 90500 shows 90 seconds in both
                // labels.
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    int currentTime = progress / 1000;
                    aodPlayerCurrentPositionTextView.setText(utility.convertTimeFormat(currentTime));
                    miniPlayerAodCurrentPositionTextView.setText(utility.convertTimeFormat(currentTime));
                }

                // Clears the service's isSeekBarProgress flag while the thumb is held;
                // onStopTrackingTouch sets it true again on the on-demand path.
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    globalApplication.aodService.isSeekBarProgress = false;
                }

                // On-demand only. With no audio address, both bars go back to 0. Releasing at
                // exactly the duration rewinds to 0, pauses, calls setReleaseCpuWifiLock and marks
                // SEEKBAR_COMPLETED; if the player was playing in ALL or RANDOM mode and the
                // previous status was PLAYING, the start broker is called. Any other position
                // seeks there and moves the mini bar too. Live types snap both bars back to 100.
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if(globalApplication.aodService.getAodServiceType().equalsIgnoreCase("aod")) {
                        if(globalApplication.aodService.aodUrl == null || globalApplication.aodService.aodUrl.equalsIgnoreCase("")) {
                            seekBar.setProgress(0);
                            miniPlayerAodProgressBar.setProgress(0);
                        } else {
                            if (globalApplication.aodService.getMediaPlayerLastStatus().equalsIgnoreCase("PLAYING")) {
                                if (globalApplication.aodService.getDuration() == seekBar.getProgress()) { //현재 위치가 맨 끝으로 이동했을때 음악 자동중지
                                    seekBar.setProgress(0);
                                    miniPlayerAodProgressBar.setProgress(0);

                                    globalApplication.aodService.setMediaPlayerSeekTo(0);
                                    globalApplication.aodService.setMediaPlayerPause();

                                    aodPlayerPlayPauseImageView.setVisibility(View.VISIBLE);
                                    aodPlayerPlayPauseProgressBar.setVisibility(View.INVISIBLE);
                                    aodPlayerPlayPauseImageView.setImageResource(R.mipmap.aod_play);

                                    globalApplication.aodService.isSeekBarProgress = true;
                                    globalApplication.aodService.setReleaseCpuWifiLock();
                                    globalApplication.aodService.setMediaPlayerLastStatus("SEEKBAR_COMPLETED");

                                    //일반모드 또는 랜덤모드가 켜져있다면 음악 자동 시작
                                    if ((globalApplication.aodService.getPlayerMode().equalsIgnoreCase("ALL") || globalApplication.aodService.getPlayerMode().equalsIgnoreCase("RANDOM"))
                                            && globalApplication.aodService.getMediaPlayerPreviousStatus().equalsIgnoreCase("PLAYING")) {
                                        globalApplication.aodService.setMediaPlayerStartBroker();
                                    }
                                } else { //음악이 진행되고 있을때
                                    globalApplication.aodService.setMediaPlayerSeekTo(seekBar.getProgress());
                                    miniPlayerAodProgressBar.setProgress(seekBar.getProgress());
                                }
                            } else {
                                if (globalApplication.aodService.getDuration() == seekBar.getProgress()) { //현재 위치가 맨 끝으로 이동했을때 음악 자동중지
                                    seekBar.setProgress(0);
                                    miniPlayerAodProgressBar.setProgress(0);

                                    globalApplication.aodService.setMediaPlayerSeekTo(0);
                                    globalApplication.aodService.setMediaPlayerPause();

                                    aodPlayerPlayPauseImageView.setVisibility(View.VISIBLE);
                                    aodPlayerPlayPauseProgressBar.setVisibility(View.INVISIBLE);
                                    aodPlayerPlayPauseImageView.setImageResource(R.mipmap.aod_play);

                                    globalApplication.aodService.isSeekBarProgress = true;
                                    globalApplication.aodService.setReleaseCpuWifiLock();
                                    globalApplication.aodService.setMediaPlayerLastStatus("SEEKBAR_COMPLETED");
                                } else { //음악이 재생 중이 아닐때
                                    globalApplication.aodService.setMediaPlayerSeekTo(seekBar.getProgress());
                                    miniPlayerAodProgressBar.setProgress(seekBar.getProgress());
                                }
                            }
                        }
                        globalApplication.aodService.isSeekBarProgress = true;
                    } else { //code : live || scheduleLive 실시간인 경우이다. Seekbar를 항상 맨 끝으로 고정시킨다.
                        aodPlayerSeekBar.setProgress(100);
                        miniPlayerAodProgressBar.setProgress(100);
                    }
                }
            });
            // The all and random buttons act only for on-demand audio. Each toggles its own mode
            // against ONE, and turning one on shows the other as off.
            aodPlayerAllImageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (globalApplication.aodService.aodServiceType.equalsIgnoreCase("aod")) {
                            if (!globalApplication.aodService.getPlayerMode().equalsIgnoreCase("ALL")) {
                                aodPlayerAllImageView.setImageResource(R.mipmap.aod_all_enable);
                                aodPlayerRandonImageView.setImageResource(R.mipmap.aod_random);
                                globalApplication.aodService.setPlayerMode("ALL");
                            } else {
                                aodPlayerAllImageView.setImageResource(R.mipmap.aod_all);
                                aodPlayerRandonImageView.setImageResource(R.mipmap.aod_random);
                                globalApplication.aodService.setPlayerMode("ONE");
                            }
                        }
                    }
                    return true;
                }
            });
            aodPlayerBeforeImageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A disabled previous button returns false so the touch is not consumed; an
                    // enabled one calls setBeforeAod with the current ids unless the service is
                    // BUFFERING.
                    if (aodPreviousImage >= 0) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {

                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (!globalApplication.aodService.getMediaPlayerLastStatus().equalsIgnoreCase("BUFFERING")) {
                                //사용자가 BUFFERING 중에 눌렀을때 진행되지 않도록 한다.
                                globalApplication.aodService.setBeforeAod(aodProgramId, aodContentId);
                            }
                        }
                        return true;
                    }
                    return false;
                }
            });
            // On UP, PLAYING pauses and sets both statuses to PAUSING, and anything else starts
            // playback; the buttons of both players change together.
            aodPlayerPlayPauseImageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        globalApplication.aodService.getMediaPlayerLastStatus().equalsIgnoreCase("PLAYING");
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (globalApplication.aodService.getMediaPlayerLastStatus().equalsIgnoreCase("PLAYING")) { //음악을 중지해야 하는 상태
                            globalApplication.aodService.setMediaPlayerPause();

                            aodPlayerPlayPauseImageView.setVisibility(View.VISIBLE);
                            aodPlayerPlayPauseProgressBar.setVisibility(View.INVISIBLE);
                            aodPlayerPlayPauseImageView.setImageResource(R.mipmap.aod_play);

                            miniPlayerAodPlayPauseImageView.setVisibility(View.VISIBLE);
                            miniPlayerAodPlayPauseProgressBar.setVisibility(View.INVISIBLE);
                            miniPlayerAodPlayPauseImageView.setImageResource(R.mipmap.aod_mini_play);

                            globalApplication.aodService.setMediaPlayerLastStatus("PAUSING");
                            globalApplication.aodService.setMediaPlayerPreviousStatus("PAUSING");
                        } else { //음악을 재생해야 하는 상태
                            globalApplication.aodService.setMediaPlayerStart();

                            aodPlayerPlayPauseImageView.setVisibility(View.VISIBLE);
                            aodPlayerPlayPauseProgressBar.setVisibility(View.INVISIBLE);
                            aodPlayerPlayPauseImageView.setImageResource(R.mipmap.aod_pause);

                            miniPlayerAodPlayPauseImageView.setVisibility(View.VISIBLE);
                            miniPlayerAodPlayPauseProgressBar.setVisibility(View.INVISIBLE);
                            miniPlayerAodPlayPauseImageView.setImageResource(R.mipmap.aod_mini_pause);
                        }
                    }
                    return true;
                }
            });
            aodPlayerNextImageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Same rule as the previous button: a disabled next returns false, and an
                    // enabled one is ignored while the service is buffering.
                    if (aodNextImage >= 0) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {

                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (!globalApplication.aodService.getMediaPlayerLastStatus().equalsIgnoreCase("BUFFERING")) {
                                //사용자가 BUFFERING 중에 눌렀을때 진행되지 않도록 한다.
                                globalApplication.aodService.setNextAod(aodProgramId, aodContentId);
                            }
                        }
                        return true;
                    }
                    return false;
                }
            });
            aodPlayerRandonImageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (globalApplication.aodService.aodServiceType.equalsIgnoreCase("aod")) {
                            if (!globalApplication.aodService.getPlayerMode().equalsIgnoreCase("RANDOM")) {
                                aodPlayerAllImageView.setImageResource(R.mipmap.aod_all);
                                aodPlayerRandonImageView.setImageResource(R.mipmap.aod_random_enable);
                                globalApplication.aodService.setPlayerMode("RANDOM");
                            } else {
                                aodPlayerAllImageView.setImageResource(R.mipmap.aod_all);
                                aodPlayerRandonImageView.setImageResource(R.mipmap.aod_random);
                                globalApplication.aodService.setPlayerMode("ONE");
                            }
                        }
                    }
                    return true;
                }
            });
        }
    }

    /**
     * SHOW makes the overlay visible, slides it up, and then locks the left drawer closed so the
     * menu cannot be dragged over the player. HIDE sets it gone, plays the slide-down, and then
     * unlocks the left drawer and applies the reply lock from menuReplyFlag. The banner timer is
     * stopped at once, not after the animation.
     */
    public void showHideAodPlayer(final String showOrHide, String programId) {
        if(showOrHide.equalsIgnoreCase("SHOW")) {
            aodPlayerRelativeLayout.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.activity_show_down_to_up);
            aodPlayerRelativeLayout.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    rootDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);
                }
                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            aodPlayerRelativeLayout.setVisibility(View.GONE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.activity_hide_up_to_down);
            aodPlayerRelativeLayout.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    rootDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);
                    setReplAfterAodPlayerShowHideAnimation(menuReplyFlag, "HIDE");
                }
                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            //AOD 플레이어 배너 타이머 해제
            cancelAodPlayerBannerTimerTask();
            releaseTimer();
        }
    }
    //############################# 함수 정의 End #############################

    public void showHideAodPlayerBanner(String type) {
        // Runs the weekly banner cache check only while a banner rebuild is pending.
        if (isPreparedAodPlayerBanner) {
            clearCacheAodPlayerBanner();
        }

        // An empty fit result means measure again. The banner height comes from the device width
        // at 720 by 134, and the measurement is posted to the handler so it runs after the pending
        // layout pass.
        if (type.equalsIgnoreCase("")) {
            // width 720, height 134 비율 반영
            aodPlayerBannerImageViewHeight = utility.getHeightByPercentage(720, 134, utility.getDeviceWidth(this));

            handler.post(new Runnable() {
                @Override
                public void run() {
                    int communityLocation[] = new int[2];
                    int seekBarDurationLocation[] = new int[2];

                    aodPlayerCommunityRelativeLayout.getLocationOnScreen(communityLocation);
                    aodPlayerSeekBarDurationRelativeLayout.getLocationOnScreen(seekBarDurationLocation);

                    // communityY is the on-screen bottom edge of the community bar.
                    int communityY = communityLocation[1] + utility.getViewSize(aodPlayerCommunityRelativeLayout)[1];

                    // seekBarDurationTop에서 community 하단 위치를 뺀 것.
                    int diffLayoutY = seekBarDurationLocation[1] - communityY;

                    // The banner fits when the gap is larger than its height plus 10 pixels above
                    // and below. With a 201-pixel banner the gap must exceed 221, so 230 fits and
                    // 215 does not. A fit sets the frame height and shows the banner area; when it
                    // does not fit, the area keeps its space but is made invisible.
                    if (diffLayoutY  > aodPlayerBannerImageViewHeight + 10 + 10) {
                        canAodPlayerBannerShow = "P";
                    } else {
                        canAodPlayerBannerShow = "N";
                    }

                    if (canAodPlayerBannerShow.equalsIgnoreCase("P")) {
                        canAodPlayerBannerShow = "Y";
                        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) aodPlayerBannerFrameLayout.getLayoutParams();
                        param.height = aodPlayerBannerImageViewHeight;
                        aodPlayerBannerFrameLayout.setLayoutParams(param);

                        aodPlayerBannerRelativeLayout.setVisibility(View.VISIBLE);
                    } else if (canAodPlayerBannerShow.equalsIgnoreCase("N")) {
                        aodPlayerBannerRelativeLayout.setVisibility(View.INVISIBLE);
                    }

                    // Banner preparation runs inside the posted runnable so it sees the fresh fit
                    // result.
                    preparedAodPlayerBanner();
                }
            });
        } else {
            preparedAodPlayerBanner();
        }
    }

    /**
     * Rebuilds the shared valid banner list when the banner fits and a rebuild is pending. It
     * keeps banners that are in use and inside their date range, sorts them for view type 0,
     * starts downloads of missing image files and creates the web view for non-image banners. It
     * then starts the rotation timer or, with no banner, hides the image and destroys the web
     * view. The pending flag is cleared at the end.
     */
    public void preparedAodPlayerBanner() {
        if (canAodPlayerBannerShow.equalsIgnoreCase("Y") && isPreparedAodPlayerBanner) {
            aodPlayerBannerShowIdx = -1;

            DataAodPlayerBanner dataAodPlayerBanner = globalApplication.getDataAodPlayerBanner();
            ArrayList<DataAodPlayerBannerList> dataAodPlayerBannerArrayList = globalApplication.getDataAodPlayerBannerArrayList();
            ArrayList<DataAodPlayerBannerList> valideAodPlayerBannerArrayList = globalApplication.getValideAodPlayerBannerArrayList();

            valideAodPlayerBannerArrayList.clear();
            for(int i = 0; i < dataAodPlayerBannerArrayList.size(); i++) {
                boolean valideBetweenCheck = utility.validateBetweenDates(
                        dataAodPlayerBannerArrayList.get(i).getBanStartTime(),
                        dataAodPlayerBannerArrayList.get(i).getBanEndTime()
                );

                // A banner counts only if ban_use is 1 and validateBetweenDates accepts its start
                // and end times.
                if (dataAodPlayerBannerArrayList.get(i).getBanUse().equalsIgnoreCase("1") &&
                        valideBetweenCheck == true) {
                    valideAodPlayerBannerArrayList.add(dataAodPlayerBannerArrayList.get(i));
                }
            }

            // 배너 뷰순서
            // 0이면 뷰순서로 정렬
            if (dataAodPlayerBanner.getAodPlayerBanViewType().equalsIgnoreCase("0")) {
                // Sorting is skipped for one banner or none; any other view type keeps the server
                // order, and the timer then picks banners at random.
                if (valideAodPlayerBannerArrayList.size() > 1) {
                    Collections.sort(valideAodPlayerBannerArrayList, sortByBannerOrder);
                }
            }

            for (int i = 0; i < valideAodPlayerBannerArrayList.size(); i++) {
                // 배너 파일 다운로드
                if (valideAodPlayerBannerArrayList.get(i).getBanType().equalsIgnoreCase("image")) {

                    // With flag 0, images are stored as files named banIdx, two underscores and
                    // the original path with / replaced by _, so banIdx 1 and ban/a.png give
                    // 1__ban_a.png.
                    if (dataAodPlayerBanner.getAodPlayerBanFlag().equalsIgnoreCase("0")) {
                        File aodPlayerBannerImageFile = new File(
                                globalApplication.getDeviceConfigMap().get("filePathAodPlayerBanner"),
                                valideAodPlayerBannerArrayList.get(i).getBanIdx() + "__" + valideAodPlayerBannerArrayList.get(i).getBanImageOrigin().replace("/","_")
                        );

                        if (!aodPlayerBannerImageFile.exists()) {
                            if (!(valideAodPlayerBannerArrayList.get(i).getBanImageOrigin()).equals("")) {
                                // Before a download, files starting with the same banIdx prefix
                                // are deleted, so no older image for that slot remains.
                                utility.deleteSpecificWordContainFiles(
                                        globalApplication.getDeviceConfigMap().get("filePathAodPlayerBanner"),
                                        valideAodPlayerBannerArrayList.get(i).getBanIdx() + "__"
                                );

                                // 다운로드 시작
                                aodPlayerBannerImageDownloadingState[Integer.parseInt(valideAodPlayerBannerArrayList.get(i).getBanIdx())] = "DOWNLOADING_PROCESSING";
                                // The slot for banIdx is marked DOWNLOADING_PROCESSING first, and
                                // the timer shows nothing while any of the three slots is in that
                                // state. banIdx must parse to 0, 1 or 2 to index that array.
                                new ImageLoader(
                                        MainActivity.this,
                                        valideAodPlayerBannerArrayList.get(i).getBanIdx() + "__" + valideAodPlayerBannerArrayList.get(i).getBanImageOrigin().replace("/","_"),
                                        valideAodPlayerBannerArrayList.get(i).getBanImage(),
                                        globalApplication.getDeviceConfigMap().get("filePathAodPlayerBanner"),
                                        "AodPlayerBannerImage",
                                        Integer.parseInt(valideAodPlayerBannerArrayList.get(i).getBanIdx()),
                                        null
                                );
                            }
                        }
                    }
                } else {
                    // A single web view is created for the first non-image banner and reused after
                    // that; it is added hidden to the banner frame, with JavaScript and the wide
                    // viewport enabled.
                    if (webView == null) {
                        webView= new WebView(getApplicationContext() );
                        aodPlayerBannerFrameLayout.addView(webView);

                        webView.getSettings().setJavaScriptEnabled(true);
                        webView.setWebViewClient(new webViewClientCustomer());
                        webView.getSettings().setLoadWithOverviewMode(true);
                        webView.getSettings().setUseWideViewPort(true);
                        webView.setVerticalScrollBarEnabled(false);
                        webView.setHorizontalScrollBarEnabled(false);
                        webView.setBackgroundColor(Color.parseColor("#f3f3f3"));
                        webView.setVisibility(View.GONE);

                        // Move events are consumed so the banner page cannot scroll, while taps
                        // still reach it.
                        webView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                // Touch Ignore
                                if(motionEvent.getAction() == MotionEvent.ACTION_MOVE){
                                    return true;
                                }
                                return false;
                            }
                        });
                    }
                }
            }

            if (valideAodPlayerBannerArrayList.size() > 0) {
                // The timer ticks every second, starting at once; it is created only when none
                // exists, so repeated preparations do not stack timers.
                if (timer == null) {
                    // Timer 1 second
                    timer = new Timer();
                    aodPlayerBannerTimerTask = new AodPlayerBannerTimerTask();
                    timer.schedule(aodPlayerBannerTimerTask, 0, 1000);
                }
            } else {
                if (aodPlayerBannerImageView.getVisibility() == View.VISIBLE) {
                    aodPlayerBannerImageView.setVisibility(View.GONE);
                }

                if (webView != null) {
                    destroyWebView();
                }
            }

            isPreparedAodPlayerBanner = false;
        }
    }

    /**
     * Shows the banner at the given index of the valid list. Image banners hide the web view and
     * load either the stored file, decoded twice to sample it for a 720-pixel width, or, when the
     * flag is not 0, the remote image through the banner loader. html banners show the web view,
     * which preparedAodPlayerBanner must already have created, and load banHtml as an address when
     * it is not empty. Other types change nothing.
     */
    public void showAodPlayerBanner(int bannerShowIndex) {
        // 애니메이션 없음.
        DataAodPlayerBanner dataAodPlayerBanner = globalApplication.getDataAodPlayerBanner();
        ArrayList<DataAodPlayerBannerList> valideAodPlayerBannerArrayList = globalApplication.getValideAodPlayerBannerArrayList();

        if (valideAodPlayerBannerArrayList.get(bannerShowIndex).getBanType().equalsIgnoreCase("image")) {
            // ImageView 표시
            if (aodPlayerBannerImageView.getVisibility() == View.GONE) {
                aodPlayerBannerImageView.setVisibility(View.VISIBLE);
            }

            if (webView != null) {
                // webView gone
                if (webView.getVisibility() == View.VISIBLE) {
                    webView.setVisibility(View.GONE);
                }
            }

            if (dataAodPlayerBanner.getAodPlayerBanFlag().equalsIgnoreCase("0")) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;

                BitmapFactory.decodeFile(globalApplication.getDeviceConfigMap().get("filePathAodPlayerBanner")
                        + "/" + valideAodPlayerBannerArrayList.get(bannerShowIndex).getBanIdx()+ "__" + valideAodPlayerBannerArrayList.get(bannerShowIndex).getBanImageOrigin().replace("/","_")
                        , options);

                // Calculate inSampleSize
                options.inSampleSize = Utility.calculateInSampleSizeOnlyWidth(options, 720);

                // Decode bitmap with inSampleSize set
                options.inJustDecodeBounds = false;

                Bitmap bitmap = BitmapFactory.decodeFile(globalApplication.getDeviceConfigMap().get("filePathAodPlayerBanner")
                        + "/" + valideAodPlayerBannerArrayList.get(bannerShowIndex).getBanIdx()+ "__" + valideAodPlayerBannerArrayList.get(bannerShowIndex).getBanImageOrigin().replace("/","_")
                        , options);
                aodPlayerBannerImageView.setImageBitmap(bitmap);
            } else {
                aodPlaverBannerViewImageLoader.DisplayImage(valideAodPlayerBannerArrayList.get(bannerShowIndex).getBanImage(), aodPlayerBannerImageView);
            }
        } else if (valideAodPlayerBannerArrayList.get(bannerShowIndex).getBanType().equalsIgnoreCase("html")) {
            // WebView 표시
            if (webView.getVisibility() == View.GONE) {
                webView.setVisibility(View.VISIBLE);
            }

            if (aodPlayerBannerImageView.getVisibility() == View.VISIBLE) {
                aodPlayerBannerImageView.setVisibility(View.GONE);
            }

            if (!valideAodPlayerBannerArrayList.get(bannerShowIndex).getBanHtml().equalsIgnoreCase("")) {
                webView.loadUrl(valideAodPlayerBannerArrayList.get(bannerShowIndex).getBanHtml());
            }
        }
    }

    /**
     * Cancels the rotation task and drops the reference; a second call does nothing.
     */
    public void cancelAodPlayerBannerTimerTask() {
        if(aodPlayerBannerTimerTask != null) {
            aodPlayerBannerTimerTask.cancel();
            aodPlayerBannerTimerTask = null;
        }
    }

    /**
     * Stops the Timer thread and drops it, so the next preparation creates a new one.
     */
    public void releaseTimer() {
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Destroys and drops the banner web view; preparedAodPlayerBanner creates a new one when an
     * html banner appears again.
     */
    public void destroyWebView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    /**
     * The first run stores today's day string from Utility.getKoreaDay. After that, the banner
     * image cache is cleared and the date renewed once more than 7 days have passed, so 8 days
     * clears while exactly 7 does not.
     */
    public void clearCacheAodPlayerBanner() {
        String startDate = sharedPreferencesAodPlayerBannerCacheDeleteDate.getString("startDate", "");

        if (startDate.equalsIgnoreCase("")) {
            SharedPreferences.Editor editor = sharedPreferencesAodPlayerBannerCacheDeleteDate.edit();
            editor.putString("startDate", Utility.getKoreaDay());
            editor.apply();
        }

        long differenceDay = utility.getDifferenceBetweenDates(
                sharedPreferencesAodPlayerBannerCacheDeleteDate.getString("startDate", ""),
                Utility.getKoreaDay()
        );

        if (differenceDay > 7) {
            aodPlaverBannerViewImageLoader.clearCache();

            SharedPreferences.Editor editor = sharedPreferencesAodPlayerBannerCacheDeleteDate.edit();
            editor.putString("startDate", Utility.getKoreaDay());
            editor.apply();
        }
    }

    /**
     * AOD and VOD show the root with only their own row, and hiding plays a fade on the already
     * gone root. Any other player type, such as the empty string used after video results, only
     * shows or hides the root and leaves the rows as they are.
     */
    public void showHideMiniAodVodPlayer(String playerType, String showHideType) {
        if (playerType.equalsIgnoreCase("AOD")) {
            if (showHideType.equalsIgnoreCase("SHOW")) {
                miniPlayerRootFrameLayout.setVisibility(View.VISIBLE);
                miniPlayerAodLinearLayout.setVisibility(View.VISIBLE);
                miniPlayerVodLinearLayout.setVisibility(View.GONE);
            } else {
                miniPlayerRootFrameLayout.setVisibility(View.GONE);

                Animation animation = AnimationUtils.loadAnimation(this,R.anim.hide_with_alpha);
                miniPlayerRootFrameLayout.startAnimation(animation);
            }
        } else if (playerType.equalsIgnoreCase("VOD")) {
            if (showHideType.equalsIgnoreCase("SHOW")) {
                miniPlayerRootFrameLayout.setVisibility(View.VISIBLE);
                miniPlayerAodLinearLayout.setVisibility(View.GONE);
                miniPlayerVodLinearLayout.setVisibility(View.VISIBLE);
            } else {
                miniPlayerRootFrameLayout.setVisibility(View.GONE);

                Animation animation = AnimationUtils.loadAnimation(this,R.anim.hide_with_alpha);
                miniPlayerRootFrameLayout.startAnimation(animation);
            }
        } else {
            if (showHideType.equalsIgnoreCase("SHOW")) {
                miniPlayerRootFrameLayout.setVisibility(View.VISIBLE);
            } else {
                miniPlayerRootFrameLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * SHOW applies while the player is open: when comments are on in config (app_comment 1) and
     * the item allows them (canReply 1), the reply drawer is unlocked and the reply icon, write
     * box, separator and reply block are shown; otherwise the drawer is locked closed and those
     * controls are hidden. HIDE, used when leaving the player, applies the same lock rule and
     * hides the write box.
     */
    public void setReplAfterAodPlayerShowHideAnimation(String canReply, String type) {
        if (type.equalsIgnoreCase("SHOW")){
            if (globalApplication.getConfigMap().get("app_comment").equalsIgnoreCase("1") && canReply.equalsIgnoreCase("1")) {
                rootDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);
                topAodPlayerReplyImageView.setVisibility(View.VISIBLE);

                if (replyWriteRelativeLayout.getVisibility() != View.VISIBLE) {
                    replyWriteRelativeLayout.setVisibility(View.VISIBLE);
                }

                if (aodPlayerCommunitySeparate3ImageView.getVisibility() != View.VISIBLE) {
                    aodPlayerCommunitySeparate3ImageView.setVisibility(View.VISIBLE);
                }

                if (aodPlayerCommunityReplyRelativeLayout.getVisibility() != View.VISIBLE) {
                    aodPlayerCommunityReplyRelativeLayout.setVisibility(View.VISIBLE);
                }
            } else {
                rootDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
                topAodPlayerReplyImageView.setVisibility(View.GONE);
                aodPlayerCommunitySeparate3ImageView.setVisibility(View.GONE);
                aodPlayerCommunityReplyRelativeLayout.setVisibility(View.GONE);
            }
        } else {
            if (globalApplication.getConfigMap().get("app_comment").equalsIgnoreCase("1") && canReply.equalsIgnoreCase("1")) {
                rootDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);
                if (replyWriteRelativeLayout.getVisibility() == View.VISIBLE) {
                    replyWriteRelativeLayout.setVisibility(View.GONE);
                }
            } else {
                rootDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
            }
        }
    }

    /**
     * startService with START starts the service and any other action stops it; bindService with
     * START binds through serviceConnection and any other action unbinds.
     */
    public void aodService(String serviceType, String actionType) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(utility.getAppPackageName(), utility.getAppPackageName() + ".AodService"));

        if (serviceType.equalsIgnoreCase("startService")) {
            if (actionType.equalsIgnoreCase("START")) {
                // From Android O, starting a background service needs startForegroundService,
                // after which the service itself must call startForeground.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }
            } else {
                stopService(intent);
            }
        } else {
            if (actionType.equalsIgnoreCase("START")) {
                // BIND_AUTO_CREATE creates the service if needed; the binder arrives in
                // serviceConnection.onServiceConnected.
                bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            } else {
                unbindService(serviceConnection);
            }
        }
    }

    /**
     * Launches VodPlayerActivity for REQUEST_CODE_VOD_PLAYER with the values in a VOD_INFORMATION
     * bundle; onActivityResult reads the player's BUNDLE_DATA to set up the video mini bar.
     */
    public void startVodPlayerActivityWithAnimation(String vodType, String fromWhere, String playerMode, String vodProgramId, String vodContentId) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(utility.getAppPackageName(), utility.getAppPackageName() + ".VodPlayerActivity"));

        Bundle bundle = new Bundle();
        bundle.putString("vodType", vodType);
        bundle.putString("fromWhere", fromWhere);
        bundle.putString("playerMode", playerMode);
        bundle.putString("vodProgramId", vodProgramId);
        bundle.putString("vodContentId", vodContentId);
        intent.putExtra("VOD_INFORMATION", bundle);

        startActivityForResult(intent, REQUEST_CODE_VOD_PLAYER);
        overridePendingTransition(R.anim.activity_show_down_to_up, R.anim.activity_no_animation);
    }

    /**
     * Same as the plain video launch, for the horizontal and vertical types, under
     * VOD_HORIZONTAL_VERTICAL_INFORMATION and REQUEST_CODE_VOD_HORIZONTAL_VERTICAL_PLAYER.
     */
    public void startVodHorizontalVerticalPlayerActivityWithAnimation(String vodType, String fromWhere, String playerMode, String vodProgramId, String vodContentId) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(utility.getAppPackageName(), utility.getAppPackageName() + ".VodHorizontalVerticalPlayerActivity"));

        Bundle bundle = new Bundle();
        bundle.putString("vodType", vodType);
        bundle.putString("fromWhere", fromWhere);
        bundle.putString("playerMode", playerMode);
        bundle.putString("vodProgramId", vodProgramId);
        bundle.putString("vodContentId", vodContentId);
        intent.putExtra("VOD_HORIZONTAL_VERTICAL_INFORMATION", bundle);

        startActivityForResult(intent, REQUEST_CODE_VOD_HORIZONTAL_VERTICAL_PLAYER);
        overridePendingTransition(R.anim.activity_show_down_to_up, R.anim.activity_no_animation);
    }

    /**
     * Asks the system for the given permissions; the answer arrives in onRequestPermissionsResult.
     */
    private void requestPermissionArray(String[] permissionArray) {
        ActivityCompat.requestPermissions(this.activity, permissionArray, 1111);
    }

    /**
     * Launches VodHyperLinkPlayerActivity with the stream address, the sub-banner image, position
     * and size values, the banner address and inout flag, the title and the ids from the click
     * address. Its result may carry a programSbannerUrl to open on return.
     */
    public void startVodHyperLinkPlayerViewWithAnimation(String vodType, String vodUrl, String programSbannerImage, String programSbannerPosition, String programSbannerPositionWidth, String programSbannerPositionTop, String programSbannerUrl, String programSbannerInout, String contentTitle, String vodProgramId, String vodContentId) {
        Intent vodHyperLinkPlayerActivity = new Intent();
        vodHyperLinkPlayerActivity.setComponent(new ComponentName(utility.getAppPackageName(), utility.getAppPackageName() + ".VodHyperLinkPlayerActivity"));

        Bundle bundle = new Bundle();
        bundle.putString("vodType", vodType);
        bundle.putString("vodUrl", vodUrl);
        bundle.putString("programSbannerImage", programSbannerImage);
        bundle.putString("programSbannerPosition", programSbannerPosition);
        bundle.putString("programSbannerPositionWidth", programSbannerPositionWidth);
        bundle.putString("programSbannerPositionTop", programSbannerPositionTop);
        bundle.putString("programSbannerUrl", programSbannerUrl);
        bundle.putString("programSbannerInout", programSbannerInout);
        bundle.putString("contentTitle", contentTitle);
        bundle.putString("vodProgramId", vodProgramId);
        bundle.putString("vodContentId", vodContentId);
        vodHyperLinkPlayerActivity.putExtra("VOD_HYPER_LINK_HORIZONTAL_INFORMATION", bundle);

        startActivityForResult(vodHyperLinkPlayerActivity, REQUEST_CODE_VOD_HYPER_LINK_HORIZONTAL_PLAYER);
        overridePendingTransition(R.anim.activity_show_down_to_up, R.anim.activity_no_animation);
    }

    /**
     * Sends a program's subscription id to the latest left menu page and to every tab page;
     * callers pass an empty id when none is stored.
     */
    public void sendSubscribeInfoToFragments(String menId, String subscribeId) {
        if(leftMenuFragment != null) {
            leftMenuFragment.sendSubscribeInfoToWeb(menId, subscribeId);
        }

        if(tabMenuFragmentArrayList.size() > 0) {
            for(int i = 0; i < tabMenuFragmentArrayList.size(); i++) {
                tabMenuFragmentArrayList.get(i).sendSubscribeInfoToWeb(menId, subscribeId);
            }
        }
    }

    /**
     * Same as sendSubscribeInfoToFragments, but only for the tab pages.
     */
    public void sendSubscribeInfoToTabFragment(String menId, String subscribeId) {
        if(tabMenuFragmentArrayList.size() > 0) {
            for(int i = 0; i < tabMenuFragmentArrayList.size(); i++) {
                tabMenuFragmentArrayList.get(i).sendSubscribeInfoToWeb(menId, subscribeId);
            }
        }
    }

    /**
     * Reports whether the permission group is fully granted, without asking. It is always true
     * before Android M; from M on it is true only when validatePermission finds nothing denied.
     * READ_PHONE_STATE is the only group mapped to permission arrays.
     */
    public boolean isCustomizedPermission(String customizedPermission) {
        boolean result = false;
        ArrayList permissionDenyArrayList = null;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {	// marshmallow version許可有無
            String[] requestPermissionArray = null;
            String[] requestPermissionNameArray = null;

            if(customizedPermission.equalsIgnoreCase("READ_PHONE_STATE")) {
                requestPermissionArray = Constant.permissionPhoneStateArrayList;
                requestPermissionNameArray = Constant.permissionNamePhoneStateArrayList;
            }

            permissionDenyArrayList = validatePermission(requestPermissionArray, requestPermissionNameArray);

            if(permissionDenyArrayList.size() == 0) {
                result = true;
            }
        } else {
            result = true;
        }

        return result;
    }
    /**
     * Decides whether the player may open and asks for the phone-state permission when needed.
     * When granted, it removes both stored decline markers and returns true. A stored
     * #READ_PHONE_STATE marker also returns true, without asking. Without a #android.permission
     * marker the system prompt is requested; with one, the app's own CUSTOMIZED_PERMISSION dialog
     * listing the permission names is shown. Those two cases return false, and the answer reopens
     * the player later.
     */
    public boolean customizedPermissionWithAlertDialog(String customizedPermission) {
        boolean result = false;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {	// marshmallow version許可有無

            String[] requestPermissionArray = null;
            String[] requestPermissionNameArray = null;

            this.customizedPermission = customizedPermission;

            if(customizedPermission.equalsIgnoreCase("READ_PHONE_STATE")) {
                requestPermissionArray = Constant.permissionPhoneStateArrayList;
                requestPermissionNameArray = Constant.permissionNamePhoneStateArrayList;
            }

            ArrayList permissionDenyArrayList = validatePermission(requestPermissionArray, requestPermissionNameArray);

            if(permissionDenyArrayList.size() == 0) {
                // 1. Permission ok
                // 2. If customizedPermissionList contains customizedPermission, delete

                if(globalApplication.getCustomizedPermissionList().contains("#" + this.customizedPermission)) {
                    DBOpenHelper.getInstance(getApplicationContext()).insertAndDeleteCustomizedPermission(this.customizedPermission, "DELETE");
                }

                if(globalApplication.getCustomizedPermissionList().contains("#android.permission." + this.customizedPermission)) {
                    DBOpenHelper.getInstance(getApplicationContext()).insertAndDeleteCustomizedPermission("android.permission." + this.customizedPermission, "DELETE");
                }

                result = true;
            } else if(globalApplication.getCustomizedPermissionList().contains("#" + this.customizedPermission)) {
                // already declined by the user, go on without asking again
                result = true;
            } else {
                // The denied list is copied into a String array for the system request.
                String[] denyPermissionArray = new String[permissionDenyArrayList.size()];
                for(int i = 0; i < permissionDenyArrayList.size(); i++) {
                    denyPermissionArray[i] = (String) permissionDenyArrayList.get(i);
                }

                // not equal android.permission
                if(!(globalApplication.getCustomizedPermissionList().contains("#android.permission." + this.customizedPermission))) {
                    // 1. request permission
                    requestPermissionArray(denyPermissionArray);
                }

                // equal android.permission
                else {
                    // already not permit
                    // 1. AlertDialog

                    String permissionNameList = "";
                    // Joins the readable names with commas, so names X and Y give X,Y.
                    for(int i = 0; i < requestPermissionNameArray.length; i ++) {
                        if(permissionNameList.isEmpty()) {
                            permissionNameList = requestPermissionNameArray[i];
                        } else {
                            permissionNameList += "," + requestPermissionNameArray[i];
                        }
                    }

                    if(!(globalApplication.getCustomizedPermissionList().contains("#" + this.customizedPermission))  ) {
                        String customizedPermissionMessage = "";

                        if(customizedPermission.equalsIgnoreCase("READ_PHONE_STATE")) {
                            customizedPermissionMessage = String.format(utility.getStringFromStringValue(getApplicationContext(), R.string.class_Constant__permissionNamePhoneMessage), permissionNameList);
                        }

                        alertDialogPermissionFragment = AlertDialogPermissionFragment.getInstance("CUSTOMIZED_PERMISSION", null, customizedPermissionMessage);
                        alertDialogPermissionFragment.setCancelable(false);

                        String TAG = "CUSTOMIZED_PERMISSION";
                        alertDialogPermissionFragment.show(getFragmentManager(), TAG);
                    }
                }
            }
        } else {
            result = true;
        }

        return result;
    }

    /**
     * Returns the permissions not yet granted and fills permissionDenyNameArrayList with the
     * matching readable names at the same positions, so both input arrays must have the same
     * length and order.
     */
    public ArrayList validatePermission(String[] permissionArray, String[] permissionNameArray) {
        ArrayList validPermissionArray = new ArrayList();
        permissionDenyNameArrayList.clear();

        if(permissionArray.length > 0) {
            for(int i = 0; i < permissionArray.length; i++) {
                if(ContextCompat.checkSelfPermission(getApplicationContext(), permissionArray[i]) != PackageManager.PERMISSION_GRANTED) {
                    validPermissionArray.add(permissionArray[i]);
                    permissionDenyNameArrayList.add(permissionNameArray[i]);
                }
            }
        }

        return validPermissionArray;
    }

    /**
     * For each answered permission: if a rationale may still be shown (denied but askable again),
     * phone state reopens the player and stores the android.permission marker, so the next check
     * shows the app's own dialog. If it was granted, the player reopens. If it was denied for
     * good, the player reopens and both markers are stored, so later checks return true without
     * asking.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        String denyPermissionName = "";

        for(int i = 0; i < permissions.length; i++) {
            // denied, rationale can still be shown -> store android.permission locally
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                if(permissions[i].equalsIgnoreCase("android.permission.READ_PHONE_STATE")) {
                    showAodPlayer(permissionAodServiceType, permissionFromWhere, permissionPlayerMode, permissionProgramId, permissionContentId, false);
                    DBOpenHelper.getInstance(getApplicationContext()).insertAndDeleteCustomizedPermission(permissions[i], "INSERT");
                }
            } else {
                // 2가지 case check
                // 1. PERMISSION_GRANTED -> 허용
                // 2. PERMISSION_DENIED -> 거부

                if(ActivityCompat.checkSelfPermission(getApplicationContext(), permissions[i]) == PackageManager.PERMISSION_GRANTED) {
                    if(customizedPermission.equalsIgnoreCase("READ_PHONE_STATE")) {
                        showAodPlayer(permissionAodServiceType, permissionFromWhere, permissionPlayerMode, permissionProgramId, permissionContentId, false);
                    }
                } else {
                    if(denyPermissionName.isEmpty()) {
                        // Names are read by result index, which lines up with validatePermission's
                        // denied list because only denied permissions were requested.
                        denyPermissionName = permissionDenyNameArrayList.get(i);
                    } else {
                        denyPermissionName += "," + permissionDenyNameArrayList.get(i);
                    }

                    if(customizedPermission.equalsIgnoreCase("READ_PHONE_STATE")) {
                        showAodPlayer(permissionAodServiceType, permissionFromWhere, permissionPlayerMode, permissionProgramId, permissionContentId, false);
                        DBOpenHelper dbOpenHelper = DBOpenHelper.getInstance(getApplicationContext());
                        dbOpenHelper.insertAndDeleteCustomizedPermission(customizedPermission, "INSERT");
                        dbOpenHelper.insertAndDeleteCustomizedPermission(permissions[i], "INSERT");
                    }
                }
            }
        }

        // The generic settings dialog is shown only for permission groups other than phone state,
        // and only when something was denied.
        if(!customizedPermission.equalsIgnoreCase("READ_PHONE_STATE") && !denyPermissionName.isEmpty()) {
            alertDialogPermissionFragment = AlertDialogPermissionFragment.getInstance("PERMISSION", null, String.format(utility.getStringFromStringValue(getApplicationContext(), R.string.class_Constant__permissionNameMessage), denyPermissionName));
            alertDialogPermissionFragment.setCancelable(false);

            String TAG = "PERMISSION";
            alertDialogPermissionFragment.show(getFragmentManager(), TAG);
        }
    }

    /**
     * Video results arrive with RESULT_OK and a BUNDLE_DATA bundle. For plain and horizontal or
     * vertical players, a result with content saves the static vod values, fills the video mini
     * bar from the returned content index and shows it, while a no-data description hides the bar.
     * Hyperlink players only record the type and hide the bar. Any player may ask onResume to open
     * the program banner. My-page results schedule a menu for onResume or refresh subscription
     * state.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
            case REQUEST_CODE_VOD_PLAYER: {
                if(resultCode == RESULT_OK) {
                    Bundle bundle = data.getBundleExtra("BUNDLE_DATA");

                    String vodType = Utility.getNullConvert(bundle.getString("vodType"));
                    String vodProgramId = bundle.getString("vodProgramId");
                    String vodContentId = bundle.getString("vodContentId");
                    String vodPlayerMode = bundle.getString("vodPlayerMode");
                    final int vodContentArrayListIndex = bundle.getInt("vodContentArrayListIndex");
                    String resultDescription = bundle.getString("description");
                    boolean isProgramSbannerUrl = bundle.getBoolean("isProgramSbannerUrl");

                    if(vodType.equalsIgnoreCase("vod")) {
                        DataVodProgram dataVodProgram = globalApplication.getDataVodProgram();

                        // Needs content in the list and neither no-data description; the returned
                        // index picks the content whose image and title fill the mini bar.
                        if(globalApplication.getVodContentArrayList().size() > 0 && !resultDescription.equalsIgnoreCase("VOD_PROGRAM_NO_DATA") && !resultDescription.equalsIgnoreCase("VOD_CONTENT_NO_DATA")) {
                            MainActivity.vodType = vodType;
                            MainActivity.vodProgramId = vodProgramId;
                            MainActivity.vodContentId = vodContentId;
                            MainActivity.vodPlayerMode = vodPlayerMode;

                            final DataVodContentList vodContentList = globalApplication.getVodContentArrayList().get(vodContentArrayListIndex);
                            if(!vodContentList.getContentImage().equalsIgnoreCase("")) {
                                viewImageLoader.DisplayImage(vodContentList.getContentImage(), miniPlayerVodProgramImageView);
                            } else if(!dataVodProgram.getProgramMainImage().equalsIgnoreCase("")) {
                                viewImageLoader.DisplayImage(dataVodProgram.getProgramMainImage(), miniPlayerVodProgramImageView);
                            } else if(!globalApplication.getConfigMap().get("app_default_full_img").equalsIgnoreCase("")) {
                                viewImageLoader.DisplayImage(globalApplication.getConfigMap().get("app_default_full_img"), miniPlayerVodProgramImageView);
                            } else {
                                miniPlayerVodProgramImageView.setVisibility(View.GONE);
                            }

                            miniPlayerVodDescriptionTextView.setText(String.format("[%s] %s", dataVodProgram.getProgramTitle(), vodContentList.getContentTitle()));

                            showHideMiniAodVodPlayer("VOD", "SHOW");

                            sendSubscribeInfoToFragments(dataVodProgram.getProgramId(), dataVodProgram.getProgramSubscribeId());
                        } else {
                            showHideMiniAodVodPlayer("", "HIDE");
                        }
                    } else if(vodType.equalsIgnoreCase("live")) {
                        DataLiveVod dataLiveVod = globalApplication.getDataLiveVod();

                        // Live video needs only a program, so only the program no-data description
                        // hides the bar.
                        if(!resultDescription.equalsIgnoreCase("VOD_PROGRAM_NO_DATA")) {
                            MainActivity.vodType = vodType;
                            MainActivity.vodProgramId = vodProgramId;
                            MainActivity.vodContentId = vodContentId;
                            MainActivity.vodPlayerMode = vodPlayerMode;

                            if(!dataLiveVod.getMenuImage().equalsIgnoreCase("")) {
                                viewImageLoader.DisplayImage(dataLiveVod.getMenuImage(), miniPlayerVodProgramImageView);
                            } else if(!globalApplication.getConfigMap().get("app_default_full_img").equalsIgnoreCase("")) {
                                viewImageLoader.DisplayImage(globalApplication.getConfigMap().get("app_default_full_img"), miniPlayerVodProgramImageView);
                            } else {
                                miniPlayerVodProgramImageView.setVisibility(View.GONE);
                            }

                            miniPlayerVodDescriptionTextView.setText(String.format("%s", dataLiveVod.getMenuName()));

                            showHideMiniAodVodPlayer("VOD", "SHOW");
                        } else {
                            showHideMiniAodVodPlayer("", "HIDE");
                        }
                    }

                    // Set only when the player asks for it; onResume opens the banner and clears
                    // the flag.
                    if(isProgramSbannerUrl) {
                        this.isProgramSbannerUrl = true;
                    }
                }
                break;
            }

            case REQUEST_CODE_VOD_HORIZONTAL_VERTICAL_PLAYER: {
                if(resultCode == RESULT_OK) {
                    Bundle bundle = data.getBundleExtra("BUNDLE_DATA");

                    String vodType = bundle.getString("vodType");
                    String vodProgramId = bundle.getString("vodProgramId");
                    String vodContentId = bundle.getString("vodContentId");
                    String vodPlayerMode = bundle.getString("vodPlayerMode");
                    final int vodContentArrayListIndex = bundle.getInt("vodContentArrayListIndex");
                    String resultDescription = Utility.getNullConvert(bundle.getString("description"));
                    boolean isProgramSbannerUrl = bundle.getBoolean("isProgramSbannerUrl");

                    if(vodType.equalsIgnoreCase("vodHorizontal") || vodType.equalsIgnoreCase("vodVertical") ||
                       vodType.equalsIgnoreCase("vodLiveHorizontal") || vodType.equalsIgnoreCase("vodLiveVertical")) {
                        DataVodProgram dataVodProgram = globalApplication.getDataVodProgram();

                        if(globalApplication.getVodContentArrayList().size() > 0 && !resultDescription.equalsIgnoreCase("VOD_HORIZONTAL_VERTICAL_CONTENT_NO_DATA")) {
                            MainActivity.vodType = vodType;
                            MainActivity.vodProgramId = vodProgramId;
                            MainActivity.vodContentId = vodContentId;
                            MainActivity.vodPlayerMode = vodPlayerMode;

                            final DataVodContentList vodContentList = globalApplication.getVodContentArrayList().get(vodContentArrayListIndex);
                            if(!vodContentList.getContentImage().equalsIgnoreCase("")) {
                                viewImageLoader.DisplayImage(vodContentList.getContentImage(), miniPlayerVodProgramImageView);
                            } else if(!dataVodProgram.getProgramMainImage().equalsIgnoreCase("")) {
                                viewImageLoader.DisplayImage(dataVodProgram.getProgramMainImage(), miniPlayerVodProgramImageView);
                            } else if(!globalApplication.getConfigMap().get("app_default_full_img").equalsIgnoreCase("")) {
                                viewImageLoader.DisplayImage(globalApplication.getConfigMap().get("app_default_full_img"), miniPlayerVodProgramImageView);
                            } else {
                                miniPlayerVodProgramImageView.setVisibility(View.GONE);
                            }

                            miniPlayerVodDescriptionTextView.setText(String.format("[%s] %s", dataVodProgram.getProgramTitle(), vodContentList.getContentTitle()));

                            showHideMiniAodVodPlayer("VOD", "SHOW");

                            sendSubscribeInfoToFragments(dataVodProgram.getProgramId(), dataVodProgram.getProgramSubscribeId());
                        } else {
                            showHideMiniAodVodPlayer("", "HIDE");
                        }
                    }

                    if(isProgramSbannerUrl) {
                        this.isProgramSbannerUrl = true;
                    }
                }
                break;
            }

            case REQUEST_CODE_VOD_HYPER_LINK_HORIZONTAL_PLAYER: {
                if(resultCode == RESULT_OK) {
                    Bundle bundle = data.getBundleExtra("BUNDLE_DATA");

                    String vodType = bundle.getString("vodType");
                    programSbannerUrl = bundle.getString("programSbannerUrl");
                    String resultDescription = bundle.getString("description");
                    boolean isProgramSbannerUrl = bundle.getBoolean("isProgramSbannerUrl");

                    if(vodType.equalsIgnoreCase("vodHyperLinkHorizontal") ||
                            vodType.equalsIgnoreCase("vodLiveHyperLinkHorizontal")) {

                        // Both outcomes hide the mini bar; only a result with content records the
                        // hyperlink vodType for onResume.
                        if(!resultDescription.equalsIgnoreCase("VOD_HYPER_LINK_CONTENT_NO_DATA")) {
                            MainActivity.vodType = vodType;

                            showHideMiniAodVodPlayer("", "HIDE");
                        } else {
                            showHideMiniAodVodPlayer("", "HIDE");
                        }
                    }

                    if(isProgramSbannerUrl) {
                        this.isProgramSbannerUrl = true;
                    }
                }
                break;
            }

            case REQUEST_CODE_MY_PAGE: {
                if(resultCode == RESULT_OK) {
                    // The bundle is kept and applied in onResume, once this activity is showing
                    // again.
                    fragmentCommitBundle = data.getBundleExtra("BUNDLE_DATA");
                    isFragmentCommit = true;
                } else if(resultCode == RESULT_MYPAGE_ACTIVITY_CLOSE_EVENT_INFO) {
                    // web page subscribe state
                    if(!library.getSubscribeIdOfMenIdFromDb(webPageMenId).equalsIgnoreCase("")) {
                        // The subscription id is read from the database twice, once to test for a
                        // value and once to send it.
                        sendSubscribeInfoToFragments(webPageMenId, library.getSubscribeIdOfMenIdFromDb(webPageMenId));
                    } else {
                        sendSubscribeInfoToFragments(webPageMenId, "");
                    }
                }
                break;
            }

            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Dialog callbacks from the dialog fragments. REPLY_INFO focuses the edit box,
     * AOD_CONTENT_NO_DATA closes the player and the mini bar, and both permission dialogs open
     * this app's settings page in a new task.
     */
    public void doPositiveClick(String from) {
        if (from.equalsIgnoreCase("REPLY_INFO")) {
            replyWriteEditText.requestFocus();
        }

        // no data
        else if (from.equalsIgnoreCase("AOD_CONTENT_NO_DATA")) {
            alertDialogFragment.dismiss();
            showHideAodPlayer("HIDE", "");
            showHideMiniAodVodPlayer("", "HIDE");
        }

        else if (from.equalsIgnoreCase("PERMISSION")) {
            alertDialogPermissionFragment.dismiss();

            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + utility.getAppPackageName()));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (from.equalsIgnoreCase("CUSTOMIZED_PERMISSION")) {
            alertDialogPermissionFragment.dismiss();

            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + utility.getAppPackageName()));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * PERMISSION just closes the dialog. CUSTOMIZED_PERMISSION closes it, then for phone state
     * opens the player anyway and stores the #READ_PHONE_STATE marker, so later checks no longer
     * ask.
     */
    public void doNegativeClick(String from) {
        if (from.equalsIgnoreCase("PERMISSION")) {
            alertDialogPermissionFragment.dismiss();
        } else if (from.equalsIgnoreCase("CUSTOMIZED_PERMISSION")) {
            alertDialogPermissionFragment.dismiss();

            if(customizedPermission.equalsIgnoreCase("READ_PHONE_STATE")) {
                // 거절버튼을 눌르면 상태값을 달리한다.
                showAodPlayer(permissionAodServiceType, permissionFromWhere, permissionPlayerMode, permissionProgramId, permissionContentId, false);

                DBOpenHelper dbOpenHelper = DBOpenHelper.getInstance(getApplicationContext());
                dbOpenHelper.insertAndDeleteCustomizedPermission(customizedPermission, "INSERT");
            }

        }
    }
    
    /**
     * A visible player rebuilds its banners on return, using the stored fit result.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        if(aodPlayerRelativeLayout.getVisibility() == View.VISIBLE) {
            isPreparedAodPlayerBanner = true;
            showHideAodPlayerBanner(canAodPlayerBannerShow);
        }
    }
    
	@Override
	protected void onStart() {
		super.onStart();
	}

    /**
     * Resumes the banner web view's timers, then handles what other screens left behind: a pending
     * my-page menu, a program banner address for the last video type, and the mini player reset.
     * Each flag is cleared after use.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // WebView timers are process-wide, so resuming them here resumes the tab pages' web views
        // as well.
        if (webView != null)
            webView.resumeTimers();
        //다른 플레이어 실행 하면서 MainActivity가 숨겨진 상태에서 호출 되었는지 보는 변수(재생 항목 버튼 클릭으로 실행됨)
        if (isFragmentCommit) {
            String menuType = fragmentCommitBundle.getString("menuType");
            String menuId = fragmentCommitBundle.getString("menuId");
            String menuUrl = fragmentCommitBundle.getString("menuUrl");
            String fileType = fragmentCommitBundle.getString("fileType");
            //aod, saod, vod 는 메뉴 프래그먼트를 그리고 구독 정보를 전달
            if (menuType.equalsIgnoreCase("aod") || menuType.equalsIgnoreCase("saod") || menuType.equalsIgnoreCase("vod")) {
                drawMenuFragmentBroker(menuType, menuId, menuUrl, fileType);
                if (!library.getSubscribeIdOfMenIdFromDb(webPageMenId).equalsIgnoreCase(""))
                    sendSubscribeInfoToFragments(webPageMenId, library.getSubscribeIdOfMenIdFromDb(webPageMenId));
                else
                    sendSubscribeInfoToFragments(webPageMenId, "");
            } else if (menuType.equalsIgnoreCase("live")) {
                if (fileType.equalsIgnoreCase("1"))
                    showAodPlayer("aodLive", "LIST", "", menuId, "", true);
                else
                    startVodPlayerActivityWithAnimation("live", "OUTER_LIST", "", menuId, "");
            }
            // Cleared so the menu does not open again on the next resume.
            fragmentCommitBundle = null;
            isFragmentCommit = false;
        }

        //프로그램 배너 URL 을 inner App 으로 보여준다 - vod,hyperlinkVod,live
        if (isProgramSbannerUrl) {
            // The banner address comes from the video program for vod and the horizontal or
            // vertical types, from the player result for hyperlink types, and from the live video
            // data for live; an empty or missing address opens nothing.
            if (vodType.equalsIgnoreCase("vod")) {
                String programSbannerUrl = globalApplication.getDataVodProgram().getProgramSbannerUrl();
                if (programSbannerUrl != null && !programSbannerUrl.equalsIgnoreCase("")) {
                    handleLeftTopMenu("LEFT");
                    showInnerAppBannerUrlBroker(programSbannerUrl, "VodPlayerActivity");
                }
            } else if (vodType.equalsIgnoreCase("vodHorizontal") || vodType.equalsIgnoreCase("vodVertical") || vodType.equalsIgnoreCase("vodLiveHorizontal") || vodType.equalsIgnoreCase("vodLiveVertical")) {
                String programSbannerUrl = globalApplication.getDataVodProgram().getProgramSbannerUrl();
                if (programSbannerUrl != null && !programSbannerUrl.equalsIgnoreCase("")) {
                    handleLeftTopMenu("LEFT");
                    showInnerAppBannerUrlBroker(programSbannerUrl, "VodHorizontalVerticalPlayerActivity");
                }
            } else if (vodType.equalsIgnoreCase("vodHyperLinkHorizontal") || vodType.equalsIgnoreCase("vodLiveHyperLinkHorizontal")) {
                if (programSbannerUrl != null && !programSbannerUrl.equalsIgnoreCase("")) {
                    handleLeftTopMenu("LEFT");
                    showInnerAppBannerUrlBroker(programSbannerUrl, "VodHyperLinkPlayerActivity");
                }
            } else if (vodType.equalsIgnoreCase("live")) {
                String programSbannerUrl = globalApplication.getDataLiveVod().getProgramSbannerUrl();
                if (programSbannerUrl != null && !programSbannerUrl.equalsIgnoreCase("")) {
                    handleLeftTopMenu("LEFT");
                    showInnerAppBannerUrlBroker(programSbannerUrl, "VodPlayerActivity");
                }
            }
            isProgramSbannerUrl = false;
        }

        //다른 플레이어 실행 하면서 MainActivity가 숨겨진 상태에서 복귀 할때 vod, vodHorizontal, vodVertical, vodHyperLinkHorizontal, vodLiveHyperLinkHorizontal 플레이어 처리용  (mini aod/vod 플레이어를 손보아야 함 )
        if (isPreviousMiniPlayerAodVodShow) {
            if (vodType.equalsIgnoreCase("vod") || vodType.equalsIgnoreCase("vodHorizontal") || vodType.equalsIgnoreCase("vodVertical") || vodType.equalsIgnoreCase("vodHyperLinkHorizontal") || vodType.equalsIgnoreCase("vodLiveHyperLinkHorizontal")) {
                aodPlayerPlayPauseImageView.setVisibility(View.VISIBLE);
                aodPlayerPlayPauseProgressBar.setVisibility(View.INVISIBLE);
                aodPlayerPlayPauseImageView.setImageResource(R.mipmap.aod_play);

                miniPlayerAodPlayPauseImageView.setVisibility(View.VISIBLE);
                miniPlayerAodPlayPauseProgressBar.setVisibility(View.INVISIBLE);
                miniPlayerAodPlayPauseImageView.setImageResource(R.mipmap.aod_mini_play);
            }
            isPreviousMiniPlayerAodVodShow = false;
        }
    }

    /**
     * Back closes the left drawer first, then the reply drawer, then hides the player behind the
     * mini bar, then goes back in the current tab's web history while tabs are showing. Only when
     * none of these applies does the close handler get the press. The tab check needs a fragment
     * at tabPosition.
     */
    @Override
    public void onBackPressed() {
        //좌측 드로어 페이지가 열려 있을 때 - 좌측 드로어 페이지를 닫는다
        if (rootDrawerLayout.isDrawerOpen(Gravity.START))
            rootDrawerLayout.closeDrawer(Gravity.START);
            //우측 탭 메뉴가 열려 있을 때 - 우측 드로어 페이지를 닫는다
        else if (rootDrawerLayout.isDrawerOpen(Gravity.END))
            rootDrawerLayout.closeDrawer(Gravity.END);
            //좌, 우 드로어 페이지가 닫혀 있을 때 AOD 플레이어가 보이면  AOD 플레이어를 강제적 숨긴다음 PlayList 없애라고 알림 전송
        else if (aodPlayerRelativeLayout.isShown()) {
            showHideAodPlayer("HIDE", "");
            showHideMiniAodVodPlayer("AOD", "SHOW");

            DataAodProgram dataAod = globalApplication.getDataAodProgram();
            sendSubscribeInfoToFragments(dataAod.getProgramId(), dataAod.getProgramSubscribeId());
        }
        // 우,좌 드로어 페이지와 AOD 플레이어가 숨겨져 있을 경우, viewPager 가 보이는 상태이면서 현재 탭의 웹뷰에 뒤로 갈 히스토리가 있다면, 현재 웹뷰의 웹 히스토리 이동
        else if (viewPager.getVisibility() == View.VISIBLE && tabMenuFragmentArrayList.get(tabPosition).webView.canGoBack())
            tabMenuFragmentArrayList.get(tabPosition).webView.goBack();
            //좌, 우 드로어 페이지, mainPage(웹페이지뷰), AOD 플레이어가 닫혀 있을 때
        else
            backPressCloseHandler.onBackPressed();
    }

    /**
     * pauseTimers applies to every WebView in the process, not only the banner view.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null)
            webView.pauseTimers();
    }

    /**
     * Writes the marker that onCreate passes to restartApplication when the activity is rebuilt
     * from this state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //앱이 종료 된 것으로 판단
        outState.putString("IS_NEED_RESTART_APPLICATION", "YES");
        super.onSaveInstanceState(outState);
    }

    /**
     * Stops the banner rotation while the activity is hidden; onRestart rebuilds it when the
     * player is visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        //AodPlayerBannerTimerTask 취소
        cancelAodPlayerBannerTimerTask();
        //timer 리소스 반납
        releaseTimer();
    }

    /**
     * Stops the service's processing thread, releases its media player and schedule timer, then
     * unbinds and stops the service, and finally clears the banner task, the list image cache and
     * the banner web view. These calls go through the bound service instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //aod 프로세스 쓰레드 중지
        globalApplication.aodService.setIsProcessThreadLooping(false);
        //aod MediaPlayer 관련 리소스 반환
        globalApplication.aodService.releaseMediaPlayer();
        //Live 프로세스 중지
        globalApplication.aodService.cancelScheduleLiveContentTimerTask();

        // Unbinding comes before stopping, the reverse of the start order in onCreate.
        aodService("bindService", "STOP");//aodService 를 바인드 했었다면 언바인드
        aodService("startService", "STOP");//aodService 를 종료한다
        //AOD 배너 관련 TimerTask - 취소
        cancelAodPlayerBannerTimerTask();

        //aod 플레이어 이미지 관련 리소스 해체
        listViewImageLoader.clearCache();

        destroyWebView();
    }

    //webViewClientCustomer 구현
    public class webViewClientCustomer extends WebViewClient {
        /**
         * Both forms of shouldOverrideUrlLoading hand the address to gotoLoading, and a true
         * result keeps the banner WebView from loading it itself; page start and finish add
         * nothing to the default behavior.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return gotoLoading(request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return gotoLoading(url);
        }

        /**
         * tel: addresses open the dialer. Otherwise click_type outerWeb opens the address in an
         * external viewer, and innerApp shows it in the left page and hides the player; both
         * return true. Any other address returns false and loads in the banner view.
         */
        boolean gotoLoading(String url) {
            boolean isDataLoading = false;
            if (!url.toLowerCase().startsWith("tel:")) {
                Uri uri = Uri.parse(url);
                String clickType = Utility.getNullConvert(uri.getQueryParameter("click_type"));

                //outerWeb = 브라우저
                //innerApp = 웹뷰 페이지
                if (clickType.equalsIgnoreCase("outerWeb")) {
                    if (!url.equalsIgnoreCase("")) {
                        isDataLoading = true;
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }
                } else if (clickType.equalsIgnoreCase("innerApp")) {
                    if (!url.equalsIgnoreCase("")) {
                        isDataLoading = true;
                        //좌측 메뉴 웹 페이지 보이게 함
                        handleLeftTopMenu("LEFT");
                        showInnerAppBannerUrlBroker(url, "MainActivity");
                        //AOD 플레이어 숨기게 함
                        showHideAodPlayer("HIDE", "");
                        showHideMiniAodVodPlayer("AOD", "SHOW");
                    }
                }
            } else if (url.toLowerCase().startsWith("tel:")) {
                isDataLoading = true;
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(intent);
            }
            return isDataLoading;
        }
    }

    /**
     * Tab adapter over the favorites list as it stands when the adapter is built.
     * FragmentPagerAdapter calls getItem only for a position without an existing fragment, and
     * each call appends the new page to tabMenuFragmentArrayList and an empty login or payment
     * state to GlobalApplication.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        Context context;
        ArrayList<DataFavoritesList> favoritesArrayList = globalApplication.getFavoritesArrayList();

        public SectionsPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {
            //Level 0 이면 카테고리, 1 이상이면 메뉴
            String favoritesId, favoritesCategoryUrl;
            // Level 0 is a category and uses its category address. Other levels are menus: url
            // menus use their move address and the rest use the view page with the favorite id
            // appended as men_id.
            if (favoritesArrayList.get(position).getFavoritesLevel().equalsIgnoreCase("0")) {
                favoritesId = favoritesArrayList.get(position).getFavoritesId();
                favoritesCategoryUrl = favoritesArrayList.get(position).getFavoritesCategoryUrl();
            } else {
                favoritesId = favoritesArrayList.get(position).getFavoritesId();
                //favorites 메뉴 타입이  url 이면 그 url 을 넣고, url 이 아니면 (ex. menu 이면) 해당 메뉴 id 로 만든 view 페이지 url 을 사용
                favoritesCategoryUrl = (favoritesArrayList.get(position).getFavoritesMenuType().equalsIgnoreCase("url")) ? favoritesArrayList.get(position).getFavoritesMenuMoveUrl() : "http://cms.example/front/view?app_id=71&men_id=" + favoritesId;
            }
            TabMenuFragment tabMenuFragment = TabMenuFragment.newInstance(position, favoritesId, favoritesCategoryUrl);
            // Pages are appended in the order getItem is called, which is why the tab handlers
            // check the list size before indexing.
            tabMenuFragmentArrayList.add(tabMenuFragment);
            //탭 메뉴의 로그인/결재 상태를 저장하는 ArrayList 에 빈 값 추가
            globalApplication.getTabMenuFragmentLoginPaymentStateArrayList().add("");
            return tabMenuFragment;
        }

        @Override
        public int getCount() {
            return favoritesArrayList.size();
        }

        /**
         * Tab titles use the category name for level 0 and the menu name otherwise.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            if (favoritesArrayList.get(position).getFavoritesLevel().equalsIgnoreCase("0"))
                return favoritesArrayList.get(position).getFavoritesCategoryName();
            else
                return favoritesArrayList.get(position).getFavoritesMenuName();
        }

    }

    /**
     * Rotation task run by the Timer thread every second. It only posts work to the UI handler, so
     * all view changes happen on the main thread. It reads the banner data and valid list from
     * GlobalApplication when the task is created.
     */
    class AodPlayerBannerTimerTask extends TimerTask {
        /**
         * Time in milliseconds at which the current banner should change; -1 until the first
         * banner is chosen.
         */
        long aodPlayerBannerBanTime = -1;
        DataAodPlayerBanner dataAodPlayerBanner = globalApplication.getDataAodPlayerBanner();
        ArrayList<DataAodPlayerBannerList> valideAodPlayerBannerArrayList = globalApplication.getValideAodPlayerBannerArrayList();

        @Override
        public void run() {
            // Does nothing while any of the three banner slots is still downloading. With several
            // valid banners it switches once the current banner's time is up. With exactly one, it
            // shows that banner and stops the timer, since there is nothing to rotate.
            runnable = new Runnable() {
                @Override
                public void run() {
                    //다운로딩 중인 배너 이미지가 없을 때만 처리
                    if (!aodPlayerBannerImageDownloadingState[0].equalsIgnoreCase("DOWNLOADING_PROCESSING") && !aodPlayerBannerImageDownloadingState[1].equalsIgnoreCase("DOWNLOADING_PROCESSING") && !aodPlayerBannerImageDownloadingState[2].equalsIgnoreCase("DOWNLOADING_PROCESSING")) {
                        //AOD 플레이어 배너가 보여지고, 2개 이상 있을때
                        if (valideAodPlayerBannerArrayList.size() > 1) {
                            //배너 시간
                            if (aodPlayerBannerBanTime < 0 || System.currentTimeMillis() > aodPlayerBannerBanTime) {
                                //시간을 이용한 순차 or 랜덤
                                if (dataAodPlayerBanner.getAodPlayerBanViewType().equalsIgnoreCase("0")) {
                                    // Sequential order wraps around: with 3 banners the index goes
                                    // from -1 to 0, 0 to 1, 1 to 2, and 2 back to 0.
                                    if (aodPlayerBannerShowIdx >= 0 && aodPlayerBannerShowIdx != valideAodPlayerBannerArrayList.size() - 1) {
                                        aodPlayerBannerShowIdx++;
                                    } else {
                                        aodPlayerBannerShowIdx = 0;
                                    }
                                } else {
                                    // Any other view type picks a random index from 0 to size - 1,
                                    // which may repeat the current banner.
                                    aodPlayerBannerShowIdx = utility.getRandomNumber(0, valideAodPlayerBannerArrayList.size() - 1);
                                }
                                // The next switch is banTime seconds away, so banTime 5 gives the
                                // current time plus 5000 ms.
                                aodPlayerBannerBanTime = System.currentTimeMillis() + Integer.parseInt(valideAodPlayerBannerArrayList.get(aodPlayerBannerShowIdx).getBanTime()) * 1000;
                                //배너 표시
                                showAodPlayerBanner(aodPlayerBannerShowIdx);
                            }
                        } else if (valideAodPlayerBannerArrayList.size() > 0) {
                            //AOD 플레이어 배너가 보여지고, 1개 일때
                            aodPlayerBannerShowIdx = 0;
                            showAodPlayerBanner(aodPlayerBannerShowIdx);
                            //AOD_BANNER: , AodPlayerBannerTimerTask 취소
                            cancelAodPlayerBannerTimerTask();
                            //timer 리소스 반납
                            releaseTimer();
                        }
                    }
                }
            };
            //UI Thread (Main Thread) 안에서 실제 받아온 이미지를 화면에 보여주는 작업 시작
            handler.post(runnable);
        }
    }

}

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
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Timer;

public class MainActivity extends AppCompatActivity {
    Activity activity = this;
    private final int REQUEST_PERMISSION_CODE = 1111;

    public static final int REQUEST_CODE_MY_PAGE = 0; //마이페이지 request code
    public static final int REQUEST_CODE_VOD_PLAYER = 1; //vod player request code
    public static final int REQUEST_CODE_VOD_HORIZONTAL_VERTICAL_PLAYER = 2; //vod horizontal / vertical player request code
    public static final int REQUEST_CODE_VOD_HYPER_LINK_HORIZONTAL_PLAYER = 3; //vod hyper link horizontal player request code
    public static final int REQUEST_CODE_UGC_PAGE = 4; //UGC page request code
    public static final int RESULT_MYPAGE_ACTIVITY_CLOSE_EVENT_INFO = 999;

    public ViewPager viewPager;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private TabLayout tabLayout;
    private FrameLayout content_fragment_container;

    public String innerBannerImgUrl = "";
    public String innerBannerClickType = "";
    public boolean isInnerBannerShow = false;

    public boolean isFromLockScreenActivityAndUrl = false;
    public String lockScreenUrl = "";

    public String lockScreenFrom = "";
    public String lockScreenUrlClickType = "";

    public boolean isProgramSbannerUrl = false;
    public String programSbannerUrl = "";
    public String menId = "";
    public String conId = "";

    public static boolean isRequestLoading = false;
    boolean isRequestAodContentListFromJson = false;

    static boolean isRequestVodContentListFromJson = true;

    RequestJson requestJson = null;
    ActivityResultLauncher<Intent> activityResultLauncher;

    public DrawerLayout rootDrawerLayout;
    public RelativeLayout menuDrawerViewRelativeLayout;
    public RelativeLayout replyDrawerViewRelativeLayout;

    //왼쪽 메뉴 관련.
    FragmentManager fragmentManager;
    LeftMenuFragment leftMenuFragment = null;
    GlobalApplication globalApplication;

    boolean isFragmentCommit = false; // 프레그먼트 커밋 판단 변수
    Bundle fragmentCommitBundle = null; // 프레그먼트 커밋 시 번들 객체
    boolean isPreviousMiniPlayerAodVodShow = false;

    private BackPressCloseHandler backPressCloseHandler = null;

    Utility utility = null;
    Library library = null;

    //VOD 컨텐츠
    static String vodType ="";
    static String vodProgramId ="";
    static String vodContentId ="";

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
    String menuReplyFlag = "0"; //선택된 드로워 메뉴가 댓글 관련 메뉴인지 판단하는 변수

    ImageView navigationDrawerImageView;
    TextView replyTopTextView;
    EditText replyWriteEditText;
    TextView replyWriteTextView;
    ProgressBar replyProgressBar;
    ProgressBar replyMoreProgressBar;
    DrawerReplyListAdapter drawerReplyListAdapter = null;
    ReplyJson replyJson = null;
    boolean isReplyLoading = false;
    String isLastReply = "NO";
    int selectedReplyIdArrayIndex = 0;
    int replyTotalCount = 0;
    String selectedSubscribeId = "0"; //구독여부

    View moreListView = null;

    public ArrayList<TabMenuFragment> tabMenuFragmentArrayList = new ArrayList<>();
    public int tabPosition = 0;

    // 미니 플레이어 AOD 화면 위젯 ( 하단 )
    LinearLayout miniPlayerAodLinearLayout;
    ImageView miniPlayerAodProgramImageView;
    ImageView miniPlayerAodCloseImageView;
    ImageView miniPlayerAodPlayPauseImageView;
    TextView miniPlayerAodDescriptionTextView;
    TextView miniPlayerAodCurrentPositionTextView;
    TextView miniPlayerAodDurationTextView;
    ProgressBar miniPlayerAodProgressBar;

    ProgressBar miniPlayerAodPlayPauseProgressBar;

    // AOD SERVICE 관련 변수.
    AodService aodService = null;
    String aodProgramId = "";
    String aodContentId = "";
    String aodLiveScheduleProgramId = "";
    String aodLiveProgramId = "";
    String menuReplyAodPlayerFlag = "0";
    String aodStartMode = "OTHER_START"; // AOD SERVICE 시작 모드. 기본은 "OTHER_START".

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
    ImageView aodPlayerPlayPauseImageView;
    ProgressBar aodPlayerPlayPauseProgressBar;

    ImageView aodPlayerNextImageView;
    SeekBar aodPlayerSeekBar;
    TextView aodPlayerCurrentPositionTextView;
    RelativeLayout aodPlayerSeekBarDurationRelativeLayout;
    TextView aodPlayerDurationTextView;
    RelativeLayout aodPlayerProgramRelativeLayout;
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

    String canAodPlayerBannerShow = "";
    String previousAodType = "";

    boolean isPreparedAodPlayerBanner = false;
    boolean isAodPlayerCommunityFavoriteImageViewAnimating = false;  // 좋아요 이미지뷰 애니메이션 중인지 판단

    static String[] aodPlayerBannerImageDownloadingState = new String[]{"DOWNLOADING_INIT", "DOWNLOADING_INIT", "DOWNLOADING_INIT"}; // 3개 인덱스는 배너 이미지(1,2,3)에 대한 다운로드 상태.

    // 배너 노출 순서(banViewOrder) 기준 정렬
    private static final Comparator<DataAodPlayerBannerList> sortByBannerOrder = new Comparator<DataAodPlayerBannerList>() {
        @Override
        public int compare(DataAodPlayerBannerList first, DataAodPlayerBannerList second) {
            return Collator.getInstance().compare(first.getBanViewOrder(), second.getBanViewOrder());
        }
    };

    SharedPreferences sharedPreferencesAodPlayerBannerCacheDeleteDate = null; // 배너 캐쉬 삭제 날짜 저장용 SharedPreferences 변수

    // 배너용 Timer
    Timer timer = null;
    AodPlayerBannerTimerTask aodPlayerBannerTimerTask = null;

    int aodPlayerBannerImageViewHeight = 0;

    int aodPlayerBannerShowIdx = -1;
    public Runnable runnable = null;
    public Handler handler = new Handler();
    ColorStateList originalTextColor = null;  // 원래 문구색 저장 변수

    //권한처리
    AlertDialogPermissionFragment alertDialogPermissionFragment = null;
    ArrayList<String> permissionDenyNameArrayList = new ArrayList<String>(); //권한 허용 안된 목록 저장.
    String customizedPermission = "";
    String permissionAodServiceType = "";
    String permissionFromWhere = "";
    String permissionPlayerMode = "";
    String permissionProgramId = "";
    String permissionContentId = "";

    // 미디어 서비스 접속
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AodService.LocalBinder localBinder = (AodService.LocalBinder) service;
            globalApplication.aodService = localBinder.getAodService();
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Bundle lockScreenBundle = intent.getBundleExtra("LOCK_SCREEN_INFORMATION");
        if( lockScreenBundle != null ) {
            String lockScreenIntentFromActivity = lockScreenBundle.getString("from");
            String lockScreenIntentUrl = lockScreenBundle.getString("lockScreenUrl");
            if( lockScreenIntentFromActivity.equalsIgnoreCase("LockScreenMainActivity") && ! lockScreenIntentUrl.equalsIgnoreCase("") ) {
                showLockScreenUrlBroker(lockScreenBundle.getString("from"), lockScreenBundle.getString("lockScreenUrl"));
            }
        }
    }

}

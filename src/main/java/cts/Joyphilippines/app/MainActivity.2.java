package cts.Joyphilippines.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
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

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.h6ah4i.android.tablayouthelper.TabLayoutHelper;
import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends AppCompatActivity {

    public static boolean isRequestLoading;
    public static String webPageMenId = "";

    GlobalApplication globalApplication;
    Activity activity = this;

    RelativeLayout topRelativeLayout;
    ImageView navigationDrawerImageView;
    ImageView topLogoImageView;
    TextView topLogoTextView;
    ImageView topReplyImageView;
    private FrameLayout content_fragment_container;
    private TabLayout tabLayout;
    public ViewPager viewPager;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    public DrawerLayout rootDrawerLayout;
    public RelativeLayout menuDrawerViewRelativeLayout;
    public RelativeLayout replyDrawerViewRelativeLayout;
    ExpandableListView drawerMenuExpandableListView;
    RelativeLayout drawerMenuHeaderNickNameRelativeLayout;
    TextView drawerMenuNickNameTextView;
    RelativeLayout drawerMenuMyPageRelativeLayout;
    TextView drawerMenuTitleTextView;
    RelativeLayout drawerMenuFooterCustomerCenterRelativeLayout;
    TextView replyTopTextView;
    SwipeRefreshLayout replySwipeRefreshLayout;
    ListView replyListView;
    ProgressBar replyProgressBar;
    RelativeLayout replyWriteRelativeLayout;
    EditText replyWriteEditText;
    TextView replyWriteTextView;
    ImageView replyWriteImageView;
    ProgressBar replyMoreProgressBar;

    ActivityResultLauncher<Intent> activityResultLauncher;

    RelativeLayout aodPlayerRelativeLayout;
    RelativeLayout topAodPlayerRelativeLayout;
    ImageView topAodPlayerBackImageView;
    ImageView topAodPlayerLogoImageView;
    TextView topAodPlayerLogoTextView;
    ImageView topAodPlayerReplyImageView;
    RelativeLayout aodPlayerProgramRelativeLayout;
    ImageView aodPlayerGrayRectangleProgramImageView;
    ImageView aodPlayerBgRectangleProgramImageView;
    ImageView aodPlayerProgramImageView;
    TextView aodPlayerProgramTextView;
    TextView aodPlayerContentTextView;
    ImageView aodPlayerSubscribeImageView;
    ImageView aodPlayerScheduleImageView;
    ImageView aodPlayerAodHomeListImageView;
    RelativeLayout aodPlayerCommunityRelativeLayout;
    ImageView aodPlayerCommunityFavoriteImageView;
    TextView aodPlayerCommunityFavoriteTextView;
    ImageView aodPlayerCommunitySeparate1ImageView;
    RelativeLayout aodPlayerCommunityReplyRelativeLayout;
    ImageView aodPlayerCommunityReplyImageView;
    TextView aodPlayerCommunityReplyTextView;
    ImageView aodPlayerCommunitySeparate2ImageView;
    ImageView aodPlayerCommunityShareImageView;
    ImageView aodPlayerCommunitySeparate3ImageView;
    ImageView aodPlayerCommunityHomeImageView;
    RelativeLayout aodPlayerBannerRelativeLayout;
    FrameLayout aodPlayerBannerFrameLayout;
    ImageView aodPlayerBannerImageView;
    RelativeLayout aodPlayerSeekBarDurationRelativeLayout;
    SeekBar aodPlayerSeekBar;
    TextView aodPlayerCurrentPositionTextView;
    TextView aodPlayerDurationTextView;
    ImageView aodPlayerAllImageView;
    ImageView aodPlayerBeforeImageView;
    ImageView aodPlayerPlayPauseImageView;
    ProgressBar aodPlayerPlayPauseProgressBar;
    ImageView aodPlayerNextImageView;
    ImageView aodPlayerRandonImageView;

    FrameLayout miniPlayerRootFrameLayout;
    LinearLayout miniPlayerAodLinearLayout;
    ImageView miniPlayerAodProgramImageView;
    TextView miniPlayerAodDescriptionTextView;
    ImageView miniPlayerAodPlayPauseImageView;
    ProgressBar miniPlayerAodPlayPauseProgressBar;
    ImageView miniPlayerAodCloseImageView;
    RelativeLayout miniProgressBarRelativeLayout;
    ProgressBar miniPlayerAodProgressBar;
    TextView miniPlayerAodCurrentPositionTextView;
    TextView miniPlayerAodDurationTextView;
    LinearLayout miniPlayerVodLinearLayout;
    ImageView miniPlayerVodProgramImageView;
    TextView miniPlayerVodDescriptionTextView;
    ImageView miniPlayerVodCloseImageView;

    static String vodContentId = "";
    static String vodProgramId = "";
    static String vodType = "";
    static String vodPlayerMode = "ONE";

    public String innerBannerImgUrl;
    public String innerBannerClickType;
    public boolean isInnerBannerShow;

    public boolean isFromLockScreenActivityAndUrl;
    public String lockScreenFrom;
    public String lockScreenUrl;
    public String lockScreenUrlClickType;

    public String menId;
    public String conId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        globalApplication = (GlobalApplication) this.getApplicationContext();
        globalApplication.mainActivity = this;
        utility = new Utility(getApplicationContext());
        library = new Library(getApplicationContext());
        requestJson = new RequestJson(getApplicationContext());

        utility.restartApplication(savedInstanceState, activity);
        RequestJson startRequestJson = new RequestJson(getApplicationContext());
        final DataInfo dataInfo = globalApplication.getDataInfo();

        String strUrl = "http://cms.media-server.example/api/app_proc/app_start2";
        String key = "Info";

        startRequestJson.requestWithParameterAndFetchData(strUrl, key, "", library.getInfoParameter(utility.getUniqueID(activity), "initApp"), true);
        aodService("startService", "START");
        aodService("bindService", "START");

        DBOpenHelper dbOpenHelper = DBOpenHelper.getInstance(getApplicationContext());

        dbOpenHelper.arrangeCategoryMenu();

        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("INNER_BANNER_INFORMATION");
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

        if (((globalApplication.getConfigMap().get("app_top_type")) != null) && ((String) globalApplication.getConfigMap().get("app_top_type")).equalsIgnoreCase("0")) {
            topRelativeLayout.setBackgroundColor(Color.parseColor("#" + (String) globalApplication.getConfigMap().get("app_top_color")));
        } else {
            if (Build.VERSION.SDK_INT >= 16) {
                topRelativeLayout.setBackground(Drawable.createFromPath((String) globalApplication.getDeviceConfigMap().get("filePathConfig") + "/" + ((String) globalApplication.getConfigMap().get("app_top_img")).replace("/", "_")));
            } else {
                topRelativeLayout.setBackgroundDrawable(Drawable.createFromPath((String) globalApplication.getDeviceConfigMap().get("filePathConfig") + "/" + ((String) globalApplication.getConfigMap().get("app_top_img")).replace("/", "_")));
            }
        }

        if (!((String) globalApplication.getConfigMap().get("app_menu_icon")).equalsIgnoreCase("")) {
            Bitmap bitmap1 = BitmapFactory.decodeFile((String) globalApplication.getDeviceConfigMap().get("filePathConfig") + "/" + ((String) globalApplication.getConfigMap().get("app_menu_icon")).replace("/", "_"));
            navigationDrawerImageView.setImageBitmap(bitmap1);
            ViewGroup.LayoutParams layoutParams = navigationDrawerImageView.getLayoutParams();
            layoutParams.width = (int) (bitmap1.getWidth() * utility.getPixelRatio(activity)) + (int) (40 * utility.getPixelRatio(activity));
            layoutParams.height = (int) (bitmap1.getHeight() * utility.getPixelRatio(activity)) + (int) (40 * utility.getPixelRatio(activity));
            navigationDrawerImageView.setLayoutParams(layoutParams);

            int pixel = (int) (20 * utility.getPixelRatio(activity));
            navigationDrawerImageView.setPadding(pixel, pixel, pixel, pixel);
        }

        navigationDrawerImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rootDrawerLayout.openDrawer(menuDrawerViewRelativeLayout, true);
            }
        });

        if (((String) globalApplication.getConfigMap().get("app_logo_type")).equals("0")) {
            topLogoTextView.setVisibility(View.VISIBLE);
            topLogoImageView.setVisibility(View.GONE);
            topLogoTextView.setText((String) globalApplication.getConfigMap().get("app_logo_text"));
            topLogoTextView.setTextColor(Color.parseColor("#" + (String) globalApplication.getConfigMap().get("app_logo_color")));
            topLogoTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        } else {
            topLogoImageView.setVisibility(View.VISIBLE);
            topLogoTextView.setVisibility(View.GONE);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile((String) globalApplication.getDeviceConfigMap().get("filePathConfig") + "/" + ((String) globalApplication.getConfigMap().get("app_logo_img")).replace("/", "_"), options);

            options.inSampleSize = Utility.calculateInSampleSizeOnlyWidth(options, 2000);
            options.inJustDecodeBounds = false;

            Bitmap bitmap = BitmapFactory.decodeFile((String) globalApplication.getDeviceConfigMap().get("filePathConfig") + "/" + ((String) globalApplication.getConfigMap().get("app_logo_img")).replace("/", "_"), options);
            topLogoImageView.setImageBitmap(bitmap);
        }

        if (!((String) globalApplication.getConfigMap().get("app_mypage_icon")).equalsIgnoreCase(""))
            setMainAndAodPlayerReplyImage("", topReplyImageView);

        topLogoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawMenuFragmentBroker((String) globalApplication.getHomeMap().get("menuType"), (String) globalApplication.getHomeMap().get("menId"), (String) globalApplication.getHomeMap().get("menuUrl"), "");
            }
        });

        topLogoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawMenuFragmentBroker((String) globalApplication.getHomeMap().get("menuType"), (String) globalApplication.getHomeMap().get("menId"), (String) globalApplication.getHomeMap().get("menuUrl"), "");
            }
        });

        topReplyImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (replyWriteRelativeLayout.getVisibility() == View.VISIBLE)
                    replyWriteRelativeLayout.setVisibility(View.GONE);

                rootDrawerLayout.openDrawer(replyDrawerViewRelativeLayout, true);
            }
        });

        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewPager);

        if (globalApplication.getFavoritesArrayList().size() > 0) {
            mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), this);
            viewPager.setAdapter(mSectionsPagerAdapter);

            viewPager.setOffscreenPageLimit(globalApplication.getFavoritesArrayList().size());
            new TabLayoutHelper(tabLayout, viewPager).setAutoAdjustTabModeEnabled(true);

            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.setBackgroundColor(Color.parseColor("#" + (String) globalApplication.getConfigMap().get("app_favorite_background_color")));
        } else {
            tabLayout.setVisibility(View.GONE);
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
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

        ViewTreeObserver vto = tabLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= 16) {
                    tabLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    tabLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                ViewGroup.LayoutParams params = tabLayout.getLayoutParams();
                params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                tabLayout.setLayoutParams(params);

                if (Integer.parseInt((String) globalApplication.getDeviceConfigMap().get("deviceWidth")) <= tabLayout.getWidth())
                    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            }
        });

        // menuDrawerViewRelativeLayout, replyDrawerViewRelativeLayout
        rootDrawerLayout = findViewById(R.id.rootDrawerLayout);
        menuDrawerViewRelativeLayout = findViewById(R.id.menuDrawerViewRelativeLayout);
        replyDrawerViewRelativeLayout = findViewById(R.id.replyDrawerViewRelativeLayout);
        content_fragment_container = findViewById(R.id.content_fragment_container);

        rootDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
        handleLeftTopMenu("LEFT");

        setWidthHeightReplyDrawerView();

        rootDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View view, float slideOffset) {

            }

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
                            replyJson.requestWithParameterAndFetchData("http://cms.media-server.example/api/app_proc/app_comment", "Reply", "UPDATE", parameter, true);
                        } else {
                            nowReplyMenId = menId;

                            replyProgressBar.setVisibility(View.VISIBLE);
                            HashMap<String, String> parameter = library.getReplyParameter(menId, "", "", "", "", "");
                            isReplyLoading = true;
                            replyJson.requestWithParameterAndFetchData("http://cms.media-server.example/api/app_proc/app_comment", "Reply", "UPDATE", parameter, true);
                        }
                    }
                }
            }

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

        drawerMenuExpandableListView.addHeaderView(drawerMenuHeader, null, false);
        drawerMenuExpandableListView.addFooterView(drawerMenuFooter, null, false);

        drawerMenuExpandableListAdapter = new DrawerMenuExpandableListAdapter(this, listViewImageLoader);
        drawerMenuExpandableListView.setAdapter(drawerMenuExpandableListAdapter);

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
                            startActivityForResult(intent, 0);
                            overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
                        }
                        return true;
                    }
                }
        );

        drawerMenuExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long groupId) {
                DataCategoryList dataCategoryList = (DataCategoryList) globalApplication.getCategoryArrayList().get(groupPosition);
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
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long childId) {
                ArrayList<DataCategoryList> dataCategoryLists = globalApplication.getCategoryArrayList();
                ArrayList<DataMenuList> dataMenuLists = (ArrayList<DataMenuList>) globalApplication.getMenuMap().get(dataCategoryLists.get(groupPosition).getCategoryId());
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

        if (!dataInfo.getUserId().equalsIgnoreCase("")) {
            replyWriteEditText.setVisibility(View.VISIBLE);
            replyWriteTextView.setVisibility(View.INVISIBLE);
        } else {
            replyWriteEditText.setVisibility(View.INVISIBLE);
            replyWriteTextView.setVisibility(View.VISIBLE);
        }

        replyJson = globalApplication.getReplyJson();
        if (replyJson == null) {
            replyJson = new ReplyJson(this);
            globalApplication.setReplyJson(replyJson);
        }

        drawerReplyListAdapter = new DrawerReplyListAdapter(this);
        replyListView.setAdapter(drawerReplyListAdapter);

        replySwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_green_light);
        replySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isReplyLoading) {
                    if (aodPlayerRelativeLayout.getVisibility() == View.VISIBLE) {
                        HashMap<String, String> parameter = library.getReplyParameter(aodProgramId, aodContentId, "", "", "", "");
                        isReplyLoading = true;
                        replyJson.requestWithParameterAndFetchData("http://cms.media-server.example/api/app_proc/app_comment", "Reply", "UPDATE", parameter, true);
                    } else {
                        HashMap<String, String> parameter = library.getReplyParameter(menId, "", "", "", "", "");
                        isReplyLoading = true;
                        replyJson.requestWithParameterAndFetchData("http://cms.media-server.example/api/app_proc/app_comment", "Reply", "UPDATE", parameter, true);
                    }
                }
            }
        });

        replyListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                if (absListView.getLastVisiblePosition() == i2 - 1) {
                    if (!isReplyLoading) {
                        if (isLastReply.equalsIgnoreCase("NO")) {
                            if (aodPlayerRelativeLayout != null) {
                                if (rootDrawerLayout.isDrawerOpen(Gravity.END)) {
                                    replyListView.addFooterView(moreListView);

                                    if (aodPlayerRelativeLayout.getVisibility() == View.VISIBLE) {
                                        HashMap<String, String> parameter = library.getReplyParameter(aodProgramId, aodContentId, library.getLastReplyId("reply"), "", "", "");
                                        isReplyLoading = true;
                                        replyJson.requestWithParameterAndFetchData("http://cms.media-server.example/api/app_proc/app_comment", "Reply", "MORE", parameter, true);
                                    } else {
                                        HashMap<String, String> parameter = library.getReplyParameter(menId, "", library.getLastReplyId("reply"), "", "", "");
                                        isReplyLoading = true;
                                        replyJson.requestWithParameterAndFetchData("http://cms.media-server.example/api/app_proc/app_comment", "Reply", "MORE", parameter, true);
                                    }
                                }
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

                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (replyWriteEditText.getText().toString().trim().length() != 0) {
                        replyProgressBar.setVisibility(View.VISIBLE);
                        HashMap<String, String> parameter;

                        if (aodPlayerRelativeLayout.getVisibility() == View.VISIBLE) {
                            parameter = library.getReplyParameter(aodProgramId, aodContentId, "", replyWriteEditText.getText().toString().trim(), "WRITE", "");
                            isReplyLoading = true;
                            replyJson.requestWithParameterAndFetchData("http://cms.media-server.example/api/app_proc/app_comment", "Reply", "WRITE_UPDATE", parameter, true);
                        } else {
                            parameter = library.getReplyParameter(menId, conId, "", replyWriteEditText.getText().toString().trim(), "WRITE", "");
                            isReplyLoading = true;
                            replyJson.requestWithParameterAndFetchData("http://cms.media-server.example/api/app_proc/app_comment", "Reply", "WRITE_UPDATE", parameter, true);
                        }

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
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == 500) {
                            replyProgressBar.setVisibility(View.VISIBLE);
                            Bundle bundle = result.getData().getBundleExtra("FROM_UGCACTIVITY_TO_MAIN$VODPLAYER_ACTIVITY_INFORMATION");
                            String replyId = bundle.getStringArray("replyArrayList")[0];
                            selectedReplyIdArrayIndex = bundle.getInt("selectedIdArrayIndex");

                            HashMap<String, String> replyParameter = library.getReplyParameter("", "", "", "", "DELETE", replyId);
                            isReplyLoading = true;
                            replyJson.requestWithParameterAndFetchData("http://cms.media-server.example/api/app_proc/app_comment", "ReplyDelete", "DELETE", replyParameter, true);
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

        replyJson.setOnReplyBlockJsonStateListener(new ReplyJson.OnReplyBlockJsonStateListener() {
            @Override
            public void replyBlockJsonState(String state) {
                drawerReplyListAdapter.showReplyList();

                if (replyProgressBar.getVisibility() == View.VISIBLE)
                    replyProgressBar.setVisibility(View.GONE);

                isReplyLoading = false;
            }
        });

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
                            replyListView.removeFooterView(moreListView);
                        }

                        drawerReplyListAdapter.showReplyList();

                        if (totalCount.equalsIgnoreCase("")) {
                            replyTotalCount = 0;
                        } else {
                            replyTotalCount = Integer.parseInt(totalCount);
                        }

                        isLastReply = lastPage;
                    } else {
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

                    isReplyLoading = false;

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

        aodPlayerContentTextView.setSelected(true);
        originalTextColor = aodPlayerCommunityFavoriteTextView.getTextColors();

        viewImageLoader = new ViewImageLoader(this, "ContentImageList");
        aodPlaverBannerViewImageLoader = new ViewImageLoader(this, "AodPlaverBannerImageList");

        sharedPreferencesAodPlayerBannerCacheDeleteDate = getSharedPreferences("AOD_PLAYER_BANNER", Context.MODE_PRIVATE);

        if (!((String) globalApplication.getConfigMap().get("app_mypage_icon")).equalsIgnoreCase(""))
            setMainAndAodPlayerReplyImage("Player", topAodPlayerReplyImageView);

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
                            int index = globalApplication.getAodContentIdArrayList().indexOf(aodContentId);

                            DataAodContentList dataAodContentList = (DataAodContentList) globalApplication.getAodContentArrayList().get(index);
                            dataAodContentList.setContentFavorite(toastCount);
                        }
                    }
                }
            }
        });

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

        aodPlayerCommunityHomeImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    showHideAodPlayer("HIDE", "");
                    showHideMiniAodVodPlayer("AOD", "SHOW");
                    drawMenuFragmentBroker((String) globalApplication.getHomeMap().get("menuType"), (String) globalApplication.getHomeMap().get("menId"), (String) globalApplication.getHomeMap().get("menuUrl"), "");
                }

                return true;
            }
        });

        aodPlayerBannerImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (aodPlayerBannerShowIdx > -1) {
                        if (!((DataAodPlayerBannerList) globalApplication.getValideAodPlayerBannerArrayList().get(aodPlayerBannerShowIdx)).getBanUrl().equalsIgnoreCase("")) {
                            if (((DataAodPlayerBannerList) globalApplication.getValideAodPlayerBannerArrayList().get(aodPlayerBannerShowIdx)).getBanUrlOption().equalsIgnoreCase("1")) {
                                handleLeftTopMenu("LEFT");
                                showInnerAppBannerUrlBroker(((DataAodPlayerBannerList) globalApplication.getValideAodPlayerBannerArrayList().get(aodPlayerBannerShowIdx)).getBanUrl(), "MainActivity");
                                showHideAodPlayer("HIDE", "");
                                showHideMiniAodVodPlayer("AOD", "SHOW");
                            } else {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(((DataAodPlayerBannerList) globalApplication.getValideAodPlayerBannerArrayList().get(aodPlayerBannerShowIdx)).getBanUrl()));
                                startActivity(intent);
                            }
                        }
                    }
                }

                return true;
            }
        });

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

                    globalApplication.aodService.cancelScheduleLiveContentTimerTask();

                    showHideMiniAodVodPlayer("AOD", "HIDE");
                }

                return true;
            }
        });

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

        miniPlayerVodCloseImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                showHideMiniAodVodPlayer("VOD", "HIDE");

                return true;
            }
        });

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

        setFirstScreenInitalize();

        backPressCloseHandler = new BackPressCloseHandler(this);
        Intent intent1 = new Intent();
        setResult(-1, intent1);
    }

}

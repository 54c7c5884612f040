/*
 * Runs the user's account page: a greeting built from the stored nickname, account buttons whose
 * visibility depends on whether the global data holds a user id, and a two-tab pager that hosts
 * the subscription and reply fragments. onCreate registers the activity with GlobalApplication and
 * onDestroy clears it, so other screens can reach it only while it is alive. Every button acts on
 * the finger-up event: login goes through Library, join and update open MyPageSignUpActivity with
 * a built page address, withdraw opens WithdrawActivity, and logout clears the stored login and
 * resets reply inputs on other registered screens. The back arrow and the back key both close the
 * page with result code 999.
 */
package cts.Joyphilippines.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class MyPageActivity extends AppCompatActivity {
    /**
     * Self reference handed to Library and the pager adapter; MyPageReplyFragment also reads it
     * through its host activity to build its list adapter.
     */
    public Activity activity = this;
    GlobalApplication globalApplication;
    public static final int REQUEST_CODE_MY_PAGE_NICKNAME_INFO = 3; // 닉네임 입력
    public static final int REQUEST_CODE_MY_PAGE_USER_INFO = 2;     // 사용자 정보 입력
    /**
     * Result code set whenever the page closes by the back arrow or the back key, so the calling
     * screen can tell this close apart in its onActivityResult; logout closes without setting it.
     */
    public static final int RESULT_MYPAGE_ACTIVITY_CLOSE_EVENT_INFO = 999;

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager; // 화면 스와이프
    private TabLayout tabLayout;
    private ArrayList<String> tabMenuArrayList;

    RequestJson requestJson = null;

    /**
     * Kept on the activity so SectionsPagerAdapter.getItem hands back the same instance on every
     * call instead of building a new fragment.
     */
    public  MyPageSubscribeFragment myPageSubscribeFragment = null;
    public  MyPageReplyFragment myPageReplyFragment = null;

    RelativeLayout rootRelativeLayout;

    ImageView backArrowImageView;   // 뒤로가기

    TextView userInfoNicknameTextView;          // 닉네임
    ImageView userInfoLoginImageView;           // 로그인
    ImageView userInfoJoinImageView;            // 회원가입
    ImageView userInfoLogoutImageView;          // 로그아웃
    ImageView userInfoUpdateImageView;          // 정보수정
    ImageView userInfoWithdrawImageView;        // 회원탈퇴

    Utility utility = null;
    Library library = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_page);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // 전역변수 처리
        globalApplication = (GlobalApplication)getApplicationContext();
        // Registration lets other code reach this screen through GlobalApplication; onDestroy sets
        // it back to null.
        globalApplication.setMyPageActivity(this);


        // On a freshly created activity the field is still null here, so a new RequestJson is
        // built on every onCreate.
        if (requestJson == null) {
            requestJson = new RequestJson(getApplicationContext());
        }


        // 객체 선언
        utility = new Utility(getApplicationContext());
        library = new Library(getApplicationContext());


        rootRelativeLayout = (RelativeLayout)findViewById(R.id.rootRelativeLayout);

        backArrowImageView = (ImageView)findViewById(R.id.backArrowImageView);
        userInfoNicknameTextView = (TextView)findViewById(R.id.userInfoNicknameTextView);
        userInfoLoginImageView = (ImageView)findViewById(R.id.userInfoLoginImageView);
        userInfoJoinImageView = (ImageView)findViewById(R.id.userInfoJoinImageView);
        userInfoLogoutImageView = (ImageView)findViewById(R.id.userInfoLogoutImageView);
        userInfoUpdateImageView = (ImageView)findViewById(R.id.userInfoUpdateImageView);
        userInfoWithdrawImageView = (ImageView)findViewById(R.id.userInfoWithdrawImageView);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        mViewPager = (ViewPager) findViewById(R.id.container);

        // Final local copy that the login and logout listeners below capture; it shadows the field
        // of the same name.
        final Library library = new Library(getApplicationContext());

        // 닉네임 표시
        String nicknameInstance = library.getNicknameInstance();
        String setNickNameString = utility.getStringFromStringValue(getApplicationContext(),R.string.class_MyPageActivity__userInfoNicknameTextView);
        // Joins the nickname and the localized suffix with one space, so a nickname "Ana" becomes
        // "Ana " followed by the resource text.
        userInfoNicknameTextView.setText(String.format("%s %s", nicknameInstance, setNickNameString));

        // 로그인 이후면..
        if (!globalApplication.getDataInfo().getUserId().equalsIgnoreCase("")) {

            // A non-empty user id counts as logged in: login and join are hidden and logout,
            // update and withdraw are shown.
            userInfoLoginImageView.setVisibility(View.GONE);
            userInfoJoinImageView.setVisibility(View.GONE);
            userInfoLogoutImageView.setVisibility(View.VISIBLE);
            userInfoUpdateImageView.setVisibility(View.VISIBLE);
            userInfoWithdrawImageView.setVisibility(View.VISIBLE);
        }
        // 로그인 전이면..
        else {

            // An empty user id counts as logged out, so only login and join can be reached.
            userInfoLoginImageView.setVisibility(View.VISIBLE);
            userInfoJoinImageView.setVisibility(View.VISIBLE);
            userInfoLogoutImageView.setVisibility(View.GONE);
            userInfoUpdateImageView.setVisibility(View.GONE);
            userInfoWithdrawImageView.setVisibility(View.GONE);
        }


        /*
            뒤로가기 화살표
         */
        backArrowImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Acts only on ACTION_UP, and returning true consumes the down and move events
                // too, so the close runs once per tap.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    Intent intent = new Intent();
                    setResult(RESULT_MYPAGE_ACTIVITY_CLOSE_EVENT_INFO, intent);
                    finish();

                    // Called right after finish so this pair of animations replaces the default
                    // exit transition.
                    overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
                }
                return true;
            }
        });

        /*
         * 로그인
         * */
        userInfoLoginImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // The "MyPageActivity" tag and this activity are passed so the login screen
                    // knows where it was opened from.
                    library.openLoginActivity("MyPageActivity", activity, null);
                }
                return true;
            }
        });

        /*
         * 회원가입
         * */
        userInfoJoinImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

                    DataInfo dataInfo = globalApplication.getDataInfo();

                    Intent intent = new Intent();
                    // The target class name is built from the runtime package name, so
                    // MyPageSignUpActivity must live in the app's own package.
                    intent.setComponent(new ComponentName(utility.getAppPackageName(), utility.getAppPackageName() + ".MyPageSignUpActivity"));

                    Bundle bundle = new Bundle();
                    bundle.putString("fromWhere", "MyPageActivity");

                    // 팝업으로 회원가입 위해 intent 값 넘기기.
                    String serverAddress = "http://cms.media-service.example";
                    int appId = 71;
                    // Builds the join page address from the members/join path plus app_id and
                    // mem_id query values; with mem id "12" the query ends in
                    // "?app_id=71&mem_id=12".
                    String url = serverAddress + "/members/join/" + "?app_id=" + appId + "&mem_id=" + dataInfo.getMemId();
                    bundle.putString("infoUrl", url);
                    // The values travel in a nested bundle, so the sign-up screen must read the
                    // FROM_WHERE_JOIN_UPDATE_INFORMATION key first and then "fromWhere" and
                    // "infoUrl" inside it.
                    intent.putExtra("FROM_WHERE_JOIN_UPDATE_INFORMATION", bundle);

                    startActivity(intent);
                    overridePendingTransition(R.anim.show_with_alpha, R.anim.activity_no_animation);
                }

                return true;
            }
        });

        /*
         * 로그아웃
         * */
        userInfoLogoutImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // 로그아웃 상태 저장
                    library.setLoginOutPaymentState("Logout");

                    // Writes empty values with the LOGOUT mode into the stored info table, so the
                    // login is not restored on the next start.
                    DBOpenHelper.getInstance(getApplicationContext()).updateColumnToInfoTable("", "", null, "LOGOUT");


                    // 로그아웃 됐으므로, 리플 화면 리셋.
                    if (globalApplication.mainActivity != null) {
                        // Each screen that is currently registered swaps its reply input for the
                        // placeholder text, so logged-out users can no longer type a reply; the
                        // null checks skip screens that are not open.
                        globalApplication.mainActivity.replyWriteEditText.setVisibility(View.INVISIBLE);
                        globalApplication.mainActivity.replyWriteTextView.setVisibility(View.VISIBLE);
                    }

                    // 로그아웃 됐으므로, vc 리플 화면 리셋.
                    if (globalApplication.getVodPlayerActivity() != null) {
                        globalApplication.getVodPlayerActivity().replyWriteEditText.setVisibility(View.INVISIBLE);
                        globalApplication.getVodPlayerActivity().replyWriteTextView.setVisibility(View.VISIBLE);
                    }

                    if (globalApplication.getVodHorizontalVerticalPlayerActivity() != null) {
                        globalApplication.getVodHorizontalVerticalPlayerActivity().replyWriteEditText.setVisibility(View.INVISIBLE);
                        globalApplication.getVodHorizontalVerticalPlayerActivity().replyWriteTextView.setVisibility(View.VISIBLE);
                    }


                    // Logout closes the page without setResult, so the caller receives the default
                    // canceled result rather than code 999.
                    finish();
                    overridePendingTransition(R.anim.activity_no_animation, R.anim.hide_with_alpha);

                    library.showToastMessage("Logout", "LOGOUT_OK", "");
                }

                return true;
            }
        });

        /*
         * 정보수정
         * */
        userInfoUpdateImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

                    DataInfo dataInfo = globalApplication.getDataInfo();

                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(utility.getAppPackageName(), utility.getAppPackageName() + ".MyPageSignUpActivity"));

                    Bundle bundle = new Bundle();
                    bundle.putString("fromWhere", "MyPageActivity");

                    // 팝업으로 회원정보 수정 위해 intent 값 넘기기.
                    String serverAddress = "http://cms.media-service.example";
                    int appId = 71;
                    // Same launch as the join button, except the address uses the modify2 path so
                    // the page opens the edit form for this mem id.
                    String url = serverAddress + "/members/modify2/" + "?app_id=" + appId + "&mem_id=" + dataInfo.getMemId();
                    bundle.putString("infoUrl", url);
                    intent.putExtra("FROM_WHERE_JOIN_UPDATE_INFORMATION", bundle);

                    startActivity(intent);
                    overridePendingTransition(R.anim.show_with_alpha, R.anim.activity_no_animation);
                }

                return true;
            }
        });

        /*
         * 회원탈퇴
         * */
        userInfoWithdrawImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(utility.getAppPackageName(), utility.getAppPackageName() + ".WithdrawActivity"));
                    startActivity(intent);
                    // An exit animation of 0 means the closing side gets no animation.
                    overridePendingTransition(R.anim.fade_in, 0);
                }

                return true;
            }
        });


        /*
         * 화면 스와이프 구현을 위한 메뉴 값 설정
         * */
        String tabMenuSubscriber = utility.getStringFromStringValue(getApplicationContext(),R.string.class_MyPageActivity__tabMenu_subscribe);
        String tabMenuMyReply = utility.getStringFromStringValue(getApplicationContext(),R.string.class_MyPageActivity__tabMenu_my_reply);

        // The list order fixes the tab order: index 0 is subscriptions and index 1 is replies,
        // matching the position check in getItem; getCount and getPageTitle both read this list.
        tabMenuArrayList = new ArrayList<>();
        tabMenuArrayList.add(tabMenuSubscriber);
        tabMenuArrayList.add(tabMenuMyReply);

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), activity);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // With only two pages a limit of 2 keeps both fragments attached, so the reply list starts
        // loading at once and survives switching tabs.
        mViewPager.setOffscreenPageLimit(2);

        // Unselected tab text is black, the selected tab text and its indicator are red.
        tabLayout.setTabTextColors(Color.parseColor("#000000"), Color.parseColor("#FF3333"));
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#FF3333"));

        // 탭에 ViewPager 설정
        tabLayout.setupWithViewPager(mViewPager);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // 뒤로가기 버튼 클릭

        Intent intent = new Intent();
        // Does not call super; it repeats the back arrow's close so both paths send the same
        // result code and animation.
        setResult(RESULT_MYPAGE_ACTIVITY_CLOSE_EVENT_INFO, intent);
        finish();

        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);

        return;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dropping the registration stops GlobalApplication from handing out a destroyed activity.
        globalApplication.setMyPageActivity(null);
    }



    /////////////////////////////////////////////////////////////////////////////////////////////////
    /*
     * 섹션 페이저 어댑터 클래스.
     * */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        Context context;
        /**
         * The context is stored but getItem does not read it.
         */
        public SectionsPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        /**
         * Position 0 gives the subscription fragment and every other position gives the reply
         * fragment; each is created on first request and then reused from the activity fields.
         */
        @Override
        public Fragment getItem(int position) {
            // position 위치의 Fragment를 리턴한다.
            if (position == 0) {
                // 내 구독
                if (myPageSubscribeFragment == null) {
                    myPageSubscribeFragment = MyPageSubscribeFragment.newInstance(null, null);
                }
                return myPageSubscribeFragment;
            } else {
                // 나의 댓글
                if (myPageReplyFragment == null) {
                    myPageReplyFragment = MyPageReplyFragment.newInstance(null, null);
                }
                return myPageReplyFragment;
            }
        }

        /**
         * Page count equals the tab title count, two as built in onCreate, so adding a tab needs a
         * title here and a branch in getItem.
         */
        @Override
        public int getCount() {
            // show 2 total pages.
            return tabMenuArrayList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from the same list, so TabLayout labels follow the order set in
            // onCreate.
            return tabMenuArrayList.get(position);
        }
    }
}

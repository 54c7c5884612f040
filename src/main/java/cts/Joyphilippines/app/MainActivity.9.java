package cts.Joyphilippines.app;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import java.util.ArrayList;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity {
    GlobalApplication globalApplication;
    private BackPressCloseHandler backPressCloseHandler;
    public DrawerLayout rootDrawerLayout;
    public ViewPager viewPager;
    public ArrayList<TabMenuFragment> tabMenuFragmentArrayList;
    public int tabPosition;
    public static String webPageMenId = "";

    Library library;
    ProgressBar aodPlayerPlayPauseProgressBar, miniPlayerAodPlayPauseProgressBar;
    ImageView aodPlayerPlayPauseImageView, miniPlayerAodPlayPauseImageView;
    RelativeLayout aodPlayerRelativeLayout;
    ListViewImageLoader listViewImageLoader;
    public Runnable runnable;
    public Handler handler;
    WebView webView;

    public boolean isProgramSbannerUrl;
    public String programSbannerUrl;
    static String vodType = "";

    boolean isFragmentCommit;
    Bundle fragmentCommitBundle;

    boolean isPreviousMiniPlayerAodVodShow;

    //AOD 배너용
    //어떤 배너가 보일지 Idx 값 (ArrayList 에 있는)
    int aodPlayerBannerShowIdx;
    //배너 이미지 3개 각각의 다운로딩 상태
    static String[] aodPlayerBannerImageDownloadingState = {"DOWNLOADING_INIT", "DOWNLOADING_INIT", "DOWNLOADING_INIT"};

    Utility utility;

    AodService aodService;

    @Override
    protected void onResume() {
        super.onResume();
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
            fragmentCommitBundle = null;
            isFragmentCommit = false;
        }

        //프로그램 배너 URL 을 inner App 으로 보여준다 - vod,hyperlinkVod,live
        if (isProgramSbannerUrl) {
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

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null)
            webView.pauseTimers();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //앱이 종료 된 것으로 판단
        outState.putString("IS_NEED_RESTART_APPLICATION", "YES");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        //AodPlayerBannerTimerTask 취소
        cancelAodPlayerBannerTimerTask();
        //timer 리소스 반납
        releaseTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //aod 프로세스 쓰레드 중지
        globalApplication.aodService.setIsProcessThreadLooping(false);
        //aod MediaPlayer 관련 리소스 반환
        globalApplication.aodService.releaseMediaPlayer();
        //Live 프로세스 중지
        globalApplication.aodService.cancelScheduleLiveContentTimerTask();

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
            if (favoritesArrayList.get(position).getFavoritesLevel().equalsIgnoreCase("0")) {
                favoritesId = favoritesArrayList.get(position).getFavoritesId();
                favoritesCategoryUrl = favoritesArrayList.get(position).getFavoritesCategoryUrl();
            } else {
                favoritesId = favoritesArrayList.get(position).getFavoritesId();
                //favorites 메뉴 타입이  url 이면 그 url 을 넣고, url 이 아니면 (ex. menu 이면) 해당 메뉴 id 로 만든 view 페이지 url 을 사용
                favoritesCategoryUrl = (favoritesArrayList.get(position).getFavoritesMenuType().equalsIgnoreCase("url")) ? favoritesArrayList.get(position).getFavoritesMenuMoveUrl() : "http://cms.example/front/view?app_id=YOUR_APP_ID&men_id=" + favoritesId;
            }
            TabMenuFragment tabMenuFragment = TabMenuFragment.newInstance(position, favoritesId, favoritesCategoryUrl);
            tabMenuFragmentArrayList.add(tabMenuFragment);
            //탭 메뉴의 로그인/결재 상태를 저장하는 ArrayList 에 빈 값 추가
            globalApplication.getTabMenuFragmentLoginPaymentStateArrayList().add("");
            return tabMenuFragment;
        }

        @Override
        public int getCount() {
            return favoritesArrayList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (favoritesArrayList.get(position).getFavoritesLevel().equalsIgnoreCase("0"))
                return favoritesArrayList.get(position).getFavoritesCategoryName();
            else
                return favoritesArrayList.get(position).getFavoritesMenuName();
        }

    }

    class AodPlayerBannerTimerTask extends TimerTask {
        long aodPlayerBannerBanTime = -1;
        DataAodPlayerBanner dataAodPlayerBanner = globalApplication.getDataAodPlayerBanner();
        ArrayList<DataAodPlayerBannerList> valideAodPlayerBannerArrayList = globalApplication.getValideAodPlayerBannerArrayList();

        @Override
        public void run() {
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
                                    if (aodPlayerBannerShowIdx >= 0 && aodPlayerBannerShowIdx != valideAodPlayerBannerArrayList.size() - 1) {
                                        aodPlayerBannerShowIdx++;
                                    } else {
                                        aodPlayerBannerShowIdx = 0;
                                    }
                                } else {
                                    aodPlayerBannerShowIdx = utility.getRandomNumber(0, valideAodPlayerBannerArrayList.size() - 1);
                                }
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

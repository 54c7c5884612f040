package cts.Joyphilippines.app;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;

public class MainActivity extends AppCompatActivity {

    GlobalApplication globalApplication;
    Utility utility;
    public Handler handler;

    SharedPreferences sharedPreferencesAodPlayerBannerCacheDeleteDate;

    AodService aodService;

    private ServiceConnection serviceConnection;

    RelativeLayout aodPlayerCommunityRelativeLayout, aodPlayerSeekBarDurationRelativeLayout;
    FrameLayout miniPlayerRootFrameLayout;
    LinearLayout miniPlayerAodLinearLayout, miniPlayerVodLinearLayout;

    public DrawerLayout rootDrawerLayout;

    RelativeLayout replyWriteRelativeLayout;
    private static final Comparator<DataAodPlayerBannerList> sortByBannerOrder = new Comparator<DataAodPlayerBannerList>() {
        @Override
        public int compare(DataAodPlayerBannerList data1, DataAodPlayerBannerList data2) {
            return Collator.getInstance().compare(data1.getBanViewOrder(), data2.getBanViewOrder());
        }
    };
    String canAodPlayerBannerShow;
    boolean isPreparedAodPlayerBanner;

    RelativeLayout aodPlayerBannerRelativeLayout;

    FrameLayout aodPlayerBannerFrameLayout;
    WebView webView;
    ImageView aodPlayerBannerImageView, topAodPlayerReplyImageView;
    ImageView aodPlayerCommunitySeparate3ImageView;

    RelativeLayout aodPlayerCommunityReplyRelativeLayout;

    Timer timer;
    AodPlayerBannerTimerTask aodPlayerBannerTimerTask;
    ViewImageLoader aodPlaverBannerViewImageLoader;

    int aodPlayerBannerImageViewHeight;
    int aodPlayerBannerShowIdx;

    static String[] aodPlayerBannerImageDownloadingState = {"DOWNLOADING_INIT", "DOWNLOADING_INIT", "DOWNLOADING_INIT"};

    public void showHideAodPlayerBanner(String type) {
        if (isPreparedAodPlayerBanner) {
            clearCacheAodPlayerBanner();
        }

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

                    int communityY = communityLocation[1] + utility.getViewSize(aodPlayerCommunityRelativeLayout)[1];

                    // seekBarDurationTop에서 community 하단 위치를 뺀 것.
                    int diffLayoutY = seekBarDurationLocation[1] - communityY;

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

                    preparedAodPlayerBanner();
                }
            });
        } else {
            preparedAodPlayerBanner();
        }
    }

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

                if (dataAodPlayerBannerArrayList.get(i).getBanUse().equalsIgnoreCase("1") &&
                        valideBetweenCheck == true) {
                    valideAodPlayerBannerArrayList.add(dataAodPlayerBannerArrayList.get(i));
                }
            }

            // 배너 뷰순서
            // 0이면 뷰순서로 정렬
            if (dataAodPlayerBanner.getAodPlayerBanViewType().equalsIgnoreCase("0")) {
                if (valideAodPlayerBannerArrayList.size() > 1) {
                    Collections.sort(valideAodPlayerBannerArrayList, sortByBannerOrder);
                }
            }

            for (int i = 0; i < valideAodPlayerBannerArrayList.size(); i++) {
                // 배너 파일 다운로드
                if (valideAodPlayerBannerArrayList.get(i).getBanType().equalsIgnoreCase("image")) {

                    if (dataAodPlayerBanner.getAodPlayerBanFlag().equalsIgnoreCase("0")) {
                        File aodPlayerBannerImageFile = new File(
                                (String)globalApplication.getDeviceConfigMap().get("filePathAodPlayerBanner"),
                                valideAodPlayerBannerArrayList.get(i).getBanIdx() + "__" + valideAodPlayerBannerArrayList.get(i).getBanImageOrigin().replace("/","_")
                        );

                        if (!aodPlayerBannerImageFile.exists()) {
                            if (!(valideAodPlayerBannerArrayList.get(i).getBanImageOrigin()).equals("")) {
                                utility.deleteSpecificWordContainFiles(
                                        (String) globalApplication.getDeviceConfigMap().get("filePathAodPlayerBanner"),
                                        valideAodPlayerBannerArrayList.get(i).getBanIdx() + "__"
                                );

                                // 다운로드 시작
                                aodPlayerBannerImageDownloadingState[Integer.parseInt(valideAodPlayerBannerArrayList.get(i).getBanIdx())] = "DOWNLOADING_PROCESSING";
                                new ImageLoader(
                                        MainActivity.this,
                                        valideAodPlayerBannerArrayList.get(i).getBanIdx() + "__" + valideAodPlayerBannerArrayList.get(i).getBanImageOrigin().replace("/","_"),
                                        valideAodPlayerBannerArrayList.get(i).getBanImage(),
                                        (String) globalApplication.getDeviceConfigMap().get("filePathAodPlayerBanner"),
                                        "AodPlayerBannerImage",
                                        Integer.parseInt(valideAodPlayerBannerArrayList.get(i).getBanIdx()),
                                        null
                                );
                            }
                        }
                    }
                } else {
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

                BitmapFactory.decodeFile((String)globalApplication.getDeviceConfigMap().get("filePathAodPlayerBanner")
                        + "/" + valideAodPlayerBannerArrayList.get(bannerShowIndex).getBanIdx()+ "__" + valideAodPlayerBannerArrayList.get(bannerShowIndex).getBanImageOrigin().replace("/","_")
                        , options);

                // Calculate inSampleSize
                options.inSampleSize = Utility.calculateInSampleSizeOnlyWidth(options, 720);

                // Decode bitmap with inSampleSize set
                options.inJustDecodeBounds = false;

                Bitmap bitmap = BitmapFactory.decodeFile((String)globalApplication.getDeviceConfigMap().get("filePathAodPlayerBanner")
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

    public void cancelAodPlayerBannerTimerTask() {
        if(aodPlayerBannerTimerTask != null) {
            aodPlayerBannerTimerTask.cancel();
            aodPlayerBannerTimerTask = null;
        }
    }

    public void releaseTimer() {
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void destroyWebView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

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

    public void setReplAfterAodPlayerShowHideAnimation(String canReply, String type) {
        if (type.equalsIgnoreCase("SHOW")){
            if (((String) globalApplication.getConfigMap().get("app_comment")).equalsIgnoreCase("1") && canReply.equalsIgnoreCase("1")) {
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
            if (((String) globalApplication.getConfigMap().get("app_comment")).equalsIgnoreCase("1") && canReply.equalsIgnoreCase("1")) {
                rootDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);
                if (replyWriteRelativeLayout.getVisibility() == View.VISIBLE) {
                    replyWriteRelativeLayout.setVisibility(View.GONE);
                }
            } else {
                rootDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
            }
        }
    }

    public void aodService(String serviceType, String actionType) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(utility.getAppPackageName(), utility.getAppPackageName() + ".AodService"));

        if (serviceType.equalsIgnoreCase("startService")) {
            if (actionType.equalsIgnoreCase("START")) {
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
                bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            } else {
                unbindService(serviceConnection);
            }
        }
    }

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

        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.activity_show_down_to_up, R.anim.activity_no_animation);
    }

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

        startActivityForResult(intent, 2);
        overridePendingTransition(R.anim.activity_show_down_to_up, R.anim.activity_no_animation);
    }
}

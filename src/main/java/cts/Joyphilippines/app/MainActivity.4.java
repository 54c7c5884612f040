package cts.Joyphilippines.app;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import java.util.HashMap;

public class MainActivity extends AppCompatActivity {

    Activity    activity = this;

    public static boolean isRequestLoading;

    RequestJson requestJson;
    ViewImageLoader viewImageLoader;
    Library library;

    GlobalApplication globalApplication;

    AodService aodService;


    // live aod player
    ImageView aodPlayerAodHomeListImageView;
    TextView aodPlayerCurrentPositionTextView, aodPlayerDurationTextView;
    SeekBar aodPlayerSeekBar;
    ImageView aodPlayerAllImageView, aodPlayerBeforeImageView, aodPlayerNextImageView, aodPlayerRandonImageView, aodPlayerProgramImageView;
    TextView aodPlayerProgramTextView, aodPlayerContentTextView;
    ImageView aodPlayerScheduleImageView, aodPlayerSubscribeImageView, aodPlayerCommunityFavoriteImageView;
    TextView aodPlayerCommunityFavoriteTextView, aodPlayerCommunityReplyTextView;
    ColorStateList originalTextColor;

    // mini aod player
    ProgressBar miniPlayerAodProgressBar;
    ImageView miniPlayerAodProgramImageView;
    TextView miniPlayerAodDurationTextView, miniPlayerAodDescriptionTextView, miniPlayerAodCurrentPositionTextView;

    FragmentManager fragmentManager;

    String aodProgramId;
    String aodContentId;
    String aodLiveScheduleProgramId;
    String aodLiveProgramId;
    String aodStartMode;
    String aodFavoriteState;
    String canAodPlayerBannerShow;


    // go to url fragment
    public void gotoUrlFragment(String parameterUrl, String fragmentTag) {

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



    public void requestAodLive(String aodServiceType, String eventFrom, String ProgramId) {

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


                    aodPlayerSeekBar.setMax(100);
                    aodPlayerSeekBar.setProgress(100);

                    miniPlayerAodProgressBar.setMax(100);
                    miniPlayerAodProgressBar.setProgress(100);

                    miniPlayerAodCurrentPositionTextView.setVisibility(View.GONE);
                    miniPlayerAodDurationTextView.setText("LIVE");

                    DataLiveAod dataLiveAod = globalApplication.getDataLiveAod();
                    // top, Program, Program Image
                    aodPlayerProgramImageView.setVisibility(View.VISIBLE);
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

                    globalApplication.aodService.initAodLiveWithUrl(aodServiceType, eventFrom, aodLiveProgramId, dataLiveAod.getUrl(), aodStartMode);

                }

                // view update, banner update
                showHideAodPlayerBanner(canAodPlayerBannerShow);

                isRequestLoading = false;
            }
        });
    }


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

                    globalApplication.aodService.initScheduleLiveWithUrl(aodServiceType, eventFrom, aodLiveScheduleProgramId, dataScheduleLive.getUrl(), aodStartMode);

                    // view update, banner update
                    showHideAodPlayerBanner(canAodPlayerBannerShow);

                } else if (result.equalsIgnoreCase("NOMENU")) {

                }
            }
        });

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



}

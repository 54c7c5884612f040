package cts.Joyphilippines.app;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    GlobalApplication globalApplication;

    Activity activity = this;

    ViewImageLoader viewImageLoader;

    public static boolean isRequestLoading = false;

    AlertDialogFragment alertDialogFragment;


    ImageView miniPlayerAodProgramImageView;
    TextView miniPlayerAodDescriptionTextView;
    ImageView miniPlayerAodPlayPauseImageView;

    // AOD 콘텐츠 선택 플레이어 관련 변수


    ImageView aodPlayerPlayPauseImageView;


    ImageView aodPlayerProgramImageView;

    ProgressBar aodPlayerPlayPauseProgressBar,miniPlayerAodPlayPauseProgressBar;




    TextView aodPlayerProgramTextView;
    TextView aodPlayerContentTextView;
    ImageView aodPlayerCommunityFavoriteImageView;
    TextView aodPlayerCommunityFavoriteTextView;
    TextView aodPlayerCommunityReplyTextView;

    ColorStateList originalTextColor;

    int aodPreviousImage = 0;
    int aodNextImage = 0;

    String canAodPlayerBannerShow;


    public  static String webPageMenId = "";

    /******AOD 서비스 변수*/
    AodService aodService;

    boolean isRequestAodContentListFromJson = false;


    TextView aodPlayerCurrentPositionTextView, aodPlayerDurationTextView, miniPlayerAodDurationTextView, miniPlayerAodCurrentPositionTextView;







    ImageView aodPlayerScheduleImageView,aodPlayerAllImageView,aodPlayerRandonImageView,aodPlayerAodHomeListImageView,aodPlayerSubscribeImageView,aodPlayerNextImageView,aodPlayerBeforeImageView;
    String aodProgramId,aodContentId;


    String aodStartMode,aodFavoriteState;
    public void requestAodContent(final String aodServiceType,final String aodStartType,String aodPlayerType,final String programId,final String contentId) {

        if ( aodPlayerScheduleImageView.getVisibility() == View.VISIBLE) {
            aodPlayerScheduleImageView.setVisibility(View.GONE);
        }

        if ( aodPlayerAodHomeListImageView.getVisibility() == View.GONE ) {
            aodPlayerAodHomeListImageView.setVisibility(View.VISIBLE);
        }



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

                if (contentId.equalsIgnoreCase("")) {
                    aodPlayerType = "ALL";
                } else {
                    aodPlayerType = "ONE";
                }

            }

            if (aodPlayerType.equalsIgnoreCase("ALL")) {
                aodPlayerAllImageView.setImageResource(R.mipmap.aod_all_enable);
                aodPlayerRandonImageView.setImageResource(R.mipmap.aod_random);
                globalApplication.aodService.setPlayerMode("ALL");

            } else {
                aodPlayerAllImageView.setImageResource(R.mipmap.aod_all);
                aodPlayerRandonImageView.setImageResource(R.mipmap.aod_random);
                globalApplication.aodService.setPlayerMode("ONE");
            }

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

                isRequestLoading = false;
            }
        });


    }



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

        } else if ( ((String) globalApplication.getConfigMap().get("app_default_full_img")).equalsIgnoreCase("") != true ) {
            viewImageLoader.DisplayImage((String) globalApplication.getConfigMap().get("app_default_img"), aodPlayerProgramImageView);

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

        } else if ( ((String) globalApplication.getConfigMap().get("app_default_full_img")).equalsIgnoreCase("") != true ) {
            viewImageLoader.DisplayImage((String) globalApplication.getConfigMap().get("app_default_full_img"), miniPlayerAodProgramImageView);

        } else {
            miniPlayerAodProgramImageView.setVisibility(View.GONE);

        }

        //offline    콘텐츠 제목  //offline	프로그램 제목
        miniPlayerAodDescriptionTextView.setText(String.format("[%s] %s",dataAodProgram.getProgramTitle(),dataAodContentList.getContentTitle()));

    }

}

package cts.Joyphilippines.app;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

public class MainActivity extends AppCompatActivity {

    //############################################# Main 초기화 Start ################################################
    Activity activity = this;
    Utility utility;
    GlobalApplication globalApplication;
    String menuReplyFlag;
    public DrawerLayout rootDrawerLayout;
    //############################################# Main 초기화 End ################################################

    //############################################# AodService 정의 Start ################################################
    AodService aodService;
    //############################################# AodService 정의 End ################################################

    //############################################# AOD 초기화 Start ################################################
    String aodProgramId;
    String aodContentId;
    int aodPreviousImage;
    int aodNextImage;
    RelativeLayout aodPlayerRelativeLayout;
    TextView aodPlayerDurationTextView;
    SeekBar aodPlayerSeekBar;
    TextView aodPlayerCurrentPositionTextView;
    ImageView aodPlayerAllImageView;
    ImageView aodPlayerBeforeImageView;
    ImageView aodPlayerPlayPauseImageView;
    ProgressBar aodPlayerPlayPauseProgressBar;
    ImageView aodPlayerNextImageView;
    ImageView aodPlayerRandonImageView;
    TextView miniPlayerAodDurationTextView;
    ProgressBar miniPlayerAodProgressBar;
    TextView miniPlayerAodCurrentPositionTextView;
    ImageView miniPlayerAodPlayPauseImageView;
    ProgressBar miniPlayerAodPlayPauseProgressBar;
    String canAodPlayerBannerShow;
    String previousAodType;
    //############################################# AOD 초기화 End ################################################

    //############################################# Permission 초기화 Start ################################################
    boolean isPreparedAodPlayerBanner;
    String permissionAodServiceType;
    String permissionFromWhere;
    String permissionPlayerMode;
    String permissionProgramId;
    String permissionContentId;
    //############################################# Permission 초기화 End ################################################

    public void showAodPlayer(final String aodServiceType, String fromWhere, final String playerMode, final String programId, final String contentId, boolean isCheckPermission) { //playerMode : ONE, ALL, RANDOM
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
            if (globalApplication.aodService.getMediaPlayer() == null) {
                globalApplication.aodService.initPlayer();
            }
            if (aodServiceType.equalsIgnoreCase("aod")) {
                requestAodContent(aodServiceType, fromWhere, playerMode, programId, contentId);
            } else if (aodServiceType.equalsIgnoreCase("scheduleLive")) {
                requestScheduleLive(aodServiceType, fromWhere, programId);
            } else { //aodServiceType.equalsIgnoreCase("live")
                requestAodLive(aodServiceType, fromWhere, programId);
            }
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
            globalApplication.aodService.setOnAodServiceGetCurrentPositionListener(new AodService.OnAodServiceGetCurrentPositionListener() {
                @Override
                public void getCurrentPosition(int currentTime) {
                    aodPlayerCurrentPositionTextView.setText(utility.convertTimeFormat(currentTime / 1000));
                    miniPlayerAodCurrentPositionTextView.setText(utility.convertTimeFormat(currentTime / 1000));
                }
            });
            globalApplication.aodService.setOnAodServiceSetSeekBarProgressListener(new AodService.OnAodServiceSetSeekBarProgressListener() {
                @Override
                public void setSeekBarProgress(int currentTime) {
                    if(globalApplication.aodService.getAodServiceType().equalsIgnoreCase("aod")) {
                        aodPlayerSeekBar.setProgress(currentTime);
                        miniPlayerAodProgressBar.setProgress(currentTime);
                    }
                }
            });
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
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    int currentTime = progress / 1000;
                    aodPlayerCurrentPositionTextView.setText(utility.convertTimeFormat(currentTime));
                    miniPlayerAodCurrentPositionTextView.setText(utility.convertTimeFormat(currentTime));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    globalApplication.aodService.isSeekBarProgress = false;
                }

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
}

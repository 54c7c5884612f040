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
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import java.io.IOException;
import java.util.HashMap;

/**
 * 256 (1 << 8) LayoutParams.FLAG_LAYOUT_IN_SCREEN
 * 512 (1 << 9) LayoutParams.FLAG_LAYOUT_NO_LIMITS
 * 1024 (1 << 10) LayoutParams.FLAG_FULLSCREEN
 * 2048 (1 << 11) LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
 */
public class VodHyperLinkPlayerActivity extends AppCompatActivity implements SurfaceHolder.Callback {
    Activity activity = this;

    DrawerLayout rootDrawerLayout;

    FrameLayout videoFrameLayout;
    SurfaceView surfaceView;

    RelativeLayout videoControlPanelRelativeLayout;
    ImageView backImageView;
    TextView vodPlayerScreenTitleTextView;
    ImageView vodPlayerScreenFavoriteImageView;
    TextView vodPlayerScreenFavoriteTextView;
    ImageView vodPlayerScreenShareImageView;

    RelativeLayout vodPlayerScreenBannerRelativeLayout;
    ImageView vodPlayerScreenBannerImageView;

    ImageView playPauseImageView;
    ProgressBar progressBar;
    SeekBar seekBar;
    TextView currentPositionTextView;
    TextView durationTextView;

    String vodType = "";
    String vodUrl = "";

    String programSbannerImage = "";
    String programSbannerPosition = "right";
    String programSbannerPositionWidth = "10";
    String programSbannerPositionTop = "0";
    String programSbannerUrl = "";
    String programSbannerInout = "2";

    String contentTitle = "";
    String vodProgramId = "";
    String vodContentId = "";
    String vodPlayerMode = "ONE";
    String vodFavoriteState = "0";
    boolean isVodFavoriteImageViewAnimating = false;

    RequestJson requestJson = null;
    Utility utility = null;
    Library library = null;
    ListViewImageLoader listViewImageLoader = null;

    public SurfaceHolder surfaceHolder = null;
    public MediaPlayer mediaPlayer = null;
    public boolean isSurfaceHolderCreated = false;

    public String mediaPlayerStatus = "INIT";
    public String mediaPlayerLastStatus = "INIT";
    public String mediaPlayerPreviousStatus = "INIT";

    boolean isActivityRestart = false;

    private ProcessThread processThread = null;
    private Handler processHandler = new Handler();
    private ProcessRunnable processRunnable = new ProcessRunnable();

    boolean isProcessThreadLooping = true;

    int mediaPlayerCurrentPosition = 0;
    long touchSurfaceViewControlTime = 0;

    private boolean isSeekBarProgress = true;

    AlertDialogFragment alertDialogFragment = null;

    GlobalApplication globalApplication;

    OrientationEventListener orientEventListener;

    String nowScreenOrientationMode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_hyper_link_player);

        globalApplication = (GlobalApplication) getApplicationContext();

        requestJson = new RequestJson(getApplicationContext());
        utility = new Utility(getApplicationContext());
        library = new Library(getApplicationContext());

        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("VOD_HYPER_LINK_HORIZONTAL_INFORMATION");
        vodType = bundle.getString("vodType");
        vodUrl = bundle.getString("vodUrl");

        programSbannerImage = bundle.getString("programSbannerImage");
        programSbannerPosition = bundle.getString("programSbannerPosition");
        programSbannerPositionWidth = bundle.getString("programSbannerPositionWidth");
        programSbannerPositionTop = bundle.getString("programSbannerPositionTop");
        programSbannerUrl = bundle.getString("programSbannerUrl");
        programSbannerInout = bundle.getString("programSbannerInout");

        contentTitle = bundle.getString("contentTitle");
        vodProgramId = bundle.getString("vodProgramId");
        vodContentId = bundle.getString("vodContentId");

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (vodType.equalsIgnoreCase("vodHyperLinkHorizontal") || vodType.equalsIgnoreCase("vodLiveHyperLinkHorizontal")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                nowScreenOrientationMode = "SCREEN_ORIENTATION_REVERSE_LANDSCAPE";
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                nowScreenOrientationMode = "SCREEN_ORIENTATION_LANDSCAPE";
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }

        if (globalApplication.aodService != null) {
            if (globalApplication.aodService.getMediaPlayerLastStatus().equalsIgnoreCase("PLAYING")) {
                globalApplication.aodService.setMediaPlayerPause();
                globalApplication.aodService.setMediaPlayerLastStatus("PAUSING");
                globalApplication.aodService.setMediaPlayerPreviousStatus("PAUSING");
            }

            globalApplication.aodService.cancelScheduleLiveContentTimerTask();
        }

        rootDrawerLayout = (DrawerLayout) findViewById(R.id.rootDrawerLayout);

        videoFrameLayout = (FrameLayout) findViewById(R.id.videoFrameLayout);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);

        videoControlPanelRelativeLayout = (RelativeLayout) findViewById(R.id.videoControlPanelRelativeLayout);
        backImageView = (ImageView) findViewById(R.id.backImageView);
        vodPlayerScreenTitleTextView = (TextView) findViewById(R.id.vodPlayerScreenTitleTextView);
        vodPlayerScreenFavoriteImageView = (ImageView) findViewById(R.id.vodPlayerScreenFavoriteImageView);
        vodPlayerScreenFavoriteTextView = (TextView) findViewById(R.id.vodPlayerScreenFavoriteTextView);
        vodPlayerScreenShareImageView = (ImageView) findViewById(R.id.vodPlayerScreenShareImageView);

        vodPlayerScreenBannerRelativeLayout = (RelativeLayout) findViewById(R.id.vodPlayerScreenBannerRelativeLayout);
        vodPlayerScreenBannerImageView = (ImageView) findViewById(R.id.vodPlayerScreenBannerImageView);

        playPauseImageView = (ImageView) findViewById(R.id.playPauseImageView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        currentPositionTextView = (TextView) findViewById(R.id.currentPositionTextView);
        durationTextView = (TextView) findViewById(R.id.durationTextView);

        vodPlayerScreenTitleTextView.setSelected(true);

        utility.hideSystemUI(this, rootDrawerLayout);
        activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if (visibility == 0) {
                    utility.hideSystemUI(VodHyperLinkPlayerActivity.this, rootDrawerLayout);
                }
            }
        });

        if (vodType.equalsIgnoreCase("vodLiveHyperLinkHorizontal")) {
            if (seekBar.getVisibility() == View.VISIBLE) {
                seekBar.setVisibility(View.GONE);
            }

            if (currentPositionTextView.getVisibility() == View.VISIBLE) {
                currentPositionTextView.setVisibility(View.GONE);
            }

            if (durationTextView.getVisibility() == View.VISIBLE) {
                durationTextView.setVisibility(View.GONE);
            }
        }

        setSurfaceViewScaleMode();

        orientEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (vodType.equalsIgnoreCase("vodHyperLinkHorizontal") || vodType.equalsIgnoreCase("vodLiveHyperLinkHorizontal")) {
                    if (orientation >= 45 && orientation <= 135) {
                        nowScreenOrientationMode = "SCREEN_ORIENTATION_REVERSE_LANDSCAPE";
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    } else if (orientation >= 225 && orientation <= 315) {
                        nowScreenOrientationMode = "SCREEN_ORIENTATION_LANDSCAPE";
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    } else {
                        if (nowScreenOrientationMode.equalsIgnoreCase("SCREEN_ORIENTATION_REVERSE_LANDSCAPE")) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        } else {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                    }
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    orientEventListener.disable();
                }
            }
        };

        if (orientEventListener.canDetectOrientation()) {
            orientEventListener.enable();
        }

        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        backImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) closeVodPlayerActivity(false);
                }
                return true;
            }
        });

        vodPlayerScreenFavoriteImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        vodPlayerScreenFavoriteActionUp();
                    }
                }
                return true;
            }
        });

        vodPlayerScreenFavoriteTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        vodPlayerScreenFavoriteActionUp();
                    }
                }
                return true;
            }
        });

        vodPlayerScreenShareImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        Intent shareListActivityIntent = new Intent();
                        shareListActivityIntent.setComponent(new ComponentName(utility.getAppPackageName(), utility.getAppPackageName() + ".ShareListActivity"));
                        startActivity(shareListActivityIntent);
                        overridePendingTransition(R.anim.activity_share_list_open_scale, R.anim.activity_no_x_animation);
                    }
                }
                return true;
            }
        });

        vodPlayerScreenBannerImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        if (programSbannerUrl != null && !programSbannerUrl.equalsIgnoreCase("")) {
                            if (programSbannerInout.equalsIgnoreCase("1")) {
                                closeVodPlayerActivity(true);
                            } else {
                                Intent inAppBrowserIntent = new Intent(Intent.ACTION_VIEW);
                                inAppBrowserIntent.setData(Uri.parse(programSbannerUrl));
                                startActivity(inAppBrowserIntent);
                            }
                        }
                    }
                }
                return true;
            }
        });

        playPauseImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (mediaPlayer != null) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        touchSurfaceViewControlTime = System.currentTimeMillis();

                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();

                            playPauseImageView.setImageResource(R.mipmap.vod_play);

                            mediaPlayerStatus = "PAUSING";
                            mediaPlayerLastStatus = "PAUSING";
                            mediaPlayerPreviousStatus = "PAUSING";

                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        } else {
                            playPauseImageView.setImageResource(R.mipmap.vod_pause);

                            mediaPlayerStartBroker("", "");

                            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int totalSec = progress / 1000;
                currentPositionTextView.setText(utility.convertTimeFormat(totalSec));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeekBarProgress = false;
                touchSurfaceViewControlTime = 0;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mediaPlayer != null) {
                    if (vodUrl == null || vodUrl.equalsIgnoreCase("")) {
                        seekBar.setProgress(0);
                    } else {
                        if (mediaPlayerLastStatus.equalsIgnoreCase("PLAYING")) {
                            if (mediaPlayer.getDuration() == seekBar.getProgress()) {
                                seekBar.setProgress(0);
                                mediaPlayer.seekTo(0);
                                if (mediaPlayer.isPlaying()) mediaPlayer.pause();
                                playPauseImageView.setImageResource(R.mipmap.vod_play);
                                isSeekBarProgress = true;
                                mediaPlayerStatus = "SEEKBAR_COMPLETED";
                                mediaPlayerLastStatus = "SEEKBAR_COMPLETED";
                                if (vodPlayerMode.equalsIgnoreCase("ALL")) {
                                    if (mediaPlayerPreviousStatus.equalsIgnoreCase("PLAYING")) mediaPlayerStartBroker("", "");
                                    else getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                } else {
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                }
                            } else {
                                mediaPlayer.seekTo(seekBar.getProgress());
                                touchSurfaceViewControlTime = System.currentTimeMillis();
                            }
                        } else {
                            if (mediaPlayer.getDuration() == seekBar.getProgress()) {
                                seekBar.setProgress(mediaPlayer.getDuration());
                                mediaPlayer.seekTo(mediaPlayer.getDuration());
                                if (mediaPlayer.isPlaying()) mediaPlayer.pause();
                                playPauseImageView.setImageResource(R.mipmap.vod_play);
                                isSeekBarProgress = true;
                                mediaPlayerStatus = "SEEKBAR_COMPLETED";
                                mediaPlayerLastStatus = "SEEKBAR_COMPLETED";
                                if (videoControlPanelRelativeLayout.getVisibility() == View.GONE) touchSurfaceView("", true);
                                if (progressBar.getVisibility() == View.VISIBLE) progressBar.setVisibility(View.GONE);
                                if (playPauseImageView.getVisibility() == View.GONE) playPauseImageView.setVisibility(View.VISIBLE);

                                if (mediaPlayerPreviousStatus.equalsIgnoreCase("LISTENER_COMPLETED")) {
                                    mediaPlayer.seekTo(mediaPlayer.getDuration());
                                } else {
                                    seekBar.setProgress(0);
                                    mediaPlayer.seekTo(0);
                                    if (mediaPlayer.isPlaying()) playPauseImageView.setImageResource(R.mipmap.vod_pause);
                                    else playPauseImageView.setImageResource(R.mipmap.vod_play);
                                }

                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            } else {
                                if (!mediaPlayerLastStatus.equalsIgnoreCase("LISTENER_COMPLETED")) {
                                    mediaPlayer.seekTo(seekBar.getProgress());
                                }

                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            }
                        }
                    }
                }

                isSeekBarProgress = true;
            }
        });
    }

    public void vodPlayerScreenFavoriteActionUp() {
        if (vodFavoriteState.equalsIgnoreCase("1")) {
            vodPlayerScreenFavoriteImageView.setImageResource(R.mipmap.vod_hyperlink_player_favorite);
        } else {
            if (!isVodFavoriteImageViewAnimating) {
                Animation scaleAnim = AnimationUtils.loadAnimation(activity, R.anim.favorite_scale);
                vodPlayerScreenFavoriteImageView.startAnimation(scaleAnim);
                scaleAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        isVodFavoriteImageViewAnimating = true;
                        vodPlayerScreenFavoriteImageView.setImageResource(R.mipmap.vod_hyperlink_player_favorite_space);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        vodPlayerScreenFavoriteImageView.setImageResource(R.mipmap.vod_hyperlink_player_favorite_full);
                        isVodFavoriteImageViewAnimating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        }

        if (!isVodFavoriteImageViewAnimating) {
            HashMap<String, String> favoriteParameterHashMap = library.getFavoriteParameter(vodProgramId, vodContentId, vodFavoriteState);
            requestJson.requestWithParameterAndFetchData("http://media-portal.example/api/app_proc/goods_proc2", "Favorite", "UPDATE", favoriteParameterHashMap, true);
            vodFavoriteState = DBOpenHelper.getInstance(getApplicationContext()).insertAndDeleteGood(vodProgramId, vodContentId, vodFavoriteState);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        isActivityRestart = true;
    }

    public void setSurfaceViewScaleMode() {
        int deviceHeight = utility.getDeviceHeight(this);
        int deviceWidth = utility.getDeviceWidth(this);

        int fullHeight = deviceHeight + utility.getSoftNavigationHeight();

        if ((fullHeight / 16) >= (deviceWidth / 9)) {
            deviceHeight = (deviceWidth * 16) / 9;
        } else {
            deviceWidth = (fullHeight * 9) / 16;
        }

        FrameLayout.LayoutParams surfaceViewFrameParams = new FrameLayout.LayoutParams(deviceHeight, deviceWidth);
        surfaceViewFrameParams.gravity = Gravity.CENTER;
        surfaceView.setLayoutParams(surfaceViewFrameParams);

        FrameLayout.LayoutParams controlPanelParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        videoControlPanelRelativeLayout.setLayoutParams(controlPanelParams);
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        isSurfaceHolderCreated = true;

        if (mediaPlayer == null) mediaPlayer = new MediaPlayer();

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();

                seekBar.setMax(mediaPlayer.getDuration());
                durationTextView.setText(utility.convertTimeFormat(mediaPlayer.getDuration() / 1000));

                if (isActivityRestart && ((seekBar.getProgress() / 1000) * 1000) > 0) {
                    VodHyperLinkPlayerActivity.this.mediaPlayer.seekTo(((seekBar.getProgress() / 1000) * 1000));
                } else {
                    if (((seekBar.getProgress() / 1000) * 1000) > 0) VodHyperLinkPlayerActivity.this.mediaPlayer.seekTo(((seekBar.getProgress() / 1000) * 1000));
                }

                isActivityRestart = false;

                mediaPlayerStatus = "PLAYING";
                mediaPlayerLastStatus = "PLAYING";
                mediaPlayerPreviousStatus = "PLAYING";

                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                ProcessThreadManage();
            }
        });

        if (mediaPlayerLastStatus.equalsIgnoreCase("INIT")) {
            touchSurfaceView("VISIBLE", false);
            progressBar.setVisibility(View.VISIBLE);
            playPauseImageView.setVisibility(View.GONE);

            showVodPlayerWithContent();
        } else {
            mediaPlayer.setDisplay(surfaceHolder);

            if (videoControlPanelRelativeLayout.getVisibility() == View.GONE) touchSurfaceView("", true);
            if (progressBar.getVisibility() == View.VISIBLE) progressBar.setVisibility(View.GONE);
            if (playPauseImageView.getVisibility() == View.GONE) playPauseImageView.setVisibility(View.VISIBLE);

            if (mediaPlayer.isPlaying()) playPauseImageView.setImageResource(R.mipmap.vod_pause);
            else playPauseImageView.setImageResource(R.mipmap.vod_play);

            ProcessThreadManage();
        }

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                seekBar.setProgress(0);
                playPauseImageView.setImageResource(R.mipmap.vod_play);

                isSeekBarProgress = true;

                mediaPlayerStatus = "LISTENER_COMPLETED";
                mediaPlayerLastStatus = "LISTENER_COMPLETED";
                mediaPlayerPreviousStatus = "LISTENER_COMPLETED";

                if (vodPlayerMode.equalsIgnoreCase("ALL")) {
                    mediaPlayerStartBroker("", "");
                } else {
                    if (videoControlPanelRelativeLayout.getVisibility() == View.GONE) touchSurfaceView("", true);
                    if (progressBar.getVisibility() == View.VISIBLE) progressBar.setVisibility(View.GONE);
                    if (playPauseImageView.getVisibility() == View.GONE) playPauseImageView.setVisibility(View.VISIBLE);

                    if (VodHyperLinkPlayerActivity.this.mediaPlayer.isPlaying()) playPauseImageView.setImageResource(R.mipmap.vod_pause);
                    else playPauseImageView.setImageResource(R.mipmap.vod_play);

                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });

        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mediaPlayer, int what) {
                if (Build.VERSION.SDK_INT < 17) {
                    if (what == 100) {
                        touchSurfaceViewControlTime = System.currentTimeMillis();

                        progressBar.setVisibility(View.GONE);
                        playPauseImageView.setVisibility(View.VISIBLE);

                        if (VodHyperLinkPlayerActivity.this.mediaPlayer.isPlaying()) playPauseImageView.setImageResource(R.mipmap.vod_pause);
                        else playPauseImageView.setImageResource(R.mipmap.vod_play);
                    } else {
                        touchSurfaceView("VISIBLE", false);

                        progressBar.setVisibility(View.VISIBLE);
                        playPauseImageView.setVisibility(View.GONE);
                    }
                }
            }
        });

        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                if (Build.VERSION.SDK_INT >= 17) {
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        if (VodHyperLinkPlayerActivity.this.mediaPlayer.isPlaying()) {
                            touchSurfaceView("VISIBLE", false);

                            progressBar.setVisibility(View.VISIBLE);
                            playPauseImageView.setVisibility(View.GONE);
                        }
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        touchSurfaceViewControlTime = System.currentTimeMillis();

                        progressBar.setVisibility(View.GONE);
                        playPauseImageView.setVisibility(View.VISIBLE);

                        if (VodHyperLinkPlayerActivity.this.mediaPlayer.isPlaying()) playPauseImageView.setImageResource(R.mipmap.vod_pause);
                        else playPauseImageView.setImageResource(R.mipmap.vod_play);
                    } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        touchSurfaceViewControlTime = System.currentTimeMillis();

                        progressBar.setVisibility(View.GONE);
                        playPauseImageView.setVisibility(View.VISIBLE);

                        if (VodHyperLinkPlayerActivity.this.mediaPlayer.isPlaying()) playPauseImageView.setImageResource(R.mipmap.vod_pause);
                        else playPauseImageView.setImageResource(R.mipmap.vod_play);
                    }
                }
                return false;
            }
        });

        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    touchSurfaceViewControlTime = 0;

                    touchSurfaceView("", true);
                }
                return true;
            }
        });
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        isSurfaceHolderCreated = false;

        if (mediaPlayer != null) {
            mediaPlayer.pause();
            mediaPlayerStatus = "PAUSING";
        }
    }

    public void setVodPlayerScreenBanner() {
        if (!programSbannerImage.equalsIgnoreCase("")) {
            vodPlayerScreenBannerRelativeLayout.setVisibility(View.VISIBLE);

            listViewImageLoader = new ListViewImageLoader(this, "VodPlayerScreenBannerImageList");
            listViewImageLoader.DisplayImage(programSbannerImage, vodPlayerScreenBannerImageView);

            if (programSbannerPosition.equalsIgnoreCase("")) programSbannerPosition = "right";
            if (programSbannerPositionWidth.equalsIgnoreCase("")) programSbannerPositionWidth = "10";
            if (programSbannerPositionTop.equalsIgnoreCase("")) programSbannerPositionTop = "0";

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vodPlayerScreenBannerImageView.getLayoutParams();
            if (programSbannerPosition.equalsIgnoreCase("left")) {
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.leftMargin = (int) (Integer.parseInt(programSbannerPositionWidth) * utility.getPixelRatio(activity));
            } else {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.rightMargin = (int) (Integer.parseInt(programSbannerPositionWidth) * utility.getPixelRatio(activity));
            }
            params.topMargin = (int) (Integer.parseInt(programSbannerPositionTop) * utility.getPixelRatio(activity));
            vodPlayerScreenBannerImageView.setLayoutParams(params);
        }
    }

    public void showVodPlayerWithContent() {
        if (!vodUrl.equalsIgnoreCase("")) {
            vodPlayerScreenTitleTextView.setText(contentTitle);
            setVodPlayerScreenBanner();
            mediaPlayerStartBroker("OUTER_LIST", "OTHER_START");
        } else {
            if (progressBar.getVisibility() == View.VISIBLE) progressBar.setVisibility(View.GONE);

            alertDialogFragment = AlertDialogFragment.getInstance("VOD_HYPER_LINK_CONTENT_NO_DATA", null, "");
            alertDialogFragment.setCancelable(false);
            alertDialogFragment.show(getSupportFragmentManager(), "VOD_HYPER_LINK_CONTENT_NO_DATA");
        }
    }

    public void setPrepareAsync() {
        try {
            if (mediaPlayer == null) mediaPlayer = new MediaPlayer();
            mediaPlayer.reset();

            if (isSurfaceHolderCreated) {
                mediaPlayer.setDisplay(surfaceHolder);
                mediaPlayer.setDataSource(vodUrl);
                mediaPlayer.prepareAsync();

                progressBar.setVisibility(View.VISIBLE);
                playPauseImageView.setVisibility(View.GONE);
            }
        } catch (IOException e) {
            e.printStackTrace();

            progressBar.setVisibility(View.GONE);

            alertDialogFragment = AlertDialogFragment.getInstance("VOD_HYPER_LINK_CONTENT_NO_DATA", null, "");
            alertDialogFragment.setCancelable(false);
            alertDialogFragment.show(getSupportFragmentManager(), "VOD_HYPER_LINK_CONTENT_NO_DATA");
        }
    }

    public void mediaPlayerStartBroker(String startType, String startReason) {
        if (vodType.equalsIgnoreCase("vodHyperLinkHorizontal") || vodType.equalsIgnoreCase("vodLiveHyperLinkHorizontal")) {
            if (!isActivityRestart) {
                if (startType.equalsIgnoreCase("OUTER_LIST")) {
                    setPrepareAsync();
                } else {
                    if (mediaPlayerLastStatus.equalsIgnoreCase("INIT")) {
                        if (mediaPlayer.isPlaying()) mediaPlayer.stop();
                        setPrepareAsync();
                    } else if (mediaPlayerLastStatus.equalsIgnoreCase("PAUSING")) {
                        mediaPlayer.start();

                        mediaPlayerStatus = "PLAYING";
                        mediaPlayerLastStatus = "PLAYING";
                        mediaPlayerPreviousStatus = "PLAYING";
                    } else if (mediaPlayerLastStatus.equalsIgnoreCase("LISTENER_COMPLETED")) {
                        setPrepareAsync();

                        mediaPlayerStatus = "PLAYING";
                        mediaPlayerLastStatus = "PLAYING";
                        mediaPlayerPreviousStatus = "PLAYING";

                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } else {
                        mediaPlayer.start();

                        mediaPlayerStatus = "PLAYING";
                        mediaPlayerLastStatus = "PLAYING";
                        mediaPlayerPreviousStatus = "PLAYING";

                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                }
            } else {
                if (mediaPlayerLastStatus.equalsIgnoreCase("INIT")) {
                    setPrepareAsync();
                } else if (mediaPlayerLastStatus.equalsIgnoreCase("PLAYING") || mediaPlayerLastStatus.equalsIgnoreCase("PAUSING")) {
                    setPrepareAsync();
                } else {
                    setPrepareAsync();
                }
            }
        }
    }

    public void touchSurfaceView(String mode, Boolean isUpdateTouchSurfaceViewControlTime) {
        if (mode.equalsIgnoreCase("VISIBLE")) {
            videoControlPanelRelativeLayout.setVisibility(View.GONE);
        }

        if (videoControlPanelRelativeLayout.getVisibility() == View.GONE) {
            videoControlPanelRelativeLayout.animate().alpha(1).setDuration(500).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    videoControlPanelRelativeLayout.setVisibility(View.VISIBLE);
                }
            });

            if (isUpdateTouchSurfaceViewControlTime) {
                touchSurfaceViewControlTime = System.currentTimeMillis();
            }
        } else {
            videoControlPanelRelativeLayout.animate().alpha(1).setDuration(500).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    videoControlPanelRelativeLayout.setVisibility(View.GONE);
                }
            });

            touchSurfaceViewControlTime = 0;
        }
    }

    public void ProcessThreadManage() {
        if (processThread == null) processThread = new ProcessThread();
        if (!processThread.isAlive()) processThread.start();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);

        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    public void doPositiveClick(String tag) {
        if (tag.equalsIgnoreCase("VOD_HYPER_LINK_CONTENT_NO_DATA")) {
            alertDialogFragment.dismiss();

            isProcessThreadLooping = false;
            sendVodPlayerResult(false, tag);

            if (listViewImageLoader != null) listViewImageLoader.clearCache();
            finish();
            overridePendingTransition(R.anim.activity_no_animation, R.anim.activity_hide_up_to_down);
        }
    }

    public void closeVodPlayerActivity(boolean isProgramSbannerUrl) {
        isProcessThreadLooping = false;
        sendVodPlayerResult(isProgramSbannerUrl, "");
        if (listViewImageLoader != null) listViewImageLoader.clearCache();
        finish();
        overridePendingTransition(R.anim.activity_no_animation, R.anim.activity_hide_up_to_down);
    }

    @Override
    public void onBackPressed() {
        closeVodPlayerActivity(false);
    }

    public void sendVodPlayerResult(boolean isProgramSbannerUrl, String description) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("vodType", vodType);
        bundle.putString("programSbannerUrl", programSbannerUrl);
        bundle.putString("description", description);
        bundle.putBoolean("isProgramSbannerUrl", isProgramSbannerUrl);
        intent.putExtra("BUNDLE_DATA",  bundle);
        VodHyperLinkPlayerActivity.this.setResult(RESULT_OK, intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (orientEventListener != null) orientEventListener.disable();

        isProcessThreadLooping = false;
        processHandler.removeCallbacks(processRunnable);

        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    class ProcessThread extends Thread {
        @Override
        public void run() {
            while (isProcessThreadLooping) {
                MediaPlayer player = mediaPlayer;
                if (player != null && processThread != null) {
                    try {
                        if (player.isPlaying()) {
                            mediaPlayerCurrentPosition = player.getCurrentPosition();
                            processHandler.post(processRunnable);
                        }
                    } catch (IllegalStateException mediaPlayerException) {
                        mediaPlayerException.printStackTrace();
                    }

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    class ProcessRunnable implements Runnable {
        @Override
        public void run() {
            if (isSeekBarProgress) {
                currentPositionTextView.setText(utility.convertTimeFormat((mediaPlayerCurrentPosition / 1000)));
                seekBar.setProgress(mediaPlayerCurrentPosition);
            }

            // Hide the control panel five seconds after the last interaction, unless loading
            if (touchSurfaceViewControlTime > 0 && ((System.currentTimeMillis()) > (touchSurfaceViewControlTime + 5000)) && (progressBar.getVisibility() != View.VISIBLE)) {
                touchSurfaceViewControlTime = 0;

                videoControlPanelRelativeLayout.animate().alpha(0).setDuration(500).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        videoControlPanelRelativeLayout.setVisibility(View.GONE);
                    }
                });
            }
        }
    }
}

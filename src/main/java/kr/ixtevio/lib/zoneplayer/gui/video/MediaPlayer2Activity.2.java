package kr.ixtevio.lib.zoneplayer.gui.video;

import android.graphics.drawable.Animatable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.data.BaseInterface;
import kr.ixtevio.lib.zoneplayer.data.BookmarkData;
import kr.ixtevio.lib.zoneplayer.data.BookmarkSimpleList;
import kr.ixtevio.lib.zoneplayer.data.IndexData;
import kr.ixtevio.lib.zoneplayer.data.IntentDataDefine;
import kr.ixtevio.lib.zoneplayer.data.IntentDataParserListener;
import kr.ixtevio.lib.zoneplayer.data.ZonePlayerData;
import kr.ixtevio.lib.zoneplayer.interfaces.BaseDialogListener;
import kr.ixtevio.lib.zoneplayer.interfaces.BookmarkDeleteListener;
import kr.ixtevio.lib.zoneplayer.interfaces.BookmarkSelectListener;
import kr.ixtevio.lib.zoneplayer.interfaces.BottomSheetListener;
import kr.ixtevio.lib.zoneplayer.interfaces.EditTextDialogListener;
import kr.ixtevio.lib.zoneplayer.interfaces.IndexSelectListener;
import kr.ixtevio.lib.zoneplayer.interfaces.SingleChoiceDialogListener;
import kr.ixtevio.lib.zoneplayer.interfaces.SubtitlesLangSelectListener;
import kr.ixtevio.lib.zoneplayer.popup.PopupPlayerService;
import kr.ixtevio.lib.zoneplayer.subtitles.MultiSmiTrack;
import kr.ixtevio.lib.zoneplayer.subtitles.SubtitlesFileManager;
import kr.ixtevio.lib.zoneplayer.subtitles2.model.MediaTimeTrack;
import kr.ixtevio.lib.zoneplayer.util.ConfigurationManager;
import kr.ixtevio.lib.zoneplayer.util.Lib;
import kr.ixtevio.lib.zoneplayer.util.StringUtil;
import kr.ixtevio.lib.zoneplayer.widget.MediaButtonIntentReceiver;
import kr.ixtevio.lib.zoneplayer.widget.MoreBottomSheet;
import kr.ixtevio.lib.zoneplayer.widget.RangeSeekBar;
import kr.ixtevio.lib.zoneplayer.widget.StrokeTextView;

/**
 * MediaPlayer based video player screen: touch gestures, player callbacks and
 * on-screen control listeners.
 */
public class MediaPlayer2Activity extends AppCompatActivity
    implements BaseDialogListener, IntentDataParserListener, BaseInterface, IntentDataDefine, MediaButtonIntentReceiver.HeadsetEventListener {
    /**
     * Surface constants
     */

    // 화면 비율 모드 (0~6)
    private int           mCurrentSize    = 0;
    final float   RATE_MIN        = 0.5f;
    final float   RATE_MAX        = 2.0f;
    final float   RATE_MAX_4X     = 4.0f;
    final float   SCALE_MIN       = 0.5f;
    final float   SCALE_MAX       = 2.0f;
    private float mCurrentPlayRate = 1.0f;
    private float mCurrentRateMax  = RATE_MAX;
    /**
     * 재생 데이터
     */
    private static ZonePlayerData      data;
    /**
     * Media player
     */
    private MediaPlayer player;
    private SurfaceView surfaceView;
    /**
     * Audio manager
     */
    private AudioManager mAudioManager;
    /* 컨트롤 바 오버레이 */
    private int mUiVisibility  = -1;
    /**
     * Async task handler variable
     */
    private Handler           mAsyncTaskHandler          = new Handler();
    private PlayerMediaTimeProvider mMediaTimeProvider = new PlayerMediaTimeProvider();
    private MultiSmiTrack            mSmiTrack           = new MultiSmiTrack();
    private PlayerMediaTimeProvider2 mediaTimeProvider2  = new PlayerMediaTimeProvider2();
    private MediaTimeTrack           mediaTimeTrack      = new MediaTimeTrack();
    private SubtitlesFileManager     mSubtitlesFileMgr   = new SubtitlesFileManager(this);
    /**
     * UI components
     */
    private View      mMore;
    /**
     * Child PopUp Window
     */
    private PopupWindow mPwSubtitles;
    private PopupWindow mPwBookmark;
    private PopupWindow mPwMoreMenu;
    /**
     * Bookmarks
     */
    private BookmarkSimpleList mBookmarkSimpleList;
    /**
     * Checks
     */
    private boolean       mShowing; /* 컨트롤바 표시 상태 */
    private String       mCurrentSourceURL;            /* 동영상주소 */
    private boolean       mLocked        = false;            /* 오버레이 잠금 상태 */
    private boolean       mDragging      = false;            /* seekbar 드레그 상태 */
    private boolean       mPrepared      = false;            /* player 의 준비 상태를 확인 */
    private boolean       mPlaySeek      = false;            /* 지정한 play seek */
    private boolean       mExistSubtitles = false;           // 자막 존재 여부
    private boolean       mDisplayRemainingTime = false;
    private boolean       mChangeVolume = false;            // 음량변화 상태
    private int           mGestureDownVolume;               // 터치 시작 시 볼륨
    private boolean       mChangeBrightness = false;        // 밝기 변화 여부 상태
    private float         mGestureDownBrightness;           // 터치 시작 시 밝기 (0~255)
    private boolean       mChangePosition = false;          // 진행시간 변화 상태
    /**
     * Variables
     */
    private long    mMaxTime;                        // 최대 진행시간
    private long    mStudyTime;
    private int     mSkipTime;
    private int     mCurrentPosition;                // 현재 진행시간
    private StrokeTextView mTime;
    float   playerBrightness;                // 현재 플레이어 밝기
    /**
     * Screen size
     */
    private int mVideoHeight;                         // 동영상 높이 (px)
    private int mVideoWidth;                          // 동영상 너비 (px)
    private int mScreenHeight;                        // 화면 높이 (px)
    private int mScreenWidth;                         // 화면 너비 (px)
    /**
     * Controller Views
     */
    private ImageView      mPlayPause;
    /**
     * 최대 진행시간 제한 사용 여부
     */
    private boolean   mUseMaxTime;          // 최대 진행시간 사용 체크
    /**
     * Variables
     */
    private float            mTouchY;
    private float            mTouchX;
    private boolean          mPlaying;
    private ImageView        mRatio;
    private TextView         mTvSkipTime;
    private TextView         mTvRotation;
    private boolean          isMultiTouch   = false;
    private boolean          isViewScale    = false;
    private boolean          isViewClosedCaption = false;
    private StrokeTextView   mSubtitlesView;      // 자막 표시
    private final Handler mMediaPlayerHandler = new MediaPlayerHandler(this);
    /**
     * 제스처 명령
     */
    private View.OnTouchListener mOnTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v.getId() != R.id.layout_player)
                return true;

            // 오버레이 잠금 상태
            if (mLocked) {
                // 잠금논리
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!mShowing) {
                        showOverlay(8000);
                    } else {
                        hideOverlay();
                    }
                }
                return true;
            }
            // 듀얼터치 감지
            if(event.getPointerCount() == 2) {
                isMultiTouch = true;
            }
            // 각종 사용할 변수 초기화
            float x = event.getX();
            float y = event.getY();
            float deltaX = x - mTouchX;
            float deltaY = y - mTouchY;
            float absX = Math.abs(deltaX);
            float absY = Math.abs(deltaY);
            switch (event.getAction()) {
                // 손가락이 화면을 터치하는 상태
                case MotionEvent.ACTION_MOVE: {
                    // 듀얼터치 일때
                    if (isMultiTouch) {
                        // 줌상태 표시
                        showZoomMode();
                        doResizeScale(event);
                    }
                    // 싱글터치 일때
                    else {
                        // 확대(줌) 상태
                        if (isViewScale) {
                            // 화면 이동 명령
                            doPanTouch(event);
                        }
                        // 일반상태
                        else {
                            // 가로, 세로 80px 이상 움직임일 때만 제스처를 인식하자.
                            //--------------------------------------------------
                            // 제스처를 결정해 두지 않았다면
                            if (!mChangePosition && !mChangeVolume && !mChangeBrightness) {
                                if (absX > 80 || absY > 80) {
                                    // 가로축 이동 물체 감지하면
                                    if (absX >= 80) {
                                        // 처음 터치한 부위가 상하 40px안에 있으면 제외하자.
                                        if (mTouchY > 40 && mTouchY < mScreenHeight - 40)
                                            mChangePosition = true;
                                    }
                                    // 세로축 이동 물체 감지하면
                                    else {
                                        // 화면을 기준으로 왼쪽 터치면은 밝기
                                        if (mTouchX < mScreenWidth * 0.5f) {
                                            if (mTouchY > 40 && mTouchY < mScreenHeight - 40) {
                                                mChangeBrightness = true;
                                                WindowManager.LayoutParams lp = getWindow().getAttributes();
                                                if (lp.screenBrightness < 0) {
                                                    try {
                                                        mGestureDownBrightness = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);
                                                    } catch (Settings.SettingNotFoundException e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    mGestureDownBrightness = lp.screenBrightness * 255;
                                                }
                                            }
                                        // 화면의 오른쪽 터치면은 볼륨
                                        } else {
                                            if (mTouchY > 40 && mTouchY < mScreenHeight - 40) {
                                                mChangeVolume = true;
                                                mGestureDownVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                            }
                                        }
                                    }
                                }
                            }
                            //--------------------------------------------------
                            // 제스처 명령 실행
                            if (mChangePosition) {
                                doSeekTouch(deltaX, false);
                            }
                            // 볼륨 변경
                            else if (mChangeVolume) {
                                float newDeltaY = -deltaY;    // 상하터치값의 방향을 수정
                                final int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                                // 상하 이동에 따른 볼륨 변화량 (1.5배 감도)
                                int deltaVolume = (int) (maxVolume * newDeltaY * 1.5 / mScreenHeight);
                                // 볼륨값을 합산하자.
                                int deltaVolumePercent = mGestureDownVolume + deltaVolume;
                                // 볼륨을 백분율로 수정
                                int newVolumePercent = (int) (mGestureDownVolume * 100 / maxVolume + newDeltaY * 1.5 * 100 / mScreenHeight);
                                // Max 값 처리
                                if (deltaVolumePercent > maxVolume)
                                    deltaVolumePercent = maxVolume;
                                else if (deltaVolumePercent < 0)
                                    deltaVolumePercent = 0;
                                // 백분율로 계산된 값이 100보다 크면 100 처리, 0보다 작으면 0에 고정
                                if (newVolumePercent > 100)
                                    newVolumePercent = 100;
                                else if (newVolumePercent < 0)
                                    newVolumePercent = 0;
                                showVolumeDialog(newVolumePercent, 100);
                                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, deltaVolumePercent, 0);
                            }
                            // 밝기 변경
                            else if (mChangeBrightness) {
                                float newDeltaY = -deltaY;    // 상하터치값의 방향을 수정
                                int deltaBrightness = (int) ((255 * newDeltaY * 1.5) / mScreenHeight);
                                int newBrightnessPercentage = (int) (mGestureDownBrightness * 100 / 255 + (newDeltaY * 1.5 * 100 / mScreenHeight));
                                WindowManager.LayoutParams lp = getWindow().getAttributes();
                                // Max 값 처리
                                if ((mGestureDownBrightness + deltaBrightness) / 255 >= 1) {
                                    lp.screenBrightness = 1;
                                    playerBrightness = 1;
                                } else if ((mGestureDownBrightness + deltaBrightness) / 255 <= 0) {
                                    lp.screenBrightness = 0.01f;
                                    playerBrightness = lp.screenBrightness;
                                } else {
                                    lp.screenBrightness = (mGestureDownBrightness + deltaBrightness) / 255;
                                    playerBrightness = lp.screenBrightness;
                                }
                                // 백분율로 변환한 값이 100보다 크면 100, 0보다 작으면 값을 0으로 지정
                                if (newBrightnessPercentage > 100)
                                    newBrightnessPercentage = 100;
                                else if (newBrightnessPercentage < 0)
                                    newBrightnessPercentage = 0;
                                showBrightnessDialog(newBrightnessPercentage, 100);
                                // 창 속성에 밝기를 적용한다.
                                getWindow().setAttributes(lp);
                            }
                        }
                    }
                    break;
                }
                // 손가락을 화면에서 떼면
                case MotionEvent.ACTION_UP:
                    // 멀티터치였으면 기본값으로 처리하자.
                    if (isMultiTouch) {
                        isMultiTouch = false;
                    }
                    // 제스처 변화를 하지 않았다면 컨트롤바를 출력하거나 제외하는 작업을 실행
                    else {
                        if (!mChangePosition && !mChangeVolume && !mChangeBrightness) {
                            if (!mShowing) {
                                showOverlay(8000);
                            } else {
                                hideOverlay();
                            }
                        }
                        // 가로 제스처였다면 이동한 위치로 seek 한다.
                        if (mChangePosition && (!isViewScale)) {
                            doSeekTouch(deltaX, true);
                        }
                    }
                    break;
                // 손가락이 처음 터치
                case MotionEvent.ACTION_DOWN:
                    // 인포 창제거, 밝기 창제거, 볼륨창제거
                    dismissBrightnessDialog();
                    dismissVolumeDialog();
                    dismissProgressDialog();

                    // 처음 터치했을 때, X, Y 위치값을 잠시 저장해 두자.
                    mTouchX = x;
                    mTouchY = y;
                    mChangePosition = false;
                    mChangeVolume = false;
                    mChangeBrightness = false;
                    // 확대(줌) 상태이면 이동값 빼기
                    if (isViewScale) {
                        mTouchX -= surfaceView.getX();
                        mTouchY -= surfaceView.getY();
                    }
                    break;
            }
            return true;
        }
    };

    /**
     * Dialog Listener : 디코더 설정
     */
    private final SingleChoiceDialogListener mDecoderSettingListener = new SingleChoiceDialogListener() {
        @Override
        public void onDialog(int id, int seleted) {
            ConfigurationManager.setDecoderMode(getApplicationContext(), seleted);
            // 디코더 변경 안내
            Lib.toaster(getApplicationContext(), R.string.toast_decoder_change);
        }
    };
    /**
     * Dialog Listener : 건너뛰기 시간(5~60)
     */
    private final EditTextDialogListener mSkipSettingListener = new EditTextDialogListener(){
        @Override
        public void onDialog(int id, String inputText) {
            int intSeleted;
            try {
                intSeleted = Integer.parseInt(inputText);
            }catch( NumberFormatException e ){
                // 입력값이 숫자가 아닙니다.
                Lib.toaster(getApplicationContext(), R.string.value_actually);
                return;
            }
            // 5초 미만
            if(intSeleted < 5) {
                Lib.toaster(getApplicationContext(), R.string.value_5sec_over);
                return;
            }
            // 60초 초과
            if(intSeleted > 60) {
                Lib.toaster(getApplicationContext(), R.string.value_60sec_under);
                return;
            }
            ConfigurationManager.setFastSeekTime(getApplicationContext(), intSeleted);
            mSkipTime = intSeleted;
            if(mTvSkipTime != null)
                mTvSkipTime.setText(inputText + getResources().getString(R.string.seconds));
        }
    };
    /**
     * Dialog Listener : 화면 회전
     */
    private final SingleChoiceDialogListener mRotationSettingListener = new SingleChoiceDialogListener() {
        @Override
        public void onDialog(int id, int seleted) {
            ConfigurationManager.setRotation(getApplicationContext(), seleted);
            mTvRotation.setText(getResources().getTextArray(R.array.rotation_option)[seleted]);
            setRotation(seleted);
        }
    };
    /**
     * (SurfaceView)
     * 플레이어 표시 모드 콜백이벤트 등록
     */
    private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {}

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (player == null) {
                player = new MediaPlayer();
                player.setOnPreparedListener(mPreparedListener);
                player.setOnErrorListener(mErrorListener);
                player.setOnVideoSizeChangedListener(mVideoSizeChangeListener);
                player.setOnSeekCompleteListener(mSeekCompleteListener);
                player.setOnCompletionListener(mCompletionListener);
            }
            player.setDisplay(holder);
        }
    };
    /**
     * Video 사이즈가 변경되면
     */
    private final MediaPlayer.OnVideoSizeChangedListener mVideoSizeChangeListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            mVideoWidth = width;
            mVideoHeight = height;
            mMediaPlayerHandler.sendEmptyMessage(3);
        }
    };
    /**
     * ListenerEvent
     */
    // 미디어가 준비되었을 경우
    private final MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            mPrepared = true;
            mPlayPause.setImageResource(R.drawable.avd_morph_play_pause);
            ((Animatable) mPlayPause.getDrawable()).start();
            // seek 사용 여부 체크
            if (mPlaySeek) {
                mMediaPlayerHandler.sendEmptyMessageDelayed(6, 1000);
            }
            // Start 실행
            else
                mMediaPlayerHandler.sendEmptyMessageDelayed(5, 500);
        }
    };
    // 미디어 실행에 실패한 경우
    private final MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // -38 오류는 무시하고 그 외의 오류만 처리한다.
            if (what != -38) {
                mMediaPlayerHandler.sendEmptyMessage(7);
            }
            return true;
        }
    };
    /**
     * Seek completed
     */
    private final MediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            mMediaPlayerHandler.sendEmptyMessage(9);
        }
    };
    /**
     * Player Completed
     */
    private final MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (ConfigurationManager.getPlayEndAlert(getApplicationContext())) {
                if (mp.getDuration() > 0) {
                    // 다음 동영상이 있으면
                    if(StringUtil.isNotBlank(data.nextData)) {
                        stopAllTimerScheduler("end");
                        new RequestContentsAsyncTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    else {
                        mMediaPlayerHandler.sendEmptyMessageDelayed(12, 1000);
                    }
                }
            }
        }
    };
    /**
     * SeekBar Listener
     */
    // 반복구간 설정
    private final RangeSeekBar.OnRangeSeekBarChangeListener mSeekBarListener = new RangeSeekBar.OnRangeSeekBarChangeListener() {
        // 레인지 시크바 조작이 멈추면
        @Override
        public void onStopTrackingTouch(RangeSeekBar bar, Object currentValue) {
            mDragging = false;
            // 컨트롤 바 표시
            showOverlay(8000);
            hideInfo();
            int newPosition = (Integer) currentValue;
            if(mUseMaxTime) {
                if (newPosition > mMaxTime) {
                    seekTo((int) mMaxTime);
                    toast(getResources().getString(R.string.toast_cannot_over_max_time));
                } else {
                    seekTo(newPosition);
                    setOverlayProgress();
                    mTime.setText(Lib.millisToString((long) newPosition));
                }
            }
            else {
                seekTo(newPosition);
                setOverlayProgress();
                mTime.setText(Lib.millisToString((long) newPosition));
            }

            mMediaPlayerHandler.sendEmptyMessage(8);
        }
        @Override
        public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue) {
            mDragging = true;
            // 드래그 중에는 컨트롤 바를 계속 표시
            showOverlay(3600000);
        }
    };
    // 재생 시크바 Listener
    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mDragging = true;
            // 드래그 중에는 컨트롤 바를 계속 표시
            showOverlay(3600000);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser)
                showInfo(Lib.millisToString(progress));
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            mDragging = false;
            // 컨트롤 바 표시
            showOverlay(8000);
            hideInfo();
            int newPosition = seekBar.getProgress();
            if(mUseMaxTime) {
                if (newPosition > mMaxTime) {
                    seekTo((int) mMaxTime);
                    toast(getResources().getString(R.string.toast_cannot_over_max_time));
                } else {
                    seekTo(newPosition);
                    setOverlayProgress();
                    mTime.setText(Lib.millisToString((long) newPosition));
                }
            }
            else {
                seekTo(newPosition);
                setOverlayProgress();
                mTime.setText(Lib.millisToString((long) newPosition));
            }

            mMediaPlayerHandler.sendEmptyMessage(8);
        }
    };
    /**
     * More menu
     */
    private final View.OnClickListener mMoreMenuListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 메뉴가 열려 있는 동안 컨트롤 바를 계속 표시
            showOverlay(3600000);
            toggleShowMoreMenu();
        }
    };
    // 책갈피 추가
    private final View.OnClickListener mBookmarkAddListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showOverlay(8000);
            addBookmark();
        }
    };
    // 책갈피 리스트
    private final View.OnClickListener mBookmarkListListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showOverlay(8000);
            if(mBookmarkSimpleList.size() == 0) {
                toast(getResources().getString(R.string.toast_message_no_bookmark));
                return;
            }
            toggleShowBookmarkPopup();
        }
    };
    // Bookmark Listener
    private final BookmarkSelectListener mBookMarkSelectListener = new BookmarkSelectListener() {
        @Override
        public void onSelectedBookmark(int position, BookmarkData item) {
            int startTime = position;
            try {
                startTime = Integer.parseInt(mBookmarkSimpleList.get(position).startTime) * 1000;
            } catch( NumberFormatException e) {
                e.printStackTrace();
            }

            seekTo(startTime);
        }
    };
    // Bookmark Delete Listener
    private final BookmarkDeleteListener mBookMarkDeleteListener = new BookmarkDeleteListener() {
        @Override
        public void onDeleteBookmark(int size, BookmarkData bookmark, int index) {
            deleteBookmark(index, bookmark);
            if(mBookmarkSimpleList.size() < 1) {
                mPwBookmark.dismiss();
            }
            toast(getResources().getString(R.string.toast_message_delete_bookmark));
        }
    };
    // 목차 선택
    private final IndexSelectListener mIndexSelectListener = new IndexSelectListener() {
        @Override
        public void onSelectIndex(int position, IndexData item) {
            int startTime = position;
            try {
                startTime = Integer.parseInt(item.startTime) * 1000;
            } catch( NumberFormatException e) {
                e.printStackTrace();
            }
            seekTo(startTime);
        }
    };
    // 이전 동영상
    private final View.OnClickListener mSkipPrevListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pausePlay();
            stopAllTimerScheduler("close");
            new RequestContentsAsyncTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    };
    // 다음 동영상
    private final View.OnClickListener mSkipNextListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pausePlay();
            stopAllTimerScheduler("close");
            new RequestContentsAsyncTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    };
    // 빠른 뒤로
    private final View.OnClickListener mFastRewindListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            fastRewind();
        }
    };
    // 빠른 앞으로
    private final View.OnClickListener mFastForwardListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            fastForward();
        }
    };
    // 일시정지, 재생설정
    private final View.OnClickListener mPlayPauseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (player.isPlaying()) {
                mPlaying = false;
                player.pause();
                // ImageView Animation
                mAsyncTaskHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            mPlayPause.setImageResource(R.drawable.vector_play);
                        } else {
                            mPlayPause.setImageResource(R.drawable.avd_morph_pause_play);
                            ((Animatable) mPlayPause.getDrawable()).start();
                        }
                    }
                });
            }
            else {
                mPlaying = true;
                player.start();
                mAsyncTaskHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            mPlayPause.setImageResource(R.drawable.vector_pause);
                        } else {
                            mPlayPause.setImageResource(R.drawable.avd_morph_play_pause);
                            ((Animatable) mPlayPause.getDrawable()).start();
                        }
                    }
                });
            }
            // 컨트롤 바 활성화
            showOverlay(8000);
        }
    };
    // 오버레이 잠금설정
    private final View.OnClickListener mLockListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mLocked) {
                mLocked = false;
                // 잠금해제
                unlockScreen();
            }
            else {
                mLocked = true;
                // 잠금으로 변경
                lockScreen();
            }
        }
    };
    // 자막 설정/해제
    private final View.OnClickListener mClosedCaptionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(mSubtitlesView != null) {
                isViewClosedCaption = !isViewClosedCaption;
                if(isViewClosedCaption)
                    mSubtitlesView.setVisibility(View.VISIBLE);
                else
                    mSubtitlesView.setVisibility(View.GONE);
            }
        }
    };
    // 자막 언어 선택
    private final SubtitlesLangSelectListener mLangSelectedListener = new SubtitlesLangSelectListener() {
        @Override
        public void onSelectSubtitlesLang(int position, String item) {
            data.subtitlesIndex = position;
            if(ConfigurationManager.getSubtitlesTrack(getApplicationContext()))
                mediaTimeTrack.refreshSubtitles(data.subtitlesIndex);
            else
                mSmiTrack.refreshSubtitles(data.subtitlesIndex);
        }
    };
    // 백분율 100 초기화
    private final View.OnClickListener mZoomResetListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(isViewScale) {
                // 축소 조절 초기화
                initSurfaceScale();
                // SurfaceView의 크기 변경하기
                changeSurfaceSize();
                // 정보창 출력하기
                showInfo("100%", 1000);
            }
        }
    };
    // PopUp Player
    private final View.OnClickListener mPopupPlayerStartListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 더보기 메뉴 닫기
            if(mPwMoreMenu != null && mPwMoreMenu.isShowing())
                mPwMoreMenu.dismiss();
            // Android M 버전 체크
            if (Build.VERSION.SDK_INT >= 23) {
                // 오버레이 권한이 있는지 확인
                if(Settings.canDrawOverlays(getApplicationContext())) {
                    finishActivity();
                    // 데이터 등록
                    if(data == null)
                        data = new ZonePlayerData();
                    // 동영상 재생위치, URL 인텐트 사용
                    data.mrl = MediaPlayer2Activity.this.mCurrentSourceURL;
                    data.playCurTime = Integer.toString(mCurrentPosition / 1000);
                    data.studyTime = Long.toString(mStudyTime);
                    data.progressTime = Long.toString(mMaxTime / 1000);
                    data.arrayListBookmark = mBookmarkSimpleList.getArrayList();
                    if(!ConfigurationManager.getWindowPlayer(getApplicationContext()) && player != null) {
                        data.videoWidth = player.getVideoWidth();
                        data.videoHeight = player.getVideoHeight();
                    }
                    // 팝업 동영상 플레이어를 재생한다.
                    new PopupPlayerService().startService(getApplicationContext(), data);
                }
                else
                    dialogOverlayPermission();
            }
            else {
                finishActivity();
                // 데이터 등록
                if(data == null)
                    data = new ZonePlayerData();
                // 동영상 재생위치, URL 인텐트 사용
                data.mrl = MediaPlayer2Activity.this.mCurrentSourceURL;
                data.playCurTime = Integer.toString(mCurrentPosition / 1000);
                data.studyTime = Long.toString(mStudyTime);
                data.progressTime = Long.toString(mMaxTime / 1000);
                data.arrayListBookmark = mBookmarkSimpleList.getArrayList();
                if(!ConfigurationManager.getWindowPlayer(getApplicationContext()) && player != null) {
                    data.videoWidth = player.getVideoWidth();
                    data.videoHeight = player.getVideoHeight();
                }
                // 팝업 동영상 플레이어를 재생한다.
                new PopupPlayerService().startService(getApplicationContext(), data);
            }
        }
    };
    //  더보기 메뉴 바텀시트
    private final View.OnClickListener mMoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MoreBottomSheet.getInstance(getMediaInfo(), getPlayerInfo(), mMoreBottomSheetListener)
                .show(getSupportFragmentManager(), "MoreBottomSheet");
        }
    };
    //  더보기 메뉴 > 바텀 시트
    private final BottomSheetListener mMoreBottomSheetListener = new BottomSheetListener() {
        @Override
        public void onBottomSheetListen(int id, int type) {}
    };
    // 화면비율 변경
    private final View.OnClickListener mRatioListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 컨트롤 바 활성화
            showOverlay(8000);
            // 비디오 상하좌우 조절 초기화
            initSurfaceScale();
            // 값을 변경하자.
            if (mCurrentSize < 6) {
                mCurrentSize++;
            } else {
                mCurrentSize = 0;
            }
            // SurfaceView의 크기 변경하기
            changeSurfaceSize();
            // 결과 문자열을 출력하자.
            switch (mCurrentSize) {
                // SurfaceView 화면사이즈 비율에 맞게 (최대한으로)
                case 0:
                    showInfo(R.string.surface_best_fit, 1000);
                    mRatio.setImageResource(R.drawable.ic_player_screen);
                    break;
                // 비디오 화면사이즈 가로에 맞게
                case 1:
                    showInfo(R.string.surface_fit_horizontal, 1000);
                    mRatio.setImageResource(R.drawable.ic_player_screen_horizon);
                    break;
                // 비디오 화면사이즈 세로에 맞게
                case 2:
                    showInfo(R.string.surface_fit_vertical, 1000);
                    mRatio.setImageResource(R.drawable.ic_player_screen_vertical);
                    break;
                // SurfaceView 꽉차게
                case 3:
                    showInfo(R.string.surface_fill, 1000);
                    mRatio.setImageResource(R.drawable.ic_player_screen_full);
                    break;
                // 16:9 화면비율
                case 4:
                    showInfo(R.string.surface_16_9, 1000);
                    mRatio.setImageResource(R.drawable.ic_player_screen_169);
                    break;
                // 4:3 화면비율
                case 5:
                    showInfo(R.string.surface_4_3, 1000);
                    mRatio.setImageResource(R.drawable.ic_player_screen_43);
                    break;
                // 원본비율
                case 6:
                    showInfo(R.string.surface_original, 1000);
                    mRatio.setImageResource(R.drawable.ic_player_screen_center);
                    break;
            }
            // 컨트롤 바 활성화
            showOverlay(8000);
        }
    };
    // 종료 확인
    private final View.OnClickListener mFinishListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dialogFinishDialog();
        }
    };
    // 구간 반복
    private final View.OnClickListener mRepeatListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showOverlay(8000);
            setRepeatSection();
        }
    };
    // 남은 시간으로 표시
    private final View.OnClickListener mRemainingTimeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showOverlay(8000);
            mDisplayRemainingTime = !mDisplayRemainingTime;
        }
    };
    // 자막 메뉴
    private final View.OnClickListener mSubtitlesMenuListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mExistSubtitles && mPwSubtitles != null) {
                // 팝업창이 활성화 이면
                if (mPwSubtitles.isShowing()) {
                    mPwSubtitles.dismiss();
                } else {
                    mPwSubtitles.showAtLocation(mMore, Gravity.CENTER, 0, 0);
                    // 화면에 전체 메뉴 닫기
                    hideOverlay();
                }
            }
        }
    };
    // 자막선택
    private final View.OnClickListener mSubtitlesListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mExistSubtitles && mPwSubtitles != null) {
                // 팝업창이 활성화 이면
                if (mPwSubtitles.isShowing()) {
                    mPwSubtitles.dismiss();
                } else {
                    mPwSubtitles.showAtLocation(mMore, Gravity.CENTER, 0, 0);
                }
            }
        }
    };
}

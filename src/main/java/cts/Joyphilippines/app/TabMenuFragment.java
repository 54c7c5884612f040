/*
 * Shows one tab's web page in a WebView and turns the page's link clicks into native actions. Each
 * navigation goes through shouldOverrideUrlLoading, which reads query parameters such as
 * click_type and either handles the link in the app (players, share, subscribe, dialogs, external
 * apps) or returns false so the WebView loads it. Values parsed from the latest link
 * (clickSubType, vodUrl, banner values, medKey, ip, connectType) are read later by the login and
 * payment checks and by the dialog button handlers, so they must be set by a click before those
 * run. The reply drawer, players and permission lists belong to MainActivity and are driven from
 * here, and file uploads go out through the chrome client's chooser and come back in
 * onActivityResult.
 */
package cts.Joyphilippines.app;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Almost every method casts getActivity() to MainActivity, so the host must be a MainActivity and
 * the fragment must be attached when these methods run.
 */
public class TabMenuFragment extends Fragment {

    // 카메라 및 이미지 선택하기 위한 코드
    private static final String mimeType = "*/*";
    /**
     * A "file:" URI of the image the camera was asked to write. onActivityResult returns it when
     * the camera comes back without an Intent.
     */
    private String mCameraPhotoPath;
    /**
     * Callback passed to the older openFileChooser hooks; it takes a single Uri and is set to null
     * once it has been answered.
     */
    private ValueCallback<Uri> mUploadMessage;                           //하위버전 コールバック
    /**
     * Callback passed to onShowFileChooser; it is answered with a Uri array or null in
     * onActivityResult and then cleared. A new chooser first answers any leftover callback with
     * null.
     */
    private ValueCallback<Uri[]> mFilePathCallback;                      //>=Lollipop コールバック
    /**
     * Request code shared by every chooser launch. onActivityResult checks it to tell file results
     * apart from other results.
     */
    private final static int INPUT_FILE_REQUEST_CODE = 209;
    //카메라 및 이미지 선택하기 위한 코드

    private static final String ARG_PARAM1 = "tabPosition";
    /**
     * Argument keys that newInstance uses to store the tab index, menu id and start URL; onCreate
     * reads the values back with the same keys.
     */
    private static final String ARG_PARAM2 = "menId";
    private static final String ARG_PARAM3 = "menuUrl";

    /**
     * Index of this tab. It is compared with MainActivity.tabPosition to decide whether
     * reply-drawer changes apply now, and it indexes the global per-tab login state list in
     * initWebLoad.
     */
    private int tabPosition;
    /**
     * Menu id that the reply-drawer settings belong to. setShowHideReplyDrawer replaces it when a
     * page with another men_id opens.
     */
    public  String menId;
    /**
     * Starts as the argument URL and is replaced by the URL of each new page passed to
     * setShowHideReplyDrawer.
     */
    public  String menuUrl;
    // 웹뷰 URL 에서 전달받는 값
    private String clickSubType = "";
    /**
     * Values from the latest clicked link. They are kept so that ctsPlayerOpenAuth can still start
     * the hyperlink player after an asynchronous payment check returns.
     */
    String vodUrl = "";
    String programSbannerImage = "";
    String programSbannerPosition = "";
    String programSbannerPositionWidth = "";
    String programSbannerPositionTop = "";
    String programSbannerUrl = "";
    String programSbannerInout = "";
    String contentTitle = "";
    /**
     * "1" enables the reply drawer for the current page and any other value disables it.
     * setShowHideReplyDrawer sets it.
     */
    public String menuReplyFlag = "0";

    /**
     * Built in code in onCreateView, then destroyed and set to null in onDetach.
     */
    public WebView webView;

    /**
     * Stays false until initWebLoad loads the first page. After that, initWebLoad only reloads
     * after a login or logout.
     */
    public boolean isInitWebLoad = false;
    /**
     * Set when the page is reloaded after a login or logout, so that onPageFinished clears the
     * WebView history once.
     */
    public boolean isLoginOutPaymentState = false;

    /**
     * Stored in onAttach and cleared in onDetach; dialogs, the database helper and the helper
     * objects use it.
     */
    Context context = null;
    private OnTabMenuFragmentListener onTabMenuFragmentListener;

    public interface OnTabMenuFragmentListener{
        void getTabMenuFragmentBundle();
    }
    public void setOnTabMenuFragmentListener(OnTabMenuFragmentListener onTabMenuFragmentListener) {
        this.onTabMenuFragmentListener = onTabMenuFragmentListener;
    }


    /**
     * Subscribe id of the last add or delete request. The delete result removes the local row by
     * this id.
     */
    private String selectedSubscribeId = "0";
    /**
     * Menu type read from favorites_table for the current menId; it decides where the reply flag
     * comes from.
     */
    private String menuType;

    /**
     * Request code for permission requests sent through the activity.
     */
    private final int REQUEST_PERMISSION_CODE = 2222;

    GlobalApplication globalApplication;
    public FrameLayout webViewFrameLayout;
    public ProgressBar progressBar;
    /**
     * Taken from the latest clicked link. medKey feeds the payment-device check, and ip and
     * connectType feed the device-removal request sent from doPositiveClick.
     */
    String medKey = "";
    String ip = "";
    String connectType = "";
    /**
     * Last dialog created with getInstance in this class. The PAYMENT_INFO, REGISTER_DEVICE_INFO
     * and REGISTER_DEVICE branches of doPositiveClick and doNegativeClick dismiss this instance.
     */
    AlertDialogFragment alertDialogFragment = null;
    /**
     * Created lazily and reused by the subscribe, payment and device flows. Each flow registers
     * its own result listener on this shared instance, which replaces the one registered before.
     */
    RequestJson requestJson = null;
    Library library = null;
    Utility utility = null;

    public TabMenuFragment() {
        // Required empty public constructor
    }

    /**
     * Values go into the arguments Bundle so the framework can restore them when it re-creates the
     * fragment; onCreate reads them back.
     */
    public static TabMenuFragment newInstance(int param1, String param2, String param3){
        TabMenuFragment fragment = new TabMenuFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, param3);

        fragment.setArguments(args);
        return  fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: tabPosition 0, and null menId and
        // menuUrl.
        if(getArguments() != null){
            tabPosition = getArguments().getInt(ARG_PARAM1);
            menId = getArguments().getString(ARG_PARAM2);
            menuUrl = getArguments().getString(ARG_PARAM3);


        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the helpers and dialogs, and cleared again in onDetach.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_tab_menu, container, false);

        // globalApplication must be set before the setShowHideReplyDrawer call below, because that
        // call can reach getShowHideReplyDrawer, which reads the app config map.
        globalApplication = (GlobalApplication)getActivity().getApplicationContext();
        library = new Library(context);
        utility = new Utility(context);

        ((MainActivity)getActivity()).isRequestAodContentListFromJson = true;
        ((MainActivity)getActivity()).isRequestVodContentListFromJson = true;

        // 처음에 무조건 직접 분기처리하여 댓글바 처리하기
        setShowHideReplyDrawer(menId, menuUrl, "", "INIT");

        webViewFrameLayout = (FrameLayout)view.findViewById(R.id.webViewFrameLayout);
        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);

        // The WebView is created in code with the activity as its context and added to the frame,
        // rather than inflated from the layout.
        webView = new WebView((MainActivity)getActivity());
        webViewFrameLayout.addView(webView);

        // 자바 스크립트 동작 허용
        webView.getSettings().setJavaScriptEnabled(true);

        // WebViewClient 지정
        webView.setWebViewClient(new webViewClientCustomer());

        // 와이드 뷰포트 사용
        webView.getSettings().setUseWideViewPort(true);

        // Exposes a WebAppInterface to page scripts under the name RequestAppInfo. It needs the
        // JavaScript setting enabled above.
        webView.addJavascriptInterface(new WebAppInterface(context, webView), "RequestAppInfo");

        // 키 이벤트 연결
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only key-down events are acted on. Every other action, including the key-up of
                // the same press, is reported as consumed.
                if (keyEvent.getAction() != KeyEvent.ACTION_DOWN)
                    return true;
                // Back works through a fixed order: left drawer, then the right reply drawer, then
                // the full AOD player (shrunk to the mini player), then WebView history, and only
                // then the activity's own back handling. Each press does just one of these.
                if(keyCode == KeyEvent.KEYCODE_BACK) {
                    // 먼저 좌측 메뉴가 열렸다면 닫아준다.
                    if (((MainActivity)getActivity()).rootDrawerLayout.isDrawerOpen(Gravity.START)) {
                        ((MainActivity)getActivity()).rootDrawerLayout.closeDrawer(Gravity.START);
                        // 댓글바 열려있다면 close
                    } else if (((MainActivity)getActivity()).rootDrawerLayout.isDrawerOpen(Gravity.END)) {
                        ((MainActivity)getActivity()).rootDrawerLayout.closeDrawer(Gravity.END);
                    } else if(((MainActivity)getActivity()).aodPlayerRelativeLayout.isShown()) {
                        ((MainActivity)getActivity()).showHideAodPlayer("HIDE", "");
                        ((MainActivity)getActivity()).showHideMiniAodVodPlayer("AOD", "SHOW");
                        // After the full AOD player is hidden, the current program's id and
                        // subscribe id are sent to the fragments again.
                        DataAodProgram dataAodProgram = globalApplication.getDataAodProgram();
                        ((MainActivity) getActivity()).sendSubscribeInfoToFragments(dataAodProgram.getProgramId(), dataAodProgram.getProgramSubscribeId());
                    } else {
                        // 웹뷰에서 백버튼을 누르면 이전 페이지로 이동
                        if (webView.canGoBack()) {
                            // 이전 페이지가 댓글 사용 페이지가 아니면 댓글바를 숨긴다.
                            WebBackForwardList webBackForwardList = webView.copyBackForwardList();
                            // The history copy is taken before goBack, so its current index still
                            // points at the page being left, and index minus one is the page
                            // returned to. Example: history A, B, C with C current gives index 2,
                            // and index 1 yields B's URL.
                            webView.goBack();

                            if(webBackForwardList != null) {
                                int currentIndex = webBackForwardList.getCurrentIndex();
                                String backUrl = webBackForwardList.getItemAtIndex(currentIndex - 1).getUrl();

                                // If the page returned to has no menu_board_comment=1 in its URL,
                                // the reply icon is hidden and the right drawer is locked closed.
                                // Otherwise the drawer state is left as it is.
                                if(!backUrl.contains("menu_board_comment=1") || backUrl.equalsIgnoreCase("")) {
                                    getShowHideReplyDrawer("HIDE");
                                }
                            }

                       } else {
                            ((MainActivity) getActivity()).onBackPressed();
                       }
                    }
                    // 이 이벤트를 소모했으므로 더 이상 progate 시키지 않는다. 그러므로 true
                    return true;
                }
                // Keys other than Back go on to normal handling.
                return false;
            }
        });

        // WebChromeClient 지정
        webView.setWebChromeClient(new WebChromeClient() {

            // The full-screen view from onShowCustomView. It is non-null exactly while full screen
            // is on.
            private View mCustomView;
            private CustomViewCallback mCustomViewCollback;
            private FullscreenHolder mFullscreenContainer;
            // Orientation saved on entering full screen and restored in onHideCustomView.
            private int mOriginalOrientation;
            // Activity taken from MainActivity when this client is built. Full-screen views are
            // attached to its window.
            private Activity mActivity = ((MainActivity)getActivity()).activity;

            /**
             * 파일 선택창을 띄운다. (구버전 WebView 용)
             *
             * @param uploadMsg
             */
            public void openFileChooser ( ValueCallback< Uri > uploadMsg) {

                // The openFileChooser overloads carry no @Override because they are not part of
                // the public WebChromeClient API, which older WebView versions call by name. Their
                // result is returned through mUploadMessage in the pre-Lollipop branch of
                // onActivityResult.
                mUploadMessage = uploadMsg;

                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType(mimeType);
                startActivityForResult(Intent.createChooser(i, "File Chooser"), INPUT_FILE_REQUEST_CODE);

            }

            /**
             * 파일 선택창을 띄운다. (구버전 WebView 용)
             *
             * @param uploadMsg
             * @param acceptType
             */
            public void openFileChooser (ValueCallback uploadMsg, String acceptType){
                // acceptType is not used; the intent asks for mimeType just like the other
                // overloads.
                mUploadMessage = uploadMsg;

                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType(mimeType);

                startActivityForResult(Intent.createChooser(i, "File Browser"), INPUT_FILE_REQUEST_CODE);
            }

            /**
             * 파일 선택창을 띄운다. (구버전 WebView 용)
             *
             * @param uploadMsg
             * @param acceptType
             * @param capture
             */
            public void openFileChooser (ValueCallback< Uri > uploadMsg, String acceptType, String capture){
                // acceptType and capture are both ignored, so this overload never opens the
                // camera.
                mUploadMessage = uploadMsg;

                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType(mimeType);
                startActivityForResult(Intent.createChooser(i, "File Chooser"), INPUT_FILE_REQUEST_CODE);

            }

            /**
             * 웹뷰의 파일 첨부시 카메라 촬영과 파일 선택을 함께 제공한다.
             *
             * @param webView
             * @param filePathCallback
             * @param fileChooserParams
             * @return
             */
            @Override
            public boolean onShowFileChooser( WebView webView, ValueCallback< Uri[] > filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {

                // A chooser that is still waiting is answered with null first, so the earlier
                // request is closed before the new callback replaces it.
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }

                mFilePathCallback = filePathCallback;

                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // 카메라 버튼 실행
                if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {

                    // Create the File where the photo should go
                    File photoFile = null;
                    try {
                        // createImageFile makes an empty .jpg in the public Pictures folder. An
                        // IOException leaves photoFile null, which drops the camera option below.
                        photoFile = createImageFile();
                        takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
                    } catch (IOException ex) {
                        // Error occurred while creating the File
                    }

                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        // The path gets a file: prefix so onActivityResult can parse it straight
                        // into a Uri when the camera returns without data.
                        mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    } else {
                        takePictureIntent = null;
                    }
                }

                // The file picker is the chooser's main intent. The camera, when kept, is added as
                // an extra entry through EXTRA_INITIAL_INTENTS.
                Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                contentSelectionIntent.setType(mimeType);

                Intent[] intentArray;
                // An empty array still works with EXTRA_INITIAL_INTENTS and simply adds no
                // entries.
                if (takePictureIntent != null) {
                    intentArray = new Intent[]{takePictureIntent};
                } else {
                    intentArray = new Intent[0];
                }

                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

                // The result comes back to this fragment's onActivityResult under
                // INPUT_FILE_REQUEST_CODE.
                startActivityForResult(chooserIntent, INPUT_FILE_REQUEST_CODE);

                // Returning true tells the WebView that the app takes responsibility for answering
                // filePathCallback.
                return true;
            }


            /**
             * 전체 화면을 처리하기 위해서 재정의함
             * @param view
             * @param callback
             */
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Only one full-screen view can be shown at a time. A second request is told at
                // once that its view is hidden, and it is not displayed.
                if (mCustomView != null) {
                    callback.onCustomViewHidden();
                    return;
                }

                mOriginalOrientation = mActivity.getRequestedOrientation();

                // The decor view is the window's top-level view, so the black holder covers the
                // toolbar, drawers and players.
                FrameLayout decor = (FrameLayout) mActivity.getWindow().getDecorView();
                mFullscreenContainer = new FullscreenHolder(mActivity);
                mFullscreenContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT);
                decor.addView(mFullscreenContainer, ViewGroup.LayoutParams.MATCH_PARENT);
                mCustomView = view;
                mCustomViewCollback = callback;
                mActivity.setRequestedOrientation(mOriginalOrientation);

                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                // Full screen ends in forced landscape, which stays until onHideCustomView
                // restores mOriginalOrientation.
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            /**
             * 전체 화면 종료시 원래 화면으로 복귀
             */
            @Override
            public void onHideCustomView() {

                // Nothing to undo when full screen is not on.
                if (mCustomView == null)
                    return;
                FrameLayout decor = (FrameLayout) mActivity.getWindow().getDecorView();
                decor.removeView(mFullscreenContainer);
                mFullscreenContainer = null;
                mCustomView = null;
                // The WebView is told its view is gone only after the holder has been removed from
                // the window.
                mCustomViewCollback.onCustomViewHidden();
                mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mActivity.setRequestedOrientation(mOriginalOrientation);
            }

            // Alert창
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // The page's alert is shown as a native dialog that can't be cancelled, so OK is
                // the only way out and result.confirm() is always called. The page's script waits
                // for that call.
                new AlertDialog.Builder(context)
                        .setTitle(R.string.webview_javascript_alert_title)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                })
                        .setCancelable(false)
                        .create()
                        .show();

                // True means the app shows the dialog itself, so the WebView does not show its
                // own.
                return true;
            }

            // Confirm창
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                // OK maps to confirm(), which the page reads as true, and Cancel maps to cancel(),
                // which it reads as false. Because the dialog can't be dismissed otherwise, one of
                // the two is always called.
                new AlertDialog.Builder(context)
                        .setTitle(R.string.webview_javascript_confirm_title)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                })
                        .setNegativeButton(android.R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.cancel();
                                    }
                                })
                        .setCancelable(false)
                        .create()
                        .show();

                return true;
            }

            /**
             * 기본 비디오 포스터가 없으면 앱 아이콘을 사용한다.
             *
             * @return Bitmap
             *
             */
            @Override
            public Bitmap getDefaultVideoPoster() {
                // When the WebView has no default poster, the launcher icon is decoded and used
                // instead.
                if (super.getDefaultVideoPoster() == null) {
                    return BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

                }
                return super.getDefaultVideoPoster();
            }

        });    // end setWebChromeClient()

        return view;
    } // end onCreateView()

    /**
     * The first call loads menuUrl and keeps it as initMenuUrl. Later calls reload initMenuUrl
     * only when this tab's entry in the global login/payment state list is Login or Logout, and do
     * nothing otherwise. The list needs an entry at tabPosition.
     */
    public void initWebLoad(int tabPosition) {
        if(isInitWebLoad == false) {
            isInitWebLoad = true;

            // A snapshot is needed because menuUrl is overwritten whenever setShowHideReplyDrawer
            // handles a new page.
            initMenuUrl = menuUrl; // 메뉴URL의 현재 상태를 보관한다.
            Uri uri = Uri.parse(initMenuUrl);
            // The start URL's click_type tells utility how to load the page. The caller tag
            // TabMenuFragment_Init is passed along with it.
            String clickType = Utility.getNullConvert(uri.getQueryParameter("click_type"));

            utility.getWebPageParameterAndWebviewLoad(clickType, webView, menuUrl, null, getActivity(), "TabMenuFragment_Init", library);

        } else if(globalApplication.getTabMenuFragmentLoginPaymentStateArrayList().get(tabPosition).equalsIgnoreCase("Login") ||
                globalApplication.getTabMenuFragmentLoginPaymentStateArrayList().get(tabPosition).equalsIgnoreCase("Logout")) {
            // The state entry is cleared so the reload runs once per login or logout.
            // isLoginOutPaymentState makes onPageFinished drop the old history.
            globalApplication.getTabMenuFragmentLoginPaymentStateArrayList().set(tabPosition, "");
            isLoginOutPaymentState = true;

            Uri uri = Uri.parse(initMenuUrl);
            String clickType = Utility.getNullConvert(uri.getQueryParameter("click_type"));

            utility.getWebPageParameterAndWebviewLoad(clickType, webView, initMenuUrl, null, getActivity(), "TabMenuFragment_Init", library);
        }
    }

    /**
     * 메뉴ID가 바뀌었거나 처음 로딩, 새 페이지 이동인 경우
     * 메뉴 타입과 댓글사용여부 값으로 댓글바 설정값을 갱신한다.
     *
     * @param menId
     * @param menuUrl
     * @param menuReply
     * @param gotoPageType : INIT, NEW_PAGE
     */
    public void setShowHideReplyDrawer(String menId, String menuUrl, String menuReply, String gotoPageType) {

        // A page without a men_id clears MainActivity's webPageMenId and leaves this fragment's
        // menu settings unchanged.
        if(menId.equalsIgnoreCase("")) {
            ((MainActivity)getActivity()).webPageMenId = "";
            return;
        }

        // Runs when the menu id changes, or when the call is INIT or NEW_PAGE. Every call in this
        // class passes one of those two types, so for them the id comparison does not change the
        // outcome.
        if(!(menId.equalsIgnoreCase(this.menId)) || gotoPageType.equalsIgnoreCase("INIT") || gotoPageType.equalsIgnoreCase("NEW_PAGE")) { //메뉴ID가 다르면 다른페이지로 이동한 것이므로
            DBOpenHelper dbOpenHelper = DBOpenHelper.getInstance(context);
            this.menId = menId;

            menuType = dbOpenHelper.queryData("favorites_table", this.menId, "menu_type");
            // For aod, saod and vod menus the reply flag comes from the stored menu_board_comment
            // column. For any other type it comes from the URL's value, where only "1" enables it.
            // Example: a board menu opened with menu_board_comment=1 gets flag 1, and the same
            // menu without the parameter gets 0.
            if(menuType.equalsIgnoreCase("aod") || menuType.equalsIgnoreCase("saod") || menuType.equalsIgnoreCase("vod")) {
                menuReplyFlag = dbOpenHelper.queryData("favorites_table", this.menId, "menu_board_comment");
            } else {
                if(menuReply.equalsIgnoreCase("1")) {
                    menuReplyFlag = "1";
                } else {
                    menuReplyFlag = "0";
                }
            }

            // The drawer is updated at once for a new page, or at INIT only when this tab is
            // MainActivity's current tab; in both cases the view pager must be visible. A
            // background tab created at INIT only stores its flag.
            if((gotoPageType.equalsIgnoreCase("NEW_PAGE") || ((MainActivity)getActivity()).tabPosition == tabPosition) && ((MainActivity)getActivity()).viewPager.getVisibility() == View.VISIBLE) {
                getShowHideReplyDrawer("");
            }

            // menuUrl is updated only after the drawer decision, and only when a new page was
            // handled.
            this.menuUrl = menuUrl;
        }
    }


    /**
     * 댓글바 표시 여부를 설정한다.
     * @param showReplyDrawer : "" 이면 현재 메뉴의 댓글사용여부로 결정, 그 외에는 숨김
     */
    public void getShowHideReplyDrawer(String showReplyDrawer) {

        // An empty argument applies this page's own settings. Any other value, such as HIDE, hides
        // the reply icon and locks the right drawer closed.
        if(showReplyDrawer.equalsIgnoreCase("")) {
            // 현재 메뉴ID와 댓글사용여부를 MainActivity 에 설정하고, 댓글 사용이 가능하면 댓글바를 연다.
            ((MainActivity)getActivity()).menId = this.menId;
            ((MainActivity)getActivity()).menuReplyFlag = this.menuReplyFlag;
            ((MainActivity)getActivity()).webPageMenId = this.menId;

            // Both the app-wide app_comment config and this page's flag must be "1". Example:
            // config 1 with flag 0 hides the icon and locks the right drawer closed. In the
            // enabled case the write bar starts hidden until a reply link with a con_id shows it.
            if(globalApplication.getConfigMap().get("app_comment").equalsIgnoreCase("1") && menuReplyFlag.equalsIgnoreCase("1")) {
                ((MainActivity)getActivity()).setTopReplyImageShowHide("SHOW");
                ((MainActivity)getActivity()).rootDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);
                ((MainActivity)getActivity()).replyWriteRelativeLayout.setVisibility(View.GONE);
            } else {
                ((MainActivity)getActivity()).setTopReplyImageShowHide("HIDE");
                ((MainActivity)getActivity()).rootDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
            }

        } else {
            // 댓글바를 사용하지 않는 경우 무조건 닫아버린다.
            ((MainActivity)getActivity()).setTopReplyImageShowHide("HIDE");
            ((MainActivity)getActivity()).rootDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
        }

    }
    /**
     * 구독 추가/삭제를 서버에 요청하는 메소드
     *
     * @param menId : WebView URL에서 파싱해온 메뉴ID
     * @param subscribeId : WebView URL에서 파싱해온 구독ID (빈값이면 추가, 아니면 삭제)
     */
    public void addDeleteSubscribe(String menId, String subscribeId) {
        // Kept so that the delete branch of the listener removes the local row by the id that was
        // sent.
        selectedSubscribeId = subscribeId;

        if(requestJson == null) {
            requestJson = new RequestJson(getActivity().getApplicationContext());
        }

        // An empty subscribe id sends a WRITE request, and any other value sends a DELETE for that
        // id. The flag passed, WRITE_UPDATE or DELETE_UPDATE, comes back to the listener so it can
        // tell the two cases apart.
        if(subscribeId.equalsIgnoreCase("")) {
            //POST
            HashMap<String, String> hashMap = library.getMySubscribeParameter(menId,"", "", "WRITE", "");

            requestJson.requestWithParameterAndFetchData("http://cms.media-server.example/api/app_proc/subscribe_proc2", "MyPageSubscribe", "WRITE_UPDATE", hashMap, true);

        } else {
            //POST
            HashMap<String, String> hashMap = library.getMySubscribeParameter(menId,"", "", "DELETE", subscribeId);

            requestJson.requestWithParameterAndFetchData("http://cms.media-server.example/api/app_proc/subscribe_proc2", "MyPageSubscribe", "DELETE_UPDATE", hashMap, true);
        }

        // The listener is registered after the request call and replaces any listener set earlier
        // on the shared requestJson.
        requestJson.setOnRequestMyPageSubscribeResultListener(new RequestJson.OnRequestMyPageSubscribeResultListener() {
            @Override
            public void requestMyPageSubscribeListResult(String requestResult, String resultStatus, String menuId, String subscribeId, String flag) {
                if(flag.equalsIgnoreCase("WRITE_UPDATE")) {
                    if (resultStatus.equalsIgnoreCase("OK")) {
                        ((MainActivity) getActivity()).sendSubscribeInfoToTabFragment(menuId, subscribeId);

                        // On success the pair is also written to the local subscribe table, so
                        // local state follows the server.
                        library.insertToSubscribeTable(menuId, subscribeId);
                    }
                } else {
                    if (resultStatus.equalsIgnoreCase("OK")) {
                        ((MainActivity) getActivity()).sendSubscribeInfoToTabFragment(menuId, subscribeId);
                        // The local delete uses selectedSubscribeId, the id that was sent, rather
                        // than the subscribeId in the result.
                        library.deleteFromSubscribeTable(selectedSubscribeId);
                    }
                }

                // SubscribeDataUpdate runs for every result, whether or not it succeeded.
                SubscribeDataUpdate subscribeDataUpdate = new SubscribeDataUpdate(context);
                subscribeDataUpdate.dataUpdate(menuId, subscribeId);

                // A toast is shown for every result. The flag and status passed let the library
                // choose between the success message and the retry message.
                if(flag.equalsIgnoreCase("WRITE_UPDATE")) {
                    if (resultStatus.equalsIgnoreCase("OK")) {
                        library.showToastMessage("MyPageSubscribe", flag, resultStatus);
                    } else {
                        // 재시도 Toast
                        library.showToastMessage("MyPageSubscribe", flag, resultStatus);
                    }
                } else {
                    if (resultStatus.equalsIgnoreCase("OK")) {
                        library.showToastMessage("MyPageSubscribe", flag, resultStatus);
                    } else {
                        // 재시도 Toast
                        library.showToastMessage("MyPageSubscribe", flag, resultStatus);
                    }
                }
            }
        });
    } // end addDeleteSubscribe()

    // 이미지 파일 만드는 코드
    private File createImageFile() throws IOException {
        // The name is image_ followed by the time as yyyyMMdd_HHmmss and an underscore.
        // createTempFile adds a unique part and .jpg, so two photos taken in the same second still
        // get different files.
        String imageFileName = "image_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
        // The public Pictures folder, so the camera app can write the photo to a location outside
        // the app's own storage.
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        return imageFile;

    } // end createImageFile()

    /**
     * 권한이 없는지 확인
     * @param permissionArray
     * @return 허용되지 않은 권한 목록
     */
    public ArrayList validatePermission(String[] permissionArray) {
        // MainActivity's deny-name list is rebuilt on each call. Names come from
        // Constant.permissionNameArrayList at the same index as the permission, so the two arrays
        // must line up. Example: if the second of three permissions is refused, the result holds
        // that permission and the deny list holds the name at index 1.
        ArrayList permissionNeedRequest = new ArrayList();
        ((MainActivity)getActivity()).permissionDenyNameArrayList.clear();


        // An empty array returns an empty list and leaves the deny list empty.
        if(permissionArray.length > 0) {
            for(int i=0; i<permissionArray.length; i++) {
                if(ContextCompat.checkSelfPermission(context,
                        permissionArray[i]) != PackageManager.PERMISSION_GRANTED){
                    permissionNeedRequest.add(permissionArray[i]);
                    ((MainActivity)getActivity()).permissionDenyNameArrayList.add(Constant.permissionNameArrayList[i]);
                }
            }
        }

        return permissionNeedRequest;
    }

    /*권한 요청*/
    private  void requestPermissionArray(String[] permissionArray) {
        // The request goes through the activity, so the answer arrives in the activity's
        // permission result callback with REQUEST_PERMISSION_CODE, not in this fragment.
        ActivityCompat.requestPermissions(((MainActivity)getActivity()).activity,permissionArray ,REQUEST_PERMISSION_CODE);
    }
    /*권한신청 메시지*/
    private  void requestPermission(){
        // Same route as requestPermissionArray, asking only for READ_EXTERNAL_STORAGE.
        ActivityCompat.requestPermissions(((MainActivity)getActivity()).activity,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},REQUEST_PERMISSION_CODE);
    }

    /**
     * MainActivity.java 에서 구독결과를 받으면 WebView URL 호출하는 메소드
     * @param menId : WebView URL을 호출할 메뉴ID
     * @param subscribeId : 구독ID
     */
    public void sendSubscribeInfoToWeb(String menId, String subscribeId) {
        // Calls the page's responseSubscribe function. Example: menId A7 and subscribeId 15 give
        // javascript:responseSubscribe('A7','15').
        String url = "javascript:responseSubscribe(" + toJsStringLiteral(menId) + "," + toJsStringLiteral(subscribeId) + ")";

        // webView is null after onDetach, and the call is skipped in that case.
        if(webView != null) {
            webView.loadUrl(url);
        }
    }

    private static String toJsStringLiteral(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder("'");
        for (char c : text.toCharArray()) {
            if (c < 128 && Character.isLetterOrDigit(c)) {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            }
        }
        return sb.append('\'').toString();
    }

    /**
     * Opens the player named by type after the login and payment checks that clickSubType asks
     * for. zonePlayer opens webUrl, and vodLiveHyperLinkHorizontal opens the hyperlink player with
     * the fields saved from the latest link.
     */
    public void ctsPlayerOpenAuth(final String type, final String webUrl
            , String menId, String contentId) {

        // When isAppBeforeBirth is false, both the Login and the Expense checks apply. The other
        // branch below checks only login.
        if (!utility.isAppBeforeBirth(getActivity().getApplicationContext())) {
            // Nothing happens unless clickSubType, taken from the latest link, contains Login.
            if (clickSubType.contains("Login")) {
                // 로그인 인증
                if (!globalApplication.getDataInfo().getUserId().equalsIgnoreCase("")) {
                    if(clickSubType.contains("Expense")) {
                        //서버에서 비용체크
                        if (requestJson == null) {
                            requestJson = new RequestJson(getActivity().getApplicationContext());
                        }

                        // The check uses medKey from the latest clicked link.
                        HashMap<String, String> hashMap = library.getUserPaymentDeviceAuthParameter(medKey);
                        requestJson.requestWithParameterAndFetchData("http://api.media-server.example/api/app_proc/get_payment_device_check_new", "UserPaymentDeviceAuth", "", hashMap, true);

                        requestJson.setOnPaymentDeviceAuthResultListener(new RequestJson.OnPaymentDeviceAuthResultListener() {
                            @Override
                            public void paymentDeviceAuthResultListener(String result, String auth_status, String message, String res_message) {
                                // Only an OK result leads to any action; any other result shows
                                // nothing. auth_status Y with res_message Y opens the player.
                                // auth_status Y with another res_message asks to register the
                                // device. Any other auth_status shows the payment dialog.
                                if (result.equalsIgnoreCase("OK")) {
                                    if (auth_status.equalsIgnoreCase("Y")) {
                                        if (res_message.equalsIgnoreCase("Y")) {

                                            if(type.equalsIgnoreCase("zonePlayer")){
                                                library.openZoneplayerInFragment(Uri.parse(webUrl),getActivity());
                                            }else if(type.equalsIgnoreCase("vodLiveHyperLinkHorizontal")){
                                                ((MainActivity)getActivity()).startVodHyperLinkPlayerViewWithAnimation("vodLiveHyperLinkHorizontal", vodUrl, programSbannerImage, programSbannerPosition, programSbannerPositionWidth, programSbannerPositionTop, programSbannerUrl, programSbannerInout, contentTitle,menId,contentId);
                                            }

                                        } else {
                                            alertDialogFragment = AlertDialogFragment.getInstance("REGISTER_DEVICE_INFO", getActivity(), message);
                                            alertDialogFragment.setCancelable(false);
                                            // This fragment is registered as the dialog's target
                                            // with code 107, the same code used for every dialog
                                            // in this class.
                                            alertDialogFragment.setTargetFragment(TabMenuFragment.this, 107);

                                            alertDialogFragment.show(getActivity().getSupportFragmentManager(), "REGISTER_DEVICE_INFO");
                                        }
                                    } else {
                                        // AlertDialog 로그인이 되었습니다만 결제가 되고 있지 않습니다. 설정>결제단말 로 이동하시겠습니까?
                                        alertDialogFragment = AlertDialogFragment.getInstance("PAYMENT_INFO", getActivity(), message);
                                        alertDialogFragment.setCancelable(false);
                                        alertDialogFragment.setTargetFragment(TabMenuFragment.this, 107);

                                        alertDialogFragment.show(getActivity().getSupportFragmentManager(), "PAYMENT_INFO");
                                    } // end if (auth_status.equals("Y"))
                                } // end if (result.equalsIgnoreCase("OK"))
                            } // end paymentDeviceAuthResultListener()
                        }); // end setOnPaymentDeviceAuthResultListener

                    }else{
                        // Without Expense in clickSubType a signed-in user gets the player at
                        // once, with no server check.
                        if(type.equalsIgnoreCase("zonePlayer")){
                            library.openZoneplayerInFragment(Uri.parse(webUrl),getActivity());
                        }else if(type.equalsIgnoreCase("vodLiveHyperLinkHorizontal")){
                            ((MainActivity)getActivity()).startVodHyperLinkPlayerViewWithAnimation("vodLiveHyperLinkHorizontal", vodUrl, programSbannerImage, programSbannerPosition, programSbannerPositionWidth, programSbannerPositionTop, programSbannerUrl, programSbannerInout, contentTitle,menId,contentId);
                        }
                    }
                } else {
                    // 정보 입력
                   library.openLoginActivity("", null, getActivity());
                }

            }
        } else {
            // When isAppBeforeBirth is true, only sign-in is checked and the payment-device
            // request is never sent.
            if (clickSubType.contains("Login")) {
                if (!globalApplication.getDataInfo().getUserId().equalsIgnoreCase("")) {
                    if(type.equalsIgnoreCase("zonePlayer")){
                        library.openZoneplayerInFragment(Uri.parse(webUrl),getActivity());
                    }else if(type.equalsIgnoreCase("vodLiveHyperLinkHorizontal")){
                        ((MainActivity)getActivity()).startVodHyperLinkPlayerViewWithAnimation("vodLiveHyperLinkHorizontal", vodUrl, programSbannerImage, programSbannerPosition, programSbannerPositionWidth, programSbannerPositionTop, programSbannerUrl, programSbannerInout, contentTitle,menId,contentId);
                    }
                } else {
                    // 정보 입력
                   library.openLoginActivity("",null, getActivity());
                }

            }

        }// End if
    }

    /**
     * For a signed-in user it asks the server whether the menu in paymentMenId is paid. On OK with
     * Y it loads webUrl plus the login parameters in this WebView; on OK with another answer it
     * shows PAYMENT_INFO; on a non-OK result it does nothing. A user who is not signed in is sent
     * to the login screen.
     */
    public void loginPaymentRequiredWebPage(final String webUrl, final String paymentMenId) {
        if(!globalApplication.getDataInfo().getUserId().equalsIgnoreCase("")) {
            if(requestJson == null) {
                requestJson = new RequestJson(getActivity().getApplicationContext());
            }

            // paymentMenId is the link's flg value, passed in from shouldOverrideUrlLoading.
            HashMap<String, String> hashMap = library.getPaymentAuthParameter(paymentMenId);

            requestJson.requestWithParameterAndFetchData("http://api.media-server.example/api/app_proc/get_payment_check_new", "PaymentAuth", "", hashMap, true);

            requestJson.setOnPaymentAuthResultListener(new RequestJson.OnPaymentAuthResultListener() {
                @Override
                public void paymentAuthResultListener(String result, String auth, String message) {
                    if(result.equalsIgnoreCase("OK")) {
                        if(auth.equalsIgnoreCase("Y")) {
                            // utility builds the login parameters from webUrl and the stored user
                            // info, and they are appended to the original link.
                            webView.loadUrl(webUrl + utility.getLoginAuthParameter(webUrl, globalApplication.getDataInfo()));
                        } else {
                            alertDialogFragment = AlertDialogFragment.getInstance("PAYMENT_INFO", getActivity(), message);
                            alertDialogFragment.setCancelable(false);
                            alertDialogFragment.setTargetFragment(TabMenuFragment.this,107);

                            alertDialogFragment.show(getActivity().getSupportFragmentManager(),"PAYMENT_INFO");
                        }
                    }
                }
            });
        } else {
            // 정보 입력
            library.openLoginActivity("",null, getActivity());
        }
    }

    // AlertDialogFragment 확인 버튼 처리
    public void doPositiveClick(String dialogType) {
        // PAYMENT_INFO and REGISTER_DEVICE_INFO both dismiss the dialog and open a url page in
        // MainActivity built only from the login parameters.
        if(dialogType.equalsIgnoreCase("PAYMENT_INFO")) {
            alertDialogFragment.dismiss();
            ((MainActivity)getActivity()).drawMenuFragmentBroker("url", "", "" + utility.getLoginAuthParameter("", globalApplication.getDataInfo()), "");
        } else if(dialogType.equalsIgnoreCase("REGISTER_DEVICE_INFO")) {
            alertDialogFragment.dismiss();
            ((MainActivity)getActivity()).drawMenuFragmentBroker("url", "", "" + utility.getLoginAuthParameter("", globalApplication.getDataInfo()), "");
        } else if(dialogType.equalsIgnoreCase("REGISTER_DEVICE")) {
            // The device-removal request is sent only here, after the user confirms. ip and
            // connectType come from the link that opened the dialog, and the result goes to the
            // listener registered in the registerDevice branch of shouldOverrideUrlLoading.
            alertDialogFragment.dismiss();

            if(requestJson == null) {
                requestJson = new RequestJson(context);
            }

            HashMap<String, String> hashMap = library.getRegisterDeviceParameter(ip, connectType);
            requestJson.requestWithParameterAndFetchData("http://api.media-server.example/api/app_proc/device_delete_act", "RegisterDevice", "", hashMap, true);
        } else if(dialogType.equalsIgnoreCase("DONE_REGISTER_DEVICE")) {
            // 단말 등록 해제 후 로그아웃 처리
            library.setLoginOutPaymentState("Logout");
            // After device removal the user is logged out: the stored user info is cleared in
            // LOGOUT mode, the app returns to its initial page, and a logout toast is shown.
            DBOpenHelper.getInstance(context).updateColumnToInfoTable("", "", null, "LOGOUT");
            library.gotoInitializePage((MainActivity)getActivity());
            library.showToastMessage("Logout", "LOGOUT_OK", "");
        }
    }

    // AlertDialogFragment 취소 버튼 처리
    public void doNegativeClick(String dialogType) {
        // Cancel only dismisses the dialog. DONE_REGISTER_DEVICE has no cancel handling.
        if(dialogType.equalsIgnoreCase("PAYMENT_INFO")) {
            alertDialogFragment.dismiss();
        } else if(dialogType.equalsIgnoreCase("REGISTER_DEVICE_INFO")) {
            alertDialogFragment.dismiss();
        } else if(dialogType.equalsIgnoreCase("REGISTER_DEVICE")) {
            alertDialogFragment.dismiss();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for the file request is delivered as a file. Cancel, failure or any
        // other request code goes to the else branch, which answers the pending callbacks with
        // null.
        if(requestCode == INPUT_FILE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // API 21 and later use the array callback from onShowFileChooser. Older versions use
            // the single-Uri callback from openFileChooser.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //>=21
                Uri[] results = null;

                // Check that the response is a good one
                if (resultCode == Activity.RESULT_OK) {
                    if (requestCode == INPUT_FILE_REQUEST_CODE) {
                        if (mFilePathCallback == null) {
                            return;
                        }

                        // With no Intent returned, the camera is assumed to have written to the
                        // EXTRA_OUTPUT file, so the saved mCameraPhotoPath is returned. Otherwise
                        // the picked item's data string is used.
                        if (data == null) {
                            // If there is not data, then we may have taken a photo
                            if (mCameraPhotoPath != null) {
                                results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                            }
                        } else {
                            String dataString = data.getDataString();
                            if (dataString != null) {
                                results = new Uri[]{Uri.parse(dataString)};
                            }
                        }
                    }
                }

                // results may still be null, which the WebView treats as nothing chosen. The
                // callback is cleared so a later chooser starts fresh.
                mFilePathCallback.onReceiveValue(results);
                mFilePathCallback = null;
            } else {
                if(requestCode == INPUT_FILE_REQUEST_CODE) {
                    if(mUploadMessage == null) {
                        return;
                    }
                    // The pre-Lollipop callback gets the picked Uri, or null when no data came
                    // back.
                    Uri result = data==null || resultCode != Activity.RESULT_OK ? null : data.getData();
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
            }
        } else {
            // Answering with null keeps the page's file input from waiting forever. Results that
            // are not for this request are then passed to the superclass.
            if(mFilePathCallback != null) mFilePathCallback.onReceiveValue(null);
            if(mUploadMessage != null) mUploadMessage.onReceiveValue(null);
            mFilePathCallback = null;
            mUploadMessage = null;
            super.onActivityResult(requestCode, resultCode, data);
        }
    }// end onActivityResult()


    @Override
    public void onResume() {
        super.onResume();
        // resumeTimers and pauseTimers act on every WebView in the process, not only this one.
        webView.resumeTimers();
        // The initial-page routine runs on every resume, not only the first one.
        library.gotoInitializePage((MainActivity)getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.pauseTimers();
    }

    /**
     * Tracks page loading for the progress bar and history reset, and intercepts every link the
     * page opens.
     */
    public class webViewClientCustomer extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each page start shows the progress bar and sets MainActivity's AOD and VOD
            // list-request flags, as onCreateView does.
            progressBar.setVisibility(View.VISIBLE);

            ((MainActivity)getActivity()).isRequestAodContentListFromJson = true;
            ((MainActivity)getActivity()).isRequestVodContentListFromJson = true;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);

            // 로그인 인증, 로그인 비용 인증, 로그인 비용 장치 인증일 경우는 히스토리에 남기지 않는다.
            // 이 경우는 처음으로 이동이 되야 한다.
            if(isLoginOutPaymentState) {
                // The flag is cleared first, so only the first page that finishes after a login or
                // logout reload wipes the history. That page becomes the oldest entry, and Back
                // then leaves the WebView.
                isLoginOutPaymentState = false;
                view.clearHistory();
            }
            super.onPageFinished(view, url);
        } // end onPageFinished()

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // tel: links, in any letter case, open the dialer and are never loaded by the WebView.
            if (url.toLowerCase().startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(intent);
                return true;
            }

            // Every navigation overwrites the saved link fields, even for click types that don't
            // use them. ctsPlayerOpenAuth and doPositiveClick read whatever the latest link set.
            Uri uri = Uri.parse(url);
            String clickType = Utility.getNullConvert(uri.getQueryParameter("click_type"));
            clickSubType = Utility.getNullConvert(uri.getQueryParameter("click_sub_type"));
            String appId = Utility.getNullConvert(uri.getQueryParameter("app_id"));
            String menId = Utility.getNullConvert(uri.getQueryParameter("men_id"));
            String conId = Utility.getNullConvert(uri.getQueryParameter("con_id"));
            String menuBoardComment = Utility.getNullConvert(uri.getQueryParameter("menu_board_comment"));
            String playerMode = Utility.getNullConvert(uri.getQueryParameter("player_mode"));
            String subChannelId = Utility.getNullConvert(uri.getQueryParameter("sub_id")); // sub_id에 구독번호가 파라미터 전달
            String moveUrl = Utility.getNullConvert(uri.getQueryParameter("move_url"));
            vodUrl = Utility.getNullConvert(uri.getQueryParameter("vod_url"));
            programSbannerImage = Utility.getNullConvert(uri.getQueryParameter("sbanner_image"));
            programSbannerPosition = Utility.getNullConvert(uri.getQueryParameter("sbanner_position"));
            programSbannerPositionWidth = Utility.getNullConvert(uri.getQueryParameter("sbanner_position_width"));
            programSbannerPositionTop = Utility.getNullConvert(uri.getQueryParameter("sbanner_position_top"));
            programSbannerUrl = Utility.getNullConvert(uri.getQueryParameter("sbanner_url"));
            programSbannerInout = Utility.getNullConvert(uri.getQueryParameter("sbanner_inout"));
            contentTitle = Utility.getNullConvert(uri.getQueryParameter("con_title"));

            medKey = Utility.getNullConvert(uri.getQueryParameter("med_key"));
            ip = Utility.getNullConvert(uri.getQueryParameter("ip"));
            connectType = Utility.getNullConvert(uri.getQueryParameter("connect_type"));
            String paymentMenuId = Utility.getNullConvert(uri.getQueryParameter("flg"));


            // Returning true means the app handled the link and the WebView stays on its page,
            // while false lets the WebView load url. Branches are tried in order. Most use
            // equalsIgnoreCase, but vodLivePlayer, OptionWebPage and RequiredWebPage use
            // case-sensitive contains, so order matters: loginPaymentRequiredWebPage contains
            // RequiredWebPage, yet it is caught by its own earlier branch.
            if (clickType.equalsIgnoreCase("aodPlayer")) {
                ((MainActivity)getActivity()).showAodPlayer("aod","LIST", playerMode, menId, conId, true);
                return true;
            }else if (clickType.equalsIgnoreCase("aodScheduleLivePlayer")) {
                ((MainActivity)getActivity()).showAodPlayer("scheduleLive","LIST", "", menId, "", true);
                return true;
            }else if (clickType.equalsIgnoreCase("aodLivePlayer")) {
                ((MainActivity)getActivity()).showAodPlayer("aodLive","LIST", "", menId, "", true);
                return true;
            }else if (clickType.equalsIgnoreCase("vodPlayer")) {
                ((MainActivity)getActivity()).startVodPlayerActivityWithAnimation("vod","OUTER_LIST", playerMode, menId, conId);
                return true;
            }else if (clickType.contains("vodLivePlayer")) {
                ((MainActivity)getActivity()).startVodPlayerActivityWithAnimation("live","OUTER_LIST", "", menId, "");
                return true;
            }else if (clickType.equalsIgnoreCase("vodHorizontalPlayer")) {
                ((MainActivity)getActivity()).startVodHorizontalVerticalPlayerActivityWithAnimation("vodHorizontal","OUTER_LIST", "", menId, conId);
                return true;
            }else if (clickType.equalsIgnoreCase("vodLiveHorizontalPlayer")) {
                ((MainActivity)getActivity()).startVodHorizontalVerticalPlayerActivityWithAnimation("vodLiveHorizontal","OUTER_LIST", "", menId, conId);
                return true;
            }else if (clickType.equalsIgnoreCase("vodVerticalPlayer")) {
                ((MainActivity)getActivity()).startVodHorizontalVerticalPlayerActivityWithAnimation("vodVertical","OUTER_LIST", "", menId, conId);
                return true;
            }else if (clickType.equalsIgnoreCase("vodLiveVerticalPlayer")) {
                ((MainActivity)getActivity()).startVodHorizontalVerticalPlayerActivityWithAnimation("vodLiveVertical","OUTER_LIST", "", menId, conId);
                return true;
            }else if (clickType.equalsIgnoreCase("vodHyperLinkHorizontalPlayer")) {
                ((MainActivity)getActivity()).startVodHyperLinkPlayerViewWithAnimation("vodHyperLinkHorizontal", vodUrl, programSbannerImage, programSbannerPosition, programSbannerPositionWidth, programSbannerPositionTop, programSbannerUrl, programSbannerInout, contentTitle , menId , conId);
                return true;
            } else if (clickType.equalsIgnoreCase("vodLiveHyperLinkHorizontalPlayer")) {
                // With Login or Expense in click_sub_type the link goes through ctsPlayerOpenAuth;
                // without either, the player opens at once.
                if(clickSubType.contains("Login") || clickSubType.contains("Expense")){
                    ctsPlayerOpenAuth("vodLiveHyperLinkHorizontal","", menId, conId);
                }else{
                    ((MainActivity)getActivity()).startVodHyperLinkPlayerViewWithAnimation("vodLiveHyperLinkHorizontal", vodUrl, programSbannerImage, programSbannerPosition, programSbannerPositionWidth, programSbannerPositionTop, programSbannerUrl, programSbannerInout, contentTitle , menId , conId);
                }
                return true;
            } else if(clickType.equalsIgnoreCase("reply")) {
                // The reply drawer opens only when both the app config and this page allow
                // replies, but the link is consumed in every case.
                if (globalApplication.getConfigMap().get("app_comment").equalsIgnoreCase("1") && menuReplyFlag.equalsIgnoreCase("1")) {
                    ((MainActivity)getActivity()).conId = conId;

                    if (getActivity() != null) {
                        // With a con_id the write bar is shown for that content. Without one, the
                        // write bar is hidden and the drawer shows replies only.
                        if(!conId.equalsIgnoreCase("")) {
                            if (((MainActivity)getActivity()).replyWriteRelativeLayout.getVisibility() != View.VISIBLE) {
                                ((MainActivity)getActivity()).replyWriteRelativeLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if(((MainActivity)getActivity()).replyWriteRelativeLayout.getVisibility() == View.VISIBLE) {
                                ((MainActivity)getActivity()).replyWriteRelativeLayout.setVisibility(View.GONE);
                            }
                        }
                        ((MainActivity)getActivity()).rootDrawerLayout.openDrawer(((MainActivity)getActivity()).replyDrawerViewRelativeLayout, true);
                    }
                }
                return true;
            } else if(clickType.equalsIgnoreCase("subscribe")) {
                // 웹뷰에서 전달받은 메뉴ID와 구독ID로 구독 추가/삭제 요청
                addDeleteSubscribe(menId, subChannelId);
                return true;

            } else if(clickType.equalsIgnoreCase("share")) {
                Intent intent = new Intent();
                // The share screen is started by class name inside this app's package.
                intent.setComponent(new ComponentName(utility.getAppPackageName(), utility.getAppPackageName()+".ShareListActivity"));
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_share_list_open_scale, R.anim.activity_no_x_animation);

                return true;
            } else if(clickType.equalsIgnoreCase("customerLiveVod")) {
                // customerLiveVod links are consumed with no action, so the WebView never loads
                // them.
                return true;
            } else if(clickType.equalsIgnoreCase("playStore")) {
                // An empty move_url still consumes the link. A missing handler app is caught and
                // only logged.
                if(!moveUrl.equalsIgnoreCase("")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(moveUrl));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            } else if(clickType.equalsIgnoreCase("phoneCall")) {
                if(!moveUrl.equalsIgnoreCase("")) {
                    // move_url holds the bare number, and tel: is added here before the dialer
                    // opens.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + moveUrl));
                    startActivity(intent);
                }
                return true;
            } else if(clickType.equalsIgnoreCase("outerWeb")) {
                // 현재 URL 을 외부 브라우저로 연다.
                if(!url.equalsIgnoreCase("")) {
                    // outerWeb opens the clicked URL itself in an outside app. An empty url
                    // returns false so the WebView handles it.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                }  else {
                    return false;
                }

            } else if(clickType.equalsIgnoreCase("outerAppWeb")) {
                // move_url 을 외부 앱으로 연다.
                if(!moveUrl.equalsIgnoreCase("")) {
                    // An empty move_url returns false, so the WebView loads the clicked url
                    // instead.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(moveUrl));
                    startActivity(intent);
                    return true;
                } else {
                    return false;
                }

            } else if(clickType.equalsIgnoreCase("outerWebForBeforeBirth")) {
                // The link opens outside only when isAppBeforeBirth is true. Otherwise false is
                // returned and the WebView loads it in the app.
                if (utility.isAppBeforeBirth(getContext())) {
                    if(!url.equalsIgnoreCase("")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }  else {
                        return false;
                    }
                } else {
                    return false;
                }

            } else if(clickType.equalsIgnoreCase("programHome")) {

                if(getActivity() != null) {
                    if((!menId.equalsIgnoreCase(""))) {
                        // programHome updates the reply drawer for the new page and then returns
                        // false, so the WebView loads it.
                        setShowHideReplyDrawer(menId, url, menuBoardComment, "NEW_PAGE");
                    }
                }
                return false;

            } else if(clickType.equalsIgnoreCase("PDF")) {
                // A non-empty package name means an installed app handles PDFs, and move_url opens
                // there. Otherwise the in-app PdfViewerActivity receives move_url as pdfUrl inside
                // the PDF_VIEWER_INFORMATION bundle.
                String packageName = utility.getPackageNameWithMimeType(moveUrl, "application/pdf");

                if(!packageName.equalsIgnoreCase("")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setPackage(packageName);
                    intent.setData(Uri.parse(moveUrl));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(utility.getAppPackageName(), utility.getAppPackageName()+".PdfViewerActivity"));

                    Bundle bundle = new Bundle();
                    bundle.putString("pdfUrl", moveUrl);
                    intent.putExtra("PDF_VIEWER_INFORMATION", bundle);

                    startActivity(intent);
                }
                return true;

            } else if(clickType.equalsIgnoreCase("zonePlayer")) {
                // When the link gives no click_sub_type, the default Login,Expense makes
                // ctsPlayerOpenAuth run both the sign-in check and the payment-device check. An
                // explicit value replaces the default.
                if(clickSubType.equalsIgnoreCase("")){
                    clickSubType = "Login,Expense";
                }
                ctsPlayerOpenAuth("zonePlayer",url,"","");
                return true;
            } else if(clickType.equalsIgnoreCase("login")) {
                library.openLoginActivity("", null, getActivity());
                return true;
            } else if(clickType.equalsIgnoreCase("loginPaymentRequiredWebPage")) {
                // flg names the paid menu that the server is asked about.
                loginPaymentRequiredWebPage(url, paymentMenuId);
                return true;

            } else if(clickType.contains("OptionWebPage") || clickType.contains("RequiredWebPage")) {
                // click_type 값에 따라 웹페이지 이동을 처리하고, 그 처리 결과를 반환한다.
                return utility.getWebPageParameterAndWebviewLoad(clickType, webView, url, null, getActivity(), "WebViewClient", library);
            } else if(clickType.equalsIgnoreCase("registerDevice")) {
                // Only the confirm dialog is shown here; the removal request is sent from
                // doPositiveClick when the user confirms. The listener below then shows
                // DONE_REGISTER_DEVICE on OK, and that dialog's positive button logs the user out.
                alertDialogFragment = AlertDialogFragment.getInstance("REGISTER_DEVICE", getActivity(), "");
                alertDialogFragment.setCancelable(false);
                alertDialogFragment.setTargetFragment(TabMenuFragment.this, 107);

                alertDialogFragment.show(getActivity().getSupportFragmentManager(), "REGISTER_DEVICE");
                if(requestJson == null) {
                    requestJson = new RequestJson(context);
                }

                requestJson.setOnRegisterDeviceResultListener(new RequestJson.OnRegisterDeviceResultListener() {
                    @Override
                    public void registerDeviceResultListener(String result) {
                        // A non-OK result shows nothing further.
                        if(result.equalsIgnoreCase("OK")) {  // 삭제 성공
                            AlertDialogFragment doneDialogFragment = AlertDialogFragment.getInstance("DONE_REGISTER_DEVICE", getActivity(),"");
                            doneDialogFragment.setCancelable(false);
                            doneDialogFragment.setTargetFragment(TabMenuFragment.this, 107);

                            doneDialogFragment.show(getActivity().getSupportFragmentManager(),"DONE_REGISTER_DEVICE");
                        }
                    }
                });
                return true;

            } else if(clickType.equalsIgnoreCase("innerYoutubeWeb")) {
                // Works like outerWebForBeforeBirth: the link opens outside only when
                // isAppBeforeBirth is true, and otherwise the WebView loads it.
                if (utility.isAppBeforeBirth(getContext())) {

                    if (!url.equalsIgnoreCase("")) {

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);

                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }

            }
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && clickType.equalsIgnoreCase("webUpload")) {
                // 허용되지 않은 권한이 있으면 권한을 요청한다.
                ArrayList<String> array = validatePermission(Constant.permissionArrayList);

                // When every permission is already granted, the link is treated as an ordinary new
                // page and the WebView loads it.
                if (array.size() == 0) {
                    if(getActivity() != null) {
                        if((!menId.equalsIgnoreCase(""))) {
                            setShowHideReplyDrawer(menId, url, menuBoardComment, "NEW_PAGE");
                        }
                    }
                    //권한이 이미 있다.
                    return false;
                }

                // The missing permissions are copied into a String[], because the request call
                // takes an array.
                String[] arrayCpy = new String[array.size()] ;

                for(int i = 0; i < array.size(); i++){
                    arrayCpy[i] = array.get(i).toString();
                }

                // MainActivity's customizedPermission is reset to empty before the request is
                // sent.
                globalApplication.mainActivity.customizedPermission = "";
                requestPermissionArray(arrayCpy);

                // The link is consumed while permissions are requested, so the WebView does not
                // load it.
                return true;
            } else {
                // Any other click_type is an ordinary page and updates the reply drawer when it
                // has a men_id. Below Android M, webUpload also lands here.
                if(getActivity() != null) {
                    if((!menId.equalsIgnoreCase(""))) {
                        setShowHideReplyDrawer(menId, url, menuBoardComment, "NEW_PAGE");
                    }
                }
            }

            // Links not consumed above are loaded by the WebView.
            return false;
        }
    }

    /**
     * 전체화면(onShowCustomView)을 가장 상위 뷰에 붙이기 위해서 사용
     */
    private static class FullscreenHolder extends FrameLayout {

        /**
         * Black background so the rest of the window does not show around a full-screen video.
         */
        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ContextCompat.getColor(ctx, android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            // Every touch is consumed, so taps on the overlay never reach the views under it.
            return true;
        }

    }

    @Override
    public void onDetach() {
        // After this call webView is null. sendSubscribeInfoToWeb checks for that, while onResume
        // and onPause use webView without a check.
        super.onDetach();
        context = null;
        webView.destroy();
        webView = null;
    }

    /**
     * Set by the first initWebLoad call and reloaded after a login or logout. It starts empty
     * until then.
     */
    public String initMenuUrl = "";
}

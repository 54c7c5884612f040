/*
 * Hosts one WebView that shows a menu page and turns its links into native actions of the host
 * MainActivity, such as opening players, the reply drawer, sharing, PDF viewing, login, and
 * payment or device checks. onAttach stores the context before onCreateView uses it to build
 * Library and Utility, create the WebView and hand the first load to Utility. Links then pass
 * through webViewClientCustomer, which dispatches on the click_type query parameter. Reply-drawer
 * state (menId, menuReplyFlag) is computed by setShowHideReplyDrawer and copied into MainActivity
 * fields. One lazily created RequestJson is reused for server calls, and dialogs report their
 * buttons back through doPositiveClick and doNegativeClick by type string.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Nearly every handler here casts getActivity() to MainActivity, so this fragment only works
 * inside that activity and only while it is attached.
 */
public class BoardFragment extends Fragment{

    /**
     * Bundle keys used by newInstance and read back in onCreate. ARG_PARAM1 carries the page URL
     * and ARG_PARAM2 the menu id.
     */
    private static final String ARG_PARAM1 = "menuUrl";
    private static final String ARG_PARAM2 = "menId";
    /**
     * menId and menuUrl start from the arguments but are overwritten by setShowHideReplyDrawer
     * each time a page with a new menu id is opened.
     */
    private String menId;
    private String menuUrl;
    private String menuType;
    /**
     * "1" means replies are enabled for the current menu and "0" means they are disabled; the
     * value is mirrored into MainActivity.menuReplyFlag.
     */
    private String menuReplyFlag = "0";
    Context context = null;
    /**
     * Created in onCreateView and destroyed and cleared in onDetach, so code that runs after
     * detach must check it for null, as sendSubscribeInfoToWeb does.
     */
    public WebView webView;
    public ProgressBar progressBar;
    public FrameLayout webViewFrameLayout;
    GlobalApplication globalApplication;
    /**
     * Holds the subscribe id passed to the last addDeleteSubscribe call; the delete branch of the
     * response listener removes this id from the local table.
     */
    private String selectedSubscribeId = "0";
    RequestJson requestJson;
    Library library;
    Utility utility;
    public BoardFragment() {
        // Required empty public constructor
        requestJson = null;
        library = null;
        utility = null;
    }

    /** For WebView click file */
    private final static int INPUT_FILE_REQUEST_CODE = 209;
    /**
     * The single-Uri callback given by the three openFileChooser overloads. It is answered in the
     * pre-Lollipop branch of onActivityResult, or with null when the chooser is cancelled.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending multi-Uri callback from onShowFileChooser. At most one is kept; a new request first
     * answers the old one with null, and onActivityResult clears it after delivering a value.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    private static final String mimeType = "*/*";
    /**
     * Holds "file:" plus the path of the temp image made for the camera intent. onActivityResult
     * returns it when the chooser result has no data Intent.
     */
    private String mCameraPhotoPath;

    /**-- 권한설정
     * REQUEST_PERMISSION_CODE : 권한설정 requestCode 번호
     */
    private final int REQUEST_PERMISSION_CODE = 2222;

    /**
     * Last dialog shown by a link handler. doPositiveClick and doNegativeClick dismiss it, so they
     * rely on it being set before a matching button is pressed.
     */
    AlertDialogFragment alertDialogFragment = null;
    /**
     * Taken from the ip and connect_type query parameters of every intercepted non-tel link, and
     * later sent by the REGISTER_DEVICE branch of doPositiveClick.
     */
    String ip = "";
    String connectType = "";

    /**
     * Puts the URL and menu id into the arguments Bundle instead of fields, so they are still
     * there when the system recreates the fragment and onCreate reads them back.
     */
    public static BoardFragment newInstance(String menId, String menuUrl) {
        BoardFragment fragment = new BoardFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, menuUrl);
        args.putString(ARG_PARAM2, menId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, menuUrl and menId stay null. onCreateView then passes menId to
        // setShowHideReplyDrawer and menuUrl to Uri.parse.
        if (getArguments() != null) {
            menuUrl = getArguments().getString(ARG_PARAM1);
            menId = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onAttach has already run by this point, so the context field is set when Library and
        // Utility are built below.
        View view = inflater.inflate(R.layout.fragment_board, container, false);

        // The application object supplies getConfigMap, getDataInfo and getDataAodProgram, which
        // the reply drawer, login checks and back handling read later.
        globalApplication = (GlobalApplication)getActivity().getApplicationContext();
        library = new Library(context);
        utility = new Utility(context);

        ((MainActivity) getActivity()).isRequestAodContentListFromJson = true;
        ((MainActivity) getActivity()).isRequestVodContentListFromJson = true;

        /* set Reply Drawer */
        setShowHideReplyDrawer(menId, menuUrl, "", "INIT");

        // The WebView is created in code and added to this container rather than inflated from the
        // layout; onDetach destroys it.
        webViewFrameLayout = (FrameLayout)view.findViewById(R.id.webViewFrameLayout);
        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        WebView webView = new WebView((MainActivity)getActivity());
        this.webView = webView;
        webViewFrameLayout.addView(webView);
        // While MainActivity still has an inner banner to show, the page container stays hidden;
        // onPageFinished shows the banner and then fades this container in.
        if (((MainActivity) getActivity()).isInnerBannerShow) { webViewFrameLayout.setVisibility(View.GONE);}
        // Set Javascript
        webView.getSettings().setJavaScriptEnabled(true);
        // Set WebViewClient
        webView.setWebViewClient(new webViewClientCustomer());
        webView.getSettings().setUseWideViewPort(true); // html에서 span size의 크기를 웹뷰에 맞게 확대시켜주는 태그
        // LOAD_NO_CACHE makes every load fetch from the network, so board pages always show the
        // server's current content.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Set Javascript Interface
        webView.addJavascriptInterface(new WebAppInterface(context, webView), "RequestAppInfo");
        /**
         * --[웹 파라미터 체크]
         * 웹 파라미터 설정 및 WebView URL LOAD
         * menuUrl의 파라미터값에 따라 자사웹/외부웹 URL 설정
         * WebView URL LOAD
         */
        Uri currentUrl = Uri.parse(menuUrl);
        // click_type from the initial menu URL chooses how Utility builds and loads the first
        // page, the same way webViewClientCustomer does for later links.
        String currentClickType = utility.getNullConvert(currentUrl.getQueryParameter("click_type"));
        utility.getWebPageParameterAndWebviewLoad(currentClickType, webView, menuUrl, null, getActivity(), "LeftMenuFragment_Init", library);

        // Device의 BACK 버튼 동작
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Any event that is not a key press is consumed here, so only ACTION_DOWN reaches
                // the back-key handling below.
                if (event.getAction() != KeyEvent.ACTION_DOWN) return true;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Back closes one thing per press, in a fixed order: the left menu drawer,
                    // then the right reply drawer, then the AOD player, then WebView history, and
                    // last the activity's own back action.
                    if (((MainActivity) getActivity()).rootDrawerLayout.isDrawerOpen(Gravity.START)) {
                        ((MainActivity) getActivity()).rootDrawerLayout.closeDrawer(Gravity.START);
                    }
                    /* 댓글창(Drawer Layout)이 열려 있다면 드로어를 닫(체크순서가 중요함 : 상세메뉴 < 댓글) */
                    else if (((MainActivity) getActivity()).rootDrawerLayout.isDrawerOpen(Gravity.END)) {
                        ((MainActivity) getActivity()).rootDrawerLayout.closeDrawer(Gravity.END);
                    }
                    /* aod Player 가 열려 있다면 Player 를 닫음 */
                    else if (((MainActivity) getActivity()).aodPlayerRelativeLayout.isShown()) {

                        ((MainActivity) getActivity()).showHideAodPlayer("HIDE", "");
                        ((MainActivity) getActivity()).showHideMiniAodVodPlayer("AOD", "SHOW");

                        /**
                         * sendSubscribeInfoToFragments -> 구독정보 교환(전 Activity, Fragment)
                         */
                        DataAodProgram mDataAodProgram = globalApplication.getDataAodProgram();
                        ((MainActivity) getActivity()).sendSubscribeInfoToFragments(mDataAodProgram.getProgramId(), mDataAodProgram.getProgramSubscribeId());
                    }
                    /* 돌아갈 페이지가 있다면 */
                    else if (webView.canGoBack()) {
                        // The history is copied before goBack so that the current index still
                        // points at the page being left. One entry lower is then the page being
                        // returned to, and canGoBack guarantees that index is at least 1.
                        WebBackForwardList webBackForwardList = webView.copyBackForwardList();
                        webView.goBack();
                        if (webBackForwardList != null) {
                            String backUrl = webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex() - 1).getUrl();
                            // When the page being returned to lacks menu_board_comment=1, the
                            // reply icon is hidden and the end drawer is locked shut. Otherwise
                            // the drawer state is left as it was.
                            if (!backUrl.contains("menu_board_comment=1") || backUrl.equalsIgnoreCase("")) {
                                ((MainActivity)getActivity()).setTopReplyImageShowHide("HIDE");
                                ((MainActivity) getActivity()).rootDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
                            }
                        }
                    } else {
                        ((MainActivity) getActivity()).onBackPressed();
                    }
                    // Back is always consumed here, even when it was passed on to onBackPressed,
                    // so the WebView never handles it itself.
                    return true;
                }
                return false;
            }
        });
        /**
         * -- WebChromeClient Setting
         */
        webView.setWebChromeClient(new WebChromeClient() {

            // Fullscreen video state. mCustomView is non-null exactly while a fullscreen view is
            // attached to the decor view, and onHideCustomView uses it to tell whether there is
            // anything to remove.
            private View mCustomView;
            private CustomViewCallback mCustomViewCollback;
            // 전체화면 View
            private FullscreenHolder mFullscreenContainer;
            // 전체화면 여부에 따른 Screen Orientation 처리를 위한 변수
            private int mOriginalOrientation;
            // 전체화면 처리에 사용할 Activity
            private Activity mActivity = ((MainActivity)getActivity()).activity;

            // 구버전 WebView 파일 선택
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                // Each overload stores the callback in the fragment field and opens a chooser for
                // any openable content under the same request code, so onActivityResult can answer
                // whichever is pending. acceptType and capture are not used.
                mUploadMessage = uploadMsg;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType(mimeType);
                startActivityForResult(Intent.createChooser(intent, "File Chooser"), INPUT_FILE_REQUEST_CODE);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType(mimeType);
                startActivityForResult(Intent.createChooser(intent, "File Browser"), INPUT_FILE_REQUEST_CODE);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType(mimeType);
                startActivityForResult(Intent.createChooser(intent, "File Chooser"), INPUT_FILE_REQUEST_CODE);
            }

            //Android Version Lolipop이상 :: for Android 5.0+ Devices
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCb, FileChooserParams fileChooserParams) {
                // WebView waits for an answer to each file callback, so a still-pending one is
                // answered with null before the new one replaces it.
                if (mFilePathCallback != null) mFilePathCallback.onReceiveValue(null);
                mFilePathCallback = filePathCb;
                // The camera option is added only when some app can take a picture and a temp file
                // could be created; otherwise takePictureIntent ends up null and only the content
                // picker is offered.
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    File photoFile = null;
                    try {
                        // If createImageFile throws, photoFile stays null and the camera intent is
                        // dropped below rather than offered without an output file.
                        photoFile = createImageFile();
                        takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
                    } catch (IOException ex) {
                    }
                    // EXTRA_OUTPUT asks the camera app to write into the temp file. Because of
                    // that the result Intent may have no data, and onActivityResult then falls
                    // back to mCameraPhotoPath.
                    if (photoFile != null) {
                        mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    }
                    else takePictureIntent = null;
                }
                // The content picker is the main intent of the chooser, and the camera intent, if
                // any, is added through EXTRA_INITIAL_INTENTS as an extra choice.
                Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                contentSelectionIntent.setType(mimeType);
                Intent[] intentArray;
                // An empty array rather than null is passed when there is no camera option, so
                // EXTRA_INITIAL_INTENTS always holds an array.
                if (takePictureIntent != null) intentArray = new Intent[]{takePictureIntent};
                else intentArray = new Intent[0];
                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
                startActivityForResult(chooserIntent, INPUT_FILE_REQUEST_CODE);
                return true;
            }
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {

                // view는 현재 통째로 날라온 Webview를 담고 있는 FrameLayout
                // callback은 기존에 WebChromeClient에 전달
                //
                // 이미 전체화면이면 새 요청은 닫아줌.
                if (mCustomView != null) {
                    // A second fullscreen request while one is showing is turned down at once by
                    // telling its callback the view is hidden.
                    callback.onCustomViewHidden();
                    return;
                }

                // 현재 화면의 Orientation을 가져옴
                mOriginalOrientation = mActivity.getRequestedOrientation();
                // 전체화면 전용 레이아웃에 customView(영상)와 callback 을 전달
                FrameLayout decor = (FrameLayout) mActivity.getWindow().getDecorView();
                // The video view is wrapped in a black FullscreenHolder and added over the whole
                // decor view, so it covers the activity's layout until onHideCustomView removes
                // it.
                mFullscreenContainer = new FullscreenHolder(mActivity);
                mFullscreenContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT);
                decor.addView(mFullscreenContainer, ViewGroup.LayoutParams.MATCH_PARENT);
                mCustomView = view;
                mCustomViewCollback = callback;
                // Orientation 변경
                mActivity.setRequestedOrientation(mOriginalOrientation);
                // After these calls the requested orientation is landscape. mOriginalOrientation,
                // saved above, is what onHideCustomView restores.
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            @Override
            public void onHideCustomView() {

                // 화면 전체화면일 경우에는 현재 전체화면 컨테이너를 없애주고,
                // Callback 함수 또한 종료
                //
                // 전체화면 컨테이너가 없음
                if (mCustomView == null) return;
                // 전체화면 컨테이너 삭제
                FrameLayout decor = (FrameLayout) mActivity.getWindow().getDecorView();
                // Teardown mirrors onShowCustomView: the holder is removed, the state is cleared,
                // WebView is told the view is hidden, the fullscreen flag is cleared and the saved
                // orientation is restored.
                decor.removeView(mFullscreenContainer);
                mFullscreenContainer = null;
                mCustomView = null;
                // Callback 종료
                mCustomViewCollback.onCustomViewHidden();
                mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // Orientation 변경
                mActivity.setRequestedOrientation(mOriginalOrientation);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Returning true means the app shows the dialog itself, so the JsResult must be
                // answered. The dialog is not cancelable, so the page's script stays blocked until
                // OK is pressed.
                new AlertDialog.Builder(context).setTitle(R.string.webview_javascript_alert_title)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                // OK confirms and Cancel cancels the JsResult, which the page sees as true or
                // false from confirm(). Making the dialog non-cancelable ensures one of the two is
                // always called.
                new AlertDialog.Builder(context).setTitle(R.string.webview_javascript_confirm_title)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
                return true;
            }
            @Override
            public Bitmap getDefaultVideoPoster() {
                // When WebView gives no default poster, the app launcher icon is decoded and used
                // as the placeholder before a video starts.
                if (super.getDefaultVideoPoster() == null) {
                    return BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                }
                return super.getDefaultVideoPoster();
            }
        });

        return view;
    }

    /* set Reply Drawer */
    public void setShowHideReplyDrawer(String menuId, String webUrl, String menuBoardComment, String mode) {
        // An empty menu id only clears MainActivity.webPageMenId and leaves the drawer and the
        // fragment's state untouched.
        if (!menuId.equalsIgnoreCase("")) {
            // The drawer state is recomputed when the menu id changes, or on every INIT or
            // NEW_PAGE call even if the id is the same. A different mode with the same id leaves
            // everything unchanged.
            if (!menuId.equalsIgnoreCase(menId) || (mode.equalsIgnoreCase("INIT") || mode.equalsIgnoreCase("NEW_PAGE"))) {
                DBOpenHelper mDBOpenHelper = DBOpenHelper.getInstance(context);
                menId = menuId;
                // menu_type and, for media menus, menu_board_comment are read from the local
                // menu_table row for this id.
                menuType = mDBOpenHelper.queryData("menu_table", menuId, "menu_type");
                // For aod, saod and vod menus the reply flag comes from the database. For any
                // other type it comes from the link's menu_board_comment parameter: "1" gives "1",
                // and anything else, including "", gives "0". The INIT call passes "", so a
                // non-media menu starts with replies off.
                if (menuType.equalsIgnoreCase("aod") || menuType.equalsIgnoreCase("saod") || menuType.equalsIgnoreCase("vod")) {
                    menuReplyFlag = mDBOpenHelper.queryData("menu_table", menId, "menu_board_comment");
                } else {
                    if (menuBoardComment.equalsIgnoreCase("1")) {
                        menuReplyFlag = "1";
                    } else {
                        menuReplyFlag = "0";
                    }
                }
                // Replies are shown only when the app-wide app_comment config is "1" and this
                // menu's flag is "1". Example: a non-media page opened with menu_board_comment=1
                // while app_comment is "1" unlocks the end drawer and shows the reply icon, with
                // the write bar hidden until a reply link with a con_id opens it.
                if (globalApplication.getConfigMap().get("app_comment").equalsIgnoreCase("1") && menuReplyFlag.equalsIgnoreCase("1")) {
                    ((MainActivity) getActivity()).setTopReplyImageShowHide("SHOW");
                    ((MainActivity) getActivity()).rootDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.END);
                    ((MainActivity) getActivity()).replyWriteRelativeLayout.setVisibility(View.GONE);
                } else {
                    ((MainActivity) getActivity()).setTopReplyImageShowHide("HIDE");
                    ((MainActivity) getActivity()).rootDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
                }
                // menuUrl and the copies in MainActivity are updated only on this recompute path,
                // so MainActivity always sees the id and flag that set the current drawer state.
                menuUrl = webUrl;
                ((MainActivity)getActivity()).menId = menId;
                ((MainActivity)getActivity()).menuReplyFlag = menuReplyFlag;
                ((MainActivity)getActivity()).webPageMenId = menId;
            }
        } else {
            ((MainActivity)getActivity()).webPageMenId = "";
        }
    }

    /**
     * 구독 요청 함수
     * @param programId : 구독을 요청하는 프로그램ID
     * @param subscribeId : 구독ID
     * 구독 등록 시 : subscribeId = ""
     * 구독 삭제 시 : subscribeId != ""
     */
    public void addDeleteSubscribe(String programId, String subscribeId) {
        // Stored for the response listener below, which deletes this id from the local table when
        // a removal succeeds.
        selectedSubscribeId = subscribeId;
        // RequestJson is created on first use and then shared by every request in this fragment,
        // so each later setOn...Listener call replaces the listener on that same object.
        if (requestJson == null) requestJson = new RequestJson(getActivity().getApplicationContext());;
        /**-- 구독하기
         * 구독정보 서버전송
         */
        if (subscribeId.equalsIgnoreCase("")) {
            // An empty subscribe id means "subscribe" and is tagged WRITE_UPDATE. Any other id
            // means "unsubscribe" and is tagged DELETE_UPDATE. The tag comes back as str in the
            // listener and picks the branch there.
            HashMap<String, String> mSubscribeParameter = library.getMySubscribeParameter(programId, "", "", "WRITE", "");
            requestJson.requestWithParameterAndFetchData("http://cms.mediahub.example/api/app_proc/subscribe_proc2", "MyPageSubscribe", "WRITE_UPDATE", mSubscribeParameter, true);
        } else {
            // For removal the existing subscribe id is passed to the parameter builder along with
            // the DELETE mode.
            HashMap<String, String> mSubscribeParameter = library.getMySubscribeParameter(programId, "", "", "DELETE", subscribeId);
            requestJson.requestWithParameterAndFetchData("http://cms.mediahub.example/api/app_proc/subscribe_proc2", "MyPageSubscribe", "DELETE_UPDATE", mSubscribeParameter, true);
        }
        /**-- 구독정보 교환(Web)
         */
        requestJson.setOnRequestMyPageSubscribeResultListener(new RequestJson.OnRequestMyPageSubscribeResultListener() {
            @Override
            public void requestMyPageSubscribeListResult(String request, String result, String pid, String sid, String str) {
                // Only an "OK" result pushes the new ids to the page script and changes the local
                // subscribe table: an insert for WRITE_UPDATE, and a delete of selectedSubscribeId
                // for any other tag.
                if (str.equalsIgnoreCase("WRITE_UPDATE")) {
                    if (result.equalsIgnoreCase("OK")) {
                        sendSubscribeInfoToWeb(pid, sid);
                        library.insertToSubscribeTable(pid, sid);
                    }
                } else {
                    if (result.equalsIgnoreCase("OK")) {
                        sendSubscribeInfoToWeb(pid, sid);
                        library.deleteFromSubscribeTable(selectedSubscribeId);
                    }
                }
                /**-- Subscribe Data Update
                 * 선택한 아이템의 subscribe_id DB값 업데이트
                 */
                SubscribeDataUpdate mSubscribeDataUpdate = new SubscribeDataUpdate(context);
                // SubscribeDataUpdate runs for every response, OK or not, using the pid and sid
                // returned by the request.
                mSubscribeDataUpdate.dataUpdate(pid, sid);

                /**-- 구독정보 토스트메시지 처리
                 */
                if (str.equalsIgnoreCase("WRITE_UPDATE")) {
                    if (result.equalsIgnoreCase("OK")) {
                        // Library picks the toast text from the request name, the tag and the
                        // result, so the same call covers success and failure.
                        library.showToastMessage("MyPageSubscribe", str, result);
                    } else {
                        library.showToastMessage("MyPageSubscribe", str, result);
                    }
                } else {
                    if (result.equalsIgnoreCase("OK")) {
                        library.showToastMessage("MyPageSubscribe", str, result);
                    } else {
                        library.showToastMessage("MyPageSubscribe", str, result);
                    }
                }
            }
        });
    }

    private File createImageFile() throws IOException {
        // The name holds a timestamp to the second in yyyyMMdd_HHmmss form. createTempFile adds
        // its own unique part before ".jpg", so two calls in the same second still give different
        // files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "image_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The file is made in the shared public Pictures directory, so the photo is outside the
        // app's private storage.
        File imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        return imageFile;
    }

    /**
     * Android 6.0 대응용 권한체크
     * 권한 거부 목록값 반환
     */
    public ArrayList validatePermission(String[] permissionName) {
        // Returns the permissions from the input that are not granted, in input order. An empty
        // input gives an empty list, and MainActivity's deny-name list is cleared either way.
        ArrayList<String> denyPermissionList = new ArrayList<>();
        ((MainActivity)getActivity()).permissionDenyNameArrayList.clear();
        if (permissionName.length > 0) {
            for (int i=0; i<permissionName.length; i++) {
                /**
                 * 체크권한 비교
                 * 권한 체크 결과값 : 허용(0), 거부(-1)
                 * 권한이 허용되지 않은경우에만
                 *  1. 권한 요청 함수에 권한명 추가
                 *  2. 거부 권한명 목록에 추가
                 */
                if (ContextCompat.checkSelfPermission(context, permissionName[i]) != PackageManager.PERMISSION_GRANTED) {
                    // The display name is taken from Constant.permissionNameArrayList at the same
                    // index i, so that array must line up with the permission array passed in.
                    denyPermissionList.add(permissionName[i]);
                    ((MainActivity)getActivity()).permissionDenyNameArrayList.add(Constant.permissionNameArrayList[i]);
                }
            }
        }
        // A size of 0 means every permission asked for is granted, which is how the webUpload link
        // handler decides whether to let the page load.
        return denyPermissionList;
    }
    /**
     * Application 권한설정 요청 함수
     * @param permission : 권한명 리스트
     */
    private void requestPermissionArray(String[] permission) {
        // The request goes through MainActivity's activity field, so the grant result is delivered
        // to that activity's callback under REQUEST_PERMISSION_CODE.
        ActivityCompat.requestPermissions(((MainActivity)getActivity()).activity, permission, REQUEST_PERMISSION_CODE);
    }
    /**
     * Application 권한설정 요청 함수
     */
    private void requestPermission() {
        // Asks for READ_EXTERNAL_STORAGE alone, with the same request code as
        // requestPermissionArray.
        ActivityCompat.requestPermissions(((MainActivity)getActivity()).activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION_CODE);
    }

    /**
     * Js <-> fragment 구독값 변경시, fragment -> Js 값전달 매서드
     * @param programId
     * @param subscribeId
     */
    public void sendSubscribeInfoToWeb(String programId, String subscribeId) {
        // Calls the page's global responseSubscribe function with both ids as single-quoted string
        // literals. After onDetach has cleared webView it does nothing.
        if (webView != null) this.webView.loadUrl("javascript:responseSubscribe('" + programId + "','" + subscribeId + "')");
    }

    /**
     * Button handler keyed by the dialog type strings the link handlers use. PAYMENT_INFO and
     * REGISTER_DEVICE_INFO dismiss and open a url menu built from the login auth parameter.
     * REGISTER_DEVICE sends the device-release request. DONE_REGISTER_DEVICE logs the user out.
     */
    public void doPositiveClick(String type) {
        if (type.equalsIgnoreCase("PAYMENT_INFO")) {
            alertDialogFragment.dismiss();
            /**
             * 결제 요청 WebPage Open
             */
            ((MainActivity)getActivity()).drawMenuFragmentBroker("url", "",""+utility.getLoginAuthParameter("", globalApplication.getDataInfo()), "");
        } else if (type.equalsIgnoreCase("REGISTER_DEVICE_INFO")) {
            alertDialogFragment.dismiss();
            /**
             * 결제 요청 WebPage Open
             */
            ((MainActivity)getActivity()).drawMenuFragmentBroker("url", "",""+utility.getLoginAuthParameter("", globalApplication.getDataInfo()), "");
        } else if (type.equalsIgnoreCase("REGISTER_DEVICE")) {
            alertDialogFragment.dismiss();
            /**
             * 기기해지 요청
             */
            if (requestJson == null) requestJson = new RequestJson(context);
            // ip and connectType hold the values from the most recent intercepted link, which is
            // the registerDevice link that opened this dialog.
            HashMap<String, String> mRegisterDeviceParameter = library.getRegisterDeviceParameter(ip, connectType);
            requestJson.requestWithParameterAndFetchData("http://api.mediahub.example/api/app_proc/device_delete_act", "RegisterDevice", "", mRegisterDeviceParameter, true);
        } else if (type.equalsIgnoreCase("DONE_REGISTER_DEVICE")) {
            // Logout order: mark the state as Logout, clear the info table in the local database,
            // return to the initial page, then show the logout toast.
            library.setLoginOutPaymentState("Logout");
            DBOpenHelper.getInstance(context).updateColumnToInfoTable("", "", null, "LOGOUT");
            library.gotoInitializePage((MainActivity)getActivity());
            library.showToastMessage("Logout", "LOGOUT_OK", "");
        }
    }
    /**
     * Only the three types shown here dismiss the stored dialog; any other type does nothing.
     */
    public void doNegativeClick(String type) {
        if (type.equalsIgnoreCase("PAYMENT_INFO")) {
            alertDialogFragment.dismiss();
        } else if (type.equalsIgnoreCase("REGISTER_DEVICE_INFO")) {
            alertDialogFragment.dismiss();
        } else if (type.equalsIgnoreCase("REGISTER_DEVICE")) {
            alertDialogFragment.dismiss();
        }
    }

    /**--
     * WebView 파일첨부 허용
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for the file request code is delivered here. Every other result
        // goes to the else branch, which answers any pending callback with null so the page's file
        // input is not left waiting.
        if (requestCode == INPUT_FILE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Uri[] results = null;
                if (resultCode == Activity.RESULT_OK) {
                    if (requestCode == INPUT_FILE_REQUEST_CODE) {
                        // Without a pending Lollipop callback there is nothing to answer. The
                        // return also skips the clearing below.
                        if (null == mFilePathCallback) {
                            return;
                        }
                        // No data Intent means the camera wrote to EXTRA_OUTPUT, so the saved
                        // camera path is returned. Otherwise the picked item's URI string is used.
                        // If neither is available, results stays null and null is delivered.
                        if (data == null) { //Capture Photo if no image available
                            if (mCameraPhotoPath != null) results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                        }
                        else {
                            String dataString = data.getDataString();
                            if (dataString != null) results = new Uri[]{Uri.parse(dataString)};
                        }
                    }
                }
                // The callback is answered exactly once and then cleared, so a later
                // onShowFileChooser does not answer it again.
                mFilePathCallback.onReceiveValue(results);
                mFilePathCallback = null;
            } else {
                if (requestCode != INPUT_FILE_REQUEST_CODE || mUploadMessage == null) {
                    return;
                }
                // Single-Uri path for older WebView versions, which deliver one URI or null to
                // mUploadMessage.
                Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        } else {
            // Both callbacks are answered with null and cleared before the result is passed on to
            // the superclass.
            if (mFilePathCallback != null) mFilePathCallback.onReceiveValue(null);
            if (mUploadMessage != null) mUploadMessage.onReceiveValue(null);
            mFilePathCallback = null;
            mUploadMessage = null;
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The attached context is kept for dialogs, database helpers, permission checks and
        // Library/Utility. It is cleared again in onDetach.
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The WebView is destroyed and its field cleared once the fragment is detached, so later
        // uses of webView must check for null.
        context = null;
        webView.destroy();
        webView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // resumeTimers and pauseTimers act on JavaScript timers for every WebView in the process,
        // not just this one, so they are paired in onResume and onPause.
        webView.resumeTimers();

        /**--
         * 초기 Layout
         */
       library.gotoInitializePage((MainActivity)getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with resumeTimers in onResume and stops the page's JavaScript timers while the
        // fragment is paused.
        webView.pauseTimers();
    }

    /**
     * Black container for fullscreen video. onTouchEvent always returns true, so touches that
     * reach the holder are consumed and never get to the views behind it in the decor view.
     */
    private static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ContextCompat.getColor(ctx, android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

    /**
     * WebViewClient that tracks page loading with the progress bar and turns link clicks into
     * native actions based on their query parameters.
     */
    public class webViewClientCustomer extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each new page shows the spinner and sets MainActivity's AOD and VOD request flags
            // again, as onCreateView does for the first page.
            progressBar.setVisibility(View.VISIBLE);
            ((MainActivity)getActivity()).isRequestAodContentListFromJson = true;
            ((MainActivity)getActivity()).isRequestVodContentListFromJson = true;
            super.onPageStarted(view, url, favicon);
        }
        @Override
        public void onPageFinished(WebView view, String url) {

            progressBar.setVisibility(View.GONE);
            // The banner flag is cleared before the banner is shown, so only the first finished
            // page shows it and fades in the container that onCreateView hid.
            if (((MainActivity)getActivity()).isInnerBannerShow) {
                ((MainActivity) getActivity()).isInnerBannerShow = false;
                ((MainActivity) getActivity()).showInnerAppBannerUrlBroker(((MainActivity)getActivity()).innerBannerImgUrl, "Fragment");
                Animation mAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.show_with_long_alpha);
                webViewFrameLayout.startAnimation(mAnimation);
                webViewFrameLayout.setVisibility(View.VISIBLE);
            }

            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // tel: links, checked in any letter case, skip the query parsing and go straight to
            // the dialer in the final else branch.
            if (!url.toLowerCase().startsWith("tel:")) {

                // Each parameter below is read from the link's query string. click_type picks the
                // action, and the rest feed that action. For example,
                // ?click_type=vodPlayer&men_id=5&con_id=9 starts the VOD player for menu 5 and
                // content 9.
                Uri uri = Uri.parse(url);
                /**
                 * 웹 호출시 파라미터 설정(기본값 : "")
                 * Url Query(hyper link)클래스에 저장
                 * clickType -> 웹 전용 구별값
                 */
                String clickType = utility.getNullConvert(uri.getQueryParameter("click_type"));
                utility.getNullConvert(uri.getQueryParameter("app_id"));
                String menId = utility.getNullConvert(uri.getQueryParameter("men_id"));
                String conId = utility.getNullConvert(uri.getQueryParameter("con_id"));
                String menuBoardComment = utility.getNullConvert(uri.getQueryParameter("menu_board_comment"));
                String playerMode = utility.getNullConvert(uri.getQueryParameter("player_mode"));
                String subscribeId = utility.getNullConvert(uri.getQueryParameter("sub_id"));
                String moveUrl = utility.getNullConvert(uri.getQueryParameter("move_url"));
                String vodUrl = utility.getNullConvert(uri.getQueryParameter("vod_url"));
                String sbannerImage = utility.getNullConvert(uri.getQueryParameter("sbanner_image"));
                String sbannerPosition = utility.getNullConvert(uri.getQueryParameter("sbanner_position"));
                String sbannerPositionWidth = utility.getNullConvert(uri.getQueryParameter("sbanner_position_width"));
                String sbannerPositionTop = utility.getNullConvert(uri.getQueryParameter("sbanner_position_top"));
                String sbannerUrl = utility.getNullConvert(uri.getQueryParameter("sbanner_url"));
                String sbannerInout = utility.getNullConvert(uri.getQueryParameter("sbanner_inout"));
                String conTitle = utility.getNullConvert(uri.getQueryParameter("con_title"));
                String medKey = utility.getNullConvert(uri.getQueryParameter("med_key"));
                // ip and connect_type are stored in fields, not locals, because doPositiveClick
                // needs them later for REGISTER_DEVICE.
                ip = utility.getNullConvert(uri.getQueryParameter("ip"));
                connectType = utility.getNullConvert(uri.getQueryParameter("connect_type"));

                String flg = utility.getNullConvert(uri.getQueryParameter("flg"));

                // Returning true stops the WebView from loading the URL because the app has
                // handled it. Returning false, as programHome and a fully granted webUpload do,
                // lets the WebView load the URL itself.
                if (clickType.equalsIgnoreCase("aodPlayer")) {
                    ((MainActivity)getActivity()).showAodPlayer("aod", "LIST", playerMode, menId, conId, true);
                    return true;
                } else if (clickType.equalsIgnoreCase("aodScheduleLivePlayer")) {
                    ((MainActivity)getActivity()).showAodPlayer("scheduleLive", "LIST", "", menId, "", true);
                    return true;
                } else if (clickType.equalsIgnoreCase("aodLivePlayer")) {
                    ((MainActivity)getActivity()).showAodPlayer("aodLive", "LIST", "", menId, "", true);
                    return true;
                } else if (clickType.equalsIgnoreCase("vodPlayer")) {
                    ((MainActivity)getActivity()).startVodPlayerActivityWithAnimation("vod", "OUTER_LIST", playerMode, menId, conId);
                    return true;
                } else if (clickType.contains("vodLivePlayer")) {
                    ((MainActivity)getActivity()).startVodPlayerActivityWithAnimation("live", "OUTER_LIST", "", menId, "");
                    return true;
                } else if (clickType.contains("vodHorizontalPlayer")) {
                    ((MainActivity)getActivity()).startVodHorizontalVerticalPlayerActivityWithAnimation("vodHorizontal", "OUTER_LIST", "", menId, conId);
                    return true;
                } else if (clickType.contains("vodVerticalPlayer")) {
                    ((MainActivity)getActivity()).startVodHorizontalVerticalPlayerActivityWithAnimation("vodVertical", "OUTER_LIST", "", menId, conId);
                    return true;
                } else if (clickType.contains("vodHyperLinkHorizontalPlayer")) {
                    ((MainActivity)getActivity()).startVodHyperLinkPlayerViewWithAnimation("vodHyperLinkHorizontal", vodUrl, sbannerImage, sbannerPosition, sbannerPositionWidth, sbannerPositionTop, sbannerUrl, sbannerInout, conTitle, menId, conId);
                    return true;
                } else if (clickType.equalsIgnoreCase("reply")) {
                    ((MainActivity)getActivity()).conId = conId;
                    // A non-empty con_id shows the reply write bar and an empty one hides it. The
                    // reply drawer then opens either way.
                    if (getActivity() != null) {
                        if (!conId.equalsIgnoreCase("")) {
                            if (((MainActivity)getActivity()).replyWriteRelativeLayout.getVisibility() != View.VISIBLE)
                                ((MainActivity)getActivity()).replyWriteRelativeLayout.setVisibility(View.VISIBLE);
                        } else {
                            if (((MainActivity) getActivity()).replyWriteRelativeLayout.getVisibility() == View.VISIBLE)
                                ((MainActivity) getActivity()).replyWriteRelativeLayout.setVisibility(View.GONE);
                        }
                        ((MainActivity) getActivity()).rootDrawerLayout.openDrawer(((MainActivity) getActivity()).replyDrawerViewRelativeLayout, true);
                    }
                    return true;
                } else if (clickType.equalsIgnoreCase("subscribe")) {
                    /* 구독값 변경 요청 */
                    addDeleteSubscribe(menId, subscribeId);
                    return true;
                } else if (clickType.equalsIgnoreCase("share")) {
                    Intent mShareListIntent = new Intent();
                    ComponentName mShareListComponentName = new ComponentName(utility.getAppPackageName(), utility.getAppPackageName() + ".ShareListActivity");
                    mShareListIntent.setComponent(mShareListComponentName);
                    startActivity(mShareListIntent);
                    getActivity().overridePendingTransition(R.anim.activity_share_list_open_scale, R.anim.activity_no_x_animation);
                    return true;
                } else if (clickType.equalsIgnoreCase("customerLiveVod")) {
                    return true;
                } else if (clickType.equalsIgnoreCase("playStore")) {
                    // An empty move_url is ignored. If no app can open the link, the
                    // ActivityNotFoundException is caught and only logged, and the link still
                    // counts as handled.
                    if (!moveUrl.equalsIgnoreCase("")) {
                        Intent appInfoIntent = new Intent(Intent.ACTION_VIEW);
                        appInfoIntent.setData(Uri.parse(moveUrl));
                        try {
                            startActivity(appInfoIntent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                } else if (clickType.equalsIgnoreCase("phoneCall")) {
                    if (!moveUrl.equalsIgnoreCase("")) {
                        // move_url holds only the number, so tel: is added in front. ACTION_DIAL
                        // opens the dialer with it filled in but does not place the call.
                        Intent mDialerIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+moveUrl));
                        startActivity(mDialerIntent);
                    }
                    return true;
                } else if (clickType.equalsIgnoreCase("outerWeb")) {
                    // outerWeb hands the whole link URL to an outside app through ACTION_VIEW,
                    // while outerAppWeb below opens move_url instead.
                    if (!url.equalsIgnoreCase("")) {
                        Intent outerWebIntent = new Intent(Intent.ACTION_VIEW);
                        outerWebIntent.setData(Uri.parse(url));
                        startActivity(outerWebIntent);
                        return true;
                    } else return false;
                } else if (clickType.equalsIgnoreCase("outerAppWeb")) {
                    if (!moveUrl.equalsIgnoreCase("")) {
                        Intent appInfoIntent = new Intent(Intent.ACTION_VIEW);
                        appInfoIntent.setData(Uri.parse(moveUrl));
                        startActivity(appInfoIntent);
                        return true;
                    } else return false;
                } else if (clickType.equalsIgnoreCase("programHome")) {
                    // programHome updates the reply drawer for the new menu and then returns
                    // false, so the WebView loads the page itself.
                    if (getActivity() != null && !menId.equalsIgnoreCase("")) {
                        setShowHideReplyDrawer(menId, url, menuBoardComment, "NEW_PAGE");
                    }
                    return false;
                } else if (clickType.equalsIgnoreCase("PDF")) {
                    // If Utility names an installed app for application/pdf, the PDF is sent to
                    // that app. Otherwise the app's own PdfViewerActivity opens it, with the URL
                    // in a Bundle under PDF_VIEWER_INFORMATION.
                    String extPdfPackageName = utility.getPackageNameWithMimeType(moveUrl, "application/pdf");
                    if (!extPdfPackageName.equalsIgnoreCase("")) {
                        Intent externalPdfIntent = new Intent(Intent.ACTION_VIEW);
                        externalPdfIntent.setPackage(extPdfPackageName);
                        externalPdfIntent.setData(Uri.parse(moveUrl));
                        startActivity(externalPdfIntent);
                    } else {
                        /* 내부 PDF Viewer 열기 */
                        Intent pdfViewerIntent = new Intent();
                        ComponentName cn = new ComponentName(utility.getAppPackageName(), utility.getAppPackageName()+".PdfViewerActivity");
                        pdfViewerIntent.setComponent(cn);
                        Bundle pdfDataBundle = new Bundle();
                        pdfDataBundle.putString("pdfUrl", moveUrl);
                        pdfViewerIntent.putExtra("PDF_VIEWER_INFORMATION", pdfDataBundle);
                        startActivity(pdfViewerIntent);
                    }
                    return true;
                } else if (clickType.equalsIgnoreCase("zonePlayer")) {
                    /* 존재생플레이어 열기 */
                    if (!globalApplication.getDataInfo().getUserId().equalsIgnoreCase("")) {
                        // Only logged-in users, meaning a non-empty user id, are checked against
                        // the server. Anyone else is sent to the login screen.
                        if (requestJson == null) requestJson = new RequestJson(getActivity().getApplicationContext());
                        HashMap mUserPaymentDeviceAuthParameter = library.getUserPaymentDeviceAuthParameter(medKey);
                        requestJson.requestWithParameterAndFetchData("http://api.mediahub.example/api/app_proc/get_payment_device_check_new", "UserPaymentDeviceAuth", "", mUserPaymentDeviceAuthParameter, true);
                        // The listener is set after the request is sent, on the shared
                        // RequestJson, and it replaces any earlier payment-device listener.
                        requestJson.setOnPaymentDeviceAuthResultListener(new RequestJson.OnPaymentDeviceAuthResultListener() {
                            @Override
                            public void paymentDeviceAuthResultListener(String type, String device_registered, String message, String zone_payment_flag) {
                                // A response type other than "OK" is ignored. With "OK": device
                                // registered and zone payment "Y" opens the player; registered but
                                // not paid shows REGISTER_DEVICE_INFO; not registered shows
                                // PAYMENT_INFO.
                                if (type.equalsIgnoreCase("OK")) {
                                    if (device_registered.equalsIgnoreCase("Y")) {
                                        if (zone_payment_flag.equalsIgnoreCase("Y")) {
                                            // 기기등록, 존재생 결제 모두 완료 시 존재생플레이어 열기
                                            library.openZoneplayerInFragment(uri, getActivity());
                                        } else {
                                            // DeviceCheck Information Popup(존재생(device registered Y, pay flag N)
                                            // AlertDialog
                                            alertDialogFragment = AlertDialogFragment.getInstance("REGISTER_DEVICE_INFO", getActivity(), message);
                                            // The dialog cannot be dismissed by back or outside
                                            // touch, and this fragment is set as its target with
                                            // code 103, so it closes only through a button.
                                            alertDialogFragment.setCancelable(false);
                                            alertDialogFragment.setTargetFragment(BoardFragment.this, 103);
                                            alertDialogFragment.show(getActivity().getSupportFragmentManager(), "REGISTER_DEVICE_INFO");
                                        }
                                    } else {
                                        // DeviceCheck Information Popup(device registered N)
                                        // AlertDialog
                                        alertDialogFragment = AlertDialogFragment.getInstance("PAYMENT_INFO", getActivity(), message);
                                        alertDialogFragment.setCancelable(false);
                                        alertDialogFragment.setTargetFragment(BoardFragment.this, 103);
                                        alertDialogFragment.show(getActivity().getSupportFragmentManager(), "PAYMENT_INFO");
                                    }
                                }
                            }
                        });
                    } else {
                        // 로그인 화면 열기
                        library.openLoginActivity("", null, getActivity());
                    }
                    return true;
                } else if (clickType.equalsIgnoreCase("login")) {          // 로그인 호출
                    library.openLoginActivity("", null, getActivity());
                    return true;
                } else if (clickType.equalsIgnoreCase("loginPaymentRequiredWebPage")) {          // 결제회원 전용 WebPage
                    /* 로그인회원 -> 결제유무 체크 */
                    if (!globalApplication.getDataInfo().getUserId().equalsIgnoreCase("")) {
                        // Logged-in users are checked for payment. Others go to login, the same
                        // split as zonePlayer.
                        if (requestJson == null) requestJson = new RequestJson(getActivity().getApplicationContext());
                        HashMap paymentAuthParameter = library.getPaymentAuthParameter(flg);
                        requestJson.requestWithParameterAndFetchData("http://api.mediahub.example/api/app_proc/get_payment_check_new", "PaymentAuth", "", paymentAuthParameter, true);
                        requestJson.setOnPaymentAuthResultListener(new RequestJson.OnPaymentAuthResultListener() {
                            @Override
                            public void paymentAuthResultListener(String type, String payment_flag, String message) {
                                // An "OK" result with payment_flag "Y" loads the original URL plus
                                // the login auth parameter in this WebView. "OK" with any other
                                // flag shows the PAYMENT_INFO dialog. Any other result does
                                // nothing.
                                if (type.equalsIgnoreCase("OK")) {
                                    if (payment_flag.equalsIgnoreCase("Y")) {
                                        // Webpage Load
                                        // ext_auth_val
                                        webView.loadUrl(url + utility.getLoginAuthParameter(url, globalApplication.getDataInfo()));
                                    } else {
                                        // DeviceCheck Information Popup
                                        // AlertDialog
                                        alertDialogFragment = AlertDialogFragment.getInstance("PAYMENT_INFO", getActivity(), message);
                                        // Same non-cancelable PAYMENT_INFO dialog as in
                                        // zonePlayer, so its buttons are handled by
                                        // doPositiveClick and doNegativeClick.
                                        alertDialogFragment.setCancelable(false);
                                        alertDialogFragment.setTargetFragment(BoardFragment.this, 103);
                                        alertDialogFragment.show(getActivity().getSupportFragmentManager(), "PAYMENT_INFO");
                                    }
                                }
                            }
                        });
                    } else {
                        // 로그인 화면 열기
                        library.openLoginActivity("", null, getActivity());
                    }
                    return true;
                } else if (clickType.contains("OptionWebPage") || clickType.contains("RequiredWebPage")) {
                /* Webpage Load */
                /**-- 웹 파라미터 체크
                 * 웹 파라미터 설정 및 WebView URL LOAD
                 * menuUrl의 파라미터값에 따라 자사웹/외부웹 URL 설정
                 * WebView URL LOAD
                 */
                    return utility.getWebPageParameterAndWebviewLoad(clickType, webView, url, null, getActivity(), "WebViewClient", library);
                } else if (clickType.equalsIgnoreCase("registerDevice")) {
                    // 알림 기기해지
                    alertDialogFragment = AlertDialogFragment.getInstance("REGISTER_DEVICE", getActivity(), "");
                    // This dialog only asks for confirmation. The release request is sent from
                    // doPositiveClick when the user confirms.
                    alertDialogFragment.setCancelable(false);
                    alertDialogFragment.setTargetFragment(BoardFragment.this, 103);
                    alertDialogFragment.show(getActivity().getSupportFragmentManager(), "REGISTER_DEVICE");
                    if (requestJson == null) requestJson = new RequestJson(context);
                    // The result listener is registered now, before the confirm button can send
                    // the request, so it is in place for the response. An "OK" result shows
                    // DONE_REGISTER_DEVICE, whose positive button logs the user out.
                    requestJson.setOnRegisterDeviceResultListener(new RequestJson.OnRegisterDeviceResultListener() {
                        @Override
                        public void registerDeviceResultListener(String type) {
                            if (type.equalsIgnoreCase("OK")) {
                                /* 기기해지 완료 메시지 Popup */
                                AlertDialogFragment alertDialogFragment = AlertDialogFragment.getInstance("DONE_REGISTER_DEVICE", getActivity(), "");
                                alertDialogFragment.setCancelable(false);
                                alertDialogFragment.setTargetFragment(BoardFragment.this, 103);
                                alertDialogFragment.show(getActivity().getSupportFragmentManager(), "DONE_REGISTER_DEVICE");
                            }
                        }
                    });
                    return true;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && clickType.equalsIgnoreCase("webUpload")) {
                    // webUpload is handled here only on Android M or later. On older versions it
                    // falls through to the default handling at the end.
                    ArrayList<String> permissionCheck = validatePermission(Constant.permissionArrayList);
                    // With every permission granted, the drawer is updated and false is returned
                    // so the WebView loads the upload page itself.
                    if (permissionCheck.size() == 0) {
                        /* 권한이 모두 허용된 경우 : 댓글 Drawer 설정 후 WebView가 직접 로드 */
                        if (getActivity() != null && !menId.equalsIgnoreCase("")) {
                            setShowHideReplyDrawer(menId, url, menuBoardComment, "NEW_PAGE");
                        }
                        return false;
                    }
                    // The missing permissions are copied into an array for the request, and true
                    // is returned so the page does not load yet.
                    String[] permission = new String[permissionCheck.size()];
                    for (int i=0; i<permissionCheck.size(); i++) permission[i] = permissionCheck.get(i);
                    requestPermissionArray(permission);
                    return true;
                }
                /* 댓글 Drawer 설정 */
                if (getActivity() != null && !menId.equalsIgnoreCase("")) {
                    // Any other link is treated as a new page. The reply drawer is updated for its
                    // men_id first, then Utility loads it with an empty click type.
                    setShowHideReplyDrawer(menId, url, menuBoardComment, "NEW_PAGE");
                }
                /**-- 웹 파라미터 체크
                 * 웹 파라미터 설정 및 WebView URL LOAD
                 * menuUrl의 파라미터값에 따라 자사웹/외부웹 URL 설정
                 * WebView URL LOAD
                 */
                utility.getWebPageParameterAndWebviewLoad("", webView, url, null, getActivity(), "WebViewClient", library);
                // true is returned because Utility has already loaded the URL into the WebView.
                return true;
            } else {
                /* (URL)전화걸기 */
                Intent mDialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                // The tel: URL is passed to the dialer as it is, with the number filled in and no
                // call placed.
                startActivity(mDialIntent);
                return true;
            }
        }
    }
}

/*
 * Hosts one menu page in a WebView built in code and turns the page's link clicks into app
 * actions: player launches, subscriptions, sharing, external intents, PDF viewing, and payment or
 * device checks. shouldOverrideUrlLoading reads the click_type query parameter of each URL and
 * either handles it in the app (returns true) or lets the WebView load it (returns false).
 * setShowHideReplyDrawer keeps the reply icon, the right-hand reply drawer and the menu id shared
 * with MainActivity in step with the page being shown. File uploads pass through a chooser whose
 * result comes back in onActivityResult and is handed to the pending WebView callback. Subscribe,
 * payment and device requests go through RequestJson, with listeners that answer in the page, in
 * dialogs targeting this fragment, or in doPositiveClick.
 */
package cts.Joyphilippines.app;

import android.Manifest;
import android.annotation.SuppressLint;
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

public class AodHomeFragment extends Fragment {
    /**
     * Bundle key for the start URL, even though it is named PARAM1 and newInstance takes the menu
     * id first.
     */
    private static final String ARG_PARAM1 = "menuUrl";
    /**
     * Bundle key for the menu id.
     */
    private static final String ARG_PARAM2 = "menId";

    // ##############################################################################

    private static final String mimeType = "*/*";
    /**
     * Request code shared by every file-chooser launch here; onActivityResult uses it to tell a
     * chooser result apart from any other result.
     */
    private static final int INPUT_FILE_REQUEST_CODE = 209;
    /**
     * Single-Uri upload callback set by the openFileChooser overloads and answered by the
     * pre-Lollipop branch of onActivityResult. Only one can be pending at a time.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Multi-Uri upload callback set by onShowFileChooser. It is answered once, then cleared, in
     * onActivityResult.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * "file:" URI of the camera output file, used as the upload result when the chooser returns no
     * intent data.
     */
    private String mCameraPhotoPath;

    // ##############################################################################

    GlobalApplication globalApplication;
    /**
     * Null after onDetach. Methods that call it after that point, such as onResume and onPause,
     * depend on the fragment still being attached.
     */
    public WebView webView;
    public FrameLayout webViewFrameLayout;
    public ProgressBar progressBar;

    /**
     * Filled from arguments in onCreate and replaced by setShowHideReplyDrawer when a new program
     * page opens.
     */
    private String menuUrl;
    private String menId;
    /**
     * "1" when the current menu allows replies. Together with the app_comment config value, it
     * decides whether the reply drawer can be opened.
     */
    private String menuReplyFlag = "0";
    private String menuType;
    Context context = null;

    /**
     * Subscribe id from the latest addDeleteSubscribe call. The result listener reads it later to
     * delete the matching local row.
     */
    private String selectedSubscribeId = "0";
    /**
     * ip and connectType are overwritten from the query string of every intercepted non-tel URL,
     * and are later sent by the REGISTER_DEVICE positive click.
     */
    String ip = "";
    String connectType = "";


    /**
     * Holds the most recent dialog created in shouldOverrideUrlLoading. doPositiveClick and
     * doNegativeClick dismiss it, so they assume it was set first.
     */
    AlertDialogFragment alertDialogFragment = null;
    RequestJson requestJson = null;
    Library library = null;
    Utility utility = null;

    // 퍼미션 요청 코드
    private final int REQUEST_PERMISSION_CODE = 2222;

    public AodHomeFragment() {
        // Required empty public constructor
    }

    /**
     * Builds the fragment with both values in its arguments. onCreateView parses menuUrl and
     * passes menId on, so the fragment needs both values and should be created through this
     * method.
     */
    public static AodHomeFragment newInstance(String menId, String menuUrl) {
        AodHomeFragment fragment = new AodHomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, menuUrl);
        args.putString(ARG_PARAM2, menId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // If no arguments were set, menuUrl and menId stay null.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            menuUrl = getArguments().getString(ARG_PARAM1);
            menId = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Builds the view in a fixed order. The application object is fetched first, because
     * setShowHideReplyDrawer reads its config map. The helpers are created from the context stored
     * by onAttach, which runs earlier. Only then are the WebView and its key listener and clients
     * wired up.
     */
    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_aod_home, container, false);

        globalApplication = (GlobalApplication) getActivity().getApplicationContext();

        // context is set in onAttach, which Android calls before onCreateView, so these helpers
        // receive the attached Activity context.
        library = new Library(context);
        utility = new Utility(context);


        ((MainActivity) getActivity()).isRequestAodContentListFromJson = true;
        MainActivity.isRequestVodContentListFromJson = true;
        // INIT mode always skips the same-menu check, so the first call always queries the DB and
        // sets the reply drawer state.
        setShowHideReplyDrawer(menId, menuUrl, "", "INIT");

        // ##########################################################################################################
        webViewFrameLayout = view.findViewById(R.id.webViewFrameLayout);
        progressBar = view.findViewById(R.id.progressBar);

        // The WebView is created in code with the activity context and added to the frame.
        // onDetach destroys it.
        webView = new WebView((MainActivity) getActivity());
        webViewFrameLayout.addView(webView);

        // While the activity's inner banner is showing, the page frame stays hidden.
        // onPageFinished reveals it with a fade once the first page has loaded.
        if (((MainActivity) getActivity()).isInnerBannerShow) {
            webViewFrameLayout.setVisibility(View.GONE);
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new webViewClientCustomer());

        webView.getSettings().setUseWideViewPort(true);
        // Exposes a WebAppInterface object to page scripts under the global name RequestAppInfo.
        webView.addJavascriptInterface(new WebAppInterface(context, webView), "RequestAppInfo");

        // The initial load is delegated to Utility, keyed by the click_type parameter of the start
        // URL, so special page types can get their extra parameters before loading.
        String clickType = Utility.getNullConvert(Uri.parse(menuUrl).getQueryParameter("click_type"));
        utility.getWebPageParameterAndWebviewLoad(clickType, webView, menuUrl, null, getActivity(), "LeftMenuFragment_Init", library);

        // Handles only hardware key events that reach the WebView. The Back key goes through a
        // fixed priority chain, and every other key falls through to the default handling.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Any event that is not a key-down is consumed here, so only down events are
                // examined. An up event never reaches the WebView for any key.
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }

                // Back priority: close the left drawer, else close the reply drawer, else shrink
                // the full-size AOD player to the mini player, else go back in page history, else
                // let the activity handle Back.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // 좌측 드로워 메뉴가 open 되어 있을 때는 Back key를 누를 경우 drawer를 close 한다.
                    if (((MainActivity) getActivity()).rootDrawerLayout.isDrawerOpen(Gravity.START)) {
                        ((MainActivity) getActivity()).rootDrawerLayout.closeDrawer(Gravity.START);
                    }
                    // Reply drawer 가 open 되어 있으면 close 한다.
                    else if (((MainActivity) getActivity()).rootDrawerLayout.isDrawerOpen(Gravity.END)) {
                        ((MainActivity) getActivity()).rootDrawerLayout.closeDrawer(Gravity.END);
                    }
                    // aod player가 full size mode일 때, back key를 누를 경우 aod player를 minimize 시킨다.
                    else if (((MainActivity) getActivity()).aodPlayerRelativeLayout.isShown() == true) {
                        ((MainActivity) getActivity()).showHideAodPlayer("HIDE", "");

                        ((MainActivity) getActivity()).showHideMiniAodVodPlayer("AOD", "SHOW");

                        // After minimizing, the subscribe state of the program that was playing is
                        // sent to the activity's fragments, so they can refresh their subscribe
                        // markers.
                        DataAodProgram dataAodProgram = globalApplication.getDataAodProgram();
                        ((MainActivity) getActivity()).sendSubscribeInfoToFragments(dataAodProgram.getProgramId(), dataAodProgram.getProgramSubscribeId());
                    }
                    // 웹뷰에 이전 페이지(history)가 있으면 이전 페이지로 이동한다.
                    else if (webView.canGoBack()) {
                        // The history list is copied before goBack, so its current index still
                        // points at the page being left. Index minus one is therefore the page
                        // being returned to.
                        WebBackForwardList webBackForwardList = webView.copyBackForwardList();
                        webView.goBack();

                        if (webBackForwardList != null) {
                            // Example: with history [A, B] and B current, the current index is 1
                            // and this reads A's URL, the page goBack returns to.
                            String backUrl = webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex() - 1).getUrl();
                            // If the page being returned to does not carry menu_board_comment=1,
                            // the reply icon is hidden and the reply drawer is locked closed.
                            if (!backUrl.contains("menu_board_comment=1") || backUrl.equalsIgnoreCase("")) {
                                ((MainActivity) getActivity()).setTopReplyImageShowHide("HIDE");
                                ((MainActivity) getActivity()).rootDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
                            }
                        }
                    }
                    // 이전 페이지(history)가 없으면 activity의 back 처리를 호출한다.
                    else {
                        ((MainActivity) getActivity()).onBackPressed();
                    }
                    // The Back press is always consumed here, whichever branch ran.
                    return true;
                }

                // Keys other than Back are not consumed, so the WebView still receives them.
                return false;
            }
        });

        // The chrome client handles the video poster, file uploads, fullscreen video and
        // JavaScript dialogs. Its fields track a single fullscreen view at a time.
        webView.setWebChromeClient(new WebChromeClient() {

            // Non-null only while fullscreen video is shown. It acts as the guard for both
            // onShowCustomView and onHideCustomView.
            private View mCustomView;
            private Activity mActivity = ((MainActivity) getActivity()).activity;
            private int mOriginalOrientation;
            private CustomViewCallback mCustomViewCollback;
            private FullscreenHolder mFullscreenContainer;

            // Falls back to the launcher icon when the WebView has no default poster bitmap.
            @Override
            public Bitmap getDefaultVideoPoster() {
                if (super.getDefaultVideoPoster() == null) {
                    return BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                }

                return super.getDefaultVideoPoster();
            }

            // This openFileChooser overload and the other two are not overrides. Each stores the
            // single-Uri callback and opens a plain any-type content picker under the shared
            // request code.
            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType(mimeType);
                startActivityForResult(Intent.createChooser(i, "File Browser"), INPUT_FILE_REQUEST_CODE);
            }

            // Opens a chooser that offers content picking plus, when possible, a camera capture.
            // The WebView callback is kept until onActivityResult answers it.
            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // A callback still pending from an earlier request is answered with null before it
                // is replaced, so that request ends instead of staying open.
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = filePathCallback;

                // The camera option is offered only if some activity can handle
                // ACTION_IMAGE_CAPTURE and an output file could be created.
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    // Create the File where the photo should go
                    File photoFile = null;
                    // If createImageFile throws, the exception is swallowed and photoFile stays
                    // null, which drops the camera option below.
                    try {
                        photoFile = createImageFile();
                        takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
                    } catch (IOException ex) {
                    }

                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        // The "file:" prefix makes Uri.parse in onActivityResult produce a file
                        // URI for the captured photo.
                        mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    } else {
                        // With a null camera intent the chooser below gets an empty
                        // initial-intents array, so only content pickers are listed.
                        takePictureIntent = null;
                    }
                }

                Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                contentSelectionIntent.setType(mimeType);

                // The camera intent goes in EXTRA_INITIAL_INTENTS, so it is listed next to the
                // apps that match the any-type content intent.
                Intent[] intentArray;
                if (takePictureIntent != null) {
                    intentArray = new Intent[]{takePictureIntent};
                } else {
                    intentArray = new Intent[0];
                }

                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

                startActivityForResult(chooserIntent, INPUT_FILE_REQUEST_CODE);

                // Returning true tells the WebView the chooser is handled and the callback will be
                // answered later.
                return true;
            }

            // Same as the two-argument overload, with only the chooser title differing from it.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType(mimeType);
                startActivityForResult(Intent.createChooser(i, "File Chooser"), INPUT_FILE_REQUEST_CODE);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType(mimeType);
                startActivityForResult(Intent.createChooser(i, "File Chooser"), INPUT_FILE_REQUEST_CODE);

            }

            // 비디오 전체화면
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // A second fullscreen request while one is active is rejected at once through its
                // own callback.
                if (mCustomView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                // The current orientation is saved so onHideCustomView can restore it.
                mOriginalOrientation = mActivity.getRequestedOrientation();

                FrameLayout decor = (FrameLayout) mActivity.getWindow().getDecorView();
                mFullscreenContainer = new FullscreenHolder(mActivity);
                // The video view fills the black holder, which is added on top of everything in
                // the window's decor view.
                mFullscreenContainer.addView(view, -1);
                decor.addView(mFullscreenContainer, -1);
                mCustomView = view;
                mCustomViewCollback = callback;

                // Orientation is requested three times in a row. The last request, landscape, is
                // the one that stays in force.
                mActivity.setRequestedOrientation(mOriginalOrientation);

                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            // 비디오 전체화면 해제
            @Override
            public void onHideCustomView() {
                // Ignored when no fullscreen view is active, so repeated hide calls do nothing.
                if (mCustomView == null)
                    return;
                FrameLayout decor = (FrameLayout) mActivity.getWindow().getDecorView();
                decor.removeView(mFullscreenContainer);
                mFullscreenContainer = null;
                mCustomView = null;
                // The WebView is told the custom view is gone only after the holder is removed and
                // both fields are cleared.
                mCustomViewCollback.onCustomViewHidden();
                mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // Restores the orientation saved in onShowCustomView and clears the fullscreen
                // flag.
                mActivity.setRequestedOrientation(mOriginalOrientation);
            }

            // javascript alert() 처리 할 때 호출
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Shows alert() as a native dialog. It cannot be cancelled, so the only way out is
                // OK, which confirms the JsResult and lets the page's script continue.
                new AlertDialog.Builder(context)
                        .setTitle(R.string.webview_javascript_alert_title)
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

            // javascript confirm() 처리 할 때 호출
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                // Shows confirm() with OK and Cancel mapped to confirm and cancel. It cannot be
                // dismissed, so the result is always set by one of the two buttons.
                new AlertDialog.Builder(context)
                        .setTitle(R.string.webview_javascript_confirm_title)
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
        });
        // ##########################################################################################################


        return view;
    }

    // ############################################################################### //
    public void setShowHideReplyDrawer(String menId, String menuUrl, String boardComment, String mode) {
        // Updates the reply drawer state for a menu id, which must not be null. An empty id only
        // clears webPageMenId. The same id as the current one is skipped unless mode is INIT or
        // NEW_PAGE. Otherwise the menu type comes from the DB. For aod, saod or vod menus the
        // reply flag is read from the DB; for any other type it is "1" only when boardComment is
        // "1". The drawer is unlocked only when both config app_comment and this flag are "1".
        if (!menId.equalsIgnoreCase("")) {
            if ((menId.equalsIgnoreCase(this.menId)) && !mode.equalsIgnoreCase("INIT") && !mode.equalsIgnoreCase("NEW_PAGE")) {

            }
            else {
                // Reached on INIT, on NEW_PAGE, or whenever the id differs from the current one.
                // this.menId is replaced before the DB reads, so the flag query uses the new id.
                DBOpenHelper dbOpenHelper = DBOpenHelper.getInstance(context);

                this.menId = menId;
                menuType = dbOpenHelper.queryData("menu_table", menId, "menu_type");

                if (menuType.equalsIgnoreCase("aod") ||
                        menuType.equalsIgnoreCase("saod") ||
                        menuType.equalsIgnoreCase("vod")) {
                    this.menuReplyFlag = dbOpenHelper.queryData("menu_table", this.menId, "menu_board_comment");
                } else {
                    if (boardComment.equalsIgnoreCase("1")) {
                        this.menuReplyFlag = "1";
                    }
                    else {
                        this.menuReplyFlag = "0";
                    }
                }

                // Example: config app_comment "1" with a vod menu whose DB menu_board_comment is
                // "1" shows the icon and unlocks the end drawer. Any other combination hides the
                // icon and locks the drawer closed.
                if (globalApplication.getConfigMap().get("app_comment").equalsIgnoreCase("1") && menuReplyFlag.equalsIgnoreCase("1")) {
                    ((MainActivity)getActivity()).setTopReplyImageShowHide("SHOW");
                    ((MainActivity)getActivity()).rootDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);

                    // close simple reply keyboard
                    ((MainActivity)getActivity()).replyWriteRelativeLayout.setVisibility(View.GONE);
                }
                else {
                    ((MainActivity)getActivity()).setTopReplyImageShowHide("HIDE");
                    ((MainActivity)getActivity()).rootDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
                }

                // The new id, reply flag and page menu id are copied to MainActivity so the
                // activity's reply UI uses the same values as this fragment.
                this.menuUrl = menuUrl;
                ((MainActivity)getActivity()).menId = this.menId;
                ((MainActivity)getActivity()).menuReplyFlag = this.menuReplyFlag;
                ((MainActivity)getActivity()).webPageMenId = this.menId;
            }
        }
        else {
            ((MainActivity)getActivity()).webPageMenId = "";
        }
    }

    /**
     * An empty subscribeId means subscribe (WRITE). Any other value deletes that subscription
     * (DELETE). A single RequestJson is reused, and its subscribe listener is replaced on every
     * call.
     */
    public void addDeleteSubscribe(String menId, String subscribeId) {
        // Saved in a field because the result listener needs the id to delete the local row, and
        // the listener is not given the subscribe id.
        selectedSubscribeId = subscribeId;
        if (requestJson == null) {
            requestJson = new RequestJson(getActivity().getApplicationContext());
        }

        if (subscribeId.equalsIgnoreCase("")) {
            HashMap<String, String> subscribeParameter = library.getMySubscribeParameter(menId, "", "", "WRITE", "");
            requestJson.requestWithParameterAndFetchData("http://cms.appserver.example/api/app_proc/subscribe_proc2", "MyPageSubscribe", "WRITE_UPDATE", subscribeParameter, true);
        }
        else {
            // 구독자 수많이 감소 후 sqlite에서 DB 삭제 할 때 처리해 줄 것
            HashMap<String, String> subscribeParameter = library.getMySubscribeParameter(menId, "", "", "DELETE", subscribeId);
            requestJson.requestWithParameterAndFetchData("http://cms.appserver.example/api/app_proc/subscribe_proc2", "MyPageSubscribe", "DELETE_UPDATE", subscribeParameter, true);
        }

        // On an "OK" message the page is told through responseSubscribe and the local subscribe
        // table is updated. SubscribeDataUpdate and the toast run whatever the message is.
        requestJson.setOnRequestMyPageSubscribeResultListener(new RequestJson.OnRequestMyPageSubscribeResultListener() {
            @Override
            public void requestMyPageSubscribeListResult(String flag, String message, String menId, String conId, String requestAction) {
                if (requestAction.equalsIgnoreCase("WRITE_UPDATE")) {
                    if (message.equalsIgnoreCase("OK")) {
                        sendSubscribeInfoToWeb(menId, conId);
                        library.insertToSubscribeTable(menId, conId);
                    }
                }
                else {
                    if (message.equalsIgnoreCase("OK")) {
                        sendSubscribeInfoToWeb(menId, conId);
                        // Deletes using the field value, so it relies on no newer
                        // addDeleteSubscribe call having replaced it before this result arrives.
                        library.deleteFromSubscribeTable(selectedSubscribeId);
                    }
                }

                SubscribeDataUpdate subscribeDataUpdate = new SubscribeDataUpdate(context);
                subscribeDataUpdate.dataUpdate(menId, conId);

                if (requestAction.equalsIgnoreCase("WRITE_UPDATE")) {
                    if (message.equalsIgnoreCase("OK")) {
                        library.showToastMessage("MyPageSubscribe", requestAction, message);
                    }
                    else {
                        library.showToastMessage("MyPageSubscribe", requestAction, message);
                    }
                }
                else {
                    if (message.equalsIgnoreCase("OK")) {
                        library.showToastMessage("MyPageSubscribe", requestAction, message);
                    }
                    else {
                        library.showToastMessage("MyPageSubscribe", requestAction, message);
                    }
                }
            }
        });
    }

    // 이미지 파일을 생성한다.
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // Names the file "image_" plus a second-resolution timestamp. createTempFile adds random
        // characters before ".jpg", so two calls within the same second still get different files.
        String imageFileName = "image_" + timeStamp + "_";
        // Saves in the shared public Pictures directory. A failure to create the file raises
        // IOException to the caller.
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);

        return imageFile;
    }

    /**
     * 필요한 퍼미션 리스트 중 허용 받지 않은 퍼미션을 찾는다.
     *
     * @param permissions 퍼미션 문자열 리스트
     * @return 허용 받지 않은 퍼미션 리스트
     */
    @SuppressLint("NewApi")
    public ArrayList validatePermission(String[] permissions) {
        // Returns only the permissions not yet granted, and rebuilds the activity's list of denied
        // permission names from scratch on every call.
        ArrayList requestPermissionList = new ArrayList<String>();

        ((MainActivity)getActivity()).permissionDenyNameArrayList.clear();

        if (permissions.length > 0) {
            // Each denied permission's display name is looked up by the same index in
            // Constant.permissionNameArrayList, so that list must line up with the array passed
            // in.
            for (int i = 0; i < permissions.length; i++) {
                // ContextCompat.checkSelfPermission 함수를 통해 해당 Permission 허용 되었는지를 체크한다.
                int result = ContextCompat.checkSelfPermission(context, permissions[i]);

                if (result != PackageManager.PERMISSION_GRANTED) {
                    requestPermissionList.add(permissions[i]);
                    ((MainActivity)getActivity()).permissionDenyNameArrayList.add(Constant.permissionNameArrayList[i]);
                }
            }
        }

        return requestPermissionList;
    }

    /**
     * 퍼미션을 activity 에서 요청한다.
     *
     * @param validPermissionArray 퍼미션 문자열 리스트
     */
    private void requestPermissionArray(String[] validPermissionArray) {
        // Requests through the activity, so the result goes to the activity's
        // onRequestPermissionsResult with REQUEST_PERMISSION_CODE.
        ActivityCompat.requestPermissions(((MainActivity)getActivity()).activity, validPermissionArray, REQUEST_PERMISSION_CODE);
    }

    /**
     * Asks for READ_EXTERNAL_STORAGE alone, with the same request code as the batch request.
     */
    private void requestPermission() {
        String[] permissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
        };

        ActivityCompat.requestPermissions(((MainActivity)getActivity()).activity, permissions, REQUEST_PERMISSION_CODE);
    }

    /**
     * Calls the page's responseSubscribe(menId, conId). Both values are escaped first, so they can
     * only end up as string literal content.
     */
    public void sendSubscribeInfoToWeb(String menId, String conId) {
        if (webView != null) {
            webView.loadUrl("javascript:responseSubscribe('"+ toJsStringContent(menId) +"','"+ toJsStringContent(conId) +"')");
        }
    }

    private static String toJsStringContent(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_' || c == '-') {
                sb.append(c);
            } else {
                sb.append("\\u").append(Integer.toHexString(0x10000 | c).substring(1));
            }
        }
        return sb.toString();
    }

    /**
     * Handles the positive button of the dialogs this fragment creates, selected by the same tag
     * string that was used when each dialog was built.
     */
    public void doPositiveClick(String flag) {
        if (flag.equalsIgnoreCase("PAYMENT_INFO")) {
            alertDialogFragment.dismiss();

            // The payment and device-info dialogs both open the login-authorized URL from Utility
            // through the activity's menu broker.
            String url = utility.getLoginAuthParameter("", globalApplication.getDataInfo());
            ((MainActivity)getActivity()).drawMenuFragmentBroker("url", "", ""+ url, "");
        }
        else if (flag.equalsIgnoreCase("REGISTER_DEVICE_INFO")) {
            alertDialogFragment.dismiss();

            String url = utility.getLoginAuthParameter("", globalApplication.getDataInfo());
            ((MainActivity)getActivity()).drawMenuFragmentBroker("url", "", ""+ url, "");
        }
        else if (flag.equalsIgnoreCase("REGISTER_DEVICE")) {
            // Sends the device deletion request with the ip and connectType taken from the last
            // URL intercepted in shouldOverrideUrlLoading. Its result reaches the listener set in
            // the registerDevice branch.
            alertDialogFragment.dismiss();

            if (requestJson == null) {
                requestJson = new RequestJson(context);
            }

            HashMap<String, String> registerDeviceParameter = library.getRegisterDeviceParameter(ip, connectType);
            requestJson.requestWithParameterAndFetchData("http://api.appserver.example/api/app_proc/device_delete_act", "RegisterDevice", "", registerDeviceParameter, true);
        }
        else if (flag.equalsIgnoreCase("DONE_REGISTER_DEVICE")) {
            // After a device is removed, the app logs out: it sets the logout state, updates the
            // info table, returns to the start page and shows the logout toast. The DONE dialog is
            // not dismissed here.
            library.setLoginOutPaymentState("Logout");

            DBOpenHelper dbOpenHelper = DBOpenHelper.getInstance(context);
            dbOpenHelper.updateColumnToInfoTable("", "", null, "LOGOUT");
            library.gotoInitializePage((MainActivity)getActivity());

            library.showToastMessage("Logout", "LOGOUT_OK", "");
        }
    }

    /**
     * Every negative choice only dismisses the dialog. DONE_REGISTER_DEVICE has no negative
     * branch.
     */
    public void doNegativeClick(String flag) {
        if (flag.equalsIgnoreCase("PAYMENT_INFO")) {
            alertDialogFragment.dismiss();
        }
        else if (flag.equalsIgnoreCase("REGISTER_DEVICE_INFO")) {
            alertDialogFragment.dismiss();
        }
        else if (flag.equalsIgnoreCase("REGISTER_DEVICE")) {
            alertDialogFragment.dismiss();
        }
    }

    /**
     * Shows a progress bar during page loads, reveals the hidden frame after the first load under
     * an inner banner, and routes clicked URLs to app actions.
     */
    public class webViewClientCustomer extends WebViewClient {
        /**
         * Both content-list flags are raised at every page start, the same as in onCreateView.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);

            ((MainActivity)getActivity()).isRequestAodContentListFromJson = true;
            MainActivity.isRequestVodContentListFromJson = true;

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);

            // The flag is cleared before the banner call, so the fade-in reveal happens only once.
            if (((MainActivity)getActivity()).isInnerBannerShow) {
                ((MainActivity)getActivity()).isInnerBannerShow = false;
                ((MainActivity)getActivity()).showInnerAppBannerUrlBroker(((MainActivity)getActivity()).innerBannerImgUrl, "Fragment");

                Animation fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.show_with_long_alpha);
                webViewFrameLayout.startAnimation(fadeInAnimation);
                webViewFrameLayout.setVisibility(View.VISIBLE);
            }

            super.onPageFinished(view, url);
        }

        /**
         * Returns true when the app handled the URL itself, and false to let the WebView load it.
         * URLs with the tel: scheme go to the dialer. All other URLs are sorted by their
         * click_type query parameter.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Matches the scheme regardless of case, because the URL is lowercased only for this
            // test.
            if (url.toLowerCase().startsWith("tel:")) {
                Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(i);

                return true;
            }
            else {
                // All query parameters are read up front, whichever branch then runs. Each is
                // passed through Utility.getNullConvert.
                final Uri uri = Uri.parse(url);
                String clickType = Utility.getNullConvert(uri.getQueryParameter("click_type"));

                String appId = Utility.getNullConvert(uri.getQueryParameter("app_id"));
                String menId = Utility.getNullConvert(uri.getQueryParameter("men_id"));
                String conId = Utility.getNullConvert(uri.getQueryParameter("con_id"));
                String menuBoardComment = Utility.getNullConvert(uri.getQueryParameter("menu_board_comment"));

                String playerMode = Utility.getNullConvert(uri.getQueryParameter("player_mode"));

                String subId = Utility.getNullConvert(uri.getQueryParameter("sub_id"));
                String moveUrl = Utility.getNullConvert(uri.getQueryParameter("move_url"));
                String vodUrl = Utility.getNullConvert(uri.getQueryParameter("vod_url"));

                // hyper link banner
                String sbannerImage = Utility.getNullConvert(uri.getQueryParameter("sbanner_image"));
                String sbannerPosition = Utility.getNullConvert(uri.getQueryParameter("sbanner_position"));
                String sbannerPositionWidth = Utility.getNullConvert(uri.getQueryParameter("sbanner_position_width"));
                String sbannerPositionTop = Utility.getNullConvert(uri.getQueryParameter("sbanner_position_top"));
                String sBannerUrl = Utility.getNullConvert(uri.getQueryParameter("sbanner_url"));
                String sbannerInout = Utility.getNullConvert(uri.getQueryParameter("sbanner_inout"));
                String conTitle = Utility.getNullConvert(uri.getQueryParameter("con_title"));

                // zoneplayer
                String medKey = Utility.getNullConvert(uri.getQueryParameter("med_key"));
                // These two fields are overwritten on every non-tel URL, not only on zone player
                // links.
                ip = Utility.getNullConvert(uri.getQueryParameter("ip"));
                connectType = Utility.getNullConvert(uri.getQueryParameter("connect_type"));

                // required web page
                String flg = Utility.getNullConvert(uri.getQueryParameter("flg"));

                // Order matters. The player checks that use contains are case-sensitive and match
                // substrings, unlike the equalsIgnoreCase ones. "loginPaymentRequiredWebPage" also
                // contains "RequiredWebPage", so it has to be tested before the generic web-page
                // branch, and it is.
                if (clickType.equalsIgnoreCase("aodPlayer")) {
                    ((MainActivity)getActivity()).showAodPlayer("aod", "LIST", playerMode, menId, conId, true);

                    return true;
                }
                else if (clickType.equalsIgnoreCase("aodScheduleLivePlayer")) {
                    ((MainActivity)getActivity()).showAodPlayer("scheduleLive", "LIST", "", menId, "", true);

                    return true;
                }
                else if (clickType.equalsIgnoreCase("aodLivePlayer")) {
                    ((MainActivity)getActivity()).showAodPlayer("aodLive", "LIST", "", menId, "", true);

                    return true;
                }
                else if (clickType.equalsIgnoreCase("vodPlayer")) {
                    ((MainActivity)getActivity()).startVodPlayerActivityWithAnimation("vod", "OUTER_LIST", playerMode, menId, conId);

                    return true;
                }
                else if (clickType.contains("vodLivePlayer")) {
                    ((MainActivity)getActivity()).startVodPlayerActivityWithAnimation("live", "OUTER_LIST", "", menId, "");

                    return true;
                }
                else if (clickType.contains("vodHorizontalPlayer")) {
                    ((MainActivity)getActivity()).startVodHorizontalVerticalPlayerActivityWithAnimation("vodHorizontal", "OUTER_LIST" , "", menId, conId);

                    return true;
                }
                else if (clickType.contains("vodVerticalPlayer")) {
                    ((MainActivity)getActivity()).startVodHorizontalVerticalPlayerActivityWithAnimation("vodVertical", "OUTER_LIST" , "", menId, conId);

                    return true;
                }
                else if (clickType.contains("vodHyperLinkHorizontalPlayer")) {
                    ((MainActivity)getActivity()).startVodHyperLinkPlayerViewWithAnimation("vodHyperLinkHorizontal", vodUrl, sbannerImage, sbannerPosition, sbannerPositionWidth, sbannerPositionTop, sBannerUrl, sbannerInout, conTitle, menId, conId);

                    return true;
                }
                else if (clickType.equalsIgnoreCase("reply")) {
                    // Reply clicks are always consumed. The drawer opens only when config
                    // app_comment and the menu's reply flag are both "1".
                    if (globalApplication.getConfigMap().get("app_comment").equalsIgnoreCase("1")) {
                        if (menuReplyFlag.equalsIgnoreCase("1")) {
                            ((MainActivity)getActivity()).conId = conId;

                            if (getActivity() != null) {
                                // A non-empty con_id shows the quick reply box. An empty one hides
                                // it, and the drawer is opened either way.
                                if (!conId.equalsIgnoreCase("")) {
                                    if (((MainActivity)getActivity()).replyWriteRelativeLayout.getVisibility() != View.VISIBLE) {
                                        ((MainActivity)getActivity()).replyWriteRelativeLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                                else {
                                    if (((MainActivity)getActivity()).replyWriteRelativeLayout.getVisibility() == View.VISIBLE) {
                                        ((MainActivity)getActivity()).replyWriteRelativeLayout.setVisibility(View.GONE);
                                    }
                                }
                                ((MainActivity)getActivity()).rootDrawerLayout.openDrawer(((MainActivity)getActivity()).replyDrawerViewRelativeLayout, true);
                            }
                        }
                    }

                    return true;
                }
                else if (clickType.equalsIgnoreCase("subscribe")) {
                    // An empty sub_id subscribes and a non-empty one deletes that subscription.
                    addDeleteSubscribe(menId, subId);

                    return true;
                }
                else if (clickType.equalsIgnoreCase("share")) {
                    Intent sIntent = new Intent();
                    sIntent.setComponent(new ComponentName(utility.getAppPackageName(), utility.getAppPackageName() +".ShareListActivity"));
                    startActivity(sIntent);
                    getActivity().overridePendingTransition(R.anim.activity_share_list_open_scale, R.anim.activity_no_x_animation);

                    return true;
                }
                else if (clickType.equalsIgnoreCase("customerLiveVod")) {
                    // Consumed with no action, so such links neither load nor do anything.
                    return true;
                }
                else if (clickType.equalsIgnoreCase("playStore")) {
                    // An empty move_url, or a missing activity for the intent, still consumes the
                    // click. The failure is only printed.
                    if (!moveUrl.equalsIgnoreCase("")) {
                        Intent playStoreIntent = new Intent(Intent.ACTION_VIEW);
                        playStoreIntent.setData(Uri.parse(moveUrl));
                        try {
                            startActivity(playStoreIntent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                    return true;
                }
                else if (clickType.equalsIgnoreCase("phoneCall")) {
                    if (!moveUrl.equalsIgnoreCase("")) {
                        Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ moveUrl));
                        startActivity(i);
                    }

                    return true;
                }
                else if (clickType.equalsIgnoreCase("outerWeb")) {
                    // outerWeb opens the clicked URL itself in an external app. outerAppWeb below
                    // opens move_url instead.
                    if (!url.equalsIgnoreCase("")) {
                        Intent outerWebIntent = new Intent(Intent.ACTION_VIEW);
                        outerWebIntent.setData(Uri.parse(url));
                        startActivity(outerWebIntent);

                        return true;
                    }

                    // An empty URL lets the WebView try to load it itself.
                    return false;
                }
                else if (clickType.equalsIgnoreCase("outerAppWeb")) {
                    if (!moveUrl.equalsIgnoreCase("")) {
                        Intent outerWebIntent = new Intent(Intent.ACTION_VIEW);
                        outerWebIntent.setData(Uri.parse(moveUrl));
                        startActivity(outerWebIntent);

                        return true;
                    }

                    return false;
                }
                else if (clickType.equalsIgnoreCase("programHome")) {
                    // Updates the reply drawer for the new program's menu and then returns false,
                    // so the WebView performs the navigation.
                    if (getActivity() != null) {
                        if (!menId.equalsIgnoreCase("")) {
                            setShowHideReplyDrawer(menId, url, menuBoardComment, "NEW_PAGE");
                        }
                    }

                    return false;
                }
                else if (clickType.equalsIgnoreCase("PDF")) {
                    // If Utility returns a package name for the PDF, the view intent targets that
                    // package. Otherwise the app's own PdfViewerActivity receives the URL in a
                    // bundle.
                    String packageNameWithMimeType = utility.getPackageNameWithMimeType(moveUrl, "application/pdf");

                    if (!packageNameWithMimeType.equalsIgnoreCase("")) {
                        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                        pdfIntent.setPackage(packageNameWithMimeType);
                        pdfIntent.setData(Uri.parse(moveUrl));
                        startActivity(pdfIntent);
                    }
                    else {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName(utility.getAppPackageName(), utility.getAppPackageName() + ".PdfViewerActivity"));
                        Bundle bundle = new Bundle();
                        bundle.putString("pdfUrl" , moveUrl);
                        intent.putExtra("PDF_VIEWER_INFORMATION", bundle);
                        startActivity(intent);
                    }

                    return true;
                }
                // zone player
                else if (clickType.equalsIgnoreCase("zonePlayer")) {
                    // A user with an empty id is sent to login. Otherwise the payment and device
                    // check runs, and its listener decides what to open.
                    if (!globalApplication.getDataInfo().getUserId().equalsIgnoreCase("")) {
                        if (requestJson == null) {
                            requestJson = new RequestJson(getActivity().getApplicationContext());
                        }

                        HashMap<String, String> userPaymentDeviceParameter = library.getUserPaymentDeviceAuthParameter(medKey);
                        requestJson.requestWithParameterAndFetchData("http://api.appserver.example/api/app_proc/get_payment_device_check_new", "UserPaymentDeviceAuth", "", userPaymentDeviceParameter, true);

                        // Only an "OK" message acts. Paid and registered opens the zone player
                        // with the original clicked URI, paid but unregistered shows the
                        // device-register dialog, and unpaid shows the payment dialog. Any other
                        // message does nothing.
                        requestJson.setOnPaymentDeviceAuthResultListener(new RequestJson.OnPaymentDeviceAuthResultListener() {
                            @Override
                            public void paymentDeviceAuthResultListener(String message, String payFlag, String url, String deviceFlag) {
                                if (message.equalsIgnoreCase("OK")) {
                                    if (payFlag.equalsIgnoreCase("Y")) {
                                        if (deviceFlag.equalsIgnoreCase("Y")) {
                                            library.openZoneplayerInFragment(uri , getActivity());

                                        } else {
                                            // 기기 등록 화면
                                            alertDialogFragment = AlertDialogFragment.getInstance("REGISTER_DEVICE_INFO", getActivity(), url);
                                            alertDialogFragment.setCancelable(false);
                                            // Each dialog targets this fragment, so its buttons
                                            // lead back to doPositiveClick and doNegativeClick
                                            // with its tag.
                                            alertDialogFragment.setTargetFragment(AodHomeFragment.this, 101);
                                            alertDialogFragment.show(getActivity().getSupportFragmentManager(), "REGISTER_DEVICE_INFO");
                                        }
                                    } else {
                                        // 결제 미등록
                                        alertDialogFragment = AlertDialogFragment.getInstance("PAYMENT_INFO", getActivity(), url);
                                        alertDialogFragment.setCancelable(false);
                                        alertDialogFragment.setTargetFragment(AodHomeFragment.this, 101);
                                        alertDialogFragment.show(getActivity().getSupportFragmentManager(), "PAYMENT_INFO");
                                    }
                                }
                            }
                        });
                    }
                    else {
                        library.openLoginActivity("", null, getActivity());
                    }
                    return true;
                }
                else if (clickType.equalsIgnoreCase("login")) {
                    library.openLoginActivity("", null, getActivity());

                    return true;
                }
                else if (clickType.equalsIgnoreCase("loginPaymentRequiredWebPage")) {
                    // Same login gate as the zone player. When the check returns "OK" and the user
                    // has paid, the clicked URL is loaded with login auth parameters appended.
                    if (!globalApplication.getDataInfo().getUserId().equalsIgnoreCase("")) {
                        if (requestJson == null) {
                            requestJson = new RequestJson(getActivity().getApplicationContext());
                        }

                        HashMap<String, String> paymentAuthParameter = library.getPaymentAuthParameter(flg);
                        requestJson.requestWithParameterAndFetchData("http://api.appserver.example/api/app_proc/get_payment_check_new", "PaymentAuth", "", paymentAuthParameter, true);

                        requestJson.setOnPaymentAuthResultListener(new RequestJson.OnPaymentAuthResultListener() {
                            @Override
                            public void paymentAuthResultListener(String message, String payFlag, String paymentUrl) {
                                if (message.equalsIgnoreCase("OK")) {
                                    // A non-"Y" pay flag shows the payment dialog with the
                                    // paymentUrl from the server. A non-"OK" message does nothing.
                                    if (payFlag.equalsIgnoreCase("Y")) {
                                        // 웹뷰로 페이지 이동
                                        webView.loadUrl(url + utility.getLoginAuthParameter(url, globalApplication.getDataInfo()));
                                    }
                                    else {
                                        // 결제 미등록
                                        alertDialogFragment = AlertDialogFragment.getInstance("PAYMENT_INFO", getActivity(), paymentUrl);
                                        alertDialogFragment.setCancelable(false);
                                        alertDialogFragment.setTargetFragment(AodHomeFragment.this, 101);
                                        alertDialogFragment.show(getActivity().getSupportFragmentManager(), "PAYMENT_INFO");
                                    }
                                }
                            }
                        });
                    }
                    else {
                        library.openLoginActivity("", null, getActivity());
                    }
                    return true;
                }
                else if (clickType.contains("OptionWebPage") || clickType.contains("RequiredWebPage")) {
                    // Other option or required web pages let Utility decide, and its return value
                    // is used as the override result.
                    return utility.getWebPageParameterAndWebviewLoad(clickType, webView, url, null, getActivity(), "WebViewClient", library);
                }
                else if (clickType.equalsIgnoreCase("registerDevice")) {
                    // 등록기기 삭제 여부를 물어본다.
                    alertDialogFragment = AlertDialogFragment.getInstance("REGISTER_DEVICE", getActivity(), "");
                    // Only asks for confirmation here. The delete request is sent from
                    // doPositiveClick once the user agrees.
                    alertDialogFragment.setCancelable(false);
                    alertDialogFragment.setTargetFragment(AodHomeFragment.this, 101);
                    alertDialogFragment.show(getActivity().getSupportFragmentManager(), "REGISTER_DEVICE");

                    if (requestJson == null) {
                        requestJson = new RequestJson(context);
                    }

                    // Registered before the request exists. On "OK" it shows the DONE dialog,
                    // whose positive click logs the user out.
                    requestJson.setOnRegisterDeviceResultListener(new RequestJson.OnRegisterDeviceResultListener() {
                        @Override
                        public void registerDeviceResultListener(String flag) {
                            if (flag.equalsIgnoreCase("OK")) {
                                // Kept in a local variable, so the alertDialogFragment field still
                                // refers to the confirmation dialog.
                                AlertDialogFragment alertDialogFragment = AlertDialogFragment.getInstance("DONE_REGISTER_DEVICE", getActivity(), "");
                                alertDialogFragment.setCancelable(false);
                                alertDialogFragment.setTargetFragment(AodHomeFragment.this, 101);
                                alertDialogFragment.show(getActivity().getSupportFragmentManager(), "DONE_REGISTER_DEVICE");
                            }
                        }
                    });

                    return true;
                }
                else {
                    // Any other click type loads in the WebView, after refreshing the reply drawer
                    // when men_id is present. From Marshmallow on, webUpload pages first require
                    // every permission in Constant.permissionArrayList.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (clickType.equalsIgnoreCase("webUpload")) {
                            // Granted permissions let the page load. Missing ones are requested
                            // and the load is consumed, so the link has to be clicked again after
                            // granting.
                            ArrayList permissionNeedArrayList = validatePermission(Constant.permissionArrayList);

                            if (permissionNeedArrayList.size() == 0) {
                                if (getActivity() != null) {
                                    if (!menId.equalsIgnoreCase("")) {
                                        setShowHideReplyDrawer(menId, url, menuBoardComment, "NEW_PAGE");
                                    }
                                }
                                return false;
                            }
                            else {
                                // Copies the raw list into a String array, which
                                // requestPermissions needs.
                                String [] tmpArray = new String[permissionNeedArrayList.size()];
                                for (int i = 0; i < permissionNeedArrayList.size(); i++) {
                                    tmpArray[i] = (String)permissionNeedArrayList.get(i);
                                }

                                requestPermissionArray(tmpArray);

                                return true;
                            }
                        }
                        else {
                            if (getActivity() != null) {
                                if (!menId.equalsIgnoreCase("")) {
                                    setShowHideReplyDrawer(menId, url, menuBoardComment, "NEW_PAGE");
                                }
                            }
                            return false;
                        }
                    }
                    else {
                        if (getActivity() != null) {
                            if (!menId.equalsIgnoreCase("")) {
                                setShowHideReplyDrawer(menId, url, menuBoardComment, "NEW_PAGE");
                            }
                        }
                        return false;
                    }
                }
            }
        }
    }

    // ############################################################################### //

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // ##############################################################################

        if (requestCode == INPUT_FILE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Lollipop and later answer the multi-Uri callback. Older versions answer the
            // single-Uri one. In both cases the callback is cleared after it is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Uri[] results = null;

                if (resultCode == Activity.RESULT_OK && requestCode == INPUT_FILE_REQUEST_CODE) {
                    // With no pending callback, nothing is delivered and mCameraPhotoPath is left
                    // as it is.
                    if (mFilePathCallback == null) {
                        return;
                    }
                    // No intent data is taken to mean a camera capture, whose result is the saved
                    // photo URI. With no saved path, null is delivered.
                    if (intent == null) {
                        // If there is not data, then we may have taken a photo
                        if (mCameraPhotoPath != null) {
                            results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                        }
                    } else {
                        // A picked item's URI string is delivered as a one-element array. A
                        // missing data string delivers null.
                        String dataString = intent.getDataString();
                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                        }
                    }
                }

                // Every callback is answered exactly once and then dropped, so the WebView can
                // open a new chooser.
                mFilePathCallback.onReceiveValue(results);
                mFilePathCallback = null;
            } else {
                if (requestCode == INPUT_FILE_REQUEST_CODE) {
                    if (null == mUploadMessage) {
                        return;
                    }

                    Uri result = null;

                    // Only a result with intent data produces a URI. Otherwise null is delivered.
                    if (intent != null) {
                        if (resultCode == Activity.RESULT_OK) {
                            result = intent.getData();
                        }
                    }

                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
            }
        }
        else {
            // A cancelled chooser, or any other request's result, answers both pending callbacks
            // with null and clears them. Only then is the result passed to the superclass.
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
            }
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }

            mFilePathCallback = null;
            mUploadMessage = null;

            super.onActivityResult(requestCode, resultCode, intent);
        }
        // ##############################################################################
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The helpers created in onCreateView depend on this context, and onDetach clears it.
        this.context = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // WebView timers are process-wide, so resuming and pausing them here affects every WebView
        // in the app.
        webView.resumeTimers();
        // Library.gotoInitializePage is called on every resume, not only the first.
        library.gotoInitializePage((MainActivity)getActivity());

    }

    @Override
    public void onPause() {
        super.onPause();
        webView.pauseTimers();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
        // The WebView is destroyed and dropped on detach. Later calls that use webView, such as
        // sendSubscribeInfoToWeb, are skipped by its null check.
        webView.destroy();
        webView = null;
    }

    /**
     * Black full-window container for fullscreen video.
     */
    private static class FullscreenHolder extends FrameLayout {
        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ContextCompat.getColor(ctx, android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            // Consumes every touch, so taps in fullscreen never reach the views under the holder.
            return true;
        }
    }
}

/*
 * Shows a menu page in a WebView inside MainActivity and turns taps on in-page links into native
 * actions, chosen by each link's click_type query parameter: opening the players, the reply
 * drawer, subscribing, sharing, launching outside apps, PDF viewing, login, payment and device
 * checks, and upload permissions. The factory methods put the menu id, URL and comment flag into
 * the arguments, onCreate reads them back, and onAttach stores the context that the helpers built
 * in onCreateView depend on. setShowHideReplyDrawer keeps the reply icon, the END drawer lock and
 * several MainActivity fields matched to the current menu page. Network checks finish in listeners
 * that either open a player or show an AlertDialogFragment, and the dialog names match the
 * branches of doPositiveClick and doNegativeClick. File uploads go from onShowFileChooser to
 * onActivityResult through one pending callback field.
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
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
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


public class LeftMenuFragment extends Fragment {
    /**
     * Every file picker intent below uses this match-all MIME type, so the page's accept attribute
     * and capture hint are ignored and files of any kind can be chosen.
     */
    private final static String mimeType="*/*";
    /**
     * Callback for the older openFileChooser path. onActivityResult answers it once, below API 21,
     * and then clears it. The cancel branch answers it with null.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback from onShowFileChooser. WebView opens no further chooser until this
     * callback receives a value, so it is answered with null before it is replaced and is reset
     * after each delivery.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Camera output as a "file:" URI string. onActivityResult uses it as the result when the
     * camera returns no data Intent.
     */
    private String mCameraPhotoPath;
    /**
     * Shared by every chooser started in this class; onActivityResult checks it before treating a
     * result as an upload.
     */
    private static final int INPUT_FILE_REQUEST_CODE=209;
    /**
     * Passed to ActivityCompat.requestPermissions by both permission helpers. Because the activity
     * instance is passed there, the result goes to the activity, not to this fragment.
     */
    private final int REQUEST_PERMISSION_CODE = 2222;
    /**
     * Bundle keys written by both factory methods and read back in onCreate. Values kept in the
     * arguments Bundle survive when the system re-creates the fragment, which constructor
     * parameters would not.
     */
    private static final String ARG_PARAM1 = "menuUrl";
    private static final String ARG_PARAM2 = "menId";
    private static final String ARG_PARAM3 = "menuBoardComment";

    /**
     * Starts as the argument URL. setShowHideReplyDrawer overwrites it whenever a new menu page is
     * evaluated, so it follows the current page.
     */
    private String menuUrl;
    /**
     * The current menu id. Comparing an incoming id against it lets setShowHideReplyDrawer skip
     * recomputing when the same menu is reported again.
     */
    private String menId;
    GlobalApplication globalApplication;
    public WebView webView;
    public FrameLayout webViewFrameLayout;
    public ProgressBar progressBar;
    /**
     * Taken from the last intercepted link's click_sub_type and read by ctsPlayerOpenAuth. It is
     * tested with contains, so a value such as "Login,Expense" passes both the login test and the
     * payment test.
     */
    private String clickSubType = "";
    /**
     * This field and the program* and contentTitle fields below are filled from query parameters
     * by urlLoading. They are passed unchanged to the hyperlink player.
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
     * Comes from the arguments at first, then from each intercepted link's menu_board_comment. A
     * value of "1" lets a non-player page enable comments.
     */
    private String menuBoardComment = "";
    /**
     * The menu_type column for menId. Player menu types take their comment flag from the menu
     * table instead of from the URL.
     */
    private String menuType = "";
    /**
     * "1" or "0" for ordinary pages; for player menus it is the raw table value. The reply link
     * handler reads it, so it must be current before a reply link is tapped.
     */
    private String menuReplyFlag = "";
    /**
     * Kept because the subscribe result listener receives only menuId and menuName. The delete
     * branch needs this id to remove the local row.
     */
    private String selectedSubscribeId = "0";
    /**
     * The dialog shown most recently. doPositiveClick and doNegativeClick dismiss this reference,
     * so it has to be the dialog whose button was pressed.
     */
    AlertDialogFragment alertDialogFragment=null;
    RequestJson requestJson = null;
    /**
     * medKey, ip and connectType are overwritten by every intercepted link. The REGISTER_DEVICE
     * positive click sends ip and connectType, so it uses the values from the registerDevice link
     * that opened that dialog.
     */
    String medKey = "";
    String ip = "";
    String connectType = "";
    Library library = null;
    Utility utility = null;
    /**
     * Set in onAttach and cleared in onDetach. The helpers built in onCreateView capture it, which
     * works because onAttach always runs before onCreateView.
     */
    Context context = null;
    public LeftMenuFragment() {
    }

    /**
     * Stores an empty comment flag, so onCreate reads "" instead of null, and
     * setShowHideReplyDrawer treats the first page as having comments off unless it is a player
     * menu.
     */
    public static LeftMenuFragment newInstance(String menId, String menuUrl) {
        LeftMenuFragment fragment = new LeftMenuFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, menuUrl);
        args.putString(ARG_PARAM2, menId);
        args.putString(ARG_PARAM3, "");
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as newInstance, but passes a comment flag. With "1" the reply drawer can be enabled at
     * start for a non-player menu.
     */
    public static LeftMenuFragment newInstanceWithBanner(String menId, String menuUrl, String menuBoardComment) {
        LeftMenuFragment fragment = new LeftMenuFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, menuUrl);
        args.putString(ARG_PARAM2, menId);
        args.putString(ARG_PARAM3, menuBoardComment);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both factory methods always set arguments. A fragment made with the bare constructor
        // keeps the initial field values here.
        if (getArguments() != null) {
            menuUrl = getArguments().getString(ARG_PARAM1);
            menId = getArguments().getString(ARG_PARAM2);
            menuBoardComment = getArguments().getString(ARG_PARAM3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_left_menu, container, false);
        // The cast requires the application object to be a GlobalApplication. The config map and
        // the user data info are read through it later.
        globalApplication = (GlobalApplication)getActivity().getApplicationContext();
        // this.context was stored by onAttach, which has already run at this point in the
        // lifecycle.
        requestJson = new RequestJson(this.context);
        library = new Library(this.context);
        utility = new Utility(this.context);
        ((MainActivity)this.getActivity()).isRequestAodContentListFromJson = true;
        MainActivity.isRequestVodContentListFromJson = true;
        // Mode "INIT" forces a full evaluation even though the id equals this.menId, so the reply
        // icon and the END drawer lock match the first menu before anything loads.
        setShowHideReplyDrawer(this.menId, this.menuUrl, this.menuBoardComment,"INIT");
        webViewFrameLayout = (FrameLayout)layout.findViewById(R.id.webViewFrameLayout);
        progressBar = layout.findViewById(R.id.progressBar);
        // The WebView is created in code with the activity as its context and placed in the frame,
        // so onDetach can destroy it explicitly.
        webView = new WebView(((MainActivity) getActivity()));
        webViewFrameLayout.addView(webView);
        // While an inner banner is pending, the page stays hidden. onPageFinished handles the
        // banner and then fades the frame in.
        if(((MainActivity)this.getActivity()).isInnerBannerShow)
        {
            webViewFrameLayout.setVisibility(View.GONE);
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new webViewClientCustomer());

        webView.getSettings().setUseWideViewPort(true);

        // Page scripts can call WebAppInterface methods through the global object RequestAppInfo.
        // It is added before the first load because a newly added interface only becomes visible
        // to pages loaded afterwards.
        webView.addJavascriptInterface(new WebAppInterface(this.context, webView), "RequestAppInfo");

        Uri uri = Uri.parse(menuUrl);
        // Each query parameter read in this class goes through Utility.getNullConvert, and the
        // results are always compared with the empty string. The initial click_type tells the
        // utility how to load the menu URL.
        String clickType = Utility.getNullConvert(uri.getQueryParameter("click_type"));
        utility.getWebPageParameterAndWebviewLoad(clickType, webView, menuUrl, null, getActivity(), "LeftMenuFragment_Init", library);




        webView.setOnKeyListener(new View.OnKeyListener(){
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down events are acted on. Returning true for every other action also
                // consumes the key-up of every key, so the WebView never receives a key-up.
                if (event.getAction() != KeyEvent.ACTION_DOWN)
                    return true;
                // Back is handled in this order: close the start drawer, else close the end
                // drawer, else shrink a full AOD player to the mini player, else go back in web
                // history, else pass the press to the activity.
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    if( ((MainActivity)getActivity()).rootDrawerLayout.isDrawerOpen(Gravity.START) ) {
                        ((MainActivity)getActivity()).rootDrawerLayout.closeDrawer(Gravity.START);
                    }
                    else if( ((MainActivity)getActivity()).rootDrawerLayout.isDrawerOpen(Gravity.END) ) {
                        ((MainActivity)getActivity()).rootDrawerLayout.closeDrawer(Gravity.END);
                    }
                    else if (((MainActivity)getActivity()).aodPlayerRelativeLayout.isShown()) {
                        ((MainActivity)getActivity()).showHideAodPlayer("HIDE","");
                        ((MainActivity)getActivity()).showHideMiniAodVodPlayer("AOD", "SHOW");
                    }
                    else {
                        if (webView.canGoBack()) {
                            // The list is copied before goBack, so getCurrentIndex still points at
                            // the page being left and index minus one is the page being returned
                            // to. For example, with history A, B, C at C, this gives B.
                            WebBackForwardList webBackForwardList = webView.copyBackForwardList();
                            webView.goBack();
                            if(webBackForwardList != null) {
                                String previousUrl = webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex() - 1).getUrl();
                                // Going back to a page whose URL lacks menu_board_comment=1 hides
                                // the reply icon and locks the END drawer closed. A page that has
                                // the flag leaves the state as it is.
                                if (!previousUrl.contains("menu_board_comment=1") || previousUrl.equalsIgnoreCase("")) {
                                    ((MainActivity)getActivity()).setTopReplyImageShowHide("HIDE");
                                    ((MainActivity)getActivity()).rootDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
                                }
                            }
                        }
                        else {
                            ((MainActivity) getActivity()).onBackPressed();
                        }
                    }
                    // Back is always consumed here, so the WebView's own back handling never runs.
                    return true;
                }
                // Keys other than back, on key-down, go on to the WebView.
                return false;
            }
        });

        // Handles file choosing, fullscreen video, JavaScript alert and confirm dialogs, and the
        // default video poster for this WebView.
        webView.setWebChromeClient(new WebChromeClient() {
            private View mCustomView;
            private WebChromeClient.CustomViewCallback mCustomViewCollback;
            private int mOriginalOrientation;
            private FullscreenHolder mFullscreenContainer;
            private Activity mActivity;
            // These three overloads are not part of the public WebChromeClient API, so they carry
            // no @Override. Older WebView releases look them up by name. Each stores the callback
            // and opens a generic content picker, ignoring acceptType and capture.
            public void openFileChooser( ValueCallback<Uri> uploadMsg ) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent( Intent.ACTION_GET_CONTENT );
                i.addCategory( Intent.CATEGORY_OPENABLE );
                i.setType( mimeType );
                startActivityForResult( Intent.createChooser( i, "File Chooser" ), INPUT_FILE_REQUEST_CODE );
            }
            public void openFileChooser( ValueCallback<Uri> uploadMsg, String acceptType, String capture ) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent( Intent.ACTION_GET_CONTENT );
                i.addCategory( Intent.CATEGORY_OPENABLE );
                i.setType( mimeType );
                startActivityForResult( Intent.createChooser( i, "File Chooser" ), INPUT_FILE_REQUEST_CODE );
            }
            public void openFileChooser( ValueCallback uploadMsg, String acceptType ) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent( Intent.ACTION_GET_CONTENT );
                i.addCategory( Intent.CATEGORY_OPENABLE );
                i.setType( mimeType );
                startActivityForResult( Intent.createChooser( i, "File Browser" ), INPUT_FILE_REQUEST_CODE );
            }
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                // A chooser that was never answered is closed with null first. Otherwise WebView
                // would still be waiting on it when the new callback replaces it.
                if( mFilePathCallback != null ) {
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = filePathCallback;
                Intent takePictureIntent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE );
                // The camera is offered only if some installed app can handle
                // ACTION_IMAGE_CAPTURE. Otherwise takePictureIntent is left as it is, and
                // resolveActivity has already shown nothing handles it.
                if( takePictureIntent.resolveActivity( getActivity().getPackageManager() ) != null ) {
                    File photoFile = null;
                    // If the image file cannot be created, the IOException is swallowed and
                    // photoFile stays null. The branch below then drops the camera option.
                    try {
                        photoFile = createImageFile();
                        takePictureIntent.putExtra( "PhotoPath", mCameraPhotoPath );
                    }
                    catch ( IOException ex ) {
                    }
                    if ( photoFile != null ) {
                        // The "file:" prefix lets onActivityResult turn the stored path straight
                        // into a file URI with Uri.parse.
                        mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                        // With EXTRA_OUTPUT set, the camera writes the photo to this file and may
                        // return no data Intent. That is why onActivityResult falls back to
                        // mCameraPhotoPath when the intent is null.
                        takePictureIntent.putExtra( MediaStore.EXTRA_OUTPUT, Uri.fromFile( photoFile ) );
                    }
                    else {
                        takePictureIntent = null;
                    }
                }
                Intent contentSelectionIntent = new Intent( Intent.ACTION_GET_CONTENT );
                contentSelectionIntent.addCategory( Intent.CATEGORY_OPENABLE );
                contentSelectionIntent.setType( mimeType );
                Intent[] intentArray;
                if( takePictureIntent != null ) {
                    intentArray = new Intent[]{takePictureIntent};
                }
                else {
                    // With no camera intent, the empty array makes the chooser list only the
                    // content picker.
                    intentArray = new Intent[0];
                }
                // The chooser shows the content picker as its main intent and adds the camera
                // through EXTRA_INITIAL_INTENTS, so the user sees both in one list.
                Intent chooserIntent = new Intent( Intent.ACTION_CHOOSER );
                chooserIntent.putExtra( Intent.EXTRA_INTENT, contentSelectionIntent );
                chooserIntent.putExtra( Intent.EXTRA_TITLE, "Image Chooser" );
                chooserIntent.putExtra( Intent.EXTRA_INITIAL_INTENTS, intentArray );
                startActivityForResult( chooserIntent, INPUT_FILE_REQUEST_CODE );
                // Returning true tells WebView that the app will answer mFilePathCallback, which
                // onActivityResult does.
                return true;
            }

            {
                // The instance initializer runs when this client is built inside onCreateView. It
                // caches MainActivity's activity field, which the fullscreen video code uses for
                // its window and orientation.
                mActivity =  ((MainActivity) getActivity()).activity;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // A second show request while a custom view is active is refused by reporting the
                // new view as already hidden.
                if (mCustomView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                // Saved so that onHideCustomView can restore the orientation that was in effect
                // before fullscreen.
                mOriginalOrientation =mActivity.getRequestedOrientation();
                FrameLayout decor = (FrameLayout)mActivity.getWindow().getDecorView();
                mFullscreenContainer= new FullscreenHolder(mActivity);
                // Index -1 appends the view. The video goes inside the black holder, and the
                // holder is appended last to the decor view, which draws it above the activity's
                // content.
                mFullscreenContainer.addView(view, -1);
                decor.addView(mFullscreenContainer, -1);
                mCustomView = view;
                mCustomViewCollback = callback;
                // Of the three orientation requests here, the last one, landscape, stays in
                // effect. FLAG_FULLSCREEN hides the status bar while the video is shown.
                mActivity.setRequestedOrientation(mOriginalOrientation);
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                mActivity.getWindow().addFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            @Override
            public void onHideCustomView() {
                // A hide request with no active custom view is ignored, so repeated hide calls are
                // harmless.
                if (mCustomView == null) {
                    return ;
                }
                // The steps undo onShowCustomView: remove the holder, clear the references, notify
                // WebView, drop the fullscreen flag, and restore the saved orientation.
                FrameLayout decor = (FrameLayout) mActivity.getWindow().getDecorView();
                decor.removeView(mFullscreenContainer);
                mFullscreenContainer = null;
                mCustomView = null;
                mCustomViewCollback.onCustomViewHidden();
                mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mActivity.setRequestedOrientation(mOriginalOrientation);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, final String message,
                                     final JsResult result) {
                // The page's script is blocked until the JsResult is answered. The dialog cannot
                // be cancelled, so OK is the only way out and confirm is always called.
                new AlertDialog.Builder(context)
                        .setTitle(R.string.webview_javascript_alert_title)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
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
            public boolean onJsConfirm(WebView view, String url, final String message,
                                       final JsResult result) {
                // Cancelling is disabled, so one of the two buttons always answers the result. OK
                // makes the page's confirm() return true, and Cancel makes it return false.
                new AlertDialog.Builder(context)
                        .setTitle(R.string.webview_javascript_confirm_title)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                })
                        .setNegativeButton(android.R.string.cancel,
                                new DialogInterface.OnClickListener() {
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
                // When WebView supplies no poster, the launcher icon is decoded from the stored
                // context's resources and used instead.
                if (super.getDefaultVideoPoster() == null) {
                    return BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                }
                return super.getDefaultVideoPoster();
            }
        });
        return layout;
    }

    /**
     * Recomputes whether comments are available for a menu page and applies the result to
     * MainActivity: the reply icon, the END drawer lock, the write box, menId, menuReplyFlag and
     * the static webPageMenId.
     */
    public void setShowHideReplyDrawer(String menuId, String menuUrl, String replyFlag, String mode)
    {
        // An empty menuId only clears the static webPageMenId. The reply icon and the drawer state
        // are left as they were.
        if(!menuId.equalsIgnoreCase(""))
        {
            // The same id with a mode other than "INIT" or "NEW_PAGE" does nothing. For example, a
            // "NEW_PAGE" call for the current menu still re-reads the table.
            if(!menuId.equalsIgnoreCase(this.menId) || mode.equalsIgnoreCase("INIT") || mode.equalsIgnoreCase("NEW_PAGE")){
                DBOpenHelper dbOpenHelper = DBOpenHelper.getInstance(context);
                this.menuUrl = menuUrl;
                this.menId = menuId;
                // The menu type is read from the local menu table and decides where the comment
                // flag comes from.
                menuType = dbOpenHelper.queryData("menu_table", this.menId, "menu_type");
                // Player menus keep their comment setting in the menu table; web pages pass it in the URL
                if(menuType.equalsIgnoreCase("aod") || menuType.equalsIgnoreCase("saod")
                        || menuType.equalsIgnoreCase("vod"))
                {
                    menuReplyFlag = dbOpenHelper.queryData("menu_table", this.menId, "menu_board_comment");
                }
                else if(replyFlag.equalsIgnoreCase("1")){
                    menuReplyFlag = "1";
                }
                else{
                    // Any replyFlag other than "1", including the empty value stored by
                    // newInstance, turns comments off for non-player menus.
                    menuReplyFlag = "0";
                }
                // Comments are enabled only when both the global app_comment config and this
                // menu's flag are "1". For example, app_comment "1" with flag "0" hides the icon.
                // The write box stays hidden until a reply link with a con_id opens it.
                if(globalApplication.getConfigMap().get("app_comment").equalsIgnoreCase("1") && menuReplyFlag.equalsIgnoreCase("1"))
                {
                    ((MainActivity)getActivity()).setTopReplyImageShowHide("SHOW");
                    ((MainActivity)getActivity()).rootDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);
                    ((MainActivity)getActivity()).replyWriteRelativeLayout.setVisibility(View.GONE);
                }
                else{
                    ((MainActivity)getActivity()).setTopReplyImageShowHide("HIDE");
                    // While the AOD player layout is visible, the END drawer's lock mode is left
                    // as it is.
                    if(((MainActivity)getActivity()).aodPlayerRelativeLayout.getVisibility() != View.VISIBLE){
                        ((MainActivity)getActivity()).rootDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
                    }
                }
                ((MainActivity)getActivity()).menId = this.menId;
                ((MainActivity)getActivity()).menuReplyFlag = menuReplyFlag;
                // menId and menuReplyFlag are also copied into MainActivity, and the static
                // webPageMenId mirrors the current id. It is cleared only by a call with an empty
                // menuId.
                MainActivity.webPageMenId = this.menId;
            }
        }
        else{
            MainActivity.webPageMenId = "";
        }
    }

    /**
     * An empty subscribeId means the menu is not yet subscribed, so a WRITE request is sent.
     * Otherwise a DELETE request is sent with that id. The mode string passed along comes back in
     * the listener and selects the local table update.
     */
    public void addDeleteSubscribe(String menId, String subscribeId)
    {
        // Stored before the request so that the delete branch in the listener can remove the right
        // local row.
        this.selectedSubscribeId = subscribeId;
        if(subscribeId.equalsIgnoreCase("")){
            HashMap<String, String> map = library.getMySubscribeParameter(menId, "", "", "WRITE", "");
            requestJson.requestWithParameterAndFetchData("http://cms.mediaportal.example/api/app_proc/subscribe_proc2", "MyPageSubscribe", "WRITE_UPDATE", map, true);
        }
        else{
            HashMap<String, String> map = library.getMySubscribeParameter(menId, "", "", "DELETE", subscribeId);
            requestJson.requestWithParameterAndFetchData("http://cms.mediaportal.example/api/app_proc/subscribe_proc2", "MyPageSubscribe", "DELETE_UPDATE", map, true);
        }

        requestJson.setOnRequestMyPageSubscribeResultListener(new RequestJson.OnRequestMyPageSubscribeResultListener() {
            @Override
            public void requestMyPageSubscribeListResult(String requestName, String resultStr, String menuId, String menuName, String mode) {
                // Only an "OK" result updates the page and the local table. Any mode other than
                // "WRITE_UPDATE" is treated as a delete.
                if(mode.equalsIgnoreCase("WRITE_UPDATE")) {
                    if(resultStr.equalsIgnoreCase("OK")){
                        sendSubscribeInfoToWeb(menuId, menuName);
                        library.insertToSubscribeTable(menuId, menuName);
                    }
                }
                else{
                    if(resultStr.equalsIgnoreCase("OK")){
                        sendSubscribeInfoToWeb(menuId, menuName);
                        library.deleteFromSubscribeTable(selectedSubscribeId);
                    }
                }
            }
        });

    }

    /**
     * Calls the page's global responseSubscribe function with two quoted string arguments through
     * a javascript: URL. The callers here pass the menu name as the second argument. Does nothing
     * once onDetach has cleared webView.
     */
    public void sendSubscribeInfoToWeb(String menu_id, String is_sub)
    {
        if(webView != null)
        {
            webView.loadUrl("javascript:responseSubscribe('"+menu_id+"','"+is_sub+"')");
        }
    }

    /**
     * Checks access before opening a zone or hyperlink player, using clickSubType. When
     * isAppBeforeBirth is false, "Login" requires a logged-in user and "Expense" adds a payment
     * and device check. When it is true, only the login is checked. Without "Login", neither
     * branch does anything; for example, "Expense" alone opens nothing.
     */
    public void ctsPlayerOpenAuth(String vodTypeOrCtsPlayer, String uriString, String menId, String conId)
    {
        if(!utility.isAppBeforeBirth(getActivity().getApplicationContext()))
        {
            if(this.clickSubType.contains("Login"))
            {
                // A user counts as logged in when the stored user id is non-empty. Otherwise the
                // login activity opens and the player is not started.
                if(!globalApplication.getDataInfo().getUserId().equalsIgnoreCase(""))
                {
                    // The player parameters are read from the given URI, not from the fields,
                    // because the banner path calls this method with its own URL.
                    String vod_url = Utility.getNullConvert(Uri.parse(uriString).getQueryParameter("vod_url"));
                    String sbanner_image = Utility.getNullConvert(Uri.parse(uriString).getQueryParameter("sbanner_image"));
                    String position = Utility.getNullConvert(Uri.parse(uriString).getQueryParameter("sbanner_position"));
                    String positionWidth = Utility.getNullConvert(Uri.parse(uriString).getQueryParameter("sbanner_position_width"));
                    String positionTop = Utility.getNullConvert(Uri.parse(uriString).getQueryParameter("sbanner_position_top"));
                    String url = Utility.getNullConvert(Uri.parse(uriString).getQueryParameter("sbanner_url"));
                    String inOut = Utility.getNullConvert(Uri.parse(uriString).getQueryParameter("sbanner_inout"));
                    String con_title = Utility.getNullConvert(Uri.parse(uriString).getQueryParameter("con_title"));
                    String med_key = Utility.getNullConvert(Uri.parse(uriString).getQueryParameter("med_key"));
                    if(this.clickSubType.contains("Expense"))
                    {
                        // If requestJson is null, a new one is built from the application context
                        // before the device check is sent.
                        if(requestJson == null)
                        {
                            requestJson = new RequestJson(getActivity().getApplicationContext());
                        }
                        // The payment and device check is keyed by the link's med_key.
                        HashMap<String, String> map = library.getUserPaymentDeviceAuthParameter(med_key);
                        requestJson.requestWithParameterAndFetchData("http://api.mediaportal.example/api/app_proc/get_payment_device_check_new", "UserPaymentDeviceAuth", "", map, true);
                        requestJson.setOnPaymentDeviceAuthResultListener(new RequestJson.OnPaymentDeviceAuthResultListener() {
                            @Override
                            public void paymentDeviceAuthResultListener(String resultCode, String payment, String message, String device) {
                                // An "OK" result with payment "Y" and device "Y" opens the player.
                                // Device not "Y" shows REGISTER_DEVICE_INFO, and payment not "Y"
                                // shows PAYMENT_INFO. A result code other than "OK" does nothing.
                                if (resultCode.equalsIgnoreCase("OK")) {
                                    if (payment.equalsIgnoreCase("Y")) {
                                        if (device.equalsIgnoreCase("Y")) {
                                            // Only the values "zonePlayer" and
                                            // "vodLiveHyperLinkHorizontal" open anything; any
                                            // other value is ignored.
                                            if(vodTypeOrCtsPlayer.equalsIgnoreCase("zonePlayer")){
                                                library.openZoneplayerInFragment(Uri.parse(uriString), getActivity());
                                            }
                                            else if(vodTypeOrCtsPlayer.equalsIgnoreCase("vodLiveHyperLinkHorizontal")){
                                                ((MainActivity)getActivity()).startVodHyperLinkPlayerViewWithAnimation(
                                                        "vodLiveHyperLinkHorizontal", vod_url, sbanner_image, position, positionWidth, positionTop, url, inOut, con_title, menId, conId);
                                            }
                                        }
                                        else {
                                            alertDialogFragment = AlertDialogFragment.getInstance("REGISTER_DEVICE_INFO", getActivity(), message);
                                            alertDialogFragment.setCancelable(false);
                                            // The dialog is linked to this fragment with request
                                            // code 100. Its name is one of those handled by
                                            // doPositiveClick and doNegativeClick.
                                            alertDialogFragment.setTargetFragment(LeftMenuFragment.this, 100);
                                            alertDialogFragment.show(getActivity().getSupportFragmentManager(), "REGISTER_DEVICE_INFO");
                                        }
                                    }
                                    else {
                                        alertDialogFragment = AlertDialogFragment.getInstance("PAYMENT_INFO", getActivity(), message);
                                        alertDialogFragment.setCancelable(false);
                                        alertDialogFragment.setTargetFragment(LeftMenuFragment.this, 100);
                                        alertDialogFragment.show(getActivity().getSupportFragmentManager(), "PAYMENT_INFO");
                                    }
                                }
                            }
                        });
                    }
                    else {
                        // A link without "Expense" opens the player as soon as the login check
                        // passes.
                        if(vodTypeOrCtsPlayer.equalsIgnoreCase("zonePlayer")){
                            library.openZoneplayerInFragment(Uri.parse(uriString), getActivity());
                        }
                        else if(vodTypeOrCtsPlayer.equalsIgnoreCase("vodLiveHyperLinkHorizontal")){
                            ((MainActivity)getActivity()).startVodHyperLinkPlayerViewWithAnimation(
                                    "vodLiveHyperLinkHorizontal", vod_url, sbanner_image, position, positionWidth, positionTop, url, inOut, con_title, menId, conId);
                        }
                    }
                }
                else {
                    library.openLoginActivity("", null, getActivity());
                }
            }
        }
        else {
            // In this branch, "Expense" is never checked, so a logged-in user reaches the player
            // without any payment or device request.
            if(this.clickSubType.contains("Login"))
            {
                if(!globalApplication.getDataInfo().getUserId().equalsIgnoreCase(""))
                {
                    String vod_url = Utility.getNullConvert(Uri.parse(uriString).getQueryParameter("vod_url"));
                    String sbanner_image = Utility.getNullConvert(Uri.parse(uriString).getQueryParameter("sbanner_image"));
                    String position = Utility.getNullConvert(Uri.parse(uriString).getQueryParameter("sbanner_position"));
                    String positionWidth = Utility.getNullConvert(Uri.parse(uriString).getQueryParameter("sbanner_position_width"));
                    String positionTop = Utility.getNullConvert(Uri.parse(uriString).getQueryParameter("sbanner_position_top"));
                    String url = Utility.getNullConvert(Uri.parse(uriString).getQueryParameter("sbanner_url"));
                    String inOut = Utility.getNullConvert(Uri.parse(uriString).getQueryParameter("sbanner_inout"));
                    String con_title = Utility.getNullConvert(Uri.parse(uriString).getQueryParameter("con_title"));
                    Utility.getNullConvert(Uri.parse(uriString).getQueryParameter("med_key"));
                    if(vodTypeOrCtsPlayer.equalsIgnoreCase("zonePlayer")){
                        library.openZoneplayerInFragment(Uri.parse(uriString), getActivity());
                    }
                    else if(vodTypeOrCtsPlayer.equalsIgnoreCase("vodLiveHyperLinkHorizontal")){
                        ((MainActivity)getActivity()).startVodHyperLinkPlayerViewWithAnimation(
                                "vodLiveHyperLinkHorizontal", vod_url, sbanner_image, position, positionWidth, positionTop, url, inOut, con_title, menId, conId);
                    }
                }
                else {
                    library.openLoginActivity("", null, getActivity());
                }
            }
        }
    }

    /**
     * A logged-in user triggers a payment check with flg. Payment "Y" loads the URL in this
     * WebView with the login auth suffix. Other payment values show PAYMENT_INFO, and a result
     * code other than "OK" does nothing. A user who is not logged in is sent to the login
     * activity.
     */
    public void loginPaymentRequiredWebPage(String uriString, String flg)
    {
        if(!globalApplication.getDataInfo().getUserId().equalsIgnoreCase(""))
        {

            HashMap<String, String> map = library.getPaymentAuthParameter(flg);
            requestJson.requestWithParameterAndFetchData("http://api.mediaportal.example/api/app_proc/get_payment_check_new", "PaymentAuth", "", map, true);
            requestJson.setOnPaymentAuthResultListener(new RequestJson.OnPaymentAuthResultListener() {
                @Override
                public void paymentAuthResultListener(String resultCode, String payment, String message) {
                    if (resultCode.equalsIgnoreCase("OK")) {
                        if (payment.equalsIgnoreCase("Y")) {
                            // The string from getLoginAuthParameter is concatenated directly onto
                            // the original URL string before loading.
                            webView.loadUrl(uriString + utility.getLoginAuthParameter(uriString, globalApplication.getDataInfo()));

                        }
                        else {
                            alertDialogFragment = AlertDialogFragment.getInstance("PAYMENT_INFO", getActivity(), message);
                            alertDialogFragment.setCancelable(false);
                            alertDialogFragment.setTargetFragment(LeftMenuFragment.this, 100);
                            alertDialogFragment.show(getActivity().getSupportFragmentManager(), "PAYMENT_INFO");
                        }
                    }
                }
            });
        }
        else {
            library.openLoginActivity("", null, getActivity());
        }

    }

    /**
     * PAYMENT_INFO and REGISTER_DEVICE_INFO both dismiss and open a "url" menu carrying the login
     * auth parameters. REGISTER_DEVICE sends the device request with the stored ip and
     * connectType. DONE_REGISTER_DEVICE logs out and goes back to the initial page.
     */
    public void doPositiveClick(String alertName)
    {
        if(alertName.equalsIgnoreCase("PAYMENT_INFO")){
            alertDialogFragment.dismiss();
            ((MainActivity)getActivity()).drawMenuFragmentBroker("url", "", utility.getLoginAuthParameter("", globalApplication.getDataInfo()), "");
        }
        else if(alertName.equalsIgnoreCase("REGISTER_DEVICE_INFO")){
            alertDialogFragment.dismiss();
            ((MainActivity)getActivity()).drawMenuFragmentBroker("url", "", utility.getLoginAuthParameter("", globalApplication.getDataInfo()), "");
        }
        else if(alertName.equalsIgnoreCase("REGISTER_DEVICE")){
            alertDialogFragment.dismiss();
            // The response is handled by the register-device listener that urlLoading set when
            // this dialog was shown.
            HashMap<String, String> map = library.getRegisterDeviceParameter(ip, connectType);
            requestJson.requestWithParameterAndFetchData("http://api.mediaportal.example/api/app_proc/device_delete_act", "RegisterDevice", "", map, true);
        }
        else if(alertName.equalsIgnoreCase("DONE_REGISTER_DEVICE")){
            // The DONE dialog is held only in a local variable in urlLoading, so this branch never
            // touches alertDialogFragment.
            library.setLoginOutPaymentState("Logout");
            DBOpenHelper.getInstance(context).updateColumnToInfoTable("", "", null, "LOGOUT");
            library.gotoInitializePage(((MainActivity)getActivity()));
            library.showToastMessage("Logout", "LOGOUT_OK", "");
        }
    }

    /**
     * Each known dialog name just dismisses. DONE_REGISTER_DEVICE and unknown names do nothing
     * here.
     */
    public void doNegativeClick(String alertName)
    {
        if(alertName.equalsIgnoreCase("PAYMENT_INFO")){
            alertDialogFragment.dismiss();
        }
        else if(alertName.equalsIgnoreCase("REGISTER_DEVICE_INFO")){
            alertDialogFragment.dismiss();
        }
        else if(alertName.equalsIgnoreCase("REGISTER_DEVICE")){
            alertDialogFragment.dismiss();
        }
    }
    private File createImageFile()throws IOException
    {
        // The timestamp has the form yyyyMMdd_HHmmss and uses the device's default locale and time
        // zone.
        @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat( "yyyyMMdd_HHmmss" ).format( new Date() );
        String imageFileName = "image_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES );
        // createTempFile adds random characters between the prefix and ".jpg", so two files made
        // in the same second still get different names. It throws IOException if the public
        // Pictures directory cannot be written.
        File imageFile = File.createTempFile( imageFileName, ".jpg", storageDir );
        return imageFile;
    }
    /**
     * Shows page-load progress, handles a pending banner or lock-screen link once a page has
     * finished, and routes every navigation through urlLoading.
     */
    public class webViewClientCustomer extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each page start shows the spinner and raises both MainActivity flags for requesting
            // the lists from JSON again.
            progressBar.setVisibility(View.VISIBLE);
            ((MainActivity)getActivity()).isRequestAodContentListFromJson = true;
            MainActivity.isRequestVodContentListFromJson = true;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
            // A pending inner banner or lock screen link is opened once the first page has loaded
            if(((MainActivity)getActivity()).isInnerBannerShow)
            {
                ((MainActivity)getActivity()).isInnerBannerShow = false;
                // The flag is cleared first, so later page loads in this fragment do not repeat
                // the banner handling.
                if(!((MainActivity)getActivity()).innerBannerImgUrl.equalsIgnoreCase(""))
                {
                    String bannerUrl = ((MainActivity)getActivity()).innerBannerImgUrl;
                    Uri uri = Uri.parse(bannerUrl);
                    String click_type = Utility.getNullConvert(uri.getQueryParameter("click_type"));
                    String bannerClickSubType = Utility.getNullConvert(uri.getQueryParameter("click_sub_type"));
                    String bannerMenId = Utility.getNullConvert(uri.getQueryParameter("men_id"));
                    String bannerConId = Utility.getNullConvert(uri.getQueryParameter("con_id"));
                    String bannerBoardComment = Utility.getNullConvert(uri.getQueryParameter("menu_board_comment"));
                    String flg = Utility.getNullConvert(uri.getQueryParameter("flg"));
                    // The banner is routed the same way as a tapped link. clickSubType is set
                    // first so that ctsPlayerOpenAuth sees the banner's value. A hyperlink player
                    // without "Login" or "Expense" falls through to MainActivity's banner broker.
                    if(click_type.equalsIgnoreCase("vodLiveHyperLinkHorizontalPlayer")
                            && (bannerClickSubType.contains("Login") || bannerClickSubType.contains("Expense")))
                    {
                        clickSubType = bannerClickSubType;
                        ctsPlayerOpenAuth("vodLiveHyperLinkHorizontal", bannerUrl, bannerMenId, bannerConId);
                    }
                    else if(click_type.equalsIgnoreCase("loginPaymentRequiredWebPage"))
                    {
                        loginPaymentRequiredWebPage(bannerUrl, flg);
                    }
                    else if(click_type.contains("OptionWebPage") || click_type.contains("RequiredWebPage"))
                    {
                        if (getActivity() != null) {
                            if (!bannerMenId.equalsIgnoreCase("")) {
                                setShowHideReplyDrawer(bannerMenId, bannerUrl, bannerBoardComment, "NEW_PAGE");
                            }
                        }
                        utility.getWebPageParameterAndWebviewLoad(click_type, webView, bannerUrl, null, getActivity(), "WebViewClient", library);
                    }
                    else {
                        ((MainActivity)getActivity()).showInnerAppBannerUrlBroker(bannerUrl, "Fragment");
                    }
                    // The hidden frame is faded in only after the banner has been dispatched.
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.show_with_long_alpha);
                    webViewFrameLayout.startAnimation(animation);
                    webViewFrameLayout.setVisibility(View.VISIBLE);
                }
            }
            else if(((MainActivity)getActivity()).isFromLockScreenActivityAndUrl)
            {
                ((MainActivity)getActivity()).isFromLockScreenActivityAndUrl = false;
                // Lock-screen links are handled only when no inner banner was pending, because the
                // two checks are exclusive. The flag is cleared even when lockScreenUrl is empty.
                if(!((MainActivity)getActivity()).lockScreenUrl.equalsIgnoreCase(""))
                {
                    ((MainActivity)getActivity()).showLockScreenUrlBroker(((MainActivity)getActivity()).lockScreenFrom, ((MainActivity)getActivity()).lockScreenUrl);
                }
            }
            super.onPageFinished(view, url);
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Newer WebView versions call this overload and older ones call the string overload.
            // Both use urlLoading, so the behaviour is the same.
            return urlLoading(view, request.getUrl());
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return urlLoading(view, Uri.parse(url));
        }

        /**
         * Returning true means the app handled the link and the WebView stays on the current page.
         * Returning false lets the WebView load the URL itself. The variable host holds the whole
         * URL, not just the host.
         */
        boolean urlLoading(WebView view, Uri uri) {
            String host = uri.toString();

            if(host.toLowerCase().startsWith("tel:"))
            {
                // ACTION_DIAL only fills in the number in the dialer, so no call permission is
                // needed.
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(host));
                startActivity(callIntent);
                return true;
            }
            else{
                // Each intercepted link overwrites all of these fields, even when its click_type
                // uses none of them. That is how the later dialog and player callbacks get their
                // values.
                String click_type = Utility.getNullConvert(uri.getQueryParameter("click_type"));
                clickSubType = Utility.getNullConvert(uri.getQueryParameter("click_sub_type"));
                Utility.getNullConvert(uri.getQueryParameter("app_id"));
                String menId = Utility.getNullConvert(uri.getQueryParameter("men_id"));
                String conId = Utility.getNullConvert(uri.getQueryParameter("con_id"));
                menuBoardComment = Utility.getNullConvert(uri.getQueryParameter("menu_board_comment"));
                String playerMode = Utility.getNullConvert(uri.getQueryParameter("player_mode"));
                String subId = Utility.getNullConvert(uri.getQueryParameter("sub_id"));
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

                String flg = Utility.getNullConvert(uri.getQueryParameter("flg"));
                // The AOD types open the player inside MainActivity, and the vod types start
                // player activities. Each one consumes the link.
                if(click_type.equalsIgnoreCase("aodPlayer")){
                    ((MainActivity)getActivity()).showAodPlayer("aod", "LIST", playerMode, menId, conId, true);
                    return true;
                }
                else if(click_type.equalsIgnoreCase("aodScheduleLivePlayer")){
                    ((MainActivity)getActivity()).showAodPlayer("scheduleLive", "LIST", "", menId, "", true);
                    return true;
                }
                else if(click_type.equalsIgnoreCase("aodLivePlayer")){
                    ((MainActivity)getActivity()).showAodPlayer("aodLive", "LIST", "", menId, "", true);
                    return true;
                }
                else if(click_type.equalsIgnoreCase("vodPlayer")){
                    ((MainActivity)getActivity()).startVodPlayerActivityWithAnimation("vod", "OUTER_LIST", playerMode, menId, conId);
                    return true;
                }
                else if(click_type.equalsIgnoreCase("vodLivePlayer")){
                    ((MainActivity)getActivity()).startVodPlayerActivityWithAnimation("live", "OUTER_LIST", "", menId, "");
                    return true;
                }
                else if(click_type.equalsIgnoreCase("vodHorizontalPlayer")){
                    ((MainActivity)getActivity()).startVodHorizontalVerticalPlayerActivityWithAnimation("vodHorizontal", "OUTER_LIST", "", menId, conId);
                    return true;
                }
                else if(click_type.equalsIgnoreCase("vodLiveHorizontalPlayer")){
                    ((MainActivity)getActivity()).startVodHorizontalVerticalPlayerActivityWithAnimation("vodLiveHorizontal", "OUTER_LIST", "", menId, conId);
                    return true;
                }
                else if(click_type.equalsIgnoreCase("vodVerticalPlayer")){
                    ((MainActivity)getActivity()).startVodHorizontalVerticalPlayerActivityWithAnimation("vodVertical", "OUTER_LIST", "", menId, conId);
                    return true;
                }
                else if(click_type.equalsIgnoreCase("vodLiveVerticalPlayer")){
                    ((MainActivity)getActivity()).startVodHorizontalVerticalPlayerActivityWithAnimation("vodLiveVertical", "OUTER_LIST", "", menId, conId);
                    return true;
                }
                else if(click_type.equalsIgnoreCase("vodHyperLinkHorizontalPlayer")){

                    ((MainActivity)getActivity()).startVodHyperLinkPlayerViewWithAnimation("vodHyperLinkHorizontal", vodUrl, programSbannerImage, programSbannerPosition,
                            programSbannerPositionWidth, programSbannerPositionTop, programSbannerUrl, programSbannerInout, contentTitle, menId, conId);
                    return true;
                }
                else if(click_type.equalsIgnoreCase("vodLiveHyperLinkHorizontalPlayer")){
                    // Without "Login" or "Expense" the player opens directly. Otherwise the full
                    // link URL goes to ctsPlayerOpenAuth for the checks.
                    if(!clickSubType.contains("Login") && !clickSubType.contains("Expense"))
                    {
                        ((MainActivity)getActivity()).startVodHyperLinkPlayerViewWithAnimation("vodLiveHyperLinkHorizontal", vodUrl, programSbannerImage, programSbannerPosition,
                                programSbannerPositionWidth, programSbannerPositionTop, programSbannerUrl, programSbannerInout, contentTitle, menId, conId);
                    }
                    else {
                        ctsPlayerOpenAuth("vodLiveHyperLinkHorizontal", host, menId, conId);
                    }

                    return true;
                }
                else if(click_type.equalsIgnoreCase("reply")){
                    // This uses the same two-flag rule as setShowHideReplyDrawer, with the current
                    // menuReplyFlag. A non-empty con_id shows the write box and an empty one hides
                    // it. The drawer is then opened.
                    if(globalApplication.getConfigMap().get("app_comment").equalsIgnoreCase("1") && menuReplyFlag.equalsIgnoreCase("1"))
                    {
                        ((MainActivity)getActivity()).conId = conId;
                        if(getActivity() != null) {
                            if (!conId.equalsIgnoreCase("")) {
                                if(((MainActivity) getActivity()).replyWriteRelativeLayout.getVisibility() != View.VISIBLE)
                                {
                                    ((MainActivity) getActivity()).replyWriteRelativeLayout.setVisibility(View.VISIBLE);
                                }
                            }
                            else {
                                if(((MainActivity) getActivity()).replyWriteRelativeLayout.getVisibility() == View.VISIBLE)
                                {
                                    ((MainActivity) getActivity()).replyWriteRelativeLayout.setVisibility(View.GONE);
                                }
                            }
                            ((MainActivity)getActivity()).rootDrawerLayout.openDrawer(((MainActivity) getActivity()).replyDrawerViewRelativeLayout, true);
                        }
                    }
                    // The link is consumed even when comments are off, so the WebView never
                    // navigates to a reply link.
                    return true;
                }
                else if(click_type.equalsIgnoreCase("subscribe")){
                    // An empty sub_id subscribes and a non-empty one unsubscribes that id.
                    addDeleteSubscribe(menId, subId);
                    return true;
                }
                else if(click_type.equalsIgnoreCase("share")){
                    Intent intent = new Intent();
                    // The explicit component is ShareListActivity in the app's own package, with a
                    // scale-in transition.
                    intent.setComponent(new ComponentName(utility.getAppPackageName(), utility.getAppPackageName()+".ShareListActivity"));
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_share_list_open_scale, R.anim.activity_no_x_animation);
                    return true;
                }
                else if(click_type.equalsIgnoreCase("playStore")){
                    // An empty move_url is ignored, but the link is still consumed.
                    // ActivityNotFoundException is caught, so a missing handler does not crash the
                    // app.
                    if(!moveUrl.equalsIgnoreCase("")){
                        Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
                        marketLaunch.setData(Uri.parse(moveUrl));
                        try {
                            startActivity(marketLaunch);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                }
                else if(click_type.equalsIgnoreCase("phoneCall"))
                {
                    if(!moveUrl.equalsIgnoreCase("")) {
                        // move_url holds the number; prefixing it with "tel:" opens the dialer.
                        Intent itphone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + moveUrl));
                        startActivity(itphone);
                    }
                    return true;
                }
                else if(click_type.equalsIgnoreCase("outerWeb"))
                {
                    // The whole link URL is handed to an outside app. An empty URL returns false
                    // and lets the WebView handle it.
                    if(!host.equalsIgnoreCase("")) {
                        Intent browserLaunch = new Intent(Intent.ACTION_VIEW);
                        browserLaunch.setData(Uri.parse(host));
                        startActivity(browserLaunch);
                        return true;
                    }
                    else {
                        return false;
                    }

                }
                else if(click_type.equalsIgnoreCase("outerAppWeb"))
                {
                    // Unlike outerWeb, this opens move_url and not the link itself.
                    if(!moveUrl.equalsIgnoreCase("")) {
                        Intent itOuterWebUrl = new Intent(Intent.ACTION_VIEW);
                        itOuterWebUrl.setData(Uri.parse(moveUrl));
                        startActivity(itOuterWebUrl);
                        return true;
                    }
                    else {
                        return false;
                    }
                }
                else if(click_type.equalsIgnoreCase("outerWebForBeforeBirth"))
                {
                    // The link opens outside only when isAppBeforeBirth is true. Otherwise false
                    // lets the WebView load it in the app.
                    if(utility.isAppBeforeBirth(getContext()))
                    {
                        if(!host.equalsIgnoreCase("")) {
                            Intent browserLaunch = new Intent(Intent.ACTION_VIEW);
                            browserLaunch.setData(Uri.parse(host));
                            startActivity(browserLaunch);
                            return true;
                        }
                        else {
                            return false;
                        }
                    }
                    else {
                        return false;
                    }
                }
                else if(click_type.equalsIgnoreCase("PDF"))
                {

                    // If a package is found for move_url with the PDF MIME type, the PDF opens
                    // there. Otherwise the in-app PdfViewerActivity gets the URL under "pdfUrl"
                    // inside the PDF_VIEWER_INFORMATION bundle.
                    String packageFromMime = utility.getPackageNameWithMimeType(moveUrl, "application/pdf");
                    if(!packageFromMime.equalsIgnoreCase(""))
                    {
                        Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
                        marketLaunch.setPackage(packageFromMime);
                        marketLaunch.setData(Uri.parse(moveUrl));
                        startActivity(marketLaunch);
                    }
                    else {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName(utility.getAppPackageName(), utility.getAppPackageName() + ".PdfViewerActivity"));
                        Bundle bundle = new Bundle();
                        bundle.putString("pdfUrl", moveUrl);
                        intent.putExtra("PDF_VIEWER_INFORMATION", bundle);
                        startActivity(intent);
                    }
                    return true;
                }
                else if(click_type.equalsIgnoreCase("login")){
                    library.openLoginActivity("", null, getActivity());
                    return true;
                }
                else if(click_type.equalsIgnoreCase("zonePlayer")){
                    // An empty click_sub_type defaults to "Login,Expense", so a zone player link
                    // applies both the login check and the payment check unless it says otherwise.
                    if(clickSubType.equalsIgnoreCase(""))
                    {
                        clickSubType = "Login,Expense";
                    }
                    ctsPlayerOpenAuth("zonePlayer", uri.toString(), "", "");
                    return true;
                }
                else if(click_type.equalsIgnoreCase("loginPaymentRequiredWebPage")){
                    loginPaymentRequiredWebPage(uri.toString(), flg);
                    return true;
                }
                else if(click_type.contains("OptionWebPage") || click_type.contains("RequiredWebPage")){
                    if (getActivity() != null) {
                        if (!menId.equalsIgnoreCase("")) {
                            setShowHideReplyDrawer(menId, uri.toString(), menuBoardComment, "NEW_PAGE");
                        }
                    }
                    utility.getWebPageParameterAndWebviewLoad(click_type, webView, uri.toString(), null, getActivity(), "WebViewClient", library);
                    return true;
                }
                else if(click_type.equalsIgnoreCase("registerDevice")){
                    // The positive button of this dialog sends the device request in
                    // doPositiveClick. The listener below shows DONE_REGISTER_DEVICE on "OK", and
                    // that dialog's positive button logs the user out.
                    alertDialogFragment = AlertDialogFragment.getInstance("REGISTER_DEVICE", getActivity(), "");
                    alertDialogFragment.setCancelable(false);
                    alertDialogFragment.setTargetFragment(LeftMenuFragment.this, 100);
                    alertDialogFragment.show(getActivity().getSupportFragmentManager(), "REGISTER_DEVICE");

                    requestJson.setOnRegisterDeviceResultListener(new RequestJson.OnRegisterDeviceResultListener() {
                        @Override
                        public void registerDeviceResultListener(String resultCode) {
                            if(resultCode.equalsIgnoreCase("OK")){
                                AlertDialogFragment alertDialogFragment = AlertDialogFragment.getInstance("DONE_REGISTER_DEVICE", getActivity(), "");
                                alertDialogFragment.setCancelable(false);
                                alertDialogFragment.setTargetFragment(LeftMenuFragment.this, 100);
                                alertDialogFragment.show(getActivity().getSupportFragmentManager(), "DONE_REGISTER_DEVICE");
                            }
                        }
                    });


                    return true;
                }
                else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && click_type.equalsIgnoreCase("webUpload")){
                    // Below API 23 this branch is skipped and the link falls to the final else.
                    // With every permission granted, false lets the WebView load the upload page.
                    // Otherwise the missing permissions are requested and the link is consumed.
                    ArrayList permissionArrayList = validatePermission(Constant.permissionArrayList);
                    if(permissionArrayList.size() == 0){
                        if (getActivity() != null) {
                            if (!menId.equalsIgnoreCase("")) {
                                setShowHideReplyDrawer(menId, uri.toString(), menuBoardComment, "NEW_PAGE");
                            }
                        }
                        return false;
                    }
                    else {
                        // The raw list returned by validatePermission is copied element by element
                        // into the String array that requestPermissions expects.
                        String[] permissionArray = new String[permissionArrayList.size()];
                        for (int i = 0; i < permissionArrayList.size(); i++) {
                            permissionArray[i] = (String) permissionArrayList.get(i);
                        }

                        // MainActivity's customizedPermission is cleared before the permission
                        // request.
                        globalApplication.mainActivity.customizedPermission = "";

                        requestPermissionArray(permissionArray);
                    }
                    return true;
                }
                else if(click_type.equalsIgnoreCase("innerYoutubeWeb")){
                    // This behaves the same as outerWebForBeforeBirth.
                    if(utility.isAppBeforeBirth(getContext()))
                    {
                        if(!host.equalsIgnoreCase("")) {
                            Intent browserLaunch = new Intent(Intent.ACTION_VIEW);
                            browserLaunch.setData(Uri.parse(host));
                            startActivity(browserLaunch);
                            return true;
                        }
                        else {
                            return false;
                        }
                    }
                    else {
                        return false;
                    }
                }
                else {
                    // Unmatched links, including those without a click_type, update the reply
                    // state when they carry a men_id and then load normally in the WebView.
                    if (getActivity() != null) {
                        if (!menId.equalsIgnoreCase("")) {
                            setShowHideReplyDrawer(menId, uri.toString(), menuBoardComment, "NEW_PAGE");
                        }
                    }
                    return false;
                }
            }
        }

    }
    /**
     * A black full-screen container for custom video views. Returning true from onTouchEvent
     * consumes the touches that reach it, so they do not fall through to the activity's views
     * underneath.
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
     * Returns the permissions that are not granted and rebuilds MainActivity's list of denied
     * names at the same time. The name is taken at the same index, so
     * Constant.permissionNameArrayList must line up with the permission array; for example, a
     * denied second permission adds the name at index 1. An empty array returns an empty list and
     * still clears the names.
     */
    public ArrayList validatePermission(String[] permissions)
    {
        ArrayList permissionArrayList = new ArrayList<String>();
        ((MainActivity)getActivity()).permissionDenyNameArrayList.clear();
        if(permissions.length > 0)
        {
            for(int i=0; i<permissions.length; i++){
                if(ContextCompat.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED)
                {
                    permissionArrayList.add(permissions[i]);
                    ((MainActivity)getActivity()).permissionDenyNameArrayList.add(Constant.permissionNameArrayList[i]);
                }
            }
        }
        return permissionArrayList;
    }
    private void requestPermissionArray(String[] permissions){
        // MainActivity's activity field is passed here, so the permission result is delivered to
        // that activity.
        ActivityCompat.requestPermissions(((MainActivity) getActivity()).activity, permissions, REQUEST_PERMISSION_CODE);
    }
    private void requestPermission(){
            ActivityCompat.requestPermissions(((MainActivity)getActivity()).activity,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},REQUEST_PERMISSION_CODE);
    }

    public void sendWeb(String link_name, String favorite)
    {
        // Calls the page's global responseFavorite function with the two values quoted as strings.
        webView.loadUrl("javascript:responseFavorite('"+link_name+"','"+favorite+"')");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // An OK result for the upload request code is delivered to whichever callback matches the
        // API level. Any other result code or request code answers both callbacks with null, so
        // the WebView can open a chooser again.
        if (requestCode == INPUT_FILE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
            {
                Uri[] results = null;
                if( resultCode== Activity.RESULT_OK ) {
                    if( requestCode == INPUT_FILE_REQUEST_CODE ) {
                        if( null == mFilePathCallback ) {
                            // With no pending callback, the method returns early and
                            // mUploadMessage is left as it is.
                            return;
                        }
                        // No data Intent means the camera wrote to EXTRA_OUTPUT, so the saved
                        // photo path is returned. If neither source gives a URI, null is
                        // delivered.
                        if( intent == null ) {
                            if( mCameraPhotoPath != null ) {
                                results = new Uri[]{Uri.parse( mCameraPhotoPath )};
                            }
                        }
                        else {
                            String dataString = intent.getDataString();
                            if( dataString != null ) {
                                results = new Uri[]{Uri.parse( dataString )};
                            }
                        }
                    }
                }
                // The callback is cleared right after delivery, so each chooser request is
                // answered exactly once.
                mFilePathCallback.onReceiveValue( results );
                mFilePathCallback = null;
            }
            else if( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP )
            {
                if( requestCode == INPUT_FILE_REQUEST_CODE ) {
                    if( null == mUploadMessage ) {
                        return;
                    }
                    // Below API 21 only the picked content URI is used; the camera path is never
                    // sent to mUploadMessage.
                    Uri result = ( intent != null && resultCode == Activity.RESULT_OK ) ? intent.getData() : null;
                    mUploadMessage.onReceiveValue( result );
                    mUploadMessage = null;
                }
            }
        }
        else {
            // For example, when the user backs out of the chooser, the result is RESULT_CANCELED
            // and the pending callback receives null.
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
    }
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Stored before onCreateView runs, so the helpers and DBOpenHelper get a non-null context.
        this.context = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // resumeTimers and pauseTimers act on every WebView in the process, not only on this one.
        webView.resumeTimers();
        // This runs on every resume, including the first one after the view is created.
        library.gotoInitializePage(((MainActivity)getActivity()));
    }
    @Override
    public void onPause() {
        super.onPause();
        webView.pauseTimers();
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // After this, webView is null. sendSubscribeInfoToWeb checks for that and does nothing.
        context = null;
        webView.destroy();
        webView = null;
    }

}

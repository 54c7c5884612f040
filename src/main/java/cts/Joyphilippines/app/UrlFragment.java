/*
 * Hosts a WebView that shows a menu page for the host MainActivity and turns page links into
 * native actions. A link's "click_type" query parameter picks the action in
 * shouldOverrideUrlLoading. That action may start an audio or video player, open a drawer or
 * dialog, send a subscribe, payment or device request through RequestJson, or let the WebView load
 * the page. onAttach stores the context that onCreateView passes to Library and Utility, so
 * attachment must come first. The reply-drawer state is read from the menu database and mirrored
 * into MainActivity fields by setShowHideReplyDrawer. Web file uploads are kept as pending
 * callbacks that onActivityResult must answer exactly once.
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

/**
 * Every path casts getActivity() to MainActivity and reads its public fields, so this fragment
 * only works inside that activity.
 */
public class UrlFragment extends Fragment {

    /**
     * Bundle keys for the menu URL, the menu id and the board-comment flag. The factories write
     * them and onCreate reads them.
     */
    private static final String ARG_PARAM1 = "menuUrl";
    private static final String ARG_PARAM2 = "menId";
    private static final String ARG_PARAM3 = "menuBoardComment";

    private String menuUrl;
    private String menId;
    /**
     * A value of "1" marks the page as allowing replies. It is only used when the menu type is not
     * aod, saod or vod.
     */
    private String menuBoardComment = "";
    /**
     * Set by setShowHideReplyDrawer. The "reply" click type opens the drawer only while this is
     * "1" and the app config "app_comment" is also "1".
     */
    private String menuReplyFlag = "0";
    GlobalApplication globalApplication;

    /**
     * Assigned in onAttach and cleared in onDetach, so it is null outside the attached period.
     */
    Context context = null;

    public WebView webView;

    public ProgressBar progressBar;
    public FrameLayout webViewFrameLayout;

    /**
     * Holds the id sent with the last subscribe request, so the delete callback removes that id
     * from the local table.
     */
    private String selectedSubscribeId = "0";

    /**
     * Refreshed from the "ip" and "connect_type" query parameters of each intercepted non-tel URL.
     * The REGISTER_DEVICE positive click later sends them.
     */
    String ip = "";
    String connectType = "";

    /**
     * The dialog shown most recently. doPositiveClick and doNegativeClick dismiss it without a
     * null check, so they expect a dialog to have been shown.
     */
    AlertDialogFragment alertDialogFragment = null;
    /**
     * Created lazily and shared by every request flow. Each flow sets its own result listener on
     * this one instance.
     */
    RequestJson requestJson = null;

    Library library = null;
    Utility utility = null;

    /**
     * One request code serves both upload callbacks. onActivityResult decides which to answer by
     * platform level.
     */
    private final static int INPUT_FILE_REQUEST_CODE = 209;

    /**
     * Single-Uri upload callback filled by the openFileChooser variants.
     */
    private ValueCallback<Uri> mUploadMessage;

    /**
     * Multi-Uri upload callback from onShowFileChooser. Only one can be pending at a time.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * "file:"-prefixed path of the temp photo. It is returned when the camera activity finishes
     * with no result intent.
     */
    private String mCameraPhotoPath;
    private final int REQUEST_PERMISSION_CODE = 2222;
    /**
     * Accepts any file type in every chooser this fragment opens.
     */
    private final static String mimeType = "*/*";
    private String menuType;

    public UrlFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param2 Menu id.
     * @param param1 Menu url.
     * @return A new instance of fragment UrlFragment.
     */
    public static UrlFragment newInstance(String param2, String param1) {
        // The first argument is the menu id and is stored under ARG_PARAM2. The second is the URL,
        // stored under ARG_PARAM1. The board-comment flag is stored as "".
        UrlFragment fragment = new UrlFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, "");
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as newInstance, except the third argument becomes the board-comment flag, which
     * setShowHideReplyDrawer reads when the menu type is not aod, saod or vod.
     */
    public static UrlFragment newInstanceWithBanner(String param2, String param1, String param3) {
        UrlFragment fragment = new UrlFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, param3);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: a null URL and menu id, and "" for the
        // board comment.
        if (getArguments() != null) {
            menuUrl = getArguments().getString(ARG_PARAM1);
            menId = getArguments().getString(ARG_PARAM2);
            menuBoardComment = getArguments().getString(ARG_PARAM3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_url, container, false);

        // The application object must be GlobalApplication. It supplies the config map, user info
        // and current audio program.
        globalApplication = (GlobalApplication) getActivity().getApplicationContext();

        // Uses the context stored in onAttach, which the fragment lifecycle runs before
        // onCreateView.
        library = new Library(context);
        utility = new Utility(context);

        ((MainActivity) getActivity()).isRequestAodContentListFromJson = true;
        ((MainActivity) getActivity()).isRequestVodContentListFromJson = true;

        // INIT mode makes setShowHideReplyDrawer run its full setup even when the id equals the
        // one already stored from the arguments.
        setShowHideReplyDrawer(menId, menuUrl, menuBoardComment, "INIT");

        webViewFrameLayout = (FrameLayout) view.findViewById(R.id.webViewFrameLayout);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The WebView is built in code and added to the frame layout. onDetach destroys it and
        // sets the field to null.
        webView = new WebView((MainActivity) getActivity());
        webViewFrameLayout.addView(webView);

        // While MainActivity shows an inner banner, the page stays hidden. onPageFinished reveals
        // it with a fade.
        if (((MainActivity) getActivity()).isInnerBannerShow) {
            webViewFrameLayout.setVisibility(View.GONE);
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new webViewClientCustomer());
        webView.getSettings().setUseWideViewPort(true);
        // Exposes a WebAppInterface to page scripts under the name "RequestAppInfo".
        webView.addJavascriptInterface(new WebAppInterface(context, webView), "RequestAppInfo");

        // The first load goes through Utility with the click_type found in the menu URL, so login
        // or payment parameters can be added the same way as for later links.
        Uri uri = Uri.parse(menuUrl);
        String clickType = Utility.getNullConvert(uri.getQueryParameter("click_type"));
        utility.getWebPageParameterAndWebviewLoad(clickType, webView, menuUrl, null, getActivity(), "LeftMenuFragment_Init", library);

        //backButton clicked
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Any event other than key-down is consumed, so each key acts once per press and
                // its key-up never reaches the WebView.
                if (event.getAction() != KeyEvent.ACTION_DOWN)
                    return true;
                // Back is handled in a fixed priority: close the left drawer, else close the right
                // drawer, else shrink the full audio player to the mini player, else go back in
                // web history, else pass back to the activity.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (((MainActivity) getActivity()).rootDrawerLayout.isDrawerOpen(Gravity.START)) {
                        ((MainActivity) getActivity()).rootDrawerLayout.closeDrawer(Gravity.START);
                    } else if (((MainActivity) getActivity()).rootDrawerLayout.isDrawerOpen(Gravity.END)) {
                        ((MainActivity) getActivity()).rootDrawerLayout.closeDrawer(Gravity.END);
                    } else if (((MainActivity) getActivity()).aodPlayerRelativeLayout.isShown()) {
                        ((MainActivity) getActivity()).showHideAodPlayer("HIDE", "");
                        ((MainActivity) getActivity()).showHideMiniAodVodPlayer("AOD", "SHOW");

                        // After hiding the full audio player, the current program's id and
                        // subscribe id are sent to the other fragments so they can update their
                        // subscribe state.
                        DataAodProgram dataAodProgram = globalApplication.getDataAodProgram();
                        ((MainActivity) getActivity()).sendSubscribeInfoToFragments(dataAodProgram.getProgramId(), dataAodProgram.getProgramSubscribeId());
                    } else if (webView.canGoBack()) {
                        // The history copy is taken before goBack, so its current index still
                        // points at the page being left. For a history of A, B, C with C current
                        // (index 2), index 1 gives B, the page being returned to.
                        WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
                        webView.goBack();
                        if (mWebBackForwardList != null) {
                            String previousUrl = mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex() - 1).getUrl();
                            // If the page returned to was a comment page (menu_board_comment=1),
                            // the reply icon stays as is. Otherwise the icon is hidden and the
                            // right drawer is locked closed.
                            if (previousUrl.contains("menu_board_comment=1") && !previousUrl.equalsIgnoreCase("")) {
                            } else {
                                ((MainActivity) getActivity()).setTopReplyImageShowHide("HIDE");
                                ((MainActivity) getActivity()).rootDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
                            }
                        }
                    } else {
                        ((MainActivity) getActivity()).onBackPressed();
                    }
                    // Back is always consumed here, including when the activity's onBackPressed
                    // handled it.
                    return true;
                }
                // Non-back keys go on to the WebView's own handling.
                return false;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            // Captured once when the chrome client is built. The full-screen video code uses it
            // for the window and orientation.
            private Activity mActivity = ((MainActivity) getActivity()).activity;

            private CustomViewCallback mCustomViewCollback;

            private View mCustomView;

            private FullscreenHolder mFullscreenContainer;

            private int mOriginalOrientation;


            // None of the three openFileChooser variants is an override. Each stores the
            // single-Uri callback and opens a content chooser for any file type. onActivityResult
            // answers the callback on its pre-Lollipop branch.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType(mimeType);
                startActivityForResult(Intent.createChooser(i, "File Chooser"), INPUT_FILE_REQUEST_CODE);

            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType(mimeType);
                startActivityForResult(Intent.createChooser(i, "File Browser"), INPUT_FILE_REQUEST_CODE);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType(mimeType);
                startActivityForResult(Intent.createChooser(i, "File Chooser"), INPUT_FILE_REQUEST_CODE);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePath, FileChooserParams fileChooserParams) {

                // A chooser still pending is answered with null before being replaced. WebView
                // expects every file-chooser callback to receive exactly one value.
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = filePath;

                // The camera is offered only if some activity can take a picture and a temp file
                // can be created for it. If file creation fails, the camera intent is dropped.
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {

                    File photoFile = null;
                    try {
                        photoFile = createImageFile();
                        takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
                    } catch (IOException ex) {
                        // Error occurred while creating the File
                    }
                    if (photoFile != null) {
                        // Saved with the "file:" scheme so onActivityResult can turn it straight
                        // into a Uri when the camera returns no data intent.
                        mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    } else {
                        takePictureIntent = null;
                    }
                }

                Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                contentSelectionIntent.setType(mimeType);

                Intent[] intentArray;
                if (takePictureIntent != null) {
                    intentArray = new Intent[]{takePictureIntent};
                } else {
                    intentArray = new Intent[0];
                }

                // The chooser's main intent picks any openable content. The camera intent, when
                // present, is added as an extra initial choice.
                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

                startActivityForResult(chooserIntent, INPUT_FILE_REQUEST_CODE);

                // Returning true tells WebView this fragment owns the callback, which
                // onActivityResult must complete later.
                return true;
            }


            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Only one custom view can be shown at a time. A second request is declined at
                // once by reporting it hidden.
                if (mCustomView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                // The orientation in force before full screen is saved so onHideCustomView can
                // restore it.
                mOriginalOrientation = mActivity.getRequestedOrientation();

                FrameLayout decor = (FrameLayout) mActivity.getWindow().getDecorView();
                mFullscreenContainer = new FullscreenHolder(mActivity);


                // The video view sits in a black FullscreenHolder laid over the whole decor view.
                // The holder swallows touches so views underneath cannot be reached.
                mFullscreenContainer.addView(view, -1);
                decor.addView(mFullscreenContainer, -1);
                mCustomView = view;
                mCustomViewCollback = callback;
                // The last of these orientation calls wins, so full-screen video ends up in
                // landscape with the window's fullscreen flag set.
                mActivity.setRequestedOrientation(mOriginalOrientation);
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }


            @Override
            public void onHideCustomView() {
                // Ignored when no custom view is showing, which keeps the saved callback from
                // being used twice.
                if (mCustomView == null)
                    return;
                // Reverses onShowCustomView: it removes the holder, clears state, notifies
                // WebView, drops the fullscreen flag and restores the saved orientation.
                FrameLayout decor = (FrameLayout) mActivity.getWindow().getDecorView();
                decor.removeView(mFullscreenContainer);
                mFullscreenContainer = null;
                mCustomView = null;
                mCustomViewCollback.onCustomViewHidden();
                mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mActivity.setRequestedOrientation(mOriginalOrientation);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Shows a page alert as a native dialog that cannot be cancelled. The page script
                // stays blocked until result.confirm() runs from the OK button. Returning true
                // marks the alert as handled.
                new android.app.AlertDialog.Builder(context)
                        .setTitle(R.string.webview_javascript_alert_title)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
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
                // The dialog cannot be cancelled, so the user must pick OK or Cancel. Each button
                // sends its matching result back to the blocked page script.
                new android.app.AlertDialog.Builder(context)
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

            @Override
            public Bitmap getDefaultVideoPoster() {
                // When WebView supplies no default poster, the launcher icon is used as the video
                // placeholder.
                if (super.getDefaultVideoPoster() == null) {
                    return BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                } else {
                    return super.getDefaultVideoPoster();
                }
            }
        });

        return view;
    }

    /**
     * Shows and hides the progress bar around page loads and routes every link the page opens
     * through the click_type dispatcher.
     */
    public class webViewClientCustomer extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each new page load sets MainActivity's flags so the audio and video content lists
            // will be requested again.
            progressBar.setVisibility(View.VISIBLE);

            ((MainActivity) getActivity()).isRequestAodContentListFromJson = true;
            ((MainActivity) getActivity()).isRequestVodContentListFromJson = true;

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);

            // The inner-banner reveal runs once: the flag is cleared, the banner is shown through
            // MainActivity, and the hidden frame fades in.
            if (((MainActivity) getActivity()).isInnerBannerShow) {
                ((MainActivity) getActivity()).isInnerBannerShow = false;
                ((MainActivity) getActivity()).showInnerAppBannerUrlBroker(((MainActivity) getActivity()).innerBannerImgUrl, "Fragment");
                Animation alphaInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.show_with_long_alpha);
                webViewFrameLayout.startAnimation(alphaInAnim);
                webViewFrameLayout.setVisibility(View.VISIBLE);
            }

            super.onPageFinished(view, url);
        }

        /**
         * Returning true means the app handled the link and the WebView stays put. Returning false
         * lets the WebView load the URL itself.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // tel: links, in any letter case, open the phone dialer with the number filled in.
            if (url.toLowerCase().startsWith("tel:")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
                return true;
            } else if (!url.toLowerCase().startsWith("tel:")) {
                // Every parameter the branches below might need is read up front. Only ip and
                // connectType are kept in fields, for the later device-registration request.
                Uri uri = Uri.parse(url);
                String clickType = Utility.getNullConvert(uri.getQueryParameter("click_type"));
                Utility.getNullConvert(uri.getQueryParameter("app_id"));
                String menId = Utility.getNullConvert(uri.getQueryParameter("men_id"));
                String conId = Utility.getNullConvert(uri.getQueryParameter("con_id"));
                String menuBoardComment = Utility.getNullConvert(uri.getQueryParameter("menu_board_comment"));
                String playerMode = Utility.getNullConvert(uri.getQueryParameter("player_mode"));
                String subscribeId = Utility.getNullConvert(uri.getQueryParameter("sub_id"));
                String moveUrl = Utility.getNullConvert(uri.getQueryParameter("move_url"));
                String vodUrl = Utility.getNullConvert(uri.getQueryParameter("vod_url"));
                String sbannerImage = Utility.getNullConvert(uri.getQueryParameter("sbanner_image"));
                String sbannerPosition = Utility.getNullConvert(uri.getQueryParameter("sbanner_position"));
                String sbannerPositionWidth = Utility.getNullConvert(uri.getQueryParameter("sbanner_position_width"));
                String sbannerPositionTop = Utility.getNullConvert(uri.getQueryParameter("sbanner_position_top"));
                String sbannerUrl = Utility.getNullConvert(uri.getQueryParameter("sbanner_url"));
                String sBannerInOut = Utility.getNullConvert(uri.getQueryParameter("sbanner_inout"));
                String conTitle = Utility.getNullConvert(uri.getQueryParameter("con_title"));
                String medKey = Utility.getNullConvert(uri.getQueryParameter("med_key"));
                ip = Utility.getNullConvert(uri.getQueryParameter("ip"));
                connectType = Utility.getNullConvert(uri.getQueryParameter("connect_type"));
                String paymentZoneId = Utility.getNullConvert(uri.getQueryParameter("flg"));

                // The click_type is tested in this order and the first match wins. Some tests use
                // equalsIgnoreCase. The vod variants use contains, which is a case-sensitive
                // substring test.
                if (clickType.equalsIgnoreCase("aodPlayer")) {
                    ((MainActivity) getActivity()).showAodPlayer("aod", "LIST", playerMode, menId, conId, true);
                    return true;
                } else if (clickType.equalsIgnoreCase("aodScheduleLivePlayer")) {
                    ((MainActivity) getActivity()).showAodPlayer("scheduleLive", "LIST", "", menId, "", true);
                    return true;
                } else if (clickType.equalsIgnoreCase("aodLivePlayer")) {
                    ((MainActivity) getActivity()).showAodPlayer("aodLive", "LIST", "", menId, "", true);
                    return true;
                } else if (clickType.equalsIgnoreCase("vodPlayer")) {
                    ((MainActivity) getActivity()).startVodPlayerActivityWithAnimation("vod", "OUTER_LIST", playerMode, menId, conId);
                    return true;
                } else if (clickType.contains("vodLivePlayer")) {
                    ((MainActivity) getActivity()).startVodPlayerActivityWithAnimation("live", "OUTER_LIST", "", menId, "");
                    return true;
                } else if (clickType.contains("vodHorizontalPlayer")) {
                    ((MainActivity) getActivity()).startVodHorizontalVerticalPlayerActivityWithAnimation("vodHorizontal", "OUTER_LIST", "", menId, conId);
                    return true;
                } else if (clickType.contains("vodVerticalPlayer")) {
                    ((MainActivity) getActivity()).startVodHorizontalVerticalPlayerActivityWithAnimation("vodVertical", "OUTER_LIST", "", menId, conId);
                    return true;
                } else if (clickType.contains("vodHyperLinkHorizontalPlayer")) {
                    ((MainActivity) getActivity()).startVodHyperLinkPlayerViewWithAnimation("vodHyperLinkHorizontal", vodUrl, sbannerImage, sbannerPosition, sbannerPositionWidth,
                            sbannerPositionTop, sbannerUrl, sBannerInOut, conTitle, menId, conId);
                    return true;
                } else if (clickType.equalsIgnoreCase("reply")) {

                    // The reply drawer opens only when replies are enabled both in app config and
                    // for this menu. The write area is shown only when the link carries a con_id.
                    // The link is consumed either way.
                    if ((globalApplication.getConfigMap().get("app_comment").equalsIgnoreCase("1"))
                            && (menuReplyFlag.equalsIgnoreCase("1"))) {
                        ((MainActivity) getActivity()).conId = conId;

                        if (getActivity() != null) {
                            if (!conId.equalsIgnoreCase("")) {
                                if (((MainActivity) getActivity()).replyWriteRelativeLayout.getVisibility() != View.VISIBLE) {
                                    ((MainActivity) getActivity()).replyWriteRelativeLayout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (((MainActivity) getActivity()).replyWriteRelativeLayout.getVisibility() == View.VISIBLE) {
                                    ((MainActivity) getActivity()).replyWriteRelativeLayout.setVisibility(View.GONE);
                                }
                            }

                            ((MainActivity) getActivity()).rootDrawerLayout.openDrawer(((MainActivity) getActivity()).replyDrawerViewRelativeLayout, true);
                        }
                    }
                    return true;
                } else if (clickType.equalsIgnoreCase("subscribe")) {
                    // An empty sub_id means subscribe, and a non-empty one means unsubscribe that
                    // id.
                    addDeleteSubscribe(menId, subscribeId);
                    return true;
                } else if (clickType.equalsIgnoreCase("share")) {
                    Intent intent = new Intent();
                    // Opens ShareListActivity by component name inside this app's own package,
                    // with a custom scale animation.
                    intent.setComponent(new ComponentName(utility.getAppPackageName(), utility.getAppPackageName() + ".ShareListActivity"));
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_share_list_open_scale, R.anim.activity_no_x_animation);
                    return true;
                } else if (clickType.equalsIgnoreCase("customerLiveVod")) {
                    // Consumed with no action, so the WebView does not load these links.
                    return true;
                } else if (clickType.equalsIgnoreCase("playStore")) {
                    // Opens move_url in whatever app handles it. If no app can open it, the error
                    // is only logged.
                    if (!moveUrl.equalsIgnoreCase("")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(moveUrl));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                } else if (clickType.equalsIgnoreCase("phoneCall")) {
                    if (!moveUrl.equalsIgnoreCase("")) {
                        // move_url holds a bare number, which gets the tel: scheme before the
                        // dialer opens.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + moveUrl));
                        startActivity(intent);
                    }
                    return true;
                } else if (clickType.equalsIgnoreCase("outerWeb")) {
                    // Opens the whole link URL, not move_url, in an external app.
                    if (!url.equalsIgnoreCase("")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } else {
                        return false;
                    }
                } else if (clickType.equalsIgnoreCase("outerAppWeb")) {
                    // With a move_url the link opens externally. Without one, false lets the
                    // WebView load the link itself.
                    if (!moveUrl.equalsIgnoreCase("")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(moveUrl));
                        startActivity(intent);
                    } else {
                        return false;
                    }
                    return true;
                } else if (clickType.equalsIgnoreCase("programHome")) {
                    // Updates the reply drawer for the new program's menu id, then returns false
                    // so the WebView navigates normally.
                    if (getActivity() != null && !menId.equalsIgnoreCase("")) {
                        setShowHideReplyDrawer(menId, url, menuBoardComment, "NEW_PAGE");
                    }
                    return false;
                } else if (clickType.equalsIgnoreCase("PDF")) {
                    // An installed app that handles application/pdf is preferred, targeted by
                    // package name. When none is found (empty package name), the in-app
                    // PdfViewerActivity gets the URL under "pdfUrl" in the
                    // "PDF_VIEWER_INFORMATION" bundle.
                    String pdfPackageName = utility.getPackageNameWithMimeType(moveUrl, "application/pdf");

                    if (!pdfPackageName.equalsIgnoreCase("")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setPackage(pdfPackageName);
                        intent.setData(Uri.parse(moveUrl));
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName(utility.getAppPackageName(), utility.getAppPackageName() + ".PdfViewerActivity"));
                        Bundle info = new Bundle();
                        info.putString("pdfUrl", moveUrl);
                        intent.putExtra("PDF_VIEWER_INFORMATION", info);
                        startActivity(intent);
                    }
                    return true;
                } else if (clickType.equalsIgnoreCase("zonePlayer")) {
                    // Needs a logged-in user (non-empty user id), otherwise the login screen
                    // opens. The server check has three outcomes: device and payment both "Y"
                    // opens the zone player; device "Y" with payment not "Y" shows
                    // REGISTER_DEVICE_INFO; device not "Y" shows PAYMENT_INFO. A non-OK result
                    // shows nothing.
                    if (!globalApplication.getDataInfo().getUserId().equalsIgnoreCase("")) {
                        if (requestJson == null) {
                            requestJson = new RequestJson(getActivity().getApplicationContext());
                        }

                        HashMap<String, String> parameter = library.getUserPaymentDeviceAuthParameter(medKey);
                        requestJson.requestWithParameterAndFetchData("http://api.media-host.example/api/app_proc/get_payment_device_check_new",
                                "UserPaymentDeviceAuth", "", parameter, true);

                        // OnPaymentDeviceAuthResultListener 리스너 설정
                        requestJson.setOnPaymentDeviceAuthResultListener(new RequestJson.OnPaymentDeviceAuthResultListener() {

                            @Override
                            public void paymentDeviceAuthResultListener(String result, String deviceAuth, String message, String paymentAuth) {

                                if (result.equalsIgnoreCase("OK")) {
                                    if (deviceAuth.equalsIgnoreCase("Y")) {
                                        if (paymentAuth.equalsIgnoreCase("Y")) {
                                            library.openZoneplayerInFragment(uri, getActivity());
                                        } else {
                                            alertDialogFragment = AlertDialogFragment.getInstance("REGISTER_DEVICE_INFO", getActivity(), message);
                                            alertDialogFragment.setCancelable(false);
                                            // Request code 104 ties the dialog to this fragment.
                                            // doPositiveClick and doNegativeClick handle the same
                                            // tag strings.
                                            alertDialogFragment.setTargetFragment(UrlFragment.this, 104);
                                            alertDialogFragment.show(getActivity().getSupportFragmentManager(), "REGISTER_DEVICE_INFO");
                                        }
                                    } else {
                                        alertDialogFragment = AlertDialogFragment.getInstance("PAYMENT_INFO", getActivity(), message);
                                        alertDialogFragment.setCancelable(false);
                                        alertDialogFragment.setTargetFragment(UrlFragment.this, 104);
                                        alertDialogFragment.show(getActivity().getSupportFragmentManager(), "PAYMENT_INFO");
                                    }
                                }
                            }
                        });
                    } else {
                        library.openLoginActivity("", null, getActivity());
                    }
                    return true;
                } else if (clickType.equalsIgnoreCase("login")) {
                    library.openLoginActivity("", null, getActivity());
                    return true;
                } else if (clickType.equalsIgnoreCase("loginPaymentRequiredWebPage")) {
                    // Same login gate as zonePlayer, but checks payment for the "flg" zone. On
                    // "Y", the same URL is loaded again with the login auth parameters appended.
                    if (!globalApplication.getDataInfo().getUserId().equalsIgnoreCase("")) {
                        if (requestJson == null) {
                            requestJson = new RequestJson(getActivity().getApplicationContext());
                        }

                        HashMap<String, String> parameter = library.getPaymentAuthParameter(paymentZoneId);
                        requestJson.requestWithParameterAndFetchData("http://api.media-host.example/api/app_proc/get_payment_check_new",
                                "PaymentAuth", "", parameter, true);

                        // OnPaymentAuthResultListener 리스너 설정
                        requestJson.setOnPaymentAuthResultListener(new RequestJson.OnPaymentAuthResultListener() {

                            @Override
                            public void paymentAuthResultListener(String result, String paymentAuth, String message) {

                                if (result.equalsIgnoreCase("OK")) {
                                    if (paymentAuth.equalsIgnoreCase("Y")) {
                                        webView.loadUrl(url + utility.getLoginAuthParameter(url, globalApplication.getDataInfo()));
                                    } else {
                                        alertDialogFragment = AlertDialogFragment.getInstance("PAYMENT_INFO", getActivity(), message);
                                        alertDialogFragment.setCancelable(false);
                                        alertDialogFragment.setTargetFragment(UrlFragment.this, 104);
                                        alertDialogFragment.show(getActivity().getSupportFragmentManager(), "PAYMENT_INFO");
                                    }
                                }
                            }
                        });
                    } else {
                        library.openLoginActivity("", null, getActivity());
                    }
                    return true;
                } else if (clickType.contains("OptionWebPage") || clickType.contains("RequiredWebPage")) {
                    return utility.getWebPageParameterAndWebviewLoad(clickType, webView, url, null, getActivity(), "WebViewClient", library);
                } else if (clickType.equalsIgnoreCase("registerDevice")) {
                    // Only shows the confirmation. The request itself is sent from
                    // doPositiveClick. The listener set here shows DONE_REGISTER_DEVICE on "OK",
                    // and that dialog's positive click logs the user out.
                    alertDialogFragment = AlertDialogFragment.getInstance("REGISTER_DEVICE", getActivity(), "");
                    alertDialogFragment.setCancelable(false);
                    alertDialogFragment.setTargetFragment(UrlFragment.this, 104);
                    alertDialogFragment.show(getActivity().getSupportFragmentManager(), "REGISTER_DEVICE");

                    if (requestJson == null) {
                        requestJson = new RequestJson(context);
                    }

                    requestJson.setOnRegisterDeviceResultListener(new RequestJson.OnRegisterDeviceResultListener() {
                        @Override
                        public void registerDeviceResultListener(String result) {

                            if (result.equalsIgnoreCase("OK")) {
                                AlertDialogFragment alertDialogFragment = AlertDialogFragment.getInstance("DONE_REGISTER_DEVICE", getActivity(), "");
                                alertDialogFragment.setCancelable(false);
                                alertDialogFragment.setTargetFragment(UrlFragment.this, 104);
                                alertDialogFragment.show(getActivity().getSupportFragmentManager(), "DONE_REGISTER_DEVICE");
                            }
                        }
                    });

                    return true;
                } else {
                    // On API 23 and above, a webUpload page loads only once every permission in
                    // Constant.permissionArrayList is granted. Otherwise the missing ones are
                    // requested, the link is consumed, and the user has to tap again after
                    // granting.
                    if ((Build.VERSION.SDK_INT >= 23) && clickType.equalsIgnoreCase("webUpload")) {
                        ArrayList<String> deniedPermissions = validatePermission(Constant.permissionArrayList);

                        if (deniedPermissions.size() == 0) {
                            if (getActivity() != null && !menId.equalsIgnoreCase("")) {
                                setShowHideReplyDrawer(menId, url, menuBoardComment, "NEW_PAGE");
                            }
                            return false;
                        } else {
                            // Copies the denied names into the String array that
                            // requestPermissions takes.
                            String[] denyPermissionNameArray = new String[deniedPermissions.size()];
                            for (int i = 0; i < deniedPermissions.size(); i++) {
                                denyPermissionNameArray[i] = deniedPermissions.get(i);
                            }

                            requestPermissionArray(denyPermissionNameArray);
                            return true;
                        }
                    } else {
                        // Any other click type, including an empty one, reloads through Utility
                        // with no click type after updating the reply drawer for the link's menu
                        // id.
                        if (getActivity() != null && !menId.equalsIgnoreCase("")) {
                            setShowHideReplyDrawer(menId, url, menuBoardComment, "NEW_PAGE");
                        }
                        utility.getWebPageParameterAndWebviewLoad("", webView, url, null, getActivity(), "WebViewClient", library);
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * With an empty menId, MainActivity.webPageMenId is only cleared. Otherwise the reply state is
     * recomputed from the menu table. A repeat of the stored id is skipped only in modes other
     * than INIT and NEW_PAGE, and every call in this file passes one of those two.
     */
    public void setShowHideReplyDrawer(String menId, String menuUrl, String menuBoardComment, String settingMode) {
        if (!menId.equalsIgnoreCase("")) {
            if (menId.equalsIgnoreCase(this.menId) && !settingMode.equalsIgnoreCase("INIT") && !settingMode.equalsIgnoreCase("NEW_PAGE")) {
                return;
            }

            DBOpenHelper db = DBOpenHelper.getInstance(context);

            this.menId = menId;

            // For aod, saod and vod menus the reply flag comes from the menu_board_comment column
            // of the database. For other menus it comes from the flag passed in, so "1" enables
            // replies and anything else disables them.
            menuType = db.queryData("menu_table", menId, "menu_type");

            if (menuType.equalsIgnoreCase("aod") || menuType.equalsIgnoreCase("saod") || menuType.equalsIgnoreCase("vod")) {
                menuReplyFlag = db.queryData("menu_table", this.menId, "menu_board_comment");
            } else if (menuBoardComment.equalsIgnoreCase("1")) {
                menuReplyFlag = "1";
            } else {
                menuReplyFlag = "0";
            }

            // Enabled replies show the top reply icon, unlock the right drawer and start with the
            // write area hidden. Disabled replies hide the icon and lock the right drawer closed.
            if ((globalApplication.getConfigMap().get("app_comment").equalsIgnoreCase("1")) && (menuReplyFlag.equalsIgnoreCase("1"))) {
                ((MainActivity) getActivity()).setTopReplyImageShowHide("SHOW");
                ((MainActivity) getActivity()).rootDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);
                ((MainActivity) getActivity()).replyWriteRelativeLayout.setVisibility(View.GONE);
            } else {
                ((MainActivity) getActivity()).setTopReplyImageShowHide("HIDE");
                ((MainActivity) getActivity()).rootDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
            }

            // The resulting menu id and reply flag are copied into MainActivity and its static
            // webPageMenId so other screens read the same values.
            this.menuUrl = menuUrl;
            ((MainActivity) getActivity()).menId = this.menId;
            ((MainActivity) getActivity()).menuReplyFlag = menuReplyFlag;
            MainActivity.webPageMenId = this.menId;
        } else {
            MainActivity.webPageMenId = "";
        }
    }

    public void addDeleteSubscribe(String menId, String subscribeId) {
        // Kept in a field because the delete callback removes this id from the local table rather
        // than the id the server echoes back.
        selectedSubscribeId = subscribeId;

        if (requestJson == null) {
            requestJson = new RequestJson(getActivity().getApplicationContext());
        }

        // An empty subscribeId sends a WRITE request tagged WRITE_UPDATE. Anything else sends a
        // DELETE for that id tagged DELETE_UPDATE. The tag returns as configPage and chooses the
        // callback branch.
        if (subscribeId.equalsIgnoreCase("")) {
            HashMap<String, String> parameter = library.getMySubscribeParameter(menId, "", "", "WRITE", "");
            requestJson.requestWithParameterAndFetchData("http://cms.media-host.example/api/app_proc/subscribe_proc2", "MyPageSubscribe", "WRITE_UPDATE", parameter, true);
        } else {
            HashMap<String, String> parameter = library.getMySubscribeParameter(menId, "", "", "DELETE", subscribeId);
            requestJson.requestWithParameterAndFetchData("http://cms.media-host.example/api/app_proc/subscribe_proc2", "MyPageSubscribe", "DELETE_UPDATE", parameter, true);
        }

        // OnRequestMyPageSubscribeResultListener 리스너 설정
        requestJson.setOnRequestMyPageSubscribeResultListener(new RequestJson.OnRequestMyPageSubscribeResultListener() {
            @Override
            public void requestMyPageSubscribeListResult(String apiName, String result, String subscribeId, String subscribeType, String configPage) {

                // On "OK", the page is told the new state through responseSubscribe, and the local
                // subscribe table gets an insert or a delete.
                if (configPage.equalsIgnoreCase("WRITE_UPDATE")) {
                    if (result.equalsIgnoreCase("OK")) {
                        sendSubscribeInfoToWeb(subscribeId, subscribeType);
                        library.insertToSubscribeTable(subscribeId, subscribeType);
                    }
                } else {
                    if (result.equalsIgnoreCase("OK")) {
                        sendSubscribeInfoToWeb(subscribeId, subscribeType);
                        library.deleteFromSubscribeTable(selectedSubscribeId);
                    }
                }

                // SubscribeDataUpdate runs for every response, whether or not the result was "OK".
                SubscribeDataUpdate subscribeDataUpdate = new SubscribeDataUpdate(context);
                subscribeDataUpdate.dataUpdate(subscribeId, subscribeType);

                // Both branches show the same toast, keyed by configPage and result.
                if (configPage.equalsIgnoreCase("WRITE_UPDATE")) {
                    if (result.equalsIgnoreCase("OK")) {
                        library.showToastMessage("MyPageSubscribe", configPage, result);
                    } else {
                        library.showToastMessage("MyPageSubscribe", configPage, result);
                    }
                } else {
                    if (result.equalsIgnoreCase("OK")) {
                        library.showToastMessage("MyPageSubscribe", configPage, result);
                    } else {
                        library.showToastMessage("MyPageSubscribe", configPage, result);
                    }
                }
            }
        });
    }

    /**
     * Creates an empty temp file in the public Pictures directory for a camera shot. Its name is
     * "image_", a yyyyMMdd_HHmmss stamp, "_", a random part from createTempFile, then ".jpg".
     */
    private File createImageFile() throws IOException {
        @SuppressLint("SimpleDateFormat") String timeStamp =
                new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "image_" + timeStamp + "_";
        File storageDir =
                Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES);
        return File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
    }

    /**
     * Returns the permissions not yet granted. It also refills MainActivity's denied-name list
     * from Constant.permissionNameArrayList at the same index. Both arrays must therefore list
     * permissions in the same order, and the name array must be at least as long.
     */
    public ArrayList validatePermission(String[] permissions) {
        int result;
        ArrayList<String> permissionLists = new ArrayList<>();
        ((MainActivity) getActivity()).permissionDenyNameArrayList.clear();

        if (permissions.length > 0) {
            for (int i = 0; i < permissions.length; i++) {
                result = ContextCompat.checkSelfPermission(context, permissions[i]);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    permissionLists.add(permissions[i]);
                    ((MainActivity) getActivity()).permissionDenyNameArrayList.add(Constant.permissionNameArrayList[i]);
                }
            }
        }

        return permissionLists;
    }

    private void requestPermissionArray(final String[] permissionArray) {
        // Asks through MainActivity's activity with request code 2222, so the activity receives
        // the grant result.
        ActivityCompat.requestPermissions(((MainActivity) getActivity()).activity, permissionArray, REQUEST_PERMISSION_CODE);
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(((MainActivity) getActivity()).activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION_CODE);
    }

    /**
     * Calls the page's responseSubscribe function with both values inside single quotes. The null
     * check covers calls that arrive after onDetach has destroyed the WebView.
     */
    public void sendSubscribeInfoToWeb(String menId, String state) {
        if (webView != null) {
            webView.loadUrl("javascript:responseSubscribe('" + menId + "','" + state + "')");
        }
    }

    /**
     * PAYMENT_INFO and REGISTER_DEVICE_INFO both close the dialog and have MainActivity draw a URL
     * fragment built from the login auth parameters. REGISTER_DEVICE sends the device request with
     * the stored ip and connectType. DONE_REGISTER_DEVICE logs the user out.
     */
    public void doPositiveClick(String selectedDialog) {
        if (selectedDialog.equalsIgnoreCase("PAYMENT_INFO")) {
            alertDialogFragment.dismiss();
            ((MainActivity) getActivity()).drawMenuFragmentBroker("url", "", "" + utility.getLoginAuthParameter("", globalApplication.getDataInfo()), "");
        } else if (selectedDialog.equalsIgnoreCase("REGISTER_DEVICE_INFO")) {
            alertDialogFragment.dismiss();
            ((MainActivity) getActivity()).drawMenuFragmentBroker("url", "", "" + utility.getLoginAuthParameter("", globalApplication.getDataInfo()), "");
        } else if (selectedDialog.equalsIgnoreCase("REGISTER_DEVICE")) {
            alertDialogFragment.dismiss();

            if (requestJson == null) {
                requestJson = new RequestJson(context);
            }

            HashMap<String, String> parameter = library.getRegisterDeviceParameter(ip, connectType);
            requestJson.requestWithParameterAndFetchData("http://api.media-host.example/api/app_proc/device_delete_act", "RegisterDevice", "", parameter, true);
        } else if (selectedDialog.equalsIgnoreCase("DONE_REGISTER_DEVICE")) {
            // The logout runs in order: set the logout payment state, clear login info in the info
            // table, return to the initial page, then show the logout toast.
            library.setLoginOutPaymentState("Logout");

            //login info delete
            DBOpenHelper db = DBOpenHelper.getInstance(context);
            db.updateColumnToInfoTable("", "", null, "LOGOUT");

            library.gotoInitializePage((MainActivity) getActivity());

            library.showToastMessage("Logout", "LOGOUT_OK", "");
        }
    }

    /**
     * Every negative choice only closes the dialog. DONE_REGISTER_DEVICE is not handled here.
     */
    public void doNegativeClick(String selectedDialog) {
        if (selectedDialog.equalsIgnoreCase("PAYMENT_INFO")) {
            alertDialogFragment.dismiss();
        } else if (selectedDialog.equalsIgnoreCase("REGISTER_DEVICE_INFO")) {
            alertDialogFragment.dismiss();
        } else if (selectedDialog.equalsIgnoreCase("REGISTER_DEVICE")) {
            alertDialogFragment.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Only a successful result for the file request gets here. Any other result, including a
        // cancel, falls through to the else branch that answers with null.
        if (requestCode == INPUT_FILE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Uri[] results = null;
                // Check that the response is a good one
                if (resultCode == Activity.RESULT_OK) {
                    if (requestCode ==  INPUT_FILE_REQUEST_CODE) {
                        if (null == mFilePathCallback) {
                            return;
                        }

                        // A null intent means the camera returned, so the saved photo path is
                        // used. Otherwise the picked item's data string is used. If neither
                        // exists, results stays null.
                        if (intent == null) {
                            if (mCameraPhotoPath != null) {
                                results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                            }
                        } else {
                            String dataString = intent.getDataString();
                            if (dataString != null) {
                                results = new Uri[]{Uri.parse(dataString)};
                            }
                        }
                    }
                }
                // The callback is answered and then cleared. WebView will not open another chooser
                // until the pending one gets a value.
                mFilePathCallback.onReceiveValue(results);
                mFilePathCallback = null;
            } else {
                if (requestCode ==  INPUT_FILE_REQUEST_CODE) {
                    if (null == mUploadMessage) {
                        return;
                    }
                    // Older platforms take a single Uri from the result intent's data, or null
                    // when there is no intent.
                    Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
            }
        } else {
            // Cancelled or unrelated results answer any pending upload with null. Without this the
            // page's file input would stay stuck.
            if (mFilePathCallback != null) mFilePathCallback.onReceiveValue(null);
            if (mUploadMessage != null) mUploadMessage.onReceiveValue(null);
            mFilePathCallback = null;
            mUploadMessage = null;

            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Stored for later use, since getActivity() is cast and Library, Utility and the dialogs
        // are built from it.
        this.context = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // resumeTimers and pauseTimers act on every WebView in the process, not just this one.
        // Each resume also sends MainActivity back through Library's initialize-page routine.
        webView.resumeTimers();

        library.gotoInitializePage((MainActivity) getActivity());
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

        // After destroy the field is null. sendSubscribeInfoToWeb checks for this, but onResume,
        // onPause and sendWeb do not.
        webView.destroy();
        webView = null;
    }

    /**
     * Calls the page's responseFavorite function with the channel id and title inside single
     * quotes.
     */
    public void sendWeb(String channelId, String channelTitle) {
        webView.loadUrl("javascript:responseFavorite('" + channelId + "','" + channelTitle + "')");
    }

    /**
     * Black container for full-screen video. It consumes every touch so views underneath never
     * receive them.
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
}

/*
 * Shows one menu's web page in a WebView and turns link clicks in that page into app actions
 * through MainActivity. shouldOverrideUrlLoading reads the click_type query parameter of each
 * clicked URL and picks an action: opening a player, opening the reply drawer, subscribing,
 * running a payment or device check through RequestJson, launching an outside intent, or loading
 * the page. setShowHideReplyDrawer tracks the current menu and its reply flag and copies them to
 * MainActivity on each new page. The WebChromeClient handles file uploads, fullscreen video and
 * JavaScript dialogs. Dialog button presses come back through doPositiveClick and doNegativeClick,
 * keyed by tag.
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
 * The activity is cast to MainActivity throughout, so this fragment can only be hosted by
 * MainActivity.
 */
public class VodHomeFragment extends Fragment {

    /**
     * Bundle key for the page URL; newInstance writes it and onCreate reads it back.
     */
    private static final String ARG_PARAM1 = "menuUrl";
    /**
     * Bundle key for the menu id; newInstance takes the id as its first argument but stores it
     * under this second key.
     */
    private static final String ARG_PARAM2 = "menId";

    /**
     * Created in code in onCreateView rather than inflated, and set to null in onDetach, so code
     * that may run after detach checks it first.
     */
    public WebView webView;
    public FrameLayout webViewFrameLayout;
    public ProgressBar progressBar;

    /**
     * menId and menuUrl start from the fragment arguments and are replaced by
     * setShowHideReplyDrawer whenever a new menu page is recorded; menuType is the menu_table type
     * of the current menId.
     */
    private String menuUrl, menId, menuType;
    /**
     * "1" lets the reply drawer open for the current menu; it stays "0" until
     * setShowHideReplyDrawer computes it from menu_table or from the page URL.
     */
    private String menuReplyFlag = "0";

    /**
     * Set in onAttach and cleared in onDetach; used for dialogs, the database helper, Library,
     * Utility and permission checks.
     */
    Context context = null;

    /**
     * Used for permission prompts, which are raised on the MainActivity instance rather than on
     * this fragment.
     */
    private final int REQUEST_PERMISSION_CODE = 2222;


    // 파일 업로드
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback from the newer file chooser path; onShowFileChooser stores it and
     * onActivityResult answers it once and then clears it.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * A "file:" URI string for the temporary photo file, used as the upload result when the camera
     * returns no data.
     */
    private String mCameraPhotoPath;
    /**
     * Shared by every chooser this fragment starts; onActivityResult uses it to tell its own
     * results apart.
     */
    private final static int INPUT_FILE_REQUEST_CODE = 209;
    private final static String mimeType = "*/*"; // this can be restricts the file types ex) "image/*" etc,


    //구독 해지 시 사용할 구독 ID
    private String selectedSubscribeId = "0";

    /**
     * Filled from the ip and connect_type parameters of each intercepted URL. They are kept as
     * fields because the device registration request is only sent later, from doPositiveClick,
     * after the user confirms.
     */
    String ip = "";
    String connectType = "";

    /**
     * The dialog most recently shown; doPositiveClick and doNegativeClick dismiss it, so it must
     * be the dialog whose tag arrives there.
     */
    AlertDialogFragment alertDialogFragment = null;
    /**
     * Created on first use and shared by all click types; each one registers its own result
     * listener on this single instance.
     */
    RequestJson requestJson = null;
    Library library = null;
    Utility utility = null;
    /**
     * Assigned in onCreateView; supplies the config map, the logged-in user info and the current
     * AOD program.
     */
    GlobalApplication globalApplication;

    // Required empty public constructor
    public VodHomeFragment() {
    }


    /**
     * @return A new instance of fragment VodHomeFragment.
     */
    public static VodHomeFragment newInstance(String menId, String menuUrl) {
        // Passing the values through the arguments Bundle lets the framework rebuild the fragment
        // with the same menu after it is recreated.
        VodHomeFragment fragment = new VodHomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, menuUrl);
        args.putString(ARG_PARAM2, menId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the menu URL and id back from the arguments; without arguments both stay null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            menuUrl = getArguments().getString(ARG_PARAM1);
            menId = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Builds the WebView, tells the activity to reload its AOD and VOD lists, sets the reply
     * drawer state for the first menu, and then loads that menu's page.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_vod_home, container, false);

        // The application object is expected to be GlobalApplication; the cast fails otherwise.
        globalApplication = (GlobalApplication) getActivity().getApplicationContext();

        //라이브러리 클래스를 명시적으로 호출
        library = new Library(context);
        utility = new Utility(context);

        // aod 리스트를 갖고 오라는 명령
        ((MainActivity) getActivity()).isRequestAodContentListFromJson = true;

        //vod 리스트를 읽으라는 명령
        ((MainActivity) getActivity()).isRequestVodContentListFromJson = true;

        // "INIT" forces a fresh read of menu_table even though menId already equals this.menId.
        // With an empty menuBoardComment, a menu that is not aod, saod or vod gets reply flag "0".
        setShowHideReplyDrawer(menId, menuUrl, "", "INIT");

        webViewFrameLayout = (FrameLayout) view.findViewById(R.id.webViewFrameLayout);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        // Uses the hosting activity as the WebView context and places the view inside the frame
        // from the layout.
        this.webView = new WebView((MainActivity) this.getActivity()); //생성자를 호출하는 방법
        this.webViewFrameLayout.addView(webView);

        // The frame stays hidden until onPageFinished fades it back in.
        if (((MainActivity) getActivity()).isInnerBannerShow) {  //베너를 보여주는 동안에는 웹뷰를 숨겨 둔다.
            this.webViewFrameLayout.setVisibility(View.GONE);
        }

        // JavaScript must be on for the page scripts and for the RequestAppInfo bridge added
        // below.
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setWebViewClient(new webViewClientCustomer());
        this.webView.getSettings().setUseWideViewPort(true);

        // Page scripts can call the WebAppInterface methods through the global name
        // RequestAppInfo.
        this.webView.addJavascriptInterface(new WebAppInterface(context, webView), "RequestAppInfo");

        // The click_type of the starting URL decides which parameters the helper adds before it
        // loads the page, the same way clicked links are handled later.
        String clickType = Utility.getNullConvert(Uri.parse(menuUrl).getQueryParameter("click_type"));
        // The tag "LeftMenuFragment_Init" tells the helper this is the first load, while clicks
        // use "WebViewClient".
        utility.getWebPageParameterAndWebviewLoad(clickType, this.webView, menuUrl, null, getActivity(), "LeftMenuFragment_Init",
                library);

        // Handles the back key in a fixed order: left drawer, right drawer, full AOD player,
        // WebView history, and finally the activity's own back handling.
        this.webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Every event that is not a key-down is consumed, so one back press is acted on
                // only once.
                if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }

                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    //왼쪽 메뉴가 열려 있으면 닫는다.
                    if (((MainActivity) getActivity()).rootDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                        ((MainActivity) getActivity()).rootDrawerLayout.closeDrawer(GravityCompat.START);
                    }
                    //오른쪽 메뉴가 열려 있으면 닫는다.
                    else if (((MainActivity) getActivity()).rootDrawerLayout.isDrawerOpen(GravityCompat.END)) {
                        ((MainActivity) getActivity()).rootDrawerLayout.closeDrawer(GravityCompat.END);
                    }
                    else if (((MainActivity) getActivity()).aodPlayerRelativeLayout.isShown()) {
                        ((MainActivity) getActivity()).showHideAodPlayer("HIDE", "");
                        ((MainActivity) getActivity()).showHideMiniAodVodPlayer("AOD", "SHOW"); //미니 플레이어를 실행시켜라
                        // After the full AOD player is hidden and the mini player shown, the
                        // program's subscribe id is sent to the other fragments.
                        DataAodProgram dataAodProgram = globalApplication.getDataAodProgram();
                        ((MainActivity) getActivity()).sendSubscribeInfoToFragments(dataAodProgram.getProgramId(), dataAodProgram.getProgramSubscribeId());
                    } else {
                        if (webView.canGoBack()) { //webview 자체적으로 한단계 전으로 뒤로 간다.
                            // The history list is copied before goBack, so its current index still
                            // points at the page being left. For example, with history [A, B, C]
                            // at index 2, index 1 is B, the page being returned to.
                            WebBackForwardList backForwardList = webView.copyBackForwardList();
                            webView.goBack();
                            if (backForwardList != null) {
                                String url = backForwardList.getItemAtIndex(backForwardList.getCurrentIndex() - 1).getUrl();
                                // Going back to a page without menu_board_comment=1 hides the
                                // reply icon and locks the right drawer closed.
                                if (!url.contains("menu_board_comment=1")) {
                                    ((MainActivity) getActivity()).setTopReplyImageShowHide("HIDE");
                                    ((MainActivity) getActivity()).rootDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
                                }

                            }


                        } else { // 더 이상 뒤로 갈 webview 페이지가 없을 때 발생하는 조건이다.
                            ((MainActivity) getActivity()).onBackPressed();
                        }
                    }
                    // Back is always consumed here, including when the activity's onBackPressed
                    // handles it.
                    return true;

                }
                // Other keys go on to the WebView's default handling.
                return false;
            }
        });

        // 이것은 웹뷰 안의 웹 페이지 컨트롤 하기 위해서 사용한다.
        webView.setWebChromeClient(new WebChromeClient() {

            //밑의 변수들은 풀 스크린으로 바꾸기 위해서 필요한 변수이다
            private View mCustomView;
            // mCustomView is non-null only while a fullscreen video view is shown; the callback
            // and container are kept so onHideCustomView can undo the change.
            private WebChromeClient.CustomViewCallback mCustomViewCollback;
            private FullscreenHolder mFullscreenContainer;
            // Holds the orientation from before fullscreen, restored when fullscreen ends.
            private int mOriginalOrientation;

            // The activity is taken from MainActivity when the client is created; its window
            // receives the fullscreen container.
            private Activity mActivity = ((MainActivity) getActivity()).activity;


            // 구버전 WebView가 호출하는 파일 선택 메소드들
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                // All three openFileChooser overloads store the single-URI callback and open the
                // same content picker; acceptType and capture are ignored, and mimeType allows any
                // file.
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType(mimeType);
                startActivityForResult(Intent.createChooser(i, "File Chooser"), INPUT_FILE_REQUEST_CODE);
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

            // Android 5.0 (API 21) 이상에서 사용되는 파일 선택
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                // An earlier request still waiting gets a null answer first, so it is closed
                // before the new callback replaces it.
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = filePathCallback;

                // The camera is offered only when some app resolves the capture intent.
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Ensure that there's a camera activity to handle the intent
                if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    // Create the File where the photo should go
                    File photoFile = null;
                    try {
                        // If creating the file throws, photoFile stays null and the camera option
                        // is dropped below.
                        photoFile = createImageFile();
                        takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
                    } catch (IOException ex) {
                        // Error occurred while creating the File
                    }

                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        // The "file:" prefix lets onActivityResult turn the path straight into a
                        // Uri when the camera returns no data.
                        mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                        // The camera app writes the photo into this file instead of returning it
                        // in the result.
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    } else {
                        takePictureIntent = null;
                    }
                }

                // The content picker is the main choice; the camera intent, if any, is added as an
                // extra entry in the same chooser.
                Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                contentSelectionIntent.setType(mimeType);

                Intent[] intentArray;
                if (takePictureIntent != null) {
                    intentArray = new Intent[]{takePictureIntent};
                } else {
                    // With no usable camera, the chooser offers only the content picker.
                    intentArray = new Intent[0];
                }

                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

                startActivityForResult(chooserIntent, INPUT_FILE_REQUEST_CODE);

                // Returning true tells the WebView that the app will answer filePathCallback
                // later, in onActivityResult.
                return true;
            }

            // Moves the video view into a black FullscreenHolder on top of the window's decor view
            // and switches to fullscreen.
            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                // if a view already exists then immediately terminate the new one
                if (mCustomView != null) {
                    // Only one custom view at a time; a second request is ended at once.
                    callback.onCustomViewHidden();
                    return;
                }
                // Saved before any change so that onHideCustomView can restore it.
                mOriginalOrientation = mActivity.getRequestedOrientation();
                FrameLayout decor = (FrameLayout) mActivity.getWindow().getDecorView();
                mFullscreenContainer = new FullscreenHolder(mActivity);
                mFullscreenContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT);
                decor.addView(mFullscreenContainer, ViewGroup.LayoutParams.MATCH_PARENT);
                mCustomView = view;
                mCustomViewCollback = callback;
                mActivity.setRequestedOrientation(mOriginalOrientation);
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

                // Hides the status bar while the video is fullscreen; onHideCustomView clears the
                // flag.
                mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            // Reverses onShowCustomView: it removes the container, tells the WebView the view is
            // gone, clears fullscreen and restores the saved orientation.
            @Override
            public void onHideCustomView() {
                // Nothing to undo when no custom view is showing.
                if (mCustomView == null) {
                    return;
                }

                FrameLayout decor = (FrameLayout) mActivity.getWindow().getDecorView();
                decor.removeView(mFullscreenContainer);
                mFullscreenContainer = null;
                mCustomView = null;
                // Lets the WebView take the video back into the page.
                mCustomViewCollback.onCustomViewHidden();
                mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mActivity.setRequestedOrientation(mOriginalOrientation);
            }


            // Shows page alerts as a native dialog; it cannot be cancelled, so the only way out is
            // OK, which confirms the JsResult.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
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
                // True tells the WebView the alert is handled here and its own dialog is not
                // needed.
                return true;
            }

            // OK confirms and Cancel cancels; because the dialog cannot be cancelled otherwise,
            // the JsResult always gets one of the two.
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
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

            // When the WebView has no default poster, the launcher icon is drawn before the video
            // plays.
            @Override
            public Bitmap getDefaultVideoPoster() {
                if (super.getDefaultVideoPoster() == null) {
                    return BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                }
                return super.getDefaultVideoPoster();
            }

        });

        return view;
    }

    //이것은 웹뷰를 풀스크린으로 만들을 때만 사용한다.
    private static class FullscreenHolder extends FrameLayout {

        /**
         * Black background so nothing from the page shows around a fullscreen video.
         */
        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ContextCompat.getColor(ctx, android.R.color.black));
        }

        /**
         * Consumes every touch so that views under the fullscreen container get none.
         */
        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }


    //웹뷰 클라이언트를 커스터마이징 하기 위해서 여기에 가져와서 만들어놓았다.
    public class webViewClientCustomer extends WebViewClient {

        /**
         * Each page load shows the progress bar and again tells MainActivity to fetch its AOD and
         * VOD lists.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);

            //aod 리스트를 갖고 오라는 명령
            ((MainActivity) getActivity()).isRequestAodContentListFromJson = true;

            //vod 리스트를 갖고 오라는 명령
            ((MainActivity) getActivity()).isRequestVodContentListFromJson = true;

            super.onPageStarted(view, url, favicon);
        }

        /**
         * Hides the progress bar. If a banner was pending, it clears the flag, hands the banner
         * URL to the activity and fades the WebView in; because the flag is cleared first, this
         * runs only for the first page that finishes.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);

            if (((MainActivity) getActivity()).isInnerBannerShow) {  //베너를 보여준 후에 웹뷰를 다시 보이게 한다.
                ((MainActivity) getActivity()).isInnerBannerShow = false; //현재 보여지고 있는 상태이므로 false를 만들어 준다.
                (((MainActivity) getActivity())).showInnerAppBannerUrlBroker(((MainActivity) getActivity()).innerBannerImgUrl, "Fragment");
                //alpha 0 -> 1
                Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.show_with_long_alpha);
                webViewFrameLayout.startAnimation(anim);
                webViewFrameLayout.setVisibility(View.VISIBLE);
            }
            super.onPageFinished(view, url);
        }


        /**
         * Routes each navigation by its click_type. Returning true stops the WebView from loading
         * the URL itself, while false lets it load it. The final return true covers most branches;
         * programHome, a granted webUpload, and outerWeb or outerAppWeb with an empty URL return
         * false.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // tel: links skip the parameter parsing and go to the dialer in the else branch.
            if (!url.toLowerCase().startsWith("tel:")) {
                //주어진 url을 받아서 질의 문자열을 돌려 받는다. 안드로이드 앱에서 구분 클릭 타입을 획득한다.
                Uri uri = Uri.parse(url);
                // (클릭타입) 클릭버튼이 눌려진 구분 타입
                String clickType = Utility.getNullConvert(uri.getQueryParameter("click_type"));

                // Every query value goes through Utility.getNullConvert, and the branches below
                // compare them with "".
                String menId = Utility.getNullConvert(uri.getQueryParameter("men_id"));
                String conId = Utility.getNullConvert(uri.getQueryParameter("con_id"));
                String menuBoardComment = Utility.getNullConvert(uri.getQueryParameter("menu_board_comment"));
                String playerMode = Utility.getNullConvert(uri.getQueryParameter("player_mode"));
                String subscribeId = Utility.getNullConvert(uri.getQueryParameter("sub_id"));// 구독에 관련된 변수이다
                String moveUrl = Utility.getNullConvert(uri.getQueryParameter("move_url")); // 화면을 새롭게 부르거나 App Store 나 Google Play 마켓을 부를 때 사용한다.
                // vod_url
                String vodUrl = Utility.getNullConvert(uri.getQueryParameter("vod_url"));

                //sbanner_image
                String sbannerImage = Utility.getNullConvert(uri.getQueryParameter("sbanner_image"));

                //sbanner_position
                String sbannerPosition = Utility.getNullConvert(uri.getQueryParameter("sbanner_position"));

                //sbanner_position_width
                String sbannerPositionWidth = Utility.getNullConvert(uri.getQueryParameter("sbanner_position_width"));

                //sbanner_position_top
                String sbannerPositionTop = Utility.getNullConvert(uri.getQueryParameter("sbanner_position_top"));

                //sbanner_url
                String sbannerUrl = Utility.getNullConvert(uri.getQueryParameter("sbanner_url"));

                //sbanner_inout
                String sbannerInout = Utility.getNullConvert(uri.getQueryParameter("sbanner_inout"));

                //"con_title"
                String contentTitle = Utility.getNullConvert(uri.getQueryParameter("con_title"));

                //med_key
                String medKey = Utility.getNullConvert(uri.getQueryParameter("med_key"));

                //기기 등록에 사용되는 파라메터이다.
                ip = Utility.getNullConvert(uri.getQueryParameter("ip"));
                // Stored in fields instead of locals because doPositiveClick reads them when the
                // user confirms device registration.
                connectType = Utility.getNullConvert(uri.getQueryParameter("connect_type"));
                // The flg value is passed to the payment check for loginPaymentRequiredWebPage.
                String flag = Utility.getNullConvert(uri.getQueryParameter("flg")); //플래그정보를 보내준다.

                // Order matters because some tests use contains and are case-sensitive. For
                // example, "loginPaymentRequiredWebPage" also contains "RequiredWebPage", so it
                // must match its own exact test before the generic web-page branch further down.
                if (clickType.equalsIgnoreCase("aodPlayer")) {

                    ((MainActivity) getActivity()).showAodPlayer("aod", "LIST", playerMode, menId, conId, true);  // MainActivity 안의 AodPlayer를 실행시키라고 메시지를 던진다.
                } else if (clickType.equalsIgnoreCase("aodScheduleLivePlayer")) {

                    ((MainActivity) getActivity()).showAodPlayer("scheduleLive", "LIST", "", menId, "", true);
                } else if (clickType.equalsIgnoreCase("aodLivePlayer")) {

                    ((MainActivity) getActivity()).showAodPlayer("aodLive", "LIST", "", menId, "", true);

                } else if (clickType.equalsIgnoreCase("vodPlayer")) {

                    ((MainActivity) getActivity()).startVodPlayerActivityWithAnimation("vod", "OUTER_LIST", playerMode, menId, conId);

                } else if (clickType.contains("vodLivePlayer")) {
                    ((MainActivity) getActivity()).startVodPlayerActivityWithAnimation("live", "OUTER_LIST", "", menId, "");

                } else if (clickType.contains("vodHorizontalPlayer")) {
                    ((MainActivity) getActivity()).startVodHorizontalVerticalPlayerActivityWithAnimation("vodHorizontal", "OUTER_LIST", "", menId, conId);

                } else if (clickType.contains("vodVerticalPlayer")) {
                    ((MainActivity) getActivity()).startVodHorizontalVerticalPlayerActivityWithAnimation("vodVertical", "OUTER_LIST", "", menId, conId);

                } else if (clickType.contains("vodHyperLinkHorizontalPlayer")) {
                    ((MainActivity) getActivity()).startVodHyperLinkPlayerViewWithAnimation("vodHyperLinkHorizontal", vodUrl, sbannerImage, sbannerPosition, sbannerPositionWidth, sbannerPositionTop, sbannerUrl, sbannerInout, contentTitle, menId, conId);

                } else if (clickType.equalsIgnoreCase("reply")) {
                    // Replies open only when the app config app_comment is "1" and the current
                    // menu's flag, set by setShowHideReplyDrawer, is "1".
                    if (globalApplication.getConfigMap().get("app_comment").equalsIgnoreCase("1")
                            && menuReplyFlag.equalsIgnoreCase("1")
                    ) {
                        ((MainActivity) getActivity()).conId = conId;

                        // With a content id the write box is shown, and without one it is hidden;
                        // then the right reply drawer is opened.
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
                } else if (clickType.equalsIgnoreCase("subscribe")) {
                    // An empty sub_id subscribes and a non-empty one unsubscribes; see
                    // addDeleteSubscribe.
                    addDeleteSubscribe(menId, subscribeId);
                } else if (clickType.equalsIgnoreCase("share")) {
                    // Opens ShareListActivity by explicit component name inside the app package,
                    // with a scale-open transition.
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(utility.getAppPackageName(), utility.getAppPackageName() + ".ShareListActivity"));
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_share_list_open_scale, R.anim.activity_no_x_animation);
                } else if (clickType.equalsIgnoreCase("customerLiveVod")) {
                    // 아무것도 하지 않는다.
                } else if (clickType.equalsIgnoreCase("playStore")) {
                    //여기서 앱가게를 호출한다.
                    if (!moveUrl.equalsIgnoreCase("")) {
                        // Opens move_url with any app that views it; if no app can, the exception
                        // is printed and nothing else happens.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(moveUrl));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                } else if (clickType.equalsIgnoreCase("phoneCall")) {
                    // 전화를 하는 경우이다.
                    if (!moveUrl.equalsIgnoreCase("")) {
                        // ACTION_DIAL opens the dialer with the number filled in and does not
                        // place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + moveUrl));
                        startActivity(intent);
                    }
                } else if (clickType.equalsIgnoreCase("outerWeb")) {
                    // Opens the clicked URL itself in an outside app; an empty URL falls back to
                    // loading in the WebView.
                    if (!url.equalsIgnoreCase("")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        // 외부 웹을 호출한다.
                    } else {
                        return false;
                    }
                } else if (clickType.equalsIgnoreCase("outerAppWeb")) {

                    // Opens move_url rather than the clicked URL in an outside app; an empty
                    // move_url lets the WebView load the link.
                    if (!moveUrl.equalsIgnoreCase("")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(moveUrl));
                        startActivity(intent);
                        // 외부 웹을 호출한다.
                    } else {
                        return false;
                    }
                } else if (clickType.equalsIgnoreCase("programHome")) {
                    // Records the new menu for the reply drawer, then returns false so the WebView
                    // loads the URL itself.
                    if (getActivity() != null && !menId.equalsIgnoreCase("")) {

                        setShowHideReplyDrawer(menId, url, menuBoardComment, "NEW_PAGE");
                    }

                    return false;
                } else if (clickType.equalsIgnoreCase("PDF")) {
                    // pdf를 보여줄 때 사용한다.
                    String packageName = utility.getPackageNameWithMimeType(moveUrl, "application/pdf");
                    // An installed app that handles PDFs opens move_url directly; when none is
                    // found, the in-app PdfViewerActivity gets the URL in a Bundle under
                    // PDF_VIEWER_INFORMATION.
                    if (!packageName.equalsIgnoreCase("")) {

                        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                        pdfIntent.setPackage(packageName);
                        pdfIntent.setData(Uri.parse(moveUrl));
                        startActivity(pdfIntent);
                    } else {
                        Intent pdfViewerIntent = new Intent();
                        pdfViewerIntent.setComponent(new ComponentName(utility.getAppPackageName(),
                                utility.getAppPackageName() + ".PdfViewerActivity"));
                        Bundle bundle = new Bundle();
                        bundle.putString("pdfUrl", moveUrl);
                        pdfViewerIntent.putExtra("PDF_VIEWER_INFORMATION", bundle);
                        startActivity(pdfViewerIntent);
                    }

                } else if (clickType.equalsIgnoreCase("zonePlayer")) {
                    // Requires a logged-in user, meaning a non-empty userId; otherwise the login
                    // screen opens.
                    if (!globalApplication.getDataInfo().getUserId().equalsIgnoreCase("")) {
                        if (requestJson == null) {
                            requestJson = new RequestJson(getActivity().getApplicationContext());
                        }
                        //Payment 와 Device 인증 하기
                        HashMap<String, String> paymentDeviceParameter = library.getUserPaymentDeviceAuthParameter(medKey);
                        requestJson.requestWithParameterAndFetchData("http://api.media-host.example/api/app_proc/get_payment_device_check_new", "UserPaymentDeviceAuth", "", paymentDeviceParameter, true);
                        requestJson.setOnPaymentDeviceAuthResultListener(new RequestJson.OnPaymentDeviceAuthResultListener() {
                            @Override
                            public void paymentDeviceAuthResultListener(String result, String paymentFlag, String message, String deviceFlag) {
                                // OK with payment Y and device Y opens the paid player. Payment Y
                                // with device not Y asks to register the device. Payment not Y
                                // shows the payment dialog. A result other than OK does nothing.
                                if (result.equalsIgnoreCase("OK")) {
                                    if (paymentFlag.equalsIgnoreCase("Y")) {
                                        if (deviceFlag.equalsIgnoreCase("Y")) {
                                            // uri is the parsed clicked URL, captured from the
                                            // enclosing method.
                                            library.openZoneplayerInFragment(uri, getActivity());    // 유료 콘텐츠 감상하기
                                        } else {
                                            // AlertDialog 띄워서 기기 등록 : Register Device
                                            alertDialogFragment = AlertDialogFragment.getInstance("REGISTER_DEVICE_INFO", getActivity(), message);
                                            alertDialogFragment.setCancelable(false);
                                            // Targeting this fragment with code 102 is how the
                                            // dialog's buttons reach doPositiveClick and
                                            // doNegativeClick.
                                            alertDialogFragment.setTargetFragment(VodHomeFragment.this, 102);
                                            alertDialogFragment.show(getActivity().getSupportFragmentManager(), "REGISTER_DEVICE_INFO");
                                        }
                                    } else {
                                        // AlertDialog 띄워서 결제 상태 창으로 이동한다.
                                        alertDialogFragment = AlertDialogFragment.getInstance("PAYMENT_INFO", getActivity(), message);
                                        alertDialogFragment.setCancelable(false);
                                        alertDialogFragment.setTargetFragment(VodHomeFragment.this, 102);
                                        alertDialogFragment.show(getActivity().getSupportFragmentManager(), "PAYMENT_INFO");

                                    }
                                }
                            }
                        });
                    } else {
                        library.openLoginActivity("", null, getActivity());
                    }

                } else if (clickType.equalsIgnoreCase("login")){
                    library.openLoginActivity("", null, getActivity());
                } else if (clickType.equalsIgnoreCase("loginPaymentRequiredWebPage")) {
                    // Same login check as zonePlayer, but a paid user gets the clicked URL loaded
                    // in this WebView with the login auth parameters added.
                    if (!globalApplication.getDataInfo().getUserId().equalsIgnoreCase("")) {
                        if (requestJson == null) {
                            requestJson = new RequestJson(getActivity().getApplicationContext());
                        }
                        //Payment 인증
                        HashMap<String, String> paymentAuthParameter = library.getPaymentAuthParameter(flag);
                        requestJson.requestWithParameterAndFetchData("http://api.media-host.example/api/app_proc/get_payment_check_new", "PaymentAuth", "", paymentAuthParameter, true);
                        requestJson.setOnPaymentAuthResultListener(new RequestJson.OnPaymentAuthResultListener() {
                            @Override
                            public void paymentAuthResultListener(String result, String paymentFlag, String message) {
                                if (result.equalsIgnoreCase("OK")) {
                                    if (paymentFlag.equalsIgnoreCase("Y")) {
                                        // 웹그 url에 로그인 정보를 덧붙여서 웹뷰에 보여준다.
                                        webView.loadUrl(url + utility.getLoginAuthParameter(url, globalApplication.getDataInfo()));
                                    } else {
                                        // AlertDialog 띄워서 결제 상태 창으로 이동한다.
                                        alertDialogFragment = AlertDialogFragment.getInstance("PAYMENT_INFO", getActivity(), message);
                                        alertDialogFragment.setCancelable(false);
                                        alertDialogFragment.setTargetFragment(VodHomeFragment.this, 102);
                                        alertDialogFragment.show(getActivity().getSupportFragmentManager(), "PAYMENT_INFO");
                                    }
                                }
                            }
                        });
                    } else {
                        library.openLoginActivity("", null, getActivity());
                    }

                } else if (clickType.contains("OptionWebPage") || clickType.contains("RequiredWebPage")) {
                    // 클릭 타입에 따라 웹 페이지 파라메터를 붙여서 로드한다.
                    return utility.getWebPageParameterAndWebviewLoad(clickType, webView, url, null, getActivity(), "WebViewClient", library);

                } else if (clickType.equalsIgnoreCase("registerDevice")) {
                    //AlertDialog 띄워서 기기 등록 : Register Device
                    alertDialogFragment = AlertDialogFragment.getInstance("REGISTER_DEVICE", getActivity(), "");
                    // Only asks for confirmation here; the registration request is sent from
                    // doPositiveClick("REGISTER_DEVICE") using the ip and connectType stored
                    // above.
                    alertDialogFragment.setCancelable(false);
                    alertDialogFragment.setTargetFragment(VodHomeFragment.this, 102);
                    alertDialogFragment.show(getActivity().getSupportFragmentManager(), "REGISTER_DEVICE");

                    if (requestJson == null) {
                        requestJson = new RequestJson(context);
                    }
                    //데이터 등록하기 버튼을 눌렀을 최종 등록하기 밑에 메소드를 리스너로 받는다.
                    requestJson.setOnRegisterDeviceResultListener(new RequestJson.OnRegisterDeviceResultListener() {
                        @Override
                        public void registerDeviceResultListener(String result) {
                            if (result.equalsIgnoreCase("OK")) {

                                // A local variable hides the field, so the field still refers to
                                // the REGISTER_DEVICE dialog.
                                AlertDialogFragment alertDialogFragment = AlertDialogFragment.getInstance("DONE_REGISTER_DEVICE", getActivity(), "");
                                alertDialogFragment.setCancelable(false);
                                alertDialogFragment.setTargetFragment(VodHomeFragment.this, 102);
                                alertDialogFragment.show(getActivity().getSupportFragmentManager(), "DONE_REGISTER_DEVICE");
                            }
                        }
                    });

                } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && clickType.equalsIgnoreCase("webUpload")) {
                    //안드로이드 권한 체크를 시작한다.

                    ArrayList permissionDeniedName = validatePermission(Constant.permissionArrayList);

                    // If all permissions are granted, the drawer state is updated and false lets
                    // the WebView load the page. Otherwise the missing permissions are requested
                    // and the method falls through to return true, so the page is not loaded now.
                    if (permissionDeniedName.size() == 0) {
                        if (getActivity() != null && !menId.equalsIgnoreCase("")) {

                            setShowHideReplyDrawer(menId, url, menuBoardComment, "NEW_PAGE");
                        }

                        return false;
                    } else {
                        // Turns the raw list into the String[] that requestPermissions needs.
                        String[] permissionNames = new String[permissionDeniedName.size()];
                        for (int i = 0; i < permissionDeniedName.size(); i++) {
                            permissionNames[i] = (String) permissionDeniedName.get(i);
                        }
                        requestPermissionArray(permissionNames);
                    }
                } else {


                    // Default case: records the menu for the reply drawer and loads the URL
                    // through the helper with no click type; true is returned because the helper
                    // does the loading.
                    if (getActivity() != null && !menId.equalsIgnoreCase("")) {

                        setShowHideReplyDrawer(menId, url, menuBoardComment, "NEW_PAGE");
                    }


                    // 일반적인 웹 페이지를 호출하고자 한다.
                    utility.getWebPageParameterAndWebviewLoad("", webView, url, null, getActivity(), "WebViewClient", library);
                }
            } else {
                // Opens the dialer with the tel: number and keeps the WebView from trying to load
                // it.
                if (url.toLowerCase().startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
            }
            return true;
        }
    }

    /**
     * Works out whether replies are allowed for a page and updates MainActivity to match. An empty
     * menId only clears webPageMenId. The calls in this file pass INIT or NEW_PAGE, so they
     * recompute even when the menu is unchanged.
     */
    public void setShowHideReplyDrawer(String menId, String url, String menuBoardComment, String newPageStr) {
        if (menId.equalsIgnoreCase("")) {

            ((MainActivity) getActivity()).webPageMenId = "";
        } else {
            if (!menId.equalsIgnoreCase(this.menId) ||
                    newPageStr.equalsIgnoreCase("INIT") ||
                    newPageStr.equalsIgnoreCase("NEW_PAGE")) {
                DBOpenHelper dbHelper = DBOpenHelper.getInstance(context);

                this.menId = menId;
                // Reads menu_type for the new menId from menu_table.
                menuType = dbHelper.queryData("menu_table", menId, "menu_type"); //menu_table으로 부터 menu_type을 얻는다.

                // For aod, saod and vod menus the flag comes from the menu_board_comment column.
                // Any other menu uses the URL parameter instead: menu_board_comment=1 gives "1",
                // and anything else gives "0".
                if (menuType.equalsIgnoreCase("aod")
                        || menuType.equalsIgnoreCase("saod")
                        || menuType.equalsIgnoreCase("vod")
                        ) {
                    menuReplyFlag = dbHelper.queryData("menu_table", this.menId, "menu_board_comment"); //menu_table으로 부터 menu_board_comment를 얻는다.
                } else {
                    if (menuBoardComment.equalsIgnoreCase("1")) {
                        menuReplyFlag = "1";
                    } else {
                        menuReplyFlag = "0";
                    }

                }


                // The reply icon and an unlocked right drawer need both app_comment "1" and flag
                // "1"; otherwise the icon is hidden and the drawer is locked closed. The write box
                // starts hidden until a reply click that has a content id.
                if (globalApplication.getConfigMap().get("app_comment").equalsIgnoreCase("1")) {
                    if (menuReplyFlag.equalsIgnoreCase("1")) {
                        ((MainActivity) getActivity()).setTopReplyImageShowHide("SHOW");

                        ((MainActivity) getActivity()).rootDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.END);
                        ((MainActivity) getActivity()).replyWriteRelativeLayout.setVisibility(View.GONE);


                    } else {
                        ((MainActivity) getActivity()).setTopReplyImageShowHide("HIDE");
                        ((MainActivity) getActivity()).rootDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
                    }

                } else {
                    ((MainActivity) getActivity()).setTopReplyImageShowHide("HIDE");
                    ((MainActivity) getActivity()).rootDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
                }


                // MainActivity gets the same menId, flag and webPageMenId, so activity-level
                // handlers see the current page's menu.
                this.menuUrl = url;

                ((MainActivity) getActivity()).menId = this.menId;
                ((MainActivity) getActivity()).menuReplyFlag = menuReplyFlag;


                ((MainActivity) getActivity()).webPageMenId = this.menId;

            }

        }
    }



    /**
     * Subscribes when id is empty and unsubscribes id otherwise. The WRITE_UPDATE or DELETE_UPDATE
     * tag sent with the request tells the two cases apart in the listener.
     */
    public void addDeleteSubscribe(String menId, String id) {
        // Kept in a field because the delete path of the listener removes this id from the local
        // table.
        selectedSubscribeId = id;

        if (requestJson == null) {
            requestJson = new RequestJson(getActivity().getApplicationContext());
        }

        if (id.equalsIgnoreCase("")) {  // 구독 아이디가 없다면, 구독하고, 구독 아이디를 받는다.
            HashMap<String, String> subscribeWriteParameter = library.getMySubscribeParameter(menId, "", "", "WRITE", "");
            requestJson.requestWithParameterAndFetchData("http://cms.media-host.example/api/app_proc/subscribe_proc2", "MyPageSubscribe", "WRITE_UPDATE", subscribeWriteParameter, true);
        } else {// 구독 아이디가 있다면, 구독을 해지한다.
            HashMap<String, String> subscribeDeleteParameter = library.getMySubscribeParameter(menId, "", "", "DELETE", id);
            requestJson.requestWithParameterAndFetchData("http://cms.media-host.example/api/app_proc/subscribe_proc2", "MyPageSubscribe", "DELETE_UPDATE", subscribeDeleteParameter, true);
        }

        requestJson.setOnRequestMyPageSubscribeResultListener(new RequestJson.OnRequestMyPageSubscribeResultListener() {
            @Override
            public void requestMyPageSubscribeListResult(String serviceName, String result, String menId, String subscribeId, String id) {

                if (id.equalsIgnoreCase("WRITE_UPDATE")) {
                    if (result.equalsIgnoreCase("OK")) {
                        // On success the page is told the new state through responseSubscribe, and
                        // the local subscribe table is updated to match.
                        sendSubscribeInfoToWeb(menId, subscribeId);
                        library.insertToSubscribeTable(menId, subscribeId);

                    }
                } else { //삭제
                    //영상 해지하기
                    if (result.equalsIgnoreCase("OK")) {

                        sendSubscribeInfoToWeb(menId, subscribeId);
                        // Deletes by the id that was sent, not by the subscribeId returned in the
                        // callback.
                        library.deleteFromSubscribeTable(selectedSubscribeId);
                    }
                }
                // Runs for every result, including failures.
                SubscribeDataUpdate subscribeDataUpdate = new SubscribeDataUpdate(context);
                subscribeDataUpdate.dataUpdate(menId, subscribeId);

                // Each pair of branches makes the same call; Library picks the message from the
                // tag and the result.
                if (id.equalsIgnoreCase("WRITE_UPDATE")) {
                    if (result.equalsIgnoreCase("OK")) {
                        library.showToastMessage("MyPageSubscribe", id, result);
                    } else {
                        library.showToastMessage("MyPageSubscribe", id, result);
                    }
                } else {
                    if (result.equalsIgnoreCase("OK")) {
                        library.showToastMessage("MyPageSubscribe", id, result);

                    } else { //에러 Error 처리
                        library.showToastMessage("MyPageSubscribe", id, result);
                    }
                }


            }
        });

    }

    /**
     * Creates an empty .jpg in the public Pictures directory for the camera to fill. The prefix
     * carries a timestamp to the second, and createTempFile adds a unique part so two photos taken
     * in the same second do not clash. It throws IOException when the file cannot be made.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "image_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        return imageFile;
    }


    /**
     * Returns the permissions from permissionArray that are not granted, and fills
     * MainActivity.permissionDenyNameArrayList with their names from
     * Constant.permissionNameArrayList at the same index, so the two arrays must stay in the same
     * order. For example, if only entry 1 of three is denied, both lists hold entry 1. An empty
     * array gives an empty list.
     */
    public ArrayList validatePermission(String[] permissionArray) {
        ArrayList permissionDeniedList = new ArrayList();
        //안드로이드 권한은 매니페스트에 미리 선언하고 난후에 필요하면 이 prompt을 실행시킨다.
        //안드로이드 어플리케이션 권한을 배열로 처리한다.

        ((MainActivity) getActivity()).permissionDenyNameArrayList.clear();

        if (permissionArray.length > 0) {
            for (int i = 0; i < permissionArray.length; i++) {
                if (ContextCompat.checkSelfPermission(context,
                        permissionArray[i]) != PackageManager.PERMISSION_GRANTED) {
                    permissionDeniedList.add(permissionArray[i]);
                    ((MainActivity) getActivity()).permissionDenyNameArrayList.add(Constant.permissionNameArrayList[i]);
                }
            }
        }

        return permissionDeniedList;
    }

    /**
     * Asks for every permission in the array in one prompt on the activity.
     */
    private void requestPermissionArray(String[] permissionArray) {
        ActivityCompat.requestPermissions(((MainActivity) getActivity()).activity,
                permissionArray, REQUEST_PERMISSION_CODE);
    }

    /**
     * Asks only for READ_EXTERNAL_STORAGE, with the same request code.
     */
    private void requestPermission() {
        // result : onRequestPermissionsResult callback method
        ActivityCompat.requestPermissions(((MainActivity) getActivity()).activity,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                REQUEST_PERMISSION_CODE);
    }

    /**
     * Calls the page function responseSubscribe with both values in single quotes. For example,
     * menuId "12" with subscribeId "" gives javascript:responseSubscribe('12',''). Nothing happens
     * after onDetach has cleared webView.
     */
    public void sendSubscribeInfoToWeb(String menuId, String subscribeId) {
        if (webView != null) {
            webView.loadUrl("javascript:" + "responseSubscribe" + "(" + "'" + menuId + "'" + "," + "'" + subscribeId + "'" + ")");
        }
    }

    /**
     * Receives the tag of the dialog the user confirmed. PAYMENT_INFO and REGISTER_DEVICE_INFO
     * open the account page with login auth parameters. REGISTER_DEVICE sends the stored ip and
     * connectType. DONE_REGISTER_DEVICE logs out and resets the app.
     */
    public void doPositiveClick(String tag) {
        if (tag.equalsIgnoreCase("PAYMENT_INFO")) {
            alertDialogFragment.dismiss();
            ((MainActivity) getActivity()).drawMenuFragmentBroker("url", "", "" +
                    utility.getLoginAuthParameter("", globalApplication.getDataInfo()), "");
        } else if (tag.equalsIgnoreCase("REGISTER_DEVICE_INFO")) {
            alertDialogFragment.dismiss();
            ((MainActivity) getActivity()).drawMenuFragmentBroker("url", "", "" +
                    utility.getLoginAuthParameter("", globalApplication.getDataInfo()), "");
        } else if (tag.equalsIgnoreCase("REGISTER_DEVICE")) {
            alertDialogFragment.dismiss();
            if (requestJson == null) {
                requestJson = new RequestJson(context);
            }
            HashMap<String, String> registerDeviceParameter = library.getRegisterDeviceParameter(ip, connectType);
            // The reply is handled by the listener set in the registerDevice branch of
            // shouldOverrideUrlLoading.
            requestJson.requestWithParameterAndFetchData("http://api.media-host.example/api/app_proc/device_delete_act", "RegisterDevice", "", registerDeviceParameter, true);

        } else if (tag.equalsIgnoreCase("DONE_REGISTER_DEVICE")) {
            // Logout runs in this order: record the logout state, clear the stored user info,
            // reset the screens, then show a toast.
            library.setLoginOutPaymentState("Logout"); //로그인아웃상태 값 쓰기
            // 로그인 한후에 상태를 초기화 한다.
            //정보값 지움
            DBOpenHelper dbHelper = DBOpenHelper.getInstance(context);
            dbHelper.updateColumnToInfoTable("", "", null, "LOGOUT");
            library.gotoInitializePage((MainActivity) getActivity());
            library.showToastMessage("Logout", "LOGOUT_OK", "");
        }
    }

    /**
     * Every dismissible tag only closes the dialog; DONE_REGISTER_DEVICE has no negative handling
     * here.
     */
    public void doNegativeClick(String tag) {
        if (tag.equalsIgnoreCase("PAYMENT_INFO")) {
            alertDialogFragment.dismiss();
        } else if (tag.equalsIgnoreCase("REGISTER_DEVICE_INFO")) {

            alertDialogFragment.dismiss();
        } else if (tag.equalsIgnoreCase("REGISTER_DEVICE")) {

            alertDialogFragment.dismiss();
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only a successful file-chooser result enters this branch; a cancel or any other request
        // code goes to the else branch.
        if (requestCode == INPUT_FILE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                Uri[] result = null;

                if (resultCode == Activity.RESULT_OK) {
                    if (requestCode == INPUT_FILE_REQUEST_CODE) {
                        if (null == mFilePathCallback) {
                            return;
                        }

                        // With no data intent back, the photo written to mCameraPhotoPath is the
                        // result.
                        if (intent == null) {
                            //Capture Photo if no image available
                            if (mCameraPhotoPath != null) {
                                result = new Uri[]{Uri.parse(mCameraPhotoPath)};
                            }
                        } else {
                            // A picked item comes back as a data string; when there is none, the
                            // camera path is used instead.
                            String dataString = intent.getDataString();
                            if (dataString != null) {
                                result = new Uri[]{Uri.parse(dataString)};
                            } else if (mCameraPhotoPath != null) {
                                result = new Uri[]{Uri.parse(mCameraPhotoPath)};
                            }
                        }
                    }
                }

                // The callback is answered even when result is null, then cleared so a later
                // chooser can store a new one.
                mFilePathCallback.onReceiveValue(result);
                mFilePathCallback = null;


            } else {
                if (requestCode == INPUT_FILE_REQUEST_CODE) {
                    if (null == mUploadMessage) return;
                    // Older path: the single picked Uri, or null when there is no data.
                    Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
            }


        } else {

            // Any waiting callback gets null, so the page's file input is not left waiting after a
            // cancel.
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
    public void onAttach(Context context) {
        // Runs before onCreate and onCreateView, so context is set by the time Library, Utility
        // and dialogs use it.
        super.onAttach(context);
        this.context = context;
    }

    //액티비티가 화면에 나와있을때
    @Override
    public void onResume() {
        super.onResume();
        // WebView timers are shared by every WebView in the process, so this resumes the ones
        // paused in onPause; the activity's screens are then reset through Library.
        webView.resumeTimers();

        //모든 액티비티의 화면 상태를 초기화 한다.
        library.gotoInitializePage((MainActivity) getActivity());
    }

    //액티비티가 화면에 없을때
    @Override
    public void onPause() {
        super.onPause();
        // Pauses JavaScript timers and layout work for every WebView while this fragment is not
        // shown.
        webView.pauseTimers();
    }

    @Override
    public void onDetach() {
        // Drops the context and destroys the WebView; after this, webView is null, which
        // sendSubscribeInfoToWeb checks.
        super.onDetach();
        this.context = null;

        webView.destroy();
        webView = null;
    }


}

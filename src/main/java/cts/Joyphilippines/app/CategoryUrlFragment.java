/*
 * Shows one menu's web page in a WebView and turns the page's link clicks into app actions.
 * newInstance stores the menu id and url as arguments, onCreate reads them back, and onCreateView
 * builds the WebView with two clients: webViewClientCustomer routes each link by its click_type
 * query parameter, and an anonymous WebChromeClient handles file uploads, fullscreen video and
 * JavaScript dialogs. setShowHideReplyDrawer keeps the reply icon and right drawer in step with
 * the current menu and publishes menId and menuReplyFlag on MainActivity. Subscribe, payment and
 * device-registration requests share one RequestJson, whose listeners answer through JavaScript
 * calls into the page or through alert dialogs handled by doPositiveClick and doNegativeClick. The
 * context field is set in onAttach and cleared in onDetach, which also destroys the WebView.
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
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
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
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.RequiresApi;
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

public class CategoryUrlFragment extends Fragment {
    // Fragment Initialize Parameter
    private static final String ARG_PARAM1 = "menuUrl";
    /**
     * Bundle key for the menu id, paired with ARG_PARAM1 for the menu url; newInstance writes
     * under both keys and onCreate reads the same keys back.
     */
    private static final String ARG_PARAM2 = "menId";
    /**
     * MIME type given to every file-chooser intent here, so the picker offers files of any type.
     */
    private static final String mimeType = "*/*";
    /**
     * Links each chooser launch to onActivityResult; a result with any other request code makes
     * that method answer and clear both pending upload callbacks.
     */
    private static final int INPUT_FILE_REQUEST_CODE = 209;
    /**
     * Request code passed to ActivityCompat.requestPermissions for the permission requests below;
     * the result goes to the main activity, and no handler for it appears in this class.
     */
    private final int REQUEST_PERMISSION_CODE=2222;

    /**
     * Created in code in onCreateView rather than inflated, and public so other classes can reach
     * it; it is null after onDetach, which is why sendSubscribeInfoToWeb checks it first.
     */
    public WebView webView = null;
    GlobalApplication globalApplication = null;
    /**
     * loadingFinished and redirect work as a pair: shouldOverrideUrlLoading sets redirect when a
     * new link arrives before the previous load finished, and the next onPageFinished clears
     * redirect instead of marking loading as finished.
     */
    boolean loadingFinished = true;
    boolean redirect = false;
    public ProgressBar progressBar = null;

    /**
     * Holds the WebView; it stays hidden while the activity shows an inner banner and is faded in
     * when the first page finishes.
     */
    public FrameLayout webViewFrameLayout=null;

    /**
     * Start from the fragment arguments; setShowHideReplyDrawer overwrites both when the page
     * moves to another menu.
     */
    private String menuUrl;
    private String menId;

    //print File
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Two upload callback slots, the single-Uri one for the legacy openFileChooser path and the
     * array one for onShowFileChooser; each must be answered exactly once and then set to null so
     * the WebView can open a new chooser.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Path of the camera output file made for the latest chooser, stored with a "file:" prefix;
     * onActivityResult returns it when the result carries no data intent.
     */
    private String mCameraPhotoPath;

    //reply
    private String menuType;
    /**
     * "1" when replies are enabled for the current menu, else "0"; set in setShowHideReplyDrawer
     * and checked when the page sends a reply click.
     */
    private String menuReplyFlag = "0";

    // Context
    Context context = null;

    /**
     * Subscribe id from the last addDeleteSubscribe call; the delete branch of its result listener
     * removes the local row by this field rather than by the listener's own subscribeId argument.
     */
    private String selectedSubscribeId = "0";

    /**
     * ip and connectType are overwritten from the query of every non-tel link, and
     * doPositiveClick("REGISTER_DEVICE") builds its device request from whatever values the most
     * recent link carried.
     */
    String ip = "";
    String connectType = "";

    /**
     * Dialog most recently shown through this field; doPositiveClick and doNegativeClick dismiss
     * it, so those calls expect a dialog to have been shown here first.
     */
    AlertDialogFragment alertDialogFragment = null;
    /**
     * Built lazily by whichever flow needs it first, then shared; each flow attaches its own
     * result listener to this single instance.
     */
    RequestJson requestJson = null;
    Library library = null;
    Utility utility = null;

    /**
     * Empty public constructor lets the framework recreate the fragment; its data must come
     * through newInstance's arguments.
     */
    public CategoryUrlFragment() { }

    /**
     * Note the parameter order (menId, menuUrl) differs from the keys: the url goes under
     * ARG_PARAM1 and the id under ARG_PARAM2.
     */
    public static CategoryUrlFragment newInstance(String menId, String menuUrl) {
        CategoryUrlFragment fragment = new CategoryUrlFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, menuUrl);
        args.putString(ARG_PARAM2, menId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments() != null) {
            menuUrl = getArguments().getString(ARG_PARAM1);
            menId = getArguments().getString(ARG_PARAM2);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_category_url, container, false);

        // The application object carries the config map and user data that the reply, payment and
        // device checks below read.
        globalApplication = (GlobalApplication)getActivity().getApplicationContext();
        // context here is the value stored in onAttach, which runs before onCreateView, so both
        // helpers get the host context.
        library = new Library(context);
        utility = new Utility(context);

        ((MainActivity)getActivity()).isRequestAodContentListFromJson = true;
        // Sets the main activity's flags for re-requesting audio and video content lists, one an
        // instance field and one static; onPageStarted sets them again for every page.
        MainActivity.isRequestVodContentListFromJson = true;

        // Set Reply Button ShowState
        setShowHideReplyDrawer(menId, menuUrl, "", "INIT");

        webViewFrameLayout = (FrameLayout)view.findViewById(R.id.webViewFrameLayout);
        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        // The WebView uses the main activity as its context and is added to the frame layout by
        // code.
        webView = new WebView((MainActivity)getActivity());
        webViewFrameLayout.addView(webView);

        // While the activity shows an inner banner, the page container stays hidden;
        // onPageFinished reveals it with a fade.
        if (((MainActivity)getActivity()).isInnerBannerShow == true) {
            webViewFrameLayout.setVisibility(View.GONE);
        }

        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the RequestAppInfo bridge and for the responseSubscribe calls
        // made by sendSubscribeInfoToWeb.
        webSettings.setJavaScriptEnabled(true);

        webView.setWebViewClient(new webViewClientCustomer());
        webView.getSettings().setUseWideViewPort(true);
        // Exposes a WebAppInterface to page scripts under the global name RequestAppInfo.
        webView.addJavascriptInterface(new WebAppInterface(context, webView), "RequestAppInfo");

        // The start url's click_type goes to the same utility call that later link clicks use, so
        // the first page is loaded under the same rules.
        Uri defaultUri = Uri.parse(menuUrl);
        String clickType = Utility.getNullConvert(defaultUri.getQueryParameter("click_type"));

        utility.getWebPageParameterAndWebviewLoad(clickType, webView, menuUrl, null, getActivity(), "LeftMenuFragment_Init", library);


        // Back key order: close the left drawer, else the right drawer, else hide the full audio
        // player, else go back in web history, else let the activity handle back.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Every non-down event is consumed, so each back press acts once on ACTION_DOWN
                // and its ACTION_UP is swallowed.
                if(event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                // Back always returns true, so the WebView's own back handling never runs; other
                // keys return false and keep their default behaviour.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Gravity.START is checked first, so with both drawers open one press closes
                    // only the left one.
                    if (((MainActivity)getActivity()).rootDrawerLayout.isDrawerOpen(Gravity.START)) {
                        ((MainActivity)getActivity()).rootDrawerLayout.closeDrawer(Gravity.START);
                    }
                    else if( ((MainActivity)getActivity()).rootDrawerLayout.isDrawerOpen(Gravity.END)) {
                        ((MainActivity)getActivity()).rootDrawerLayout.closeDrawer(Gravity.END);
                    }
                    else {
                        // When the full audio player is showing, back hides it, brings up the mini
                        // player and sends the current program's id and subscribe id to the
                        // fragments.
                        if (((MainActivity) getActivity()).aodPlayerRelativeLayout.isShown() == true) {
                            ((MainActivity) getActivity()).showHideAodPlayer("HIDE", "");
                            ((MainActivity) getActivity()).showHideMiniAodVodPlayer("AOD", "SHOW");
                            // Send Subscribe Info to Web
                            DataAodProgram dataAodProgram = globalApplication.getDataAodProgram();
                            ((MainActivity) getActivity()).sendSubscribeInfoToFragments(dataAodProgram.getProgramId(), dataAodProgram.getProgramSubscribeId());
                        } else if (webView.canGoBack()) {
                            // The list is copied before goBack, so its current index still points
                            // at the page being left and index minus one is the page returned to;
                            // with history A, B, C at index 2, getItemAtIndex(1) gives B's url.
                            WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
                            webView.goBack();
                            if (mWebBackForwardList != null) {
                                String url = mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex() - 1).getUrl();
                                // If the page returned to lacks menu_board_comment=1, the reply
                                // icon is hidden and the right drawer locked closed.
                                if (!url.contains("menu_board_comment=1") || url.equalsIgnoreCase("")) {
                                    ((MainActivity) getActivity()).setTopReplyImageShowHide("HIDE");
                                    ((MainActivity) getActivity()).rootDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
                                }
                            }
                        } else {
                            ((MainActivity) getActivity()).onBackPressed();
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        // Chrome client for uploads, fullscreen video, JavaScript alert and confirm, and the video
        // poster.
        webView.setWebChromeClient(new WebChromeClient() {
            // Fullscreen state: the shown view, the callback that releases it, the holder added to
            // the window decor, and the orientation to restore afterwards.
            private View mCustomView;
            private CustomViewCallback mCustomViewCollback;
            private FullscreenHolder mFullscreenContainer;
            private int mOriginalOrientation;

            // Activity captured once when this client is built; its window decor and orientation
            // are used for fullscreen video.
            private Activity mActivity = ((MainActivity)getActivity()).activity;

            // For Android 3.0+
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                // Legacy chooser entry points without @Override: each stores the single-Uri
                // callback and opens a content picker for any type, with the answer given in
                // onActivityResult's pre-LOLLIPOP branch.
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType(mimeType);
                startActivityForResult(Intent.createChooser(i, "File Chooser"), INPUT_FILE_REQUEST_CODE);
            }

            // For Android 3.0+
            public void openFileChooser( ValueCallback uploadMsg, String acceptType ) {
                // Same as the one-argument variant; acceptType is not used, so any type is
                // offered.
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType(mimeType);
                startActivityForResult( Intent.createChooser( i, "File Browser" ), INPUT_FILE_REQUEST_CODE );
            }

            //For Android 4.1
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture){
                // As above; neither acceptType nor capture changes the intent.
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType(mimeType);
                startActivityForResult( Intent.createChooser( i, "File Chooser" ), INPUT_FILE_REQUEST_CODE );
            }

            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // A callback still pending from an earlier chooser is answered with null before
                // being replaced, since the WebView waits on every callback it hands out.
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = filePathCallback;

                // A camera option is added only if some activity can take a picture; its output
                // goes to a new file from createImageFile.
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    // Create the File where the photo should go

                    File photoFile = null;

                    try {
                        photoFile = createImageFile();
                        takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
                    } catch (IOException ex) {
                        // Error occurred while creating the File
                    }

                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        // The "file:" prefix lets onActivityResult turn the stored path straight
                        // into a Uri with Uri.parse.
                        mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(photoFile));
                    } else {
                        // If no file could be created the camera option is dropped, and the
                        // chooser below gets an empty initial-intent array.
                        takePictureIntent = null;
                    }
                }

                Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                contentSelectionIntent.setType("*/*");
                Intent[] intentArray;
                if(takePictureIntent != null) {
                    intentArray = new Intent[]{takePictureIntent};
                } else {
                    intentArray = new Intent[0];
                }

                // Chooser with the content picker as its main intent and the camera, when present,
                // as the one extra initial intent.
                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

                startActivityForResult(chooserIntent, INPUT_FILE_REQUEST_CODE);

                // true means the app owns the callback; it is answered in onActivityResult once
                // the chooser returns.
                return true;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // if a view already exists then immediately terminate the new one
                if (mCustomView != null) {
                    // Only one fullscreen view at a time: a second request is released at once and
                    // the current one stays.
                    callback.onCustomViewHidden();
                    return;
                }

                // Saved so onHideCustomView can put the orientation back.
                mOriginalOrientation = mActivity.getRequestedOrientation();

                // The decor view is cast to FrameLayout, and the holder, black and
                // touch-absorbing, is added over the whole window with the video view inside it.
                FrameLayout decor = (FrameLayout) mActivity.getWindow().getDecorView();
                mFullscreenContainer = new FullscreenHolder(mActivity);
                mFullscreenContainer.addView(view, ViewGroup.LayoutParams.FILL_PARENT);
                decor.addView(mFullscreenContainer, ViewGroup.LayoutParams.FILL_PARENT);
                mCustomView = view;
                mCustomViewCollback = callback;
                // Three orientation requests follow, saved value, then sensor, then landscape; the
                // last one is what the activity ends up with, so fullscreen video runs in
                // landscape.
                mActivity.setRequestedOrientation(mOriginalOrientation);

                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            }

            @Override
            public void onHideCustomView() {
                // Ignores hide calls when no fullscreen view is shown, which also keeps the
                // callback field from being used when null.
                if(mCustomView == null) {
                    return;
                }

                FrameLayout decor = (FrameLayout) mActivity.getWindow().getDecorView();
                // Removes the holder and clears the fields before telling the WebView the view is
                // hidden, then drops the fullscreen flag and restores the saved orientation.
                decor.removeView(mFullscreenContainer);
                mFullscreenContainer = null;
                mCustomView = null;
                mCustomViewCollback.onCustomViewHidden();
                mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mActivity.setRequestedOrientation(mOriginalOrientation);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Alert dialog that cannot be cancelled, so the only way out is OK, which confirms
                // the JsResult and lets the page script continue.
                new AlertDialog.Builder(context)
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

                // true tells the WebView the app has shown the dialog, so it does not show its
                // own.
                return true;
            };

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                // Confirm dialog that cannot be cancelled: OK confirms and Cancel cancels, so each
                // path resolves the JsResult exactly once.
                new AlertDialog.Builder(context)
                        .setTitle(R.string.webview_javascript_confirm_title)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();

                return true;
            };

            @Override
            public Bitmap getDefaultVideoPoster() {
                // When the WebView gives no default poster, the launcher icon is shown before
                // video playback instead.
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
     * Recomputes reply state only when menuId differs from the current menId or screenState is
     * INIT or NEW_PAGE; an empty menuId just clears MainActivity.webPageMenId. With menId "12", a
     * call with "12" and state "BACK" changes nothing.
     */
    public void setShowHideReplyDrawer(String menuId, String url, String boardCommentFlag, String screenState) {
        Log.d("cts","CategoryurlFragment => setShowHideReplyDrawer()");
        if(!menuId.equalsIgnoreCase("")) {
            if (!menuId.equalsIgnoreCase(menId) || screenState.equalsIgnoreCase("INIT") || screenState.equalsIgnoreCase("NEW_PAGE")) {
                // menId is updated before the lookups, so the queries and the values published
                // below all use the new id.
                DBOpenHelper dbOpenHelper = DBOpenHelper.getInstance(context);
                menId = menuId;
                // Check menuType
                menuType = dbOpenHelper.queryData("menu_table", menuId, "menu_type");
                // For aod, saod and vod menus the flag comes from the menu table's
                // menu_board_comment column; for other menus boardCommentFlag "1" gives "1" and
                // anything else, including "", gives "0".
                if (menuType.equalsIgnoreCase("aod") || menuType.equalsIgnoreCase("saod") || menuType.equalsIgnoreCase("vod")) {
                    menuReplyFlag = dbOpenHelper.queryData("menu_table", menId, "menu_board_comment");
                } else {
                    if (boardCommentFlag.equalsIgnoreCase("1")) {
                        menuReplyFlag = "1";
                    } else {
                        menuReplyFlag = "0";
                    }
                }

                // Replies are enabled only when the app-wide app_comment setting is "1" and the
                // menu flag is "1"; then the icon shows, the right drawer unlocks, and the write
                // area stays hidden until a reply click brings a content id.
                if (globalApplication.getConfigMap().get("app_comment").equalsIgnoreCase("1") && menuReplyFlag.equalsIgnoreCase("1")) {
                    ((MainActivity) getActivity()).setTopReplyImageShowHide("SHOW");
                    ((MainActivity) getActivity()).rootDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.END);
                    ((MainActivity) getActivity()).replyWriteRelativeLayout.setVisibility(View.GONE);
                } else {
                    ((MainActivity) getActivity()).setTopReplyImageShowHide("HIDE");
                    ((MainActivity) getActivity()).rootDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);

                }

                // menuUrl changes only on this path, so it follows the menu whose reply state was
                // just computed.
                menuUrl = url;

                ((MainActivity) getActivity()).menId = menId;
                ((MainActivity) getActivity()).menuReplyFlag = menuReplyFlag;


                // Static so other components can read the menu id of the page now shown.
                MainActivity.webPageMenId = menId;
            }
        }else{
            MainActivity.webPageMenId = "";
        }
    }


    /**
     * An empty subscribeId means subscribe (WRITE request, WRITE_UPDATE type); any other value
     * unsubscribes that id (DELETE request, DELETE_UPDATE type).
     */
    public void addDeleteSubscribe(String mId, String subscribeId) {
        selectedSubscribeId = subscribeId;
        if (requestJson == null) { requestJson = new RequestJson(getActivity().getApplicationContext()); }
        if(subscribeId.equalsIgnoreCase("")) {
            HashMap<String, String > params = library.getMySubscribeParameter(mId, "", "", "WRITE", "");
            requestJson.requestWithParameterAndFetchData("http://cms.media-service.example/api/app_proc/subscribe_proc2", "MyPageSubscribe", "WRITE_UPDATE", params, true);
        } else {
            HashMap<String, String > params = library.getMySubscribeParameter(mId, "", "", "DELETE", subscribeId);
            requestJson.requestWithParameterAndFetchData("http://cms.media-service.example/api/app_proc/subscribe_proc2", "MyPageSubscribe", "DELETE_UPDATE", params, true);
        }

        // The listener is attached to the shared RequestJson after the request is issued.
        requestJson.setOnRequestMyPageSubscribeResultListener(new RequestJson.OnRequestMyPageSubscribeResultListener() {
            @Override
            public void requestMyPageSubscribeListResult(String module, String result, String menuId, String subscribeId, String requestType) {
                // On OK the page is told through responseSubscribe and the local table follows:
                // insert for WRITE_UPDATE, delete of selectedSubscribeId for the delete case.
                if(requestType.equalsIgnoreCase("WRITE_UPDATE")) {
                    if(result.equalsIgnoreCase("OK")) {
                        sendSubscribeInfoToWeb(menuId, subscribeId);
                        library.insertToSubscribeTable(menuId, subscribeId);
                    }
                }
                else {
                    if(result.equalsIgnoreCase("OK")) {
                        sendSubscribeInfoToWeb(menuId, subscribeId);
                        library.deleteFromSubscribeTable(selectedSubscribeId);
                    }
                }
                // DB Update
                SubscribeDataUpdate subscribeDataUpdate = new SubscribeDataUpdate(context);
                // The DB update and toast run whatever the result; the toast receives requestType
                // and result, so both branches below make the same call.
                subscribeDataUpdate.dataUpdate(menuId, subscribeId);
                // Toast Message
                if(requestType.equalsIgnoreCase("WRITE_UPDATE")) {
                    if(result.equalsIgnoreCase("OK")) {
                        library.showToastMessage("MyPageSubscribe", requestType, result);
                    } else {
                        library.showToastMessage("MyPageSubscribe", requestType, result);
                    }
                } else {
                    if(result.equalsIgnoreCase("OK")) {
                        library.showToastMessage("MyPageSubscribe", requestType, result);
                    } else {
                        library.showToastMessage("MyPageSubscribe", requestType, result);
                    }
                }

            }
        });
    }

    //Create Image File For Print
    private File createImageFile() throws IOException {
        // The name is "image_" plus a yyyyMMdd_HHmmss timestamp plus "_"; createTempFile adds a
        // unique part before ".jpg", so two calls in the same second still get different files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "image_"+timeStamp+"_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Throws IOException when the file cannot be created, which onShowFileChooser treats as
        // having no camera option.
        File imageFile = File.createTempFile(imageFileName,".jpg",storageDir);
        return imageFile;
    }

    /**
     * Returns the permissions not yet granted and rebuilds the activity's list of denied names;
     * names are taken from Constant.permissionNameArrayList by the same index, so the two arrays
     * must stay aligned, e.g. items 0 and 2 denied adds names 0 and 2.
     */
    public ArrayList validatePermission(String[] permissionArray) {
        ArrayList arrayList = new ArrayList();
        ((MainActivity)getActivity()).permissionDenyNameArrayList.clear();
        // An empty array returns an empty list, and the denied-names list stays cleared.
        if(permissionArray.length > 0) {
            for (int i = 0; i < permissionArray.length; i++) {
                if(ContextCompat.checkSelfPermission(context, permissionArray[i]) != PackageManager.PERMISSION_GRANTED) {
                    arrayList.add(permissionArray[i]);
                    ((MainActivity)getActivity()).permissionDenyNameArrayList.add(Constant.permissionNameArrayList[i]);
                }
            }
        }

        return arrayList;
    }

    private void requestPermissionArray(String[] permissionArray) {
        // Asks for just the given permissions, through the main activity, under
        // REQUEST_PERMISSION_CODE.
        ActivityCompat.requestPermissions(((MainActivity)getActivity()).activity,permissionArray, REQUEST_PERMISSION_CODE);
    }

    private void requestPermission() {
        // Asks only for external storage read, under the same request code.
        ActivityCompat.requestPermissions(((MainActivity)getActivity()).activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION_CODE);
    }

    /**
     * Calls the page's JavaScript function responseSubscribe with both ids as quoted string
     * arguments.
     */
    public void sendSubscribeInfoToWeb(String menuId, String subscribeId) {
        if(webView != null) {
            webView.loadUrl("javascript:responseSubscribe('"+ escapeJsString(menuId) +"','"+ escapeJsString(subscribeId) +"')");
        }
    }

    private static String escapeJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_' || c == '-' || c == '.') {
                sb.append(c);
            } else {
                // toHexString gives one to four hex digits for a char; the loop pads with zeros to
                // exactly four, so a quote (0x27) gives "27", written as "0027".
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int j = hex.length(); j < 4; j++) {
                    sb.append('0');
                }
                sb.append(hex);
            }
        }
        return sb.toString();
    }

    /**
     * Positive action per dialog type: both info dialogs dismiss and open the url menu with login
     * auth parameters; REGISTER_DEVICE sends the device request; DONE_REGISTER_DEVICE logs out and
     * calls gotoInitializePage.
     */
    public void doPositiveClick(String dialogType) {
        if(dialogType.equalsIgnoreCase("PAYMENT_INFO")) {
            alertDialogFragment.dismiss();
            ((MainActivity)getActivity()).drawMenuFragmentBroker("url", "", "" + utility.getLoginAuthParameter("", globalApplication.getDataInfo()), "");
        }
        else if(dialogType.equalsIgnoreCase("REGISTER_DEVICE_INFO")) {
            alertDialogFragment.dismiss();
            ((MainActivity)getActivity()).drawMenuFragmentBroker("url", "", "" + utility.getLoginAuthParameter("", globalApplication.getDataInfo()), "");
        }
        else if(dialogType.equalsIgnoreCase("REGISTER_DEVICE")) {
            alertDialogFragment.dismiss();
            if (requestJson == null) { requestJson = new RequestJson(context); }
            // ip and connectType come from the query of the last intercepted link, set in
            // shouldOverrideUrlLoading.
            HashMap<String, String> params = library.getRegisterDeviceParameter(ip, connectType);
            // The listener for this request's result is attached in the registerDevice branch of
            // shouldOverrideUrlLoading.
            requestJson.requestWithParameterAndFetchData("http://api.media-service.example/api/app_proc/device_delete_act", "RegisterDevice", "", params, true);
        }
        else if(dialogType.equalsIgnoreCase("DONE_REGISTER_DEVICE")) {
            library.setLoginOutPaymentState("Logout");
            DBOpenHelper.getInstance(context).updateColumnToInfoTable("", "", null, "LOGOUT");
            library.gotoInitializePage((MainActivity)getActivity());
            library.showToastMessage("Logout", "LOGOUT_OK", "");
        }
    }

    /**
     * Negative action only dismisses; DONE_REGISTER_DEVICE has no branch here.
     */
    public void doNegativeClick(String dialogType) {
        if(dialogType.equalsIgnoreCase("PAYMENT_INFO")) {
            alertDialogFragment.dismiss();
        }
        else if(dialogType.equalsIgnoreCase("REGISTER_DEVICE_INFO")) {
            alertDialogFragment.dismiss();
        }
        else if(dialogType.equalsIgnoreCase("REGISTER_DEVICE")) {
            alertDialogFragment.dismiss();
        }
    }

    /**
     * Client that shows progress while pages load, reveals the page after an inner banner, and
     * routes each link by its click_type.
     */
    public class webViewClientCustomer extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d("cts","CategoryUrlFragment  => onPageStarted() + url : " + url);
            // The bar shows at every page start and is hidden in onPageFinished.
            progressBar.setVisibility(View.VISIBLE);
            ((MainActivity)getActivity()).isRequestAodContentListFromJson = true;
            MainActivity.isRequestVodContentListFromJson = true;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d("cts","CategoryUrlFragment  => onPageFinished() + url : " + url);
            // A finish reported after a redirect only clears the redirect mark, so loadingFinished
            // turns true on the finish of a load that was not redirected.
            if(!redirect) {
                Log.d("cts","CategoryUrlFragment  => onPageFinished() !redirect" );
                loadingFinished = true;
            }else
            {
                Log.d("cts","CategoryUrlFragment  => onPageFinished() + redirect" );
                redirect = false;
            }

            progressBar.setVisibility(View.GONE);

            // On the first finish after an inner banner, the flag is cleared, the activity shows
            // the banner, and the page container fades in; clearing the flag keeps this from
            // repeating.
            if (((MainActivity)getActivity()).isInnerBannerShow == true) {
                ((MainActivity)getActivity()).isInnerBannerShow = false;
                ((MainActivity)getActivity()).showInnerAppBannerUrlBroker(((MainActivity) getActivity()).innerBannerImgUrl, "Fragment");
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.show_with_long_alpha);
                webViewFrameLayout.startAnimation(animation);
                webViewFrameLayout.setVisibility(View.VISIBLE);
            }

            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            Log.d("cts","CategoryUrlFragment  => onReceivedError()");
            super.onReceivedError(view, request, error);
        }

        /**
         * Returning true means the app handled the link; false lets the WebView load it. Many
         * branches return the value from utility.getWebPageParameterAndWebviewLoad instead.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A link arriving while the previous load has not finished is counted as a redirect.
            if (!loadingFinished) {
                redirect = true;
            }
            loadingFinished = false;

            // Non-tel links are parsed for their query parameters; tel: links skip to the dialer
            // branch at the end.
            if (!url.toLowerCase().startsWith("tel:")) {
                Uri defaultUri = Uri.parse(url);
                Log.d("cts","CategoryUrlFragment ==> shouldOverrideUrlLoading : " + url);

                String clickType = Utility.getNullConvert(defaultUri.getQueryParameter("click_type"));

                String appId = Utility.getNullConvert(defaultUri.getQueryParameter("app_id"));

                // This local menId hides the field, so every branch below uses the link's men_id,
                // not the current menu's id.
                String menId = Utility.getNullConvert(defaultUri.getQueryParameter("men_id"));

                String conId = Utility.getNullConvert(defaultUri.getQueryParameter("con_id"));

                String menuBoardComment = Utility.getNullConvert(defaultUri.getQueryParameter("menu_board_comment"));

                String playerMode = Utility.getNullConvert(defaultUri.getQueryParameter("player_mode"));

                String subId = Utility.getNullConvert(defaultUri.getQueryParameter("sub_id"));

                String moveUrl = Utility.getNullConvert(defaultUri.getQueryParameter("move_url"));

                String vodUrl = Utility.getNullConvert(defaultUri.getQueryParameter("vod_url"));

                String sBannerImage = Utility.getNullConvert(defaultUri.getQueryParameter("sbanner_image"));

                String sBannerPosition = Utility.getNullConvert(defaultUri.getQueryParameter("sbanner_position"));

                String sBannerWidth = Utility.getNullConvert(defaultUri.getQueryParameter("sbanner_position_width"));

                String sBannerTop = Utility.getNullConvert(defaultUri.getQueryParameter("sbanner_position_top"));

                String sBannerUrl = Utility.getNullConvert(defaultUri.getQueryParameter("sbanner_url"));

                String sBannerInOut = Utility.getNullConvert(defaultUri.getQueryParameter("sbanner_inout"));

                String conTitle = Utility.getNullConvert(defaultUri.getQueryParameter("con_title"));

                String mediaKey = Utility.getNullConvert(defaultUri.getQueryParameter("med_key"));

                // Stored on fields, not locals, so a later REGISTER_DEVICE confirmation can use
                // them.
                ip = Utility.getNullConvert(defaultUri.getQueryParameter("ip"));

                connectType = Utility.getNullConvert(defaultUri.getQueryParameter("connect_type"));

                String flg = Utility.getNullConvert(defaultUri.getQueryParameter("flg"));

                // The first matching branch wins; some branches match with contains rather than
                // equality, so any click_type holding "vodLivePlayer" starts the live video
                // player.
                if (clickType.equalsIgnoreCase("aodPlayer")) {
                    ((MainActivity) getActivity()).showAodPlayer("aod", "LIST",playerMode, menId, conId, true);
                    return true;
                }
                else if (clickType.equalsIgnoreCase("aodScheduleLivePlayer")) {
                    ((MainActivity) getActivity()).showAodPlayer("scheduleLive", "LIST","", menId, "", true);
                    return true;
                }
                else if (clickType.equalsIgnoreCase("aodLivePlayer")) {
                    ((MainActivity) getActivity()).showAodPlayer("aodLive", "LIST","", menId, "", true);
                    return true;
                }
                else if (clickType.equalsIgnoreCase("vodPlayer")) {
                    ((MainActivity) getActivity()).startVodPlayerActivityWithAnimation("vod", "OUTER_LIST",playerMode, menId, conId);
                    return true;
                }
                else if (clickType.contains("vodLivePlayer")) {
                    ((MainActivity) getActivity()).startVodPlayerActivityWithAnimation("live","OUTER_LIST","", menId, "");
                    return true;
                }
                else if (clickType.contains("vodHorizontalPlayer")) {
                    ((MainActivity) getActivity()).startVodHorizontalVerticalPlayerActivityWithAnimation("vodHorizontal","OUTER_LIST","", menId, conId);
                    return true;
                }
                else if (clickType.contains("vodVerticalPlayer")) {
                    ((MainActivity) getActivity()).startVodHorizontalVerticalPlayerActivityWithAnimation("vodVertical", "OUTER_LIST","", menId, conId);
                    return true;
                }
                else if (clickType.contains("vodHyperLinkHorizontalPlayer")) {
                    ((MainActivity) getActivity()).startVodHyperLinkPlayerViewWithAnimation("vodHyperLinkHorizontal", vodUrl, sBannerImage, sBannerPosition, sBannerWidth, sBannerTop, sBannerUrl, sBannerInOut, conTitle, menId, conId);

                    return true;
                }
                else if (clickType.equalsIgnoreCase("reply")) {
                    if(globalApplication.getConfigMap().get("app_comment").equalsIgnoreCase("1")) {
                        if(menuReplyFlag.equalsIgnoreCase("1")) {
                            ((MainActivity) getActivity()).conId = conId;
                            if(getActivity() != null) {

                                if(!conId.equalsIgnoreCase("")) {
                                    if(((MainActivity) getActivity()).replyWriteRelativeLayout.getVisibility() != View.VISIBLE) {
                                        ((MainActivity) getActivity()).replyWriteRelativeLayout.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    if(((MainActivity) getActivity()).replyWriteRelativeLayout.getVisibility() == View.VISIBLE) {
                                        ((MainActivity) getActivity()).replyWriteRelativeLayout.setVisibility(View.GONE);
                                    }
                                }
                                ((MainActivity) getActivity()).rootDrawerLayout.openDrawer(((MainActivity) getActivity()).replyDrawerViewRelativeLayout, true);
                            }
                        }
                    }

                    return true;
                }
                else if (clickType.equalsIgnoreCase("subscribe")) {
                    // Empty sub_id subscribes, any other value unsubscribes that id.
                    addDeleteSubscribe(menId, subId);
                    return true;
                }
                else if (clickType.equalsIgnoreCase("share")) {
                    Intent intent = new Intent();
                    // The share list activity is started by explicit component name in this app's
                    // package.
                    intent.setComponent(new ComponentName(utility.getAppPackageName(), utility.getAppPackageName() + ".ShareListActivity"));
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_share_list_open_scale, R.anim.activity_no_x_animation);

                    return true;
                }
                else if (clickType.equalsIgnoreCase("customerLiveVod")) {
                    // Consumed with no action.
                    return true;
                }
                else if (clickType.equalsIgnoreCase("playStore")) {
                    // Opens move_url in whatever app handles it; when none does, the error is only
                    // logged.
                    if (!moveUrl.equalsIgnoreCase("")) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        browserIntent.setData(Uri.parse(moveUrl));
                        try {
                            startActivity(browserIntent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                }
                else if (clickType.equalsIgnoreCase("phoneCall")) {
                    if (!moveUrl.equalsIgnoreCase("")) {
                        // move_url is treated as a phone number and opened in the dialer.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + moveUrl));
                        startActivity(intent);
                    }
                    return true;
                }
                else if (clickType.equalsIgnoreCase("outerWeb")) {
                    // Opens the full link url outside the app; an empty url returns false so the
                    // WebView handles it.
                    if (!url.equalsIgnoreCase("")) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        browserIntent.setData(Uri.parse(url));
                        startActivity(browserIntent);
                        return true;
                    }
                    return false;
                }
                else if (clickType.equalsIgnoreCase("outerAppWeb")) {
                    // Like outerWeb, but opens move_url instead of the link itself.
                    if (!moveUrl.equalsIgnoreCase("")) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        browserIntent.setData(Uri.parse(moveUrl));
                        startActivity(browserIntent);
                        return true;
                    }
                    return false;
                }
                else if (clickType.equalsIgnoreCase("programHome")) {
                    if(getActivity() != null) {
                        if (!menId.equalsIgnoreCase("")) {
                            // Updates reply state for the link's menu, then returns false so the
                            // WebView loads the url itself.
                            setShowHideReplyDrawer(menId, url, menuBoardComment, "NEW_PAGE");
                        }
                    }
                    return false;
                }

                else if (clickType.equalsIgnoreCase("PDF")) {
                    // If utility finds a package for application/pdf the file opens there;
                    // otherwise the in-app PdfViewerActivity gets the url in a bundle under
                    // PDF_VIEWER_INFORMATION.
                    String inputPackageName = utility.getPackageNameWithMimeType(moveUrl, "application/pdf");
                    if(!inputPackageName.equalsIgnoreCase("")) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        browserIntent.setPackage(inputPackageName);
                        browserIntent.setData(Uri.parse(moveUrl));
                        startActivity(browserIntent);
                    } else {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName(utility.getAppPackageName(), utility.getAppPackageName() + ".PdfViewerActivity"));
                        Bundle bundle = new Bundle();
                        bundle.putString("pdfUrl", moveUrl);
                        intent.putExtra("PDF_VIEWER_INFORMATION", bundle);
                        startActivity(intent);
                    }
                    return true;
                }
                else if (clickType.equalsIgnoreCase("zonePlayer")) {
                    // Needs a logged-in user, i.e. a non-empty user id, else the login screen
                    // opens. With result OK: registered Y and payment Y opens the zone player,
                    // registered Y and payment not Y shows REGISTER_DEVICE_INFO, registered not Y
                    // shows PAYMENT_INFO; a non-OK result shows nothing.
                    if(!globalApplication.getDataInfo().getUserId().equalsIgnoreCase("")) {
                        if (requestJson == null) { requestJson = new RequestJson(getActivity().getApplicationContext()); }
                        HashMap<String, String> params = library.getUserPaymentDeviceAuthParameter(mediaKey);
                        requestJson.requestWithParameterAndFetchData("http://api.media-service.example/api/app_proc/get_payment_device_check_new", "UserPaymentDeviceAuth", "", params, true);
                        requestJson.setOnPaymentDeviceAuthResultListener(new RequestJson.OnPaymentDeviceAuthResultListener() {
                            @Override
                            public void paymentDeviceAuthResultListener(String result, String deviceRegisted, String message, String paymentAuthFlag) {
                                if(result.equalsIgnoreCase("OK")) {
                                    if(deviceRegisted.equalsIgnoreCase("Y")) {
                                        if(paymentAuthFlag.equalsIgnoreCase("Y")) {
                                            // open zone on fragment
                                            library.openZoneplayerInFragment(defaultUri, getActivity());
                                        } else {
                                            // Device registration notice popup
                                            alertDialogFragment = AlertDialogFragment.getInstance("REGISTER_DEVICE_INFO", getActivity(), message);
                                            alertDialogFragment.setCancelable(false);
                                            // Each dialog in this class gets this fragment as
                                            // target with request code 106.
                                            alertDialogFragment.setTargetFragment(CategoryUrlFragment.this, 106);
                                            alertDialogFragment.show(getActivity().getSupportFragmentManager(), "REGISTER_DEVICE_INFO");
                                        }
                                    } else {
                                        // 미결제 알림팝업
                                        alertDialogFragment = AlertDialogFragment.getInstance("PAYMENT_INFO", getActivity(), message);
                                        alertDialogFragment.setCancelable(false);
                                        alertDialogFragment.setTargetFragment(CategoryUrlFragment.this, 106);
                                        alertDialogFragment.show(getActivity().getSupportFragmentManager(), "PAYMENT_INFO");
                                    }
                                }
                            }
                        });
                    } else {
                        library.openLoginActivity("", null, getActivity());
                    }
                    return true;
                }
                else if (clickType.equalsIgnoreCase("login")) {
                    library.openLoginActivity("", null, getActivity());
                    return true;
                }
                else if (clickType.equalsIgnoreCase("loginPaymentRequiredWebPage")) {
                    // 결재 처리
                    if(!globalApplication.getDataInfo().getUserId().equalsIgnoreCase("")) {
                        if (requestJson == null) { requestJson = new RequestJson(getActivity().getApplicationContext()); }
                        // Logged in: a payment check with flg; OK and Y reloads the link with
                        // login auth parameters appended, OK and anything else shows PAYMENT_INFO.
                        // Not logged in: the login screen opens.
                        HashMap<String, String> params = library.getPaymentAuthParameter(flg);
                        requestJson.requestWithParameterAndFetchData("http://api.media-service.example/api/app_proc/get_payment_check_new", "PaymentAuth", "", params, true);
                        requestJson.setOnPaymentAuthResultListener(new RequestJson.OnPaymentAuthResultListener() {
                            @Override
                            public void paymentAuthResultListener(String result, String value, String message) {
                                if(result.equalsIgnoreCase("OK")) {
                                    if(value.equalsIgnoreCase("Y")) {
                                        webView.loadUrl(url + utility.getLoginAuthParameter(url, globalApplication.getDataInfo()));
                                        return;
                                    } else {
                                        alertDialogFragment = AlertDialogFragment.getInstance("PAYMENT_INFO", getActivity(), message);
                                        alertDialogFragment.setCancelable(false);
                                        alertDialogFragment.setTargetFragment(CategoryUrlFragment.this, 106);
                                        alertDialogFragment.show(getActivity().getSupportFragmentManager(), "PAYMENT_INFO");
                                        return;
                                    }
                                }
                            }
                        });

                    } else {
                        library.openLoginActivity("", null, getActivity());
                    }

                    return true;
                }
                else if(clickType.contains("OptionWebPage") || clickType.contains("RequiredWebPage") ) {
                    // Comes after loginPaymentRequiredWebPage, so that exact type is handled above
                    // even though it contains "RequiredWebPage"; for other matches the utility's
                    // return value decides whether the WebView loads the link.
                    return utility.getWebPageParameterAndWebviewLoad(clickType, webView,url, null, getActivity(), "WebViewClient", library);
                }
                else if (clickType.equalsIgnoreCase("registerDevice")) {
                    // Register Info
                    alertDialogFragment = AlertDialogFragment.getInstance("REGISTER_DEVICE", getActivity(), "");
                    // Shows the REGISTER_DEVICE confirmation; the request itself is sent from
                    // doPositiveClick, and the listener attached here shows DONE_REGISTER_DEVICE
                    // on OK.
                    alertDialogFragment.setCancelable(false);
                    alertDialogFragment.setTargetFragment(CategoryUrlFragment.this, 106);
                    alertDialogFragment.show(getActivity().getSupportFragmentManager(), "REGISTER_DEVICE");

                    if (requestJson == null) { requestJson = new RequestJson(context); }
                    // Event Listener
                    requestJson.setOnRegisterDeviceResultListener(new RequestJson.OnRegisterDeviceResultListener() {
                        @Override
                        public void registerDeviceResultListener(String value) {
                            if(value.equalsIgnoreCase("OK")) {
                                AlertDialogFragment alertDialogFragment = AlertDialogFragment.getInstance("DONE_REGISTER_DEVICE", getActivity(), "");
                                alertDialogFragment.setCancelable(false);
                                alertDialogFragment.setTargetFragment(CategoryUrlFragment.this, 106);
                                alertDialogFragment.show(getActivity().getSupportFragmentManager(), "DONE_REGISTER_DEVICE");
                            }
                        }
                    });
                    return true;

                }
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && clickType.equalsIgnoreCase("webUpload")) {
                    // webUpload on API 23 and up needs every permission in
                    // Constant.permissionArrayList; if any is missing those are requested and the
                    // link consumed, so the user must tap again. Below API 23 webUpload falls to
                    // the final else.
                    boolean isPermissionRequire = false;
                    // Android M Or Over
                    // Version Permission Check
                    ArrayList permissionArrayList = validatePermission(Constant.permissionArrayList);
                    int deniedPermissionCount = permissionArrayList.size();
                    if (deniedPermissionCount == 0) { // Permission Granted
                        isPermissionRequire = false;
                    }
                    else { // Permission denied
                        isPermissionRequire = true;
                    }

                    if (isPermissionRequire == false) {

                        if(getActivity() != null) {
                            if (!menId.equalsIgnoreCase("")) {
                                setShowHideReplyDrawer(menId, url, menuBoardComment, "NEW_PAGE");
                            }
                        }

                        return utility.getWebPageParameterAndWebviewLoad("", webView,url, null, getActivity(), "WebViewClient", library);
                    } else { // Required Permission
                        // The raw ArrayList is copied into a String array for requestPermissions.
                        String[] inputArray = new String[permissionArrayList.size()];
                        for(int i=0; i<permissionArrayList.size(); i++) {
                            inputArray[i] = (String)permissionArrayList.get(i);
                        }
                        requestPermissionArray(inputArray);
                        return true;
                    }
                }
                else {
                    // Default path: update reply state for the link's menu, then let the utility
                    // load the link.
                    if(getActivity() != null) {
                        if (!menId.equalsIgnoreCase("")) {
                            setShowHideReplyDrawer(menId, url, menuBoardComment, "NEW_PAGE");
                        }
                    }
                    return utility.getWebPageParameterAndWebviewLoad("", webView,url, null, getActivity(), "WebViewClient", library);
                }
            }
            else {
                if (url.toLowerCase().startsWith("tel:")) {
                    // tel: links open in the dialer and are consumed; other links in this branch
                    // return false.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                return false;
            }
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            // A form resubmission is always sent again without asking the user.
            resend.sendToTarget();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a chooser result with code -1 (RESULT_OK) enters here; any other request or result
        // answers and clears both upload callbacks with null, so a cancelled chooser never leaves
        // the WebView waiting.
        if(requestCode == INPUT_FILE_REQUEST_CODE && resultCode == -1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Uri[] results = null;
                // Check that the response is a good one
                if(resultCode == Activity.RESULT_OK) {
                    if(requestCode ==  INPUT_FILE_REQUEST_CODE) {

                        if(mFilePathCallback == null) {
                            return;
                        }

                        // A null data intent is taken as a camera capture, returning the stored
                        // photo path; otherwise the chosen item's data string becomes the single
                        // result.
                        if(data == null) {
                            // If there is not data, then we may have taken a photo
                            if(mCameraPhotoPath != null) {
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

                // The callback is answered even when results is null, then cleared so the next
                // chooser can set it.
                mFilePathCallback.onReceiveValue(results);
                mFilePathCallback = null;
            } else {
                if(requestCode != INPUT_FILE_REQUEST_CODE ) {
                    return;
                }

                if(mUploadMessage == null) {
                    return;
                }

                Uri result = null;

                // The legacy path returns the data Uri, or null when the intent is missing.
                if(data != null && resultCode == Activity.RESULT_OK) {
                    result = data.getData();
                }

                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        }
        else {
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
        // Kept for Library, Utility, DBOpenHelper and the dialogs; cleared in onDetach.
        this.context = context;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Timers resume here and pause in onPause; these calls act on all WebViews in the process,
        // not only this one.
        webView.resumeTimers(); // Resume WebView
        // Runs on every resume, the same call doPositiveClick makes after logout.
        library.gotoInitializePage((MainActivity)getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause WebView
        webView.pauseTimers();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
        // The WebView is destroyed and its reference cleared; sendSubscribeInfoToWeb checks for
        // null after this.
        webView.destroy();
        webView = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Black full-window frame for fullscreen video.
     */
    private static class FullscreenHolder extends FrameLayout {
        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ContextCompat.getColor(ctx, android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            // Consumes every touch so none reaches the views under the fullscreen video.
            return true;
        }
    }

}

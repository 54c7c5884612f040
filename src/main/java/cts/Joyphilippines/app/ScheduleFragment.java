/*
 * Shows a menu page in a WebView created in code, and turns special links from that page into
 * native actions: players, the reply drawer, subscribe calls, payment and device checks, sharing,
 * PDFs, dialing and uploads. onCreateView builds the WebView and attaches a WebViewClient whose
 * shouldOverrideUrlLoading reads the click_type query parameter and dispatches on it, plus a
 * WebChromeClient that handles file choosers, fullscreen video and JavaScript dialogs. State is
 * shared with the host through MainActivity's public fields (menId, menuReplyFlag, drawer, player
 * flags) and its static webPageMenId. Server replies arrive through RequestJson listeners, and
 * dialog buttons come back through doPositiveClick and doNegativeClick, which act on the
 * alertDialogFragment field set when the dialog was shown. getActivity() is cast to MainActivity
 * everywhere, and context is only valid between onAttach and onDetach.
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

public class ScheduleFragment extends Fragment {
    /**
     * Accept-anything type used by every file-chooser content intent; the PDF branch declares its
     * own local mimeType that hides this one.
     */
    private final static String mimeType = "*/*";

    /**
     * Filled in onCreateView from the application context; supplies the config map (app_comment),
     * the logged-in user info and the current AOD program.
     */
    GlobalApplication globalApplication;

    /**
     * Bundle keys used by newInstance and read back in onCreate; the key under ARG_PARAM2 is the
     * literal "menId".
     */
    private static final String ARG_PARAM1 = "menuUrl";
    private static final String ARG_PARAM2 = "menId";

    private String menuUrl;
    private String menId;
    /**
     * "1" means comments are allowed for the current menu, anything else means off. Written only
     * by setShowHideReplyDrawer and read by the "reply" link branch.
     */
    private String menuReplyFlag="0";
    /**
     * Set in onAttach and cleared in onDetach; Library, Utility, the DB helper and the JavaScript
     * dialogs all use it, so they must only run while attached.
     */
    Context context=null;

    /**
     * Remembers the id sent with a delete request, because the delete callback removes the local
     * row by this value rather than by the sub_id in the reply.
     */
    private String selectedSubscribeId="0";

    /**
     * ip and connectType are overwritten from every intercepted link and read later by
     * doPositiveClick("REGISTER_DEVICE"), so the link carrying them must be seen before that
     * button is pressed.
     */
    String ip="";
    String connectType="";

    /**
     * Built in onCreateView, added to webViewFrameLayout, and destroyed and set to null in
     * onDetach.
     */
    public WebView webView;

    public FrameLayout webViewFrameLayout;
    public ProgressBar progressBar;

    /**
     * Holds the most recently shown dialog so the click handlers can dismiss it by reference; the
     * dialog shown after a successful device registration is a local variable and is not stored
     * here.
     */
    AlertDialogFragment alertDialogFragment=null;
    /**
     * Created lazily and reused for every request; each setOn...Listener call replaces the
     * listener that the next reply will be delivered to.
     */
    RequestJson requestJson=null;
    Library library=null;
    Utility utility=null;

    /**
     * Menu type read from menu_table; aod, saod and vod decide whether the comment flag comes from
     * the database or from the caller.
     */
    private String menuType;

    /**
     * Arguments go into the fragment's Bundle so they survive recreation of the fragment; note the
     * parameter order (menId first) differs from the key numbering (menuUrl is ARG_PARAM1).
     */
    public static ScheduleFragment newInstance(String menId,String menuUrl) {
        ScheduleFragment fragment = new ScheduleFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, menuUrl);
        args.putString(ARG_PARAM2, menId);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * The framework recreates fragments through this no-argument constructor, so all inputs must
     * travel in the arguments Bundle.
     */
    public ScheduleFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null, and onCreateView uses both directly, so the
        // fragment is meant to be created through newInstance.
        if (getArguments() != null) {
            menuUrl = getArguments().getString(ARG_PARAM1);
            menId = getArguments().getString(ARG_PARAM2);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_schedule, container, false);

        // Cached once per view creation; later callbacks read config and user data from it.
        globalApplication = (GlobalApplication) getActivity().getApplicationContext();

        // Uses the context stored in onAttach, which the fragment lifecycle runs before
        // onCreateView.
        library=new Library(context);
        utility=new Utility(context);

        ((MainActivity)getActivity()).isRequestAodContentListFromJson=true;
        // Asks the host to reload its AOD and VOD content lists; onPageStarted raises the same two
        // flags again for every page load.
        MainActivity.isRequestVodContentListFromJson = true;

        // "INIT" forces the menu lookup even though menId already equals this.menId, so the reply
        // icon and end-drawer lock match this menu on first display. Passing "" as the flag means
        // a menu that is not aod, saod or vod starts with comments off.
        setShowHideReplyDrawer(menId,menuUrl,"", "INIT");

        webViewFrameLayout=(FrameLayout)view.findViewById(R.id.webViewFrameLayout);
        progressBar=(ProgressBar)view.findViewById(R.id.progressBar);
        // The WebView is created with the host activity as its context and placed into the frame
        // from the layout.
        webView=new WebView((android.app.Activity) ((MainActivity)getActivity()));

        webViewFrameLayout.addView(webView);

        // While an inner banner is pending, the whole frame stays hidden; onPageFinished shows the
        // banner and fades the frame back in.
        if(((MainActivity)getActivity()).isInnerBannerShow==true){
            webViewFrameLayout.setVisibility(View.GONE);
        }

        // JavaScript must be on for the "RequestAppInfo" bridge below and for the javascript: URLs
        // that sendSubscribeInfoToWeb loads.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new webViewClientCustomer());
        webView.getSettings().setUseWideViewPort(true);
        webView.addJavascriptInterface(new WebAppInterface(context, webView), "RequestAppInfo");

        // The first page's click_type decides how Utility builds and loads the initial URL;
        // "LeftMenuFragment_Init" is the caller tag passed along.
        Uri uri=Uri.parse(menuUrl);
        String clickType = (Utility.getNullConvert(uri.getQueryParameter("click_type")));

        utility.getWebPageParameterAndWebviewLoad(clickType, webView, menuUrl, null, getActivity(), "LeftMenuFragment_Init", library);

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Every event that is not a key press is consumed, so each key is handled once on
                // ACTION_DOWN and key-up events never reach the WebView.
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                // Back is resolved in priority order: close the start drawer, else the end drawer,
                // else shrink the full AOD player to the mini player, else go back in web history,
                // else let the activity handle back.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (( (MainActivity)getActivity()).rootDrawerLayout.isDrawerOpen(Gravity.START) ){
                        (( MainActivity)getActivity()).rootDrawerLayout.closeDrawer(Gravity.START);
                    }else if( ((MainActivity)getActivity()).rootDrawerLayout.isDrawerOpen(Gravity.END)){
                        ((MainActivity)getActivity()).rootDrawerLayout.closeDrawer(Gravity.END);
                    }else if( ((MainActivity)getActivity()).aodPlayerRelativeLayout.isShown()){ // AOD_PLAYER SHOW
                        ((MainActivity)getActivity()).showHideAodPlayer("HIDE","");
                        ((MainActivity)getActivity()).showHideMiniAodVodPlayer("AOD","SHOW");
                        // After collapsing the player, the current program's id and subscribe id
                        // are pushed to the fragments so their subscribe state matches the
                        // program.
                        DataAodProgram dataAodProgram = globalApplication.getDataAodProgram();
                        ((MainActivity)getActivity()).sendSubscribeInfoToFragments(dataAodProgram.getProgramId(), dataAodProgram.getProgramSubscribeId());
                    } else if (webView.canGoBack()) {
                        // The history list is copied before goBack, so getCurrentIndex() still
                        // points at the page being left and index - 1 is the page being returned
                        // to. Example: history [A, B] with index 1 gives historyUrl A; canGoBack
                        // guarantees the index is at least 1.
                        WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
                        webView.goBack();
                        if (mWebBackForwardList != null) {
                            String historyUrl = mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex() - 1).getUrl();
                            // If the page being returned to was not opened with
                            // menu_board_comment=1, the reply icon is hidden and the end drawer
                            // locked shut so it cannot be swiped open.
                            if (!historyUrl.contains("menu_board_comment=1") || historyUrl.equalsIgnoreCase("")) {
                                ((MainActivity) getActivity()).setTopReplyImageShowHide("HIDE");
                                ((MainActivity) getActivity()).rootDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
                            }
                        }
                    } else {
                        ((MainActivity) getActivity()).onBackPressed();
                    }
                    // Back is consumed in every branch, including the one that forwards to the
                    // activity.
                    return true;
                }

                // Other keys on ACTION_DOWN are left to the WebView's own handling.
                return false;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            // mCustomView is non-null only while a fullscreen video is attached to the decor view;
            // mCustomViewCollback must be told when it goes away.
            private View mCustomView;
            private CustomViewCallback mCustomViewCollback;

            // land scape mode
            private Activity mActivity = ((MainActivity)getActivity()).activity;
            // Orientation saved on entering fullscreen and restored on leaving it.
            private int mOriginalOrientation;
            private FullscreenHolder mFullscreenContainer;

            // These openFileChooser overloads are not overrides of the public WebChromeClient API;
            // each stores a single-Uri callback in mUploadMessage, which onActivityResult answers
            // in its pre-Lollipop branch. All three start the same any-type picker under request
            // code 209 and differ only in chooser title.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType(mimeType);
                startActivityForResult(Intent.createChooser(i, "File Chooser"), INPUT_FILE_REQUEST_CODE);
            }

            // Raw ValueCallback is stored into the typed mUploadMessage field, an unchecked
            // assignment.
            public void openFileChooser( ValueCallback uploadMsg, String acceptType ) {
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

            // Any callback still pending from an earlier chooser is answered with null first,
            // since the WebView waits for each callback to be answered before it can open another.
            // Returning true tells the WebView this client will call filePathCallback, which
            // onActivityResult does.
            public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Double check that we don't have any existing callbacks
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = filePathCallback;
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera option is offered only when some app can take pictures and a target
                // file could be created.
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
                        // Stored with a "file:" prefix so Uri.parse in onActivityResult yields a
                        // file URI; that path is used when the camera returns no result intent.
                        mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    } else {
                        // If the file could not be created, the camera entry is dropped and the
                        // chooser shows only the content picker.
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

                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
                // EXTRA_INITIAL_INTENTS places the camera intent next to the picker; with an empty
                // array only the picker appears.
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

                // The choice comes back to this fragment's onActivityResult under code 209.
                startActivityForResult(chooserIntent, INPUT_FILE_REQUEST_CODE);

                return true;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {

                // A second fullscreen request while one is shown is refused by reporting the new
                // view as hidden at once.
                if (mCustomView != null) {
                    callback.onCustomViewHidden();
                    return;
                }

                mOriginalOrientation =mActivity.getRequestedOrientation();
                //  영상 표시
                FrameLayout decor = (FrameLayout) mActivity.getWindow().getDecorView();
                // The black holder swallows touches so nothing under the fullscreen video reacts
                // while it covers the window.
                mFullscreenContainer = new FullscreenHolder(mActivity);
                mFullscreenContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT);
                decor.addView(mFullscreenContainer, ViewGroup.LayoutParams.MATCH_PARENT);
                mCustomView = view;
                mCustomViewCollback = callback;
                // Only the last orientation request takes effect, so the activity ends up in
                // landscape until onHideCustomView restores mOriginalOrientation.
                mActivity.setRequestedOrientation(mOriginalOrientation);
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                //set Landscape screen
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            @Override
            public void onHideCustomView() {
                // Video not visible
                if (mCustomView == null)
                    return;

                // Undoes onShowCustomView: remove the holder, clear the fields, notify the
                // WebView, drop fullscreen and restore the saved orientation.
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
                // Shown as a native dialog that cannot be cancelled, so OK is the only way out and
                // result.confirm() is always reached; the page's script waits until the result is
                // resolved. Returning true tells the WebView not to show its own dialog.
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

                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                // OK confirms and Cancel cancels; with back-cancel disabled, one of the two
                // buttons is the only way to resolve the result.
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
            }


            @Override
            public Bitmap getDefaultVideoPoster() {
                // Falls back to the launcher icon when the WebView offers no poster, so a video
                // element always has a bitmap to show before playback.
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
     * Updates the reply UI for a menu. It does work only when menId is non-empty and either
     * differs from the current one or the event is INIT or NEW_PAGE. For aod, saod and vod menus
     * the flag comes from the menu_board_comment column; for other types the caller's flag is
     * normalised to "1" or "0". Example: a call with flag "1" for a menu of another type and
     * app_comment "1" shows the reply icon and unlocks the end drawer.
     */
    public void setShowHideReplyDrawer(String menId,String menuUrl,String menuReplyFlag, String eventName){
        if(!menId.equalsIgnoreCase("")){
            if(!menId.equalsIgnoreCase(this.menId) || eventName.equalsIgnoreCase("INIT") || eventName.equalsIgnoreCase("NEW_PAGE") ){
                DBOpenHelper dbOpenHelper=DBOpenHelper.getInstance(context);
                // Assigned before the lookups so a repeat call with the same id and a different
                // event name is skipped.
                this.menId=menId;
                menuType = dbOpenHelper.queryData("menu_table", menId, "menu_type");

                if(menuType.equalsIgnoreCase("aod") || menuType.equalsIgnoreCase("saod") || menuType.equalsIgnoreCase("vod") ){
                    // The database value is stored as-is, so only a stored "1" turns comments on
                    // below.
                    this.menuReplyFlag=dbOpenHelper.queryData("menu_table", this.menId, "menu_board_comment");
                }else{
                    if(menuReplyFlag.equalsIgnoreCase("1")){
                        this.menuReplyFlag="1";
                    }else{
                        this.menuReplyFlag="0";
                    }
                }
                //만약 댓글이 허가되면,  COMMENT_SHOW => 댓글 업로드... 보기,씨기 가능
                if(globalApplication.getConfigMap().get("app_comment").equalsIgnoreCase("1") && this.menuReplyFlag.equalsIgnoreCase("1")){
                    ((MainActivity)getActivity()).setTopReplyImageShowHide("SHOW");
                    ((MainActivity)getActivity()).rootDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);
                    (( MainActivity)getActivity()).replyWriteRelativeLayout.setVisibility(View.GONE);
                }else{
                    ((MainActivity)getActivity()).setTopReplyImageShowHide("HIDE");
                    ((MainActivity)getActivity()).rootDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
                }

                // The menu id and flag are mirrored into MainActivity, and the id into the static
                // webPageMenId, so the host's reply drawer works on the same menu.
                this.menuUrl=menuUrl;
                (( MainActivity)getActivity()).menId=this.menId;
                (( MainActivity)getActivity()).menuReplyFlag=this.menuReplyFlag;
                MainActivity.webPageMenId =this.menId;
            }
        }else{
            // An empty id clears only the static page id; this.menId, the flag and the drawer
            // state are left as they were.
            MainActivity.webPageMenId ="";
        }
    }

    // my subscribe add, delete process
    public void addDeleteSubscribe(final String menuId, String subscribeId){
        // Kept in a field because the delete reply removes the local row by this id.
        selectedSubscribeId=subscribeId;

        if(requestJson==null){
            requestJson=new RequestJson(getActivity().getApplicationContext());
        }

        // An empty subscribeId means not yet subscribed, so a WRITE is sent; otherwise the given
        // id is deleted. The WRITE_UPDATE or DELETE_UPDATE tag is echoed back as ract_mode and
        // picks the local action in the callback.
        if(subscribeId.equalsIgnoreCase("")){
            HashMap<String,String> map = library.getMySubscribeParameter(menuId, "", "", "WRITE", "");
            requestJson.requestWithParameterAndFetchData("http://cms.vendor.example/api/app_proc/subscribe_proc2","MyPageSubscribe", "WRITE_UPDATE",map,true);
        }else{
            HashMap<String,String> map = library.getMySubscribeParameter(menuId, "", "", "DELETE", subscribeId);
            requestJson.requestWithParameterAndFetchData("http://cms.vendor.example/api/app_proc/subscribe_proc2","MyPageSubscribe", "DELETE_UPDATE",map,true);
        }

        // The listener is set on the shared RequestJson and replaces whatever listener an earlier
        // request left there.
        requestJson.setOnRequestMyPageSubscribeResultListener(new RequestJson.OnRequestMyPageSubscribeResultListener() {
            @Override
            public void requestMyPageSubscribeListResult(String requestName, String code, String rmen_id, String sub_id, String ract_mode) {
                // Only an "OK" reply updates the page through responseSubscribe and changes the
                // local subscribe table; a failed reply leaves both unchanged.
                if(ract_mode.equalsIgnoreCase("WRITE_UPDATE")){
                    if(code.equalsIgnoreCase("OK")){
                        sendSubscribeInfoToWeb(rmen_id,sub_id);
                        library.insertToSubscribeTable(rmen_id, sub_id);
                    }
                }else{
                    if(code.equalsIgnoreCase("OK")){
                        sendSubscribeInfoToWeb(rmen_id,sub_id);
                        library.deleteFromSubscribeTable(selectedSubscribeId);
                    }
                }

                // Runs for every reply whatever its code, with the ids returned by the server.
                SubscribeDataUpdate subscribeDataUpdate=new SubscribeDataUpdate(context);
                subscribeDataUpdate.dataUpdate(rmen_id,sub_id);

                // Every branch makes the same call; Library picks the toast text from ract_mode
                // and code.
                if(ract_mode.equalsIgnoreCase("WRITE_UPDATE")){
                    if(code.equalsIgnoreCase("OK")){
                        library.showToastMessage("MyPageSubscribe", ract_mode,code);
                    }else{
                        library.showToastMessage("MyPageSubscribe", ract_mode,code);
                    }
                }else{
                    if(code.equalsIgnoreCase("OK")){
                        library.showToastMessage("MyPageSubscribe", ract_mode,code);
                    }else{
                        library.showToastMessage("MyPageSubscribe", ract_mode,code);
                    }
                }

            }
        });

    }

    // temp image file in the public Pictures directory
    private File createImageFile() throws IOException {
        // Gives names like image_<yyyyMMdd_HHmmss>_<random>.jpg, since createTempFile adds a
        // unique part between prefix and suffix, so two captures in the same second do not
        // collide.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "image_" + timeStamp + "_";

        // If the public Pictures directory is missing or not writable, createTempFile throws
        // IOException; onShowFileChooser catches it and drops the camera option.
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);

        File imageFile = File.createTempFile(
                imageFileName,
                ".jpg",
                storageDir
        );
        return imageFile;
    }


    /**
     * Returns the entries of perName that are not granted, and fills the host's deny list with the
     * display name at the same index of Constant.permissionNameArrayList, so perName must line up
     * index for index with that array. The deny list is cleared first so it reflects only this
     * check; an empty array gives an empty list.
     */
    public ArrayList validatePermission(String[] perName){
        ArrayList<String> permissionArrayList=new ArrayList<String>();
        ( (MainActivity)getActivity()).permissionDenyNameArrayList.clear();
        if(perName.length>0){
            for(int i =0;i<perName.length; i++){
                if(ContextCompat.checkSelfPermission(context, perName[i])!= PackageManager.PERMISSION_GRANTED){
                    permissionArrayList.add(perName[i]);
                    ( (MainActivity)getActivity()).permissionDenyNameArrayList.add(Constant.permissionNameArrayList[i]);
                }
            }
        }
        return permissionArrayList;
    }

    private void requestPermissionArray(String[] perArrayName){
        // Requests through the host activity, so the grant result goes to that activity's callback
        // with code 2222, not to this fragment.
        ActivityCompat.requestPermissions(( (MainActivity)getActivity()).activity, perArrayName, REQUEST_PERMISSION_CODE);
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(((MainActivity)getActivity()).activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION_CODE);
    }

    /**
     * Full-window container for fullscreen video, black behind the video.
     */
    private static class FullscreenHolder extends FrameLayout {
        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ContextCompat.getColor(ctx, android.R.color.black));
        }
        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            // Consumes every touch that reaches the holder so views underneath receive none.
            return true;
        }
    }

    /**
     * Shared by all chooser launches; onActivityResult answers the pending callbacks only for this
     * code with RESULT_OK.
     */
    private static final int INPUT_FILE_REQUEST_CODE = 209;
    private final int REQUEST_PERMISSION_CODE=2222;

    /**
     * Pending answers for the page's file input: mUploadMessage for the single-Uri overloads,
     * mFilePathCallback for onShowFileChooser, mCameraPhotoPath for a camera capture. Each is set
     * to null once answered.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mFilePathCallback;
    private String mCameraPhotoPath;

    /**
     * Runs the page's responseSubscribe function through a javascript: URL. Example: ("12","34")
     * loads javascript:responseSubscribe('12','34'). Nothing happens once onDetach has set webView
     * to null.
     */
    public void sendSubscribeInfoToWeb(String rmen_id,String sub_id){
        if( webView != null){
            String toWebSubscribe="javascript:responseSubscribe('"+rmen_id+"','"+sub_id+"')";
            webView.loadUrl(toWebSubscribe);
        }
    }

    /**
     * Routes page loads: shows progress, raises the host's reload flags, reveals a pending banner,
     * and turns click_type links into native actions.
     */
    public class webViewClientCustomer extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);

            // page request -> AodContent , VodContent
            (( MainActivity)getActivity()).isRequestAodContentListFromJson = true;
            // Every new page asks the host to refetch its AOD and VOD lists.
            MainActivity.isRequestVodContentListFromJson = true;

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
            // A pending inner banner is shown once after the first finished page; clearing the
            // flag keeps later pages from repeating it, and the frame hidden in onCreateView fades
            // back in.
            if( ((MainActivity) getActivity()).isInnerBannerShow==true){
                ((MainActivity) getActivity()).isInnerBannerShow=false;
                ((MainActivity) getActivity()).showInnerAppBannerUrlBroker(((MainActivity) getActivity()).innerBannerImgUrl,"Fragment");
                Animation animation = AnimationUtils.loadAnimation(getActivity(),R.anim.show_with_long_alpha);
                webViewFrameLayout.startAnimation(animation);
                webViewFrameLayout.setVisibility(View.VISIBLE);
            }
            super.onPageFinished(view, url);
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // tel: links open the dialer and are not loaded in the WebView.
            if(url.toLowerCase().startsWith("tel:")){
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(intent);
                return true;
            }else{
                // All query parameters are read up front whatever the click type; ip and
                // connectType go into fields for the later device registration step.
                Uri uri=Uri.parse(url);
                String clickType = (Utility.getNullConvert(uri.getQueryParameter("click_type")));
                String appId = (Utility.getNullConvert(uri.getQueryParameter("app_id")));
                String menuId = (Utility.getNullConvert(uri.getQueryParameter("men_id")));
                String contentId = (Utility.getNullConvert(uri.getQueryParameter("con_id")));
                String commentFlag=(Utility.getNullConvert(uri.getQueryParameter("menu_board_comment")));
                String playerMode = (Utility.getNullConvert(uri.getQueryParameter("player_mode")));
                String subId = (Utility.getNullConvert(uri.getQueryParameter("sub_id")));
                String moveUrl = (Utility.getNullConvert(uri.getQueryParameter("move_url")));
                String vodUrl = (Utility.getNullConvert(uri.getQueryParameter("vod_url")));
                String sbannerImage = (Utility.getNullConvert(uri.getQueryParameter("sbanner_image")));
                String sbannerPosition = (Utility.getNullConvert(uri.getQueryParameter("sbanner_position")));
                String sbannerPositionWidth = (Utility.getNullConvert(uri.getQueryParameter("sbanner_position_width")));
                String sbannerPositionTop = (Utility.getNullConvert(uri.getQueryParameter("sbanner_position_top")));
                String sbannerUrl = (Utility.getNullConvert(uri.getQueryParameter("sbanner_url")));
                String sbannerInOut = (Utility.getNullConvert(uri.getQueryParameter("sbanner_inout")));
                String conTitle = (Utility.getNullConvert(uri.getQueryParameter("con_title")));
                String medKey = (Utility.getNullConvert(uri.getQueryParameter("med_key")));
                ip = (Utility.getNullConvert(uri.getQueryParameter("ip")));
                connectType = (Utility.getNullConvert(uri.getQueryParameter("connect_type")));
                // The branches below test click_type in order; exact matches use equalsIgnoreCase,
                // and the substring tests take the first name they contain. A branch that does not
                // return falls through to the final return true, so the WebView does not load that
                // URL itself.
                String flg = (Utility.getNullConvert(uri.getQueryParameter("flg")));

                // video open
                if(clickType.equalsIgnoreCase("aodPlayer")){
                    // click_type=aodPlayer&app_id=&men_id=&con_id=&&player_mode=new_win
                    ((MainActivity)getActivity()).showAodPlayer("aod","LIST",playerMode,menuId,contentId,true);

                }else if(clickType.equalsIgnoreCase("aodScheduleLivePlayer")){
                    ((MainActivity)getActivity()).showAodPlayer("scheduleLive","LIST","",menuId,"",true);

                } else if(clickType.equalsIgnoreCase("aodLivePlayer")){
                    ((MainActivity)getActivity()).showAodPlayer("aodLive","LIST","",menuId,"",true);

                }else if(clickType.equalsIgnoreCase("vodPlayer")){
                    //click_type=vodPlayer&app_id=&men_id=&con_id='
                    ((MainActivity)getActivity()).startVodPlayerActivityWithAnimation("vod", "OUTER_LIST", playerMode, menuId, contentId);

                }else if(clickType.contains("vodLivePlayer") ){
                    //click_type=vodLivePlayer&app_id=&men_id=&con_id=
                    ((MainActivity)getActivity()).startVodPlayerActivityWithAnimation("live","OUTER_LIST","",menuId,"");

                }else if(clickType.contains("vodHorizontalPlayer")){
                    //click_type=vodHorizontalPlayer&app_id=&men_id=&con_id=
                    ((MainActivity)getActivity()).startVodHorizontalVerticalPlayerActivityWithAnimation("vodHorizontal","OUTER_LIST","",menuId,contentId);

                }else if(clickType.contains("vodVerticalPlayer")){
                    //click_type=vodVerticalPlayer&app_id=&men_id=&con_id=
                    ((MainActivity)getActivity()).startVodHorizontalVerticalPlayerActivityWithAnimation("vodVertical","OUTER_LIST","",menuId,contentId);

                }else if(clickType.contains("vodHyperLinkHorizontalPlayer")){

                    // Hyper Link Player Open
                    ((MainActivity)getActivity()).startVodHyperLinkPlayerViewWithAnimation("vodHyperLinkHorizontal",vodUrl,sbannerImage,sbannerPosition,sbannerPositionWidth,sbannerPositionTop,sbannerUrl,sbannerInOut,conTitle,menuId,contentId);

                }else if(clickType.equalsIgnoreCase("reply")){
                    // Replies open only when the app config and the current menu both allow
                    // comments. The write box is shown when the link has a con_id and hidden when
                    // it has none, and the host's conId is set to that id before the reply drawer
                    // opens.
                    if (globalApplication.getConfigMap().get("app_comment").equalsIgnoreCase("1")){
                        if(menuReplyFlag.equalsIgnoreCase("1")){
                            ((MainActivity)getActivity()).conId=contentId;
                            if( getActivity() != null ) {
                                if(!contentId.equalsIgnoreCase("")){
                                    if ((( MainActivity)getActivity()).replyWriteRelativeLayout.getVisibility() != View.VISIBLE) {
                                        (( MainActivity)getActivity()).replyWriteRelativeLayout.setVisibility(View.VISIBLE);
                                    }
                                }else{
                                    if ((( MainActivity)getActivity()).replyWriteRelativeLayout.getVisibility() == View.VISIBLE) {
                                        (( MainActivity)getActivity()).replyWriteRelativeLayout.setVisibility(View.GONE);
                                    }
                                }
                                (( MainActivity)getActivity()).rootDrawerLayout.openDrawer( (( MainActivity)getActivity()).replyDrawerViewRelativeLayout, true);
                            }
                        }
                    }
                }else if(clickType.equalsIgnoreCase("subscribe")){
                    // Adds the subscription when sub_id is empty and deletes it otherwise.
                    addDeleteSubscribe(menuId,subId);

                }else if(clickType.equalsIgnoreCase("share")){
                    Intent intent=new Intent();
                    // Opens ShareListActivity in this app's own package by explicit component,
                    // with a custom open transition.
                    intent.setComponent(new ComponentName(utility.getAppPackageName(),utility.getAppPackageName()+".ShareListActivity"));
                    startActivity(intent);
                    getActivity().overridePendingTransition((R.anim.activity_share_list_open_scale ),R.anim.activity_no_x_animation );
                }else if(clickType.equalsIgnoreCase("customerLiveVod")){
                    // Consumed with no action, so the WebView does not load this link.
                    return true;
                }else if(clickType.equalsIgnoreCase("playStore")){
                    // Opens move_url with any app that can view it; with no such app the exception
                    // is logged and nothing else happens.
                    if(!moveUrl.equalsIgnoreCase("")){
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(moveUrl));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }else if(clickType.equalsIgnoreCase("phoneCall") ){
                    if(!moveUrl.equalsIgnoreCase("")){
                        // move_url carries a bare number here, so "tel:" is added before opening
                        // the dialer; an empty number does nothing.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+moveUrl));
                        startActivity(intent);
                    }
                }else if(clickType.equalsIgnoreCase("outerWeb")){
                    // The whole link, not move_url, is handed to an outside app.
                    if(!url.equalsIgnoreCase("")){
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }else{
                        return false;
                    }

                }else if(clickType.equalsIgnoreCase("outerAppWeb")){
                    //click_type=outerAppWeb&app_id=&men_id=&con_id=&move_url="
                    if(!moveUrl.equalsIgnoreCase("")){
                        // Opens move_url outside the app; if it is empty, false lets the WebView
                        // load the link itself.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(moveUrl));
                        startActivity(intent);
                        return true;
                    }else{
                        return false;
                    }

                }else if(clickType.equalsIgnoreCase("programHome")){
                    // Refreshes the reply state for the program's menu, then returns false so the
                    // WebView navigates to the link normally.
                    if(getActivity() != null){
                        if(!menuId.equalsIgnoreCase("")){
                            setShowHideReplyDrawer(menuId, url, commentFlag, "NEW_PAGE");
                        }
                    }
                    return false;
                }else if(clickType.equalsIgnoreCase("PDF")){
                    //PDF
                    final String mimeType="application/pdf";
                    // An empty package name means no installed app was found for the PDF, so the
                    // in-app PdfViewerActivity gets the URL under "pdfUrl" inside the
                    // "PDF_VIEWER_INFORMATION" bundle.
                    String packageName = utility.getPackageNameWithMimeType(moveUrl,mimeType);
                    if(!packageName.equalsIgnoreCase("")){
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setPackage(packageName);
                        intent.setData(Uri.parse( (moveUrl) ));
                        startActivity(intent);
                    }else{
                        Intent intent=new Intent();
                        intent.setComponent(new ComponentName(utility.getAppPackageName(),utility.getAppPackageName()+".PdfViewerActivity"));
                        Bundle bundle=new Bundle();
                        bundle.putString("pdfUrl",moveUrl);
                        intent.putExtra("PDF_VIEWER_INFORMATION", bundle);
                        startActivity(intent);
                    }
                    return true;

                }else if(clickType.equalsIgnoreCase("zonePlayer")){
                    // Needs a logged-in user, else the login screen opens. The reply OK with
                    // pay_yn Y and dev_yn Y opens the player with this link's URI; pay_yn Y
                    // without dev_yn Y shows REGISTER_DEVICE_INFO; pay_yn not Y shows
                    // PAYMENT_INFO; any other code does nothing. Both dialog tags are handled in
                    // doPositiveClick and doNegativeClick.
                    if(!globalApplication.getDataInfo().getUserId().equalsIgnoreCase("")){
                        if(requestJson==null){
                            requestJson=new RequestJson(getActivity().getApplicationContext());
                        }
                        HashMap<String,String> map=library.getUserPaymentDeviceAuthParameter(medKey);

                        requestJson.requestWithParameterAndFetchData("http://api.vendor.example/api/app_proc/get_payment_device_check_new","UserPaymentDeviceAuth", "",map,true);
                        requestJson.setOnPaymentDeviceAuthResultListener(new RequestJson.OnPaymentDeviceAuthResultListener() {
                            @Override
                            public void paymentDeviceAuthResultListener(String code, String pay_yn, String description, String dev_yn) {
                                if (code.equalsIgnoreCase("OK")){
                                    if(pay_yn.equalsIgnoreCase("Y")){
                                        if(dev_yn.equalsIgnoreCase("Y")){ // device check
                                            library.openZoneplayerInFragment(uri, getActivity());
                                        }else{
                                            alertDialogFragment = AlertDialogFragment.getInstance("REGISTER_DEVICE_INFO", getActivity(), description);
                                            alertDialogFragment.setCancelable(false);
                                            alertDialogFragment.setTargetFragment(ScheduleFragment.this, 105);
                                            alertDialogFragment.show(getActivity().getSupportFragmentManager(), "REGISTER_DEVICE_INFO");

                                        }
                                    }else{
                                        alertDialogFragment = AlertDialogFragment.getInstance("PAYMENT_INFO", getActivity(), description);
                                        alertDialogFragment.setCancelable(false);
                                        alertDialogFragment.setTargetFragment(ScheduleFragment.this, 105);
                                        alertDialogFragment.show(getActivity().getSupportFragmentManager(), "PAYMENT_INFO");

                                    }

                                }
                            }
                        });

                    }else{
                        library.openLoginActivity("",null, getActivity());
                    }

                    // Consumed whether the check was sent or the login screen opened.
                    return true;
                }else if(clickType.equalsIgnoreCase("login")){
                    //로그인 화면 나타나게함.
                    library.openLoginActivity("",null, getActivity());
                    return true;
                }else if(clickType.equalsIgnoreCase("loginPaymentRequiredWebPage")){
                    //3. 결제 필요한 webPage Open
                    if(!globalApplication.getDataInfo().getUserId().equalsIgnoreCase("")){
                        if(requestJson==null){
                            requestJson=new RequestJson(getActivity().getApplicationContext());
                        }
                        // The flg parameter selects what the payment check covers. If paid, the
                        // same link is reloaded with the user's login parameters appended; if not,
                        // the PAYMENT_INFO dialog is shown.
                        HashMap<String,String> map=library.getPaymentAuthParameter(flg);
                        requestJson.requestWithParameterAndFetchData("http://api.vendor.example/api/app_proc/get_payment_check_new","PaymentAuth", "",map,true);

                        requestJson.setOnPaymentAuthResultListener(new RequestJson.OnPaymentAuthResultListener() {
                            @Override
                            public void paymentAuthResultListener(String code, String pay_yn, String description) {
                                if (code.equalsIgnoreCase("OK")){
                                    if(pay_yn.equalsIgnoreCase("Y")){
                                        // LoginAuthParameter append
                                        String authUrl = url + utility.getLoginAuthParameter(url,globalApplication.getDataInfo());
                                        webView.loadUrl(authUrl);
                                    }else{
                                        alertDialogFragment = AlertDialogFragment.getInstance("PAYMENT_INFO",getActivity(), description);
                                        alertDialogFragment.setCancelable(false);
                                        alertDialogFragment.setTargetFragment(ScheduleFragment.this, 105);
                                        alertDialogFragment.show(getActivity().getSupportFragmentManager(), "PAYMENT_INFO");
                                    }
                                }
                            }
                        });

                    }else{
                        library.openLoginActivity("",null, getActivity());
                    }

                    return true;
                }else if(clickType.contains("OptionWebPage") || clickType.contains("RequiredWebPage")){
                    // Must come after the loginPaymentRequiredWebPage branch, which also contains
                    // "RequiredWebPage"; Utility's return value becomes the override decision.
                    return utility.getWebPageParameterAndWebviewLoad(clickType,webView,url,null, getActivity(), "WebViewClient",  library);

                } else if(clickType.equalsIgnoreCase("registerDevice")){
                    // Registration takes two steps: this dialog asks first, and
                    // doPositiveClick("REGISTER_DEVICE") sends the request with the ip and
                    // connectType read from this link. The listener is registered now so that the
                    // reply, if "OK", shows DONE_REGISTER_DEVICE, whose positive button logs the
                    // user out.
                    alertDialogFragment = AlertDialogFragment.getInstance("REGISTER_DEVICE", getActivity(), "");
                    alertDialogFragment.setCancelable(false);
                    alertDialogFragment.setTargetFragment(ScheduleFragment.this, 105);
                    alertDialogFragment.show(getActivity().getSupportFragmentManager(), "REGISTER_DEVICE");

                    if(requestJson==null){
                        requestJson=new RequestJson(context);
                    }

                    requestJson.setOnRegisterDeviceResultListener(new RequestJson.OnRegisterDeviceResultListener() {
                        @Override
                        public void registerDeviceResultListener(String code) {
                            if(code.equalsIgnoreCase("OK")){
                                // A local variable, so the field still refers to the
                                // REGISTER_DEVICE dialog.
                                AlertDialogFragment alertDialogFragment = AlertDialogFragment.getInstance("DONE_REGISTER_DEVICE", getActivity(), "");
                                alertDialogFragment.setCancelable(false);
                                alertDialogFragment.setTargetFragment(ScheduleFragment.this, 105);
                                alertDialogFragment.show(getActivity().getSupportFragmentManager(),"DONE_REGISTER_DEVICE");
                            }
                        }
                    });

                    return true;
                }else if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M && clickType.equalsIgnoreCase("webUpload") ){
                    //WEB_UPLOAD API >= 23
                    ArrayList<String> permissionArrayList=validatePermission(Constant.permissionArrayList);
                    // From API 23, the upload page loads only when every permission in
                    // Constant.permissionArrayList is granted; otherwise the missing ones are
                    // requested and the link is consumed without loading, so the user taps again
                    // after granting. Below API 23, "webUpload" falls to the default branch.
                    if(permissionArrayList.size()==0){
                        if(getActivity() != null){
                            if(!menuId.equalsIgnoreCase("")){
                                setShowHideReplyDrawer(menuId, url, commentFlag, "NEW_PAGE");
                            }
                        }
                        return false;
                    }else{
                        // Copies the missing names into the array form requestPermissions takes.
                        String[] perArray=new String[permissionArrayList.size()];
                        for(int i=0 ;i<permissionArrayList.size();i++ ){
                            perArray[i]=permissionArrayList.get(i);
                        }
                        requestPermissionArray(perArray);
                    }
                    return true;
                }else {
                    // Default: refresh the reply state when the link names a menu, then let
                    // Utility load the URL with no click type.
                    if(getActivity() != null){
                        if(!menuId.equalsIgnoreCase("")){
                            setShowHideReplyDrawer(menuId, url, commentFlag, "NEW_PAGE");
                        }
                    }
                    utility.getWebPageParameterAndWebviewLoad("",webView,url,null, getActivity(),"WebViewClient", library);
                }
            }
            // True keeps the WebView from loading the URL on its own; loading happens only through
            // the explicit calls above.
            return true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only a successful result for code 209 fills a pending callback; every other case goes to
        // the else branch, which answers with null.
        if (requestCode == INPUT_FILE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Uri[] results = null;
                // Check that the response is a good one
                if (resultCode == Activity.RESULT_OK) {
                    if (requestCode == INPUT_FILE_REQUEST_CODE) {
                        // No pending Lollipop callback means there is nothing to answer.
                        if (mFilePathCallback == null) {
                            return;
                        }
                        // A null result intent means the camera wrote to EXTRA_OUTPUT, so the
                        // stored "file:" path is returned; otherwise the picker's data string is
                        // used. If neither exists, results stays null and the page sees no file.
                        if (intent == null) {
                            // If there is not data, then we may have taken a photo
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
                // The callback is answered once and then cleared, so the next onShowFileChooser
                // does not answer it again.
                mFilePathCallback.onReceiveValue(results);
                mFilePathCallback = null;
            } else {
                if (requestCode == INPUT_FILE_REQUEST_CODE) {
                    if (mUploadMessage == null) {
                        return;
                    }
                    // Single-Uri form for the openFileChooser overloads; a missing intent gives
                    // null.
                    Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
            }
        } else {
            // Cancelled or unrelated results answer any pending callback with null so the page's
            // file input can be used again, then defer to the superclass.
            if (mFilePathCallback != null) mFilePathCallback.onReceiveValue(null);
            if (mUploadMessage != null) mUploadMessage.onReceiveValue(null);
            mFilePathCallback = null;
            mUploadMessage = null;
            super.onActivityResult(requestCode, resultCode, intent);

        }
    }

    /**
     * Dispatches on the dialog tag. PAYMENT_INFO and REGISTER_DEVICE_INFO dismiss and open a "url"
     * menu built from the login parameters alone on an empty base. REGISTER_DEVICE dismisses and
     * sends the device request, whose reply goes to the listener set in the registerDevice branch.
     * DONE_REGISTER_DEVICE logs out.
     */
    public void doPositiveClick(String add){
        if (add.equalsIgnoreCase("PAYMENT_INFO")){
            alertDialogFragment.dismiss();

            String authUrl = "" + utility.getLoginAuthParameter("", globalApplication.getDataInfo());
            ( (MainActivity)getActivity()).drawMenuFragmentBroker("url", "", authUrl, "");
        }else if(add.equalsIgnoreCase("REGISTER_DEVICE_INFO")){
            alertDialogFragment.dismiss();

            String authUrl = "" + utility.getLoginAuthParameter("", globalApplication.getDataInfo());
            ( (MainActivity)getActivity()).drawMenuFragmentBroker("url", "", authUrl, "");
        }else if(add.equalsIgnoreCase("REGISTER_DEVICE")){
            alertDialogFragment.dismiss();

            if(requestJson==null){
                requestJson=new RequestJson(context);
            }
            // ip and connectType come from the most recent intercepted link, normally the
            // registerDevice link that opened this dialog.
            HashMap<String, String > map1 = library.getRegisterDeviceParameter(ip, connectType);
            requestJson.requestWithParameterAndFetchData("http://api.vendor.example/api/app_proc/device_delete_act", "RegisterDevice", "", map1, true);

        }else if(add.equalsIgnoreCase("DONE_REGISTER_DEVICE")){

            // Logout order: mark the logged-out state, clear the stored user columns with
            // "LOGOUT", return the host to its initial page, then show the toast.
            library.setLoginOutPaymentState("Logout");

            DBOpenHelper.getInstance(context).updateColumnToInfoTable("","",null,"LOGOUT");

            library.gotoInitializePage((MainActivity)getActivity());
            library.showToastMessage("Logout", "LOGOUT_OK","");

        }
    }

    /**
     * Each handled tag only dismisses the stored dialog; DONE_REGISTER_DEVICE has no negative
     * handling here.
     */
    public void doNegativeClick(String add){
        if (add.equalsIgnoreCase("PAYMENT_INFO")){
            alertDialogFragment.dismiss();
        }else if(add.equalsIgnoreCase("REGISTER_DEVICE_INFO")) {
            alertDialogFragment.dismiss();
        }else if(add.equalsIgnoreCase("REGISTER_DEVICE")){
            alertDialogFragment.dismiss();
        }

    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for the helpers created in onCreateView and for the dialogs; cleared again in
        // onDetach.
        this.context = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Undoes pauseTimers from onPause; on every resume the host is also sent through
        // Library.gotoInitializePage.
        webView.resumeTimers();
        library.gotoInitializePage((MainActivity)getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        // pauseTimers stops layout, parsing and JavaScript timers for every WebView in the
        // process, not only this one, until resumeTimers runs.
        webView.pauseTimers();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After this, context and webView are null; sendSubscribeInfoToWeb checks webView for
        // null, and the other helpers expect an attached fragment.
        context=null;
        webView.destroy();
        webView=null;
    }
}

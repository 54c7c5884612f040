/*
 * Shows a terms or privacy page in a WebView, using the type and URL passed in the launching
 * intent's "CUSTOMER_CENTER_INFORMATION" bundle. onCreate reads those two values, picks the title
 * from the type, builds the WebView in code, places it in a frame layout and starts loading the
 * URL. The inner client shows a progress bar while a page loads. It also intercepts link clicks,
 * turning share, Play Store and phone-call links into intents instead of page loads. The lifecycle
 * methods pause and resume WebView timers and destroy the WebView when the activity ends.
 */
package cts.Joyphilippines.app;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class CustomerCenterInfoActivity extends AppCompatActivity {

    GlobalApplication globalApplication;
    ImageView closeImageView;
    TextView titleTextView;
    public WebView webView;
    public FrameLayout webViewFrameLayout;
    public ProgressBar progressBar;

    /**
     * Overwritten in onCreate from the launching bundle; the empty defaults are never used for
     * loading.
     */
    String infoType = "";
    String infoUrl = "";

    Utility utility = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_center_info);
        // Locks the screen to portrait in code, in addition to any manifest setting.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        globalApplication = (GlobalApplication) getApplicationContext();
        utility = new Utility(getApplicationContext());

        // The launching intent must carry this bundle with an "infoType" entry, because infoType
        // is dereferenced unguarded below.
        Bundle bundle = getIntent().getBundleExtra("CUSTOMER_CENTER_INFORMATION");
        infoType = bundle.getString("infoType");
        infoUrl = bundle.getString("infoUrl");

        closeImageView = (ImageView) findViewById(R.id.closeImageView);
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        webViewFrameLayout = (FrameLayout) findViewById(R.id.webViewFrameLayout);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // Only "TERMS", in any letter case, gets the terms title; every other value, including
        // "PRIVACY" or an unknown one, gets the privacy title.
        if(infoType.equalsIgnoreCase("TERMS")) {
            titleTextView.setText(String.format("%s", utility.getStringFromStringValue(getApplicationContext(), R.string.class_CustomerCenterInfoActivity__termsTextView)));
        } else {
            titleTextView.setText(String.format("%s", utility.getStringFromStringValue(getApplicationContext(), R.string.class_CustomerCenterInfoActivity__privacyTextView)));
        }

        // The image is a touch target rather than a click listener; returning true consumes every
        // event, so the close happens only on finger release.
        closeImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                } else if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    closeImageView.setImageResource(R.mipmap.display_close);

                    finish();
                    // Applied after finish so the closing screen fades out instead of using the
                    // default transition.
                    overridePendingTransition(R.anim.activity_no_animation, R.anim.hide_with_alpha);
                }
                return true;
            }
        });

        // Built from the application context and added to the frame in code, so the WebView field
        // is only set once onCreate reaches this point.
        webView = new WebView(getApplicationContext());
        webViewFrameLayout.addView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.setWebViewClient(new webViewClientCustomer());
        webView.loadUrl(infoUrl);
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen the same way the close icon does, with the same fade-out.
        finish();
        overridePendingTransition(R.anim.activity_no_animation, R.anim.hide_with_alpha);
    }

    @Override
    public void onResume() {
        super.onResume();
        // WebView timers are process-wide, so pausing and resuming here affects every WebView in
        // the app, not only this one.
        webView.resumeTimers();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.pauseTimers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroyed after the superclass call and then nulled; nothing may touch the WebView after
        // onDestroy.
        webView.destroy();
        webView = null;
    }

    /**
     * Toggles the activity's progress bar on each page start and finish, and decides which clicked
     * URLs the WebView may load itself.
     */
    public class webViewClientCustomer extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // For any non-"tel:" URL the query parameters are read first; only click_type and
            // move_url affect what happens here.
            if (url.toLowerCase().startsWith("tel:") == false) {
                Uri uri = Uri.parse(url);
                String clickType = Utility.getNullConvert(uri.getQueryParameter("click_type"));
                String APP_ID = Utility.getNullConvert(uri.getQueryParameter("app_id"));
                String MEN_ID = Utility.getNullConvert(uri.getQueryParameter("men_id"));
                String CON_ID = Utility.getNullConvert(uri.getQueryParameter("con_id"));
                String MENU_BOARD_COMMENT = Utility.getNullConvert(uri.getQueryParameter("menu_board_comment"));
                String PLAYER_MODE = Utility.getNullConvert(uri.getQueryParameter("player_mode"));
                String SUB_ID = Utility.getNullConvert(uri.getQueryParameter("sub_id"));
                String movePageUrl = Utility.getNullConvert(uri.getQueryParameter("move_url"));

                //공유
                if (clickType.equalsIgnoreCase("share")) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(utility.getAppPackageName(), utility.getAppPackageName() + ".ShareListActivity"));
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_share_list_open_scale, R.anim.activity_no_x_animation);

                    return true;
                }
                else if (clickType.equalsIgnoreCase("playStore")) {
                    // An empty move_url still returns true, so the WebView neither opens a store
                    // nor navigates to the link.
                    if (movePageUrl.equalsIgnoreCase("") == false) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(movePageUrl));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                }
                //전화걸기
                else if (clickType.equalsIgnoreCase("phoneCall")) {
                    if (movePageUrl.equalsIgnoreCase("") == false) {
                        // move_url holds a bare number, e.g. move_url=0212345678 becomes
                        // "tel:0212345678"; ACTION_DIAL only opens the dialer, so no call
                        // permission is needed.
                        Intent callPHoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + movePageUrl));
                        startActivity(callPHoneIntent);
                    }
                    return true;
                }

                return false;
            }

            //전화걸기
            if (url.toLowerCase().startsWith("tel:")) {
                // A raw link such as "tel:0212345678" is handed to the dialer unchanged instead of
                // being loaded in the page.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(intent);
                return true;
            }

            return false;
        }
    }
}

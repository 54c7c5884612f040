/*
 * Shows a web page in a portrait screen that closes on a close-icon tap, or on back once the page
 * history is empty. onCreate reads the menu id and URL from the intent bundle, builds a WebView
 * inside the frame layout and loads the URL. The inner client shows the progress bar during each
 * page load and turns links whose click_type asks for an external action into a store or dialer
 * launch. onResume and onPause resume and pause the WebView timers, and onDestroy releases the
 * WebView.
 */
package cts.Joyphilippines.app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

public class ScheduleActivity extends AppCompatActivity {

    GlobalApplication globalApplication;
    public WebView webView;
    public ProgressBar progressBar;
    /**
     * Filled from the intent bundle in onCreate; menuUrl is the first page the WebView loads.
     */
    String menId = "", menuUrl = "";
    public FrameLayout webViewFrameLayout;

    ImageView closeImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        globalApplication = (GlobalApplication) getApplicationContext();

        Intent intent = getIntent();
        // The caller must put a bundle under this key holding menId and menuUrl; without it bundle
        // is null and the next line throws.
        Bundle bundle = intent.getBundleExtra("SCHEDULE_VIEW_INFORMATION");
        menId = bundle.getString("menId");
        menuUrl = bundle.getString("menuUrl");

        closeImageView= (ImageView)findViewById(R.id.closeImageView);
        webViewFrameLayout= (FrameLayout)findViewById(R.id.webViewFrameLayout);

        progressBar= (ProgressBar)findViewById(R.id.progressBar);

        closeImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN is consumed without doing anything so that the view keeps receiving
                // the gesture; the close runs only on ACTION_UP.
                if (event.getAction()== MotionEvent.ACTION_DOWN) {
                }
                else if (event.getAction()== MotionEvent.ACTION_UP) {
                    closeImageView.setImageResource(R.mipmap.aod_player_close);
                    finish();
                    // Must follow finish() to replace the default exit transition with these two
                    // animations.
                    overridePendingTransition(R.anim.activity_no_animation, R.anim.hide_with_alpha);
                }
                return true;
            }
        });

        // Created in code with the application context and added to the frame layout rather than
        // taken from the layout file; JavaScript and DOM storage are switched on before the first
        // load.
        webView = new WebView(getApplicationContext());
        webViewFrameLayout.addView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Set before loadUrl so that the first page already goes through the custom client.
        webView.setWebViewClient(new webViewClientCustomer());
        webView.loadUrl(menuUrl);

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // On key down, back steps back through the page history and finishes only when
                // there is none. Every event that is not a key down, such as the matching key up,
                // is consumed with true, while other keys on key down fall through with false.
                if (event.getAction()==KeyEvent.ACTION_DOWN) {
                    if (keyCode== KeyEvent.KEYCODE_BACK) {
                        if (webView.canGoBack())webView.goBack();
                        else finish();
                        return true;
                    }
                }
                else {
                    return true;
                }

                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // WebView timers apply to the whole process, so they are paused in onPause and resumed
        // here as a pair.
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
        // The WebView is destroyed after super.onDestroy and then nulled, so nothing may touch
        // webView after this point.
        webView.destroy();
        webView= null;
    }

    /**
     * Shows the progress bar while a page loads and intercepts navigations whose query string asks
     * for an external action.
     */
    public class webViewClientCustomer extends WebViewClient {

        //로딩이 시작될때 이벤트
        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {

            progressBar.setVisibility(View.VISIBLE);
            super.onPageStarted(webView, url, favicon);
        }
        //로딩이 끝났을때 이벤트
        @Override
        public void onPageFinished(WebView view, String url) {

            progressBar.setVisibility(View.GONE);
            super.onPageFinished(view, url);

        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Query parameters are read from the target URL; only click_type and move_url steer
            // the branches below.
            Uri url1 = Uri.parse(url);

            String clickType = Utility.getNullConvert(url1.getQueryParameter("click_type"));
            String playerMode = Utility.getNullConvert(url1.getQueryParameter("player_mode"));
            String subscribeMode = Utility.getNullConvert(url1.getQueryParameter("ubscribe_mode"));
            String appId = Utility.getNullConvert(url1.getQueryParameter("app_id"));
            String menId = Utility.getNullConvert(url1.getQueryParameter("men_id"));
            String conId = Utility.getNullConvert(url1.getQueryParameter("con_id"));
            String moveUrl = Utility.getNullConvert(url1.getQueryParameter("move_url"));

            boolean getReturn;

            // For example, a link with click_type=phoneCall and move_url=123 opens the dialer with
            // tel:123. Returning true in the two handled branches keeps the WebView from loading
            // the link itself, even when move_url is empty and nothing is launched. If no app can
            // open the store link, the exception is only logged.
            if (clickType.equalsIgnoreCase("playStore")) {
                if (!moveUrl.equalsIgnoreCase("")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(moveUrl));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                getReturn = true;
            }
            else if (clickType.equalsIgnoreCase("phoneCall")) {
                if (!moveUrl.equalsIgnoreCase("")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+moveUrl));
                    startActivity(intent);
                }
                getReturn = true;
            }
            else {
                // Any other link gets the default handling, which lets the WebView load it.
                getReturn = super.shouldOverrideUrlLoading(view, url);
            }
            return getReturn;
        }

    }
}

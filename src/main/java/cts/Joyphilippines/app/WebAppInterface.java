/*
 * Lets script in the WebView ask the app for user details: requestAppInfo is called from the page
 * and moves to the UI thread. There it checks that the current page shares the host of the first
 * page in history. For "userInfo" it then calls the page's responseUserInfo with member id, user
 * id, device unique ID and nickname, each passed through escapeJs.
 */
package cts.Joyphilippines.app;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

public class WebAppInterface {

    Context mContext;
    WebView webView;

    /**
     * Instantiate the Interface and set the Context
     */
    WebAppInterface(Context context, WebView webView) {
        this.mContext = context;
        this.webView = webView;
    }

    @JavascriptInterface
    public void requestAppInfo(final String requestInfo) {

        // Methods marked @JavascriptInterface run on a WebView background thread, so the work is
        // posted to the view's UI thread, where WebView methods must be called.
        webView.post(new Runnable() {
            @Override
            public void run() {
                // only pages on the host of the page that the app opened in this view are answered
                WebBackForwardList pages = webView.copyBackForwardList();
                // A null host on the current page becomes the text "null", and a null host on
                // entry 0 makes equalsIgnoreCase false, so the request is dropped.
                if (pages.getSize() == 0 || !String.valueOf(Uri.parse(webView.getUrl()).getHost()).equalsIgnoreCase(Uri.parse(pages.getItemAtIndex(0).getUrl()).getHost())) {
                    return;
                }

                if (requestInfo.equalsIgnoreCase("userInfo")) {

                    GlobalApplication globalApplication = ((GlobalApplication) mContext.getApplicationContext());
                    DataInfo dataInfo = globalApplication.getDataInfo();

                    String memId = escapeJs(dataInfo.getMemId());
                    String userId = escapeJs(dataInfo.getUserId());

                    Utility utility = new Utility();
                    Library library = new Library(mContext);
                    String uniqueID = escapeJs(utility.getUniqueID(mContext));
                    String nicknameInstance = escapeJs(library.getNicknameInstance());

                    // evaluateJavascript exists from API 19; older versions run the same call by
                    // loading a javascript: URL.
                    if (Build.VERSION.SDK_INT >= 19) {
                        webView.evaluateJavascript("responseUserInfo('" + memId + "','" + userId + "','" + uniqueID + "','" + nicknameInstance + "')", null);

                    } else {
                        webView.loadUrl("javascript:responseUserInfo('" + memId + "','" + userId + "','" + uniqueID + "','" + nicknameInstance + "')");

                    }
                }
            }
        });
    }

    // Makes a value safe to place inside a single-quoted JavaScript string literal
    private static String escapeJs(String value) {
        // Backslashes are doubled first so the ones added for quotes and line breaks are not
        // doubled again; O'Ne\il becomes O\'Ne\\il, and null becomes the text null.
        return String.valueOf(value)
                .replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }
}

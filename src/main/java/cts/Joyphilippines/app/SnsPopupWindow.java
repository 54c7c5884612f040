/*
 * Shows the same share targets as a full-screen popup over a given anchor view instead of a
 * separate screen. The constructor stores the activity, context and anchor, creates the inflater
 * and calls show at once. show inflates the popup, attaches a bounce animation, displays it and
 * wires each icon to act when the finger lifts and then dismiss. gotoSns sends a plain-text intent
 * with the fixed share link to the first activity whose package starts with the requested name,
 * with toast or web-sharer fallbacks and a clipboard branch.
 */
package cts.Joyphilippines.app;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;

import java.util.List;

public class SnsPopupWindow {

    private LayoutInflater layoutInflater;
    private PopupWindow popupWindow;
    /**
     * activity starts the share intents, while context drives inflation, package queries, the
     * clipboard and toasts.
     */
    Activity activity;
    Context context;
    /**
     * The anchor whose window the popup is shown over; it must already be attached when show runs.
     */
    private View view;
    ImageView cancelImageView, kakaoTalkImageView, faceBookImageView, smsImageView, linkCopyImageView;

    public SnsPopupWindow(Activity activity, Context context, View view) {
        layoutInflater = null;
        popupWindow = null;

        this.activity= activity;
        this.context= context;
        this.view= view;

        // The inflater is set before show is called because show reads it straight away.
        layoutInflater = LayoutInflater.from(context);
        show();
    }

    public void show() {
        // Each call inflates a fresh view, rebinds the icon fields and replaces popupWindow, so
        // the listeners always dismiss the most recent popup.
        View popupView = layoutInflater.inflate(R.layout.share_popup_view, null);

        cancelImageView = (ImageView)popupView.findViewById(R.id.cancelImageView);
        kakaoTalkImageView = (ImageView)popupView.findViewById(R.id.kakaoTalkImageView);
        faceBookImageView = (ImageView)popupView.findViewById(R.id.faceBookImageView);
        smsImageView = (ImageView)popupView.findViewById(R.id.smsImageView);
        linkCopyImageView = (ImageView)popupView.findViewById(R.id.linkCopyImageView);


        // The animation is attached to the root view before the popup is shown, so it can run as
        // the view first appears.
        Animation popupAnimation = AnimationUtils.loadAnimation(context, R.anim.popup_bounce);
        popupView.setAnimation(popupAnimation);

        //공유 팝업창을 엶.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // The popup fills the parent in both directions, is focusable, and is centered over the
        // anchor's window with zero offset.
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        popupWindow.setBackgroundDrawable(new ColorDrawable());

        cancelImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true on ACTION_DOWN keeps the gesture coming so that ACTION_UP, which
                // dismisses, is delivered; every icon follows this pattern.
                if (event.getAction()== MotionEvent.ACTION_DOWN) {
                }
                else if (event.getAction()== MotionEvent.ACTION_UP) {
                    popupWindow.dismiss();
                }
                return true;
            }
        });
        kakaoTalkImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction()==MotionEvent.ACTION_DOWN) {
                }
                else if (event.getAction()==MotionEvent.ACTION_UP) {
                    gotoSns("com.kakao.talk");
                    popupWindow.dismiss();
                }
                return true;
            }
        });
        faceBookImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction()==MotionEvent.ACTION_DOWN) {
                }
                else if (event.getAction()==MotionEvent.ACTION_UP) {
                    gotoSns("com.facebook.katana");
                    popupWindow.dismiss();
                }
                return true;
            }
        });
        smsImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction()==MotionEvent.ACTION_DOWN) {
                }
                else if (event.getAction()==MotionEvent.ACTION_UP) {
                    gotoSns("com.android.mms");
                    popupWindow.dismiss();
                }
                return true;
            }
        });
        linkCopyImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction()==MotionEvent.ACTION_DOWN) {
                }
                else if (event.getAction()==MotionEvent.ACTION_UP) {
                    gotoSns("clipboard");
                    popupWindow.dismiss();
                }
                return true;
            }
        });
    }

    /**
     * Unlike ShareListActivity.gotoSns, the match uses only the package prefix, every target is
     * pinned to the exact class found, and there is no chooser. packName must be one of the three
     * package names or the clipboard key; any other value does nothing.
     */
    public void gotoSns(String packName) {
        Intent intent = null;
        boolean found = false;

        // The intent is built only for the three app targets and stays null for the clipboard key.
        if(packName.equalsIgnoreCase("com.kakao.talk") || packName.equalsIgnoreCase("com.facebook.katana") || packName.equalsIgnoreCase("com.android.mms")){
            intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, "http://share-page.example");

            List<ResolveInfo> ri = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

            for(ResolveInfo info : ri){
                // For example, a request for com.android.mms matches any resolved activity whose
                // package starts with that string; the first such entry wins.
                if( info.activityInfo.packageName.startsWith(packName) ){
                    found = true;
                    intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    break;
                }
            }
        }

        // The chat and SMS targets show a toast when no activity matched; the social target falls
        // back to opening the web sharer URL for the link.
        if (packName.equalsIgnoreCase("com.kakao.talk")) {
            if (!found) {
                new Library(context).showToastMessage("Share", "KAKAOTALK", "NO");
            }
            else {
                // Started through the stored activity, which needs no new-task flag as a plain
                // non-activity context would.
                activity.startActivity(intent);
            }
        }
        else if (packName.equalsIgnoreCase("com.facebook.katana")) {
            if (!found) {
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.setData(Uri.parse("https://www.facebook.com/sharer/sharer.php?u=http://share-page.example"));
                activity.startActivity(sendIntent);
            }
            else {
                activity.startActivity(intent);
            }
        }
        else if (packName.equalsIgnoreCase("com.android.mms")) {
            if (!found) {
                new Library(context).showToastMessage("Share", "SMS", "NO");
            }
            else {
                activity.startActivity(intent);
            }
        }
        else if (packName.equalsIgnoreCase("clipboard")) {
            // Copies the same link that the send intent carries and confirms with a toast.
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Copied Text", "http://share-page.example");
            clipboardManager.setPrimaryClip(clip);
            new Library(context).showToastMessage("Share", "Clipboard", "OK");
        }
    }

}

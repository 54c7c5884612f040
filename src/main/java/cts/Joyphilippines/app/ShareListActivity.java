/*
 * Presents a share screen with cancel, chat, social, SMS and copy-link icons. Each icon acts when
 * the finger lifts and then closes the screen with a scale animation. Every share icon calls
 * gotoSns with a package name and an optional activity name. gotoSns builds a plain-text send
 * intent carrying the fixed share link, looks up the activities that can take it and targets the
 * first match. When nothing matches it falls back to a toast or a web sharer. The copy-link icon
 * skips the lookup and puts the link on the clipboard instead.
 */
package cts.Joyphilippines.app;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

public class ShareListActivity extends AppCompatActivity {

    ImageView cancelImageView, kakaoTalkImageView, faceBookImageView, smsImageView, linkCopyImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Utility utility= new Utility();
        utility.lockScreenTopDisplay(this);

        setContentView(R.layout.activity_share_list);

        cancelImageView = (ImageView)findViewById(R.id.cancelImageView);
        kakaoTalkImageView = (ImageView)findViewById(R.id.kakaoTalkImageView);
        faceBookImageView = (ImageView)findViewById(R.id.faceBookImageView);
        smsImageView = (ImageView)findViewById(R.id.smsImageView);
        linkCopyImageView = (ImageView)findViewById(R.id.linkCopyImageView);

        cancelImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN must return true so that the ACTION_UP that triggers the action is
                // delivered; every icon below uses the same pattern.
                if (event.getAction()==MotionEvent.ACTION_DOWN) {
                }
                else if (event.getAction()==MotionEvent.ACTION_UP) {
                    finish();
                    overridePendingTransition(R.anim.activity_no_x_animation, R.anim.activity_share_list_close_scale);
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
                    // The empty activity name means only the package prefix can match for this
                    // target.
                    gotoSns("com.kakao.talk", "");
                    finish();
                    overridePendingTransition(R.anim.activity_no_x_animation, R.anim.activity_share_list_close_scale);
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
                    gotoSns("com.facebook.katana", "");
                    finish();
                    overridePendingTransition(R.anim.activity_no_x_animation, R.anim.activity_share_list_close_scale);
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
                    // SMS is the only target that also passes an activity name, so a resolved
                    // activity can match by class name as well as by package prefix.
                    gotoSns("com.android.mms", "com.android.mms.ui.ConversationComposer");
                    finish();
                    overridePendingTransition(R.anim.activity_no_x_animation, R.anim.activity_share_list_close_scale);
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
                    // Not a package: this key selects the clipboard branch of gotoSns, which does
                    // no activity lookup.
                    gotoSns("clipboard", "");
                    finish();
                    overridePendingTransition(R.anim.activity_no_x_animation, R.anim.activity_share_list_close_scale);
                }
                return true;
            }
        });
    }

    /**
     * packName picks the branch and must be one of the four keys used above; any other value does
     * nothing. activityName is an extra class-name prefix for the match and is ignored when empty.
     */
    public void gotoSns(String packName, String activityName) {
        Intent intent = null;
        boolean found = false;

        // Only the three app targets build an intent; for the clipboard key, intent stays null and
        // found stays false.
        if(packName.equalsIgnoreCase("com.kakao.talk") || packName.equalsIgnoreCase("com.facebook.katana") || packName.equalsIgnoreCase("com.android.mms")){
            intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, "http://share-page.example");

            // MATCH_DEFAULT_ONLY limits the list to activities that accept the default category,
            // the same set a plain startActivity would reach.
            List<ResolveInfo> ri = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

            for (ResolveInfo info : ri) {
                // Because && binds tighter than ||, a match needs either a package prefix hit or,
                // with a non-empty activityName, a class-name prefix hit. For example, the SMS
                // call matches an activity named com.android.mms.ui.ConversationComposer even if
                // its package differs. The loop stops at the first match.
                if (info.activityInfo.packageName.startsWith(packName) || (info.activityInfo.name.startsWith(activityName)) && (!activityName.equalsIgnoreCase(""))) {
                    found = true;
                    // The chat target is pinned only by package, leaving its activity to be picked
                    // inside the chooser; the other targets are pinned to the exact class found.
                    if (packName.equalsIgnoreCase("com.kakao.talk")) {
                        intent.setPackage("com.kakao.talk");
                    }
                    else {
                        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    }
                    break;
                }
                // Samsung devices handle SMS through their own messaging app
                else if (packName.equalsIgnoreCase("com.android.mms") && ((info.activityInfo.packageName.startsWith("com.samsung.android.messaging")) || (info.activityInfo.name.startsWith("com.samsung.android.messaging.ui.view.main.WithActivity")))) {
                    found = true;
                    intent.setClassName("com.samsung.android.messaging", "com.samsung.android.messaging.ui.view.main.WithActivity");
                    break;
                }
            }
        }

        // The chat and SMS targets show a toast when nothing matched; the social target instead
        // opens the web sharer for the same link in a browser.
        if (packName.equalsIgnoreCase("com.kakao.talk")) {
            if (!found) {
                new Library(getApplicationContext()).showToastMessage("Share", "KAKAOTALK", "NO");
            }
            else {
                // Wrapped in a chooser with this title, so the user still confirms the target.
                startActivity(Intent.createChooser(intent, "공유"));
            }
        }
        else if (packName.equalsIgnoreCase("com.facebook.katana")) {
            if (!found) {
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.setData(Uri.parse("https://www.facebook.com/sharer/sharer.php?u=http://share-page.example"));
                startActivity(sendIntent);
            }
            else {
                startActivity(intent);
            }
        }
        else if (packName.equalsIgnoreCase("com.android.mms")) {
            if (!found) {
                new Library(getApplicationContext()).showToastMessage("Share", "SMS", "NO");
            }
            else {
                startActivity(intent);
            }
        }
        else if (packName.equalsIgnoreCase("clipboard")) {
            // Copies the same link that the send intents carry, then confirms with a toast.
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Copied Text", "http://share-page.example");
            clipboardManager.setPrimaryClip(clip);
            new Library(getApplicationContext()).showToastMessage("Share", "Clipboard", "OK");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

/*
 * Shows a popup menu for one reply with just one of three actions visible, picked from login
 * state, reply ownership and isBlockReply, and returns the caller's bundle with a result code.
 * onCreate reads the bundle, picks the entry and wires the listeners, then placeMenu positions the
 * menu beside the tapped button once layout is done. Blocking goes through a report dialog whose
 * positive button calls doPositiveClick, while the other actions finish at once through
 * finishWithResult. A tap outside the menu finishes with no result set.
 */
package cts.Joyphilippines.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 댓글 UGC 메뉴: a small menu beside the reply's ugc button.
 * Result codes: 500 delete, 501 block / cancel block, 502 login; the caller's bundle goes back as
 * FROM_UGCACTIVITY_TO_MAIN$VODPLAYER_ACTIVITY_INFORMATION.
 */
public class UgcActivity extends AppCompatActivity {
    private static final int RESULT_CODE_DELETE = 500;
    private static final int RESULT_CODE_BLOCK = 501;
    private static final int RESULT_CODE_LOGIN = 502;

    GlobalApplication globalApplication;
    Library library;

    RelativeLayout ugcRootRelativeLayout;
    LinearLayout ugcMenuLinearLayout;
    TextView ugcDeleteTextView, ugcBlockTextView, ugcLoginTextView;

    Bundle bundle;
    AlertDialogFragment alertDialogFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ugc);

        globalApplication = (GlobalApplication) getApplicationContext();
        library = new Library(getApplicationContext());

        ugcRootRelativeLayout = (RelativeLayout) findViewById(R.id.ugcRootRelativeLayout);
        ugcMenuLinearLayout = (LinearLayout) findViewById(R.id.ugcMenuLinearLayout);
        ugcDeleteTextView = (TextView) findViewById(R.id.ugcDeleteTextView);
        ugcBlockTextView = (TextView) findViewById(R.id.ugcBlockTextView);
        ugcLoginTextView = (TextView) findViewById(R.id.ugcLoginTextView);

        // The starting intent must carry this bundle; a null bundle throws on the read just below.
        bundle = getIntent().getBundleExtra("FROM_MAIN$VODPLAYER_ACTIVITY_TO_UGCACTIVITY_INFORMATION");
        String[] replyArrayList = bundle.getStringArray("replyArrayList");
        final boolean isBlockReply = bundle.getBoolean("isBlockReply");

        // logged out: login; own reply: delete; another member's reply: block or cancel block
        ugcDeleteTextView.setVisibility(View.GONE);
        ugcBlockTextView.setVisibility(View.GONE);
        ugcLoginTextView.setVisibility(View.GONE);

        if (Utility.getNullConvert(globalApplication.getDataInfo().getUserId()).equalsIgnoreCase("")) {
            ugcLoginTextView.setVisibility(View.VISIBLE);
        } else if (library.isMyReply(Utility.getNullConvert(replyArrayList[7]))) {
            ugcDeleteTextView.setVisibility(View.VISIBLE);
        } else {
            // One view serves both directions, and both end with RESULT_CODE_BLOCK; the caller can
            // tell block from cancel block by isBlockReply in the returned bundle.
            ugcBlockTextView.setText(isBlockReply ? R.string.ugc_menu_unblock : R.string.ugc_menu_block);
            ugcBlockTextView.setVisibility(View.VISIBLE);
        }

        ugcDeleteTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(RESULT_CODE_DELETE);
            }
        });

        ugcBlockTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBlockReply) {
                    finishWithResult(RESULT_CODE_BLOCK);
                } else {
                    // the report notice first; its button calls doPositiveClick("REPLY_REPORT")
                    alertDialogFragment = AlertDialogFragment.getInstance("REPLY_REPORT", null, "");
                    // Not cancelable, so back or an outside touch cannot close the notice; only
                    // its buttons do.
                    alertDialogFragment.setCancelable(false);
                    alertDialogFragment.show(getSupportFragmentManager(), "REPLY_REPORT");
                }
            }
        });

        ugcLoginTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(RESULT_CODE_LOGIN);
            }
        });

        // a touch outside the menu closes it
        ugcRootRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        placeMenu(bundle.getIntArray("ugcImageLocation"), bundle.getIntArray("ugcImageSize"));
    }

    // right edge at the ugc button's right edge, below the button (above it near the bottom)
    private void placeMenu(final int[] ugcImageLocation, final int[] ugcImageSize) {
        if (ugcImageLocation == null || ugcImageSize == null) {
            return;
        }

        // Posted so the menu and root are laid out first; before layout getWidth and getHeight
        // return 0, and x would put the menu's left edge on the button's right edge.
        ugcMenuLinearLayout.post(new Runnable() {
            @Override
            public void run() {
                int[] rootLocation = new int[2];
                ugcRootRelativeLayout.getLocationOnScreen(rootLocation);

                float x = ugcImageLocation[0] + ugcImageSize[0] - ugcMenuLinearLayout.getWidth() - rootLocation[0];
                float y = ugcImageLocation[1] + ugcImageSize[1] - rootLocation[1];
                // Example: root at screen (0, 75) with height 1800, menu 300x200, button 60x60 at
                // (900, 300) gives x = 960-300 = 660 and y = 360-75 = 285, which fits; the button
                // at (900, 1700) gives y = 1685, and 1685+200 > 1800, so y = 1700-200-75 = 1425,
                // above the button.
                if (y + ugcMenuLinearLayout.getHeight() > ugcRootRelativeLayout.getHeight()) {
                    y = ugcImageLocation[1] - ugcMenuLinearLayout.getHeight() - rootLocation[1];
                }

                ugcMenuLinearLayout.setX(Math.max(0, x));
                ugcMenuLinearLayout.setY(Math.max(0, y));
            }
        });
    }

    private void finishWithResult(int resultCode) {
        Intent intent = new Intent();
        intent.putExtra("FROM_UGCACTIVITY_TO_MAIN$VODPLAYER_ACTIVITY_INFORMATION", bundle);
        setResult(resultCode, intent);
        finish();
    }

    public void doPositiveClick(String from) {
        if (from.equalsIgnoreCase("REPLY_REPORT")) {
            // The field is null if this instance did not show the dialog, as after the activity is
            // recreated with it open, so the restored fragment is found by its tag.
            if (alertDialogFragment == null) {
                alertDialogFragment = (AlertDialogFragment) getSupportFragmentManager().findFragmentByTag("REPLY_REPORT");
            }
            if (alertDialogFragment != null) {
                alertDialogFragment.dismiss();
            }
            finishWithResult(RESULT_CODE_BLOCK);
        }
    }
}

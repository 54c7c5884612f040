/*
 * Robolectric tests that start the app and run its replies drawer, reply menu (delete, block,
 * unblock) and subscribe links against the server that CmsServerRule starts fresh for each test.
 * Links go to the main page's WebViewClient through link, which runs display frames before and
 * after so drawer animations finish before anything is checked. Login goes through the real
 * LoginActivity, and dialogs are found by fragment tag. The static helpers are shared with other
 * test classes.
 */
package cts.Joyphilippines.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Replies drawer, like and subscribe, run from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
    /**
     * The page address the links are built on; the tests add click_type, men_id and the content or
     * subscription id.
     */
    static final String PAGE = "http://cms.media-server.example/front/view?app_id=71";
    /**
     * The text a row shows in place of a reply from a blocked member, compared as a literal
     * string.
     */
    static final String BLOCKED_TEXT = "차단된 사용자의 댓글입니다.";

    @Rule
    public CmsServerRule cms = new CmsServerRule();
    /**
     * A new driver per test, used by the static helpers and openUgc.
     */
    AppDriver driver = new AppDriver();

    @Test
    public void repliesDrawerListsRefreshesAndWritesAfterLogin() {
        MainActivity main = driver.startApp();
        link(driver, main, PAGE + "&click_type=reply&men_id=101&con_id=1001");
        // The drawer is ready once its loading flag is clear and the three replies of content 1001
        // are listed; the header shows the count.
        driver.runUntil(() -> main.drawerReplyListAdapter.getCount() == 3 && !main.isReplyLoading, 20000);
        assertTrue(main.replyTopTextView.getText().toString().contains("3"));

        // logged out: the write box asks for login; logging in enables it
        assertEquals(View.VISIBLE, main.replyWriteTextView.getVisibility());
        // Tapping the write box while logged out opens the login screen, and login fills it in.
        tap(main.replyWriteTextView);
        login(driver, "joyuser1", "pass1234");
        driver.runUntil(() -> main.replyWriteEditText.getVisibility() == View.VISIBLE, 20000);

        // an empty text is refused with the code's dialog, and nothing is sent
        link(driver, main, PAGE + "&click_type=reply&men_id=101&con_id=1001");
        driver.runUntil(() -> !main.isReplyLoading && main.drawerReplyListAdapter.getCount() == 3, 20000);
        // Only spaces: the app treats this as empty and shows REPLY_INFO.
        main.replyWriteEditText.setText("   ");
        tap(main.replyWriteImageView);
        driver.runUntil(() -> dialog(main, "REPLY_INFO") != null, 5000);
        // Loading never started, so no request was sent.
        assertFalse(main.isReplyLoading);
        positive(dialog(main, "REPLY_INFO"));

        main.replyWriteEditText.setText("Hallelujah");
        tap(main.replyWriteImageView);
        // After writing, the new reply comes first in the list while the count is still 3 until
        // the list is refreshed.
        driver.runUntil(() -> !main.isReplyLoading && main.drawerReplyListAdapter.getCount() == 3
                && "Hallelujah".equals(replyText(main, 0)), 20000);

        // pulling the list down lists the whole program again, the new reply among its 4
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) field(main.replySwipeRefreshLayout, "mListener")).onRefresh();
        driver.runUntil(() -> !main.isReplyLoading && main.drawerReplyListAdapter.getCount() == 4, 20000);
        assertTrue(main.replyTopTextView.getText().toString().contains("4"));
    }

    @Test
    public void replyButtonOfAMenuListsThirtyThenMoreAtTheEnd() {
        MainActivity main = driver.startApp();
        // the page moves to the program Bible Talk (31 replies)
        link(driver, main, "http://cms.media-server.example/front/view?app_id=71&men_id=102&click_type=memIdRequiredWebPage");
        driver.runUntil(() -> "102".equals(main.menId) && main.topReplyImageView.getVisibility() == View.VISIBLE, 20000);

        main.topReplyImageView.performClick();
        // The first page holds 30 replies while the header shows the program's total of 31.
        driver.runFrames(main, () -> !main.isReplyLoading && main.drawerReplyListAdapter.getCount() == 30, 20000);
        assertTrue(main.replyTopTextView.getText().toString().contains("31"));

        // the user scrolls to the list's end
        main.replyListView.setSelection(29);
        driver.runFrames(main, () -> !main.isReplyLoading && main.drawerReplyListAdapter.getCount() == 31, 20000);
        // The row loaded after the first 30.
        assertEquals("Talk note 1", replyText(main, 30));
    }

    @Test
    public void replyMenuDeletesBlocksAndUnblocks() {
        MainActivity main = driver.startApp();
        link(driver, main, PAGE + "&click_type=reply&men_id=101&con_id=1001");
        driver.runUntil(() -> !main.isReplyLoading && main.drawerReplyListAdapter.getCount() == 3, 20000);
        // The write box opens the login screen, and the reply link is followed again once logged
        // in.
        tap(main.replyWriteTextView);
        login(driver, "joyuser1", "pass1234");
        link(driver, main, PAGE + "&click_type=reply&men_id=101&con_id=1001");
        // member 1 has blocked member 2 (Grace): her replies are hidden
        driver.runUntil(() -> !main.isReplyLoading && BLOCKED_TEXT.equals(replyText(main, 0)), 20000);
        // The logged-in member's own reply stays visible at the third row.
        assertEquals("Amen!", replyText(main, 2));

        // unblock Grace through the reply menu
        UgcActivity ugc = openUgc(main, 0);
        // For a blocked member, the block entry of the menu unblocks.
        assertEquals(View.VISIBLE, ugc.ugcBlockTextView.getVisibility());
        ugc.ugcBlockTextView.performClick();
        assertTrue(ugc.isFinishing());
        // The menu's result goes back to MainActivity, which reloads the replies.
        driver.returnResult(main, ugc, 10000);
        driver.runUntil(() -> !main.isReplyLoading && "Needed this today.".equals(replyText(main, 0)), 20000);
        // a blocked member whose id only begins with hers hides none of her replies
        ((GlobalApplication) driver.app).getDataReplyBlockList().setBlockMemId(",20");
        assertEquals("Needed this today.", replyText(main, 0));

        // block her again: the report notice first
        UgcActivity blockMenu = openUgc(main, 1);
        blockMenu.ugcBlockTextView.performClick();
        driver.runUntil(() -> dialog(blockMenu, "REPLY_REPORT") != null, 5000);
        positive(dialog(blockMenu, "REPLY_REPORT"));
        assertTrue(blockMenu.isFinishing());
        driver.returnResult(main, blockMenu, 10000);
        driver.runUntil(() -> !main.isReplyLoading && BLOCKED_TEXT.equals(replyText(main, 1)), 20000);

        // delete the own reply
        ugc = openUgc(main, 2);
        // Only the member's own reply offers delete; afterwards two replies remain.
        assertEquals(View.VISIBLE, ugc.ugcDeleteTextView.getVisibility());
        ugc.ugcDeleteTextView.performClick();
        assertTrue(ugc.isFinishing());
        driver.returnResult(main, ugc, 10000);
        driver.runUntil(() -> !main.isReplyLoading && main.drawerReplyListAdapter.getCount() == 2, 20000);
        assertTrue(main.replyTopTextView.getText().toString().contains("2"));
    }

    @Test
    public void subscribeLinkAddsAndRemovesTheSubscription() {
        MainActivity main = driver.startApp();
        WebView webView = main.leftMenuFragment.webView;
        // An empty sub_id asks to subscribe; the new id is stored in the app's database under menu
        // 102.
        link(driver, main, PAGE + "&click_type=subscribe&men_id=102&sub_id=");
        driver.runUntil(() -> !new Library(main).getSubscribeIdOfMenIdFromDb("102").equals(""), 20000);
        String subId = new Library(main).getSubscribeIdOfMenIdFromDb("102");
        // The app answers the page by loading a javascript: URL that calls responseSubscribe with
        // the menu id and subscription id.
        assertEquals("javascript:responseSubscribe('102','" + subId + "')", shadowOf(webView).getLastLoadedUrl());

        // Sending the stored id cancels; the database entry empties and the page gets an empty id.
        link(driver, main, PAGE + "&click_type=subscribe&men_id=102&sub_id=" + subId);
        driver.runUntil(() -> new Library(main).getSubscribeIdOfMenIdFromDb("102").equals(""), 20000);
        assertEquals("javascript:responseSubscribe('102','')", shadowOf(webView).getLastLoadedUrl());
    }

    // ---- shared helpers (AccountTest uses them too) ----

    /** A touch (down and up) on the view, as a finger gives it. */
    static void tap(View view) {
        // Down and up carry the same time and point, (0, 0).
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0);
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
    }

    /** The page in the main screen's WebView follows a link (the WebView's part). */
    static boolean link(AppDriver driver, MainActivity main, String url) {
        // Frames before the call let earlier drawer animations end; frames after let the link's
        // effects show.
        WebView webView = main.leftMenuFragment.webView;
        frames(driver, main);
        boolean handled = shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        frames(driver, main);
        return handled;
    }

    /** The display draws frames for a while (40 of them), so that drawer animations run to their end. */
    private static void frames(AppDriver driver, MainActivity main) {
        // 40 frames at 16 ms each: the driver runs frames until 640 ms of uptime have passed.
        long end = android.os.SystemClock.uptimeMillis() + 40 * 16;
        driver.runFrames(main, () -> android.os.SystemClock.uptimeMillis() >= end, 20000);
    }

    /** Fills in the login screen that the app shows and taps its button. */
    static LoginActivity login(AppDriver driver, String id, String password) {
        // Waits for a LoginActivity created after this call, not one from earlier.
        LoginActivity login = driver.runUntilFreshActivity(LoginActivity.class, 10000);
        login.loginIdEditText.setText(id);
        login.loginPasswordEditText.setText(password);
        tap(login.loginImageView);
        // The test goes on only once the login screen has finished.
        driver.runUntil(login::isFinishing, 20000);
        return login;
    }

    static DialogFragment dialog(FragmentActivity activity, String tag) {
        // Idling first lets pending fragment transactions commit so the tag can be found.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Null unless the fragment exists and its dialog is on screen.
        return fragment != null && fragment.getDialog() != null && fragment.getDialog().isShowing() ? fragment : null;
    }

    static void positive(DialogFragment fragment) {
        ((AlertDialog) fragment.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the button's click work finish before the caller goes on.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static String replyText(MainActivity main, int position) {
        // Null for a position the adapter does not have, so the wait conditions can poll it before
        // the list is loaded.
        if (main.drawerReplyListAdapter.getCount() <= position) return null;
        // A new row is built from the adapter for the position, so rows that are not laid out on
        // screen can be read too.
        View row = main.drawerReplyListAdapter.getView(position, null, main.replyListView);
        return ((TextView) row.findViewById(R.id.replyContentsTextView)).getText().toString();
    }

    private UgcActivity openUgc(MainActivity main, int position) {
        View row = main.drawerReplyListAdapter.getView(position, null, main.replyListView);
        // The row's menu icon opens UgcActivity for that reply; the helper waits for a newly
        // created one.
        tap(row.findViewById(R.id.replyUgcImageView));
        return driver.runUntilFreshActivity(UgcActivity.class, 10000);
    }

    static Object field(Object target, String name) {
        try {
            // getDeclaredField looks only at the object's own class, not at its superclasses.
            java.lang.reflect.Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}

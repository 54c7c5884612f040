/*
 * Robolectric tests that drive the app's video players end to end through AppDriver, using the CMS
 * answers that CmsServerRule provides. setUp clears MainActivity's static vod fields, tells
 * ShadowMediaPlayer about the media url, and then starts MainActivity. Most tests click a link on
 * the page of tab 1 and wait for the player activity that the link's click_type picks. They then
 * fire the surface callback, which Robolectric does not fire by itself, and wait until the
 * MediaPlayer plays before checking titles, orientation and controls. Leaving a player returns its
 * result to MainActivity, whose mini player then shows what was played.
 */
package cts.Joyphilippines.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.google.android.material.tabs.TabLayout;
import java.time.Duration;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    /** The stand-in's media url (the contents and live rows of stubs/cms/data/cms.json). */
    private static final String MEDIA = "http://vod.example/media/sample.wav";
    /**
     * The sponsor banner image passed in the hyperlink player's query; the test checks where the
     * banner is placed and what a tap on it does, not the image itself.
     */
    private static final String BANNER = "https://s3.ap-northeast-2.amazonaws.com/poc-4-mediaconvert-seoul2/images/71/banner/player1.png";
    /**
     * The text a reply row shows once its writer is blocked, compared verbatim with the first row
     * after the block flow.
     */
    private static final String BLOCKED = "차단된 사용자의 댓글입니다.";

    /**
     * JUnit runs this rule around each test; the program titles, content ids and reply counts
     * asserted below come from the answers it serves.
     */
    @Rule
    public CmsServerRule cms = new CmsServerRule();

    /**
     * One driver per test; it tracks the foreground activity in its current field, which a test
     * sets by hand when control comes back to an activity without runUntilActivity.
     */
    private final AppDriver driver = new AppDriver();
    private MainActivity main;

    @Before
    public void setUp() {
        // a fresh process (the driver resets the app's singletons): the player state outlives each test's Application
        MainActivity.vodType = "";
        MainActivity.vodProgramId = "";
        MainActivity.vodContentId = "";
        MainActivity.isRequestVodContentListFromJson = true;
        // the media decoder is the host's: it learns the stand-in's url, two minutes long
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MEDIA), new ShadowMediaPlayer.MediaInfo(120000, 0));
        // Started only after the media info is registered, so any player opened later finds the
        // url known to ShadowMediaPlayer with its 120000 ms duration.
        main = driver.startApp();
    }

    @Test
    public void vodPlaysTheProgramChosenOnItsPage() {
        // vodPlayer opens VodPlayerActivity; men_id 201 is the program "Worship Videos" and con_id
        // 2001 its content "Sunday Worship", as the asserts below show.
        clickPageLink("click_type=vodPlayer&men_id=201&con_id=2001");
        VodPlayerActivity player = driver.runUntilActivity(VodPlayerActivity.class, 10000);
        // The player's MediaPlayer may not exist before this callback, which is why the wait
        // checks it for null before asking isPlaying.
        driver.surfaceCreated(player.surfaceView);
        driver.runUntil(() -> player.mediaPlayer != null && player.mediaPlayer.isPlaying(), 10000);

        assertEquals("Worship Videos", player.vodPlayerInfoProgramTitleTextView.getText().toString());
        assertEquals("Sunday Worship", player.vodPlayerInfoContentTitleTextView.getText().toString());
        // The shown duration is the registered 120000 ms: 120 s is 2 min 0 s, formatted as mm:ss.
        assertEquals("02:00", player.durationTextView.getText().toString());
        // No vod mode is chosen in this test, so the player asks for landscape; the live test
        // picks mode 2 first and gets the sensor orientation instead.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());   // vodMode unset: landscape
        // The player's web view loads the program's page for men_id 201, without the link's
        // content id.
        assertEquals("http://cms.vodhost.example/front/view/vod_view?app_id=71&men_id=201", shadowOf(player.webView).getLastLoadedUrl());

        // The play/pause image toggles: the first tap pauses, the second resumes.
        tap(player.playPauseImageView);
        assertFalse(player.mediaPlayer.isPlaying());
        tap(player.playPauseImageView);
        assertTrue(player.mediaPlayer.isPlaying());

        // The start and stop tracking calls frame the progress change the way the SeekBar does
        // around a user drag.
        SeekBar.OnSeekBarChangeListener seek = shadowOf(player.seekBar).getOnSeekBarChangeListener();
        seek.onStartTrackingTouch(player.seekBar);
        player.seekBar.setProgress(65000);
        seek.onStopTrackingTouch(player.seekBar);
        // Worked value: the seek lands at 65000 ms, 01:05; five more seconds of the main looper's
        // clock move playback to 70000 ms, which the player shows as 01:10.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));   // five seconds of playing
        driver.runUntil(() -> player.currentPositionTextView.getText().toString().equals("01:10"), 10000);

        // A link with con_id 2002 inside the player's own web view switches the content within the
        // same activity, so the same player object is checked afterwards.
        clickLink(player.webView, "http://cms.vodhost.example/front/view/vod_view?app_id=71&men_id=201&click_type=vodPlayer&con_id=2002");
        driver.runUntil(() -> player.mediaPlayer.isPlaying(), 10000);
        assertEquals("Evening Praise", player.vodPlayerInfoContentTitleTextView.getText().toString());

        tap(player.backImageView);
        driver.returnResult(main, player, 10000);
        assertEquals(View.VISIBLE, main.miniPlayerVodLinearLayout.getVisibility());
        // The mini player names the last content played, Evening Praise rather than the first,
        // with the program title in brackets before it.
        assertEquals("[Worship Videos] Evening Praise", main.miniPlayerVodDescriptionTextView.getText().toString());
    }

    @Test
    public void aContentGoneFromTheProgramPlaysItsFirstContent() {
        // con_id 2999 is not a content of program 201; the player falls back to the program's
        // first content, Sunday Worship.
        clickPageLink("click_type=vodPlayer&men_id=201&con_id=2999");
        VodPlayerActivity player = driver.runUntilActivity(VodPlayerActivity.class, 10000);
        driver.surfaceCreated(player.surfaceView);
        driver.runUntil(() -> player.mediaPlayer != null && player.mediaPlayer.isPlaying(), 10000);
        assertEquals("Sunday Worship", player.vodPlayerInfoContentTitleTextView.getText().toString());
    }

    @Test
    public void liveVideoPlaysTheChannelsStream() {
        // The customer center holds the vod mode choice; mode 2 is what gives the live player its
        // sensor orientation below.
        tap(main.drawerMenuFooterCustomerCenterRelativeLayout);   // the customer center: videos upright
        CustomerCenterActivity center = driver.runUntilActivity(CustomerCenterActivity.class, 10000);
        center.vodMode2RadioButton.performClick();
        center.onBackPressed();
        ExpandableListView drawer = main.findViewById(R.id.drawerMenuExpandableListView);
        drawer.expandGroup(1);   // the drawer: Video > Joy TV Live
        // Group 1, child 1 is Video > Joy TV Live; the packed child position is turned into the
        // flat list position that performItemClick expects.
        drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 1)), 1);
        VodPlayerActivity player = driver.runUntilActivity(VodPlayerActivity.class, 10000);
        driver.surfaceCreated(player.surfaceView);
        driver.runUntil(() -> player.mediaPlayer != null && player.mediaPlayer.isPlaying(), 10000);

        assertEquals("Joy TV Live", player.vodPlayerScreenTitleTextView.getText().toString());
        // The live channel's stream is the same MEDIA url as the VOD contents, so one registration
        // in setUp serves both.
        assertEquals(DataSource.toDataSource(MEDIA), shadowOf(player.mediaPlayer).getDataSource());
        assertEquals(View.GONE, player.seekBar.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, player.getRequestedOrientation());

        tap(player.backImageView);
        driver.returnResult(main, player, 10000);
        // For live, the mini player shows the channel title alone, without the bracketed program
        // title that a VOD gets.
        assertEquals("Joy TV Live", main.miniPlayerVodDescriptionTextView.getText().toString());
    }

    @Test
    public void liveWithoutAStreamShowsTheNoDataDialogAndCloses() {
        // Program 201 has no live stream, so the player opens only to show the no-data dialog.
        clickPageLink("click_type=vodLivePlayer&men_id=201");
        VodPlayerActivity player = driver.runUntilActivity(VodPlayerActivity.class, 10000);
        driver.surfaceCreated(player.surfaceView);
        AlertDialog dialog = dialog(player, "VOD_PROGRAM_NO_DATA");
        assertEquals(player.getString(R.string.alert_vod_program_no_data_message), shadowOf(dialog).getMessage().toString());

        // The positive button closes the player; nothing was played, so the mini player stays
        // hidden.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        driver.returnResult(main, player, 10000);
        assertEquals(View.GONE, main.miniPlayerRootFrameLayout.getVisibility());
    }

    @Test
    public void horizontalVerticalPlayerStartsAtTheLinkedContentAndCountsLikes() {
        // vodVerticalPlayer opens VodHorizontalVerticalPlayerActivity, and con_id 2002 makes it
        // start at Evening Praise rather than at the program's first content.
        clickPageLink("click_type=vodVerticalPlayer&men_id=201&con_id=2002");
        VodHorizontalVerticalPlayerActivity player = driver.runUntilActivity(VodHorizontalVerticalPlayerActivity.class, 10000);
        driver.surfaceCreated(player.surfaceView);
        driver.runUntil(() -> player.mediaPlayer != null && player.mediaPlayer.isPlaying(), 10000);

        assertEquals("Evening Praise", player.vodPlayerScreenTitleTextView.getText().toString());
        // every mode plays in the landscape layout, without the program title and the reply drawer
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        assertEquals(View.GONE, player.vodPlayerScreenProgramTitleRelativeLayout.getVisibility());
        assertEquals(View.GONE, player.vodPlayerScreenReplyImageView.getVisibility());
        // The like count starts at 0, and each tap on the favorite image flips it from 0 to 1 and
        // back; the waits cover the count updating after the tap.
        assertEquals("0", player.vodPlayerScreenFavoriteTextView.getText().toString());

        tap(player.vodPlayerScreenFavoriteImageView);
        driver.runUntil(() -> player.vodPlayerScreenFavoriteTextView.getText().toString().equals("1"), 10000);
        tap(player.vodPlayerScreenFavoriteImageView);
        driver.runUntil(() -> player.vodPlayerScreenFavoriteTextView.getText().toString().equals("0"), 10000);
    }

    @Test
    public void hyperLinkPlayerPlaysTheUrlUnderTheSponsorBannerItsLinkPlaces() {
        String banner = "&sbanner_image=" + BANNER + "&sbanner_position=left&sbanner_position_width=20&sbanner_position_top=5"
                + "&sbanner_url=http://share-page.example/&con_title=Choir%20Clip&vod_url=" + MEDIA;
        // sbanner_inout=0 sends a banner tap to an outside browser; the second run below uses 1,
        // which keeps the link inside the app.
        clickPageLink("click_type=vodHyperLinkHorizontalPlayer&sbanner_inout=0" + banner);
        VodHyperLinkPlayerActivity player = driver.runUntilActivity(VodHyperLinkPlayerActivity.class, 10000);
        driver.surfaceCreated(player.surfaceView);
        driver.runUntil(() -> player.mediaPlayer != null && player.mediaPlayer.isPlaying(), 10000);

        assertEquals("Choir Clip", player.vodPlayerScreenTitleTextView.getText().toString());
        assertEquals(View.VISIBLE, player.vodPlayerScreenBannerRelativeLayout.getVisibility());
        RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) player.vodPlayerScreenBannerImageView.getLayoutParams();
        double ratio = new Utility(player).getPixelRatio(player);
        assertEquals(RelativeLayout.TRUE, place.getRules()[RelativeLayout.ALIGN_PARENT_LEFT]);
        // Worked value: each margin is the query's number times the pixel ratio, truncated by the
        // int cast; with a ratio of 1.5, 20 gives 30 and 5 gives 7.
        assertEquals((int) (20 * ratio), place.leftMargin);
        assertEquals((int) (5 * ratio), place.topMargin);

        tap(player.vodPlayerScreenBannerImageView);   // out: the browser
        // Robolectric records the started intent instead of launching a browser, so the player
        // stays in front for the back tap.
        Intent browser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://share-page.example/", browser.getDataString());
        tap(player.backImageView);
        // The first player must hand control back to main before the second link, because
        // clickPageLink works through main's tabs.
        driver.returnResult(main, player, 10000);

        clickPageLink("click_type=vodHyperLinkHorizontalPlayer&sbanner_inout=1" + banner);
        VodHyperLinkPlayerActivity inner = driver.runUntilActivity(VodHyperLinkPlayerActivity.class, 10000);
        driver.surfaceCreated(inner.surfaceView);
        tap(inner.vodPlayerScreenBannerImageView);    // in: the player closes and the main screen opens the link
        driver.returnResult(main, inner, 10000);
        // leftMenuFragment and its web view are checked for null before the loaded url is read,
        // since both may not exist yet when the wait starts.
        driver.runUntil(() -> main.leftMenuFragment != null && main.leftMenuFragment.webView != null
                && "http://share-page.example/".equals(shadowOf(main.leftMenuFragment.webView).getLastLoadedUrl()), 10000);
    }

    @Test
    public void hyperLinkLiveVariantsCheckLoginThenPayment() {
        // click_sub_type is appended per call: Login is clicked before and after logging in, and
        // LoginExpense brings the payment dialog.
        String link = "click_type=vodLiveHyperLinkHorizontalPlayer&vod_url=" + MEDIA + "&con_title=Night%20Live&med_key=77&click_sub_type=";
        clickPageLink(link + "Login");
        // While logged out, the first click opens the login screen instead of the player; the same
        // link is clicked again once logged in.
        logIn(driver.runUntilActivity(LoginActivity.class, 10000));

        clickPageLink(link + "Login");
        VodHyperLinkPlayerActivity player = driver.runUntilActivity(VodHyperLinkPlayerActivity.class, 10000);
        driver.surfaceCreated(player.surfaceView);
        driver.runUntil(() -> player.mediaPlayer != null && player.mediaPlayer.isPlaying(), 10000);
        assertEquals(View.GONE, player.seekBar.getVisibility());
        tap(player.backImageView);
        driver.returnResult(main, player, 10000);

        clickPageLink(link + "LoginExpense");   // the billing stand-in answers unpaid
        AlertDialog dialog = dialog(main, "PAYMENT_INFO");
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("This content is for paying members."));
        // Unpaid, main stays the driver's current activity and no player opens.
        assertSame(main, driver.current);   // no player
    }

    @Test
    public void repliesInThePlayerPageWriteDeleteAndBlock() {
        // Program 202's live page comes with 31 replies in the CMS answers.
        clickPageLink("click_type=vodLivePlayer&men_id=202");   // 31 replies of listener Ben
        VodPlayerActivity player = driver.runUntilActivity(VodPlayerActivity.class, 10000);
        driver.surfaceCreated(player.surfaceView);
        driver.runUntil(() -> player.vodPlayerReplyTextView.getText().toString().equals("31"), 10000);

        tap(player.vodPlayerReplyImageView);
        // The first page of replies holds 30 of the 31; runFrames keeps the player drawing so the
        // list's loading goes on.
        driver.runFrames(player, () -> player.drawerReplyListAdapter.getCount() == 30, 10000);
        assertTrue(player.replyTopTextView.getText().toString().contains("31"));
        // Selecting row 29, the last loaded one, brings the list to its end and loads the next
        // page; the wait also needs isReplyLoading cleared so the next step does not race the
        // load.
        player.replyListView.setSelection(29);   // the end of the list: the next page
        driver.runFrames(player, () -> player.drawerReplyListAdapter.getCount() == 31 && !player.isReplyLoading, 10000);

        tap(player.replyWriteTextView);   // logged out: the login prompt
        logIn(driver.runUntilActivity(LoginActivity.class, 10000));
        // The login activity was current while it finished, so control is handed back to the
        // player by hand.
        driver.current = player;
        assertEquals(View.VISIBLE, player.replyWriteEditText.getVisibility());
        player.replyWriteEditText.setText("Watching from Cebu");
        tap(player.replyWriteImageView);
        // Worked value: writing adds one reply, taking the total from 31 to 32, and the new reply
        // becomes the first row.
        driver.runFrames(player, () -> player.replyTotalCount == 32 && !player.isReplyLoading, 10000);
        assertEquals("Watching from Cebu", replyText(player, 0));
        assertEquals("32", player.vodPlayerReplyTextView.getText().toString());

        UgcActivity mine = ugc(player, 0);   // my reply: delete
        mine.ugcDeleteTextView.performClick();
        driver.returnResult(player, mine, 10000);
        // Deleting one's own reply brings the total back to 31 and puts the newest earlier reply,
        // Live note 31, on top.
        driver.runFrames(player, () -> player.replyTotalCount == 31 && !player.isReplyLoading, 10000);
        assertEquals("Live note 31", replyText(player, 0));

        UgcActivity ugc = ugc(player, 0);   // Ben's reply: block, after the report notice
        ugc.ugcBlockTextView.performClick();
        // Blocking first shows the report notice on the UgcActivity, and the block goes on after
        // its positive button.
        dialog(ugc, "REPLY_REPORT").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        driver.returnResult(player, ugc, 10000);
        driver.runFrames(player, () -> !player.isReplyLoading, 10000);
        assertEquals(BLOCKED, replyText(player, 0));
        // The blocked reply stays in the list with its text replaced, so the total stays 31.
        assertEquals("31", player.vodPlayerReplyTextView.getText().toString());
    }

    // ---- helpers: the user's touch and typing, the page's link, the window's surface and frames, results ----

    /** A link on the page of the favorite tab "Worship Videos" (men_id 201). */
    private void clickPageLink(String query) {
        TabLayout tabs = main.findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        // Tab 1's fragment and web view may not exist right after the tab is selected, so both are
        // waited for.
        driver.runUntil(() -> main.tabMenuFragmentArrayList.size() > 1 && main.tabMenuFragmentArrayList.get(1).webView != null, 10000);
        clickLink(main.tabMenuFragmentArrayList.get(1).webView, "http://cms.media-server.example/front/view?app_id=71&" + query);
    }

    private static void clickLink(WebView webView, String url) {
        // Handing the url to the app's WebViewClient acts like a tapped link: the client, not the
        // WebView, decides whether a player opens.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same time and place inside the view make a click through the
        // view's own touch handling, so its click listener fires as it would for a finger.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private void logIn(LoginActivity login) {
        login.loginIdEditText.setText("joyuser1");
        login.loginPasswordEditText.setText("pass1234");
        tap(login.loginImageView);
        // Waiting on isFinishing lets callers continue with the screen underneath once the login
        // screen closes.
        driver.runUntil(login::isFinishing, 10000);
    }

    private AlertDialog dialog(FragmentActivity activity, String tag) {
        // The dialog fragment may be added after the triggering call returns, so its tag is polled
        // before the dialog is read.
        driver.runUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null, 10000);
        return (AlertDialog) ((AlertDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static String replyText(VodPlayerActivity player, int position) {
        // A null convertView makes the adapter build a fresh row for the position, whatever rows
        // the list has on screen.
        View row = player.drawerReplyListAdapter.getView(position, null, player.replyListView);
        return ((TextView) row.findViewById(R.id.replyContentsTextView)).getText().toString();
    }

    /** Taps the ugc button of a reply: the UgcActivity menu. */
    private UgcActivity ugc(VodPlayerActivity player, int position) {
        View row = player.drawerReplyListAdapter.getView(position, null, player.replyListView);
        // The tap reaches the ugc button's listener on this freshly built row, which opens
        // UgcActivity for that reply.
        tap(row.findViewById(R.id.replyUgcImageView));
        return driver.runUntilActivity(UgcActivity.class, 10000);
    }
}

/*
 * Robolectric tests that start the app through AppDriver and check its audio-on-demand player,
 * live and scheduled radio, mini player, player banner, and like and subscribe buttons against the
 * HTTP server that CmsServerRule starts fresh for each test. Playback is mostly reached by handing
 * a link to the first menu page's WebViewClient, answering the phone-state permission request, and
 * then waiting in waitPlaying until GlobalApplication's aodService has a playing MediaPlayer. The
 * tests read the app's shared state (global.aodService, content lists, program data) directly and
 * drive taps, seek-bar drags and call-state changes through Robolectric shadows. Each ends by
 * stopping the service's play thread and schedule timer so nothing runs on into the next test.
 */
package cts.Joyphilippines.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SeekBar;
import androidx.fragment.app.DialogFragment;
import java.io.File;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The audio jobs: AOD player, live radio, schedule live radio, mini player, the AOD player's banner,
 * like and subscribe from the player. The media decoder is the host's: ShadowMediaPlayer only learns the
 * stand-in's media url.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioTest {
    /** The media url of every content, live stream and channel in the stand-in's data. */
    private static final String MEDIA_URL = "http://vod.example/media/sample.wav";
    /**
     * A page link with click_type=aodPlayer, men_id=101 and con_id=1001; the tests expect it to
     * open the program "Morning Prayer" at its content "Day 1: Thanksgiving".
     */
    private static final String MORNING_PRAYER_DAY1 = "http://cms.example/front/view?app_id=71&click_type=aodPlayer&men_id=101&con_id=1001";

    /**
     * A new server per test, so counts such as play hits, likes and subscriptions begin from the
     * same data every time.
     */
    @Rule
    public CmsServerRule cms = new CmsServerRule();

    /**
     * A new driver per test instance; each test's startApp builds the app from that driver.
     */
    private final AppDriver driver = new AppDriver();
    /**
     * The application object that MainActivity and AodService share; the tests read aodService and
     * the content and program lists from it.
     */
    private final GlobalApplication global = (GlobalApplication) driver.app;

    /** The decoder knows the media (the driver starts from a fresh process's state). */
    @Before
    public void freshProcess() {
        // MediaInfo(90000, 0) gives a duration of 90000 ms and no preparation delay, which is why
        // the player shows "01:30"; it must be registered before the app sets MEDIA_URL as a data
        // source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MEDIA_URL), new ShadowMediaPlayer.MediaInfo(90000, 0));
    }

    /** The process ends: its player thread and schedule timer stop. */
    @After
    public void endProcess() {
        // aodService is only set once the app has created the service, so a test that never got
        // that far has nothing to stop.
        if (global.aodService != null) {
            // Ending the loop and cancelling the timer keeps the service's background work from
            // outliving this test's application.
            global.aodService.setIsProcessThreadLooping(false);
            global.aodService.cancelScheduleLiveContentTimerTask();
        }
    }

    /**
     * The link tap alone does not start playback: the app first asks for READ_PHONE_STATE, and the
     * player starts only once the grant is answered.
     */
    @Test
    public void aodLinkAsksForPhoneStateThenPlaysTheContentWithPositionPauseAndNotification() {
        MainActivity main = driver.startApp();
        tapPageLink(main, MORNING_PRAYER_DAY1);

        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked.requestedPermissions[0]);
        shadowOf(driver.app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Robolectric records the request but never answers it, so the grant result is passed to
        // the activity by hand.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        AodService service = waitPlaying();

        assertEquals(View.VISIBLE, main.aodPlayerRelativeLayout.getVisibility());
        assertEquals("Morning Prayer", main.aodPlayerProgramTextView.getText().toString());
        assertEquals("Day 1: Thanksgiving", main.aodPlayerContentTextView.getText().toString());
        assertEquals(DataSource.toDataSource(MEDIA_URL), shadowOf(service.getMediaPlayer()).getDataSource());
        // 90000 ms from the registered MediaInfo is 90 s, shown as minutes and seconds: "01:30".
        assertEquals("01:30", main.aodPlayerDurationTextView.getText().toString());
        assertIcon(R.mipmap.aod_pause, main.aodPlayerPlayPauseImageView);
        // The first content of the program has nothing before it, so the previous button shows its
        // disabled icon.
        assertIcon(R.mipmap.aod_previous_disable, main.aodPlayerBeforeImageView);
        // The program image loads in the background, so the test waits for it before checking the
        // notification.
        driver.runUntil(() -> main.aodPlayerProgramImageView.getDrawable() != null, 30000);
        // The title of the service's foreground notification is compared as a literal string.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("은혜와 감동 채널! Example Radio!!", notification.extras.getString(Notification.EXTRA_TITLE));

        // the user drags the seek bar to 0:45; the position then follows the playback
        SeekBar seekBar = main.aodPlayerSeekBar;
        // The drag is replayed on the listener the player set: start tracking, move the progress
        // (in milliseconds, so 45000 is 0:45), stop tracking; the seek happens on the stop.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        seekBar.setProgress(45000);
        drag.onStopTrackingTouch(seekBar);
        driver.runUntil(() -> service.getMediaPlayer().getCurrentPosition() >= 45000, 30000);
        // Ten seconds of main-looper time from 45000 ms should put playback at 55000 ms; the bound
        // below 60000 leaves room for steps the player's thread takes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        int position = service.getMediaPlayer().getCurrentPosition();
        assertTrue(position >= 55000 && position < 60000);
        // The position label is updated separately from the player and is waited for until it
        // reads 55 s as "00:55".
        driver.runUntil(() -> main.aodPlayerCurrentPositionTextView.getText().toString().equals("00:55"), 30000);

        // The same button toggles: one tap pauses and shows the play icon, the next resumes and
        // shows pause.
        tap(main.aodPlayerPlayPauseImageView);
        assertFalse(service.getMediaPlayer().isPlaying());
        assertIcon(R.mipmap.aod_play, main.aodPlayerPlayPauseImageView);
        tap(main.aodPlayerPlayPauseImageView);
        assertTrue(service.getMediaPlayer().isPlaying());
        assertIcon(R.mipmap.aod_pause, main.aodPlayerPlayPauseImageView);
    }

    @Test
    public void nextPreviousAndRandomPlayTheAnsweredContentAndHitsCountOncePerMinutePerContent() {
        MainActivity main = driver.startApp();
        tapPageLink(main, MORNING_PRAYER_DAY1);
        allowPhoneState(main);
        AodService service = waitPlaying();
        // The content list's first entry is read as the playing content; its hit count starts at
        // "5" after the first play.
        assertEquals("5", playingContent().getContentPlayHit());

        // Each step waits until the title shows the expected content and the player plays again,
        // so the hit count read next belongs to that content.
        step(main, main.aodPlayerNextImageView, "Day 2: Patience");
        assertEquals("3", playingContent().getContentPlayHit());
        step(main, main.aodPlayerBeforeImageView, "Day 1: Thanksgiving");
        assertEquals("6", playingContent().getContentPlayHit()); // the first play was counted
        step(main, main.aodPlayerNextImageView, "Day 2: Patience");
        assertEquals("4", playingContent().getContentPlayHit());
        step(main, main.aodPlayerBeforeImageView, "Day 1: Thanksgiving");
        assertEquals("6", playingContent().getContentPlayHit()); // its replay within the minute was not

        // The random toggle's icon shows whether random order is on; the field name is used as it
        // stands.
        tap(main.aodPlayerRandonImageView);
        assertIcon(R.mipmap.aod_random_enable, main.aodPlayerRandonImageView);
        // With random on, next may pick any content, so the test only waits for some title other
        // than Day 1 that is playing.
        tap(main.aodPlayerNextImageView);
        driver.runUntil(() -> !main.aodPlayerContentTextView.getText().toString().equals("Day 1: Thanksgiving")
            && service.getMediaPlayer().isPlaying(), 30000);
    }

    @Test
    public void anIncomingCallPausesTheAodPlayerAndItsEndResumes() {
        // With the grant already in place, the link tap starts playback without a permission
        // prompt.
        shadowOf(driver.app).grantPermissions(Manifest.permission.READ_PHONE_STATE); // allowed on an earlier run
        MainActivity main = driver.startApp();
        AodService service = global.aodService;
        // Started-service intents are taken in order, skipping any other services until the one
        // addressed to AodService is found.
        Intent start = shadowOf(driver.app).getNextStartedService();
        while (!start.getComponent().getClassName().equals(AodService.class.getName())) {
            start = shadowOf(driver.app).getNextStartedService();
        }
        service.onStartCommand(start, 0, 1); // the system delivers MainActivity's start of the service
        tapPageLink(main, MORNING_PRAYER_DAY1);
        waitPlaying();

        // Robolectric's TelephonyManager shadow reports each call-state change to the listeners
        // the app registered.
        TelephonyManager telephony = (TelephonyManager) driver.app.getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call pauses playback and turns the player button to play.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        driver.runUntil(() -> !service.getMediaPlayer().isPlaying(), 30000);
        assertIcon(R.mipmap.aod_play, main.aodPlayerPlayPauseImageView);
        // Going back to idle resumes playback and restores the pause icon.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        driver.runUntil(() -> service.getMediaPlayer().isPlaying(), 30000);
        assertIcon(R.mipmap.aod_pause, main.aodPlayerPlayPauseImageView);
    }

    /**
     * Built alone through the driver, without MainActivity, as the system does when it restarts a
     * service.
     */
    @Test
    public void theSystemRestartsTheServiceWithoutTheMainScreen() {
        AodService service = driver.bindable(AodService.class);
        // A null intent is what a restart of a sticky service delivers; the service must accept it
        // and ask to be kept sticky again.
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1));
    }

    @Test
    public void aProgramWithoutContentShowsTheNoDataDialog() {
        MainActivity main = driver.startApp();
        // Program 103 with an empty con_id: the app has no content to play and shows the dialog
        // tagged AOD_CONTENT_NO_DATA.
        tapPageLink(main, "http://cms.example/front/view?app_id=71&click_type=aodPlayer&men_id=103&con_id=");
        allowPhoneState(main);
        driver.runUntil(() -> main.getSupportFragmentManager().findFragmentByTag("AOD_CONTENT_NO_DATA") != null, 30000);
        // While the dialog is up, nothing plays, so the player shows the play icon.
        assertIcon(R.mipmap.aod_play, main.aodPlayerPlayPauseImageView);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("AOD_CONTENT_NO_DATA");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog hides the big player, and the mini player stays hidden as well.
        driver.runUntil(() -> main.aodPlayerRelativeLayout.getVisibility() == View.GONE, 30000);
        assertEquals(View.GONE, main.miniPlayerRootFrameLayout.getVisibility());
    }

    /**
     * Live radio is opened from a drawer menu instead of a page link.
     */
    @Test
    public void liveRadioFromTheDrawerPlaysTheLiveUrlWithItsNameEvenWhenPhoneStateIsRefused() throws Exception {
        MainActivity main = driver.startApp();
        openDrawerMenu(main, "Joy FM Live");
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Refusing the permission still starts the live stream.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        AodService service = waitPlaying();

        // The service type string tells live radio apart from on-demand content and scheduled
        // live.
        assertEquals("aodLive", service.getAodServiceType());
        assertEquals(DataSource.toDataSource(MEDIA_URL), shadowOf(service.getMediaPlayer()).getDataSource());
        assertEquals("Joy FM Live", main.aodPlayerProgramTextView.getText().toString());
        // Live radio has a programme name but no content title, so the content line is hidden.
        assertEquals(View.GONE, main.aodPlayerContentTextView.getVisibility());
        // The mini player shows "LIVE" instead of a duration.
        assertEquals("LIVE", main.miniPlayerAodDurationTextView.getText().toString());
        // A live stream has no next item, so next shows its disabled icon.
        assertIcon(R.mipmap.aod_next_disable, main.aodPlayerNextImageView);
    }

    @Test
    public void scheduleLiveShowsTheProgrammeOnAirAndItsScheduleButtonOpensTheSchedule() throws Exception {
        // Granted ahead of time, so opening the channel needs no permission answer.
        shadowOf(driver.app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivity main = driver.startApp();
        openDrawerMenu(main, "Joy FM On Air");
        AodService service = waitPlaying();
        // Scheduled live has its own service type, and only it shows the schedule button.
        assertEquals("scheduleLive", service.getAodServiceType());
        assertEquals(View.VISIBLE, main.aodPlayerScheduleImageView.getVisibility());
        tap(main.aodPlayerScheduleImageView);
        // The schedule button opens ScheduleActivity, whose WebView loads the schedule page for
        // menu 104.
        ScheduleActivity schedule = driver.runUntilActivity(ScheduleActivity.class, 30000);
        assertEquals("http://cms.example/front/schedule?app_id=71&men_id=104", shadowOf(schedule.webView).getLastLoadedUrl());

        // the back key goes back in the page, and closes the schedule at its first page
        // (the host's part: the WebView keeps the pages shown and hands the key to its listener)
        shadowOf(schedule.webView).pushEntryToHistory(shadowOf(schedule.webView).getLastLoadedUrl());
        // Two history entries let the first back key go back one page before the second closes the
        // activity.
        shadowOf(schedule.webView).pushEntryToHistory("http://cms.example/front/schedule?app_id=71&men_id=104&day=2");
        // View offers no getter for its key listener, so it is read from View's private listener
        // fields by reflection and called with a back-key press.
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(schedule.webView, "mListenerInfo"), "mOnKeyListener");
        keys.onKey(schedule.webView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(schedule.isFinishing());
        keys.onKey(schedule.webView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(schedule.isFinishing());

        // The close button finishes the schedule screen as well.
        tap(schedule.closeImageView);
        assertTrue(schedule.isFinishing());

        // the channel without a schedule page: its programme on air all day, no schedule button
        main.onBackPressed();
        // The night channel has no schedule page, so its on-air programme and content come from
        // the channel's data.
        openDrawerMenu(main, "Joy FM Night");
        driver.runUntil(() -> main.aodPlayerContentTextView.getText().toString().equals("Bible Talk replay"), 30000);
        assertEquals("Bible Talk", main.aodPlayerProgramTextView.getText().toString());
        // The mini player's description joins programme and content as "[programme] content".
        assertEquals("[Bible Talk] Bible Talk replay", main.miniPlayerAodDescriptionTextView.getText().toString());
        assertEquals(View.GONE, main.aodPlayerScheduleImageView.getVisibility());
    }

    @Test
    public void hidingTheAodPlayerLeavesTheMiniPlayerWhoseButtonsPausePlayAndClose() {
        MainActivity main = driver.startApp();
        tapPageLink(main, MORNING_PRAYER_DAY1);
        allowPhoneState(main);
        AodService service = waitPlaying();

        // The back arrow on the big player hides it; playback goes on and the mini player takes
        // over.
        tap(main.topAodPlayerBackImageView);
        assertEquals(View.GONE, main.aodPlayerRelativeLayout.getVisibility());
        assertEquals(View.VISIBLE, main.miniPlayerRootFrameLayout.getVisibility());
        // The mini player uses the same "[programme] content" description as for scheduled live.
        assertEquals("[Morning Prayer] Day 1: Thanksgiving", main.miniPlayerAodDescriptionTextView.getText().toString());
        assertIcon(R.mipmap.aod_mini_pause, main.miniPlayerAodPlayPauseImageView);

        // The mini button toggles playback and switches between the mini play and pause icons.
        tap(main.miniPlayerAodPlayPauseImageView);
        assertFalse(service.getMediaPlayer().isPlaying());
        assertIcon(R.mipmap.aod_mini_play, main.miniPlayerAodPlayPauseImageView);
        tap(main.miniPlayerAodPlayPauseImageView);
        assertTrue(service.getMediaPlayer().isPlaying());

        // Closing the mini player hides it and stops playback.
        tap(main.miniPlayerAodCloseImageView);
        assertEquals(View.GONE, main.miniPlayerRootFrameLayout.getVisibility());
        assertFalse(service.getMediaPlayer().isPlaying());
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp") // a phone with room for the banner (Robolectric's default 470dp leaves none)
    public void thePlayerBannersShowInTurnAndTheirCacheIsClearedAfterSevenDays() throws Exception {
        MainActivity main = driver.startApp();
        // A file placed by hand in the banner image cache folder, whose name is used as it stands;
        // its presence shows whether the cache was cleared.
        File cached = new File(new File(main.getCacheDir(), "AodPlaverBannerImageList"), "old-banner");
        cached.getParentFile().mkdirs();
        cached.createNewFile();
        // The stored start date is seven days back; the later check expects the cache to survive
        // that.
        main.sharedPreferencesAodPlayerBannerCacheDeleteDate.edit().putString("startDate", LocalDate.now().minusDays(7).toString()).commit();
        tapPageLink(main, MORNING_PRAYER_DAY1);
        allowPhoneState(main);
        waitPlaying();

        // first the image banner (order 1), then the html banner (order 2) after its 5 seconds, then the image again
        driver.runUntil(() -> main.aodPlayerBannerImageView.getVisibility() == View.VISIBLE && main.aodPlayerBannerImageView.getDrawable() != null, 30000);
        assertEquals(View.VISIBLE, main.aodPlayerBannerRelativeLayout.getVisibility());
        // The HTML banner shows in the activity's WebView, which replaces the image view while it
        // is up.
        driver.runUntil(() -> main.webView != null && main.webView.getVisibility() == View.VISIBLE, 30000);
        assertEquals(View.GONE, main.aodPlayerBannerImageView.getVisibility());
        assertEquals("http://cms.example/front/banner?app_id=71", shadowOf(main.webView).getLastLoadedUrl());
        driver.runUntil(() -> main.aodPlayerBannerImageView.getVisibility() == View.VISIBLE && main.webView.getVisibility() == View.GONE, 30000);
        assertTrue(cached.exists()); // seven days: kept

        // Back closes the player, so the next link tap opens it again and the cache date is
        // checked once more.
        main.onBackPressed();
        // Eight days back is past the limit, so reopening the player must delete the cached file.
        main.sharedPreferencesAodPlayerBannerCacheDeleteDate.edit().putString("startDate", LocalDate.now().minusDays(8).toString()).commit();
        tapPageLink(main, MORNING_PRAYER_DAY1);
        driver.runUntil(() -> !cached.exists(), 30000);
        // After clearing, the stored start date becomes today's date in ISO form.
        assertEquals(LocalDate.now().toString(), main.sharedPreferencesAodPlayerBannerCacheDeleteDate.getString("startDate", ""));
    }

    @Test
    public void likeAndSubscribeFromTheAodPlayerUpdateTheCountAndTheIcons() {
        MainActivity main = driver.startApp();
        tapPageLink(main, MORNING_PRAYER_DAY1);
        allowPhoneState(main);
        waitPlaying();
        // The content starts with 2 likes and the plain subscribe icon.
        assertEquals("2", main.aodPlayerCommunityFavoriteTextView.getText().toString());
        assertIcon(R.mipmap.aod_player_subscribe, main.aodPlayerSubscribeImageView);

        // Each tap toggles the like; the count moves 2 to 3 and back to 2 as the server answers.
        tap(main.aodPlayerCommunityFavoriteImageView);
        driver.runUntil(() -> main.aodPlayerCommunityFavoriteTextView.getText().toString().equals("3"), 30000);
        // Two seconds of main-looper time let delayed work on the main thread run before the icon
        // is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertIcon(R.mipmap.aod_player_community_favorite_full, main.aodPlayerCommunityFavoriteImageView);
        tap(main.aodPlayerCommunityFavoriteImageView);
        driver.runUntil(() -> main.aodPlayerCommunityFavoriteTextView.getText().toString().equals("2"), 30000);
        assertIcon(R.mipmap.aod_player_community_favorite, main.aodPlayerCommunityFavoriteImageView);

        // Subscribing stores a subscription id on the program data, and cancelling empties it; the
        // icon follows.
        tap(main.aodPlayerSubscribeImageView);
        driver.runUntil(() -> !global.getDataAodProgram().getProgramSubscribeId().isEmpty(), 30000);
        assertIcon(R.mipmap.aod_player_subscribe_cancel, main.aodPlayerSubscribeImageView);
        tap(main.aodPlayerSubscribeImageView);
        driver.runUntil(() -> global.getDataAodProgram().getProgramSubscribeId().isEmpty(), 30000);
        assertIcon(R.mipmap.aod_player_subscribe, main.aodPlayerSubscribeImageView);
    }

    /** The page of the main screen's first menu hands this link to its WebViewClient, as a tap on it would. */
    private void tapPageLink(MainActivity main, String link) {
        // The left menu fragment and its WebView are created while the app starts, so they are
        // waited for first.
        driver.runUntil(() -> main.leftMenuFragment != null && main.leftMenuFragment.webView != null, 30000);
        WebView page = main.leftMenuFragment.webView;
        // The client must take the link itself (return true); if it did not, the WebView would
        // load it as a page.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
    }

    /** The user taps a menu of the left drawer: its category opens, the rows are drawn and the menu's row is clicked. */
    private void openDrawerMenu(MainActivity main, String menuName) {
        // Categories are searched in list order, and each category's menus come from the menu map
        // under its category id; a category missing from the map is skipped.
        ExpandableListView drawer = main.findViewById(R.id.drawerMenuExpandableListView);
        ArrayList<DataCategoryList> categories = global.getCategoryArrayList();
        for (int group = 0; group < categories.size(); group++) {
            ArrayList<DataMenuList> menus = global.getMenuMap().get(categories.get(group).getCategoryId());
            for (int child = 0; menus != null && child < menus.size(); child++) {
                if (menus.get(child).getMenuName().equals(menuName)) {
                    drawer.expandGroup(group);
                    // The group and child index become a flat list position, which counts expanded
                    // headers and rows.
                    int flat = drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
                    // Frames are run until the expanded row exists as a child view; children are
                    // indexed from the first visible position.
                    driver.runFrames(main, () -> drawer.getChildAt(flat - drawer.getFirstVisiblePosition()) != null, 30000);
                    // The click passes the flat position and the child index as the id, as a tap
                    // on the row would.
                    drawer.performItemClick(drawer.getChildAt(flat - drawer.getFirstVisiblePosition()), flat, child);
                    return;
                }
            }
        }
        // Reached only when no category holds a menu with that name.
        throw new AssertionError("no menu " + menuName);
    }

    /** The user allows the phone-state permission that the app asks for. */
    private void allowPhoneState(MainActivity main) {
        // Whatever the app last asked for is granted and reported back as granted.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        shadowOf(driver.app).grantPermissions(asked.requestedPermissions);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
    }

    /**
     * Requires the app to have created aodService already; the player is null until the service
     * sets it up, so both checks are needed.
     */
    private AodService waitPlaying() {
        AodService service = global.aodService;
        driver.runUntil(() -> service.getMediaPlayer() != null && service.getMediaPlayer().isPlaying(), 30000);
        return service;
    }

    /**
     * Taps a button, then waits for the content title and for playback to resume before the caller
     * checks anything.
     */
    private void step(MainActivity main, View button, String title) {
        AodService service = global.aodService;
        tap(button);
        driver.runUntil(() -> main.aodPlayerContentTextView.getText().toString().equals(title) && service.getMediaPlayer().isPlaying(), 30000);
    }

    /**
     * The first entry of the app's content list; the hit-count checks read it after every step.
     */
    private DataAodContentList playingContent() {
        return global.getAodContentArrayList().get(0);
    }

    /**
     * A down and an up at (1, 1), 50 ms apart, which the view takes as a click.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static void assertIcon(int resId, ImageView view) {
        // Compares the resource id the view's drawable was created from, so the icon check does
        // not depend on pixel data.
        assertEquals(resId, shadowOf(view.getDrawable()).getCreatedFromResId());
    }
}

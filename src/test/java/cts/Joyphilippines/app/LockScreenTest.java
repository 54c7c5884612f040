/*
 * Tests the lock-screen feature end to end under Robolectric. A LockScreenForeGroundService
 * registers a screen on/off receiver. A screen-on broadcast then starts LockScreenMainActivity,
 * unless the saved hide setting is still in force or a call is in progress. That activity shows
 * bible verses and has pickers, settings, an ad banner and a radio icon. Robolectric only records
 * started services and activities, so the tests take each recorded intent and either build the
 * service by hand or start the activity through AppDriver; results of child activities are also
 * handed back by hand. setUp puts every test in the state where the lock screen is in use, and the
 * private helpers at the end hold the shared steps.
 */
package cts.Joyphilippines.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.webkit.WebView;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Collections;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    @Rule
    public CmsServerRule cms = new CmsServerRule();

    /**
     * The tests move driver.current by hand to mark which activity is in front once several
     * activities are open.
     */
    private AppDriver driver;
    private Application app;

    /** A fresh process's state (the driver resets the app's static singletons). */
    @Before
    public void setUp() {
        driver = new AppDriver();
        app = driver.app;
        // Granted before every test, so code that reads the phone state, such as the call-state
        // check tested below, is not refused.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Every test starts with use_YN set to 'Y'; only
        // bootAndUpdateStartTheServiceOnlyWhileInUse switches it to 'N'.
        useYn("Y");
    }

    @Test
    public void customerCenterSwitchRunsTheServiceWhichListensForTheScreenAndComesBackWhileInUse() {
        MainActivity main = driver.startApp();
        // The customer-center entry in the drawer footer opens CustomerCenterActivity.
        tap(main.drawerMenuFooterCustomerCenterRelativeLayout);
        CustomerCenterActivity center = driver.runUntilActivity(CustomerCenterActivity.class, 30000);
        // on by default (use_YN 'Y'): off, then on
        center.lockScreenSwitch.performClick();
        // The overlay permission is granted between the two clicks, so turning the switch back on
        // finds it already granted.
        ShadowSettings.setCanDrawOverlays(true);
        center.lockScreenSwitch.performClick();
        // Moves the main looper clock forward 600 ms, so work the switch posts with a delay runs
        // before the recorded service start is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent start = nextStartedService(LockScreenForeGroundService.class);
        // The recorded start intent is replayed into a service built by hand; startCommand(0, 1)
        // passes flags 0 and start id 1.
        ServiceController<LockScreenForeGroundService> killed = Robolectric.buildService(LockScreenForeGroundService.class, start).create().startCommand(0, 1);
        // Running in the foreground shows up as a foreground notification on the service shadow.
        assertNotNull(shadowOf(killed.get()).getLastForegroundNotification());
        assertTrue(screenReceiverRegistered());

        // ended by the system while use_YN is "Y": its alarm starts it again
        killed.destroy();
        assertFalse(screenReceiverRegistered());
        // The alarm is the one left by the destroyed service; its PendingIntent's saved intent
        // must target the alarm receiver.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(LockScreenAlarmRecever.class.getName(), fired.getComponent().getClassName());
        // The alarm fires by handing its saved intent to a new receiver instance, which must
        // record a fresh start of the service.
        new LockScreenAlarmRecever().onReceive(app, fired);
        ServiceController<LockScreenForeGroundService> again = Robolectric.buildService(LockScreenForeGroundService.class,
                nextStartedService(LockScreenForeGroundService.class)).create().startCommand(0, 1);
        assertTrue(screenReceiverRegistered());

        // switched off: the service stops itself and sets no alarm
        serviceRunning();
        center.lockScreenSwitch.performClick();
        again.withIntent(nextStartedService(LockScreenForeGroundService.class)).startCommand(0, 2);
        assertTrue(shadowOf(again.get()).isStoppedBySelf());
        again.destroy();
        assertFalse(screenReceiverRegistered());
        // A service that stopped itself leaves no alarm behind, unlike the destroyed one above.
        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }

    @Test
    public void screenOnOpensTheVerseScreenWithoutTheMainScreen() {
        // Starting the service registers the screen receiver; mainActivity is null, so the
        // screen-on below happens without the app's main screen.
        Robolectric.buildService(LockScreenForeGroundService.class).create().startCommand(0, 1);
        assertNull(((GlobalApplication) app).mainActivity);

        Activity lock = screenOn();

        assertTrue(lock instanceof LockScreenMainActivity);
        assertFalse(lock.isFinishing());
    }

    @Test
    public void screenOnStaysAwayWhileHiddenOrDuringACall() {
        Robolectric.buildService(LockScreenForeGroundService.class).create().startCommand(0, 1);
        Utility utility = new Utility();

        // settingTime is computed from the current time: with hide10Minute it lies 10 minutes
        // ahead, so a screen-on starts nothing.
        lockScreenPrefs().putString("settingMode", "hide10Minute").putString("settingTime", utility.getBeforeAfterTimeWithNow("MINUTE", 10)).commit();
        assertNull(screenOnStarts());
        lockScreenPrefs().putString("settingMode", "hideToday").putString("settingTime", utility.getBeforeAfterTimeWithNow("DAY", 1)).commit();
        assertNull(screenOnStarts());
        // the hiding time is over: shown at the next screen on
        lockScreenPrefs().putString("settingMode", "hide1Hour").putString("settingTime", utility.getBeforeAfterTimeWithNow("MINUTE", -1)).commit();
        assertNotNull(screenOnStarts());

        // OFFHOOK means a call is in progress; nothing starts, even though the hiding time has
        // already passed.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertNull(screenOnStarts());
    }

    @Test
    public void firstVerseScreenShowsThePreviewDownloadsTheBibleAndShowsTheVerse() {
        Robolectric.buildService(LockScreenForeGroundService.class).create().startCommand(0, 1);
        LockScreenMainActivity lock = (LockScreenMainActivity) screenOn();

        // On a first run the preview screen comes first; after it is closed, its result goes back
        // to the verse screen.
        LockScreenPreviewMainActivity preview = driver.runUntilActivity(LockScreenPreviewMainActivity.class, 30000);
        tap(preview.closeImageView);
        returnResult(lock, preview);
        // A CustomAlertActivity follows the preview, and its result is handed back the same way
        // before the verse is expected.
        CustomAlertActivity alert = driver.runUntilActivity(CustomAlertActivity.class, 30000);
        returnResult(lock, alert);

        // The test waits on the verse text because it appears only after the earlier steps;
        // Genesis 1:1 in COTR is the expected first verse.
        driver.runUntil(() -> lock.bibleJulTextView.getText().toString().equals("[COTR] In the beginning God created the heaven and the earth."), 30000);
        assertEquals("Genesis", lock.volumeTextView.getText().toString());
        assertEquals("1:1", lock.jangJulTextView.getText().toString());
        assertEquals("Revised Version (COTR)", lock.versionTextView.getText().toString());
        assertFalse(lock.timeTextClock.getText().toString().isEmpty());
        // The banner counts as loaded once its background has become a BitmapDrawable.
        driver.runUntil(() -> lock.bannerImageView.getBackground() instanceof BitmapDrawable, 30000);
    }

    @Test
    public void verseScreenTurnsVersesAndCloses() throws IOException {
        LockScreenMainActivity lock = verseScreen();

        // At 1:1 there is no earlier verse, so the previous arrow shows the
        // LOCK_SCREEN_BIBLE_FIRST_JUL dialog instead of moving.
        tap(lock.bibleBeforeJulImageView);
        closeDialog(lock, "LOCK_SCREEN_BIBLE_FIRST_JUL");
        tap(lock.bibleNextJulImageView);
        assertEquals("1:2", lock.jangJulTextView.getText().toString());
        assertTrue(lock.bibleJulTextView.getText().toString().startsWith("[COTR] And the earth was without form"));
        tap(lock.bibleBeforeJulImageView);
        assertEquals("1:1", lock.jangJulTextView.getText().toString());

        // A DOWN at x 0 followed by a MOVE to width + 1 drags past the button's whole width, and
        // that swipe must finish the activity.
        lock.swipeButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 1, 0));
        lock.swipeButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, lock.swipeButton.getWidth() + 1, 1, 0));
        assertTrue(lock.isFinishing());
    }

    @Test
    public void adBannerOpensItsLinkInTheAppOrOutsidePerItsOption() throws IOException {
        LockScreenMainActivity lock = verseScreen();
        driver.runUntil(() -> lock.bannerImageView.getBackground() instanceof BitmapDrawable, 30000);

        // With the banner's default option, the tap opens its URL through
        // LockScreenLinkBrokerActivity, passing it as lockScreenUrl in the LOCK_SCREEN_INFORMATION
        // bundle, and the verse screen finishes.
        tap(lock.bannerImageView);
        Intent inApp = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenLinkBrokerActivity.class.getName(), inApp.getComponent().getClassName());
        assertEquals("http://cms.example/front/view?app_id=71&men_id=101", inApp.getBundleExtra("LOCK_SCREEN_INFORMATION").getString("lockScreenUrl"));
        assertTrue(lock.isFinishing());

        ((GlobalApplication) app).getLockScreenDataBannerImageArrayList().get(0).setBannerImgUrlOption("0");
        tap(lock.bannerImageView);
        Intent outside = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("http://cms.example/front/view?app_id=71&men_id=101", outside.getDataString());
    }

    @Test
    public void radioIconOpensTheScheduleLivePlayerOfTheMainScreen() throws IOException {
        // ShadowMediaPlayer must know a data source before it can prepare it; MediaInfo(90000, 0)
        // gives a 90-second duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://vod.example/media/sample.wav"), new ShadowMediaPlayer.MediaInfo(90000, 0));
        driver.bindable(AodService.class);
        LockScreenMainActivity lock = verseScreen();

        tap(lock.radio1ImageView);
        assertTrue(lock.isFinishing());
        // Tapping the radio icon finishes the verse screen and starts the app, which then has to
        // pass through its intro.
        MainActivity main = throughIntro();
        driver.runUntil(() -> main.leftMenuFragment != null && main.leftMenuFragment.webView != null, 30000);
        WebView page = main.leftMenuFragment.webView;
        // The shadow WebView loads no page, so onPageFinished is called by hand, and the idle call
        // then runs whatever the page's end posts.
        shadowOf(page).getWebViewClient().onPageFinished(page, page.getUrl());
        idle();

        // the schedule live player of the icon's channel plays it, with the programme on air
        assertEquals(View.VISIBLE, main.aodPlayerRelativeLayout.getVisibility());
        assertEquals("2416", main.aodLiveScheduleProgramId);
        AodService service = ((GlobalApplication) app).aodService;
        try {
            driver.runUntil(() -> service.getMediaPlayer() != null && service.getMediaPlayer().isPlaying(), 30000);
            assertEquals("scheduleLive", service.getAodServiceType());
            assertEquals(DataSource.toDataSource("http://vod.example/media/sample.wav"), shadowOf(service.getMediaPlayer()).getDataSource());
            driver.runUntil(() -> main.aodPlayerContentTextView.getText().toString().equals("Joy LiVE morning worship"), 30000);
            assertEquals("Morning Prayer", main.aodPlayerProgramTextView.getText().toString());
        } finally {
            service.setIsProcessThreadLooping(false);
            service.cancelScheduleLiveContentTimerTask();
        }
    }

    @Test
    public void biblePickersSaveTheChoiceAndTheVerseScreenShowsIt() throws IOException {
        LockScreenMainActivity lock = verseScreen();

        tap(lock.versionRelativeLayout);
        LockScreenBibleVersionActivity version = driver.runUntilActivity(LockScreenBibleVersionActivity.class, 30000);
        // Positions are zero-based: 1 is the second version in the list, which the later assertion
        // expects to be COTK.
        clickItem(version.versionListView, 1);
        tap(version.saveRelativeLayout);
        returnResult(lock, version);
        assertEquals("Korean Version (COTK)", lock.versionTextView.getText().toString());

        tap(lock.volumeRelativeLayout);
        LockScreenBibleVolumeActivity volume = driver.runUntilActivity(LockScreenBibleVolumeActivity.class, 30000);
        // Position 65 is the 66th book, which the assertion expects to be Revelation.
        clickItem(volume.volumeListView, 65);
        tap(volume.saveRelativeLayout);
        returnResult(lock, volume);
        assertEquals("Revelation", lock.volumeTextView.getText().toString());

        tap(lock.jangJulRelativeLayout);
        LockScreenBibleJangJulActivity jangJul = driver.runUntilActivity(LockScreenBibleJangJulActivity.class, 30000);
        // Position 21 picks chapter 22, which must offer 21 verses; verse position 20 is verse 21,
        // which gives "22:21".
        clickItem(jangJul.jangGridView, 21);
        assertEquals(21, jangJul.julGridView.getAdapter().getCount());
        clickItem(jangJul.julGridView, 20);
        tap(jangJul.confirmRelativeLayout);
        returnResult(lock, jangJul);

        assertEquals("22:21", lock.jangJulTextView.getText().toString());
        assertEquals("[COTK] The grace of our Lord Jesus Christ be with you all. Amen.", lock.bibleJulTextView.getText().toString());
        tap(lock.bibleNextJulImageView);
        // At the last verse the next arrow shows LOCK_SCREEN_BIBLE_LAST_JUL and the reference
        // stays at 22:21.
        closeDialog(lock, "LOCK_SCREEN_BIBLE_LAST_JUL");
        assertEquals("22:21", lock.jangJulTextView.getText().toString());
    }

    @Test
    public void settingsHideTheScreenForAWhileOrStopTheService() throws IOException {
        // The service is built here so that the stop intent sent later can be delivered to a
        // running instance.
        ServiceController<LockScreenForeGroundService> service = Robolectric.buildService(LockScreenForeGroundService.class).create().startCommand(0, 1);
        LockScreenMainActivity lock = verseScreen();

        serviceRunning();

        LockScreenSettingActivity setting = openSettings(lock);
        // Saving hide10Minute stores it as settingMode in LOCK_SCREEN, after which a screen-on
        // starts nothing.
        tap(setting.hide10MinuteRelativeLayout);
        tap(setting.savelRelativeLayout);
        assertTrue(setting.isFinishing());
        assertEquals("hide10Minute", app.getSharedPreferences("LOCK_SCREEN", 0).getString("settingMode", ""));
        assertNull(screenOnStarts());

        setting = openSettings(lock);
        // The full hide option sets use_YN to 'N' and sends STOP_FOREGROUND_ACTION; delivered with
        // start id 2, that action makes the service stop itself.
        tap(setting.hideRelativeLayout);
        tap(setting.savelRelativeLayout);
        assertEquals("N", DBOpenHelper.getInstance(app).querySingleData("select use_YN from lockscreen_table", "String"));
        Intent stop = nextStartedService(LockScreenForeGroundService.class);
        assertEquals("STOP_FOREGROUND_ACTION", stop.getAction());
        service.withIntent(stop).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void settingsOpenTheAppAndShare() throws IOException {
        driver.bindable(AodService.class);
        LockScreenMainActivity lock = verseScreen();
        LockScreenSettingActivity setting = openSettings(lock);

        // The second image opens the share list.
        tap(setting.secondImageView);
        driver.runUntilActivity(ShareListActivity.class, 30000);

        // The share list is now in front, so the settings screen is put back as current before its
        // first image, which opens the app, is tapped.
        driver.current = setting;
        tap(setting.firstImageView);
        throughIntro();
    }

    @Test
    public void bootAndUpdateStartTheServiceOnlyWhileInUse() {
        // Both the boot receiver and the package-replaced receiver must start the service while
        // use_YN is 'Y'; each getNextStartedService call also consumes that record.
        new LockScreenBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(LockScreenForeGroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        new LockScreenPackageReplaceBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        assertEquals(LockScreenForeGroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        useYn("N");
        new LockScreenBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        new LockScreenPackageReplaceBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        // After use_YN is set to 'N', neither receiver records any start, so the queue is empty.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void anOlderDatabaseOpensWithItsLockScreenChoiceKept() {
        // Closing the helper and clearing its static instance makes the next getInstance build a
        // new helper on the file written below.
        DBOpenHelper.getInstance(app).close();
        ReflectionHelpers.setStaticField(DBOpenHelper.class, "dbOpenHelper", null);
        app.deleteDatabase("CTS.db");
        SQLiteDatabase older = app.openOrCreateDatabase("CTS.db", Context.MODE_PRIVATE, null);
        older.execSQL("Create table lockscreen_table (idx integer primary key, use_YN text )");
        older.execSQL("Insert into lockscreen_table values(1,'N')");
        // The file claims version 3 and holds only the lock-screen table with 'N'; opening it
        // through DBOpenHelper must keep that row.
        older.setVersion(3);
        older.close();

        assertEquals("N", DBOpenHelper.getInstance(app).querySingleData("select use_YN from lockscreen_table", "String"));
    }

    // ---- shared steps ----

    private void useYn(String value) {
        // The value is spliced into the SQL text; the callers here pass only "Y" or "N".
        DBOpenHelper.getInstance(app).execUpdateSql("Update lockscreen_table set use_YN = '" + value + "' where idx = 1; ");
    }

    /**
     * Returns an editor on the LOCK_SCREEN preferences; the caller must commit it.
     */
    private android.content.SharedPreferences.Editor lockScreenPrefs() {
        return app.getSharedPreferences("LOCK_SCREEN", Context.MODE_PRIVATE).edit();
    }

    /** The device reports the lock-screen service as running (what Utility.isServiceRunning asks). */
    private void serviceRunning() {
        // setServices replaces the reported list with this single entry for the lock-screen
        // service.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, LockScreenForeGroundService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
    }

    /**
     * Consumes recorded starts in order and skips those of other classes, which are then lost; it
     * fails if the queue runs out without a match.
     */
    private Intent nextStartedService(Class<?> cls) {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(cls.getName())) return started;
        }
        throw new AssertionError("not started: " + cls.getName());
    }

    /**
     * True only when a LockScreenBroadcastReceiver is registered with a filter that holds both
     * SCREEN_ON and SCREEN_OFF.
     */
    private boolean screenReceiverRegistered() {
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof LockScreenBroadcastReceiver
                    && w.intentFilter.hasAction(Intent.ACTION_SCREEN_ON) && w.intentFilter.hasAction(Intent.ACTION_SCREEN_OFF)) {
                return true;
            }
        }
        return false;
    }

    /** The screen turns on (delivered to the receiver the service registered); the activity it starts, or null. */
    private Intent screenOnStarts() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // The broadcast is delivered on the main looper, so it must idle before any started
        // activity is recorded.
        idle();
        // Consumes the record: a second call without a new start returns null.
        return shadowOf(app).getNextStartedActivity();
    }

    private Activity screenOn() {
        Intent started = screenOnStarts();
        assertNotNull(started);
        return driver.start(started);
    }

    /** The verse screen once its preview was seen and the bible DB is on the device. */
    private LockScreenMainActivity verseScreen() throws IOException {
        // Copies the bible DB into the app's database path and marks it as downloaded, with the
        // preview marked as seen, so the verse screen skips both first-run steps.
        File db = app.getDatabasePath("app_bible.db");
        db.getParentFile().mkdirs();
        Files.copy(new File("stubs/cms/data/etc/app_bible.db").toPath(), db.toPath(), StandardCopyOption.REPLACE_EXISTING);
        app.getSharedPreferences("LOCK_SCREEN_BIBLE_DB", Context.MODE_PRIVATE).edit().putString("dbDownload", "Y").commit();
        app.getSharedPreferences("LOCK_SCREEN_PREVIEW", Context.MODE_PRIVATE).edit().putBoolean("previewImageShowDone", true).commit();
        LockScreenMainActivity lock = (LockScreenMainActivity) driver.start(new Intent(app, LockScreenMainActivity.class));
        driver.runUntil(() -> lock.bibleJulTextView.getText().toString().startsWith("[COTR] In the beginning"), 30000);
        return lock;
    }

    /** The app starts from its intro (the startup banner closed) and shows the main screen. */
    private MainActivity throughIntro() {
        // In Java && binds tighter than ||, so the wait ends on MainActivity, or on IntroActivity
        // once its banner is visible.
        driver.runUntil(() -> driver.current instanceof MainActivity
                || driver.current instanceof IntroActivity && ((IntroActivity) driver.current).bannerFrameLayout.getVisibility() == View.VISIBLE, 30000);
        if (driver.current instanceof IntroActivity) {
            ((IntroActivity) driver.current).bannerCloseButton.performClick();
        }
        return driver.runUntilActivity(MainActivity.class, 30000);
    }

    private LockScreenSettingActivity openSettings(LockScreenMainActivity lock) {
        // Another activity may be current, so the verse screen is put in front before its settings
        // icon is tapped.
        driver.current = lock;
        tap(lock.settingImageView);
        return driver.runUntilActivity(LockScreenSettingActivity.class, 30000);
    }

    /** Hands the finished child's result to the activity that started it for a result, as Android does. */
    private void returnResult(Activity caller, Activity child) {
        driver.runUntil(child::isFinishing, 30000);
        // receiveResult uses the child's intent to find the request code the caller used when it
        // started the child.
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        driver.current = caller;
        idle();
    }

    /** The dialog of this tag shows; its button closes it. */
    private static void closeDialog(LockScreenMainActivity lock, String tag) {
        // Idling first lets the dialog fragment be added; idling after the click lets its removal
        // complete before the null check.
        idle();
        androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment) lock.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(dialog);
        ((android.app.AlertDialog) dialog.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(lock.getSupportFragmentManager().findFragmentByTag(tag));
    }

    private static void tap(View v) {
        // DOWN then UP at (1, 1), inside the view, is handled as a click by views that take
        // clicks.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static void clickItem(android.widget.AdapterView<?> list, int position) {
        // No item view is passed, and the id equals the position.
        list.performItemClick(null, position, position);
    }

    private static void idle() {
        // Runs every task that is due now without moving the looper clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

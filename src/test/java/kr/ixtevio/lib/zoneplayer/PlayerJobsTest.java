package kr.ixtevio.lib.zoneplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import cts.Joyphilippines.app.AppDriver;
import cts.Joyphilippines.app.CmsServerRule;
import kr.ixtevio.lib.zoneplayer.gui.video.ExoPlayer2Activity;
import kr.ixtevio.lib.zoneplayer.gui.video.MediaPlayer2Activity;
import kr.ixtevio.lib.zoneplayer.gui.video.PlayerForegroundService;
import kr.ixtevio.lib.zoneplayer.popup.ExoPopupPlayerView;
import kr.ixtevio.lib.zoneplayer.popup.PopupPlayerService;
import kr.ixtevio.lib.zoneplayer.util.ConfigurationManager;
import kr.ixtevio.lib.zoneplayer.util.Lib;
import kr.ixtevio.lib.zoneplayer.widget.BookmarkAdapter;
import kr.ixtevio.lib.zoneplayer.widget.RangeSeekBar;

/** The player library's jobs, from a player link as the system hands it to CustomPlayer. */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {
    /**
     * The info-url sent in every link and also fetched directly by infoAnswer; CmsServer answers
     * it by the path ending in base_info_url.php alone, so the host does not matter.
     */
    static final String INFO_URL = "http://info.example/mobile/mimac/base_info_url.php";
    /**
     * Must equal the mrl in the info answer, because device() keys the decoder's media info on
     * this exact URI; a different one leaves ShadowMediaPlayer with no info for the data source.
     */
    static final String MRL = "http://vod.example/media/sample.wav";

    @Rule
    public CmsServerRule cms = new CmsServerRule();

    final AppDriver driver = new AppDriver();
    /**
     * The controller of the last player started by startPlayer; tests call
     * pause().stop().destroy() on it to take the closing activity through the rest of its
     * lifecycle.
     */
    ActivityController<? extends Activity> controller;

    @Before
    public void device() {
        // the device's part: the media decoder knows the stand-in's file (2 minutes), and the app's own process runs
        HashMap<String, String> headers = new HashMap<>();
        // The data-source key includes the headers, so this map must hold the same headers the
        // player sets, or the lookup misses.
        headers.put("player", "zoneplayer");
        // MediaInfo(120000, 0): a 120 s file whose preparation has no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(driver.app, Uri.parse(MRL), headers),
            new ShadowMediaPlayer.MediaInfo(120000, 0));
        // The app's own process is listed as foreground, for code that asks ActivityManager about
        // it.
        ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo(
            driver.app.getPackageName(), Process.myPid(), null);
        own.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) driver.app.getSystemService(android.content.Context.ACTIVITY_SERVICE))
            .setProcesses(Collections.singletonList(own));
    }

    /** The data blob of a stand-in "player" row. */
    static String data(String conId) {
        // For example, data("9001") encodes {"con_id":"9001","user_id":"u1"}; NO_WRAP keeps line
        // breaks out of the URL parameter.
        return Base64.encodeToString(("{\"con_id\":\"" + conId + "\",\"user_id\":\"u1\"}").getBytes(), Base64.NO_WRAP);
    }

    static Uri playerUri(String host, String conId) {
        // Uri.encode escapes the '+', '/' and '=' of the Base64 text and the whole info-url. The
        // server turns any ' ' back into '+' before decoding, in case a '+' is read as a space.
        return Uri.parse("zoneplayer://" + host + "?site-id=100&info-url=" + Uri.encode(INFO_URL) + "&data=" + Uri.encode(data(conId)));
    }

    /** Follows a link as the system does: the manifest's filter picks CustomPlayer, which starts the player it chooses. */
    Intent openLink(Uri uri) {
        // ACTION_VIEW with CATEGORY_BROWSABLE is what the manifest's intent filter has to match
        // for a link from a browser.
        Intent link = new Intent(Intent.ACTION_VIEW, uri);
        link.addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo found = driver.app.getPackageManager().resolveActivity(link, 0);
        assertEquals(CustomPlayer.class.getName(), found.activityInfo.name);
        // After the assertion, the intent is made explicit so driver.start launches exactly the
        // resolved activity.
        link.setClassName(driver.app, found.activityInfo.name);
        driver.start(link);
        // Null when CustomPlayer started no activity, as in virtualDeviceIsRefused.
        return shadowOf(driver.app).getNextStartedActivity();
    }

    /** Starts the player activity that CustomPlayer asked for, keeping its controller for the system's lifecycle calls. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T startPlayer(Intent started, Class<T> expected) {
        assertEquals(expected.getName(), started.getComponent().getClassName());
        // setup() runs create, start and resume, so the player has begun loading when this
        // returns.
        controller = Robolectric.buildActivity(expected, started).setup();
        driver.current = controller.get();
        return (T) controller.get();
    }

    MediaPlayer2Activity playWithMediaPlayer(String conId) {
        // Decoder mode 0 selects MediaPlayer2Activity; without this call the link opens
        // ExoPlayer2Activity (see exoPlayerIsTheDefaultDecoder).
        ConfigurationManager.setDecoderMode(driver.app, 0);
        MediaPlayer2Activity player = startPlayer(openLink(playerUri("player", conId)), MediaPlayer2Activity.class);
        // The null check comes first because the player field stays null until the activity
        // creates its MediaPlayer.
        play(() -> mediaPlayer(player) != null && mediaPlayer(player).getState() == ShadowMediaPlayer.State.STARTED, 20000);
        return player;
    }

    /** Runs the app with the device's clock going on (delayed messages, the decoder's position). */
    void play(BooleanSupplier condition, long timeoutMillis) {
        driver.runUntil(() -> {
            // Each round idles the main looper for 100 ms of device time, which fires delayed
            // messages and advances the shadow decoder's position; a 20000 ms timeout is therefore
            // about 200 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        }, timeoutMillis);
    }

    static ShadowMediaPlayer mediaPlayer(Activity player) {
        // Reads the activity's private "player" field; null before playback is set up.
        MediaPlayer p = ReflectionHelpers.getField(player, "player");
        return p == null ? null : Shadow.extract(p);
    }

    static int position(Activity player) {
        // Unlike mediaPlayer, this does not check for null, so call it only once the player
        // exists.
        return ReflectionHelpers.<MediaPlayer>getField(player, "player").getCurrentPosition();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static AlertDialog dialogShowing() {
        // Null unless the latest dialog is an AlertDialog that is still showing, so tests can poll
        // on it and see it close.
        return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
            ? (AlertDialog) ShadowDialog.getLatestDialog() : null;
    }

    static String message(AlertDialog dialog) {
        // String.valueOf turns a missing message into "null" rather than throwing.
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    /** The stand-in's info answer for a row, as the player's next request would get it. */
    static JSONObject infoAnswer(String conId) {
        try {
            // Sends the same data parameter the player sends, so it gets the answer the player's
            // next request would; the play-cur-time it carries comes from the last LMS report kept
            // for that row.
            HttpURLConnection c = (HttpURLConnection) new URL(INFO_URL + "?data=" + Uri.encode(data(conId))).openConnection();
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                return new JSONObject(out.toString(StandardCharsets.UTF_8.name()));
            }
        } catch (Exception e) {
            // Any network or JSON failure fails the test at once, even when this is called inside
            // a polled condition.
            throw new AssertionError(e);
        }
    }

    @Test
    public void exoPlayerIsTheDefaultDecoder() {
        // No decoder mode is set here, so the default player opens.
        ExoPlayer2Activity player = startPlayer(openLink(playerUri("player", "9001")), ExoPlayer2Activity.class);

        // The title comes from the info answer's play-title once the answer has been read.
        play(() -> text(player, R.id.player_title).equals("Lesson 1: Prayer"), 20000);
        SimpleExoPlayer exo = ReflectionHelpers.getField(player, "player");
        assertEquals(Uri.parse(MRL), exo.getCurrentMediaItem().playbackProperties.uri);
        assertTrue(exo.getPlayWhenReady());
    }

    @Test
    public void virtualDeviceIsRefused() {
        // With this model CustomPlayer refuses to play: it starts no activity, finishes itself and
        // shows the virtual-device toast.
        ShadowBuild.setModel("VirtualBox");

        assertNull(openLink(playerUri("player", "9001")));
        assertTrue(driver.current.isFinishing());
        assertEquals(driver.app.getString(R.string.toast_detect_virtual), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mediaPlayerDecoderPlaysAndReportsProgressToTheLms() throws Exception {
        MediaPlayer2Activity player = playWithMediaPlayer("9001");
        assertEquals("Lesson 1: Prayer", text(player, R.id.player_title));
        assertEquals(MRL, ReflectionHelpers.getField(mediaPlayer(player).getDataSource(), "dataSource").toString());

        // the first report goes out as playback starts
        play(() -> infoAnswer("9001").has("play-cur-time"), 20000);

        // closing (finish button, confirm) reports the position reached
        play(() -> position(player) >= 3000, 20000);
        // Finishing asks for confirmation first; the positive button closes the player.
        player.findViewById(R.id.player_finish).performClick();
        play(() -> dialogShowing() != null, 5000);
        dialogShowing().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        play(player::isFinishing, 5000);
        // Completes the lifecycle of the closed activity so its teardown code runs before the LMS
        // row is checked.
        controller.pause().stop().destroy();
        // play-cur-time is in seconds: 3000 ms reached gives at least "3".
        play(() -> Integer.parseInt(infoAnswer("9001").optString("play-cur-time", "0")) >= 3, 20000);

        // the next start offers to continue from there
        MediaPlayer2Activity again = startPlayer(openLink(playerUri("player", "9001")), MediaPlayer2Activity.class);
        play(() -> dialogShowing() != null, 20000);
        String at = infoAnswer("9001").getString("play-cur-time");
        // The kept seconds × 1000 are formatted with Lib.millisToString, and the resume dialog
        // must name that time; the message is also the assertion's failure text.
        assertTrue(message(dialogShowing()), message(dialogShowing()).contains(Lib.millisToString(Long.parseLong(at) * 1000)));
        dialogShowing().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Accepting resumes, so playback must be STARTED at or past the kept position.
        play(() -> mediaPlayer(again).getState() == ShadowMediaPlayer.State.STARTED
            && position(again) >= Integer.parseInt(at) * 1000, 20000);
    }

    @Test
    public void drmServerRefusalStopsThePlayerWithTheDrmError() {
        // Row 9002 goes through a DRM licence check; CmsServer's drm.php refuses every request
        // with "DRM licence refused", and that message reaches the dialog unchanged.
        MediaPlayer2Activity player = playWithMediaPlayer("9002");

        play(() -> dialogShowing() != null, 30000);
        assertEquals("DRM licence refused", message(dialogShowing()));
        assertTrue(mediaPlayer(player).getState() != ShadowMediaPlayer.State.STARTED);
        dialogShowing().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        play(player::isFinishing, 5000);
    }

    @Test
    public void subtitlesAreFetchedCachedShownInTimeAndAnotherLanguageChosen() {
        MediaPlayer2Activity player = playWithMediaPlayer("9003");

        // both languages of the subtitles-list fetched into the cache, the first one shown from its start
        assertTrue(new File(driver.app.getCacheDir(), "lesson3_ko.smi").length() > 0);
        // Both subtitle files must be in the cache and non-empty before the first cue is expected
        // on screen.
        assertTrue(new File(driver.app.getCacheDir(), "lesson3_en.smi").length() > 0);
        play(() -> text(player, R.id.subtitles_view).equals("찬송"), 20000);

        // more menu, subtitles: the popup lists the languages; its second row
        player.findViewById(R.id.player_more).performClick();
        // The popups are private fields; the more menu has to be opened before its content view
        // can be clicked.
        PopupWindow more = ReflectionHelpers.getField(player, "mPwMoreMenu");
        more.getContentView().findViewById(R.id.layout_subtitles).performClick();
        PopupWindow subtitles = ReflectionHelpers.getField(player, "mPwSubtitles");
        assertTrue(subtitles.isShowing());
        ListView languages = subtitles.getContentView().findViewById(R.id.list_subtitles_lang);
        // A ListView only has children once it is laid out, so the test waits for both language
        // rows.
        play(() -> languages.getChildCount() == 2, 5000);
        assertEquals("English", ((TextView) languages.getChildAt(1).findViewById(R.id.title_lang)).getText().toString());
        languages.getChildAt(1).findViewById(R.id.title_lang).performClick();
        play(() -> text(player, R.id.subtitles_view).equals("Hymn"), 20000);
        // the cue ends at 5 s
        play(() -> text(player, R.id.subtitles_view).replace('\u00a0', ' ').trim().isEmpty(), 30000);
        // Checks that the cue cleared late in playback, not as soon as English was chosen.
        assertTrue(position(player) >= 4000);

        // the switch hides the subtitles
        subtitles.getContentView().findViewById(R.id.sw_subtitles_on_off).performClick();
        // The switch sits in the subtitles popup, which is still open here.
        assertEquals(View.GONE, player.findViewById(R.id.subtitles_view).getVisibility());
    }

    @Test
    public void bookmarksFromTheAnswerAddedDeletedAndJumpedTo() {
        MediaPlayer2Activity player = playWithMediaPlayer("9003");
        // The adapter is filled from the bookmark-list of the info answer, which has two entries
        // for row 9003.
        BookmarkAdapter bookmarks = ReflectionHelpers.getField(player, "mBookmarkAdapter");
        play(() -> bookmarks.getCount() == 2, 20000);
        ListView list = new ListView(player);
        assertEquals("Hymn", title(bookmarks.getView(1, null, list)));
        // Passing row 0's view as convertView checks that a recycled row is rebound to the new
        // title.
        assertEquals("Hymn", title(bookmarks.getView(1, bookmarks.getView(0, null, list), list)));   // a recycled row

        // the add button marks the position reached
        play(() -> position(player) >= 2000, 20000);
        player.findViewById(R.id.player_bookmark).performClick();
        // The added bookmark makes three, and a toast confirms it.
        assertEquals(3, bookmarks.getCount());
        assertEquals(driver.app.getString(R.string.toast_message_add_bookmark), ShadowToast.getTextOfLatestToast());
        player.findViewById(R.id.player_bookmark_list).performClick();
        assertTrue(ReflectionHelpers.<android.widget.PopupWindow>getField(player, "mPwBookmark").isShowing());

        // delete the first one, then jump to "Hymn" (60 s)
        ((ViewGroup) bookmarks.getView(0, null, list)).getChildAt(2).performClick();
        assertEquals(2, bookmarks.getCount());
        assertEquals("Hymn", title(bookmarks.getView(0, null, list)));
        // Clicking a row seeks to its time, 60 s for "Hymn".
        bookmarks.getView(0, null, list).performClick();
        play(() -> position(player) >= 60000, 20000);
    }

    @Test
    public void controlsPauseSkipAndTheOverlayHidesItself() {
        MediaPlayer2Activity player = playWithMediaPlayer("9003");
        // This local hides the controller field: it is the on-screen overlay view, not the
        // activity controller.
        View controller = player.findViewById(R.id.player_controller);
        play(() -> controller.getVisibility() == View.VISIBLE, 5000);

        // play / pause
        player.findViewById(R.id.player_play).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, mediaPlayer(player).getState());
        player.findViewById(R.id.player_play).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, mediaPlayer(player).getState());

        // fast forward and rewind by the skip time (10 s)
        int at = position(player);
        player.findViewById(R.id.player_fast_forward).performClick();
        play(() -> position(player) >= at + 10000, 5000);
        player.findViewById(R.id.player_fast_rewind).performClick();
        play(() -> position(player) < at + 10000, 5000);

        // the overlay hides itself after 8 s without a touch
        play(() -> controller.getVisibility() != View.VISIBLE, 20000);
    }

    /** The decoder's playback speed, which Robolectric's media player leaves out. */
    @Implements(MediaPlayer.class)
    public static class ShadowSpeedMediaPlayer extends ShadowMediaPlayer {
        /**
         * Starts at speed 1, and setPlaybackParams keeps exactly the object it is given.
         */
        private PlaybackParams params = new PlaybackParams().setSpeed(1f);

        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return params;
        }

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            this.params = params;
        }
    }

    @Test
    @Config(shadows = ShadowSpeedMediaPlayer.class)
    public void repeatSectionAndPlayRate() {
        MediaPlayer2Activity player = playWithMediaPlayer("9003");
        RangeSeekBar<?> bar = player.findViewById(R.id.player_seek_bar);
        // The seek bar's range is set to the decoder's 120000 ms duration once it is known; the
        // repeat marks depend on it.
        play(() -> ReflectionHelpers.<Double>getField(bar, "mAbsoluteMax") == 120000, 5000);

        // the repeat button marks the start, then the end (at least 3 s later): playback goes back to the start
        play(() -> position(player) >= 2000, 20000);
        View repeat = player.findViewById(R.id.player_repeat);
        repeat.performClick();
        // The start mark is the position at the first click.
        long start = ReflectionHelpers.<Long>getField(player, "mRepeatStart");
        // Waiting 4 s past the start mark puts the end mark beyond the 3 s minimum the repeat
        // button asks for.
        play(() -> position(player) >= start + 4000, 20000);
        repeat.performClick();
        long end = ReflectionHelpers.<Long>getField(player, "mRepeatEnd");
        assertTrue((boolean) ReflectionHelpers.getField(player, "mRepeatMode"));
        // A repeat cycle: the position first passes the end mark, then jumps back below it, and
        // must land at or after the start mark.
        play(() -> position(player) > end, 20000);
        play(() -> position(player) < end, 20000);
        assertTrue(position(player) >= start);
        repeat.performClick();
        assertTrue(!(boolean) ReflectionHelpers.getField(player, "mRepeatMode"));

        // rate up, down, reset
        ViewGroup rates = player.findViewById(R.id.player_controller_right);
        // In the right-hand controls, child 0 raises the rate by 0.1 and child 2 lowers it: 1.0 →
        // 1.1, then two steps down → 0.9. Clicking the rate label resets it to 1.0.
        rates.getChildAt(0).performClick();
        assertEquals("X 1.1", text(player, R.id.player_rate));
        // A float tolerance of 0.001 allows for 1.1f not being exact.
        assertEquals(1.1f, ReflectionHelpers.<MediaPlayer>getField(player, "player").getPlaybackParams().getSpeed(), 0.001);
        rates.getChildAt(2).performClick();
        rates.getChildAt(2).performClick();
        assertEquals("X 0.9", text(player, R.id.player_rate));
        player.findViewById(R.id.player_rate).performClick();
        assertEquals("X 1.0", text(player, R.id.player_rate));
    }

    @Test
    public void popupPlayerPlaysOnFromTheSamePositionAndReturns() {
        MediaPlayer2Activity player = playWithMediaPlayer("9003");
        play(() -> position(player) >= 5000, 20000);
        // The popup player draws over other apps, so the overlay permission has to be granted
        // first.
        ShadowSettings.setCanDrawOverlays(true);

        // more menu, popup player: the activity closes and the popup service starts at the position reached
        PopupWindow more = ReflectionHelpers.getField(player, "mPwMoreMenu");
        // The position is floored to whole seconds, for example 5437 → 5000; the popup must
        // receive that value as its start position.
        int reached = (Integer) ReflectionHelpers.getField(player, "mCurrentPosition") / 1000 * 1000;
        assertTrue(reached >= 4000);
        more.getContentView().findViewById(R.id.layout_popup_player).performClick();
        assertTrue(player.isFinishing());
        controller.pause().stop().destroy();
        // The service's start was only queued; Robolectric does not run it until the test builds
        // the service from that intent.
        Intent started = startedService(PopupPlayerService.class);
        // create() then startCommand with flags 0 and startId 1, as the system would call them.
        ServiceController<PopupPlayerService> popupService = Robolectric.buildService(PopupPlayerService.class, started).create().startCommand(0, 1);
        PopupPlayerService service = popupService.get();
        // The popup view is made after the start command, so the test polls for it.
        play(() -> ReflectionHelpers.getField(service, "mExoPopupPlayerView") != null, 5000);
        ExoPopupPlayerView popup = ReflectionHelpers.getField(service, "mExoPopupPlayerView");
        assertTrue(popup.isAttachedToWindow());
        SimpleExoPlayer exo = ReflectionHelpers.getField(popup, "player");
        play(() -> exo.getCurrentMediaItem() != null, 5000);
        assertEquals(Uri.parse(MRL), exo.getCurrentMediaItem().playbackProperties.uri);
        // (the decoder is the host's: what the popup hands it is the start position)
        assertEquals(reached, (long) ReflectionHelpers.<Long>getField(popup, "mPlaySeekPosition"));
        // it plays on, and watches for screen capture while it plays
        play(() -> exo.getPlayWhenReady() && ReflectionHelpers.getField(popup, "timerDetectCapture") != null, 5000);
        // (prepared on the main thread: ExoPlayer warns of each call from a worker thread)
        assertTrue(ShadowLog.getLogsForTag("SimpleExoPlayer").stream().noneMatch(log -> log.msg.contains("Current thread: 'Thread-")));

        // its return button reopens the player activity, which plays on with the same item
        popup.findViewById(R.id.player_back).performClick();
        // The return button's intent carries ACTION_RETURN_FROM_POPUP; this intent is then used to
        // start the activity again.
        Intent back = shadowOf(driver.app).getNextStartedActivity();
        assertEquals(ExoPopupPlayerView.ACTION_RETURN_FROM_POPUP, back.getAction());
        // the service that the button stops closes the popup with its timers
        popupService.destroy();
        // Destroying the service must clear the capture-watch timer.
        assertNull(ReflectionHelpers.getField(popup, "timerDetectCapture"));
        MediaPlayer2Activity again = startPlayer(back, MediaPlayer2Activity.class);
        play(() -> mediaPlayer(again) != null && mediaPlayer(again).getState() == ShadowMediaPlayer.State.STARTED, 20000);
        assertEquals("Lesson 3: Hymns", text(again, R.id.player_title));
    }

    /** The device's audio output: half a second of buffer, played out in the device's time (Robolectric's own plays all it is given at once). */
    @Implements(AudioTrack.class)
    public static class ShadowPlayingAudioTrack extends ShadowAudioTrack {
        @RealObject
        private AudioTrack track;
        /**
         * Frames accepted so far; with playedFrames it gives the queued amount.
         */
        private long writtenFrames;
        private long playedFrames;
        /**
         * Device uptime of the last head update; -1 until play() is first called, so the head
         * stays at 0 before that.
         */
        private long playingSince = -1;

        /**
         * Moves the head forward by elapsed ms × sampleRate / 1000, but never past what was
         * written; for example, 100 ms at 44100 Hz plays 4410 frames. Resetting playingSince
         * counts each stretch of time only once.
         */
        private long headFrames() {
            if (playingSince >= 0) {
                long now = SystemClock.uptimeMillis();
                playedFrames = Math.min(writtenFrames, playedFrames + (now - playingSince) * track.getSampleRate() / 1000);
                playingSince = now;
            }
            return playedFrames;
        }

        private int accept(int sizeInBytes) {
            // A frame is two bytes per channel, as for 16-bit PCM.
            int frameSize = track.getChannelCount() * 2;
            // The buffer holds half a second (sampleRate / 2 frames), minus what is queued and not
            // yet played.
            long room = track.getSampleRate() / 2 - (writtenFrames - headFrames());
            // For example, stereo at 44100 Hz (frame 4 bytes, 22050 frames of room in all) with
            // 10000 frames queued and 16384 bytes offered: room is 12050, so all 4096 frames are
            // taken. When the buffer is full the result is 0, and the writer has to try again once
            // the clock has moved. A partial frame at the end of the bytes is never counted.
            long frames = Math.max(0, Math.min(room, sizeInBytes / frameSize));
            writtenFrames += frames;
            return (int) frames * frameSize;
        }

        @Implementation
        protected int getPlaybackHeadPosition() {
            return (int) headFrames();
        }

        @Implementation
        protected void play() {
            // Banks the time of any earlier playing stretch before the new start time is set.
            headFrames();
            playingSince = SystemClock.uptimeMillis();
        }

        @Implementation
        protected int native_write_native_bytes(ByteBuffer data, int position, int sizeInBytes, int format, boolean blocking) {
            return accept(sizeInBytes);
        }

        @Implementation
        protected int native_write_byte(byte[] data, int offset, int sizeInBytes, int format, boolean blocking) {
            return accept(sizeInBytes);
        }
    }

    @Test
    @Config(shadows = ShadowPlayingAudioTrack.class)
    public void soundOnlyPlayGoesOnInTheForegroundService() {
        ExoPlayer2Activity player = startPlayer(openLink(playerUri("player", "9001")), ExoPlayer2Activity.class);
        SimpleExoPlayer exo = ReflectionHelpers.getField(player, "player");
        play(() -> exo.getCurrentPosition() >= 2000, 20000);

        // more menu, sound only: the activity closes and the service plays on with the same player
        player.findViewById(R.id.player_more).performClick();
        PopupWindow more = ReflectionHelpers.getField(player, "mPwMoreMenu");
        more.getContentView().findViewById(R.id.layout_sound_player).performClick();
        assertTrue(player.isFinishing());
        // Read after the activity has closed, so the later check proves the service keeps the same
        // player moving.
        long reached = exo.getCurrentPosition();
        controller.pause().stop().destroy();
        Intent started = startedService(PlayerForegroundService.class);
        PlayerForegroundService service = Robolectric.buildService(PlayerForegroundService.class, started).create().startCommand(0, 1).get();
        NotificationManager notifications = (NotificationManager) driver.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification appears after the service starts, so the test polls for it.
        play(() -> shadowOf(notifications).getNotification(PlayerForegroundService.NOTIFICATION_ID) != null, 5000);
        assertTrue(shadowOf(service).getLastForegroundNotification() != null);
        assertTrue(exo.getPlayWhenReady());
        play(() -> exo.getCurrentPosition() >= reached + 1000, 20000);
    }

    @Test
    public void mediaButtonPausesAndPlays() {
        MediaPlayer2Activity player = playWithMediaPlayer("9003");
        // The media button only acts once the player is prepared.
        play(() -> ReflectionHelpers.getField(player, "mPrepared"), 5000);

        // the system hands a headset's play-pause key to the manifest's receiver
        Intent press = new Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(driver.app.getPackageName())
            .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        driver.app.sendBroadcast(press);
        play(() -> mediaPlayer(player).getState() == ShadowMediaPlayer.State.PAUSED, 5000);
        driver.app.sendBroadcast(press);
        play(() -> mediaPlayer(player).getState() == ShadowMediaPlayer.State.STARTED, 5000);
    }

    @Test
    public void endOfTheLastItemShowsTheEndDialogWhichReplaysFromTheStart() {
        // Registers the same data-source key again with a 5 s duration, replacing the 120 s entry
        // from device() for this test.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("player", "zoneplayer");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(driver.app, Uri.parse(MRL), headers),
            new ShadowMediaPlayer.MediaInfo(5000, 0));
        MediaPlayer2Activity player = playWithMediaPlayer("9003");

        play(() -> dialogShowing() != null, 30000);
        assertEquals(driver.app.getString(R.string.dialog_message_end_reached), message(dialogShowing()));
        // The negative button replays from the start, so playback must be STARTED below the 5000
        // ms end.
        dialogShowing().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        play(() -> mediaPlayer(player).getState() == ShadowMediaPlayer.State.STARTED && position(player) < 5000, 20000);
    }

    /** The app's latest start of this service (others, e.g. analytics, are passed over). */
    Intent startedService(Class<?> cls) {
        // Takes entries off the app's queue of started services until one names cls; entries it
        // passes or returns are gone, so a second call finds only later starts.
        Intent next;
        while ((next = shadowOf(driver.app).getNextStartedService()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) return next;
        }
        throw new AssertionError(cls.getName() + " not started");
    }

    static String title(View row) {
        // The first child of a bookmark row is its title TextView.
        return ((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString();
    }
}

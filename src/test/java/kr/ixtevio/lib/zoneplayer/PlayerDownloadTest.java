/*
 * Tests DownloadService4 and what it leaves behind. A download link's Base64 data is parsed into
 * ZoneDownloadReqData items. The service is then found by its action and bound in process, given a
 * callback and one ActiveDownload, and started, while the listener and callback record each event
 * in heard as text. run advances the main looper's clock in 100 ms steps until an expected entry
 * appears. The first test then plays the recorded file through the local httpd and adds a
 * bookmark; the second expects a protected item to end as failed with no record.
 */
package kr.ixtevio.lib.zoneplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Base64;

import java.io.File;
import java.util.HashMap;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import cts.Joyphilippines.app.AppDriver;
import cts.Joyphilippines.app.CmsServerRule;
import kr.co.ixtevio.lib.zonedrm.LibZoneDRM;
import kr.ixtevio.lib.zoneplayer.data.BookmarkData;
import kr.ixtevio.lib.zoneplayer.data.IntentDataParser;
import kr.ixtevio.lib.zoneplayer.gui.video.MediaPlayer2Activity;
import kr.ixtevio.lib.zoneplayer.util.ConfigurationManager;
import kr.ixtevio.lib.zoneplayer.gui.download.ContentFileManager;
import kr.ixtevio.lib.zoneplayer.gui.download.ContentsDatabase2;
import kr.ixtevio.lib.zoneplayer.gui.download.DownloadService4;
import kr.ixtevio.lib.zoneplayer.interfaces.ActiveDownload;
import kr.ixtevio.lib.zoneplayer.interfaces.IDownloadItemListener;
import kr.ixtevio.lib.zoneplayer.interfaces.IDownloadService;
import kr.ixtevio.lib.zoneplayer.interfaces.IDownloadServiceCallback;
import kr.ixtevio.lib.zoneplayer.interfaces.ZoneDownloadData;
import kr.ixtevio.lib.zoneplayer.interfaces.ZoneDownloadReqData;

/** Downloads: a download link's items, fetched by DownloadService4 as a client bound by its action drives it. */
@RunWith(RobolectricTestRunner.class)
public class PlayerDownloadTest {
    @Rule
    public CmsServerRule cms = new CmsServerRule();

    final AppDriver driver = new AppDriver();
    /**
     * A thread-safe list, since binder callbacks add entries while the wait conditions and asserts
     * stream over it.
     */
    final List<String> heard = new CopyOnWriteArrayList<>();

    @Before
    public void freshDatabase() {
        // the singleton outlives Robolectric's per-test reset
        ReflectionHelpers.setStaticField(ContentsDatabase2.class, "instance", null);
    }

    /** What a download manager hears from the service. */
    final IDownloadItemListener.Stub listener = new IDownloadItemListener.Stub() {
        @Override
        public void onGetFileInformation(int id, int status, int result, long fileSize, long createTime, long certStart, long certEnd) {
            // Recorded as "info status/result"; the tests below match only the progress, status
            // and done entries.
            heard.add("info " + status + "/" + result);
        }

        @Override
        public void onUpdateProgress(int id, long fileSize, long downloadedSize) {
            heard.add("progress " + downloadedSize + "/" + fileSize);
        }

        @Override
        public void onNotifyStatus(int id, int status, int result, String msg, int resultCode, String certMsg) {
            // The trailing space in the "status 2/1 " prefix the protected-item test checks keeps
            // it from matching a longer result number.
            heard.add("status " + status + "/" + result + " code " + resultCode);
        }
    };

    final IDownloadServiceCallback.Stub callback = new IDownloadServiceCallback.Stub() {
        @Override
        public void valueChanged(int downloadID, int downloadResult) {
            // In these tests, "done 3" comes with a recorded file and "done 1" with the refused
            // licence.
            heard.add("done " + downloadResult);
        }
    };

    @SuppressWarnings("unchecked")
    ArrayList<ZoneDownloadReqData> downloadLink(String conIds) {
        // con_id holds a comma-separated list, one item per id; NO_WRAP keeps line breaks out of
        // the blob before it is url-encoded.
        String data = Base64.encodeToString(("{\"con_id\":\"" + conIds + "\",\"user_id\":\"u1\",\"type\":\"download\"}").getBytes(), Base64.NO_WRAP);
        Uri uri = Uri.parse("zoneplayer://" + driver.app.getString(R.string.host_download) + "?info-url="
            + Uri.encode(PlayerJobsTest.INFO_URL) + "&data=" + Uri.encode(data));
        // The unchecked cast relies on a download-host link being parsed into a list of request
        // items.
        return (ArrayList<ZoneDownloadReqData>) new IntentDataParser(driver.app, new Intent(Intent.ACTION_VIEW, uri)).parseIntentData();
    }

    /** Binds the service by its action, as a client app does. */
    IDownloadService bind() {
        Intent intent = new Intent(DownloadService4.INTENT_ACTION).setPackage(driver.app.getPackageName());
        // Resolving first checks that the manifest declares DownloadService4 for this action
        // before the test binds it directly.
        ResolveInfo found = driver.app.getPackageManager().resolveService(intent, 0);
        assertEquals(DownloadService4.class.getName(), found.serviceInfo.name);
        // asInterface wraps the binder returned by onBind, so the calls below reach the service in
        // this process.
        return IDownloadService.Stub.asInterface(driver.bindable(DownloadService4.class).onBind(intent));
    }

    /** Runs the app with the device's clock going on (the service's delayed start). */
    void run(java.util.function.BooleanSupplier condition) {
        try {
            driver.runUntil(() -> {
                // Each poll lets 100 ms of the main looper's clock pass, which is what lets the
                // service's delayed start run; the limit is 30000 ms.
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                return condition.getAsBoolean();
            }, 30000);
        } catch (AssertionError e) {
            // A timeout reports everything heard so far, which shows the step where the download
            // stopped.
            throw new AssertionError("heard " + heard, e);
        }
    }

    @Test
    public void downloadLinkItemIsDownloadedIntoTheContentFolderAndRecorded() throws Exception {
        ArrayList<ZoneDownloadReqData> items = downloadLink("9001,9002");
        assertEquals(2, items.size());
        ZoneDownloadReqData item = items.get(0);
        assertEquals(PlayerJobsTest.MRL, item.fileName);
        // isCert is 0 for 9001 and 1 for 9002, which the refusal test relies on.
        assertEquals(0, item.isCert);

        IDownloadService service = bind();
        assertTrue(service.registerCallback(callback));
        service.setActiveDownload(new ActiveDownload(item, listener));
        service.startDownload();
        run(() -> heard.contains("done 3"));

        // The last progress entry reports the full size, 96044 of 96044 bytes.
        assertTrue(heard.toString(), heard.stream().anyMatch(s -> s.equals("progress 96044/96044")));
        ZoneDownloadData saved = ContentsDatabase2.getInstance(driver.app).getFileInfoDetail("100", "C1", "L1");
        assertNotNull(saved);
        // The file on disk has the same 96044 bytes that the progress reported.
        assertEquals(96044, new File(saved.filePath).length());
        assertEquals("Lesson 1", saved.lectureName);

        // a download-play link plays the file through the local httpd; a bookmark added there goes into contents.db
        String mrl = "http://127.0.0.1:" + new LibZoneDRM(driver.app).getPort() + saved.filePath;
        HashMap<String, String> headers = new HashMap<>();
        headers.put("player", "zoneplayer");
        // ShadowMediaPlayer matches on url and headers together, so the player=zoneplayer header
        // must equal the one the player sends for the httpd url.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(driver.app, Uri.parse(mrl), headers), new ShadowMediaPlayer.MediaInfo(120000, 0));
        JSONObject play = new JSONObject().put("code", "1").put("site-id", "100").put("user-id", "u1").put("mrl", mrl)
            .put("play-title", "Lesson 1 (downloaded)").put("file-id", String.valueOf(saved.fileID));
        // The whole JSON object, url-encoded, is the link's query.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("zoneplayer://" + driver.app.getString(R.string.host_download_play) + "?" + Uri.encode(play.toString())));
        link.setClassName(driver.app, CustomPlayer.class.getName());
        ConfigurationManager.setDecoderMode(driver.app, 0);
        driver.start(link);
        // CustomPlayer starts another activity; the test builds it from the recorded intent and
        // makes it the driver's current one.
        Intent started = shadowOf(driver.app).getNextStartedActivity();
        MediaPlayer2Activity player = Robolectric.buildActivity(MediaPlayer2Activity.class, started).setup().get();
        driver.current = player;
        // Waiting until 2000 ms have played puts the new bookmark at the 2 second mark.
        run(() -> PlayerJobsTest.mediaPlayer(player) != null && PlayerJobsTest.mediaPlayer(player).getState() == ShadowMediaPlayer.State.STARTED
            && PlayerJobsTest.position(player) >= 2000);
        assertEquals("Lesson 1 (downloaded)", PlayerJobsTest.text(player, R.id.player_title));
        player.findViewById(R.id.player_bookmark).performClick();
        List<String> marks = new ArrayList<>();
        for (BookmarkData b : ContentsDatabase2.getInstance(driver.app).getFileInfoDetail(saved.fileID).arrayListBookmark) {
            marks.add(b.title + "@" + b.startTime);
        }
        // Worked value: an "Opening" bookmark at 0 sits beside the new one, whose title comes from
        // R.string.bookmark and whose startTime is 2000 ms stored as 2.
        assertEquals(java.util.Arrays.asList("Opening@0", driver.app.getString(R.string.bookmark) + "@2"), marks);
    }

    @Test
    public void protectedItemAsksTheLicenceServerWhichRefuses() throws Exception {
        ZoneDownloadReqData item = downloadLink("9002").get(0);
        assertEquals(1, item.isCert);

        IDownloadService service = bind();
        service.registerCallback(callback);
        service.setActiveDownload(new ActiveDownload(item, listener));
        service.startDownload();
        // The wait takes any done entry, so the asserts below can tell success from failure.
        run(() -> heard.stream().anyMatch(s -> s.startsWith("done")));

        // the licence stand-in's refusal ends the item as failed; nothing is recorded
        assertTrue(heard.toString(), heard.stream().anyMatch(s -> s.startsWith("status 2/1 ")));
        assertTrue(heard.contains("done 1"));
        // No record exists for L2, the key of the refused item.
        assertEquals(null, ContentsDatabase2.getInstance(driver.app).getFileInfoDetail("100", "C1", "L2"));
    }

    @Test
    public void aFileNameWithoutExtensionIsTheLastPartOfItsUrl() {
        // A url whose last segment has no extension gives that segment whole, here "lesson".
        assertEquals("lesson", ContentFileManager.getInstance(driver.app).parseFileName("http://cms.example/media/lesson", true));
    }
}

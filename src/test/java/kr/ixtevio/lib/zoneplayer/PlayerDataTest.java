package kr.ixtevio.lib.zoneplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cts.Joyphilippines.app.CmsServerRule;
import kr.ixtevio.lib.zoneplayer.data.BookmarkData;
import kr.ixtevio.lib.zoneplayer.data.IntentDataParser;
import kr.ixtevio.lib.zoneplayer.data.IntentDataParserListener;
import kr.ixtevio.lib.zoneplayer.data.SubtitlesData;
import kr.ixtevio.lib.zoneplayer.data.ZonePlayerData;
import kr.ixtevio.lib.zoneplayer.gui.download.ContentsDatabase2;
import kr.ixtevio.lib.zoneplayer.interfaces.ZoneDownloadData;
import kr.ixtevio.lib.zoneplayer.network.NetworkManager;
import kr.ixtevio.lib.zoneplayer.subtitles.MediaTimeProvider;
import kr.ixtevio.lib.zoneplayer.subtitles.MultiSmiTrack;
import kr.ixtevio.lib.zoneplayer.subtitles.SmiData;
import kr.ixtevio.lib.zoneplayer.subtitles.SmiTrack;
import kr.ixtevio.lib.zoneplayer.subtitles2.model.MediaTimeTrack;
import kr.ixtevio.lib.zoneplayer.subtitles2.model.SubtitlesCue;

/** The rules that the player jobs rest on: SMI subtitles, the info-url answer, the player's local database. */
@RunWith(RobolectricTestRunner.class)
public class PlayerDataTest {
    @Rule
    public CmsServerRule cms = new CmsServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    /** Receives what a subtitles track hands to the player, as ExoPlayer2Activity's PlayerMediaTimeProvider does. */
    private static class Screen implements MediaTimeProvider {
        final List<String> languages = new ArrayList<>();
        int prepared = 99;
        String text;

        @Override
        public void scheduleUpdate(OnMediaTimeListener listener, String mediaUrl, String subtitlesPath, String charset) {
            listener.initialize(mediaUrl, subtitlesPath, charset);
        }

        @Override
        public void scheduleUpdate(OnMediaTimeListener listener, ArrayList<SubtitlesData> list) {
            listener.initialize(list);
        }

        @Override
        public void onPrepared(int result) {
            prepared = result;
        }

        @Override
        public void onPrepared(int result, ArrayList<SubtitlesData> list) {
            prepared = result;
            for (SubtitlesData s : list) {
                languages.add(s.subtitlesTitle);
            }
        }

        @Override
        public void onData(SmiData data) {
            text = data.getText();
        }

        @Override
        public void notifyAt(long timeUs, OnMediaTimeListener listener) {
        }

        @Override
        public void cancelNotifications(OnMediaTimeListener listener) {
        }

        @Override
        public long getCurrentTimeUs(boolean refreshTime, boolean useOnlyPlaybackThread) {
            return 0;
        }
    }

    /** The same for the cue tracks (subtitles2), the player's default (ConfigurationManager.getSubtitlesTrack). */
    private class CueScreen implements kr.ixtevio.lib.zoneplayer.subtitles2.model.MediaTimeProvider {
        List<String> languages;
        int prepared = 99;
        String text;

        @Override
        public void scheduleUpdate(OnMediaTimeListener listener, ArrayList<SubtitlesData> list) {
            listener.initialize(context, list);
        }

        @Override
        public void cancelNotifications(OnMediaTimeListener listener) {
            listener.onStop();
        }

        @Override
        public void onPrepared(int result, ArrayList<String> langList) {
            prepared = result;
            languages = langList;
        }

        @Override
        public void onData(SubtitlesCue cue) {
            text = cue.getText();
        }
    }

    /** An SMI file of one language class, as each entry of the subtitles-list holds one: cues at 1 s, 3 s, 5 s ... */
    private SubtitlesData smi(String name, String cls, String charset, String... cues) throws Exception {
        StringBuilder s = new StringBuilder("<SAMI>\n<HEAD>\n<STYLE TYPE=\"text/css\">\n<!--\n."
            + cls + " { Name:" + name + "; SAMIType:CC; }\n-->\n</STYLE>\n</HEAD>\n<BODY>\n");
        for (int i = 0; i < cues.length; i++) {
            s.append("<SYNC Start=").append(1000 + 2000 * i).append("><P Class=").append(cls).append(">").append(cues[i]).append("\n");
        }
        s.append("</BODY>\n</SAMI>\n");
        File file = new File(context.getCacheDir(), cls + ".smi");
        Files.write(file.toPath(), s.toString().getBytes(Charset.forName(charset)));
        SubtitlesData data = new SubtitlesData();
        data.subtitlesPath = file.getAbsolutePath();
        data.subtitlesCharSet = charset;
        return data;
    }

    /** The player's subtitle timer (every 500 ms) hands the track a position; the track answers on the main looper. */
    private static void play(Runnable timedEvent) {
        timedEvent.run();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MultiSmiTrack.SYNC_CORRECTION));
    }

    @Test
    public void smiSubtitlesInTwoLanguages() throws Exception {
        SubtitlesData korean = smi("Korean", "KRCC", "EUC-KR", "안녕하세요", "두 번째<br>줄", "&nbsp;");
        SubtitlesData english = smi("English", "ENCC", "UTF-8", "Hello", "Second<br>line", "&nbsp;");

        // MultiSmiTrack: one cue list per language, the names of the STYLE block for the language menu
        Screen screen = new Screen();
        MultiSmiTrack track = new MultiSmiTrack();
        track.setTimeProvider(screen, new ArrayList<>(Arrays.asList(korean, english)));
        assertEquals(MediaTimeProvider.OK, screen.prepared);
        assertEquals(Arrays.asList("Korean", "English"), screen.languages);

        play(() -> track.onTimedEvent(0, 3200));
        assertEquals("두 번째<br>줄", screen.text);
        // the language menu switches the text at once, to the same cue of the other language
        play(() -> track.refreshSubtitles(1));
        assertEquals("Second<br>line", screen.text);
        play(() -> track.onTimedEvent(1, 1200));
        assertEquals("Hello", screen.text);
        play(() -> track.onTimedEvent(1, 6000));
        assertEquals("&nbsp;", screen.text);

        // MediaTimeTrack, which the player uses unless its settings choose MultiSmiTrack: the same files as cues
        CueScreen cues = new CueScreen();
        MediaTimeTrack cueTrack = new MediaTimeTrack();
        cueTrack.setTimeProvider(cues, new ArrayList<>(Arrays.asList(korean, english)));
        assertEquals(MediaTimeProvider.OK, cues.prepared);
        assertEquals(Arrays.asList("Korean", "English"), cues.languages);
        play(() -> cueTrack.onTimedEvent(0, 3200));
        assertEquals("두 번째<br>줄", cues.text);
        play(() -> cueTrack.refreshSubtitles(1));
        assertEquals("Second<br>line", cues.text);
        play(() -> cueTrack.onTimedEvent(1, 1200));
        assertEquals("Hello", cues.text);

        // SmiTrack: a single language file with its charset
        Screen single = new Screen();
        SmiTrack smiTrack = new SmiTrack();
        smiTrack.setTimeProvider(single, "http://vod.example/media/sample.wav", korean.subtitlesPath, "EUC-KR");
        assertEquals(MediaTimeProvider.OK, single.prepared);
        play(() -> smiTrack.onTimedEvent(3200));
        assertEquals("두 번째<br>줄", single.text);
    }

    /** A player link as the manifest's filter takes it, with the data blob of the stand-in's "player" rows. */
    private Intent playerLink(String conId) {
        String data = Base64.encodeToString(("{\"con_id\":\"" + conId + "\",\"user_id\":\"u1\"}").getBytes(), Base64.NO_WRAP);
        Uri uri = Uri.parse("zoneplayer://" + context.getString(R.string.host_player) + "?site-id=100&info-url="
            + Uri.encode("http://info.example/mobile/mimac/base_info_url.php") + "&data=" + Uri.encode(data));
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    @Test
    public void infoUrlAnswers() {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c61b0d4e857");
        List<String> heard = new ArrayList<>();
        IntentDataParserListener listener = new IntentDataParserListener() {
            @Override
            public void onParseFail(int errorCode) {
                heard.add("fail " + errorCode);
            }

            @Override
            public void onParseMessage(int code, String message) {
                heard.add(code + " " + message);
            }
        };

        // error answer (code "0"): no data, the listener gets code 0 and the server's message
        assertNull(new IntentDataParser(context, playerLink("404"), listener).parseIntentData());
        assertEquals(Arrays.asList("0 no content 404"), heard);
        heard.clear();

        // full answer
        ZonePlayerData data = (ZonePlayerData) new IntentDataParser(context, playerLink("9001"), listener).parseIntentData();
        assertEquals(Arrays.asList(), heard);
        assertEquals("100", data.siteID);
        assertEquals("u1", data.userID);
        assertEquals("http://vod.example/media/sample.wav", data.mrl);
        assertEquals("Lesson 1: Prayer", data.playTitle);
        assertEquals(1, data.arrayListSubtitles.size());
        assertEquals("http://vod.example/media/sample.smi", data.arrayListSubtitles.get(0).subtitlesURL);
        assertEquals("UTF-8", data.arrayListSubtitles.get(0).subtitlesCharSet);
        assertEquals("Opening", data.arrayListBookmark.get(0).title);
        assertEquals("0", data.arrayListBookmark.get(0).startTime);
        assertEquals("Part 1", data.arrayListIndex.get(0).title);
        assertEquals("0", data.arrayListIndex.get(0).startTime);
        assertEquals("1", data.arrayListIndex.get(0).endTime);
        assertEquals("http://info.example/mobile/mimac/lms.php", data.lmsURL);
        assertEquals("60", data.lmsTime);
        assertEquals("http://info.example/mobile/mimac/auth.php", data.authUrl);
        assertEquals("30", data.authTime);
        assertEquals("auth-9001", data.authKey);
        assertEquals("lesson-9001", data.extInfo);
        assertNull(data.prevData);

        // the next item, as the player's next button fetches it: its answer read by parseStringData
        IntentDataParser parser = new IntentDataParser(context);
        String answer = new NetworkManager(context).httpGet(
            parser.getRequestInfoURL("http://info.example/mobile/mimac/base_info_url.php", data.nextData), null);
        ZonePlayerData next = new IntentDataParser(context, answer, listener).parseStringData();
        assertEquals(Arrays.asList(), heard);
        assertEquals("Lesson 2: Psalms (protected)", next.playTitle);
        assertEquals("http://info.example/mobile/mimac/drm.php", next.drmURL);
        assertEquals("30", next.drmTime);
        assertTrue(next.arrayListSubtitles.isEmpty());
    }

    @Test
    public void bookmarksAndLatestPlayInTheContentsDatabase() {
        ContentsDatabase2 db = ContentsDatabase2.getInstance(context);

        // a downloaded lecture, with the bookmark of its info answer
        ZoneDownloadData file = new ZoneDownloadData();
        file.siteID = "100";
        file.userID = "u1";
        file.fileName = "sample.wav";
        file.filePath = new File(context.getFilesDir(), "sample.wav").getAbsolutePath();
        file.arrayListBookmark.add(bookmark("Opening", "0"));
        int fileID = db.addFileInfo(file);
        assertTrue(fileID > 0);

        // the player's bookmark button (seconds); the same second again replaces it
        db.addBookmarkData(fileID, bookmark("Bookmark", "65"));
        db.addBookmarkData(fileID, bookmark("Chorus", "65"));
        assertEquals(Arrays.asList("Opening@0", "Chorus@65"), bookmarks(db.getFileInfoDetail(fileID)));
        db.deleteBookmarkData(fileID, bookmark("Chorus", "65"));
        assertEquals(Arrays.asList("Opening@0"), bookmarks(db.getFileInfoDetail(fileID)));

        // the latest position of a local play (saveLMSInfoToLocalDB), read back with the file
        db.saveStudyProgress(Integer.toString(fileID), "30000", "12000", null, 25);
        db.saveStudyProgress(Integer.toString(fileID), "45000", "27000", null, 37);
        ZoneDownloadData saved = db.getFileInfoDetail(fileID);
        assertEquals("45000", saved.playCurTime);
        assertEquals("27000", saved.studyTime);
        assertEquals(37, saved.progressRate);

        // latest-play info: one row, the last item played
        ZonePlayerData first = new ZonePlayerData();
        first.siteID = "100";
        first.userID = "u1";
        first.mrl = "http://vod.example/media/a.wav";
        first.playTitle = "Lesson 1: Prayer";
        db.addLatestInfo(first);
        ZonePlayerData second = new ZonePlayerData();
        second.siteID = "100";
        second.userID = "u1";
        second.mrl = "http://vod.example/media/b.wav";
        second.playTitle = "Lesson 2: Psalms";
        db.addLatestInfo(second);
        try (Cursor c = db.getLatestInfo()) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("http://vod.example/media/b.wav", c.getString(c.getColumnIndexOrThrow("mrl")));
            assertEquals("Lesson 2: Psalms", c.getString(c.getColumnIndexOrThrow("play_title")));
            assertEquals("u1", c.getString(c.getColumnIndexOrThrow("user_id")));
        }
    }

    private static BookmarkData bookmark(String title, String seconds) {
        BookmarkData b = new BookmarkData();
        b.title = title;
        b.startTime = seconds;
        return b;
    }

    private static List<String> bookmarks(ZoneDownloadData data) {
        List<String> list = new ArrayList<>();
        for (BookmarkData b : data.arrayListBookmark) {
            list.add(b.title + "@" + b.startTime);
        }
        return list;
    }
}

package kr.ixtevio.lib.zoneplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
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
import kr.ixtevio.lib.zoneplayer.data.IntentDataParser;
import kr.ixtevio.lib.zoneplayer.data.IntentDataParserListener;
import kr.ixtevio.lib.zoneplayer.data.SubtitlesData;
import kr.ixtevio.lib.zoneplayer.data.ZonePlayerData;
import kr.ixtevio.lib.zoneplayer.network.NetworkManager;
import kr.ixtevio.lib.zoneplayer.subtitles.MediaTimeProvider;
import kr.ixtevio.lib.zoneplayer.subtitles.MultiSmiTrack;
import kr.ixtevio.lib.zoneplayer.subtitles.SmiData;
import kr.ixtevio.lib.zoneplayer.subtitles.SmiTrack;

/** The rules that the player jobs rest on: SMI subtitles, the info-url answer. */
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
        // a seek shows the cue of the language chosen
        play(() -> track.onSeek(1200));
        assertEquals("Hello", screen.text);
        // switching to a language with fewer cues than the one shown keeps the text
        Screen shorter = new Screen();
        MultiSmiTrack twoTracks = new MultiSmiTrack();
        twoTracks.setTimeProvider(shorter, new ArrayList<>(Arrays.asList(english, smi("Tagalog", "TLCC", "UTF-8", "Kumusta"))));
        play(() -> twoTracks.onTimedEvent(0, 3200));
        play(() -> twoTracks.refreshSubtitles(1));
        assertEquals("Second<br>line", shorter.text);

        // SmiTrack: a single language file with its charset
        Screen single = new Screen();
        SmiTrack smiTrack = new SmiTrack();
        smiTrack.setTimeProvider(single, "http://vod.example/media/sample.wav", korean.subtitlesPath, "EUC-KR");
        assertEquals(MediaTimeProvider.OK, single.prepared);
        play(() -> smiTrack.onTimedEvent(3200));
        assertEquals("두 번째<br>줄", single.text);
        // MultiSmiTrack takes the single file the same way
        Screen one = new Screen();
        MultiSmiTrack multiTrack = new MultiSmiTrack();
        multiTrack.setTimeProvider(one, "http://vod.example/media/sample.wav", korean.subtitlesPath, "EUC-KR");
        play(() -> multiTrack.onTimedEvent(3200));
        assertEquals("두 번째<br>줄", one.text);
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

        // no answer (the request failed): no data
        assertNull(new IntentDataParser(context, (String) null, listener).parseStringData());
    }
}

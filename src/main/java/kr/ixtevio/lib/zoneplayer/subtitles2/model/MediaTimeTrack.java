/*
 * Turns subtitles files into timed cue lists and, as playback time is reported, hands the provider
 * the cue of the chosen language. setTimeProvider registers this track with the provider.
 * initialize builds one cue list per file, in the order of the titles sent to onPrepared, so one
 * index selects both. onTimedEvent and refreshSubtitles only post to a weak handler, and that
 * handler looks the cue up and calls onData. mReservedSyncData keeps at most one time message
 * pending, and onStop clears messages and detaches the provider.
 */
package kr.ixtevio.lib.zoneplayer.subtitles2.model;

import android.content.Context;
import android.net.Uri;
import android.os.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import kr.ixtevio.lib.zoneplayer.data.SubtitlesData;
import kr.ixtevio.lib.zoneplayer.util.Lib;
import kr.ixtevio.lib.zoneplayer.util.StringUtil;
import kr.ixtevio.lib.zoneplayer.util.WeakHandler;

/**
 * Subtitles track of cues with start and end times: reads WebVTT files, and SMI files (the
 * format of MultiSmiTrack) into the same cues. One cue list per subtitles file (language);
 * the provider gets the cue of the current time of the chosen language through onData.
 */
public class MediaTimeTrack implements MediaTimeProvider.OnMediaTimeListener {
    /**
     * The delay of a time message and the amount added to its time when it runs, so the lookup
     * matches about the moment the message runs.
     */
    public static final long SYNC_CORRECTION = 500;
    private static final int MSG_TIME = 1001;
    private static final int MSG_CHANGE_LANG = 1003;
    /**
     * Shared empty cue; since showCue compares by reference, consecutive gaps count as unchanged
     * and the empty text is sent once.
     */
    private static final SubtitlesCue NO_CUE = new SubtitlesCue(0, 0, "");

    /**
     * Entry i holds the cues of the i-th file, matching the i-th title given to onPrepared.
     */
    private ArrayList<ArrayList<SubtitlesCue>> mListCues = new ArrayList<ArrayList<SubtitlesCue>>();
    private MediaTimeProvider mTimeProvider;
    /**
     * Bound to the Looper of the thread that creates this track; every showCue runs there.
     */
    private TrackHandler handler = new TrackHandler(this);
    private SubtitlesCue mLastCue;
    private long mLastTime;
    private int mCurrentIndex;
    /**
     * True while a posted message has not yet run; onTimedEvent posts nothing meanwhile.
     */
    private boolean mReservedSyncData;

    public void setTimeProvider(MediaTimeProvider timeProvider, ArrayList<SubtitlesData> listSubtitles) {
        // Always reschedules, so the subtitles of a following item replace the old ones
        if (mTimeProvider != null) {
            mTimeProvider.cancelNotifications(this);
        }
        mTimeProvider = timeProvider;
        if (timeProvider != null) {
            timeProvider.scheduleUpdate(this, listSubtitles);
        }
    }

    @Override
    public void initialize(Context context, ArrayList<SubtitlesData> listSubtitles) {
        mListCues.clear();
        mLastCue = null;
        ArrayList<String> langList = new ArrayList<String>();
        if (listSubtitles != null) {
            for (SubtitlesData subtitles : listSubtitles) {
                // Unreadable files still get an (empty) entry so indices stay aligned
                ArrayList<SubtitlesCue> cues = new ArrayList<SubtitlesCue>();
                String title = readCues(subtitles, cues);
                // Title order: the file's own, else the one already set, else the last path
                // segment of the path or URL, else the 1-based position, e.g. "3" for the third
                // file with neither.
                if (StringUtil.isNotBlank(title)) {
                    subtitles.subtitlesTitle = title;
                } else if (StringUtil.isBlank(subtitles.subtitlesTitle)) {
                    String path = StringUtil.isNotBlank(subtitles.subtitlesPath) ? subtitles.subtitlesPath : subtitles.subtitlesURL;
                    subtitles.subtitlesTitle = path == null ? String.valueOf(langList.size() + 1) : Uri.parse(path).getLastPathSegment();
                }
                mListCues.add(cues);
                langList.add(subtitles.subtitlesTitle);
            }
        }
        if (mTimeProvider != null) {
            // OK once any file was listed, even an unreadable one, since each still adds an empty
            // entry.
            mTimeProvider.onPrepared(langList.size() > 0 ? MediaTimeProvider.OK : MediaTimeProvider.NO_DATA, langList);
        }
    }

    // Fills cues from the file; returns the language name the file gives, or null
    private String readCues(SubtitlesData subtitles, ArrayList<SubtitlesCue> cues) {
        // Only a readable local file is read; an entry with just a URL gets no cues.
        if (StringUtil.isBlank(subtitles.subtitlesPath)) {
            return null;
        }
        File file = new File(subtitles.subtitlesPath);
        if (!file.isFile() || !file.canRead()) {
            return null;
        }
        String charset = StringUtil.isNotBlank(subtitles.subtitlesCharSet) ? subtitles.subtitlesCharSet : "UTF-8";
        ArrayList<String> lines = new ArrayList<String>();
        BufferedReader in = null;
        try {
            FileInputStream stream = new FileInputStream(file);
            // An unknown charset name throws UnsupportedEncodingException, an IOException, so
            // UTF-8 is used instead.
            try {
                in = new BufferedReader(new InputStreamReader(stream, charset));
            } catch (IOException e) {
                in = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
            }
            String line;
            while ((line = in.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException e) {
            Lib.log(e.getMessage());
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                Lib.log(e.getMessage());
            }
        }
        // A byte-order mark decodes to U+FEFF; if it is not dropped, the WEBVTT check fails.
        if (lines.size() > 0 && lines.get(0).startsWith("\uFEFF")) {
            lines.set(0, lines.get(0).substring(1));
        }
        if (lines.size() > 0 && lines.get(0).startsWith("WEBVTT")) {
            return readWebVtt(lines, cues);
        }
        return readSmi(lines, cues);
    }

    private String readWebVtt(ArrayList<String> lines, ArrayList<SubtitlesCue> cues) {
        // "WEBVTT Korean" or a "Language:" header names the language
        String title = lines.get(0).substring(6).replaceFirst("^[\\s-]+", "").trim();
        int i = 1;
        for (; i < lines.size() && lines.get(i).trim().length() > 0; i++) {
            if (title.length() == 0 && lines.get(i).startsWith("Language:")) {
                title = lines.get(i).substring(9).trim();
            }
        }
        for (; i < lines.size(); i++) {
            String line = lines.get(i);
            int arrow = line.indexOf("-->");
            if (arrow < 0) {
                continue;
            }
            long start = parseVttTime(line.substring(0, arrow).trim());
            // Cue settings, as in "00:05.000 align:start", are dropped by keeping only the first
            // token.
            String[] endPart = line.substring(arrow + 3).trim().split("\\s+");
            long end = parseVttTime(endPart[0]);
            StringBuilder text = new StringBuilder();
            // Advancing i here keeps text lines from being scanned for arrows; a blank line ends
            // the cue.
            while (i + 1 < lines.size() && lines.get(i + 1).trim().length() > 0) {
                i++;
                if (text.length() > 0) {
                    text.append("<br>");
                }
                // inline timestamps (<00:00:01.000>) are not markup
                text.append(lines.get(i).replaceAll("<\\d[^>]*>", ""));
            }
            // Drops cues whose times did not parse (-1) or that have no positive length.
            if (start >= 0 && end > start) {
                cues.add(new SubtitlesCue(start, end, text.toString()));
            }
        }
        return title;
    }

    // hh:mm:ss.ttt or mm:ss.ttt -> ms, -1 if malformed
    private long parseVttTime(String time) {
        try {
            String[] parts = time.split(":");
            long ms = 0;
            // "01:02:03.500" folds 1 and 2 into 62 minutes, then 62 × 60000 + 3500 = 3723500;
            // "02:03.500" gives 123500.
            for (int i = 0; i < parts.length - 1; i++) {
                ms = ms * 60 + Long.parseLong(parts[i]);
            }
            return ms * 60000 + Math.round(Double.parseDouble(parts[parts.length - 1]) * 1000);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private String readSmi(ArrayList<String> lines, ArrayList<SubtitlesCue> cues) {
        String title = null;
        String text = null;
        // Stays -1 until the first SYNC; earlier lines count only for a title or </BODY>.
        long sync = -1;
        for (String line : lines) {
            if (line.contains("Name:")) {
                // Runs up to a semicolon that follows Name:, else to line end: "Name:Korean;
                // lang:ko-KR;" gives "Korean".
                title = line.substring(line.indexOf("Name:") + 5, line.indexOf(";") > line.indexOf("Name:") ? line.indexOf(";") : line.length()).trim();
            } else if (line.contains("<SYNC")) {
                long next;
                try {
                    // The start is the number between the first "=" and ">": "<SYNC
                    // Start=1000><P>Hi" gives 1000 and the text "Hi"; lines that fail are skipped.
                    next = Integer.parseInt(line.substring(line.indexOf("=") + 1, line.indexOf(">")).trim());
                } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
                    continue;
                }
                if (sync != -1) {
                    // Each SYNC ends the previous block at its own start time.
                    cues.add(new SubtitlesCue(sync, next, text));
                }
                // text after the SYNC tag and the P tag that follows it
                line = line.substring(line.indexOf(">") + 1);
                text = line.substring(line.indexOf(">") + 1);
                sync = next;
            } else if (line.contains("</BODY>")) {
                break;
            } else if (sync != -1) {
                text += line;
            }
        }
        if (sync != -1) {
            // The last block has no following SYNC, so it never ends.
            cues.add(new SubtitlesCue(sync, Long.MAX_VALUE, text));
        }
        return title;
    }

    public void refreshSubtitles(int index) {
        mCurrentIndex = index;
        handler.removeMessages(MSG_CHANGE_LANG);
        handler.sendEmptyMessage(MSG_CHANGE_LANG);

        // Set after posting, to hold back onTimedEvent until the language message runs.
        mReservedSyncData = true;
    }

    @Override
    public void onTimedEvent(int index, long timeMs) {
        // Stored even when nothing is posted, so a pending message uses the newest language.
        mCurrentIndex = index;
        // Events at 0, 200 and 400 ms post one message for 0; it runs near 500 ms and looks up
        // 500, and the other two events are dropped.
        if (!mReservedSyncData) {
            handler.removeMessages(MSG_TIME);
            Message msg = handler.obtainMessage(MSG_TIME);
            msg.obj = timeMs;
            handler.sendMessageDelayed(msg, SYNC_CORRECTION);
            mReservedSyncData = true;
        }
    }

    @Override
    public void onStop() {
        if (handler != null) {
            handler.removeMessages(MSG_TIME);
            handler.removeMessages(MSG_CHANGE_LANG);
        }
        // Cleared because the message that would clear it was just removed; otherwise onTimedEvent
        // could never post again.
        mReservedSyncData = false;
        if (mTimeProvider != null) {
            mTimeProvider = null;
        }
    }

    // The cue of the current language shown at timeMs, NO_CUE between cues
    private SubtitlesCue getCue(long timeMs) {
        if (mCurrentIndex < 0 || mCurrentIndex >= mListCues.size()) {
            return NO_CUE;
        }
        ArrayList<SubtitlesCue> cues = mListCues.get(mCurrentIndex);
        int low = 0;
        int high = cues.size() - 1;
        int found = -1;
        // Finds the last cue that starts at or before timeMs; cues keep file order, so this needs
        // the file in start order.
        while (low <= high) {
            int mid = (low + high) / 2;
            if (cues.get(mid).startTime <= timeMs) {
                found = mid;
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        // For cues [1000, 3000) and [4000, 6000), 3500 finds the first cue but is past its end,
        // giving NO_CUE; 4500 gives the second.
        if (found >= 0 && timeMs < cues.get(found).endTime) {
            return cues.get(found);
        }
        return NO_CUE;
    }

    // Sends the cue at timeMs to the provider when it differs from the one on screen
    private void showCue(long timeMs, boolean always) {
        mLastTime = timeMs;
        SubtitlesCue cue = getCue(timeMs);
        if (mTimeProvider != null && (always || cue != mLastCue)) {
            mLastCue = cue;
            mTimeProvider.onData(cue);
        }
    }

    private static class TrackHandler extends WeakHandler<MediaTimeTrack> {

        public TrackHandler(MediaTimeTrack owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            MediaTimeTrack owner = getOwner();
            if (owner == null) {
                return;
            }
            switch (msg.what) {
                case MSG_TIME:
                    // the message ran SYNC_CORRECTION ms after the time it carries
                    owner.showCue((Long) msg.obj + SYNC_CORRECTION, false);
                    owner.mReservedSyncData = false;
                    break;
                case MSG_CHANGE_LANG:
                    // Uses the latest time with the new language, forced because both languages
                    // may yield the same NO_CUE.
                    owner.showCue(owner.mLastTime, true);
                    owner.mReservedSyncData = false;
                    break;
            }
        }
    }
}

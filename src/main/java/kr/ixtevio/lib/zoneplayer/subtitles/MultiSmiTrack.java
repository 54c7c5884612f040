/*
 * Loads SAMI subtitle files into per-language lists of timed entries and reports the matching
 * entry to a MediaTimeProvider as playback time advances. setTimeProvider registers this object
 * with a provider through scheduleUpdate. One of the initialize variants then parses one or more
 * files into mListSMI and answers with onPrepared. Timed, seek and language-change callbacks
 * become handler messages, and the handler looks up the entry for the reported time, shifted by
 * the correction, and passes it to onData. mLastSmiIndex and mReservedSyncData are shared between
 * the callbacks and the handler to suppress repeats and throttle timed updates.
 */
package kr.ixtevio.lib.zoneplayer.subtitles;

import android.os.Bundle;
import android.os.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import kr.ixtevio.lib.zoneplayer.data.SubtitlesData;
import kr.ixtevio.lib.zoneplayer.util.Lib;
import kr.ixtevio.lib.zoneplayer.util.StringUtil;
import kr.ixtevio.lib.zoneplayer.util.WeakHandler;

public class MultiSmiTrack implements MediaTimeProvider.OnMediaTimeListener {
    /**
     * Fixed lead added to every lookup time on top of mCorrection, so entries are matched 500
     * units ahead of the reported time.
     */
    public static final long SYNC_CORRECTION = 500;
    private static final int MSG_TIME = 1001;
    private static final int MSG_SEEK = 1002;
    private static final int MSG_CHANGE_LANG = 1003;
    private static final String KEY_SYNC_TIME = "time";
    private static final String KEY_SYNC_INDEX = "index";
    /**
     * Entries parsed by the two single-file initialize variants; this list is appended to mListSMI
     * as language 0 once parsing ends.
     */
    private ArrayList<SmiData> mListSingleSMI = new ArrayList<SmiData>();
    /**
     * One entry list per subtitle language, in load order; message arg1 and mCurrentSMIListIndex
     * index into it.
     */
    private ArrayList<ArrayList<SmiData>> mListSMI = new ArrayList<ArrayList<SmiData>>();
    private MediaTimeProvider mTimeProvider;
    private TrackHandler handler = new TrackHandler(this);
    /**
     * Sync shift added to the lookup time: with 1000 and a reported time of 3000, getSyncData
     * searches at 3000 + 1000 + 500 = 4500.
     */
    private int mCorrection = 0;
    /**
     * Index of the entry last returned by getSyncIndex, shared across languages; used to skip
     * repeats and to pick the entry re-sent after a language switch.
     */
    private int mLastSmiIndex;
    /**
     * True while a MSG_TIME or MSG_CHANGE_LANG message is pending; timed events are dropped until
     * the handler clears it.
     */
    private boolean mReservedSyncData;
    private boolean mUseSmi;
    private int mCurrentSMIListIndex;

    public void setTimeProvider(MediaTimeProvider timeProvider, String pMediaUrl, String pSubtitlesUrl, String pSubtitlesCharset) {
        // Reattaching the same provider does nothing, so it is not scheduled twice.
        if (mTimeProvider == timeProvider) {
            return;
        }
        if (mTimeProvider != null) {
            // Detach from the previous provider before switching so it stops notifying this track.
            mTimeProvider.cancelNotifications(this);
        }
        mTimeProvider = timeProvider;
        if (timeProvider != null) {
            timeProvider.scheduleUpdate(this, pMediaUrl, pSubtitlesUrl, pSubtitlesCharset);
        }
    }

    public void setTimeProvider(MediaTimeProvider timeProvider, ArrayList<SubtitlesData> listSubtitles) {
        if (mTimeProvider == timeProvider) {
            return;
        }
        if (mTimeProvider != null) {
            mTimeProvider.cancelNotifications(this);
        }
        mTimeProvider = timeProvider;
        if (timeProvider != null) {
            timeProvider.scheduleUpdate(this, listSubtitles);
        }
    }

    /**
     * Binary-searches for the entry that starts at or before timeUs and whose successor starts
     * after it. It returns that index, or -1 when the index equals mLastSmiIndex, so the same line
     * is not delivered twice. For starts 0, 2000 and 5000 with timeUs 3000, the first probe is mid
     * 1, where 2000 <= 3000 < 5000, so 1 is recorded and returned. A probe at or beyond the last
     * index returns that index without comparing times.
     */
    private int getSyncIndex(int index, long timeUs) {
        int start = 0;
        int end = mListSMI.get(index).size();
        int mid;

        while (start <= end) {
            mid = (start + end) / 2;
            if (mid < mListSMI.get(index).size() - 1) {
                if (mListSMI.get(index).get(mid).getTime() <= timeUs && timeUs < mListSMI.get(index).get(mid + 1).getTime()) {
                    if (mLastSmiIndex == mid) {
                        return -1;
                    }

                    mLastSmiIndex = mid;
                    return mid;
                } else if (mListSMI.get(index).get(0).getTime() < 1000 && timeUs < 1000) {
                    return 0;
                } else if (timeUs >= mListSMI.get(index).get(mid + 1).getTime()) {
                    start = mid + 1;
                } else {
                    end = mid - 1;
                }
            } else {
                if (mLastSmiIndex == mid) {
                    return -1;
                } else {
                    mLastSmiIndex = mid;
                    return mid;
                }
            }
        }
        // When the search ends without a match, times up to 3000 before the first entry still map
        // to the first entry; earlier times get -1.
        if (timeUs > mListSMI.get(index).get(0).getTime() - 3000) {
            return 0;
        } else {
            return -1;
        }
    }

    private SmiData getSyncData(int index, long timeUs) {
        // For example, with mCorrection 0 a reported time of 1500 is searched as 2000.
        int syncIndex = getSyncIndex(index, timeUs + (mCorrection + SYNC_CORRECTION));
        if (syncIndex > -1) {
            return mListSMI.get(index).get(syncIndex);
        } else {
            return null;
        }
    }

    @Override
    public void initialize(String pMediaUrl, String pSubtitlesCharset) {
        if (pMediaUrl == null)
            return;

        if (pMediaUrl.startsWith("file://")) {
            pMediaUrl = pMediaUrl.substring(7, pMediaUrl.length());
        }

        String smiFilePath = null;
        String mediaFilePath = null;

        try {
            mediaFilePath = URLDecoder.decode(pMediaUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (mediaFilePath != null) {
            int dot = mediaFilePath.lastIndexOf(".");
            smiFilePath = (dot < 0 ? mediaFilePath : mediaFilePath.substring(0, dot)) + ".smi";
        }

        File file = null;
        if (smiFilePath != null) {
            file = new File(smiFilePath);
        }

        // A missing or unreadable file reports NO_DATA and leaves mUseSmi false.
        if (file != null && file.isFile() && file.canRead()) {
            mUseSmi = true;
        } else {
            mUseSmi = false;
            if (mTimeProvider != null) {
                mTimeProvider.onPrepared(MediaTimeProvider.NO_DATA);
            }
            return;
        }

        BufferedReader in = null;
        FileInputStream stream = null;

        try {
            // Charset choice: the given name, else what Lib.getFileEncoding reports, else EUC-KR.
            if (StringUtil.isNotBlank(pSubtitlesCharset)) {
                in = new BufferedReader(new InputStreamReader(stream = new FileInputStream(new File(file.toString())), pSubtitlesCharset));
            } else {
                String charset = Lib.getFileEncoding(file);
                if (StringUtil.isBlank(charset)) {
                    charset = "EUC-KR";
                }

                in = new BufferedReader(new InputStreamReader(stream = new FileInputStream(new File(file.toString())), charset));
            }
        } catch (UnsupportedEncodingException e) {
            // The stream is assigned inside the constructor argument before InputStreamReader
            // rejects the charset name, so the same open stream is rewrapped with EUC-KR.
            try {
                in = new BufferedReader(new InputStreamReader(stream, "EUC-KR"));
            } catch (UnsupportedEncodingException e1) {
                return;
            }
        } catch (FileNotFoundException e) {
            return;
        }

        String mLine = null;
        String mText = null;
        boolean mFound = false;
        long mSync = -1;

        try {
            // Each "<SYNC" line starts a new entry and flushes the previous one. Later lines are
            // appended to the current text with no separator until the next "<SYNC" or "</BODY>".
            // For "<SYNC Start=1000><P Class=KRCC>Hello", the interval is "1000" (between the
            // first "=" and the first ">") and the text is "Hello" (after the second ">").
            while ((mLine = in.readLine()) != null) {
                if (mLine.contains("<SYNC")) {
                    // mSync stays -1 until the first SYNC line, so nothing is flushed before it.
                    if (mSync != -1) {
                        mListSingleSMI.add(new SmiData(mSync, mText));
                    }
                    // Interval Time
                    String getInterval = mLine.substring(mLine.indexOf("=") + 1, mLine.indexOf(">"));

                    // Smi String
                    mLine = mLine.substring(mLine.indexOf(">") + 1, mLine.length());

                    // Smi Text
                    mText = mLine.substring(mLine.indexOf(">") + 1, mLine.length());
                    mSync = Integer.parseInt(getInterval);
                    mFound = true;
                } else if (mLine.contains("</BODY>")) {
                    if (mSync != -1) {
                        mListSingleSMI.add(new SmiData(mSync, mText));
                    }
                    break;
                } else {
                    // Lines before the first SYNC line are ignored because mFound is still false.
                    if (mFound) {
                        mText += mLine;
                    }
                }
            }
        } catch (NumberFormatException e) {
            return;
        } catch (IOException e) {
            return;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }

        // the single file is the first (and only) language
        mListSMI.add(mListSingleSMI);
        if (mTimeProvider != null) {
            mTimeProvider.onPrepared(MediaTimeProvider.OK);
        }
    }

    /**
     * Same parsing as the two-argument variant, but it reads the given subtitle path directly.
     * pMediaUrl is only checked for null, and the fallback charset is UTF-8 rather than EUC-KR.
     */
    @Override
    public void initialize(String pMediaUrl, String pSubtitlesUrl, String pSubtitlesCharset) {
        if (pMediaUrl == null)
            return;

        File file = new File(pSubtitlesUrl);

        if (file.isFile() && file.canRead()) {
            mUseSmi = true;
        } else {
            mUseSmi = false;
            if (mTimeProvider != null) {
                mTimeProvider.onPrepared(MediaTimeProvider.NO_DATA);
            }
            return;
        }

        BufferedReader in = null;
        FileInputStream stream = null;

        try {
            if (StringUtil.isNotBlank(pSubtitlesCharset)) {
                in = new BufferedReader(new InputStreamReader(stream = new FileInputStream(new File(file.toString())), pSubtitlesCharset));
            } else {
                String charset = Lib.getFileEncoding(file);
                if (StringUtil.isBlank(charset)) {
                    charset = "UTF-8";
                }

                in = new BufferedReader(new InputStreamReader(stream = new FileInputStream(new File(file.toString())), charset));
            }
        } catch (UnsupportedEncodingException e) {
            try {
                in = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
            } catch (UnsupportedEncodingException e1) {
                return;
            }
        } catch (FileNotFoundException e) {
            return;
        }

        String mLine = null;
        String mText = null;
        boolean mFound = false;
        long mSync = -1;

        try {
            while ((mLine = in.readLine()) != null) {
                // Lines containing "Name:" are skipped, so they never become entry text.
                if (mLine.contains("Name:")) {
                    continue;
                } else if (mLine.contains("<SYNC")) {
                    if (mSync != -1) {
                        mListSingleSMI.add(new SmiData(mSync, mText));
                    }
                    // Interval Time
                    String getInterval = mLine.substring(mLine.indexOf("=") + 1, mLine.indexOf(">"));

                    // Smi String
                    mLine = mLine.substring(mLine.indexOf(">") + 1, mLine.length());

                    // Smi Text
                    mText = mLine.substring(mLine.indexOf(">") + 1, mLine.length());
                    mSync = Integer.parseInt(getInterval);
                    mFound = true;
                } else if (mLine.contains("</BODY>")) {
                    if (mSync != -1) {
                        mListSingleSMI.add(new SmiData(mSync, mText));
                    }
                    break;
                } else {
                    if (mFound) {
                        mText += mLine;
                    }
                }
            }
        } catch (NumberFormatException e) {
            return;
        } catch (IOException e) {
            return;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }

        // the single file is the first (and only) language
        mListSMI.add(mListSingleSMI);
        if (mTimeProvider != null) {
            mTimeProvider.onPrepared(MediaTimeProvider.OK);
        }
    }

    /**
     * Parses each listed file into its own list in mListSMI, using the given charset or UTF-8,
     * with no detection. Every input item is appended to mListSMI and listSubtitles even when its
     * file cannot be read, so subtitlesID, list position and mListSMI index stay equal. NO_DATA is
     * therefore reported only for an empty input list. mUseSmi reflects only the last file
     * examined.
     */
    @Override
    public void initialize(ArrayList<SubtitlesData> mListSubtitles) {
        int nCount = 0;

        ArrayList<SubtitlesData> listSubtitles = new ArrayList<SubtitlesData>();
        for (SubtitlesData subtitles : mListSubtitles) {
            ArrayList<SmiData> listSmiData = new ArrayList<SmiData>();
            File file = new File(subtitles.subtitlesPath);
            if (file.isFile() && file.canRead()) {
                mUseSmi = true;

                BufferedReader in = null;
                FileInputStream stream = null;

                try {
                    if (StringUtil.isNotBlank(subtitles.subtitlesCharSet)) {
                        in = new BufferedReader(new InputStreamReader(stream = new FileInputStream(new File(file.toString())), subtitles.subtitlesCharSet));
                    } else {
                        in = new BufferedReader(new InputStreamReader(stream = new FileInputStream(new File(file.toString())), "UTF-8"));
                    }
                } catch (UnsupportedEncodingException e) {
                    try {
                        in = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
                    } catch (UnsupportedEncodingException e1) {
                        return;
                    }
                } catch (FileNotFoundException e) {
                    return;
                }

                String mLine = null;
                String mText = null;
                boolean mFound = false;
                long mSync = -1;

                try {
                    while ((mLine = in.readLine()) != null) {
                        if (mLine.contains("Name:")) {
                            // Takes the title from between "Name:" and the first ";", so
                            // "Name:Korean;" yields "Korean".
                            subtitles.subtitlesTitle = mLine.substring(mLine.indexOf("Name:") + 5, mLine.indexOf(";"));
                            continue;
                        } else if (mLine.contains("<SYNC")) {
                            if (mSync != -1) {
                                listSmiData.add(new SmiData(mSync, mText));
                            }
                            // Interval Time
                            String getInterval = mLine.substring(mLine.indexOf("=") + 1, mLine.indexOf(">"));

                            // Smi String
                            mLine = mLine.substring(mLine.indexOf(">") + 1, mLine.length());

                            // Smi Text
                            mText = mLine.substring(mLine.indexOf(">") + 1, mLine.length());
                            mSync = Integer.parseInt(getInterval);
                            mFound = true;
                        } else if (mLine.contains("</BODY>")) {
                            if (mSync != -1) {
                                listSmiData.add(new SmiData(mSync, mText));
                            }
                            break;
                        } else {
                            if (mFound) {
                                mText += mLine;
                            }
                        }
                    }
                } catch (NumberFormatException e) {
                    return;
                } catch (IOException e) {
                    return;
                } finally {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            } else {
                mUseSmi = false;
            }

            // Unreadable files still get an (empty) entry so indices stay aligned
            mListSMI.add(listSmiData);
            subtitles.subtitlesID = nCount++;
            listSubtitles.add(subtitles);
        }
        if (mTimeProvider != null) {
            if (listSubtitles.size() > 0) {
                mTimeProvider.onPrepared(MediaTimeProvider.OK, listSubtitles);
            } else {
                mTimeProvider.onPrepared(MediaTimeProvider.NO_DATA, listSubtitles);
            }
        }
    }

    /**
     * Replaces the shift used by getSyncData; addCorrection and subCorrection adjust it, and
     * resetCorrection sets it back to 0. Positive values look up later entries, so subtitles
     * appear earlier.
     */
    public void setCorrection(int correction) {
        mCorrection = correction;
    }

    public void addCorrection(int correction) {
        mCorrection += correction;
    }

    public void subCorrection(int correction) {
        mCorrection -= correction;
    }

    public void resetCorrection() {
        mCorrection = 0;
    }

    /**
     * True when the last file an initialize variant checked was a readable file.
     */
    public boolean isUseSmi() {
        return mUseSmi;
    }

    /**
     * Switches language and posts MSG_CHANGE_LANG so the handler re-sends the entry at
     * mLastSmiIndex from the new list. Setting mReservedSyncData blocks timed events until that
     * message is handled.
     */
    public void refreshSubtitles(int listSmiIndex) {
        mCurrentSMIListIndex = listSmiIndex;
        handler.removeMessages(MSG_CHANGE_LANG);
        handler.sendEmptyMessage(MSG_CHANGE_LANG);

        mReservedSyncData = true;
    }

    /**
     * Keeps only one MSG_TIME in flight. The first event queues a message 500 ms later and sets
     * mReservedSyncData; later events are dropped until the handler clears the flag. arg1 stays 0
     * here, so the lookup uses language 0.
     */
    @Override
    public void onTimedEvent(long timeUs) {
        if (!mReservedSyncData) {
            handler.removeMessages(MSG_TIME);

            Message msg = handler.obtainMessage(MSG_TIME);

            Bundle bundle = new Bundle();
            bundle.putLong(KEY_SYNC_TIME, timeUs);

            msg.setData(bundle);

            handler.sendMessageDelayed(msg, 500);
            mReservedSyncData = true;
        }
    }

    /**
     * Same throttling as onTimedEvent(long), but the index becomes the current language even when
     * the event itself is dropped, and it travels in arg1.
     */
    @Override
    public void onTimedEvent(int index, long timeUs) {
        mCurrentSMIListIndex = index;
        if (!mReservedSyncData) {
            handler.removeMessages(MSG_TIME);

            Message msg = handler.obtainMessage(MSG_TIME);
            msg.arg1 = index;

            Bundle bundle = new Bundle();
            bundle.putLong(KEY_SYNC_TIME, timeUs);

            msg.setData(bundle);

            handler.sendMessageDelayed(msg, 500);
            mReservedSyncData = true;
        }
    }

    /**
     * Seeks are not throttled: a pending seek is replaced, and the new one is sent at once with
     * the current language.
     */
    @Override
    public void onSeek(long timeUs) {
        handler.removeMessages(MSG_SEEK);
        Message msg = handler.obtainMessage(MSG_SEEK);
        msg.arg1 = mCurrentSMIListIndex;

        Bundle bundle = new Bundle();
        bundle.putLong(KEY_SYNC_TIME, timeUs);

        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Removes pending time and seek messages and detaches the provider. A queued MSG_CHANGE_LANG
     * stays, but the handler then skips onData because the provider is null.
     */
    @Override
    public void onStop() {
        if (handler != null) {
            handler.removeMessages(MSG_TIME);
            handler.removeMessages(MSG_SEEK);
        }
        if (mTimeProvider != null) {
            mTimeProvider = null;
        }
    }

    /**
     * Handles the three message kinds against the track returned by getOwner.
     */
    private static class TrackHandler extends WeakHandler<MultiSmiTrack> {

        public TrackHandler(MultiSmiTrack owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {

            MultiSmiTrack owner = getOwner();

            switch (msg.what) {
                case MSG_TIME:
                    if (owner.mTimeProvider != null) {
                        // MSG_TIME clears mReservedSyncData after the lookup, whether or not an
                        // entry was found, which reopens onTimedEvent.
                        SmiData syncData = owner.getSyncData(msg.arg1, msg.getData().getLong(KEY_SYNC_TIME));
                        if (syncData != null) {
                            Lib.log(syncData.getText());
                            owner.mTimeProvider.onData(syncData);
                        }
                    }
                    owner.mReservedSyncData = false;
                    break;
                // Seek lookups leave mReservedSyncData untouched, so a pending timed update keeps
                // its reservation.
                case MSG_SEEK:
                    if (owner.mTimeProvider != null) {
                        SmiData syncData = owner.getSyncData(msg.arg1, msg.getData().getLong(KEY_SYNC_TIME));
                        if (syncData != null) {
                            owner.mTimeProvider.onData(syncData);
                        }
                    }
                    break;
                case MSG_CHANGE_LANG:
                    // Delivers the entry at the position last shown, taken from the newly selected
                    // list; if that position is out of range, nothing is sent.
                    ArrayList<SmiData> listSmiData = owner.mListSMI.get(owner.mCurrentSMIListIndex);
                    SmiData syncData = owner.mLastSmiIndex < listSmiData.size() ? listSmiData.get(owner.mLastSmiIndex) : null;
                    if (owner.mTimeProvider != null && syncData != null) {
                        Lib.log(syncData.getText());
                        owner.mTimeProvider.onData(syncData);
                    }
                    owner.mReservedSyncData = false;
                    break;
            }
        }
    }
}

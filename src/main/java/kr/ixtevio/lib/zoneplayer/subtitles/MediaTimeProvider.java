/*
 * Contract between a media-time source and a subtitle track. The provider registers a listener
 * with scheduleUpdate. The listener loads subtitles through one of its initialize variants and
 * reports the outcome with onPrepared. The provider then forwards playback times, seeks and stop,
 * and the listener hands matching entries back through onData.
 */
package kr.ixtevio.lib.zoneplayer.subtitles;

import java.util.ArrayList;

import kr.ixtevio.lib.zoneplayer.data.SubtitlesData;

public interface MediaTimeProvider {
    public static final long NO_TIME = -1;
    /**
     * NO_DATA and OK are the result codes MultiSmiTrack passes to onPrepared.
     */
    public static final int NO_DATA = -1;
    public static final int OK = 0;

    public interface OnMediaTimeListener {
        public void initialize(String pMediaUrl, String pSubtitlesUrl, String pSubtitlesCharset);
        public void initialize(String pMediaUrl, String pSubtitlesCharset);
        public void initialize(ArrayList<SubtitlesData> mListSubtitles);
        public void onTimedEvent(long timeUs);
        public void onTimedEvent(int index, long timeUs);
        public void onSeek(long timeUs);
        public void onStop();
    }

    public void scheduleUpdate(OnMediaTimeListener listener, String pMediaUrl, String pSubtitlesUrl, String pSubtitlesCharset);
    public void scheduleUpdate(OnMediaTimeListener listener, ArrayList<SubtitlesData> listSubtitles);
    public void notifyAt(long timeUs, OnMediaTimeListener listener);
    public void onData(SmiData data);
    public void cancelNotifications(OnMediaTimeListener listener);
    public long getCurrentTimeUs(boolean refreshTime, boolean useOnlyPlaybackThread)
            throws IllegalStateException;

    void onPrepared(int nResult);
    void onPrepared(int nResult, ArrayList<SubtitlesData> arrayList);
}

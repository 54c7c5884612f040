/*
 * Two-way contract with a subtitles track: the track registers through scheduleUpdate and receives
 * initialize, onTimedEvent and onStop; it reports OK or NO_DATA with titles via onPrepared, then
 * each cue to show via onData.
 */
package kr.ixtevio.lib.zoneplayer.subtitles2.model;

import android.content.Context;

import java.util.ArrayList;

import kr.ixtevio.lib.zoneplayer.data.SubtitlesData;

public interface MediaTimeProvider {
    public static final int NO_DATA = -1;
    public static final int OK = 0;

    public interface OnMediaTimeListener {
        public void initialize(Context context, ArrayList<SubtitlesData> listSubtitles);
        public void onTimedEvent(int index, long timeMs);
        public void onStop();
    }

    public void scheduleUpdate(OnMediaTimeListener listener, ArrayList<SubtitlesData> listSubtitles);
    public void cancelNotifications(OnMediaTimeListener listener);
    public void onPrepared(int nResult, ArrayList<String> langList);
    public void onData(SubtitlesCue cue);
}

/*
 * Mutable holder of playback settings: identifiers, media location and cookie, timing and auth
 * values as strings, subtitle, bookmark and index lists, video size, and rate timing. Every list
 * field starts empty rather than null, so callers can add to it directly.
 */
package kr.ixtevio.lib.zoneplayer.data;

import java.util.ArrayList;

public class ZonePlayerData {
    public String siteID;
    public String userID;
    public String fileID;
    public String mrl;
    public String cookie;
    public String playTitle;
    public String lmsTime;
    public String drmTime;
    public String lmsURL;
    public String drmURL;
    public String progressTime;
    public String nextData;
    public String prevData;
    public String playCurTime;
    public int subtitlesIndex;
    public String authKey;
    public String authUrl;
    public String authTime;
    public String reqVersion;
    public String durationTime;
    public String studyTime;
    public String extInfo;
    public boolean offRatePlay;
    public ArrayList<SubtitlesData> arrayListSubtitles = new ArrayList<>();
    public ArrayList<BookmarkData> arrayListBookmark = new ArrayList<>();
    public ArrayList<IndexData> arrayListIndex = new ArrayList<>();
    public int videoWidth;
    public int videoHeight;
    /**
     * These two times are floats, while the other time fields are strings, so comparing them needs
     * a conversion first.
     */
    public float mNormalTime;
    public float mRateTime;
    public ArrayList<Float> mRateUseList = new ArrayList<Float>();
    public ArrayList<Float> mTimeUseList = new ArrayList<Float>();
}

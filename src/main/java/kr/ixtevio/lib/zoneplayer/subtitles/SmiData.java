package kr.ixtevio.lib.zoneplayer.subtitles;

// One SYNC block of an SMI file: its start time in ms and its text (HTML)
public class SmiData {
    private long time;
    private String text;

    public SmiData(long time, String text) {
        this.time = time;
        this.text = text;
    }

    public long getTime() {
        return time;
    }

    public String getText() {
        return text;
    }
}

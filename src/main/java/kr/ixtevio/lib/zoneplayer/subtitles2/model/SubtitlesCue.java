package kr.ixtevio.lib.zoneplayer.subtitles2.model;

// One caption: shown from startTime until endTime (ms); the text is HTML
public class SubtitlesCue {
    final long startTime;
    final long endTime;
    private final String text;

    public SubtitlesCue(long startTime, long endTime, String text) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.text = text;
    }

    public String getText() {
        return text;
    }
}

/*
 * Describes one subtitle track by URL, local path, title, character set and a numeric ID.
 */
package kr.ixtevio.lib.zoneplayer.data;

public class SubtitlesData {
    public String subtitlesURL;
    public String subtitlesPath;
    public String subtitlesTitle;
    public String subtitlesCharSet;
    public long subtitlesID;
}

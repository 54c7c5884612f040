/*
 * A bookmark that also carries an end time, so each entry covers a range from startTime to
 * endTime.
 */
package kr.ixtevio.lib.zoneplayer.data;

public class IndexData extends BookmarkData {
    public String endTime;
}

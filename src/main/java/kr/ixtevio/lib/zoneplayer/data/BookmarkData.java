/*
 * Plain bookmark record: a title, a start time kept as a string, a flag that defaults to "0", and
 * an index.
 */
package kr.ixtevio.lib.zoneplayer.data;

public class BookmarkData {

    public String title;
    public String startTime;
    public String flag = "0";
    public int index;
}

/*
 * Holds one bookmark as strings: time, info, lmsId and fileId. The constructor sets all four, and
 * the fields stay public so they can be changed later.
 */
package kr.ixtevio.lib.zoneplayer.data;

public class BookmarkItem {
    public String time;
    public String info;
    public String lmsId;
    public String fileId;

    public BookmarkItem(String time, String info, String lmsId, String fileId) {
        this.time = time;
        this.info = info;
        this.lmsId = lmsId;
        this.fileId = fileId;
    }
}

/*
 * Callback with the position and data of a tapped bookmark.
 */
package kr.ixtevio.lib.zoneplayer.interfaces;

import kr.ixtevio.lib.zoneplayer.data.BookmarkData;

public interface BookmarkSelectListener {
    void onSelectedBookmark(int position, BookmarkData bookmarkData);
}

/*
 * Wraps an ArrayList of BookmarkData. It adds an entry only when that entry is absent, removes
 * entries, finds a position by start time, and exports the start times as a string array.
 */
package kr.ixtevio.lib.zoneplayer.data;

import kr.ixtevio.lib.zoneplayer.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class BookmarkSimpleList implements BaseInterface {
    /**
     * The capacity of MAX_LIST_BOOKMARK (20) only presizes the list; add does not enforce it as a
     * limit.
     */
    private ArrayList<BookmarkData> bookmarkList = new ArrayList<BookmarkData>(MAX_LIST_BOOKMARK);

    /**
     * Returns the live list, so changes made through it also change this object.
     */
    public ArrayList<BookmarkData> getArrayList() {
        return bookmarkList;
    }

    public boolean add(BookmarkData data) {
        boolean result = false;
        // BookmarkData does not override equals, so this rejects only the same instance. Two
        // distinct objects with identical fields are both added.
        if (bookmarkList.contains(data)) {
            result = false;
        } else {
            bookmarkList.add(data);
            result = true;
        }
        return result;
    }

    public boolean remove(BookmarkData data) {
        boolean result = false;
        result = bookmarkList.remove(data);
        return result;
    }

    public BookmarkData get(int index) {
        return bookmarkList.get(index);
    }

    public Iterator<BookmarkData> iterator() {
        return bookmarkList.iterator();
    }

    /**
     * The order matches the list, so result[i] is the start time of get(i); indexOf maps such a
     * string back to its first position.
     */
    public String[] toArray() {
        String[] result = new String[bookmarkList.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = bookmarkList.get(i).startTime;
        }
        return result;
    }

    public int size() {
        return bookmarkList.size();
    }

    /**
     * Returns the first index whose startTime matches by StringUtil.equals, or -1. With duplicate
     * start times, later entries are never found.
     */
    public int indexOf(String string) {
        for (int i = 0; i < bookmarkList.size(); i++) {
            if (StringUtil.equals(bookmarkList.get(i).startTime, string)) {
                return i;
            }
        }
        return -1;
    }

    public void clear() {
        bookmarkList.clear();
    }
}

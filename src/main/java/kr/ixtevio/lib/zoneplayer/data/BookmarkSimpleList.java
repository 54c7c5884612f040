package kr.ixtevio.lib.zoneplayer.data;

import java.util.ArrayList;
import java.util.Iterator;

public class BookmarkSimpleList implements BaseInterface {
    private ArrayList<BookmarkData> bookmarkList = new ArrayList<BookmarkData>(MAX_LIST_BOOKMARK);

    public ArrayList<BookmarkData> getArrayList() {
        return bookmarkList;
    }

    public boolean add(BookmarkData data) {
        boolean result = false;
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

    public String[] toArray() {
        return (String[]) bookmarkList.toArray();
    }

    public int size() {
        return bookmarkList.size();
    }

    public int indexOf(String string) {
        return bookmarkList.indexOf(string);
    }

    public void clear() {
        bookmarkList.clear();
    }
}

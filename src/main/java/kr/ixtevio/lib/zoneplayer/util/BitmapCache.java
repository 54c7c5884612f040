package kr.ixtevio.lib.zoneplayer.util;

import android.content.Context;

// What IMGApplication empties when memory runs low; the player keeps no bitmaps in it, so it holds nothing.
public class BitmapCache {
    private static BitmapCache instance;

    public static synchronized BitmapCache getInstance(Context context) {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    public void clear() {
    }
}

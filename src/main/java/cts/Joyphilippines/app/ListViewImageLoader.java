package cts.Joyphilippines.app;

import android.app.Activity;

// 리스트뷰 이미지 로더: the same loader as ViewImageLoader (downscaled to the view's size)
public class ListViewImageLoader extends ViewImageLoader {
    public ListViewImageLoader(Activity activity, String cacheName) {
        super(activity, cacheName, true);
    }
}

package cts.Joyphilippines.app;

import android.app.Activity;

// 리스트뷰 원본 이미지 로더: ViewImageLoader without downscaling
public class ListViewOriginImageLoader extends ViewImageLoader {
    public ListViewOriginImageLoader(Activity activity, String cacheName) {
        super(activity, cacheName, false);
    }
}

/*
 * DisplayImage records which url each ImageView last asked for, serves a bitmap from the memory
 * cache when it can, and otherwise queues an ImageLoadThread on a three-thread pool. The worker
 * drops views rebound to another url and gets the bitmap from getBitmap, which reads or fills the
 * file cache and decodes through decodeFile. It then stores the bitmap in memory and sets it on
 * the main thread after a second rebind check. The memory cache and the view-to-url map are shared
 * by the main thread and the workers.
 */
package cts.Joyphilippines.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 이미지 로더: memory cache -> file cache (cacheDir/cacheName) -> download on a worker thread;
 * the bitmap is set on the main thread. Images are downscaled to the ImageView's size (the screen
 * width before layout) unless the loader keeps the original size.
 * ListViewImageLoader and ListViewOriginImageLoader are this loader under the names their callers use.
 */
public class ViewImageLoader {
    Activity activity;
    File cacheDir;
    boolean downscale;

    LruCache<String, Bitmap> memoryCache;
    // the last url asked for each ImageView (list rows are recycled)
    Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    ThreadPoolExecutor executor;

    public ViewImageLoader(Activity activity, String cacheName) {
        this(activity, cacheName, true);
    }

    ViewImageLoader(Activity activity, String cacheName, boolean downscale) {
        this.activity = activity;
        this.downscale = downscale;

        cacheDir = new File(activity.getCacheDir(), cacheName);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        // The budget is an eighth of the maximum heap, counted in bitmap bytes; a 256 MB heap
        // gives 32 MB, beyond which least recently used bitmaps are evicted.
        memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };

        // Three threads with an unbounded queue, so execute never rejects a task; allowing core
        // timeout ends idle threads after 60 seconds.
        executor = new ThreadPoolExecutor(3, 3, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
    }

    public void DisplayImage(String url, ImageView imageView) {
        // Recorded before the cache check so that a load still running for this view's previous
        // url sees the mismatch and drops its result.
        imageViews.put(imageView, url);

        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            // Cleared so a recycled row does not show its earlier image while loading.
            imageView.setImageDrawable(null);

            int requiredSize = 0;
            if (downscale) {
                requiredSize = Math.max(imageView.getWidth(), imageView.getHeight());
                if (requiredSize <= 0) {
                    // Before layout the view is 0x0, so the screen width is used instead, for
                    // example 1080 on a 1080-pixel-wide screen.
                    requiredSize = activity.getResources().getDisplayMetrics().widthPixels;
                }
            }
            executor.execute(new ImageLoadThread(url, imageView, requiredSize));
        }
    }

    public void clearCache() {
        memoryCache.evictAll();

        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    boolean isImageViewReused(String url, ImageView imageView) {
        String lastUrl = imageViews.get(imageView);
        // A missing entry also counts as reused, so the result is dropped.
        return lastUrl == null || !lastUrl.equals(url);
    }

    class ImageLoadThread implements Runnable {
        String url;
        ImageView imageView;
        int requiredSize;

        ImageLoadThread(String url, ImageView imageView, int requiredSize) {
            this.url = url;
            this.imageView = imageView;
            this.requiredSize = requiredSize;
        }

        @Override
        public void run() {
            // Checked before the network so rows already scrolled away cost no download.
            if (isImageViewReused(url, imageView)) {
                return;
            }

            final Bitmap bitmap = getBitmap(url, requiredSize);
            if (bitmap == null) {
                return;
            }
            // Cached even if the view is rebound during the download, so the next request for this
            // url is served from memory.
            memoryCache.put(url, bitmap);

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the main thread because the view may have been rebound
                    // while the bitmap was loading.
                    if (!isImageViewReused(url, imageView)) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            });
        }
    }

    // from the file cache, else downloaded into it
    Bitmap getBitmap(String url, int requiredSize) {
        File file = new File(cacheDir, String.valueOf(url.hashCode()));

        try {
            if (!file.exists()) {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(30000);
                conn.setReadTimeout(30000);
                conn.setInstanceFollowRedirects(true);

                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    conn.disconnect();
                    return null;
                }

                cacheDir.mkdirs();
                try (InputStream is = conn.getInputStream(); FileOutputStream fos = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, len);
                    }
                } finally {
                    conn.disconnect();
                }
            }

            Bitmap bitmap = decodeFile(file, requiredSize);
            // An undecodable file is deleted so the next request downloads it again.
            if (bitmap == null) {
                file.delete();
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            // A failed or partial download is deleted so a truncated file is not decoded later.
            file.delete();
            return null;
        } catch (OutOfMemoryError e) {
            // Evicting the memory cache frees heap; the file is kept, so a later request can
            // decode it again.
            memoryCache.evictAll();
            return null;
        }
    }

    // requiredSize 0: the original size
    Bitmap decodeFile(File file, int requiredSize) {
        if (requiredSize <= 0) {
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        }

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);

        int sampleSize = 1;
        // Doubles the sample size while both halved dimensions still reach requiredSize: a
        // 4000x3000 image with requiredSize 1080 stops at 2, since 4000/4 = 1000 < 1080, and
        // decodes at 2000x1500.
        while (bounds.outWidth / (sampleSize * 2) >= requiredSize && bounds.outHeight / (sampleSize * 2) >= requiredSize) {
            sampleSize *= 2;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }
}

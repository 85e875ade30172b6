/*
 * LRU memory cache that Volley's ImageLoader uses to look up and store bitmaps by url. Entries are
 * weighed by their pixel byte size, and the oldest ones are evicted once the total passes the
 * limit.
 */
package com.rennevan.visit.http;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley 图片加载的内存缓存：按图片字节数计算大小的 LRU 缓存，上限为可用内存的八分之一
 */
public class BitmapCache implements ImageLoader.ImageCache {

    private final LruCache<String, Bitmap> mCache;

    public BitmapCache() {
        // maxMemory is in bytes, so sizeOf must also return bytes. For example, a 256 MB heap
        // limit gives a 32 MB cache.
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        mCache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Row bytes times height is the size of the pixel buffer. For example, a 100×100
                // ARGB_8888 bitmap counts as 400 × 100 = 40000 bytes.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    @Override
    public Bitmap getBitmap(String url) {
        return mCache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        mCache.put(url, bitmap);
    }
}

/*
 * Keeps bitmaps in one process-wide LRU cache keyed by URL string, evicting the least recently
 * used ones when the size limit is passed.
 */
package jp.lorvevo.app.carkcho.android.io;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * URLごとの画像をメモリに保持するキャッシュ
 */
public class ImageCache {

    /**
     * Size is counted in bytes, and the limit is an eighth of the maximum heap: for example, a 64
     * MB heap allows 8 MB of bitmaps.
     */
    private static final LruCache<String, Bitmap> sCache = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };

    public static Bitmap getImage(String url) {
        return url == null ? null : sCache.get(url);
    }

    public static void setImage(String url, Bitmap bitmap) {
        if (bitmap != null) {
            sCache.put(url, bitmap);
        }
    }
}

package raltavo.zeemedia.mystory.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Keeps the chat thumbnails by key. The key is the file Uri the bitmap is also written to, so a
 * thumbnail dropped from memory, or from an earlier run, is read back from that file.
 */
public final class CacheStore {
    private static CacheStore cacheStore = null;
    private final LruCache<String, Bitmap> memoryCache;

    private CacheStore() {
        // An eighth of the heap, counted in bytes.
        memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    public static synchronized CacheStore getInstance() {
        if (cacheStore == null) {
            cacheStore = new CacheStore();
        }
        return cacheStore;
    }

    /**
     * A null key or bitmap is ignored. A file that cannot be written leaves the memory copy only.
     */
    public void saveCacheFile(String key, Bitmap bitmap) {
        if (key == null || bitmap == null) {
            return;
        }
        memoryCache.put(key, bitmap);
        FileOutputStream fos = null;
        try {
            File file = getFile(key);
            file.getParentFile().mkdirs();
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Returns null when the key is neither in memory nor in its file.
     */
    public Bitmap getCacheFile(String key) {
        if (key == null) {
            return null;
        }
        Bitmap bitmap = memoryCache.get(key);
        if (bitmap == null) {
            try {
                File file = getFile(key);
                if (file.exists()) {
                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    if (bitmap != null) {
                        memoryCache.put(key, bitmap);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    private File getFile(String key) {
        return new File(Uri.parse(key).getPath());
    }
}

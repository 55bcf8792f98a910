// Replacement for hss01248's image loader: decodes down-sampled bitmaps on the calling thread, kept by path until cleared.
package com.hss01248.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.hss01248.image.interfaces.ILoader;

import java.util.HashMap;
import java.util.Map;

public class MemoryCacheLoader implements ILoader {
    private final Map<String, Bitmap> cache = new HashMap<>();

    @Override
    public boolean isCached(String url) {
        return cache.containsKey(url);
    }

    @Override
    public void clearCacheByUrl(String url) {
        cache.remove(url);
    }

    @Override
    public void load(String path, ImageView view, int width, int height) {
        Bitmap bitmap = cache.get(path);
        if (bitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // The largest power of two that keeps the picture at least width x height.
            int sample = 1;
            while (width > 0 && height > 0
                    && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap != null) {
                cache.put(path, bitmap);
            }
        }
        view.setImageBitmap(bitmap);
    }
}

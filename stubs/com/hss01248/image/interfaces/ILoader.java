// Replacement for hss01248's image loader: the loader calls the app makes.
package com.hss01248.image.interfaces;

import android.widget.ImageView;

public interface ILoader {
    boolean isCached(String url);

    void clearCacheByUrl(String url);

    void load(String path, ImageView view, int width, int height);
}

package cn.qz.pastel.avatarpro.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap loading for tab icons, cells and dialogs.
 */
public class CmecyTools {

    // Null when the asset is missing or not an image.
    public static Bitmap readBitmapFromAsset(Context context, String path) {
        try {
            InputStream in = context.getAssets().open(path);
            try {
                // decodeStream gives null for data that is not an image. The stream is closed
                // either way.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    // A file path (imported backgrounds) or else an asset path.
    public static Bitmap readBitMap(Context context, String path) {
        // An existing file wins. Any other path, a relative one with no such file included, is
        // read from assets.
        if (new File(path).exists()) {
            return BitmapFactory.decodeFile(path);
        }
        return readBitmapFromAsset(context, path);
    }
}

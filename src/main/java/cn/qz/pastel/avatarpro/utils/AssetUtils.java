package cn.qz.pastel.avatarpro.utils;

import android.content.Context;

import androidx.collection.ArrayMap;

import cn.qz.pastel.avatarpro.data.ImageInfo;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads text assets and keeps the shared placement map: part file -> ImageInfo on the 600x600
 * face, read from config1.txt.
 */
public class AssetUtils {
    /**
     * Static and shared by all callers. setImgInfoMap replaces it whole; nothing merges into it.
     */
    private static ArrayMap<String, ImageInfo> imgInfos = new ArrayMap<String, ImageInfo>();

    /**
     * iconPath is the folder for downloaded icons; the placements come from the assets only.
     */
    public AssetUtils(Context context, String iconPath) {
    }

    /**
     * One line a part: "path,x,y,w,h", path as the JSON names the part (e.g. hair/hair1.png).
     * Blank lines and lines starting with # are skipped.
     */
    public ArrayMap<String, ImageInfo> getArrayMapFromAssets(Context context, String fileName) throws IOException {
        ArrayMap<String, ImageInfo> map = new ArrayMap<String, ImageInfo>();
        // The file is read as UTF-8.
        BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                // A line with fewer than five fields throws ArrayIndexOutOfBoundsException, and a
                // field that is not a number throws NumberFormatException. Extra fields are
                // ignored.
                String[] v = line.split(",");
                // If a path repeats, the last line for it wins.
                map.put(v[0].trim(), new ImageInfo(Integer.parseInt(v[1].trim()), Integer.parseInt(v[2].trim()),
                        Integer.parseInt(v[3].trim()), Integer.parseInt(v[4].trim())));
            }
        } finally {
            // Closed even when a line fails to parse.
            reader.close();
        }
        return map;
    }

    public static ArrayMap<String, ImageInfo> getImgInfos() {
        return imgInfos;
    }

    public static void setImgInfoMap(ArrayMap<String, ImageInfo> map) {
        imgInfos = map;
    }

    // Null when config1.txt has no line for the file.
    public static ImageInfo getImgInfo(String fileName) {
        // Keys match the path as written in the file, after trimming.
        return imgInfos.get(fileName);
    }

    public static String getStringFromAssets(Context context, String path) throws IOException {
        InputStream in = context.getAssets().open(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // Decoded only after the whole asset is read, so a multi-byte character split across
            // two reads stays whole.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}

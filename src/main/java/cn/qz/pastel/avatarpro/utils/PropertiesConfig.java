package cn.qz.pastel.avatarpro.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLEncoder;

/**
 * Keeps Serializable values under string keys, one file a key in files/config (not in myFace,
 * which the history lists).
 */
public class PropertiesConfig {

    private final File dir;

    private PropertiesConfig(Context context) {
        dir = new File(context.getFilesDir(), "config");
        // The result of mkdirs is not checked. If the folder cannot be made, write and read fail
        // with an IOException.
        dir.mkdirs();
    }

    /**
     * Cheap: it holds only the folder, so each call takes the current context's.
     */
    public static PropertiesConfig getInstance(Context context) {
        // A new object on every call; nothing is cached between calls.
        return new PropertiesConfig(context);
    }

    public void write(String key, Object value) throws IOException {
        // Overwrites any earlier value under key. A value that is not Serializable makes
        // writeObject throw NotSerializableException.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(getFile(key)))) {
            out.writeObject(value);
        }
    }

    /**
     * Returns null when nothing was written under key.
     */
    public Object read(String key) throws IOException, ClassNotFoundException {
        File file = getFile(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            // A stored class that has changed incompatibly since it was written makes this throw
            // instead of returning a value.
            return in.readObject();
        }
    }

    // Keys are paths too: encoded into one file name.
    private File getFile(String key) throws IOException {
        // "a/b c" becomes "a%2Fb+c", so a slash in a key never makes a subfolder.
        return new File(dir, URLEncoder.encode(key, "UTF-8"));
    }
}

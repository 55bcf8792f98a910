/*
 * Copies one file's bytes to another in 8 KB chunks, logging rather than throwing on failure.
 */
package cn.qz.pastel.avatarpro.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Copies from into to (the destination comes first). A failure is logged.
     */
    public static void copyFile(File to, File from) {
        // from is opened before to, so a missing source throws before the destination file is
        // created; both streams close on every path.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

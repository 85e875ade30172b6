/*
 * Small file-system helpers, each reporting its outcome as a boolean. One checks whether external
 * storage is mounted, one makes sure a directory path exists, and one copies a file byte for byte
 * after creating the destination's parent directories.
 */
package com.rennevan.visit.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileUtils {

    /**
     * Check SDCard's existence
     *
     * @return Whether exists
     */
    public static boolean isSdCardMounted() {
        // Only MEDIA_MOUNTED counts, so a read-only mount returns false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Create a new directory
     *
     * @param dir the dir absolute path
     * @return <code>true</code> if the directory exists or is created<br><code>false</code> if
     * creating the directory failed
     */
    public static boolean ensureDirExists(String dir) {
        File file = new File(dir);
        // An existing path returns true even when it is a regular file, and false means mkdirs
        // could not create the directories.
        if (!file.exists()) {
            if (file.mkdirs()) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    public static boolean copyFile(String srcPath, String destPath) {
        FileOutputStream out = null;
        FileInputStream in = null;
        File destFile;
        try {
            destFile = new File(destPath);
            if (!destFile.exists()) {
                // For a bare file name getParentFile is null. The resulting exception is caught
                // and reported as false.
                if (!destFile.getParentFile().exists()) {
                    destFile.getParentFile().mkdirs();
                }
                destFile.createNewFile();
            }
            in = new FileInputStream(srcPath);
            // FileOutputStream truncates an existing destination, so copying a shorter source
            // leaves no old trailing bytes.
            out = new FileOutputStream(destPath);
            byte[] buffer = new byte[1024];
            int t;
            // read returns how many bytes it actually filled, which can be fewer than 1024, so
            // only that many are written. A return of -1 marks the end of the file.
            while ((t = in.read(buffer)) != -1) {
                out.write(buffer, 0, t);
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            // The streams are closed whether the copy succeeded or failed. A close error is only
            // printed and does not change the result already chosen.
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}

/*
 * Computes the total byte size of a file, or of every file under a directory by recursion.
 */
package com.sybelio.library.engine.utils;

import java.io.File;

public class FileSizeUtil {

    public static long getSize(File file) {
        if (file == null || !file.exists()) {
            // Null or missing files throw IllegalArgumentException rather than returning 0.
            throw new IllegalArgumentException(file + " does not exist");
        }

        if (file.isDirectory()) {
            return getDirectorySize(file);
        } else {
            return file.length();
        }
    }

    public static long getDirectorySize(File dir) {
        if (dir == null || !dir.exists()) {
            throw new IllegalArgumentException(dir + " does not exist");
        }

        if (!dir.isDirectory()) {
            throw new IllegalArgumentException(dir + " is not a directory");
        }

        long size = 0;

        File[] files = dir.listFiles();
        // listFiles returns null on an I/O error, in which case the directory counts as 0 bytes;
        // subdirectories recurse through getSize.
        if (files != null) {
            for (File file : files) {
                size += getSize(file);
            }
        }

        return size;
    }
}

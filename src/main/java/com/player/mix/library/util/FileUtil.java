/*
 * Helpers for the mix's files. prepareFile clears the way for a new file, and the open methods
 * then return a stream, or null when the file can't be opened. The caller must close any stream it
 * gets.
 */
package com.player.mix.library.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Opening the mix's files. A file that can't be opened gives null.
 */
public class FileUtil {

    /** Makes the file's folder and removes an earlier file of that name. */
    public static void prepareFile(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        // getParentFile is null for a bare name such as "mix.pcm", so no folder is made.
        if (parent != null) parent.mkdirs();
        // delete returns false when there is no earlier file; that result is ignored, so a missing
        // file is no error.
        file.delete();
    }

    public static FileInputStream openInputStream(String path) {
        try {
            return new FileInputStream(path);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    public static FileOutputStream openOutputStream(String path) {
        try {
            // FileOutputStream creates the file, or empties an existing one before writing.
            return new FileOutputStream(path);
        } catch (FileNotFoundException e) {
            return null;
        }
    }
}

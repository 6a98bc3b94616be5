/*
 * Resolves the app's internal and external cache folders, creating them when looked up, and builds
 * files inside them. It also measures or deletes whole trees and copies streams. Every method is
 * stateless, and the external variants return null whenever the platform reports no external cache
 * folder.
 */
package com.minobex.readingjourney.util

import android.content.Context
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/**
 * The cache files of download.CacheManager: the app's internal and external cache folders.
 */
class CacheFileUtils {
    companion object {
        /**
         * mkdirs runs on every lookup so the folder exists before a file is placed in it. An
         * existing folder makes mkdirs return false, and that result is not read.
         */
        fun getInternalDir(context: Context): File? = context.cacheDir?.apply { mkdirs() }

        /**
         * Null while external storage is unavailable.
         */
        fun getExternalDir(context: Context): File? = context.externalCacheDir?.apply { mkdirs() }

        fun getInternalFile(context: Context, name: String): File? = getInternalDir(context)?.let { File(it, name) }

        fun getExternalFile(context: Context, name: String): File? = getExternalDir(context)?.let { File(it, name) }

        /**
         * Bytes of a file, or of every file below a folder.
         */
        fun getSize(file: File): Long = file.walk().filter { it.isFile }.sumOf { it.length() }

        /**
         * Deletes a file, or a folder with everything in it.
         */
        @Throws(IOException::class)
        fun deleteFile(file: File) {
            // deleteRecursively returns false if any entry is still there, so a tree that was only
            // partly deleted still throws.
            if (!file.deleteRecursively()) throw IOException("cannot delete $file")
        }

        @Throws(IOException::class)
        fun deleteDirectory(dir: File) = deleteFile(dir)

        /**
         * Copies the whole input to the output and closes both.
         */
        fun copyStream(input: InputStream, output: OutputStream) {
            input.use { output.use { out -> input.copyTo(out) } }
        }
    }
}

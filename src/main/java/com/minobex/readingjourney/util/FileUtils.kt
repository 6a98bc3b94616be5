/*
 * Path helpers and blocking file I/O for the dubbing feature. Folder paths are built under
 * CacheManager's cache directory, created on demand and returned as absolute strings, with "" for
 * a blank input or a failure. A second root, mCommonFilePath, is set by InitStorage and
 * overwritten by every read of commonDubingFilePath, so what it holds depends on which ran last.
 * Most read, write, copy, rename and delete helpers catch their exceptions and report failure only
 * through a null or empty return, or not at all. getFileSize, getFileSizes and createFileByPath
 * throw instead.
 */
package com.minobex.readingjourney.util

import android.content.Context
import android.os.Environment
import android.util.Log
import com.minobex.readingjourney.download.CacheManager
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.text.DecimalFormat

/**
 * Dubbing subfolder names below are relative to the cache directory and are passed as folderPath
 * to getCommonDubFolderPath.
 */
object FileUtils {

    val errorFilePath: String? = null

    //当前Video
    const val COMMON_DUBING_ORIGIN_PATH = "dubing/currentVideo"

    //当前配音文件
    const val COMMON_DUBING_MERGE_PATH = "dubing/mergeAudio"

    /**
     * Completed audio folder, relative to the cache directory like the other dubing folders.
     */
    const val COMMON_DUBING_COMPLETE_AUDIO_PATH = "dubing/completeAudio"

    //当前视频文件
    const val DUBING_CURRENT_VIDEO_MP4 = "current_video_mp4.mp4"

    //当前音频文件
    const val DUBING_CURRENT_VIDEO_MP3 = "current_audio_mp3.mp3"

    //当前背景原始音文件
    const val DUBING_CURRENT_ORIGIN_BG_PCM = "current_origin_bg_pcm.pcm"

    //当前背景合并音文件
    const val DUBING_CURRENT_MERGE_BG_PCM = "current_merge_bg_pcm.pcm"

    /**
     * Returns "" for a blank folderPath or when an exception is thrown; otherwise the absolute
     * folder path, with missing parent folders created.
     */
    fun getCommonDubFolderPath(folderPath: String, context: Context): String? {
        // The context argument is not read; the root comes from CacheManager's singleton.
        if (folderPath.isBlank()) {
            return ""
        }
        var path: String? = ""
        try {
            // Example: folderPath "dubing/mergeAudio" gives <cacheDir>/dubing/mergeAudio.
            path = CacheManager.getInstance()?.cacheDirectory?.absolutePath + File.separator + folderPath
            var folder = File(path)
            // mkdirs also creates missing parents, so a nested path such as dubing/mergeAudio/42
            // works in one call. The path is returned whether or not mkdirs succeeded.
            if (!folder.exists()) {
                folder.mkdirs()
            }
            path = folder.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            path = ""
        }

        return path
    }

    /**
     * Builds the same path as getCommonDubFolderPath(folderPath, context) but needs no Context.
     * getSubFolderPath goes through this method.
     */
    fun getFolderPath(folderPath: String): String? {
        if (folderPath.isBlank()) return ""
        var path: String? = ""
        try {
            path = CacheManager.getInstance()?.cacheDirectory?.absolutePath + File.separator + folderPath
            var folder = File(path)
            if (!folder.exists()) {
                folder.mkdirs()
            }
            path = folder.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            path = ""
        }

        return path
    }

    /**
     * A blank or null dubId returns "", so callers never get the shared parent folder. Example:
     * "dubing/mergeAudio" and "42" give <cache>/dubing/mergeAudio/42.
     */
    fun getSubFolderPath(folderPath: String, dubId: String?): String? {
        if (folderPath.isBlank()) return ""
        if (dubId.isNullOrBlank()) return ""
        return getFolderPath(folderPath + File.separator + dubId)
    }
    /**
     * Works like getSubFolderPath: dubId is joined as one more level and the result is resolved
     * through getCommonDubFolderPath(folderPath, context), with the same "" results for blank
     * input.
     */
    fun getCommonDubFolderPath(folderPath: String, dubId: String?, context: Context): String? {
        if (folderPath.isBlank()) return ""
        if (dubId.isNullOrBlank()) return ""
        return getCommonDubFolderPath(folderPath + File.separator + dubId, context)
    }


    /**
     * Overwrites newPath; does nothing when oldPath is missing. Errors are only printed, so a
     * partial copy can be left behind.
     */
    fun CopyFile(oldPath: String?, newPath: String?) {
        // Streams through a fixed buffer until read returns -1. The use blocks close both streams
        // even when a write throws, and the outer catch then prints the error.
        try {
            var bytesum = 0
            var byteread: Int

            // File(oldPath) throws for a null path, and the catch below takes it, so a null
            // argument only prints a stack trace.
            val oldfile = File(oldPath)
            if (oldfile.exists()) { //文件存在时
                FileInputStream(oldPath).use { inStream -> //读入原文件
                    FileOutputStream(newPath).use { fs ->
                        val buffer = ByteArray(1444)
                        // read returns how many bytes arrived, or -1 at the end of the stream.
                        // Only that count is written, so the last partial block carries no stale
                        // buffer bytes.
                        byteread = inStream.read(buffer)

                        while (byteread != -1) {
                            bytesum += byteread //字节数 文件大小
                            fs.write(buffer, 0, byteread)
                            byteread = inStream.read(buffer)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Every read rebuilds mCommonFilePath as "peiyinyue" under external storage, replacing the
     * "/peiyin" value set by InitStorage. mkdir creates only one level.
     */
    val commonDubingFilePath: String?
        get() {
            // Any exception, for example from getExternalStorageDirectory, is only printed, and
            // the last assigned value of mCommonFilePath is still returned.
            try {
                val sdDir = Environment.getExternalStorageDirectory()
                mCommonFilePath = sdDir.absolutePath + File.separator + "peiyinyue"
                val basefile = File(mCommonFilePath)
                if (!basefile.exists()) {
                    basefile.mkdir()
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

            return mCommonFilePath
        }


    /**
     * Root folder shared by InitStorage and commonDubingFilePath; null until one of them assigns
     * it.
     */
    private var mCommonFilePath: String? = null


    fun IsExitsSdcard(): Boolean {
        // Only MEDIA_MOUNTED counts, so a read-only mount returns false.
        return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
    }

    fun isFileExists(path: String?): Boolean {
        // Goes through isEmpty, so a whitespace-only path is handed to File and checked like any
        // other name.
        return if (isEmpty(path)) {
            false
        } else File(path).exists()
    }

    private fun CreateDirectory(path: String?) {
        val file = File(path)
        // mkdirs creates the whole chain of folders; an existing folder is left as it is.
        if (!file.exists()) {
            file.mkdirs()
        }
    }

    /**
     * When storage is not mounted, mCommonFilePath keeps whatever value it already had.
     */
    fun InitStorage() {
        if (IsExitsSdcard()) {
            val sdDir = Environment.getExternalStorageDirectory()
            // Example: with storage mounted, the root becomes <external storage>/peiyin, and
            // CreateDirectory then makes it along with any missing parents.
            mCommonFilePath = sdDir.absolutePath + "/peiyin"
        }

        CreateDirectory(mCommonFilePath)
    }

    /**
     * Existing content survives only with append = true. FileOutputStream without append truncates
     * even when cover is false. Failures are silent.
     */
    @JvmOverloads
    fun SaveFile(url: String, content: String, cover: Boolean = true, append: Boolean = false) {
        // Example: SaveFile(p, "x") with the defaults deletes and recreates p, then writes "x".
        // SaveFile(p, "x", cover = false, append = true) adds "x" after the existing bytes.
        val file = File(url)
        var fos: FileOutputStream? = null
        try {
            if (file.exists()) {
                if (cover) {
                    file.delete()
                    file.createNewFile()
                }
            } else {
                file.createNewFile()
            }
            fos = FileOutputStream(file, append)
            fos.write(content.toByteArray())
            fos.close()
        } catch (e: Exception) {
            // If the stream was opened before the failure, it is closed here. The original
            // exception is dropped.
            if (fos != null) {
                try {
                    fos.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
        }
    }

    /**
     * A null or empty path is a no-op. The delete result is not reported.
     */
    fun deleteFile(path: String?) {
        if (notEmpty(path)) {
            val file = File(path)
            if (file.exists()) {
                try {
                    file.delete()
                } catch (e: Exception) {
                    // ignore
                }

            }
        }
    }

    /**
     * Deletes the target before copying, but only when the source exists. A missing source leaves
     * the target untouched.
     */
    fun copyFile(oldPath: String?, newPath: String?) {
        // Works like CopyFile, but deletes and recreates the target first and copies through a
        // 1024-byte buffer. Any exception, including one from a null path, is swallowed.
        try {
            val old = File(oldPath)
            val newToFile = File(newPath)
            if (old.exists()) {

                if (newToFile.exists()) {
                    newToFile.delete()
                }

                newToFile.createNewFile()

                val fis = FileInputStream(oldPath)
                val fos = FileOutputStream(newPath)
                val buffer = ByteArray(1024)
                var len = fis.read(buffer)
                while (len != -1) {
                    fos.write(buffer, 0, len)
                    len = fis.read(buffer)
                }
                fis.close()
                fos.close()
            }

        } catch (e: Exception) {
            // ignore
        }

    }


    /**
     * Returns null when the file cannot be opened. The caller owns the stream and must close it.
     */
    fun getFileInputStreamFromFile(fileUrl: String?): FileInputStream? {
        var fis: FileInputStream? = null
        try {
            val file = File(fileUrl)
            fis = FileInputStream(file)
        } catch (e: Exception) {
            // ignore
        }

        return fis
    }

    /**
     * An existing file is replaced with an empty one. Returns null on failure.
     */
    fun getFileOutputStreamFromFile(fileUrl: String?): FileOutputStream? {
        // A null path, or a folder where the file cannot be created, yields null rather than
        // throwing.
        var fos: FileOutputStream? = null
        try {
            val file = File(fileUrl)
            if (file.exists()) {
                file.delete()
            }

            file.createNewFile()

            fos = FileOutputStream(file)
        } catch (e: Exception) {
            // ignore
        }

        return fos
    }

    /**
     * Works like getFileOutputStreamFromFile but wraps the stream in a BufferedOutputStream. The
     * caller must flush or close it before the bytes reach the file.
     */
    fun getBufferedOutputStreamFromFile(fileUrl: String?): BufferedOutputStream? {
        var bos: BufferedOutputStream? = null
        try {
            val file = File(fileUrl)
            if (file.exists()) {
                file.delete()
            }

            file.createNewFile()

            bos = BufferedOutputStream(FileOutputStream(file))
        } catch (e: Exception) {
            // ignore
        }

        return bos
    }

    /**
     * The destination is deleted even when the source does not exist. The renameTo result is
     * ignored.
     */
    fun RenameFile(oldPath: String?, newPath: String?) {
        // Both paths must be non-null and non-empty; otherwise nothing happens.
        if (notEmpty(oldPath) && notEmpty(newPath)) {
            val destFile = File(newPath)
            if (destFile.exists()) {
                destFile.delete()
            }

            val sourceFile = File(oldPath)
            if (sourceFile.exists()) {
                try {
                    sourceFile.renameTo(File(newPath))
                } catch (e: Exception) {
                    // ignore
                }

            }

        }
    }

    fun notEmpty(text: CharSequence?): Boolean {
        return !isEmpty(text)
    }

    /**
     * Only null or zero length counts as empty. A string of spaces does not.
     */
    fun isEmpty(text: CharSequence?): Boolean {
        return if (text == null) {
            true
        } else text.length == 0
    }


    /**
     * 取得文件大小
     */
    fun getCurrentFileSize(file: File): String {
        // An existing empty file also reports "not found", because any size <= 0 does.
        try {
            var size: Long = 0
            size = getFileSize(file)
            return if (size <= 0) {
                "文件找不到"
            } else FormetFileSize(size)
        } catch (e: Exception) {
            e.printStackTrace()
            return "获取文件异常"
        }

    }


    @Throws(Exception::class)
    fun getFileSize(file: File): Long {
        var size: Long = 0
        if (file.exists()) {
            // The size is the value available() reports on a freshly opened stream. use closes the
            // stream afterwards.
            size = FileInputStream(file).use { it.available().toLong() }
        } else {
            // A missing file is created empty here and logged, so the caller gets 0 and the file
            // exists afterwards.
            file.createNewFile()
            Log.e("获取文件大小", "文件不存在!")

        }

        return size
    }

    /**
     * 取得文件夹大小
     */
    @Throws(Exception::class)
    fun getFileSizes(f: File): Long {
        // Recurses into subfolders. Missing entries are created by getFileSize.
        var size: Long = 0
        // listFiles returns direct children only. Recursion covers the subfolders, and each file
        // is measured by getFileSize. Example: a folder holding a 10-byte file and a subfolder
        // with a 5-byte file gives 15.
        val flist = f.listFiles()
        for (i in flist.indices) {
            if (flist[i].isDirectory) {
                size = size + getFileSizes(flist[i])
            } else {
                size = size + getFileSize(flist[i])
            }
        }
        return size
    }

    /**
     * 转换文件大小
     */
    fun FormetFileSize(fileS: Long): String {
        // "#.00" always gives two decimals. Examples: 512 -> "512.00B", 1536 -> "1.50KB",
        // 1073741824 -> "1.00GB", 0 -> "0B".
        val df = DecimalFormat("#.00")
        val fileSizeString: String

        // A negative size is not 0 and is under 1024, so it takes the bytes branch.
        if (fileS != 0L) {
            if (fileS < 1024) {
                fileSizeString = df.format(fileS.toDouble()) + "B"
            } else if (fileS < 1048576) {
                // Each branch divides by the power of 1024 named by its unit. Example: 1048575 is
                // still under 1048576, and 1048575 / 1024 = 1023.999… is rounded by "#.00" to
                // "1024.00KB".
                fileSizeString = df.format(fileS.toDouble() / 1024) + "KB"
            } else if (fileS < 1073741824) {
                fileSizeString = df.format(fileS.toDouble() / 1048576) + "MB"
            } else {
                fileSizeString = df.format(fileS.toDouble() / 1073741824) + "GB"
            }
        } else {
            fileSizeString = "0B"
        }
        return fileSizeString
    }


    @Throws(Exception::class)
    fun createFileByPath(filePath: String?, byteArrayOutputStream: ByteArrayOutputStream?): String? {
        // A null or empty path, or a null stream, returns filePath unchanged and writes nothing.
        if (isEmpty(filePath) || byteArrayOutputStream == null) {
            return filePath
        }

        val file = File(filePath)
        if (!file.exists()) {
            file.createNewFile()
        }

        // FileOutputStream without append truncates, so an existing file ends up holding exactly
        // the buffered bytes.
        val fos = FileOutputStream(file)
        fos.write(byteArrayOutputStream.toByteArray())
        fos.close()

        return filePath
    }
}

/*
 * Maps URLs to cache files and directories. It prefers external storage when that storage is
 * mounted and has room, and otherwise uses the app's internal storage. It also measures, trims and
 * clears those caches. The companion helpers do the storage checks and throw
 * SpaceNotEnoughException or FileNotFoundException. The instance methods wrap the application
 * context, call those helpers and turn failures into null, false or a size sentinel. File names
 * are the md5 of the URL, plus tempSuffix for temporary files, so the same URL always maps to the
 * same name within a given storage location.
 */
package com.minobex.readingjourney.download

import android.content.Context
import android.os.Environment
import android.os.StatFs
import com.android.readingjourney.App
import com.minobex.readingjourney.util.DensityUtils
import com.minobex.readingjourney.util.CacheFileUtils
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.util.Arrays
import java.util.Comparator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The constructor is private, so callers get the single instance through getInstance().
 */
class CacheManager private constructor(private val appContext: Context) {
    /**
     * Asks for a directory with a needed size of 0, so any free space on external storage is
     * enough to pick it. Exceptions from the helper are printed and turned into null.
     */
    val cacheDirectory: File?
        get() {
            try {
                return getCacheDirectory(appContext, 0)
            } catch (e: SpaceNotEnoughException) {
                e.printStackTrace()
            } catch (e: StorageUnavailableException) {
                e.printStackTrace()
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }
            return null
        }

    /**
     * Same as the two-argument form with isTemp false. It returns null when the companion helper
     * reports a space or file error.
     */
    fun getCacheFile(url: String): File? {
        return getCacheFile(appContext, url, false)
    }

    fun getCacheFile(url: String, isTemp: Boolean): File? {
        return getCacheFile(appContext, url, isTemp)
    }

    /**
     * Resolves the file the same way a read would, so it may clean either the external or the
     * internal copy, depending on storage state at call time. It returns true when no file
     * resolves and false only when the delete throws IOException.
     */
    fun cleanCacheFile(url: String): Boolean {
        val file = getCacheFile(appContext, url, false)
        if (file != null) {
            try {
                CacheFileUtils.deleteFile(file)
            } catch (e: IOException) {
                return false
            }
        }
        return true
    }

    // Deletes temp files first, then the oldest files until the cache fits the size limit.
    suspend fun cleanExternalCache() = withContext(Dispatchers.IO) {
        try {
            // A null external directory makes this throw a NullPointerException, which the outer
            // catch prints, so the method ends without deleting anything.
            val file: File = CacheFileUtils.getExternalDir(appContext)!!
            var fileSize: Long = CacheFileUtils.getSize(file)
            // Nothing is removed while the directory is within the 300 MiB limit.
            if (fileSize <= maxCacheSize) return@withContext
            var deleteFiles: Array<out File>? = file.listFiles()
            if (deleteFiles != null) {
                for (child in deleteFiles) {
                    // Temporary entries are recognised only by the suffix that getCacheFile
                    // appends when isTemp is true.
                    if (child.getAbsolutePath().endsWith(tempSuffix)) {
                        try {
                            CacheFileUtils.deleteFile(child)
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            // The directory is listed again because the temp deletions above changed its contents.
            deleteFiles = file.listFiles()
            if (deleteFiles != null) {
                // Sorts oldest first. getCacheFile and getCacheDirectory refresh lastModified when
                // they return existing entries, so recently used entries sort last and are deleted
                // last.
                Arrays.sort(deleteFiles, object : Comparator<File> {
                    override fun compare(lhs: File, rhs: File): Int {
                        return lhs.lastModified().compareTo(rhs.lastModified())
                    }
                })
                var i = 0
                // Overshoot to free once the temp files are gone, e.g. 350 MiB cached against a
                // 300 MiB limit leaves 50 MiB to delete.
                var deleteSize = CacheFileUtils.getSize(file) - maxCacheSize
                while ((i < deleteFiles.size) && (deleteSize > 0)) {
                    try {
                        // The length is read before deleting. If a delete throws, deleteSize is
                        // not reduced and the loop moves on. For example, with 50 MiB to free and
                        // files of 20 and 40 MiB, deleteSize goes to 30 MiB, then to -10 MiB, and
                        // the loop stops.
                        fileSize = deleteFiles.get(i).length()
                        CacheFileUtils.deleteFile(deleteFiles.get(i))
                        deleteSize -= fileSize
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    i++
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns 0 when there is no internal directory and -1 when measuring throws.
     */
    val internalCacheSize: Long
        get() {
            val file = CacheFileUtils.getInternalDir(
                appContext
            )
            var size: Long = 0
            if (file != null) try {
                size = CacheFileUtils.getSize(file)
            } catch (e: Exception) {
                e.printStackTrace()
                size = -1
            }
            return size
        }
    /**
     * Same sentinels as internalCacheSize: 0 for no directory and -1 for an exception. Here the
     * directory lookup is inside the try as well.
     */
    val externalCacheSize: Long
        get() {
            var size: Long = 0
            try {
                val file = CacheFileUtils.getExternalDir(appContext)
                if (file != null) size = CacheFileUtils.getSize(file)
            } catch (e: Exception) {
                e.printStackTrace()
                size = -1
            }
            return size
        }



    /**
     * Deletes the whole internal cache directory. It returns false only on IOException and true
     * when the directory is null.
     */
    fun doClearInternalCache(): Boolean? {
        var isSuccess = true
        val file: File? = CacheFileUtils.getInternalDir(appContext)
        if (file != null) {
            try {
                CacheFileUtils.deleteFile(file)
            } catch (e: IOException) {
                e.printStackTrace()
                isSuccess = false
            }
        }
        return isSuccess
    }

    /**
     * Deletes the whole external cache directory. Any of the three caught exceptions gives false.
     */
    fun doClearExternalCache(): Boolean? {
        var isSuccess = true
        try {
            val file: File? = CacheFileUtils.getExternalDir(appContext)
            if (file != null) CacheFileUtils.deleteFile(file)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            isSuccess = false
        } catch (e: IOException) {
            e.printStackTrace()
            isSuccess = false
        } catch (e: StorageUnavailableException) {
            e.printStackTrace()
            isSuccess = false
        }
        return isSuccess
    }

    /**
     * Uses internal storage only, with no space requirement. It returns null when
     * SpaceNotEnoughException is thrown.
     */
    fun getPhoneCacheFile(url: String): File? {
        try {
            return getPhoneCacheFile(appContext, url, 0, false)
        } catch (e: SpaceNotEnoughException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Uses App.getAppContext() rather than appContext. Any exception gives 0, unlike the
     * externalCacheSize property, which gives -1.
     */
    fun getExternalCacheSize(): Long? {
        try {
            val file: File? = CacheFileUtils.getExternalDir(
                App.getAppContext()
            )
            return if (file != null) CacheFileUtils.getSize(file) else 0
        } catch (e: Exception) {
            return 0
        }
    }

    /**
     * Internal counterpart of getExternalCacheSize: 0 for no directory and 0 for any exception.
     */
    fun getInternalCacheSize(): Long? {
        try {
            val file: File? = CacheFileUtils.getInternalDir(
                App.getAppContext()
            )
            return if (file != null) CacheFileUtils.getSize(file) else 0
        } catch (e: Exception) {
            return 0
        }
    }

    companion object {
        private var instance: CacheManager? = null
        /**
         * The null check and the creation both happen inside the lock, so concurrent first calls
         * build only one instance.
         */
        fun getInstance(): CacheManager? {
            synchronized(tempSuffix) {
                if (instance == null) instance =
                    CacheManager(App.getAppContext())
            }
            return instance
        }

        /**
         * Passes a needed size of 0 and converts both checked exceptions into null.
         */
        fun getCacheFile(context: Context, url: String, isTemp: Boolean): File? {
            try {
                return getCacheFile(
                    context,
                    url,
                    0,
                    isTemp
                )
            } catch (e: SpaceNotEnoughException) {
                e.printStackTrace()
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }
            return null
        }

        @Throws(
            SpaceNotEnoughException::class,
            FileNotFoundException::class
        )
        /**
         * Returns null for a null URL. It tries external storage first, and any exception there
         * falls through to internal storage. On internal storage, too little free space throws
         * SpaceNotEnoughException, and an IllegalArgumentException, such as one from StatFs, is
         * rethrown as FileNotFoundException.
         */
        fun getCacheFile(
            context: Context,
            url: String?,
            needSize: Long,
            isTemp: Boolean
        ): File? {
            var file: File? = null
            if (url != null) {
                var cacheKey: String = DensityUtils.md5(url)
                cacheKey += if (isTemp) tempSuffix else ""
                try {
                    if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                        val sdCardPath: File = Environment.getExternalStorageDirectory()
                        if (sdCardPath.getPath() != null) {
                            val fs: StatFs = StatFs(sdCardPath.getPath())
                            // Free bytes are available blocks times block size, for example 1000
                            // blocks of 4096 bytes gives 4,096,000. External storage needs
                            // strictly more than needSize; the internal check below accepts
                            // equality.
                            if (needSize < fs.getAvailableBlocks() * fs.blockSize.toLong()) {
                                file = CacheFileUtils.getExternalFile(context, cacheKey)
                                // Touching an existing file marks it as recently used for the
                                // oldest-first trimming in cleanExternalCache.
                                if (file != null && file.exists()) {
                                    file.setLastModified(
                                        System.currentTimeMillis()
                                    )
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (file == null) {
                    try {
                        val internalPath: File = Environment.getDataDirectory()
                        if (internalPath.getPath() != null) {
                            val fs: StatFs = StatFs(internalPath.getPath())
                            if (needSize > fs.getAvailableBlocks() * fs.blockSize.toLong()) {
                                throw SpaceNotEnoughException()
                            }
                            file = CacheFileUtils.getInternalFile(context, cacheKey)
                        }
                    } catch (e1: IllegalArgumentException) {
                        throw FileNotFoundException(e1.toString())
                    } catch (e1: Exception) {
                        // Rethrown so that the general catch does not swallow the space error
                        // meant for callers.
                        if (e1 is SpaceNotEnoughException) throw e1
                        e1.printStackTrace()
                    }
                }
            }
            return file
        }

        @Throws(
            SpaceNotEnoughException::class,
            FileNotFoundException::class,
            StorageUnavailableException::class
        )
        /**
         * Directory-level version of getCacheFile. It uses the same external-first choice and
         * refreshes lastModified on an existing external directory.
         */
        fun getCacheDirectory(
            context: Context, neededSize: Long
        ): File? {
            var file: File? = null
            try {
                if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                    // 默认在sdcard 创建目录
                    val sdCardPath: File = Environment.getExternalStorageDirectory()
                    val stat: StatFs = StatFs(sdCardPath.getPath())
                    val availableBlocks: Long = stat.getAvailableBlocks().toLong()
                    // 如果sdcard有剩余空间就缓存到sdcard否则缓存到内部空间
                    if (neededSize < availableBlocks * stat.blockSize) {
                        file = CacheFileUtils.getExternalDir(context)
                        if (file != null && file.exists()) {
                            file.setLastModified(
                                System.currentTimeMillis()
                            )
                        }
                    }
                }
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Internal storage is tried only when the external branch produced no directory,
            // whether because of space, mount state or an exception.
            if (file == null) {
                try {
                    val internalPath: File = Environment.getDataDirectory()
                    val stat: StatFs = StatFs(internalPath.getPath())
                    if (neededSize > stat.getAvailableBlocks() * stat.blockSize.toLong()) {
                        throw SpaceNotEnoughException()
                    }
                    file = CacheFileUtils.getInternalDir(context)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return file
        }

        @Throws(
            SpaceNotEnoughException::class,
            StorageUnavailableException::class,
            FileNotFoundException::class
        )
        /**
         * The interim directory is a sibling of the cache directory. For example, /a/cache gives
         * /a/cache/../interim/, which resolves to /a/interim. A null cache directory makes the !!
         * throw.
         */
        fun getTmpCacheDirectory(context: Context): File {
            val cacheDirectory: File? = getCacheDirectory(context, 0)
            val fileDirectoryName: String = cacheDirectory!!.getAbsolutePath() + "/../interim/"
            val file: File = File(fileDirectoryName)
            // Succeeds when the directory already exists or mkdirs creates it; otherwise the call
            // fails with FileNotFoundException.
            if (!file.exists() && !file.mkdirs()) {
                throw FileNotFoundException("file create fail")
            }
            return file
        }

        /**
         * Runs on a new thread and returns at once, without signalling completion. Because
         * getTmpCacheDirectory creates the directory if it is missing, it is created before it is
         * deleted.
         */
        fun delTmpCacheDirectory(context: Context) {
            Thread(Runnable {
                try {
                    var file: File = getTmpCacheDirectory(context)
                    CacheFileUtils.deleteDirectory(file)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }).start()
        }

        /**
         * Internal-only variant of getCacheFile. It does not check external storage, does not
         * convert exceptions, and does not refresh lastModified.
         */
        @Throws(SpaceNotEnoughException::class)
        fun getPhoneCacheFile(
            context: Context, url: String?, needSize: Long, isTemp: Boolean
        ): File? {
            var file: File? = null
            if (url != null) {
                var cacheKey: String = DensityUtils.md5(url)
                cacheKey += if (isTemp) tempSuffix else ""
                val internalPath: File = Environment.getDataDirectory()
                val fs = StatFs(internalPath.getPath())
                if (needSize > fs.getAvailableBlocks() * fs.blockSize.toLong()) {
                    throw SpaceNotEnoughException()
                }
                file = CacheFileUtils.getInternalFile(context, cacheKey)
            }
            return file
        }

        /**
         * Marks temporary cache entries, and the companion also uses it as the lock in
         * getInstance.
         */
        private var tempSuffix = ".readingJourney"
        /**
         * 300 × 1024 × 1024 = 314,572,800 bytes, the size limit that cleanExternalCache trims the
         * external cache down to.
         */
        private val maxCacheSize = (1024 * 1024 * 300).toLong()
    }
}

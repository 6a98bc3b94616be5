package com.minobex.readingjourney.util

import java.io.File

/**
 * @desc  配音功能相关 音频管理文件工具类
 */
object DubbingAudioManager {
    //当前视频文件存放路径  不可修改
    private const val currentAudioAssignPathNAme = "current_audio_mp3.mp3"
    /**
     * Fixed file names mean each new copy replaces the previous one, so only one current video and
     * one current audio exist at a time.
     */
    private const val currentVideoAssignPathName = "current_video_mp4.mp4"

    //合并的时候 缓存路径
    private const val currentMergerCompleteNamePcm = "current_merge_bg_pcm.pcm"
    private const val currentOriginAudioPathNamePcm = "current_origin_bg_pcm.pcm"

    private const val audioMergePath = "dubing/mergeAudio"

    /*------------------  合并AAC SP缓存  ---------------------*/
    private val mergePathPreference = SPDelegate("dub_aac_merge_path", "")
    /**
     * Stored through mergePathPreference under the key dub_aac_merge_path, so the value outlives
     * this object.
     */
    private var accMergePatn: String by mergePathPreference

    enum class DubbingType {
        DUBBING_TYPE_VIDEO,
        DUBBING_TYPE_AUDIO,
    }

    /**
     * 获取视频地址路径
     */
    fun getCurrentVideoAssignPath(): String? {
        return getCurrentAssignDir() + File.separator + currentVideoAssignPathName
    }

    /**
     * 获取原音频pcm缓存文件路径
     */
    fun getOriginAssignPcmPath(dubbingId: String?): String? {
        // The folder path is built from audioMergePath plus dubbingId, so each dubbingId gets its
        // own pcm cache folder.
        return FileUtils.getSubFolderPath(audioMergePath, dubbingId) + File.separator + currentOriginAudioPathNamePcm
    }

    /**
     * 获取合并完成后的pcm缓存文件路径
     */
    fun getMergeCompletePcmPath(dubbingId: String?): String? {
        return FileUtils.getSubFolderPath(audioMergePath, dubbingId) + File.separator + currentMergerCompleteNamePcm
    }

    /**
     * 获取合并完成后的视频文件路径
     */
    fun getMergeCompleteVideoPath(dubbingId: String?): String? {
        // The output is named dubbingId.mp4, so merging the same dubbingId again targets the same
        // file.
        return FileUtils.getFolderPath("dubing/completeAudio") + File.separator + dubbingId + ".mp4"
    }

    /**
     * 判断当前dubing 文件下 保存的视频文件
     */
    fun isCurrentLocalOriginVideoExit(): Boolean {
        val filePath: String? = getCurrentVideoAssignPath()
        return FileUtils.isFileExists(filePath)
    }

    /**
     * 获取音频地址路径
     */
    fun getCurrentAudioAssignPath(): String? {
        return getCurrentAssignDir() + File.separator + currentAudioAssignPathNAme
    }

    fun getCurrentAssignDir(): String {
        return FileUtils.getFolderPath("dubing/currentVideo").toString()
    }

    /**
     * Returns "" and copies nothing when localPath is null or blank; otherwise returns the fixed
     * target path.
     */
    fun copyOriginFileToAssignPath(localPath: String?, dubbingType: DubbingType): String? {
        var assignPath: String? = ""
        if (!localPath.isNullOrBlank()) {
            assignPath = if (dubbingType == DubbingType.DUBBING_TYPE_AUDIO) {
                //音频文件存储路径
                getCurrentAudioAssignPath()
            } else if (dubbingType == DubbingType.DUBBING_TYPE_VIDEO) {
                //视频
                getCurrentVideoAssignPath()
            } else {
                ""
            }

            // The target path is shared by every source, so any earlier file there is removed
            // before the new copy.
            FileUtils.deleteFile(assignPath)
            FileUtils.copyFile(localPath, assignPath)
        }
        return assignPath
    }

    fun setMergeAAcPath(currentMergeAAcPath: String) {
        accMergePatn = currentMergeAAcPath
    }

    fun getMergeAAcPath(): String? {
        return accMergePatn
    }

}

package com.player.mix.library.util

/**
 * Where to upload a file (from /config/oss.do): PUT the bytes to uploadUrl + name; the stored file
 * is then served at fileUrlPrefix + name.
 */
data class DubALiUploadInfo(
    val uploadUrl: String,
    val fileUrlPrefix: String
)

package com.minobex.readingjourney.model.bean

/**
 * The user's activation records.
 */
data class RecordData(val records: List<RecordListBean>)

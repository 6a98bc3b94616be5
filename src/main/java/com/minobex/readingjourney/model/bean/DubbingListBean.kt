/*
 * Serializable wrapper that carries one DubbingListItemBean under the dubbingList field.
 */
package com.minobex.readingjourney.model.bean

import java.io.Serializable

data class DubbingListBean(
    val dubbingList: DubbingListItemBean
): Serializable

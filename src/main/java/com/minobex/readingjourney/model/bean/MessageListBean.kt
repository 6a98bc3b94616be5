/*
 * messages may be null, which is distinct from an empty page. haveRead is the only mutable field,
 * so a screen can mark a row as read in place.
 */
package com.minobex.readingjourney.model.bean

/**
 * One page of the user's messages.
 */
data class MessageListBean(val messages: MessagesBean?) {
    data class MessagesBean(
        val content: List<MessageContentBean>,
        val first: Boolean,
        val last: Boolean
    ) {
        data class MessageContentBean(
            val id: Int,
            val name: String,
            val content: String,
            val time: Long,
            var haveRead: Boolean
        )
    }
}

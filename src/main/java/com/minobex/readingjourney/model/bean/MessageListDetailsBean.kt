/*
 * Reply and feedback have the same shape but are separate types. Either one may be null, as may
 * its content, while imgUrls is declared non-nullable.
 */
package com.minobex.readingjourney.model.bean

/**
 * A message: the user's feedback and the reply to it.
 */
data class MessageListDetailsBean(
    val reply: MessageListDetailsReply?,
    val feedback: MessageListDetailsFeedback?
) {
    data class MessageListDetailsReply(
        val time: Long,
        val content: String?,
        val imgUrls: List<String>
    )

    data class MessageListDetailsFeedback(
        val time: Long,
        val content: String?,
        val imgUrls: List<String>
    )
}

/*
 * Wraps the user's profile and activity counters under a single userProfile key.
 */
package com.minobex.readingjourney.model.bean

/**
 * The logged-in user. MainViemModel stores userProfile as JSON; the account screens read mobile
 * from it.
 */
data class UserProfileBean(val userProfile: UserProfile) {
    /**
     * avatarUrl is the only nullable field; every counter is a plain Int.
     */
    data class UserProfile(
        val id: String,
        val mobile: String,
        val nickname: String,
        val avatarUrl: String?,
        val countLearnedDay: Int,
        val countDubbing: Int,
        val countRead: Int,
        val countWord: Int,
        val star: Int,
        val hasUnread: Boolean
    )
}

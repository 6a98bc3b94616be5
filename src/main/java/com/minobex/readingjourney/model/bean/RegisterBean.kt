/*
 * Registration answer that holds only the access token.
 */
package com.minobex.readingjourney.model.bean

data class RegisterBean(val accessToken: String)

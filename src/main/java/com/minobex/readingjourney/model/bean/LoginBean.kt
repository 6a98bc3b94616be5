/*
 * Carries just the access token, which is declared as non-nullable.
 */
package com.minobex.readingjourney.model.bean

data class LoginBean(val accessToken: String)

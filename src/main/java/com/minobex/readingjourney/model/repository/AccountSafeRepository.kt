package com.minobex.readingjourney.model.repository

import com.minobex.readingjourney.model.api.BaseRepository

/**
 * The account safety page's repository; the page reads the saved phone and makes no request.
 */
class AccountSafeRepository : BaseRepository()

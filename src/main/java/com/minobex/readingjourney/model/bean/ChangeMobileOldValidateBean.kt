package com.minobex.readingjourney.model.bean

/**
 * Token proving the old phone was verified; sent along when asking a code for the new phone.
 */
data class ChangeMobileOldValidateBean(val token: String?)

/*
 * A view model that takes an AccountSafeRepository but adds no state or behaviour to
 * BaseViewModel.
 */
package com.minobex.readingjourney.ui.mine.viewmodel

import com.minobex.readingjourney.base.BaseViewModel
import com.minobex.readingjourney.model.repository.AccountSafeRepository

class AccountSafeModel(repository : AccountSafeRepository) : BaseViewModel() {

}

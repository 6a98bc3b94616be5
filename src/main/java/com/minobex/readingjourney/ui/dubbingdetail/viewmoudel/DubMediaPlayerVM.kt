package com.minobex.readingjourney.ui.dubbingdetail.viewmoudel

import com.minobex.readingjourney.base.BaseViewModel
import com.minobex.readingjourney.model.repository.DubMediaRepository

/**
 * The brief video player's view model, built by DubMediaPlayerVMDefinition with the repository
 * that submits the watched module.
 */
class DubMediaPlayerVM(private val repository: DubMediaRepository) : BaseViewModel()

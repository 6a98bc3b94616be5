package com.minobex.readingjourney.ui.journeyresult

import com.minobex.readingjourney.base.BaseViewModel

/**
 * The module result page loads nothing; its view model only serves the base page states.
 */
class JourneyResultViewModel : BaseViewModel()

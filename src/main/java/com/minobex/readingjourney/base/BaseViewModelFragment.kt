/*
 * A subclass that overrides startObserver again must still call super, or observeViewModel never
 * runs.
 */
package com.minobex.readingjourney.base

/**
 * A BaseVMFragment whose subclass observes its view model in observeViewModel, after the base
 * observers are set.
 */
abstract class BaseViewModelFragment<VM : BaseViewModel> : BaseVMFragment<VM>() {

    abstract fun observeViewModel()

    override fun startObserver() {
        super.startObserver()
        observeViewModel()
    }
}

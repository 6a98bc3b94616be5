/*
 * Base fragment that builds its view model lazily through a subclass hook and, once the view
 * exists, observes two of its state streams. One stream shows or dismisses a loading dialog and
 * toasts text messages. The other switches the holder between loading, empty, error, no-network
 * and failed views.
 */
package com.minobex.readingjourney.base

import android.os.Bundle
import android.view.View
import androidx.databinding.ViewDataBinding
import com.minobex.readingjourney.util.toast
import com.minobex.readingjourney.view.dialog.DialogUtils

abstract class BaseVMFragment<VM : BaseViewModel>(
    useBinding : Boolean = false
) : BaseTitleBarFragment() {
    private val _useBinding = useBinding
    protected lateinit var mBinding: ViewDataBinding
    private lateinit var loadingDialog: DialogUtils
    /**
     * Created on first access by calling initViewModel.
     */
    protected val mViewModel by lazy { initViewModel() }
    protected val viewModel get() = mViewModel

    abstract fun initViewModel(): VM

    override fun onViewCreated(view : View, savedInstanceState : Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        startObserver()
        // Fixed 200 by 180 dialog, built after the observers register.
        loadingDialog = DialogUtils.Builder(context!!).setWidth(200).setHeight(180).build()
    }

    protected open fun startObserver() {
        mViewModel.apply {
            initLoadingStatusViewIfNeed()
            // Drives the loading dialog and shows text messages as toasts
            dialogState.observe(viewLifecycleOwner) {
                // Each non-null field is handled separately, so one state carrying both loading
                // and text shows the dialog and then dismisses it.
                it.loading?.let {
                    loadingDialog.show()
                }
                it.empty?.let {
                    loadingDialog.dismiss()
                }
                it.text?.let {
                    loadingDialog.dismiss()
                    toast(context!!, it)
                }
            }
            // Drives the page status view (loading, empty, error, no network, failed)
            statusState.observe(viewLifecycleOwner) { state ->
                state.loading?.let {
                    // When mHolder is null, status updates are skipped.
                    mHolder?.showLoading()
                }
                state.empty?.let {
                    mHolder?.showEmpty()
                }
                // The message is the retry text for the error, no-network and failed views alike.
                val retryText = state.message
                // The action fills two roles: it triggers the no-network view and supplies the
                // failed view's title.
                val failedTitle = state.action
                state.text?.let {
                    mHolder?.showError(it, retryText)
                }
                state.action?.let {
                    mHolder?.showNoNetwork(it, retryText)
                }
                state.extra?.let {
                    mHolder?.showFailed(failedTitle, it, retryText)
                }

            }
        }


    }
}

/*
 * Adds a view model to the title-bar activity and observes two LiveData streams from it:
 * loadingDialogState drives a modal loading dialog, and loadingViewState drives the Gloading
 * holder around the content view. onCreate runs super, then the immersion bar setup, then
 * startObserver. startObserver creates the holder from the lateinit mViewGroup, so setContentView
 * must have been called by the end of super.onCreate or that read throws.
 */
package com.minobex.readingjourney.base

import android.os.Bundle
import androidx.lifecycle.Observer
import com.gyf.immersionbar.ImmersionBar
import com.minobex.readingjourney.R
import com.minobex.readingjourney.util.toast
import com.minobex.readingjourney.view.dialog.DialogUtils

abstract class BaseVMActivity<VM : BaseViewModel> : BaseTitleBarActivity() {

    private var loadingDialog: DialogUtils? = null

    /**
     * initViewModel runs once, on first access, which is normally inside startObserver.
     */
    protected val mViewModel by lazy { initViewModel() }
    protected val viewModel get() = mViewModel

    abstract fun initViewModel(): VM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isImmersionBarEnabled()) {
            initImmersionBar()
        }
        startObserver()
    }

    private fun showLoadingDialog(text: String?) {
        // The dialog is built on first use and reused after that.
        if (loadingDialog == null) loadingDialog = DialogUtils.Builder(this).build()

    }

    /**
     * 是否可以沉浸状态栏
     */
    open protected fun isImmersionBarEnabled(): Boolean {
        return true
    }

    /**
     * 初始化沉浸状态栏
     */
    open protected fun initImmersionBar() {
        // apply sets up the builder, and init then applies it to this activity.
        ImmersionBar.with(this).apply {
            this.fitsSystemWindows(true)
            this.statusBarColor(R.color.colorFFFFFF)
            this.statusBarDarkFont(true)
        }.init()
    }

    protected open fun startObserver() {
        initLoadingStatusViewIfNeed()
        mViewModel.let {
            it.loadingDialogState.observe(this, Observer { uiState ->
                uiState.isLoading?.run {
                    showLoadingDialog(uiState.message)
                    loadingDialog?.setText(R.id.tv_loading_dialog_text, uiState.message.toString())
                    loadingDialog?.setVisible(R.id.tv_loading_dialog_text, true)
                    loadingDialog?.show()
                }
                uiState.isSuccess?.run {
                    loadingDialog?.dismiss()
                }
                uiState.exceptionCode?.run {
                    loadingDialog?.dismiss()
                }
                uiState.errorMsg?.run {
                    loadingDialog?.dismiss()
                    // The error text is shown as a toast after the dialog closes.
                    toast(this@BaseVMActivity, this)
                }
            })
            // Branches run in order, so the last one that matches sets the holder's state; for
            // example, a state with both errorMsg and message ends on the no-network view.
            it.loadingViewState.observe(this, Observer { uiState ->
                uiState.isLoading?.run {
                    mHolder?.showLoading()

                }
                uiState.isSuccess?.run {
                    // Success shows the holder's empty state.
                    mHolder?.showEmpty()

                }
                // Read once so the errorMsg and message branches pass the same retry text.
                val retryText = uiState.retryText
                uiState.errorMsg?.run {
                    mHolder?.showError(this, retryText)
                }
                uiState.exceptionCode?.run {
                    // The exception code is appended to a fixed label, and no retry text is given.
                    mHolder?.showError("网络异常$this", "")

                }
                uiState.message?.run {
                    mHolder?.showNoNetwork(this, retryText)

                }

            })

        }

    }


}

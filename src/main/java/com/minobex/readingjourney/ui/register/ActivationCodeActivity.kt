/*
 * Lets the user enter and verify an activation code. Typing and button taps go to the view model,
 * and the activity renders the `uiState` it publishes: it enables the button, shows or hides the
 * clear icon, and shows toasts. It also logs analytics and navigates on success. `initView` wires
 * the listeners and `startObserver` subscribes to the state. The `isShowRecord` intent flag turns
 * the skip button into a link to the record screen and shows a back arrow.
 */
package com.minobex.readingjourney.ui.register

import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Route
import com.minobex.readingjourney.R
import com.minobex.readingjourney.analytics.AnalyticsEvents
import com.minobex.readingjourney.base.BaseVMActivity
import com.minobex.readingjourney.router.ARouterManager
import com.minobex.readingjourney.util.BusHelper
import com.minobex.readingjourney.util.ToastUtils
import com.minobex.readingjourney.view.ToolBar
import com.minobex.readingjourney.view.dialog.ConfirmDialog
import com.minobex.readingjourney.view.dialog.DialogClickListener
import org.koin.androidx.viewmodel.ext.android.getViewModel

@Route(path = "/minobex/actcode", extras = 1)
class ActivationCodeActivity: BaseVMActivity<ActivationCodeViewModel>() {

    // 使用委托属性获取Intent参数
    private val isShowRecord by lazy { intent.getBooleanExtra("params", false) }
    /**
     * May be null, in which case the analytics maps carry a null value.
     */
    private val source by lazy { intent.getStringExtra("source") }

    override fun initViewModel(): ActivationCodeViewModel = getViewModel()

    override fun getLayoutResId(): Int = R.layout.activation_code_activity

    override fun initTitleBar(): ToolBar? = null

    override fun initView() {
        findViewById<TextView>(R.id.jumpOver).setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.verificationCodeBtn).setOnClickListener(onClickListener)
        findViewById<ImageView>(R.id.clearActivationCode).setOnClickListener(onClickListener)
        findViewById<EditText>(R.id.activationCodeInput).addTextChangedListener(textWatcher)

        if (isShowRecord) {
            findViewById<ImageView>(R.id.ivBack).apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    onBackPressed()
                }
            }
            findViewById<TextView>(R.id.jumpOver).text = getString(R.string.activition_recored)
        }

        // Logged every time the view is built, tagged with the launch source.
        AnalyticsEvents.onEvent(this, AnalyticsEvents.activationAppEvent, mapOf(AnalyticsEvents.sourceParam to source))
    }

    override fun startObserver() {
        super.startObserver()
        // Each branch below checks its own field, so a single state can trigger several of them,
        // such as a success toast and an error toast together.
        mViewModel.uiState.observe(this) { state ->
            // 更新UI组件状态
            findViewById<TextView>(R.id.verificationCodeBtn).isEnabled = state.isButtonEnabled
            findViewById<ImageView>(R.id.clearActivationCode).visibility =
                if (state.hasInput) View.VISIBLE else View.GONE

            // 处理提示
            if (state.isVerified) {
                ToastUtils.showToast("验证成功，请在“首页”查看已解锁教材",
                    Toast.LENGTH_SHORT, R.drawable.clean_cache_success, Gravity.CENTER
                )

                AnalyticsEvents.onEvent(this, AnalyticsEvents.activationButtonEvent, mapOf(AnalyticsEvents.checkResultParam to AnalyticsEvents.successLabel))

                // Only callers whose source differs from `mineLabel` are sent to the main screen
                // and this activity is closed. A null source also differs, so it navigates; the
                // mine entry stays on this screen.
                if (AnalyticsEvents.mineLabel != source) {
                    ARouterManager.goMainActivity(this)
                    finish()
                }

                // Posted even after `finish()`, so listeners can refresh about 500 ms after
                // success.
                BusHelper.postDelay(
                    "activationCodeSuccessRefresh",
                    BusHelper.BusMsg(10020, true),
                    500
                )
            }
            // Any non-null message counts as a failure for analytics, but a blank one shows no
            // toast.
            state.errorMessage?.let {
                if (it.isNotBlank()) ToastUtils.showToast(it, Toast.LENGTH_SHORT, R.drawable.clean_cache_failure, Gravity.CENTER)
                AnalyticsEvents.onEvent(this, AnalyticsEvents.activationButtonEvent, mapOf(AnalyticsEvents.checkResultParam to AnalyticsEvents.failedLabel))
            }
            // Code 309 gets a dialog in addition to any error toast above.
            if (state.errorCode == 309) {
                ConfirmDialog().show(
                    context = this@ActivationCodeActivity,
                    title = "",
                    content = getString(R.string.activition_verify_error),
                    isCancel = true,
                    confirmText = getString(R.string.i_know_btn_text),
                    leftListener = object : DialogClickListener{
                        override fun onDialogClick(view: View) = true
                    },
                    rightListener = object : DialogClickListener{
                        override fun onDialogClick(view: View) = true
                    }
                )
            }
        }
    }

    override fun initData() {
    }

    /**
     * One listener shared by all three clickable views, dispatched by view id.
     */
    private val onClickListener = View.OnClickListener {
        when (it.id) {
            R.id.clearActivationCode -> {
                // Clearing the text fires the text watcher, so the view model receives "" and
                // updates the button and clear icon.
                findViewById<EditText>(R.id.activationCodeInput).setText("")
            }
            R.id.verificationCodeBtn -> {
                // 从UI获取输入并交由ViewModel处理
                val inputText = findViewById<EditText>(R.id.activationCodeInput).text.toString()
                mViewModel.verifyCode(inputText)
            }
            // Navigates without finishing, so this screen stays on the back stack.
            R.id.jumpOver -> {
                if (isShowRecord) {
                    ARouterManager.goRecordActivity()
                } else {
                    ARouterManager.goMainActivity(this)
                }
            }
        }
    }

    // 监听输入变化并通知ViewModel
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        // Reads the field rather than `s`; both hold the same text. Every keystroke reaches the
        // view model.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // 每次文本变化都通知ViewModel，由它决定按钮状态
            val inputText = findViewById<EditText>(R.id.activationCodeInput).text.toString()
            mViewModel.onInputChanged(inputText)
        }
        override fun afterTextChanged(s: Editable?) {}
    }
}

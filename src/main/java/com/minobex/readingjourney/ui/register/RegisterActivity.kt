/*
 * Runs a phone-number registration screen. Every edit in the mobile, password or code field is
 * passed to the view model. The activity observes the register state and the code state it
 * publishes, and uses them to enable buttons, show toasts, log analytics and navigate. One click
 * listener handles all buttons by view id. A successful code request starts a 60-second countdown
 * on the get-code button and turns the button off; the countdown's finish turns it back on, and
 * onDestroy cancels the timer.
 */
package com.minobex.readingjourney.ui.register

import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.minobex.readingjourney.R
import com.minobex.readingjourney.analytics.AnalyticsEvents
import com.minobex.readingjourney.base.BaseVMActivity
import com.minobex.readingjourney.model.bean.ConfigApiBean
import com.minobex.readingjourney.router.ARouterManager
import com.minobex.readingjourney.util.BusHelper
import com.minobex.readingjourney.util.SpannableTextUtils
import com.minobex.readingjourney.util.toast
import com.minobex.readingjourney.view.dialog.ConfirmDialog
import com.minobex.readingjourney.view.dialog.DialogClickListener
import kotlinx.android.synthetic.main.register_activity.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

@Route(path = "/minobex/register")
class RegisterActivity : BaseVMActivity<RegisterViewModel>() {

    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        // Any change in any of the three fields sends all three current values, so the view model
        // always checks the whole form, not just the field that changed.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            viewModel.updateRegisterState(
                registerMobileInput.text.toString(),
                registerPwdInput.text.toString(),
                registerCodeInput.text.toString()
            )
        }

    }

    private val onClickListener = View.OnClickListener {
        when (it.id) {
            R.id.registerBtn -> {
                viewModel.register(
                    registerMobileInput.text.toString(),
                    registerPwdInput.text.toString(),
                    registerCodeInput.text.toString()
                )
            }
            R.id.registerGetCode -> {//获取验证码
                viewModel.requestCode(
                    registerMobileInput.text.toString()
                )
            }
            R.id.registerGoLogin -> {//go login
                ARouterManager.goLogin(this@RegisterActivity)
            }
            R.id.registerHiddenPwd -> {
                // The check compares against the shared singleton instance. Because initView
                // starts with the password method, the first tap reveals the text and the second
                // tap hides it again.
                if (registerPwdInput.transformationMethod == HideReturnsTransformationMethod.getInstance()) {
                    registerPwdInput.transformationMethod =
                        PasswordTransformationMethod.getInstance()
                    it.setBackgroundResource(R.drawable.icon_common_password_hidden)
                } else {
                    registerPwdInput.transformationMethod =
                        HideReturnsTransformationMethod.getInstance()
                    it.setBackgroundResource(R.drawable.icon_common_password_display)
                }
                // After the transformation swap, this places the cursor at the end of the text so
                // typing continues from there.
                registerPwdInput.setSelection(registerPwdInput.text.length)
            }
            R.id.registerClearMobile -> {
                // Clearing the field triggers textWatcher, so the view model re-checks the form
                // with an empty mobile value.
                registerMobileInput.setText("")
            }
        }
    }

    /**
     * The timer runs for 60000 ms and ticks every 1000 ms. onTick shows whole seconds left by
     * integer division, so 42800 ms displays as "42s".
     */
    private val countDownTimer = object : CountDownTimer(60000, 1000) {
        override fun onFinish() {
            registerGetCode.text = getString(R.string.get_code_again)
            // The code-state observer turned this button off when a code was sent; here it is
            // turned back on with a retry label.
            registerGetCode.isEnabled = true
        }

        override fun onTick(millisUntilFinished: Long) {
            registerGetCode.text = "${millisUntilFinished / 1000}s"
        }

    }

    override fun initViewModel(): RegisterViewModel {
        return getViewModel()
    }

    override fun getLayoutResId() = R.layout.register_activity

    override fun initView() {
        registerBtn.setOnClickListener(onClickListener)
        registerGoLogin.setOnClickListener(onClickListener)
        registerGetCode.setOnClickListener(onClickListener)
        registerHiddenPwd.setOnClickListener(onClickListener)
        registerClearMobile.setOnClickListener(onClickListener)
        registerMobileInput.addTextChangedListener(textWatcher)
        registerPwdInput.addTextChangedListener(textWatcher)
        registerCodeInput.addTextChangedListener(textWatcher)
        // The password starts masked, which sets the starting state for the reveal toggle.
        registerPwdInput.transformationMethod = PasswordTransformationMethod.getInstance()
        setServerText()

        // Logs the registration-screen event each time initView runs.
        AnalyticsEvents.onEvent(this, AnalyticsEvents.registerAppEvent, null)
    }

    override fun startObserver() {
        super.startObserver()
        viewModel.let { vm ->

            vm.registerState().observe(this, Observer { state ->

                /**
                 * 注册button点击
                 */
                registerBtn.isEnabled = state.isButtonEnabled

                if (state.isClearVisible) {
                    registerClearMobile.visibility = View.VISIBLE
                } else {
                    registerClearMobile.visibility = View.GONE
                }


                /**
                 * 注册状态监听
                 */
                if (state.isSuccess) {
                    toast(this, getString(R.string.register_success))
                    // Posts to the "loginLogout" bus channel before this screen navigates away and
                    // finishes.
                    BusHelper.post("loginLogout", BusHelper.BusMsg(10018, true))

                    AnalyticsEvents.onEvent(
                        this,
                        AnalyticsEvents.registerButtonEvent,
                        mapOf(
                            Pair(AnalyticsEvents.checkResultParam, AnalyticsEvents.successLabel)
                        )
                    )
                    ARouterManager.goActivationCodeActivity(this, false, AnalyticsEvents.loginPageLabel)
                    // Finishing after navigation removes the registration screen from the back
                    // stack.
                    finish()
                }

                // Any non-null message is logged as a failed registration, even a blank one. A
                // blank message only skips the toast.
                state.message?.let { message ->
                    if (message.isNotBlank()) {
                        toast(this, message)
                    }

                    AnalyticsEvents.onEvent(
                        this,
                        AnalyticsEvents.registerButtonEvent,
                        mapOf(
                            Pair(AnalyticsEvents.checkResultParam, AnalyticsEvents.failedLabel)
                        )
                    )
                }

            })
            vm.codeState().observe(this, Observer { state ->
                /**
                 * get验证码消息监听
                 */
                state.message?.let { message ->
                    toast(this, message)
                }

                // 303: the mobile number is already registered
                if (state.code == 303) {
                    // The dialog has an empty title. The first listener only returns true, while
                    // the second also finishes this activity.
                    ConfirmDialog().show(
                        this@RegisterActivity,
                        "", getString(R.string.has_register_dialog_content),
                        true,
                        getString(R.string.go_login),
                        object : DialogClickListener {
                            override fun onDialogClick(view: View): Boolean {
                                return true
                            }
                        },
                        object : DialogClickListener {
                            override fun onDialogClick(view: View): Boolean {
                                finish()
                                return true
                            }
                        })
                }


                /**
                 * disable get验证码按钮
                 */
                val isCodeSent = state.isCodeSent
                // The get-code button stays off while a sent code's countdown runs. A state where
                // no code was sent turns it back on.
                registerGetCode.isEnabled = !isCodeSent
                //发生焦点
                registerCodeInput.isFocusable = true
                registerCodeInput.isFocusableInTouchMode = true
                registerCodeInput.requestFocus()

                if (isCodeSent) {
                    // Cancelling before starting makes a repeat send restart the countdown from 60
                    // seconds instead of running two timers on the same button.
                    countDownTimer.cancel()
                    countDownTimer.start()
                    toast(this, "短信验证码已发送")
                }
            })
        }
    }

    override fun initData() {
    }

    private fun setServerText() {
        // The text is built with two anchor tags whose targets come from ConfigApiBean.INSTANCE.
        // The callback receives the URL of the tapped link and opens it in the web view screen.
        SpannableTextUtils.setClickUnderLineText(serviceAgreement,
            getString(R.string.register_service_agreement) +
                    "<a href=${ConfigApiBean.INSTANCE.customerProtocolUrl}>《用户服务协议》</a>及" +
                    "<a href=${ConfigApiBean.INSTANCE.privacyPolicyUrl}>《隐私保护政策》</a>",
            { url ->
                ARouterManager.goWebViewActivity(this@RegisterActivity, url)
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the timer stops later ticks or a finish from updating views of the destroyed
        // activity.
        countDownTimer.cancel()
    }
}

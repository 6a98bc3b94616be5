/*
 * Runs the password-reset screen: a phone field, a verification-code field and two new-password
 * fields feed a view model, which answers through two observed streams. Every keystroke in any of
 * the four fields sends all four current values to the view model, and the state it returns
 * enables the submit button and shows or hides the phone clear button. The code stream starts a
 * sixty-second countdown on the code button. A success in the state stream shows a dialog that can
 * close the screen, and analytics events record the outcome.
 */
package com.minobex.readingjourney.ui.findpwd

import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View

import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Route
import com.minobex.readingjourney.R
import com.minobex.readingjourney.analytics.AnalyticsEvents
import com.minobex.readingjourney.base.BaseVMActivity
import com.minobex.readingjourney.router.ARouterManager
import com.minobex.readingjourney.util.toast
import com.minobex.readingjourney.view.dialog.ConfirmDialog
import com.minobex.readingjourney.view.dialog.DialogClickListener

import kotlinx.android.synthetic.main.find_password_activity.*

import org.koin.androidx.viewmodel.ext.android.getViewModel

@Route(path = "/minobex/findpwd")
class FindPwdActivity : BaseVMActivity<FindPwdViewModel>() {
    override fun initViewModel(): FindPwdViewModel = getViewModel()
    override fun getLayoutResId(): Int = R.layout.find_password_activity

    /**
     * Shared by all four inputs, so the view model always receives a full snapshot of the form
     * rather than only the field that changed.
     */
    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            mViewModel.onInputChanged(
                    findPwdInputPhoto.text.toString(),
                    findPwdInputCode.text.toString(),
                    newPwdInput.text.toString(),
                    confirmNewPwdInput.text.toString()
            )
        }

    }
    /**
     * Registers the same watcher and click listener on every input and button, so every click is
     * routed through the id switch below.
     */
    override fun initView() {
        findPwdInputPhoto.addTextChangedListener(textWatcher)
        findPwdInputCode.addTextChangedListener(textWatcher)
        newPwdInput.addTextChangedListener(textWatcher)
        confirmNewPwdInput.addTextChangedListener(textWatcher)
        findPwdClearPhoto.setOnClickListener(onClickListener)
        findPwdCodeGet.setOnClickListener(onClickListener)
        findPwdNext.setOnClickListener(onClickListener)
        seeNewPassword.setOnClickListener(onClickListener)
        seeConfirmPassword.setOnClickListener(onClickListener)
        AnalyticsEvents.onEvent(this, AnalyticsEvents.alterAppEvent, null)
    }

    /**
     * Dispatches on view id; the two eye icons toggle plain-text display for their own password
     * field only.
     */
    private val onClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.findPwdClearPhoto -> findPwdInputPhoto.setText("")
                R.id.findPwdCodeGet -> {
                    mViewModel.sendCode(findPwdInputPhoto.text.toString())
                }
                R.id.findPwdNext -> {
                    resetPwd()
                }
                R.id.seeNewPassword -> {
                    // Only a field currently using the show-text method is switched back to
                    // masked; any other method, including the one it starts with, is switched to
                    // plain text.
                    if (newPwdInput.transformationMethod == HideReturnsTransformationMethod.getInstance()) {
                        newPwdInput.transformationMethod = PasswordTransformationMethod.getInstance()
                        v.setBackgroundResource(R.drawable.icon_common_password_hidden)
                    } else {
                        newPwdInput.transformationMethod = HideReturnsTransformationMethod.getInstance()
                        v.setBackgroundResource(R.drawable.icon_common_password_display)
                    }
                    // Puts the cursor back at the end of the text after the display method
                    // changes.
                    newPwdInput.setSelection(newPwdInput.text.length)
                }
                R.id.seeConfirmPassword -> {
                    if (confirmNewPwdInput.transformationMethod == HideReturnsTransformationMethod.getInstance()) {
                        confirmNewPwdInput.transformationMethod = PasswordTransformationMethod.getInstance()
                        v.setBackgroundResource(R.drawable.icon_common_password_hidden)
                    } else {
                        confirmNewPwdInput.transformationMethod = HideReturnsTransformationMethod.getInstance()
                        v.setBackgroundResource(R.drawable.icon_common_password_display)
                    }
                    confirmNewPwdInput.setSelection(confirmNewPwdInput.text.length)
                }
            }
        }
    }
    override fun initData() {
    }

    /**
     * The state stream drives the button states, the success dialog and the failure analytics. The
     * result stream drives send-code feedback and the unregistered-phone dialog.
     */
    override fun startObserver() {
        mViewModel.mViewState.observe(this, Observer {
            findPwdNext.isEnabled = it.nextEnabled
            if (it.clearVisible) {
                findPwdClearPhoto.visibility = View.VISIBLE
            } else {
                findPwdClearPhoto.visibility = View.GONE
            }
            // Of the two dialog listeners, only the second does anything besides returning true:
            // it finishes this activity.
            if(it.success){
                ConfirmDialog().show(this@FindPwdActivity,getString(R.string.reset_pwd_success_title),getString(R.string.reset_pwd_success_content),false,getString(R.string.go_login),object :DialogClickListener{
                    override fun onDialogClick(view: View): Boolean {
                        return true
                    }
                }, object : DialogClickListener {
                    override fun onDialogClick(view: View): Boolean {
                        finish()
                        return true
                    }
                })
                AnalyticsEvents.onEvent(this, AnalyticsEvents.alterButtonEvent, mapOf(
                        Pair(AnalyticsEvents.checkResultParam,
                                AnalyticsEvents.successLabel)
                ))
            }
            // A message in the state stream is treated as a failed attempt and is logged with the
            // failed label, whether or not the success flag was also set.
            it.toastMessage?.let {
                toast(this, it)
                AnalyticsEvents.onEvent(this, AnalyticsEvents.alterButtonEvent, mapOf(
                        Pair(AnalyticsEvents.checkResultParam,
                                AnalyticsEvents.failedLabel)
                ))
            }
        })
        mViewModel.mViewResult.observe(this, Observer {
            it.toastMessage?.let {
                toast(this, it)
            }
            // 302: the phone number has no account yet, offer registration
            if (it.errorCode == 302) {
                ConfirmDialog().show(this@FindPwdActivity, "", getString(R.string.not_register_dialog_content), true, getString(R.string.go_reigister), object : DialogClickListener {
                    override fun onDialogClick(view: View): Boolean {
                        return true
                    }
                }, object : DialogClickListener {
                    override fun onDialogClick(view: View): Boolean {
                        ARouterManager.goRegisterActivity(this@FindPwdActivity)
                        return true
                    }
                })
            }
            // Marked consumed only after the message and error code have been read.
            it.consume()
            var codeSent = it.codeSent
            // Focus moves to the code field on every result, whether or not a code was sent.
            findPwdInputCode.isFocusable = true
            findPwdInputCode.isFocusableInTouchMode = true
            findPwdInputCode.requestFocus()
            // The button is disabled while a code is pending. A result without a sent code
            // re-enables it, so the user can try again at once.
            findPwdCodeGet.isEnabled = !codeSent
            if (codeSent) {
                // Cancelling first makes a repeated send restart the countdown at the full sixty
                // seconds instead of running two timers.
                countDownTimer.cancel()
                countDownTimer.start()
                toast(this, "短信验证码已发送")
            }
        })
    }

    /**
     * Counts down sixty seconds with a one-second tick. The label shows whole seconds left, e.g.
     * 42800 ms left gives "42s" through integer division.
     */
    private val countDownTimer = object : CountDownTimer(60 * 1000, 1000) {
        override fun onFinish() {
            // On expiry the label is replaced and the button enabled so another code can be
            // requested.
            findPwdCodeGet.setText(getString(R.string.get_code_again))
            findPwdCodeGet.isEnabled = true
        }

        override fun onTick(millisUntilFinished: Long) {
            findPwdCodeGet.setText("${millisUntilFinished / 1000}s")
        }
    }

    /**
     * Rejects the request locally when the two new-password fields differ, so the view model is
     * called only with matching passwords. It passes phone, new password and code in that order.
     */
    private fun resetPwd() {
        if (!TextUtils.equals(newPwdInput.text.toString(), confirmNewPwdInput.text.toString())) {
            toast(this, "两次密码输入不一致")
            return
        }
        mViewModel.resetPassword(findPwdInputPhoto.text.toString(), newPwdInput.text.toString(), findPwdInputCode.text.toString())
    }

    /**
     * Stops the countdown so its callbacks do not update views after the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer.cancel()
    }
}

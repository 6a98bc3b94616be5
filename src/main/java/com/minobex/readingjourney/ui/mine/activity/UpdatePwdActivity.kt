/*
 * Lets a user set a new password by requesting an SMS captcha for their stored phone number and
 * submitting it with the new password. The phone number comes from the saved user-info JSON:
 * initView reads and masks it, and initData hands the unmasked value to the view model. One
 * TextWatcher on the three input fields shows the reset button only when every field has text.
 * Clicks go through a single onClick switch. The view model's captchaState and updatePwdState
 * results then drive the countdown, toasts, analytics events and navigation.
 */
package com.minobex.readingjourney.ui.mine.activity

import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.minobex.readingjourney.R
import com.minobex.readingjourney.analytics.AnalyticsEvents
import com.minobex.readingjourney.base.BaseVMActivity
import com.minobex.readingjourney.router.ARouterManager
import com.minobex.readingjourney.ui.mine.viewmodel.UpdatePwdModel
import com.minobex.readingjourney.util.SPDelegate
import com.minobex.readingjourney.util.ToastUtils
import kotlinx.android.synthetic.main.update_pwd_layout_activity.*
import org.json.JSONObject
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 修改密码
 */
@Route(path = "/minobex/updatepwd")
class UpdatePwdActivity : BaseVMActivity<UpdatePwdModel>(), TextWatcher, View.OnClickListener {

    private var isLogin by SPDelegate("is_login", false)
    private var accessToken by SPDelegate("access_token", "")
    val mUserInfo by SPDelegate("user_info", "")
    /**
     * Holds the full, unmasked number passed to the view model; only the masked copy is ever shown
     * on screen.
     */
    var phoneNum = ""

    /**
     * Sixty-second countdown with one-second ticks, started only after captchaState reports
     * success. The captcha button stays disabled while it runs, because onClick disabled it, and
     * onFinish restores the label and re-enables it.
     */
    private val countDownTimer = object : CountDownTimer(60 * 1000, 1000) {
        override fun onFinish() {
            get_captcha_code.text = getString(R.string.forget_pwd_code_get)
            get_captcha_code.isEnabled = true
        }

        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates the remaining time, so 45,300 ms left shows as "45s".
            get_captcha_code.text = "${millisUntilFinished / 1000}s"
        }
    }

    override fun initViewModel(): UpdatePwdModel = getViewModel()

    override fun getLayoutResId(): Int {
        return R.layout.update_pwd_layout_activity
    }

    override fun initView() {
        // optString returns "" when "mobile" is absent; a number shorter than 7 characters is shown
        // as it is, since replaceRange(3, 7) needs at least 7.
        phoneNum = JSONObject(mUserInfo).optString("mobile")
        // 隐藏手机号中间四位
        current_phone_num.text = if (phoneNum.length < 7) phoneNum else phoneNum.replaceRange(3, 7, "****")
        get_captcha_code.setOnClickListener(this)
        confirm_input_new_pwd.addTextChangedListener(this)
        confirm_show_origin_pwd.setOnClickListener(this)
        input_new_pwd.addTextChangedListener(this)
        show_origin_pwd.setOnClickListener(this)
        captcha_code.addTextChangedListener(this)
        reset_pwd.setOnClickListener(this)
    }

    override fun initTitleBarTitle(): String {
        return getString(R.string.mine_update_pwd)
    }

    override fun initData() {
        mViewModel.setPhoneNum(phoneNum)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    /**
     * Every change in any of the three fields re-checks all of them. isBlank treats
     * whitespace-only input as empty, so "   " keeps the button hidden. Whether the two passwords
     * match is checked only on click.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        var isMeetCondition =
            !captcha_code.text.toString().isBlank() && !input_new_pwd.text.toString()
                .isBlank() && !confirm_input_new_pwd.text.toString().isBlank()
        if (!isMeetCondition) {
            reset_pwd.visibility = View.GONE
        } else {
            reset_pwd.visibility = View.VISIBLE
        }
    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun startObserver() {
        with(mViewModel) {
            captchaState.observe(this@UpdatePwdActivity, Observer {
                // On success the button is left disabled and the timer's onFinish re-enables it
                // later.
                if (it.isSuccess) {
                    countDownTimer.start()
                    ToastUtils.showToast(
                        "验证码已发送到手机，请查收",
                        Toast.LENGTH_SHORT,
                        R.drawable.clean_cache_success,
                        Gravity.CENTER
                    )
                } else {
                    // On failure the button is re-enabled at once, since onClick disabled it
                    // before the request.
                    get_captcha_code.isEnabled = true
                    ToastUtils.showToast(
                        it.msg,
                        Toast.LENGTH_SHORT,
                        R.drawable.clean_cache_failure,
                        Gravity.CENTER
                    )
                }
            })
            // Each password-update result logs the same analytics event, labelled success or
            // failed, before the toast is shown.
            updatePwdState.observe(this@UpdatePwdActivity, Observer {
                if (it.isSuccess) {
                    AnalyticsEvents.onEvent(
                        this@UpdatePwdActivity,
                        AnalyticsEvents.changePasswordButtonEvent,
                        mapOf(AnalyticsEvents.checkResultParam to AnalyticsEvents.successLabel)
                    )
                    ToastUtils.showToast(
                        "修改成功",
                        Toast.LENGTH_SHORT,
                        R.drawable.clean_cache_success,
                        Gravity.CENTER
                    )
                    ARouterManager.goMainActivityEmptyStack(this@UpdatePwdActivity, 3)
                } else {
                    AnalyticsEvents.onEvent(
                        this@UpdatePwdActivity,
                        AnalyticsEvents.changePasswordButtonEvent,
                        mapOf(AnalyticsEvents.checkResultParam to AnalyticsEvents.failedLabel)
                    )
                    ToastUtils.showToast(
                        it.msg,
                        Toast.LENGTH_SHORT,
                        R.drawable.clean_cache_failure,
                        Gravity.CENTER
                    )
                }
                // The result's showReset flag overrides whatever visibility the text watcher last
                // set, on both success and failure.
                if (it.showReset) {
                    reset_pwd.visibility = View.VISIBLE
                } else {
                    reset_pwd.visibility = View.GONE
                }
            })
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.get_captcha_code -> {
                // Disabling before the request blocks repeated taps. The button is re-enabled
                // either by the failure branch of captchaState or by the countdown's onFinish.
                get_captcha_code.isEnabled = false
                mViewModel.getCaptchaCode()
            }

            R.id.show_origin_pwd -> {
                // Compares against the shared singleton. Any other transformation, such as a
                // password mask set in the layout, counts as hidden, so the first tap reveals the
                // text and swaps the icon to the display image.
                if (input_new_pwd.transformationMethod == HideReturnsTransformationMethod.getInstance()) {
                    input_new_pwd.transformationMethod = PasswordTransformationMethod.getInstance()
                    v.setBackgroundResource(R.drawable.icon_common_password_hidden)
                } else {
                    input_new_pwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    v.setBackgroundResource(R.drawable.icon_common_password_display)
                }
                // Puts the cursor back at the end of the text after the transformation is swapped.
                input_new_pwd.setSelection(input_new_pwd.text.length)
            }
            R.id.confirm_show_origin_pwd -> {
                // Same toggle as above, applied to the confirmation field and its own icon.
                if (confirm_input_new_pwd.transformationMethod == HideReturnsTransformationMethod.getInstance()) {
                    confirm_input_new_pwd.transformationMethod =
                        PasswordTransformationMethod.getInstance()
                    v.setBackgroundResource(R.drawable.icon_common_password_hidden)
                } else {
                    confirm_input_new_pwd.transformationMethod =
                        HideReturnsTransformationMethod.getInstance()
                    v.setBackgroundResource(R.drawable.icon_common_password_display)
                }
                confirm_input_new_pwd.setSelection(confirm_input_new_pwd.text.length)
            }
            R.id.reset_pwd -> {
                // Exact string comparison with no trimming, so "abc" and "abc " count as
                // different. A mismatch only shows a toast and sends nothing. A match sends the
                // new password and captcha, and the phone number was already given through
                // setPhoneNum in initData.
                if (input_new_pwd.text.toString() != confirm_input_new_pwd.text.toString()) {
                    ToastUtils.showToast(
                        "密码输入不一致，请重新输入",
                        Toast.LENGTH_SHORT,
                        R.drawable.clean_cache_failure,
                        Gravity.CENTER
                    )
                } else {
                    mViewModel.updatePwd(
                        input_new_pwd.text.toString(),
                        captcha_code.text.toString()
                    )
                }
            }
        }
    }
}

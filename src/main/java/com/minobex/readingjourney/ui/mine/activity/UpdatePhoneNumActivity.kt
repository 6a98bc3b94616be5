/*
 * Runs a two-step phone number change. First the user confirms the current number with a captcha,
 * then a second panel slides in where a new number and its captcha are entered. Click handlers
 * call view model methods, and LiveData observers react to the results by starting the countdown,
 * showing toasts, re-enabling buttons or running the slide animation. One countdown timer serves
 * both steps; `isCurrentPhoneNew`, set from each send result, decides which captcha button it
 * updates. `initData` sends the number parsed in `initView`, so it depends on `initView` having
 * run first.
 */
package com.minobex.readingjourney.ui.mine.activity

import android.graphics.Point
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.Toast
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.minobex.readingjourney.R
import com.minobex.readingjourney.analytics.AnalyticsEvents
import com.minobex.readingjourney.base.BaseVMActivity
import com.minobex.readingjourney.ui.mine.viewmodel.UpdatePhoneNumModel
import com.minobex.readingjourney.ui.mine.viewmodel.UpdatePhoneNumModel.CheckCodeResult
import com.minobex.readingjourney.ui.mine.viewmodel.UpdatePhoneNumModel.SendCaptchaResult
import com.minobex.readingjourney.util.SPDelegate
import com.minobex.readingjourney.util.ToastUtils
import kotlinx.android.synthetic.main.update_phone_num_layout_activity.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.koin.androidx.viewmodel.ext.android.getViewModel

@Route(path = "/minobex/updatephonenum")
class UpdatePhoneNumActivity : BaseVMActivity<UpdatePhoneNumModel>() {

    private var isLogin: Boolean by SPDelegate("is_login", false)
    private var accessToken: String by SPDelegate("access_token", "")
    /**
     * Parsed as JSON in `initView`; its "mobile" field is taken as the current number.
     */
    var mUserInfo: String by SPDelegate("user_info", "")
    /**
     * Shown masked on screen and passed to `loadPhoneInfo`.
     */
    var mCurrentPhoneNum: String = ""
    /**
     * Holds the `new_phone` text as displayed, including the spaces inserted by
     * `NewPhoneTextWatcher`, at the moment the new-phone captcha is requested.
     */
    var phoneNum: String = ""
    /**
     * Copied from every `SendCaptchaResult`; tells `mCountDownTimer` whether to update
     * `reset_phone_get_captcha_code` or `get_captcha_code`.
     */
    var isCurrentPhoneNew = false

    override fun initViewModel(): UpdatePhoneNumModel = getViewModel()

    override fun getLayoutResId(): Int = R.layout.update_phone_num_layout_activity

    override fun initTitleBarTitle(): String = getString(R.string.update_phone_num_title)

    override fun initView() {
        AnalyticsEvents.onEvent(this, AnalyticsEvents.changePhoneAppEvent, null)
        // `JSONObject` throws if `mUserInfo` is not valid JSON; `optString` yields an empty string
        // when there is no "mobile" key, and that value is then shown unmasked because it is
        // shorter than 7 characters.
        mCurrentPhoneNum = JSONObject(mUserInfo).optString("mobile")
        // Masks the fourth to seventh characters, e.g. "12345678901" shows "123****8901"; a number
        // shorter than 7 characters is shown as it is.
        show_current_phone_num.text = String.format(getString(R.string.mine_check_current_phone),
            if (mCurrentPhoneNum.length < 7) mCurrentPhoneNum else mCurrentPhoneNum.replaceRange(3, 7,"****"))
        captcha_code.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Enables the next button only while the captcha field is non-empty.
                // `NewPhoneTextWatcher` also writes this same button, so whichever field changed
                // last decides its state.
                update_phone_next.isEnabled = s == null || s.length != 0
            }
        })
        get_captcha_code.setOnClickListener(onClickListener)
        update_phone_next.setOnClickListener(onClickListener)
        new_phone.addTextChangedListener(NewPhoneTextWatcher())
        clear_all_btn.setOnClickListener(onClickListener)
        reset_phone_captcha_code.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Enables the confirm button of the new-phone step only while its captcha field is
                // non-empty.
                reset_phone_ok.isEnabled = s == null || s.length != 0
            }

        })
        reset_phone_get_captcha_code.setOnClickListener(onClickListener)
        reset_phone_ok.setOnClickListener(onClickListener)
    }

    override fun initData() {
        mViewModel.loadPhoneInfo(mCurrentPhoneNum)
    }

    override fun startObserver() {
        mViewModel.apply {
            sendCaptchaResult.observe(this@UpdatePhoneNumActivity, object: Observer<SendCaptchaResult> {
                override fun onChanged(sendCaptchaResult: SendCaptchaResult) {
                    handleResult(sendCaptchaResult)
                }

                private fun handleResult(sendCaptchaResult: SendCaptchaResult) {
                    // The `!!` throws if the result has no `isNewPhone` value, so the view model
                    // is relied on to always set it.
                    isCurrentPhoneNew = sendCaptchaResult.isNewPhone!!
                    // On success, the matching captcha field is focused and the shared timer
                    // starts. On failure, only the button that was disabled on click is
                    // re-enabled; the timer is not started.
                    if (sendCaptchaResult.isNewPhone!!) {
                        if (sendCaptchaResult.success) {
                            mCountDownTimer.start()
                            reset_phone_captcha_code.isFocusable = true
                            reset_phone_captcha_code.isFocusableInTouchMode = true
                            reset_phone_captcha_code.requestFocus()
                            ToastUtils.showToast("验证码已发送到手机，请查收", Toast.LENGTH_SHORT, R.drawable.clean_cache_success, Gravity.CENTER)
                        } else {
                            ToastUtils.showToast(sendCaptchaResult.message, Toast.LENGTH_SHORT, R.drawable.clean_cache_failure, Gravity.CENTER)
                            reset_phone_get_captcha_code.isEnabled = true
                        }
                    } else {
                        if (sendCaptchaResult.success) {
                            mCountDownTimer.start()
                            captcha_code.isFocusable = true
                            captcha_code.isFocusableInTouchMode = true
                            captcha_code.requestFocus()
                            ToastUtils.showToast("验证码已发送到手机，请查收", Toast.LENGTH_SHORT, R.drawable.clean_cache_success, Gravity.CENTER)
                        } else {
                            ToastUtils.showToast(sendCaptchaResult.message, Toast.LENGTH_SHORT, R.drawable.clean_cache_failure, Gravity.CENTER)
                            get_captcha_code.isEnabled = true
                        }
                    }
                }
            })
            checkCodeResult.observe(this@UpdatePhoneNumActivity, object: Observer<CheckCodeResult> {
                override fun onChanged(checkCodeResult: CheckCodeResult) {
                    handleResult(checkCodeResult)
                }

                private fun handleResult(checkCodeResult: CheckCodeResult) {
                    // A correct code stops the countdown and slides from the current-phone panel
                    // to the new-phone panel. Either outcome is logged with a result label.
                    if (checkCodeResult.success) {
                        mCountDownTimer.cancel()
                        goNextAnim()
                        AnalyticsEvents.onEvent(this@UpdatePhoneNumActivity, AnalyticsEvents.changePhoneConfirmButtonEvent,
                                mapOf(Pair(AnalyticsEvents.checkResultParam, AnalyticsEvents.successLabel))
                        )
                    } else {
                        AnalyticsEvents.onEvent(this@UpdatePhoneNumActivity, AnalyticsEvents.changePhoneConfirmButtonEvent,
                            mapOf(Pair(AnalyticsEvents.checkResultParam, AnalyticsEvents.failedLabel))
                            )
                        ToastUtils.showToast(checkCodeResult.message, Toast.LENGTH_SHORT, R.drawable.clean_cache_failure, Gravity.CENTER)
                    }
                }
            })
            phoneState.observe(this@UpdatePhoneNumActivity, PhoneStateObserver(this@apply, this@UpdatePhoneNumActivity))
        }
    }

    /**
     * One listener serves every clickable view and dispatches on the view id; all results come
     * back asynchronously through the observers above.
     */
    private var onClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(view: View?) {
            when(view?.id) {
                R.id.clear_all_btn -> {
                    new_phone.setText("")
                }
                R.id.get_captcha_code -> {
                    // Stays disabled until the send result fails or the countdown finishes, which
                    // blocks repeated requests.
                    get_captcha_code.isEnabled = false
                    mViewModel.sendCurrentPhoneCaptcha()
                    captcha_code.isFocusable = true
                }
                R.id.update_phone_next -> {
                    //check code
                    mViewModel.checkCurrentPhoneCaptcha(captcha_code.text.toString())

                }
                R.id.reset_phone_get_captcha_code -> {
                    //getCaptchaCode
                    reset_phone_get_captcha_code.isEnabled = false
                    // The spaced display text is what `sendNewPhoneCaptcha` receives.
                    phoneNum = new_phone.text.toString()
                    mViewModel.sendNewPhoneCaptcha(phoneNum)
                }
                R.id.reset_phone_ok -> {
                    //change phone num
                    mViewModel.updatePhone(new_phone.text.toString(), reset_phone_captcha_code.text.toString())
                }
            }
        }
    }

    /**
     * Formats the new number into 3-4-4 groups, with separators at indexes 3 and 8. For example,
     * typing a fourth digit into "138" gives "1381"; at `i=3` the builder reaches length 4 with a
     * non-space, so a space is inserted before that digit, giving "138 1", and the cursor moves
     * from 4 to 5.
     */
    inner class NewPhoneTextWatcher : TextWatcher {
        /**
         * `setText` below fires this watcher again. The flag makes that nested call return at once
         * and clears itself, so the text is not reformatted recursively.
         */
        private var isRemove = false
        override fun afterTextChanged(editable: Editable) {
            //空字符判断
            if (isRemove) {
                isRemove = false
                return
            }
            // Taken before rebuilding and moved one place right for each space inserted, so the
            // cursor stays after the same digit.
            var selectionStart = new_phone.selectionStart
            val stringBuilder = StringBuilder()
            for (i in editable.indices) {
                // Spaces at the separator positions are kept; a space anywhere else is dropped, so
                // stray or shifted spaces are rebuilt in the right places.
                if (i != 3 && i != 8 && editable[i] == ' ') {
                    continue
                } else {
                    stringBuilder.append(editable[i])
                    // The check on the current character stops a kept separator space from getting
                    // a second space inserted before it.
                    if ((stringBuilder.length == 4 || stringBuilder.length == 9) && editable[i] != ' ') {
                        stringBuilder.insert(stringBuilder.length - 1, ' ')
                        selectionStart++
                    }
                }
            }
            val toString = stringBuilder.toString()
            // Only rewrites when formatting changed something, which avoids needless `setText`
            // calls and cursor jumps.
            if (toString != editable.toString()) {
                isRemove = true
                //重新赋值新的字串
                new_phone.setText(toString)
                //防止手机的光标总是在第一位
                new_phone.setSelection(Math.min(
                    stringBuilder.length,
                    selectionStart
                ))
            }
        }

        override fun beforeTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
            // Sets the first step's next button from the new-number field. This sets the same
            // button that the captcha watcher controls.
            update_phone_next.isEnabled = !(sequence == null || sequence.isEmpty())
        }
    }

    /**
     * Lasts 60 s and ticks every second. A single instance is shared by both steps, and
     * `isCurrentPhoneNew` picks which button it drives.
     */
    private val mCountDownTimer = object : CountDownTimer(60000, 1000) {
        // Restores the "get code" label and re-enables the button of whichever step last sent a
        // captcha. `cancel()` on success skips this callback.
        override fun onFinish() {
            if (isCurrentPhoneNew) {
                reset_phone_get_captcha_code.text = getString(R.string.forget_pwd_code_get)
                reset_phone_get_captcha_code.isEnabled = true
            } else {
                get_captcha_code.text = getString(R.string.forget_pwd_code_get)
                get_captcha_code.isEnabled = true
            }
        }

        override fun onTick(millisUntilFinished: Long) {
            // Whole seconds remaining, truncated; for example, 59999 ms gives "59s".
            val secondsLeft = "${millisUntilFinished / 1000}s"
            if (isCurrentPhoneNew) {
                reset_phone_get_captcha_code.text = secondsLeft
            } else {
                get_captcha_code.text = secondsLeft
            }
        }
    }

    /**
     * Slides `check_phone` left by the screen width over 500 ms. After 250 ms, `check_new_phone`
     * slides in from the right over 500 ms, so for 250 ms both panels move at once.
     */
    private fun goNextAnim() {
        val point =  Point()
        // `getRealSize` exists from API 17. Older devices fall back to `getSize`, which leaves out
        // system decoration size.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            windowManager.defaultDisplay.getSize(point)
        } else {
            windowManager.defaultDisplay.getRealSize(point)
        }
        val animationOut = TranslateAnimation(
            Animation.ABSOLUTE,
            0f,
            Animation.ABSOLUTE,
            0f - point.x,
            Animation.ABSOLUTE,
            0f,
            Animation.ABSOLUTE,
            0f
        )
        animationOut.duration = 500
        animationOut.interpolator = LinearInterpolator()
        animationOut.fillAfter = true//保持动画结束状态
        check_phone.setAnimation(animationOut)
        animationOut.start()
        // `delay` suspends the coroutine instead of blocking the main thread, so the outgoing
        // animation keeps running during the wait.
        launch{
            delay(250)
            // The panel must be visible before its animation starts, or nothing would be drawn
            // sliding in.
            check_new_phone.visibility = View.VISIBLE
            val animationIn = TranslateAnimation(
                Animation.ABSOLUTE,
                point.x.toFloat(),
                Animation.ABSOLUTE,
                0f,
                Animation.ABSOLUTE,
                0f,
                Animation.ABSOLUTE,
                0f)
            animationIn.duration = 500
            animationIn.interpolator = LinearInterpolator()
            animationIn.fillAfter = true//保持动画结束状态
            check_new_phone.setAnimation(animationIn)
            animationIn.start()
            // Focuses the new-number field so the user can type as soon as the panel appears.
            new_phone.isFocusable = true
            new_phone.isFocusableInTouchMode = true
            new_phone.requestFocus()
        }
    }
}

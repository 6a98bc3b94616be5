/*
 * Runs the login screen: it wires the phone and password fields and the buttons to a
 * LoginViewModel and reacts to that view model's LiveData. Every edit to either field sends both
 * current values to onInputChanged, and the loginState that comes back enables the login button
 * and shows or hides the clear icon. When a login succeeds, the screen posts a bus message,
 * records analytics, opens the main screen and finishes. An error code of 302 offers registration
 * in a dialog, and updateData may show an update dialog.
 */
package com.minobex.readingjourney.ui.login

import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.minobex.readingjourney.R
import com.minobex.readingjourney.analytics.AnalyticsEvents as Analytics
import com.minobex.readingjourney.base.BaseVMActivity
import com.minobex.readingjourney.model.bean.ConfigApiBean
import com.minobex.readingjourney.router.ARouterManager
import com.minobex.readingjourney.util.BusHelper
import com.minobex.readingjourney.util.SPDelegate
import com.minobex.readingjourney.util.SpannableTextUtils
import com.minobex.readingjourney.util.ToolUtils
import com.minobex.readingjourney.view.ToolBar
import com.minobex.readingjourney.view.dialog.ConfirmDialog
import com.minobex.readingjourney.view.dialog.DialogClickListener
import kotlinx.android.synthetic.main.login_activity.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

@Route(path = "/minobex/login")
class LoginActivity : BaseVMActivity<LoginViewModel>() {

    /**
     * Read through SPDelegate under the key "login_mobile" with an empty default. This class only
     * reads it, to prefill the phone field.
     */
    private var loginMobile: String by SPDelegate("login_mobile", "")
    //是否从欢迎页
    private val enterFromWelcome: Boolean by lazy {
        // Defaults to false when the extra is absent, which hides the browse-without-account
        // button.
        intent.getBooleanExtra("enter_from_welcome", false)
    }


    override fun initViewModel(): LoginViewModel = getViewModel()


    override fun getLayoutResId(): Int {
        return R.layout.login_activity
    }

    override fun initTitleBar(): ToolBar? {
        return null
    }

    override fun initView() {
        forgetPassword.setOnClickListener(onClickListener)
        registerBtn.setOnClickListener(onClickListener)
        noAccountSee.setOnClickListener(onClickListener)
        loginBtn.setOnClickListener(onClickListener)
        clearInput.setOnClickListener(onClickListener)
        seePassword.setOnClickListener(onClickListener)
        inputPassword.addTextChangedListener(textWatcher)
        inputPhoto.addTextChangedListener(textWatcher)
        //开启密码为***
        inputPassword.transformationMethod = PasswordTransformationMethod.getInstance()
        setServerText()
        // The empty default means nothing is prefilled. When a number is found, setSelection puts
        // the cursor after it.
        if (!loginMobile.isNullOrEmpty()) {
            inputPhoto.setText(loginMobile)
            inputPhoto.setSelection(inputPhoto.text.length)
        }
        if (enterFromWelcome) {
            noAccountSee.visibility = View.VISIBLE
        } else {
            noAccountSee.visibility = View.GONE
        }

        //初始化完毕，再上报启动APP埋点
        Analytics.onEvent(this, Analytics.entryAppEvent, null)
    }

    override fun initData() {
        mViewModel.loadData()
    }

    override fun startObserver() {
        super.startObserver()
        with(mViewModel) {
            loginState.observe(this@LoginActivity, Observer {
                loginBtn.isEnabled = it.enabled
                if (it.clearVisible) {
                    clearInput.visibility = View.VISIBLE
                } else {
                    // Only changes the visibility when it is not already GONE, so repeated
                    // emissions leave the view alone.
                    if (clearInput.visibility != View.GONE) {
                        clearInput.visibility = View.GONE
                    }
                }
                // The bus post and the success event happen before navigation. finish() then
                // removes this screen, so going back from the main screen does not return to
                // login.
                if (it.loggedIn) {
                    BusHelper.post("loginLogout", BusHelper.BusMsg(10018, true))
                    //登录成功埋点
                    Analytics.onEvent(this@LoginActivity, Analytics.entryButtonEvent, mapOf(Pair(Analytics.checkResultParam,Analytics.successLabel)))
                    ARouterManager.goMainActivity(this@LoginActivity)
                    finish()
                }
            })
            //register_notice
            uiState.observe(this@LoginActivity, Observer {
                // A null errorCode skips the when. Of all codes, only 302 is handled here.
                when (it.errorCode?.toInt()) {
                    302 -> {
                        ConfirmDialog().apply {
                            show(this@LoginActivity, "", getString(R.string.not_register_dialog_content),
                                    true, getString(R.string.go_reigister), object : DialogClickListener {
                                override fun onDialogClick(view: View): Boolean {
                                    return true
                                }
                            }, object : DialogClickListener {
                                override fun onDialogClick(view: View): Boolean {
                                    ARouterManager.goRegisterActivity(this@LoginActivity)
                                    return true
                                }
                            })
                        }
                    }
                }
                // Any non-null error records a failure event, including the 302 case above.
                if (it.error!=null){
                    Analytics.onEvent(this@LoginActivity, Analytics.entryButtonEvent, mapOf(Pair(Analytics.checkResultParam,Analytics.failedLabel)))
                }
            })
            updateData.observe(this@LoginActivity, Observer { updateData ->
                if (updateData.needUpdate && !updateData.androidUpdateUrl.isNullOrBlank()) {
                    ToolUtils.showUpdateDialog(this@LoginActivity, updateData)
                }
            })
        }
    }

    private fun setServerText() {
        // Builds an HTML-style string with two anchors whose hrefs come from ConfigApiBean. The
        // click callback receives the tapped link's target and opens it in the web view screen.
        SpannableTextUtils.setClickUnderLineText(loginNotice,
                getString(R.string.service_agreement) + "<a href=" + ConfigApiBean.INSTANCE.customerProtocolUrl + ">《用户服务协议》</a>及<a href=" + ConfigApiBean.INSTANCE.privacyPolicyUrl + ">《隐私保护政策》</a>") {
            ARouterManager.goWebViewActivity(this@LoginActivity, it)
        }
    }

    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        // Sends both fields whichever one changed, so the view model always judges the complete
        // input.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            mViewModel.onInputChanged(inputPhoto.text.toString(), inputPassword.text.toString())
        }

    }

    /**
     * One listener serves all six clickable views and dispatches on the view id.
     */
    private val onClickListener = View.OnClickListener {
        when (it.id) {
            R.id.seePassword -> {
                // Toggles between plain and masked text and swaps the icon to match the new state.
                if (inputPassword.transformationMethod == HideReturnsTransformationMethod.getInstance()) {
                    inputPassword.transformationMethod = PasswordTransformationMethod.getInstance()
                    it.setBackgroundResource(R.drawable.icon_common_password_hidden)
                } else {
                    inputPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    it.setBackgroundResource(R.drawable.icon_common_password_display)
                }
                // Moves the cursor back to the end after the display change.
                inputPassword.setSelection(inputPassword.text.length)
            }
            R.id.registerBtn -> {
                ARouterManager.goRegisterActivity(this)
            }
            R.id.loginBtn -> {
                mViewModel.login(inputPhoto.text.toString(), inputPassword.text.toString())
            }
            R.id.forgetPassword -> {
                ARouterManager.goFindPwdActivity(this)
            }
            R.id.clearInput -> {
                // Clearing the text fires the textWatcher, so onInputChanged runs with an empty
                // phone and the button and clear icon update.
                inputPhoto.setText("")
            }
            R.id.noAccountSee -> {
                // Takes the same route as a successful login, but without the bus message or
                // analytics.
                ARouterManager.goMainActivity(this)
                finish()
            }
        }
    }


}

/*
 * Drives the settings screen: it shows the cache size and whether an update exists, shows or hides
 * the account entries by login state, and routes each row tap to a dialog, a switch toggle or
 * navigation. Persistent state lives in preference-backed properties that the toggles and the
 * logout flow read and write. initData asks the view model to check the version, and startObserver
 * stores the result in mUpdateInfo for goUpdate to hand to the update dialog. Turning either
 * switch off first goes through a confirmation dialog, while turning it on happens at once. The
 * push switch changes only after PushManager reports back through onSuccess or onFailure.
 */
package com.minobex.readingjourney.ui.mine.activity

import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.minobex.readingjourney.R
import com.minobex.readingjourney.analytics.AnalyticsEvents
import com.minobex.readingjourney.base.BaseVMActivity
import com.minobex.readingjourney.download.CacheManager
import com.minobex.readingjourney.model.bean.UpdateData
import com.minobex.readingjourney.push.PushManager
import com.minobex.readingjourney.router.ARouterManager
import com.minobex.readingjourney.ui.mine.OnClickPushSwitch
import com.minobex.readingjourney.ui.mine.viewmodel.SettingVm
import com.minobex.readingjourney.util.BusHelper
import com.minobex.readingjourney.util.BusHelper.BusMsg
import com.minobex.readingjourney.util.SPDelegate
import com.minobex.readingjourney.util.ToastUtils
import com.minobex.readingjourney.util.ToolUtils
import com.minobex.readingjourney.util.toast
import com.minobex.readingjourney.view.dialog.DialogUtils
import java.text.DecimalFormat
import kotlinx.android.synthetic.main.setting_layout_activity.*
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 描述 : 设置页面
 */
@Route(path = "/minobex/setting", extras = 1)
class SettingActivity : BaseVMActivity<SettingVm>(), View.OnClickListener, OnClickPushSwitch {

    /**
     * Each property here is delegated to SPDelegate with the key and default value shown, so reads
     * and writes go through that delegate instead of a plain field.
     */
    private var isOpenGSMAlert by SPDelegate("is_open_gsm_alert", true)
    private var isLogin by SPDelegate("is_login", false)
    /**
     * This value and mCurrentSelectName are reset to -1 and "" when logout is confirmed.
     */
    private var mCurrentSelectId by SPDelegate("current_select_level", -1)
    private var mCurrentSelectName by SPDelegate("current_select_level_id", "")
    private var accessToken by SPDelegate("access_token", "")
    /**
     * Only onSuccess flips this flag; changePushSwitch leaves it as is, so it keeps the last
     * confirmed push state.
     */
    private var hasOpenPush by SPDelegate("has_open_push", true)

    /**
     * Stays null until updateState first emits, and goUpdate passes it to the update dialog even
     * if it is still null.
     */
    private var mUpdateInfo: UpdateData? = null
    /**
     * The cache and logout builders are created once and reused, while closeSwitchDialog is
     * rebuilt on every call because its text and action depend on which switch is being closed.
     */
    private var cleanCacheDialog: DialogUtils.CommonBuilder? = null
    private var logoutDialog: DialogUtils.CommonBuilder? = null
    private var closeSwitchDialog: DialogUtils.CommonBuilder? = null

    override fun initViewModel(): SettingVm = getViewModel()

    override fun getLayoutResId(): Int {
        return R.layout.setting_layout_activity
    }

    override fun initTitleBarTitle(): String = getString(R.string.mine_setting)

    /**
     * Shows the account-safety and mobile-data rows only when logged in, and sets both switches
     * from the stored flags before any click handling.
     */
    override fun initView() {
        AnalyticsEvents.onEvent(this, AnalyticsEvents.installAppEvent,null)
        if (isLogin) {
            account_safe.visibility = View.VISIBLE
            gsm_data_alert.visibility = View.VISIBLE
        } else {
            account_safe.visibility = View.GONE
            gsm_data_alert.visibility = View.GONE
        }
        account_safe.setOnClickListener(this)
        gsm_notice_switch.isChecked = isOpenGSMAlert
        switch_push.isChecked = hasOpenPush
        switch_push_layout.setOnClickListener(this)
        gsm_notice_switch_layout.setOnClickListener(this)
        clear_cache.setOnClickListener(this)
        update_version.setOnClickListener(this)
        app_justice.setOnClickListener(this)
        about_us.setOnClickListener(this)
        tvLoginOut.setOnClickListener(this)
        privacy_permissions.setOnClickListener(this)
        // The same row logs out when logged in and opens login otherwise, which matches the branch
        // in checkLogout.
        if (isLogin) tvLoginOut.text = "退出登录" else tvLoginOut.text = "登录"


    }

    override fun initData() {
        setCacheSize()
        mViewModel.checkVersion()

    }

    /**
     * Adds the external and internal cache sizes in bytes, clamps negatives to 0 and shows
     * megabytes with up to two decimals; for example 1572864 bytes shows "1.5M", and 1048576 shows
     * "1M" because "#.##" drops trailing zeros.
     */
    private fun setCacheSize() {
        // Each !! throws if CacheManager has no instance or either size comes back null.
        val cacheSize: Long =
                CacheManager.getInstance()!!.getExternalCacheSize()
                        ?.plus(CacheManager.getInstance()!!.getInternalCacheSize()!!)!!
        val showCacheSize: Long = if (cacheSize <= 0) 0 else cacheSize
        val format = DecimalFormat("#.##")
        cache_info.text = format.format((showCacheSize).toDouble() / (1024 * 1024)) + "M"

    }

    /**
     * Dispatches on the clicked view's id; every listener set in initView points here.
     */
    override fun onClick(v: View) {
        when (v.id) {
            tvLoginOut.id -> {
                checkLogout()
            }

            account_safe.id -> {
                ARouterManager.goAccountSafe()
                AnalyticsEvents.onEvent(this, AnalyticsEvents.securityAppEvent, null)
            }
            // When the alert is on, a tap asks for confirmation before turning it off; when it is
            // off, it turns on with no dialog.
            gsm_notice_switch_layout.id -> {
                if (isOpenGSMAlert) {
                    closeSwitchConfirm(false)
                } else {
                    changeGMSSwitch()
                }
            }
            // Same pattern for push, but the switch flips only after PushManager calls back.
            switch_push_layout.id -> {
                if (hasOpenPush) {
                    closeSwitchConfirm(true)
                } else {
                    changePushSwitch()
                }
            }
            clear_cache.id -> {
                showCleanCacheDialog()
            }
            update_version.id -> {
                AnalyticsEvents.onEvent(this, AnalyticsEvents.updateVersionButtonEvent,null)
                goUpdate()
            }
            app_justice.id -> {
                goMarket()
                AnalyticsEvents.onEvent(this, AnalyticsEvents.appRateButtonEvent,null)
            }
            about_us.id -> {
                ARouter.getInstance()
                    .build("/minobex/aboutus")
                    .navigation(this)
                AnalyticsEvents.onEvent(this, AnalyticsEvents.aboutUsButtonEvent,null)
            }
            privacy_permissions.id -> {
                ARouter.getInstance()
                        .build("/minobex/privacypermissions")
                        .navigation(this)
            }
        }

    }

    /**
     * Disables the update row when no update is needed or the download URL is blank, so goUpdate
     * only runs after a real update with a URL is reported.
     */
    override fun startObserver() {
        mViewModel.updateState.observe(this, Observer {
            mUpdateInfo = it
            if (!it.needUpdate || it.androidUpdateUrl.isNullOrBlank()) {
                update_version.isClickable = false
                update_info_show.setTextColor(resources.getColor(R.color.color9B9BA8))
                update_info_show.setBackgroundResource(0)
                update_info_show.text = "已是最新版本"
            } else {
                update_version.isClickable = true
                update_info_show.setTextColor(resources.getColor(R.color.colorE73910))
                update_info_show.setBackgroundResource(R.drawable.new_version_notice_bg)
                update_info_show.text = "发现新版本"

            }
        })

    }

    /**
     * Flips the stored flag first, then mirrors it on the switch, and logs the new state.
     */
    fun changeGMSSwitch() {
        isOpenGSMAlert = !isOpenGSMAlert
        gsm_notice_switch.isChecked = isOpenGSMAlert
        val properties = mapOf<String, String>(AnalyticsEvents.switchStatusParam to (if (isOpenGSMAlert) AnalyticsEvents.openLabel else AnalyticsEvents.closeLabel))
        AnalyticsEvents.onEvent(this, AnalyticsEvents.wifiWarnButtonEvent,properties)
    }

    /**
     * Requests the opposite of the current state and logs the requested state; with push on, this
     * asks to disable it and logs the close label.
     */
    fun changePushSwitch() {
        PushManager.setEnablePush(!hasOpenPush, this)
        val properties = mapOf<String, String>(AnalyticsEvents.switchStatusParam to (if (!hasOpenPush) AnalyticsEvents.openLabel else AnalyticsEvents.closeLabel))
        AnalyticsEvents.onEvent(this, AnalyticsEvents.notifyButtonEvent,properties)
    }

    /**
     * Flips and stores the push flag on the UI thread, then picks the toast from the new value, so
     * a successful enable shows the open-success message.
     */
    override fun onSuccess() {
        runOnUiThread {
            hasOpenPush = !hasOpenPush
            switch_push.isChecked = hasOpenPush
            if (hasOpenPush) toast(
                this@SettingActivity,
                R.string.push_open_success
            ) else toast(
                this@SettingActivity, R.string.push_close_success
            )
        }
    }

    /**
     * Puts the switch back to the stored value, which did not change, and picks the message from
     * the state that was requested; with push off, the failed request was to open it.
     */
    override fun onFailure(errorCode: String, errorMessage: String) {
        runOnUiThread {
            switch_push.isChecked = hasOpenPush
            if (!hasOpenPush) toast(
                this@SettingActivity, R.string.push_open_failure
            ) else toast(
                this@SettingActivity,
                R.string.push_close_failure
            )
        }
    }

    /**
     * 跳转应用市场
     */
    private fun goMarket() {

        try {
            // Builds a market URI for this app's package; if no activity can handle it, the catch
            // shows a toast instead of crashing.
            val uri: Uri = Uri.parse("market://details?id=" + getPackageName())
            val intent: Intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (e: Exception) {
            ToastUtils.showToast("跳转应用市场失败", Toast.LENGTH_SHORT)
            e.printStackTrace()
        }

    }


    /**
     * The dialog cannot be cancelled by back or outside touch, so only its two buttons act on it.
     */
    private fun showCleanCacheDialog() {
        if (cleanCacheDialog == null) {
            cleanCacheDialog = DialogUtils.CommonBuilder(this)
                .setLayout(R.layout.dlg_alert)
                .setText(R.id.title, "")
                .setText(R.id.desc, "确定清除缓存？")
                .setText(R.id.left, "取消")
                .setText(R.id.right, "确认")
                .setClickListener(
                    R.id.right
                ) {
                    goCleanCache()
                    true
                }
                .setClickListener(
                    R.id.left
                ) {
                    if (cleanCacheDialog != null) {
                        cleanCacheDialog!!.dismiss()
                    }
                    true
                }
                .setCancelable(false)
        }
        cleanCacheDialog!!.show()
    }

    /**
     * Clears the external cache and then the internal cache inside a coroutine and reports failure
     * only when both report false; if either one succeeds, the success toast and event are used.
     */
    private fun goCleanCache() {
        var cleanResult = false
        var internalCleanResult = false

        launch {
            // The !! calls throw if CacheManager has no instance or a clear call returns null.
            cleanResult = CacheManager.getInstance()!!.doClearExternalCache()!!
            internalCleanResult = CacheManager.getInstance()!!.doClearInternalCache()!!
            if (!cleanResult && !internalCleanResult) {
                val params: Map<String, String> = mapOf(AnalyticsEvents.checkResultParam to AnalyticsEvents.failedLabel)
                AnalyticsEvents.onEvent(this@SettingActivity, AnalyticsEvents.clearCacheButtonEvent,params)
                ToastUtils.showToast(
                    "清除缓存失败",
                    Toast.LENGTH_SHORT,
                    R.drawable.clean_cache_failure,
                    Gravity.CENTER
                )
            } else {
                val params: Map<String, String> = mapOf(AnalyticsEvents.checkResultParam to AnalyticsEvents.successLabel)
                AnalyticsEvents.onEvent(this@SettingActivity, AnalyticsEvents.clearCacheButtonEvent,params)
                ToastUtils.showToast(
                    "清除缓存成功",
                    Toast.LENGTH_SHORT,
                    R.drawable.clean_cache_success,
                    Gravity.CENTER
                )
            }
            // Re-reads the sizes after clearing so the shown cache figure matches what is left.
            setCacheSize()
        }

    }

    /**
     * isMessage true means the push switch and false means the mobile-data alert; the text and the
     * action on the right button follow the same flag.
     */
    private fun closeSwitchConfirm(isMessage: Boolean) {
        val text: String = if (isMessage) {
            "关闭后，您将无法收到消息通知，建议您开启通知提醒"
        } else {
            "关闭后，使用流量学习时会产生数据流量费用，建议您开启提醒"
        }
        closeSwitchDialog = DialogUtils.CommonBuilder(this@SettingActivity)
            .setLayout(R.layout.dlg_alert)
            .setText(R.id.title, "")
            .setText(R.id.desc, text)
            .setText(R.id.left, "取消")
            .setText(R.id.right, "关闭")
            .setClickListener(
                R.id.right
            ) {
                // The right button turns the chosen switch off through the same methods a direct
                // tap uses, so analytics and callbacks stay the same.
                if (isMessage) {
                    changePushSwitch()
                } else {
                    changeGMSSwitch()
                }
                true
            }
            .setClickListener(
                R.id.left
            ) {
                if (closeSwitchDialog != null) {
                    closeSwitchDialog!!.dismiss()
                }
                true
            }
            .setCancelable(false)
        closeSwitchDialog!!.show()

    }

    /**
     * When logged in, it shows a reusable confirmation dialog; otherwise it opens login directly.
     */
    private fun checkLogout() {
        if (isLogin) {
            if (logoutDialog == null) {
                logoutDialog = DialogUtils.CommonBuilder(this)
                    .setLayout(R.layout.dlg_alert)
                    .setText(R.id.title, "")
                    .setText(R.id.desc, "确定退出登录？")
                    .setText(R.id.left, "取消")
                    .setText(R.id.right, "确认")
                    .setClickListener(
                        R.id.right
                    ) {
                        // Confirming clears the login flag, the token and the selected level back
                        // to their defaults before telling other listeners and closing the screen.
                        isLogin = false
                        accessToken = ""
                        mCurrentSelectId = -1
                        mCurrentSelectName = ""
                        // Posts under the "loginLogout" key so listeners elsewhere can react to
                        // the logout.
                        BusHelper.post("loginLogout", BusMsg(10018, false))
                        AnalyticsEvents.onEvent(this@SettingActivity, AnalyticsEvents.quitButtonEvent,mapOf(AnalyticsEvents.buttonNameParam to AnalyticsEvents.confirmLabel))
                        finish()
                        true
                    }
                    .setClickListener(
                        R.id.left
                    ) {
                        if (logoutDialog != null) {
                            logoutDialog!!.dismiss()
                        }
                        AnalyticsEvents.onEvent(this@SettingActivity, AnalyticsEvents.quitButtonEvent,mapOf(AnalyticsEvents.buttonNameParam to AnalyticsEvents.cancelLabel))
                        true
                    }
                    .setCancelable(false)
            }
             // The quit event is logged every time the dialog is shown, separate from the confirm
             // and cancel events logged by its buttons.
             logoutDialog!!.show()
            AnalyticsEvents.onEvent(this, AnalyticsEvents.quitAppEvent,null)
        } else {
            isLogin = false
            ARouterManager.goLogin(this)
        }


    }

    /**
     * Hands the last received update info to ToolUtils, which shows the update dialog.
     */
    private fun goUpdate() {

        ToolUtils.showUpdateDialog(this@SettingActivity, mUpdateInfo)

    }
}

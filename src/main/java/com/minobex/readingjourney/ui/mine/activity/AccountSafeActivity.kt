/*
 * Shows the account security screen, with two rows that route to the phone-number change and
 * password change screens. The overrides give BaseVMActivity its view model, layout and title.
 * initView logs an analytics event and registers this activity as the click listener on both rows,
 * and onClick picks the route from the clicked view's id.
 */
package com.minobex.readingjourney.ui.mine.activity

import android.view.View
import android.widget.RelativeLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.minobex.readingjourney.R
import com.minobex.readingjourney.analytics.AnalyticsEvents as Analytics
import com.minobex.readingjourney.base.BaseVMActivity
import com.minobex.readingjourney.router.ARouterManager
import com.minobex.readingjourney.ui.mine.viewmodel.AccountSafeModel
import com.minobex.readingjourney.util.SPDelegate
import org.koin.androidx.viewmodel.ext.android.getViewModel

@Route(path = "/minobex/accountsafe")
class AccountSafeActivity : BaseVMActivity<AccountSafeModel>(), View.OnClickListener {

    /**
     * Backed by SPDelegate under the key "is_login", with false as the default.
     */
    private var isLogin by SPDelegate("is_login", false)

    override fun initViewModel(): AccountSafeModel {
        return getViewModel(clazz = AccountSafeModel::class)
    }

    override fun getLayoutResId(): Int {
        return R.layout.account_safe_layout_activity
    }

    override fun initView() {
        // The event is logged each time initView runs, before the click listeners are attached.
        Analytics.onEvent(this, Analytics.changePasswordAppEvent, null)
        findViewById<RelativeLayout>(R.id.update_phone_num).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.update_pwd).setOnClickListener(this)
    }

    override fun initTitleBarTitle(): String {
        return getString(R.string.mine_account)
    }

    /**
     * Left empty because this screen loads no data.
     */
    override fun initData() {

    }

    override fun onClick(v: View) {
        when (v.id) {
            // Each branch looks the row up again on every click and compares its id. findViewById
            // returns the view carrying that id, so this matches the same value as
            // R.id.update_phone_num.
            findViewById<RelativeLayout>(R.id.update_phone_num).id -> {
                ARouterManager.goUpdatePhoneNum()
            }

            findViewById<RelativeLayout>(R.id.update_pwd).id -> {
                ARouterManager.goUpdatePwd()

            }
        }
    }
}

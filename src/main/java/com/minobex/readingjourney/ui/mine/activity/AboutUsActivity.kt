/*
 * Shows an "about" screen with the app version and two policy links. The overrides give
 * BaseVMActivity its view model, layout, title and setup steps. initView registers this activity
 * as the click listener on both policy rows, and initData fills in the version label. A tap opens
 * a web view at a URL read from the shared ConfigApiBean instance.
 */
package com.minobex.readingjourney.ui.mine.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.minobex.readingjourney.R
import com.minobex.readingjourney.base.BaseVMActivity
import com.minobex.readingjourney.base.BaseViewModel
import com.minobex.readingjourney.router.ARouterManager
import com.minobex.readingjourney.util.PackageUtils
import com.minobex.readingjourney.model.bean.ConfigApiBean
import org.koin.androidx.viewmodel.ext.android.getViewModel

@Route(path = "/minobex/aboutus")
class AboutUsActivity : BaseVMActivity<BaseViewModel>(), View.OnClickListener {
    override fun initViewModel(): BaseViewModel {
        return getViewModel(clazz = BaseViewModel::class)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_about_us
    }

    override fun initView() {
        findViewById<LinearLayout>(R.id.user_policy).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.privacy_policy).setOnClickListener(this)
    }

    override fun initData() {
        val versionCode = findViewById<TextView>(R.id.version_code)
        // Prefixes the version name with "V", so a version name of 1.2.0 is shown as V1.2.0.
        versionCode.text = "V${PackageUtils.getVersionName(this)}"
    }

    override fun initTitleBarTitle(): String {
        return "关于我们"
    }

    override fun onClick(v: View?) {
        // The v!! throws if onClick is called with a null view, and ids other than the two rows
        // fall through with no action.
        when (v!!.id) {
            R.id.user_policy -> {
                // The URL is read on each click, so it reflects whatever ConfigApiBean.INSTANCE
                // holds at that moment, not what it held when the screen opened.
                ARouterManager.goWebViewActivity(this, ConfigApiBean.INSTANCE.customerProtocolUrl)
            }
            R.id.privacy_policy -> {
                ARouterManager.goWebViewActivity(this, ConfigApiBean.INSTANCE.privacyPolicyUrl)
            }
        }
    }
}

/*
 * ARouterManager.inject fills the @Autowired fields from the route, which is why it runs before
 * the fragment arguments are built. The fragment then takes the whole content area.
 */
package com.minobex.readingjourney.ui.webview

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.minobex.readingjourney.router.ARouterManager

/**
 * Hosts WebViewFragment with the route's extras, which a deep link may give as query parameters.
 */
@Route(path = "/minobex/webview")
class WebViewActivity : AppCompatActivity() {

    @Autowired
    @JvmField
    var url: String? = null

    @Autowired
    @JvmField
    var params: String? = null

    @Autowired
    @JvmField
    var showTitle: Boolean = true

    @Autowired
    @JvmField
    var orientation: String? = ""

    private val fragment get() = supportFragmentManager.findFragmentById(android.R.id.content) as WebViewFragment?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ARouterManager.inject(this)
        // After a recreation the fragment manager has already restored the fragment, so a new one
        // is added only when none is found; this keeps two pages from stacking.
        if (fragment == null) {
            val webViewFragment = WebViewFragment()
            webViewFragment.arguments = bundleOf(
                ARouterManager.EXTRA_LOAD_URL to url,
                ARouterManager.EXTRA_LOAD_PARAMS to params,
                ARouterManager.EXTRA_SHOW_TITLE_BAR to showTitle,
                ARouterManager.EXTRA_SCREEN_ORIENTATION to orientation
            )
            supportFragmentManager.beginTransaction().add(android.R.id.content, webViewFragment).commit()
        }
    }

    override fun onBackPressed() {
        // super runs only when there is no fragment, or when the fragment's call gives null.
        fragment?.onBackPressed() ?: super.onBackPressed()
    }
}

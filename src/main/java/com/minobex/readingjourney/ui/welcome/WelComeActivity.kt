/*
 * Splash screen that decides where a launch goes next. Data setup asks the view model to prepare
 * and preload, then loads splash data: at once on later launches, or on the first launch only
 * after the user agreement dialog is clicked. Two LiveData streams drive the screen. Splash ad
 * info either swaps the logo for a downloaded image that can open a web page, or leaves at once. A
 * countdown fills the skip label and leaves shortly after reaching zero; most exits go through
 * jump, and the view model is released in onDestroy.
 */
package com.minobex.readingjourney.ui.welcome

import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.minobex.readingjourney.R
import com.minobex.readingjourney.base.BaseVMActivity
import com.minobex.readingjourney.router.ARouterManager
import com.minobex.readingjourney.util.SPDelegate
import com.minobex.readingjourney.view.dialog.DialogClickListener
import com.minobex.readingjourney.view.dialog.UserAgreementDialogUtil
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.getViewModel

class WelComeActivity : BaseVMActivity<WelComeVM>() {

    /**
     * Flags persisted through SPDelegate under these keys, each false until stored; jump reads the
     * first two, and initData reads and sets the third.
     */
    private var isInMain by SPDelegate("had_in_main", false)
    private val isLogin by SPDelegate("is_login", false)
    private var isShowUserAgreement by SPDelegate("has_show_user_agreement", false)

    override fun initViewModel(): WelComeVM {
        return getViewModel()
    }

    override fun isImmersionBarEnabled(): Boolean {
        return false
    }

    override fun getLayoutResId(): Int {
        return R.layout.welcome_layout
    }

    override fun initTitleBar(): View? {
        return null
    }

    override fun initView() {
        // Tapping the skip label leaves at once, without waiting for the countdown.
        findViewById<TextView>(R.id.jumpAd).setOnClickListener { jump() }
    }

    override fun initData() {
        mViewModel.prepare()
        mViewModel.preload()
        // Once the agreement flag is stored, later launches skip the dialog and go straight to
        // loading the splash.
        if (isShowUserAgreement) {
            mViewModel.loadSplash()
        } else {
            UserAgreementDialogUtil().showUserAgreementDialog(this, object : DialogClickListener {
                override fun onDialogClick(view: View): Boolean {
                    // Any click the dialog reports starts splash loading and marks the agreement
                    // as shown.
                    mViewModel.loadSplash()
                    isShowUserAgreement = true
                    return true
                }
            })
        }
    }

    override fun startObserver() {
        mViewModel.splashAdData().observe(this, Observer<WelComeVM.SplashAdInfo> {
            // Any exception from view lookups, image loading or navigation is printed and
            // swallowed rather than crashing the splash.
            try {
                if (it.showAd) {
                    // With an ad, the default logo and footer are hidden and the ad image and its
                    // footer are shown on a white background.
                    findViewById<ImageView>(R.id.welLogo).visibility = View.GONE
                    findViewById<ImageView>(R.id.welFooter).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.splashRoot).setBackgroundResource(R.color.colorFFFFFF)

                    findViewById<ImageView>(R.id.splashFooter).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.splashAd).visibility = View.VISIBLE
                    // imagePath is a local file path, so it is wrapped in a file Uri for Glide.
                    Glide.with(this@WelComeActivity).load(Uri.fromFile(File(it.imagePath)))
                        .into(findViewById(R.id.splashAd))
                    findViewById<ImageView>(R.id.splashAd).setOnClickListener { _ ->
                        if (!it.linkUrl.isNullOrEmpty()) {
                            ARouterManager.goWebViewActivity(this,
                                it.linkUrl, callBack = object : NavigationCallback {
                                    override fun onLost(postcard: Postcard?) {
                                        ARouterManager.goMainActivity(this@WelComeActivity)
                                    }

                                    override fun onFound(postcard: Postcard?) {
                                        ARouterManager.goMainActivity(this@WelComeActivity)
                                    }

                                    override fun onInterrupt(postcard: Postcard?) {
                                    }

                                    override fun onArrival(postcard: Postcard?) {
                                    }
                                })
                            finish()
                        } else {
                            jump()
                        }
                    }
                } else {
                    // No ad to show, so leave the splash right away.
                    jump()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
        mViewModel.countTimeData().observe(this, Observer<WelComeVM.CountTimeModel> {
            // The label reads "跳过" followed by the remaining time and becomes visible on the first
            // tick.
            findViewById<TextView>(R.id.jumpAd).text = "跳过 ${it.time}"
            findViewById<TextView>(R.id.jumpAd).visibility = View.VISIBLE
            // Once the countdown has run out, wait two more seconds before leaving the splash
            if (it.time == 0L) {
                launch {
                    // delay suspends the coroutine instead of blocking the main thread.
                    delay(2000)
                    jump()
                }
            }
        })
    }

    private fun jump() {
        // Either stored flag sends the user to main; otherwise to login.
        if (isInMain || isLogin) {
            ARouterManager.goMainActivity(this, object : NavigationCallback {
                override fun onLost(postcard: Postcard?) {
                }

                override fun onFound(postcard: Postcard?) {
                }

                override fun onInterrupt(postcard: Postcard?) {
                }

                override fun onArrival(postcard: Postcard?) {
                    // Finishing only on arrival keeps the splash open if navigation is lost or
                    // interrupted.
                    finish()
                }
            })
        } else {
            ARouterManager.goLogin(this, true, object : NavigationCallback {
                override fun onLost(postcard: Postcard?) {
                }

                override fun onFound(postcard: Postcard?) {
                }

                override fun onInterrupt(postcard: Postcard?) {
                }

                override fun onArrival(postcard: Postcard?) {
                    finish()
                }
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view model's release runs after the base class has done its own teardown.
        mViewModel.release()
    }
}

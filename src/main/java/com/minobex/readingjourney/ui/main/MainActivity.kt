/*
 * Hosts the four tab fragments in mainContainer and switches among them by hiding and showing,
 * creating each on first use and keeping it in fragments. Startup opens the tab named by the
 * intent extra, fetches the profile only when logged in, and always asks for the popup ad, which
 * popupLiveData delivers to showPopup. Shown popups are recorded in mViewModel.popupShowJson.
 */
package com.minobex.readingjourney.ui.main

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.minobex.readingjourney.R
import com.minobex.readingjourney.base.BaseVMActivity
import com.minobex.readingjourney.model.bean.PopupBean
import com.minobex.readingjourney.model.bean.PopupShowBean
import com.minobex.readingjourney.router.ARouterManager
import com.minobex.readingjourney.util.SPDelegate
import com.minobex.readingjourney.view.dialog.DialogClickListener
import com.minobex.readingjourney.view.dialog.DialogUtils
import kotlinx.android.synthetic.main.activity_main.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * The main screen: the home, bookshelf, library and mine tabs (selectNum 0 to 3), the profile sync
 * and the popup ad.
 */
@Route(path = "/minobex/main")
class MainActivity : BaseVMActivity<MainViemModel>() {

    private var isInMain by SPDelegate("had_in_main", false)
    private val isLogin by SPDelegate("is_login", false)

    /**
     * Lazy, since the tab views are available only once the layout is set.
     */
    private val tabs by lazy { listOf<View>(tabHome, tabBookRack, tabLibrary, tabMine) }
    private val fragments = arrayOfNulls<Fragment>(4)
    /**
     * -1 until the first selection, when getOrNull finds nothing to hide.
     */
    private var current = -1

    override fun initViewModel(): MainViemModel = getViewModel()

    override fun getLayoutResId() = R.layout.activity_main

    override fun initTitleBar(): View? = null

    override fun initView() {
        tabs.forEachIndexed { index, tab -> tab.setOnClickListener { selectTab(index) } }
        // Without the extra, the home tab (0) opens.
        selectTab(intent.getIntExtra(ARouterManager.EXTRA_SELECT_NUM, 0))
    }

    override fun initData() {
        // Persists that the main screen has been entered.
        isInMain = true
        if (isLogin) mViewModel.getProfile()
        mViewModel.popupAd()
    }

    override fun startObserver() {
        super.startObserver()
        mViewModel.popupLiveData.observe(this, Observer { showPopup(it) })
    }

    private fun selectTab(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        fragments.getOrNull(current)?.let { transaction.hide(it) }
        // A fragment is added only the first time its tab is chosen; after that it is only shown
        // again, so its state stays.
        val fragment = fragments[index] ?: newTab(index).also {
            fragments[index] = it
            transaction.add(R.id.mainContainer, it)
        }
        // commitNow applies the change at once, before the selection marks and current are
        // updated.
        transaction.show(fragment).commitNow()
        tabs.forEachIndexed { i, tab -> tab.isSelected = i == index }
        current = index
    }

    /**
     * Index 0 reaches the else branch; selectTab's array access limits indices to 0..3.
     */
    private fun newTab(index: Int): Fragment = when (index) {
        1 -> BookRackFragmentFactory.newBookRackFragment()
        2 -> LibraryFragmentFactory.newLibraryFragment()
        3 -> MineFragmentFactory.newMineFragment()
        else -> HomeFragmentFactory.newHomeFrag()
    }

    /**
     * Shows the popup and records it as the last one shown; a tap on the picture opens its link.
     */
    private fun showPopup(popup: PopupBean.PopupItem) {
        // The record is written before the dialog shows, holding the popup id and the current time
        // in milliseconds as JSON.
        mViewModel.popupShowJson = Gson().toJson(PopupShowBean(popup.id, System.currentTimeMillis()))
        val view = layoutInflater.inflate(R.layout.main_popup_layout, null)
        Glide.with(this).load(popup.imgUrl).into(view.findViewById<ImageView>(R.id.popupImage))
        DialogUtils.CommonBuilder(this).setView(view)
            .setClickListener(R.id.popupClose, MainActivityPopupListener())
            .setClickListener(R.id.popupImage, DialogClickListener {
                // An empty or missing link leaves the tap without navigation.
                if (!popup.linkUrl.isNullOrEmpty()) ARouterManager.goWebViewActivity(this, popup.linkUrl)
                true
            })
            .show()
    }
}

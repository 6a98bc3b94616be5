/*
 * Shows the "mine" screen as a list made of one header row built from the user profile and six
 * menu rows labelled from string resources. Each time the fragment resumes, the view model fetches
 * the profile, and the uiState observer rebuilds the shared list and refreshes the adapter. Row
 * taps come back through itemOnClick, which maps a route path to a navigation call and pulls an
 * avatar name out for the head-portrait screen.
 */
package com.minobex.readingjourney.ui.mine

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.minobex.readingjourney.R
import com.minobex.readingjourney.adapter.MineAdapter
import com.minobex.readingjourney.analytics.AnalyticsEvents
import com.minobex.readingjourney.base.BaseVMFragment
import com.minobex.readingjourney.model.bean.ConfigApiBean
import com.minobex.readingjourney.model.bean.UserProfileBean
import com.minobex.readingjourney.router.ARouterManager
import com.minobex.readingjourney.ui.mine.provider.MineMultipleEntity
import com.minobex.readingjourney.util.BusHelper
import kotlinx.android.synthetic.main.mine_frag_layout.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 我的
 */
class MineFragment : BaseVMFragment<MineVM>(), OnClickItemInterface {

    private var mIsLogin: Boolean = false
    private var isError: Boolean = false

    private var isFirstCome: Boolean = true
    private var list : MutableList<MineMultipleEntity> = mutableListOf()

    /**
     * The adapter is created lazily over this same list instance, so rows change by mutating the
     * list in place.
     */
    private val mMineAdapter: MineAdapter by lazy { MineAdapter(list, this) }

    override fun initViewModel(): MineVM {
        return getViewModel()
    }


    override fun initView() {
        // Logs a page event tagged with the logged-in or not-logged-in label, depending on the
        // view model's login state.
        AnalyticsEvents.onEvent(activity!!,AnalyticsEvents.myPageAppEvent, mapOf(AnalyticsEvents.logonStatusParam to if (viewModel.isLogin()) AnalyticsEvents.loggedInLabel else AnalyticsEvents.notLoggedInLabel))
        initRecycleView()
        initBusHelp()
    }


    private fun initRecycleView() {
        val verticalLayoutManger = LinearLayoutManager(activity)
        recyclerView.layoutManager = verticalLayoutManger
        recyclerView.adapter = mMineAdapter
    }

    override fun onResume() {
        super.onResume()
        // Fetching on every resume refreshes the header after returning from other screens, such
        // as the head-portrait page.
        viewModel.getUserProfile()
    }


    override fun getLayoutResId() = R.layout.mine_frag_layout

    override fun initData() {
        mIsLogin = viewModel.isLogin()
    }

    override fun startObserver() {
        // Every emission rebuilds the list from showSuccess, even when it is null.
        viewModel.uiState.observe(this, Observer { uiState ->
            isError = !uiState.showError.isNullOrBlank()
            setListData(uiState.showSuccess)
        })
    }

    private fun setListData(showSuccess: UserProfileBean?) {
        // Clearing first keeps repeated emissions from duplicating rows, so the list holds exactly
        // seven entries.
        list.clear()
        list.add(MineMultipleEntity(100,showSuccess))
        list.add(MineMultipleEntity(200,getString(R.string.mine_dubbing)))
        list.add(MineMultipleEntity(200,getString(R.string.mine_code)))
        list.add(MineMultipleEntity(200,getString(R.string.mine_order)))
        list.add(MineMultipleEntity(200,getString(R.string.mine_help)))
        list.add(MineMultipleEntity(200,getString(R.string.mine_feedback)))
        list.add(MineMultipleEntity(200,getString(R.string.mine_setting)))
        mMineAdapter.notifyDataSetChanged()
    }

    override fun itemOnClick(position: Int, path: String) {
        println(path)
        // The route literals are checked first, then the localized help label, and any other value
        // falls through to a plain ARouter route.
        when (path) {
            "/minobex/myorder" -> {
                ARouterManager.goMyOrder(activity!!)
            }
            "/minobex/myheadportrait" -> {
                if(list[position].info is UserProfileBean){
                    var bean = list[position].info as UserProfileBean
                    val strings = bean.userProfile.avatarUrl?.split("/")
                    if(strings.isNullOrEmpty()){
                        ARouterManager.goMyHeadPortrait(activity!!, null)
                    }else{
                        // last path segment of the avatar url, without the .png suffix
                        var avatar = strings[strings.size-1]
                        // For example, "img/face3.png" splits into "img" and "face3.png", and the
                        // suffix split leaves "face3".
                        if(avatar.endsWith(".png")){
                            avatar = avatar.split(".png")[0]
                        }
                        ARouterManager.goMyHeadPortrait(activity!!, avatar)
                    }
                }else{
                    // When the row's info is not a profile bean, the screen opens with no current
                    // avatar.
                    ARouterManager.goMyHeadPortrait(activity!!, null)
                }
            }
            "/minobex/actcode" -> {
                ARouterManager.goActivationCodeActivity(activity!!, true, AnalyticsEvents.mineLabel)
            }
            // This case matches the help row's label text, not a route, and opens the configured
            // help page in a web view.
            getString(R.string.mine_help) -> {
                ARouterManager.goWebViewActivity(activity, ConfigApiBean.INSTANCE.helpPageUrl)
            }
            else -> {
                ARouter.getInstance().build(path).navigation(activity)
            }
        }
    }

    fun initBusHelp() {
        // Subscribes to "showResult" bus messages with this fragment as the lifecycle owner.
        BusHelper.observe(
                "showResult",
                this,
                Observer<BusHelper.BusMsg> { it.msg }
        )
    }
}

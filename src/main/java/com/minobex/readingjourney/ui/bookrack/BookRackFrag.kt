/*
 * Builds the bookshelf pager from the four tab titles, pairs each position with its list fragment
 * and labels the tabs through TabLayoutMediator. A page-change callback leaves manage mode on any
 * page change. It also shows the manage button only on the favourites page, and only for a
 * logged-in user. The manage state lives in managing and reaches the favourites list only as a bus
 * message. The shared AlreadyCollectVm feed lets this fragment drop manage mode when that list
 * goes empty.
 */
package com.minobex.readingjourney.ui.bookrack

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.minobex.readingjourney.R
import com.minobex.readingjourney.base.BaseTitleBarFragment
import com.minobex.readingjourney.router.ARouterManager
import com.minobex.readingjourney.ui.bookrack.fragment.AlreadyBoughFrag
import com.minobex.readingjourney.ui.bookrack.fragment.AlreadyCollectFrag
import com.minobex.readingjourney.ui.bookrack.fragment.AlreadyStudyFrag
import com.minobex.readingjourney.ui.bookrack.fragment.AtSchoolFrag
import com.minobex.readingjourney.ui.bookrack.vm.AlreadyCollectVm
import com.minobex.readingjourney.util.BusHelper
import com.minobex.readingjourney.util.SPDelegate
import kotlinx.android.synthetic.main.book_rack_frag_layout.*
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel

/**
 * The bookshelf tab: studying, studied, favourites and bought (tabSelectNum 0 to 3). On the
 * favourites tab the manage button switches its list into selecting books to remove.
 */
class BookRackFrag : BaseTitleBarFragment() {

    /**
     * Delegated to SPDelegate under the is_login key that the tab view models also use.
     */
    private val isLogin by SPDelegate("is_login", false)
    private val titles = intArrayOf(
        R.string.book_rack_tab_studying, R.string.book_rack_tab_studied,
        R.string.book_rack_tab_favorite, R.string.book_rack_tab_bought
    )
    /**
     * True while the favourites list is selecting books; starts false.
     */
    private var managing = false

    override fun getLayoutResId() = R.layout.book_rack_frag_layout

    override fun initView() {
        viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = titles.size

            // Position 0, and any index not listed, falls to the studying list.
            override fun createFragment(position: Int): Fragment = when (position) {
                1 -> AlreadyStudyFrag()
                2 -> AlreadyCollectFrag()
                3 -> AlreadyBoughFrag()
                else -> AtSchoolFrag()
            }
        }
        TabLayoutMediator(tabLayout, viewPager) { tab, position -> tab.setText(titles[position]) }.attach()
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Leaving manage mode first tells the favourites list to stop selecting before
                // another page shows.
                if (managing) switchManage()
                tvManage.visibility = if (position == 2 && isLogin) View.VISIBLE else View.GONE
            }
        })
        tvManage.setOnClickListener { switchManage() }
    }

    override fun initData() {
        // Opens on the tab given in the launching intent, or 0 when it is absent, without a scroll
        // animation.
        viewPager.setCurrentItem(activity!!.intent.getIntExtra(ARouterManager.EXTRA_TAB_SELECT_NUM, 0), false)
        // After a removal the favourites list leaves its manage mode, and so does the button.
        getSharedViewModel<AlreadyCollectVm>().getBookRackLiveData().observe(viewLifecycleOwner, Observer {
            // Only the field and the label change here; unlike switchManage, no bus message is
            // posted.
            if (it.showEmpty == true && managing) {
                managing = false
                tvManage.setText(R.string.book_rack_manage)
            }
        })
    }

    private fun switchManage() {
        managing = !managing
        tvManage.setText(if (managing) R.string.book_rack_manage_done else R.string.book_rack_manage)
        // The payload is the new state negated: entering manage mode posts false, and leaving it
        // posts true.
        BusHelper.post("collectCancel", BusHelper.BusMsg(10016, !managing))
    }
}

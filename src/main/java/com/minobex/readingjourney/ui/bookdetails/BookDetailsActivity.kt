/*
 * Shows a book's detail screen: it loads details for the intent's book id, fills the banner, title
 * and description, and hosts two tabbed BookSyncFragment pages that differ only in their "type"
 * argument. The view model drives the screen through two LiveData streams. bookDetailLiveData sets
 * the header and the favorite flag, and favoriteLiveData flips that flag after each successful
 * toggle request. A "journeyDetailFinish" bus message reloads the details. One click listener
 * switches the description between collapsed and expanded, and a posted runnable hides the toggle
 * when the text is short.
 */
package com.minobex.readingjourney.ui.bookdetails

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.minobex.readingjourney.R
import com.minobex.readingjourney.analytics.AnalyticsEvents as Analytics
import com.minobex.readingjourney.base.BaseVMActivity
import com.minobex.readingjourney.base.BaseViewModel
import com.minobex.readingjourney.model.bean.BookDetailsBean
import com.minobex.readingjourney.ui.bookdetails.booksync.BookSyncFragment
import com.minobex.readingjourney.util.BusHelper
import com.minobex.readingjourney.util.toast
import com.minobex.readingjourney.view.ToolBar
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.android.synthetic.main.book_details_activity.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

@Route(
    path = "/minobex/bookDetail",
    extras = 1
)
class BookDetailsActivity : BaseVMActivity<BookDetailsVM>() {

    private lateinit var mToolBar: ToolBar
    private var mIsFavorite = false
    /**
     * Sets both the page count and the tab labels, so adding an entry adds a page.
     */
    private val titleList = arrayOf("教材同步","线上专属")
    /**
     * True means the next click expands the description; it is flipped after every click.
     */
    private var isShow = true
    /**
     * Read lazily on first use; a missing extra yields 0, which is still sent to loadBookDetail
     * and journeyFavorite.
     */
    private val id by lazy {  intent.getIntExtra("bookId",0)}
    override fun initViewModel(): BookDetailsVM {
        return getViewModel()
    }

    override fun getLayoutResId(): Int {
        return R.layout.book_details_activity
    }

    override fun initTitleBarTitle(): String {
        return getString(R.string.details_title)
    }

    /**
     * Keeps the toolbar only when the base title bar is a ToolBar; both observers later set its
     * right icon through mToolBar.
     */
    override fun initTitleBar(): View? {
        val view = super.initTitleBar()
        if( view is ToolBar){
            mToolBar = view
        }
        return view
    }
    override fun initView() {
        // The text and the arrow share one listener, so tapping either one toggles.
        this.findViewById<TextView>(R.id.tvExpanded).setOnClickListener(onClickListener)
        this.findViewById<ImageView>(R.id.expandedIcon).setOnClickListener(onClickListener)

        initViewPage()
    }

    private fun initViewPage() {
        //设置预加载页面
        viewPager.offscreenPageLimit = 1
        // With swiping off, pages change only through tab taps relayed by the mediator below.
        viewPager.isUserInputEnabled = false
        // 适配器
        val adapter = object : FragmentStateAdapter(this@BookDetailsActivity) {
            override fun getItemCount() = titleList.size
            override fun createFragment(position: Int): Fragment {
                val fragment = BookSyncFragment()
                val bundle = Bundle()
                // Position 0 gets type 0 and every other position gets 1, so with two titles the
                // second page is type 1.
                bundle.putInt("type", if(position == 0) 0 else 1)
                fragment.arguments = bundle
                return fragment
            }
        }
        viewPager.adapter = adapter
        viewPager.isUserInputEnabled = false
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // The tab name literals mirror titleList, so renaming a tab means changing both
                // places.
                Analytics.onEvent(
                    this@BookDetailsActivity,
                    Analytics.materialListButtonEvent,
                    mapOf(Analytics.tabNameParam to if(position == 0) "教材同步" else "线上专属")
                )
            }
        })
        // attach reads the adapter's item count, so it must run after viewPager.adapter is set.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            val tabView = layoutInflater.inflate(R.layout.details_tab_text_icon_layout, null, false)
            val text = tabView.findViewById<TextView>(R.id.tab_text)
            text.text = titleList[position]
            tab.customView = tabView
        }.attach()
    }

    override fun initData() {

        // Also re-run on the bus message, so each call refreshes the header and overwrites the
        // favorite flag.
        mViewModel.loadBookDetail(id)
    }

    override fun onRightBtnClick(view: View) {
        // Sends the current state rather than the desired one; the icon changes only when
        // favoriteLiveData reports back.
        mViewModel.journeyFavorite(id, mIsFavorite)
    }

    override fun startObserver() {
        super.startObserver()
        mViewModel.bookDetailLiveData.observe(this, BookDetailsObserver(this))


        mViewModel.favoriteLiveData.observe(this, Observer {
            if(it.isSuccess){
                // On success the flag flips, for example false to true, which shows the selected
                // icon; on failure the flag stays and the message is toasted.
                mIsFavorite = !mIsFavorite
                mToolBar.setRightIcon(if(mIsFavorite)R.drawable.book_collect_select else R.drawable.book_collect_unselect)

                Analytics.onEvent(
                    this@BookDetailsActivity,
                    Analytics.materialListFavoriteButtonEvent,
                    mapOf(Analytics.favoriteStatusParam to if(mIsFavorite) "收藏" else "取消收藏")
                )
            }
            else {
                toast(this@BookDetailsActivity, it.message + "")

            }
        })

        BusHelper.observe("journeyDetailFinish",this, Observer<BusHelper.BusMsg> {
            initData()
        })

    }

    /**
     * Nested inside the activity, so it can read and write the activity's private mIsFavorite and
     * mToolBar.
     */
    class BookDetailsObserver(private val activity: BookDetailsActivity) :
        Observer<BaseViewModel.BaseUiModel<BookDetailsBean>> {
        override fun onChanged(it: BaseViewModel.BaseUiModel<BookDetailsBean>?) {
            // Does nothing when the model or its data is null, so the header keeps its previous
            // content.
            it?.data?.apply {
                Glide.with(activity).load(imgUrl).placeholder(R.drawable.banner)
                    .into(activity.ivBanner)
                // A null isFavorited counts as not favorited.
                activity.mIsFavorite = (it.data?.isFavorited ?: false)
                activity.mToolBar.setRightIcon(if (activity.mIsFavorite) R.drawable.book_collect_select else R.drawable.book_collect_unselect)
                activity.tvTitle.text = name

                val desc: String? = it.data?.desc
                activity.tvDes.text = desc
                // Posted so the check runs after the TextView has laid out the new text and
                // lineCount is current.
                activity.tvDes.post(HideExpandRunnable(desc,this@BookDetailsObserver))

            }
        }

        class HideExpandRunnable(private val desc: String?,private val observer: BookDetailsObserver) : Runnable {
            override fun run() {
                // Hides the toggle when the description is blank, fits on one line, or has at most
                // 52 characters. For example, 40 characters on two lines is hidden and 60 on three
                // stays visible. Nothing here shows it again.
                if(desc.isNullOrBlank() || ((observer.activity.tvDes.lineCount <= 1 || desc.length <= 52))){
                    observer.activity.tvExpanded.visibility = View.GONE
                    observer.activity.expandedIcon.visibility = View.GONE
                }
            }
        }

    }
    var onClickListener = View.OnClickListener {
        // Expanding removes the ellipsis and the single-line limit; collapsing restores an end
        // ellipsis over two lines.
        if(isShow){
            tvDes.ellipsize = null
            tvDes.isSingleLine = false
            tvExpanded.text =  getString(R.string.details_pack_up)
            expandedIcon.setBackgroundResource(R.drawable.ic_arrow_up)
        } else {
            tvDes.ellipsize = TextUtils.TruncateAt.END
            tvDes.setLines(2)
            tvExpanded.text = getString(R.string.details_expand)
            expandedIcon.setBackgroundResource(R.drawable.ic_arrow_down)
        }
        isShow = !isShow
    }
}

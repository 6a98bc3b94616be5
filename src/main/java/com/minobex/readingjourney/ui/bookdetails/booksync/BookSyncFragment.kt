/*
 * Shows one list of journey books from the shared book-details view model, picking the offline or
 * online list by the "type" argument. initView sets up the RecyclerView and its click handler, and
 * observeViewModel then fills the adapter or shows the empty label each time bookDetails emits.
 * Tapping an item opens its journey detail only when the book is bought or free; otherwise a toast
 * is shown.
 */
package com.minobex.readingjourney.ui.bookdetails.booksync

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.minobex.readingjourney.R
import com.minobex.readingjourney.analytics.AnalyticsEvents
import com.minobex.readingjourney.base.BaseBindAdapter
import com.minobex.readingjourney.base.BaseViewModelFragment
import com.minobex.readingjourney.model.bean.JourneyBookBean
import com.minobex.readingjourney.router.ARouterManager
import com.minobex.readingjourney.ui.bookdetails.BookDetailsVM
import com.minobex.readingjourney.util.toast
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel

class BookSyncFragment : BaseViewModelFragment<BookDetailsVM>() {
    companion object {

        /**
         * Values for the "type" argument; any value other than TYPE_OFFLINE takes the online
         * branch in observeViewModel.
         */
        const val TYPE_OFFLINE = 0
        const val TYPE_ONLINE = 1
    }

    /**
     * Read only on first access through mType, so arguments must be set by then. A missing
     * "type" falls back to TYPE_OFFLINE, and missing arguments throw.
     */
    private val mTypeDelegate = lazy {
        arguments!!.getInt("type", TYPE_OFFLINE)
    }

    private val bookSyncAdapterDelegate = lazy {
        // 9 is the data-binding variable id of the list item
        BaseBindAdapter<JourneyBookBean>(R.layout.book_sybc_list_item, 9)
    }

    /**
     * The view model is shared with the host activity, so bookDetails loaded there also drives
     * this fragment.
     */
    override fun initViewModel() = getSharedViewModel<BookDetailsVM>()

    override fun getLayoutResId() = R.layout.book_sync_fragment

    override fun initView() {
        initRecycleView()
    }

    private fun initRecycleView() {
        val data = bookSyncAdapter.data
        bookSyncAdapter.setOnItemClickListener { adapter, view, position ->
            if (!data[position].isBought && !data[position].isFree) {
                activity?.toast(getString(R.string.home_banner_no_activation_toast))
            } else {
                // activity!! throws if a click arrives after the fragment has been detached.
                ARouterManager.goJourneyDetail(activity!!, data[position].id, AnalyticsEvents.bookshelfLabel)

            }

        }

        requireView().findViewById<RecyclerView>(R.id.relView).apply {
            layoutManager = LinearLayoutManager(activity)

            adapter = bookSyncAdapter
        }
    }

    /**
     * Both delegates are bound here; the adapter is built on first use in initRecycleView.
     */
    private val bookSyncAdapter by bookSyncAdapterDelegate
    private val mType by mTypeDelegate


    override fun initData() {

    }

    override fun observeViewModel() {
        viewModel.apply {
            bookDetails.observe(this@BookSyncFragment, Observer {
                // An emission with null data is ignored, so the list and the empty label stay as
                // they were.
                it.data?.let { bookDetails ->
                    val bookList = bookDetails.offlineJourneyBook
                    val onlieBook = bookDetails.onlineJourneyBook
                    if ( mType ==TYPE_OFFLINE){
                        // A null or empty list shows the empty label but does not clear the
                        // adapter, so items shown earlier remain.
                        if (bookList==null || bookList.size == 0) {
                            requireView().findViewById<TextView>(R.id.tvEmpty).visibility = View.VISIBLE

                        } else {
                            requireView().findViewById<TextView>(R.id.tvEmpty).visibility = View.GONE
                            bookSyncAdapter.replaceData(bookList)

                        }

                    }else{
                        // Same rule as the offline branch, applied to the online list.
                        if (onlieBook==null || onlieBook.size == 0) {
                            requireView().findViewById<TextView>(R.id.tvEmpty).visibility = View.VISIBLE

                        } else {
                            requireView().findViewById<TextView>(R.id.tvEmpty).visibility = View.GONE
                            bookSyncAdapter.replaceData(onlieBook)

                        }
                    }



                }
            })
        }
    }

}

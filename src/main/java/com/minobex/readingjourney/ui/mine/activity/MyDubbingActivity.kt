/*
 * Shows the user's dubbings in a list with paging, and lets them select items and delete them.
 * initData asks the view model for a page. Results come back through the LiveData observer in
 * startObserver, which appends them to dubbingAdapter and re-applies the current edit mode. The
 * title bar's right button switches edit mode. While editing, per-item toggles, the select-all
 * button and the delete button all work on the items' isDelete flags. After each change,
 * showBottomControl recounts and redraws the bottom bar. A confirmed delete sends the selected ids
 * to the view model and drops the returned ids from the adapter.
 */
package com.minobex.readingjourney.ui.mine.activity

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.minobex.readingjourney.R
import com.minobex.readingjourney.adapter.MyDubbingAdapter
import com.minobex.readingjourney.analytics.AnalyticsEvents
import com.minobex.readingjourney.base.BaseVMActivity
import com.minobex.readingjourney.model.bean.DubbingItemBean
import com.minobex.readingjourney.router.ARouterManager
import com.minobex.readingjourney.ui.mine.viewmodel.MyDubbingModel
import com.minobex.readingjourney.util.BusHelper
import com.minobex.readingjourney.view.ToolBar
import com.minobex.readingjourney.view.dialog.DialogClickListener
import com.minobex.readingjourney.view.dialog.DialogUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.sybelio.library.engine.utils.CommonUtil
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.getViewModel

@Route(path = "/minobex/mydubbing", extras = 1)
class MyDubbingActivity : BaseVMActivity<MyDubbingModel>(), MyDubbingAdapter.MyDubbingSelectListener {
    private var toolBar: ToolBar? = null
    /**
     * Whether items show selection controls. It is mirrored into every item's canEdit by
     * onRightBtnClick, and the observer relies on that.
     */
    private var editMode = false
    /**
     * Built on the first delete tap and reused for every later tap, so its text and listeners are
     * set only once.
     */
    private var mDeleteDialog: DialogUtils.CommonBuilder? = null

    override fun initViewModel(): MyDubbingModel {
        return getViewModel()
    }

    override fun getLayoutResId(): Int {
        return R.layout.smart_refresh_layout
    }

    override fun initTitleBar(): View? {
        val titleBar = super.initTitleBar()
        if (titleBar is ToolBar) {
            toolBar = titleBar
            toolBar?.findViewById<TextView>(R.id.mRightBtn)?.text = getString(R.string.dub_manage)
            // Stays hidden until the observer finds at least one row, so an empty list never
            // offers the manage button.
            toolBar?.findViewById<TextView>(R.id.mRightBtn)?.visibility = View.INVISIBLE
        }

        return titleBar
    }


    override fun initTitleBarTitle(): String {
        return getString(R.string.mine_dubbing)
    }

    /**
     * Toggles edit mode and copies the new mode into every item. Leaving edit mode clears all
     * selections, so the count ends at 0. Entering keeps any existing isDelete flags and counts
     * them. For example, with 5 items and 2 still flagged, entering shows a count of 2.
     */
    override fun onRightBtnClick(view: View) {
        editMode = !editMode
        var selectedCount = 0
        for (item in dubbingAdapter.data) {
            item.canEdit = editMode
            if (!editMode) {
                item.isDelete = false
            }

            selectedCount = if (item.isDelete) selectedCount + 1 else selectedCount
        }
        if (editMode) {
            AnalyticsEvents.onEvent(this, AnalyticsEvents.myDubbingButtonEvent, mapOf(Pair(AnalyticsEvents.buttonNameParam, "管理")))
            toolBar?.findViewById<TextView>(R.id.mRightBtn)?.text = getString(R.string.dub_cancel)
            showBottomControl(true, selectedCount)
        } else {
            toolBar?.findViewById<TextView>(R.id.mRightBtn)?.text = getString(R.string.dub_manage)
            showBottomControl(false, 0)
        }
        dubbingAdapter.notifyDataSetChanged()
    }

    /**
     * The bottom bar's state is derived only from selectCount and the adapter size. Callers must
     * pass the current number of isDelete items for the counter, delete button and select-all icon
     * to agree with the rows.
     */
    fun showBottomControl(enable: Boolean, selectCount: Int) {
        findViewById<RelativeLayout>(R.id.bottomControl).visibility = if (enable) View.VISIBLE else View.GONE
        // Delete can only be tapped when something is selected, so analysisDeleteDubInfo normally
        // has ids to send.
        findViewById<TextView>(R.id.allDeleteBtn).isEnabled = (selectCount > 0)
        findViewById<TextView>(R.id.allSelectCounter).text = String.format(getString(R.string.dub_select_count), selectCount)
        // All-selected means the count equals the list size. For example, 3 of 3 shows the
        // selected icon, while 2 of 3 shows the normal one.
        dubbingAdapter.allSelect = selectCount == dubbingAdapter.data.size
        if (dubbingAdapter.allSelect) {
            findViewById<ImageView>(R.id.allSelectBtn).setImageResource(R.drawable.dub_selector_selected)
        } else {
            findViewById<ImageView>(R.id.allSelectBtn).setImageResource(R.drawable.dub_selector_normal)
        }
    }

    override fun initView() {
        AnalyticsEvents.onEvent(this, AnalyticsEvents.myDubbingAppEvent, null)

        initRecycleView()
        // Load-more stays off until the observer has seen a page with rows.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(DubbingLoadMoreListener())
        findViewById<RelativeLayout>(R.id.bottomControl).visibility = View.GONE
        findViewById<ImageView>(R.id.allSelectBtn).setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.allDeleteBtn).setOnClickListener(onClickListener)
    }

    /**
     * Tells the two bottom-bar buttons apart by view identity, comparing against the views found
     * by id.
     */
    private val onClickListener = View.OnClickListener { view ->
        if (view === findViewById<View>(R.id.allSelectBtn)) {
            // Flips select-all and stamps the new value on every item. The count passed on is
            // therefore either the full size or 0.
            dubbingAdapter.allSelect = !dubbingAdapter.allSelect
            for (item in dubbingAdapter.data) {
                item.isDelete = dubbingAdapter.allSelect
            }
            dubbingAdapter.notifyDataSetChanged()
            showBottomControl(true, if (dubbingAdapter.allSelect) dubbingAdapter.data.size else 0)
        } else if (view === findViewById<View>(R.id.allDeleteBtn)) {
            AnalyticsEvents.onEvent(this, AnalyticsEvents.myDubbingButtonEvent, mapOf(Pair(AnalyticsEvents.buttonNameParam, "删除")))
            if (mDeleteDialog == null) {
                mDeleteDialog = DialogUtils.CommonBuilder(this).setLayout(R.layout.dlg_alert)
                        .setText(R.id.title, "")
                        .setText(R.id.desc, "确定要删除已选配音？")
                        .setText(R.id.left, "取消")
                        .setText(R.id.right, "确认")
                        .setClickListener(R.id.right, DialogClickListener {
                            analysisDeleteDubInfo()
                            true
                        })
                        .setClickListener(R.id.left, DialogClickListener {
                            // Cancel only closes the dialog; the selections are kept.
                            mDeleteDialog?.dismiss()
                            true
                        })
                        .setCancelable(false)

            }
            // The dialog is always non-null here, because the branch above creates it on first
            // use.
            mDeleteDialog!!.show()
        }
    }

    private fun initRecycleView() {
        // A row tap opens the dubbing preview for that item's id, whether or not edit mode is on.
        dubbingAdapter.setOnItemClickListener { adapter, view, position ->
            val item = dubbingAdapter.data[position]
            ARouterManager.goDubbingPreActivity(this, item.id, isComeMine = true)
        }
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = dubbingAdapter
    }

    override fun initData() {
        // Only requests the data; rows reach the adapter through the observer set up in
        // startObserver.
        mViewModel.loadDubbingList()
    }

    /**
     * Joins the ids of selected items with commas and trims the trailing comma. For example, ids a
     * and b give "a,b," and then "a,b". When nothing is selected it returns before any request is
     * made.
     */
    fun analysisDeleteDubInfo(){
        val builder = StringBuffer()
        dubbingAdapter.data.forEach {
            if (it.isDelete){
                builder.append(it.id).append(",")
            }
        }
        if (builder.isEmpty()) return

        mViewModel.deleteDubbing(builder.substring(0,builder.length - 1),this,
                object : MyDubbingModel.DeleteListener{
                    // A blank ids string leaves the list untouched. Otherwise the adapter is
                    // rebuilt without the deleted rows, and editMode keeps its current value.
                    override fun onDeleteSuccess(ids: String) {
                        if (!CommonUtil.isBlank(ids)) {
                            val newList: MutableList<DubbingItemBean> = mutableListOf()
                            for (item2 in dubbingAdapter.data) {
                                // An item is kept only if its id is not one of the comma-joined
                                // ids returned from the delete call.
                                if (!ids.split(",").contains(item2.id)) {
                                    newList.add(item2)
                                }
                            }
                            dubbingAdapter.data.clear()
                            dubbingAdapter.data.addAll(newList)
                            dubbingAdapter.notifyDataSetChanged()
                            // The selected items are gone, so none is selected now; an empty list
                            // has nothing left to manage.
                            toolBar?.findViewById<TextView>(R.id.mRightBtn)?.visibility = if (dubbingAdapter.data.size > 0) View.VISIBLE else View.INVISIBLE
                            // The bottom bar stays open with a zero count while rows remain, and
                            // hides once the list is empty.
                            showBottomControl(dubbingAdapter.data.size > 0, 0)
                            BusHelper.post("showResult", BusHelper.BusMsg(10015, ""))
                        }
                    }

                })

    }

    /**
     * Toggles the tapped item, matched by null-safe id equality, then recounts the whole list. For
     * example, if 1 item was selected and another is tapped, the count becomes 2.
     */
    override fun onSelectClick(item: DubbingItemBean) {
        var selectedCount = 0
        for (item2 in dubbingAdapter.data) {
            if (CommonUtil.isEqualNullSafe(item2.id, item.id)) {
                item2.isDelete = !item2.isDelete
                dubbingAdapter.notifyDataSetChanged()
            }

            selectedCount = if (item2.isDelete) selectedCount + 1 else selectedCount
        }
        showBottomControl(true, selectedCount)
    }

    override fun startObserver() {
        super.startObserver()
        mViewModel.getDubbingLiveData().observe(this,object : Observer<MyDubbingModel.DubbingListResult> {
            override fun onChanged(t: MyDubbingModel.DubbingListResult) {
                t.list?.let {
                    // Pages are appended rather than replacing the list, so each load-more extends
                    // what is already shown.
                    dubbingAdapter.addData(it)

                    if (dubbingAdapter.data.size > 0){
                        toolBar?.findViewById<TextView>(R.id.mRightBtn)?.visibility = View.VISIBLE
                    }else{
                        toolBar?.findViewById<TextView>(R.id.mRightBtn)?.visibility = View.INVISIBLE
                    }
                    // Flipped here so that onRightBtnClick restores the current mode and refreshes the new items
                    editMode = !editMode
                    // The !! requires initTitleBar to have stored a ToolBar. Calling this applies
                    // the current edit mode to the newly added items and refreshes the bottom bar.
                    onRightBtnClick(toolBar?.findViewById<TextView>(R.id.mRightBtn)!!)
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    // A page that brought rows may have more after it; past the last page the
                    // model answers with none, which turns load-more off.
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(it.isNotEmpty())
                }

            }
        })
    }

    /**
     * Created on first use. This activity is passed in as the listener, so per-item selection taps
     * arrive in onSelectClick.
     */
    private val dubbingAdapter: MyDubbingAdapter by lazy {  MyDubbingAdapter(R.layout.my_dubbing_list_item_layout,
                6, this) }

    /**
     * Waits 500 ms, then calls loadDubbingList again. The result comes back through the same
     * observer, which appends it and ends the load-more spinner.
     */
    private inner class DubbingLoadMoreListener : OnLoadMoreListener {
        override fun onLoadMore(it: RefreshLayout) {
            launch {
                delay(500)
                mViewModel.loadDubbingList()
            }

        }
    }


}

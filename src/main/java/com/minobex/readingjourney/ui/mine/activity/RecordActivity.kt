/*
 * Lists the user's records. initView attaches a vertical linear RecyclerView to a data-binding
 * adapter and asks RecordVM to load records. startObserver then feeds each recordState result into
 * that adapter, which is created lazily on first use.
 */
package com.minobex.readingjourney.ui.mine.activity

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.minobex.readingjourney.R
import com.minobex.readingjourney.base.BaseBindAdapter
import com.minobex.readingjourney.base.BaseVMActivity
import com.minobex.readingjourney.model.bean.RecordListBean
import com.minobex.readingjourney.ui.mine.viewmodel.RecordVM

import kotlinx.android.synthetic.main.activity_record.*

import org.koin.androidx.viewmodel.ext.android.getViewModel

@Route(path = "/minobex/record")
class RecordActivity : BaseVMActivity<RecordVM>() {

    override fun initViewModel(): RecordVM {
        return getViewModel(clazz = RecordVM::class)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_record
    }

    override fun initView() {
        initRecycleView()
        // Starts the load; the result arrives later through recordState rather than as a return
        // value.
        mViewModel.loadRecords()
    }

    override fun initTitleBarTitle(): String {
        return getString(R.string.record_code_title)
    }

    override fun startObserver() {
        super.startObserver()
        mViewModel.recordState.observe(this, Observer {
            val list = it.data
            // A result with null data is ignored. Non-null results are appended with addData, so
            // several emissions build up in the list instead of replacing it.
            if (list != null) {
                recordListAdapter.addData(list.records)
            }
        })
    }

    /**
     * Left empty because all loading starts from initView.
     */
    override fun initData() {

    }

    private fun initRecycleView() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = recordListAdapter
    }

    // 4 is the data binding variable id of the list item
    private val recordListAdapter by lazy {
        BaseBindAdapter<RecordListBean>(R.layout.activity_record_list_item, 4)
    }
}

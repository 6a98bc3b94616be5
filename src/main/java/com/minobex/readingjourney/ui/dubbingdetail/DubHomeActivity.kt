/*
 * Shows the dubbing clip of the journey book named by the id extra, as titles plus one inflated
 * row per sentence. The clip loads at start and again on retry. The start button hands the loaded
 * clip to the view model's prepare. Once prepared is set, the record screen opens for the same
 * book id.
 */
package com.minobex.readingjourney.ui.dubbingdetail

import android.view.LayoutInflater
import android.widget.TextView
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.minobex.readingjourney.R
import com.minobex.readingjourney.base.BaseVMActivity
import com.minobex.readingjourney.router.ARouterManager
import com.minobex.readingjourney.ui.dubbingdetail.coroutines.DubHomeVM
import kotlinx.android.synthetic.main.dub_home_activity.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * The dubbing home of a journey book: its clip and sentences; "开始配音" readies the clip's files
 * and opens the record screen.
 */
@Route(path = "/minobex/dubbing")
class DubHomeActivity : BaseVMActivity<DubHomeVM>() {
    /**
     * Empty string when the extra is missing; read once, on first use.
     */
    private val mBookId by lazy { intent.getStringExtra(ARouterManager.EXTRA_ID).orEmpty() }

    override fun initViewModel(): DubHomeVM = getViewModel()
    override fun getLayoutResId() = R.layout.dub_home_activity
    override fun initTitleBarTitle() = "趣味配音"

    override fun initView() {
        tvStartDub.setOnClickListener {
            // Does nothing until a clip has loaded, since homeData has no value before then.
            mViewModel.homeData.value?.let { mViewModel.prepare(mBookId, it) }
        }
    }

    override fun initData() {
        mViewModel.loadData(mBookId)
    }

    override fun onLoadRetry() {
        mViewModel.loadData(mBookId)
    }

    override fun startObserver() {
        super.startObserver()
        mViewModel.homeData.observe(this, Observer { home ->
            tvDubTitle.text = home.ename
            tvDubSubTitle.text = home.cname
            // Cleared first, so a reload replaces the rows instead of adding to them.
            sentenceList.removeAllViews()
            home.sentences.forEach { sentence ->
                val row = LayoutInflater.from(this).inflate(R.layout.dub_home_sentence_item, sentenceList, false)
                row.findViewById<TextView>(R.id.tvSentenceEn).text = sentence.englishText
                row.findViewById<TextView>(R.id.tvSentenceCn).text = sentence.chineseText
                sentenceList.addView(row)
            }
        })
        mViewModel.prepared.observe(this, Observer {
            ARouterManager.goDubbingRecordDetails(this, mBookId)
        })
    }
}

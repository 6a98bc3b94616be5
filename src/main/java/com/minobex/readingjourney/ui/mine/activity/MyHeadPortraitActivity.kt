/*
 * Shows the preset avatars in a three-column grid, marks the selected one and saves it through
 * MyHeadPortraitViewModel.changeAvatar; when changed emits, the screen toasts and finishes.
 * selected starts from the head name in the intent, and each tap replaces it with the avatar name
 * at that position.
 */
package com.minobex.readingjourney.ui.mine.activity

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.minobex.readingjourney.R
import com.minobex.readingjourney.base.BaseVMActivity
import com.minobex.readingjourney.router.ARouterManager
import com.minobex.readingjourney.ui.mine.viewmodel.MyHeadPortraitViewModel
import com.minobex.readingjourney.util.toast
import kotlinx.android.synthetic.main.my_head_portrait_activity.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 我的头像: the user picks one of the preset avatars and saves it. headName is the avatar the
 * Mine tab shows (the name in its url), null when there is none.
 */
@Route(path = "/minobex/myheadportrait")
class MyHeadPortraitActivity : BaseVMActivity<MyHeadPortraitViewModel>() {

    /**
     * Null until a name arrives in the intent or a tap sets one; save does nothing while it is
     * null.
     */
    private var selected: String? = null

    private val adapter = object : BaseQuickAdapter<Pair<String, Int>, BaseViewHolder>(R.layout.head_portrait_item) {
        override fun convert(helper: BaseViewHolder, item: Pair<String, Int>) {
            helper.setImageResource(R.id.headImage, item.second)
            // headChecked's visibility follows whether the item's name equals selected.
            helper.setGone(R.id.headChecked, item.first == selected)
        }
    }

    override fun initViewModel(): MyHeadPortraitViewModel = getViewModel()

    override fun getLayoutResId() = R.layout.my_head_portrait_activity

    override fun initTitleBarTitle() = "我的头像"

    override fun initView() {
        selected = intent.getStringExtra(ARouterManager.EXTRA_HEAD_NAME)
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            selected = AVATARS[position].first
            // The whole grid rebinds, so the old mark and the new one both update.
            adapter.notifyDataSetChanged()
        }
        // Saving sends the avatar name, for example head3 for the third picture, not the drawable
        // id.
        save.setOnClickListener { selected?.let { viewModel.changeAvatar(it) } }
    }

    override fun initData() {
        adapter.setNewData(AVATARS.toMutableList())
    }

    override fun startObserver() {
        super.startObserver()
        viewModel.changed.observe(this, Observer {
            toast("头像修改成功")
            finish()
        })
    }

    companion object {
        /** The preset avatars: the name the backend keeps, and its picture. */
        val AVATARS = listOf(
            "head1" to R.drawable.head_portrait_1,
            "head2" to R.drawable.head_portrait_2,
            "head3" to R.drawable.head_portrait_3,
            "head4" to R.drawable.head_portrait_4,
            "head5" to R.drawable.head_portrait_5,
            "head6" to R.drawable.head_portrait_6
        )
    }
}

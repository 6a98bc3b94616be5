/*
 * Generic BaseQuickAdapter whose rows are data-binding layouts. getItemView inflates a binding and
 * stores it on the root view's tag, and BindViewHolder reads it back from there. convert then
 * assigns the item to variable br and, when brClick is not 0, assigns handClick to variable
 * brClick.
 */
package com.minobex.readingjourney.base

import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.minobex.readingjourney.R
import com.minobex.readingjourney.databind.DataBindClick

/**
 * Description: 数据绑定通用适配器
 **/
open class BaseBindAdapter<T>(
    layoutResId: Int,
    private val br: Int,
    val brClick: Int = 0,
    val handClick: DataBindClick? = null
) : BaseQuickAdapter<T, BaseBindAdapter.BindViewHolder>(layoutResId) {

    override fun convert(helper: BindViewHolder, item: T) {
        val binding = helper.binding
        binding.setVariable(br, item)
        if (brClick != 0)
            binding.setVariable(brClick, handClick)
        // Applies the new values now, so the row shows this item during the current bind.
        binding.executePendingBindings()
    }

    override fun getItemView(layoutResId: Int, parent: ViewGroup?): View {
        val binding = DataBindingUtil.inflate<ViewDataBinding>(mLayoutInflater, layoutResId, parent, false)
        if (binding != null) {
            val view = binding.root
            // 将 binding 存入根布局的 tag，供 BindViewHolder 取用
            view.setTag(R.id.BaseQuickAdapter_databinding_support, binding)
            return view
        }
        // Non-binding layouts get plain inflation and no tag, so convert, which reads the tag,
        // works only with layouts that took the branch above.
        return super.getItemView(layoutResId, parent)
    }


    class BindViewHolder(view: View) : BaseViewHolder(view) {
        /**
         * Read from the tag on every access, not cached.
         */
        val binding: ViewDataBinding
            get() = itemView.getTag(R.id.BaseQuickAdapter_databinding_support) as ViewDataBinding
    }
}

/*
 * Binds collected-book rows with an optional selection mode. When selection is shown, tapping a
 * row flips the item's isSelect flag and mirrors it on the select icon. It also adds or removes
 * the item's id in selectIds and reports the change through ItemSelectCallBack.
 */
package com.minobex.readingjourney.adapter

import android.view.View
import android.widget.ImageView
import com.minobex.readingjourney.R
import com.minobex.readingjourney.base.BaseBindAdapter
import com.minobex.readingjourney.model.bean.BookContentBean

class AlreadyCollectAdapter :
        BaseBindAdapter<BookContentBean> {
    /**
     * Public list of chosen ids, built only from row taps; it is not cleared when selection mode
     * is turned off.
     */
    var selectIds = arrayListOf<String>()
    // 为 true 时隐藏选择按钮
    private var mRightCancel = true
    private val mItemSelectCallBack: ItemSelectCallBack

    constructor(layoutResId: Int, br: Int,itemSelectCallBack:ItemSelectCallBack) : super(layoutResId,br){
        this.mItemSelectCallBack = itemSelectCallBack
    }

    override fun convert(holder: BindViewHolder, item: BookContentBean) {
        super.convert(holder, item)
        val ivSelect = holder.getView<ImageView>(R.id.ivSelectBtn)
        val ivSelectItem = holder.getView<View>(R.id.itemCheckCollect)
        // Both views follow mRightCancel. setRightCancel only sets the flag, so rows
        // change on their next bind.
        ivSelect.visibility = if (mRightCancel) View.GONE else View.VISIBLE
        ivSelectItem.visibility = if (!mRightCancel) View.VISIBLE else View.GONE

        // Restored from the item on every bind, because the holder may have shown another book
        // before.
        ivSelect.isSelected = item.isSelect
        ivSelectItem.setOnClickListener {
            item.isSelect = !item.isSelect
            ivSelect.isSelected = item.isSelect
            if (item.isSelect){
                selectIds.add(item.id)
            }else{
                selectIds.remove(item.id)
            }
            // Called after selectIds has been updated, so the callback already sees the new list.
            mItemSelectCallBack.itemSelect(item.isSelect,item)
        }
    }

    fun setRightCancel(cancel: Boolean) {
        mRightCancel = cancel
    }

    interface ItemSelectCallBack{
        fun itemSelect(select:Boolean,item:BookContentBean)
    }
}

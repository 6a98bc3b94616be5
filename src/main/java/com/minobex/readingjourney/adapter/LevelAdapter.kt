/*
 * Shows LevelBean entries as text rows and highlights the one whose id equals the stored selected
 * id. The list and the selected id come from the constructor and are replaced together by
 * refreshLevelData, which redraws every row. A click on a row's text goes, with its bean and
 * position, to the listener set through setOnItemClickListener. The adapter never moves the
 * highlight on a click; the caller does that by calling refreshLevelData with the new id.
 */
package com.minobex.readingjourney.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.minobex.readingjourney.R
import com.minobex.readingjourney.model.bean.LevelBean
import com.minobex.readingjourney.util.SPDelegate

/**
 * Description: 等级列表适配器
 **/

class LevelAdapter(context: Context, levelList: List<LevelBean>, selectId: Int) :
    RecyclerView.Adapter<LevelAdapter.ViewHolder>() {

    /*选中的Id*/
    var mCurrentSelectId = -1;
    /**
     * Rows and clicks both index into this list, so it should change only through
     * refreshLevelData, which notifies the view.
     */
    var mLevelList: List<LevelBean> = levelList
    var mContext: Context = context
    var isLogin: Boolean by SPDelegate("is_login", false)

    init {
        // Overwrites the -1 default; an id that matches no bean leaves every row gray.
        mCurrentSelectId = selectId
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = LayoutInflater.from(parent.context)
            .inflate(R.layout.level_popup_item_layout, parent, false)
        val viewHolder = ViewHolder(inflate)
        // The listener is attached once per holder. The position is read at click time, so a
        // recycled holder reports the row it currently shows; a row not laid out anew yet has none.
        viewHolder.levelName.setOnClickListener {
            val adapterPosition = viewHolder.adapterPosition
            if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            // If no listener has been set, the click does nothing.
            onItemClickListener?.onItemClick(
                viewHolder.levelName,
                mLevelList[adapterPosition],
                viewHolder.adapterPosition
            )
        }
        return viewHolder
    }

    override fun getItemCount(): Int {
        return mLevelList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val levelBean = mLevelList[position];
        holder.levelName.text = levelBean.name
        // Matches by id, not by position: with selected id 3, only the bean whose id is 3 turns
        // white on blue. Both branches set the text color and the background because a recycled
        // holder keeps the previous row's styling.
        if (mCurrentSelectId == levelBean.id) {
            holder.levelName.setTextColor(mContext.resources.getColor(R.color.colorFFFFFF))
            holder.levelName.setBackgroundResource(R.drawable.library_rect_blue_bg)
        } else {
            holder.levelName.setTextColor(mContext.resources.getColor(R.color.color6F6F7E))
            holder.levelName.setBackgroundResource(R.drawable.library_rect_gray_bg)

        }
    }

    fun refreshLevelData(levelList: List<LevelBean>, currentLevelId: Int) {
        mLevelList = levelList
        mCurrentSelectId = currentLevelId
        // Rebinds every row, so the old highlight is cleared and the new one is drawn.
        notifyDataSetChanged()
    }

    class ViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        var levelName: TextView = itemView.findViewById(R.id.level_name)
    }

    interface OnItemClickListener {
        fun onItemClick(v: TextView?, leveBean: LevelBean, position: Int)
    }

    private var onItemClickListener: OnItemClickListener? = null
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }
}

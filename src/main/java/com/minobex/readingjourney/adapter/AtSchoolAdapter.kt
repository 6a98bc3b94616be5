/*
 * Binds one row for a book in progress. After the base binding it shows the learning date and a
 * label for the last module studied, mapping four known module codes to string resources.
 */
package com.minobex.readingjourney.adapter

import com.minobex.readingjourney.R
import com.minobex.readingjourney.base.BaseBindAdapter
import com.minobex.readingjourney.model.bean.BookContentBean
import com.minobex.readingjourney.util.DateUtil

class AtSchoolAdapter(layoutResId: Int, br: Int) : BaseBindAdapter<BookContentBean>(layoutResId, br) {
    override fun convert(helper: BindViewHolder, item: BookContentBean) {
        bindItem(helper,item)
    }


    protected fun bindItem(helper: BindViewHolder, item: BookContentBean){
        super.convert(helper,item)
        // A learningTime of 0L leaves the date text empty instead of formatting timestamp zero.
        helper.setText(R.id.tvStudyTime,if((item.learningTime==0L)) "" else mContext.getString(R.string.at_school_study_time,DateUtil.formatTimestamp(item.learningTime,"yyyy.MM.dd")))
        helper.setText(R.id.tvLastStudy,mContext.getString(R.string.at_school_last_study, getModuleDisplayName(item.moduleName)))
    }



    /**
     * A null or unrecognised module code falls through the when and returns an empty string, so
     * the last-study label is still set but names no module.
     */
    private fun getModuleDisplayName(moduleName: String?): String? {
        when (moduleName) {
            "BRIEF_VIDEO" -> {
                return mContext.getString(R.string.module_name_brief_video)
            }
            "DUBBING" -> return mContext.getString(R.string.module_name_dubbing)
            "PRACTICE" -> return mContext.getString(R.string.module_name_practice)
            "READING" -> return mContext.getString(R.string.module_name_reading)
            else -> {
            }
        }
        return ""
    }
}

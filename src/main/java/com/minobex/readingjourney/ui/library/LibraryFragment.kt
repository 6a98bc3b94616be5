/*
 * Shows the library list and drives LibraryViewModel. load sends the saved level, or null for all
 * levels, together with the selected topic ids; a refresh rebuilds the list and the topic tags,
 * and scrolling to the bottom asks for the next page. The chosen level is kept under two
 * SPDelegate keys, while the topic filter lives only in topicIds. Results arrive through
 * libraryState: a page of books is appended by showBooks, and an error message is toasted. The
 * level popup reads its levels from the last loaded page.
 */
package com.minobex.readingjourney.ui.library

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.minobex.readingjourney.R
import com.minobex.readingjourney.adapter.LevelAdapter
import com.minobex.readingjourney.adapter.LibraryGroupListAdapter
import com.minobex.readingjourney.base.BaseVMFragment
import com.minobex.readingjourney.databinding.LibraryFragmentBinding
import com.minobex.readingjourney.model.bean.JourneyListData
import com.minobex.readingjourney.model.bean.LevelBean
import com.minobex.readingjourney.router.ARouterManager
import com.minobex.readingjourney.util.SPDelegate
import com.minobex.readingjourney.util.toast
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * The library tab: the books of the chosen level (none chosen: all levels) and topics, grouped by
 * level; the level is picked in a popup list and kept.
 */
class LibraryFragment : BaseVMFragment<LibraryViewModel>() {

    /**
     * -1 stands for no level chosen; load then sends a null level, and the label shows the
     * all-levels text.
     */
    private var currentLevelId by SPDelegate("current_select_level", -1)
    private var currentLevelName by SPDelegate("current_select_level_id", "")

    private lateinit var binding: LibraryFragmentBinding
    /**
     * Backs listAdapter, which shares this list, so changes here show only after
     * notifyDataSetChanged.
     */
    private val items = mutableListOf<LibraryGroupMultipleEntity>()
    private val listAdapter by lazy { LibraryGroupListAdapter(items) }
    private var levels: List<LevelBean> = emptyList()
    /**
     * Selected topic ids in tap order, joined with commas for the request; for example, 4 then 9
     * gives "4,9".
     */
    private val topicIds = linkedSetOf<Int>()
    private var levelPopup: PopupWindow? = null

    override fun initViewModel(): LibraryViewModel = getViewModel()

    override fun getLayoutResId() = R.layout.library_fragment

    override fun initView() {
        binding = LibraryFragmentBinding.bind(mViewGroup)
        binding.searchText.setOnClickListener { ARouterManager.goSearchActivity(activity!!) }
        binding.filterLayout.setOnClickListener { showLevels() }
        val layoutManager = GridLayoutManager(activity, 3)
        binding.libraryRecycler.layoutManager = layoutManager
        binding.libraryRecycler.adapter = listAdapter
        // Books three to a row, each title on a row of its own.
        listAdapter.setSpanSizeLookup { _, position -> if (items[position].type == 1) 1 else 3 }
        binding.libraryRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // At the bottom of the list the next page is requested; hasMore is false during a
                // request and after the last page, which keeps repeated scroll events from loading
                // the same page twice.
                if (!recyclerView.canScrollVertically(1) && mViewModel.hasMore()) load(false)
            }
        })
    }

    override fun initData() {
        showLevelName()
        load(true)
    }

    override fun onLoadRetry() {
        load(true)
    }

    private fun load(isRefresh: Boolean) {
        val level = if (currentLevelId == -1) null else currentLevelId
        mViewModel.loadBooks(level, topicIds.joinToString(","), isRefresh)
    }

    override fun startObserver() {
        super.startObserver()
        mViewModel.libraryState.observe(this, Observer { state ->
            state.data?.let { showBooks(it, state.isRefresh) }
            state.message?.let { toast(activity!!, it) }
        })
    }

    private fun showBooks(data: JourneyListData, isRefresh: Boolean) {
        // levels is taken from every page, so the popup lists the levels of the latest page.
        levels = data.levels
        if (isRefresh) {
            items.clear()
            // Topic tags are rebuilt only on a refresh, which is also what brings a tapped tag's
            // new selection onto the screen.
            showTopics(data.topics)
        }
        binding.countText.text = getString(R.string.library_count, data.journeyBooks.totalElements)
        for (book in data.journeyBooks.content) {
            // A title starts each level, unless the level goes on from the page before.
            if (items.lastOrNull()?.book?.level != book.level) {
                // Books at levels A, A, B become the rows: title A, book, book, title B, book.
                items.add(LibraryGroupMultipleEntity(2, title = book.level))
            }
            items.add(LibraryGroupMultipleEntity(1, book = book))
        }
        listAdapter.notifyDataSetChanged()
    }

    /** The topics as tags; a tap adds the topic to the filter or takes it out. */
    private fun showTopics(topics: List<JourneyListData.TopicBean>) {
        binding.tagsLayout.removeAllViews()
        for (topic in topics) {
            val tag = LayoutInflater.from(activity).inflate(R.layout.library_topic_item, binding.tagsLayout, false) as TextView
            tag.text = topic.name
            // Selection is read from topicIds at the moment the tags are built.
            tag.isSelected = topic.id in topicIds
            tag.setOnClickListener {
                // remove returns false when the topic was not selected, so one tap toggles it; the
                // refreshed load then redraws the tags.
                if (!topicIds.remove(topic.id)) topicIds.add(topic.id)
                load(true)
            }
            binding.tagsLayout.addView(tag)
        }
    }

    private fun showLevelName() {
        binding.sortText.text = if (currentLevelId == -1) getString(R.string.library_all_level) else currentLevelName
    }

    /** The levels in a popup list; picking the chosen level again goes back to all levels. */
    private fun showLevels() {
        val view = LayoutInflater.from(activity).inflate(R.layout.level_popup_layout, null)
        val recycler = view.findViewById<RecyclerView>(R.id.levelRecycler)
        recycler.layoutManager = GridLayoutManager(activity, 3)
        // The adapter gets currentLevelId to mark the chosen level; levels is empty until the
        // first page has loaded.
        val levelAdapter = LevelAdapter(activity!!, levels, currentLevelId)
        levelAdapter.setOnItemClickListener(object : LevelAdapter.OnItemClickListener {
            override fun onItemClick(v: TextView?, leveBean: LevelBean, position: Int) {
                if (leveBean.id == currentLevelId) {
                    currentLevelId = -1
                    currentLevelName = ""
                } else {
                    currentLevelId = leveBean.id
                    currentLevelName = leveBean.name
                }
                // The popup closes before the reload, and its dismiss listener hides the shadow.
                levelPopup?.dismiss()
                showLevelName()
                load(true)
            }
        })
        recycler.adapter = levelAdapter
        // A focusable, full-width popup; its dismiss listener is set before showing, so every way
        // of closing it hides the shadow that is shown below.
        levelPopup = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            setOnDismissListener { binding.shadowView.visibility = View.GONE }
            showAsDropDown(binding.filterLayout)
        }
        binding.shadowView.visibility = View.VISIBLE
    }
}

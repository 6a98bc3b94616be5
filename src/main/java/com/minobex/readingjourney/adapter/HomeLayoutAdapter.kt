package com.minobex.readingjourney.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.minobex.readingjourney.ui.home.HomeFrag
import com.minobex.readingjourney.ui.home.NormalMultipleEntity
import com.minobex.readingjourney.ui.home.provider.HomeBannerHeaderProvider
import com.minobex.readingjourney.ui.home.provider.HomeTextbookProvider
import com.minobex.readingjourney.ui.home.provider.HomeRecommendTitleProvider
import com.minobex.readingjourney.ui.home.provider.RecommendBookProvider

/**
 * Entity type 1 to 4 maps to a view-type constant. An item renders only through a registered
 * provider handling that constant.
 */
class HomeLayoutAdapter(list: List<NormalMultipleEntity>, homeFrag: HomeFrag) : MultipleItemRvAdapter<NormalMultipleEntity, BaseViewHolder>(list) {

    companion object{
        const val HOME_BANNER_HEADER: Int= 100;
        const val HOME_BANNR_TEXTBOOK=200;
        const val HOME_RECOMMEND=300;
        const val HOME_TITLE=400
    }

    private val mHomeFrag=homeFrag
    /**
     * Keep these fields above init. finishInitialize calls registerItemProvider, which reads them,
     * and Kotlin initialises members in declaration order.
     */
    private  val homeBannerHeaderProvider: HomeTextbookProvider= HomeTextbookProvider(mHomeFrag)
    private val  homeBannerTextBookProvider:HomeBannerHeaderProvider= HomeBannerHeaderProvider();

    private val homeTitleRecommendProvider=RecommendBookProvider();


    init {
        finishInitialize()
    }

    fun getHomeBannerHeaderProvider():HomeTextbookProvider{
        return homeBannerHeaderProvider
    }


    fun getHomeBannerTextBookProvider():HomeBannerHeaderProvider{
        return homeBannerTextBookProvider
    }

    fun getHomeTitleRecommendProvider():RecommendBookProvider{
        return homeTitleRecommendProvider
    }

    /**
     * Auto-play is started and stopped only on homeBannerTextBookProvider. The other providers are
     * not touched.
     */
    fun onStartBanner(){
        homeBannerTextBookProvider.onStart()
    }

    fun onStopBanner(){
        homeBannerTextBookProvider.onStop()
    }



    override fun getViewType(entity: NormalMultipleEntity?): Int
    {
        return resolveViewType(entity)
    }

    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(homeBannerTextBookProvider)
        mProviderDelegate.registerProvider(homeBannerHeaderProvider)
        // This provider has no field or getter, so nothing outside registration can reach it.
        mProviderDelegate.registerProvider(HomeRecommendTitleProvider())
        mProviderDelegate.registerProvider(homeTitleRecommendProvider)

    }


    fun showGuide(){
        // The guide appears only while the recommend provider's isShowGuide flag is true.
        if (homeTitleRecommendProvider.isShowGuide){
            homeTitleRecommendProvider.showGuideView()
        }
    }

   fun setViewPageIndex(codeIndex: Int){
       homeBannerHeaderProvider.setViewPageIndex(codeIndex)

   }

    protected fun resolveViewType(entity: NormalMultipleEntity?): Int{
        if (entity != null) {
            if (entity.type == 1) {
                return HOME_BANNER_HEADER
            } else if (entity.type == 2) {
                return HOME_BANNR_TEXTBOOK
            } else if (entity.type == 3) {
                return HOME_RECOMMEND
            }else if (entity.type == 4) {
                return HOME_TITLE
            }
        }
        // A null entity or a type outside 1 to 4 returns 0, which matches none of the constants
        // above.
        return 0

    }
}

/*
 * Drives the home screen list by choosing one of four item providers for each row from the
 * entity's type. The providers are created as fields and handed out through getters. They are
 * registered with the base adapter when init calls finishInitialize. Calls for banner start/stop,
 * guide display and the textbook page index are forwarded to the matching provider, and only
 * HomeTextbookProvider receives the HomeFrag.
 */
package com.minobex.readingjourney.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.minobex.readingjourney.ui.home.HomeFrag
import com.minobex.readingjourney.ui.home.NormalMultipleEntity
import com.minobex.readingjourney.ui.home.provider.HomeBannerHeaderProvider
import com.minobex.readingjourney.ui.home.provider.HomeTextbookProvider
import com.minobex.readingjourney.ui.home.provider.HomeRecommendTitleProvider
import com.minobex.readingjourney.ui.home.provider.RecommendBookProvider

class HomeLayoutAdapter(list: List<NormalMultipleEntity>, homeFrag: HomeFrag) : MultipleItemRvAdapter<NormalMultipleEntity, BaseViewHolder>(list) {

    companion object{
        /**
         * These are the view type codes returned by resolveViewType. The base adapter picks the
         * registered provider that reports the same code.
         */
        const val HOME_BANNER_HEADER: Int= 100;
        const val HOME_BANNR_TEXTBOOK=200;
        const val HOME_TITLE=300;
        const val HOME_RECOMMEND=400
    }

    private val mHomeFrag=homeFrag
    private  val homeTextbookProvider: HomeTextbookProvider= HomeTextbookProvider(mHomeFrag)
    private val  homeBannerHeaderProvider:HomeBannerHeaderProvider= HomeBannerHeaderProvider();

    private val recommendBookProvider=RecommendBookProvider();


    /**
     * The init block sits below the provider fields, and Kotlin runs initializers top to bottom,
     * so the providers exist before finishInitialize triggers registerItemProvider. Moving this
     * block above them would register null providers.
     */
    init {
        finishInitialize()
    }

    fun getHomeTextbookProvider():HomeTextbookProvider{
        return homeTextbookProvider
    }


    fun getHomeBannerHeaderProvider():HomeBannerHeaderProvider{
        return homeBannerHeaderProvider
    }

    fun getRecommendBookProvider():RecommendBookProvider{
        return recommendBookProvider
    }

    /**
     * Auto-play is started and stopped only on homeBannerHeaderProvider. The other providers are
     * not touched.
     */
    fun onStartBanner(){
        homeBannerHeaderProvider.onStart()
    }

    fun onStopBanner(){
        homeBannerHeaderProvider.onStop()
    }



    override fun getViewType(entity: NormalMultipleEntity?): Int
    {
        return resolveViewType(entity)
    }

    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(homeBannerHeaderProvider)
        mProviderDelegate.registerProvider(homeTextbookProvider)
        // The title provider has no field or getter, so nothing outside the adapter can reach it
        // after registration.
        mProviderDelegate.registerProvider(HomeRecommendTitleProvider())
        mProviderDelegate.registerProvider(recommendBookProvider)

    }


    fun showGuide(){
        // The guide appears only while the recommend provider's isShowGuide flag is true.
        if (recommendBookProvider.isShowGuide){
            recommendBookProvider.showGuideView()
        }
    }

   /**
    * codeIndex is passed on unchanged, and HomeTextbookProvider decides how it selects a page.
    */
   fun setViewPageIndex(codeIndex: Int){
       homeTextbookProvider.setViewPageIndex(codeIndex)

   }

    /**
     * Type 1 maps to 100, 2 to 200, 3 to 300 and 4 to 400. A null entity or any other type yields
     * 0.
     */
    protected fun resolveViewType(entity: NormalMultipleEntity?): Int{
        if (entity != null) {
            if (entity.type == 1) {
                return HOME_BANNER_HEADER
            } else if (entity.type == 2) {
                return HOME_BANNR_TEXTBOOK
            } else if (entity.type == 3) {
                return HOME_TITLE
            }else if (entity.type == 4) {
                return HOME_RECOMMEND
            }
        }
        return 0

    }
}

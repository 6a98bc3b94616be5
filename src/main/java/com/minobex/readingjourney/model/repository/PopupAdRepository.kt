/*
 * Fetches popup ad data: popupAd passes the private request and a fixed error message to
 * saftApiCall, whose Result it returns unchanged.
 */
package com.minobex.readingjourney.model.repository

import com.minobex.readingjourney.model.api.BaseRepository
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.api.RetrofitClientImpl
import com.minobex.readingjourney.model.bean.PopupBean

class PopupAdRepository : BaseRepository() {
    suspend fun popupAd(): Result<PopupBean> {
        return saftApiCall(
            { requestPopupAd() }, "网络错误"
        )
    }


    private suspend fun requestPopupAd(): Result<PopupBean> {
        val response = RetrofitClientImpl.service.popupAd()
        // executeResponse, inherited from BaseRepository, turns the raw service response into the
        // Result<PopupBean> that saftApiCall receives.
        return executeResponse(response)
    }

}

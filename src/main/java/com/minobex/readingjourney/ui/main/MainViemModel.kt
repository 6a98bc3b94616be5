/*
 * Loads the user profile and the popup list on IO threads, then acts on each result on the main
 * thread. getProfile stores the profile as JSON and the user id in preferences, then registers
 * that id with analytics and as the push alias. popupAd chooses one popup to publish through
 * popupLiveData, using the last-shown popup stored in popupShowJson to move through the list in
 * order.
 */
package com.minobex.readingjourney.ui.main

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.minobex.readingjourney.base.BaseViewModel
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.bean.PopupBean
import com.minobex.readingjourney.model.bean.PopupShowBean
import com.minobex.readingjourney.model.repository.MineRepository
import com.minobex.readingjourney.model.repository.PopupAdRepository
import com.minobex.readingjourney.push.PushManager
import com.minobex.readingjourney.util.DateUtil
import com.minobex.readingjourney.util.SPDelegate
import com.minobex.readingjourney.util.StorageManager
import com.google.gson.Gson
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainViemModel(
    private val popupAdRepository: PopupAdRepository,
    private val mineRepository: MineRepository
) : BaseViewModel() {
    /** The profile as JSON (the account screens read it) and the user id (analytics, push). */
    private var profileJson by SPDelegate("user_info", "")
    private var userId by SPDelegate("user_id", "")

    /** The popup last shown, as JSON of a PopupShowBean; MainActivity writes it when it shows one. */
    var popupShowJson by SPDelegate("popup_show", "")
    private var popupShow: PopupShowBean? = null
    val popupLiveData = MutableLiveData<PopupBean.PopupItem>()

    fun getProfile() {
        viewModelScope.launch {
            // withContext hands the repository result back to the launching main-thread coroutine,
            // so the preference writes and LiveData updates below run off the IO thread.
            withContext(Dispatchers.IO) { mineRepository.loadData() }.let {
                if (it is Result.Success) {
                    profileJson = Gson().toJson(it.data!!.userProfile)
                    userId = it.data!!.userProfile!!.id
                    MobclickAgent.onProfileSignIn(userId)
                    PushManager.setAlias(it.data!!.userProfile!!.id)
                }
            }
        }
    }

    fun popupAd() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) { popupAdRepository.popupAd() }.let {
                if (it is Result.Success && it.data?.popup != null) {
                    val size: Int = (it.data?.popup?.size ?: 0)
                    var index: Int = 0
                    if (popupShowJson.isNullOrEmpty()) {
                        index = 0
                    } else {
                        // Continue with the popup after the one shown last; start over once a day has passed
                        popupShow = StorageManager.instance.fromJson(popupShowJson, PopupShowBean::class.java)
                        // Every position is checked and the last match wins, leaving index one
                        // past the last-shown popup; for ids [7, 9, 4] with 9 shown last, index
                        // becomes 2. If no id matches, index stays 0.
                        it.data?.popup!!.indices.forEach { position ->
                            index = if (it.data?.popup!![position].id == popupShow!!.id) {
                                position + 1
                            } else {
                                index
                            }
                        }
                        // After the final item was shown, index equals size; it wraps to 0 only
                        // once a day has passed since showTime, otherwise nothing is shown.
                        if (index >= size && DateUtil.isOutOneDay(popupShow!!.showTime)) {
                            index = 0
                        }
                    }
                    // An index equal to size posts nothing.
                    if (index < size && index >= 0) {
                        popupLiveData.value = (it.data!!.popup!![index])
                    }
                }
            }
        }
    }
}

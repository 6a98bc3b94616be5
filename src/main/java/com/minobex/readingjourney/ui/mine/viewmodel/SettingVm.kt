/*
 * Asks the repository whether an app update exists and publishes the result through updateState
 * for the screen to observe.
 */
package com.minobex.readingjourney.ui.mine.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.minobex.readingjourney.base.BaseViewModel
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.bean.UpdateData
import com.minobex.readingjourney.model.repository.SettingRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SettingVm(val repository : SettingRepository): BaseViewModel() {
    val updateState: MutableLiveData<UpdateData> = MutableLiveData()



    fun checkVersion() {
        // The coroutine runs on the main dispatcher, which is why updateState.value can be
        // assigned directly.
        viewModelScope.launch(context = Dispatchers.Main, block = {
            with(Dispatchers.IO) {
                val data = repository.checkUpdate()
                // An error result or null data posts nothing, so observers see no change.
                if (data is Result.Success && data.data != null) {
                    updateState.value = data.data
                }
            }
        })
    }

}

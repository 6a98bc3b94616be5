/*
 * Applies the change-phone result to the screen that observes it. On success the activity's saved
 * profile JSON gets the new "mobile" value, the model reloads the phone info for that number, a
 * success toast shows, and the activity finishes, in that order. On failure only the state's
 * message is toasted, and the screen stays open for another try.
 */
package com.minobex.readingjourney.ui.mine.activity

import android.view.Gravity
import android.widget.Toast
import androidx.lifecycle.Observer
import com.minobex.readingjourney.R
import com.minobex.readingjourney.ui.mine.viewmodel.UpdatePhoneNumModel
import com.minobex.readingjourney.util.ToastUtils
import org.json.JSONObject

/**
 * The change-phone result: on success the saved profile takes the new phone and the screen closes;
 * on failure the reason is shown.
 */
class PhoneStateObserver(
    private val model: UpdatePhoneNumModel,
    private val activity: UpdatePhoneNumActivity
) : Observer<UpdatePhoneNumModel.PhoneState> {

    override fun onChanged(state: UpdatePhoneNumModel.PhoneState) {
        if (state.success) {
            activity.mUserInfo = JSONObject(activity.mUserInfo).put("mobile", state.phone).toString()
            model.loadPhoneInfo(state.phone)
            ToastUtils.showToast("修改成功", Toast.LENGTH_SHORT, R.drawable.clean_cache_success, Gravity.CENTER)
            activity.finish()
        } else {
            ToastUtils.showToast(state.message, Toast.LENGTH_SHORT, R.drawable.clean_cache_failure, Gravity.CENTER)
        }
    }
}

/*
 * Runs the launch screen's loading in an order the screen must keep. prepare stores the config
 * into ConfigApiBean.INSTANCE, preload starts the ad fetch early as a Deferred, loadSplash awaits
 * it and then runs the countdown, and release stops that countdown. Every failure along the ad
 * path ends in SplashAdInfo(false), so the screen only needs to check showAd.
 */
package com.minobex.readingjourney.ui.welcome

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.readingjourney.App
import com.minobex.readingjourney.base.BaseViewModel
import com.minobex.readingjourney.model.api.Result
import com.minobex.readingjourney.model.api.RetrofitClientImpl
import com.minobex.readingjourney.model.bean.ConfigApiBean
import com.minobex.readingjourney.model.repository.ConfigRepository
import com.minobex.readingjourney.model.repository.SplashAdRepository
import com.minobex.readingjourney.util.md5
import java.io.File
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * The launcher's data: the configured page urls, the splash ad with its image saved to a local
 * file, and the skip countdown.
 */
class WelComeVM(
    private val splashAdRepository: SplashAdRepository,
    private val configRepository: ConfigRepository
) : BaseViewModel() {

    data class SplashAdInfo(val showAd: Boolean, val imagePath: String? = null, val linkUrl: String? = null)

    data class CountTimeModel(val time: Long)

    private val splashAd = MutableLiveData<SplashAdInfo>()
    private val countTime = MutableLiveData<CountTimeModel>()
    private var splash: Deferred<SplashAdInfo>? = null
    private var countDown: Job? = null

    fun splashAdData(): LiveData<SplashAdInfo> = splashAd

    fun countTimeData(): LiveData<CountTimeModel> = countTime

    fun prepare() {
        launch {
            val result = configRepository.configApi()
            // A failed config load is ignored, and the shared config stays as it was.
            if (result is Result.Success) result.data?.let { ConfigApiBean.INSTANCE.setInstanceData(it) }
        }
    }

    /**
     * Starts fetching the splash ad and its image while the agreement may still be open.
     */
    fun preload() {
        splash = viewModelScope.async {
            val ad = (splashAdRepository.splashAd() as? Result.Success)?.data
            if (ad == null || ad.imgUrl.isEmpty()) return@async SplashAdInfo(false)
            // Any exception from the download or the file write gives no ad, and the launch goes
            // on.
            try {
                // The file name comes from the md5 of the image url, so the same url always writes
                // to the same cache file and a new url writes to a new one.
                val image = File(App.instance.cacheDir, "splash_" + ad.imgUrl.md5)
                withContext(Dispatchers.IO) {
                    RetrofitClientImpl.service.downloadFile(fileUrl = ad.imgUrl).byteStream().use { input ->
                        image.outputStream().use { input.copyTo(it) }
                    }
                }
                SplashAdInfo(true, image.path, ad.linkUrl)
            } catch (e: Exception) {
                SplashAdInfo(false)
            }
        }
    }

    /**
     * Shows the splash ad once it is loaded, then counts down to 0.
     */
    fun loadSplash() {
        launch {
            // Without an earlier preload, splash is null and no ad shows.
            val info = splash?.await() ?: SplashAdInfo(false)
            splashAd.value = info
            if (info.showAd) {
                countDown = launch {
                    // Emits 3, 2, 1 and 0, waiting a second after each but the last, so the whole
                    // count takes about three seconds.
                    for (time in COUNT_DOWN downTo 0L) {
                        countTime.value = CountTimeModel(time)
                        if (time > 0) delay(1000)
                    }
                }
            }
        }
    }

    fun release() {
        countDown?.cancel()
    }

    companion object {
        const val COUNT_DOWN = 3L
    }
}

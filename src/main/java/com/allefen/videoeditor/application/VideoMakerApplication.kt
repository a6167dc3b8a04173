/*
 * onCreate publishes the instance in the companion and creates the AppOpenManager, which receives
 * activity callbacks from then on. Because instance is lateinit, getInstance and getAppContext
 * throw if used before onCreate.
 */
package com.allefen.videoeditor.application

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import com.allefen.videoeditor.adsinit.AdsConfig
import com.allefen.videoeditor.adsinit.AdsPreferences
import com.allefen.videoeditor.adsinit.AppOpenManager
import com.google.gson.Gson

class VideoMakerApplication : Application() {

    private var appOpenManager: AppOpenManager? = null

    override fun onCreate() {
        super.onCreate()
        instance = this
        appOpenManager = AppOpenManager(this)
    }

    fun getAppOpenManager(): AppOpenManager? = appOpenManager

    /**
     * The ads config the splash stored, or null when there is none.
     */
    fun getAdsConfig(): AdsConfig? {
        val json = AdsPreferences.getInstance(this).getConfigJson() ?: return null
        // Parsed anew on every call, so each caller gets its own AdsConfig.
        return Gson().fromJson(json, AdsConfig::class.java)
    }

    companion object {
        private lateinit var instance: VideoMakerApplication

        fun getInstance(): VideoMakerApplication = instance

        fun getAppContext(): Context = instance.applicationContext

        @Suppress("DEPRECATION")
        fun isNetworkConnected(context: Context): Boolean {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // A null activeNetworkInfo, meaning no active network, gives false.
            return manager.activeNetworkInfo?.isConnected == true
        }
    }
}

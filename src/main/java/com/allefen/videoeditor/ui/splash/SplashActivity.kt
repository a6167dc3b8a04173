/*
 * Runs the splash screen: it fetches an ad configuration when online, stores it, preloads ads,
 * then plays a bundled splash video and opens HomeActivity. onCreate picks between getResponse
 * when online and playVideo when offline. getResponse's asynchronous callback saves the config to
 * AdsPreferences and requests native, interstitial and app-open ads before handing over to
 * playVideo. The video's completion, a playback setup error, or a return after any pause all end
 * in doShowAdsGotoHome. The pending request is held in adsResponseCall so onDestroy can cancel it.
 */
package com.allefen.videoeditor.ui.splash

import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.VideoView

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.Gson
import com.allefen.videoeditor.R
import com.allefen.videoeditor.adsinit.Api
import com.allefen.videoeditor.adsinit.AdsResponse
import com.allefen.videoeditor.adsinit.AdsManager
import com.allefen.videoeditor.adsinit.AdsPreferences
import com.allefen.videoeditor.adsinit.AppOpenManager
import com.allefen.videoeditor.adsinit.RetrofitClient
import com.allefen.videoeditor.application.VideoMakerApplication
import com.allefen.videoeditor.ui.HomeActivity

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SplashActivity : AppCompatActivity() {
    private val TAG = "SplashActivity"
    private var adsResponseCall: Call<AdsResponse>? = null
    private var appOpenManager: AppOpenManager? = null
    init {
        // Runs when the activity is constructed, before onCreate, so the external getAdsPostUrl is
        // bound before getResponse calls it; if the library cannot load, construction throws.
        System.loadLibrary("keys")
    }
    // Ads config endpoint, supplied by the native "keys" library
    external fun getAdsPostUrl(): String
    private var api: Api? = null;
    private lateinit var retrofitClient: RetrofitClient

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        appOpenManager =
            (applicationContext as VideoMakerApplication).getAppOpenManager()
        retrofitClient = RetrofitClient.getInstance()
        api = retrofitClient.getApi();
        // With no network the config request is skipped entirely and the splash goes straight to
        // the video.
        if (VideoMakerApplication.isNetworkConnected(this)) {
            getResponse()
        } else {
            playVideo()
        }


    }

    private fun getResponse() {
        // The api!! relies on onCreate having assigned api before this is called.
        adsResponseCall = api!!.getAdsResponse(getAdsPostUrl(), "com.allefen.videoeditor")
        adsResponseCall!!.enqueue(object : Callback<AdsResponse> {
            // A failed request still continues the splash, so the user is never stuck without a
            // config; one cancelled because the splash is gone plays nothing.
            override fun onFailure(call: Call<AdsResponse>, t: Throwable) {
                if (!call.isCanceled) playVideo()
            }

            override fun onResponse(call: Call<AdsResponse>, response: Response<AdsResponse>) {
                Log.e(TAG, "onResponse:--- $response")
                Log.e(TAG, "onResponse: " + response.body())
                val responseData = response.body()
                // Preferences are written only when both the body and its ads data are present;
                // otherwise earlier saved values stay, yet the ad loading below still runs.
                if (responseData != null && responseData.getAdsData() != null) {
                    if (responseData.getAppSettings() != null) {
                        AdsPreferences.getInstance(this@SplashActivity)
                            .saveAppSettingValue(responseData.getAppSettings().getValue())
                    }
                    // The whole response, app settings included, is stored as one JSON string.
                    val json = Gson().toJson(responseData)
                    Log.e(TAG, "onResponse: $json")
                    AdsPreferences.getInstance(this@SplashActivity).saveAdsResponse(json)
                }
                val adsManager = AdsManager.getInstance(this@SplashActivity)
                adsManager.showNativeAd(
                    null,
                    AdsManager.admobNativeId,
                    AdsManager.fbNativeBannerId,
                    false
                )
                adsManager.loadFullscreenAds(
                    AdsManager.admobInterstitialId,
                    AdsManager.fbInterstitialId
                )
                val vmApp: VideoMakerApplication =
                    this@SplashActivity.applicationContext as VideoMakerApplication
                appOpenManager = vmApp.getAppOpenManager()
                // playVideo is passed to showAdIfAvailable as its callback, so the video starts
                // only when the manager invokes it.
                if (appOpenManager != null) {
                    appOpenManager!!.showAdIfAvailable {
                        playVideo()
                    }
                } else {
                    playVideo()
                }
            }
        })
    }

    private fun playVideo() {
        findViewById<RelativeLayout>(R.id.rlVideoView).visibility = View.VISIBLE
        try {
            // Addresses the raw splash_video resource through the app's package name and the
            // resource id.
            val video =
                "android.resource://com.allefen.videoeditor/${R.raw.splash_video}"
            val uri = Uri.parse(video)
            findViewById<VideoView>(R.id.videoView).setVideoURI(uri)

            findViewById<VideoView>(R.id.videoView).start()
            // Completion is the normal exit from the splash, leading to HomeActivity.
            findViewById<VideoView>(R.id.videoView).setOnCompletionListener { mediaPlayer ->
                onVideoCompleted(mediaPlayer)
            }
        } catch (e: Exception) {

            // Any failure while setting up playback skips the video and goes straight home.
            doShowAdsGotoHome()
        }
    }

    private fun onVideoCompleted(mediaPlayer: MediaPlayer) {
        doShowAdsGotoHome()
    }



    /**
     * Set on every pause and never reset, so any later onResume of this activity leaves the
     * splash.
     */
    private var mOnPause = false
    override fun onDestroy() {
        super.onDestroy()
        // Cancelling makes onFailure see isCanceled, so no video is started for a destroyed
        // activity.
        adsResponseCall?.cancel()
    }

    override fun onPause() {
        super.onPause()
        mOnPause = true
    }

    override fun onResume() {
        super.onResume()
        // On the first resume after creation the flag is still false, so the splash continues
        // normally.
        if (mOnPause) {
            doShowAdsGotoHome()
        }


    }

    private fun doShowAdsGotoHome() {
        findViewById<VideoView>(R.id.videoView).visibility = View.GONE
        startActivity(Intent(this, HomeActivity::class.java))
        // Finishing removes the splash from the back stack, so Back from HomeActivity does not
        // return here.
        finish()
    }
}

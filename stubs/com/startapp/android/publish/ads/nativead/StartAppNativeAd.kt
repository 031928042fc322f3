// Stand-in for the StartApp ad SDK.
package com.startapp.android.publish.ads.nativead

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.view.View
import com.startapp.android.publish.adsCommon.Ad
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener
import java.io.File
import java.net.URL

class NativeAdPreferences {
    internal var adsNumber = 1
    internal var autoBitmapDownload = false

    fun setAdsNumber(adsNumber: Int) = apply { this.adsNumber = adsNumber }

    fun setAutoBitmapDownload(autoBitmapDownload: Boolean) = apply { this.autoBitmapDownload = autoBitmapDownload }

    /**
     * The size is ignored in this stub, unlike the StartApp SDK, which uses it to pick the primary
     * image size.
     */
    fun setPrimaryImageSize(primaryImageSize: Int) = this
}

class NativeAdDetails(val title: String, val description: String, val rating: Double, val imageUrl: String,
                      val secondaryImageUrl: String, val imageBitmap: Bitmap?) {
    var view: View? = null

    /**
     * Only stores the view in this stub; the StartApp SDK also tracks impressions and clicks on
     * it.
     */
    fun registerViewForInteraction(view: View) {
        this.view = view
    }
}

class StartAppNativeAd(private val context: Context) : Ad() {
    var nativeAds = emptyList<NativeAdDetails>()

    // Answers on the main thread, after this returns, from the file that "startapp.ads" names (README.md).
    fun loadAd(preferences: NativeAdPreferences, listener: AdEventListener) = Handler(context.mainLooper).post {
        val ads = runCatching {
            File(System.getProperty("startapp.ads")!!).readLines().filter { it.isNotBlank() }
                .take(preferences.adsNumber).map { line ->
                    val f = line.split('\t')
                    val bitmap = if (preferences.autoBitmapDownload) URL(f[3]).openStream().use(BitmapFactory::decodeStream) else null
                    NativeAdDetails(f[0], f[1], f[2].toDouble(), f[3], f[4], bitmap)
                }
        }
        nativeAds = ads.getOrDefault(emptyList())
        if (ads.isSuccess) listener.onReceiveAd(this) else listener.onFailedToReceiveAd(this)
    }
}

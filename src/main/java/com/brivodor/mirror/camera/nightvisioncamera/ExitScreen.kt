/*
 * Shows an exit screen with three fixed promotional tiles, a scrolling title strip and a native ad
 * requested when the screen is created. onCreate wires the views and starts the ad load, whose
 * result arrives later through nativeAdListener. It also rounds the bundled tile images with
 * Picasso and starts an endlessly repeating ValueAnimator, which onDestroy cancels. Tapping a tile
 * or the rate button opens a store page through an ACTION_VIEW intent, while the quit button
 * finishes this activity together with those beneath it in the task.
 */
package com.brivodor.mirror.camera.nightvisioncamera

import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.makeramen.roundedimageview.RoundedTransformationBuilder
import com.squareup.picasso.Picasso
import com.startapp.android.publish.ads.nativead.NativeAdDetails
import com.startapp.android.publish.ads.nativead.NativeAdPreferences
import com.startapp.android.publish.ads.nativead.StartAppNativeAd
import com.startapp.android.publish.adsCommon.Ad
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener

class ExitScreen : AppCompatActivity() {

    /**
     * Created in onCreate and read with !! inside onReceiveAd, so the ad callback depends on
     * onCreate having assigned it first.
     */
    var startAppNativeAd: StartAppNativeAd? = null
    /**
     * Assigned in onCreate and cancelled in onDestroy, so it must be set before the activity can
     * be destroyed.
     */
    private lateinit var animator: ValueAnimator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exit_screen)

        val ivAd1 = findViewById<ImageView>(R.id.iv1)
        val ivAd2 = findViewById<ImageView>(R.id.iv2)
        val ivAd3 = findViewById<ImageView>(R.id.iv3)
        val ivQuit = findViewById<ImageView>(R.id.ivYes)
        val ivRate = findViewById<ImageView>(R.id.ivNo)

        val tv1=findViewById<TextView>(R.id.tv1)
        val tv2=findViewById<TextView>(R.id.tv2)
        val tv3=findViewById<TextView>(R.id.tv3)


        startAppNativeAd = StartAppNativeAd(this)
        // Asks for a single ad whose image bitmap the SDK downloads itself, so onReceiveAd can use
        // imageBitmap directly.
        val nativeAdPreferences = NativeAdPreferences()
            .setAdsNumber(1)
            .setAutoBitmapDownload(true)
            .setPrimaryImageSize(2)
        // nativeAdListener is a property initialized during construction, so it already exists
        // here. The load is asynchronous and reports back through onReceiveAd or
        // onFailedToReceiveAd.
        startAppNativeAd!!.loadAd(nativeAdPreferences, nativeAdListener)

        tv1.text="LIVE Score for PSL & Matches Schedule"
        tv2.text="Voice GPS Driving Map - GPS Navigation"
        tv3.text="Photo Collage Maker 2020, Photo & Video Editor App"
        // One shared transformation gives all three tiles 10dp rounded corners with a zero-width
        // border.
        val transformation = RoundedTransformationBuilder()
            .borderColor(Color.BLACK)
            .borderWidthDp(0F)
            .cornerRadiusDp(10F)
            .oval(false)
            .build()
        // fit() scales each drawable to its ImageView's measured size, so Picasso waits for layout
        // before loading.
        Picasso.get().load(R.drawable.ad1).fit().transform(transformation).into(ivAd1)
        Picasso.get().load(R.drawable.ad2).fit().transform(transformation).into(ivAd2)
        Picasso.get().load(R.drawable.ad3).fit().transform(transformation).into(ivAd3)

        // Slides the three titles leftwards by one text width, looping until onDestroy
        animator = ValueAnimator.ofFloat(1f, 0f)
        animator.repeatCount = ValueAnimator.INFINITE
        animator.interpolator = LinearInterpolator()
        animator.duration = 8000L
        animator.addUpdateListener { animation ->
            val progress = animation.animatedValue as Float
            val width = tv1.width

            // Every title uses tv1's width. With width 300, progress 1 gives 0 and progress 0.5
            // gives -150. As progress runs from 1 to 0 over 8 s, the titles move one full width
            // left, then jump back when the loop repeats.
            val translationX: Float = width * progress-width
            tv1.translationX = translationX
            tv2.translationX = translationX
            tv3.translationX = translationX

        }
        animator.start()



        ivAd1.setOnClickListener {
            val uri =
                Uri.parse("https://play.google.com/store/apps/details?id=com.live.cricket.score.matches.schedule")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        }
        ivAd2.setOnClickListener {
            val uri =
                Uri.parse("https://play.google.com/store/apps/details?id=com.voice.gps.driving.map.gps.navigation")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        }
        ivAd3.setOnClickListener {
            val uri =
                Uri.parse("https://play.google.com/store/apps/details?id=com.ra.photo.collage.maker.photo.video.editor")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        }

        // finish closes this screen, and finishAffinity also finishes the activities beneath it in
        // the task that share its affinity.
        ivQuit.setOnClickListener {
            finish()
            finishAffinity()
        }

        // Opens a store listing and finishes only this screen, leaving the activities beneath it
        // in place.
        ivRate.setOnClickListener {
            val uri =
                Uri.parse("https://play.google.com/store/apps/details?id=com.ra.night.vision.camera.simulator")

            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
            finish()
        }



    }

    override fun onDestroy() {
        super.onDestroy()
        // Without this, update callbacks would keep setting translations on the views after the
        // activity is gone.
        animator.cancel()
    }

    private val nativeAdListener: AdEventListener = object : AdEventListener {
        override fun onReceiveAd(ad: Ad) {
            val nativeAds = startAppNativeAd!!.nativeAds
            val nativeAdDetails: NativeAdDetails? =
                if (nativeAds.size > 0) nativeAds[0] else null
            if (nativeAdDetails == null) {
                return
            }
            // Throws if nativeAdLayout is not a LinearLayout.
            val nativeAdContainer = findViewById<LinearLayout>(R.id.nativeAdLayout)
            // The image view is added before the text block, so it appears first in the container.
            val imageView = ImageView(this@ExitScreen)
            imageView.setImageBitmap(nativeAdDetails.imageBitmap)
            nativeAdContainer.addView(imageView)
            val textView = TextView(this@ExitScreen)
            val nativeAdSB = StringBuilder()
            nativeAdSB.append("Title: ").append(nativeAdDetails.title).append("\n\n")
            nativeAdSB.append("Description: ").append(nativeAdDetails.description).append("\n\n")
            nativeAdSB.append("Rating: ").append(nativeAdDetails.rating).append("\n\n")
            nativeAdSB.append("ImageUrl: ").append(nativeAdDetails.imageUrl).append("\n\n")
            nativeAdSB.append("SecondaryImageUrl: ").append(nativeAdDetails.secondaryImageUrl)
            // The text holds five labelled fields separated by blank lines. A null field is
            // appended as the text null.
            textView.text = nativeAdSB
            textView.setTextColor(Color.WHITE)
            nativeAdContainer.addView(textView)
            // Hands the whole container to the SDK, so interaction anywhere in it is tied to this
            // ad.
            nativeAdDetails.registerViewForInteraction(nativeAdContainer)
        }

        override fun onFailedToReceiveAd(ad: Ad) {
            val nativeAdContainer = findViewById<LinearLayout>(R.id.nativeAdLayout)
            // On failure the container only gains an empty TextView, so no ad content appears.
            nativeAdContainer.addView(TextView(this@ExitScreen))
        }
    }


}

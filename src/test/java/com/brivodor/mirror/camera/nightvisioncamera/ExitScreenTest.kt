/*
 * Runs the app's exit screen under Robolectric and checks its promo images, sliding titles, store
 * links, quit and rate buttons and native ad. Each test boots through start, which points the stub
 * ad SDK at a temporary ad file or at none, creates the manifest's content providers, then builds
 * the launcher activity up to resumed. Delayed main-looper work runs only when idle moves the
 * clock forward, and tap reads back the store id a click sends out.
 */
package com.brivodor.mirror.camera.nightvisioncamera

import android.content.ContentProvider
import android.content.pm.PackageManager.GET_PROVIDERS
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.*
import androidx.test.platform.app.InstrumentationRegistry.getInstrumentation
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ExitScreenTest {
    // As Android does: the manifest's providers, then the launcher activity.
    private fun start(ads: String? = null): ExitScreen {
        // Cleared first so a value from an earlier test never leaks in; with no argument it stays
        // unset, which makes the stub's loadAd fail.
        System.clearProperty("startapp.ads")
        ads?.let { System.setProperty("startapp.ads", File.createTempFile("ads", "").apply { writeText(it) }.path) }
        val app = RuntimeEnvironment.getApplication()
        for (p in app.packageManager.getPackageInfo(app.packageName, GET_PROVIDERS).providers)
            Robolectric.buildContentProvider(Class.forName(p.name).asSubclass(ContentProvider::class.java)).create(p.authority)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Class.forName(launch.component!!.className).asSubclass(ExitScreen::class.java)
        return Robolectric.buildActivity(activity, launch).setup().get()
    }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun ExitScreen.tap(id: Int) = findViewById<ImageView>(id).performClick().let {
        // Gives the id query parameter of the store page the click opened, or null when the click
        // started no VIEW intent, as with the quit button.
        shadowOf(this).nextStartedActivity?.takeIf { it.action == "android.intent.action.VIEW" }?.data?.getQueryParameter("id")
    }

    @Test
    fun opensWithPromoImagesAndTitles() = start().run {
        val images = listOf(R.id.iv1, R.id.iv2, R.id.iv3).map { findViewById<ImageView>(it) }
        // Picasso loads in the background, so this polls up to 20 times, 100 ms of looper time
        // each, until all three views hold a drawable.
        repeat(20) { if (images.any { it.drawable == null }) idle(100) }
        images.forEach { assertEquals("com.squareup.picasso.PicassoDrawable", it.drawable.javaClass.name) }
        assertEquals("Photo Collage Maker 2020, Photo & Video Editor App", "${findViewById<TextView>(R.id.tv3).text}")
    }

    @Test
    fun titlesSlideLeftByTheirWidth() {
        // Pausing the shadow choreographer ties frame callbacks to the looper clock, so the slide
        // advances only through idle.
        ShadowChoreographer.setPaused(true)
        val titles = start().run { listOf(R.id.tv1, R.id.tv2, R.id.tv3).map { findViewById<TextView>(it) } }
        idle(500) // starts the slide
        idle(4000)
        getInstrumentation().callActivityOnDestroy(titles[0].context as ExitScreen) // the slide stops
        idle(1000)
        // A positive width proves layout ran, so the check below cannot pass trivially at 0.
        assertTrue(titles[0].width > 0)
        // Each title must end shifted left by half its width, within half a pixel: a 300 px title
        // ends at -150.
        titles.forEach { assertEquals(-it.width / 2f, it.translationX, 0.5f) }
    }

    @Test
    fun promoTapsOpenTheirOwnStorePages() = start().run {
        assertEquals("com.live.cricket.score.matches.schedule", tap(R.id.iv1))
        assertEquals("com.voice.gps.driving.map.gps.navigation", tap(R.id.iv2))
        assertEquals("com.ra.photo.collage.maker.photo.video.editor", tap(R.id.iv3))
    }

    @Test
    fun quitFinishesTheScreen() = start().run { assertNull(tap(R.id.ivYes)); assertTrue(isFinishing) }

    @Test
    fun rateOpensThisAppsStorePageAndFinishes() = start().run {
        assertEquals("com.ra.night.vision.camera.simulator", tap(R.id.ivNo))
        assertTrue(isFinishing)
    }

    @Test
    fun nativeAdShowsTheFirstAdAndRegistersTheLayout() {
        val image = File("src/main/res/drawable/ad1.png").toURI()
        // Tab-separated title, description, rating, image URL and secondary URL; the image is a
        // local file URI so it decodes offline. Two lines are given, but single() demands that
        // only one ad loaded.
        start("T\tD\t4.5\t$image\tS\nT2\tD2\t3\t$image\tS2\n").run {
            val ad = startAppNativeAd!!.nativeAds.single()
            val layout = findViewById<LinearLayout>(R.id.nativeAdLayout)
            assertSame(ad.imageBitmap!!, ((layout.getChildAt(0) as ImageView).drawable as BitmapDrawable).bitmap)
            val text = layout.getChildAt(1) as TextView
            assertEquals("Title: T\n\nDescription: D\n\nRating: 4.5\n\nImageUrl: $image\n\nSecondaryImageUrl: S", "${text.text}")
            assertEquals(Color.WHITE, text.currentTextColor)
            assertSame(layout, ad.view)
        }
    }

    @Test
    fun nativeAdWithNoAdAddsNothingAndAFailedLoadOneEmptyText() {
        // An empty file loads with no ads, so nothing is added; with no file the load fails.
        assertEquals(0, start("").findViewById<LinearLayout>(R.id.nativeAdLayout).childCount)
        val failed = start().findViewById<LinearLayout>(R.id.nativeAdLayout)
        assertEquals(listOf(""), (0 until failed.childCount).map { "${(failed.getChildAt(it) as TextView).text}" })
    }
}

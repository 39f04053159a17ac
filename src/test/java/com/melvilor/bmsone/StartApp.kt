/*
 * Launches the activity the manifest marks as launcher, under Robolectric with native graphics,
 * after pointing Api's URLs at two local VendorServer instances. Once the main looper is idle, it
 * prints every visible non-empty text in the window and draws the decor view into a bitmap saved
 * as a PNG. The servers are stopped at the end.
 */
package com.melvilor.bmsone

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.melvilor.bmsone.http.Api
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import vendorserver.VendorServer
import java.io.File

/**
 * Starts the app as a phone does: the manifest's launcher activity, against the vendor server
 * stand-in (both hosts). It prints the texts on the screen and saves the screen to
 * target/screen.png. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        // Server 0 serves baseUrl and mapUrl, and server 1 serves baseUrl_2. Api is set before the
        // activity is built, so its first requests already go to them.
        val hosts = listOf(VendorServer(0), VendorServer(1))
        Api.baseUrl = hosts[0].url()
        Api.baseUrl_2 = hosts[1].url()
        Api.mapUrl = hosts[0].url()
        println("Vendor server stand-in: ${Api.baseUrl} and ${Api.baseUrl_2}")
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val name = launch.component!!.className
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(name) as Class<android.app.Activity>
        val act = Robolectric.buildActivity(type, Intent(launch)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val root = act.window.decorView
        println("Screen: $name")
        printTexts(root)
        // The bitmap takes the decor view's laid-out size, and the native graphics mode gives the
        // drawing real pixels.
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        val out = File("target/screen.png")
        out.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved ${out.absolutePath}")
        hosts.forEach { it.stop() }
    }

    private fun printTexts(view: View) {
        // A view that is not VISIBLE is skipped together with all its children. Texts print
        // depth-first in child order, each indented by two spaces.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println("  ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}

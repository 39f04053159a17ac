/*
 * Checks, under Robolectric, two paths into the app. The package's launch Intent must open
 * LoginAct, showing its User, Group and Device tabs and the password field. A login stored by
 * signIn must instead make LoginAct start MainAct and finish itself, and MainAct then loads that
 * account from host 0, which VendorTest starts before each test.
 */
package com.melvilor.bmsone

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.melvilor.bmsone.uis.LoginAct
import com.melvilor.bmsone.uis.MainAct
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The launcher's login form, and the stored login that skips it. */
@RunWith(RobolectricTestRunner::class)
class StartTest : VendorTest() {

    @Test
    fun launcherShowsLoginForm() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The manifest's launcher entry must name LoginAct, so this fails if another screen
        // becomes the launcher.
        assertEquals(LoginAct::class.java.name, launch.component!!.className)
        val act = Robolectric.buildActivity(LoginAct::class.java, launch).setup().get()
        assertEquals(listOf("User", "Group", "Device"), listOf(R.id.mTvItemA, R.id.mTvItemB, R.id.mTvItemC).map { act.findViewById<TextView>(it).text.toString() })
        assertEquals(View.VISIBLE, act.findViewById<EditText>(R.id.mEdPass).visibility)
        assertFalse(act.isFinishing)
    }

    @Test
    fun rememberedLoginOpensMainAct() {
        signIn("fleet")
        val act = Robolectric.buildActivity(LoginAct::class.java).setup().get()
        // nextStartedActivity is null when LoginAct started nothing, and the !! below then throws.
        val next = shadowOf(act).nextStartedActivity
        assertEquals(MainAct::class.java.name, next.component!!.className)
        assertTrue(act.isFinishing)
        val main = Robolectric.buildActivity(MainAct::class.java, next).setup().get()
        // idleUntil keeps running posted work for up to 10 s, so the name is checked only after
        // MainAct has set mType from the server's answer.
        idleUntil { main.mType == "group" } // user/info of the stored account
        assertEquals("fleet", main.findViewById<TextView>(R.id.mTvName).text.toString())
    }
}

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
import org.robolectric.Shadows.shadowOf

/** J1: the launcher's login form, and the stored login that skips it. */
@RunWith(RobolectricTestRunner::class)
class StartTest : VendorTest() {

    @Test
    fun launcherShowsLoginForm() {
        val act = Robolectric.buildActivity(LoginAct::class.java).setup().get()
        assertEquals("Log in", act.findViewById<TextView>(R.id.mTvLogin).text.toString())
        assertEquals(View.VISIBLE, act.findViewById<EditText>(R.id.mEdPass).visibility)
        assertFalse(act.isFinishing)
    }

    @Test
    fun rememberedLoginOpensMainAct() {
        signIn("13800000001")
        val act = Robolectric.buildActivity(LoginAct::class.java).setup().get()
        val next = shadowOf(act).nextStartedActivity
        assertEquals(MainAct::class.java.name, next.component!!.className)
        assertTrue(act.isFinishing)
        Robolectric.buildActivity(MainAct::class.java, next).setup()
        idleUntil { true }
    }
}

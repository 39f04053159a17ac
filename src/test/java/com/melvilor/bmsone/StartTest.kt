package com.melvilor.bmsone

import android.widget.TextView
import com.melvilor.bmsone.uis.LoginAct
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun launcherShowsLoginForm() {
        val act = Robolectric.buildActivity(LoginAct::class.java).setup().get()
        assertEquals("Log in", act.findViewById<TextView>(R.id.mTvLogin).text.toString())
    }
}

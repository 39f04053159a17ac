/*
 * Sends the app the custom-message broadcasts a push would deliver, then checks the badges, saved
 * flags and system notifications that follow, and the screen that asks the server to send test
 * pushes. push delivers the broadcast and idles the main looper so the receiver has run before any
 * assertion. alarm builds the JSON extra, and its title_eng is what shown() reads back as the
 * notification title. Switches in SpConstact are set before the pushes they are meant to silence.
 */
package com.melvilor.bmsone

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.melvilor.bmsone.uis.MainAct
import com.melvilor.bmsone.uis.NotifyAct
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Push messages through the JPush receiver, and the push test screen. */
@RunWith(RobolectricTestRunner::class)
class PushTest : VendorTest() {

    /** What the push cloud hands the app: a custom message broadcast. */
    fun push(type: String, extra: String) {
        // Limiting the broadcast to the app's package delivers it only to receivers inside this
        // app.
        app.sendBroadcast(Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").setPackage(app.packageName)
            .putExtra("cn.jpush.android.CONTENT_TYPE", type).putExtra("cn.jpush.android.TITLE", "报警").putExtra("cn.jpush.android.MESSAGE", "设备报警")
            .putExtra("cn.jpush.android.EXTRA", extra))
        idleMainLooper()
    }

    /**
     * title_eng is "<kind> <type>", so alarm("alarm", 2) yields the notification title alarm 2.
     */
    fun alarm(kind: String, type: Int) = push(kind, """{"macid":"860000000000001","type":"$type","time":"1765958000","title_eng":"$kind $type","msg_eng":"Scooter 1: $kind"}""")

    /**
     * Titles of the notifications currently posted. The !! fails the test on any notification
     * without a title.
     */
    fun shown(): List<String> = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.map { it.extras.getString(Notification.EXTRA_TITLE)!! }

    @Test
    fun alarmPushLightsTheBadgeAndNotifies() {
        signIn("13800000001")
        val main = open<MainAct>()
        val badge = main.findViewById<View>(R.id.mIvAlarmNormal)
        assertEquals(View.GONE, badge.visibility)
        alarm("alarm", 2)
        // An alarm of kind alarm sets the saved alarm_normal flag and shows mIvAlarmNormal.
        assertTrue(SPUtils.getInstance().getBoolean("alarm_normal"))
        assertEquals(View.VISIBLE, badge.visibility)
        // the badge sits on its button: the header keeps room for the device ID
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        // After 50 ms of looper time the header is laid out, and mTvId has a width.
        assertTrue(main.findViewById<View>(R.id.mTvId).width > 0)
        // Each check lists only one title, so every new push notification replaces the one before
        // it.
        assertEquals(listOf("alarm 2"), shown())
        alarm("bms_alarm", 4)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.mIvAlarmBms).visibility)
        assertEquals(listOf("bms_alarm 4"), shown())
        // An expire push carries no macid, and its title_eng still becomes the title.
        push("expire", """{"type":"0","sum":2,"title_eng":"Service expiring","msg_eng":"2 devices expire soon"}""")
        assertEquals(listOf("Service expiring"), shown())
    }

    @Test
    fun switchesSilenceTheirTypeButKeepTheBadge() {
        SpConstact.setAlarmNotity(3, false)
        // With normal-alarm type 3 switched off, no notification appears, but the flag is still
        // set.
        alarm("alarm", 3)
        assertTrue(SPUtils.getInstance().getBoolean("alarm_normal"))
        assertEquals(listOf<String>(), shown())
        SpConstact.setBmsNotity(3, false)
        alarm("bms_alarm", 3)
        assertEquals(listOf<String>(), shown())
        // Only bms type 3 was switched off, so type 5 still notifies.
        alarm("bms_alarm", 5)
        assertEquals(listOf("bms_alarm 5"), shown())
        // the main switch silences every alarm type
        SpConstact.notifyMain = false
        alarm("alarm", 1)
        alarm("bms_alarm", 1)
        // With notifyMain false, neither kind notifies and bms_alarm 5 remains the only
        // notification, yet alarm_bms stays set.
        assertEquals(listOf("bms_alarm 5"), shown())
        assertTrue(SPUtils.getInstance().getBoolean("alarm_bms"))
    }

    @Test
    fun pushTestScreenAsksTheServer() {
        // For the fleet account, mTvTestA reports an expiry push for 2 devices and mTvTestB a test
        // alarm for the first device.
        signIn("fleet")
        val n = open<NotifyAct>()
        n.click(R.id.mTvTestA)
        idleUntil { latestToast() == "Expiry reminder pushed: 2 device(s)" }
        n.click(R.id.mTvTestB)
        idleUntil { latestToast() == "Test alarm pushed for 860000000000001" }
        // Afterwards the server's alarms list holds 4 records for that device.
        assertEquals(4, host0.list("alarms").count { it.asJsonObject["macid"].asString == "860000000000001" })
    }
}

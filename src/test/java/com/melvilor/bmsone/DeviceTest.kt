/*
 * Drives the app's device screens under Robolectric and checks both the views and the server data
 * reached through host0. Most tests sign in, choose a device and open an activity, then click
 * through to the next screen. The helpers build on each other: dashboard opens MainAct for a
 * device, deviceList goes from there to the device list through the menu, and sendOrder clicks on
 * to the command screen. Some tests make a request fail by copying and clearing host0's token map
 * and then putting it back. Timed polling is checked by handing RxJava a TestScheduler that the
 * test moves forward by hand.
 */
package com.melvilor.bmsone

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.melvilor.basemodel.dialog.CheckLevelDialog
import com.melvilor.basemodel.dialog.CommDialog
import com.melvilor.basemodel.dialog.DateDialog
import com.melvilor.basemodel.dialog.EditDialog
import com.melvilor.basemodel.dialog.TireSetDialog
import com.melvilor.basemodel.dialog.TrackSubDialog
import com.melvilor.bmsone.greendao.GreenDaoManager
import com.melvilor.bmsone.http.Api
import com.melvilor.bmsone.uis.AboutAct
import com.melvilor.bmsone.uis.AlarmAct
import com.melvilor.bmsone.uis.AlarmSetAct
import com.melvilor.bmsone.uis.BindEquipAct
import com.melvilor.bmsone.uis.BmsAct
import com.melvilor.bmsone.uis.EquipDetAct
import com.melvilor.bmsone.uis.EquipListAct
import com.melvilor.bmsone.uis.EquipListActSub
import com.melvilor.bmsone.uis.EquipListActSub2
import com.melvilor.bmsone.uis.EquipSetAct
import com.melvilor.bmsone.uis.MainAct
import com.melvilor.bmsone.uis.MainActCopy
import com.melvilor.bmsone.uis.PayAct
import com.melvilor.bmsone.uis.SearchListAct
import com.melvilor.bmsone.uis.SendHistoryAct
import com.melvilor.bmsone.uis.SendOrderAct
import com.melvilor.bmsone.uis.UserListAct
import com.melvilor.bmsone.uis.dialog.CheckOptDialog
import com.melvilor.bmsone.uis.dialog.IconSelDialog
import com.melvilor.bmsone.weigth.WebViewActivity5
import com.melvilor.bmsone.weigth.WebViewActivity6
import com.yzq.zxinglibrary.android.CaptureActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import java.lang.ref.WeakReference
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import vendorserver.VendorServer

/** Dashboard, menu, device lists and groups, detail and edit, bind, alarms, commands, SIM top-up. */
@RunWith(RobolectricTestRunner::class)
class DeviceTest : VendorTest() {
    /**
     * The default account login and tracker mac id; tests that need a battery, the fleet account
     * or another device pass their own ids instead.
     */
    val user = "13800000001"
    val tracker = "860000000000007"

    /**
     * Maps each row that rows returns for the RecyclerView to the text of the view with the given
     * id, keeping row order.
     */
    fun rowTexts(rv: RecyclerView, id: Int) = rows(rv).map { text(it, id) }

    /**
     * Signs in, makes mac the chosen device and opens MainAct, then waits until the address is
     * filled and mDataIcon holds three entries, so callers can assert on the views straight away.
     * The login must be an account that can see mac on the server.
     */
    fun dashboard(login: String, mac: String): MainAct {
        signIn(login)
        selectDevice(mac)
        val a = open<MainAct>()
        settle { text(a, R.id.mTvAddress).isNotEmpty() && a.mDataIcon.size == 3 }
        return a
    }

    /**
     * Returns the tab's fragment from whichever of the three list screens a is, trying
     * EquipListAct, then EquipListActSub, then EquipListActSub2; any other activity fails the last
     * cast with ClassCastException.
     */
    fun list(a: Activity, tab: Int) = (a as? EquipListAct)?.mFragments?.get(tab) ?: (a as? EquipListActSub)?.mFragments?.get(tab) ?: (a as EquipListActSub2).mFragments[tab]

    /**
     * The fragment's view must already exist, or the !! throws, so this is only used after the
     * list has loaded.
     */
    fun listRows(a: Activity, tab: Int) = list(a, tab).view!!.findViewById<RecyclerView>(R.id.mRecycler)

    /**
     * Waits until tab 0 has rows and the first tab title carries a count in brackets, as in
     * All(32), before handing the list back.
     */
    fun deviceList(login: String): EquipListAct {
        val a = dashboard(login, tracker)
        a.click(R.id.mLLMenuEquip)
        val l = next<EquipListAct>()
        settle { list(l, 0).mData.size > 0 && l.tab1!!.text!!.contains("(") }
        return l
    }

    @Test
    fun dashboardShowsDeviceAddressIconsAndUpdateOnce() {
        val a = dashboard(user, tracker)
        assertEquals("Device ID: $tracker", text(a, R.id.mTvId))
        assertEquals("Offline", text(a, R.id.mTvTopLive1))
        assertEquals("52.1", text(a, R.id.mTvEle))
        assertEquals("80.0%", text(a, R.id.mTvEleNum))
        assertEquals("12.3", text(a, R.id.mTvMil))
        // The value and its unit sit in two views, so they are joined and checked as one string.
        assertEquals("1.0(min)", text(a, R.id.mTvDate) + text(a, R.id.mTvDate2))
        assertEquals("2.1 km SE of Wujiaochang, Yangpu District, Shanghai", text(a, R.id.mTvAddress))
        // 8 satellites light 4 of the 5 GPS bars
        val on = ContextCompat.getColor(a, R.color.color_main)
        // Each bar's background is a ColorDrawable, and a bar counts as lit only when its colour
        // equals color_main; the list runs from mGps1 to mGps5.
        assertEquals(listOf(true, true, true, true, false), listOf(R.id.mGps1, R.id.mGps2, R.id.mGps3, R.id.mGps4, R.id.mGps5).map { (a.findViewById<View>(it).background as ColorDrawable).color == on })
        // the icon list is kept in the greenDAO table
        val none = object : GreenDaoManager.onStateEvent {
            override fun onMsg(state: Boolean?, msg: String?) {}
        }
        // The stored list must match the screen's icons by their normal field, in the same order
        // and with the same length.
        settle { GreenDaoManager.getAll(a, none).map { it.normal } == a.mDataIcon.map { it.normal } }
        // the server has version 1.1, the app 1.0: asked once, not again for the same version
        settle { ShadowDialog.getLatestDialog() is CommDialog }
        assertEquals("A new version is available. Update now?", (ShadowDialog.getLatestDialog() as CommDialog).mTvContent!!.text.toString())
        // Clearing the shadow's record makes getLatestDialog return null unless the second
        // dashboard shows a dialog of its own.
        ShadowDialog.reset()
        val again = open<MainAct>()
        settle { text(again, R.id.mTvAddress).isNotEmpty() }
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun dashboardStaysOpenWhenItsAddressRequestFails() {
        signIn(user)
        selectDevice(tracker)
        // a map host that can't be reached, and one that answers an error without data
        for (map in listOf(VendorServer(0).apply { stop() }.url(), answering("""{"code":500,"msg":"busy"}"""))) {
            // Api.mapUrl is shared, so every MainAct opened after this sends its address request
            // to map.
            Api.mapUrl = map
            val a = open<MainAct>()
            settle { text(a, R.id.mTvTopLive1).isNotEmpty() }
            // the address request has ended and its handler has run
            idleUntil { requests.completedTaskCount == requests.taskCount }
            // Running the main looper lets any reply handler posted from the request thread finish
            // before the screen is checked.
            idleMainLooper()
            // The screen must still be open and the address empty: the failure is absorbed without
            // filling the field or closing the activity.
            assertFalse(a.isFinishing)
            assertEquals("", text(a, R.id.mTvAddress))
        }
    }

    @Test
    fun dashboardShowsBatterySummaryAndPollsEveryTenSeconds() {
        val clock = TestScheduler()
        // Code that uses RxJava's computation scheduler after this gets clock, so its timed work
        // runs only when the test advances it.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        signIn(user)
        selectDevice("860000000000001")
        val a = open<MainAct>()
        settle { text(a, R.id.mTvEleSta).isNotEmpty() && text(a, R.id.mTvAddress).isNotEmpty() }
        // the battery's own values: state, first probe and the sum of its cells
        assertEquals("Idle 25.0", text(a, R.id.mTvEleSta) + " " + text(a, R.id.mTvTemp))
        // The shown total is compared with voltageAll from the bean, allowing 0.05 of difference
        // between the number and its one-decimal text.
        assertEquals(a.mBmsBean!!.data!!.state!!.voltageAll, text(a, R.id.mTvEle).toDouble(), 0.05)
        assertEquals("Online", text(a, R.id.mTvTopLive1))
        // This changes only the server record; the label can change only when a later poll fetches
        // it.
        host0.find("devices", "mac_id", "860000000000001")!!.addProperty("online", "0")
        // Each attempt moves the clock one second, so Offline can appear only once enough seconds
        // have passed for the next poll.
        settle { clock.advanceTimeBy(1, TimeUnit.SECONDS); text(a, R.id.mTvTopLive1) == "Offline" }
    }

    @Test
    fun olderDashboardStartedByIntentShowsTheDevice() {
        signIn(user)
        selectDevice(tracker)
        val a = open<MainActCopy>()
        settle { text(a, R.id.mTvAddress).isNotEmpty() }
        assertEquals("Device ID: $tracker", text(a, R.id.mTvId))
        assertEquals("Offline", text(a, R.id.mTvTopLive1))
        assertEquals("12.3", text(a, R.id.mTvMil))
        assertEquals("2.1 km SE of Wujiaochang, Yangpu District, Shanghai", text(a, R.id.mTvAddress))
        // The settings button hands the shown device's mac id to SendOrderAct.
        a.click(R.id.mTvSet)
        assertEquals(tracker, next<SendOrderAct>().macid)
    }

    @Test
    fun menuOpensItsScreensAndAlarmBadgeClears() {
        // With alarm_normal set before the dashboard opens, the alarm badge is shown.
        SPUtils.getInstance().put("alarm_normal", true)
        val a = dashboard(user, tracker)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.mIvAlarmNormal).visibility)
        // The token is read first so the expected web addresses can be built with it.
        val token = SpConstact.token
        a.click(R.id.mIvMenu)
        a.click(R.id.mLLMenuEquip)
        assertEquals(EquipListAct::class.java.name, startedName())
        a.click(R.id.mLLMenuPay)
        // The pay entry passes the chosen device as the macid extra.
        assertEquals(tracker, started().getStringExtra("macid"))
        a.click(R.id.mLLMenuAbout)
        assertEquals(AboutAct::class.java.name, startedName())
        a.click(R.id.mTvSet)
        assertEquals(SendOrderAct::class.java.name, startedName())
        a.click(R.id.mRlAlarm)
        assertEquals(AlarmAct::class.java.name, startedName())
        // Opening the alarm screen from the dashboard also clears alarm_normal.
        assertFalse(SPUtils.getInstance().getBoolean("alarm_normal"))
        a.click(R.id.current_day_layout)
        val mil = started()
        assertEquals(WebViewActivity6::class.java.name, mil.component!!.className)
        assertEquals("https://api.alpha.example/mil_view_web/dist/#/home?macid=$tracker&token=$token", mil.getStringExtra("url"))
        // The WebView is taken as the second child of the first view under the content root, so a
        // change to that layout breaks this lookup.
        val page = (open<WebViewActivity6>(mil).findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(1)
        assertEquals(mil.getStringExtra("url"), shadowOf(page as WebView).lastLoadedUrl)
        a.click(R.id.mRlMap)
        val map = started()
        assertEquals(WebViewActivity5::class.java.name, map.component!!.className)
        // Only the prefix is checked, so whatever follows v= is left open.
        assertTrue(map.getStringExtra("url")!!.startsWith("https://m.alpha.example/monitorGooglePhone?macid=$tracker&token=$token&v="))
        a.click(R.id.mBoxNotify)
        // One click on the notify box must leave the stored notifyMain flag false.
        assertFalse(SpConstact.notifyMain)
        a.click(R.id.mTvBms)
        // tracker has no battery record, so the BMS button answers with a toast and opens no
        // screen.
        settle { latestToast() == "This device has no battery data" }
        // with no device chosen, the device screens are refused
        SpConstact.setMacid("", "", "", "", "", "")
        a.click(R.id.mLLMenuPay)
        assertEquals("Please select a device first", latestToast())
        // The refused click must start no activity at all.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun deviceListTabsCountsPagingAndSelect() {
        val l = deviceList("fleet")
        // fleet sees 32 devices, 19 online and 13 offline, with expired ones counted on their own
        // tab; the first page holds 20.
        assertEquals(listOf("All(32)", "Online(19)", "Offline(13)", "Expired(5)"), listOf(l.tab1, l.tab2, l.tab3, l.tab4).map { it!!.text.toString() })
        assertEquals(20, list(l, 0).mData.size)
        // a page the server refuses (the token dropped) keeps the list, and the next pull asks for it again
        val tokens = HashMap(host0.tokens)
        host0.tokens.clear()
        rows(listRows(l, 0))
        // A drag from y 400 to y 100 is a pull up, which asks for the next page; the reverse drag
        // further down is a pull down that reloads page 1.
        drag(list(l, 0).view!!.findViewById(R.id.mRefresh), 400f, 100f)
        idleRequests()
        // Moving the main looper 400 ms on lets delayed work after the failed reply run before the
        // tokens are put back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        host0.tokens.putAll(tokens)
        // Still 20 rows: the refused page neither cleared the list nor added to it.
        assertEquals(20, list(l, 0).mData.size)
        // load more: a pull up at the end of the list brings page 2
        rows(listRows(l, 0))
        drag(list(l, 0).view!!.findViewById(R.id.mRefresh), 400f, 100f)
        // 32 rows means page 2 brought the remaining 32 - 20 = 12 devices.
        settle { list(l, 0).mData.size == 32 }
        // a pull down at the top starts again at page 1
        drag(list(l, 0).view!!.findViewById(R.id.mRefresh), 100f, 400f)
        settle { list(l, 0).mData.size == 20 }
        // Selecting the fourth tab loads the expired list into fragment 3.
        l.tab4!!.select()
        settle { list(l, 3).mData.size == 5 }
        // Every expired row carries the expire_time held on the server.
        assertTrue(list(l, 3).mData.all { it.expire_time == "1700000000" })
        // a row chooses the device, and the dashboard shows it
        rows(listRows(l, 0))[7].findViewById<View>(R.id.mRlItem).performClick()
        // The click stores the row's mac id in SpConstact before MainAct opens.
        assertEquals("860000000000101", SpConstact.macid)
        val m = next<MainAct>()
        settle { text(m, R.id.mTvId).endsWith("860000000000101") && text(m, R.id.mTvTopLive1) == "Online" }
    }

    @Test
    fun leavingTheListBeforeItsRowsShowIsSafe() {
        signIn(user)
        // startedBy builds the Intent through EquipListAct.start with an empty icon list, as the
        // app itself would start the screen.
        val ctl = Robolectric.buildActivity(EquipListAct::class.java, startedBy { EquipListAct.start(it, "user", "", arrayListOf()) }).setup()
        // the lists' replies are in: their rows are due 300 ms later, after the screen has gone
        idleRequests()
        // The screen is destroyed before the main looper runs, so the delayed row update finds no
        // live activity; the test passes if nothing throws in that second.
        ctl.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun searchKeepsTheLastTenAndEmptySearchBinds() {
        val l = deviceList(user)
        val box = l.findViewById<EditText>(R.id.mEdSearch)
        // Twelve searches are saved in all, and the history keeps ten, newest first, so Scooter 1
        // and Scooter 2 drop out.
        for (i in 1..11) {
            box.setText("Scooter $i")
            l.click(R.id.mTvAdd)
        }
        box.setText("Tracker")
        l.click(R.id.mTvAdd)
        // A search for Tracker leaves only tracker in tab 0.
        settle { list(l, 0).mData.map { it.mac_id } == listOf(tracker) }
        // Clicking the search box opens its history list.
        box.performClick()
        val history = l.findViewById<RecyclerView>(R.id.m_Recycler)
        assertEquals(listOf("Tracker") + (11 downTo 3).map { "Scooter $it" }, rowTexts(history, R.id.mTvName))
        // a past search runs again from the list
        rows(history)[9].findViewById<View>(R.id.item_click).performClick()
        settle { list(l, 0).mData.map { it.name } == listOf("Scooter 3") }
        assertEquals("Scooter 3", box.text.toString())
        // With the box empty the button reads Add and opens the bind screen instead of searching.
        box.setText("")
        assertEquals("Add", text(l, R.id.mTvAdd))
        l.click(R.id.mTvAdd)
        assertEquals(BindEquipAct::class.java.name, startedName())
    }

    @Test
    fun rowButtonsOpenDetailAlarmsTrackAndCommands() {
        val l = deviceList(user)
        // Row 6 is tracker, named Tracker 7; it has no battery record, so its BMS button is
        // hidden.
        val row = rows(listRows(l, 0))[6]
        assertEquals("Name: Tracker 7", text(row, R.id.mTvName))
        assertEquals(View.GONE, row.findViewById<View>(R.id.mTvBms).visibility)
        // mTvDel opens the detail screen, as the next assertion shows.
        row.findViewById<View>(R.id.mTvDel).performClick()
        assertEquals(EquipDetAct::class.java.name, startedName())
        row.findViewById<View>(R.id.mTvAlarm).performClick()
        assertEquals(tracker, started().getStringExtra("macid"))
        // the track page of the row's device, not of the one chosen
        rows(listRows(l, 0))[0].findViewById<View>(R.id.mTvTrak).performClick()
        val track = started()
        assertEquals(WebViewActivity5::class.java.name, track.component!!.className)
        // The & right after the id makes sure the whole mac id matched, not the start of a longer
        // one.
        assertTrue(track.getStringExtra("url")!!.contains("macid=860000000000001&"))
        row.findViewById<View>(R.id.mTvSet).performClick()
        val send = started()
        assertEquals(SendOrderAct::class.java.name, send.component!!.className)
        // The row's device type reaches SendOrderAct as device_type.
        assertEquals("GT06", send.getStringExtra("device_type"))
        // a battery's row opens its BMS screen once bms/state answers
        rows(listRows(l, 0))[0].findViewById<View>(R.id.mTvBms).performClick()
        // The BMS screen starts only after the reply, so the test waits for any started activity
        // before reading it.
        settle { shadowOf(app).peekNextStartedActivity() != null }
        val bms = started()
        assertEquals(BmsAct::class.java.name, bms.component!!.className)
        assertEquals("860000000000001", bms.getStringExtra("macid"))
    }

    @Test
    fun groupsTreeSubListSearchAndAlarmMenuReturn() {
        val l = deviceList("fleet")
        l.click(R.id.mIvSub)
        val u = next<UserListAct>()
        settle { u.nodes.isNotEmpty() }
        val tree = u.findViewById<RecyclerView>(R.id.mRecycler)
        // The tree shows only its root at first; clicking the root adds its two child groups below
        // it.
        assertEquals(listOf("Fleet"), rowTexts(tree, R.id.mTvName))
        rows(tree)[0].performClick()
        assertEquals(listOf("Fleet", "Depot", "Workshop"), rowTexts(tree, R.id.mTvName))
        // The second row's message holds Depot's device count, which the sub list's All tab must
        // then show.
        assertEquals("Devices: 26", rowTexts(tree, R.id.mTvMsg)[1])
        rows(tree)[1].findViewById<View>(R.id.mTvMsg).performClick()
        val sub = next<EquipListActSub>()
        // 26 devices give a first page of 20, as on the main list.
        settle { list(sub, 0).mData.size == 20 && sub.tab1!!.text.toString() == "All(26)" }
        assertEquals("Depot", text(sub, R.id.mTvTitle))
        assertEquals("Expired(5)", sub.tab4!!.text.toString())
        // the search box finds groups by name
        u.findViewById<EditText>(R.id.mEdSearch).setText("Depot")
        u.click(R.id.mTvAdd)
        val s = next<SearchListAct>()
        val found = s.findViewById<RecyclerView>(R.id.mRecycler)
        // The search for Depot returns both groups whose names contain it, in this order.
        assertEquals(listOf("Depot", "Depot night shift"), rowTexts(found, R.id.mTvTitle))
        rows(found)[1].findViewById<View>(R.id.mItem).performClick()
        val night = next<EquipListActSub>()
        settle { list(night, 0).mData.size == 1 }
        // a device chosen from a group list: the dashboard's alarm menu goes back to that group
        rows(listRows(night, 0))[0].findViewById<View>(R.id.mRlItem).performClick()
        val m = next<MainAct>()
        // The dashboard must have its icons and record the group type before its alarm menu is
        // used.
        settle { m.mDataIcon.size == 3 && m.mType == "group" }
        m.click(R.id.mLLAlarm)
        val back = next<EquipListActSub2>()
        assertEquals("Depot night shift", text(back, R.id.mTvTitle))
        // The night shift group's single device is not online, so its Online tab counts 0.
        settle { back.tab2!!.text.toString() == "Online(0)" }
        // a group list opened without icons, and a group that is no longer in the tree
        val bare = open<EquipListActSub>(startedBy { EquipListActSub.start(it, "11", "Depot", null) })
        settle { list(bare, 0).mData.size == 20 }
        // Group 99 is not in the tree, so the empty view shows instead of rows.
        val gone = open<UserListAct>(startedBy { UserListAct.start(it, "99", arrayListOf()) })
        settle { gone.findViewById<View>(R.id.mTvEmpty).visibility == View.VISIBLE }
    }

    @Test
    fun detailShowsRowGpsAndSimThenEditUpdatesIt() {
        val l = deviceList(user)
        // Row 0 is the battery device 860000000000001, not tracker.
        rows(listRows(l, 0))[0].findViewById<View>(R.id.mTvDel).performClick()
        val d = next<EquipDetAct>()
        // Both the address and the SIM number are waited for before any text is read.
        settle { text(d, R.id.mTvAddress).isNotEmpty() && text(d, R.id.mTvSim).isNotEmpty() }
        assertEquals("860000000000001 Scooter 1", text(d, R.id.mTvMacid) + " " + text(d, R.id.mTvName))
        assertEquals("A0001", text(d, R.id.mTvCarID))
        assertEquals("BWJT", text(d, R.id.mTvEquipType))
        assertEquals("Online", text(d, R.id.mTvSta))
        assertEquals("80.0%", text(d, R.id.mTvEle))
        assertEquals("1064800000001", text(d, R.id.mTvSim))
        assertEquals("89860400000000000001", text(d, R.id.mTvICCID))
        assertEquals("2026-01-10", text(d, R.id.mTvDate2))
        assertEquals("173 m SE of People's Square, Huangpu District, Shanghai", text(d, R.id.mTvAddress))

        // mIvSub opens the edit screen for the shown device.
        d.click(R.id.mIvSub)
        val e = next<EquipSetAct>()
        // An empty name is refused with a toast, and the screen stays open.
        e.findViewById<EditText>(R.id.mEdName).setText("")
        e.click(R.id.mTvSave)
        assertEquals("Please enter a name", latestToast())
        e.click(R.id.mLLIcon)
        // Row 2 of the icon dialog sets mIcon to 2.
        val icons = (ShadowDialog.getLatestDialog() as IconSelDialog).mRecycler!!
        rows(icons)[2].findViewById<View>(R.id.mItem).performClick()
        assertEquals("2", e.mIcon)
        e.findViewById<EditText>(R.id.mEdName).setText("Blue scooter")
        e.findViewById<EditText>(R.id.mEdCarColor).setText("Blue")
        e.click(R.id.mTvSave)
        // After the save the edit screen finishes, and the detail screen shows the new name and
        // colour without being reopened.
        settle { e.isFinishing }
        assertEquals("Saved", latestToast())
        assertEquals("Blue scooter", text(d, R.id.mTvName))
        assertEquals("Blue", text(d, R.id.mTvCarColor))
        // The server record holds the new name and icon, so the change was sent and not only
        // shown.
        val held = host0.find("devices", "mac_id", "860000000000001")!!
        assertEquals("Blue scooter/2", held["name"].asString + "/" + held["icon"].asString)
    }

    @Test
    fun bindTypedOrScannedWithItsToasts() {
        signIn("13800000002")
        val b = open<BindEquipAct>()
        // Confirming with the field still empty reports the device as not found.
        b.click(R.id.mTvSure)
        settle { latestToast() == "Device not found" }
        b.findViewById<EditText>(R.id.mEdSN1).setText("860000000000001")
        b.click(R.id.mTvSure)
        settle { latestToast() == "This device is already bound" }
        b.click(R.id.mIvCode)
        val scan = started()
        assertEquals(CaptureActivity::class.java.name, scan.component!!.className)
        // Handing the scanner's result back with codedContent fills the number field, as a real
        // scan would.
        shadowOf(b).receiveResult(scan, Activity.RESULT_OK, Intent().putExtra("codedContent", "860000000000101"))
        assertEquals("860000000000101", b.findViewById<EditText>(R.id.mEdSN1).text.toString())
        b.click(R.id.mTvSure)
        settle { b.isFinishing }
        assertEquals("Device bound", latestToast())
        // The account's device list on the server now holds the scanned id.
        assertTrue(host0.find("accounts", "login", "13800000002")!!["devices"].toString().contains("860000000000101"))
    }

    @Test
    fun alarmsListAndPushSwitchesKeptPerIndex() {
        val a = dashboard(user, "860000000000001")
        a.click(R.id.mRlAlarm)
        val al = next<AlarmAct>()
        // The battery device has two alarms on the server, so the empty view stays hidden.
        settle { al.mData.size == 2 }
        assertEquals(View.GONE, al.findViewById<View>(R.id.mTvEmpty).visibility)
        assertEquals(listOf("Low battery alarm", "Vibration alarm"), rowTexts(al.findViewById(R.id.mRecycler), R.id.mTvAlarm))
        al.click(R.id.mIvSub)
        val set = next<AlarmSetAct>()
        // Switch 3 starts on; one click turns it off and stores false at index 3, while index 2
        // keeps true.
        assertTrue(set.findViewById<CheckBox>(R.id.mBox3).isChecked)
        set.click(R.id.mBox3)
        assertFalse(SpConstact.getAlarmNotity(3))
        assertTrue(SpConstact.getAlarmNotity(2))
        // A fresh AlarmSetAct reads the stored value, so the switch stays off.
        assertFalse(open<AlarmSetAct>().findViewById<CheckBox>(R.id.mBox3).isChecked)
    }

    @Test
    fun dialogsAreLetGoWhenDone() {
        val screen = open<Activity>()
        // Each dialog is held only through a WeakReference, so once nothing else keeps it the
        // collector may clear the reference.
        fun made(make: () -> Dialog) = WeakReference(make())
        val dialogs = listOf(made { CommDialog.newInstance(screen) }, made { CheckLevelDialog.newInstance(screen) },
            made { EditDialog.newInstance(screen) }, made { DateDialog.newInstance(screen) }, made { TrackSubDialog.newInstance(screen) },
            made { TireSetDialog.newInstance(screen) }, made { CheckOptDialog.newInstance(screen) }, made { IconSelDialog.newInstance(screen, arrayListOf()) })
        // System.gc is only a request, so it is repeated until every reference is clear; a dialog
        // still held from elsewhere keeps the test from passing.
        idleUntil { System.gc(); dialogs.all { it.get() == null } }
    }

    /**
     * Reads mBmsBean from either dashboard, since the battery test runs over both classes; any
     * other activity fails the cast.
     */
    fun bean(a: Activity) = (a as? MainAct)?.mBmsBean ?: (a as MainActCopy).mBmsBean

    @Test
    fun batteryButtonUsesOnlyTheChosenDevicesData() {
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        signIn(user)
        // Both dashboard classes go through the same steps on the same clock.
        for (screen in listOf(MainAct::class.java, MainActCopy::class.java)) {
            // a user's common-Bluetooth battery: its entry shows, the next battery reply too
            selectDevice("860000000000003")
            val ctl = Robolectric.buildActivity(screen).setup()
            val a = ctl.get()
            // For MainAct the group id must also be 1 before the first bean is taken.
            settle { bean(a) != null && (a !is MainAct || a.mGroupId == "1") }
            val first = bean(a)
            // Sixty seconds is enough time for the next poll, which must replace the first bean
            // with a new object.
            clock.advanceTimeBy(60, TimeUnit.SECONDS)
            settle { bean(a) !== first }
            assertEquals(View.VISIBLE, a.findViewById<View>(R.id.bms_click).visibility)
            // another device chosen: its own data is fetched, the last device's is not shown
            selectDevice("860000000000004")
            a.click(R.id.mTvBms)
            // Tapping before the new device's data is in starts nothing at once.
            assertNull(shadowOf(app).nextStartedActivity)
            idleRequests()
            // a failed fetch for a tap ends it: the next poll's data opens nothing
            selectDevice("860000000000001")
            // With the tokens cleared the tap's fetch fails; the later poll succeeds once they are
            // back, and that reply must not open the BMS screen for the old tap.
            val tokens = HashMap(host0.tokens)
            host0.tokens.clear()
            a.click(R.id.mTvBms)
            idleRequests()
            host0.tokens.putAll(tokens)
            clock.advanceTimeBy(60, TimeUnit.SECONDS)
            settle { bean(a) != null }
            assertNull(shadowOf(app).nextStartedActivity)
            // Each screen is shut down before the loop opens the other class.
            ctl.pause().stop().destroy()
        }
    }

    /**
     * Opens the command screen from the dashboard of mac under the fleet account.
     */
    fun sendOrder(mac: String): SendOrderAct {
        dashboard("fleet", mac).click(R.id.mTvSet)
        return next()
    }

    @Test
    fun commandsGoThroughTheServerWithTheirDialogs() {
        val s = sendOrder("860000000000101")
        // SendOrderAct is registered with EventBus while it is open.
        assertTrue(EventBus.getDefault().isRegistered(s))
        val dev = host0.find("devices", "mac_id", "860000000000101")!!
        s.click(R.id.mTvLockUp)
        (ShadowDialog.getLatestDialog() as CommDialog).mTvSure!!.performClick()
        settle { latestToast() == "Sent successfully" }
        // Security on sets protectState to 1 on the device record.
        assertEquals("1", dev["protectState"].asString)
        s.click(R.id.mTvAccDown)
        (ShadowDialog.getLatestDialog() as CommDialog).mTvSure!!.performClick()
        // Two commands are stored once ACC off has gone through.
        settle { dev["accState"].asString == "0" && host0.list("commands").size() == 2 }
        s.click(R.id.mTvUpDate)
        val edit = ShadowDialog.getLatestDialog() as EditDialog
        edit.mEdContent!!.setText("5")
        edit.mTvSure!!.performClick()
        // 5 lies below the range in the toast, so it is refused and uptime stays unset.
        settle { latestToast() == "UPTIME takes a number from 10 to 3600" }
        s.click(R.id.mTvUpDate)
        (ShadowDialog.getLatestDialog() as EditDialog).run { mEdContent!!.setText("30"); mTvSure!!.performClick() }
        // 30 lies inside the range and is stored as uptime.
        settle { dev["uptime"]?.asString == "30" }
        s.click(R.id.mTvSharkesens)
        (ShadowDialog.getLatestDialog() as CheckLevelDialog).run { mRb3!!.isChecked = true; mTvSure!!.performClick() }
        // Choosing the third level stores shakesens 3.
        settle { dev["shakesens"]?.asString == "3" }
        s.click(R.id.mTvReset)
        (ShadowDialog.getLatestDialog() as CommDialog).mTvSure!!.performClick()
        // Reset is the fifth stored command, after security on, ACC off, uptime 30 and
        // sensitivity; the refused value 5 added none.
        settle { host0.list("commands").size() == 5 }
        // an offline tracker: refused, and kept as failed
        val off = sendOrder("860000000000102")
        off.click(R.id.mTvLocal)
        (ShadowDialog.getLatestDialog() as CommDialog).mTvSure!!.performClick()
        settle { latestToast() == "The device is offline: the command was not delivered" }
    }

    @Test
    fun commandHistoryListsEachDevicesCommands() {
        // Each case pairs a device, the button to press and the expected history row, written as
        // command name and result joined by a slash.
        for ((mac, button, shown) in listOf(Triple("860000000000101", R.id.mTvLockUp, "Security on/Result: Succeeded"),
                Triple("860000000000102", R.id.mTvRestart, "Restart device/Result: Failed"))) {
            val s = sendOrder(mac)
            s.click(button)
            (ShadowDialog.getLatestDialog() as CommDialog).mTvSure!!.performClick()
            // History is opened only once the server holds a command for this mac.
            settle { host0.list("commands").any { it.asJsonObject["macid"].asString == mac } }
            s.click(R.id.mIvSub)
            val h = next<SendHistoryAct>()
            // Only this device's own command is listed, so the history has one row.
            settle { h.mData.size == 1 }
            val rv = h.findViewById<RecyclerView>(R.id.mRecycler)
            assertEquals(shown, rowTexts(rv, R.id.mTvOrder)[0] + "/" + rowTexts(rv, R.id.mTvMsg)[0])
        }
    }

    @Test
    fun simTopUpShowsCardAndStaysUnpaid() {
        val a = dashboard(user, "860000000000001")
        a.click(R.id.mLLMenuPay)
        val p = next<PayAct>()
        settle { text(p, R.id.mTvNumber).isNotEmpty() }
        assertEquals("89860400000000000001", text(p, R.id.mTvICCID))
        // The fee shows as 25.5, while the order below stores 2550 for it, a factor of 100.
        assertEquals("25.5", text(p, R.id.mTvPaysNum))
        assertEquals("2026-01-10", text(p, R.id.mTvDate))
        val pay = ArrayList<View>()
        // findViewsWithText matches any text that contains Pay, ignoring case, so the exact label
        // is picked out next.
        p.window.decorView.findViewsWithText(pay, "Pay", View.FIND_VIEWS_WITH_TEXT)
        pay.first { (it as TextView).text.toString() == "Pay" }.performClick()
        settle { host0.list("orders").size() == 1 }
        val order = host0.list("orders")[0].asJsonObject
        assertEquals("860000000000001/2550", order["mac_id"].asString + "/" + order["amount"].asString)
        // the order goes to WeChat Pay, which this phone lacks: its SDK refuses it, so it stays unpaid
        settle { ShadowLog.getLogs().any { it.tag == "MicroMsg.SDK.WXApiImplV10" && it.msg == "sendReq failed for wechat app signature check failed" } }
        // a device without a SIM card: the server's message
        PayAct.start(a, "860000000000003")
        next<PayAct>()
        settle { latestToast() == "This device has no SIM card on record" }
    }
}

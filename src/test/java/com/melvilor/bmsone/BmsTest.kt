/*
 * Robolectric tests drive the battery screens (BmsAct with its four tabs, PararmAct,
 * EleControlAct, JTEleControlAct, SystemAct, the command history and the alarm switches) against
 * host0, whose "bms" and "devices" records the tests seed, change in place and read back. Most
 * tests start with openBms, which signs in, selects a device, opens the dashboard and clicks its
 * BMS button while holding BmsAct's first requests on a paused scheduler. Tests that check timed
 * refreshes replace RxJava's computation scheduler with a TestScheduler, so the minute timer fires
 * only when that clock is advanced. Both paging tests use refusedPageComesNext, which clears
 * host0.tokens to make one load-more fail. Writes meant for a board are seen either through
 * FakeBoard or through the Sent EventBus subscriber.
 */
package com.melvilor.bmsone

import android.bluetooth.BluetoothAdapter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.andview.refreshview.XRefreshView
import com.clj.fastble.FakeBoard
import com.clj.fastble.utils.HexUtil
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.melvilor.bmsone.adapter.ParamAdapter
import com.melvilor.bmsone.bean.Var
import com.melvilor.bmsone.bean.event.BleSendSetEvent
import com.melvilor.bmsone.bean.event.BleSetNotifyEvent
import com.melvilor.bmsone.chart.GraphXAxisValueFormatter
import com.melvilor.bmsone.uis.BmsAct
import com.melvilor.bmsone.uis.BmsAlaramSetAct
import com.melvilor.bmsone.uis.BmsEquipBleListAct
import com.melvilor.bmsone.uis.BmsHistroyAct
import com.melvilor.bmsone.uis.EleControlAct
import com.melvilor.bmsone.uis.JTEleControlAct
import com.melvilor.bmsone.uis.LoginAct
import com.melvilor.bmsone.uis.MainAct
import com.melvilor.bmsone.uis.PararmAct
import com.melvilor.bmsone.uis.SystemAct
import com.melvilor.bmsone.uis.ble_Break
import com.melvilor.bmsone.uis.ble_Connect
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.Calendar
import java.util.concurrent.TimeUnit

/** The battery screens and BmsEquipBleListAct against the vendor server stand-in. */
@RunWith(RobolectricTestRunner::class)
class BmsTest : VendorTest() {
    /**
     * Device ids of the seeded batteries: mac1 is opened as a BWJT board, mac2 as a JTBMS board
     * and mac3 as a BLFM board by the tests below.
     */
    val mac1 = "860000000000001"
    val mac2 = "860000000000002"
    val mac3 = "860000000000003"

    /**
     * The server's "bms" record for the id; the !! fails the test at once if the seed lacks it,
     * and changes made to this object are what the server answers with afterwards, as the soc
     * change in the refresh test shows.
     */
    fun held(mac: String) = host0.find("bms", "mac_id", mac)!!
    /** The battery's last report: the seed's times are moved so it falls in the last hour. */
    fun last() = held(mac1)["time"].asLong
    fun state(mac: String) = held(mac).getAsJsonObject("state")

    /** Signs in and picks the device as the device list does. */
    fun choose(mac: String) {
        signIn("13800000001")
        selectDevice(mac)
    }

    /** The dashboard's BMS button, as a user opens the battery screen. */
    fun openBms(mac: String = mac1): BmsAct {
        choose(mac)
        val main = open<MainAct>()
        // Waits for the dashboard's battery data from the server before its BMS button is clicked.
        idleUntil { main.mBmsBean != null }
        // the screen's own bms/state is answered once it is drawn, as on a phone (the answer rebuilds the pages):
        // its requests wait on a paused scheduler until then; one more cycle on the server shows the answer came
        val cycle = (state(mac)["cycle"]?.asInt ?: 0) + 1
        state(mac).addProperty("cycle", cycle)
        main.click(R.id.mTvBms)
        // The paused scheduler is installed before next<BmsAct>() creates the screen, so every
        // request made during creation waits in it.
        val requests = TestScheduler()
        RxJavaPlugins.setIoSchedulerHandler { requests }
        val bms = next<BmsAct>()
        // The normal scheduler comes back before triggerActions, so only the held requests run
        // late and later ones are not queued.
        RxJavaPlugins.setIoSchedulerHandler { backgroundScheduler }
        requests.triggerActions()
        idleUntil { bms.mFragment1!!.getView()?.findViewById<TextView>(R.id.mTvValue8)?.text?.toString() == "$cycle" }
        return bms
    }

    /**
     * Depth-first list of every TextView's text under v (EditTexts included); views that are
     * neither add nothing.
     */
    fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> listOf()
    }

    /**
     * Calendar in the default time zone for an epoch time given in seconds.
     */
    fun at(seconds: Long): Calendar = Calendar.getInstance().apply { timeInMillis = seconds * 1000 }

    /** A pull up at the end of a refresh view's list: loads the next page. */
    fun pullUp(r: XRefreshView) {
        // Position 29 is the last row of a 30-row first page, the page size both callers expect.
        findFirst(r, RecyclerView::class.java)!!.scrollToPosition(29)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        // Dragging from y 300 up to 100 is the pull-up gesture that XRefreshView takes as
        // load-more.
        drag(r, 300f, 100f)
    }

    /** A load-more the server refuses (the token dropped) stops its indicator and is asked for again by the next pull. */
    fun refusedPageComesNext(r: () -> XRefreshView, size: () -> Int) {
        // The tokens are copied before clearing, so the same session can be put back for the
        // retry.
        val tokens = HashMap(host0.tokens)
        host0.tokens.clear()
        pullUp(r())
        // With no token the server answers "token invalid", shown as a toast, and the page stays
        // at 30 rows.
        settle { latestToast() == "token invalid" }
        host0.tokens.putAll(tokens)
        pullUp(r())
        // Both callers seed enough rows that the second page brings the list from 30 to 35.
        settle { size() == 35 }
    }

    fun rowOf(rv: RecyclerView, position: Int): View {
        var row: RecyclerView.ViewHolder? = null
        // settle retries until the RecyclerView has bound a holder for the position; before layout
        // it returns null.
        settle { row = rv.findViewHolderForAdapterPosition(position); row != null }
        return row!!.itemView
    }

    @Test
    fun dashboardOpensBmsScreenWithAllValues() {
        val bms = openBms()
        assertEquals(4, bms.findViewById<TabLayout>(R.id.mTabLayout).tabCount)
        val v = bms.mFragment1!!.getView()!!
        // Every value here comes from mac1's seed as drawn by the detail tab.
        assertEquals("52.100", text(v, R.id.mTvValue1))
        assertEquals("-3.20", text(v, R.id.mTvValue2))
        assertEquals("3.280", text(v, R.id.mTvValue4))
        assertEquals("0.040", text(v, R.id.mTvValue7))
        assertEquals("SOC:80.0%", text(v, R.id.mTvSoc))
        assertEquals("16", text(v, R.id.mTvNumberVol))
        assertEquals("2", text(v, R.id.mTvNumberTemp))
        assertEquals("1", text(v, R.id.mTvNumberAlaram))
        assertEquals("On", text(v, R.id.mTvMos1))
        assertEquals("Connected", text(v, R.id.mTvState))
        assertTrue(texts(v).contains("Cell overvoltage"))
        // This board's state is shown in the fixed layout, so the item list stays hidden; mac3
        // below shows the opposite.
        assertEquals(View.GONE, v.findViewById<View>(R.id.mRecyclerItem).visibility)
    }

    @Test
    fun stateV2ListAndHiddenTabsAndControls() {
        val bms = openBms(mac3)
        // mac3's state yields only two tabs and the item-list layout instead of the fixed one.
        assertEquals(2, bms.findViewById<TabLayout>(R.id.mTabLayout).tabCount)
        val v = bms.mFragment1!!.getView()!!
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.mRecyclerItem).visibility)
        assertEquals(View.GONE, v.findViewById<View>(R.id.mLLEle).visibility)
        assertTrue(texts(v.findViewById(R.id.mRecyclerItem)).containsAll(listOf("Feed", "Total voltage", "52.10V")))
        // BLFM is a common-Bluetooth board: the detail tab hears tab 3's charge MOS button
        assertEquals("Off", text(v, R.id.mTvMos1))
        // The charge MOS button on tab 3 changes the detail tab's charge MOS at once and leaves
        // the discharge one Off.
        bms.mFragment3!!.getView()!!.findViewById<View>(R.id.mTvFillOpen).performClick()
        assertEquals("On", text(v, R.id.mTvMos1))
        assertEquals("Off", text(v, R.id.mTvMos2))
        bms.mFragment3!!.getView()!!.findViewById<View>(R.id.mTvItem6).performClick()
        val ele = next<EleControlAct>()
        // The power control screen opened from a BLFM board hides its bottom controls.
        assertEquals(View.GONE, ele.findViewById<View>(R.id.mLLBottom).visibility)
    }

    @Test
    fun refreshesEachMinuteAndLoginCodesGoToLogin() {
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        choose(mac1)
        // the start helper without server data (DLBT's): the reply adds the history and alarm tabs
        val bms = open<BmsAct>(startedBy { BmsAct.start(it, mac1, "Scooter 1", "A4:C1:38:00:00:01", "", "BWJT") })
        idleUntil { bms.findViewById<TabLayout>(R.id.mTabLayout).tabCount == 4 }
        // from here requests run at once, so a fetch the timer made would show on idling
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        state(mac1).addProperty("soc", 50.0)
        // After 59 s the new soc (50) must not show yet; the 60th second below is what starts the
        // refresh.
        clock.advanceTimeBy(59, TimeUnit.SECONDS)
        idleMainLooper()
        assertEquals("SOC:80.0%", text(bms.mFragment1!!.getView()!!, R.id.mTvSoc))
        clock.advanceTimeBy(1, TimeUnit.SECONDS)
        idleUntil { text(bms.mFragment1!!.getView()!!, R.id.mTvSoc) == "SOC:50.0%" }
        // With no tokens the next minute's refresh is refused, and the screen answers that by
        // starting LoginAct.
        host0.tokens.clear()
        clock.advanceTimeBy(60, TimeUnit.SECONDS)
        idleUntil { shadowOf(bms).peekNextStartedActivity() != null }
        assertEquals(LoginAct::class.java.name, startedName())
    }

    @Test
    fun historyChartForOneHourWithMarkerAndHourPicker() {
        val f = openBms().mFragment2!!
        // without a pick: the hour of the last report, within the last hour (a minute more for the test's run)
        idleUntil { f.mHisData.size == 3 }
        // f.cur is the hour of the last report; 3,660,000 ms is one hour plus a minute of slack
        // for the test's run.
        assertTrue(System.currentTimeMillis() - f.cur in 0..3_660_000)
        val chart = f.mChart!!
        assertEquals(listOf(52.42f, 52.26f, 52.1f), f.mDataVol)
        assertEquals("Voltage (V)", chart.description.text)
        assertEquals(60f, chart.axisLeft.axisMaximum)
        assertEquals("84.0%", f.mTvSoc!!.text.toString())
        assertEquals("5.50", f.mTvCurrent!!.text.toString())
        // 5.5 A scaled by 150/400 gives 2.0625, the value the tab keeps for the current gauge.
        assertEquals(5.5f * 150 / 400, f.mCurCurrent)
        f.getView()!!.findViewById<View>(R.id.mTvChange).performClick()
        assertEquals("Current (A)", chart.description.text)
        assertEquals(20f, chart.axisLeft.axisMaximum)
        // the marker on the last sample shows its values
        chart.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        chart.layout(0, 0, 600, 400)
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 590f, 200f, 0))
        // Drawing is what shows the marker, and the marker writes its sample's soc and current
        // into the tab's text views.
        chart.draw(Canvas(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888)))
        assertEquals("80.0%", f.mTvSoc!!.text.toString())
        assertEquals("-3.20", f.mTvCurrent!!.text.toString())
        // the hour before: one sample, drawn as voltage again
        f.mTvDate!!.performClick()
        // One hour before the last report holds a single sample, and the chart goes back to
        // voltage with isChange false.
        pickDate(at(last() - 3600))
        idleUntil { f.mHisData.size == 1 }
        assertEquals("Voltage (V)", chart.description.text)
        assertFalse(f.isChange)
        f.getView()!!.findViewById<View>(R.id.mTvChange).performClick()
        assertEquals("Current (A)", chart.description.text)
        f.mTvDate!!.performClick()
        // Two hours before has no samples, so the soc text falls back to 0%.
        pickDate(at(last() - 7200))
        idleUntil { f.mHisData.isEmpty() }
        assertEquals("0%", f.mTvSoc!!.text.toString())
        // five-minute labels from their list
        val labels = GraphXAxisValueFormatter(arrayOf("14:00", "14:05", "14:10"))
        // Of the three labels, position 0 shows "14:00", position 5 shows "14:10" and position 3
        // shows nothing.
        assertEquals(listOf("14:00", "", "14:10"), listOf(0f, 3f, 5f).map { labels.getFormattedValue(it, chart.xAxis) })
    }

    @Test
    fun alarmsByDayWithPaging() {
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val alarms = held(mac1).getAsJsonArray("alarms")
        for (i in 1..33) alarms.add(JsonObject().apply {
            // The 33 alarms fall between 1460 and 180 seconds before the last report, 40 s apart,
            // so the newest (i = 33) is listed first.
            addProperty("time", last() - 1500 + i * 40); addProperty("type", "1")
            addProperty("alarm_desc", "单体过压"); addProperty("alarm_desc_eng", "Cell overvoltage $i")
        })
        val bms = openBms()
        val f = bms.mFragment4!!
        // without a pick: the day of the last report, with the seeded alarms
        settle { f.mData.size == 30 }
        assertEquals("Cell overvoltage 33", f.mData[0].alarm_desc_eng)
        val refresh = f.getView()!!.findViewById<XRefreshView>(R.id.mRefresh)
        refusedPageComesNext({ refresh }) { f.mData.size }
        // the minute's refresh rebuilds the tab: the day loads again from page 1
        clock.advanceTimeBy(60, TimeUnit.SECONDS)
        // The rebuilt tab has a new XRefreshView instance, which is how the rebuild is detected.
        settle { f.getView()!!.findViewById<View>(R.id.mRefresh) != refresh }
        settle { f.mData.size == 30 }
        // another day starts again at page 1
        pullUp(f.getView()!!.findViewById(R.id.mRefresh))
        settle { f.mData.size == 35 }
        f.getView()!!.findViewById<View>(R.id.mTvDate).performClick()
        // The day before holds one seeded alarm only, so the list restarts from page 1 with one
        // row.
        pickDate(at(last() - 86400))
        settle { f.mData.size == 1 }
        assertEquals("Discharge overcurrent", f.mData[0].alarm_desc_eng)
    }

    @Test
    fun bmsAlarmSwitchesAreKept() {
        val bms = openBms()
        // Tab index 3 is the alarm tab, and selecting it shows the settings icon in the toolbar.
        bms.findViewById<TabLayout>(R.id.mTabLayout).getTabAt(3)!!.select()
        assertEquals(View.VISIBLE, bms.findViewById<View>(R.id.mIvSub).visibility)
        bms.click(R.id.mIvSub)
        val set = next<BmsAlaramSetAct>()
        assertEquals("Battery alarm notifications", text(set, R.id.mTvTitle))
        set.findViewById<CheckBox>(R.id.mBox3).performClick()
        // The switch is written to SpConstact on the click itself, not on leaving the screen.
        assertFalse(SpConstact.getBmsNotity(3))
        // Reopening with the same intent proves the switches are read back from storage; box 10
        // keeps its default.
        val again = open<BmsAlaramSetAct>(set.intent)
        assertFalse(again.findViewById<CheckBox>(R.id.mBox3).isChecked)
        assertTrue(again.findViewById<CheckBox>(R.id.mBox10).isChecked)
    }

    @Test
    fun parametersEditedThroughTheServer() {
        val bms = openBms()
        val rv3 = bms.mFragment3!!.getView()!!.findViewById<RecyclerView>(R.id.mRecycler)
        // Tab 3 lists mac1's two seeded setting groups in seed order.
        assertEquals(listOf("Cell characteristics", "Protection"), (0..1).map { text(rowOf(rv3, it), R.id.mTvMsg) })
        rowOf(rv3, 0).findViewById<View>(R.id.mItem).performClick()
        val p = next<PararmAct>()
        val rv = p.findViewById<RecyclerView>(R.id.mRecycler)
        assertEquals("Cell characteristics", text(p, R.id.mTvTitle))
        assertEquals("Lithium Iron Phosphate", text(rowOf(rv, 0), R.id.mTvMsg))
        assertEquals("16", text(rowOf(rv, 3), R.id.mTvMsg))
        // number: written with bms/set, the acknowledgement refreshes the row from bms/state
        rowOf(rv, 1).findViewById<EditText>(R.id.mEdMsg).setText("25.5")
        rowOf(rv, 1).findViewById<View>(R.id.mTvBtn).performClick()
        // The row's value changes only after the server acknowledges bms/set and the refreshed
        // bms/state is read.
        idleUntil { p.mDate[1].value == "25.5" }
        assertEquals("Sent successfully", latestToast())
        settle { text(rowOf(rv, 1), R.id.mTvMsg) == "25.5" }
        // The BMS screen's tab 3 data holds the new value too, not only PararmAct's copy.
        assertEquals("25.5", bms.mFragment3!!.mData[0].vars[1].value)
        // radio: the option picked in CheckOptDialog
        rowOf(rv, 0).findViewById<View>(R.id.mTvMsg).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        (dialog.findViewById<RadioGroup>(R.id.mRg).getChildAt(2) as RadioButton).isChecked = true
        dialog.findViewById<View>(R.id.mTvSure).performClick()
        settle { text(rowOf(rv, 0), R.id.mTvMsg) == "Lithium titanate" }
        // the server refuses what it can't take; an empty field sends nothing
        rowOf(rv, 1).findViewById<EditText>(R.id.mEdMsg).setText("abc")
        rowOf(rv, 1).findViewById<View>(R.id.mTvBtn).performClick()
        // The server rejects a non-numeric value, and the toast carries the refusal's code.
        idleUntil { latestToast() == "Setting failed, code: " }
        rowOf(rv, 2).findViewById<EditText>(R.id.mEdMsg).setText("")
        rowOf(rv, 2).findViewById<View>(R.id.mTvBtn).performClick()
        // An empty field is caught on the screen with a prompt, before any request.
        assertEquals("Please enter a value", latestToast())
    }

    /** Catches what a screen asks BmsAct to write to the board. */
    class Sent {
        /**
         * Each event is kept as "name=value" in arrival order, so one list comparison checks both
         * the content and the order of writes.
         */
        val events = ArrayList<String>()
        @Subscribe
        fun on(e: BleSendSetEvent) {
            events.add("${e.name}=${e.value}")
        }
    }

    @Test
    fun connectedWritesGoOverBleAndTheBoardsAckUpdatesTheRow() {
        choose(mac1)
        // The "Protection" group (sets index 1) is read from the seed, as PararmAct would receive
        // it.
        val vars: ArrayList<Var> = Gson().fromJson(held(mac1).getAsJsonArray("sets")[1].asJsonObject["vars"], object : TypeToken<ArrayList<Var>>() {}.type)
        // In ble_Connect mode the screen posts BleSendSetEvent instead of calling the server.
        val p = open<PararmAct>(startedBy { PararmAct.start(it, mac1, "Protection", vars, 1, ble_Connect) })
        val sent = Sent()
        EventBus.getDefault().register(sent)
        try {
            val rv = p.findViewById<RecyclerView>(R.id.mRecycler)
            rowOf(rv, 0).findViewById<EditText>(R.id.mEdMsg).setText("3.70")
            rowOf(rv, 0).findViewById<View>(R.id.mTvBtn).performClick()
            // Posting the board's acknowledgement for register 10 with 3700, as BmsAct would, is
            // what updates the row.
            EventBus.getDefault().post(BleSetNotifyEvent("10", 3700))
            settle { text(rowOf(rv, 0), R.id.mTvMsg) == "3700" }
            // The server still holds 3.65, so the write did not go through it.
            assertEquals("3.65", held(mac1).getAsJsonArray("sets")[1].asJsonObject["vars"].asJsonArray[0].asJsonObject["value"].asString)
            // power control of a BWJT board: a5/a6 over BLE, the switch flips at once
            val ele = open<EleControlAct>(startedBy { EleControlAct.start(it, mac1, 1, 0, ble_Connect, null) })
            ele.click(R.id.mTvEle1)
            ele.click(R.id.mTvEle2)
            ele.click(R.id.mTvBtn4)
            // The entered text is posted unchanged ("3.70"), followed by a5=0, a6=1 and f2=0 from
            // the three power buttons in click order.
            assertEquals(listOf("10=3.70", "a5=0", "a6=1", "f2=0"), sent.events)
            assertEquals("Off", text(ele, R.id.mTvEle1))
            assertEquals("On", text(ele, R.id.mTvEle2))
        } finally {
            // EventBus's default instance is shared by the whole process, so the subscriber is
            // removed even when an assertion fails.
            EventBus.getDefault().unregister(sent)
        }
    }

    @Test
    fun powerControlThroughTheServer() {
        val bms = openBms()
        bms.mFragment3!!.getView()!!.findViewById<View>(R.id.mTvItem6).performClick()
        val ele = next<EleControlAct>()
        val st = state(mac1)
        ele.click(R.id.mTvEle1)
        // Each button makes the server change one field of the state, and the test waits on that
        // field.
        idleUntil { st["chargingMOS"].asInt == 0 }
        ele.click(R.id.mTvEle2)
        idleUntil { st["dischargeMOS"].asInt == 0 }
        ele.click(R.id.mTvBtn4)
        idleUntil { st["current"].asDouble == 0.0 }
        ele.click(R.id.mTvBtn2)
        idleUntil { st["connectState"].asInt == 0 }
        assertEquals("Sent successfully", latestToast())
        // With the device marked offline the server refuses the last command and the screen shows
        // its message.
        host0.find("devices", "mac_id", mac1)!!.addProperty("online", "0")
        ele.click(R.id.mTvBtn1)
        idleUntil { latestToast() == "The device is offline" }
        // drop(1) skips the seed's own first command; the offline attempt adds none, so four names
        // remain.
        assertEquals(listOf("chargingMOS", "dischargeMOS", "current-zero", "close"),
            held(mac1).getAsJsonArray("commands").drop(1).map { it.asJsonObject["name"].asString })
    }

    @Test
    fun jtbmsBoardTakesAccAndPowerControlOverBle() {
        // the screens' reconnect timers stay still, so the link stays as it is
        RxJavaPlugins.setComputationSchedulerHandler { TestScheduler() }
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val writes = ArrayList<String>()
        // The board records each write as hex and answers nothing.
        FakeBoard.add("A4:C1:38:00:00:02") { writes.add(HexUtil.formatHexString(it)); null }
        try {
            val bms = openBms(mac2)
            // The first writes are the screen's own reads; clearing them leaves only what the
            // power screen sends.
            idleUntil { bms.mJTBleProxy != null && writes.isNotEmpty() }
            writes.clear()
            val jt = open<JTEleControlAct>(startedBy { JTEleControlAct.start(it, mac2, false, false, ble_Connect, null) })
            assertEquals("Power control", text(jt, R.id.mTvTitle))
            jt.click(R.id.mTvEle2)
            // Exactly one 5a583a frame is written for the discharge button.
            assertEquals(listOf("5a583a000001ed"), writes.filter { it.startsWith("5a583a") })
            // without the link it goes to the server
            jt.setBleUI(ble_Break)
            jt.click(R.id.mTvEle2)
            idleUntil { state(mac2)["dischargeMOS"].asInt == 1 }
        } finally {
            FakeBoard.remove("A4:C1:38:00:00:02")
        }
    }

    @Test
    fun systemScreenRestoresFactorySettingsAndPagesCommands() {
        val cmds = held(mac1).getAsJsonArray("commands")
        for (i in 1..33) cmds.add(JsonObject().apply {
            // 33 commands, one second apart and about 10,000 s before the last report, fill more
            // than one 30-row page.
            addProperty("time", last() - 10000 + i); addProperty("name", "0x11"); addProperty("label", "单体欠压")
            addProperty("label_eng", "Cell undervoltage"); addProperty("value", "2.$i"); addProperty("desc", "已下发"); addProperty("desc_eng", "Sent")
        })
        // Setting the value to 99 first makes the factory reset's 20.0 visible on the server.
        held(mac1).getAsJsonArray("sets")[0].asJsonObject["vars"].asJsonArray[1].asJsonObject.addProperty("value", "99")
        val bms = openBms()
        bms.mFragment3!!.getView()!!.findViewById<View>(R.id.mTvItem7).performClick()
        val sys = next<SystemAct>()
        assertEquals("BW-1.2.0", text(sys, R.id.mTvItem2))
        sys.click(R.id.mTvItem1)
        idleUntil { latestToast() == "Sent successfully" }
        assertEquals("20.0", held(mac1).getAsJsonArray("sets")[0].asJsonObject["vars"].asJsonArray[1].asJsonObject["value"].asString)
        sys.click(R.id.mTvItem4)
        val his = next<BmsHistroyAct>()
        settle { his.mData.size == 30 }
        // The reset just sent is the newest command, so it heads the history.
        assertEquals("Factory reset", his.mData[0].label_eng)
        // The history row shows the label inside angle brackets.
        assertEquals("<Factory reset>", text(rowOf(his.findViewById(R.id.mRecycler), 0), R.id.mTvLabel))
        refusedPageComesNext({ his.findViewById(R.id.mRefresh) }) { his.mData.size }
    }

    @Test
    fun bmsEquipBleListOpens() {
        val act = open<BmsEquipBleListAct>(startedBy { BmsEquipBleListAct.start(it, mac1) })
        // The title is the Chinese string, not a translated resource.
        assertEquals("设备列表", text(act, R.id.mTvTitle))
    }

    @Test
    fun parameterRowTypesAndValueScales() {
        // Each type string maps to its row type; an unknown type such as "other" falls back to
        // Type_Text.
        assertEquals(listOf(ParamAdapter.Type_Radio, ParamAdapter.Type_Number, ParamAdapter.Type_Text, ParamAdapter.Type_Readonly, ParamAdapter.Type_Text),
            listOf("radio", "number", "text", "readonly", "other").map { t -> Var().apply { type = t }.itemType })
        // Each case is [entered value, value sent, value shown]: 2.5 A is 25 tenths plus 30000,
        // giving 30025.0 (29975.0 for the discharge form, 30000 minus 25); 3.65 V is 3650 mV; 25
        // °C is 25 + 40 = 65; 20 AH is 200; seconds pass unchanged.
        val cases = listOf(Var.temp_Type_01A to listOf("2.5", "30025.0", "2.50A"), Var.temp_Type_01AD to listOf("2.5", "29975.0", "2.50A"),
            Var.temp_Type_0001V to listOf("3.65", "3650.0", "3.65V"), Var.temp_Type_Temp to listOf("25", "65.0", "25°C"),
            Var.temp_Type_01AH to listOf("20", "200.0", "20.0AH"), Var.temp_Type_Time to listOf("30", "30", "30s"))
        for ((type, c) in cases) {
            val v = Var().apply { tempType = type }
            assertEquals(c[1], v.getSendValue(c[0]))
            // The sent value is turned back into an int before display, so "30025.0" becomes 30025
            // and shows as "2.50A".
            assertEquals(c[2], v.setParamValue(c[1].toFloat().toInt()))
        }
    }
}

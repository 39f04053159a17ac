package com.melvilor.bmsone

import android.app.AlertDialog
import android.app.Dialog
import android.Manifest
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import com.amap.api.maps.AMap
import com.amap.api.maps.MapView
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.Polyline
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.MarkerOptions
import com.melvilor.bmsone.bean.ItemIconList
import com.melvilor.bmsone.uis.FindEquipAct
import com.melvilor.bmsone.uis.GoogleMapsAct
import com.melvilor.bmsone.uis.MapFenceAct
import com.melvilor.bmsone.uis.MapFenceListAct
import com.melvilor.bmsone.uis.PanoMapAct
import com.melvilor.bmsone.uis.SendOrderAct
import com.melvilor.bmsone.uis.TrackBackAct
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Calendar
import java.util.concurrent.TimeUnit

/** J12 find vehicle, J13 track playback, J14 fences, J29's map screens. */
@RunWith(RobolectricTestRunner::class)
class MapTest : VendorTest() {
    val mac = "860000000000001"
    val app = RuntimeEnvironment.getApplication()

    fun overlays(map: AMap) = AMap::class.java.getDeclaredField("overlays").run { isAccessible = true; get(map) as List<*> }

    fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    inline fun <reified T : android.app.Activity> start(intent: Intent) = Robolectric.buildActivity(T::class.java, intent).setup()

    fun next(): Intent = shadowOf(app).nextStartedActivity

    // the screen a start helper is called from
    fun host() = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()

    @Test
    fun findVehicleShowsCarPollsAndOpensTrack() {
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        signIn("13800000001")
        FindEquipAct.start(host(), mac, arrayListOf(ItemIconList("", "", "", ""), ItemIconList("", "", "", "")))
        val act = start<FindEquipAct>(next()).get()
        val map = act.mapManager.mMapView!!
        idleUntil { act.mBean != null && map.findViewById<TextView>(R.id.mTvAddress)?.text?.isNotEmpty() == true }
        assertEquals("Scooter 1", text(map, R.id.mTvTitle))
        assertEquals(mac, text(map, R.id.mTvMac))
        assertEquals("31.23040°N, 121.47370°E", text(map, R.id.mTvAddress))
        assertEquals(listOf("car"), overlays(map.map).map { (it as Marker).title })

        // the next poll, 10 s on, shows what the server holds then
        host0.find("devices", "mac_id", mac)!!.addProperty("name", "Scooter One")
        clock.advanceTimeBy(10, TimeUnit.SECONDS)
        idleUntil { text(map, R.id.mTvTitle) == "Scooter One" }
        assertEquals(1, overlays(map.map).size)

        act.findViewById<View>(R.id.mIvSub).performClick()
        val track = next()
        assertEquals(TrackBackAct::class.java.name, track.component!!.className)
        assertEquals(mac, track.getStringExtra("macid"))
    }

    @Test
    @Config(qualifiers = "zh")
    fun mapButtonsSwitchTrafficTypeAndRouteFromOwnPosition() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val me = Location(LocationManager.GPS_PROVIDER).apply { latitude = 31.2254; longitude = 121.4687; time = System.currentTimeMillis() }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(me)
        signIn("13800000001")
        FindEquipAct.start(host(), mac, arrayListOf(ItemIconList("", "", "", "")))
        val act = start<FindEquipAct>(next()).get()
        val aMap = act.mapManager.aMap!!
        act.findViewById<View>(R.id.mIvMap1).performClick()
        assertFalse(aMap.isTrafficEnabled)
        act.findViewById<View>(R.id.mIvMap2).performClick()
        assertEquals(AMap.MAP_TYPE_SATELLITE, aMap.mapType)

        act.findViewById<View>(R.id.mIvMap5).performClick()
        idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); overlays(aMap).any { it is Polyline } }
        val route = overlays(aMap).filterIsInstance<Polyline>().single().points
        assertEquals(listOf(31.2254, 121.4687, 31.2304, 121.4737),
            listOf(route.first().latitude, route.first().longitude, route.last().latitude, route.last().longitude))
    }

    fun openTrack(): TrackBackAct {
        signIn("13800000001")
        val act = start<TrackBackAct>(Intent(app, TrackBackAct::class.java).putExtra("macid", mac)).get()
        // today's track was asked for as the screen opened
        idleUntil { act.mPoints.isNotEmpty() || ShadowToast.getTextOfLatestToast() != null }
        return act
    }

    @Test
    fun trackOfLastHourIsDrawnAndTwoDaysAgoIsEmpty() {
        val act = openTrack()
        val before = act.mPoints
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.mRb4).performClick()
        idleUntil { act.mPoints !== before }
        assertEquals(3600_000L, act.to - act.from)
        assertEquals(act.curDate, act.to)
        assertEquals(6, act.mPoints.size)
        val drawn = overlays(act.findViewById<MapView>(R.id.mMapView).map)
        assertEquals(6, drawn.filterIsInstance<Polyline>().single().points.size)
        assertTrue(drawn.any { (it as? Marker)?.title == "10 min" })

        ShadowToast.reset()
        act.findViewById<View>(R.id.mTvSubMsg).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.mRb1).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.tx_ui_304), ShadowToast.getTextOfLatestToast())
        assertEquals(act.fromToday - 2 * 86400_000L, act.from)
        assertEquals(act.toToday - 2 * 86400_000L, act.to)
    }

    fun <T : View> find(v: View, type: Class<T>): T? = when {
        type.isInstance(v) -> type.cast(v)
        v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it), type) }.firstOrNull()
        else -> null
    }

    // Picks a day in the time picker the date dialog opens for its start or end
    fun pickDay(date: Dialog, field: Int, daysBack: Int) {
        date.findViewById<View>(field).performClick()
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        val c = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -daysBack) }
        find(picker.window!!.decorView, DatePicker::class.java)!!.updateDate(c[Calendar.YEAR], c[Calendar.MONTH], c[Calendar.DAY_OF_MONTH])
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun customRangeComesFromDateDialogAndAnInvertedOneIsRefused() {
        val act = openTrack()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.mRb5).performClick()
        val date = ShadowDialog.getLatestDialog()
        pickDay(date, R.id.mTvDate1, 1)
        assertTrue(date.isShowing)
        pickDay(date, R.id.mTvDate2, 0)
        val start = date.findViewById<TextView>(R.id.mTvDate1).text.toString()
        val before = act.mPoints
        date.findViewById<View>(R.id.mTvSure).performClick()
        idleUntil { act.mPoints !== before }
        assertEquals(act.dateFormat.parse(start)!!.time, act.from)
        assertEquals(app.getString(R.string.tx_ui_302) + start, act.findViewById<TextView>(R.id.mTvDateStart).text.toString())

        ShadowToast.reset()
        act.findViewById<View>(R.id.mTvSubMsg).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.mRb5).performClick()
        val date2 = ShadowDialog.getLatestDialog()
        pickDay(date2, R.id.mTvDate1, 0)
        pickDay(date2, R.id.mTvDate2, 3)
        date2.findViewById<View>(R.id.mTvSure).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("the start is after the end", ShadowToast.getTextOfLatestToast())
    }

    fun rows(list: MapFenceListAct): RecyclerView {
        val r = list.findViewById<RecyclerView>(R.id.mRecycler)
        r.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        r.layout(0, 0, 1080, 1920)
        return r
    }

    @Test
    fun fenceAddedFromCommandsEditedAndDeleted() {
        signIn("13800000001")
        val tracker = "860000000000007"
        SendOrderAct.start(host(), tracker, "GT06", "", "", "0")
        val order = start<SendOrderAct>(next()).get()
        order.findViewById<View>(R.id.mTvMapFence).performClick()
        val listCtl = start<MapFenceListAct>(next())
        val list = listCtl.get()
        idleUntil { list.findViewById<View>(R.id.mTvEmpty).visibility == View.VISIBLE }

        // add: radius 500, the time as name, "entering and leaving", centred on the tracker
        list.findViewById<View>(R.id.mTvSubMsg).performClick()
        val add = start<MapFenceAct>(next()).get()
        assertTrue(add.findViewById<CheckBox>(R.id.mBox1).isChecked)
        idleUntil { text(add.window.decorView, R.id.mTvMap).isNotEmpty() }
        val name = add.findViewById<EditText>(R.id.mEdFence).text.toString()
        add.findViewById<View>(R.id.mTvSave).performClick()
        idleUntil { add.isFinishing }
        assertEquals(app.getString(R.string.tx_ui_278), ShadowToast.getTextOfLatestToast())
        listCtl.pause().resume()
        idleUntil { list.mData.size == 1 && text(rows(list).getChildAt(0), R.id.mTvAddreess).isNotEmpty() }
        val row = rows(list).getChildAt(0)
        assertEquals(text(add.window.decorView, R.id.mTvMap), text(row, R.id.mTvAddreess))
        assertEquals(name, text(row, R.id.mTvName))
        assertEquals(app.getString(R.string.tx_ui_95), text(row, R.id.mTvTag))
        assertEquals("Radius: 500 m", text(row, R.id.mTvRad))
        val fence = host0.find("fences", "mac_id", tracker)!!
        assertEquals(host0.find("devices", "mac_id", tracker)!!.get("latitude").asDouble, fence.get("latitude").asDouble, 1e-9)

        // edit: a new name and "entering"
        row.performClick()
        val edit = start<MapFenceAct>(next()).get()
        assertEquals(name, edit.findViewById<EditText>(R.id.mEdFence).text.toString())
        edit.findViewById<EditText>(R.id.mEdFence).setText("Depot")
        edit.findViewById<View>(R.id.mBox2).performClick()
        assertFalse(edit.findViewById<CheckBox>(R.id.mBox1).isChecked)
        edit.findViewById<View>(R.id.mTvSave).performClick()
        idleUntil { edit.isFinishing }
        listCtl.pause().resume()
        idleUntil { list.mData[0].name == "Depot" }
        assertEquals(1, list.mData[0].type)

        // delete
        rows(list).getChildAt(0).performClick()
        val del = start<MapFenceAct>(next()).get()
        del.findViewById<View>(R.id.mTvSubMsg).performClick()
        idleUntil { del.isFinishing }
        listCtl.pause().resume()
        idleUntil { list.mData.isEmpty() }
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.mTvEmpty).visibility)
    }

    @Test
    fun fenceSaveChecks() {
        // an account that doesn't hold the device: the server refuses the edit and the screen stays
        signIn("13800000002")
        MapFenceAct.editFence(host(), mac, "1", "Home", "3", "31.2304", "121.4737", "500")
        val act = start<MapFenceAct>(next()).get()
        assertTrue(act.findViewById<CheckBox>(R.id.mBox1).isChecked)
        act.findViewById<EditText>(R.id.mEdFence).setText("Mine")
        act.findViewById<View>(R.id.mTvSave).performClick()
        val until = System.currentTimeMillis() + 1500
        idleUntil { System.currentTimeMillis() > until }
        assertFalse(act.isFinishing)
        assertEquals("Home", host0.find("fences", "id", "1")!!.get("name").asString)

        act.findViewById<EditText>(R.id.mEdFence).setText("")
        act.findViewById<View>(R.id.mTvSave).performClick()
        assertEquals(app.getString(R.string.tx_ui_276), ShadowToast.getTextOfLatestToast())
        act.findViewById<com.xw.repo.BubbleSeekBar>(R.id.mSeekBar).progress = 0
        act.findViewById<View>(R.id.mTvSave).performClick()
        assertEquals(app.getString(R.string.tx_ui_275), ShadowToast.getTextOfLatestToast())
        assertEquals(1, host0.list("fences").size())
    }

    @Test
    fun googleMapShowsItsMarkerAndPanoramaItsTitle() {
        val google = Robolectric.buildActivity(GoogleMapsAct::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val frag = google.fragmentManager.findFragmentById(R.id.map)
        val map = frag.javaClass.getDeclaredField("map").run { isAccessible = true; get(frag) as GoogleMap }
        val markers = GoogleMap::class.java.getDeclaredField("markers").run { isAccessible = true; get(map) as List<*> }
        assertEquals("Marker in Sydney", (markers.single() as MarkerOptions).title)

        val pano = Robolectric.buildActivity(PanoMapAct::class.java).setup().get()
        assertEquals(app.getString(R.string.tx_ui_282), text(pano.window.decorView, R.id.mTvTitle))
    }
}

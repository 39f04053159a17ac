/*
 * Drives the map screens under Robolectric against the test server. Each test signs in, opens an
 * activity, waits with idleUntil until answers have reached the main looper, then checks views,
 * AMap overlays and the server's stored records. Drawn markers and polylines are read through the
 * reflective overlays helper. Several tests chain screens: a click starts another screen, whose
 * intent started() returns or which next() hands back as an activity, so the click must come
 * before that call. The polling test replaces the computation scheduler with a TestScheduler so
 * that time moves only when the test advances it.
 */
package com.melvilor.bmsone

import android.app.Dialog
import android.Manifest
import android.content.Intent
import android.content.pm.PackageInfo
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.amap.api.maps.AMap
import com.amap.api.maps.MapView
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.Polyline
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.MarkerOptions
import com.melvilor.bmsone.bean.ItemIconList
import com.melvilor.bmsone.http.Api
import com.melvilor.bmsone.uis.FindEquipAct
import com.melvilor.bmsone.uis.GoogleMapsAct
import com.melvilor.bmsone.uis.MapFenceAct
import com.melvilor.bmsone.uis.MapFenceListAct
import com.melvilor.bmsone.uis.PanoMapAct
import com.melvilor.bmsone.uis.SendOrderAct
import com.melvilor.bmsone.uis.TrackBackAct
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Calendar
import java.util.concurrent.TimeUnit

/** Find vehicle, track playback, fences and the map screens. */
@RunWith(RobolectricTestRunner::class)
class MapTest : VendorTest() {
    /**
     * Device key the server's records are searched by as mac_id. The first test expects it to be
     * named Scooter 1 and shown in mTvMac.
     */
    val mac = "860000000000001"

    /**
     * Reads the private overlays field of an AMap by reflection, so assertions can see what was
     * drawn. Callers check the element types with is or as, because the list is typed List<*>.
     */
    fun overlays(map: AMap) = AMap::class.java.getDeclaredField("overlays").run { isAccessible = true; get(map) as List<*> }

    @Test
    fun findVehicleShowsCarPollsAndOpensTrack() {
        // With the TestScheduler installed before the screen opens, the 10 s poll fires only when
        // advanceTimeBy is called.
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        signIn("13800000001")
        val act = open<FindEquipAct>(startedBy { FindEquipAct.start(it, mac, arrayListOf(ItemIconList("", "", "", ""), ItemIconList("", "", "", ""))) })
        val map = act.mapManager.mMapView!!
        // Waits for both mBean and a non-empty address, because the address text can fill in after
        // mBean is set.
        idleUntil { act.mBean != null && map.findViewById<TextView>(R.id.mTvAddress)?.text?.isNotEmpty() == true }
        assertEquals("Scooter 1", text(map, R.id.mTvTitle))
        assertEquals(mac, text(map, R.id.mTvMac))
        // Coordinates are shown with five decimals and hemisphere letters: latitude 31.2304 and
        // longitude 121.4737 become 31.23040°N, 121.47370°E.
        assertEquals("31.23040°N, 121.47370°E", text(map, R.id.mTvAddress))
        assertEquals("GPS", text(map, R.id.mTvLocalType))
        // The map holds exactly one overlay, a marker titled car.
        assertEquals(listOf("car"), overlays(map.map).map { (it as Marker).title })

        // the next poll, 10 s on, shows what the server holds then
        host0.find("devices", "mac_id", mac)!!.addProperty("name", "Scooter One")
        // Advancing the clock by 10 s fires one poll, and the title then shows the renamed record.
        clock.advanceTimeBy(10, TimeUnit.SECONDS)
        idleUntil { text(map, R.id.mTvTitle) == "Scooter One" }
        // The poll leaves one overlay, not two, so refreshing does not pile up car markers.
        assertEquals(1, overlays(map.map).size)

        // mIvSub starts track playback for the same device, passing it in the macid extra that
        // openTrack below also uses.
        act.click(R.id.mIvSub)
        val track = started()
        assertEquals(TrackBackAct::class.java.name, track.component!!.className)
        assertEquals(mac, track.getStringExtra("macid"))
    }

    @Test
    @Config(qualifiers = "zh")
    fun mapButtonsSwitchTrafficTypeAndRouteFromOwnPosition() {
        // The permission and the simulated GPS fix are set before the screen opens, and the route
        // checked below starts from this fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val me = Location(LocationManager.GPS_PROVIDER).apply { latitude = 31.2254; longitude = 121.4687; time = System.currentTimeMillis() }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(me)
        signIn("13800000001")
        val act = open<FindEquipAct>(startedBy { FindEquipAct.start(it, mac, arrayListOf(ItemIconList("", "", "", ""))) })
        val aMap = act.mapManager.aMap!!
        // After one click on mIvMap1 traffic is off, and mIvMap2 then sets the satellite map type.
        act.click(R.id.mIvMap1)
        assertFalse(aMap.isTrafficEnabled)
        act.click(R.id.mIvMap2)
        assertEquals(AMap.MAP_TYPE_SATELLITE, aMap.mapType)

        act.click(R.id.mIvMap5)
        // The route is drawn some time after the click, so the test waits until a Polyline overlay
        // exists.
        settle { overlays(aMap).any { it is Polyline } }
        val route = overlays(aMap).filterIsInstance<Polyline>().single().points
        // The single route runs from the simulated fix (31.2254, 121.4687) to the device (31.2304,
        // 121.4737). Only its first and last points are compared.
        assertEquals(listOf(31.2254, 121.4687, 31.2304, 121.4737),
            listOf(route.first().latitude, route.first().longitude, route.last().latitude, route.last().longitude))

        // navigation goes to the installed navigation app
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.autonavi.minimap" })
        // mIvMap3 starts an intent aimed at that package, so the package is installed first.
        act.click(R.id.mIvMap3)
        assertEquals("com.autonavi.minimap", started().`package`)
        // the screen gone, its own position is no longer followed
        val manager = act.mapManager
        // The last opened controller is paused, stopped and destroyed. Then mPeopleLat is cleared
        // and the looper runs 6 s on, so any position update still scheduled after destroy would
        // set it again and fail the check.
        opened.last().pause().stop().destroy()
        manager.mPeopleLat = null
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertNull(manager.mPeopleLat)
    }

    /**
     * Signs in and opens track playback for mac. It returns once points have arrived or a toast
     * reports none, and the range dialog shown at opening is then the latest dialog.
     */
    fun openTrack(): TrackBackAct {
        signIn("13800000001")
        val act = open<TrackBackAct>(Intent(app, TrackBackAct::class.java).putExtra("macid", mac))
        // today's track was asked for as the screen opened
        idleUntil { act.mPoints.isNotEmpty() || latestToast() != null }
        return act
    }

    @Test
    fun trackOfLastHourIsDrawnAndTwoDaysAgoIsEmpty() {
        val act = openTrack()
        val before = act.mPoints
        // mRb4 picks the last hour. The old mPoints reference is kept so that the wait can spot
        // the new list by identity.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.mRb4).performClick()
        idleUntil { act.mPoints !== before }
        // The last hour spans to - from = 3 600 000 ms and ends at curDate.
        assertEquals(3600_000L, act.to - act.from)
        assertEquals(act.curDate, act.to)
        // The server returns 6 points for that hour. All of them are drawn as one polyline, and a
        // marker titled 10 min is among the overlays.
        assertEquals(6, act.mPoints.size)
        val drawn = overlays(act.findViewById<MapView>(R.id.mMapView).map)
        assertEquals(6, drawn.filterIsInstance<Polyline>().single().points.size)
        assertTrue(drawn.any { (it as? Marker)?.title == "10 min" })

        // Clearing the toasts first means latestToast is non-null only once this request has
        // answered.
        ShadowToast.reset()
        act.click(R.id.mTvSubMsg)
        // mTvSubMsg reopens the range dialog and mRb1 picks two days ago. That day has no points,
        // so the screen toasts tx_ui_304, and from and to are today's bounds minus 2 × 86 400 000
        // ms.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.mRb1).performClick()
        idleUntil { latestToast() != null }
        assertEquals(app.getString(R.string.tx_ui_304), latestToast())
        assertEquals(act.fromToday - 2 * 86400_000L, act.from)
        assertEquals(act.toToday - 2 * 86400_000L, act.to)
    }

    // Picks a day in the time picker the date dialog opens for its start or end
    fun pickDay(date: Dialog, field: Int, daysBack: Int) {
        date.findViewById<View>(field).performClick()
        // The picked day is today minus daysBack, so 0 is today and 1 is yesterday.
        pickDate(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -daysBack) })
        // Idling lets the picked value reach the dialog's text before the caller reads it.
        idleMainLooper()
    }

    @Test
    fun customRangeComesFromDateDialogAndAnInvertedOneIsRefused() {
        val act = openTrack()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.mRb5).performClick()
        val date = ShadowDialog.getLatestDialog()
        // Start is yesterday and end is today. Picking a date leaves the dialog open, and only
        // mTvSure closes it.
        pickDay(date, R.id.mTvDate1, 1)
        assertTrue(date.isShowing)
        pickDay(date, R.id.mTvDate2, 0)
        // The start text is read back and parsed with the screen's own dateFormat, so the check
        // holds whatever format the screen uses.
        val start = date.findViewById<TextView>(R.id.mTvDate1).text.toString()
        val before = act.mPoints
        date.findViewById<View>(R.id.mTvSure).performClick()
        idleUntil { act.mPoints !== before }
        assertEquals(act.dateFormat.parse(start)!!.time, act.from)
        // The start label is tx_ui_302 followed by the same text.
        assertEquals(app.getString(R.string.tx_ui_302) + start, text(act, R.id.mTvDateStart))

        ShadowToast.reset()
        act.click(R.id.mTvSubMsg)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.mRb5).performClick()
        val date2 = ShadowDialog.getLatestDialog()
        pickDay(date2, R.id.mTvDate1, 0)
        // A start of today with an end three days back inverts the range, and confirming it toasts
        // a refusal.
        pickDay(date2, R.id.mTvDate2, 3)
        date2.findViewById<View>(R.id.mTvSure).performClick()
        idleUntil { latestToast() != null }
        assertEquals("the start is after the end", latestToast())
    }

    /**
     * Rows of the fence list, taken through the rows overload that accepts a RecyclerView.
     */
    fun rows(list: MapFenceListAct) = rows(list.findViewById<RecyclerView>(R.id.mRecycler))

    @Test
    fun fenceListStaysWhenAnAddressLookupIsRefused() {
        signIn("13800000001")
        // mapUrl answers every address lookup with code 500, so each lookup is refused while the
        // fence list itself still loads.
        Api.mapUrl = answering("""{"code":500,"msg":"busy"}""")
        val list = open<MapFenceListAct>(Intent(app, MapFenceListAct::class.java).putExtra("macid", mac))
        idleUntil { list.mData.size == 1 }
        // The rows are read once before idleRequests, so the rows and any lookups they ask for
        // exist before the requests are drained.
        rows(list)
        idleRequests()
        assertEquals("Home", text(rows(list)[0], R.id.mTvName))
        // The refused lookup leaves the address empty, but the row and its name stay.
        assertEquals("", text(rows(list)[0], R.id.mTvAddreess))
    }

    @Test
    fun fenceAddedFromCommandsEditedAndDeleted() {
        signIn("13800000001")
        // A second device, so the fences stored for mac are untouched by this test.
        val tracker = "860000000000007"
        val order = open<SendOrderAct>(startedBy { SendOrderAct.start(it, tracker, "GT06", "", "", "0") })
        order.click(R.id.mTvMapFence)
        // The fence list is built from the intent the command screen started and is added to
        // opened. The controller is kept so that pause and resume can reload the list after each
        // change.
        val listCtl = Robolectric.buildActivity(MapFenceListAct::class.java, started()).also { opened += it }.setup()
        val list = listCtl.get()
        // The visible empty view means the tracker starts with no fences.
        idleUntil { list.findViewById<View>(R.id.mTvEmpty).visibility == View.VISIBLE }

        // add: radius 500, the time as name, "entering and leaving", centred on the tracker
        list.click(R.id.mTvSubMsg)
        val add = next<MapFenceAct>()
        assertTrue(add.findViewById<CheckBox>(R.id.mBox1).isChecked)
        // Saving waits for mTvMap, because the saved row's address is later compared with its
        // text.
        idleUntil { text(add, R.id.mTvMap).isNotEmpty() }
        val name = add.findViewById<EditText>(R.id.mEdFence).text.toString()
        add.click(R.id.mTvSave)
        // The screen finishes only after the save is accepted, and it then toasts tx_ui_278.
        idleUntil { add.isFinishing }
        assertEquals(app.getString(R.string.tx_ui_278), latestToast())
        // Pausing and resuming the list reloads it from the server.
        listCtl.pause().resume()
        idleUntil { list.mData.size == 1 && text(rows(list)[0], R.id.mTvAddreess).isNotEmpty() }
        val row = rows(list)[0]
        assertEquals(text(add, R.id.mTvMap), text(row, R.id.mTvAddreess))
        assertEquals(name, text(row, R.id.mTvName))
        // A fence saved with mBox1 checked is tagged tx_ui_95, and its radius shows as 500 m.
        assertEquals(app.getString(R.string.tx_ui_95), text(row, R.id.mTvTag))
        assertEquals("Radius: 500 m", text(row, R.id.mTvRad))
        val fence = host0.find("fences", "mac_id", tracker)!!
        // The stored latitude equals the tracker's to within 1e-9, so the fence was centred on the
        // device.
        assertEquals(host0.find("devices", "mac_id", tracker)!!.get("latitude").asDouble, fence.get("latitude").asDouble, 1e-9)

        // edit: a new name and "entering"
        row.performClick()
        val edit = next<MapFenceAct>()
        assertEquals(name, edit.findViewById<EditText>(R.id.mEdFence).text.toString())
        edit.findViewById<EditText>(R.id.mEdFence).setText("Depot")
        // Clicking mBox2 unchecks mBox1, so only one type is chosen, and the fence is saved as
        // type 1.
        edit.click(R.id.mBox2)
        assertFalse(edit.findViewById<CheckBox>(R.id.mBox1).isChecked)
        edit.click(R.id.mTvSave)
        idleUntil { edit.isFinishing }
        listCtl.pause().resume()
        idleUntil { list.mData[0].name == "Depot" }
        assertEquals(1, list.mData[0].type)

        // delete
        rows(list)[0].performClick()
        val del = next<MapFenceAct>()
        // On an existing fence, mTvSubMsg deletes it. After a reload the list is empty and shows
        // its empty view again.
        del.click(R.id.mTvSubMsg)
        idleUntil { del.isFinishing }
        listCtl.pause().resume()
        idleUntil { list.mData.isEmpty() }
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.mTvEmpty).visibility)
    }

    @Test
    fun fenceSaveChecks() {
        // an account that doesn't hold the device: the server refuses the edit and the screen stays
        signIn("13800000002")
        // Arguments: mac, fence id 1, name Home, type 3, centre and radius 500. Type 3 opens with
        // mBox1 checked.
        val act = open<MapFenceAct>(startedBy { MapFenceAct.editFence(it, mac, "1", "Home", "3", "31.2304", "121.4737", "500") })
        assertTrue(act.findViewById<CheckBox>(R.id.mBox1).isChecked)
        act.findViewById<EditText>(R.id.mEdFence).setText("Mine")
        act.click(R.id.mTvSave)
        // No finish is expected, so the test idles for a fixed 1.5 s of wall time. It then checks
        // that the screen is still open and the stored name is still Home.
        val until = System.currentTimeMillis() + 1500
        idleUntil { System.currentTimeMillis() > until }
        assertFalse(act.isFinishing)
        assertEquals("Home", host0.find("fences", "id", "1")!!.get("name").asString)

        // With the name empty and radius 500 the toast is tx_ui_276.
        act.findViewById<EditText>(R.id.mEdFence).setText("")
        act.click(R.id.mTvSave)
        assertEquals(app.getString(R.string.tx_ui_276), latestToast())
        // With the name still empty and the radius 0 the toast becomes tx_ui_275, so the radius is
        // checked before the name.
        act.findViewById<com.xw.repo.BubbleSeekBar>(R.id.mSeekBar).progress = 0
        act.click(R.id.mTvSave)
        assertEquals(app.getString(R.string.tx_ui_275), latestToast())
        // Neither refused save created a fence, so the server still holds one.
        assertEquals(1, host0.list("fences").size())
    }

    @Test
    fun googleMapShowsItsMarkerAndPanoramaItsTitle() {
        val google = open<GoogleMapsAct>()
        idleMainLooper()
        val frag = google.fragmentManager.findFragmentById(R.id.map)
        // The fragment's private map field and the GoogleMap's private markers list are read by
        // reflection. The list holds MarkerOptions.
        val map = frag.javaClass.getDeclaredField("map").run { isAccessible = true; get(frag) as GoogleMap }
        val markers = GoogleMap::class.java.getDeclaredField("markers").run { isAccessible = true; get(map) as List<*> }
        assertEquals("Marker in Sydney", (markers.single() as MarkerOptions).title)

        val pano = open<PanoMapAct>()
        // The panorama screen's title is tx_ui_282.
        assertEquals(app.getString(R.string.tx_ui_282), text(pano, R.id.mTvTitle))
    }
}

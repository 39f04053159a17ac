/*
 * Creates or edits one map fence for a device, made of a centre point, a radius from the seek bar,
 * a name and a status picked from four check boxes. The companion launchers pass every value as a
 * string extra. A non-empty "id" puts init into edit mode, where the extras fill the form, while
 * add mode asks the presenter for the device location and waits for onLocalMsg. Both paths end in
 * addMark, which redraws the marker and circle from the shared lat, lng and seek bar state and
 * requests an address for the label. Save sends the same state to the presenter, and onFenceBack
 * closes the screen on success.
 */
package com.melvilor.bmsone.uis

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.blankj.utilcode.util.TimeUtils
import com.loopj.android.http.TextHttpResponseHandler
import com.melvilor.basemodel.base.BaseActivity
import com.melvilor.bmsone.R
import com.melvilor.bmsone.SpConstact
import com.melvilor.bmsone.bean.CommBean
import com.melvilor.bmsone.bean.LocalMsgBean
import com.melvilor.bmsone.http.Api
import com.melvilor.bmsone.https.HttpUtils
import com.melvilor.bmsone.mode.MapFenceMode
import com.melvilor.bmsone.mode.MapFencePresenter
import com.xw.repo.BubbleSeekBar

import cz.msebera.android.httpclient.Header

import io.reactivex.ObservableTransformer

import java.text.SimpleDateFormat
import java.util.Locale

import org.json.JSONObject

class MapFenceAct : BaseActivity<MapFenceMode.View, MapFenceMode.Presenter>(), MapFenceMode.View {
    var macid: String = ""
    var mGuid: String = ""
    /**
     * Status sent on save; "3" is the default and matches mBox1, which checkBox ticks in add mode.
     */
    var box: String = "3"
    /**
     * Chooses editFence over addFence on save; set only in init, from whether the id extra is
     * empty.
     */
    var isEdit = false
    var lat: String = ""
    var lng: String = ""
    override fun <T> bindLifecycle(): ObservableTransformer<T, T> {
        return bindToLifecycle()
    }

    override fun onLocalMsg(bean: LocalMsgBean) {
        // A new fence is centred on the device's position
        if (bean.code == 200) {
            lat = bean.data.info.latitude.toString()
            lng = bean.data.info.longitude.toString()
            addMark()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_map_fence
    }

    override fun createPresenter(): MapFenceMode.Presenter {
        return MapFencePresenter(this)
    }

    override fun createView(): MapFenceMode.View {
        return this
    }

    companion object {
        fun addFence(context: Context, macid: String) {
            val intent = Intent(context, MapFenceAct::class.java)
            intent.putExtra("macid", macid)
            // The empty id is what init checks to choose add mode; the other blank extras are read
            // but not used in that mode.
            intent.putExtra("id", "")
            intent.putExtra("fenceName", "")
            intent.putExtra("status", "")
            intent.putExtra("lat", "")
            intent.putExtra("lng", "")
            intent.putExtra("radius", "")
            context.startActivity(intent)
        }

        fun editFence(context: Context, macid: String, id: String, fenceName: String, status: String,
                      lat: String, lng: String, radius: String) {
            val intent = Intent(context, MapFenceAct::class.java)
            intent.putExtra("macid", macid)
            intent.putExtra("id", id)
            intent.putExtra("fenceName", fenceName)
            intent.putExtra("status", status)
            intent.putExtra("lat", lat)
            intent.putExtra("lng", lng)
            intent.putExtra("radius", radius)
            context.startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        // The map view needs the activity lifecycle passed on to it: onCreate in init, then
        // onResume, onPause and onDestroy here.
        findViewById<MapView>(R.id.mMapView).onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.mMapView).onPause()
    }

    override fun init(savedInstanceState: Bundle?) {
        macid = intent.getStringExtra("macid")
        // This must run before any map call, including addMark a few lines below in edit mode.
        findViewById<MapView>(R.id.mMapView).onCreate(savedInstanceState)

        mGuid = intent.getStringExtra("id")
        val fenceName: String = intent.getStringExtra("fenceName")
        val status: String = intent.getStringExtra("status")
        lat = intent.getStringExtra("lat")
        lng = intent.getStringExtra("lng")
        val radius: String = intent.getStringExtra("radius")
        if (!TextUtils.isEmpty(mGuid)) {
            isEdit = true
            val mSeekBar = findViewById<BubbleSeekBar>(R.id.mSeekBar)
            // This is set before addMark so the circle is drawn with the stored radius; for
            // example, "300" gives a 300 m circle.
            mSeekBar.setProgress(radius.toFloat())
            box = status
            findViewById<EditText>(R.id.mEdFence).setText(fenceName)
            checkBox(status)
            addMark()
            findViewById<TextView>(R.id.mTvSave).setText(getString(R.string.tx_ui_66))
            findViewById<TextView>(R.id.mTvTitle).setText(getString(R.string.tx_ui_272))
            findViewById<TextView>(R.id.mTvSubMsg).setText(getString(R.string.tx_ui_273))
            findViewById<TextView>(R.id.mTvSubMsg).setOnClickListener {
                // There is no confirmation step; a tap sends the delete request straight to the
                // presenter.
                getPresenter()!!.deleteFence(macid, mGuid)
            }
        } else {
            isEdit = false
            val mSeekBar = findViewById<BubbleSeekBar>(R.id.mSeekBar)
            // New fences start at 500, and no marker is drawn yet because lat and lng stay empty
            // until onLocalMsg sets them.
            mSeekBar.setProgress(500f)
            checkBox(box)
            findViewById<TextView>(R.id.mTvTitle).setText(getString(R.string.tx_ui_274))
            // The default name is the current local time as month-day hour:minute, so the name
            // check on save passes unless the user clears it.
            val date =TimeUtils.millis2String(System.currentTimeMillis(),SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()))
            findViewById<EditText>(R.id.mEdFence).setText(date)
            getPresenter()!!.getLocalMsg(macid)
        }

        findViewById<ImageView>(R.id.mIvBack).setOnClickListener {
            finish()
        }

        findViewById<BubbleSeekBar>(R.id.mSeekBar).setOnProgressChangedListener(object : BubbleSeekBar.OnProgressChangedListenerAdapter() {
            override fun onProgressChanged(bubbleSeekBar: BubbleSeekBar?, progress: Int, progressFloat: Float, fromUser: Boolean) {
                //seekbar 数值改变
            }

            override fun getProgressOnFinally(bubbleSeekBar: BubbleSeekBar?, progress: Int, progressFloat: Float, fromUser: Boolean) {
                //seekbar停止滑动的回调
            }

            override fun getProgressOnActionUp(bubbleSeekBar: BubbleSeekBar?, progress: Int, progressFloat: Float) {
                //手指松开时停留的进度
            }
        })
    }

    fun addMark() {
        val latLng = LatLng(lat.toDouble(), lng.toDouble())
        val aMap = findViewById<MapView>(R.id.mMapView).map
        // Removes the previous marker and circle so that repeated calls leave only one pair on the
        // map.
        aMap.clear()
        aMap.addMarker(MarkerOptions().position(latLng))
        // The radius is the seek bar's integer progress in metres, read at call time. 0xFF3B7BFF
        // is a Long literal because it exceeds Int.MAX_VALUE; toInt keeps the same 32 bits, giving
        // the opaque stroke colour that the fill repeats at low alpha.
        aMap.addCircle(CircleOptions().center(latLng).radius(findViewById<BubbleSeekBar>(R.id.mSeekBar).progress.toDouble())
            .fillColor(0x303B7BFF).strokeColor(0xFF3B7BFF.toInt()).strokeWidth(2f))
        // Zoom 15 with no tilt or bearing, centred on the fence.
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(latLng, 15f, 0f, 0f)))
        // Longitude goes first here, matching the (lng, lat) order of loadApiAddress.
        loadApiAddress(latLng.longitude, latLng.latitude)
    }


    /**
     * Posts the point with the stored token, and on a code 200 reply shows data.data.address in
     * mTvMap; failures do nothing, so the label keeps its previous text.
     */
    private fun loadApiAddress(lng: Double, lat: Double) {
        val params = JSONObject()
        params.put("lng", lng)
        params.put("lat", lat)
        params.put("pi", "wx_index")
        params.put("token", SpConstact.getToken())
        HttpUtils.post(this, Api.mapUrl + Api.API_GEOCODE_REGEO, params, object : TextHttpResponseHandler() {
            override fun onFailure(statusCode: Int, headers: Array<out Header>?, responseString: String?, throwable: Throwable) {
            }

            override fun onSuccess(statusCode: Int, headers: Array<out Header>, responseString: String) {
                // A body that is not JSON, or has no data, leaves the address as it was.
                try {
                    val json = JSONObject(responseString)
                    val mCode = json.optInt("code")
                    val mData = json.getJSONObject("data")
                    if (mCode == 200) {
                        val dataResult = mData.getJSONObject("data")
                        val address = dataResult.getString("address")
                        findViewById<TextView>(R.id.mTvMap).setText(address)
                    }
                } catch (e: Exception) {
                }
            }
        })
    }

    fun onViewClick(v: View) {
        // Each box writes its status code into box and re-ticks through checkBox, so the four act
        // as one choice: mBox1 "3", mBox2 "1", mBox3 "2", mBox4 "0".
        when (v.id) {
            R.id.mBox1 -> {
                box = "3"
                checkBox(box)
            }
            R.id.mBox2 -> {
                box = "1"
                checkBox(box)
            }
            R.id.mBox3 -> {
                box = "2"
                checkBox(box)
            }
            R.id.mBox4 -> {
                box = "0"
                checkBox(box)
            }
            R.id.mTvSave -> {
                val mSeekBar = findViewById<BubbleSeekBar>(R.id.mSeekBar)
                // A zero radius is refused before the name is checked.
                if (mSeekBar.progress == 0) {
                    Toast.makeText(this, getString(R.string.tx_ui_275), Toast.LENGTH_LONG).show()
                    return
                }
                val mEdFence = findViewById<EditText>(R.id.mEdFence)
                if (TextUtils.isEmpty(mEdFence.text.toString())) {
                    Toast.makeText(this, getString(R.string.tx_ui_276), Toast.LENGTH_LONG).show()
                    return
                }
                // Progress is an Int, so the radius is sent as a whole number, for example "500".
                val radius = mSeekBar.progress.toString()
                // lat and lng go out as the strings held in the fields; in add mode they are
                // whatever onLocalMsg last set.
                if (isEdit) {
                    getPresenter()!!.editFence(macid, mGuid, mEdFence.text.toString(), box, lat, lng, radius)
                } else {
                    getPresenter()!!.addFence(macid, mEdFence.text.toString(), box, lat, lng, radius)
                }
            }

        }
    }

    /**
     * Exactly one box is ticked when status is "3", "1", "2" or "0". Any other value, including
     * "", leaves all four unticked.
     */
    fun checkBox(status: String) {
        findViewById<CheckBox>(R.id.mBox1).isChecked = TextUtils.equals(status, "3")
        findViewById<CheckBox>(R.id.mBox2).isChecked = TextUtils.equals(status, "1")
        findViewById<CheckBox>(R.id.mBox3).isChecked = TextUtils.equals(status, "2")
        findViewById<CheckBox>(R.id.mBox4).isChecked = TextUtils.equals(status, "0")
    }

    /**
     * Any code 200 result shows a toast and finishes the screen; other codes leave it open with no
     * message. tag is not read here.
     */
    override fun onFenceBack(bean: CommBean, tag: String) {
        if (bean.code == 200) {
            Toast.makeText(this, getString(R.string.tx_ui_278), Toast.LENGTH_LONG).show()
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<MapView>(R.id.mMapView).onDestroy()
    }

}

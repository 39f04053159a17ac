/*
 * Shows a device's last reported position on a map and keeps it refreshed. Each resume requests
 * the location through the presenter and starts a poll that repeats the request every ten seconds.
 * Replies arrive in onLocalMsg, which stores the info and, depending on styleIndex, either adds
 * the car marker or, after a short delay, plans a route to it. The map buttons switch styleIndex
 * between the three modes, toggle traffic and map style, or pass the position to startGaoDeMap.
 * MapManagerFindCar owns the map view, and this activity forwards its lifecycle calls to it.
 */
package com.melvilor.bmsone.uis

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Toast
import com.amap.api.maps.model.LatLng
import com.melvilor.basemodel.base.BaseActivity
import com.melvilor.bmsone.MyApplication
import com.melvilor.bmsone.R
import com.melvilor.bmsone.bean.InfoLocalMsg
import com.melvilor.bmsone.bean.ItemIconList
import com.melvilor.bmsone.bean.LocalMsgBean
import com.melvilor.bmsone.mode.FindCarMode
import com.melvilor.bmsone.mode.FindCarPresenter
import com.melvilor.bmsone.weigth.MapManagerFindCar
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.act_find_equip.*

var styleLink = 1
/**
 * Values for styleIndex: link plans a route to the device, people adds the people marker, and
 * equip places the device marker.
 */
var stylePeople = 2
var styleEquip = 3

class FindEquipAct : BaseActivity<FindCarMode.View, FindCarMode.Presenter>(), FindCarMode.View {

    override fun createPresenter(): FindCarMode.Presenter? {
        return FindCarPresenter(this)
    }

    override fun createView(): FindCarMode.View?  = this

    companion object {
        fun start(context: Context, macid: String,data: ArrayList<ItemIconList>) {
            val intent = Intent(context, FindEquipAct::class.java)
            intent.putExtra("macid", macid)
            intent.putExtra("data", data)
            context.startActivity(intent)
        }
    }

    var heartBeatObserver: Disposable? = null
    var isResume: Boolean = false

    /**
     * Starts in equip mode, so the first successful reply places the device marker.
     */
    var styleIndex: Int = styleEquip
    var typeIcon = 0
    var mMacid = ""
    var mDataIcon: ArrayList<ItemIconList> = ArrayList()

    /**
     * Latest location info; null until the first successful reply, which the map-app button
     * checks.
     */
    var mBean: InfoLocalMsg? = null
    var mapManager = MapManagerFindCar()

    override fun init(savedInstanceState: Bundle?) {
        mMacid = intent.getStringExtra("macid")
        mDataIcon = intent.getParcelableArrayListExtra("data")
        mTvTitle.text = getString(R.string.tx_ui_239)
        mFlMap.addView(mapManager.initMap(this, savedInstanceState), 0)
        mIvBack.setOnClickListener {
            finish()
        }
        mIvSub.setImageResource(R.mipmap.icon_find_car_sub)
        mIvSub.setOnClickListener {
            TrackBackAct.startAct(this, mMacid)
        }
        mIvMap3.setOnClickListener {
            // Acts only once both a device position and mapManager's people position are known;
            // otherwise the tap does nothing.
            if (mBean != null && mapManager.mPeopleLat != null) mapManager.startGaoDeMap(LatLng(mBean!!.latitude, mBean!!.longitude))
        }
        mIvMap1.setOnClickListener {
            mapManager.setTraffic()
            Toast.makeText(this, getString(R.string.tx_ui_272_a), Toast.LENGTH_SHORT).show()
        }
        mIvMap2.setOnClickListener {
            mapManager.changeMapStyle()
            Toast.makeText(this, getString(R.string.tx_ui_272_b), Toast.LENGTH_SHORT).show()
        }
        mIvMap6.setOnClickListener {
            // In people mode onLocalMsg neither adds a marker nor plans a route, so later polls
            // change nothing on the map.
            styleIndex = stylePeople
            mapManager.addPeopleMarker(true)
            Toast.makeText(this, getString(R.string.tx_ui_272_e), Toast.LENGTH_SHORT).show()
        }
        mIvMap5.setOnClickListener {
            styleIndex = styleLink
            presenter!!.getLocalMsg(mMacid)
        }
        mIvMap4.setOnClickListener {
            styleIndex = styleEquip
            // The stored car position is cleared before the request, so the next reply's
            // addCarMarker starts with no previous car position.
            mapManager.mCarLat = null
            presenter!!.getLocalMsg(mMacid)
        }
    }

    override fun <T : Any?> bindLifecycle(): ObservableTransformer<T, T> = this.bindToLifecycle<T>()

    override fun onResume() {
        super.onResume()
        // Re-reads the device id and requests at once instead of waiting for the first poll tick,
        // because interval first emits only after one full period.
        mMacid = intent.getStringExtra("macid")
        presenter!!.getLocalMsg(mMacid)

        startHeardBeat(10)
        isResume = true
        mapManager.mMapView!!.onResume()

        // The traffic, map-style and map-app buttons are visible only when changeLanguage returns
        // true.
        if (MyApplication.changeLanguage(this)) {
            mIvMap1.setVisibility(View.VISIBLE)
            mIvMap2.setVisibility(View.VISIBLE)
            mIvMap3.setVisibility(View.VISIBLE)
        } else {
            mIvMap1.setVisibility(View.GONE)
            mIvMap2.setVisibility(View.GONE)
            mIvMap3.setVisibility(View.GONE)
        }
    }

    // Re-requests the location message every `time` seconds, replacing any running poll
    fun startHeardBeat(time: Long) {
        // Disposing the earlier subscription keeps repeated resumes from stacking several polls.
        if (heartBeatObserver != null) if (!heartBeatObserver!!.isDisposed()) heartBeatObserver!!.dispose()
        heartBeatObserver = Observable.interval(time, TimeUnit.SECONDS)
            .compose(bindLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                presenter!!.getLocalMsg(mMacid)
            }
    }

    override fun onPause() {
        super.onPause()
        isResume = false
        mapManager.mMapView!!.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapManager.mMapView!!.onDestroy()
        mapManager.mLocationClient?.stopLocation()
    }

    override fun onLocalMsg(bean: LocalMsgBean) {
        // Any code other than 200 shows an error and keeps the previous info and map state.
        if (bean.code != 200) {
            Toast.makeText(this, getString(R.string.tx_ui_243), Toast.LENGTH_SHORT).show()
            return
        }
        mBean = bean.data.info

        typeIcon = mBean!!.icon
        val car = LatLng(mBean!!.latitude, mBean!!.longitude)
        if (styleIndex == styleLink) {
            // The route search is delayed by 500 ms on a new Handler, while the equip mode places
            // its marker at once.
            Handler().postDelayed(Runnable {
                mapManager.initRouteSearch(car)
            }, 500)
        } else {
            if (styleIndex == styleEquip) {
                mapManager.addCarMarker(car, mBean!!, mMacid, mDataIcon)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_find_equip
    }
}

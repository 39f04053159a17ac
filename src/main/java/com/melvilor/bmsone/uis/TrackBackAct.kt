/*
 * Shows a device's recorded track, found by macid, on an AMap map for a chosen time range, and
 * replays it with a moving marker. init picks today's range and asks the presenter for points. The
 * presenter answers through onTrackList, which stores them in mPoints and draws them with
 * initMapTrack. The preset dialog and the custom date dialog change from and to, request again and
 * relabel the range. The map view's lifecycle is forwarded from the activity's own callbacks.
 */
package com.melvilor.bmsone.uis

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.maps.utils.overlay.SmoothMoveMarker
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.blankj.utilcode.util.TimeUtils
import com.melvilor.basemodel.base.BaseActivity
import com.melvilor.basemodel.dialog.DateDialog
import com.melvilor.basemodel.dialog.TrackSubDialog
import com.melvilor.basemodel.dialog.TracK_Date_Before
import com.melvilor.basemodel.dialog.TracK_Date_Cus
import com.melvilor.basemodel.dialog.TracK_Date_Hour
import com.melvilor.basemodel.dialog.TracK_Date_Today
import com.melvilor.basemodel.dialog.TracK_Date_Yester
import com.melvilor.bmsone.R
import com.melvilor.bmsone.bean.HisTrackListBean
import com.melvilor.bmsone.bean.PointHisTrack
import com.melvilor.bmsone.mode.TrackMode
import com.melvilor.bmsone.mode.TrackPresenter
import com.xw.repo.BubbleSeekBar

import io.reactivex.ObservableTransformer

import kotlinx.android.synthetic.main.act_track_back.*

import java.text.SimpleDateFormat
import java.util.Locale

class TrackBackAct : BaseActivity<TrackMode.View, TrackMode.Presenter>(),TrackMode.View {

    var macid:String?=null

    /**
     * Six flags handed to TimePickerBuilder.setType in showDate, so they set which columns the
     * custom date picker shows.
     */
    var type= BooleanArray(6)

    /**
     * Selected range preset, passed back to TrackSubDialog so it reopens with the current choice
     * marked.
     */
    var mDateType = TracK_Date_Today

    /**
     * Range sent to the presenter, in epoch milliseconds.
     */
    var from:Long=0
    var to:Long=0

    /**
     * Millisecond spans used to shift the today range, e.g. yesterday starts at fromToday −
     * 86,400,000.
     */
    var day = 24 * 60 * 60 * 1000
    var hour=60*60*1000

    /**
     * Taken once in init; the one-hour preset counts back from this moment, not from when it is
     * picked.
     */
    var curDate:Long=0

    /**
     * Today's bounds are kept apart so the other presets can be derived from them after from and
     * to change.
     */
    var fromToday:Long=0
    var toToday:Long=0

    var dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

    /**
     * Replay length given to SmoothMoveMarker; the seek bar changes it, and the new value applies
     * on the next redraw.
     */
    var mTotalDuration = 20

    var mPoints: List<PointHisTrack> = ArrayList()
    var smoothMarker: SmoothMoveMarker? = null

    companion object {
        /**
         * init reads this "macid" extra and unwraps it with !!, so the activity must be started
         * with it.
         */
        fun startAct(context: Context, macid:String) {
            context.startActivity(Intent(context, TrackBackAct::class.java).apply {
                putExtra("macid", macid)
            })
        }
    }

    override fun getLayoutId(): Int = R.layout.act_track_back

    override fun createPresenter(): TrackMode.Presenter? = TrackPresenter(this)

    override fun <T> bindLifecycle(): ObservableTransformer<T, T> = bindToLifecycle()

    override fun createView(): TrackMode.View? = this


    override fun init(savedInstanceState: Bundle?) {

        macid=intent.getStringExtra("macid")
        // The map view must receive onCreate before the map is used; the pause, resume and destroy
        // overrides below forward the rest of its lifecycle.
        mMapView.onCreate(savedInstanceState)

        //最后一项不为true
        for(i in 0 until type.size-1){
            type[i]=true
        }


        mTvTitle.setText(getString(R.string.tx_ui_301))
        mIvBack.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        mTvSubMsg.setText(getString(R.string.tx_ui_209a))
        showDialog()
        mTvSubMsg.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                showDialog()
            }
        })

        mSeekBar.setOnProgressChangedListener(object : BubbleSeekBar.OnProgressChangedListenerAdapter() {
            // Only the final value is taken, once the user lets go of the seek bar.
            override fun getProgressOnFinally(bubbleSeekBar: BubbleSeekBar?, progress: Int, progressFloat: Float, fromUser: Boolean) {
                mTotalDuration = mSeekBar.progress
            }
        })

        mSeekBar.progress=mTotalDuration

        // Today runs from 00:00:01 to 23:59:59 local time of the current date, rebuilt from its
        // formatted "yyyy-MM-dd" day.
        curDate=System.currentTimeMillis()
        var createTime = TimeUtils.millis2String(curDate, SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()))
        from = TimeUtils.string2Millis("${createTime} 00:00:01")
        to = TimeUtils.string2Millis("${createTime} 23:59:59")
        fromToday=from
        toToday=to
        getPresenter()!!.trackList(macid!!,from,to)

        setDateUI()
    }

    fun showDialog(){
        TrackSubDialog.newInstance(this)
            .setDate(mDateType)!!
            .setClickListen(object :TrackSubDialog.Event{
                // Each preset sets the range, records the type, requests points and relabels.
                // Custom changes nothing here; from, to and the type are set only when the date
                // dialog is confirmed, so cancelling keeps the old range.
                override fun checkDate(checkType: Int) {
                    if(checkType== TracK_Date_Today){
                        from=fromToday
                        to=toToday
                        mDateType=checkType
                        getPresenter()!!.trackList(macid!!,from,to)
                        setDateUI()
                    }else if(checkType== TracK_Date_Before){
                        // The day before yesterday is today's range shifted back two days.
                        from=fromToday-day*2
                        to=toToday-day*2
                        mDateType=checkType
                        getPresenter()!!.trackList(macid!!,from,to)
                        setDateUI()
                    }else if(checkType== TracK_Date_Yester){
                        from=fromToday-day
                        to=toToday-day
                        mDateType=checkType
                        getPresenter()!!.trackList(macid!!,from,to)
                        setDateUI()
                    }else if(checkType== TracK_Date_Hour){
                        from=(curDate)-hour
                        to=curDate
                        mDateType=checkType
                        getPresenter()!!.trackList(macid!!,from,to)
                        setDateUI()
                    }else if(checkType== TracK_Date_Cus){
                        showDateDialog()
                    }
                }
            })!!.showDialog()
    }

    /**
     * Labels show the range at minute precision through dateFormat.
     */
    fun setDateUI(){
        mTvDateStart.setText(getString(R.string.tx_ui_302)+TimeUtils.millis2String(from,dateFormat))
        mTvDateEnd.setText(getString(R.string.tx_ui_303)+TimeUtils.millis2String(to,dateFormat))
    }

    /**
     * Each of these views redraws from the points already held, with no new request, so the
     * checkboxes and replay speed take effect.
     */
    fun onViewClick(v:View){
        if(v==mTvRefresh
            ||v==mBoxTag
            ||v==mBoxStop){
            initMapTrack()
        }
    }

    /**
     * A success code stores the points and redraws even when empty, so an empty answer clears the
     * old track before the notice. Other codes leave the map and mPoints as they were.
     */
    override fun onTrackList(beans: HisTrackListBean) {
        if(beans.code==200){
            mPoints=beans.data.points
            initMapTrack()
            if(beans.data.points.size==0){
                Toast.makeText(this@TrackBackAct,getString(R.string.tx_ui_304),Toast.LENGTH_LONG).show()
                return
            }
        }else{
            Toast.makeText(this@TrackBackAct,beans.msg,Toast.LENGTH_LONG).show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the replay before the map view is torn down.
        smoothMarker?.destroy()
        mMapView.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        mMapView.onPause()
    }

    override fun onResume() {
        super.onResume()
        mMapView.onResume()
    }

    fun initMapTrack(){
        val aMap=mMapView.map
        // The previous replay marker is destroyed before clear, so an old animation never runs
        // over the new track.
        smoothMarker?.destroy()
        aMap.clear()
        if(mPoints.isEmpty()){
            return
        }
        // lines keeps the order of mPoints; first and last are safe because the empty case
        // returned above.
        val lines=mPoints.map { LatLng(it.latitude,it.longitude) }
        aMap.addPolyline(PolylineOptions().addAll(lines).color(resources.getColor(R.color.color_main)).width(10f))
        // ctime is in seconds and is scaled to milliseconds for formatting.
        aMap.addMarker(MarkerOptions().position(lines.first()).title(getString(R.string.tx_ui_302)+TimeUtils.millis2String(mPoints.first().ctime.toLong()*1000,dateFormat)))
        aMap.addMarker(MarkerOptions().position(lines.last()).title(getString(R.string.tx_ui_303)+TimeUtils.millis2String(mPoints.last().ctime.toLong()*1000,dateFormat)))
        for(point in mPoints){
            // Stops are marked with their length, every other point only with a dot
            if(point.stop_time>0&&mBoxStop.isChecked){
                // Integer minutes, e.g. stop_time 150 gives "2 min". A point whose stop_time is
                // negative gets neither marker.
                aMap.addMarker(MarkerOptions().position(LatLng(point.latitude,point.longitude)).title("${point.stop_time/60} min"))
            }else if(point.stop_time==0&&mBoxTag.isChecked){
                aMap.addMarker(MarkerOptions().position(LatLng(point.latitude,point.longitude)))
            }
        }
        val bounds=LatLngBounds.builder()
        lines.forEach { bounds.include(it) }
        // Fits all track points on screen with a 100-pixel margin.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(),100))
        // Replays the track in mTotalDuration seconds
        smoothMarker=SmoothMoveMarker(aMap)
        smoothMarker!!.setPoints(lines)
        smoothMarker!!.setTotalDuration(mTotalDuration)
        smoothMarker!!.startSmoothMove()
    }

    /**
     * The dialog starts from the current range and, on confirm, replaces it with the strings it
     * holds.
     */
    private fun showDateDialog(){
        val dateDialog=DateDialog.newInstance(this)
        dateDialog.setDateStart(TimeUtils.millis2String(from,dateFormat))!!
            .setDateEnd(TimeUtils.millis2String(to,dateFormat))!!
            .setEvent(object :DateDialog.EventBack{
                override fun onDateStart() {

                    // The dialog is hidden while the picker is open and shown again with the
                    // picked value; dismissing the picker without choosing leaves it hidden.
                    dateDialog.hide()
                    showDate(getString(R.string.tx_ui_305),
                        OnTimeSelectListener { date, v ->
                            dateDialog.setDateStart(TimeUtils.date2String(date,dateFormat))
                            dateDialog.show()
                        })

                }

                override fun onDateEnd() {
                    dateDialog.hide()
                    showDate(getString(R.string.tx_ui_306),
                        OnTimeSelectListener { date, v ->
                            dateDialog.setDateEnd(TimeUtils.date2String(date,dateFormat))
                            dateDialog.show()

                        })
                }

                override fun onSure(dateStart: String, dateEnd: String) {
                    mDateType=TracK_Date_Cus
                    // Parsed with the same minute-precision format used to display them.
                    from=TimeUtils.string2Millis(dateStart,dateFormat)
                    to=TimeUtils.string2Millis(dateEnd,dateFormat)
                    getPresenter()!!.trackList(macid!!,from,to)
                    setDateUI()
                }
            })!!.showDialog()
    }

    /**
     * Shared by the start and end pickers; only the title and the listener differ.
     */
    fun showDate(title:String,listener: OnTimeSelectListener){
        TimePickerBuilder(this,listener)
            .setTitleText(title)
            .setContentTextSize(24)
            .setType(type)
            .setDividerColor(resources.getColor(R.color.line))
            .setBgColor(resources.getColor(R.color.white))
            .setTitleBgColor(resources.getColor(R.color.white))
            .setTitleColor(resources.getColor(R.color.color_main))
            .setCancelColor(resources.getColor(R.color.color_main))
            .setSubmitColor(resources.getColor(R.color.color_main))
            .setTextColorCenter(resources.getColor(R.color.color_main))
            .isCenterLabel(false)
            .build()
            .show()
    }
}

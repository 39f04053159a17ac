/*
 * Shows one hour of recorded voltage and current history for the device in `macid`, as a line
 * chart plus three rotating gauge pointers and text readouts. `init` binds the views, parks the
 * pointers, wires the controls and requests the hour that contains `cur` through the presenter.
 * The presenter's callback `onBmsHisData` rebuilds the lists and axis maxima, draws the voltage
 * chart and shows the first sample. After that, tapping a chart point, the toggle button or the
 * date picker drives `setUI`, `addData`/`addData2` or a new request. The `mCur*` angle fields
 * persist between calls so each pointer animation starts where the previous one ended.
 */
package com.melvilor.bmsone.uis.frag

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.blankj.utilcode.util.TimeUtils
import com.github.mikephil.charting.formatter.ValueFormatter
import com.melvilor.basemodel.base.BaseFragment
import com.melvilor.bmsone.R
import com.melvilor.bmsone.bean.BmsHisBean
import com.melvilor.bmsone.bean.History
import com.melvilor.bmsone.chart.ChartMarkerView
import com.melvilor.bmsone.chart.DynamicLineChartManager
import com.melvilor.bmsone.chart.LineChartInViewPager
import com.melvilor.bmsone.mode.BmsCusStaPresenter
import com.melvilor.bmsone.mode.BmsMode

import io.reactivex.ObservableTransformer

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * `macid` identifies the device whose history is requested and must be non-null by the time a
 * request is made; `cur` is an epoch time in milliseconds that selects the first hour shown.
 */
@SuppressLint("ValidFragment")
class BmsDynamicFrag2(var macid: String? = null, var cur: Long) :
    BaseFragment<BmsMode.ViewCusSta, BmsMode.PresenterCusSta>(), BmsMode.ViewCusSta {

    override fun <T : Any?> bindLifecycle(): ObservableTransformer<T, T> {
        return bindToLifecycle()
    }

    override fun createPresenter(): BmsMode.PresenterCusSta? {
        return BmsCusStaPresenter(mContext)
    }

    override fun createView(): BmsMode.ViewCusSta? {
        return this
    }

    override fun getLayoutId(): Int {
        return R.layout.frag_bms_2
    }

    /**
     * Top of the y axis for each series, recomputed and rounded up to a multiple of 10 on every
     * history response.
     */
    var maxVol = 0f
    var maxCurrent = 0f
    /**
     * Last angle returned by each angle function, used as the start rotation of that pointer's
     * next animation.
     */
    var mCurVolAll = 0f
    var mCurVol = 0f
    var mCurCurrent = 0f
    var df = DecimalFormat("0.00")
    var df2 = DecimalFormat("0.0")
    var format = SimpleDateFormat("yyyy-MM-dd HH", Locale.getDefault())
    var format2 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    var format3 = SimpleDateFormat("HH:mm", Locale.getDefault())
    /**
     * `mDataVol` and `mDataCurrent` are filled in the same loop as this list, so index i in all
     * three refers to the same sample.
     */
    var mHisData = ArrayList<History>()
    var mDataVol = ArrayList<Float>()
    var mDataCurrent = ArrayList<Float>()
    var mChartManager: DynamicLineChartManager? = null
    var mChartManager2: DynamicLineChartManager? = null
    var mChart: LineChartInViewPager? = null
    var mTvVolAll: TextView? = null
    var mTvSoc: TextView? = null
    var mTvVol: TextView? = null
    var mTvCurrent: TextView? = null
    var mTvDate: TextView? = null
    var mTvSelDate: TextView? = null
    var mIvVolPointerA: ImageView? = null //总电压
    var mIvVolPointerB: ImageView? = null //最低电压
    var mIvCurrentPointer: ImageView? = null  //电流
    /**
     * False while the voltage series is drawn, true while the current series is drawn.
     */
    var isChange = false
    var marker: ChartMarkerView? = null

    override fun init() {
        mChart = view!!.findViewById(R.id.mChart)
        mTvSelDate = view!!.findViewById(R.id.mTvSelDate)
        mTvDate = view!!.findViewById(R.id.mTvDate)
        mTvSoc = view!!.findViewById(R.id.mTvSoc)  //soc
        mTvVolAll = view!!.findViewById(R.id.mTvVolAll)
        mTvVol = view!!.findViewById(R.id.mTvVol)
        mTvCurrent = view!!.findViewById(R.id.mTvCurrent)
        mIvCurrentPointer = view!!.findViewById(R.id.mIvCurrentPointer)
        mIvVolPointerA = view!!.findViewById(R.id.mIvVolPointerA)
        mIvVolPointerB = view!!.findViewById(R.id.mIvVolPointerB)
        // Arguments are evaluated left to right, so the old `mCurVolAll` is read as the start
        // angle before `getVolAllAngle` overwrites it with the target; the same holds for every
        // `startAnim` call below.
        startAnim(mIvVolPointerA!!, mCurVolAll, getVolAllAngle(0f))
        startAnim(mIvVolPointerB!!, mCurVol, getVolAngle(0f))
        startAnim(mIvCurrentPointer!!, mCurCurrent, getCurrentAngle(0f))
        view!!.findViewById<View>(R.id.mTvChange).setOnClickListener {
            // Toggling is only allowed once a response has produced samples; otherwise a toast is
            // shown and the flag stays unchanged.
            if (mHisData.size != 0) {
                isChange = !isChange
                if (isChange) {
                    addData2()
                } else {
                    addData()
                }
            } else {
                Toast.makeText(context, getString(R.string.tx_ui_100), Toast.LENGTH_LONG).show()
            }

        }
        mTvDate!!.setOnClickListener {
            val title = getString(R.string.tx_ui_318)
            showDate(title, object :
                OnTimeSelectListener {
                override fun onTimeSelect(date: Date?, v: View?) {
                    // `format` keeps only the hour, so any minutes in the picked date are dropped
                    // before the hour window is built.
                    val selDate = TimeUtils.millis2String(TimeUtils.date2Millis(date), format)
                    mTvDate!!.text = selDate + getString(R.string.tx_ui_319)
                    val start = selDate + ":00:00"
                    val end = selDate + ":59:59"
                    // The server range is in seconds; for hour 14 the window is 14:00:00 to
                    // 14:59:59, so endTime - startTime is 3599.
                    val startTime: Long = TimeUtils.string2Millis(start, format2) / 1000
                    val endTime: Long = TimeUtils.string2Millis(end, format2) / 1000
                    presenter!!.getBmsHis(macid!!, startTime, endTime)
                }
            })
        }
        marker = ChartMarkerView(mContext, R.layout.layout_chart_marker)
        marker!!.setOnClick(object : ChartMarkerView.Event {
            // The marker's x value is truncated and used as an index into the history lists.
            override fun onClick(x: Float, y: Float) {
                setUI(x.toInt())
            }
        })
        mChart!!.marker = marker
        notShowNoDataText()
        setBmsDate()
    }

    /**
     * Builds the same one-hour window as the picker callback, but from the `cur` passed to the
     * constructor.
     */
    private fun setBmsDate() {
        val selDate = TimeUtils.millis2String(cur, format)
        mTvDate!!.text = selDate + getString(R.string.tx_ui_319)
        val start = selDate + ":00:00"
        val end = selDate + ":59:59"
        val startTime: Long = TimeUtils.string2Millis(start, format2) / 1000
        val endTime: Long = TimeUtils.string2Millis(end, format2) / 1000
        presenter!!.getBmsHis(macid!!, startTime, endTime)
    }

    override fun onBmsHisData(bean: BmsHisBean) {
        // Responses with any other code are ignored and leave the current chart and readouts
        // untouched.
        if (bean.code == 200) {
            mHisData = bean.data.history
            mDataVol.clear()
            mDataCurrent.clear()
            maxVol = 0f
            maxCurrent = 0f
            // Each maximum starts at 0, so the axis top is never below 0 even when every sample is
            // negative.
            for (i in mHisData.indices) {
                val voltageAll = mHisData[i].state.voltageAll.toFloat()
                val current = mHisData[i].state.current.toFloat()
                if (maxVol < voltageAll) {
                    maxVol = voltageAll
                }
                if (maxCurrent < current) {
                    maxCurrent = current
                }
                mDataVol.add(voltageAll)
                mDataCurrent.add(current)
            }
            // round the axis maximums up to the next multiple of 10
            maxVol = when {
                maxVol < 10 -> {
                    10f
                }
                maxVol % 10 == 0f -> {
                    ((maxVol / 10).toInt() * 10).toFloat()
                }
                else -> {
                    (((maxVol / 10).toInt() + 1) * 10).toFloat()
                }
            }
            maxCurrent = when {
                maxCurrent < 10 -> {
                    10f
                }
                maxCurrent % 10 == 0f -> {
                    ((maxCurrent / 10).toInt() * 10).toFloat()
                }
                else -> {
                    (((maxCurrent / 10).toInt() + 1) * 10).toFloat()
                }
            }
            // Each new response always starts on the voltage chart, whatever was showing before.
            isChange = false
            addData()
            // An empty history clears the chart and zeroes the readouts instead of indexing sample
            // 0.
            if (mHisData.size > 0) {
                setUI(0)
            } else {
                notShowNoDataText()
            }
        }
    }

    /**
     * `index` must be within `mHisData`; `time` is in seconds, hence the multiplication by 1000.
     */
    fun setUI(index: Int) {
        val selDate =
            TimeUtils.millis2String(mHisData[index].time.toLong() * 1000, format2)
        mTvSelDate!!.text = selDate
        mTvVolAll!!.text = df.format(mDataVol[index])
        // The first cell voltage seeds the minimum; an empty voltage group leaves the
        // lowest-voltage readout at 0.00.
        var minV = 0.0
        val eachGroup = mHisData[index].state.voltage
        for (j in eachGroup.indices) {
            if (j == 0) {
                minV = eachGroup[j]
            }
            if (eachGroup[j] < minV) {
                minV = eachGroup[j]
            }
        }
        mTvVol!!.text = df.format(minV)
        mTvSoc!!.text = df2.format(mHisData[index].state.soc) + "%"
        mTvCurrent!!.text = df.format(mDataCurrent[index])
        startAnim(mIvVolPointerA!!, mCurVolAll, getVolAllAngle(mDataVol[index]))
        startAnim(mIvVolPointerB!!, mCurVol, getVolAngle(minV.toFloat()))
        startAnim(mIvCurrentPointer!!, mCurCurrent, getCurrentAngle(mDataCurrent[index]))
    }

    /**
     * Draws the total-voltage series with a fixed y range from 0 to `maxVol` and recolours the
     * marker to match.
     */
    fun addData() {
        val title = getString(R.string.tx_ui_88)
        // A new manager is created on the same chart each time, and the chart is cleared before
        // entries are added, so toggling never stacks series.
        mChartManager = DynamicLineChartManager(
            mChart!!,
            title,
            resources.getColor(R.color.color_main),
            resources.getColor(R.color.color_main)
        )
        mChart!!.clear()
        mChart!!.notifyDataSetChanged()
        for (i in mDataVol.indices) {
            mChartManager!!.addEntry(mDataVol[i])
        }
        marker!!.changeColor(resources.getColor(R.color.color_main))
        val desc = getString(R.string.tx_ui_88a)
        mChartManager!!.setDescription(desc)
        mChartManager!!.setYAxis(maxVol, 0f, 10)
        mChartManager!!.xAxis!!.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                val item = value.toInt()
                // Labels are blank for index 0 and below and for indexes past the end of the
                // history; any other index shows that sample's time as hours and minutes.
                return if (item >= mHisData.size || item <= 0) {
                    ""
                } else {
                    TimeUtils.millis2String(
                        mHisData[value.toInt()].time.toLong() * 1000,
                        format3
                    )
                }
            }
        }
        mChart!!.invalidate()
    }

    /**
     * Same drawing steps as `addData`, but for the current series in a different line colour.
     */
    fun addData2() {
        val title = getString(R.string.tx_ui_213)
        mChartManager2 = DynamicLineChartManager(
            mChart!!,
            title,
            resources.getColor(R.color.color_text_yellow2),
            resources.getColor(R.color.color_main)
        )
        mChart!!.clear()
        mChart!!.notifyDataSetChanged()
        for (i in mDataCurrent.indices) {
            mChartManager2!!.addEntry(mDataCurrent[i])
        }
        marker!!.changeColor(resources.getColor(R.color.color_text_yellow2))
        val desc = getString(R.string.tx_ui_213a)
        mChartManager2!!.setDescription(desc)
        // Only the top is fixed: discharge currents are negative, so the bottom follows the data.
        mChart!!.axisLeft.axisMaximum = maxCurrent
        mChartManager2!!.xAxis!!.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                val item = value.toInt()
                return if (item >= mHisData.size || item <= 0) {
                    ""
                } else {
                    TimeUtils.millis2String(
                        mHisData[value.toInt()].time.toLong() * 1000,
                        format3
                    )
                }
            }
        }
        mChart!!.invalidate()
    }

    /**
     * Clears the chart so it shows the no-data text, zeroes all readouts and swings every pointer
     * back to its zero angle.
     */
    fun notShowNoDataText() {
        mChart!!.clear()
        mChart!!.notifyDataSetChanged()
        mChart!!.setNoDataText(getString(R.string.tx_ui_320))
        mChart!!.setNoDataTextColor(resources.getColor(R.color.color_text_black))
        mChart!!.invalidate()
        mTvSelDate!!.text = ""
        mTvVolAll!!.text = "0.00"
        mTvVol!!.text = "0.00"
        mTvSoc!!.text = "0%"
        mTvCurrent!!.text = "0.00"
        startAnim(mIvVolPointerA!!, mCurVolAll, getVolAllAngle(0f))
        startAnim(mIvVolPointerB!!, mCurVol, getVolAngle(0f))
        startAnim(mIvCurrentPointer!!, mCurCurrent, getCurrentAngle(0f))
    }

    /**
     * Only the year, month, day and hour columns are enabled, which matches the one-hour window
     * built from the selection.
     */
    fun showDate(title: String, listener: OnTimeSelectListener) {
        TimePickerBuilder(context, listener)
            .setTitleText(title)
            .setContentTextSize(24)
            .setType(booleanArrayOf(true, true, true, true, false, false))
            .setDividerColor(mContext.resources.getColor(R.color.line))
            .setBgColor(mContext.resources.getColor(R.color.white))
            .setTitleBgColor(mContext.resources.getColor(R.color.white))
            .setTitleColor(mContext.resources.getColor(R.color.color_main))
            .setCancelColor(mContext.resources.getColor(R.color.color_main))
            .setSubmitColor(mContext.resources.getColor(R.color.color_main))
            .setTextColorCenter(mContext.resources.getColor(R.color.color_main))
            .isCenterLabel(false)
            .build()
            .show()
    }

    /**
     * Animates the view's `rotation` property linearly from `start` to `end` degrees over 200 ms,
     * and returns the animator.
     */
    fun startAnim(v: View, start: Float, end: Float): ObjectAnimator {
        val animator = ObjectAnimator.ofFloat(v, "rotation", start, end)
        animator.duration = 200
        animator.interpolator = LinearInterpolator()
        animator.start()
        return animator
    }

    /**
     * Maps 0 to 150 linearly onto -90 to 90 degrees, clamping outside that range; for example, 75
     * gives 75 * 180 / 150 - 90 = 0.
     */
    fun getVolAllAngle(vol: Float): Float {
        if (vol > 150) {
            mCurVolAll = 90f
            return mCurVolAll
        }
        if (vol <= 0) {
            mCurVolAll = -90f
            return mCurVolAll
        }
        mCurVolAll = vol * 180f / 150f - 90f
        return mCurVolAll
    }

    /**
     * Maps 0 to 5 onto -90 to -270 degrees, turning the other way as the value rises; for example,
     * 2.5 gives -2.5 * 180 / 5 - 90 = -180. Values above 5 clamp to -270, and values of zero or
     * below clamp to -90.
     */
    fun getVolAngle(vol: Float): Float {
        if (vol > 5) {
            mCurVol = -270f
            return mCurVol
        }
        if (vol <= 0) {
            mCurVol = -90f
            return mCurVol
        }
        mCurVol = vol * -1 * 180f / 5f - 90f
        return mCurVol
    }

    /**
     * Maps -400 to 400 linearly onto -150 to 150 degrees with clamping; for example, 200 gives 75
     * and -200 gives -75. Zero goes through the else branch and yields 0.
     */
    fun getCurrentAngle(current: Float): Float {
        if (current > 0) {
            if (current > 400) {
                mCurCurrent = 150f
                return mCurCurrent
            }
            mCurCurrent = current * 150f / 400f
            return mCurCurrent
        } else {
            if (current < -400) {
                mCurCurrent = -150f
                return mCurCurrent
            }
            // The two negative factors cancel, so this equals current * 150 / 400 and keeps the
            // sign of the current.
            mCurCurrent = current * -150f / -400f
            return mCurCurrent
        }
    }

}

/*
 * Lists temperature readings. Each row is tagged "T" plus its 1-based position and shows the
 * reading formatted by the supplied DecimalFormat with a °C suffix.
 */
package com.melvilor.bmsone.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvilor.bmsone.R

import java.text.DecimalFormat

class BmsTempAdapter(data: MutableList<Double>?, var df: DecimalFormat) : BaseQuickAdapter<Double, BaseViewHolder>(R.layout.item_bms_temp, data) {

    override fun convert(helper: BaseViewHolder, item: Double) {
        helper.setText(R.id.mTvTag, "T" + (helper.adapterPosition + 1) + ":")
        helper.setText(R.id.mTvTemp, df.format(item) + "°C")
    }
}

/*
 * Lists cell voltages in item_bms_vol rows, numbering each by its 1-based adapter position and
 * formatting the voltage with the supplied DecimalFormat. VolBean.type selects the tag background
 * and the voltage text colour.
 */
package com.melvilor.bmsone.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvilor.bmsone.R
import com.melvilor.bmsone.bean.VolBean

import java.text.DecimalFormat

class BmsVolAdapter(data: MutableList<VolBean>?, var df: DecimalFormat) : BaseQuickAdapter<VolBean, BaseViewHolder>(R.layout.item_bms_vol, data) {

    override fun convert(helper: BaseViewHolder, item: VolBean) {

        val tvTag = helper.getView<TextView>(R.id.mTvTag)
        val tvVol = helper.getView<TextView>(R.id.mTvVol)

        // Types 1 and 2 have their own styles, and any other value, including 0, falls through to
        // the third style. Both properties are set in every branch, so a recycled row never keeps
        // an earlier style.
        if (item.type == 1) {
            tvTag.setBackgroundResource(R.mipmap.icon_bms_vol_1)
            tvVol.setTextColor(mContext.resources.getColor(R.color.color_text_black))
        } else if (item.type == 2) {
            tvTag.setBackgroundResource(R.mipmap.icon_bms_vol_2)
            tvVol.setTextColor(mContext.resources.getColor(R.color.color_text_vol2))
        } else {
            tvTag.setBackgroundResource(R.mipmap.icon_bms_vol_3)
            tvVol.setTextColor(mContext.resources.getColor(R.color.color_text_vol3))
        }
        helper.setText(R.id.mTvTag, (helper.adapterPosition + 1).toString())
        helper.setText(R.id.mTvVol, df.format(item.vol))
    }
}

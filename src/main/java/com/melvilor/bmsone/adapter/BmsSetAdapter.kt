/*
 * Lists BMS settings categories in item_bms_set rows, each with a localized title, a leading icon
 * chosen by the item's icon index and a trailing arrow. The constructor loads and sizes the shared
 * drawables once, so convert only picks among them. Taps on mItem are registered through
 * addOnClickListener, so they reach the adapter's item-child click listener.
 */
package com.melvilor.bmsone.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvilor.bmsone.MyApplication
import com.melvilor.bmsone.R
import com.melvilor.bmsone.bean.SetBms

class BmsSetAdapter(var context: Context, datas: MutableList<SetBms>?) : BaseQuickAdapter<SetBms, BaseViewHolder>(R.layout.item_bms_set, datas) {


    /**
     * Seven category icons, where icons[i] is icon_bms_param_(i+1). SetBms.icon must therefore be
     * 0..6, or indexing in convert throws IndexOutOfBoundsException.
     */
    var icons: ArrayList<Drawable> = ArrayList()
    var drawable: Drawable? = null

    init {

        drawable = context.resources.getDrawable(R.mipmap.icon_right_green)
        // Bounds are set to the drawable's minimum size because setCompoundDrawables draws a
        // drawable only within its bounds, and empty bounds show nothing.
        drawable!!.setBounds(0, 0, drawable!!.minimumWidth, drawable!!.minimumHeight)

        var ico1 = context.resources.getDrawable(R.mipmap.icon_bms_param_1)
        ico1.setBounds(0, 0, ico1.minimumWidth, ico1.minimumHeight)

        var ico2 = context.resources.getDrawable(R.mipmap.icon_bms_param_2)
        ico2.setBounds(0, 0, ico2.minimumWidth, ico2.minimumHeight)

        var ico3 = context.resources.getDrawable(R.mipmap.icon_bms_param_3)
        ico3.setBounds(0, 0, ico3.minimumWidth, ico3.minimumHeight)

        var ico4 = context.resources.getDrawable(R.mipmap.icon_bms_param_4)
        ico4.setBounds(0, 0, ico4.minimumWidth, ico4.minimumHeight)

        var ico5 = context.resources.getDrawable(R.mipmap.icon_bms_param_5)
        ico5.setBounds(0, 0, ico5.minimumWidth, ico5.minimumHeight)

        var ico6 = context.resources.getDrawable(R.mipmap.icon_bms_param_6)
        ico6.setBounds(0, 0, ico6.minimumWidth, ico6.minimumHeight)

        var ico7 = context.resources.getDrawable(R.mipmap.icon_bms_param_7)
        ico7.setBounds(0, 0, ico7.minimumWidth, ico7.minimumHeight)

        icons.add(ico1)
        icons.add(ico2)
        icons.add(ico3)
        icons.add(ico4)
        icons.add(ico5)
        icons.add(ico6)
        icons.add(ico7)
    }


    override fun convert(helper: BaseViewHolder, item: SetBms) {
        val tvMsg = helper.getView<TextView>(R.id.mTvMsg)
        if (MyApplication.changeLanguage(mContext)) {
            tvMsg.text = item.class_2
        } else {
            tvMsg.text = item.class_eng
        }
        // The category icon goes on the left and the arrow on the right; for example, icon 2 shows
        // icon_bms_param_3.
        tvMsg.setCompoundDrawables(icons[item.icon], null, drawable, null)

        helper.addOnClickListener(R.id.mItem)

    }
}

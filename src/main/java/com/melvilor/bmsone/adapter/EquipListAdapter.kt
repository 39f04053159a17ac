/*
 * Fills each item_equip row with a device's name, mac_id, online state, last GPS time and icon,
 * and wires the row's action labels. Each label opens its own screen for that device: details,
 * alarms, a web track view or order sending. The icon list is passed along to the screens that
 * take it. Taps on the whole row and on the BMS label are only registered, so the adapter's owner
 * handles them through the library's child-click callback.
 */
package com.melvilor.bmsone.adapter

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvilor.bmsone.R
import com.melvilor.bmsone.SpConstact
import com.melvilor.bmsone.bean.ItemDataEquipList
import com.melvilor.bmsone.bean.ItemIconList
import com.melvilor.bmsone.http.Api
import com.melvilor.bmsone.uis.AlarmAct
import com.melvilor.bmsone.uis.EquipDetAct
import com.melvilor.bmsone.uis.SendOrderAct
import com.melvilor.bmsone.weigth.WebViewActivity5

import java.io.Serializable
import java.util.ArrayList

class EquipListAdapter(data: List<ItemDataEquipList?>?, mDataIcon: ArrayList<ItemIconList>?) : BaseQuickAdapter<ItemDataEquipList, BaseViewHolder>(R.layout.item_equip, data) {
    /**
     * Icons are looked up by parsing a device's icon string as an index into this list; the list
     * is dereferenced without a null check wherever icon is non-empty or a details or track tap
     * happens.
     */
    var mDataIcon: ArrayList<ItemIconList>? = mDataIcon
    override fun convert(helper: BaseViewHolder, item: ItemDataEquipList) {
        helper.setText(R.id.mTvName, mContext.getString(R.string.tx_ui_92) + item.name)
        helper.setText(R.id.mTvImei, mContext.getString(R.string.tx_ui_193) + item.mac_id)
        // Only an online value of "1" picks tx_ui_229; any other value, null included, picks
        // tx_ui_228.
        helper.setText(R.id.mTvLine, StringBuilder().append(mContext.getString(R.string.tx_ui_194)).append(if (TextUtils.equals(item.online, "1")) mContext.getString(R.string.tx_ui_229) else mContext.getString(R.string.tx_ui_228)).toString())
        // gps_time is in seconds
        helper.setText(R.id.mTvTime, mContext.getString(R.string.tx_ui_195) + TimeUtils.millis2String(item.gps_time.toLong() * 1000))
        val tvBms: TextView = helper.getView(R.id.mTvBms)
        // GONE removes the label from the layout when bms is anything other than 1.
        if (item.bms == 1) {
            tvBms.setVisibility(View.VISIBLE)
        } else {
            tvBms.setVisibility(View.GONE)
        }
        if (!TextUtils.isEmpty(item.icon)) {
            // With 5 icons, icon "3" loads mDataIcon[3].normal, while icon "5" loads nothing and
            // the image view keeps its current picture; a non-numeric icon throws
            // NumberFormatException.
            if (mDataIcon!!.size > item.icon?.toInt()!!) {
                val mImageView: ImageView = helper.getView(R.id.mIvImage)
                Glide.with(mContext)
                        .load(mDataIcon!![item.icon?.toInt()!!].normal)
                        .into(mImageView)
            }
        }
        helper.getView<TextView>(R.id.mTvDel).setOnClickListener{
            EquipDetAct.startAct(mContext, item.mac_id, item.name, item.car_number, item.master_name, item.phone, item.car_color, item.icon, item.remark,item.device_type,item.expire_time,mDataIcon!!)
        }
        helper.getView<TextView>(R.id.mTvAlarm).setOnClickListener{
            AlarmAct.start(mContext,item.mac_id)
        }
        // The track URL is built from the row's macid and the stored token.
        helper.getView<TextView>(R.id.mTvTrak).setOnClickListener{
            val isForeign: Boolean = SpConstact.isForeign
            val token: String = SpConstact.token
            val index: String = SpConstact.serviceIndex
            var mUrl = Api.mBMSUrl_1
            // A serviceIndex of "1" selects the second base URL; any other value keeps the first.
            if (index == "1") mUrl = Api.mBMSUrl_2
            // The v parameter is a random value below 100, such as v=42.17, so the URL differs on
            // each tap.
            mUrl = mUrl + "monitorGooglePhone?macid=" + item.mac_id + "&token=" + token + "&v=" + Math.random() * 100
            val intent = Intent(mContext, WebViewActivity5::class.java)
            intent.putExtra("title", "vehicle position")
            intent.putExtra("url", mUrl)
            intent.putExtra("macid", item.mac_id)
            // The cast selects the Serializable overload of putExtra, which ArrayList satisfies.
            intent.putExtra("data", mDataIcon as Serializable?)
            mContext.startActivity(intent)
        }
        helper.getView<TextView>(R.id.mTvSet).setOnClickListener {
            SendOrderAct.start(mContext,item.mac_id,item.device_type,item.btid,item.btkey,item.bt_type)
        }
        helper.addOnClickListener(R.id.mRlItem)
        helper.addOnClickListener(R.id.mTvBms)
    }
}

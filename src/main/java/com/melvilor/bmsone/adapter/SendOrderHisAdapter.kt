/*
 * Renders the history of commands sent to a device, one row each, showing a localized label for
 * the command code, the send time and a status line.
 */
package com.melvilor.bmsone.adapter

import android.text.TextUtils

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvilor.bmsone.R
import com.melvilor.bmsone.bean.ItemDataSendOrderHis

class SendOrderHisAdapter(data: List<ItemDataSendOrderHis>?) :
        BaseQuickAdapter<ItemDataSendOrderHis, BaseViewHolder>(R.layout.item_send_order_his, data) {


    override fun convert(helper: BaseViewHolder, item: ItemDataSendOrderHis) {
        // Maps a command code to its label. An unlisted cmd shows the code itself.
        when (item.cmd) {
            "SAFEON" -> {
                helper.setText(R.id.mTvOrder, mContext.getString(R.string.tx_ui_140a))
            }
            "UPTIME" -> {
                helper.setText(R.id.mTvOrder, mContext.getString(R.string.tx_ui_139))
            }
            "SAFEOFF" -> {
                helper.setText(R.id.mTvOrder, mContext.getString(R.string.tx_ui_141))
            }
            "LOCATION" -> {
                helper.setText(R.id.mTvOrder, mContext.getString(R.string.tx_ui_142))
            }
            "CLOSERELAY" -> {
                helper.setText(R.id.mTvOrder, mContext.getString(R.string.tx_ui_145))
            }
            "OPENRELAY" -> {
                helper.setText(R.id.mTvOrder, mContext.getString(R.string.tx_ui_146))
            }
            "RESET" -> {
                helper.setText(R.id.mTvOrder, mContext.getString(R.string.tx_ui_148))
            }
            "SHAKESENS" -> {
                helper.setText(R.id.mTvOrder, mContext.getString(R.string.tx_ui_143))
            }
            "RESTART" -> {
                helper.setText(R.id.mTvOrder, mContext.getString(R.string.tx_ui_147))
            }
            else -> helper.setText(R.id.mTvOrder, item.cmd)
        }
        // ctime is in seconds and is scaled to milliseconds before TimeUtils formats it with its
        // default pattern, e.g. "60" becomes 60000 ms; a non-numeric ctime throws on toLong.
        helper.setText(R.id.mTvTime, TimeUtils.millis2String((item.ctime).toLong() * 1000))
        // Status "0" selects the first string and any other status, null included, selects the
        // second, since TextUtils.equals returns false for null; both follow the same prefix.
        helper.setText(R.id.mTvMsg, mContext.getString(R.string.tx_ui_324) +
                if (TextUtils.equals(item.status, "0")) mContext.getString(R.string.tx_ui_278) else mContext.getString(
                        R.string.tx_ui_278a)
        )
    }
}

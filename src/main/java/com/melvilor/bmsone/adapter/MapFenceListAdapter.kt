/*
 * Shows geofences in item_fence_list rows with a name, a type label, the radius between two string
 * parts, and an address fetched from the server. convert fills the fixed fields and then calls
 * loadApiAddress. That method posts the fence centre and the stored token to the map service's
 * regeo endpoint. The reply arrives later and writes the address into the same holder only if the
 * row still shows that centre. Taps on mItem are left to the adapter's owner.
 */
package com.melvilor.bmsone.adapter

import android.annotation.SuppressLint

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.loopj.android.http.TextHttpResponseHandler
import com.melvilor.bmsone.R
import com.melvilor.bmsone.SpConstact
import com.melvilor.bmsone.bean.ItemMapFenceList
import com.melvilor.bmsone.http.Api
import com.melvilor.bmsone.https.HttpUtils

import cz.msebera.android.httpclient.Header

import org.json.JSONObject

class MapFenceListAdapter(data: List<ItemMapFenceList?>?) : BaseQuickAdapter<ItemMapFenceList, BaseViewHolder>(R.layout.item_fence_list, data) {
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: ItemMapFenceList) {
        helper.setText(R.id.mTvName, item.name)
        var type = ""
        // Types 0 to 3 each map to their own string; any other type leaves the tag text empty.
        when (item.type) {
            0 -> type = mContext.getString(R.string.tx_ui_98)
            1 -> type = mContext.getString(R.string.tx_ui_96)
            2 -> type = mContext.getString(R.string.tx_ui_97)
            3 -> type = mContext.getString(R.string.tx_ui_95)
        }
        helper.setText(R.id.mTvTag, type)
        helper.setText(R.id.mTvRad, mContext.getString(R.string.tx_ui_322) + item.radius + mContext.getString(R.string.tx_ui_323))
        // This runs on every bind, so scrolling a fence back into view sends a new request.
        loadApiAddress(item.longitude.toDouble(), item.latitude.toDouble(), helper)
        helper.addOnClickListener(R.id.mItem)
    }

    // Reverse-geocodes the fence centre and shows the address in the item
    private fun loadApiAddress(lng: Double, lat: Double, helper: BaseViewHolder) {
        val jsonObject = JSONObject()
        jsonObject.put("lng", lng)
        jsonObject.put("lat", lat)
        jsonObject.put("pi", "wx_index")
        jsonObject.put("token", SpConstact.token)
        // The row remembers the centre it shows, so a late reply for a recycled row is dropped.
        val centre = "$lng,$lat"
        // The tag is overwritten on each bind; for example, a centre of 113.9, 22.5 is stored as
        // the string "113.9,22.5", and the reply is compared against it.
        helper.itemView.tag = centre
        HttpUtils.post(mContext, Api.mapUrl + Api.API_GEOCODE_REGEO, jsonObject, object : TextHttpResponseHandler() {
            // A failed request is ignored and the address view is left unchanged.
            override fun onFailure(statusCode: Int, headers: Array<Header?>?, responseString: String?, throwable: Throwable?) {}

            @SuppressLint("SetTextI18n")
            override fun onSuccess(statusCode: Int, headers: Array<Header?>?, responseString: String) {
                // Expected response shape: {"code":200,"data":{"data":{"address":…}}}. A body that
                // is not JSON, or has no "data", leaves the address as it was.
                try {
                    val data = JSONObject(responseString)
                    val code = data.optInt("code")
                    val info = data.getJSONObject("data")
                    // Kotlin's == compares the tag by equals, so a code other than 200, or a row
                    // now bound to another centre, drops the reply.
                    if (code == 200 && helper.itemView.tag == centre) {
                        val mData = info.getJSONObject("data")
                        val address = mData.getString("address")
                        helper.setText(R.id.mTvAddreess, address)
                    }
                } catch (e: Exception) {
                }
            }
        })
    }
}

/*
 * Shows each icon's normal image in an item_icon_list row and registers mItem for child clicks, so
 * the owning screen can pick an icon by position.
 */
package com.melvilor.bmsone.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvilor.bmsone.R
import com.melvilor.bmsone.bean.ItemIconList

class IconListAdapter(datas: List<ItemIconList>?) : BaseQuickAdapter<ItemIconList, BaseViewHolder>(R.layout.item_icon_list, datas) {
    protected override fun convert(helper: BaseViewHolder, item: ItemIconList) {
        val mImag: ImageView = helper.getView(R.id.mIvIcon)
        // Glide.with(mContext) ties the image load to that context's lifecycle.
        Glide.with(mContext).load(item.normal).into(mImag)
        helper.addOnClickListener(R.id.mItem)
    }
}

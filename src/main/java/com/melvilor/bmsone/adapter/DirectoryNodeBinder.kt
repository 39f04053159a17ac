/*
 * Binds directory nodes of a tree list to item_dir rows. The tree library takes the layout from
 * getLayoutId and builds a ViewHolder that looks up the arrow, name and count views once. It then
 * calls bindView for each visible node. bindView reads the node's Dir content, turns the arrow to
 * show whether the node is expanded, hides the arrow on leaves, and makes the count label open
 * EquipListActSub with that directory's id, name and the icon list given at construction.
 */
package com.melvilor.bmsone.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.melvilor.bmsone.R
import com.melvilor.bmsone.bean.ItemIconList
import com.melvilor.bmsone.bean.item.Dir
import com.melvilor.bmsone.uis.EquipListActSub

import java.util.ArrayList

import tellh.com.recyclertreeview_lib.TreeNode
import tellh.com.recyclertreeview_lib.TreeViewBinder

class DirectoryNodeBinder(var context: Context, var data: ArrayList<ItemIconList>) :
    TreeViewBinder<DirectoryNodeBinder.ViewHolder>() {
    override fun provideViewHolder(itemView: View): ViewHolder {
        return ViewHolder(
            itemView
        )
    }

    override fun bindView(
        holder: ViewHolder,
        position: Int,
        node: TreeNode<*>
    ) {
        holder.ivArrow.rotation = 0f
        holder.ivArrow.setImageResource(R.drawable.ic_keyboard_arrow_right_black_18dp)
        // An expanded node gets 90 degrees, which turns the right-pointing arrow downward; a
        // collapsed node gets 0.
        val rotateDegree:Int = if (node.isExpand) 90 else 0
        holder.ivArrow.rotation = rotateDegree.toFloat()
        // The cast expects every node's content to be a Dir; any other content throws
        // ClassCastException.
        val dirNode:Dir  = node.content as Dir
        holder.tvName.setText(dirNode.bean.name)
        if(node.isLeaf) {
            // INVISIBLE keeps the arrow's space, so leaf names stay aligned with branch names.
            holder.ivArrow.visibility = View.INVISIBLE
        }else{
            holder.ivArrow.visibility = View.VISIBLE
        }
        // The listener is set again on each bind, so a recycled holder opens the directory it now
        // shows.
        holder.tvMsg.setOnClickListener {
            EquipListActSub.start(context,dirNode.bean.id,dirNode.bean.name,data)
        }
        holder.tvMsg.text = context.getString(R.string.tx_ui_321)+dirNode.bean.device_sum

    }

    override fun getLayoutId(): Int {
        return R.layout.item_dir
    }

    class ViewHolder(rootView: View) :
        TreeViewBinder.ViewHolder(rootView) {
        val ivArrow: ImageView
        val tvName: TextView
        val tvMsg: TextView



        init {
            ivArrow = rootView.findViewById(R.id.mIvArrow)
            tvName = rootView.findViewById(R.id.mTvName)
            tvMsg= rootView.findViewById(R.id.mTvMsg)
        }
    }
}

/*
 * Shows a full-screen dialog that lays out the given icon items in a three-column grid and closes
 * on any selection or on a tap of the back text or the empty area. A click on a child view of an
 * item passes that item's position to the registered Event and then dismisses. The event can be
 * set after construction, because the click handler reads mEvent only when a click happens.
 */
package com.melvilor.bmsone.uis.dialog

import android.app.Dialog
import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import com.melvilor.bmsone.R
import com.melvilor.bmsone.adapter.IconListAdapter
import com.melvilor.bmsone.bean.ItemIconList

import java.util.ArrayList

/**
 * showDialog and setEvent return the receiver, so their calls chain.
 */
class IconSelDialog(context: Context,var data: ArrayList<ItemIconList>) : Dialog(context, R.style.CommDialogStyle){

    var mRecycler: RecyclerView? = null
    var mTvBack: TextView? = null
    var mEmpty:View? = null
    /**
     * Stays null until setEvent is called; while null, a child click only dismisses the dialog.
     */
    var mEvent:Event? = null
    var mAdapter: IconListAdapter? = null

    companion object {
        fun newInstance(context: Context,data: ArrayList<ItemIconList>): IconSelDialog {
            return IconSelDialog(context,data)
        }
    }


    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_icon_list, null)
        setContentView(contentView)
        mRecycler = contentView.findViewById(R.id.mRecycler)
        mTvBack = contentView.findViewById(R.id.mTvBack)
        mEmpty = contentView.findViewById(R.id.mEmpty)
        // A tap on this area, as well as on the back text, closes the dialog without calling the
        // event.
        mEmpty!!.setOnClickListener {
            dismiss()
        }
        mTvBack!!.setOnClickListener {
            dismiss()
        }
        mAdapter = IconListAdapter(data)
        mRecycler!!.adapter = mAdapter
        mRecycler!!.layoutManager = GridLayoutManager(context,3)
        mRecycler!!.setHasFixedSize(true)
        // Only clicks on an item's child views reach this handler. The listener runs before
        // dismiss, so it sees the dialog still showing.
        mAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            mEvent?.onItemClick(position)
            dismiss()
        }

        //窗口参数
        val window: Window = window!!
        // The changes only take effect when the params are assigned back to window.attributes
        // below.
        val wlp: WindowManager.LayoutParams = window.attributes
        //屏幕宽度
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT
        //屏幕高度
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = wlp
    }


    fun showDialog(): IconSelDialog?{
        show()
        return this
    }


    fun setEvent(mEvent: Event):IconSelDialog?{
        this.mEvent = mEvent
        return this
    }


    interface Event{
        fun onItemClick(position: Int)
    }

}

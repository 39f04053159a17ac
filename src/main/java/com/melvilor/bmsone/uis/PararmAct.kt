/*
 * Shows one set of device parameters in a list and lets the user edit them. Each change goes one
 * of two ways: as a BleSendSetEvent on EventBus when mCurState equals ble_Connect, or otherwise
 * through the presenter's setParamSet. The presenter reports back in onParamSet. EventBus
 * subscribers keep the shared mDate list in step: onBmsMsg reloads it, onBleNotify patches one
 * entry, and onBleSubTitle updates the connection header. The activity registers with EventBus in
 * init and unregisters in onDestroy, so the subscribers run only between those two calls.
 */
package com.melvilor.bmsone.uis

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.widget.EditText
import android.widget.Toast
import com.blankj.utilcode.util.TimeUtils
import com.melvilor.basemodel.base.BaseActivity
import com.melvilor.basemodel.weight.LOG
import com.melvilor.bmsone.R
import com.melvilor.bmsone.adapter.ParamAdapter
import com.melvilor.bmsone.bean.BmsMsgBean
import com.melvilor.bmsone.bean.BmsParamBean
import com.melvilor.bmsone.bean.OptionVar
import com.melvilor.bmsone.bean.Var
import com.melvilor.bmsone.bean.event.BleSendSetEvent
import com.melvilor.bmsone.bean.event.BleSetNotifyEvent
import com.melvilor.bmsone.bean.event.BleSubTitleEvent
import com.melvilor.bmsone.bean.event.ParamEvent
import com.melvilor.bmsone.mode.BmsMode
import com.melvilor.bmsone.mode.BmsParamPresenter
import com.melvilor.bmsone.uis.dialog.CheckOptDialog
import io.reactivex.ObservableTransformer
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale
import kotlinx.android.synthetic.main.act_param_1.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class PararmAct : BaseActivity<BmsMode.ViewParam, BmsMode.PresenterParam>(), BmsMode.ViewParam {
    /**
     * Pairs this activity, as the view, with a BmsParamPresenter. The presenter sends setParamSet
     * requests and answers through onParamSet.
     */
    override fun createPresenter(): BmsMode.PresenterParam ?{
        return BmsParamPresenter(this)
    }

    override fun <T : Any?> bindLifecycle(): ObservableTransformer<T, T> {
        return bindToLifecycle()
    }

    override fun createView(): BmsMode.ViewParam {
        return  this
    }

    companion object {

        /**
         * The extra keys written here must match the ones init reads. The data list is passed as a
         * Serializable extra and read back with getSerializableExtra.
         */
        fun start(
            context: Context,
            macid: String,
            title: String,
            data: ArrayList<Var>,
            position: Int,
            curState: Int
        ) {
            val intent = Intent(context, PararmAct::class.java)
            intent.putExtra("macid", macid)
            intent.putExtra("title", title)
            intent.putExtra("data", data)
            intent.putExtra("position", position)
            intent.putExtra("curState", curState)
            context.startActivity(intent)
        }
    }

    var macid: String = ""
    var mAdapter: ParamAdapter? = null
    /**
     * Index of this parameter set inside BmsMsgBean.data.sets. onBmsMsg uses it to pick which vars
     * to reload.
     */
    var position: Int = 0
    override fun getLayoutId(): Int {
        return R.layout.act_param_1
    }

    /**
     * The adapter holds this same list. Later updates change it in place and then call
     * notifyDataSetChanged, rather than replacing the object.
     */
    var mDate = ArrayList<Var>()
    /**
     * Chooses the send path in every click handler. Only setBleUI changes it after init.
     */
    var mCurState = ble_Break

    var format = SimpleDateFormat("HH:mm:ss", Locale.getDefault())

    override fun init(savedInstanceState: Bundle?) {
        // Registration comes first, so events posted while the screen is set up are already
        // delivered to the subscribers below.
        EventBus.getDefault().register(this)

        macid = intent.getStringExtra("macid")
        position = intent.getIntExtra("position", 0)
        mCurState = intent.getIntExtra("curState", ble_Break)

        // Sets mCurState and the two header texts from the state passed in by the caller.
        setBleUI(mCurState)

        mTvTitle.text = intent.getStringExtra("title")
        mIvBack.setOnClickListener { finish() }

        mDate = intent.getSerializableExtra("data") as ArrayList<Var>

        if (mDate == null) {
            Toast.makeText(this, "error", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        mRecycler.layoutManager = LinearLayoutManager(this)
        mRecycler.setHasFixedSize(true)
        mAdapter = ParamAdapter(mDate, macid)
        mRecycler.adapter = mAdapter
        // Binding the adapter to the RecyclerView is what lets getViewByPosition find row views in
        // the click handler.
        mAdapter!!.bindToRecyclerView(mRecycler)

        // The lambda's position parameter hides the field of the same name. Inside it, position
        // means the clicked row, not the set index.
        mAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            when (mDate[position].type) {
                "text" -> {
                    // Reads the text the user typed straight from the row's EditText, not from
                    // mDate. An empty field only shows a toast.
                    val msg = adapter.getViewByPosition(position,R.id.mEdMsg)as EditText
                    val content = msg.text.toString()
                    if (TextUtils.isEmpty(content)){
                        Toast.makeText(this,getString(R.string.tx_ui_283),Toast.LENGTH_SHORT).show()
                    }else{
                        // On BLE, the first two characters of the name are dropped, so "0x1A" is
                        // sent as "1A", and the typed text is converted by getSendValue. The
                        // presenter path sends the full name and the raw text.
                        if (mCurState == ble_Connect) {
                            LOG.e("蓝牙设置","a"+"发送："+mDate[position].name.substring(2)+
                                    " 数值："+mDate[position].getSendValue(content))

                            EventBus.getDefault()
                                .post(BleSendSetEvent(mDate[position].name.substring(2),
                                    mDate[position].getSendValue(content)))
                        } else {
                            getPresenter()!!.setParamSet(macid, mDate[position].name, content)
                        }
                    }
                }
                "number" -> {
                    // Same flow as the text case: read the field, reject empty input, then send by
                    // BLE or by the presenter.
                    val msg = adapter.getViewByPosition(position,R.id.mEdMsg)as EditText
                    val content = msg.text.toString()
                    if (TextUtils.isEmpty(content)){
                        Toast.makeText(this,getString(R.string.tx_ui_283),Toast.LENGTH_SHORT).show()
                    }else{
                        if (mCurState == ble_Connect) {
                            LOG.e("蓝牙设置","b"+"发送："+mDate[position].name.substring(2)+
                                    " 数值："+mDate[position].getSendValue(content))

                            EventBus.getDefault()
                                .post(BleSendSetEvent(mDate[position].name.substring(2),
                                    mDate[position].getSendValue(content)))
                        } else {
                            getPresenter()!!.setParamSet(macid, mDate[position].name,content)
                        }
                    }
                }
                "radio" -> {
                    // Radio parameters open a dialog with the entry's options. Nothing is sent
                    // until the user confirms.
                    CheckOptDialog.newInstance(this@PararmAct)
                        .setData(mDate[position].option)!!
                        .setClickListen(object : CheckOptDialog.setOnSelDialog {
                            override fun sureClicks(option: OptionVar) {
                                // mCurState is checked when the user confirms, not when the dialog
                                // opened. A connection change while the dialog is showing decides
                                // which path is used.
                                if(mCurState==ble_Connect){
                                    EventBus.getDefault()
                                        .post(BleSendSetEvent(mDate[position].name.substring(2),
                                            mDate[position].getSendValue(option.value)))
                                }else{
                                    presenter!!.setParamSet(macid, mDate[position].name, option.value)
                                }
                            }
                        })!!
                        .showDialog()
                }
            }
        }
    }

    /**
     * Code 200 shows a success message and posts ParamEvent so other subscribers can refresh.
     * Codes 12007 and 12004 each show their own message, and any other code shows a generic
     * message.
     */
    override fun onParamSet(bean: BmsParamBean) {
        if(bean.code==200){
            Toast.makeText(this,getString(R.string.tx_ui_226),Toast.LENGTH_SHORT).show()
            EventBus.getDefault().post(ParamEvent())
        }else if(bean.code==12007){
            Toast.makeText(this,getString(R.string.tx_ui_284),Toast.LENGTH_SHORT).show()
        }else if(bean.code==12004){
            Toast.makeText(this,getString(R.string.tx_ui_265),Toast.LENGTH_SHORT).show()
        }else{
            Toast.makeText(this,getString(R.string.tx_ui_285),Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * Replaces the whole list in place with the vars of set number position. data and sets must be
     * non-null, and position must be within sets.
     */
    @Subscribe
    fun onBmsMsg(bean: BmsMsgBean) {
        mDate.clear()
        mDate.addAll(bean.data!!.sets!![position].vars)
        mAdapter!!.notifyDataSetChanged()
    }

    /*
    通讯：按 "0x"+hex 找到对应参数并更新其值
    * */
    @Subscribe
    fun onBleNotify(bean: BleSetNotifyEvent) {
        // Finds the entry by a case-insensitive match on "0x" plus the hex. For example, hex "1a"
        // matches name "0x1A". Only the first match is updated, then the method returns.
        mDate.indices.forEach {
            if (mDate[it].name.toLowerCase() == "0x" + bean.hex!!.toLowerCase()) {
                // setParamValue turns the reported value into the stored value shown by the
                // adapter.
                mDate[it].value = mDate[it].setParamValue(bean.value)
                LOG.e("蓝牙设置","设置后："+mDate[it].value)
                mAdapter!!.notifyDataSetChanged()
                return
            }
        }
    }

    /**
     * Unregistering here stops EventBus from calling this activity after it has been destroyed.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe
    fun onBleSubTitle(event: BleSubTitleEvent) {
        setBleUI(event.state)
    }

    /**
     * mCurState is always updated. A state matching none of the four branches leaves the header
     * texts unchanged.
     */
    fun setBleUI(state: Int) {
        mCurState = state
        if (state == ble_Break) {
            mTvSubMsg.text = getString(R.string.tx_ui_339)
            mTvSubMsg2.text = getString(R.string.tx_ui_339a)
        } else if (state == ble_Linking) {
            mTvSubMsg.text = getString(R.string.tx_ui_340)
            mTvSubMsg2.text = getString(R.string.tx_ui_340a)
        } else if (state == ble_Restart) {
            mTvSubMsg.text = getString(R.string.tx_ui_341)
            mTvSubMsg2.text = getString(R.string.tx_ui_341a)
        } else if (state == ble_Connect) {
            mTvSubMsg.text = getString(R.string.tx_ui_342)
            // For a connected state, the second line shows the time of this call formatted as
            // HH:mm:ss.
            mTvSubMsg2.text = TimeUtils.millis2String(System.currentTimeMillis(), format)
        }
    }

}

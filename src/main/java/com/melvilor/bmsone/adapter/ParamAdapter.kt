/*
 * Binds a list of Var parameters to four row layouts, picking Chinese or English labels from the
 * app language and, for editable rows, keeping what the user types in SPUtils preferences. The
 * layout of a row comes from the item types registered in init, while convert branches on the
 * Var's string type to fill that layout. Editable rows read and write the preference key made of
 * the adapter's tag followed by the Var's name, so the same field under two tags is stored apart.
 * Taps on value or button views go to the adapter's child-click listener.
 */
package com.melvilor.bmsone.adapter

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText

import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvilor.basemodel.weight.LOG
import com.melvilor.bmsone.MyApplication
import com.melvilor.bmsone.R
import com.melvilor.bmsone.bean.Var

/**
 * tag prefixes every preference key this adapter reads or writes, e.g. tag "A_" and name "speed"
 * give the key "A_speed".
 */
class ParamAdapter(data: List<Var>, var tag: String) : BaseMultiItemQuickAdapter<Var, BaseViewHolder>(data) {

    /**
     * Each id is paired with a layout once, in init, so later reassigning one of these vars does
     * not change an existing adapter's mapping.
     */
    companion object {
        var Type_Radio = 1   // 单选
        var Type_Text = 2    // 可编辑：文本类型
        var Type_Number = 3  // 可编辑：数字类型
        var Type_Readonly = 4    // 只读
    }

    init {

        addItemType(Type_Radio, R.layout.item_param_1)
        addItemType(Type_Text, R.layout.item_param_2)
        addItemType(Type_Number, R.layout.item_param_3)
        addItemType(Type_Readonly, R.layout.item_param_4)
    }

    override fun convert(helper: BaseViewHolder?, item: Var?) {
        // A null item throws here, so every branch below can use item directly.
        item!!
        var mEdMsg: EditText? = null


        // The row is filled according to the string type; a type other than these four leaves the
        // row's views as they were.
        when (item.type) {
            "radio" -> {
                //语言
                if (MyApplication.changeLanguage(mContext)) {
                    //中文
                    helper!!.setText(R.id.mTvTitle, item.label)
                    // value holds an index into option, so it must parse as an Int within its
                    // bounds; value "2" shows the third option's label.
                    helper.setText(R.id.mTvMsg, item.option[item.value.toInt()].label)
                } else {
                    //英文
                    helper!!.setText(R.id.mTvTitle, item.label_eng)
                    helper.setText(R.id.mTvMsg, item.option[item.value.toInt()].label_eng)
                }

                //事件
                helper.addOnClickListener(R.id.mTvMsg)
            }


            "number" -> {
                //语言
                if (MyApplication.changeLanguage(mContext)) {
                    //中文
                    helper!!.setText(R.id.mTvTitle, item.label)
                } else {
                    //英文
                    helper!!.setText(R.id.mTvTitle, item.label_eng)
                }
                // The read-only message shows item.value, while the edit box below shows whatever
                // was saved under the preference key.
                helper.setText(R.id.mTvMsg, item.value)



                //事件
                helper.addOnClickListener(R.id.mTvBtn)
                LOG.e("##文本##", "#####################################################")
                LOG.e("##文本##", "title :" + item!!.label + " " + tag + item.name)
                LOG.e("##文本##", "value :" + SPUtils.getInstance().getString(tag + item.name))
                mEdMsg = helper.getView<EditText>(R.id.mEdMsg)
                // A recycled row keeps the watchers added on earlier binds, so each watcher
                // compares the box's current tag with its own item's name and only the matching
                // one saves.
                mEdMsg!!.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        // Each keystroke overwrites the stored value with the full current text.
                        if (TextUtils.equals(item.name, mEdMsg!!.tag.toString())) {
                            SPUtils.getInstance().put(tag + item.name, s!!.toString())
                            LOG.e("##文本##", mEdMsg!!.tag.toString() + "#" + item.label + " ## " + tag + item.name + "  = = = "
                                    + s!!.toString()
                            )

                        } else {
                            LOG.e("##文本##","------------"+ item.name)
                        }

                    }
                })
                //特殊位置
                mEdMsg.tag = item.name
                // The tag must be set before setText: setText fires onTextChanged, and with the
                // new name in the tag only this item's watcher writes back its own stored value,
                // while the older watchers only log.
                mEdMsg.setText(SPUtils.getInstance().getString(tag + item.name))




            }

            "readonly" -> {
                //语言
                if (MyApplication.changeLanguage(mContext)) {
                    //中文
                    helper!!.setText(R.id.mTvTitle, item.label)
                } else {
                    //英文
                    helper!!.setText(R.id.mTvTitle, item.label_eng)
                }
                helper.setText(R.id.mTvMsg, item.value)
            }

            "text" -> {
                //语言
                if (MyApplication.changeLanguage(mContext)) {
                    //中文
                    helper!!.setText(R.id.mTvTitle, item.label)
                } else {
                    //英文
                    helper!!.setText(R.id.mTvTitle, item.label_eng)
                }
                helper.setText(R.id.mTvMsg, item.value)

                helper.addOnClickListener(R.id.mTvBtn)

                // Same save logic as the number row, guarded by the same tag check.
                mEdMsg = helper.getView<EditText>(R.id.mEdMsg)
                //**************************** 数据保存逻辑 ****************************
                mEdMsg!!.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {

                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {


                        if (TextUtils.equals(item.name, mEdMsg!!.tag.toString())) {
                            SPUtils.getInstance().put(tag + item.name, s!!.toString())
                            LOG.e("##文本##", mEdMsg!!.tag.toString() + "#" + item.label + " ## " + tag + item.name + "  = = = "
                                    + s!!.toString()
                            )

                        } else {
                            LOG.e("##文本##","------------"+ item.name)
                        }


                    }
                })




                //特殊位置
                mEdMsg.tag = (item.name)
                // Restores the saved text after the tag is updated, for the same reason as in the
                // number row.
                mEdMsg.setText(SPUtils.getInstance().getString(tag + item.name))

            }
        }
    }
}

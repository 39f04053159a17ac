/*
 * Shows the groups under one chosen group as an expandable tree and lets the user start a keyword
 * search from the same screen. init reads the root id and icon list from the intent, then asks the
 * presenter for group data. The answer arrives in onGroupData, which finds the root, builds the
 * whole node tree with initTree, and only then creates the adapter in initData and updates the
 * empty hint. The search button hands the typed keyword, the last received group list and the icon
 * list to SearchListAct.
 */
package com.melvilor.bmsone.uis

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Toast

import com.melvilor.basemodel.base.BaseActivity
import com.melvilor.bmsone.R
import com.melvilor.bmsone.adapter.DirectoryNodeBinder
import com.melvilor.bmsone.bean.GroupListBean
import com.melvilor.bmsone.bean.ItemGroupList
import com.melvilor.bmsone.bean.ItemIconList
import com.melvilor.bmsone.bean.item.Dir
import com.melvilor.bmsone.mode.GroupListModel
import com.melvilor.bmsone.mode.GroupListPresenter

import io.reactivex.ObservableTransformer

import kotlinx.android.synthetic.main.act_user_list.*

import tellh.com.recyclertreeview_lib.TreeNode
import tellh.com.recyclertreeview_lib.TreeViewAdapter
import tellh.com.recyclertreeview_lib.TreeViewBinder

class UserListAct : BaseActivity<GroupListModel.View, GroupListModel.Presenter>(),GroupListModel.View{

    /**
     * Stays null until initData runs, which happens only after a response that contains the root
     * id.
     */
    private var adapter: TreeViewAdapter? = null
    //关键字
    var mSearchContent: String = ""
    var TAG:String = "##树##"
    var mId:String = ""
    //全部
    val nodes:ArrayList<TreeNode<*>> = ArrayList()
    /**
     * Comes from the intent, is used by DirectoryNodeBinder for each row, and is passed on to
     * SearchListAct.
     */
    var mData:ArrayList<ItemIconList> = ArrayList()
    /**
     * Empty until onGroupData replaces it, so a search started before data arrives gets an empty
     * list.
     */
    var mList:ArrayList<ItemGroupList> = ArrayList()
    override fun getLayoutId(): Int {
        return R.layout.act_user_list
    }

    override fun <T : Any?> bindLifecycle(): ObservableTransformer<T, T> {
        return bindToLifecycle()
    }

    override fun createPresenter(): GroupListModel.Presenter? {
        return GroupListPresenter(this)
    }

    override fun createView(): GroupListModel.View? {
        return this
    }

    override fun init(savedInstanceState: Bundle?) {
        // Keys must match those written by start below.
        mId = intent.getStringExtra("id")
        mData = intent.getParcelableArrayListExtra<ItemIconList>("data")
        mTvTitle.text =  getString(R.string.tx_ui_307)
        mIvBack.setOnClickListener {
            finish()
        }
        // The result comes back asynchronously through onGroupData.
        presenter!!.getGroupData()
        mEdSearch.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The whole current text is kept on every change, so the field needs no reading at
                // click time.
                mSearchContent = s!!.toString()
            }
        })
        mTvAdd.setOnClickListener {
            // TextUtils.isEmpty is true only for null or length zero, so a keyword of spaces still
            // opens the search.
            if (TextUtils.isEmpty(mSearchContent)){
                Toast.makeText(this@UserListAct,getString(R.string.tx_ui_308),Toast.LENGTH_LONG).show()
            }else{
                SearchListAct.start(this@UserListAct,mSearchContent,mList,mData)
            }
        }
    }

    private fun initData() {
        mRecycler.layoutManager = LinearLayoutManager(this)
        adapter = TreeViewAdapter(nodes, arrayListOf<TreeViewBinder<*>>(DirectoryNodeBinder(this,mData)))
        adapter!!.setOnTreeNodeListener( object :TreeViewAdapter.OnTreeNodeListener{
            override fun onClick(node: TreeNode<*>, holder: RecyclerView.ViewHolder): Boolean {
                // Leaves have no arrow to turn. Example: a collapsed node reports isExpand false,
                // so onToggle gets true and the arrow turns by +90 degrees.
                if (!node.isLeaf) {
                    //进行展开与闭合的切换
                    onToggle(!node.isExpand, holder)
                }
                return false
            }
            override fun onToggle(isExpand: Boolean, holder: RecyclerView.ViewHolder) {
                // This cast relies on DirectoryNodeBinder being the only binder given to the
                // adapter.
                val viewHolder = (holder as DirectoryNodeBinder.ViewHolder)
                viewHolder.ivArrow.animate().rotationBy((if (isExpand) 90 else -90).toFloat()).start()
            }

        })
        mRecycler.adapter = adapter
    }

    override fun onGroupData(bean: GroupListBean) {
        mList = bean.data.list as ArrayList<ItemGroupList>
        var root:ItemGroupList? = null
        // The loop does not break, so if ids repeat, the last match becomes the root.
        for (i in 0 until mList.size){
            if(TextUtils.equals(mList[i].id,mId)){
                root = mList[i]
            }
        }
        // A missing root group shows the empty hint, as an empty list does.
        if(root == null) {
            mTvEmpty.visibility = View.VISIBLE
            return
        }
        val dir = Dir(root)
        val mTree = TreeNode(dir)
        nodes.add(mTree)
        // The full tree is built before initData, so the adapter receives it complete.
        initTree(root.id,mTree)
        initData()
        // This tests mList, not the tree, so a root with no children still hides the hint.
        checkEmpty()
    }

    /**
     * Attaches the entries whose parent_id equals parentId in list order, then descends depth first.
     * Recursion depth equals the tree depth.
     */
    fun initTree(parentId:String,parentNode:TreeNode<Dir>){
        // Both lists grow together, so itemList[j] is the group behind treeList[j].
        val itemList:ArrayList<ItemGroupList>  = ArrayList()
        val treeList:ArrayList<TreeNode<*>> = ArrayList()
        for (i in 0 until mList.size){
            if (TextUtils.equals(mList[i].parent_id,parentId)){
                val group = mList[i]
                val mDir = Dir(group)
                val mTreeNode = TreeNode(mDir)
                itemList.add(group)//存储之后的父节点
                parentNode.addChild(mTreeNode)//添加子节点
                treeList.add(mTreeNode)
            }
        }
        // Recursion starts only after all siblings are attached. Example: root A with children B
        // and C, where B has D, attaches B and C to A, then D to B, then visits C.
        for (j in 0 until itemList.size){
            initTree(itemList[j].id,treeList[j] as TreeNode<Dir>)
        }
    }

    fun checkEmpty() {
        if (mList.size == 0){
            mTvEmpty.visibility = View.VISIBLE
        }else{
            mTvEmpty.visibility = View.GONE
        }
    }

    companion object {
        /**
         * Both extras are read back in init.
         */
        fun start(context: Context,id:String, data: ArrayList<ItemIconList>){
            val intent = Intent(context,UserListAct::class.java)
            intent.putExtra("id",id)
            intent.putExtra("data",data)
            context.startActivity(intent)
        }
    }
}

/*
 * Runs the login screen, which offers three account kinds (user, group, device), each picked by a
 * tab that swaps the visible account field and sets isUserType and mCurType. Pressing login
 * validates the inputs and posts one JSON body to Api.baseUrl; the first answer triggers the same
 * post to Api.baseUrl_2. Each host that answers code 200 is recorded in hostList. After the second
 * answer, one success saves the login and opens MainAct, while two successes open a host picker.
 * The permission flag and the event callback decide whether a saved login goes straight to MainAct
 * or first asks for permissions.
 */
package com.melvilor.bmsone.uis

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.loopj.android.http.TextHttpResponseHandler
import com.melvilor.basemodel.base.BaseActivity
import com.melvilor.basemodel.base.NullPresenter
import com.melvilor.basemodel.base.NullView
import com.melvilor.basemodel.mvp.progress.ObserverResponseListener
import com.melvilor.basemodel.mvp.utils.ExceptionHandle
import com.melvilor.basemodel.weight.PermissionUtils
import com.melvilor.bmsone.R
import com.melvilor.bmsone.SpConstact
import com.melvilor.bmsone.loginTypeDevice
import com.melvilor.bmsone.loginTypeGroup
import com.melvilor.bmsone.loginTypeUser
import com.melvilor.bmsone.bean.HostBean
import com.melvilor.bmsone.bean.LoginBean
import com.melvilor.bmsone.http.Api
import com.melvilor.bmsone.https.HttpUtils
import com.melvilor.bmsone.mode.RequestOrderLogin
import com.melvilor.bmsone.weigth.LoadingDialog
import com.melvilor.bmsone.weigth.startAnimLoginItem

import cz.msebera.android.httpclient.Header

import io.reactivex.ObservableTransformer


import org.json.JSONObject

/**
 * Screen with no presenter or view of its own; all login logic, dialogs and navigation run inside
 * this activity.
 */
@SuppressLint("MissingPermission")
class LoginAct :BaseActivity<NullView,NullPresenter>(),NullView{

    /**
     * Set by showLoadingDialog and read by closeLoadingDialog, so a close must follow at least one
     * show.
     */
    lateinit var loadingDialog: LoadingDialog
    /**
     * Counts the host answers handled in the current login2 round: 0 before the first answer, 1
     * while the second is handled, and 2 after both.
     */
    var  loginTimes = 0
    /**
     * Request helper used only by requestLogin.
     */
    var model = RequestOrderLogin<Any>()
    override fun getLayoutId(): Int {
        return R.layout.act_login
    }
    /**
     * No presenter is created; the screen drives its own requests.
     */
    override fun createPresenter(): NullPresenter?  = null

    override fun createView(): NullView?  = null

    /**
     * Delegates to the base class's bindToLifecycle; requestLogin passes this transformer into
     * model.login.
     */
    override fun <T> bindLifecycle(): ObservableTransformer<T, T> {
        return bindToLifecycle()
    }

    /**
     * A remembered login skips the screen: if the remember box was saved as checked and a token is
     * stored, MainAct opens and setup stops before permissions are checked.
     */
    override fun init(savedInstanceState: Bundle?) {
        BarUtils.setStatusBarLightMode(this,false)
        findViewById<CheckBox>(R.id.mBoxRemark).isChecked = SpConstact.remarkPass
        Log.i("###Net###","xxxxx")
        if(findViewById<CheckBox>(R.id.mBoxRemark).isChecked &&
                !TextUtils.isEmpty(SpConstact.token)){
            startActivity(Intent(this, MainAct::class.java))
            finish()
            return
        }
        // Permission results come back through event, whose onSuc opens MainAct only when a token
        // is already stored.
        PermissionUtils.checkPermissions(this, event)
        SpConstact.loginTypeNew = "2"
        // Prefills the stored account into the field of the stored login type, then switches to
        // that tab.
        if(SpConstact.loginTypeNew == "1"){
            findViewById<EditText>(R.id.mEdAcc).setText(SpConstact.acc)
            checkItemA()
        }else  if(SpConstact.loginTypeNew == "2") {
            findViewById<EditText>(R.id.mEdAccGroup).setText(SpConstact.acc)
            checkItemB()
        }else {
            findViewById<EditText>(R.id.mEdAccDevice).setText(SpConstact.acc)
            checkItemC()
        }
        }

    /**
     * Matches the clicked view by identity against each looked-up view; a view that matches none
     * of them does nothing.
     */
    fun onViewClick(v: View) {
        when (v) {
            findViewById<TextView>(R.id.mTvRegister)->{
                startActivity(Intent(this, RegisterAct::class.java))
            }
            findViewById<LinearLayout>(R.id.mLLBg)->{
                KeyboardUtils.hideSoftInput(this)
            }
            // The tab is switched first and the type is stored after, so the stored type follows
            // the tab the user picked even if that tab was already active.
            findViewById<LinearLayout>(R.id.mItemA)->{
                checkItemA()
                SpConstact.loginTypeNew ="1"
                Log.e("1001",SpConstact.loginTypeNew)
            }
            findViewById<LinearLayout>(R.id.mItemB)->{
                checkItemB()
                SpConstact.loginTypeNew ="2"
                Log.e("1001",SpConstact.loginTypeNew)
            }
            findViewById<LinearLayout>(R.id.mItemC)->{
                checkItemC()
                SpConstact.loginTypeNew ="3"
                Log.e("1001",SpConstact.loginTypeNew)
            }
            // The host-probing login path.
            findViewById<TextView>(R.id.mTvLogin)->{
                login2()
            }
            findViewById<TextView>(R.id.mTvForget)->{
                ForgetAct.start(this)
            }
        }
    }


    /**
     * Active tab: 1 user, 2 group, 3 device; the checkItem methods set it, and login2 and login
     * read it to pick the account field.
     */
    var isUserType = 1
    /**
     * Kept in step with isUserType by the checkItem methods; login2 compares it with "user",
     * "group" and "device" to choose the JSON key and type.
     */
    var mCurType = loginTypeGroup
     /**
      * Returns early when the user tab is already active, so tapping it again does not replay the
      * tab animations. It leaves mBoxRemark and mLLPass as the previous tab set them.
      */
     fun checkItemA(){
        if(isUserType == 1){
            return
        }
        isUserType = 1
        mCurType =   loginTypeUser
        findViewById<View>(R.id.mViewL).visibility = View.VISIBLE
        findViewById<View>(R.id.mViewR).visibility = View.INVISIBLE
        findViewById<View>(R.id.mViewR2).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.mTvItemA).setTextColor(resources.getColor(R.color.color_text_black) )
        findViewById<TextView>(R.id.mTvItemB).setTextColor(resources.getColor(R.color.color_text_gray) )
        findViewById<TextView>(R.id.mTvItemC).setTextColor(resources.getColor(R.color.color_text_gray) )
        startAnimLoginItem(findViewById<TextView>(R.id.mTvItemA),true)
        startAnimLoginItem(findViewById<TextView>(R.id.mTvItemB),false)
        startAnimLoginItem(findViewById<TextView>(R.id.mTvItemC),false)
        findViewById<TextView>(R.id.mTvForget).visibility = View.VISIBLE
        findViewById<TextView>(R.id.mTvRegister).visibility = View.VISIBLE
        findViewById<EditText>(R.id.mEdAcc).visibility = View.VISIBLE
        findViewById<EditText>(R.id.mEdAccGroup).visibility = View.GONE
        findViewById<EditText>(R.id.mEdAccDevice).visibility = View.GONE


    }
    /**
     * Same early-return guard as checkItemA. It also shows the remember box and password row, and
     * hides the forget and register links, which only the user tab shows.
     */
    fun checkItemB(){
        if(isUserType == 2){
            return
        }
        isUserType = 2
        mCurType =   loginTypeGroup
        findViewById<View>(R.id.mViewL).visibility = View.INVISIBLE
        findViewById<View>(R.id.mViewR).visibility = View.VISIBLE
        findViewById<View>(R.id.mViewR2).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.mTvItemA).setTextColor(resources.getColor(R.color.color_text_gray) )
        findViewById<TextView>(R.id.mTvItemB).setTextColor(resources.getColor(R.color.color_text_black) )
        findViewById<TextView>(R.id.mTvItemC).setTextColor(resources.getColor(R.color.color_text_gray) )
        startAnimLoginItem(findViewById<TextView>(R.id.mTvItemA),false)
        startAnimLoginItem(findViewById<TextView>(R.id.mTvItemB),true)
        startAnimLoginItem(findViewById<TextView>(R.id.mTvItemC),false)
        findViewById<CheckBox>(R.id.mBoxRemark).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.mLLPass).visibility = View.VISIBLE
        findViewById<TextView>(R.id.mTvForget).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.mTvRegister).visibility = View.INVISIBLE
        findViewById<EditText>(R.id.mEdAcc).visibility = View.GONE
        findViewById<EditText>(R.id.mEdAccGroup).visibility = View.VISIBLE
        findViewById<EditText>(R.id.mEdAccDevice).visibility = View.GONE

    }
    /**
     * Device tab; it sets the same visibility as the group tab except that the device account
     * field is the one shown.
     */
    fun checkItemC(){
        if(isUserType == 3){
            return
        }
        isUserType = 3
        mCurType =   loginTypeDevice
        findViewById<View>(R.id.mViewL).visibility = View.INVISIBLE
        findViewById<View>(R.id.mViewR).visibility = View.INVISIBLE
        findViewById<View>(R.id.mViewR2).visibility = View.VISIBLE
        findViewById<TextView>(R.id.mTvItemA).setTextColor(resources.getColor(R.color.color_text_gray) )
        findViewById<TextView>(R.id.mTvItemB).setTextColor(resources.getColor(R.color.color_text_gray) )
        findViewById<TextView>(R.id.mTvItemC).setTextColor(resources.getColor(R.color.color_text_black ) )
        startAnimLoginItem(findViewById<TextView>(R.id.mTvItemA),false)
        startAnimLoginItem(findViewById<TextView>(R.id.mTvItemB),false)
        startAnimLoginItem(findViewById<TextView>(R.id.mTvItemC),true)
        findViewById<CheckBox>(R.id.mBoxRemark).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.mLLPass).visibility = View.VISIBLE
        findViewById<TextView>(R.id.mTvForget).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.mTvRegister).visibility = View.INVISIBLE
        findViewById<EditText>(R.id.mEdAcc).visibility = View.GONE
        findViewById<EditText>(R.id.mEdAccGroup).visibility = View.GONE
        findViewById<EditText>(R.id.mEdAccDevice).visibility = View.VISIBLE
    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * Forwards the result to PermissionUtils with event as the callback.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        PermissionUtils.onActivityResult(this, requestCode, event)
    }

    /**
     * Forwards the permission grant result with event as the callback.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults, event)
    }
    var isPersionLogin = true
    /**
     * Hosts that accepted the credentials in the current login2 round, in the order their answers
     * arrived; login2 replaces it with a new list.
     */
    var hostList = ArrayList<HostBean>()
    /**
     * Reads the account from the field of the active tab and the shared password field, stopping
     * with a toast when either is empty.
     */
    fun login2(){
        val acc: String;
        if(isUserType==1){
            acc = findViewById<EditText>(R.id.mEdAcc).text.toString()
            if(TextUtils.isEmpty(acc)){
                Toast.makeText(this,getString(R.string.tx_ui_247),Toast.LENGTH_LONG).show()
                return
            }
        }else if(isUserType==2){
            acc = findViewById<EditText>(R.id.mEdAccGroup).text.toString()
            if(TextUtils.isEmpty(acc)){
                Toast.makeText(this,getString(R.string.tx_ui_76a),Toast.LENGTH_LONG).show()
                return
            }
        }else {
            acc = findViewById<EditText>(R.id.mEdAccDevice).text.toString()
            if(TextUtils.isEmpty(acc)){
                Toast.makeText(this,getString(R.string.tx_ui_76b),Toast.LENGTH_LONG).show()
                return
            }
        }
        val pass = findViewById<EditText>(R.id.mEdPass).text.toString()
        if(TextUtils.isEmpty(pass)){
            Toast.makeText(this,getString(R.string.tx_ui_248),Toast.LENGTH_LONG).show()
            return
        }

        if (TextUtils.isEmpty(acc) || TextUtils.isEmpty(pass)) {
            return
        }
        // The account goes under a key that depends on the type: "phone" for user, "username" for
        // group, "macid" for device. If mCurType equals none of these words, only the password and
        // registration_id are sent.
        var params = JSONObject()
        params.put("registration_id", "")
        params.put("password", pass)
        if (TextUtils.equals(mCurType, "user")) {
            params.put("phone", acc)
            params.put("type", "user")
            SpConstact.loginTypeNew = "1"
        } else if (TextUtils.equals(mCurType, "group")) {
            params.put("username", acc)
            params.put("type", "group")
            SpConstact.loginTypeNew = "2"
        } else if (TextUtils.equals(mCurType, "device")) {
            params.put("macid", acc)
            params.put("type", "device")
            SpConstact.loginTypeNew = "3"
        }
        // Resets the round state before the first request; onSuccess depends on loginTimes
        // starting at 0 and hostList starting empty.
        loginTimes = 0;
        hostList = ArrayList<HostBean>()
        loadLogingRequest(Api.baseUrl,params,acc,pass)
    }
    /**
     * Posts to url + "user/login". Only the first call comes from login2; onSuccess calls it again
     * with Api.baseUrl_2 when loginTimes is 0.
     */
    fun loadLogingRequest(url:String,params: JSONObject,acc:String,pass:String) {
        HttpUtils.post(this,
            url + "user/login", params,
            object :TextHttpResponseHandler(){
                // Dismisses the loading dialog that onStart showed.
                override fun onFinish() {
                    super.onFinish()
                    closeLoadingDialog()
                }
                // Each request shows its own loading dialog; the second request replaces the
                // field, so closeLoadingDialog then acts on the newer one.
                override fun onStart() {
                    super.onStart()
                    showLoadingDialog()
                }

                // Handles the answers of both hosts in order. The branches depend on loginTimes,
                // which is raised only at the end of this method.
                override fun onSuccess(statusCode: Int, headers: Array<out Header>, responseString: String) {
                    closeLoadingDialog()

                    val json = JSONObject(responseString);
                    val code = json.optInt("code")
                    val json_data = json.optJSONObject("data")
                    Log.e("1001", loginTimes.toString()+"xxx1");
                    Log.e("1001", code.toString()+"xxx2");
                    // The second host is queried only after the first has answered, so the two
                    // answers reach this method one after the other.
                    if (loginTimes == 0) {
                        loadLogingRequest(Api.baseUrl_2, params, acc, pass)
                    }
                    // A success is labelled by the round it arrived in: the first answer is
                    // recorded as "CHINA" with baseUrl, and the second as "Intl. Edition" with
                    // baseUrl_2.
                    if (code == 200) {
                        var hostBean = HostBean()
                        if (loginTimes == 0) {
                            hostBean.hostName = "CHINA"
                            hostBean.url = Api.baseUrl
                        }
                        if (loginTimes == 1) {
                            hostBean.hostName = "Intl. Edition"
                            hostBean.url = Api.baseUrl_2
                        }
                        Log.e("1001", loginTimes.toString() + "xxx4");
                        hostBean.acc = acc
                        hostBean.pass = pass
                        hostBean.token = json_data.getString("token")
                        hostList.add(hostBean)
                    } else if (loginTimes > 0 && hostList.size == 0) {
                        if (code == 401) {
                            Toast.makeText(this@LoginAct, getString(R.string.tx_ui_261), Toast.LENGTH_SHORT).show()
                        } else if (code == 2100) {
                            Toast.makeText(this@LoginAct, getString(R.string.tx_ui_255), Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@LoginAct, getString(R.string.tx_ui_256) + code, Toast.LENGTH_SHORT).show()
                        }
                    }
                    // The decision is made after the second answer. With one success, its host
                    // name sets serviceIndex to "0" or "1" and the login is saved. With two
                    // successes, the user picks a host. With none, nothing more happens here.
                    if (loginTimes == 1) {
                        if (hostList.size == 1) {
                            Log.e("1001", loginTimes.toString() + "xxx5");
                            if (hostList.get(0).hostName == "CHINA") {
                                SpConstact.serviceIndex = "0"
                            }
                            if (hostList.get(0).hostName == "Intl. Edition") {
                                SpConstact.serviceIndex = "1"
                            }
                            Log.e("1001", loginTimes.toString() + "xxx6");
                            sel_acc = hostList.get(0).acc;
                            sel_pass = hostList.get(0).pass;
                            sel_token = hostList.get(0).token;
                            Log.e("1001", loginTimes.toString() + "xxx7");
                            // The remember choice is stored before SpConstact.login saves the
                            // credentials and token, and both happen before MainAct opens.
                            SpConstact.remarkPass(findViewById<CheckBox>(R.id.mBoxRemark).isChecked)
                            SpConstact.login(sel_acc, sel_pass, sel_token)
                            Log.e("1001", loginTimes.toString() + "xxx8");
                            startActivity(Intent(this@LoginAct, MainAct::class.java))
                            finish()
                        }
                        // Two successes can only be CHINA then Intl. Edition, so each dialog index
                        // matches the serviceIndex used in the one-host case.
                        if (hostList.size > 1) {
                            Log.e("1001", loginTimes.toString() + "xxx6");
                            loadPopSelect();
                        }
                    }
                    // Raising this after both branches makes the next answer see the next round;
                    // after the second answer it becomes 2, and later answers neither query again
                    // nor decide.
                    loginTimes++
                }
                override fun onFailure(
                    statusCode: Int,
                    headers: Array<out Header>?,
                    responseString: String?,
                    throwable: Throwable
                ) {
                    closeLoadingDialog()
                    // A host that can't be reached counts as one answering its HTTP status as the
                    // code: the other host is still asked, and a login on one host still completes.
                    onSuccess(statusCode, headers ?: arrayOf(), JSONObject().put("code", statusCode).toString())
                }
            })
    }
    /**
     * Account, password and token of the chosen host, filled in by onSuccess or the picker.
     */
    var sel_acc = ""
    var sel_pass = ""
    var sel_token = ""
    /**
     * Lists the accepting hosts by name in hostList order, so the row index is also the hostList
     * index.
     */
    fun loadPopSelect() {
        val builder =  AlertDialog.Builder(this)
        val listItems = arrayOfNulls<CharSequence>(hostList.size)
        for (i in 0 until hostList.size) {
            listItems[i] = hostList.get(i).hostName
        }
        // Dismissing the dialog saves nothing, and the user stays on the login screen.
        builder.setCancelable(true)
        builder.setTitle(getString(R.string.tx_ui_356))
        builder.setItems(listItems, object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                sel_acc = hostList.get(which).acc;
                sel_pass = hostList.get(which).pass;
                sel_token = hostList.get(which).token;
                Log.i("###Net###","sel_token")
                // The row index becomes serviceIndex: 0 for the CHINA entry and 1 for Intl.
                // Edition, as in the one-host case.
                SpConstact.serviceIndex = which.toString()
                SpConstact.remarkPass(findViewById<CheckBox>(R.id.mBoxRemark).isChecked)
                SpConstact.login(hostList.get(which).acc, hostList.get(which).pass, hostList.get(which).token)
                // The login is saved before this check, so when permissions are requested instead,
                // event.onSuc finds a stored token and opens MainAct.
                if(permission){
                    startActivity(Intent(this@LoginAct, MainAct::class.java))
                    finish()
                }else{
                    PermissionUtils.checkPermissions(this@LoginAct, event)

                }
            }
        })
        builder.show()
    }


    /**
     * 登录
     */
    fun login(){
        // Runs the same field and password checks as login2, then logs in through requestLogin
        // against one endpoint instead of probing two hosts.
        val acc: String;
        if(isUserType==1){
            acc = findViewById<EditText>(R.id.mEdAcc).text.toString()
            if(TextUtils.isEmpty(acc)){
                Toast.makeText(this,getString(R.string.tx_ui_247),Toast.LENGTH_LONG).show()
                return
            }
        }else if(isUserType==2){
            acc = findViewById<EditText>(R.id.mEdAccGroup).text.toString()
            if(TextUtils.isEmpty(acc)){
                Toast.makeText(this,getString(R.string.tx_ui_76a),Toast.LENGTH_LONG).show()
                return
            }
        }else {
            acc = findViewById<EditText>(R.id.mEdAccDevice).text.toString()
            if(TextUtils.isEmpty(acc)){
                Toast.makeText(this,getString(R.string.tx_ui_76b),Toast.LENGTH_LONG).show()
                return
            }
        }
        val pass = findViewById<EditText>(R.id.mEdPass).text.toString()
        if(TextUtils.isEmpty(pass)){
            Toast.makeText(this,getString(R.string.tx_ui_248),Toast.LENGTH_LONG).show()
            return
        }
        requestLogin(acc,pass)
    }

    /**
     * Set only by event: true once permissions are granted while a token is stored, and false on
     * refusal.
     */
    var permission = false
    /**
     * Also ignores empty input itself, because it can be called without going through login.
     */
    fun requestLogin(acc:String,pass:String){
        if (TextUtils.isEmpty(acc) || TextUtils.isEmpty(pass)) {
            return
        }
        showLoadingDialog()
        // Posts through the request helper with the active type mCurType and an empty third
        // argument, bound to this activity's lifecycle.
        model.login(this,acc,pass,"", mCurType,bindLifecycle(),object : ObserverResponseListener<LoginBean>(){
            override fun onNext(model: LoginBean) {
                closeLoadingDialog()
                // On success with permission granted, the remember choice and token are saved and
                // MainAct opens. Without permission, permissions are requested instead and nothing
                // is saved here.
                if(model.code == 200){
                    if(permission){
                        SpConstact.remarkPass(findViewById<CheckBox>(R.id.mBoxRemark).isChecked)
                        SpConstact.login(acc,pass,model.data.token)
                        startActivity(Intent(this@LoginAct,MainAct::class.java))
                        finish()
                    }else{
                        PermissionUtils.checkPermissions(this@LoginAct, event)

                    }
                }else {
                    // Codes 401 and 2100 get their own messages; any other code is shown after a
                    // general message, for example the general text followed by 500.
                    if(model.code == 401){
                        Toast.makeText(this@LoginAct,getString(R.string.tx_ui_261),Toast.LENGTH_LONG).show()
                    }else  if(model.code == 2100){
                        Toast.makeText(this@LoginAct,getString(R.string.tx_ui_255),Toast.LENGTH_LONG).show()
                    }else {
                        Toast.makeText(this@LoginAct,getString(R.string.tx_ui_256)+model.code,Toast.LENGTH_LONG).show()
                    }
                }
            }
            // Transport or parse errors show the general message with the error's code.
            override fun onError(e: ExceptionHandle.ResponeThrowable) {
                closeLoadingDialog()
                Toast.makeText(this@LoginAct,getString(R.string.tx_ui_256)+e.code,Toast.LENGTH_LONG).show()
            }
        })
    }


    /**
     * Shared permission callback for init, the forwarded results, the host picker and
     * requestLogin.
     */
    var event = object : PermissionUtils.Companion.onPremissionEvent{
        // Opening MainAct needs a stored token, so a grant before any login only leaves the user
        // on this screen.
        override fun onSuc() {
            Log.i("###Net###","获取权限成功")
            Log.i("###Net###","token")
            if(!TextUtils.isEmpty(SpConstact.token)){
                permission =true
                startActivity(Intent(this@LoginAct, MainAct::class.java))
                finish()
            }
        }

        // Clears the flag so later successful logins ask for permissions again instead of opening
        // MainAct.
        override fun onFail() {
            Log.i("###Net###","获取权限失败")
            permission =false
            Toast.makeText(this@LoginAct,getString(R.string.tx_ui_262),Toast.LENGTH_LONG).show()
        }

    }


    /**
     * 显示加载条
     */
    open fun showLoadingDialog() {
        // Builds a new dialog each time and keeps only the latest in loadingDialog. Touches
        // outside it do not dismiss it.
        loadingDialog = LoadingDialog.createDialog(this)
        loadingDialog.setMessage(getString(R.string.xrefreshview_header_hint_loading))
        loadingDialog.setCanceledOnTouchOutside(false)
        loadingDialog.show()
    }
    /**
     * 关闭或隐藏加载条
     */
    protected open fun closeLoadingDialog() {
        // Dismisses only a dialog that is still showing, so calling it from both onSuccess and
        // onFinish is harmless.
        if (loadingDialog.isShowing) {
            loadingDialog.dismiss()
        }
    }
}

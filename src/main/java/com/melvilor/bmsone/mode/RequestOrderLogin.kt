/*
 * Builds request bodies for login, registration, password reset and verification-code requests.
 * Each method passes the matching Api service call, with the caller's listener and transformer, to
 * BaseModel.subscribe. The methods are independent and keep no state between calls.
 */
package com.melvilor.bmsone.mode

import android.content.Context
import android.text.TextUtils

import com.melvilor.basemodel.base.BaseModel
import com.melvilor.basemodel.mvp.progress.ObserverResponseListener
import com.melvilor.bmsone.bean.CommBean
import com.melvilor.bmsone.bean.LoginBean
import com.melvilor.bmsone.bean.json.JsonCode
import com.melvilor.bmsone.bean.json.JsonForget
import com.melvilor.bmsone.bean.json.JsonLogin
import com.melvilor.bmsone.bean.json.JsonRegister
import com.melvilor.bmsone.http.Api

import io.reactivex.ObservableTransformer

/**
 * optional: 登录相关
 */
class RequestOrderLogin<T> : BaseModel<T>() {

    /**
     * The type string picks which JsonLogin field receives acc: "user" fills phone, "group" fills
     * username and "device" fills macid. For example, type "device" with acc "A1" sends macid "A1"
     * with type "device". Any other type matches no branch, so no request is made and
     * observerListener is never called.
     */
    fun login(context: Context, acc: String, pass: String, registration_id: String, type: String, transformer: ObservableTransformer<T, T>,
              observerListener: ObserverResponseListener<LoginBean>) {
        val login: JsonLogin = JsonLogin()
        if (TextUtils.equals(type, "user")) {
            login.phone = acc
            login.type = "user"
            login.registration_id = registration_id
            login.password = pass
            subscribe(context, Api.getApiService().login(login), observerListener, transformer)
        } else if (TextUtils.equals(type, "group")) {
            login.username = acc
            login.type = "group"
            login.registration_id = registration_id
            login.password = pass
            subscribe(context, Api.getApiService().login(login), observerListener, transformer)
        } else if (TextUtils.equals(type, "device")) {
            login.macid = acc
            login.type = "device"
            login.registration_id = registration_id
            login.password = pass
            subscribe(context, Api.getApiService().login(login), observerListener, transformer)
        }
    }

    /**
     * name is stored as phone and id as macid, so one JsonRegister body carries a phone number, a
     * verification code, a password and a device id together.
     */
    fun register(context: Context, name: String, pass: String, code: String, id: String,
                 transformer: ObservableTransformer<T, T>, lister: ObserverResponseListener<CommBean>) {
        val register = JsonRegister()
        register.code = code
        register.macid = id
        register.password = pass
        register.phone = name
        subscribe(context, Api.getApiService().register(register), lister, transformer)
    }

    /**
     * The phone, new password and code go in one JsonForget body, and the CommBean result arrives
     * through lister.
     */
    fun forget(context: Context, name: String, pass: String, code: String,
               transformer: ObservableTransformer<T, T>, lister: ObserverResponseListener<CommBean>) {
        val forget: JsonForget = JsonForget()
        forget.phone = name
        forget.password = pass
        forget.code = code
        subscribe(context, Api.getApiService().forget(forget), lister, transformer)
    }

    fun getCode(context: Context, phone: String, transformer: ObservableTransformer<T, T>, lister: ObserverResponseListener<CommBean>) {
        val code: JsonCode = JsonCode()
        code.phone = phone
        subscribe(context, Api.getApiService().getCode(code), lister, transformer)
    }
}

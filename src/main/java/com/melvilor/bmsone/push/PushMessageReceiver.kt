/*
 * Receives JPush callbacks and turns custom messages into local system notifications. Custom
 * messages go through processCustomMessage, which switches on the message's content type, parses
 * its extra JSON into a bean, picks English text when MyApplication.changeLanguage returns false,
 * and posts a NotifyEvent on EventBus. For alarm types it then checks the per-type switch and the
 * main switch from SpConstact before building a notification. Tag, alias and mobile-number results
 * go to the TagAliasOperatorHelper singleton first and then to the base class. Most other
 * callbacks only log.
 */
package com.melvilor.bmsone.push

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build

import cn.jpush.android.api.CmdMessage
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.melvilor.basemodel.weight.LOG
import com.melvilor.bmsone.MyApplication
import com.melvilor.bmsone.R
import com.melvilor.bmsone.SpConstact
import com.melvilor.bmsone.bean.event.NotifyEvent

import org.greenrobot.eventbus.EventBus

class PushMessageReceiver : JPushMessageReceiver() {

    companion object {
        private var TAG: String = "极光 - PushMessageReceiver"
    }

    override fun onMessage(context: Context, customMessage: CustomMessage) {
        LOG.e(TAG, "[onMessage] $customMessage")
        processCustomMessage(context, customMessage)
    }

    override fun onNotifyMessageOpened(
        context: Context, message: NotificationMessage
    ) {
        LOG.e(TAG, "[onNotifyMessageOpened] $message")
    }

    override fun onMultiActionClicked(context: Context, intent: Intent) {
        LOG.e(TAG, "[onMultiActionClicked] 用户点击了通知栏按钮")
        // The button's extra string is matched against three fixed values, and every branch below
        // only logs.
        val nActionExtra = intent.extras!!.getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA")
        if (nActionExtra == null) {
            LOG.e(TAG, "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null")
            return
        }
        if (nActionExtra == "my_extra1") {
            LOG.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮一")
        } else if (nActionExtra == "my_extra2") {
            LOG.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮二")
        } else if (nActionExtra == "my_extra3") {
            LOG.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮三")
        } else {
            LOG.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮未定义")
        }
    }

    override fun onNotifyMessageArrived(
        context: Context, message: NotificationMessage
    ) {
        LOG.e(TAG, "[onNotifyMessageArrived] $message")
    }

    override fun onNotifyMessageDismiss(
        context: Context?,
        message: NotificationMessage?
    ) {
        LOG.e(TAG, "[onNotifyMessageDismiss] ${message!!}")
    }

    override fun onRegister(context: Context?, registrationId: String?) {
        LOG.e(TAG, "[onRegister] ${registrationId!!}")
    }

    override fun onConnected(context: Context?, isConnected: Boolean) {
        LOG.e(TAG, "[onConnected] $isConnected")
    }

    override fun onCommandResult(context: Context?, cmdMessage: CmdMessage?) {
        LOG.e(TAG, "[onCommandResult] ${cmdMessage!!}")
    }

    override fun onTagOperatorResult(
        context: Context?,
        jPushMessage: JPushMessage?
    ) {
        // The helper receives the result before the base class handles it, and the same order is
        // kept in the three result callbacks below.
        TagAliasOperatorHelper.getInstance().onTagOperatorResult(context, jPushMessage)
        super.onTagOperatorResult(context, jPushMessage)
    }

    override fun onCheckTagOperatorResult(
        context: Context?,
        jPushMessage: JPushMessage?
    ) {
        TagAliasOperatorHelper.getInstance().onCheckTagOperatorResult(context, jPushMessage)
        super.onCheckTagOperatorResult(context, jPushMessage)
    }

    override fun onAliasOperatorResult(
        context: Context?,
        jPushMessage: JPushMessage?
    ) {
        TagAliasOperatorHelper.getInstance().onAliasOperatorResult(context, jPushMessage)
        super.onAliasOperatorResult(context, jPushMessage)
    }

    override fun onMobileNumberOperatorResult(
        context: Context?,
        jPushMessage: JPushMessage?
    ) {
        TagAliasOperatorHelper.getInstance().onMobileNumberOperatorResult(context, jPushMessage)
        super.onMobileNumberOperatorResult(context, jPushMessage)
    }

    /**
     * Starts from the message's own title and text, replaces them per content type, and posts a
     * single notification with id 1 unless an alarm switch check returns early.
     */
    private fun processCustomMessage(context: Context, customMessage: CustomMessage) {
        val extra = customMessage.extra
        val contentType = customMessage.contentType
        var title = customMessage.title
        var msg = customMessage.message
        // A content type matching no branch, null included, leaves the delivered title and text
        // unchanged and still reaches the notification code.
        when (contentType) {
            "bms_alarm" -> {
                // The flag is written before the JSON is parsed, so it stays set even if parsing
                // throws.
                SPUtils.getInstance().put("alarm_bms", true)

                val bmsNotifyBean: NotifyBmsBean = Gson().fromJson(extra, NotifyBmsBean::class.java)

                // A false result switches to the English fields of the bean; on true the delivered
                // title and message are kept.
                if (!MyApplication.changeLanguage(context)) {
                    /*英文*/
                    title = bmsNotifyBean.title_eng
                    msg = bmsNotifyBean.msg_eng
                }
                // The bean's type string must be numeric; Integer.parseInt throws
                // NumberFormatException otherwise, ending the method before any event or
                // notification.
                var type = Integer.parseInt(bmsNotifyBean.type)
                LogUtils.e(title,msg,type)
                val bmsNotity = SpConstact.getBmsNotity(type)
                val notifyMain = SpConstact.getNotifyMain()
                // The event is posted before the switch checks. For example, with
                // getBmsNotity(type) returning false, listeners still receive the NotifyEvent but
                // no system notification is shown.
                EventBus.getDefault().post(NotifyEvent())
                if (!bmsNotity) return
                if (!notifyMain) return
            }
            "alarm" -> {
                // Mirrors the bms_alarm branch, but sets a different flag and asks getAlarmNotity
                // for the per-type switch.
                SPUtils.getInstance().put("alarm_normal", true)

                val alarmNotifyBean: NotifyAlarmBean = Gson().fromJson(
                    extra,
                    NotifyAlarmBean::class.java
                )
                if (!MyApplication.changeLanguage(context)) {
                    /*英文*/
                    title = alarmNotifyBean.title_eng
                    msg = alarmNotifyBean.msg_eng
                }
                var type = Integer.parseInt(alarmNotifyBean.type)
                LogUtils.e(title,msg,type)
                val alarmNotity = SpConstact.getAlarmNotity(type)
                val notifyMain = SpConstact.getNotifyMain()
                EventBus.getDefault().post(NotifyEvent())
                if (!alarmNotity) return
                if (!notifyMain) return
            }
            "expire" -> {
                // Expire messages set no flag, post no event and check no switch, so after the
                // language choice they always fall through to the notification.
                val bmsNotifyBean: NotifyExpireBean = Gson().fromJson(
                    extra,
                    NotifyExpireBean::class.java
                )
                if (!MyApplication.changeLanguage(context)) {
                    /*英文*/
                    title = bmsNotifyBean.title_eng
                    msg = bmsNotifyBean.msg_eng
                }
            }
        }
        // From Android O a notification must name a channel. The channel is created on every call,
        // and re-creating an existing channel id does not create a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notification = Notification.Builder(context)
                .setChannelId("ChannelId")
                .setSmallIcon(R.mipmap.icon_logo)
                .setContentTitle(title)
                .setContentText(msg)
                .build()
            val nfManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val nc =
                NotificationChannel(
                    "ChannelId",
                    "BMSONE",
                    NotificationManager.IMPORTANCE_DEFAULT
                )
            nfManager.createNotificationChannel(nc)
            // The fixed id 1 means each new message replaces the notification currently shown
            // instead of adding another.
            nfManager.notify(1, notification)
        } else {
            // Before Android O channels do not exist, so the notification is built without a
            // channel id.
            val notification = Notification.Builder(context)
                .setContentTitle(title)
                .setContentText(msg)
                .setSmallIcon(R.mipmap.icon_logo)
                .build()
            val nfManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            nfManager.notify(1, notification)
        }
    }

    override fun onNotificationSettingsCheck(
        context: Context?,
        isOn: Boolean,
        source: Int
    ) {
        // Runs the base class handling before logging the settings state and its source.
        super.onNotificationSettingsCheck(context, isOn, source)
        LOG.e(TAG, "[onNotificationSettingsCheck] isOn:$isOn,source:$source")
    }

}

/* Stand-in for the JPush SDK's JPushMessageReceiver (not served; the push cloud is a server): a delivered Intent
 * with action cn.jpush.android.intent.MESSAGE_RECEIVED and String extras cn.jpush.android.MESSAGE, .EXTRA,
 * .TITLE, .CONTENT_TYPE becomes onMessage(context, CustomMessage). */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // In this stub only this custom-message action becomes a callback, and the other callbacks
        // are never called. The JPush SDK also delivers notification, registration and connection
        // events to them.
        if (!"cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) return;
        CustomMessage m = new CustomMessage();
        m.message = intent.getStringExtra("cn.jpush.android.MESSAGE");
        m.extra = intent.getStringExtra("cn.jpush.android.EXTRA");
        m.title = intent.getStringExtra("cn.jpush.android.TITLE");
        m.contentType = intent.getStringExtra("cn.jpush.android.CONTENT_TYPE");
        onMessage(context, m);
    }

    public void onMessage(Context context, CustomMessage message) {}

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {}

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {}

    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {}

    public void onMultiActionClicked(Context context, Intent intent) {}

    public void onRegister(Context context, String registrationId) {}

    public void onConnected(Context context, boolean isConnected) {}

    public void onCommandResult(Context context, CmdMessage message) {}

    public void onTagOperatorResult(Context context, JPushMessage message) {}

    public void onCheckTagOperatorResult(Context context, JPushMessage message) {}

    public void onAliasOperatorResult(Context context, JPushMessage message) {}

    public void onMobileNumberOperatorResult(Context context, JPushMessage message) {}

    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {}
}

/*
 * Shows download progress in one ongoing notification with a custom layout, posted as soon as the
 * notifier is built. The progress and failure methods rewrite that layout's text and bar, then
 * repost under the same ID, which updates the shown notification in place. The finish method
 * removes it. A static helper opens the system screen where the user allows installing apps from
 * unknown sources.
 */
package com.melvilor.bmsone.down;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.RemoteViews;

import com.melvilor.bmsone.R;

/**
 * 自定义进度条
 */
public class DownloadNotifier {

    /**
     * A single fixed ID ties every notify and the cancel to the same notification.
     */
    private final static int NOTIFY_ID = 0;
    private NotificationManager mNotificationManager;
    private Notification mNotification;

    public DownloadNotifier(Context context) {
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        setUpNotification(context.getPackageName(), context);
    }

    private void setUpNotification(String PackageName, Context context) {
        //创建一个通知
        mNotification = new Notification(R.mipmap.icon_logo, "正在下载", System.currentTimeMillis());
        mNotification.flags = Notification.FLAG_ONGOING_EVENT;//FLAG_ONGOING_EVENT常驻通知栏
        //自定义的视图
        RemoteViews mRemoteViews = new RemoteViews(PackageName, R.layout.download_notification_layout);

        mNotification.contentView = mRemoteViews;//自定义的Notification的视图
        //显示通知
        mNotificationManager.notify(NOTIFY_ID, mNotification);
    }

    /**
     * 通知栏进度展示以及控制
     *
     * @param progress 进度百分比
     */
    void setNotifyProgress(int progress) {
        // This is the RemoteViews attached in setUpNotification. The bar's maximum is 100, so
        // progress 42 shows "42%" and a bar 42 percent full.
        RemoteViews contentView = mNotification.contentView;
        contentView.setTextViewText(R.id.tv_progress, progress + "%");
        contentView.setProgressBar(R.id.progressbar, 100, progress, false);
        mNotificationManager.notify(NOTIFY_ID, mNotification);

    }

    void setNotifyFinsh() {
        mNotificationManager.cancel(NOTIFY_ID);
    }

    //下载失败
    void setNotifyFail() {
        RemoteViews contentView = mNotification.contentView;
        contentView.setTextViewText(R.id.tv_progress, "下载失败");
        // The bar goes back to 0 and the notification stays posted, unlike in setNotifyFinsh.
        contentView.setProgressBar(R.id.progressbar, 100, 0, false);
        mNotificationManager.notify(NOTIFY_ID, mNotification);
    }

    /**
     * 开启安装未知应用权限
     *
     * @param context     上下文
     * @param requestCode 请求码
     */
    public static void startInstallPermissionSettingActivity(Context context, int requestCode) {
        // A null context does nothing. Any other context must be an Activity, because it is cast
        // to one to start the settings screen for a result.
        if (null == context) {
            return;
        }
        Intent intent = new Intent();
        //判断是否是AndroidO以上系统，是的话跳转到设置开启未知来源页面；
        //否则跳转到设置-安全-开启未知来源页面
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O on, the package URI opens the unknown-sources switch for this app
            // alone.
            Uri packageUri = Uri.parse("package:" + context.getPackageName());
            intent.setData(packageUri);
            intent.setAction(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        } else {
            // The security settings screen takes no package data.
            intent.setAction(Settings.ACTION_SECURITY_SETTINGS);
        }
        ((Activity) context).startActivityForResult(intent, requestCode);
    }
}

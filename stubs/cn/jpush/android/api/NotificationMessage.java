/* Stand-in for the JPush SDK's NotificationMessage (not served by a registry); the app only passes it on and logs it. */
package cn.jpush.android.api;

public class NotificationMessage {
}

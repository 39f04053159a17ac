/* Stand-in for the JPush SDK's CustomMessage (not served by a registry): a custom (pass-through) message. */
package cn.jpush.android.api;

public class CustomMessage {
    public String message, extra, title, contentType;

    @Override
    public String toString() {
        return "CustomMessage{title='" + title + "', message='" + message + "', contentType='" + contentType + "', extra='" + extra + "'}";
    }
}

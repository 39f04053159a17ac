/*
 * Static helpers send JSON, form-encoded or bodiless requests through one shared AsyncHttpClient,
 * with results delivered to the handler the caller passes in. The static block runs once at class
 * load and sets version and platform headers, a timeout and an HTTPS socket factory. Headers added
 * on this library's client go on every later request, so each helper resets Content-type before
 * sending. Any X-Token set by postHeader stays on requests made through the other helpers
 * afterwards.
 */
package com.melvilor.bmsone.https;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

public class HttpUtils {
    /**
     * Shared by every helper, so header changes made by one call carry over to all later calls.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();
    public static final String TAG = HttpUtils.class.getSimpleName();


    static {
        try {
            client.addHeader("version", Build.VERSION.RELEASE);
            client.addHeader("platform", "Android安卓");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The value is in milliseconds: 60 * 1000 gives a 60-second timeout.
        client.setTimeout(60 * 1000); // 设置链接超时
        SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();//获取默认的SSLSocketFactory
        // Hostnames are checked against the server certificate with the browser-compatible rules,
        // which let a wildcard cover subdomains.
        sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);//校验主机名

        client.setSSLSocketFactory(sslSocketFactory);//为了使用Https

    }


    public static void post(Context context, String url, JSONObject js,
                            AsyncHttpResponseHandler responseHandler) {
        client.addHeader("Content-type", "application/json;charset=UTF-8");
        try {
            // The body is the JSON object's text encoded as UTF-8, and post sends it with the
            // content type "application/json".
            StringEntity entity = new StringEntity(js.toString(), "UTF-8");
            client.post(context, url, entity, "application/json", responseHandler);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    public static void postHeader(Context context, String url, String header, JSONObject js,
                                  AsyncHttpResponseHandler responseHandler) {
        client.addHeader("Content-type", "application/json;charset=UTF-8");
        // The token is set client-wide and stays on every later request, whichever helper sends
        // it.
        client.addHeader("X-Token", header);
        try {
            StringEntity entity = new StringEntity(js.toString(), "UTF-8");
            client.post(context, url, entity, "application/json", responseHandler);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    public static void post10(String url, RequestParams parms,
                              AsyncHttpResponseHandler responseHandler) {
        client.addHeader("Content-type", "application/x-www-form-urlencoded;charset=UTF-8");
        client.post(url, parms, responseHandler);
    }

    /**
     * Sends the same form-encoded POST as post10, and also logs the URL first.
     */
    public static void post8(String url, RequestParams parms, AsyncHttpResponseHandler responseHandler) {
        Log.d("<-------", "post请求开始:------->" + url);
        client.addHeader("Content-type", "application/x-www-form-urlencoded;charset=UTF-8");
        client.post(url, parms, responseHandler);
    }

    /**
     * Sends a POST with no body and no parameters.
     */
    public static void post(String url, JsonHttpResponseHandler responseHandler) {
        client.addHeader("Content-type", "text/html;charset=UTF-8");
        client.post(url, responseHandler);
    }

    /**
     * For a GET, the library appends the params to the URL as a query string.
     */
    public static void get(String url, RequestParams parms, JsonHttpResponseHandler responseHandler) {
        client.addHeader("Content-type", "text/html;charset=UTF-8");
        client.get(url, parms, responseHandler);
    }

    public static void post(String url, RequestParams parms, JsonHttpResponseHandler responseHandler) {
        client.addHeader("Content-type", "application/x-www-form-urlencoded;charset=UTF-8");
        client.post(url, parms, responseHandler);
    }
}

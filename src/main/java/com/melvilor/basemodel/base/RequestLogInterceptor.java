/*
 * OkHttp interceptor that logs only after the answer arrives, so the line carries the status code;
 * a proceed that throws writes no log.
 */
package com.melvilor.basemodel.base;

import com.melvilor.basemodel.weight.LOG;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request's method, URL and answer code.
 */
public class RequestLogInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        LOG.e(LOG.Companion.getTAG_NET(), request.method() + " " + request.url() + " " + response.code());
        return response;
    }
}

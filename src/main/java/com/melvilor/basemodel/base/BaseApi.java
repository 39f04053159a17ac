/*
 * Builds Retrofit instances for a given base URL in two setups. The first uses Retrofit's default
 * client. The second uses an OkHttpClient with a disk cache, read and connect timeouts and a
 * request interceptor. Both add an RxJava 2 call adapter, so service interfaces built from them
 * can return Observable types.
 */
package com.melvilor.basemodel.base;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.melvilor.basemodel.BaseApplication;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class BaseApi {

    //超时时间，单位毫秒
    public static final int CONNECT_TIME_OUT = 7676;
    /**
     * Like CONNECT_TIME_OUT above, this is in milliseconds, and both are applied only by the
     * client in getRetrofit.
     */
    public static final int READ_TIME_OUT = 7676;

    /**
     * 普通访问,不含有配置类信息
     *
     * @param BASE_URL url全路径
     */
    public Retrofit getSimpleRetrofit(String BASE_URL) {

        // Retrofit tries converter factories in the order they are added, so the scalars converter
        // handles String and primitive bodies as plain text before Gson sees them. Retrofit also
        // rejects a base URL that does not end in a slash.
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * 带缓存、超时和请求日志的访问
     */
    public Retrofit getRetrofit(String BASE_URL) {

        File httpCacheDirectory = new File(BaseApplication.getContext().getCacheDir(), "cache");
        // 100 * 1024 * 1024 is 104,857,600 bytes. Each call builds a new client and Cache on this
        // same directory.
        Cache cache = new Cache(httpCacheDirectory, 100 * 1024 * 1024);

        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(READ_TIME_OUT, TimeUnit.MILLISECONDS)
                .connectTimeout(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS)
                .addInterceptor(new RequestLogInterceptor())
                .cache(cache)
                .build();

        return new Retrofit.Builder()
                .client(client)
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}

/*
 * Holds the endpoint base URLs and path strings, and builds the Retrofit ApiService used for
 * requests. Each getApiService call constructs a new Api, which reads the stored service index,
 * picks baseUrl_2 when it is "1" and baseUrl otherwise, and overwrites the shared static
 * apiService before it is returned.
 */
package com.melvilor.bmsone.http;

import android.util.Log;

import com.melvilor.basemodel.base.BaseApi;
import com.melvilor.bmsone.SpConstact;

public class Api {



    //主API地址
    public static String baseUrl="https://api.alpha.example/";

    /**
     * Chosen as the Retrofit base only when the stored service index equals "1".
     */
    public static String baseUrl_2="https://api.beta.example/";


    //上报Url
    public static String API_BLE_REPORT = "bms/bluetooth-report?token=";


    public static String API_ELE_QUANTITY = "device/electric-quantity?token=";

    public  static String mBMSUrl_1="https://m.alpha.example/";
    public  static String mBMSUrl_2="https://m.beta.example/";


    public static String API_REPORT_BMS = "bms/report-bms-data?token=";
    public static String API_GET_CTL = "bms/get-ctl-data?token=";
    public static String API_GET_BPS = "device/bps?token=";





    //配置参数中获取QV的地址
    public static String API_QV_CONFIG = "device/qv-config-content?token=";

    public static String MIL_BMSUrl_1="https://api.alpha.example/";
    public static String MIL_BMSUrl_2="https://api.beta.example/";
    public static String mapUrl="https://map.alpha.example/";

    public static String API_GEOCODE_REGEO = "geocode/regeo";
    private static ApiService apiService;

    private Api(){
        BaseApi api = new BaseApi();
        String serviceIndex = SpConstact.Companion.getServiceIndex();
        Log.e("1001","serviceIndex"+serviceIndex);
        String runUrl=Api.baseUrl;
        // Any other index value, such as "0", keeps baseUrl.
        if (serviceIndex.equals("1")){
            runUrl=Api.baseUrl_2;
        }

        Log.e("1001",runUrl);
        apiService = api.getRetrofit(runUrl).create(ApiService.class);
    }

    public static synchronized ApiService getApiService() {
        // Rebuilding on every call makes a changed service index take effect on the next request,
        // and synchronized keeps two callers from overwriting apiService between assignment and
        // return.
        new Api();
        return apiService;
    }

}

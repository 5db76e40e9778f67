/*
 * Sends the app's HTTP requests to a device at a given IP, each to port 9999 at a fixed path. It
 * uses GET for the pair code and the installed packages, and POST for remote, action and verify.
 * All requests go through one static AsyncHttpClient, so replies arrive later in the caller's
 * JsonHttpResponseHandler instead of being returned.
 */
package com.evsarix.android.agremote.utils;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class HttpManager {

    public static final int HTTP_PORT = 9999;
    public static final int BROADCAST_PORT = 9001;

    private static final String LOG_TAG = "HttpClientManager";
    /**
     * Shared by every method. setMaxRetriesAndTimeout changes it for all later requests, so the
     * POST methods, which never set it, run with whatever was set last, or with the client
     * defaults if no GET has run yet.
     */
    private static final AsyncHttpClient mClient = new AsyncHttpClient();
    private static final int HTTP_TIMEOUT = 1000;
    /**
     * At most 1 retry and a 1000 ms timeout, applied only by the two GET methods.
     */
    private static final int MAX_RETRY_TIMES = 1;

    public static void getPairCode(String ip, JsonHttpResponseHandler responseHandler){
        Log.i(LOG_TAG,"getPairCode");
        String getPairCodeURL =  String.format("http://%s:%s/code", ip, HTTP_PORT);
        mClient.setMaxRetriesAndTimeout(MAX_RETRY_TIMES, HTTP_TIMEOUT);
        mClient.get(getPairCodeURL,responseHandler);
    }

    public static void getInstallAppList(String ip,String pairKeyCode, JsonHttpResponseHandler responseHandler){
        Log.i(LOG_TAG, "getInstallAppList");
        RequestParams mRequestParams = new RequestParams();
        // The pair key goes as the code parameter; on a GET the library appends it to the query
        // string.
        mRequestParams.put("code",pairKeyCode);
        String getPackagesURL =  String.format("http://%s:%s/packages", ip, HTTP_PORT);
        mClient.setMaxRetriesAndTimeout(MAX_RETRY_TIMES, HTTP_TIMEOUT);
        mClient.get(getPackagesURL, mRequestParams, responseHandler);
    }

    public static void checkWiFiConnecting(String ip, String pairKeyCode, JsonHttpResponseHandler responseHandler){
        Log.i(LOG_TAG, "checkWiFiConnecting");
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("code",pairKeyCode);
        String checkWiFiConnectURL = String.format("http://%s:%s/remote", ip, HTTP_PORT);
        mClient.post(checkWiFiConnectURL,mRequestParams,responseHandler);
    }

    /**
     * Sends key and value together with the pair code as form fields of a single POST.
     */
    public static void action(String ip, String pairKeyCode,String key,String value, JsonHttpResponseHandler responseHandler){
        Log.i(LOG_TAG, "action");
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("code",pairKeyCode);
        mRequestParams.put("key",key);
        mRequestParams.put("value",value);
        String actionURL = String.format("http://%s:%s/action", ip, HTTP_PORT);
        mClient.post(actionURL,mRequestParams,responseHandler);
    }

    public static void verify(String ip, String pairKeyCode, JsonHttpResponseHandler responseHandler){
        Log.i(LOG_TAG, "verify");
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("code",pairKeyCode);
        String getVerifyURL = String.format("http://%s:%s/verify", ip, HTTP_PORT);
        mClient.post(getVerifyURL,mRequestParams,responseHandler);
    }
}

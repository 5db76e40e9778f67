/*
 * Wraps one static AsyncHttpClient shared by every instance, set up for HTTP port 80 and HTTPS
 * port 443. get and both post methods set the timeout before sending; put, putWithJson and delete
 * do not. Because the client is shared, the most recent timeout and redirect setting from any
 * instance apply to every later request.
 */
package com.evsarix.evsarix.framework;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.HttpEntity;

public class EvsarixHttpClient {


    private static AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);


    public void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.setTimeout(30 * 1000);
        client.get(url, params, responseHandler);
    }

    public void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.setTimeout(30 * 1000);
        client.post(url, params, responseHandler);
    }

    public void post(String url, int timeout, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        // timeout is in seconds, e.g. 10 becomes 10000 ms, and it stays on the shared client after
        // this call.
        client.setTimeout(timeout * 1000);
        client.post(url, params, responseHandler);
    }

    public void put(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        // Uses whatever timeout the last get or post left on the shared client.
        client.put(url, params, responseHandler);
    }

    public void putWithJson(Context context,String url, HttpEntity httpEntity, AsyncHttpResponseHandler responseHandler) {
        client.put(context, url, httpEntity, "application/json", responseHandler);
    }

    public void delete (String url, AsyncHttpResponseHandler responseHandler){
        client.delete(url, responseHandler);
    }


    public void setEnableRedirects(Boolean enable) {
        // Applies to every later request from all instances, since the client is static.
        client.setEnableRedirects(enable);
    }

}

/*
 * Serializes a report record to JSON with Gson and posts it form-encoded, as the single field
 * data, to the log server URL from SeltadexSdkEnv. send returns at once. synchronizeSend calls it
 * while holding the instance's mutex, then waits on that mutex for at most 20 seconds.
 * SendHandler's success and failure callbacks both notify the same mutex, which ends the wait
 * early. The outer class's own response callbacks are empty, and send never passes the outer class
 * to the client as a handler.
 */
package com.seltadex.sdk.data.service.report;

import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;
import com.seltadex.sdk.data.bean.report.SeltadexSdkReportRecord;
import com.seltadex.sdk.env.SeltadexSdkEnv;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class SeltadexSdkReportDataService extends AsyncHttpResponseHandler {

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] buffer) {

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] buffer, Throwable error) {
    }

    public static SeltadexSdkReportDataService create(Context context) {
        return new SeltadexSdkReportDataService(context);
    }

    private Context context;
    private AsyncHttpClient httpClient;
    private Object mutex;

    public SeltadexSdkReportDataService(Context context) {

        this.context = context;

        mutex = new Object();
        httpClient = new AsyncHttpClient();
    }

    public void synchronizeSend(SeltadexSdkReportRecord record) {
        // send runs inside the lock, so a callback cannot notify before wait starts: wait releases
        // the lock, and only then can the callback's synchronized block take it. A null record
        // sends nothing, so the wait then lasts the full time.
        synchronized(mutex) {
            send(record);
            try {
                // 20 * 1000L is 20,000 ms. After a timeout the caller returns without knowing
                // whether the post succeeded.
                mutex.wait(20 * 1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Catching InterruptedException cleared the interrupt flag, so it is set again for
                // callers further up the stack.
                Thread.currentThread().interrupt();
            }
        }
    }

    public void send(SeltadexSdkReportRecord record) {
        if(record == null) {
            return;
        }

        Gson gson = new Gson();
        String content = gson.toJson(record);

        RequestParams params = new RequestParams("data", content);
        System.err.println(content);
        httpClient.post(context, SeltadexSdkEnv.getSeltadexLogServerURL(), null, params,
                "application/x-www-form-urlencoded;charset=UTF-8",
                new SendHandler());
    }

    // Wakes up a caller waiting in synchronizeSend once the request completes
    class SendHandler extends AsyncHttpResponseHandler {

        // Answers come through the main looper: a caller waiting in synchronizeSend on another
        // thread is woken by them, and the client refuses a handler on a thread without a looper.
        SendHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] buffer) {
            synchronized(mutex) {
                mutex.notify();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] buffer, Throwable error) {
            synchronized(mutex) {
                mutex.notify();
            }
        }

    }

}

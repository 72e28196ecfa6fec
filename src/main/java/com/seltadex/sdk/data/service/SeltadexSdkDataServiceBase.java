package com.seltadex.sdk.data.service;

import android.content.Context;

import com.seltadex.sdk.env.SeltadexSdkData;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

public abstract class SeltadexSdkDataServiceBase extends
		AsyncHttpResponseHandler {

	protected String getUserAgent() {
		return SeltadexSdkData.getInstance(mContext).getUserAgent();
	}

	protected SeltadexSdkDataServiceBase(Context ctx) {
		// Must be assigned before getUserAgent() runs, because getUserAgent reads mContext.
		mContext = ctx;
		mAsyncHttpClient = new AsyncHttpClient();
		mAsyncHttpClient.setTimeout(SOCK_TIMEOUT);
		// One retry, with a 60 s timeout for both the socket and the retry.
		mAsyncHttpClient.setMaxRetriesAndTimeout(RETRY_TIMES, SOCK_TIMEOUT);
		mAsyncHttpClient.setUserAgent(getUserAgent());
	}

	protected Context getContext() {
		return mContext;
	}

	public void setDataServiceCallback(ISeltadexSdkDataServiceHandler cb) {
		mCallBack = cb;
	}

	protected final ISeltadexSdkDataServiceHandler getCallBack() {
		return mCallBack;
	}

	public AsyncHttpClient getAsyncHttpClient() {
		return mAsyncHttpClient;
	}

	protected abstract String getRequestURL(String pathQuery);

	public abstract void get(Object request);

	public abstract void post(Object request);

	/**
	 * Cancels all requests this client started, at once, passing true to also interrupt requests
	 * already in flight. From the main thread, cancelRequests(Context, boolean) cancels on a thread of
	 * its own, and so may also cancel the request that a caller starts right after cancel().
	 */
	public void cancel() {
		if (mAsyncHttpClient != null) {
			mAsyncHttpClient.cancelAllRequests(true);
		}
	}

	/**
	 * In milliseconds: 60 * 1000 = 60 s.
	 */
	private static final int SOCK_TIMEOUT = 60 * 1000;
	private static final int RETRY_TIMES = 1;
	private Context mContext;
	private AsyncHttpClient mAsyncHttpClient;
	private ISeltadexSdkDataServiceHandler mCallBack;

}

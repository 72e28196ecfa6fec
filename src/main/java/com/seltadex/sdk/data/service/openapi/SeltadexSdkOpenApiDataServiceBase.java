/*
 * Base for open-API services: each instance owns one AsyncHttpClient with a 120-second timeout and
 * two retries, plus the context and callback that subclasses read through getters. Subclasses
 * supply the URL and the get and post calls; cancel stops requests tied to this instance's
 * context.
 */
package com.seltadex.sdk.data.service.openapi;

import android.content.Context;

import com.google.gson.internal.Primitives;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

public abstract class SeltadexSdkOpenApiDataServiceBase extends
		AsyncHttpResponseHandler {

	protected SeltadexSdkOpenApiDataServiceBase(Context ctx) {
		// mAsyncHttpClient is created by its field initializer, which runs before this body, so it
		// is already non-null here.
		mAsyncHttpClient.setTimeout(SOCK_TIMEOUT);
		mAsyncHttpClient.setMaxRetriesAndTimeout(RETRY_TIMES, SOCK_TIMEOUT);
		mContext = ctx;
	}

	protected Context getContext() {
		return mContext;
	}

	public void setDataServiceCallback(ISeltadexSdkOpenApiDataServiceHandler cb) {
		mCallBack = cb;
	}

	protected final ISeltadexSdkOpenApiDataServiceHandler getCallBack() {
		return mCallBack;
	}

	public AsyncHttpClient getAsyncHttpClient() {
		return mAsyncHttpClient;
	}

	protected abstract String getRequestURL(String pathQuery);

	public abstract void get(Object request);

	public abstract void post(Object request);

	public void cancel() {
		if (mAsyncHttpClient != null) {
			// Cancels only requests started with mContext, and true also interrupts ones already
			// running.
			mAsyncHttpClient.cancelRequests(mContext, true);
		}
	}

	/**
	 * Primitives.wrap maps a primitive class to its wrapper, so cast(value, int.class) checks
	 * against Integer.class; a mismatched type throws ClassCastException.
	 */
	protected <T> T cast(Object arg, Class<T> t) {
		return Primitives.wrap(t).cast(arg);
	}

	/**
	 * 120 * 1000 = 120000 milliseconds, used for both the timeout and the retry timeout.
	 */
	private static final int SOCK_TIMEOUT = 120 * 1000;
	private static final int RETRY_TIMES = 2;
	private Context mContext;
	private AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
	private ISeltadexSdkOpenApiDataServiceHandler mCallBack;

}

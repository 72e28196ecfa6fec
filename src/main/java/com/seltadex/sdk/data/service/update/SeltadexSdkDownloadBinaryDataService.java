/*
 * Downloads a binary from a URL stored beforehand and hands the raw response bytes to the
 * registered callback. setDownloadUrl must run before get or post, since getRequestURL ignores its
 * argument and returns that stored URL. The HTTP client drives onStart, onProgress, onSuccess or
 * onFailure, and onFinish on this object. Start, progress and finish reach the callback only when
 * it also implements ISeltadexSdkDownloadBinaryDataServiceHandler. Network failures and exceptions
 * from the data callback both end in HandleError.
 */
package com.seltadex.sdk.data.service.update;

import android.content.Context;
import android.util.Log;

import com.seltadex.sdk.data.service.SeltadexSdkDataServiceBase;
import com.seltadex.sdk.data.service.SeltadexSdkDataServiceConfig;
import com.seltadex.sdk.logging.SeltadexSdkLogger;

import java.net.SocketTimeoutException;

import org.apache.http.Header;
import org.apache.http.client.HttpResponseException;
import org.apache.http.conn.ConnectTimeoutException;

public class SeltadexSdkDownloadBinaryDataService extends SeltadexSdkDataServiceBase {
	private static final String LogTag = SeltadexSdkDownloadBinaryDataService.class.getName();
	
	public static SeltadexSdkDownloadBinaryDataService create(Context context) {
		return new SeltadexSdkDownloadBinaryDataService(context);
	}
	
	protected SeltadexSdkDownloadBinaryDataService(Context context) {
		super(context);
		
		// Both headers are added to this instance's client, so every later request it makes
		// carries them.
		this.getAsyncHttpClient().addHeader("Cache-control", "private");
		this.getAsyncHttpClient().addHeader("Pragma", "private");
		
	}
	
	private String mDownloadingUrl;
	public void setDownloadUrl(String url) {
		mDownloadingUrl = url;
	}
	
	@Override
	protected String getRequestURL(String value) {
		return mDownloadingUrl;
	}

	@Override
	public void get(Object param) {
		String url = getRequestURL(null);
		this.getAsyncHttpClient().get(this.getContext(), url, this);
	}

	@Override
	public void post(Object param) {
		String url = getRequestURL(null);
		// Like get, post ignores param, and it sends null request params.
		this.getAsyncHttpClient().post(this.getContext(), url, null, this);
	}
	
	@Override
	public void onProgress(int bytesWritten, int totalSize) {
		super.onProgress(bytesWritten, totalSize);
		
		SeltadexSdkLogger.getInstance().log(Log.DEBUG, LogTag, "bytesWritten:%d, totalSize:%d", bytesWritten, totalSize);
		
		// The class check lets a callback that implements only the base handler interface still
		// get data and errors, just without progress events. Passing this as the tag lets one
		// handler tell several downloads apart.
		if(getCallBack() != null 
				&& ISeltadexSdkDownloadBinaryDataServiceHandler.class.isAssignableFrom(getCallBack().getClass())) {
			ISeltadexSdkDownloadBinaryDataServiceHandler handler = (ISeltadexSdkDownloadBinaryDataServiceHandler) getCallBack();
			handler.onProgress(bytesWritten, totalSize, this);
		}
	}
	
	public void onStart() {
		super.onStart();
		SeltadexSdkLogger.getInstance().log(Log.DEBUG, LogTag, "Starting Downloading..");
		
		if(getCallBack() != null 
				&& ISeltadexSdkDownloadBinaryDataServiceHandler.class.isAssignableFrom(getCallBack().getClass())) {
			ISeltadexSdkDownloadBinaryDataServiceHandler handler = (ISeltadexSdkDownloadBinaryDataServiceHandler) getCallBack();
			handler.onStart(this);
		}
	}
	
	@Override
    public void onFinish() {
		super.onFinish();
		SeltadexSdkLogger.getInstance().log(Log.DEBUG, LogTag, "Downloading Finished..");
		
		if(getCallBack() != null 
				&& ISeltadexSdkDownloadBinaryDataServiceHandler.class.isAssignableFrom(getCallBack().getClass())) {
			ISeltadexSdkDownloadBinaryDataServiceHandler handler = (ISeltadexSdkDownloadBinaryDataServiceHandler) getCallBack();
			handler.onFinish(this);
		}
	}
	
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] buffer)  {
    	try {
    		if(getCallBack() != null) {
    			// The response bytes are delivered as they arrived, with no charset decoding or
    			// parsing.
    			this.getCallBack().onGetData(buffer, this);
    		}
    	} catch(Exception e) {
    		SeltadexSdkLogger.getInstance().logThrowable(Log.ERROR, LogTag, e);
    		// ON_SUCCESS_ERROR marks an exception thrown while delivering data, not a network failure.
    		HandleError(SeltadexSdkDataServiceConfig.ErrorCode.ON_SUCCESS_ERROR, e.getMessage(), e);
    	}
    }
    
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] buffer, Throwable error){
    	// HttpResponseException keeps its HTTP status. A read timeout maps to SOCKET_TIMEOUT, a
    	// connect timeout to CONNECT_TIMEOUT, and anything else to SOCKET_ERROR.
    	int code = SeltadexSdkDataServiceConfig.ErrorCode.SOCKET_ERROR;
    	if(error instanceof HttpResponseException) {
    		code = ((HttpResponseException) error).getStatusCode(); 
    	} else if(error instanceof SocketTimeoutException) {
    		code = SeltadexSdkDataServiceConfig.ErrorCode.SOCKET_TIMEOUT;
    	} else if(error instanceof ConnectTimeoutException) {
    		code = SeltadexSdkDataServiceConfig.ErrorCode.CONNECT_TIMEOUT;
    	}
    	
    	try {
    		// A null buffer throws here, so the fixed message in the catch is used.
    		String rd = new String(buffer);
    		SeltadexSdkLogger.getInstance().log(Log.WARN, LogTag, error.toString());
    		HandleError(code, rd, error);
    	} catch(Exception e) {
    		SeltadexSdkLogger.getInstance().log(Log.WARN, LogTag, error.toString());
    		HandleError(code, "网络连接连接错误", error);
    	}
    }
	
	public void HandleError(int errorCode, String errorMessage, Throwable error) {
		// An exception from onGetError is logged and swallowed, so it does not escape into the
		// HTTP client's callback. With no callback set, the error is dropped.
		if(this.getCallBack() != null) {
			try {
				this.getCallBack().onGetError(errorCode, errorMessage, error, this);
			} catch(Exception e) {
				SeltadexSdkLogger.getInstance().logThrowable(Log.ERROR, LogTag, e);
			}
		}
	}
}

/*
 * Receives a data service's outcome: onGetData with the result, or onGetError with a code, message
 * and cause.
 */
package com.seltadex.sdk.data.service;

/**
 * 数据服务回调；sender为回调的服务本身
 */
public interface ISeltadexSdkDataServiceHandler {
	public void onGetData(Object data, Object sender);
	public void onGetError(int code, String message, Throwable error, Object sender);
}

/*
 * Download callbacks for start, byte progress and finish, each passing the reporting service as
 * its tag.
 */
package com.seltadex.sdk.data.service.update;

import com.seltadex.sdk.data.service.ISeltadexSdkDataServiceHandler;

public interface ISeltadexSdkDownloadBinaryDataServiceHandler extends ISeltadexSdkDataServiceHandler {
	public void onProgress(int bytesWritten, int totalSize, Object tag);
	public void onStart(Object tag);
	public void onFinish(Object tag);
}

/*
 * Single callback the SDK hands a parsed payment order to.
 */
package com.seltadex.sdk.delegate.chinapay;

import com.seltadex.sdk.data.param.SeltadexSdkChinaPayParam;

/**
 * 调起银联支付控件的委托
 */
public interface IChinaPaySdkDelegate {
	void callChinaPayPlugin(SeltadexSdkChinaPayParam param);
}

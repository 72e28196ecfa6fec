/*
 * Holds the mobile number sent as userBindedMobile when generating a fund account; it stays an
 * empty string until setParam runs.
 */
package com.seltadex.sdk.data.param.trade.smb;

import com.google.gson.annotations.SerializedName;
import com.seltadex.sdk.data.param.trade.SeltadexSdkTradeParamBase;

/**
 * 生成资金账号
 * 
 */
public class SeltadexSdkGenerateFundAccountParam extends SeltadexSdkTradeParamBase {

	@SerializedName("userBindedMobile")
	private String mobile = "";

	public void setParam(String mobile) {
		this.mobile = mobile;
	}

}

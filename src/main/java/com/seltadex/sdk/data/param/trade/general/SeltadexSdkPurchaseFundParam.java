/*
 * Request parameters for buying or subscribing to a fund, where buyAction holds ACTION_PURCHASE or
 * ACTION_SUBSCRIBE and every field starts as an empty string rather than null.
 */
package com.seltadex.sdk.data.param.trade.general;

import com.google.gson.annotations.SerializedName;
import com.seltadex.sdk.data.param.trade.SeltadexSdkTradeParamBase;

/**
 * 购买，认购基金
 * 
 */
public class SeltadexSdkPurchaseFundParam extends SeltadexSdkTradeParamBase {

	public static final String ACTION_PURCHASE = "P";
	public static final String ACTION_SUBSCRIBE = "S";

	/* 组装属性 */
	@SerializedName("buyAction")
	private String buyAction = "";
	/* 可以为空 */
	@SerializedName("fundCode")
	private String fundCode = "";

	@SerializedName("fundName")
	private String fundName = "";

	/* 可以为空 */
	@SerializedName("fundRiskLevel")
	private String fundRiskLevel = "";

	/* 可以为空 */
	@SerializedName("shareType")
	private String shareType = "";

	/* 可以为空 */
	@SerializedName("fundType")
	private String fundType = "";

	/**
	 * Sets only action, code and name; the other three fields keep their earlier values, which are
	 * empty strings unless the six-argument overload ran before.
	 */
	public void setParam(String buy_action, String fund_code, String fund_name) {
		this.buyAction = buy_action;
		this.fundCode = fund_code;
		this.fundName = fund_name;
	}

	/**
	 * Overwrites all six fields, including risk level, share type and fund type.
	 */
	@Deprecated
	public void setParam(String buy_action, String fund_code, String fund_name,
			String fund_risklevel, String share_type, String fund_type) {
		this.buyAction = buy_action;
		this.fundCode = fund_code;
		this.fundName = fund_name;
		this.fundRiskLevel = fund_risklevel;
		this.shareType = share_type;
		this.fundType = fund_type;
	}

}

/*
 * Request parameters for changing a fund's dividend method, filled by one setParam call that
 * stores each of the seven values twice.
 */
package com.seltadex.sdk.data.param.trade.general;

import com.google.gson.annotations.SerializedName;
import com.seltadex.sdk.data.param.trade.SeltadexSdkTradeParamBase;

public class SeltadexSdkModifyDividendParam extends SeltadexSdkTradeParamBase {

	@SerializedName("fundCode")
	private String fundCode;
	@SerializedName("fundName")
	private String fundName;
	@SerializedName("shareType")
	private String shareType;
	@SerializedName("tradeAcco")
	private String tradeAcco;
	@SerializedName("melonMethod")
	private String melonMethod;
	@SerializedName("bankName")
	private String bankName;
	@SerializedName("bankCard")
	private String bankCard;

	/**
	 * This second set of fields holds the same values under all-lowercase keys, so the serialized
	 * request carries each value under both spellings, for example fundCode and fundcode.
	 */
	@SerializedName("fundcode")
	private String fundCode1;
	@SerializedName("fundname")
	private String fundName1;
	@SerializedName("sharetype")
	private String shareType1;
	@SerializedName("tradeacco")
	private String tradeAcco1;
	@SerializedName("melonmethod")
	private String melonMethod1;
	@SerializedName("bankname")
	private String bankName1;
	@SerializedName("bankcard")
	private String bankCard1;

	/**
	 * Writes every argument into its camelCase field and its lowercase twin; a null argument
	 * leaves both keys null.
	 */
	public void setParam(String fundCode, String fundName, String shareType, String tradeAcco, String melonMethod,
			String bankName, String bankCard) {
		this.fundCode = fundCode;
		this.fundCode1 = fundCode;
		this.fundName = fundName;
		this.fundName1 = fundName;
		this.shareType = shareType;
		this.shareType1 = shareType;
		this.tradeAcco = tradeAcco;
		this.tradeAcco1 = tradeAcco;
		this.melonMethod = melonMethod;
		this.melonMethod1 = melonMethod;
		this.bankName = bankName;
		this.bankName1 = bankName;
		this.bankCard = bankCard;
		this.bankCard1 = bankCard;
	}

}

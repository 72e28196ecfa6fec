/*
 * Request parameters for unbinding a bank card from a trade account.
 */
package com.seltadex.sdk.data.param.trade.general;

import com.google.gson.annotations.SerializedName;
import com.seltadex.sdk.data.param.trade.SeltadexSdkTradeParamBase;

public class SeltadexSdkUnbindBankCardParam extends SeltadexSdkTradeParamBase {

	@SerializedName("tradeAcco")
	private String tradeAcco;

	@SerializedName("bankName")
	private String bankName;

	/**
	 * The field is named bankAcco but is serialized under the key bankCard.
	 */
	@SerializedName("bankCard")
	private String bankAcco;

	public void setParam(String trade_acco, String bank_name, String bank_acco) {
		this.tradeAcco = trade_acco;
		this.bankName = bank_name;
		this.bankAcco = bank_acco;
	}

}

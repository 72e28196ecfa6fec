/*
 * Request parameters for redeeming fund shares: fund code, name and trade account, plus deprecated
 * fields that only the seven-argument setParam fills. The three main values can be read back, and
 * isNoTradeAcco tells whether a usable trade account is set.
 */
package com.seltadex.sdk.data.param.trade.general;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.seltadex.sdk.SeltadexSdkConstant;
import com.seltadex.sdk.data.param.trade.SeltadexSdkTradeParamBase;

/**
 * 赎回参数
 */
public class SeltadexSdkRedeemParam extends SeltadexSdkTradeParamBase {

	@SerializedName("fundCode")
	private String fundCode;

	@SerializedName("fundName")
	private String fundName;

	@SerializedName("tradeAcco")
	private String tradeAcco;
	/* 已经没有作用 */
	@Deprecated
	@SerializedName("shareType")
	private String shareType;
	/* 已经没有作用 */
	@Deprecated
	@SerializedName("usableRemainShare")
	private Double usableRemainShare;

	@Deprecated
	@SerializedName("bankName")
	private String bankName;

	@Deprecated
	@SerializedName("bankAcco")
	private String bankAcco;

	/**
	 * Leaves the deprecated fields untouched, so they stay null unless the longer overload set
	 * them earlier.
	 */
	public void setParam(String fund_code, String fund_name, String trade_acco) {
		this.fundCode = fund_code;
		this.fundName = fund_name;
		this.tradeAcco = trade_acco;
	}

	public void setParam(String fund_code, String fund_name, String trade_acco,
			String share_type, Double usable_remain_share, String bank_name,
			String bank_acco) {
		this.fundCode = fund_code;
		this.fundName = fund_name;
		this.tradeAcco = trade_acco;

		this.shareType = share_type;
		this.usableRemainShare = usable_remain_share;
		this.bankName = bank_name;
		this.bankAcco = bank_acco;
	}

	public String getFundCode() {
		return fundCode;
	}

	public String getFundName() {
		return fundName;
	}

	public String getTradeAcco() {
		return tradeAcco;
	}

	/**
	 * @return true:表示为空
	 */
	public boolean isNoTradeAcco() {
		// TextUtils.isEmpty counts both null and "" as empty, and the UNDEFINED marker also counts
		// as absent in any letter case.
		if (TextUtils.isEmpty(tradeAcco) || SeltadexSdkConstant.UNDEFINED.equalsIgnoreCase(tradeAcco)) {
			return true;
		}
		return false;
	}

}

/*
 * Wraps the buy-fund event's string map, turning each key into a getter that reads it through the
 * inherited getValue. Text fields pass an empty string as the fallback, and the purchase amount is
 * converted to a double.
 */
package com.seltadex.sdk.data.eventargs;

import com.seltadex.sdk.utils.SeltadexSdkStringUtil;

import java.util.Map;

public class SeltadexSdkBuyFundEventArgs extends SeltadexSdkEventArgs {
    
	private static final long serialVersionUID = 3423523L;
	
	private static final String ApplySerial = "applySerial";
	
	private static final String FundCode = "fundCode";
	
	private static final String FundName = "fundName";
	
	private static final String BankName = "bankName";
	
	private static final String BankAcco = "bankAcco";
	
	private static final String BankSerial = "bankSerial";
	
	private static final String ApplySum = "applySum";
	
	private static final String DateTime = "dateTime";
    
	public SeltadexSdkBuyFundEventArgs(Map<String, String> eventArgsMap) {
		super(eventArgsMap);
	}
	
	/**
	 * 获取交易请求号
	 * @return 交易请求号
	 */
	public String getApplySerial() {
		return this.getValue(ApplySerial, "");
	}
	
	/**
	 * 获取基金代码
	 * @return 基金代码
	 */
	public String getFundCode() {
		return this.getValue(FundCode, "");
	}
	
	/**
	 * 获取基金名称
	 * @return 基金名称
	 */
	public String getFundName() {
		return this.getValue(FundName, "");
	}
	
	/**
	 * 获取银行卡名称
	 * @return 银行卡名称
	 */
	public String getBankName() {
		return this.getValue(BankName, "");
	}
	
	/**
	 * 获取银行卡账号
	 * @return 银行卡账号
	 */
	public String getBankAcco() {
		return this.getValue(BankAcco, "");
	}
	
	/**
	 * 获取银行卡银联流水号
	 * @return 银行卡银联流水号
	 */
	public String getBankSerial() {
		return this.getValue(BankSerial, "");
	}
	
	/**
	 * 获取购买金额
	 * @return 购买金额
	 */
	public double getApplySum() {
		return SeltadexSdkStringUtil.toDouble(this.getValue(ApplySum, ""), 0.0);
	}
	
	/**
	 * 获取交易日期
	 * @return 交易日期
	 */
	public String getDateTime() {
		return this.getValue(DateTime, "");
	}
}

/*
 * Exposes the cancel-order event's string map as getters. Text fields fall back to an empty
 * string, the cancelled amount and shares are converted to doubles, and the card info falls back
 * to the card number.
 */
package com.seltadex.sdk.data.eventargs;

import com.seltadex.sdk.utils.SeltadexSdkStringUtil;

import java.util.Map;

public class SeltadexSdkCancelOrderEventArgs extends SeltadexSdkEventArgs {

	private static final long serialVersionUID = 2342321L;
	
	private static final String ApplySerial = "applySerial";
	
	private static final String FundCode = "fundCode";
	
	private static final String FundName = "fundName";
	
	private static final String Amount = "amount";
	
	private static final String Shares = "shares";
	
	private static final String BankName = "bankName";
	
	private static final String BankCard = "bankCard";
	
	private static final String BankCardInfo = "bankCardInfo";
	
	public SeltadexSdkCancelOrderEventArgs(Map<String, String> eventArgsMap) {
		super(eventArgsMap);
	}
	
	/**
	 * 获取申请交易流水号
	 * @return 申请交易流水号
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
	public String getBankCard() {
		return this.getValue(BankCard, "");
	}
	
	/**
	 * 获取银行卡信息，缺省时为银行卡账号
	 * @return 银行卡信息
	 */
	public String getBankCardInfo() {
		// The lookup order is bankCardInfo, then bankCard, then an empty string; getBankCard runs
		// on every call because Java evaluates the argument before getValue.
		return this.getValue(BankCardInfo, this.getBankCard());
	}
	
	/**
	 * 获取撤销金额
	 * @return 撤销金额
	 */
	public double getAmount() {
		return SeltadexSdkStringUtil.toDouble(this.getValue(Amount, ""), 0.0);
	}
	
	/**
	 * 获取撤销份额
	 * @return 撤销份额
	 */
	public double getShares() {
		return SeltadexSdkStringUtil.toDouble(this.getValue(Shares, ""), 0.0);
	}
}

package com.seltadex.sdk.data.eventargs;

import com.seltadex.sdk.utils.SeltadexSdkStringUtil;

import java.util.Map;

/**
 * 赎回成功,参数:
 * <ul>
 * <li> {@link #ApplySerial} : 成功时的订单ID
 * <li>* {@link #FundCode} : 
 * <li>* {@link #FundName} :
 * <li>* {@link #BankName} : 
 * <li>* {@link #BankAcco} : 
 * <li>* {@link #ApplySum} :
 * <li>* {@link #IsQuickRedeem} : 
 * <li>* {@link #BankCardInfo} : 
 * <li>* {@link #DateTime} : 
 * </ul>
 * 
 */
public class SeltadexSdkRedeemFundEventArgs extends SeltadexSdkEventArgs {

	private static final long serialVersionUID = 34433245L;

	/**
	 * 赎回申请流水号
	 * */
	public static final String ApplySerial = "applySerial";
	
	/**
	 * 基金代码
	 * */
	public static final String FundCode = "fundCode";
	
	/**
	 * 基金名称
	 * */
	public static final String FundName = "fundName";
	
	/**
	 * 银行卡
	 * */
	public static final String BankName = "bankName";
	
	/**
	 * 银行卡
	 * */
	public static final String BankAcco = "bankAcco";
	
    /**
     * 是否快速赎回
     * */
	public static final String IsQuickRedeem = "isQuickRedeem";
	
	/**
	 * 赎回金额
	 * */
	public static final String ApplySum = "applySum";

	/**
	 * 银行卡信息
	 * */
	public static final String BankCardInfo = "bankCardInfo";

	/**
	 * 受理日期
	 * */
	public static final String DateTime = "dateTime";
	
	/**
	 * @hide
	 * */
	public SeltadexSdkRedeemFundEventArgs(Map<String, String> eventArgsMap) {
		super(eventArgsMap);
	}

	/**
	 * 赎回申请流水号
	 * */
	public String getApplySerial() {
		return this.getValue(ApplySerial, "");
	}

	/**
	 * 基金代码
	 * */
	public String getFundCode() {
		return this.getValue(FundCode, "");
	}

	/**
	 * 基金名称
	 * */
	public String getFundName() {
		return this.getValue(FundName, "");
	}

	/**
	 * 银行卡
	 * */
	public String getBankName() {
		return this.getValue(BankName, "");
	}

	/**
	 * 银行卡
	 * */
	public String getBankCard() {
		// The getter is named for a card but reads the bankAcco key. This class has no bankCard
		// key.
		return this.getValue(BankAcco, "");
	}

	/**
	 * 银行卡信息
	 * */
	public String getBankCardInfo() {
		// Falls back through getBankCard to bankAcco, and then to "".
		return this.getValue(BankCardInfo, this.getBankCard());
	}

	/**
	 * 是否快速赎回
	 * */
	public boolean isQuickRedeem() {
		// An absent isQuickRedeem key is passed to toBoolean as "false".
		return SeltadexSdkStringUtil.toBoolean(this.getValue(IsQuickRedeem, "false"));
	}

	/**
	 * 赎回金额
	 * */
	public double getApplySum() {
		return SeltadexSdkStringUtil.toDouble(this.getValue(ApplySum, ""), 0.0);
	}

	/**
	 * 受理日期
	 * */
	public String getTradeDateTime() {
		// The getter name differs from its key: it reads dateTime and returns the raw string.
		return this.getValue(DateTime, "");
	}
}

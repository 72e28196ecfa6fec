/*
 * Wraps the create-order event's string map; its one getter reads applySerial through the
 * inherited getValue, with an empty string as the fallback.
 */
package com.seltadex.sdk.data.eventargs;

import java.util.Map;

/**
 * 订单创建事件
 */
public class SeltadexSdkCreateOrderEventArgs extends SeltadexSdkEventArgs {

	private static final long serialVersionUID = 1L;
	
	/**
	 * 申请流水号
	 * */
	public static final String ApplySerial = "applySerial";
	
	/**
	 * @hide
	 * */
	public SeltadexSdkCreateOrderEventArgs(Map<String, String> eventArgsMap) {
		super(eventArgsMap);
	}
	
	/**
	 * 申请流水号
	 * */
	public String getApplySerial() {
		return this.getValue(ApplySerial, "");
	}

}

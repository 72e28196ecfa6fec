/*
 * Base for trade parameters that travel in Bundles as Serializable and are rendered to JSON for
 * the trade page.
 */
package com.seltadex.sdk.data.param.trade;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 交易参数基类，随Bundle传递
 */
public abstract class SeltadexSdkTradeParamBase implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 交易页面setNecessaryData所需的JSON
	 */
	public String toJsonString() {
		// Gson serializes the runtime subclass, so the subclass's instance fields appear; the
		// static serialVersionUID never does.
		return new Gson().toJson(this);
	}
}

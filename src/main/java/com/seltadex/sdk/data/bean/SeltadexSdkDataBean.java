/*
 * Base for serializable data beans whose toString renders every instance field as JSON through a
 * fresh Gson.
 */
package com.seltadex.sdk.data.bean;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 数据实体基类
 */
public class SeltadexSdkDataBean implements Serializable {

	private static final long serialVersionUID = 1L;

	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}

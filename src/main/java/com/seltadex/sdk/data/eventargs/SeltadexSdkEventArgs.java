/*
 * Carries the key/value pairs a page sent, plus a notification tag that is set separately after
 * construction and stays null until then.
 */
package com.seltadex.sdk.data.eventargs;

import java.io.Serializable;
import java.util.Map;

/**
 * 事件参数基类：页面传来的键值对，以及触发事件的通知标识
 */
public class SeltadexSdkEventArgs implements Serializable {

	private static final long serialVersionUID = 1L;

	private Map<String, String> mEventArgsMap;

	private String mNotificationTag;

	public SeltadexSdkEventArgs(Map<String, String> eventArgsMap) {
		mEventArgsMap = eventArgsMap;
	}

	/**
	 * 取得参数值，键不存在时返回def
	 */
	public String getValue(String key, String def) {
		// Uses containsKey rather than a null check on get, so a key mapped to null returns null,
		// not def; a null map always yields def.
		if (mEventArgsMap != null && mEventArgsMap.containsKey(key)) {
			return mEventArgsMap.get(key);
		}
		return def;
	}

	public String getNotificationTag() {
		return mNotificationTag;
	}

	public void setNotificationTag(String notificationTag) {
		mNotificationTag = notificationTag;
	}
}

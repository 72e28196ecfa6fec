/*
 * Turns an object's annotated fields into a name-to-value map, and a map or object into a
 * URL-encoded query-style string. The map keys come from the annotation values.
 */
package com.seltadex.sdk.utils;

import com.seltadex.sdk.annotation.SeltadexSdkDataContentTag;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 将带SeltadexSdkDataContentTag标签的字段转为参数
 */
public class SeltadexSdkObjectParamUtil {

	/**
	 * 对象（含父类）中每个非空且带标签的字段，以标签名为键
	 */
	public static Map<String, String> toMap(Object obj) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		// Starts at the runtime class and walks up, stopping before Object, so inherited tagged
		// fields count too.
		for (Class<?> clazz = obj.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
			// The JVM does not fix the order of getDeclaredFields, so key order within a class can
			// vary.
			for (Field field : clazz.getDeclaredFields()) {
				SeltadexSdkDataContentTag tag = field.getAnnotation(SeltadexSdkDataContentTag.class);
				if (tag == null) {
					continue;
				}
				try {
					// Needed to read private fields; a denied access becomes
					// IllegalStateException.
					field.setAccessible(true);
					Object value = field.get(obj);
					// Null fields are skipped; a repeated tag name takes the later (superclass)
					// value but keeps its first position.
					if (value != null) {
						map.put(tag.value(), value.toString());
					}
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return map;
	}

	/**
	 * Map的各项，或对象经toMap的各项，按 k=v 以 &amp; 连接，UTF-8 URL编码
	 */
	@SuppressWarnings("unchecked")
	public static String toContent(Object obj) {
		// The cast is unchecked; a map with a null or non-String entry fails when that entry is
		// encoded.
		Map<String, String> map = (obj instanceof Map) ? (Map<String, String>) obj : toMap(obj);
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// URLEncoder encodes a space as '+', so {a="x y", b="1"} gives "a=x+y&b=1"; an
				// empty map gives an empty string.
				sb.append(URLEncoder.encode(entry.getKey(), "utf-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "utf-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}

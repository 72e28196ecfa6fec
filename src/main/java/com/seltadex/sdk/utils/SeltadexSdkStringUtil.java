package com.seltadex.sdk.utils;

import android.util.Log;

import com.seltadex.sdk.logging.SeltadexSdkLogger;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * @brief string process util.
 */
public class SeltadexSdkStringUtil {
    private static final String LogTag = SeltadexSdkStringUtil.class.getName();

    /*
	 * 输入消息的字符串转换为 Map 格式的数据
	 */
	public static Map<String, String> transformStrToMap(String contentParams) {
		Map<String, String> outDataMap = new HashMap<String, String>();

		try {
			// A null input throws into the outer catch and yields an empty map.
			String[] content = contentParams.split("&");

			for (int i = 0; i < content.length; i++) {
                // The split is on every '=', so "a=b=c" stores a→"b", and a literal '=' in a value
                // must be percent-encoded. "a=" and "a" both store a→"". For repeated keys, the
                // last one wins.
                String[] pair = content[i].split("=");
               if (pair.length >= 2) {
               	try {
               		// A bad escape such as "%zz" drops only that pair.
               		outDataMap.put(pair[0], URLDecoder.decode(pair[1], "utf-8"));
               	} catch (Exception e){
               		SeltadexSdkLogger.getInstance().log(Log.WARN, LogTag, e.toString());
               	}
               }else{
               	outDataMap.put(pair[0], "");
               }
					
			}
		} catch (Exception e) {
			SeltadexSdkLogger.getInstance().log(Log.WARN, LogTag, e.toString());
		}
		
		return outDataMap;
	}

	/*
	 * 输入消息的字符串转换为 Map 格式的数据
	 */
	public static void transformStrToMap(String contentParams, Map<String, String> outDataMap) {
		// Adds to the caller's map without clearing it, overwriting any equal keys.
		try {
			String[] content = contentParams.split("&");
			for (int i = 0; i < content.length; i++) {
				String[] pair = content[i].split("=");
			   if (pair.length >= 2) {
				try {
					outDataMap.put(pair[0], URLDecoder.decode(pair[1], "utf-8"));
				} catch (Exception e){
					SeltadexSdkLogger.getInstance().log(Log.WARN, LogTag, e.toString());
				}
			   }else{
				outDataMap.put(pair[0], "");
			   }
			}
		} catch (Exception e) {
			SeltadexSdkLogger.getInstance().log(Log.WARN, LogTag, e.toString());
		}
	}

	
	public static String getURI(String inStr) {
		String uri;
		if(inStr.contains("?")) {
			// An input of "?x" gives "" as the URI.
			String[] temStr = inStr.split("\\?");
			uri = temStr[0];
		} else {
			uri = inStr;
		}
		return uri;
	}
	
	public static String getQueryString(String inStr) {
		String queryString = "";
		if(inStr.contains("?")) {
			// Only the text between the first and second '?' is returned, so "a?b?c" gives "b".
			String[] temStr = inStr.split("\\?");
			// a trailing "?" leaves no query part after splitting
			if (temStr.length > 1) {
				queryString = temStr[1];
			}
		}
		return queryString;
	}

	/**
	 * convert the string to boolean.
	 * 
	 * @param v Boolean string
	 * @return the boolean value of v if possible, return false if the string is not boolean.
	 */
	public static Boolean toBoolean(String v){
		boolean ret = false;
		
		try {
			// parseBoolean does not throw. It returns true only for "true" in any letter case, and
			// false for null.
			ret = Boolean.parseBoolean(v);
		}
		catch (Exception e) {
		}
		
		return ret;
	}
	
	/**
	 * convert the string to double.
	 * 
	 * @param v Double string
	 * @param defVal Default value
	 * @return the double value of v if possible, return defVal if the string is not double.
	 */
	public static double toDouble(String v, double defVal) {
		double ret = defVal;
		try {
			// Null or non-numeric input falls back to defVal.
			ret = Double.parseDouble(v);
		}
		catch (Exception e) {
		}
		return ret;
	}

}

/*
 * Turns the XML text returned by the payment control into a code and a description.
 * parseChinaPayResult wraps the text in a root element, walks it with a pull parser, and keeps the
 * text of the respCode and respDesc tags. isSuccessed then compares the code with 0000, ignoring
 * case.
 */
package com.seltadex.sdk.data.param;

import android.util.Log;
import android.util.Xml;

import com.seltadex.sdk.logging.SeltadexSdkLogger;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * 银联交易回调响应结果
 * */
public class SeltadexSdkChinaPayResult {

	/*
	 * 银联响应固定标签
	 * */
	private static final String CHINAPAY_RESULT_TAG_RESPCODE = "respCode";
	private static final String CHINAPAY_RESULT_TAG_RESPDESC = "respDesc";
	private static final String CHINAPAY_RESPCODE_SUCCESS = "0000";

	private String respCode;
	private String respDesc;

	/**
	 * 检查银联响应结果，通过状态码判定该次打开银联控件的交易结果
	 * 
	 * <p>true则为成功</p>
	 * */
	public boolean isSuccessed() {
		// The constant is the receiver, so a respCode left null by parsing gives false rather than
		// an exception.
		return CHINAPAY_RESPCODE_SUCCESS.equalsIgnoreCase(this.respCode);
	}
	
	public String getRespCode() {
		return this.respCode;
	}
	
	public String getRespDesc() {
		return respDesc;
	}

	/**
	 * 解析银联控件响应结果
	 * */
	public static SeltadexSdkChinaPayResult parseChinaPayResult(String xml) {
		SeltadexSdkChinaPayResult result = new SeltadexSdkChinaPayResult();
		try {
			
			// The wrapper gives sibling top-level tags such as respCode and respDesc the single
			// root the parser needs.
			xml = new StringBuilder("<chinaPay>").append(xml).append("</chinaPay>").toString();
			
			InputStream in = new ByteArrayInputStream(xml.getBytes("utf-8"));

			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "utf-8");
			int event = parser.getEventType();

			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					if (CHINAPAY_RESULT_TAG_RESPCODE.equalsIgnoreCase(parser.getName())) {
						result.respCode = parser.nextText();
					} else if (CHINAPAY_RESULT_TAG_RESPDESC.equalsIgnoreCase(parser.getName())) {
						result.respDesc = parser.nextText();
					}
					break;
				default:
					break;
				}
				event = parser.next();
			}
			return result;
		} catch (Exception e) {
			// On a failure the error is logged and the partly filled result is returned, keeping
			// any field read before the failure.
			SeltadexSdkLogger.getInstance().logThrowable(Log.ERROR, "parseChinaPayResult", e);
		}
		return result;
	}
}

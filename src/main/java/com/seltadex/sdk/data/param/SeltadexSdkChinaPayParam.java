/*
 * Holds four payment order fields that Gson fills, and turns them into a request XML document. The
 * document has a UTF-8 declaration and one root element with an application attribute. Under the
 * root there is one child element per field, always in the same order.
 */
package com.seltadex.sdk.data.param;

import android.util.Xml;

import com.google.gson.annotations.SerializedName;
import com.seltadex.sdk.SeltadexSdkConstant;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * 银联支付订单，由页面callChinaPayPlug通知传入
 * */
public class SeltadexSdkChinaPayParam {

	@SerializedName("merchantId")
	private String merchantId;

	@SerializedName("merchantOrderId")
	private String merchantOrderId;

	@SerializedName("merchantOrderTime")
	private String merchantOrderTime;

	@SerializedName("sign")
	private String sign;

	/**
	 * 生成银联控件的LunchPay请求XML
	 * */
	public String toChinaPayLunchPay() throws IOException {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		serializer.setOutput(writer);
		// A null standalone argument leaves the standalone attribute out of the declaration.
		serializer.startDocument("utf-8", null);
		serializer.startTag(null, SeltadexSdkConstant.CP_PAY);
		serializer.attribute(null, SeltadexSdkConstant.APPLICATION, SeltadexSdkConstant.LUNCHPAY_REQ);
		appendElement(serializer, "merchantId", merchantId);
		appendElement(serializer, "merchantOrderId", merchantOrderId);
		appendElement(serializer, "merchantOrderTime", merchantOrderTime);
		appendElement(serializer, "sign", sign);
		serializer.endTag(null, SeltadexSdkConstant.CP_PAY);
		// endDocument closes any open tags and flushes output, so the writer must be read only
		// after it.
		serializer.endDocument();
		return writer.toString();
	}

	private static void appendElement(XmlSerializer serializer, String name, String value) throws IOException {
		serializer.startTag(null, name);
		// A null field is written as an empty element, so all four elements always appear.
		serializer.text(value == null ? "" : value);
		serializer.endTag(null, name);
	}
}

/*
 * Stand-in for the ChinaPay payment plugin's activity, which cannot be had here. A payment service
 * is not rebuilt: it takes the LunchPay order from extra "xml", answers unpaid and finishes.
 */
package com.hxcr.chinapay.activity;

import android.app.Activity;
import android.os.Bundle;

import com.hxcr.chinapay.util.Utils;

public class Initialize extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String order = getIntent().getStringExtra("xml");
		String desc = order == null ? "no order" : "unpaid";
		Utils.setPayResult("<respCode>0001</respCode><respDesc>" + desc + "</respDesc>");
		finish();
	}
}

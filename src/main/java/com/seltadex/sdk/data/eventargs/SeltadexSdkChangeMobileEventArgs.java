/*
 * Wraps the change-mobile event's string map; getMobile reads the mobile key via the inherited
 * getValue, passing an empty string as the fallback.
 */
package com.seltadex.sdk.data.eventargs;

import java.util.Map;

public class SeltadexSdkChangeMobileEventArgs extends SeltadexSdkEventArgs {
    
	private static final long serialVersionUID = 1003322L;
	
	private static final String Mobile = "mobile";
    
	public SeltadexSdkChangeMobileEventArgs(Map<String, String> eventArgsMap) {
		super(eventArgsMap);
	}
	
	public String getMobile() {
		return this.getValue(Mobile, "");
	}
}

/*
 * One report log entry; Gson serializes each field under the one-letter JSON key given in its
 * SerializedName.
 */
package com.seltadex.sdk.data.bean.report;

import com.google.gson.annotations.SerializedName;

public class SeltadexSdkRecordLog {
	
	@SerializedName("t")
	public String Time;
	
	@SerializedName("f")
	public String File;
	
	@SerializedName("l")
	public Integer Line;
	
	@SerializedName("p")
	public String Priority;
	
	@SerializedName("m")
	public String Content;
	
}

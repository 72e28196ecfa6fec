/*
 * Gathers device, client and user details plus a list of log entries for a report that Gson
 * serializes. appendLog stamps each entry with the caller's file, line, time and level.
 */
package com.seltadex.sdk.data.bean.report;

import android.annotation.SuppressLint;
import android.os.Build;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SeltadexSdkReportRecord {
	
	public static enum LogLevel {
		VERBOSE,
		DEBUG,
		INFO,
		WARNING,
		ERROR,
		FATAL
	}
	
	@SerializedName("id")
	public String Id;
	
	@SerializedName("device")
	public String Device = Build.MODEL;
	
	@SerializedName("os")
	public String Os;
	
	@SerializedName("os_version")
	public String OsVersion;
	
	@SerializedName("client")
	public String Client;
	
	@SerializedName("client_version")
	public String ClientVersion;
	
	@SerializedName("username")
	public String UserName;
	
	@SerializedName("logs")
	public List<SeltadexSdkRecordLog> Logs;
	
	/**
	 * Logs has no initializer, so a mutable list must be assigned before either overload is
	 * called.
	 */
	public void appendLog(SeltadexSdkRecordLog log) {
		this.Logs.add(log);
	}
	
	/**
	 * Frame 0 is this method and frame 1 its caller, so calling it through a wrapper records the
	 * wrapper's location instead.
	 */
	public void appendLog(LogLevel level, String content) {
		// caller's frame: file name and line number of the logging call
        StackTraceElement ste = new Throwable().getStackTrace()[1];
		SeltadexSdkRecordLog log = new SeltadexSdkRecordLog();
		log.File = ste.getFileName();
		log.Line = ste.getLineNumber();
		log.Time = getLogTime();
		log.Priority = level.toString();
		log.Content = content;
		this.Logs.add(log);
	}
	
	@SuppressLint("SimpleDateFormat")
	private static String getLogTime() {
        // Uses the default time zone; the quoted 000 pads milliseconds to six digits, so
        // 09:05:03.042 prints as T09:05:03.042000.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'000'");   
        return simpleDateFormat.format(new Date());
    }
}

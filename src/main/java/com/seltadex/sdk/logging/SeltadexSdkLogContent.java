/*
 * Holds one log event: priority, tag, message, optional throwable, and the "[File:line]" location
 * of the code that logged it. getMessageEx joins the level name, that location and the message
 * into one line.
 */
package com.seltadex.sdk.logging;

import android.annotation.SuppressLint;
import android.util.Log;

import java.util.Locale;

public class SeltadexSdkLogContent {

    public SeltadexSdkLogContent(final int priority, final String tag, final String msg) {
        this.priority   = priority;
        this.tag        = tag;
        this.message    = msg;
        this.throwable  = null;
        
        this.initSource();
    }
    
    public SeltadexSdkLogContent(final int priority, final String tag, final Throwable tr) {
        this.priority   = priority;
        this.tag        = tag;
        // The message is the full stack trace text, so getMessage returns that rather than the
        // throwable's own message.
        this.message    = Log.getStackTraceString(tr);
        this.throwable  = tr;
        
        this.initSource();
    }

    public SeltadexSdkLogContent(final int priority, final String tag, final String msg, final Throwable tr) {
        this.priority   = priority;
        this.tag        = tag;
        this.message    = msg;
        this.throwable  = tr;
        
        this.initSource();
    }
    
	/**
	 * Frames are [0] initSource, [1] the constructor, [2] the SeltadexSdkLogger method, [3] its
	 * caller, so index 3 is the caller only when built from those logger methods. A shorter stack
	 * throws, which is swallowed, and source stays "".
	 */
	protected void initSource() {
		try {
			StackTraceElement[] traces = new Throwable().getStackTrace();
			StackTraceElement ste = traces[3];
			this.source = String.format("[%s:%d]", ste.getFileName(), ste.getLineNumber());
		} catch (Exception e) {
		}
	}
    
    public final int getPriority() {
        return this.priority;
    }
    
    public final String getTag() {
        return this.tag;
    }
    
    @SuppressLint("DefaultLocale")
	public final String getMessageEx() {
    	return String.format(Locale.getDefault(), 
    			"[%s] %s - %s", 
    			SeltadexSdkLogLevelName.name(this.priority),
    			this.source,
    			this.message);
    }
    
    public final String getMessage() {
        return this.message;
    }
    
    public final Throwable getThrowable() {
        return this.throwable;
    }
    
    public final String getSource() {
    	return this.source;
    }
    
    private int 			priority	= -1;
    private String 			tag			= "";
    private String 			message		= "";
    private Throwable 		throwable;
    private String			source		= "";
}

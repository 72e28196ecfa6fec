/*
 * Registered as an Observer on the SDK logger; each notification carrying a log entry is written
 * to android.util.Log. The tag, message and throwable come from the entry, and its priority
 * chooses the Log method.
 */
package com.seltadex.sdk.logging;

import android.util.Log;

import java.util.Observable;
import java.util.Observer;

/**
 * 将SeltadexSdkLogger的日志写入android.util.Log，由宿主注册
 */
public class SeltadexSdkLogHandler implements Observer {

    @Override
    public void update(Observable observable, Object data) {
        // Notifications carrying any other object are ignored, so a shared Observable can send
        // unrelated updates.
        if (!(data instanceof SeltadexSdkLogContent)) {
            return;
        }
        SeltadexSdkLogContent content = (SeltadexSdkLogContent) data;
        String tag = content.getTag();
        String msg = content.getMessageEx();
        Throwable tr = content.getThrowable();
        // Priorities use android.util.Log's level constants; anything outside VERBOSE through
        // ERROR, ASSERT included, goes to wtf.
        switch (content.getPriority()) {
            case Log.VERBOSE:
                Log.v(tag, msg, tr);
                break;
            case Log.DEBUG:
                Log.d(tag, msg, tr);
                break;
            case Log.INFO:
                Log.i(tag, msg, tr);
                break;
            case Log.WARN:
                Log.w(tag, msg, tr);
                break;
            case Log.ERROR:
                Log.e(tag, msg, tr);
                break;
            default:
                Log.wtf(tag, msg, tr);
                break;
        }
    }
}

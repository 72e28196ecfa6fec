/*
 * Process-wide logger that writes nothing itself: each call wraps its arguments in a
 * SeltadexSdkLogContent and publishes it to registered SeltadexSdkLogHandler observers through
 * java.util.Observable. Exceptions from formatting, building content or observers are swallowed,
 * so logging never throws to callers.
 */
package com.seltadex.sdk.logging;

import java.util.Observable;
import java.util.Observer;

public final class SeltadexSdkLogger
    extends Observable {
    
    /**
     * Only builds a name string, for example class Foo gives "logger.com.seltadex.Foo"; it does
     * not touch the shared instance.
     */
    public static String getLogger(Class<?> clazz) {
        return new StringBuilder("logger.com.seltadex.").append(clazz.getSimpleName()).toString();
    }
    
    /**
     * Synchronized lazy creation keeps one shared instance even when threads race on first use.
     */
    public static synchronized SeltadexSdkLogger getInstance() {
        if (mInstance == null) {
            mInstance = new SeltadexSdkLogger();
        }
        return mInstance;
    }

    private static SeltadexSdkLogger mInstance = null;
    
    private SeltadexSdkLogger() { }
    
    public void log(int level, String tag, String msg) {
        try {
            // Observable delivers nothing unless setChanged comes first; notifyObservers then
            // clears the flag.
            this.setChanged();
            this.notifyObservers(new SeltadexSdkLogContent(level, tag, msg));
        } catch (Exception e) {
            // 若有异常则忽略，不影响程序流程
        }
    }
    
    public void log(int level, String tag, String format, Object... args) {
        try {
            // A format that does not match its arguments throws here, and the message is silently
            // dropped.
            String msg = String.format(format, args);
            this.setChanged();
            this.notifyObservers(new SeltadexSdkLogContent(level, tag, msg));
        } catch (Exception e) {
            // 若有异常则忽略，不影响程序流程
        }
    }
    
    public void logThrowable(int level, String tag, Throwable thrown) {
        try {
            this.setChanged();
            this.notifyObservers(new SeltadexSdkLogContent(level, tag, thrown));
        } catch (Exception ex) {
            // 若有异常则忽略，不影响程序流程
        }
    }
    
    @Override
    public void addObserver(Observer observer) {
        // Any other observer type, or null, is ignored without error.
        if (observer instanceof SeltadexSdkLogHandler) {
            super.addObserver(observer);
        }
    }    
}

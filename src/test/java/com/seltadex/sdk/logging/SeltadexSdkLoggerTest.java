/*
 * Checks that SeltadexSdkLogger sends records to SeltadexSdkLogHandler, which writes to the
 * Android log with level, caller file and line, and formatted message. Caller line numbers are
 * checked relative to a captured line.
 */
package com.seltadex.sdk.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.seltadex.sdk.UpdateServer;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SeltadexSdkLoggerTest {

    @Test
    public void handlerWritesLevelCallerAndMessageToAndroidLog() throws Exception {
        UpdateServer.freshProcess();
        SeltadexSdkLogger logger = SeltadexSdkLogger.getInstance();
        logger.addObserver(new SeltadexSdkLogHandler());
        logger.addObserver(new Observer() {
            public void update(Observable o, Object arg) {
            }
        });
        // After adding the handler and an anonymous observer, only one observer is counted.
        assertEquals(1, logger.countObservers());

        // The log calls sit one and three lines below this one; adding or removing lines between
        // them breaks the expected caller lines.
        int line = new Throwable().getStackTrace()[0].getLineNumber();
        logger.log(Log.INFO, "Tag", "fund %s", "000001");
        IllegalStateException error = new IllegalStateException("boom");
        logger.logThrowable(Log.ERROR, "Tag", error);

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Tag");
        assertEquals(Log.INFO, logs.get(0).type);
        assertEquals("[INFO] [SeltadexSdkLoggerTest.java:" + (line + 1) + "] - fund 000001", logs.get(0).msg);
        assertEquals(Log.ERROR, logs.get(1).type);
        // The message starts with the exception's toString, and the same Throwable object is
        // attached to the log entry.
        assertTrue(logs.get(1).msg.startsWith("[ERROR] [SeltadexSdkLoggerTest.java:" + (line + 3) + "] - java.lang.IllegalStateException: boom"));
        assertSame(error, logs.get(1).throwable);
    }
}
